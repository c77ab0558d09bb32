/*
 * Shared screen for the post-payment, post-comment and goods-received outcomes. It shows a list
 * whose header holds the result tip, two buttons, and either safety tips or a phone verification
 * prompt; the list body later shows recommendations. initViews reads confirmTag and orderIds from
 * the intent, builds the header and chooses its content by login state; subclasses then set texts
 * and call loadConfirmData. ConfirmSuccessPresenter gets this activity both as its view and as its
 * FrontListView, so it calls back into showConfirmResult, setAdapter, addLastPageView and
 * clearList. The list's backward position triggers the next recommendation load.
 */
package com.calravo.purchase.microshop.confirmsuccess;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.core.adapter.base.AdapterWrapper;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.VerifyFragment;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.model.ConfirmSuccessReponse;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.mhvp.InnerListView;
import com.calravo.purchase.app.view.mhvp.PullToRefreshInnerListView;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.frontpage.FrontListPresenter;

import java.util.ArrayList;

/**
 * 确认收货成功页面</br>
 * 
 * <br>FUNCTION<p>
 * 下单成功页面</br>
 * 
 */
public class ConfirmSuccessBaseActivity extends BaseMVPActivity implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnBackWardPositionVisibleListener, FrontListPresenter.FrontListView, ConfirmSuccessView {

    private TextView successTipView;
    private Button leftButton;
    private Button rightButton;
    /**
     * Outcome code from the confirmTag extra; it is 0 when absent, which makes
     * ConfirmSuccessActivity finish.
     */
    protected int confirmTag;
    private LinearLayout successButtonLayout;
    private TextView integralView;
    private EmptyView emptyView;
    /**
     * Order IDs from the orderList extra; loadPaidResult turns them into an array, so they must be
     * present before loadConfirmData.
     */
    protected ArrayList<String> orderIds;
    /**
     * Set from each paid-result response and read when the left button opens the order list.
     */
    protected boolean toBeEvaluated;
    private LinearLayout safeTipsLayout;

    private InnerListView listView;
    private PullToRefreshInnerListView refreshListView;

    private BaseAdapter adapter;
    /**
     * The single listener that onScroll and onScrollStateChanged forward to; addScrollListener
     * replaces it.
     */
    private AbsListView.OnScrollListener scrollListener;

