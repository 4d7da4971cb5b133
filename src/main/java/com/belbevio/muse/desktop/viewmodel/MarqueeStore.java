package com.belbevio.muse.desktop.viewmodel;

import androidx.lifecycle.ViewModel;

import com.belbevio.muse.desktop.feature.marquee.MarqueeManager;

import javax.inject.Inject;

/**
 * The marquee setting: the box's own marquee text, kept and shown by MarqueeManager, which saves
 * it and rebuilds the running text when it changes.
 */
public class MarqueeStore extends ViewModel {
    private final MarqueeManager marqueeManager;

    @Inject
    public MarqueeStore(MarqueeManager marqueeManager) {
        this.marqueeManager = marqueeManager;
    }

    /** The custom text; "" when none is set. */
    public String getMarquee() {
        String text = marqueeManager.setCustomTextGetter();
        return text == null ? "" : text;
    }

    public void setMarquee(String text) {
        marqueeManager.setCustomText(text);
    }
}
