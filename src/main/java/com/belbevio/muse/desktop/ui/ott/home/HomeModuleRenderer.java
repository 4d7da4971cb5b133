/*
 * Builds the home screen's module views inside one FrameLayout container from a list of
 * HomeModuleBean, picking one of three arrangements from the configured main page style:
 * background images plus a rotating gallery list, background images plus a CircleLayout, or
 * absolutely placed tiles with an optional banner. Every bean's size, position and text size is
 * halved before the dp-to-pixel conversion. Each tile, gallery item and circle item ends its click
 * path in postModuleClick, which posts an EventModuleClick on the default EventBus. Only the
 * static arrangement creates a banner controller, so the banner methods do nothing until
 * renderModules has built one.
 */
package com.belbevio.muse.desktop.ui.ott.home;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.ScreenUtils;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.template.BannerImageLoader;
import com.belbevio.muse.desktop.feature.template.ModuleAction;
import com.belbevio.muse.desktop.feature.template.ModuleText;
import com.belbevio.muse.desktop.feature.template.type.ModuleType;
import com.belbevio.muse.desktop.feature.template.bean.HomeModuleBean;
import com.belbevio.muse.desktop.common.event.EventModuleClick;
import com.belbevio.muse.desktop.repository.HomeAdapter;
import com.belbevio.muse.desktop.ui.base.main.home.tpl.circle.CircleAdapter;
import com.belbevio.muse.desktop.ui.base.main.home.tpl.circle.CircleLayout;
import com.belbevio.muse.desktop.ui.base.main.home.tpl.item.TplItemAdapter;
import com.belbevio.muse.desktop.viewmodel.HomeViewModel;
import com.belbevio.muse.desktop.R;
import com.leochuan.GalleryLayoutManager;
import com.leochuan.CenterSnapHelper;

import java.util.ArrayList;
import java.util.List;

import util.log.Logger2;
import org.greenrobot.eventbus.EventBus;
import skin.support.widget.SkinCompatImageView;
import skin.support.widget.SkinCompatFrameLayout;

public class HomeModuleRenderer {
    private Context context;
    private HomeAdapter homeListener;
    private FrameLayout container;

    /**
     * Assigned only in addStaticLayout for a BANNER bean while banners are enabled; with several
     * such beans the last one wins. It stays null otherwise, which is why every banner method
     * checks it first.
     */
    private HomeBannerModule bannerController;

    /**
     * Passed on to HomeBannerModule only.
     */
    private BannerImageLoader templateSource;

    public HomeModuleRenderer(Context context, HomeAdapter homeListener,
                              FrameLayout container, HomeViewModel moduleRouter,
                              BannerImageLoader templateSource) {
        this.context = context;
        this.homeListener = homeListener;
        this.container = container;
        this.moduleRouter = moduleRouter;
        this.templateSource = templateSource;
    }

    /**
     * The container is emptied first so a second call replaces the views rather than stacking
     * them. The style is a String switch, so main_page_style must be non-null or the switch throws
     * NullPointerException. The chosen style is also recorded in CommonConfig.homeStyle.
     */
    public void renderModules(List<HomeModuleBean> verticalModuleBeans) {
        container.removeAllViews();
        switch (CommonConfig.settings.main_page_style) {
            case "circle":
                CommonConfig.homeStyle = "circle";
                addCircleLayout(verticalModuleBeans);
                break;
            case "gallery":
                CommonConfig.homeStyle = "gallery";
                addGalleryLayout(verticalModuleBeans);
                break;
            // Any other style value uses the static layout. The recorded style then comes from
            // AppConfig, with tradition checked before fashion.
            default:
                addStaticLayout(verticalModuleBeans);
                if (AppConfig.isTraditionStyle()) {
                    CommonConfig.homeStyle = "tradition";
                } else if (AppConfig.isFashionStyle()) {
                    CommonConfig.homeStyle = "fashion";
                } else {
                    CommonConfig.homeStyle = "default";
                }

                break;
        }
    }

