package com.belbevio.muse.desktop.ui.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belbevio.muse.desktop.common.AppConfig
import com.belbevio.muse.desktop.common.bean.media.Media
import com.belbevio.muse.desktop.ui.video.VocalMode
import com.belbevio.muse.desktop.ui.video.view.status.CtrlView
import com.belbevio.muse.desktop.ui.video.view.status.MicVolumeView
import com.belbevio.muse.desktop.ui.video.view.status.MixVolumeView
import com.belbevio.muse.desktop.ui.video.view.status.SongInfoView
import com.belbevio.muse.desktop.ui.video.view.status.VolumeView
import com.belbevio.muse.desktop.R
import yj_dcc_loader.Loader
import yj_dcc_loader.hidden.Hidden0

/**
 * The status indicators over the video: song info, the ctrl icon (vocals, tone, light, cloud,
 * messages), the volume, mic and mixed rings and the recording mark. Each indicator hides itself;
 * the listener hears whether any is still shown.
 */
class StatusView(
    context: Context
) : ConstraintLayout(context) {

    private var hasSong = false
    private var hasMic = false
    private var showStatus = true
    private var listener: StatusViewListener? = null
    private var fullscreen = false
    private var songInfo = ""

    private val songInfoView: SongInfoView
    private val ctrlView: CtrlView
    private val volumeView: VolumeView
    private val micVolumeView: MicVolumeView
    private val mixVolumeView: MixVolumeView
    private val recordingImage: ImageView

    /** The layouts that declare the status view in XML inflate it through this constructor. */
    constructor(context: Context, attrs: AttributeSet?) : this(context)

    interface StatusViewListener {
        fun onShow()
        fun onHide()
    }

    /**
     * Kotlin runs initializers in source order, so the icon maps declared below are still unset
     * while this block runs and must not be read from it.
     */
    init {
        // Inflating must come first, because every findViewById below expects a view from
        // tv_videoview_status_view.
        LayoutInflater.from(context).inflate(R.layout.tv_videoview_status_view, this)
        songInfoView = findViewById(R.id.song_info_view)!!
        ctrlView = findViewById(R.id.ctrl_view)!!
        // All four child views report hiding through the same static a(this).
        ctrlView.onHideListener = { StatusView.a(this) }
        // A click listener is attached only when tvStatusClickable is set; otherwise clicks on the
        // control view are not handled here.
        if (AppConfig.UiConfig.ui.tvStatusClickable) {
            ctrlView.setOnClickListener { StatusView.`_lambda$Hhekm9kQ2fbuYLoCKJhoK_6FQTU`(this, it) }
        }
        volumeView = findViewById(R.id.volume_view)!!
        volumeView.onHideListener = { StatusView.a(this) }
        micVolumeView = findViewById(R.id.mic_volume_view)!!
        micVolumeView.onHideListener = { StatusView.a(this) }
        mixVolumeView = findViewById(R.id.mixed_volume_view)!!
        mixVolumeView.onHideListener = { StatusView.a(this) }
        recordingImage = findViewById(R.id.image_recording)!!
    }

    /**
     * Keys 5 to 8 reuse the icons of 1 to 4, and only 9 has its own tone_5 icon. A key with no
     * entry gives null from the map.
     */
    private val toneIcons: kotlin.collections.HashMap<String, Int> = hashMapOf(
        "1" to R.drawable.ic_ctrl_tv_tone_1,
        "2" to R.drawable.ic_ctrl_tv_tone_2,
        "3" to R.drawable.ic_ctrl_tv_tone_3,
        "4" to R.drawable.ic_ctrl_tv_tone_4,
        "5" to R.drawable.ic_ctrl_tv_tone_1,
        "6" to R.drawable.ic_ctrl_tv_tone_2,
        "7" to R.drawable.ic_ctrl_tv_tone_3,
        "8" to R.drawable.ic_ctrl_tv_tone_4,
        "9" to R.drawable.ic_ctrl_tv_tone_5,
    )

    private val eqIcons: kotlin.collections.HashMap<String, Int> = hashMapOf(
        "0" to R.drawable.ic_ctrl_tv_eq_blue,
        "1" to R.drawable.ic_ctrl_tv_eq_classic,
        "2" to R.drawable.ic_ctrl_tv_eq_jazz,
        "3" to R.drawable.ic_ctrl_tv_eq_slow,
        "4" to R.drawable.ic_ctrl_tv_eq_electric,
        "5" to R.drawable.ic_ctrl_tv_eq_rock,
        "6" to R.drawable.ic_ctrl_tv_eq_country,
        "7" to R.drawable.ic_ctrl_tv_eq_human,
    )

    /**
     * Keys start at 0 while icon names start at 1, so key 0 shows light_1 and key 7 shows light_8.
     */
    private val lightIcons: kotlin.collections.HashMap<String, Int> = hashMapOf(
        "0" to R.drawable.ic_ctrl_tv_light_1,
        "1" to R.drawable.ic_ctrl_tv_light_2,
        "2" to R.drawable.ic_ctrl_tv_light_3,
        "3" to R.drawable.ic_ctrl_tv_light_4,
        "4" to R.drawable.ic_ctrl_tv_light_5,
        "5" to R.drawable.ic_ctrl_tv_light_6,
        "6" to R.drawable.ic_ctrl_tv_light_7,
        "7" to R.drawable.ic_ctrl_tv_light_8,
    )

    /** Mic volume: shows the mic ring with the level. */
    fun a(volume: Int) {
        hasMic = true
        post {
            micVolumeView.showProgress(volume)
            g()
        }
    }

    /** The levels the rings start from: the player volume and the mixed volume. */
    fun a(progress: Int, total: Int) {
        volumeView.setProgress(progress)
        mixVolumeView.setProgress(total)
    }

    /** A volume change: the mixed ring when show is set, else the player volume ring. */
    fun a(index: Int, show: Boolean) {
        post {
            if (show) mixVolumeView.showProgress(index) else volumeView.showProgress(index, true)
            g()
        }
    }

    /** The song that starts: its title, singer and requester. */
    fun a(media: Media?) {
        if (media == null) return
        hasSong = true
        post {
            if (showStatus) songInfoView.bindMedia(media)
            g()
        }
    }

    /** Original or accompaniment vocals. */
    fun a(mode: VocalMode) {
        post {
            when (mode) {
                VocalMode.ORIGIN -> ctrlView.showIcon(R.string.ctrl_button_music_origin, R.drawable.ott_ic_ctrl_music_origin, false, fullscreen)
                VocalMode.ACCOMP -> ctrlView.showIcon(R.string.ctrl_button_music_accomp, R.drawable.ott_ic_ctrl_music_accomp, false, fullscreen)
                else -> a(mode, 0)
            }
            g()
        }
    }

    /** A tone step: up or down by vol steps, or back to the standard, male or female key. */
    fun a(mode: VocalMode, vol: Int) {
        when (mode) {
            VocalMode.TONE_INCR, VocalMode.TONE_DECR -> post { `_lambda$UiWqFEjLL37Y_b5kbFw2dQ0kQsA`(this, KEY_TONE, vol) }
            VocalMode.TONE_STD, VocalMode.TONE_MALE, VocalMode.TONE_FEMALE -> post {
                val text = when (mode) {
                    VocalMode.TONE_MALE -> R.string.status_tone_male
                    VocalMode.TONE_FEMALE -> R.string.status_tone_female
                    else -> R.string.status_tone_standard
                }
                ctrlView.showIcon(text, toneIcons[(TONE_KEY_ZERO + vol).toString()] ?: R.drawable.ic_ctrl_tv_tone_1, false, fullscreen)
                g()
            }
            else -> a(mode)
        }
    }

    /** The singer and the requester of the song, as a message. */
    fun a(name: String, cover: String) {
        post { `_lambda$aal7wd_glkrXv3zCE1HP_1OWZY4`(this, name, cover) }
    }

    /** The automatic light scene switched on or off. */
    fun a(show: Boolean) {
        post {
            if (show) {
                ctrlView.showIcon(R.string.status_auto_light, lightIcons["0"]!!, false, fullscreen)
            } else {
                ctrlView.hide()
            }
            g()
        }
    }

    /** Back to no song: every indicator hidden, the status shown again for the next song. */
    fun b() {
        hasSong = false
        hasMic = false
        showStatus = true
        post {
            songInfoView.hide()
            a(false, false, false, false, recordingImage.visibility == VISIBLE)
        }
    }

    /** The recording mark: shown while seconds are recorded, hidden at 0. */
    fun b(second: Int) {
        post {
            recordingImage.visibility = if (second > 0) VISIBLE else GONE
            g()
        }
    }

    /** The requester and singer of the song updated. */
    fun b(id: String, name: String) {
        post { `_lambda$rxe_fFJTVWEyK7v5DbjGrmePMRY`(this, id, name) }
    }

    /** Hides the status indicators until the next song. */
    fun c() {
        showStatus = false
        post {
            songInfoView.hide()
            a(false, false, false, false, false)
        }
    }

    /** Another requester and singer added to the song. */
    fun c(id: String, name: String) {
        post { `_lambda$uma9dPH58OC36M_KLePE7Q9n_GM`(this, id, name) }
    }

    /** The song plays from the cloud. */
    fun d() {
        post {
            ctrlView.showIcon(R.string.status_cloud, R.drawable.ic_ctrl_sound_enable, true, fullscreen)
            g()
        }
    }

    /** The cloud mark hidden. */
    fun e() {
        post {
            ctrlView.hide()
            g()
        }
    }

    /** The volume rings hidden. */
    fun f() {
        post {
            volumeView.visibility = GONE
            mixVolumeView.visibility = GONE
            g()
        }
    }

    fun setFullscreen(fullscreen: Boolean) {
        this.fullscreen = fullscreen
        ctrlView.setSize(fullscreen)
        volumeView.setSize(fullscreen)
        micVolumeView.setSize(fullscreen)
        mixVolumeView.setSize(fullscreen)
    }

    fun setStatusViewListener(listener: StatusViewListener) {
        this.listener = listener
    }

    /** Tells the listener whether any indicator is on screen. */
    private fun g() {
        val shown = showStatus && (songInfoView.visibility == VISIBLE || ctrlView.visibility == VISIBLE
                || volumeView.visibility == VISIBLE || micVolumeView.visibility == VISIBLE
                || mixVolumeView.visibility == VISIBLE || recordingImage.visibility == VISIBLE)
        if (shown) listener?.onShow() else listener?.onHide()
    }

    /** Shows the icon of a status key ("tone", "eq" or "light") for a value. */
    private fun a(key: String, value: Int, show: Boolean) {
        val icon = when (key) {
            KEY_TONE -> toneIcons[(TONE_KEY_ZERO + value).coerceIn(1, 9).toString()]
            KEY_EQ -> eqIcons[value.toString()]
            else -> lightIcons[value.toString()]
        }
        a(icon ?: 0, value, show)
    }

    /** Sets which indicators are shown: the ctrl icon, song info, mic ring, mixed ring, recording mark. */
    private fun a(show: Boolean, song: Boolean, mic: Boolean, mixing: Boolean, recording: Boolean) {
        if (!show) ctrlView.hide()
        if (!song) songInfoView.visibility = GONE
        micVolumeView.visibility = if (mic) VISIBLE else GONE
        if (!mixing) {
            mixVolumeView.visibility = GONE
            volumeView.visibility = GONE
        }
        recordingImage.visibility = if (recording) VISIBLE else GONE
        g()
    }

    /** Shows or hides the ctrl view with an icon and a signed value. */
    private fun a(res: Int, value: Int, show: Boolean) {
        if (show) {
            ctrlView.showText(if (value > 0) "+$value" else value.toString(), res, false, fullscreen)
        } else {
            ctrlView.hide()
        }
        g()
    }

    companion object {
        private const val KEY_TONE = "tone"
        private const val KEY_EQ = "eq"
        /** Tone 0 is key 5 of toneIcons; steps of -4 to +4 give keys 1 to 9. */
        private const val TONE_KEY_ZERO = 5

        // Companion init code runs in StatusView's static initializer; the loader's stand-in
        // registers nothing, every method has its body here.
        init {
            // 注册本类的本地方法
            Loader.registerNativesForClass(4, StatusView::class.java)
            Hidden0.special_clinit_4_340(StatusView::class.java)
        }

        /** A child indicator hid itself. */
        @JvmStatic
        fun a(view: StatusView) {
            view.g()
        }

        /** A click on the ctrl view dismisses it. */
        @JvmStatic
        private fun a(view: StatusView, clicked: View) {
            clicked.visibility = GONE
            view.g()
        }

        @JvmStatic
        private fun a(view: StatusView, key: String, value: Int) {
            view.a(key, value, true)
        }

        /** Singer, then requester. */
        @JvmStatic
        private fun a(view: StatusView, key: String, value: String) {
            view.ctrlView.showText(listOf(key, value).filter { it.isNotEmpty() }.joinToString("  "), 0, false, view.fullscreen)
            view.g()
        }

        /** Requester, then singer: shown singer first like a(view, key, value). */
        @JvmStatic
        private fun b(view: StatusView, key: String, value: String) {
            a(view, value, key)
        }

        /** Another requester and singer: shown after the last song info. */
        @JvmStatic
        private fun c(view: StatusView, key: String, value: String) {
            view.songInfo = listOf(view.songInfo, value, key).filter { it.isNotEmpty() }.joinToString("  ")
            view.ctrlView.showText(view.songInfo, 0, false, view.fullscreen)
            view.g()
        }

        @JvmStatic
        private fun `_lambda$Hhekm9kQ2fbuYLoCKJhoK_6FQTU`(view: StatusView, clicked: View) {
            a(view, clicked)
        }

        @JvmStatic
        private fun `_lambda$UiWqFEjLL37Y_b5kbFw2dQ0kQsA`(view: StatusView, key: String, value: Int) {
            a(view, key, value)
        }

        @JvmStatic
        private fun `_lambda$aal7wd_glkrXv3zCE1HP_1OWZY4`(view: StatusView, key: String, value: String) {
            view.songInfo = listOf(key, value).filter { it.isNotEmpty() }.joinToString("  ")
            a(view, key, value)
        }

        @JvmStatic
        private fun `_lambda$rxe_fFJTVWEyK7v5DbjGrmePMRY`(view: StatusView, key: String, value: String) {
            view.songInfo = listOf(value, key).filter { it.isNotEmpty() }.joinToString("  ")
            b(view, key, value)
        }

        @JvmStatic
        private fun `_lambda$uma9dPH58OC36M_KLePE7Q9n_GM`(view: StatusView, key: String, value: String) {
            c(view, key, value)
        }
    }
}
