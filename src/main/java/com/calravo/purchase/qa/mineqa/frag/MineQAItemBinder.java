/*
 * Binds one own-question or own-answer entry into the item_my_qalist row and handles taps on it.
 * The row's look depends on the page type of the MineQAPresenter that getData returns: it decides
 * which text is bold, whether the answer block shows when answers exist, and which statistics
 * event a tap logs.
 */
package com.calravo.purchase.qa.mineqa.frag;

import android.text.TextUtils;
import android.view.View;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.qa.domain.QAItemModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class MineQAItemBinder extends BaseAdapterDelegate<QAItemModel, MineQAPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.item_my_qalist;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, final QAItemModel item, int position) {
        if (item != null) {
            // Without a product these two views are not touched, so they keep whatever a
            // previously bound item left in them.
            if (item.getProduct() != null) {
                CustomImageView civProduct = (CustomImageView) holder.getView(R.id.civ_qa_product);
                ImageLoader.getInstance().display(civProduct, item.getProduct().getProduct_cover(), R.drawable.loading_product);
                holder.setText(R.id.ctv_qa_product_name, item.getProduct().getProduct_title());
            }
            holder.setText(R.id.ctv_question_text, item.getQuestion_content());
            // Page type 0 bolds the question and unbolds the answer, and other values do the
            // reverse; both texts are set every time so no earlier state carries over in a reused
            // row.
            if (getData().getPageType() == 0) {
                ((CustomTextView) holder.getView(R.id.ctv_question_text)).getPaint().setFakeBoldText(true);
                ((CustomTextView) holder.getView(R.id.ctv_answer_text)).getPaint().setFakeBoldText(false);
            } else {
                ((CustomTextView) holder.getView(R.id.ctv_question_text)).getPaint().setFakeBoldText(false);
                ((CustomTextView) holder.getView(R.id.ctv_answer_text)).getPaint().setFakeBoldText(true);
            }
            // A null or empty answer gets the grey background and the no-answer string; otherwise
            // the row gets the blue background and the answer text.
            if (TextUtils.isEmpty(item.getAnswer_content())) {
                holder.getView(R.id.ctv_answer).setBackground(
                        getContext().getResources().getDrawable(R.drawable.bg_corner_button_999999));
                holder.setTextRes(R.id.ctv_answer_text, R.string.qa_no_answer_text);
            } else {
                holder.getView(R.id.ctv_answer).setBackground(
                        getContext().getResources().getDrawable(R.drawable.bg_corner_button_blue));
                holder.setText(R.id.ctv_answer_text, item.getAnswer_content());
            }
            // When answers exist, the count line shows with % in the template replaced by
            // StringUtils.formatCount of the count. On page type 0 the answer container is hidden
            // when answers exist and shown when there are none; on other page types its visibility
            // is not changed here.
            if (item.getAnswer_count() > 0) {
                WidgetUtils.setGone(holder.getView(R.id.ctv_qa_counts), false);
                holder.setText(R.id.ctv_qa_counts,
                        "查看全部%个回答".replace("%", StringUtils.formatCount(item.getAnswer_count())));
                if (getData().getPageType() == 0) {
                    WidgetUtils.setGone(holder.getView(R.id.ll_answer_container), true);
                }
            } else {
                if (getData().getPageType() == 0) {
                    WidgetUtils.setGone(holder.getView(R.id.ll_answer_container), false);
                }
                WidgetUtils.setGone(holder.getView(R.id.ctv_qa_counts), true);
            }
            // The tap always logs myquestion or myanswer according to the page type. It opens the
            // detail only when a product exists, because the product id is passed to
            // openAnswerDetail.
            holder.setOnClickListener(R.id.my_qa_list_item, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getData().getPageType() == 0) {
                        UmengStat.onEvent(CalravoApplication.getInstance(), "myquestion");
                    } else {
                        UmengStat.onEvent(CalravoApplication.getInstance(), "myanswer");
                    }
                    if (item.getProduct() != null) {
                        // 打开回答详情
                        getData().openAnswerDetail(item.getProduct().getProduct_id(), item.getQuestion_id());
                    }
                }
            });
        }
    }
}
