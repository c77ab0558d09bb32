/*
 * Renders a vertical logistics timeline in a list. Each LogisticsItem becomes one row showing its
 * text and time. The row at position 0 is styled as the highlighted latest step and later rows are
 * drawn in gray. getView inflates the row layout once per new row and caches its child views in a
 * ViewHolder stored as the view tag. Because rows are recycled, every styled property is set again
 * in both position branches on each bind.
 */
package com.calravo.purchase.microshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.bean.LogisticsItem;

import java.util.ArrayList;

public class LogisticsTraceAdapter extends BaseAdapter {

    private ArrayList<LogisticsItem> items;
    private Context context;

    public LogisticsTraceAdapter(Context context, ArrayList<LogisticsItem> items) {
        this.items = items;
        this.context = context;

    }

    @Override
    public int getCount() {
        // The list given to the constructor must be non-null, since its size is read directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and has its child views looked up; later binds of the same
        // row read the holder back from the tag and skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.logistics_trace_item_new, null);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.rightPart = convertView.findViewById(R.id.right_part);
            viewHolder.logisticText = (TextView) convertView.findViewById(R.id.tv_logistic_text);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_logistic_time);
            viewHolder.dashedLine = convertView.findViewById(R.id.logistics_dashed_line);
            viewHolder.topDashedLine = convertView.findViewById(R.id.top_dashed_line);
            viewHolder.redPoint = (ImageView) convertView.findViewById(R.id.tv_red_point);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        // A null entry leaves a recycled row showing the text and styling from its previous bind.
        LogisticsItem item = items.get(position);
        if (item != null) {
            viewHolder.logisticText.setText(item.getContext());
            viewHolder.timeText.setText(item.getTime());

            // Row 0 is the newest event. Its progress line aligns to the red point's left edge,
            // its text and lower dashed line turn red, and the dashed line above the dot is hidden
            // because nothing comes before it.
            if (position == 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.line
                        .getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_red_point);
                viewHolder.line.setLayoutParams(lp);

                viewHolder.logisticText.setTextColor(context.getResources().getColor(
                        R.color.color_red));
                viewHolder.dashedLine.setBackgroundColor(AppManager.getInstance().getResources()
                        .getColor(R.color.color_red));
                viewHolder.redPoint.setImageResource(R.drawable.freight_state);
                viewHolder.topDashedLine.setVisibility(View.INVISIBLE);
            } else {
                // Every later row restores the gray look and re-aligns the line to the right part.
                // Each property changed in the first branch is set back here so a recycled first
                // row does not keep its red styling.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.line
                        .getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.right_part);
                viewHolder.line.setLayoutParams(lp);

                viewHolder.logisticText.setTextColor(context.getResources().getColor(
                        R.color.default_text));
                viewHolder.dashedLine.setBackgroundColor(context.getResources().getColor(
                        R.color.dividing_dark_gray));
                viewHolder.redPoint.setImageResource(R.drawable.freight_state_gray);
                viewHolder.topDashedLine.setVisibility(View.VISIBLE);

                // The upper dashed line of row 1 connects to the red first row, so it is red; rows
                // from 2 onward get gray.
                if (position == 1) {
                    viewHolder.topDashedLine.setBackgroundColor(context.getResources().getColor(
                            R.color.color_red));
                } else {
                    viewHolder.topDashedLine.setBackgroundColor(context.getResources().getColor(
                            R.color.dividing_dark_gray));
                }
            }
        }

        return convertView;
    }

    static class ViewHolder {
        public View rightPart;
        private TextView logisticText;// 物流文本
        private TextView timeText;// 物流时间
        private View line;// 物流进度条
        private View dashedLine; // 小圆点下面的虚线
        private View topDashedLine; // 小圆点上面的虚线
        private ImageView redPoint;// 红点
    }
}
