/*
 * Binds the placeholder row and stretches it to fill the space left under the first visible row.
 * It reaches the RecyclerView through MyCommentFragment's UI, and only when that UI is a
 * CommentListView. In any other case the placeholder keeps its layout's own height.
 */
package com.calravo.purchase.personal.mycomment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.qa.base.view.QaListView;

public class EmptyCommentBinder extends BaseAdapterDelegate<ViewTypeProvider, MyCommentFragment>{

    @Override
    public int getLayoutId() {
        return R.layout.layout_commented_empty;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, ViewTypeProvider entity, int position) {
        QaListView qaListView = getData().getUi();
        if (qaListView instanceof CommentListView) {
            RecyclerView recyclerView = ((CommentListView) qaListView).getRecyclerView();
            // Child 0 is the first attached row, normally the header. Before any child is attached
            // this is null, and the height is left unchanged.
            View mView = recyclerView.getChildAt(0);
            if (mView != null) {
                //空白视图的高度为recyclerView的高度减去（第一个子视图的高度加28dp）
                int headHeight = mView.getHeight();
                int resultHeight = DensityUtils.dip2px(28);
                int rvHeight = recyclerView.getHeight();
                // Example: a 1600px list, a 400px first row and 28dp at density 2 (56px) leave
                // 1600 - (400 + 56) = 1144px.
                int mHeight = rvHeight - (headHeight + resultHeight);
                holder.getView(R.id.ll_empty_container).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
            }
        }
    }
}
