/*
 * Displays the microphone volume as a circular progress ring with a caption, scaled to
 * MuseVolumeController.MAX_VOLUME. Each showProgress call makes the view visible, sets the value
 * and restarts a 3000 ms timer, after which the view hides itself and calls onHideListener.
 * setSize resizes the square frame, and only when its width changes does it also resize the
 * caption, the ring text and the stroke widths.
 */
package com.belbevio.muse.desktop.ui.video.view.status

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator

import com.belbevio.muse.common.utils.DensityUtils
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController
import com.belbevio.muse.desktop.R

class MicVolumeView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    lateinit var onHideListener: () -> Unit
    private val progressIndicator: CircularProgressIndicator
    private val volumeText: TextView

    private val hideRunnable = Runnable { onHideTimeout() }

    init {
        LayoutInflater.from(context).inflate(R.layout.tv_videoview_status_mic_volume_view, this)

        // Animation is turned off, and the maximum is fixed once here instead of being set on each
        // update.
        progressIndicator = findViewById<CircularProgressIndicator>(R.id.progress_indicator_mic_volume)!!.apply {
            setAnimationEnabled(false)
            maxProgress = MuseVolumeController.MAX_VOLUME.toDouble()
        }
        volumeText = findViewById(R.id.text_mic_volume)!!
    }

    private fun onHideTimeout() {
        visibility = GONE
        onHideListener()
    }

    fun setSize(isFull: Boolean) {
        val w = if (isFull) 130 else 85
        val wPx = DensityUtils.dpToPx(context, w.toFloat())

        if (layoutParams.width != wPx) {
            layoutParams = layoutParams.apply {
                this.width = wPx
                this.height = DensityUtils.dpToPx(context, w.toFloat())
            }
            setTextSize(isFull)
            setIndicatorSize(isFull)
        }
    }

    fun showProgress(progress: Int) {
        // Removing the pending hide before posting a new one means a burst of updates keeps the
        // view up until 3000 ms after the last call.
        removeCallbacks(hideRunnable)
        visibility = VISIBLE
        progressIndicator.setCurrentProgress(progress.toDouble())
        postDelayed(hideRunnable, 3000)
    }

    private fun setTextSize(isFull: Boolean) {
        // Full mode pairs an 18 sp caption with a 24 sp ring label, and compact mode pairs 12 with
        // 18.
        val (spSize, indicatorSize) = if (isFull) 18f to 24 else 12f to 18

        if (volumeText.textSize != spSize) {
            progressIndicator.setTextSizeSp(indicatorSize)
            volumeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(context, spSize).toFloat())
        }
    }

    private fun setIndicatorSize(isFull: Boolean) {
        val dpSize = if (isFull) 11 else 7
        progressIndicator.setProgressBackgroundStrokeWidthDp(dpSize)
        progressIndicator.setProgressStrokeWidthDp(dpSize)
    }
}
