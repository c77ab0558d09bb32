/*
 * Builds the top block of a product detail screen: a square media pager with a page counter, the
 * title with an optional downloaded activity icon, the price lines, and a sale bar with a
 * countdown for time-limited, special or promotion buys. bindProduct is the entry point: it stores
 * the presenter, resets the refresh counter, then binds images, prices and sale state in that
 * order. The sale path calls createSaleBar first, because it sets the shared styleType and saleBar
 * that applySaleBarStyle, bindSaleDescription, buildCountDownStyle and startCountDown all read.
 * Countdown events come back through onTick, which marks the product as a favourite at most once
 * per view, and onFinish, which asks the presenter to reload. The player view is created lazily,
 * reused across binds, paused when the pager leaves page 0 and dropped by releasePlayer.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priletor.core.player.view.PlayerView;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.networks.okhttp.callback.BitmapCallback;
import com.calravo.core.utils.color.ColorParser;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.PatternCountDownFormatter;
import com.calravo.purchase.app.view.CountDownTextView;
import com.calravo.purchase.app.view.specialsalebannerview.SaleBarBasicView;
import com.calravo.purchase.app.view.specialsalebannerview.SaleBarOneGradientStyle;
import com.calravo.purchase.app.view.specialsalebannerview.SaleBarOriginalStyle;
import com.calravo.purchase.app.view.specialsalebannerview.SaleBarPictureStyle;
import com.calravo.purchase.app.view.specialsalebannerview.SaleBarTwoGradientStyle;
import com.calravo.purchase.microshop.bean.ProductTimeLimitedBuyData;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.productdetailnew.CenteredImageSpan;
import com.calravo.purchase.microshop.productdetailnew.PriceFormatter;
import com.calravo.purchase.microshop.productdetailnew.adapter.MediaPagerAdapter;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

/**
 * Implements the tick listener so it can register itself on whichever sale bar's countdown view is
 * current.
 */
public class ProductBasicView extends LinearLayout implements CountDownTextView.CountDownTickListener {

    private TextView titleText;
    private TextView priceText;
    private TextView originalPriceText;

    private TextView shippingPriceText;
    private TextView purchaseCountText;

    private TextView deliveryText;

    private CustomTextView indicatorText;
    private CustomTextView activityDescText;

    private CustomTextView contentDetailsText;
    private LinearLayout saleBarContainer;
    private RelativeLayout priceContainer;
    private ViewPager imageViewPager;

    private CirclePageIndicator pageIndicator;
    private PriceFormatter priceFormatter; // 销售价格格式化
    /**
     * Colour strings from the sale data, parsed later by ColorParser with a fallback colour;
     * assigned whenever sale data exists, even when the value is null.
     */
    private String foregroundFontColor;
    private String backgroundFontColor;
    /**
     * Only overwritten when the server sends a non-null value, so a rebind without it keeps the
     * colour from the previous product.
     */
    private String backgroundSecLimitColor;
    /**
     * Never reset, including by bindProduct, so the automatic favourite happens at most once for
     * the life of this view.
     */
    private boolean reminderSent = false; // 是否已发送提醒， true表示已发送
    private ProductDetailPresenter callback; // fragment回调
    /**
     * Counts reloads triggered by onFinish; bindProduct sets it back to 0.
     */
    private int countdownRefreshCount;
    /**
     * Replaced on every sale bind by createSaleBar; stays null until the first sale product is
     * bound, and onFinish and onDetachedFromWindow use whatever bar was created last.
     */
    private SaleBarBasicView saleBar;
    /**
     * Package-private and created lazily in bindImages, so one player survives rebinds until
     * releasePlayer clears it.
     */
    PlayerView playerView;

    public ProductBasicView(Context context) {
        super(context);
        initView(context);
    }

    public ProductBasicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProductBasicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        priceFormatter = new PriceFormatter(context);
        this.setOrientation(LinearLayout.VERTICAL);

        // The layout is attached to this view, so every view found below is a child of this
        // LinearLayout.
        View view = inflate(context, R.layout.product_detail_basic_info_view, this);
        ViewFinder finder = new ViewFinder(view);

