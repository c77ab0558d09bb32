/*
 * Binds one question row of the question list. It shows the question text in bold, then either the
 * answer text or a placeholder with a grey badge, and an answer-count link only when there are
 * answers. A tap opens the answer detail through the list presenter. QAListModel.storeData sets
 * each item's product before the row is bound.
 */
package com.calravo.purchase.qa.msglist;

import android.text.TextUtils;
import android.view.View;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.qa.domain.QAItemModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class QAItemBinder extends BaseAdapterDelegate<QAItemModel, QAListPresenter> {


    @Override
    public int getLayoutId() {
        return R.layout.item_qalist;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, final QAItemModel item, int position) {
        holder.setText(R.id.ctv_question_text, item.getQuestion_content());
        CustomTextView questionText = (CustomTextView) holder.getView(R.id.ctv_question_text);
        questionText.getPaint().setFakeBoldText(true);
        // Null or empty answer text selects the grey background and the no-answer string;
        // otherwise the row gets the blue background and the answer itself.
        if (TextUtils.isEmpty(item.getAnswer_content())) {
            holder.getView(R.id.ctv_answer).setBackground(getContext().getResources().getDrawable(R.drawable.bg_corner_button_999999));
            holder.setTextRes(R.id.ctv_answer_text, R.string.qa_no_answer_text);
        } else {
            holder.getView(R.id.ctv_answer).setBackground(getContext().getResources().getDrawable(R.drawable.bg_corner_button_blue));
            holder.setText(R.id.ctv_answer_text, item.getAnswer_content());
        }
        // For example, an answer_count of 3 replaces the % in the template, giving "查看全部3个回答". A
        // count of zero or less hides the view.
        if (item.getAnswer_count() > 0) {
            WidgetUtils.setGone(holder.getView(R.id.ctv_qa_counts), false);
            holder.setText(R.id.ctv_qa_counts, "查看全部%个回答".replace("%", StringUtils.intToString(item.getAnswer_count())));
        } else {
            WidgetUtils.setGone(holder.getView(R.id.ctv_qa_counts), true);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "questionlist_allanswer");
                // The tap is always tracked, but a row whose product is null opens nothing. The
                // product is null when no response has yet carried one.
                if (item.getProduct() != null) {
                    getData().openAnswerDetail(item.getProduct().getProduct_id(), item.getQuestion_id());
                }
            }
        });
    }

}
