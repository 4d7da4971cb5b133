/*
 * Shows a QR code for a given string inside an inflated activation layout. showQrcode encodes the
 * string into a bitmap on a fresh background thread, then switches to the main thread to set the
 * image and reveal the logo that sits over it. If encoding fails, the error is only logged, and
 * the image and logo stay as the layout left them. Each call starts its own independent encode, so
 * calls made in quick succession finish in whatever order their threads complete.
 */
package com.belbevio.muse.desktop.ui.video.layout.license

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.belbevio.muse.common.utils.DensityUtils
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder
import com.belbevio.muse.desktop.R
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class LicenseQrView(context: Context) : ConstraintLayout(context) {
    private val qrImage: ImageView
    private val logoView: View

    init {
        // Inflates with this view as root, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.ott_dialog_fragment_activate, this)
        qrImage = findViewById(R.id.image_qrcode)
        logoView = findViewById(R.id.image_qrcode_logo)
    }

    fun showQrcode(qrcode: String) {
        Observable.just(qrcode)
            .subscribeOn(Schedulers.newThread())
            .map {
                // The bitmap side is 400 dp converted to pixels for this screen's density, drawn
                // in the color_black resource.
                QrCodeEncoder.createQrCode(
                    qrcode,
                    DensityUtils.dp2px(context, 400f),
                    ContextCompat.getColor(context, R.color.color_black)
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Bitmap> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(bitmap: Bitmap) {
                    qrImage.setImageBitmap(bitmap)
                    // The logo is revealed only after a bitmap arrives, so it never shows over an
                    // empty image.
                    logoView.visibility = VISIBLE
                }

                override fun onError(e: Throwable) {
                    // Only the message is logged; a null localizedMessage logs as "null".
                    Timber.w(
                        "LicenseInfo showQrcode error %s",
                        e.localizedMessage
                    )
                }

                override fun onComplete() {}
            })
    }
}
