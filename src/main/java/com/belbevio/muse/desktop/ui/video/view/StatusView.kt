package com.belbevio.muse.desktop.ui.video.view

import android.content.Context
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
 * Most behaviour lives in external methods bound when the class loads; only view lookup and
 * listener wiring are written in Kotlin.
 */
class StatusView(
    context: Context
) : ConstraintLayout(context) {

    private var hasSong = false
    private var hasMic = false
    private var showStatus = true
    private var listener: StatusViewListener? = null

    private val songInfoView: SongInfoView
    private val ctrlView: CtrlView
    private val volumeView: VolumeView
    private val micVolumeView: MicVolumeView
    private val mixVolumeView: MixVolumeView
    private val recordingImage: ImageView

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
        songInfoView = findViewById(R.id.song_info_view)
        ctrlView = findViewById(R.id.ctrl_view)
        // All four child views report hiding through the same static a(this).
        ctrlView.setOnHideListener { StatusView.a(this) }
        // A click listener is attached only when tvStatusClickable is set; otherwise clicks on the
        // control view are not handled here.
        if (AppConfig.UiConfig.ui.tvStatusClickable) {
            ctrlView.setOnClickListener { StatusView.`_lambda$Hhekm9kQ2fbuYLoCKJhoK_6FQTU`(this, it) }
        }
        volumeView = findViewById(R.id.volume_view)
        volumeView.setOnHideListener { StatusView.a(this) }
        micVolumeView = findViewById(R.id.mic_volume_view)
        micVolumeView.setOnHideListener { StatusView.a(this) }
        mixVolumeView = findViewById(R.id.mixed_volume_view)
        mixVolumeView.setOnHideListener { StatusView.a(this) }
        recordingImage = findViewById(R.id.image_recording)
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

    external fun a(volume: Int)

    external fun a(progress: Int, total: Int)

    external fun a(index: Int, show: Boolean)

    external fun a(media: Media?)

    external fun a(mode: VocalMode)

    external fun a(mode: VocalMode, vol: Int)

    external fun a(name: String, cover: String)

    external fun a(show: Boolean)

    external fun b()

    external fun b(second: Int)

    external fun b(id: String, name: String)

    external fun c()

    external fun c(id: String, name: String)

    external fun d()

    external fun e()

    external fun f()

    external fun setFullscreen(fullscreen: Boolean)

    external fun setStatusViewListener(listener: StatusViewListener)

    private external fun g()

    private external fun a(key: String, value: Int, show: Boolean)

    private external fun a(show: Boolean, song: Boolean, mic: Boolean, mixing: Boolean, recording: Boolean)

    private external fun a(res: Int, value: Int, show: Boolean)

    companion object {
        // Companion init code runs in StatusView's static initializer, so natives are registered
        // before any constructor or external call. An external method left unbound throws
        // UnsatisfiedLinkError.
        init {
            // 注册本类的本地方法
            Loader.registerNativesForClass(4, StatusView::class.java)
            Hidden0.special_clinit_4_340(StatusView::class.java)
        }

        @JvmStatic
        external fun a(view: StatusView)

        @JvmStatic
        private external fun a(view: StatusView, clicked: View)

        @JvmStatic
        private external fun a(view: StatusView, key: String, value: Int)

        @JvmStatic
        private external fun a(view: StatusView, key: String, value: String)

        @JvmStatic
        private external fun b(view: StatusView, key: String, value: String)

        @JvmStatic
        private external fun c(view: StatusView, key: String, value: String)

        @JvmStatic
        private external fun `_lambda$Hhekm9kQ2fbuYLoCKJhoK_6FQTU`(view: StatusView, clicked: View)

        @JvmStatic
        private external fun `_lambda$UiWqFEjLL37Y_b5kbFw2dQ0kQsA`(view: StatusView, key: String, value: Int)

        @JvmStatic
        private external fun `_lambda$aal7wd_glkrXv3zCE1HP_1OWZY4`(view: StatusView, key: String, value: String)

        @JvmStatic
        private external fun `_lambda$rxe_fFJTVWEyK7v5DbjGrmePMRY`(view: StatusView, key: String, value: String)

        @JvmStatic
        private external fun `_lambda$uma9dPH58OC36M_KLePE7Q9n_GM`(view: StatusView, key: String, value: String)
    }
}
