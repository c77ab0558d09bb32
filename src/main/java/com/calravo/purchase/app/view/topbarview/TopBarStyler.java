/*
 * Configures a top bar, made of a bar view and left, middle and right child views, into one of
 * several preset looks, such as a back button with a centered title, a search box with message and
 * cart counters, or a skin-driven home search bar. Each public setup method writes backgrounds,
 * visibility, icons, counter badges and padding straight onto the four views given to the
 * constructor, and shares private helpers for the search box, the counters, centering and padding.
 * The setup methods only set what they touch, so state left by an earlier call on the same views
 * stays in place unless a later method overwrites it. Skin drawables are read from the bar's
 * SparseArray into static fields shared by every instance, and they stay cached until
 * clearCachedDrawables runs. Padding that depends on the side views' widths is posted to the
 * middle view, so it is worked out after layout.
 */
package com.calravo.purchase.app.view.topbarview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.utils.color.ColorParser;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.border.RoundedBorderDrawable;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.main.MainTopbarViewManager;
import com.calravo.purchase.main.SkinManager;
import com.calravo.purchase.skin.SkinConfig;
import com.calravo.purchase.social.image.ImageUtils;

/**
 * Topbar样式处理类，topbar左、中、右的样式在这里设置。
 */
public class TopBarStyler {

    /**
     * Shared by all instances; loadDrawables fills them lazily from keys 7, 16, 17 and 18 of the
     * bar's SparseArray, and only clearCachedDrawables resets them.
     */
    private static Drawable leftIcon, leftBackground, messageIcon, searchIcon; // 皮肤图片缓存
    /**
     * Created by loadDrawables only when the bar supplies a SparseArray, and set back to null by
     * clearCachedDrawables.
     */
    private static SkinManager skinHelper; // 皮肤管理

    private TopBarView topBarView;
    private TopBarLeftView leftView;
    private TopBarMiddleView middleView;
    private TopBarRightView rightView;

    /**
     * Keeps references to the bar and its three sections; nothing is styled until one of the setup
     * methods is called.
     */
    public TopBarStyler(TopBarView topBarView, TopBarLeftView leftView, TopBarMiddleView middleView, TopBarRightView rightView) {
        this.topBarView = topBarView;
        this.leftView = leftView;
        this.middleView = middleView;
        this.rightView = rightView;
    }

