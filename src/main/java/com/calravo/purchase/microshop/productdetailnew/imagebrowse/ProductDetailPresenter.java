/*
 * Runs a product detail page by sitting between a page view and a model object, which is a
 * separate class in the parent package with the same simple name and which it builds with itself
 * as the callback. A load starts in reloadProductDetail, and the model answers through the
 * callback methods (onDataLoaded, onLoadError, showStatusError, onDataEmpty), which choose what
 * the view shows from the loaded product's stock and status. User actions from the view (buy, add
 * to cart, share, favorite, chat, shop links and sale reminders) become screen launches, model
 * requests or saved alarm records. The add-to-cart button is disabled when the SKU screen opens
 * and turned back on from handleActivityResult or the fly animation, and startTime from the last
 * load feeds the reminder time.
 */
package com.calravo.purchase.microshop.productdetailnew.imagebrowse;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.ServerError;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.imageloader.BitmapLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.model.Love;
import com.calravo.purchase.app.model.ProductSummaryInfo;
import com.calravo.purchase.app.model.ShareInfo;
import com.calravo.purchase.app.model.Sku;
import com.calravo.purchase.app.storage.db.DateUtils;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.im.CustomerData;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.microshop.MicroShopBaseActivity;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.bean.ProductDetailActivityInfo;
import com.calravo.purchase.microshop.bean.ProductDetailNativeImageText;
import com.calravo.purchase.microshop.bean.ProductTimeLimitedBuyData;
import com.calravo.purchase.microshop.bean.response.AppraiseCount;
import com.calravo.purchase.microshop.bean.response.BtnCtrlShow;
import com.calravo.purchase.microshop.bean.response.DescriptionProductJson;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailCallback;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailPageView;
import com.calravo.purchase.microshop.productdetailnew.activity.PhotoBrowserActivity;
import com.calravo.purchase.microshop.productdetailnew.animation.GoodsCartAnimatorView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailBottomView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailShareView;
import com.calravo.purchase.microshop.shop.StoreConstants;
import com.calravo.purchase.microshop.shop.allproduct.ShopAllProductSortActivity;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.microshop.sku.SkuFragment;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfo;
import com.calravo.purchase.service.AlarmScheduler;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ShareData;
import com.calravo.purchase.thirdparty.TencentShare;
import com.calravo.purchase.thirdparty.WXShare;
import com.calravo.purchase.thirdparty.tencent.action.ActionParams;
import com.calravo.purchase.thirdparty.tencent.action.TencentAction;
import com.calravo.purchase.view.ConfirmDialog;
import com.calravo.purchase.webview.MyWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页的控制层
 */
