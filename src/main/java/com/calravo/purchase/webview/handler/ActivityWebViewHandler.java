/*
 * Adapts the shared web view callbacks to a screen supplied through WebViewHost, where pages are
 * stacked as children of a ViewFlipper. Back handling unwinds in a fixed order: the fullscreen
 * custom view first, then web history, then the top flipper page. Page requests for popups, login,
 * the navigation bar and returning to native arrive as JSON. They become a ConfirmDialog, account
 * updates broadcast over EventBus, or calls on the WebViewComponent and MyWebViewActivity. The
 * activity and web view are read from the host on each call rather than stored here.
 */
package com.calravo.purchase.webview.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ViewFlipper;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.webview.component.CustomWebView;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginResponce;
import com.calravo.purchase.account.PersonalEvent;
import com.calravo.purchase.account.bean.UserInfo;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.PopupInfo;
import com.calravo.purchase.app.model.PopupInfo.PopupButton;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.thirdparty.ThirdParty;
import com.calravo.purchase.thirdparty.ThirdPartyUtils;
import com.calravo.purchase.view.ConfirmDialog;
import com.calravo.purchase.webview.JSParams;
import com.calravo.purchase.webview.MyWebViewActivity;
import com.calravo.purchase.webview.component.WebViewComponent;

import org.greenrobot.eventbus.EventBus;

/**
 * 由Activity承载的WebView处理类
 */
public class ActivityWebViewHandler extends BaseWebViewHandler {
    /**
     * Supplies the activity, context, current web view and page flipper; every activity or web
     * view lookup in this class goes through it.
     */
    private WebViewHost host;
    /**
     * Receives title bar visibility changes from hideNavigation; when null those changes are
     * ignored.
     */
    private WebViewComponent webComponent;
    /**
     * Created on the first popup that has an activity, then reused and reconfigured for later
     * popups.
     */
    private ConfirmDialog dialog;

    public ActivityWebViewHandler(WebViewHost host, WebViewComponent webComponent) {
        this.host = host;
        this.webComponent = webComponent;
    }

    /**
     * @return 返回true说明消耗了返回事件
     */
    @Override
    public boolean closeCustomViewIfShowing() {
        // A showing fullscreen view takes priority: closing it consumes the back press before
        // history or pages are touched.
        boolean ret = super.closeCustomViewIfShowing();

        if (!ret) {
            final CustomWebView webView = getWebView();
            ViewFlipper viewFlipper = host.getViewFlipper();
            // Web history comes next, so page navigation inside one web view is unwound before its
            // flipper page is removed.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                ret = true;
            } else if (viewFlipper.getChildCount() > 1) {
                // The web view fetched before removal is paused while the top child is removed and
                // the previous one shown, then resumed.
                if (webView != null) {
                    webView.onPauseCompat();
                }
                viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
                viewFlipper.showPrevious();
                ret = true;
                if (webView != null) {
                    webView.onResumeCompat();
                }
            }
        }