        // 图片
        View imageBrowserContainer = finder.findView(R.id.rl_image_browser_contianer);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageBrowserContainer.getLayoutParams();
        // Width and height are both set to the screen width, making the media area a square.
        layoutParams.width = layoutParams.height = CommonUtils.getScreenWidth();
        imageBrowserContainer.setLayoutParams(layoutParams);
        imageViewPager = (ViewPager) finder.findView(R.id.viewpager_image); // 图片滑动
        pageIndicator = (CirclePageIndicator) finder.findView(R.id.indicator_image); // 图片指示器
        titleText = (TextView) finder.findView(R.id.tv_product_title); // 产品标题

        // 产品价格
        priceContainer = (RelativeLayout) finder.findView(R.id.rl_price_view);
        priceText = (TextView) finder.findView(R.id.tv_product_price);
        originalPriceText = (TextView) finder.findView(R.id.tv_product_original_price);
        shippingPriceText = (TextView) finder.findView(R.id.tv_shipping_price);

        // 销量
        purchaseCountText = (TextView) finder.findView(R.id.tv_product_purchase_count);

        // 配送
        deliveryText = (TextView) finder.findView(R.id.tv_plece_of_delivery);
        indicatorText = (CustomTextView) finder.findView(R.id.tv_indicator);

        activityDescText = (CustomTextView) finder.findView(R.id.sales_price_text);