    /**
     * 标题样式
     */
    public void setupTitleStyle(){
        // Back button on the left and a white title centered in the bar; the middle view's padding
        // is cleared so that padding left by a search style does not push the title off center.
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        leftView.setLeftTextViewVisible(true);
        leftView.setLeftTextViewBackgroundResource(R.drawable.detail_topbar_back_cion);
        middleView.setTopBarTitleVisible(true);
        centerView(middleView);
        middleView.setTopBarTextColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_white));
        middleView.setPadding(0, 0, 0, 0);
    }

    /**
     * 标题加右侧文字样式
     */
    public void setupRightTextStyle(){
        // The title style plus a visible right text view with a transparent background; the title
        // color is not set here, so it keeps whatever color the view already has.
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        leftView.setLeftTextViewVisible(true);
        leftView.setLeftTextViewBackgroundResource(R.drawable.detail_topbar_back_cion);
        middleView.setTopBarTitleVisible(true);
        centerView(middleView);
        rightView.setRightTextViewVisible(true);
        rightView.setRightTextViewBackgroundResource(R.drawable.detail_main_transparent);
        middleView.setPadding(0, 0, 0, 0);
    }

    /**
     * Search样式
     */
    public void setupSearchStyle(){
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        leftView.setLeftTextViewVisible(true);
        leftView.setLeftTextViewBackgroundResource(R.drawable.detail_topbar_back_cion);
        middleView.setTopBarTitleVisible(true);
        // Hint and typed text both use color_333333; unlike the setupSearchBox helper, this style
        // does not change the search view's background or icon.
        middleView.getSearchView().setHintTextColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_333333));
        middleView.getSearchView().setTextColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_333333));
        centerView(middleView);
        middleView.setPadding(0, 0, 0, 0);// 清除边距。
        
        rightView.setRightTextViewVisible(true);
        // Only the right padding changes, to 8dp; the other three sides keep their current values.
        rightView.setPadding(rightView.getPaddingLeft(), rightView.getPaddingTop(), DensityUtils.dip2px(8.0F), rightView.getPaddingBottom());
    }

    // 从topbar的皮肤图片中取出需要的图片，缓存到静态字段里
    private void loadDrawables() {
        // If the bar has no SparseArray, nothing is cached and skinHelper stays as it was, so
        // applyLoggedInStyle takes its default branch while the needed icons are still null.
        SparseArray<Drawable> sparseArray = topBarView.getSparseArray();
        if (sparseArray != null) {
            // Each slot is filled only while it is null, so once a drawable is cached a newer skin
            // is not picked up until clearCachedDrawables resets the fields.
            if (leftIcon == null)
                leftIcon = sparseArray.get(7);
            if (leftBackground == null)
                leftBackground = sparseArray.get(16);
            if (messageIcon == null)
                messageIcon = sparseArray.get(17);
            if (searchIcon == null)
                searchIcon = sparseArray.get(18);
            if (skinHelper == null) {
                skinHelper = new SkinManager();
            }
        }
    }

    /**
     * 清除缓存的皮肤图片
     */
    public static void clearCachedDrawables() {
        // Call this when the skin changes, so that the next loadDrawables reads fresh drawables
        // from the bar.
        skinHelper = null;
        leftIcon = null;
        leftBackground = null;
        messageIcon = null;
        searchIcon = null;
    }

    /**
     * 主搜索样式，皮肤可用时使用皮肤图片
     */
    public void applyLoggedInStyle() {
        // The left view's click listener is removed first, in both the skin branch and the default
        // branch.
        leftView.setOnLeftTextViewClickListener(null); 

        loadDrawables();
        boolean isShowSkin = AppPreferences.getInstance().isShowSkin(CalravoApplication.getAppContext());
        // The skin branch needs leftIcon, messageIcon and searchIcon, while leftBackground may be
        // missing. For example, with the skin enabled but searchIcon null, the code takes the
        // default branch and returns.
        if (leftIcon == null || messageIcon == null || searchIcon == null || !isShowSkin) { // 如果任意一个为null或不显示皮肤就不能改皮肤
            // MainTopbarViewManager is reset and a plain background is set, so a skin background
            // from an earlier call does not stay on the bar.
            MainTopbarViewManager.getInstance().reset();
            topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg); // 显示一个默认背景，要不会显示以前的背景
            middleView.getSearchView().setHint(AppPreferences.getInstance().getHomeMiddleTest(CalravoApplication.getAppContext()));
            // A read-only search box with the black icon; only the message counter is set up,
            // because the cart icon id passed is 0.
            setupSearchBox(R.drawable.search_edittext_bg, R.drawable.search_edittext_search_black, R.color.color_999999, false);
            updateCounters(0, R.drawable.message_icon_white_small, rightView.getContext().getResources().getColor(R.color.color_ff5d74), createBadgeDrawable(rightView.getContext()));
            // Overrides the number color passed to updateCounters one line earlier, so the digits
            // end up white on the badge.
            rightView.getMessageView().setNumberTextColor(Color.WHITE);
            // Applied after layout: left padding is leftView's width plus 10dp, right padding is
            // rightView's width plus 3dp.
            adjustPadding(leftView, 0, rightView, 10, 3);
            return;
        }
        leftView.setLeftTextViewVisible(true);
        // The drawable cached as leftIcon is turned into a bitmap, cropped by CommonUtils to the
        // bar, wrapped back into a drawable and set as the bar background.
        Bitmap bitmap = CommonUtils.drawableToBitmap(leftIcon);
        bitmap = CommonUtils.cropBitmapToTopBar(bitmap);
        Drawable drawable = CommonUtils.bitmapToDrawable(bitmap);
        MainTopbarViewManager.getInstance().setTopBarBackground(topBarView, drawable);

        if (leftBackground != null) {
            leftView.setLeftTextViewBackgroundDrawbale(leftBackground);
        }

        // The skin search box is display-only: it has no key listener, takes no focus and shows no
        // cursor.
        middleView.setSearchVisible(true);
        middleView.getSearchView().setKeyListener(null);
        middleView.getSearchView().setFocusable(false);
        middleView.getSearchView().setCursorVisible(false);
        // These defaults are used when no SkinConfig is loaded; a loaded config replaces both
        // colors, and each default is also handed to ColorParser as its second argument.
        String defBgColor = "#F7F7F7";
        String defWordColor = "#999999";
        SkinConfig skinConfig = SkinManager.loadSkinConfig();
        if (skinConfig != null) {
            defBgColor = skinConfig.getBgColor();
            defWordColor = skinConfig.getWordColor();
        }
        middleView.getSearchView().setBackgroundDrawable(ImageUtils.createRoundedColorDrawable(ColorParser
                .parseColor(defBgColor, "#F7F7F7"))); // 背景色
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set first,
        // to 16.5 by 17.5 dp; because searchIcon is static, this changes the drawable for every
        // bar that uses it.
        searchIcon.setBounds(0, 0, DensityUtils.dip2px(16.5f), DensityUtils.dip2px(17.5f)); // 设置搜索图标
        middleView.getSearchView().setCompoundDrawables(searchIcon, null, null, null);
        middleView.getSearchView().setHint(AppPreferences.getInstance().getHomeMiddleTest(CalravoApplication.getAppContext()));
        middleView.getSearchView().setHintTextColor(ColorParser.parseColor(defWordColor, "#999999")); // 文字提示色
        // Typed text is gray whatever the skin says; the skin's word color only affects the hint.
        middleView.getSearchView().setTextColor(CalravoApplication.getAppContext().getResources().getColor(R.color.gray));

        // The message counter starts from the IM service's unread count and then follows the
        // watched preference key.
        rightView.setMessageViewVisible(true);
        rightView.getTextView().setTextColor(Color.WHITE);   //设置上面文字颜色
        rightView.getMessageView().setNumberTextColor(Color.WHITE); // 设置数字颜色
        rightView.getMessageView().setNumberBg(createBadgeDrawable(rightView.getContext()));
        rightView.getMessageView().setNumber(ImServiceHelper.getInstance().getUnreadCount());

        // The message counter is fixed at 40dp square and its icon at 22dp; setupSearchWithMessage
        // sets the icon back to WRAP_CONTENT when the same views are restyled.
        RichImageNumberView messageView = rightView.getMessageView();
        ViewGroup.LayoutParams parent = messageView.getLayoutParams();
        parent.width = DensityUtils.dip2px(40.0F);
        parent.height = DensityUtils.dip2px(40.0F);
        messageView.setLayoutParams(parent);

        ImageView messageIconView = rightView.getMessageView().getViewIcon(); // 更新带数字＋图标的view
        // This cast needs the icon's parent to be a FrameLayout; any other parent throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageIconView.getLayoutParams();
        params.width = DensityUtils.dip2px(22.0F);
        params.height = DensityUtils.dip2px(22.0F);
        messageIconView.setLayoutParams(params);
        // Clearing the image source leaves only the background, which carries the skin's
        // messageIcon.
        messageIconView.setImageResource(0);
        WidgetUtils.setBackground(messageIconView, messageIcon);
        rightView.getMessageView().setWatchSPKey("im_spkeys_unread_message_count"); // 设置数字变化的监听

        // With a left background, the left view stays visible and the padding accounts for both
        // sides; without one, the left view is hidden and the search box starts 10dp from the
        // left.
        if (leftBackground != null) {
            adjustPadding(leftView, 0, rightView, 10, 3);
        } else {
            WidgetUtils.setGone(leftView, true);
            middleView.post(new Runnable() {

                /** 将搜索框设置内容居中+右边内容的显示距离 */
                @Override
                public void run() {
                    // Posting defers the width read until the queue runs, when layout has normally
                    // set real sizes. For example, a 90px right view gives a right padding of 90px
                    // plus 3dp.
                    middleView.setPadding(DensityUtils.dip2px(10.0F), 0, rightView.getWidth() + DensityUtils.dip2px(3.0F), 0);
                }
            });
        }
    }

    /**
     * Search-style icon on the left, a white centered title, and a cart counter that starts from
     * the goodscartNum preference and then watches that same key.
     */
    public void setupShopCartStyle() {
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        leftView.setLeftTextViewVisible(true);
        leftView.setLeftTextViewBackgroundResource(R.drawable.topbar_search_2);
        rightView.setShopCartViewVisible(true);
        rightView.getShopCartView().setNumberTextColor(Color.WHITE); // 设置数字颜色
        rightView.getShopCartView().setNumberBg(createBadgeDrawable(rightView.getContext()));
        rightView.getShopCartView().setNumber(PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L));
        rightView.getShopCartView().setIcon(R.drawable.detail_topbar_car_icon);
        rightView.getShopCartView().setWatchSPKey("goodscartNum"); // 设置数字变化的监听
        middleView.setTopBarTitleVisible(true);
        middleView.setTopBarTextColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_white));
        middleView.setPadding(0, 0, 0, 0);
        centerView(middleView);

    }

    //购物车和消息条
    public void setupShopCartAndMessageStyle(){
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        // The left side is set through leftView.setImageViewBgSrc instead of the left text view.
        leftView.setImageViewBgSrc();

        middleView.setTopBarTitleVisible(true);
        // -1 is the ARGB int 0xFFFFFFFF, the same value as Color.WHITE.
        middleView.setTopBarTextColor(-1);
        middleView.setPadding(0, 0, 0, 0);

        rightView.setShopCartViewVisible(true);
        rightView.getShopCartView().setNumberTextColor(-1); // 设置数字颜色
        rightView.getShopCartView().setNumberBg(createBadgeDrawable(rightView.getContext()));
        rightView.getShopCartView().setNumber(PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L));
        // The cart view gets two drawable ids here instead of one icon through setIcon.
        rightView.getShopCartView().setImageViewBgSrc(R.drawable.product_detail_topbar_shopping_cart_btn,R.drawable.topbar_home_shoppingcart_red);
        rightView.getShopCartView().setWatchSPKey("goodscartNum"); // 设置数字变化的监听

        rightView.setMessageViewVisible(true);
        rightView.getMessageView().setNumberTextColor(-1); // 设置数字颜色
        rightView.getMessageView().setNumberBg(createBadgeDrawable(rightView.getContext()));
        rightView.getMessageView().setNumber(ImServiceHelper.getInstance().getUnreadCount());
        rightView.getMessageView().setIcon(R.drawable.message_icon_white_small);
        rightView.getMessageView().setWatchSPKey("im_spkeys_unread_message_count"); // 设置数字变化的监听
    }

    // gif样式
    public void setupGifStyle() {
        // The middle view shows its gif instead of a title or search box; the cart badge uses the
        // topbar_home_white_circle resource rather than createBadgeDrawable.
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        leftView.setImageViewBgSrc();
        middleView.setGifVisible(true);
        rightView.setShopCartViewVisible(true);
        rightView.getShopCartView().setImageViewBgSrc(R.drawable.product_detail_topbar_shopping_cart_btn,R.drawable.topbar_home_shoppingcart_red);
        rightView.getShopCartView().setNumberTextColor(-1);
        rightView.getShopCartView().setNumberBg(R.drawable.topbar_home_white_circle);
        rightView.getShopCartView().setNumber(PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L));
        rightView.getShopCartView().setWatchSPKey("goodscartNum"); // 设置数字变化的监听
        middleView.setPadding(0, 0, 0, 0);
    }

    /**
     * Uses the category hint text rather than the home hint that applyLoggedInStyle uses.
     */
    public void setupSearchWithMessage() {
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        middleView.getSearchView().setHint(AppPreferences.getInstance().getCategoryMiddleText(CalravoApplication.getAppContext()));
        setupSearchBox(R.drawable.search_edittext_bg, R.drawable.search_edittext_search_black, R.color.color_999999, false);

        ImageView messageIconView = rightView.getMessageView().getViewIcon();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageIconView.getLayoutParams();
        // Undoes the fixed 22dp icon size that the skin branch of applyLoggedInStyle sets.
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        messageIconView.setLayoutParams(params);
        updateCounters(0, R.drawable.message_icon_white_small, Color.WHITE, createBadgeDrawable(rightView.getContext()));
        // The middle view is centered again; no left view is passed to adjustPadding, so its left
        // padding is just 10dp.
        centerViewAlignLeft(middleView);
        adjustPadding(null, 0, rightView, 10, 3);
    }

    public void setupHiddenLeftStyle() {
        // The left view is hidden and the search box is editable with the red icon. Both counters
        // are shown, and they receive the same badge drawable instance, because updateCounters
        // passes one numberBg to both.
        leftView.setVisibility(View.GONE);
        setupSearchBox(R.drawable.search_edittext_bg, R.drawable.search_edittext_search_red, R.color.color_aaaaaa, true);
        updateCounters(R.drawable.detail_topbar_car_icon, R.drawable.message_icon_white_small, Color.WHITE,
                createBadgeDrawable(rightView.getContext()));
        centerViewAlignLeft(middleView);
        // Right padding is the right view's width plus 5dp; left padding is 10dp.
        adjustPadding(null, 0, rightView, 10, 5);
    }

    /**
     * 恢复默认背景
     */
    public void resetBackground() {
        // Only the background is restored; the views keep whatever state earlier setup calls gave
        // them.
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
    }

    public void setupSimpleSearchStyle() {
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        leftView.setLeftTextViewVisible(true);
        leftView.setLeftTextViewBackgroundResource(R.drawable.detail_topbar_back_cion);
        // The search box is read-only; left padding is the back button's width plus 2dp.
        setupSearchBox(R.drawable.search_edittext_bg, R.drawable.search_edittext_search_black, R.color.color_999999, false);
        updateCounters(0, R.drawable.message_icon_white_small, Color.WHITE, createBadgeDrawable(rightView.getContext()));
        adjustPadding(leftView, 0, rightView, 2, 3);
    }

    // 可输入的搜索框加右侧"搜索"文字
    public void setupSearchTextStyle() {
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        leftView.setLeftTextViewVisible(true);
        leftView.setLeftTextViewBackgroundResource(R.drawable.detail_topbar_back_cion);
        setupSearchBox(R.drawable.search_edittext_bg, R.drawable.search_edittext_search_black, R.color.color_999999, true);
        rightView.setRightTextViewVisible(true);
        // TextView.setTextSize(float) takes scaled pixels, so the text is 15sp.
        rightView.getTextView().setTextSize(15f);
        rightView.setRightTextViewText("搜索");
        adjustPadding(leftView, 0, rightView, 2, 5);
        // This runs before the posted adjustPadding runnable; these values are in pixels, not
        // converted through dip2px.
        rightView.setPadding(0, 0, 8, 3);
    }

    // 购物车
    public void setupCartStyle() {
        // This style sets no bar background, so the current one is kept.
        leftView.setLeftTextViewVisible(true);
        leftView.setLeftTextViewBackgroundResource(R.drawable.detail_topbar_back_cion);
        rightView.setShopCartViewVisible(true);
        rightView.getShopCartView().setNumberTextColor(Color.WHITE); // 设置数字颜色
        rightView.getShopCartView().setNumber(PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L));
        rightView.getShopCartView().setIcon(R.drawable.detail_topbar_car_icon);
        rightView.getShopCartView().setNumberBg(R.drawable.topbar_home_red_circle);
        rightView.getShopCartView().setWatchSPKey("goodscartNum"); // 设置数字变化的监听
        rightView.setRightTextViewVisible(true);
        rightView.setRightTextViewBackgroundResource(R.drawable.detail_main_transparent);
        middleView.setTopBarTitleVisible(true);
        middleView.setPadding(0, 0, 0, 0);
        centerView(middleView);
    }

    public void setupMoreStyle() {
        leftView.setLeftTextViewVisible(true);
        // 以下设置左返回图标
        leftView.setLeftTextViewBackgroundResource(R.drawable.product_detail_topbar_back_white_btn);
        // Gives the back button an 8dp left margin; the cast needs the text view to sit in a
        // LinearLayout.
        TextView leftTextView = leftView.getmTextView();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftTextView.getLayoutParams();
        params.setMargins(DensityUtils.dip2px(8.0F), 0, 0, 0);
        leftTextView.setLayoutParams(params);
        // 下面设置右边购物车图标,更多图标
        rightView.setShopCartViewVisible(true);
        rightView.getShopCartView().setNumberTextColor(Color.WHITE); // 设置数字颜色
        rightView.getShopCartView().setNumber(PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L));
        rightView.getShopCartView().setIcon(R.drawable.product_detail_topbar_shopping_cart_white_btn);
        rightView.getShopCartView().setNumberBg(createBadgeDrawable(rightView.getContext()));
        rightView.getShopCartView().setWatchSPKey("goodscartNum"); // 设置数字变化的监听
        rightView.setMessageViewVisible(true);
        rightView.getMessageView().setNumberTextColor(Color.WHITE); // 设置数字颜色
        rightView.getMessageView().setNumberBg(createBadgeDrawable(rightView.getContext()));
        rightView.getMessageView().setNumber(ImServiceHelper.getInstance().getUnreadCount());
        rightView.getMessageView().setIcon(R.drawable.product_detail_topbar_more_white_btn);
        rightView.getMessageView().setWatchSPKey("im_spkeys_unread_message_count"); // 设置数字变化的监听，在更多下面显示未读数目
        // Rebuilds the right view so the cart comes before the message view, which shows the more
        // icon here.
        rebuildRightViews();
    }

    // 刷新样式
    public void setupRefreshStyle() {
        // Back button, title and a refresh control in the middle, with the middle padding cleared.
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        leftView.setLeftTextViewVisible(true);
        leftView.setLeftTextViewBackgroundResource(R.drawable.detail_topbar_back_cion);
        middleView.setTopBarTitleVisible(true);
        middleView.setRefreshVisible(true);
        middleView.setPadding(0, 0, 0, 0);
    }

    /**
     * Sets the middle view's horizontal padding from the widths of the side views. The work is
     * posted because getWidth returns 0 before the first layout. For example, with leftView 120px
     * wide, left = 10, right = 3, dip2px(10) = 30, dip2px(3) = 9 and rightView 90px wide, the
     * padding is 150px on the left and 99px on the right. left and right are in dp; leftInt is a
     * raw pixel value.
     */
    private void adjustPadding(final View leftView, final int leftInt, final View rightView, final int left, final int right) {
        middleView.post(new Runnable() {
            @Override
            public void run() {
                int paddingLeft, paddingRight;
                if (leftView != null) { // 将搜索框居中
                    paddingLeft = left;
                    // leftView's own left padding is set before its width is read, and that width
                    // comes from the last completed layout.
                    leftView.setPadding(leftInt, 0, 0, 0);
                    paddingLeft = leftView.getWidth() + DensityUtils.dip2px(paddingLeft);
                } else {
                    // Without a left view, left alone, converted from dp, is the whole left
                    // padding.
                    paddingLeft = DensityUtils.dip2px(left);
                }
                if (rightView != null) { // 将搜索框居中
                    paddingRight = DensityUtils.dip2px(right) + rightView.getWidth();
                } else {
                    // Without a right view, the middle view gets no right padding.
                    paddingRight = 0;
                }
                middleView.setPadding(paddingLeft, 0, paddingRight, 0);
            }
        });
    }

    /** 设置搜索框的风格 */
    private void setupSearchBox(int searchBg, int searchIcon, int hintTextColor, boolean edit) {
        // searchBg and searchIcon are drawable ids and hintTextColor is a color id. With edit
        // false, the box takes no key input, no focus and shows no cursor; with edit true those
        // calls are skipped, so the view keeps whatever state it already has rather than having it
        // restored.
        middleView.setSearchVisible(true);
        if (!edit) {
            middleView.getSearchView().setKeyListener(null);
            middleView.getSearchView().setFocusable(false);
            middleView.getSearchView().setCursorVisible(false);
        }
        middleView.getSearchView().setBackgroundResource(searchBg);// 背景色
        Drawable searchDrawable = CalravoApplication.getAppContext().getResources().getDrawable(searchIcon); // 搜索框的样式
        // WithIntrinsicBounds sizes the icon from the drawable itself, unlike the explicit bounds
        // used in applyLoggedInStyle.
        middleView.getSearchView().setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
        middleView.getSearchView().setHintTextColor(CalravoApplication.getAppContext().getResources().getColor(hintTextColor)); // 文字提示色
        middleView.getSearchView().setTextColor(CalravoApplication.getAppContext().getResources().getColor(R.color.gray));
    }

    /**
     * A zero id for either icon skips that counter entirely. Each counter that is shown starts
     * from its current value and then watches its preference key, and the same numberBg instance
     * goes to both when both are shown.
     */
    private void updateCounters(int shoppingCartIcon, int messageIcon, int numberColor, Drawable numberBg) {
        if (shoppingCartIcon != 0) {
            rightView.setShopCartViewVisible(true);
            rightView.getShopCartView().setNumber(PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L));
            rightView.getShopCartView().setIcon(shoppingCartIcon);
            rightView.getShopCartView().setNumberTextColor(numberColor); // 设置数字颜色
            rightView.getShopCartView().setNumberBg(numberBg);
            rightView.getShopCartView().setWatchSPKey("goodscartNum"); // 设置数字变化的监听
        }
        if (messageIcon != 0) {
            rightView.setMessageViewVisible(true);
            rightView.getMessageView().setNumberTextColor(numberColor); // 设置数字颜色
            rightView.getMessageView().setNumberBg(numberBg);
            rightView.getMessageView().setNumber(ImServiceHelper.getInstance().getUnreadCount());
            rightView.getMessageView().setIcon(messageIcon);
            rightView.getMessageView().setWatchSPKey("im_spkeys_unread_message_count"); // 设置数字变化的监听
        }
    }

    private void centerView(View view) {
        // Replaces the view's layout params with new wrap-content ones centered in the parent, so
        // earlier rules and margins are dropped; the parent must be a RelativeLayout for these
        // params to apply.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
    }

    private void centerViewAlignLeft(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Passing 0 as the anchor removes the RIGHT_OF rule.
        params.addRule(RelativeLayout.RIGHT_OF, 0); // 清除RIGHT_OF规则
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
    }

    private void rebuildRightViews() {
        // All children are removed and only the cart and message views are added back, in that
        // order, so any other child of the right view is no longer shown.
        rightView.removeAllViews();
        rightView.addView(rightView.getShopCartView());
        rightView.addView(rightView.getMessageView());
    }

    private Drawable createBadgeDrawable(Context context) {
        // Fill and the 1dp stroke share color_ff516a; each call builds a new drawable.
        int solidColor = context.getResources().getColor(R.color.color_ff516a);
        int strokeColor = context.getResources().getColor(R.color.color_ff516a);
        int strokeWidth = DensityUtils.dip2px(1.0F);
        return new RoundedBorderDrawable(solidColor, strokeColor, strokeWidth);
    }

    /**
     * 消息样式
     */
    public void setupMessageStyle(){
        // The left side shows the personal settings image instead of a back icon, and only the
        // message counter is set on the right.
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        leftView.setLeftTextViewVisible(true);
        leftView.setLeftTextViewBackgroundResource(R.drawable.personal_setting_image_small);
        rightView.setMessageViewVisible(true);
        rightView.getMessageView().setNumberTextColor(Color.WHITE); // 设置数字颜色
        rightView.getMessageView().setNumberBg(createBadgeDrawable(rightView.getContext()));
        rightView.getMessageView().setNumber(ImServiceHelper.getInstance().getUnreadCount());
        rightView.getMessageView().setIcon(R.drawable.message_icon_white_small);
        rightView.getMessageView().setWatchSPKey("im_spkeys_unread_message_count"); // 设置数字变化的监听
    }

    /**
     * 标题加消息样式
     */
    public void setupMessageTitleStyle(){
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        leftView.setLeftTextViewVisible(true);
        leftView.setLeftTextViewBackgroundResource(R.drawable.detail_topbar_back_cion);
        middleView.setTopBarTitleVisible(true);
        centerView(middleView);
        middleView.setTopBarTextColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_white));
        middleView.setPadding(0, 0, 0, 0);
        // The right text view is turned on through topBarView.getRightView() rather than through
        // the rightView field.
        topBarView.getRightView().setRightTextViewVisible(true);
        //消息
        rightView.setMessageViewVisible(true);
        rightView.getMessageView().setNumberTextColor(Color.WHITE); // 设置数字颜色
        rightView.getMessageView().setNumberBg(createBadgeDrawable(rightView.getContext()));
        rightView.getMessageView().setNumber(ImServiceHelper.getInstance().getUnreadCount());
        rightView.getMessageView().setIcon(R.drawable.message_icon_white_small);
        rightView.getMessageView().setWatchSPKey("im_spkeys_unread_message_count"); // 设置数字变化的监听

    }

    /**
     * 搜索框，左上返回按钮，右上购物车和更多按钮
     */
    public void setupMoreWithSearch(){
        // Same left and right setup as setupMoreStyle, with a search box added between them.
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        leftView.setLeftTextViewVisible(true);
        // 以下设置左返回图标
        leftView.setLeftTextViewBackgroundResource(R.drawable.product_detail_topbar_back_white_btn);
        TextView leftTextView = leftView.getmTextView();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftTextView.getLayoutParams();
        params.setMargins(DensityUtils.dip2px(8.0F), 0, 0, 0);
        leftTextView.setLayoutParams(params);
        // 下面设置右边购物车图标,更多图标
        rightView.setShopCartViewVisible(true);
        rightView.getShopCartView().setNumberTextColor(Color.WHITE); // 设置数字颜色
        rightView.getShopCartView().setNumber(PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L));
        rightView.getShopCartView().setIcon(R.drawable.product_detail_topbar_shopping_cart_white_btn);
        rightView.getShopCartView().setNumberBg(createBadgeDrawable(rightView.getContext()));
        rightView.getShopCartView().setWatchSPKey("goodscartNum"); // 设置数字变化的监听
        rightView.setMessageViewVisible(true);
        rightView.getMessageView().setNumberTextColor(Color.WHITE); // 设置数字颜色
        rightView.getMessageView().setNumberBg(createBadgeDrawable(rightView.getContext()));
        rightView.getMessageView().setNumber(ImServiceHelper.getInstance().getUnreadCount());
        rightView.getMessageView().setIcon(R.drawable.product_detail_topbar_more_white_btn);
        rightView.getMessageView().setWatchSPKey("im_spkeys_unread_message_count"); // 设置数字变化的监听，在更多下面显示未读数目
        rebuildRightViews();
        //设置搜索框
        setupSearchBox(R.drawable.search_edittext_bg, R.drawable.search_edittext_search_black, R.color.color_666666, true);
        // setupSearchBox ran with edit true, so the key listener and cursor keep their earlier
        // state; only focus is turned off here.
        middleView.getSearchView().setFocusable(false);
        // leftInt 10 is raw pixels for the back button's left padding; each side of the search box
        // gets 10dp beyond the width of the side view.
        adjustPadding(leftView, 10, rightView, 10, 10); //设置搜索框的位置
    }

    /**
     * 可获得焦点的搜索框，左上返回按钮，右上购物车和右侧文字
     */
    public void setupSearchFocusStyle(){
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        leftView.setLeftTextViewVisible(true);
        leftView.setLeftTextViewBackgroundResource(R.drawable.detail_topbar_back_cion);
        rightView.setShopCartViewVisible(true);
        rightView.getShopCartView().setNumberTextColor(Color.WHITE); // 设置数字颜色
        rightView.getShopCartView().setNumber(PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L));
        rightView.getShopCartView().setIcon(R.drawable.detail_topbar_car_icon);
        rightView.getShopCartView().setNumberBg(R.drawable.topbar_home_red_circle);
        rightView.getShopCartView().setWatchSPKey("goodscartNum"); // 设置数字变化的监听
        rightView.setRightTextViewVisible(true);
        rightView.setRightTextViewBackgroundResource(R.drawable.detail_main_transparent);
        //设置搜索框
        setupSearchBox(R.drawable.search_edittext_bg, R.drawable.search_edittext_search_black, R.color.color_666666, true);
        // Focus, touch focus and the cursor are switched on after the helper runs, and the typed
        // text color changes from gray to color_333333.
        middleView.getSearchView().setFocusable(true);
        middleView.getSearchView().setFocusableInTouchMode(true);
        middleView.getSearchView().setCursorVisible(true);
        middleView.getSearchView().setTextColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_333333));
        adjustPadding(leftView, 10, rightView, 10, 10);
    }
}
