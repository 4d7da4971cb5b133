/*
 * Displays the mixed volume level as a circular progress ring with a caption, scaled to
 * MuseVolumeController.MAX_MIXED_VOLUME. setProgress updates the ring without showing the view.
 * showProgress also reveals the view and restarts a 3000 ms timer that hides it and calls
 * onHideListener. setSize switches between full and compact square sizes and rescales the text and
 * ring strokes.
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

class MixVolumeView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    lateinit var onHideListener: () -> Unit
    private val progressIndicator: CircularProgressIndicator
    private val mixText: TextView

    private val hideRunnable = Runnable { onHideTimeout() }

    init {
        LayoutInflater.from(context).inflate(R.layout.tv_videoview_status_mix_volume_view, this)
        progressIndicator = findViewById<CircularProgressIndicator>(R.id.progress_indicator_mixed_volume)!!.apply {
            setAnimationEnabled(false)
        }
        mixText = findViewById(R.id.text_mixed_volume)!!
    }

    private fun onHideTimeout() {
        visibility = GONE
        onHideListener()
    }

    /**
     * This reassigns the maximum on every call and leaves visibility and the hide timer untouched,
     * so it can set the value while the view is hidden.
     */
    fun setProgress(progress: Int) {
        progressIndicator.maxProgress = MuseVolumeController.MAX_MIXED_VOLUME.toDouble()
        progressIndicator.setCurrentProgress(progress.toDouble())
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

    /**
     * This does not set maxProgress, so the ring uses the scale from the last setProgress call, or
     * the indicator's own default if setProgress was never called.
     */
    fun showProgress(progress: Int) {
        removeCallbacks(hideRunnable)
        visibility = VISIBLE
        progressIndicator.setCurrentProgress(progress.toDouble())
        postDelayed(hideRunnable, 3000)
    }

    private fun setTextSize(isFull: Boolean) {
        val (spSize, indicatorSize) = if (isFull) 18f to 24 else 12f to 18

        if (mixText.textSize != spSize) {
            progressIndicator.setTextSizeSp(indicatorSize)
            mixText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(context, spSize).toFloat())
        }
    }

    private fun setIndicatorSize(isFull: Boolean) {
        // The background and progress strokes share one width, 11 dp in full mode and 7 dp in
        // compact mode, so both keep equal thickness.
        val dpSize = if (isFull) 11 else 7
        progressIndicator.setProgressBackgroundStrokeWidthDp(dpSize)
        progressIndicator.setProgressStrokeWidthDp(dpSize)
    }
}
