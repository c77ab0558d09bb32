/*
 * Provides the shared frame for the Q&A pages: a fixed layout with a top bar, a content container
 * and a bottom bar. Each subclass inflates its own content and bottom-bar layouts into it by id.
 * onInitViews fills the frame and onSetViewListeners wires the top bar's left item to back
 * navigation, and both rely on the bound view fields already being set. A single loading dialog is
 * created lazily and discarded on dismiss.
 */
package com.calravo.purchase.qa.base.view;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.calravo.core.activity.BaseCoreMVPActivity;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.view.FragmentContainerLayout;

/**
 * 类描述：问答中心Activity基类
 */
public abstract class BaseActivity<T extends Presenter<U>, U extends QaListView> extends BaseCoreMVPActivity<T, U> {

    /**
     * Set by BaseActivity_ViewBinding from the shared layout; these four fields are null after
     * unbind.
     */
    @BindView(R.id.rl_topBar)
    protected TopBarView mTopBarView;

    @BindView(R.id.rl_container)
    protected FragmentContainerLayout mContentContainer;

    @BindView(R.id.rl_bottomBar)
    protected RelativeLayout mBottomBarContainer;

    @BindView(R.id.rl_base_all)
    protected RelativeLayout mRootContentView;

    /**
     * Null whenever no dialog has been shown since the last dismiss.
     */
    private AnimatedLoadingDialog loadingDialog;

    /**
     * 获取内容布局id
     *
     * @return 布局id
     */
    @LayoutRes
    protected abstract int getContentLayoutId();

    /**
     * 获取底部Bar布局id
     *
     * @return 布局id
     */
    @LayoutRes
    protected abstract int getBottomBarLayoutId();

    @Override
    public final int onCreateContentView() {
        // Final so every subclass uses the same frame and customises it only through the two
        // layout-id getters.
        return R.layout.activity_basemvp;
    }

    @Override
    public void onInitViews() {
        //内容布局
        if (getContentLayoutId() != 0) {
            // Inflating with the container as parent but without attaching builds the root's
            // layout params for that container before addView; an id of 0 leaves the container
            // empty.
            View contentView = getLayoutInflater().inflate(getContentLayoutId(), mContentContainer, false);
            mContentContainer.addView(contentView);
        }

        if (getBottomBarLayoutId() != 0) {
            //底部Bar存在
            WidgetUtils.setGone(mBottomBarContainer, false);
            View view = getLayoutInflater().inflate(getBottomBarLayoutId(), mBottomBarContainer, false);
            // Copies the bar root's own height onto the container, so a bottom layout whose root
            // is 48dp tall makes the container exactly that tall.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomBarContainer.getLayoutParams();
            layoutParams.height = view.getLayoutParams().height;
            mBottomBarContainer.setLayoutParams(layoutParams);
            mBottomBarContainer.addView(view);
        } else {
            WidgetUtils.setGone(mBottomBarContainer, true);
        }

        mTopBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
    }

    @Override
    public void onSetViewListeners() {
        mTopBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void showLoadingDialog() {
        // Repeated calls reuse the existing dialog instead of stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference makes the next showLoadingDialog build a fresh dialog; with
            // none shown this does nothing.
            loadingDialog = null;
        }
    }

    @Deprecated
    @Override
    public final ViewContainer getRefreshableView() {
        // Always null, and final, so Q&A pages cannot supply a refreshable container here.
        return null;
    }
}