    /**
     * Footer added by addLastPageView; while it is non-null, further adds are blocked until
     * clearList runs.
     */
    private View footerView;
    protected TextView bindPhoneTipView;
    private View headerView;
    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }
    @Override
    protected RefreshablePage getUi(){
        return getUiView();
}
    protected ConfirmSuccessPresenter newPresenter() {
        // Passes this activity twice: as the page view and as the FrontListView that the
        // recommendation helper drives.
        return new ConfirmSuccessPresenter(false, getUiView(), this);
    }

    protected ConfirmSuccessView getUiView() {
        return this;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window background so only the layout's own background draws.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initViews() {
        // Runs before super.initViews so that confirmTag and orderIds are filled first.
        readIntentExtras();
        super.initViews();

        refreshListView = (PullToRefreshInnerListView) mViewFinder.findView(R.id.pull_refresh_list_view);
        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        // Pull to refresh is off; the refresh view only supplies the inner list and the
        // backward-position callback, set here to position 4.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setBackWardPosition(4);
        refreshListView.setOnBackWardPositionVisibleListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        refreshListView.setOnScrollListener(this);
        
        headerView = LayoutInflater.from(this).inflate(R.layout.view_product_onsuccess, null);
        // The adapter field is still null at this point, so ensureAdapter installs an
        // AdapterWrapper(10) placeholder until the presenter calls setAdapter.
        listView.setAdapter(ensureAdapter(adapter));
        listView.addHeaderView(headerView, null, true);
        listView.setHeaderDividersEnabled(false);

        ViewFinder headerViewFinder = new ViewFinder(headerView);
        successTipView = headerViewFinder.findView(R.id.successTip);
        leftButton = headerViewFinder.findView(R.id.leftButton);
        rightButton = headerViewFinder.findView(R.id.rightButton);
        bindPhoneTipView = headerViewFinder.findView(R.id.bindPhoneTip);
        successButtonLayout = headerViewFinder.findView(R.id.successButton);
        safeTipsLayout = headerViewFinder.findView(R.id.safeTipsLayout);
        TextView safeTip = headerViewFinder.findView(R.id.safeTip);
        
        String strTips = getResources().getString(R.string.safe_tips);
        // safe_tips must contain a # separator: the part before it is wrapped in one color and the
        // part after it in another; without a separator, strs[1] throws.
        String[] strs = strTips.split("#");
        safeTip.setText(Html.fromHtml(CommonUtils.wrapWithColorFont(strs[0],"#fe5164") + CommonUtils.wrapWithColorFont(strs[1],"#444444")));
        // Looked up in the activity layout, not in the header.
        integralView = mViewFinder.findView(R.id.tv_integral);
        // Logged-in users see the buttons and the safety tips; other users see the bind-phone tip
        // and a VerifyFragment added into verifyLayout.
        if(AccountHelper.isLoggedIn(this)){
            show(successButtonLayout);
            show(safeTipsLayout);
            hide(bindPhoneTipView);
		}else{
		    hide(successButtonLayout);
		    hide(safeTipsLayout);
		    show(bindPhoneTipView);
			getSupportFragmentManager().beginTransaction().add(R.id.verifyLayout, new VerifyFragment()).commit();
		}

    }


    @Override
    protected int setContentView() {
        return R.layout.activity_product_success;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            confirmTag = intent.getIntExtra("confirmTag", 0);
            orderIds = intent.getStringArrayListExtra("orderList");
        }
    }

    /**
     * The request is sent first so that payVersion is stored before requestRecommendList picks the
     * recommendation scene from it.
     */
    protected void loadConfirmData(String version) {
        ((ConfirmSuccessPresenter) getPresenter()).loadPaidResult(version, orderIds);
        ((ConfirmSuccessPresenter) getPresenter()).requestRecommendList();
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The top bar's left text acts as the back key.
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The presenter calls this before the paid-result request, and hideLoading when the
     * request answers or fails. Each only toggles page loading.
     */
    @Override
    public void showLoading() {
        ((ConfirmSuccessPresenter) getPresenter()).showLoadingView();
    }

    @Override
    public void hideLoading() {
        ((ConfirmSuccessPresenter) getPresenter()).hideLoadingView();
    }

    @Override
    public void showConfirmResult(final ConfirmSuccessReponse confirmSuccessReponse) {
        // A null response or null data leaves the buttons, toBeEvaluated and the tip text
        // unchanged.
        if (null == confirmSuccessReponse || null == confirmSuccessReponse.getData()) {
            return;
        }
        final ConfirmSuccessReponse.Data data = confirmSuccessReponse.getData();
        updateEvaluationButtons(data);
        showMsgTips(data);
    }

    public void setSuccessTip(int icon, int tipText) {
        // An icon of 0 keeps whatever top drawable the view already had; a nonzero id replaces it
        // as the top drawable.
        if (0 != icon) {
            successTipView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        successTipView.setText(getResources().getString(tipText));
    }

    public void setLeftButtonText(int text) {
        leftButton.setText(getResources().getString(text));
    }

    public void setRightButtonText(int text) {
        rightButton.setText(getResources().getString(text));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                onLeftButtonClick();
                break;
            case R.id.rightButton:
                onRightButtonClick();
                break;
            default:
                break;
        }
    }

    /**
     * Empty hooks for subclasses; onClick routes the two header buttons here.
     */
    protected void onRightButtonClick() {
    }

    protected void onLeftButtonClick() {

    }

    private void showMsgTips(ConfirmSuccessReponse.Data data) {

        // Empty or null msg_tips hides the view entirely rather than showing a blank line.
        if (TextUtils.isEmpty(data.getMsg_tips())) {
            integralView.setVisibility(View.GONE);
        } else {
            integralView.setVisibility(View.VISIBLE);
            integralView.setText(data.getMsg_tips());
        }
    }

    /**
     * 根据是否待评价来更新按钮
     * @param data
     */
    private void updateEvaluationButtons(final ConfirmSuccessReponse.Data data) {
        // Stored for every tag, but only tag 2 relabels the left button; tags 1 and 3 keep the
        // labels set in onCreate.
        toBeEvaluated = data.isOrder_to_be_evaluated();
        if (confirmTag == 2) {
            if (toBeEvaluated) {
                setLeftButtonText(R.string.tv_watch_comment_order);
            } else {
                setLeftButtonText(R.string.tv_search_order);
            }
        }
    }

    private BaseAdapter ensureAdapter(BaseAdapter adapter) {
        // Only a null argument gets the placeholder wrapper; any adapter that is passed in is
        // returned as it is.
        if (null == adapter) {
            return new AdapterWrapper(10);
        } else {
            return adapter;

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(arg0, arg1);
        }
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        if (scrollListener != null) {
            scrollListener.onScroll(arg0, arg1, arg2, arg3);
        }
    }

    /**
     * Reaching the backward position asks the presenter for the next recommendation page, if there
     * is one.
     */
    @Override
    public void onBackWardPositionVisible() {
        ((ConfirmSuccessPresenter) getPresenter()).reloadIfNeeded();
    }

    /**
     * Always reports the page as valid.
     */
    @Override
    public boolean isInvalid() {
        return false;
    }

    /**
     * Replaces the placeholder adapter with the one the recommendation helper builds, and applies
     * its divider height.
     */
    @Override
    public void setAdapter(BaseAdapter adapter, int dividerHeight) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        listView.setDividerHeight(dividerHeight);
    }

    @Override
    public void setHeaderView(View headerView) {

    }

    @Override
    public int getHeaderViewsCount() {
        return 0;
    }

    @Override
    public void addLastPageView(View reviewMore) {

        // 已经加过了或为空
        if (footerView != null || reviewMore == null) {
            return;
        }
        // An SDK above JELLY_BEAN_MR2 measures the footer itself; older ones wrap it in a
        // LinearLayout first, then measure and add the wrapper. In both cases measure(0, 0) uses
        // UNSPECIFIED specs, so the result is the view's natural height, and that height becomes
        // the list's auto-completion offset.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 4.4以上 需要measure
            reviewMore.measure(0, 0);
            listView.setContentAutoCompletionViewOffset(reviewMore.getMeasuredHeight());
            listView.addFooterView(reviewMore);

            footerView = reviewMore;
        } else {

            LinearLayout container = new LinearLayout(this);
            container.addView(reviewMore);
            container.measure(0, 0);

            listView.setContentAutoCompletionViewOffset(container.getMeasuredHeight());
            listView.addFooterView(container);

            footerView = container;
        }

    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public void setColumnCount(int columnCount) {
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
    }

    @Override
    public int getCategoryId() {
        return 0;
    }

    @Override
    public void showCount(String count) {

    }

    @Override
    public void setEventKeyPrefix(String prefix) {

    }

    @Override
    public void setScrollStatisticsEnabled(boolean enabled) {

    }

    @Override
    public void setPrimaryBackgroundColor(int color) {

    }

    @Override
    public void setSecondaryBackgroundColor(int color) {

    }

    @Override
    public void showErrorView(View view, int backgroundColorRes) {

    }

    @Override
    public void addScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
    }

    @Override
    public void showGroup(Group group) {

    }

    /**
     * Does nothing, so a listener stays set until addScrollListener replaces it.
     */
    @Override
    public void removeScrollListener(AbsListView.OnScrollListener l) {

    }

    /**
     * Returns the footer from addLastPageView, or null when none is in place.
     */
    @Override
    public View getHeaderView() {
        return footerView;
    }
    @Override
    public void clearList() {
        // Only acts when a footer exists. It removes the footer, zeroes the content offset, resets
        // the custom empty view height, and clears footerView so that addLastPageView can add one
        // again.
        if(footerView != null){
            listView.removeFooterView(footerView);
            footerView = null;
            listView.setContentAutoCompletionViewOffset(0);
            listView.setCustomEmptyViewHeight(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }   
    }
    @Override
    public ListView getListView(){
        return listView;
    }

}
