/*
 * Binds one answer row of the question-detail list. An AnswerItemModel fills the avatar, nickname,
 * role badge, content, time and like count. Taps on the like icon go back to the
 * AnswerDetailPresenter returned by getData(), along with the row position and answer id. The row
 * only reflects the model's liked flag and count, and leaves any change to that state to the
 * presenter.
 */
package com.calravo.purchase.qa.detail;

import android.view.View;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.qa.domain.detail.AnswerItemModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 问题回答item
 *
 */
public class AnswerItemDelegate extends BaseAdapterDelegate<AnswerItemModel,AnswerDetailPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.item_layout_of_commit_question;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder viewHolder, AnswerItemModel model, int position) {
        AnswerItemModel.UserBean userBean =model.getUser();
        // All user-dependent views, including the role badge, are set only when the answer carries
        // a user object.
        if (userBean!=null){
            ImageLoader.getInstance().displayImageWithDefault((CustomImageView)viewHolder.getView(R.id.iv_qa_d_avatar),userBean.getAvatar(),R.drawable.icon_product_detail_photo_default);
            viewHolder.setText(R.id.tv_nick_name,userBean.getNick_name());

            CustomTextView tv_role = (CustomTextView) viewHolder.getView(R.id.tv_role);
            // Status 1 marks a seller-posted answer and gets the orange shop-owner badge; any
            // other value, including 0, is shown as a buyer with the blue badge.
            if (model.getStatus()==1){//卖家
                tv_role.setText("店主");
                tv_role.setBackgroundResource(R.drawable.bg_corner_button_orange);
            }else{//买家
                tv_role.setText("买家");
                tv_role.setBackgroundResource(R.drawable.bg_corner_button_blue);
            }
        }
        viewHolder.setText(R.id.tv_comment, model.getContent());
        viewHolder.setText(R.id.tv_comment_time, model.getAddtime());
        viewHolder.setText(R.id.tv_comment_num, StringUtils.intToString(model.getLike_count()));
        // One flag picks both the count colour and the icon (red when liked, grey text with a
        // white icon when not), so the two always agree.
        if (model.isLiked()) {
            viewHolder.setTextColorRes(R.id.tv_comment_num, R.color.color_ff6546);
            viewHolder.setImageResource(R.id.iv_qa_answer_like, R.drawable.icon_qa_like_red);
        } else {
            viewHolder.setTextColorRes(R.id.tv_comment_num, R.color.color_666666);
            viewHolder.setImageResource(R.id.iv_qa_answer_like, R.drawable.icon_qa_like_white);
        }

        viewHolder.setOnClickListener(R.id.iv_qa_answer_like,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged on every tap, whether it adds a like or cancels one.
                UmengStat.onEvent("questiondetail_agree");
                // The liked flag is read when the tap happens, on the same model object, so it
                // decides between cancelling and adding; position and answer id let the presenter
                // find the row.
                if (model.isLiked()) {
                    getData().cancelLikeAnswer(position, model.getAnswer_id());
                } else {
                    getData().likeAnswer(position,model.getAnswer_id());
                }
            }
        });
    }

}