    /**
     * Resumes the banner's automatic slide change; a no-op when no banner was built.
     */
    public void startBanner() {
        if (bannerController != null) {
            bannerController.resumeAutoPlay();
        }
    }

    public void pauseBanner() {
        if (bannerController != null) {
            bannerController.pauseAutoPlay();
        }
    }

    /**
     * Hands the banner's resources back; like the other banner calls it is skipped without a
     * banner.
     */
    public void releaseBanner() {
        if (bannerController != null) {
            bannerController.release();
        }
    }

    public void setBannerVisible(boolean show) {
        if (bannerController != null) {
            bannerController.setVisible(show);
        }
    }

    /** Reloads the banner's slides (the banner choice changed). */
    public void refresh() {
        if (bannerController != null) {
            bannerController.refresh();
        }
    }

    /** The banner is highlighted while it holds the focus. */
    public void onBannerFocused(boolean focused) {
        if (bannerController != null) {
            bannerController.setHighlighted(focused);
        }
    }

    /**
     * [this Gallery layout].
     * <p>
     * 主界面图标排版展示模式之一
     *
     * @param verticalModuleBeans layout content info beans
     */
    private void addGalleryLayout(List<HomeModuleBean> verticalModuleBeans) {
        // Collects every bean that is neither BG nor GALLERY; they become the gallery's items in
        // list order.
        List<HomeModuleBean> tplItems = new ArrayList<>();
        RecyclerView gallery = null;
        // Views are added in list order, so later beans draw above earlier ones in the
        // FrameLayout. If several GALLERY beans appear, each is added but only the last receives
        // the adapter below.
        for (HomeModuleBean button : verticalModuleBeans) {
            if (ModuleType.BG == button.getType()) {
                ImageView imageView = createImageView(button);
                container.addView(imageView);
            } else if (ModuleType.GALLERY == button.getType()) {
                gallery = createGalleryView(button);
                container.addView(gallery);
            } else {
                tplItems.add(button);
            }
        }
        // Without a GALLERY bean or without any items, no adapter or layout manager is set and the
        // gallery stays empty.
        if (gallery != null && !tplItems.isEmpty()) {
            TplItemAdapter adapter = new TplItemAdapter(tplItems);
            adapter.setItemClickListener((view, position) -> onGalleryItemClick(tplItems, view, position));
            gallery.setAdapter(adapter);
            // The second argument is negative, one sixth of the first item's pixel width, and this
            // width is not halved. At density 2.0 a width of 300 dp gives 600 px, so the value is
            // -600 / 6 = -100, with integer division truncating.
            GalleryLayoutManager layout = new GalleryLayoutManager(context,
                -DensityUtils.dp2px(context, tplItems.get(0).getWidth()) / 6);
            layout.setAngle(12.0F);
            layout.setFlipRotate(true);
            // With min and max alpha both 1.0 the items rotate by 12 degrees toward the edges but
            // never fade.
            layout.setMaxAlpha(1.0F);
            layout.setMinAlpha(1.0F);
            layout.setRotateFromEdge(true);
            gallery.setLayoutManager(layout);

            // Makes a fling settle with one item centred.
            CenterSnapHelper scrollHelper = new CenterSnapHelper();
            scrollHelper.attachToRecyclerView(gallery);
        }
    }

    /**
     * pos indexes the same tplItems list given to the adapter. A null action is dropped in
     * postModuleClick.
     */
    private void onGalleryItemClick(List<HomeModuleBean> tplItems, View view, int pos) {
        ModuleAction action = tplItems.get(pos).getAction();
        postModuleClick(action);
    }

