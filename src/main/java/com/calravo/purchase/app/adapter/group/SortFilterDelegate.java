/*
 * Binds one option of a sort or filter list and forwards taps through EventBus. The SortBean's
 * selected flag decides the text colour, the text size and the check mark, and only the first row
 * hides the shade view. A tap stores the row position and two flags on the bean, then posts the
 * bean itself as the event.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.SortBean;

import org.greenrobot.eventbus.EventBus;

public class SortFilterDelegate extends BaseItemViewHandler<SortBean> {
    /**
     * Context of the latest bound row, used for the colour lookups in bindView.
     */
    private Context context = null;

    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, final SortBean sortBean, final int position) {
        if (context != holder.getRootView().getContext()) {
            context = holder.getRootView().getContext();
        }
        final CustomTextView textView = (CustomTextView) holder.getRootView().findViewById(R.id.tv_filter_title);
        final ImageView mark = (ImageView) holder.getRootView().findViewById(R.id.iv_selected_mark);
        final View viewRemainShade = holder.getRootView().findViewById(R.id.view_remain_shade);
        // Only position 0 hides the shade view. Every other row shows it, and both cases are set
        // because rows are reused.
        if (position == 0) {
            WidgetUtils.setGone(viewRemainShade,true);
        } else {
            WidgetUtils.setGone(viewRemainShade,false);
        }
        textView.setText(sortBean.getName());
        // Selected rows get a 15 sp red title with the mark shown. Unselected rows get a 14 sp
        // grey title with the mark hidden.
        if (sortBean.isSelected()) {
            textView.setTextColor(context.getResources().getColor(R.color.color_fa2b5c));
            textView.setTextSize(15);
            WidgetUtils.setGone(mark,false);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.color_999999));
            textView.setTextSize(14);
            WidgetUtils.setGone(mark,true);
        }
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is changed before posting, so subscribers receive it with the new tab
                // index and flags, and it keeps those values after the event.
                sortBean.setTabIndex(position);
                sortBean.setToOuterPage(true);
                sortBean.setPopListTabSelected(true);
                EventBus.getDefault().post(sortBean);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_of_categoty_filter;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.item_of_categoty_filter;
    }
}
