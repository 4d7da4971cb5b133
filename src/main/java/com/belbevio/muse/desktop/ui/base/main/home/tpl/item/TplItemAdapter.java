/*
 * Turns a list of HomeModuleBean into focusable template tiles for a RecyclerView. Each tile is
 * built in code as a skinnable FrameLayout holding a full-size image and, when the module has
 * texts, one text view. Both views are tagged so that the view holder can find them again. The
 * geometry of every tile comes from the first module in the list, while bind fills in the image
 * and text of the module at each position. Clicks are reported through OnItemClickListener
 * together with the holder's adapter position.
 */
package com.belbevio.muse.desktop.ui.base.main.home.tpl.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.feature.template.ModuleText;
import com.belbevio.muse.desktop.feature.template.bean.HomeModuleBean;
import com.belbevio.muse.desktop.R;

import java.util.List;

import skin.support.widget.SkinCompatFrameLayout;
import skin.support.widget.SkinCompatImageView;

/**
 * 图片控件 设置数据
 */
public class TplItemAdapter extends RecyclerView.Adapter {

    private List<HomeModuleBean> modules;

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public TplItemAdapter(List<HomeModuleBean> modules) {
        this.modules = modules;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder iHolder = (ItemViewHolder) holder;
        bindItem(iHolder, position);
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {

        // Every holder is built from modules.get(0), so all tiles take their size, margins and
        // text style from the first module, whatever the position or viewType.
        View itemLayout = createItemView(parent.getContext(), modules.get(0));

        return new ItemViewHolder(itemLayout);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.bind(modules.get(position));
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    /**
     * 创建item控件
     *
     * @param context 上下文  module 当前item controller 对应的module
     */
    private View createItemView(Context context, HomeModuleBean module) {
        SkinCompatFrameLayout root = new SkinCompatFrameLayout(context);
        // Template coordinates are halved before conversion. A module 400 wide and 240 high gives
        // a tile of dpToPx(200) by dpToPx(120), and x and y become the left and top margins in the
        // same way.
        int w = DensityUtils.dpToPx(context, module.getWidth() * 0.5f);
        int h = DensityUtils.dpToPx(context, module.getHeight() * 0.5f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.leftMargin = DensityUtils.dpToPx(context, module.getX() * 0.5f);
        params.topMargin = DensityUtils.dpToPx(context, module.getY() * 0.5f);
        root.setLayoutParams(params);
        // This padding is 2 raw pixels per side and is not converted the way the other sizes are.
        root.setPadding(2, 2, 2, 2);
        root.setBackgroundResource(R.drawable.ott_bg_tpl_item);

        //创建item image图片控件 item的容器控件是FrameLayout 所以需要用FrameLayout.LayoutParams保存控件相关参数信息
        SkinCompatImageView imageView = new SkinCompatImageView(context);
        //设置唯一Tag 控制层获取ImageView时候使用
        imageView.setTag("ImageView");
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(imageView, new FrameLayout.LayoutParams(-1, -1));

        List<?> texts = module.getTexts();

        //创建item text文字控件 item的容器控件是FrameLayout 所以需要用FrameLayout.LayoutParams保存控件相关参数信息
        if (texts != null && !texts.isEmpty()) {
            // Only the first entry of texts is used, and it is cast to ModuleText, so any other
            // element type fails here with a ClassCastException.
            ModuleText moduleText = (ModuleText) texts.get(0);
            MuseTextView textView = new MuseTextView(context);
            //设置唯一Tag 控制层获取TextView时候使用
            textView.setTag("TextView");
            textView.setTextSize(moduleText.getTextSize() * 0.5f);
            textView.setTextColor(moduleText.getTextColor());
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int marginLeft = DensityUtils.dpToPx(context, moduleText.getMarginLeft() * 0.5f);
            // The left margin is set only when it converts to more than zero, while the top margin
            // is applied unconditionally.
            if (marginLeft > 0) {
                textParams.leftMargin = marginLeft;
            }
            textParams.topMargin = DensityUtils.dpToPx(context, moduleText.getMarginTop() * 0.5f);

            int marginRight = DensityUtils.dpToPx(context, moduleText.getMarginRight() * 0.5f);
            // A positive right margin also pins the text to the end edge; under the default
            // alignment a right margin would not move the text.
            if (marginRight > 0) {
                textParams.gravity = Gravity.END;
                textParams.rightMargin = marginRight;
            }

            if (moduleText.isCenterHorizontal()) {
                // The gravity of freshly created FrameLayout params is an unset default that is
                // not above zero. This test is therefore true only when END was set just above,
                // and the result is END combined with CENTER_HORIZONTAL. Otherwise gravity becomes
                // CENTER_HORIZONTAL alone.
                if (textParams.gravity > 0) {
                    textParams.gravity |= Gravity.CENTER_HORIZONTAL;
                } else {
                    textParams.gravity = Gravity.CENTER_HORIZONTAL;
                }
            }

            root.addView(textView, textParams);
        }
        // The tile has to be focusable to receive the focus changes that show and hide the focus
        // effect.
        root.setFocusable(true);
        root.setOnFocusChangeListener((v, hasFocus) -> applyFocusEffect(v, hasFocus));
        return root;
    }

    private static void applyFocusEffect(View view, boolean hasFocus) {
        if (hasFocus) {
            ViewClickUtils.showFocus(view);
        } else {
            ViewClickUtils.hideFocus(view);
        }
    }

    // 内部类 模版item
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The lookups use the tags set in createItemView. titleView is null when the first
            // module had no texts, and bind checks for that before writing text.
            imageView = itemView.findViewWithTag("ImageView");
            titleView = itemView.findViewWithTag("TextView");
            //添加item点击监听
            ViewClickUtils.setOnClick(itemView, () -> onItemClicked(itemView));
        }

        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION when the holder is not
                // bound at click time, and that value is passed on unchanged.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        public void bind(HomeModuleBean module) {
            // 设置图片item
            imageView.setImageResource(module.getImageRes());

            // 设置文字item
            if (titleView != null && module.getTexts() != null && !module.getTexts().isEmpty()) {
                ModuleText moduleText = (ModuleText) module.getTexts().get(0);
                // Only the text changes per module; the text view's style and placement stay as
                // built from the first module.
                titleView.setText(moduleText.getText());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