    /**
     * [this Circle layout].
     * <p>
     * 主界面图标排版展示模式之一
     *
     * @param verticalModuleBeans layout content info beans
     */
    private void addCircleLayout(List<HomeModuleBean> verticalModuleBeans) {
        // Split the same way as the gallery: BG beans become images, the CIRCLE bean becomes the
        // ring and every other bean becomes a ring item.
        List<HomeModuleBean> tplItems = new ArrayList<>();
        CircleLayout circleLayout = null;
        for (HomeModuleBean button : verticalModuleBeans) {
            if (ModuleType.BG == button.getType()) {
                ImageView imageView = createImageView(button);
                container.addView(imageView);
            } else if (ModuleType.CIRCLE == button.getType()) {
                circleLayout = createCircleView(button);
                container.addView(circleLayout);
            } else {
                tplItems.add(button);
            }
        }
        if (circleLayout != null && !tplItems.isEmpty()) {
            // The adapter builds each item view on request from tplItems, so getCount must match
            // that list's size.
            circleLayout.setAdapter(new CircleAdapter() {

                @Override
                public View createView(ViewGroup parent, int pos) {
                    HomeModuleBean button = tplItems.get(pos);

                    SkinCompatFrameLayout frameLayout = new SkinCompatFrameLayout(context);
                    // Halved before conversion: a width of 400 becomes 200 dp, which is 300 px at
                    // density 1.5.
                    int w = DensityUtils.dp2px(context, button.getWidth() * 0.5f);
                    int h = DensityUtils.dp2px(context, button.getHeight() * 0.5f);

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
                    lp.leftMargin = DensityUtils.dp2px(context, button.getX() * 0.5f);
                    lp.topMargin = DensityUtils.dp2px(context, button.getY() * 0.5f);
                    frameLayout.setLayoutParams(lp);

                    // Padding is in raw pixels, not dp, and leaves a 2 px edge for the item
                    // background.
                    frameLayout.setPadding(2, 2, 2, 2);
                    frameLayout.setBackgroundResource(R.drawable.ott_bg_tpl_item);
                    bindModuleLayout(frameLayout, button);
                    return frameLayout;
                }

                @Override
                public int getCount() {
                    return tplItems.size();
                }
            });
        }
    }

