/*
 * Loads a paged special-topic product list, builds its image-and-description header, and wires a
 * share button once a page arrives. loadData refuses to start while a request is in flight or
 * after the last page, picks the request form by template, and hands off to TemplatePage's
 * requestData. onRequestSuccess and onRequestError pass results to the SpecialDetailView, toggle
 * the empty view and, on success, advance page. In this class loadState is only ever set to
 * LOADING_ON; clearing it and updating hasMore are left to callers of the public setters.
 */
package com.calravo.purchase.buy.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.BuyDetailResponse;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.buy.module.ZdmModulePresenter;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.view.ShareDialog;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ShareData;

/**
 * 精选专题的Presenter
 */
public class SpecialDetailPresenter extends TemplatePage<SpecialDetailPresenter.SpecialDetailView, BuyDetailResponse> {

    private SpecialDetailView view;
    /**
     * 1-based. It advances after each non-null success and goes back to 1 on a refresh click. Page
     * 1 may always be requested, whatever hasMore says.
     */
    private int page = 1;
    /**
     * Starts false, so for any page above 1 loadData refuses until setHasMore(true) has been
     * called.
     */
    private boolean hasMore = false;
    /**
     * While this is LOADING_ON, loadData returns early, so only one request runs at a time.
     */
    private ZdmModulePresenter.State loadState = ZdmModulePresenter.State.LOADING_COMPLETED;

    /**
     * Result callbacks for this presenter. getListView, which isListEmpty reads, comes from
     * RefreshablePage.
     */
    public interface SpecialDetailView extends RefreshablePage {
        void onDataLoaded(BuyDetailResponse response);
        void onDataError(NetWorkError error);
    }

    public SpecialDetailPresenter(SpecialDetailView view) {
        super(true);
        this.view = view;
        initFooter();
    }

