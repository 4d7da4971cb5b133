/*
 * Renders one row of the network test screen: a title plus a status area that shows an icon, a
 * spinner or a text. The row inflates its own layout into itself and reads its title once from a
 * styled XML attribute. setStatus maps each TestStatus value to a fixed icon, visibility, string
 * and colour. setStatusTest gives the testing look with text supplied by the caller.
 */
package com.belbevio.muse.desktop.ui.ott.setting.network.networktest;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.desktop.StyleRes;
import com.belbevio.muse.desktop.R;

import skin.support.widget.SkinCompatProgressBar;

public class OttNetworkTestItem extends ConstraintLayout {
    private TextView titleText;
    private ImageView statusIcon;
    private SkinCompatProgressBar loadingBar;
    private TextView statusText;

    /**
     * XML inflation constructor; it passes defStyle 0 so that all setup happens in the
     * three-argument constructor.
     */
    public OttNetworkTestItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OttNetworkTestItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // attachToRoot is true, so the row layout becomes this view's children and the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.ott_network_test_item, this, true);

        // The title is index 0 of the OttNetworkTestItem styleable array. The array is read before
        // recycle() because it must not be used after being recycled.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleRes.Styleable.OttNetworkTestItem);
        titleText = findViewById(com.player.sc.R.id.title);
        titleText.setText(ta.getString(0));
        ta.recycle();

        // The title and icon ids come from com.player.sc.R, while loading and status come from
        // this app's R, so the inflated layout has to contain ids from both.
        statusIcon = findViewById(com.player.sc.R.id.icon);
        loadingBar = findViewById(R.id.loading);
        statusText = findViewById(R.id.status);

    }

    /**
     * Each case sets the icon image, icon visibility, spinner visibility, status text and both
     * text colours, so nothing shown by the previous state remains. A null status throws
     * NullPointerException from the enum switch.
     */
    public void setStatus(TestStatus newStatus) {
        switch (newStatus) {
            case WAITING:
                statusIcon.setImageResource(R.drawable.ott_ic_network_test_waiting);
                statusIcon.setVisibility(VISIBLE);
                loadingBar.setVisibility(GONE);
                statusText.setText(R.string.setting_network_test_item_waiting);
                statusText.setTextColor(getResources().getColor(R.color.color_white_3));
                titleText.setTextColor(getResources().getColor(R.color.color_white_3));
                break;

            case TESTING:
                // The waiting image is set even though the icon is hidden; while testing, the
                // spinner takes the icon's place.
                statusIcon.setImageResource(R.drawable.ott_ic_network_test_waiting);
                statusIcon.setVisibility(GONE);
                loadingBar.setVisibility(VISIBLE);
                statusText.setText(R.string.setting_network_test_item_testing);
                statusText.setTextColor(getResources().getColor(R.color.color_white_3));
                titleText.setTextColor(getResources().getColor(R.color.color_white_3));
                break;

            case OK:
                statusIcon.setImageResource(R.drawable.ott_ic_network_test_ok);
                statusIcon.setVisibility(VISIBLE);
                loadingBar.setVisibility(GONE);
                statusText.setText(R.string.setting_network_test_item_ok);
                statusText.setTextColor(getResources().getColor(R.color.color_white_3));
                titleText.setTextColor(getResources().getColor(R.color.color_white_3));
                break;

            case FAIL:
                statusIcon.setImageResource(R.drawable.ott_ic_network_test_fail);
                statusIcon.setVisibility(VISIBLE);
                loadingBar.setVisibility(GONE);
                statusText.setText(R.string.setting_network_test_item_fail);
                // Only FAIL turns the status and the title red; every other case uses
                // color_white_3.
                statusText.setTextColor(getResources().getColor(R.color.color_red));
                titleText.setTextColor(getResources().getColor(R.color.color_red));
                break;
        }
    }

    /**
     * Gives the same look as the TESTING case, but shows the caller's string instead of the fixed
     * testing text.
     */
    public void setStatusTest(String stringStatus) {
        statusIcon.setImageResource(R.drawable.ott_ic_network_test_waiting);
        statusIcon.setVisibility(GONE);
        loadingBar.setVisibility(VISIBLE);
        statusText.setText(stringStatus);
        statusText.setTextColor(getResources().getColor(R.color.color_white_3));
        titleText.setTextColor(getResources().getColor(R.color.color_white_3));
    }
}