    /**
     * [this Static layout].
     * <p>
     * 主界面图标静态排版
     *
     * @param verticalModuleBeans layout content info beans
     */
    private void addStaticLayout(List<HomeModuleBean> verticalModuleBeans) {
        // Only IMAGE beans and, when banners are enabled, BANNER beans produce views; all other
        // types are skipped.
        for (HomeModuleBean button : verticalModuleBeans) {
            SkinCompatFrameLayout view = null;
            if (ModuleType.IMAGE == button.getType()) {
                view = new SkinCompatFrameLayout(context);
                bindModuleLayout(view, button);
            } else if (ModuleType.BANNER == button.getType() && AppConfig.isBannerEnabled()) {
                view = new SkinCompatFrameLayout(context);
                // The banner controller fills this frame itself, so bindModuleLayout is not used
                // for it.
                bannerController = new HomeBannerModule(context, homeListener, view, moduleRouter, templateSource, button);
            }
            if (view != null) {
                int w = DensityUtils.dp2px(context, button.getWidth() * 0.5f);
                int h = DensityUtils.dp2px(context, button.getHeight() * 0.5f);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);

                lp.leftMargin = DensityUtils.dp2px(context, button.getX() * 0.5f);
                lp.topMargin = DensityUtils.dp2px(context, button.getY() * 0.5f);
                // Tiles that have a focus image get no padding or item background.
                if (AppConfig.showItemBackground() && !button.hasFocusImage()) {
                    view.setPadding(2, 2, 2, 2);
                    view.setBackgroundResource(R.drawable.ott_bg_tpl_item);
                }
                // The layout params are passed with addView here, unlike the gallery and circle
                // paths, where they are set on the view first.
                container.addView(view, lp);
            }
        }
    }

    /**
     * Fills a frame layout with the module's image and texts and binds its focus and click handling.
     *
     * @param frameLayout the layout to fill
     * @param button      template info bean
     */
    private void bindModuleLayout(FrameLayout frameLayout, HomeModuleBean button) {
        SkinCompatImageView imageView = null;
        // A resource id of 0 is never valid on Android and means no image. imageView then stays
        // null, and the focus and touch handlers check for that.
        if (button.getImageRes() != 0) {
            imageView = new SkinCompatImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(button.getImageRes());

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.addView(imageView, lp);
        }
        // Text views are added after the image, so they draw on top of it.
        if (button.getTexts() != null) {
            for (ModuleText t : button.getTexts()) {
                MuseTextView textView = new MuseTextView(context);
                textView.setText(t.getText());
                // setTextSize takes sp by default; the bean's size is halved like the geometry.
                textView.setTextSize(t.getTextSize() * 0.5f);
                textView.setSkinColorType("color4");
                textView.setTextColor(t.getTextColor());
                textView.setShadowLayer(6f, 0f, 2f, context.getResources().getColor(R.color.color_transparent_30));

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

                // The left margin is applied only when positive, while the top margin is always
                // set, even when it is zero.
                int t1 = DensityUtils.dp2px(context, t.getLeft() * 0.5f);
                if (t1 > 0) {
                    params.leftMargin = t1;
                }
                params.topMargin = DensityUtils.dp2px(context, t.getTop() * 0.5f);

                // A positive right offset anchors the text to the END edge with that margin.
                int t2 = DensityUtils.dp2px(context, t.getRight() * 0.5f);
                if (t2 > 0) {
                    params.gravity = Gravity.END;
                    params.rightMargin = t2;
                }

                // FrameLayout.LayoutParams starts with gravity -1 (unspecified), so the value is
                // above 0 only when END was set above. For example, right 20 plus centering gives
                // END | CENTER_HORIZONTAL.
                if (t.isCenterHorizontal()) {
                    if (params.gravity > 0) {
                        params.gravity |= Gravity.CENTER_HORIZONTAL;
                    } else {
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                    }
                }

                frameLayout.addView(textView, params);
            }
        }
        // An effectively final copy so the lambdas below can capture the possibly null image view.
        SkinCompatImageView finalIconView = imageView;
        // Focusable so focus navigation can land on the tile and trigger the scale and image swap.
        frameLayout.setFocusable(true);
        frameLayout.setOnFocusChangeListener((v, hasFocus) ->
            onModuleFocusChange(button, finalIconView, v, hasFocus));
        // The animation type selects the input path. CHANGE uses raw touch handling with a pressed
        // image and sets no click binding. SCALE and the default both post the tile's action
        // through ViewClickUtils.
        switch (button.getAnimationType()) {
            case CHANGE:
                frameLayout.setOnTouchListener((v, event) -> onModuleTouch(finalIconView, button, v, event));
                break;
            case SCALE:
                ViewClickUtils.bindScaleClick(frameLayout, 100L, 1000L, () -> handleLongPress(button));
                break;
            default:
                ViewClickUtils.bindClick(frameLayout, 100L, 1000L, () -> handleClick(button));
                break;
        }
    }

    /**
     * Gaining focus swaps in the focused image and scales the view up; losing focus restores the
     * normal image and scales down. The image swap needs both a focus image and an image view, but
     * the scaling always runs.
     */
    private static void onModuleFocusChange(HomeModuleBean button,
                                            SkinCompatImageView imageView,
                                            View v, boolean hasFocus) {
        if (hasFocus) {
            if (button.hasFocusImage() && imageView != null) {
                imageView.setImageResource(button.getFocusedImageRes());
            }
            ViewClickUtils.scaleUp(v);
        } else {
            if (button.hasFocusImage() && imageView != null) {
                imageView.setImageResource(button.getImageRes());
            }
            ViewClickUtils.scaleDown(v);
        }
    }

    /**
     * Returns true for every event. A touch listener must consume ACTION_DOWN to receive the later
     * events of the gesture, so this is what lets ACTION_UP arrive.
     */
    private boolean onModuleTouch(SkinCompatImageView view, HomeModuleBean button, View v, MotionEvent event) {
        Logger2.d("moduleFrameLayout touchevent: %s", event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (view != null) {
                    view.setImageResource(button.getPressedImageRes());
                }
                break;
            // Restores the normal image and posts the click on every ACTION_UP, wherever the
            // finger is lifted.
            case MotionEvent.ACTION_UP:
                if (view != null) {
                    view.setImageResource(button.getImageRes());
                }
                postModuleClick(button.getAction());
                break;
            // A cancelled gesture restores the image without posting a click.
            case MotionEvent.ACTION_CANCEL:
                if (view != null) {
                    view.setImageResource(button.getImageRes());
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void handleLongPress(HomeModuleBean button) {
        postModuleClick(button.getAction());
    }

    private void handleClick(HomeModuleBean button) {
        postModuleClick(button.getAction());
    }

    /**
     * Creates a full-bleed background image view for the module.
     *
     * @param button the module bean
     * @return the image view
     */
    private ImageView createImageView(HomeModuleBean button) {
        // The layout params are attached to the view, so container.addView(view) without params
        // keeps this size and position.
        SkinCompatImageView imageView = new SkinCompatImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(button.getImageRes());

        int w = DensityUtils.dp2px(context, button.getWidth() * 0.5f);
        int h = DensityUtils.dp2px(context, button.getHeight() * 0.5f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);

        lp.leftMargin = DensityUtils.dp2px(context, button.getX() * 0.5f);
        lp.topMargin = DensityUtils.dp2px(context, button.getY() * 0.5f);

        imageView.setLayoutParams(lp);
        return imageView;
    }

    /**
     * Only sized and placed here; addGalleryLayout sets the adapter, layout manager and snap
     * helper.
     */
    private RecyclerView createGalleryView(HomeModuleBean button) {
        RecyclerView gallery = new RecyclerView(context);

        int w = DensityUtils.dp2px(context, button.getWidth() * 0.5f);
        int h = DensityUtils.dp2px(context, button.getHeight() * 0.5f);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.leftMargin = DensityUtils.dp2px(context, button.getX() * 0.5f);
        lp.topMargin = DensityUtils.dp2px(context, button.getY() * 0.5f);
        gallery.setLayoutParams(lp);

        return gallery;
    }

    private CircleLayout createCircleView(HomeModuleBean button) {
        CircleLayout circleLayout = new CircleLayout(context);

        int w = DensityUtils.dp2px(context, button.getWidth() * 0.5f);
        int h = DensityUtils.dp2px(context, button.getHeight() * 0.5f);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.leftMargin = DensityUtils.dp2px(context, button.getX() * 0.5f);
        lp.topMargin = DensityUtils.dp2px(context, button.getY() * 0.5f);
        circleLayout.setLayoutParams(lp);

        // The centre offset is w / 2.8, truncated, and h / 2. For w = 560 and h = 400 this gives
        // (200, 200), and the distance below is (int)(400 * 0.9) = 360.
        circleLayout.setOffset((int) (w / 2.8), h / 2);
        float screenWidth = ScreenUtils.getScreenWidth(context);
        float screenHeight = ScreenUtils.getScreenHeight(context);
        // The tilt follows the screen's height-to-width ratio. A 1920 x 1080 screen gives 0.5625,
        // which is not above 4/3, so 125 degrees is used; 120 is used only when the ratio exceeds
        // 4/3.
        circleLayout.setAngdegX((screenHeight / screenWidth) > 4f / 3 ? 120.0 : 125.0);
        circleLayout.setAngdegZ(0.0);
        circleLayout.setDist((int) (h * 0.9));
        return circleLayout;
    }

    /**
     * Assigned in the constructor and passed on only to HomeBannerModule.
     */
    private HomeViewModel moduleRouter;

    /**
     * A null action posts nothing. Every click path in this class ends here with the same false
     * flag.
     */
    private void postModuleClick(ModuleAction action) {
        if (action != null) {
            EventBus.getDefault().post(new EventModuleClick(action, false));
        }
    }
}
