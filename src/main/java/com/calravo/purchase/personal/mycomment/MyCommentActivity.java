/*
 * Screen for the user's comments. RvActivity supplies the list; this class plugs in
 * MyCommentFragment as the presenter and itself as the CommentListView. onInitViews adds the empty
 * layout, the title and a 6dp divider on top of the base setup. onActivityResult passes results,
 * such as those from the order comment screen, on to the presenter.
 */
package com.calravo.purchase.personal.mycomment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calravo.core.divider.DividerItemDecoration;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.qa.base.RvActivity;

/**
 * 个人—我的评论 Activity
 */
public class MyCommentActivity extends RvActivity implements CommentListView {

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return newView();
    }

    /**
     * Protected, so a subclass can supply a different MyCommentFragment; false goes to the
     * fragment's constructor.
     */
    protected MyCommentFragment newPresenter() {
        return new MyCommentFragment(false);
    }

    /**
     * The activity serves as its own view, which lets EmptyCommentBinder reach getRecyclerView.
     */
    protected CommentListView newView() {
        return this;
    }

    @Override
    protected int getBottomBarLayoutId() {
        return 0;
    }

    @Override
    public void onInitViews() {
        // Runs after the base setup, whose emptyView, mTopBarView and recyclerView fields are
        // configured below.
        super.onInitViews();
        this.emptyView.setEmptyView(R.layout.layout_empty_my_comment);
        this.mTopBarView.getMiddleView().setTopBarTitle(R.string.my_comment_text);
        // Adds a 6dp gap in color_f3f3f3 between rows.
        DividerItemDecoration decoration = new DividerItemDecoration(this, 1, DensityUtils.dip2px(6.0F), this.getResources().getColor(R.color.color_f3f3f3));
        this.recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first. The cast on the next line holds because
        // createPresenter returns newPresenter(), whose return type is MyCommentFragment.
        super.onActivityResult(requestCode, resultCode, data);
        ((MyCommentFragment) this.getPresenter()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }
}
