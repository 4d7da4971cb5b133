/*
 * Renders a breadcrumb trail of pages as a row of text labels and turns clicks on them into back
 * navigation on a host fragment. setPages rebuilds the labels and wires their listeners. setHost
 * supplies the BaseFragment that every click acts on, so it must be called before the user can tap
 * a label or the back button. Earlier pages pop the stack to that page, the parent of the last
 * page and the back image each pop one level, and the last label takes no click.
 */
package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.common.bean.RouterPage;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.R;

import java.util.List;

public class RouterView extends LinearLayout {
    private LinearLayout routerContainer;
    private ImageView backButton;
    private BaseFragment host;

    public RouterView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public RouterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_router, this, true);
        setOrientation(HORIZONTAL);
        backButton = findViewById(R.id.image_back);
        routerContainer = findViewById(R.id.router_container);
    }

    public void setHost(BaseFragment host) {
        this.host = host;
    }

    /**
     * Labels are rebuilt from scratch on every call. With pages A, B, C the texts read "A / ", "B
     * / " and "C". A gets a page click, B (index size - 2) pops once like the back button, and C,
     * the current page, gets no listener.
     */
    public void setPages(List<RouterPage> pages) {
        routerContainer.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            RouterPage page = pages.get(i);
            MuseTextView text = new MuseTextView(getContext());
            text.setFocusable(false);
            text.setSupportDoubleLang(true);
            text.setDoubleLangNewLine(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            text.setLayoutParams(params);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(getContext(), 16));
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            StringBuffer buffer = new StringBuffer();
            buffer.append(page.getName());
            // The separator is left off after the last page and after any page with an empty name.
            if (i < pages.size() - 1 && !page.getName().isEmpty()) {
                buffer.append(" / ");
            }
            text.setText(buffer);
            if (i < pages.size() - 2) {
                text.setOnClickListener(v -> onPageClick(page, v));
            } else if (i == pages.size() - 2) {
                text.setOnClickListener(this::onParentClick);
            }
            // The back button is wired only when at least one page exists; with an empty list no
            // listener is set here.
            if (i == 0) {
                backButton.setOnClickListener(this::onBackClick);
            }

            routerContainer.addView(text);
        }
    }

    private void onPageClick(RouterPage page, View view) {
        navigateTo(page);
    }

    private void onParentClick(View view) {
        goBack();
    }

    private void onBackClick(View view) {
        goBack();
    }

    /**
     * Pages whose fragment class name contains the home pager name are unwound inside the host's
     * child fragments; all others are popped to directly on the host.
     */
    private void navigateTo(RouterPage page) {
        if (page.getFragmentClass().getName().contains("HomePagerFragment")) {
            // the home page is reached through the second child fragment of the pager
            if (host.getChildFragmentManager() != null) {
                List<Fragment> fragments = host.getChildFragmentManager().getFragments();
                if (fragments.size() > 1) {
                    BaseFragment fragment = (BaseFragment) fragments.get(1);
                    fragment.popTo(fragment.getClass(),true);
                }
            }
        } else {
            host.popTo(page.getFragmentClass(), false);
        }
    }

    private void goBack() {
        host.pop();
    }
}
