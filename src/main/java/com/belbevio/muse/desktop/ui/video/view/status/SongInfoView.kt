/*
 * Shows a card for a limited time with the current song's title, the singer's name and avatar, and
 * the nickname and avatar of the person who ordered it. bindMedia fills every field, starts both
 * image loads and reveals the card. A timer then hides the card, and hide() cancels that timer
 * early. This view has no hide listener.
 */
package com.belbevio.muse.desktop.ui.video.view.status

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belbevio.muse.desktop.common.bean.media.Media
import com.belbevio.muse.desktop.feature.image.ImageLoader
import com.belbevio.muse.desktop.R

class SongInfoView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private val nameText: TextView
    private val singerNameText: TextView
    private val orderNameText: TextView
    private val orderAvatar: ImageView
    private val singerAvatar: ImageView

    private val hideRunnable = Runnable { onHideTimeout() }

    init {
        LayoutInflater.from(context).inflate(R.layout.tv_videoview_status_song_info_view, this)

        nameText = findViewById(R.id.name_song_info)!!
        singerNameText = findViewById(R.id.singer_name_song_info)!!
        orderNameText = findViewById(R.id.order_name_song_info)!!

        orderAvatar = findViewById(R.id.order_avatar_song_info)!!
        singerAvatar = findViewById(R.id.singer_avatar_song_info)!!
    }

    private fun onHideTimeout() {
        visibility = GONE
    }

    fun bindMedia(media: Media) {
        nameText.text = media.mediaName
        singerNameText.text = media.singerName
        loadSingerImage(media.singerImage)

        orderNameText.text = media.nickname
        loadOrderAvatar(media.headimgurl)
        // Songs flagged isInCloud stay on screen for 10000 ms and all others for 2000 ms.
        showFor(if (media.isInCloud) 10000 else 2000)
    }

    fun hide() {
        removeCallbacks(hideRunnable)
        visibility = GONE
    }

    /**
     * The singer image shows a default drawable as its placeholder, whereas the order avatar in
     * loadOrderAvatar gets no placeholder.
     */
    private fun loadSingerImage(url: String) {
        ImageLoader.instance()
            .builder()
            .load(url)
            .placeholder(R.drawable.ic_tv_singer_default)
            .into(singerAvatar)
    }

    private fun loadOrderAvatar(url: String) {
        ImageLoader.instance()
            .builder()
            .load(url)
            .into(orderAvatar)
    }

    private fun showFor(time: Int) {
        // Cancelling first means a new bindMedia restarts the countdown, so an earlier timer
        // cannot cut the new card short.
        removeCallbacks(hideRunnable)
        visibility = VISIBLE
        postDelayed(hideRunnable, time.toLong())
    }
}