    private void initFooter(){
        setLastPageTextRes(R.string.footer_special);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Used only for templates other than MSSHOPSPECIAL. The current page number is appended to the
     * TemplatePage query.
     */
    protected String buildRequestUrl() {
        Logger.debug("query--", "zdm_detail:" + getQuery());
        return UrlBuilder.buildPagedUrl(getQuery(), page);
    }

    /**
     * Holds the view built by the latest createHeaderView call; it is null until then.
     */
    private View header;

    public View getHeaderView() {
        return header;
    }

    /**
     * 创建头部View
     */
    public View createHeaderView(Product product) {
        // Inflated without a parent so the caller can attach it as a list header. Each call
        // replaces the stored header.
        header = LayoutInflater.from(getPageContext()).inflate(R.layout.zdm_inner_header, null, false);
        CustomImageView headerImage = ((CustomImageView) header.findViewById(R.id.zdm_inner_header_image));
        TextView headerDes = ((TextView) header.findViewById(R.id.zdm_inner_header_des));
        // An empty description leaves whatever text the layout already defines.
        if (!TextUtils.isEmpty(product.getDescription())) {
            headerDes.setText(product.getDescription());
        }
        ImageLoader.getInstance().displayImage(headerImage, product.getImgUrl(), R.drawable.loading_banner, 0, 1, 0.41666666F);
        return header;
    }

    public ZdmModulePresenter.State getLoadState() {
        return loadState;
    }

    public void setLoadState(ZdmModulePresenter.State loadState) {
        this.loadState = loadState;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void loadData() {
        // Skips the load while one is running, or when past page 1 with no more pages. Example:
        // page 3 with hasMore false returns at once, while page 1 passes unless a load is in
        // flight.
        if (getLoadState() == ZdmModulePresenter.State.LOADING_ON || !(getHasMore() || page == 1)) return;
        setLoadState(ZdmModulePresenter.State.LOADING_ON);
        setPageState(true, false);
        if (page == 1) {
            setPageState(false, false);
            // The spinner appears only when no data rows are shown, so a refresh keeps existing
            // rows visible.
            if (isListEmpty()) {
                showProgress();
            }
        } else {
            setPageState(true, false);
        }

        // For MSSHOPSPECIAL the query is JSON. Its "method" field is translated into the endpoint,
        // and the whole query plus the page number as a string builds the request. Other templates
        // use the common API URL.
        if (getTemplate().equals("MSSHOPSPECIAL")) {
            requestData(ApiUrls.translateUrl(JSON.parseObject(getQuery()).getString("method")),
                    MicroshopRequestBuilder.buildPagedRequestFromJson(getQuery(), String.valueOf(page)), BuyDetailResponse.class);
        } else {
            requestData(ApiUrls.apiUrl, buildRequestUrl(), BuyDetailResponse.class);
        }
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    public void onRequestSuccess(BuyDetailResponse response) {
        // A null response is ignored entirely: the view gets no callback and page does not
        // advance.
        if (null != response) {
            setPageState(false, false);
            dismissLoading();
            // The view receives the data before the empty view is decided.
            view.onDataLoaded(response);
            if (response == null || response.getData() == null) {
                if (emptyView != null) {
                    emptyView.showEmpty();
                }
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "kong");
            }else{
                if (emptyView != null) {
                    emptyView.hide();
                }
            }
            // Called on every non-null success, so the share listener reflects the latest page.
            showShareButton(response);
            // Only success moves page forward. An error leaves it unchanged, so the next loadData
            // asks for the same page again.
            page++;
        }
    }

    /**
     * Counts data rows as the adapter count minus header and footer views. Example: an adapter
     * count of 5 with one header and one footer gives 3 rows, so the list is not empty.
     */
    private boolean isListEmpty() {
        int count = 0;
        ListAdapter adapter = view.getListView().getAdapter();
        if(adapter == null){
            count = count - view.getListView().getHeaderViewsCount() - view.getListView().getFooterViewsCount();
        }else{
            count = adapter.getCount() - view.getListView().getHeaderViewsCount() - view.getListView().getFooterViewsCount();
        }
        return count == 0;
    }

    @Override
    public void onRequestError(NetWorkError error) {
        setPageState(false, false);
        dismissLoading();
        view.onDataError(error);
    }

    @Override
    public String getDefaultQuery() {
        return "";
    }

    @Override
    public String getDefaultTemplate() {
        return "";
    }

    @Override
    public void onRefreshButtonClick(View v) {
        super.onRefreshButtonClick(v);
        // Page 1 bypasses the hasMore check, so the reload proceeds unless a request is still
        // running.
        page = 1;
        loadData();
    }

    /**
     * 显示分享入口
     */
    public void showShareButton(final BuyDetailResponse response){
        // Sharing needs topic info, at least one product and a non-empty share URL; otherwise no
        // listener is set.
        final BuyDetailResponse.Data data = response.getData();
        if(data != null && data.getSpecialInfo() != null && !CommonUtils.isListEmpty(data.getProductList())){
            final String shareUrl = data.getSpecialInfo().getShareUrl();
            if(!TextUtils.isEmpty(shareUrl)){
                // The button is added only when the page context is a SpecialDetailActivity; the
                // listener is then attached to that activity's shareButton.
                if(getPageContext() instanceof SpecialDetailActivity){
                    ((SpecialDetailActivity)getPageContext()).addShareButton();
                }
                ((SpecialDetailActivity) getPageContext()).shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured response is the page that set this listener.
                        shareTopic(shareUrl,response);
                        UmengStat.trackEvent(getPageContext(), "zdm_select_topic_share");
                    }
                });
            }
        }
    }

    /**
     * 分享专题
     */
    protected void shareTopic(String shareUrl,BuyDetailResponse response){
        // The first product supplies the image and the commission for the share data.
        Product product = response.getData().getProductList().get(0);
        String shareTitle = response.getData().getSpecialInfo().getTitle();
        String shareDes = response.getData().getSpecialInfo().getDescription();

        if(product != null && !TextUtils.isEmpty(shareUrl)){
            // Built-in title and description are used when the topic provides none.
            if(TextUtils.isEmpty(shareTitle)){
                shareTitle = "\u793a\u4f8b\u7cbe\u9009\u4e13\u9898";
            }

            if(TextUtils.isEmpty(shareDes)){
                shareDes = "\u300c\u793a\u4f8b\u5546\u57ce\uff0c\u5b8c\u7f8e\u7684\u8d2d\u7269\u4f53\u9a8c\uff0c\u4f60\u503c\u5f97\u62e5\u6709\uff01\u300d";
            }
            new ShareDialog(getActivity()).share(new ShareData(shareTitle, product.getImgUrl(), shareUrl, shareDes, 0, product.getCommission()));
        }
    }

}
