/*
 * Shows a short-lived control badge made of an icon and a label, inflated into this
 * ConstraintLayout. showText and showIcon set the label and icon, reveal the view and may arm a
 * 3000 ms timer. When that timer fires, the view goes GONE and onHideListener runs; hide() cancels
 * the timer without calling the listener. setSize switches between a full and a compact square
 * footprint and rescales the label to match.
 */
package com.belbevio.muse.desktop.ui.video.view.status

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belbevio.muse.common.utils.DensityUtils
import com.belbevio.muse.common.view.base.MuseTextView
import com.belbevio.muse.desktop.R

class CtrlView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private val ctrlImage: ImageView
    private val ctrlText: MuseTextView

    /**
     * This must be assigned before any delayed hide fires, because onHideTimeout calls it
     * unconditionally and an unset lateinit property throws.
     */
    lateinit var onHideListener: () -> Unit
    private val hideRunnable = Runnable { onHideTimeout() }

    init {
        LayoutInflater.from(context).inflate(R.layout.tv_videoview_status_ctrl_view, this)
        ctrlImage = findViewById(R.id.image_ctrl)!!
        ctrlText = findViewById(R.id.text_ctrl)!!
    }

    private fun onHideTimeout() {
        visibility = GONE
        onHideListener()
    }

    /**
     * Both sides use the same dp value, so full mode gives a 130 dp square and compact mode an 85
     * dp square. All of the work is skipped when the width already matches.
     */
    fun setSize(isFull: Boolean) {
        val w = if (isFull) 130 else 85
        val wPx = DensityUtils.dpToPx(context, w.toFloat())
        if (layoutParams.width != wPx) {
            layoutParams = layoutParams.apply {
                this.width = wPx
                this.height = DensityUtils.dpToPx(context, w.toFloat())
            }
            setTextSize(isFull)
        }
    }

    fun showText(text: String, iconRes: Int, autoHide: Boolean, isFull: Boolean) {
        ctrlText.text = text
        setTextSize(isFull)
        ctrlImage.setImageResource(iconRes)
        visibility = VISIBLE

        // Cancelling first keeps only one hide pending. With autoHide false, a repeated call
        // restarts the 3000 ms countdown; with autoHide true, the view stays until hide() is
        // called.
        removeCallbacks(hideRunnable)
        if (!autoHide)
            postDelayed(hideRunnable, 3000)
    }

    fun showIcon(textResId: Int, iconRes: Int, autoHide: Boolean, isFull: Boolean) {
        ctrlText.setResourceText(textResId)
        setTextSize(isFull)
        ctrlImage.setImageResource(iconRes)
        visibility = VISIBLE

        removeCallbacks(hideRunnable)
        if (!autoHide)
            postDelayed(hideRunnable, 3000)
    }

    fun hide() {
        removeCallbacks(hideRunnable)
        visibility = GONE
    }

    private fun setTextSize(isFull: Boolean) {
        // This runs after the text is assigned because the size depends on the text's length: in
        // full mode a four-character label gets 18 sp and a three-character label gets 23 sp.
        val len = ctrlText.text.length
        val spSize = if (isFull) {
            if (len >= 4) 18 else 23
        } else {
            if (len >= 4) 12 else 16
        }

        val pxSize = DensityUtils.spToPx(context, spSize.toFloat())

        if (ctrlText.textSize != pxSize.toFloat())
            ctrlText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize.toFloat())
    }
}
