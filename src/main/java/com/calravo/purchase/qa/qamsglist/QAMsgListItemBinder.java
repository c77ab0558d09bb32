/*
 * Renders one row of the message list: time, avatar, nickname, question text in fake bold, and a
 * title and action label chosen by the item's kind. A tap records an analytics event and opens the
 * answer detail through QAMsgListPresenter.
 */
package com.calravo.purchase.qa.qamsglist;

import android.view.View;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.qa.domain.msg.QAMsgListItem;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class QAMsgListItemBinder extends BaseAdapterDelegate<QAMsgListItem, QAMsgListPresenter> {
    @Override
    public int getLayoutId() {
        return R.layout.item_of_qa_msg_list;
    }

    @Override
    public View getItemView() {
        return null;
    }

    /**
     * item.getUser() is used twice without a null check, so each item needs a user.
     */
    @Override
    public void bind(ItemViewHolder holder, final QAMsgListItem item, int position) {
        // 时间
        ((TextView) holder.getView(R.id.tv_add_time)).setText(item.getAddtime());
        // 头像
        ImageLoader.getInstance().display((CustomImageView) holder.getView(R.id.iv_header), item.getUser().getAvatar(), R.drawable.icon_product_detail_photo_default);
        // 昵称
        ((TextView) holder.getView(R.id.tv_user_name)).setText(item.getUser().getNick_name());
        // 问答内容
        ((TextView) holder.getView(R.id.ctv_question_text)).setText(item.getQuestion_content());
        ((CustomTextView) holder.getView(R.id.ctv_question_text)).getPaint().setFakeBoldText(true);
        // 标题
        if (item.isAnswer()) {
            holder.setText(R.id.tv_title, R.string.qa_msglist_answer_question_text);
            holder.setText(R.id.tv_click_detail, R.string.qa_msglist_answer_detail_text);
        } else if (item.isQuestion()) {
            holder.setText(R.id.tv_title, R.string.qa_msglist_ask_question_text);
            holder.setText(R.id.tv_click_detail, R.string.qa_msglist_answer_text);
        }

        holder.setOnClickListener(R.id.qa_msg_list_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded before moving to the detail screen.
                UmengStat.onEvent("msgdetail_click");
                // getData() returns the presenter, which opens the detail screen for this item's
                // product and question.
                getData().openAnswerDetail(item.getProduct_id(), item.getQuestion_id());
            }
        });
    }

}
