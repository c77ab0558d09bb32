/*
 * Drives a product SKU picker. It reads the product and mode flags from its arguments and builds
 * one attribute button per attribute value. It keeps a map from attribute-key id to chosen value
 * id, and matches that map against the product's SKU list to pick the price, stock, image and
 * purchase limit. The confirm button then does one of three things, chosen by msFlag and liveType:
 * it adds to the cart (server-side when logged in, local database otherwise), opens order
 * confirmation, or returns the chosen SKU through the activity result. A background thread
 * collects large SKU images and attribute labels, and a latch makes the photo browser wait for
 * them. onViewCreated must run initViews, setListeners and loadArguments in that order, because
 * each step uses fields set by the one before.
 */
package com.calravo.purchase.microshop.sku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.model.AttKey;
import com.calravo.purchase.app.model.AttrValue;
import com.calravo.purchase.app.model.OrderRequest;
import com.calravo.purchase.app.model.ReqCartParam;
import com.calravo.purchase.app.model.Sku;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.Product;
import com.calravo.purchase.app.storage.db.autogen.Shop;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.border.RoundedBorderDrawable;
import com.calravo.purchase.event.CartAddedEvent;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.CartProductParam;
import com.calravo.purchase.microshop.bean.ProductBaseBean;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.orderconfirm.OrderConfirmActivity;
import com.calravo.purchase.microshop.productdetailnew.PriceFormatter;
import com.calravo.purchase.microshop.productdetailnew.activity.PhotoBrowserActivity;
import com.calravo.purchase.microshop.sku.view.AddAndSubView;
import com.calravo.purchase.microshop.sku.view.SkuAttrView;
import com.calravo.purchase.microshop.sku.view.SkuBasicView;
import com.calravo.purchase.microshop.sku.view.SkuBottomView;
import com.calravo.purchase.microshop.view.AttrButton;
import com.calravo.purchase.social.live.display.LiveDisplayState;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.tencent.action.ActionParams;
import com.calravo.purchase.thirdparty.tencent.action.TencentAction;
import com.calravo.purchase.view.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * 商品SKU选择页面
 */
