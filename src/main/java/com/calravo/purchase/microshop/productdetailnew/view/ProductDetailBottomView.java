/*
 * Builds the bottom bar of the product detail page: a white horizontal row with cart, shop and
 * customer-service entries, add-to-cart and buy buttons, and a count badge on the cart entry. Taps
 * go through onClick to the ProductDetailPresenter given by setPresenter; the cart, customer and
 * add-to-cart paths check it for null, but the shop and buy paths call it directly, so it must be
 * set before those can be tapped. The badge count comes from the "goodscartNum" preference, read
 * once at init and again on every preference change while updateOnPrefChange is true.
 * updateBuyButtons sets the button states and the buyEnabled flag, then refreshBuyText replaces
 * the buy text for time-limited and seckill products. While such a product is before its sale,
 * handleBuy turns reminders on and off.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.bind.ClickThrottle;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.border.RoundedBorderDrawable;
import com.calravo.purchase.app.view.widget.CustomLinearLayout;
import com.calravo.purchase.microshop.bean.ProductTimeLimitedBuyData;
import com.calravo.purchase.microshop.bean.response.BtnCtrlShow;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * <p>
 * 商品详情页面底部功能控件
 * </p>
 */
public class ProductDetailBottomView extends CustomLinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener {
    private LinearLayout shopsCartContainer;
    private Button addCartButton;
    private Button buyButton;
    private TextView messageNumber;
    private RelativeLayout messageNumberContainer;
    private ImageView messageIcon;
    private ProductDetailPresenter presenter;
    private LinearLayout customerContainer;
    private LinearLayout shopContainer;
    /**
     * When false, preference changes no longer refresh the badge; initData sets it from
     * DeviceUtils.isRestrictedDevice.
     */
    private boolean updateOnPrefChange = true;
    /**
     * Created on the first onDraw and reused by later draws, so each frame does not allocate a new
     * Paint.
     */
    private Paint paint;
    /**
     * Chooses what a buy tap does: true reloads the detail page, false runs handleBuy. This field
     * is separate from the enabled state that setButtonsEnabled gives the button.
     */
    private boolean buyEnabled = false;
    /**
     * Set only through setReadyToRob for non-seckill products; when true, a buy tap before the
     * sale shows a tip instead of toggling the reminder.
     */
    private boolean readyToRob = false;
    private View buyNowLine;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProductDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ProductDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProductDetailBottomView(Context context) {
        super(context);
        initView(context);
    }

    public TextView getmViewNumber() {
        return messageNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtils.dip2px(0.5f));
        paint.setColor(getResources().getColor(R.color.color_dddddd));
        // Draws a 0.5dp line in color_dddddd across the full width at y = 0, giving the bar a top
        // border.
        canvas.drawLine(0, 0, this.getWidth(), 0, paint);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        setLineOrientation(2);
        setLineColor(this.getResources().getColor(R.color.dividing_dark_gray));
        setStokeWidth(DensityUtils.dip2px(0.5f));
        // Inflating with this view as root attaches the layout to the bar, so both the finder
        // lookups and the findViewById calls below search the same children.
        View view = inflate(context, R.layout.product_detail_bottom_view, this);
        ViewFinder finder = new ViewFinder(view);

        shopsCartContainer = (LinearLayout) finder.findView(R.id.ll_shopscart_container);
        addCartButton = (Button) finder.findView(R.id.bt_add_cart);
        buyButton = (Button) finder.findView(R.id.bt_buy);
        customerContainer = (LinearLayout) finder.findView(R.id.ll_customer_container);
        shopContainer = (LinearLayout) finder.findView(R.id.ll_shop_contianer);
        buyNowLine = finder.findView(R.id.line_buynow);
        messageIcon = (ImageView) findViewById(R.id.message_icon);
        messageNumber = (TextView) findViewById(R.id.message_number);
        messageNumberContainer = (RelativeLayout) findViewById(R.id.message_number_container);

        // The layout editor preview has no real preference store, so the listener is registered
        // only at run time.
        if (!isInEditMode()) {
            SharedPreferences prefs = PreferenceUtils.getPreferences(context);
            prefs.registerOnSharedPreferenceChangeListener(this);
        }