public class ProductDetailPresenter extends MicroShopBaseActivity<ProductDetailPageView> implements ProductDetailCallback,
        ProductDetailShareView.ShareActionCallback{

	/**
	 * Page view that every display call goes to; the lifecycle guards below also return early when
	 * it is null.
	 */
	private ProductDetailPageView view;//View层
    /**
     * Model that loads and holds the product; it is built in the constructor with this presenter
     * as its callback, so its results come back through the overridden callback methods.
     */
    private com.calravo.purchase.microshop.productdetailnew.ProductDetailPresenter model;//Model层
	/**
	 * SKU type last reported by onOrderLink and passed on by buyNow; it stays 0 until onOrderLink
	 * is called.
	 */
	private int skuType;
	/**
	 * Head image decoded once at 30 dp square for the add-to-cart animation, reused by later adds
	 * and recycled in onDestroy.
	 */
	private Bitmap productBitmap;
	/**
	 * Time in milliseconds of the last onDataLoaded; scheduleTimeLimitAlarm uses it to take off
	 * the time that has passed since the countdown value arrived.
	 */
	private long startTime;

    /**
     * Fly-to-cart view, created on demand by animateAddToCart and set back to null when its
     * animation ends.
     */
    private GoodsCartAnimatorView cartAnimatorView;

    /**
     * Points explanation dialog, created on first use and reused by later showPointsDialog calls.
     */
    private ConfirmDialog pointsDialog;

    /**
     * The model is built here so it can report back to this presenter from its first request; view
     * must be the page view that the callbacks update.
     */
    public ProductDetailPresenter(boolean needCheckLogin, ProductDetailPageView view) {
        super(needCheckLogin);
        this.view = view;
        this.model = new com.calravo.purchase.microshop.productdetailnew.ProductDetailPresenter(this);
    }

	@Override
	public void onEnter(Bundle savedState) {
		super.onEnter(savedState);
	}

	/**
	 * 重新加载商品详情
	 */
	public void reloadProductDetail() {
		// This is also the refresh button's action, and it is skipped once the page is gone.
		if (getActivity() == null || getActivity().isFinishing() || getActivity().isActivityDestroyed() || view == null) {
            return;
        }
		// Progress is shown before the request; the callback methods each dismiss it, whether the
		// load succeeds, fails or comes back empty.
		showProgress();
		model.loadProductDetail();
	}

    /**
     * 去首页
     */
	public void goHome() {
		TemplateUtils.goMainPage();
		UmengStat.trackEvent(CalravoApplication.getAppContext(), "topbar_shouye");
		
	}

    /**
     * 去购物车
     */
	public void goCart() {
		// Starts the cart list on top of this screen without finishing the detail page.
		Intent intent = new Intent(getActivity(), GoodsCartListActivity.class);
		getActivity().startActivity(intent);
		UmengStat.trackEvent(CalravoApplication.getAppContext(), "topbar_cart_native");
	}

    /**
     * 获取评论总数
     *
     * @return
     */
    public int getTotalCount(){
        // Read from the model's appraise count on each call; nothing is cached here.
        return model.getAppraiseCount().getTotal();
    }

    /**
     * 获取关联商品列表
     *
     * @return
     */
    public ArrayList<Love> getLoveList(){
        return model.getRelevanceList();
    }

	/**
	 * 获取商品详情文字
	 *
	 * @return
	 */
	public String getDescriptionText(){
		return model.getDescription();
	}

	/**
	 * 获取商品评论
	 *
	 * @return
	 */
	public AppraiseCount getAppraiseCount() {
		return model.getAppraiseCount();
	}

	public void restoreState(Bundle savedInstanceState) {
		// Hands the saved bundle to the model, which parses its arguments from it.
		model.parseArguments(savedInstanceState);
	}

	@Override
	public void finishPage() {
		// Closing goes through the activity's back handling, so whatever that does on back also
		// runs here.
		getActivity().onBackPressed();
	}

    @Override
    public void onDataLoaded() {
        // The timestamp is taken before the guard, so it is updated even when the page is already
        // gone.
        startTime = System.currentTimeMillis();
        // Loading is dismissed first so the progress never stays up, even when the guard below
        // returns.
        dismissLoading();
        // The model can answer after the activity has finished or been destroyed; the view is left
        // alone in that case.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isActivityDestroyed() || view == null) {
            return;
        }
        // Clears any error or empty state left by an earlier failed load.
        getEmptyView().hide();
        // An unavailable product gets a solid top bar and only the sell-out view. The best
        // comment, questions and shop info below are shown in both cases.
        if (isUnavailable()) {
            view.setNeedTopBarHeight(false);
            view.setTopBarTransparent(false);
            view.showSellOut(model.getProduct());
            view.setTopBarFloating(false);
        } else {
            view.setNeedTopBarHeight(true);
            view.setTopBarTransparent(true);
            view.setTopBarFloating(true);
            view.showProduct(model.getProduct());
            view.showCouponAndActivity(model.getProduct(), model.getTempleCoupon(), model.getActivityInfo());
            view.showInspectionAndBrand(model.getProduct(), model.getInspection(), model.getBrandCommitment());
            view.showQualityCheck(model.getQualityCheck());
        }
        view.showBestComment(model.getProduct());
        view.showQuestions(model.getProduct());
        view.showShopInfo(model.getProduct());
        // The bottom bar is rebuilt from status, version, max version, stock and product type, and
        // the returned bar goes to the guide step.
        ProductDetailBottomView bottomView = view.updateBottomView(
                model.getProduct().getStatus(), model.getProduct().getVersion(), model.getProduct().getMax_version(),
                model.getProduct().getStocks(), model.getProduct().getProduct_type());

        showGuideIfNeeded(bottomView);
        // refreshView repeats the guard and then shows the detail content, after all the sections
        // above are set.
        refreshView();
        reportViewContent();
    }

	private void reportViewContent(){
		// The event is sent only when a product is loaded.
		if(model!=null && model.getProduct()!=null){
			TencentAction.onEvent("VIEW_CONTENT", "", ActionParams.getProductViewContent(model.getProduct()), -1);
		}
	}

	/**
	 * 判断商品是否不可售：库存不足，或处于售罄、无效、待审核状态
	 * 
	 * @return 是否不可售
	 */
	private boolean isUnavailable() {
		// True if any check matches. For example, stock 0 with status 1 is unavailable because of
		// stock alone, and stock 5 with status 2 is unavailable because of its status.
		return isOutOfStock() || isSoldOutStatus() || isInvalidStatus() || isPendingStatus();
	}

	private void showGuideIfNeeded(ProductDetailBottomView bottomView) {
		// Popups are dismissed only while the preference says the guide has not been shown yet.
		if (!AppPreferences.getInstance().hasShowProductDetailGuide(getActivity())) {
			view.dismissPopups();
		}
	}

	public boolean isOutOfStock() {
		// Zero and negative stock both count as out of stock.
		return model.getProduct().getStocks() <= 0;
	}

	public boolean isInvalidStatus() {
		return model.getProduct().getStatus() == -1;
	}

	public boolean isPendingStatus() {
		return model.getProduct().getStatus() == 0;
	}

	public boolean isSoldOutStatus() {
		return model.getProduct().getStatus() == 2;
	}

    @Override
    public void showStatusError(int statusCode) {
        dismissLoading();
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isActivityDestroyed() || view == null) {
            return;
        }
        // Only 500 is shown as a server error on the empty view, with the top bar made
        // non-floating; every other code goes to OrderStatusHandler.
        if (statusCode == 500) {
            view.setTopBarFloating(false);
            // A new ServerError is dispatched, so a 500 status gets the same error view as a
            // failed request.
            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), new ServerError());
        } else {
            new OrderStatusHandler(getActivity(), statusCode, true, false);
        }
    }

    @Override
    public void onLoadError(NetWorkError error) {
        dismissLoading();
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isActivityDestroyed() || view == null) {
            return;
        }
        view.setTopBarFloating(false);
        // After the same guard as onDataLoaded, ErrorDispatcher routes the error by its type onto
        // the empty view.
        ErrorDispatcher.dispatch(new ErrorViewHandler(this.getActivity(), emptyView), error);
    }

    @Override
    public void onDataEmpty() {
        dismissLoading();
        // Unlike the other callbacks there is no lifecycle guard here, only a null check on the
        // empty view.
        if (emptyView != null) {
            emptyView.showEmpty();
        }
    }

    /**
     * 刷新视图
     */
    public void refreshView() {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isActivityDestroyed() || view == null) {
            return;
        }
        view.showDetailContent();
    }

    /**
     * 关闭分享
     */
    public void hideCartTip() {
        // Scrolls the page to the detail tabs; handleActivityResult calls it whenever the result
        // code is 10, whatever the request code.
        view.scrollToDetailTabs();
    }

    /**
     * 获取商品ID
     *
     * @return
     */
	public String getProductId() {
        // Reads the id from the loaded product, so a product must be loaded first.
        return model.getProduct().getProduct_id();
    }

    /**
     * 获取商铺ID
     *
     * @return
     */
	public String getShopId() {
        return model.getShopId();
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showToast(getActivity(), resId);
    }

    /**
     * 收藏或取消收藏商品
     */
    public void loadFavorite() {
        // The model flips the favorite state and reports back through setFavorite, which dismisses
        // this progress.
        showProgress();
        model.toggleFavorite();
    }

    @Override
    public void setFavorite(boolean success) {
        dismissLoading();
        // true means the product is now favorited and false that it was removed; the toast follows
        // the same flag.
        view.setFavoriteState(success);
        if (success) {
            showToast(R.string.collection_success);
        } else {
            showToast(R.string.collection_cancel);
        }
        // The wishlist event is sent both when adding and when removing.
        TencentAction.onEvent("ADD_TO_WISHLIST", "", -1, ActionParams.getUploadRequestParams(model.getProduct()),
                ActionParams.getCommonParam("product"));
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * 分享
     */
    public void share() {
        // Commission mode decides both whether login is required and which options the share popup
        // gets.
        final boolean isCommission = AppPreferences.getInstance().isCommissionEnabled(getActivity());
        if (isCommission) {
            // In commission mode, sharing needs a logged-in user; without one the login screen
            // opens and no popup is shown.
            if (!AccountHelper.isLoggedIn(getActivity())) {
                showToast(R.string.please_login_first);
                LoginNavigator.startLogin(getActivity());
                return;
            }
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "goods_commission");
        } else {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "bottombar_share_native");
        }
        //显示分享页面
        view.getPopupManager().showSharePopup(view.getContentView(), buildShareIcons(isCommission),
                buildShareTitles(isCommission), isCommission, getCommissionValue(), this);
    }

    /**
     * 获取返利金额
     * @return 反利金额，或者空字符串
     */
    private String getCommissionValue() {
        // Empty string when the product or its commission is missing, so the popup always gets a
        // non-null value.
        String str = "";
        if (model.getProduct() != null && model.getProduct().getCommission() != null) {
            str = model.getProduct().getCommission().getValue();
        }
        return str;
    }

    /**
     * 构造分享图标列表
     * @param isCommission 是否是返利的商品
     * @return 分享的图标列表
     */
    private List<Integer> buildShareIcons(boolean isCommission) {
        // Kept in the same order and length as buildShareTitles: 5 entries normally and 7 in
        // commission mode.
        final List<Integer> icons = new ArrayList<Integer>();
        icons.add(R.drawable.share_qq);
        icons.add(R.drawable.share_qzone);
        icons.add(R.drawable.share_wx);
        icons.add(R.drawable.share_cycle);
        icons.add(R.drawable.copy);
        if (isCommission) {
            icons.add(R.drawable.commission_rules);
            icons.add(R.drawable.questionnaire);
        }
        return icons;
    }

    /**
     * 构造分享选项名称列表
     * @param isCommission 是否是返利的商品
     * @return 分享的选项名称列表
     */
    private List<Integer> buildShareTitles(boolean isCommission) {
        // Titles are string resource ids, and onShareItemClick switches on the same ids, so a new
        // option needs a matching case there.
        final List<Integer> titles = new ArrayList<Integer>();
        titles.add(R.string.share_qq_friend);
        titles.add(R.string.share_qzone);
        titles.add(R.string.share_wechat_friend);
        titles.add(R.string.share_wechat_moment);
        titles.add(R.string.share_copy_link);
        if (isCommission) {
            titles.add(R.string.share_commission_rule);
            titles.add(R.string.share_questionnaire);
        }
        return titles;
    }


    /**
     * 跳转SKU页面的时候调用
     */
	public void buySku() {
        // Nothing happens without a loaded product or its SKU array, and an empty array also does
        // nothing.
        if (model.getProduct() == null || model.getProduct().getSku_array() == null) {
            return;
        }
		List<Sku> skuList = model.getProduct().getSku_array();
		if (skuList!=null&&skuList.size()>0) {
			// Disabled to block repeat taps while the SKU screen is open; handleActivityResult or
			// the cart animation turns it back on.
			view.getAddGoodsCartButton().setClickable(false);
			SkuFragment.start(getActivity(), null, model.getProduct(),
                    model.getRequestUrl(), 1, model.getTrackId(), model.getStaticId(), -1, 1);
		}
	}

	/**
	 * 立即购买
	 */
	public void buyNow() {
		if (model.getProduct() != null) {
			// Charge products skip the SKU screen and open their charge page in the web view.
			if (model.getProduct().isChargeProduct()) {
				UmengStat.trackEvent(CalravoApplication.getAppContext(), "goods_fee_buy");
				openWebPage(getActivity().getResources().getString(R.string.tel_fee_charge), model.getProduct().getCharge_url());
			} else if (model.getProduct().getStocks() > 0
					&& (model.getProduct().getStatus() == 1 || model.getProduct().getStatus() == -10)) {
				// Reached only with stock above 0 and status 1 or -10; any other product falls
				// through and nothing opens. skuType is the value last set by onOrderLink.
				SkuFragment.start(getActivity(), null, model.getProduct(), model.getRequestUrl(),
                        0, model.getTrackId(), model.getStaticId(), skuType, -1);
				UmengStat.trackEvent(CalravoApplication.getAppContext(), "bottombar_buy_native");
			}
		}
	}

    /**
     * 跳转图片浏览器
     * @param imgUrl 图片链接列表
     * @param startPosition 起始位置
     * @param startExitAnim 是否有退出动画
     * @param requestCode 请求码
     */
    public void openPhotoBrowser(ArrayList<String> imgUrl, int startPosition, boolean startExitAnim, int requestCode) {
        getActivity().startActivityForResult(PhotoBrowserActivity.createIntent(getActivity(),
                imgUrl, startPosition, startExitAnim, null, requestCode), 0);
    }

    /**
     * 进入店铺
     */
	public void openShop() {
        // Any exception while building the bundle, such as a missing product, is only logged, and
        // the shop does not open.
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("static_id", model.getStaticId());
            bundle.putString("shopId", model.getProduct().getShop_id());
            bundle.putString("trackId", model.getTrackId());
            startActivityAndMaybeFinish(ShopActivity.class,false,bundle);
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "shop_native");
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }
    }

    /**
     * 进入IM聊天，联系客服
     */
	public void contactService() {
        // buildCustomerData returns null when the product or its shop info is incomplete, and that
        // null is passed on as is.
        ImServiceHelper.openCustomerService(getActivity(), buildCustomerData());
    }

    /**
     * 构造启动IM所需的信息
     * @return IM数据信息
     */
    private CustomerData buildCustomerData() {
    	CustomerData data = new CustomerData();
        // Every field comes from the loaded product and its shop info; any failure, such as a null
        // shop info or an empty head image list at get(0), drops to the catch.
        try {
        	data.setQqNumbers(model.getProduct().getShop_info().getService_qq());
        	data.setShopId(model.getProduct().getShop_id());
        	data.setDescription("");
        	Bundle bundle = new Bundle();
        	bundle.putString("userId", model.getProduct().getShop_info().getService_im_id());
			bundle.putString("message_type", "product");
			bundle.putString("image_url", model.getProduct().getImage_urls_head().get(0));
			bundle.putString("good_prices", model.getProduct().getSales_price());
			bundle.putString("good_name", model.getProduct().getTitle());
			bundle.putInt("good_count", 0);
			bundle.putString("good_link", model.getProduct().getShare_url());
			bundle.putString("trackId", model.getTrackId());
			bundle.putString("productId", model.getProduct().getProduct_id());
			bundle.putInt("static_id", model.getStaticId());
			// The version goes into the bundle as a string built by concatenation.
			bundle.putString("version", "" + model.getProduct().getVersion());
			bundle.putBoolean("isNeedVersion", model.isNeedVersion());
			bundle.putBoolean("auto_send_transfer_msg", true);
			bundle.putString("shopId", model.getProduct().getShop_id());
			data.setBundle(bundle);
			data.setWapCustomerUrl(model.getProduct().getShop_info().getChat_url());
	        data.setTargetId(model.getProduct().getShop_info().getService_im_id());//设置聊天用户唯一标识符
	        data.setImTargetId(model.getProduct().getShop_info().getChat_native());
        	data.setUseCustomerType(model.getProduct().getShop_info().getService_type());//设置客服类型
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(getActivity(), R.string.call_failed);
			// On failure a toast is shown and null is returned instead of partly filled data.
			data = null;
		}   
        return data;
    }

    /**
     * 处理回调的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
	public void handleActivityResult(int requestCode, int resultCode, final Intent data) {
		// Result code 10 is checked before and apart from the request code, so it scrolls to the
		// detail tabs for any request.
		if(resultCode == 10) {
            hideCartTip();
        }
		switch (requestCode) {
			// For request 1, every path turns the add-to-cart button back on, either directly or
			// once the animation ends or is cancelled.
			case 1:
				if (resultCode == 1) {
					// A missing isShowPop extra counts as true, so an intent without it still
					// animates; a null intent does not animate.
					if(data != null && data.getBooleanExtra("isShowPop", true)) {
						animateAddToCart(data);
					} else {
						view.getAddGoodsCartButton().setClickable(true);
					}
				} else {
					view.getAddGoodsCartButton().setClickable(true);
				}
                break;
            default:
                break;
        }
	}
	
	/**
	 * The tip popup shows only when the result carries show_add_good_cart_tip as true; a null
	 * intent or bundle shows nothing.
	 */
	private void showCartTipIfNeeded(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();	
			if (bundle != null) {
				if (bundle.getBoolean("show_add_good_cart_tip", false)) {
					view.showCartPopup();
				}	
			}			
		}	
	}

	/**
	 * The fly animation uses Animator, so it needs Honeycomb or later; older devices go straight
	 * to the tip.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void animateAddToCart(final Intent data) {
		// With no activity or on an older device, the tip is shown and the button is enabled at
		// once, with no animation.
		if (getActivity() == null || !DeviceUtils.isHoneycombOrLater()) {
			showCartTipIfNeeded(data);
			view.getAddGoodsCartButton().setClickable(true);
			return;
		}
		// Loaded once; later adds reuse the cached bitmap, and a product with no head images
		// leaves it null.
		if (productBitmap == null && model.getProduct() != null && ! CommonUtils.isListEmpty(model.getProduct().getImage_urls_head())) {
			productBitmap = BitmapLoader.loadBitmap(CalravoApplication.getAppContext(), Uri.parse(model.getProduct().getImage_urls_head().get(0)),
				DisplayUtils.dipToPx(CalravoApplication.getAppContext(), 30.0F),
				DisplayUtils.dipToPx(CalravoApplication.getAppContext(), 30.0F));			
		}
		
		// A view that is still attached is reused rather than added again.
		if (cartAnimatorView == null) {
			cartAnimatorView = new GoodsCartAnimatorView(getActivity());
			// The content view is cast to RelativeLayout, so the page root must be one; the
			// animator is centered in it.
			final RelativeLayout container = (RelativeLayout) view.getContentView();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			container.addView(cartAnimatorView, layoutParams);
			cartAnimatorView.setVisibility(View.INVISIBLE);
			cartAnimatorView.setOnAnimatorListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On end the tip shows, the view is removed and cleared so the next add builds
                    // a new one, and the button is enabled again.
                    showCartTipIfNeeded(data);
                    container.removeView(cartAnimatorView);
                    cartAnimatorView = null;
                    view.getAddGoodsCartButton().setClickable(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancel only re-enables the button; the view stays attached and is reused
                    // on the next add.
                    view.getAddGoodsCartButton().setClickable(true);
                }
            });			
		}
		if (productBitmap != null) {
			cartAnimatorView.setImageBitmap(productBitmap);
		} else {
			cartAnimatorView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.goodscart_bottom));
		}	
		
		// The animation flies toward the icon of the page's bottom bar.
		cartAnimatorView.setShoppingCartView(view.getBottomView());
		cartAnimatorView.setDestinationView(view.getBottomView().getViewIcon());
		cartAnimatorView.startFlyAnimation();
		
	}

	public void dismissMiniPopup() {
		view.dismissMiniPopup();
	}

	@Override
	public void onRefreshButtonClick(View v) {
		super.onRefreshButtonClick(v);
		reloadProductDetail();
	}

    /**
     * 显示积分说明对话框
     */
	public void showPointsDialog() {
		final String message = model.getProduct().getPoints_desc();
		// An empty or null points description shows no dialog.
		if (!TextUtils.isEmpty(message)) {
			if (pointsDialog == null) {
				pointsDialog = new ConfirmDialog(getActivity());
			}
			// Message and options are set again on each call because the dialog object is reused.
			pointsDialog.setMessage(message);    
			pointsDialog.setCancelable(true);   
			pointsDialog.initViews();
			pointsDialog.applyDefaults();
			// The message view is shown after the message is set.
			pointsDialog.getMessageView().setVisibility(View.VISIBLE);
			pointsDialog.getNegativeButton().setGravity(Gravity.LEFT);
			pointsDialog.setPositiveButton(CalravoApplication.getAppContext().getResources().getString(R.string.ensure), new ConfirmDialog.DialogClickListener() {
				
				@Override
				public void onClick(View v) {
				   pointsDialog.dismiss();
				}
			});
			// The close listener does not dismiss the dialog; it logs an event and opens the
			// points rules page.
			pointsDialog.setCloseListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UmengStat.trackEvent(CalravoApplication.getAppContext(), "goods_pointbutton_detail_native");				
					openWebPage(getActivity().getResources().getString(R.string.points_rules), "http://huodong.shop.example/sign/rule.html");
				}
			});
			pointsDialog.show();
			// Logged each time the dialog is shown.
			UmengStat.onEvent("goods_pointbutton_ native");
		}
	}

	/**
	 * 活动链接的跳转
	 * 
	 * @param title
	 *            标题
	 * @param url
	 *            URL
	 */
	public void openWebPage(String title, String url) {
		// Opens the URL in the in-app web view under the given title; buyNow, the points dialog
		// and the share options all use it.
		MyWebViewActivity.launch(getActivity(), title, url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 如果对话框不为空且正在显示，关闭它
		if (pointsDialog != null && pointsDialog.isShowing()) {
			// Dismissed so that a showing dialog is not left attached to the destroyed activity.
			pointsDialog.dismiss();
		}
		if(productBitmap != null) {
			// The bitmap is recycled only here, and clearing the field means a later animation
			// would load it again.
			productBitmap.recycle();
			productBitmap = null;
		}
	}

    /**
     * 获取埋点的ID
     *
     * @return
     */
	public String getTrackId() {
		return model.getTrackId();
	}

    /**
     * 获取商品详情图文描述
     *
     * @return
     */
	public ProductDetailNativeImageText getImageTextInfo() {
		return model.getSimpleEditInfo();
	}

    /**
     * 获取详情编辑模式
     *
     * @return
     */
	public int getEditMode() {
		return model.getEditMode();
	}

    /**
     * 获取商品详情描述
     *
     * @return
     */
	public String getParamDescription() {
		return model.getParamDescription();
	}

	public void scrollToTop() {
		view.scrollToTop();
	}

    /**
     * 获取商品规格列表
     *
     * @return
     */
	public ArrayList<ArrayList<ArrayList<String>>> getSizeParams() {
		// Three nested lists, passed through exactly as the model returns them.
		return model.getSizeParams();
	}

    /**
     * 获取商品详情摘要信息
     *
     * @return
     */
	public ProductSummaryInfo getProductSummaryInfo() {
		return model.getProductSummaryInfo();
	}

    /**
     * 商品签到之类的信息
     *
     * @return
     */
	public ProductDetailActivityInfo getActivityInfo() {
		return model.getShopSignInfo();
	}

    /**
     * 获取优惠券信息
     *
     * @return
     */
	public ArrayList<Coupon> getCouponList() {
		return model.getCouponList();
	}

	public DescriptionProductJson getDescriptionProductJson() {
		return model.getDescriptionProductJson();
	}

    @Override
    public void onJoinCartError(int status) {
        // Join-cart failures go to the same OrderStatusHandler as status errors, with the two
        // flags the other way round.
        new OrderStatusHandler(getActivity(), status, false, true);
    }

    public void addProductToShop() {
        model.addProductToShop();
    }

    @Override
    public void showMessage(String msg) {
        if (getActivity() != null) {
            ToastUtils.showToast(getActivity(), msg);
        }
    }

    @Override
    public void setCollected(final boolean success) {
        dismissLoading();
        if (success) {
            showToast(R.string.shop_collection_success);
            if (model != null && model.getProduct() != null && model.getProduct().getShop_info() != null) {
                TencentAction.onEvent("ADD_TO_WISHLIST", "",
                        ActionParams.getAddToShopWishlist(model.getProduct().getShop_id(),
                                model.getProduct().getShop_info().getCn_name()), -1);
            }
        } else {
            showToast(R.string.shop_collection_cancel);
        }
        // The top bar floats after a successful shop collect and stops floating after a cancel.
        view.setTopBarFloating(success);
    }

    @Override
    public void onOrderLink(int skuType) {
        // Only stored here; buyNow reads it on its next call.
        this.skuType = skuType;
    }

    public ProductTimeLimitedBuyData getTimeLimitedBuyData() {
        // Null when no product is loaded, which the two checks below turn into false.
        return model.getProduct() == null ? null : model.getProduct().getTime_limited_buying();
    }

	public BtnCtrlShow getBtnCtrlShow() {
		return model.getProduct() == null ? null : model.getProduct().getBtnCtrlShow();
	}

	public boolean isTimeLimitedBuy() {
		return getTimeLimitedBuyData() == null ? false : getTimeLimitedBuyData().isTimeLimitedBuy();
	}

	public boolean isSeckillBuy() {
		return getTimeLimitedBuyData() == null ? false : getTimeLimitedBuyData().isSeckillBuy();
	}

    public boolean hasSeckillNotification() {
        // A saved record under type 1 and this product id means a seckill reminder already exists.
        return DbManager.getInstance(getActivity()).getNotificationInfo(1, model.getProductId()) != null;
    }

    public boolean hasTimeLimitNotification() {
        // Same lookup with type 6, the type saved for other timed sales.
        return DbManager.getInstance(getActivity()).getNotificationInfo(6, model.getProductId()) != null;
    }

    public void scheduleTimeLimitAlarm() {
        // Does nothing without an activity.
        if (getActivity() != null) {
            NotificationDBInfo info = new NotificationDBInfo();
            // Seckill alarms are saved with ad type 1 and others with type 6. Together with the
            // product id, this type is the key that the lookups and cancels below pass to the db
            // and AlarmScheduler.
            if (isSeckillBuy()) {
                info.setAdType(1);
            } else {
                info.setAdType(6);
            }
            info.setNotificationId(model.getProductId());
            String template = model.getTemplate();
            // Falls back to CHUCHUITEM when the model has no template.
            info.setTemplate(TextUtils.isEmpty(template) ? "CHUCHUITEM" : template);
            String query = model.getQuery();
            // Without a model query, a JSON object is built by hand from product id, shop id,
            // track id and static id, with the static id left unquoted as a number.
            info.setQuery(TextUtils.isEmpty(query) ? "{\"productId\":\"" + model.getProductId() + "\",\"shopId\":\"" + model.getShopId() +
                    "\",\"trackId\":\"" + model.getTrackId() +
                    "\",\"static_id\":" + model.getStaticId() + " }" : query);
            // Milliseconds since the last onDataLoaded, when the countdown value was received.
            long delayTime = System.currentTimeMillis() - startTime;
            Logger.debug("dev[ProductDetailPresenter]", "delayTime---------->" + delayTime);
            // 活动开始前三分钟提醒
            long alarmTime = System.currentTimeMillis() + (getTimeLimitedBuyData().getTlb_countdown_time() * 1000L) - (3 * 60 * 1000L) - delayTime;
            Logger.debug("dev[ProductDetailPresenter]", "System.currentTimeMillis()------------>" + System.currentTimeMillis());
            Logger.debug("dev[ProductDetailPresenter]", "getProductTimeLimitData().getTlb_countdown_time() * 1000------------>" + getTimeLimitedBuyData().getTlb_countdown_time() * 1000L);
            Logger.debug("dev[ProductDetailPresenter]", "alarmTime------------>" + alarmTime);
            // Converted to seconds before being handed to DateUtils.
            info.setNotificationTime(DateUtils.secondsIntoDay(alarmTime / 1000));
            Logger.debug("dev[ProductDetailPresenter]", "(int)(alarmTime / 1000)------------>" + (alarmTime / 1000));
            //设置起止时间 前后一分钟
            info.setStartTime(alarmTime / 1000 - 60);
            info.setEndTime(alarmTime / 1000 + 60);
            // Text and ticker are the same and quote the product title, with the seckill wording
            // only for seckill sales.
            if (isSeckillBuy()) {
                info.setText("您关注的[" + model.getProduct().getTitle() + "]秒杀活动马上开始,点击查看");
                info.setTicker("您关注的[" + model.getProduct().getTitle() + "]秒杀活动马上开始,点击查看");
            } else {
                info.setText("您关注的[" + model.getProduct().getTitle() + "]抢购活动马上开始,点击查看");
                info.setTicker("您关注的[" + model.getProduct().getTitle() + "]抢购活动马上开始,点击查看");
            }
            info.setTitle(getActivity().getResources().getString(R.string.app_name));
            info.setNotificationSwitch(1);
            // Saves the record and schedules it; cancelSeckillAlarm and cancelTimeLimitAlarm later
            // cancel it by the same type and product id.
            AlarmScheduler.saveAndSchedule(getActivity(), info);
        }
    }

    public void cancelSeckillAlarm() {
        if (getActivity() != null) {
            // Type 1 matches the ad type saved for seckill reminders.
            AlarmScheduler.cancelAlarmById(getActivity(), 1, model.getProductId());
        }
    }

    public void cancelTimeLimitAlarm() {
        if (getActivity() != null) {
            // Type 6 matches the ad type saved for other timed sales.
            AlarmScheduler.cancelAlarmById(getActivity(), 6, model.getProductId());
        }
    }

    public void setFavoriteState(boolean success) {
        // Only updates the view, with no request or toast, unlike loadFavorite.
        view.setFavoriteState(success);
    }

    public void setShopFavoriteState(final boolean isAttention) {
        // The model toggles the shop collection from isAttention and reports through setCollected,
        // which dismisses this progress.
        showProgress();
        model.toggleShopCollection(isAttention);
    }

    @Override
    public void onShareItemClick(int titleId) {
        // Built once per click; if it fails, the popup closes with an error toast and no option
        // runs.
        final ShareData shareData = buildShareData();
        if (getActivity() == null || shareData == null) {
            showToast(R.string.toaster_param_error);
            onShareDismiss();
            return;
        }
        switch (titleId) {
            case R.string.share_qq_friend:
                TencentShare tencentShare = new TencentShare(getActivity(), new ShareInfo(shareData));
                tencentShare.shareToQQ();
                break;
            case R.string.share_qzone:
                TencentShare tencentShare1 = new TencentShare(getActivity(), new ShareInfo(shareData));
                tencentShare1.shareToQZone();
                break;
            case R.string.share_wechat_friend:
                WXShare wxShare = new WXShare(getActivity());
                wxShare.shareToWechat(shareData);
                break;
            case R.string.share_wechat_moment:
                WXShare wxShare1 = new WXShare(getActivity());
                wxShare1.shareToWechatMoment(shareData);
                break;
            case R.string.share_copy_link:
                try {
                    // Uses the older text ClipboardManager; any failure shows the copy-failed
                    // toast instead.
                    ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(shareData.getUrl());
                    showToast(R.string.copy_success);
                } catch (Exception e) {
                    showToast(R.string.copy_failed);
                    e.printStackTrace();
                }
                break;
            case R.string.share_commission_rule:
                openWebPage(CalravoApplication.getAppContext().getResources().getString(R.string.commission_rules), ApiUrls.wxCommissionRuleUrlAlt);
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "goods_commission_rules");
                break;
            case R.string.share_questionnaire:
                openWebPage(getActivity().getResources().getString(R.string.share_questionnaire), ApiUrls.surveyUrl);
                break;
            default:
                break;
        }
        // The popup is closed after every option, including ids no case matches.
        onShareDismiss();
    }

    private ShareData buildShareData() {
        try {
            String url;
            // Commission mode appends the share URL arguments, and a null part counts as empty, so
            // share URL "A" with null arguments gives "A".
            if (AppPreferences.getInstance().isCommissionEnabled(getActivity())) {
                url = CommonUtils.nullToEmpty(model.getProduct().getShare_url()) +
                        CommonUtils.nullToEmpty(model.getProduct().getShare_url_args());
            } else {
                url = CommonUtils.nullToEmpty(model.getProduct().getShare_url());
            }
            // get(0) throws on an empty head image list, which the catch turns into a null result.
            ShareData shareData = new ShareData(model.getProduct().getTitle(), model.getProduct().getImage_urls_head().get(0),
                    url, model.getProduct().getProduct_des(), 0, model.getProduct().getCommission());
            return shareData;
        } catch (Exception e) {
            Logger.error("创建分享数据错误:" + e.getMessage());
        }
        return null;
    }

    @Override
    public void onShareDismiss() {
        view.getPopupManager().dismissSharePopup();
    }

    @Override
    public void onJoinShopClick() {
        // Same model call as addProductToShop.
        model.addProductToShop();
    }

    public void openAllProducts() {
        // Opens the all-products listing for this shop, carrying the same track id and static id
        // as the detail page.
        Bundle bundle = new Bundle();
        bundle.putInt("type", StoreConstants.TYPE.ALL.code);
        bundle.putString("shopId", model.getShopId());
        bundle.putString("title", getActivity().getResources().getString(R.string.all_product));
        bundle.putString("trackId", model.getTrackId());
        bundle.putInt("static_id", model.getStaticId());
        bundle.putBoolean("USE_SEARCH_DATA_SOURCE", true);

        startActivityAndMaybeFinish(ShopAllProductSortActivity.class, false, bundle);
    }

    public void scrollToDetailTabs() {
        view.scrollToDetailTabs();
    }
}