public class SkuFragment extends BaseCoreMVPFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, SkuPresenter.CartCallback, SkuView,
        SkuAttrView.OnAttrClickListener, SkuBasicView.BasicViewListener, SkuBottomView.BottomViewListener {

    /**
     * Static, so it is shared by every instance and is overwritten by each buildArguments call. It
     * is read only when msFlag is 4: 1 makes the confirm button add to the cart, and 2 makes it go
     * to ordering.
     */
    private static int liveType = 0;

    /**
     * 最多限购数量，-1表示不限购
     */
    private int restrictionMaxNumber;
    /**
     * 标识商品进来的方式 0 立即购买 1 加入购物车 3 有确认按钮 4 直播中的商品详情
     */
    private int msFlag = -1;
    /**
     * Taken from the display state when the fragment is constructed. It is true when that state is
     * not landscape. setSkuHeight can replace it before loadArguments passes it to the attribute
     * view.
     */
    private boolean skuHeightFlag = !LiveDisplayState.getInstance().isLandscape();
    private View topView, dismissView;
    private RelativeLayout skuNumLayout, pdLayout;
    private SkuAttrView attrView;
    private MsProduct product;
    private ProductModel productModel;
    private String orderRequestUrl;
    private String trackId;
    private List<AttKey> attrKeys;
    private SkuBasicView basicView;
    private SkuBottomView bottomView;
    /**
     * Maps attribute-key id to selected value id. It is compared with each Sku.getAttrs() by
     * Map.equals, so a SKU matches only when both maps have the same keys and values.
     * loadArguments also hands this map to the quantity view, so that view sees every change.
     */
    private Map<String, String> selectedAttrs = new HashMap<String, String>();

    /**
     * Replaced by the result of createSkuViews in loadArguments. Lookups depend on AttrValue
     * equality, because values from product data are used as keys.
     */
    HashMap<AttrValue,AttrButton> attrButtons = new HashMap<AttrValue,AttrButton>();
    private int staticsId = 8;   //类指定统计ID，用这个ID去上报
    /**
     * Defaults to 1 in loadArguments when the argument is absent. It is forwarded unchanged to the
     * order confirmation screen.
     */
    private int orderLink;
    /**
     * Index into the product's sku_array. It is updated when a matched SKU has an image, and it
     * drives the picture shown, the oversea buy limit, the SKU key for statistics maps, the
     * live-mode stock check and the photo browser's start position.
     */
    private int skuIndex = 0;
    /**
     * The quantity applied when a complete attribute selection matches a SKU. It comes from the
     * info argument's buy_num and falls back to 1.
     */
    private int buyNum = 1;
    /**
     * Set to true only on the logged-out local-database add path. It is reported back in the
     * activity result when the page is dismissed in add-to-cart mode.
     */
    private boolean addedToCart;
    /**
     * Written by the background thread started in loadArguments. It must only be read after
     * bigImagesReady has been counted down.
     */
    private ArrayList<String> skuBigImages;
    /**
     * Filled by the background thread with one label per SKU, in sku_array order, and passed to
     * the photo browser together with skuBigImages.
     */
    private ArrayList<String> skuAttrNames = new ArrayList<String>();
    private CountDownLatch bigImagesReady;
    private ConfirmDialog dialog;
    private CustomTextView buyLimitView;
    private PriceFormatter priceFormatter;
    //避免多次修正统计ID
    private boolean staticsIdCorrected = false;
    private LinearLayout skuAllLayout;
    private View dividedLine;
    FrameLayout goodsCartLayout;
    CustomTextView goodsCartCountView;
    /**
     * Host callback. Dismissal, loading and cart events are forwarded to it.
     */
    SkuFragmentListener listener;

    /**
     * The fragment itself serves as the page. createView returns this.
     */
    @Override
    protected RefreshablePage getPageView() {
        return createView();
    }

    @Override
    protected Presenter createPresenter() {
        // Builds the presenter through createSkuPresenter, which passes this fragment in as the
        // SkuView.
        return createSkuPresenter();
    }

    /**
     * Callbacks to the host: dismissal, taps on the cart icon, completed server cart adds, the
     * moment before the order screen opens, and loading state.
     */
    public interface SkuFragmentListener {

        void onDismiss();

        void onGoodsCartClick();

        void onAddToCart();

        void onBeforeOrder();

        void onShowLoading();

        void onHideLoading();
    }

    public void setListener(SkuFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinished() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Base-class hooks left empty. The layout comes from createContentView, and views are bound in
     * initViews instead.
     */
    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    /**
     * Loading state from the presenter is passed straight to the host.
     */
    @Override
    public void onHideLoading() {
        listener.onHideLoading();
    }

    @Override
    public void onShowLoading() {
        listener.onShowLoading();
    }

    /**
     * Called by the basic view, which registers this fragment through setOnProgressdialog in
     * setListeners. Progress is shown by the presenter.
     */
    @Override
    public void onCollectClick() {
        ((SkuPresenter) getPresenter()).showProgress();
    }

    /** The basic view shows the collected state on its button itself. */
    @Override
    public void onCollected() {
    }

    @Override
    public void onCollectCancelled() {
    }

    @Override
    public void onProgressDismiss() {
        ((SkuPresenter) getPresenter()).dismissLoading();

    }

    /**
     * Called by SkuAttrView for every attribute button tap.
     */
    @Override
    public void onAttrClick(AttrValue attrvalue) {
        toggleAttrValue(attrvalue);
    }

    @Override
    public void onCancelClick() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Presenter cart callback, registered in onViewCreated. The host hears of it as onAddToCart.
     */
    @Override
    public void refreshCart() {
        if (listener != null) {
            listener.onAddToCart();
        }
    }



    /**
     * The arguments are normally built by buildArguments. loadArguments reads them when the view
     * is created.
     */
    public static Fragment newInstance(Bundle args) {
        SkuFragment fragment = new SkuFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * 启动SKU页面
     * @param parent parent
     * @param info info
     * @param product product
     * @param ms_url ms_url
     * @param msflag msflag
     * @param trackId trackId
     * @param staticsId staticsId
     * @param orderLink orderLink，下单临界点
     * @param result result
     */
    public static void start(Activity parent, ProductModel info, MsProduct product, String ms_url, int msflag, String trackId,
        int staticsId, int orderLink, int result) {
        // Launches the activity version for a result. The bundle keys match those read by
        // loadArguments. A negative staticsId or orderLink is left out, so loadArguments falls
        // back to 0 and 1.
        Intent intent = new Intent(parent, SkuActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        bundle.putInt("msFlag", msflag);
        if (info != null) {
            bundle.putSerializable("info", info);
        }
        if (!TextUtils.isEmpty(ms_url)) {
            bundle.putString("orderRequestUrl", ms_url);
        }
        if (!TextUtils.isEmpty(trackId)) {
            bundle.putString("trackId", trackId);
        }
        if (staticsId >= 0) {
            bundle.putInt("static_id", staticsId);
        }
        if (orderLink >= 0) {
            bundle.putInt("order_link", orderLink);
        }
        intent.putExtras(bundle);
        parent.startActivityForResult(intent, result);

    }
    /**
     * Builds arguments for embedding the fragment directly. It carries no info model and no order
     * URL. As a side effect it sets the static liveType for all instances.
     */
    public static Bundle buildArguments(MsProduct product, int msflag, String trackId, int staticsId, int livetype) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        bundle.putInt("msFlag", msflag);
        if (!TextUtils.isEmpty(trackId)) {
            bundle.putString("trackId", trackId);
        }
        if (staticsId >= 0) {
            bundle.putInt("static_id", staticsId);
        }
        liveType = livetype;
        return bundle;
    }


    @Override
    protected View createContentView(LayoutInflater inflater,
                                                        ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_wd_sku, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On Lollipop and later, the host window is drawn edge to edge with transparent system
        // bars. This happens before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();

            // Translucent flags must be cleared, because setStatusBarColor and
            // setNavigationBarColor only take effect when the window draws the bar backgrounds
            // itself.
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            View decorView = window.getDecorView();

            decorView.setSystemUiVisibility(
                             View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                     | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }


        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews binds the fields that setListeners and loadArguments dereference.
        // loadArguments also needs the listeners in place before it builds the attribute buttons.
        initViews();
        setListeners();
        loadArguments();

        ((SkuPresenter) getPresenter()).setCartCallback(this);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration made in applyMsFlagStyle for live mode, so badge updates
        // stop once the view is gone.
        PreferenceUtils.getPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    protected void initViews() {
        // Used only for the first price display. Later price updates prepend the currency sign to
        // the raw price directly.
        priceFormatter = new PriceFormatter(CalravoApplication.getAppContext());
        pdLayout = (RelativeLayout) viewHelper.findView(R.id.rl_pd);
        topView = viewHelper.findView(R.id.view_1);
        dismissView = viewHelper.findView(R.id.view);
        buyLimitView = (CustomTextView) viewHelper.findView(R.id.buy_limit);
        attrView = (SkuAttrView) viewHelper.findView(R.id.sku_attr_view);
        basicView = (SkuBasicView) viewHelper.findView(R.id.rl_all);
        bottomView = (SkuBottomView) viewHelper.findView(R.id.rl_ok);
        skuAllLayout = (LinearLayout) viewHelper.findView(R.id.sku_all_ll);

        dividedLine = viewHelper.findView(R.id.divided_line);
        goodsCartLayout = (FrameLayout) viewHelper.findView(R.id.video_live_sku_goodscart);
        goodsCartCountView = (CustomTextView) viewHelper.findView(R.id.video_live_goodscart_count);
        skuNumLayout = (RelativeLayout) viewHelper.findView(R.id.rl_sku_num);
    }

    /**
     * The clicks on pdLayout, topView and skuNumLayout fall into the default branch of onClick.
     * Taps on them are therefore taken by those views and have no effect.
     */
    protected void setListeners() {
        pdLayout.setOnClickListener(this);
        topView.setOnClickListener(this);
        dismissView.setOnClickListener(this);
        basicView.getIv_pd().setOnClickListener(this);
        attrView.setOnAttrButtonClick(this);
        bottomView.setOnBottomButtonOkClick(this);
        basicView.setOnProgressdialog(this);


        goodsCartLayout.setOnClickListener(this);
        skuNumLayout.setOnClickListener(this);

    }

    /**
     * Must run after loadArguments has set msFlag and product, because live mode passes the
     * product id to the basic view. Any msFlag other than 0, 1, 3 and 4 leaves the default styling
     * in place.
     */
    private void applyMsFlagStyle() {
        if (msFlag == 1) {
            bottomView.getBt_ok().setText("加入购物车");
        } else if (msFlag == 0) {
            bottomView.getBt_ok().setText("立即购买");
        } else if (msFlag == 3) {
            bottomView.getBt_ok().setText("确认");
        } else if (msFlag == 4) {

            // Live mode restyles the basic, bottom and attribute views, shows the cart icon with
            // its badge background, and labels the action button according to liveType.
            skuAllLayout.setBackgroundResource(R.color.color_transparent_b3);
            basicView.setBasicViewStyle(4,product.getProduct_id());
            bottomView.setBottomStyle(4);
            attrView.setAttrViewStyle(4);
            dividedLine.setBackgroundColor(Color.parseColor("#33D8D8D8"));

            basicView.getTv_price().setTextColor(Color.parseColor("#FB4973"));
            WidgetUtils.setGone(goodsCartLayout, false);
            goodsCartCountView.setBackgroundDrawable(createCartBackground(CalravoApplication.getAppContext()));
            //liveType 直播商品类型
            if (liveType == 1) {
                bottomView.getSkuAddGoodsCart().setText("加入购物车");
            } else if(liveType == 2) {
                bottomView.getSkuAddGoodsCart().setText("立即购买");
            }

            // The listener is registered only in live mode. From then on, every change of the
            // stored cart count refreshes the badge.
            PreferenceUtils.getPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
            refreshGoodsCartCount();
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the cart-count key matters. increaseGoodsCartCount writes it, so a local add
        // updates the badge through this callback.
        if (key.equals("goodscartNum")) {
            refreshGoodsCartCount();
        }
    }

    /**
     * A stored count of zero, or a missing count, hides the badge. Any positive count is shown as
     * a number.
     */
    private void refreshGoodsCartCount() {
        long goodscartCount = PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L);
        if (goodscartCount > 0) {
            WidgetUtils.setGone(goodsCartCountView, false);
            goodsCartCountView.setText(goodscartCount+"");
        } else {
            WidgetUtils.setGone(goodsCartCountView, true);
        }
    }

    /**
     * Fill and border use the same color, with a corner radius of half a dip converted to pixels.
     */
    private Drawable createCartBackground(Context context) {
        int backgroundColor = context.getResources().getColor(R.color.color_fa2b5c);
        int borderColor = context.getResources().getColor(R.color.color_fa2b5c);
        int radius = DensityUtils.dip2px(0.5f);
        return new RoundedBorderDrawable(backgroundColor, borderColor, radius);
    }

    protected void loadArguments() {
        Bundle args = getArguments();
        // Missing int arguments read as 0, except order_link, which defaults to 1. A missing
        // msFlag therefore means immediate purchase.
        trackId = args.getString("trackId");
        product = (MsProduct) args.getSerializable("product");
        productModel = (ProductModel) args.getSerializable("info");
        msFlag = args.getInt("msFlag");
        orderRequestUrl = args.getString("orderRequestUrl");
        staticsId = args.getInt("static_id");
        orderLink = args.getInt("order_link", 1);

        try {
            // When the info argument is absent (as with buildArguments) or buy_num is not numeric,
            // the exception is caught and the quantity falls back to 1.
            buyNum = Integer.parseInt(productModel.getBuy_num());
        } catch (Exception e) {
            Logger.logError(e.getMessage());
            buyNum = 1;
        }

        // restrictionMaxNumber stays 0 when the product has no time-limited data. Only a positive
        // limit shows the limit label, using the server's description in parentheses.
        if (product != null && product.getTime_limited_buying() != null) {
            restrictionMaxNumber = product.getTime_limited_buying().getRestriction_max_number();
            if (restrictionMaxNumber != -1 && restrictionMaxNumber > 0) {
                WidgetUtils.setGone(buyLimitView, false);
                if (product.getTime_limited_buying().getRestriction_max_number_desc() != null) {
                    buyLimitView.setText("("+product.getTime_limited_buying().getRestriction_max_number_desc()+")");
                }

            }else {
                WidgetUtils.setGone(buyLimitView, true);
            }
        }
        // Styling has to come before the product fields are filled in, because live mode changes
        // the price color and the views that display them.
        applyMsFlagStyle();
        if (product != null) {

            basicView.getTv_title().setText(product.getTitle());

            // With no head image, the picture view is left as the layout provides it.
            if (getFirstImageUrl() != null)
                basicView.loadPicture(getFirstImageUrl());

            basicView.getTv_price().setText(priceFormatter.formatPrice(product.getSales_price()));
            setStockHint(product.getStocks());
            attrKeys = product.getAttr_keys();
            // The stepper maximum is the purchase limit when that limit is positive and below
            // stock, and the stock otherwise. For example, limit 3 with stock 10 gives 3, while
            // limit 0 or -1 gives 10.
            if (restrictionMaxNumber > 0 && restrictionMaxNumber < product.getStocks()) {
                attrView.getAddAndSubView().setMax(restrictionMaxNumber);
            } else {
                attrView.getAddAndSubView().setMax(product.getStocks());
            }
            attrView.getAddAndSubView().setAttr_keys(attrKeys);
            attrView.getAddAndSubView().setMap(selectedAttrs);

            attrView.getAddAndSubView().setAddAndSubViewStyle(msFlag);
            attrView.getAddAndSubView().setupNumberView();
            // The buttons are created after the quantity view is configured. The returned map
            // replaces the empty one, and every later lookup by AttrValue goes through it.
            attrButtons = attrView.createSkuViews(getActivity(), attrKeys);
            //SKU高度的适配
            if (skuHeightFlag) {
                attrView.setSkuHeight(true);
            } else {
                attrView.setSkuHeight(false);
            }

            // In confirm mode, the SKU from the info argument is preselected first, so that the
            // following updateSkuSelection call matches it and applies its price, stock and
            // limits.
            if (msFlag == 3) { //订单提交页面的商品改变
                selectSkuFromArguments();
            }
            updateSkuSelection();
            // A fresh latch for each load. The thread counts down its own local reference, and the
            // finally block releases openPhotoBrowser even when collecting images throws.
            bigImagesReady = new CountDownLatch(1);
            final CountDownLatch ready = bigImagesReady;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        skuBigImages = collectBigImages();
                    } finally {
                        ready.countDown();
                    }
                }
            }).start();

        }
    }


    /**
     * Deselecting removes the key from selectedAttrs and restores the product-level price and
     * stock. Selecting first resets every button of the same key, including the tapped one, and
     * then selects the tapped one. Either way, updateSkuSelection rebuilds the map entries, SKU
     * match and disabled values.
     */
    private void toggleAttrValue(AttrValue attrvalue) {
        AttrButton button = attrButtons.get(attrvalue);
        if (button != null) {
            if (button.isSelected()) {
                selectedAttrs.remove(button.attrValue.getAttKey().getId());
                button.setStatusNormal();
                basicView.getTv_price().setText("￥"+product.getSales_price());
                setStockHint(product.getStocks());
            } else {

                for (int i = 0, len = attrvalue.getAttKey().getAttr_values().size(); i < len; i++) {
                    AttrValue value = attrvalue.getAttKey().getAttr_values().get(i);


                    AttrButton bt = attrButtons.get(value);
                    if (bt != null) {
                        bt.setStatusNormal();
                    }
                }
                button.setStatusSelected();
            }
            updateSkuSelection();
        }
    }

    /**
     * Finds the SKU whose id equals the info model's SKU id, and selects, for each key, the value
     * that SKU uses. A value whose button is not available is left unselected. The quantity
     * becomes the smaller of buy_num and that SKU's stock, so buy_num 5 with stock 3 gives 3.
     * Nothing happens when the SKU list, the key list or the info model is null.
     */
    private void selectSkuFromArguments() {
        List<Sku> sku_array = product.getSku_array();
        List<AttKey> attr_keys = product.getAttr_keys();
        if (sku_array == null || attr_keys == null || productModel == null)
            return;
        for (Sku s : sku_array) {
            if (s.getSku_id().equals(productModel.getProduct_sku_id())) {
                Map<String, String> attrs = s.getAttrs();
                attrs.keySet();
                for (AttKey key : attr_keys) {
                    for (AttrValue attr_value : key.getAttr_values()) {
                        if (attr_value.getId().equals(attrs.get(key.getId()))) {
                            AttrButton attrButton = attrButtons.get(attr_value);
                            if (attrButton.isAvailable()) {
                                attrButton.setStatusSelected();
                            }
                            // Each key has at most one matching value, so the search for the next
                            // key can start.
                            break;
                        }
                    }
                }
                attrView.getAddAndSubView().setNum(Math.min(
                        CommonUtils.parseIntSafe(productModel.getBuy_num()),
                        CommonUtils.parseIntSafe(s.getStock())));
                break;
            }
        }
    }
    /**
     * 刷新商品可选属性
     */
    private void updateSkuSelection() {
        // Walks every button. Keys with a single value are auto-selected. Each selected value is
        // recorded in selectedAttrs. Once the map holds one entry per key, the SKU with exactly
        // equal attributes provides the quantity, the maximum, the image, the price, the stock and
        // (outside live mode) the points. If the selection is incomplete and the selected key is a
        // color property, the first SKU with that value and an image provides the picture.
        // Finally, the values the product reports as unavailable for the selection are disabled.
        List<AttrValue> selectedAttrValues = new ArrayList<AttrValue>();
        for (AttrButton button : attrButtons.values()) {
            // A key with only one value can never be left empty, so it is always selected. For
            // example, a single-size product only needs its color to be chosen.
            if (button.attrValue.getAttKey().getAttr_values().size() == 1 && !button.isSelected()) {
                button.setStatusSelected();
            }
            if (button.isSelected()) {
                selectedAttrs.put(button.attrValue.getAttKey().getId(), button.attrValue.getId());
                // The map is checked for completeness inside the loop, so the SKU lookup runs on
                // any selected button visited once every key has a value.
                if (attrKeys.size() == selectedAttrs.size()) {
                    List<Sku> sku_array = product.getSku_array();
                    for (Sku s : sku_array) {
                        if (s.getAttrs().equals(selectedAttrs)) {
                            attrView.getAddAndSubView().setNum(buyNum);
                            setMaxBuyNum(attrView.getAddAndSubView(), s);
                            if (getSkuSmallImage(s) != null) {
                                skuIndex = sku_array.indexOf(s);
                                basicView.loadPicture(getSkuSmallImage(s));
                            }
                            basicView.getTv_price().setText("￥"+s.getPrice());
                            setStockHint(CommonUtils.parseIntSafe(s.getStock()));
                            if (4 != msFlag) {
                                setPointsText(s.getPoints());
                            }
                        }
                    }
                } else if (StringUtils.toInt(button.attrValue.getAttKey().getIs_color_prop()) == 1) { //如果是颜色相关属性
                    List<Sku> sku_array = product.getSku_array();
                    for (Sku s : sku_array) {
                        // Compares the SKU's value for this key with the selected value id. The
                        // SKU's attribute map is expected to hold every key.
                        if (s.getAttrs()
                                .get(button.attrValue.getAttKey().getId())
                                .equals(button.attrValue.getId())) {
                            if (getSkuSmallImage(s) != null) {
                                skuIndex = sku_array.indexOf(s);
                                basicView.loadPicture(getSkuSmallImage(s));
                                break;
                            }
                        }
                    }
                }
                selectedAttrValues.add(button.attrValue);

            }
            // A button whose value is not available is returned to normal state. It is not
            // recorded in selectedAttrs unless it was selected earlier in this pass.
            if (!button.isAvailable()) {
                button.setStatusNormal();
            }
        }
        // The product works out which values cannot combine with the current selection, and their
        // buttons are shown as unselectable.
        for (AttrValue value : product.getUnableSelectValue(selectedAttrValues)) {
            attrButtons.get(value).setStatusUnable();
        }
    }

    /**
     * 设置海淘商品限购
     */
    private int updateBuyLimit() {
        if (product != null && product.isOversea() && product.getSku_array() != null
                && product.getSku_array().get(skuIndex) != null) {
            int currentBuyLimit = product.getSku_array().get(skuIndex).getBuy_limit();
            if (currentBuyLimit > 0) {
                WidgetUtils.setGone(buyLimitView, false);
                buyLimitView.setText("（限购"+currentBuyLimit+"件）");
                return currentBuyLimit;
            }
        } else {
            WidgetUtils.setGone(buyLimitView, true);
        }
        return 0;
    }

    /**
     * 设置加购按钮的最大购买数量，如果这个值小于商品总库存的情况,需要显示提示语
     */
    private void setMaxBuyNum(AddAndSubView view, Sku s) {
        if (product.getTime_limited_buying() == null) {
            int skuStock = CommonUtils.parseIntSafe(s.getStock());
            view.setMaxBuyNumHint(CalravoApplication.getAppContext().getResources().getString(R.string.sku_stock_max_hint), 0);
            view.setMaxNum(skuStock);

        } else {
            int restrictMaxNum = product.getTime_limited_buying().getRestriction_max_number();
            //海淘商品使用当前SKU的限购数量
            if (product.isOversea() && updateBuyLimit() > 0) {
                // The second call returns the same value and writes the same label again.
                restrictMaxNum = updateBuyLimit();
            }
            if (restrictMaxNum != -1 && restrictMaxNum > 0 && s.getStock() != null && restrictMaxNum < StringUtils.toInt(s.getStock())) {
               //限购数量小于库存数量
                if (product.getTime_limited_buying().getRestriction_max_number_add_cart() != null) {
                    // The server's add-to-cart text is used when present, otherwise a fixed
                    // message.
                    view.setMaxBuyNumHint(product.getTime_limited_buying().getRestriction_max_number_add_cart(), 1);
                } else {
                    view.setMaxBuyNumHint("此商品限购", 1);
                }

            } else {
                restrictMaxNum = StringUtils.toInt(s.getStock());
                view.setMaxBuyNumHint(CalravoApplication.getAppContext().getResources().getString(R.string.sku_stock_max_hint), 0);
            }
            view.setMaxNum(restrictMaxNum);

        }
    }

    /**
     * 判断购物车已满
     *
     * @param product : 新增的商品
     */
    private boolean isGoodsCartFull(Product product) {
        // A stored maximum of 0 (or none) means the cart has no cap. Otherwise the cart is full
        // when one more row would exceed the cap. For example, with a cap of 20 and 20 rows
        // stored, 21 > 20 is true.
        long maxGoodsCartNum = PreferenceUtils.getLong(CalravoApplication.getAppContext(),
                "maxGoodsCartNum", 0L);
        return maxGoodsCartNum > 0
                && maxGoodsCartNum < DbManager.getInstance(CalravoApplication.getAppContext())
                .getProductCount() + 1;
    }

    /**
     * 判断选中数量加上购物车中已有数量是否超过限购数量
     *
     */
    private boolean isProductInCart(Product product) {

        // True only when there is a positive limit, a local cart row already exists for the same
        // product id, and its quantity plus the new quantity exceeds the limit. For example, limit
        // 3 with 2 in the cart and 2 selected gives 3 < 4, which is true. With no existing row it
        // is false, whatever the quantity.
        boolean isInCart = false;
        int limitCount = getRestrictionMax();
        if (limitCount > 0) {
            int selectedCount = CommonUtils.parseIntSafe(product.getBuy_num());
            Product productCache = DbManager.getInstance(CalravoApplication.getAppContext()).getProduct(product.getProduct_id());
            if (productCache != null) {
                int cartExistedCount = CommonUtils.parseIntSafe(productCache.getBuy_num());
                if (limitCount < cartExistedCount + selectedCount) {
                    isInCart = true;
                }


            }
        }
        return isInCart;
    }

    /**
     * 获取最大限购值
     */
    private int getRestrictionMax() {
        // Yields the time-limited restriction, or 0 when it is missing or negative. This includes
        // -1, the value that means no limit.
        return product.getTime_limited_buying() != null
                && product.getTime_limited_buying().getRestriction_max_number() >= 0 ?
                product.getTime_limited_buying().getRestriction_max_number() : 0;
    }

    private void saveCartToServer(List<ReqCartParam> list) {
        // Adds the converted parameters to the app storage's goods cart. It is called after a
        // successful local save.
        AppManager.getInstance().getStorage().getGoodsCart().addGoods(CartProductParam.convertList(list));
    }

    /**
     * 合并到购物车缓存
     * @param list
     */
    private void saveCartLocally(List<ReqCartParam> list) {
        // Merges the new parameters into the stored list through convertList(list, existing) and
        // writes the result back.
        List<CartProductParam> cartProductParams = AppManager.getInstance().getStorage().getGoodsCart().getGoodsList();
        AppManager.getInstance().getStorage().getGoodsCart().setGoodsList(CartProductParam.convertList(list, cartProductParams));
    }

    // 以商品和SKU为键的 trackId 映射
    private HashMap<String, String> buildTrackIdMap() {
        // A single-entry map keyed by the current product and SKU, which the order confirmation
        // screen receives along with the static-id map.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(getSkuKey(), trackId);
        return map;
    }

    private HashMap<String, String> buildStaticsIdMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(getSkuKey(), "" + staticsId);
        return map;
    }

    private String getSkuKey() {
        // The key has the form productId_skuId. If the SKU list is missing or skuIndex is out of
        // range, the SKU part is empty, for example "123_".
        String product_id = product.getProduct_id();
        String sku_id = "";
        try {
            sku_id = product.getSku_array().get(skuIndex).getSku_id();
        } catch (Exception ignored) {
        }
        return product_id + "_" + sku_id;
    }

    private void correctStaticsId() {
        // Runs only once per fragment, so repeated confirm taps do not keep adding 100. A
        // non-positive id becomes 8, and add-to-cart mode then adds 100, so 0 turns into 8 and
        // then 108 when msFlag is 1.
        if (!staticsIdCorrected) {
            staticsIdCorrected = true;
            if (staticsId <= 0) {
                this.staticsId = 8;
            }
            if (msFlag == 1) {
                staticsId += 100;
                Logger.logDebug("skulog[SkuActivity]", "correctStaticsId-->" + staticsId);
            }
        }
    }

    private void increaseGoodsCartCount() {
        // Writing this preference also triggers onSharedPreferenceChanged when live mode has
        // registered, which refreshes the badge.
        long goodscartCount = PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L);
        PreferenceUtils.putLong(CalravoApplication.getAppContext(), "goodscartNum", goodscartCount + 1);
    }
    /**
     * 根据商品的数量来显示不同颜色的信息
     *
     * @param num
     */
    public void setStockHint(int num) {
        // Below 50 the stock text is red and uses the low-stock template. From 50 up it is gray
        // with the normal template. In both, the placeholder "x" is replaced by the count: 7 shows
        // red, 120 shows gray. Negative counts are clamped to 0 first.
        if (num < 50) {
            if (num < 0) {
                num = 0;
            }
            basicView.getTv_has().setTextColor(getResources().getColor(R.color.color_red));
            basicView.getTv_has().setText(getResources().getString(R.string.sku_stock_hint).replace("x", "" + num));
        } else {
            basicView.getTv_has().setTextColor(getResources().getColor(R.color.text_light_gray));
            basicView.getTv_has().setText(getResources().getString(R.string.sku_stock).replace("x", "" + num));
        }
        // With no stock, the text is cleared and the quantity row is hidden. Otherwise the row
        // is shown.
        if (num <= 0) {
            // Zero stock clears the text that was just set and hides the quantity row, so nothing
            // can be chosen.
            basicView.getTv_has().setText("");
            WidgetUtils.setGone(skuNumLayout, true);
        } else {
            WidgetUtils.setGone(skuNumLayout, false);
        }
    }

    private String getFirstImageUrl() {
        // Returns null when the product has no head images. Callers then skip loading a picture.
        if (!CommonUtils.isListEmpty(product.getImage_urls_head()))
            return product.getImage_urls_head().get(0);
        return null;
    }

    private String getSkuSmallImage(Sku s) {
        // The SKU picture with its small-size suffix. A SKU without a picture falls back to the
        // first head image, so the result can still be null.
        if (s.hasSkuPic()) {
            return s.getSku_pic() + s.getSku_pic_tinysize();
        }
        return getFirstImageUrl();
    }

    /**
     * Runs on the background thread started in loadArguments. It reads attrKeys, which is set
     * before the thread starts. Every SKU adds one label, made by joining its value names with "/"
     * in the map's entry order. For example, values named Red and L give "Red/L". When no SKU has
     * a picture, the first head image is used instead. With no SKUs the result is null and no
     * labels are added.
     */
    private ArrayList<String> collectBigImages() {
        ArrayList<String> skuBigImageList = new ArrayList<String>();
        if (!CommonUtils.isListEmpty(product.getSku_array())) {
            for (Sku sku : product.getSku_array()) {
                if (getSkuBigImage(sku) != null) {
                    skuBigImageList.add(getSkuBigImage(sku));
                }
                StringBuffer sb = new StringBuffer();
                Map<String, String> attrMap = sku.getAttrs();
                for (Map.Entry<String, String> entry : attrMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    for (AttKey attKey : attrKeys) {
                        if (key.equals(attKey.getId())) {
                            for (AttrValue attValue : attKey.getAttr_values()) {
                                if (attValue.getId().equals(value)) {
                                    sb.append(attValue.getName()).append("/");
                                }
                            }
                        }
                    }
                }
                if (sb.length() > 0) {
                    // Drops the trailing separator added after the last value name.
                    skuAttrNames.add(sb.substring(0, sb.length() - 1));
                } else {
                    skuAttrNames.add(sb.toString());
                }
            }
            if (CommonUtils.isListEmpty(skuBigImageList)) {
                // May add null when the product also has no head images.
                skuBigImageList.add(getFirstImageUrl());
            }
            Logger.logInfo("skulog[SkuActivity]", "getSkuBigImageList-->" + skuBigImageList);
            return skuBigImageList;
        }
        return null;
    }

    private String getSkuBigImage(Sku s) {
        if (s.hasSkuPic()) {
            // Unlike the small image, this has no fallback. SKUs without a picture add nothing to
            // the big-image list.
            return s.getSku_pic() + s.getSku_pic_bigsize();

        }
        return null;
    }

    private void openPhotoBrowser() {
        // Blocks the calling thread until the collection thread has finished. After an interrupt,
        // the flag is restored and the browser opens with whatever has been collected.
        if (bigImagesReady != null) {
            try {
                bigImagesReady.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The browser starts at skuIndex, the SKU whose picture was shown last.
        startActivity(PhotoBrowserActivity.createIntent(getActivity(),
                skuBigImages, skuIndex, true, skuAttrNames,
                1));
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "SKU_pic");
    }

    public void setPointsText(String content) {
        // Empty or null points hide the view entirely instead of leaving an empty gap.
        if (TextUtils.isEmpty(content)) {
            basicView.getmPoints().setText("");
            basicView.getmPoints().setVisibility(View.GONE);
        } else {
            basicView.getmPoints().setText(content);
            basicView.getmPoints().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap outside the panel dismisses it. In add-to-cart mode it first tells the caller
            // whether a local add has happened.
            case R.id.view:
                // 点击空白区域消失
                // 添加商品到购物车的处理
                if (msFlag == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("isShowPop", addedToCart);
                    getActivity().setResult(1, intent);
                }
                if (listener !=null) {
                    listener.onDismiss();
                }

                break;
            case R.id.iv_pd:
                openPhotoBrowser();
                break;
            case R.id.video_live_sku_goodscart://购物车图标
                if (listener != null) {
                    listener.onGoodsCartClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onOkClick() {
        // Correcting the id first means the cart parameter, the order request and the local
        // database rows all carry the same final value. The quantity comes from the stepper, not
        // from buyNum.
        correctStaticsId();
        List<ReqCartParam> list = new ArrayList<ReqCartParam>();
        ReqCartParam cart = new ReqCartParam();
        cart.setBuy_num(String.valueOf(attrView.getAddAndSubView().getNum()));
        cart.setProduct_id(product.getProduct_id());
        cart.setVersion(product.getVersion() + "");
        cart.setShop_id(product.getShop_id());
        cart.setTrack_id(trackId);
        cart.setStatics_id(staticsId);

        OrderRequest order = new OrderRequest();
        order.setProduct_id(product.getProduct_id());
        order.setCount(String.valueOf(attrView.getAddAndSubView().getNum()));
        order.setVersion(product.getVersion() + "");
        order.setTrack_id(trackId);
        order.setStatics_id(staticsId);

        ProductBaseBean product2 = new ProductBaseBean();
        product2.setProduct_id(product.getProduct_id());
        product2.setBuy_num(String.valueOf(attrView.getAddAndSubView().getNum()));
        product2.setVersion(product.getVersion() + "");
        // Uses the image of the SKU at skuIndex, which is the last matched SKU with a picture.
        product2.setSkuImage(getSkuSmallImage(product.getSku_array().get(
                skuIndex)));

        // Nothing is submitted until every key has a value. The else branch lists the names of the
        // missing keys.
        if (attrKeys.size() == selectedAttrs.size()) {
            List<Sku> sku_array = product.getSku_array();
            // With a single SKU, its id and price are used directly, without comparing attributes.
            if (sku_array.size() == 1) {
                Logger.logInfo("AAA","sku_id : "+sku_array.get(0).getSku_id());
                order.setSku_id(sku_array.get(0).getSku_id());
                order.setCurrentPrice(sku_array.get(0).getPrice());
                cart.setProduct_sku_id(sku_array.get(0).getSku_id());
                product2.setProduct_sku_id(sku_array.get(0).getSku_id());
                product2.setSales_price(sku_array.get(0).getPrice());
                product2.setStocks(sku_array.get(0).getStock());
            } else {
                Logger.logInfo("BBB","sku_array11 "+sku_array.size());
                for(Sku s : sku_array){
                    // Only the SKU whose attributes equal the selection sets the ids, price and
                    // stock. The inner loop writes the same values once for each selected entry.
                    if(s.getAttrs().equals(selectedAttrs)){
                        Set<Map.Entry<String, String>> sets = selectedAttrs.entrySet();
                        Iterator<Map.Entry<String, String>> it = sets.iterator();
                        while(it.hasNext()){
                            Map.Entry<String, String> m = it.next();
                            Logger.logInfo("BBB"," s.getSku_id()"+s.getSku_id());
                            Logger.logInfo("BBB","sku_id : "+s.getSku_id()+"  m.getKey() ::"
                                            + m.getKey() + "---m.getValue() " + m.getValue()
                                    );
                            order.setSku_id(s.getSku_id());
                            order.setCurrentPrice(s.getPrice());
                            cart.setProduct_sku_id(s.getSku_id());
                            product2.setProduct_sku_id(s.getSku_id());
                            product2.setSales_price(s.getPrice());
                            product2.setStocks(s.getStock());
                        }
                    }
                }
            }


            list.add(cart);
            // Add-to-cart applies in add-to-cart mode and in live mode with liveType 1. The
            // analytics event is chosen by mode.
            if (msFlag == 1 || (msFlag == 4 && liveType == 1)) {
                // 加入购物车
                if (msFlag == 1) {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "SKU_cart");
                } else {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "live_goods_cart_confirm");
                }
                // Logged-in users go through the presenter, and the parameters are also merged
                // into the stored cart list. In live mode a SKU with stock of 0 or less only shows
                // a message.
                if (AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
                    //增加对库存为0时的判断
                    if (msFlag == 4 && product.getSku_array() != null && product.getSku_array().get(skuIndex) != null && StringUtils.toInt(product.getSku_array().get(skuIndex).getStock()) <= 0) {
                        ToastUtils.showToast(getActivity(), "当前商品库存为0");
                    } else {
                        ((SkuPresenter) getPresenter()).addToCart(product, ApiUrls.translateUrl("add_goods_cart"), MicroshopRequestBuilder.addGoodsCart(list));
                        saveCartLocally(list);
                    }

                } else {
                    // 未登录的情况，将商品写入本地数据库
                    DbManager manager = DbManager.getInstance(CalravoApplication.getAppContext());
                    // Logged-out users get a local database row, with the shop attached so
                    // statistics ids and track ids are kept for later.
                    Product cartProduct = new Product();
                    cartProduct.setProduct_id(product.getProduct_id());
                    cartProduct.setProduct_sku_id(order.getSku_id());
                    Logger.logInfo("BBB","order.getSku_id() "+order.getSku_id());
                    cartProduct.setBuy_num(order.getCount());
                    cartProduct.setShop_id(product.getShop_id());
                    cartProduct.setVersion(product.getVersion() + "");
                    cartProduct.setTrackId(trackId);
                    cartProduct.setStatisticsId(staticsId + "");
                    Shop shop = new Shop();
                    shop.setShop_id(product.getShop_id());
                    shop.setTrackId(trackId);
                    shop.setStatisticId(staticsId + "");
                    Logger.logDebug("skulog[SkuActivity]", "[Database] setStatisticId-->" + staticsId);
                    cartProduct.setShop(shop);
                    // The purchase-limit check comes first. After it, a save goes ahead when the
                    // product already has a row (an update, so the cap is not reached) or the cart
                    // is not full. Otherwise a login prompt is shown.
                    if (isProductInCart(cartProduct)) {
                        ToastUtils.showToast(getActivity(), "购物车中已有该商品，请到购物车下单～");
                    } else if (manager.hasProduct(cartProduct) || !isGoodsCartFull(cartProduct)) {
                        try {
                            addedToCart = true;
                            // After the save come, in order: the success message, the action
                            // event, the stored count (which refreshes the badge), the storage
                            // cart update, and the EventBus notification. An exception at any
                            // point shows a failure message instead.
                            manager.saveProduct(cartProduct);
                            ToastUtils.showToast(getActivity(), "添加成功，购物车等你哦");
                            TencentAction.onEvent("ADD_TO_CART", "", -1, ActionParams.getUploadRequestParams(product),
                                    ActionParams.getCommonParam("product"));
                            increaseGoodsCartCount();
                            saveCartToServer(list);
                            EventBus.getDefault().post(new CartAddedEvent());
                        } catch (Exception e) {
                            ToastUtils.showToast(getActivity(), "添加购物车失败");
                            Logger.logError(e.getMessage());
                        }
                        // Runs after both a successful save and a caught failure. The caller
                        // receives addedToCart and the panel is dismissed.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("show_add_good_cart_tip", addedToCart);
                        intent.putExtras(bundle);
                        getActivity().setResult(1, intent);
                        if (listener != null) {
                            listener.onDismiss();
                        }

                    } else {
                        // The prompt text comes from preferences, with a fixed fallback.
                        String goodsCartText = PreferenceUtils.getString(CalravoApplication.getAppContext(), "goodscartAlerttitle",
                                "您还没有登录，登录后可添加更多宝贝哟");
                        dialog = new ConfirmDialog(getActivity());
                        dialog.setTitle("提示");
                        dialog.setMessage(goodsCartText);
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.setPositiveButton("去登陆", new ConfirmDialog.DialogClickListener() {
                            @Override
                            public void onClick(View view) {
                                LoginNavigator.startLogin(getActivity());
                            }
                        });

                        dialog.setNegativeButton("算了", new ConfirmDialog.DialogClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                }

            } else if (msFlag == 0 || (msFlag == 4 && liveType==2)) {
                // Ordering applies in buy-now mode and in live mode with liveType 2. The live-mode
                // stock check comes before anything opens.
                if (msFlag == 4 && product.getSku_array() != null && product.getSku_array().get(skuIndex) != null && StringUtils.toInt(product.getSku_array().get(skuIndex).getStock()) <= 0) {
                    ToastUtils.showToast(getActivity(), "当前商品库存为0");
                } else {
                    if (listener != null) {
                        // The host is notified before the order screen starts.
                        listener.onBeforeOrder();
                    }
                    ArrayList<OrderRequest> orderList = new ArrayList<OrderRequest>();
                    orderList.add(order);
                    //跳转至下单页面进行下单
                    Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                    Bundle bundle = new Bundle();
                    // The order screen receives a single order request, the order link and
                    // statistic id, and per-SKU maps of the statistic id and track id.
                    bundle.putSerializable("orderConfirmRequest", orderList);
                    // 下单临界点统计
                    bundle.putInt("order_link", orderLink);
                    bundle.putInt("static_id", staticsId);
                    bundle.putSerializable("staticsIdMap", buildStaticsIdMap());
                    bundle.putSerializable("trackIdMap", buildTrackIdMap());
                    if (!TextUtils.isEmpty(orderRequestUrl)) {// 指定了下单请求地址时传给下单页
                        bundle.putString("orderRequestUrl", orderRequestUrl);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // 立即购买统计
                    if (msFlag == 0) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "SKU_buy");
                    } else if (msFlag == 4 && liveType == 2) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "live_goods_buy_confirm");
                    }
                    if (listener != null) {
                        listener.onDismiss();
                    }

                }


            } else if (msFlag == 3) {
                // 拼接所选属性值
                StringBuffer sbuffer = new StringBuffer();
                // In confirm mode, the names of the selected values are joined with no separator,
                // in map order. The chosen SKU goes back to the caller in the product bean.
                for (Map.Entry<String, String> attrMap : selectedAttrs.entrySet()) {
                    for (AttKey attKey : attrKeys) {
                        if (attrMap.getKey().equals(attKey.getId())) {
                            List<AttrValue> attrValues = attKey.getAttr_values();
                            for (AttrValue attValue : attrValues) {
                                if (attrMap.getValue().equals(attValue.getId())) {
                                    sbuffer.append("" + attValue.getName());
                                }
                            }
                        }
                    }
                }
                product2.setSku_values(sbuffer.toString());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("sku", product2);
                intent.putExtras(bundle);
                getActivity().setResult(1, intent);
                intent.putExtras(bundle);
                if (listener != null) {
                    listener.onDismiss();
                }

            }
        } else {
            // 获取属性列表并拼接
            StringBuilder remind = new StringBuilder("请选择商品的：");
            // Lists the name of every key that has no entry in selectedAttrs, so the message names
            // only what is still missing.
            for (AttKey attKey : attrKeys) {
                boolean keyHas = false;
                for (Map.Entry<String, String> attrMap : selectedAttrs.entrySet()) {
                    if (attKey.getId().equals(attrMap.getKey())) {
                        keyHas = true;
                    }
                }
                if (!keyHas) {
                    remind.append(attKey.getName() + " ");
                }
            }
            Toast.makeText(CalravoApplication.getAppContext(), remind.toString(),
                    Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Always returns true, so every key event passed in counts as handled. Only the back key sets
     * the result and dismisses.
     */
    public boolean onKeyBack(int keyCode, KeyEvent event) {
        // 点击返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 添加商品到购物车的处理
            if (msFlag == 1) {
                Intent intent = new Intent();
                intent.putExtra("isShowPop", addedToCart);
                getActivity().setResult(1, intent);
            }
            if (listener != null) {
                listener.onDismiss();
            }

        }
        return true;
    }

    /**
     * The presenter receives false and this fragment as its view.
     */
    protected SkuPresenter createSkuPresenter() {
        return new SkuPresenter(false, createView());
    }

    protected SkuView createView() {
        return this;
    }



    /**
     * Only takes effect when called before loadArguments, which passes the flag to the attribute
     * view once.
     */
    public void setSkuHeight(boolean skuHeight) {
        Logger.logWarn("tttt", "=====setSkuHeight=======");
        this.skuHeightFlag = skuHeight;
    }

    /**
     * In landscape the display state is set to false and the SKU area gets height mode true, and
     * the other way round in portrait. The initial skuHeightFlag, taken as the negation of that
     * state, follows the same mapping.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //根据屏幕方向调整SKU区域高度
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LiveDisplayState.getInstance().setLandscape(false);
            attrView.setSkuHeight(true);
        } else {
            LiveDisplayState.getInstance().setLandscape(true);
            attrView.setSkuHeight(false);
        }
    }
}
