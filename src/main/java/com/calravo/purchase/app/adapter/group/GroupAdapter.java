/*
 * List adapter over BaseBean items that hands each item's layout id and binding to the handler
 * ViewHandlerFactory returns for the item's getViewHandlerType value. The handler is looked up
 * again on each call rather than stored in the adapter.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.model.BaseBean;

import java.util.List;

public class GroupAdapter extends ItemLoadingHelper<BaseBean> {

    public GroupAdapter(@NonNull Context context,
                        @NonNull List list,
                        int span) {
        // No third argument is given to the base; span is passed through as received.
        super(context, list, null, span);
        initViews();
    }

    private void initViews() {

    }

    /**
     * Reports 10 view types to the adapter base.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    /**
     * 根据数据对应的视图处理类返回布局id
     */
    @Override
    protected int getItemLayoutId(int dataIndex) {
        Logger.debug("dataIndex:" + dataIndex);
        // Uses the same lookup as bindView, so an index's layout and binding come from one handler
        // class. An unknown class name makes getViewHandler throw.
        return ViewHandlerFactory.getViewHandler(
                getDataItem(dataIndex).getViewHandlerType())
                .getLayoutId();
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, ViewGroup root) {
        BaseBean data = getDataItem(position);
        ViewHandlerFactory.getViewHandler(data.getViewHandlerType())
                .bindView(root, viewHolder, data,
                        position);

    }
}