        return ret;
    }

    /**
     * @return true返回事件有作用，false返回事件没作用
     */
    public boolean hasBackHistory() {
        // This call does hide a showing fullscreen view and counts that as back history; otherwise
        // nothing is navigated, only checked. Example: a web view with no history inside a flipper
        // holding two children gives true.
        boolean ret = super.closeCustomViewIfShowing();

        if (!ret) {
            final CustomWebView webView = getWebView();
            ViewFlipper viewFlipper = host.getViewFlipper();
            if ((webView != null && webView.canGoBack()) || viewFlipper.getChildCount() > 1) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public Activity getActivity() {
        return this.host.getHostActivity();
    }

    @Override
    public CustomWebView getWebView() {
        return this.host.getWebView();
    }

    /**
     * handle taobao url
     *
     * @param url url
     */
    @Override
    public boolean shouldOverrideUrl(String url) {
        // A Taobao-scheme URL is handed to the system as an ACTION_VIEW intent and this screen
        // finishes. True is returned even without an activity, so the web view does not load it.
        // Other URLs fall through to the base prefix checks.
        if (url.startsWith(ThirdPartyUtils.getTaobaoSchemas())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (host.getHostActivity() != null) {
                host.getHostActivity().startActivity(intent);
                host.getHostActivity().finish();
            }
            return true;
        } else {
            return super.shouldOverrideUrl(url);
        }
    }

    /**
     * @param shareInfo 弹窗信息的json，解析后显示弹窗
     */
    @Override
    public void showPopup(String shareInfo) {
        // Empty input shows nothing; otherwise the JSON is mapped onto PopupInfo and showDialog
        // applies its own checks.
        if (!StringUtils.isEmpty(shareInfo)) {
            PopupInfo popupInfo = JsonUtils.fromJson(shareInfo, PopupInfo.class);
            showDialog(popupInfo);
        }
    }

    @Override
    public void goBack() {
        // Does not navigate the web view; it only disables back on a MyWebViewActivity host and
        // does nothing for other hosts.
        if (getActivity() instanceof MyWebViewActivity) {
            ((MyWebViewActivity) getActivity()).setBackEnabled(false);
        }
    }

    public void showDialog(final PopupInfo popupInfo) {

        // A popup needs a title and at least one button; anything less is dropped without a
        // message.
        if (popupInfo == null || popupInfo.getTitle() == null || popupInfo.getButtons() == null || popupInfo.getButtons().size() < 1) {
            return;
        }

        // Without an activity no dialog can be built, so the popup is skipped.
        if (dialog == null && getActivity() != null) {
            dialog = new ConfirmDialog(getActivity());
        }
        if (dialog == null) {
            return;
        }

        dialog.setTitle(popupInfo.getTitle());
        dialog.setCancelable(true);

        // One button gives the single-button layout and two give the double layout. For three or
        // more neither is called, and only the first two buttons are used below.
        if (popupInfo.getButtons().size() == 1) {
            dialog.showSingleButton();
        } else if (popupInfo.getButtons().size() == 2) {
            dialog.showDoubleButtons();
        }

        dialog.getTitleView().setText(popupInfo.getTitle());

        // Button order maps to dialog roles: a lone button becomes the positive one; with two or
        // more, index 1 is positive and index 0 negative. Example: buttons [Cancel, Buy] show Buy
        // as positive and Cancel as negative.
        String dialogGoodsBtnStr = "";
        if (popupInfo.getButtons().size() == 1) {
            dialogGoodsBtnStr = popupInfo.getButtons().get(0).getText();
        } else {
            dialogGoodsBtnStr = popupInfo.getButtons().get(1).getText();
        }

        // Null texts and templates become empty strings; a click dismisses the dialog and opens
        // the button's template with its params.
        dialog.setPositiveButton(dialogGoodsBtnStr == null ? "" : dialogGoodsBtnStr,
                new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        PopupButton button;
                        if (popupInfo.getButtons().size() == 1) {
                            button = popupInfo.getButtons().get(0);
                        } else {
                            button = popupInfo.getButtons().get(1);
                        }
                        if (button != null && getActivity() != null) {
                            TemplateUtils.startTemplate(getActivity(), button.getTemplate() == null ? "" :
                                    button.getTemplate(), button.getTemplateParams() == null ? "" : button.getTemplateParams());
                        }
                    }
                });
        // With a single button the negative button is also set from index 0, so both listeners
        // launch the same template.
        String dialogSecondBtnStr = popupInfo.getButtons().get(0).getText();
        dialog.setNegativeButton(dialogSecondBtnStr == null ? "" : dialogSecondBtnStr, new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PopupButton button = popupInfo.getButtons().get(0);
                if (button != null && getActivity() != null) {
                    TemplateUtils.startTemplate(getActivity(), button.getTemplate() == null ? "" :
                            button.getTemplate(), button.getTemplateParams() == null ? "" : button.getTemplateParams());
                }
            }
        });
        dialog.show();
    }

    /**
     * Fetches user info for a token supplied by the page and reports the outcome through a
     * syncLogin JSParams event on EventBus: code 410 on failure, 0 on success.
     */
    public void loginByToken(final String userToken) {

        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("get_user_info"),
                MicroshopRequestBuilder.buildTokenPost("get_user_info", userToken),
                LoginResponce.class, new HttpCallback() {

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        // Failure tells listeners the sync failed, with code 410 and an empty
                        // value; nothing about the account is stored.
                        JSParams params = new JSParams();
                        params.setMethod("syncLogin");
                        params.setCode(410);
                        params.setValue("");
                        EventBus.getDefault().post(params);
                    }

                    @Override
                    public void onResponse(Object o) {
                        handleResponse((LoginResponce) o);
                    }

                    public void handleResponse(LoginResponce loginResponce) {

                        // Status 0 with user data saves the token and profile fields through
                        // AccountHelper before any event is posted, so listeners read the updated
                        // account. Status 0 with null data posts no event.
                        if (loginResponce.getStatus() == 0) {
                            Logger.info("dev[loginByToken]", "LOGIN_BY_WEB Succeed!!!");
                            UserInfo userInfo = loginResponce.getData();
                            if (userInfo != null) {
                                AccountHelper.setAuthToken(host.getContext(), userToken);
                                AccountHelper.setNickName(host.getContext(), userInfo.getNick_name());
                                AccountHelper.setGender(host.getContext(), userInfo.getGender());
                                AccountHelper.setHeadImageUrl(host.getContext(), userInfo.getHead_image_url());
                                AccountHelper.setPhoneNumber(host.getContext(), userInfo.getPhone_number());
                                // Verify type is fixed to phone for logins that arrive through a
                                // web token.
                                AccountHelper.setVerifyType(host.getContext(), "phone");
                                JSParams params = new JSParams();
                                params.setMethod("syncLogin");
                                params.setCode(0);
                                params.setValue("");
                                // Three events are posted in order: the web-login marker, a
                                // profile refresh for the UI, then the success result for the
                                // page.
                                EventBus.getDefault().post(ThirdParty.LOGIN_BY_WEB);
                                // 更新UI
                                EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
                                EventBus.getDefault().post(params);
                            }
                        } else {
                            // A refused token comes back with its status, not as a failed call: the page hears 410 too.
                            onErrorResponse(null);
                        }
                    }
                });
    }

    /**
     * 传递下载内容的id
     */
    @Override
    protected void onDownloadIdAssigned(long downloadId) {
        // Forwards the id of a download queued by the base class to the host.
        host.onDownloadIdAssigned(downloadId);
    }

    @Override
    public void hideNavigation( String openInfo){
        // The type field is read as an integer and passed on as its decimal string, e.g.
        // {"type":1} gives "1"; a missing field or bad JSON gives an empty string.
        super.hideNavigation( openInfo);
        String type = readJsonField(openInfo, true, "type");
        if(webComponent!=null){
            webComponent.setTitleBarVisibility(type);
        }
    }

    @Override
    public void backToNative(String copyInfo){
        super.backToNative(copyInfo);
        // Same integer type read; only a MyWebViewActivity host acts on it, choosing between going
        // back and finishing.
        String type = readJsonField(copyInfo, true, "type");
        if(getActivity()!=null && getActivity() instanceof MyWebViewActivity){
            ((MyWebViewActivity)getActivity()).goBackOrFinish(type);
        }
    }
}