        // Replaces any layout params from XML with RelativeLayout params: full width, and height
        // from microshop_bottom_bar_height.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(
                R.dimen.microshop_bottom_bar_height)));
        setClickListeners();
        // Must come after the view lookups, because initData writes the badge text and background
        // into messageNumber.
        initData();
    }

    private void setClickListeners() {
        shopsCartContainer.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        customerContainer.setOnClickListener(this);
        shopContainer.setOnClickListener(this);
    }

    private void initData() {
        setGoodsCartNumber(PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0l));
        // 满足该条件时，偏好变化不再刷新购物车数量
        if (DeviceUtils.isRestrictedDevice()) {
            updateOnPrefChange = false;
        } else {
            updateOnPrefChange = true;
        }
        messageNumber.setBackgroundDrawable(createBadgeDrawable(CalravoApplication.getAppContext()));
    }

    public ImageView getViewIcon() {
        return messageIcon;
    }

    public void setGoodsCartNumber(long n) {
        if (messageNumber == null)
            return;
        // Zero or a negative count hides the badge container, but the number is still written into
        // the text. There is no cap here, so 150 shows "150"; refreshGoodsCartNumber shows three
        // dots above 99.
        if (n <= 0) {
            setMessageVisible(false);
        } else {
            setMessageVisible(true);
        }
        messageNumber.setText(n + "");
    }

    // 生成购物车数量角标的背景
    private Drawable createBadgeDrawable(Context context) {
        int bg = context.getResources().getColor(R.color.color_fa2b5c);
        int stroke = context.getResources().getColor(R.color.color_fa2b5c);
        int strokeWidth = DensityUtils.dip2px(0.5f);

        // The fill and stroke use the same color, so the badge looks solid, with a 0.5dp edge.
        return new RoundedBorderDrawable(bg, stroke, strokeWidth);
    }

    public void setPresenter(ProductDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_shopscart_container:
                if (presenter != null) {
                    presenter.goCart();
                }
                break;
            case R.id.ll_shop_contianer:
                presenter.openShop();
                UmengStat.trackEvent(getContext(), "bottombar_shop");
                break;
            case R.id.bt_add_cart:
                addToCart();
                break;
            case R.id.ll_customer_container:
                callSeller();
                break;
            case R.id.bt_buy:
                // When buyEnabled is true, the tap scrolls to the top, hides the loading state and
                // reloads the detail. Otherwise handleBuy picks between the reminder toggle and
                // buying.
                if (buyEnabled) {
                    presenter.scrollToTop();
                    presenter.hideLoading();
                    presenter.reloadProductDetail();
                } else {
                    handleBuy();
                }
                break;
            case R.id.btn_commission:
                showCommission();
                break;
            default:
                break;
        }
    }

    private void handleBuy() {
        ProductTimeLimitedBuyData timeLimitedBuyData = presenter.getTimeLimitedBuyData();
        // Only a time-limited product that is still before its sale toggles reminders. Null data,
        // a product that is not time-limited, or one already on sale goes straight to
        // goToPurchase.
        if (timeLimitedBuyData != null && timeLimitedBuyData.isTimeLimitedBuy()) {
            // 限时购或者秒杀购买
            if (timeLimitedBuyData.isBuyBefore()) {
                // 秒杀和限时购相关的逻辑
                Logger.debug("wj", "presenter.hasTimeLimitNotification()-->" + presenter
                        .hasTimeLimitNotification());
                // For seckill the tap toggles: an existing reminder is cancelled and the button
                // goes back to the reminder prompt; otherwise a reminder is scheduled, the button
                // shows the "already set" text, and a click event is tracked.
                if (timeLimitedBuyData.isSeckillBuy()) {
                    if (presenter.hasSeckillNotification()) {
                        buyButton.setText(R.string.rob_notification_text);
                        presenter.cancelSeckillAlarm();
                        presenter.showToast(R.string.cancel_notification_successful);
                    } else {
                        buyButton.setText(R.string.already_set_rob_notification);
                        presenter.scheduleTimeLimitAlarm();
                        presenter.showToast(R.string.set_notification_successful);
                        UmengStat.trackEvent(getContext(), "bottombar_alert_click");
                    }
                } else {
                    // Once readyToRob is set, the tap only shows a tip, so the reminder can no
                    // longer be changed near the start.
                    if (readyToRob) {
                        presenter.showToast(R.string.ready_2_rob_tips_text);
                    } else {
                        if (presenter.hasTimeLimitNotification()) {
                            buyButton.setText(R.string.rob_notification_text);
                            presenter.cancelTimeLimitAlarm();
                            presenter.showToast(R.string.cancel_notification_successful);
                        } else {
                            buyButton.setText(R.string.already_set_rob_notification);
                            presenter.scheduleTimeLimitAlarm();
                            presenter.showToast(R.string.set_notification_successful);
                            UmengStat.trackEvent(getContext(), "bottombar_alert_click");
                        }
                    }
                }
            } else {
                goToPurchase();
            }
        } else {
            goToPurchase();
        }
    }

    /**
     * 呼叫卖家
     */
    private void callSeller() {
        if (presenter != null) {
            presenter.contactService();
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "call_seller");
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "bottombar_callseller_native");
        }
    }

    /**
     * 立即购买
     */
    private void goToPurchase() {
        if (presenter == null) {
            return;
        }
        // buyNow runs only when ClickThrottle.isDoubleClick returns false, so a quick second tap
        // does not place a second buy request.
        if (!ClickThrottle.isDoubleClick()) {
            presenter.buyNow();
        }
    }

    /**
     * 加购物车
     */
    private void addToCart() {
        if (presenter != null) {
            if (!ClickThrottle.isDoubleClick()) {
                presenter.buySku();
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "bottombar_cart_native");
            }
        }
    }

    /**
     * 赚佣金按钮点击
     */
    private void showCommission() {
        if (presenter != null) {
            presenter.share();
        }
    }

    /**
     * Sets clickability, colors and buy text from timeLimitCode; for any other code it uses stock
     * and the purchase limit. The buyEnabled field then decides whether a buy tap reloads or goes
     * through handleBuy.
     */
    public void updateBuyButtons(int timeLimitCode, int buyLimit, int myPurchasedNum, int stockNumber,
            String productType) {
        String buyButtonText = "立即购买";
        switch (timeLimitCode) {
            case -10:
                buyButtonText = "查看新详情";
                // Code -10 enables both buttons and shows the detail-view text.
                setButtonsEnabled(true, true);
                buyEnabled = true;
                break;

            // Codes -1 and 2 make both buttons unclickable and gray, yet still set buyEnabled to
            // true.
            case -1:
            case 2:
                buyButtonText = "立即购买";
                setButtonsEnabled(false, false);
                buyEnabled = true;
                break;

            // Code 0 enables only the cart button.
            case 0:
                buyButtonText = "查看新详情";
                setButtonsEnabled(true, false);
                buyEnabled = true;
                break;

            default:
                // 限购类型逻辑
                if (stockNumber <= 0) {
                    // 售磬
                    setButtonsEnabled(false, false);
                    buyEnabled = false;
                    break;
                }
                // Example: buyLimit 2 with myPurchasedNum 1 switches the text and sets buyEnabled
                // to true; with myPurchasedNum 2 the default text stays and a tap goes to
                // handleBuy. Both buttons stay enabled in either case.
                if (myPurchasedNum < buyLimit) {
                    // 限购
                    buyButtonText = "查看新详情";
                    buyEnabled = true;
                } else {
                    buyEnabled = false;
                }
                setButtonsEnabled(true, true);
                break;
        }
        // This text is set before refreshBuyText, which may overwrite it for time-limited and
        // seckill products.
        buyButton.setText(buyButtonText);
        // 如果是充值商品就隐藏加入购物车的按钮
        if ("charge".equals(productType)) {
            addCartButton.setVisibility(View.GONE);
        }

        refreshBuyText();
    }

    /**
     * 根据限时购、秒杀数据刷新购买按钮文案
     */
    private void refreshBuyText() {
        // Without a presenter, neither the cart button nor the text is touched, and the text from
        // updateBuyButtons stays.
        if (presenter != null) {
            // 如果返回为空，则显示购物车按钮
            updateCartButton();
            ProductTimeLimitedBuyData timeLimitedBuy = presenter.getTimeLimitedBuyData();
            if (timeLimitedBuy != null && timeLimitedBuy.isTimeLimitedBuy()) {
                // 限时购、秒杀购买前的按钮文案
                if (timeLimitedBuy.isBuyBefore()) {
                    if (timeLimitedBuy.isSeckillBuy()) {
                        if (presenter.hasSeckillNotification()) {
                            buyButton.setText(R.string.already_set_rob_notification);
                        } else {
                            buyButton.setText(R.string.set_seckill_notification);
                        }
                    } else {
                        // At or below 180 the ready text is shown whatever the reminder state;
                        // above it, the text shows whether a reminder is set.
                        if (timeLimitedBuy.getTlb_countdown_time() <= 180) {
                            buyButton.setText(R.string.ready_2_rob_text);
                        } else {
                            if (presenter.hasTimeLimitNotification()) {
                                buyButton.setText(R.string.already_set_rob_notification);
                            } else {
                                buyButton.setText(R.string.rob_notification_text);
                            }
                        }
                    }
                    // A page-view event is tracked on every refresh in the pre-sale phase, not
                    // just once.
                    UmengStat.trackEvent(getContext(), "bottombar_alert_pv");
                } else {
                    if (timeLimitedBuy.isSeckillBuy()) {
                        buyButton.setText(R.string.purchase_now_text);
                    } else {
                        buyButton.setText(R.string.right_now_rob_text);
                    }
                }
            }
        }
    }

    /**
     * 控制购物车按钮
     */
    private void updateCartButton() {
        BtnCtrlShow btnCtrlShow = presenter.getBtnCtrlShow();
        // If there is no button config the cart button is shown; if there is one, isCartBtn
        // decides.
        if (btnCtrlShow != null) {
            if (!btnCtrlShow.isCartBtn()) {
                WidgetUtils.setGone(addCartButton, true);
            } else {
                WidgetUtils.setGone(addCartButton, false);
            }
        } else {
            WidgetUtils.setGone(addCartButton, false);
        }
    }

    private void setButtonsEnabled(boolean cartEnabled, boolean buyEnabled) {
        addCartButton.setFocusable(cartEnabled);
        addCartButton.setClickable(cartEnabled);
        // A disabled cart button only gets gray text and keeps its earlier background.
        if (cartEnabled) {
            addCartButton.setBackgroundResource(R.color.color_white);
            addCartButton.setTextColor(getResources().getColor(R.color.color_fa2b5c));
        } else {
            addCartButton.setTextColor(getResources().getColor(R.color.color_999999));
        }

        buyButton.setFocusable(buyEnabled);
        buyButton.setClickable(buyEnabled);
        if (buyEnabled) {
            buyButton.setBackgroundResource(R.color.color_fa2b5c);
            buyButton.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            buyButton.setBackgroundResource(R.color.color_e0e0e0);
            buyButton.setTextColor(getResources().getColor(R.color.color_999999));
            // buyNowLine is recolored only in this disabled branch, so a later enabled call does
            // not restore its color.
            buyNowLine.setBackgroundColor(getResources().getColor(R.color.color_e0e0e0));
        }
    }

    /**
     * 是否可以抢购
     * 
     * @param isReadyToRob
     */
    public void setReadyToRob(boolean isReadyToRob) {
        // Ignored for seckill products. Passing false clears the flag but does not change the
        // button text back.
        if (!presenter.isSeckillBuy()) {
            if (isReadyToRob) {
                buyButton.setText(R.string.ready_2_rob_text);
            }
            this.readyToRob = isReadyToRob;
        }
    }

    public Button getAddGoodsCartBtn() {
        return addCartButton;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any changed key triggers a re-read of the cart count, not just "goodscartNum".
        if (updateOnPrefChange) {
            refreshGoodsCartNumber();
        }
    }

    public void refreshGoodsCartNumber() {
        long n = PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0l);
        // make sure goodscart only display positive number
        if (n < 0) {
            n = 0;
        }
        if (n <= 0) {
            // 设置读数隐藏
            setMessageVisible(false);
        } else {
            if (n > 99) {
                setMessageVisible(true);
                messageNumber.setText("\u00b7\u00b7\u00b7");
            } else {
                setMessageVisible(true);
                messageNumber.setText(n + "");
            }

        }
    }

    public RelativeLayout getMessageNumberContainer() {
        return messageNumberContainer;
    }

    /**
     * 设置购物车提示visible
     * 
     * @param visible
     */
    public void setMessageVisible(boolean visible) {
        // GONE, not INVISIBLE, so the hidden badge takes no layout space.
        if (visible) {
            messageNumberContainer.setVisibility(View.VISIBLE);
        } else {
            messageNumberContainer.setVisibility(View.GONE);
        }
    }
}
