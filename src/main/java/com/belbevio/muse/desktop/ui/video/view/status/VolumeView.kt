/*
 * Displays a volume level as a circular ring with a fixed scale of 100 plus a caption. It hides
 * itself 3000 ms after being shown and then calls onHideListener. setProgress only moves the ring,
 * while showProgress can either reveal the view or just update it in place. The timer is rearmed
 * only while the view is visible. setSize picks full or compact square dimensions and rescales the
 * text and strokes.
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
import com.belbevio.muse.desktop.R

class VolumeView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    lateinit var onHideListener: () -> Unit
    private val progressIndicator: CircularProgressIndicator
    private val volumeText: TextView

    private val hideRunnable = Runnable { onHideTimeout() }

    init {
        LayoutInflater.from(context).inflate(R.layout.tv_videoview_status_volume_view, this)

        progressIndicator = findViewById<CircularProgressIndicator>(R.id.progress_indicator_volume)!!.apply {
            setAnimationEnabled(false)
        }
        volumeText = findViewById(R.id.text_volume)!!
    }

    private fun onHideTimeout() {
        visibility = GONE
        onHideListener()
    }

    fun setProgress(progress: Int) {
        // With this fixed maximum, a progress of 50 fills half the ring.
        progressIndicator.maxProgress = 100.0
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
     * With setProgress false, a hidden view stays hidden and no timer is posted, but a visible
     * view has its 3000 ms countdown restarted. With setProgress true, the view is always shown
     * and timed.
     */
    fun showProgress(progress: Int, setProgress: Boolean) {
        removeCallbacks(hideRunnable)
        if (setProgress) {
            visibility = VISIBLE
            progressIndicator.setCurrentProgress(progress.toDouble())
        } else {
            progressIndicator.setCurrentProgress(progress.toDouble())
        }
        if (visibility == VISIBLE)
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
