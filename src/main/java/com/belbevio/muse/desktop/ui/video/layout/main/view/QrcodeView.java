package com.belbevio.muse.desktop.ui.video.layout.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belbevio.muse.desktop.common.bean.MobileQrcode;

/**
 * The phone QR code over the video: a plain code for an address (MobileQrcodeView), or the
 * server's code with its cycling backgrounds (TsQrcodeView) once the server sent one with
 * backgrounds. Fullscreen
 * it is shown large, in a window small. Hiding keeps the code; showing brings it back.
 */
public class QrcodeView extends FrameLayout {

    private final MobileQrcodeView mobileQrcodeView;
    private final TsQrcodeView tsQrcodeView;
    private boolean fullscreen = false;
    private boolean hasTsQrcode = false;

    public QrcodeView(Context context) {
        this(context, null);
    }

    public QrcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mobileQrcodeView = new MobileQrcodeView(context);
        tsQrcodeView = new TsQrcodeView(context);
        tsQrcodeView.setVisibility(GONE);
        addView(mobileQrcodeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tsQrcodeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        applyWindowStyle();
    }

    public void setQrcode(String url) {
        if (url == null) {
            return;
        }
        hasTsQrcode = false;
        tsQrcodeView.hide();
        mobileQrcodeView.show();
        mobileQrcodeView.setQrcode(url);
    }

    /** The server's code; null goes back to the plain code. */
    public void setQrcode(MobileQrcode qrcode) {
        if (qrcode == null) {
            hasTsQrcode = false;
            tsQrcodeView.hide();
            mobileQrcodeView.show();
            return;
        }
        if (qrcode.bgs == null || qrcode.bgs.isEmpty()) {
            // No backgrounds to cycle: the plain code of its address.
            setQrcode(qrcode.qrcode);
            return;
        }
        hasTsQrcode = true;
        mobileQrcodeView.hide();
        tsQrcodeView.setData(qrcode, fullscreen);
        tsQrcodeView.show();
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            applyFullscreenStyle();
        } else {
            applyWindowStyle();
        }
    }

    public void applyFullscreenStyle() {
        fullscreen = true;
        mobileQrcodeView.setLargeSize();
        tsQrcodeView.enlarge();
    }

    public void applyWindowStyle() {
        fullscreen = false;
        mobileQrcodeView.setSmallSize();
        tsQrcodeView.shrink();
    }

    public void show() {
        setVisibility(VISIBLE);
        if (hasTsQrcode) {
            tsQrcodeView.show();
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showQrcode() {
        show();
    }

    public void hideQrcode() {
        hide();
    }
}
