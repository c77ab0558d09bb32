/*
 * Loads the tab menu for the panic-buy screen and hands it to a PanicBuyMenuView. initRequest must
 * run before loadData, because it builds the FrontPageModel that loadData uses and attaches a
 * PanicBuyListener to it. The model asks for the same tab-menu URL whatever command code or page
 * it is given. The listener gets the parsed PanicBuyResponse, hides the empty view and pushes the
 * menu to the view. The class also clears the per-button tip flag kept in AppPreferences and sends
 * the user to the main page.
 */
package com.calravo.purchase.panicbuy.view;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.PanicBuyResponse;
import com.calravo.purchase.app.model.TabMenu;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.PopupRadioButton;
import com.calravo.purchase.frontpage.DefaultFrontListener;
import com.calravo.purchase.frontpage.FrontPageModel;
import com.calravo.purchase.panicbuy.PanicBuyMenuView;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class PanicBuyTabPresenter extends BaseLoadingPage<PanicBuyMenuView> {
    private FrontPageModel request;
    /**
     * Set once in the constructor and used only by the listener when a menu arrives.
     */
    private PanicBuyMenuView panicBuyView;

    public PanicBuyTabPresenter(boolean enablePauseOnScroll, PanicBuyMenuView panicBuyMenuView) {
        super(enablePauseOnScroll);
        panicBuyView = panicBuyMenuView;
    }

    public void initRequest() {
        request = new FrontPageModel() {

            @Override
            public String getBaseUrl() {

                return ApiUrls.apiUrl;
            }


            @Override
            public boolean isDataEmpty() {

                return false;
            }

            @Override
            public String buildUrl(String cmdCode, int page) {
                // cmdCode and page are ignored, so every request, including any later page, goes
                // to the same tab-menu URL.
                return UrlBuilder.buildTabMenuUrl();
            }

        };
        // Results of requestList reach the view only through this listener, so it has to be
        // attached before loadData is called.
        request.setView(new PanicBuyListener());
    }

    public void loadData() {
        // The body is parsed as PanicBuyResponse, the type onSuccess casts the ApiResponse back
        // to.
        request.requestList(PanicBuyResponse.class);
    }

    /**
     * The page's blocking loading dialog, while one is up.
     */
    private AnimatedLoadingDialog getLoader() {
        return getAnimatedLoadingDialog();
    }

    class PanicBuyListener extends DefaultFrontListener {
        @Override
        public void onLoadStart() {
            // A new load hides any empty view left from an earlier result, if the page has one.
            if (emptyView != null) {
                emptyView.hide();
            }
        }

        @Override
        public void onSuccess(ApiResponse apiResponse) {
            if (emptyView != null) {
                emptyView.hide();
            }
            Logger.info("xyz:onSuccess--->");
            // A response without data returns here and leaves the menu already on screen as it is.
            if (!apiResponse.hasData()) {
                return;
            }
            PanicBuyResponse panicBuyResponse = (PanicBuyResponse) apiResponse;
            TabMenu tabMenu = panicBuyResponse.getData().getTabMenu();
            panicBuyView.showMenu(tabMenu);
            panicBuyView.hideMenu(tabMenu);
        }

        @Override
        public boolean isViewActive() {
            // While the page's loading dialog is up, the listener reports itself inactive by
            // returning false. With no dialog, or one that has finished loading, it returns true.
            boolean isLoading = getLoader() != null && getLoader().isLoading();
            if (isLoading) {
                return false;
            }
            Logger.info("xyz:onRequestComplete--->");
            return true;
        }

        @Override
        public void onNoData(ApiResponse rep) {
            Logger.debug("Front[DefaultListener]", "onNoData");
            if (emptyView != null) {
            }
            // Records an analytics event each time the request comes back without data.
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "kong");
        }

        @Override
        public void showMessage(String title, String message, boolean hasData) {
            if (!hasData && emptyView != null) {
            }
        }

        @Override
        public void showError(NetWorkError e, boolean hasData) {
            // Logs whether data was already shown, together with the error.
            Logger.debug("Front[DefaultListener]", "onFailure, hasData-->" + hasData + "; NetWorkError-->" + e);
            if (!hasData && emptyView != null) {
            }
        }
    }

    /**
     * 清除按钮的提示标记并隐藏提示
     */
    public void showPanicBuyTip(PopupRadioButton panicBuyBtn) {

        // The key is per button: the view id followed by a fixed suffix, so an id of 5 gives
        // "5panicbuytime" and each button keeps its own flag.
        String key = panicBuyBtn.getId() + "panicbuytime";
        boolean isShown = AppPreferences.getInstance().getBoolean(getContext(), key);
        // Work happens only while the flag is set. It is reset to false before the popup is
        // hidden, so a second call for the same button does nothing.
        if (isShown) {
            AppPreferences.getInstance().putBoolean(getContext(), key, false);
            panicBuyBtn.hidePopup();
        }
    }

    public void goMainPage() {

        TemplateUtils.goMainPage();
    }

    /**
     * The top bar's right button leads to the main page.
     */
    public void onRightClick() {
        goMainPage();
    }
}
