/*
 * Renders one recharge option as a RecyclerView row and reports which option the user picks.
 * create inflates the row. The private constructor caches the views and colors and attaches click
 * and focus handlers. Both handlers call the listener stored by bind, so bind must run before the
 * row can be clicked or focused. Gaining focus also selects the option, so moving focus through
 * the list changes the selection without a click. bind restores focus to the previously selected
 * option, or to position 0 when none is selected, and builds the price text from integer fees
 * divided by 100.
 */
package com.belbevio.muse.desktop.ui.ott.license;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.RechargeOption;
import com.belbevio.muse.desktop.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class RechargeOptionViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the same view that was passed to the superclass, so it is the view the inherited
     * itemView field refers to.
     */
    private View itemView;

    /**
     * Null until bind runs; the click and focus handlers pass whatever value it holds to the
     * listener.
     */
    private RechargeOption option;

    /**
     * Set by bind; onItemClick and updateFocusStyle dereference it without a null check.
     */
    private RechargeOptionAdapter.OnOptionListener listener;

    private TextView tipView;
    private TextView priceView;
    private TextView monthView;
    private TextView priceTipView;

    /**
     * "#.##" keeps at most two decimals and drops trailing zeros: a fee of 199 prints as 1.99, and
     * 100000 prints as 1000.
     */
    private NumberFormat priceFormat;

    /**
     * The two colors swap roles with focus: price and month use one, the price tip uses the other.
     */
    private int selectedColor;
    private int normalColor;

    public static RechargeOptionViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ott_dialog_recharge_option_item_view,
                parent, false);
        return new RechargeOptionViewHolder(itemView);
    }

    private RechargeOptionViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        itemView.setOnClickListener(this::onItemClick);
        selectedColor = ContextCompat.getColor(itemView.getContext(), R.color.color_yellow_6);
        this.normalColor = ContextCompat.getColor(itemView.getContext(), R.color.color_yellow_5);

        priceFormat = new DecimalFormat("#.##");

        tipView = itemView.findViewById(R.id.text_tip);
        priceView = itemView.findViewById(R.id.text_price);
        monthView = itemView.findViewById(R.id.text_month);
        priceTipView = itemView.findViewById(R.id.text_price_tip);

        itemView.setOnFocusChangeListener(this::onFocusChanged);
    }

    private void onItemClick(View v) {
        listener.onOptionSelected(option);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        updateFocusStyle(hasFocus);
    }

    /**
     * On focus gain the option is reported as selected before restyling. The price tip's text
     * color and background are always the inverse of the price and month colors.
     */
    private void updateFocusStyle(boolean hasFocus) {
        if (hasFocus) {
            listener.onOptionSelected(option);
            priceView.setTextColor(selectedColor);
            monthView.setTextColor(selectedColor);

            priceTipView.setTextColor(normalColor);
            priceTipView.setBackgroundResource(R.drawable.ott_bg_recharge_option_price_tip_selected);
        } else {
            priceView.setTextColor(normalColor);
            monthView.setTextColor(normalColor);

            priceTipView.setTextColor(selectedColor);
            priceTipView.setBackgroundResource(R.drawable.ott_bg_recharge_option_price_tip_normal);
        }
    }

    public void bind(int position, RechargeOption recharge, RechargeOptionAdapter.OnOptionListener listener) {
        this.option = recharge;
        this.listener = listener;

        // Only the wide layout overrides the row size, to 460 x 66 dp; otherwise the inflated
        // layout's size is kept.
        if (AppConfig.isWideLayout()) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(itemView.getContext(), 460);
            layoutParams.height = DensityUtils.dp2px(itemView.getContext(), 66);
            itemView.setLayoutParams(layoutParams);
        }

        // requestFocus fires onFocusChanged, which calls listener.onOptionSelected, so the
        // listener must already be stored above. TextUtils.equals treats two null ids as equal.
        // When nothing is selected, row 0 takes focus and so becomes the selection.
        if (null != listener.getSelectedOption()) {
            if (TextUtils.equals(recharge.id, listener.getSelectedOption().id)) {
                itemView.requestFocus();
            }
        } else {
            if (0 == position) {
                itemView.requestFocus();
            }
        }

        // 优惠信息
        if (TextUtils.isEmpty(recharge.mad_display_top_left)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(recharge.mad_display_top_left);
            tipView.setVisibility(View.VISIBLE);
        }

        // 价格
        priceView.setText(formatPrice(recharge.fee, recharge.pre_fee));

        // 月数
        monthView.setText(itemView.getResources().getString(R.string.recharge_option_month, recharge.add_month_count));

        // 价格标签
        if (TextUtils.isEmpty(recharge.mad_display_middle_right)) {
            // The tip is hidden with INVISIBLE, which keeps its space in the layout, whereas
            // tipView uses GONE and gives its space up.
            priceTipView.setVisibility(View.INVISIBLE);
        } else {
            priceTipView.setText(recharge.mad_display_middle_right);
            priceTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 格式化价格部分字符串
     *
     * @return 字符串格式示例： 1.99元
     * 1000元 1500元
     */
    private SpannableString formatPrice(int fee, int preFee) {
        // With equal fees only one price is shown. The 2x size span covers everything except the
        // final "元": fee 199 gives "1.99元", enlarged over 0..4.
        if (fee == preFee) {
            String feeStr = priceFormat.format(fee / 100.0F) + "元";
            SpannableString spannableString = new SpannableString(feeStr);
            spannableString.setSpan(new RelativeSizeSpan(2.0f), 0, feeStr.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        String feeStr = priceFormat.format(fee / 100.0F) + "元";
        String preFeeStr = priceFormat.format(preFee / 100.0F) + "元";
        // Three spaces separate the two prices, and the strikethrough starts right after them.
        // Example: fee 100000 and preFee 150000 give "1000元   1500元". Indices 0..4 are enlarged
        // and 8..13 are struck through.
        SpannableString spannableString = new SpannableString(feeStr + "   " + preFeeStr);
        spannableString.setSpan(new RelativeSizeSpan(2.0f), 0, feeStr.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StrikethroughSpan(), feeStr.length() + 3, spannableString.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
