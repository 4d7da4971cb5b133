// Stand-in for youth banner's StackTransformer (com.youth.banner.transformer), which no registry
// serves: the next page waits in place beneath the current one, which slides off it.
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class StackTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(position > 0 ? -page.getWidth() * position : 0f);
    }
}