        // 秒杀样式
        contentDetailsText = (CustomTextView) finder.findView(R.id.basic_info_content_details);
        saleBarContainer = (LinearLayout) finder.findView(R.id.special_sale_banner_view_container);
    }

    /**
     * Order matters: bindPriceInfo sets the default price colour, and the sale binding that
     * follows may replace it with the foreground colour for style 2.
     */
    public void bindProduct(MsProduct product, ProductDetailPresenter callback) {
        this.callback = callback;
        this.countdownRefreshCount = 0;

        // 图片内容
        bindImages(product, callback);

        // 产品价格
        bindPriceInfo(product);

        // 秒杀
        bindTimeLimitedVisibility(product);
    }

    /**
     * Fills the title and the price, original price, shipping, sales count and delivery lines; it
     * expects getShop_info() to be non-null.
     */
    private void bindPriceInfo(MsProduct product) {
        bindTitle(product);

        // 设置产品当前价格
        priceText.setText(priceFormatter.formatPrice(CommonUtils.nullToEmpty(product.getSales_price())));
        priceText.setTextColor(getResources().getColor(R.color.color_fa2b5c));

        // 产品原价、运费
        String originalPrice = product.getOriginal_price();
        // TextUtils.equals treats two nulls as equal, so a product with neither price also gets a
        // blank original price.
        if (TextUtils.equals(originalPrice, product.getSales_price())) {
            originalPriceText.setText("");
        } else {
            originalPriceText.setText(getResources().getString(R.string.rmb_symbol)
                    + CommonUtils.formatTwoDecimals(CommonUtils.parseDoubleSafe(originalPrice)));
            // setFlags replaces the paint's existing flags with strike-through plus anti-aliasing
            // instead of adding to them.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        // 当前售价的运费
        if (!TextUtils.isEmpty(product.getFreight_new_desc())) {
            shippingPriceText.setText(product.getFreight_new_desc());
        }

        // 产品销量
        if (TextUtils.isEmpty(product.getBuy_num())) {
            purchaseCountText.setText("");
        } else {
            String countFormat = getResources().getString(R.string.product_sales);
            // Every "*" in the resource string is replaced by the sales count; a format "* sold"
            // with buy_num "120" gives "120 sold".
            purchaseCountText.setText(countFormat.replace("*", CommonUtils.nullToEmpty(product.getBuy_num())));
        }

        // 配送地址
        deliveryText.setText(StringUtils.substring(product.getShop_info().getDelivery(), 0, 7));
    }

    // 秒杀
    private void bindTimeLimitedVisibility(MsProduct product) {
        // The old bars are removed first so that rebinding does not stack a second bar under the
        // first.
        ProductTimeLimitedBuyData time_limited_buying = product.getTime_limited_buying();
        if (saleBarContainer != null) {
            saleBarContainer.removeAllViews();
        }

        // Time-limited buying is checked first, so data that reports both kinds takes the
        // time-limited path.
        if (time_limited_buying != null && time_limited_buying.isTimeLimitedBuy()) {
            // 秒杀
            WidgetUtils.setGone(originalPriceText, true);
            bindTimeLimitedCountdown(product);
        } else if (time_limited_buying != null && (time_limited_buying.isSpecialBuy() || time_limited_buying.isPromotionBuy())) {
            // 特卖、特价
            WidgetUtils.setGone(originalPriceText, true);
            bindSpecialSaleCountdown(product);
        } else {
            // 普通
            WidgetUtils.setGone(contentDetailsText, true);
            WidgetUtils.setGone(priceContainer, false);
            WidgetUtils.setGone(originalPriceText, false);
        }
    }

    /**
     * 根据 style_new_type 动态创建 sale bar
     */
    private void createSaleBar(MsProduct product) {
        saleBar = null;
        // Stored in the shared field because bindSaleDescription, buildCountDownStyle and both
        // countdown binders branch on it after this call.
        styleType = product.getTime_limited_buying().getStyle_new_type();
        if(0 == styleType){
            // 样式一：原始样式
            WidgetUtils.setGone(priceContainer, true);
            WidgetUtils.setGone(contentDetailsText, true);
            saleBar = new SaleBarOriginalStyle(getContext());
            saleBarContainer.addView(saleBar);

        } else if(1 == styleType){
            // 样式二：alpha背景
            WidgetUtils.setGone(priceContainer, true);
            WidgetUtils.setGone(contentDetailsText, true);
            saleBar = new SaleBarOneGradientStyle(getContext());
            saleBarContainer.addView(saleBar);

        } else if(2 == styleType){
            // 样式三：带有banner
            WidgetUtils.setGone(priceContainer, false);
            WidgetUtils.setGone(contentDetailsText, false);
            saleBar = new SaleBarPictureStyle(getContext());
            saleBarContainer.addView(saleBar);
            // banner设置图片
            ((SaleBarPictureStyle) saleBar).showBanner(product.getTime_limited_buying().getActivity_banner());

        } else if(3 == styleType && product.getTime_limited_buying().isSpecialBuy()) {
            // 样式：2个alpha背景
            saleBar = new SaleBarTwoGradientStyle(getContext());
            saleBarContainer.addView(saleBar);
        } else if(3 == styleType && product.getTime_limited_buying().isTimeLimitedBuy()){
            // 如果style_new_type=3并且是秒杀，就用默认样式（原始样式）
            styleType = 0;
            WidgetUtils.setGone(priceContainer, true);
            WidgetUtils.setGone(contentDetailsText, true);
            saleBar = new SaleBarOriginalStyle(getContext());
            saleBarContainer.addView(saleBar);
        }

        // If no branch matched and no bar exists yet (for example style 3 on a promotion buy, or
        // an unknown value), this falls back to the original bar and styleType becomes 0.
        if(saleBar != null){
            // Registering this view as listener is what routes onTick and onFinish back here.
            saleBar.getCountDownTextView().setCountDownTickListener(this);
        } else {
            // 样式容错
            styleType = 0;
            WidgetUtils.setGone(priceContainer, true);
            WidgetUtils.setGone(contentDetailsText, true);
            saleBar = new SaleBarOriginalStyle(getContext());
            saleBarContainer.addView(saleBar);
            saleBar.getCountDownTextView().setCountDownTickListener(this);
        }
    }

    //设置不同的秒杀样式
    private void applySaleBarStyle(MsProduct product) {
        if(product.getTime_limited_buying() != null) {
            // 设置: 图片、标签颜色
            saleBar.setSaleBarStyle(product.getTime_limited_buying(), product.getTime_limited_buying().getType());

            // 前景色
            foregroundFontColor = product.getTime_limited_buying().getForeground_font_color();
            // 背景色
            backgroundFontColor = product.getTime_limited_buying().getBackground_font_color();
        }
        // 秒杀限时背景色有值时才赋值
        if (product.getTime_limited_buying() != null && product.getTime_limited_buying().getBackground_sec_limit_color() != null) {
            backgroundSecLimitColor = product.getTime_limited_buying().getBackground_sec_limit_color();
        }

        // Only the picture style recolours the price and content details with the foreground
        // colour, using #fa2b5c when ColorParser needs the fallback.
        if(2 == product.getTime_limited_buying().getStyle_new_type()){
            // 产品图样式的销售价格颜色使用前景色
            priceText.setTextColor(ColorParser.parseColor(foregroundFontColor, "#fa2b5c"));
            contentDetailsText.setTextColor(ColorParser.parseColor(foregroundFontColor, "#fa2b5c"));
        }
    }

    // 附标描述
    private void bindSaleDescription(MsProduct product) {
        if (product.getTime_limited_buying() != null && product.getTime_limited_buying().isBuyBefore()) {
            // 未开始
            if (product.getTime_limited_buying().getForeground_desc() != null) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Before the start the label wraps the description and the second-kill price in 「
                // 」, for example 「desc 9.9」 when the description is "desc" and the price is 9.9.
                builder.append("「" + product.getTime_limited_buying().getForeground_desc());
                builder.append(priceFormatter.formatPriceWithSizes(product.getTime_limited_buying().getSecond_kill_price(), 10, 16));
                builder.append("」");

                // 附标描述
                if(0 == styleType) {
                    ((SaleBarOriginalStyle) saleBar).getContentDetails().setText(builder);
                } else if(1 == styleType){
                    ((SaleBarOneGradientStyle) saleBar).getContentDetails().setText(builder);
                } else if(2 == styleType){
                    contentDetailsText.setText(builder);
                } else if(3 == styleType){
                    WidgetUtils.setGone(priceContainer, false);
                }

                // 销售价格
                if(0 == styleType || 1 == styleType || 2 == styleType) {
                    // Before the start, styles 0 to 2 show the regular sales price cut at the
                    // first tilde, so "99~199" shows as "99"; style 3 shows the second-kill price
                    // instead.
                    saleBar.getSalesPrice().setText(priceFormatter.formatDecimalPrice(trimAtTilde(CommonUtils.nullToEmpty(product.getSales_price())), 26, 20));
                } else if(3 == styleType){
                    saleBar.getSalesPrice().setText(priceFormatter.formatDecimalPrice(trimAtTilde(CommonUtils.nullToEmpty(product.getTime_limited_buying().getSecond_kill_price())), 30, 17));
                }
            }
        } else if (product.getTime_limited_buying() != null && product.getTime_limited_buying().isBuying()) {
            // 开始了
            if(3 == styleType){
                saleBar.getSalesPrice().setText(priceFormatter.formatDecimalPrice(CommonUtils.nullToEmpty(product.getTime_limited_buying().getSecond_kill_price()), 30, 17));
            } else {
                saleBar.getSalesPrice().setText(priceFormatter.formatDecimalPrice(CommonUtils.nullToEmpty(product.getTime_limited_buying().getSecond_kill_price()), 33, 21));
            }

            StringBuilder builder = new StringBuilder();
            // An empty description gives an empty label, while a null one skips the label step
            // entirely and leaves the earlier text.
            if (TextUtils.isEmpty(product.getTime_limited_buying().getForeground_desc())) {
                builder.append("");
            } else {
                builder.append("「");
                builder.append(product.getTime_limited_buying().getForeground_desc());
                builder.append("」");
            }

            // 附标描述
            if (product.getTime_limited_buying().getForeground_desc() != null) {
                if(0 == styleType) {
                    ((SaleBarOriginalStyle) saleBar).getContentDetails().setText(builder);
                } else if(1 == styleType){
                    ((SaleBarOneGradientStyle) saleBar).getContentDetails().setText(builder);
                } else if(2 == styleType){
                    contentDetailsText.setText(builder);
                } else if(3 == styleType){
                    // For style 3, the regular price block is hidden once buying has started and a
                    // description is present.
                    WidgetUtils.setGone(priceContainer, true);
                }
            }
        }
    }

    // 秒杀
    private void bindTimeLimitedCountdown(MsProduct product) {
        // 动态创建sale bar
        createSaleBar(product);
        // createSaleBar falls back to the original bar, so this check passes after any call to it.
        if(saleBar != null) {
            applySaleBarStyle(product);

            bindSaleDescription(product);

            if (product.getTime_limited_buying().isBuyBefore()) {
                // 未开始
                if(0 == styleType) {
                    // 开抢时间
                    ((SaleBarOriginalStyle) saleBar).getBeforeStartTV().setText(formatBuyBeforeTime(product) + "开抢");
                } else if(1 == styleType){
                    // 开抢时间
                    ((SaleBarOneGradientStyle) saleBar).getBeforeStartTV().setText(formatBuyBeforeTime(product) + "开抢");
                }

                // 启动倒计时
                startCountDown(product.getTime_limited_buying().getTlb_countdown_time(), buildCountDownStyle("距开抢  ", true, false), true);
            } else if (product.getTime_limited_buying().isBuying()) {
                // 开始了
                // 库存
                if (product.getStocks() > 0) {
                    if(0 == styleType) {
                        ((SaleBarOriginalStyle) saleBar).getProductRemainCount().setText("仅剩" + product.getStocks() + "件");
                    } else if(1 == styleType){
                        ((SaleBarOneGradientStyle) saleBar).getProductRemainCount().setText("仅剩" + product.getStocks() + "件");
                    }
                } else {
                    if(0 == styleType) {
                        ((SaleBarOriginalStyle) saleBar).getProductRemainCount().setText("");
                    } else if(1 == styleType){
                        ((SaleBarOneGradientStyle) saleBar).getProductRemainCount().setText("");
                    }
                }
                // 启动倒计时
                startCountDown(product.getTime_limited_buying().getTlb_countdown_time(), buildCountDownStyle("距结束  ", true, false), true);
            }
        }
    }

    // 特卖或者特价
    private void bindSpecialSaleCountdown(MsProduct product) {
        // 动态创建sale bar
        createSaleBar(product);
        if(saleBar != null) {
            applySaleBarStyle(product);

            bindSaleDescription(product);

            if (product.getTime_limited_buying().isBuyBefore()) {
                // 未开始
                if(0 == styleType) {
                    ((SaleBarOriginalStyle) saleBar).getSalesStatus().setText("距开抢  ");
                    // Styles 0 to 2 use the isseckill pattern with days and no milliseconds.
                    startCountDown(product.getTime_limited_buying().getTlb_countdown_time(), buildCountDownStyle("", true, true), false);
                } else if (1 == styleType) {
                    ((SaleBarOneGradientStyle) saleBar).getSalesStatus().setText("距开抢  ");
                    startCountDown(product.getTime_limited_buying().getTlb_countdown_time(), buildCountDownStyle("", true, true), false);
                } else if (2 == styleType) {
                    startCountDown(product.getTime_limited_buying().getTlb_countdown_time(), buildCountDownStyle("", true, true), false);
                } else if (3 == styleType) {
                    ((SaleBarTwoGradientStyle) saleBar).getSalesStatus().setText("距开抢  ");
                    // Style 3 uses the isseckill-false pattern without days and shows
                    // milliseconds.
                    startCountDown(product.getTime_limited_buying().getTlb_countdown_time(), buildCountDownStyle("", false, false), true);
                }
            } else if (product.getTime_limited_buying().isBuying()) {
                // 开始了

                // 活动描述
                if (product.getTime_limited_buying().getActivity_desc() != null && product.getTime_limited_buying().getActivity_desc().length() > 0) {
                    WidgetUtils.setGone(activityDescText, false);
                    activityDescText.setText(product.getTime_limited_buying().getActivity_desc());
                } else {
                    WidgetUtils.setGone(activityDescText, true);
                }

                if(0 == styleType) {
                    ((SaleBarOriginalStyle) saleBar).getSalesStatus().setText("距结束  ");
                    startCountDown(product.getTime_limited_buying().getTlb_countdown_time(), buildCountDownStyle("", true, true), false);
                } else if (1 == styleType) {
                    ((SaleBarOneGradientStyle) saleBar).getSalesStatus().setText("距结束  ");
                    startCountDown(product.getTime_limited_buying().getTlb_countdown_time(), buildCountDownStyle("", true, true), false);
                } else if (2 == styleType) {
                    startCountDown(product.getTime_limited_buying().getTlb_countdown_time(), buildCountDownStyle("", true, true), false);
                } else if (3 == styleType) {
                    ((SaleBarTwoGradientStyle) saleBar).getSalesStatus().setText("距结束  ");
                    startCountDown(product.getTime_limited_buying().getTlb_countdown_time(), buildCountDownStyle("", false, false), true);
                }

                // 库存，特价不需要显示
            }
        }
    }

    public PlayerView getPlayerView() {
        return playerView;
    }
    /**
     * 图片滑动切换
     */
    private void bindImages(MsProduct product, final ProductDetailPresenter callback) {
        final ArrayList<String> imageUrls = product.getImage_urls_head();
        final String videoUrl = product.getVideo_url();

        if (playerView == null) {
            playerView = new PlayerView(getContext());
        }

        if (imageUrls != null) {
            MediaPagerAdapter adapter = new MediaPagerAdapter(playerView, getContext(), imageUrls, videoUrl, callback);
            imageViewPager.setAdapter(adapter);
            // The counter appears for two or more images, or for one image plus a video; for a
            // single image without video, no counter or page listener is set up.
            if (imageUrls.size() > 1 || (!TextUtils.isEmpty(videoUrl) && imageUrls.size() == 1)) {
                WidgetUtils.setGone(indicatorText, false);
                indicatorText.setText("1/" + imageUrls.size());
                imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The counter uses the image count as its total: with 3 images, selecting
                        // position 2 shows "3/3".
                        indicatorText.setText((position + 1) + "/" + imageUrls.size());
                        // Selecting any page other than 0 while a video URL exists pauses the
                        // player.
                        if (!TextUtils.isEmpty(videoUrl) && position != 0) {
                            pausePlayer();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
        }

    }

    /**
     * Acts only while the controller reports playing: it pauses, stops playback, resets the
     * player's views and shows the cover image.
     */
    public void pausePlayer() {
        if (playerView != null && playerView.getController() != null && playerView.getController().isPlaying()) {
            playerView.getController().pause();
            playerView.stopPlayback();
            playerView.resetViews();
            playerView.showCoverImage();
        }
    }

    /**
     * Clears the artwork container and drops the reference; the next bindImages then creates a new
     * PlayerView.
     */
    public void releasePlayer() {
        if (playerView != null) {
            playerView.getBg_artwork().removeAllViews();
            playerView = null;
        }
    }

    /**
     * 启动倒计时
     */
    private void startCountDown(long limitedTime, CountDownTextView.CountDownFormatter formatter, boolean isShowMilliSeconds) {
        saleBar.getCountDownTextView().setFormatter(formatter).setShowMilliSeconds(isShowMilliSeconds).setTargetTimeAfter(1000L * limitedTime).start();
        // 显示倒计时
        WidgetUtils.setGone(saleBar.getCountDownTextView(), false);
    }

    /**
     * Cuts at the first ASCII tilde, or at the first full-width tilde if there is none:
     * "12.9~15.9" gives "12.9". The argument must be non-null, which callers ensure through
     * nullToEmpty.
     */
    private String trimAtTilde(String content) {
        if (content.contains("~")) {
            content = content.substring(0, content.indexOf("~"));
        } else if (content.contains("～")) {
            content = content.substring(0, content.indexOf("～"));
        }
        return content;
    }

    /**
     * 周期开始回调
     */
    @Override
    public void onStart() {

    }

    /**
     * 倒计时周期结束回调
     */
    @Override
    public void onFinish() {
        // The finished timer is hidden before the reload is requested.
        WidgetUtils.setGone(saleBar.getCountDownTextView(), true);
        // The test runs with counts 0, 1, 2 and 3, so the favourite state is cleared and a reload
        // is requested up to four times after each bindProduct.
        if (this.callback != null && countdownRefreshCount <= 3) {
            this.callback.setFavoriteState(false);
            this.callback.reloadProductDetail();
            countdownRefreshCount++;
        }

    }

    /**
     * Picks a text pattern from isseckill and withDay, then wraps it in a span formatter told to
     * skip the prefix's characters; "距开抢  " is 5 characters, so styling starts at index 5.
     */
    private CountDownTextView.CountDownFormatter buildCountDownStyle(String pText, boolean withDay, boolean isseckill) {
        PatternCountDownFormatter baseFormatter;
        if (!isseckill) {
            if (withDay) {
                baseFormatter = new PatternCountDownFormatter(pText + "dd:HH:mm:ss:SS");
            } else {
                baseFormatter = new PatternCountDownFormatter(pText + "HH:mm:ss:MS");
            }
        } else {
            if (withDay) {
                baseFormatter = new PatternCountDownFormatter(pText + "1d天HH时mm分ss秒");
            } else {
                baseFormatter = new PatternCountDownFormatter(pText + "HH时mm分ss秒");
            }
        }

        CountDownSpanFormatter formatter = null;
        // Only styles 0, 1 and 3 get a span formatter; for any other styleType, including 2, the
        // method returns null.
        if(0 == styleType || 1 == styleType){
            // 样式一、样式二
            formatter = new CountDownSpanFormatter(pText.length(), baseFormatter, 0.0f);
            formatter.setBorder(ColorParser.parseColor(backgroundFontColor, "#FB205E"), getResources().getColor(R.color.color_transparent));
            formatter.setHighlight(ColorParser.parseColor(backgroundFontColor, "#FB205E"), getResources().getColor(R.color.color_transparent));
        } else if(3 == styleType){
            // 样式三
            formatter = new CountDownSpanFormatter(pText.length(), baseFormatter, DisplayUtils.dipToPx(getContext(), 1.5f));
            formatter.setBorder(ColorParser.parseColor(backgroundSecLimitColor, "#ffea63"), ColorParser.parseColor(backgroundFontColor, "#8e3c10"));
            formatter.setHighlight(ColorParser.parseColor(backgroundFontColor, "#8e3c10"), getResources().getColor(R.color.color_transparent));
        }
        return formatter;
    }

    /**
     * 开抢时间
     */
    private String formatBuyBeforeTime(MsProduct product) {
        long buyStartTime = 0;
        try {
            long tlbCountdownTime = product.getTime_limited_buying().getTlb_countdown_time();
            buyStartTime = (product.getTime_limited_buying().getServer_time() + tlbCountdownTime) * 1000L;
        } catch (Exception e) {
        }

        // SimpleDateFormat uses the default locale and time zone, so the shown HH:mm follows the
        // device clock setting.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = new Date(buyStartTime);
        return sdf.format(date);
    }

    /**
     * 秒杀未开始时，倒计时开启后自动加入提醒
     */
    @Override
    public void onTick(CountDownTextView timerView, long millisUntilFinished, long totalTime) {
        if (this.callback != null && this.callback.isTimeLimitedBuy()
                && this.callback.getTimeLimitedBuyData().isBuyBefore()) {
            // Elapsed time is total minus remaining: with 600000 total and 550000 left, 50000 ms
            // have passed, which is under the 180000 ms window, so the favourite is set.
            long countDownTimePassed = totalTime - millisUntilFinished;
            // 倒计时开启3分钟内
            if (countDownTimePassed > 0 && countDownTimePassed < 3 * 60 * 1000L && !this.reminderSent) {
                this.callback.setFavoriteState(true);
                reminderSent = true;
            }
        }

    }

    /**
     * Holds the resolved bar style of the last createSaleBar call, with 0 to 3 as in
     * createSaleBar, and keeps that value until the next sale bind.
     */
    int styleType;

    /**
     * 设置标题，有活动图标时显示在标题前
     */
    private void bindTitle(final MsProduct product) {
        if (!TextUtils.isEmpty(product.getTitle())) {
            if (product.getTime_limited_buying() != null
                    && !TextUtils.isEmpty(product.getTime_limited_buying().getActivity_icon())) {
                // The icon is requested as RGB_565 with FIT_XY, passing 0 and 15sp converted to
                // pixels as size arguments.
                HttpHelper.getInstance()
                        .downloadBitmap(product.getTime_limited_buying().getActivity_icon(), new BitmapCallback(0, DisplayUtils.spToPx(getContext(), 15.0f), Bitmap.Config.RGB_565, ImageView.ScaleType.FIT_XY) {
                            @Override
                            public void onResponse(Object response, int id) {
                                showBitmap((Bitmap) response, id);
                            }

                            @Override
                            public void onError(Call call, Exception e, int code) {
                                // A failed download still shows the plain title.
                                titleText.setText(CommonUtils.nullToEmpty(product.getTitle()));
                            }

                            public void showBitmap(Bitmap bitmap, int id) {
                                // A null bitmap in a successful response leaves the title unset.
                                if (bitmap != null) {
                                    //设置标题
                                    CenteredImageSpan spanIcon = new CenteredImageSpan(ProductBasicView.this.getContext(), bitmap);
                                    // Three leading spaces are added and the image span covers
                                    // only the first one, so the icon takes that place and the two
                                    // others act as a gap before the title.
                                    SpannableString title = new SpannableString("   " + CommonUtils.nullToEmpty(product.getTitle()));
                                    title.setSpan(spanIcon, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    titleText.setText(title);
                                }
                            }
                        });

            } else {
                titleText.setText(CommonUtils.nullToEmpty(product.getTitle()));//仅显示商品名称
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(saleBar != null && saleBar.getCountDownTextView() != null){
            saleBar.getCountDownTextView().cancel();
        }
    }

}
