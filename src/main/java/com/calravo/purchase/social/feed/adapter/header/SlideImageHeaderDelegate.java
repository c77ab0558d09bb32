/*
 * Binds the profile header row of a user feed list. bind casts the item to SlideImageHeaderModel
 * and fills the user block first, then the stats counters and click handlers. The user block shows
 * the avatar, nickname and level badge. It decides whether the follow button appears by comparing
 * the stored user token with the profile's user id, then styles the button through
 * setFollowButtonState. Every click handler forwards the tapped view to the presenter returned by
 * getData(), so the presenter acts on back, follow-list, fan-list and follow taps.
 */
package com.calravo.purchase.social.feed.adapter.header;

import android.text.TextUtils;
import android.view.View;

import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.social.bean.SlideImageHeaderModel;
import com.calravo.purchase.social.bean.SummaryInfo;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.feed.presenter.UserFeedPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.core.imageloader.ImageLoader;

import java.util.List;

public class SlideImageHeaderDelegate extends BaseAdapterDelegate<BaseBean, UserFeedPresenter> {

    public interface BackClickListener{
        void onClickBack(View view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.social_my_slide_image_header_view;
    }

    /**
     * Returns null because this row is built from the layout resource given by getLayoutId.
     */
    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, BaseBean baseBean, int position) {
        // Items of any other type are ignored, and the holder's views keep what they showed from
        // the last bind.
        if (baseBean != null && baseBean instanceof SlideImageHeaderModel) {
            final SlideImageHeaderModel model = (SlideImageHeaderModel) baseBean;

            bindUser(holder, model);
            bindStats(holder, model);
        }
    }

    private void bindStats(ItemViewHolder holder, SlideImageHeaderModel model) {

        // Each SummaryInfo carries a type key and a count. The loop maps the four known keys to
        // their counters and ignores unknown keys. A later entry of the same type overwrites an
        // earlier one. A null list leaves all four counters unchanged.
        List<SummaryInfo> statsStrings = model.getStats();

        if (statsStrings != null) {
            for (int i = 0; i < statsStrings.size(); i++) {
                SummaryInfo info = statsStrings.get(i);

                if ("feed".equals(info.getType())) {
                    // Appending an empty string turns the count into its decimal text, so a count
                    // of 12 is shown as "12".
                    holder.setText(R.id.ctv_slide_image_count, info.getNum()+"");
                } else if ("like".equals(info.getType())) {
                    holder.setText(R.id.ctv_receive_laud, info.getNum()+"");
                } else if ("following".equals(info.getType())) {
                    holder.setText(R.id.ctv_ucer_attention_count, info.getNum()+"");
                } else if ("follower".equals(info.getType())) {
                    holder.setText(R.id.ctv_ucer_fans_count, info.getNum()+"");
                }
            }
        }

        // Listeners are set on every bind, whether or not stats exist. Each one checks getData()
        // at tap time, so a tap with no presenter attached does nothing beyond the analytics
        // below.
        holder.getView(R.id.civ_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getData() != null) {
                    getData().onBackClicked(view);
                }
            }
        });

        holder.getView(R.id.ctv_ucer_attention_count_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getData() != null) {
                    getData().onBackClicked(view);
                }

                // The analytics event sits outside the null check, so it is logged even when no
                // presenter is attached.
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_mypic_followlist");
            }
        });

        holder.getView(R.id.ctv_ucer_fans_count_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getData() != null) {
                    getData().onBackClicked(view);
                }

                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_mypic_fanslist");
            }
        });

        // Taps on the follow button go through the same presenter call. Its visibility and look
        // are set in bindUser.
        holder.getView(R.id.ctv_user_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getData() != null) {
                    getData().onBackClicked(view);
                }
            }
        });
    }

    private void bindUser(ItemViewHolder holder, SlideImageHeaderModel model) {
        UserModel userModel = model.getUserInfo();

        // Without user info, the avatar, name, badge and follow button keep whatever the holder
        // showed before.
        if (userModel != null) {

            ImageLoader.getInstance().displayImage((CustomImageView) holder.getView(R.id.civ_user_icon), userModel.getAvatar(), R.drawable.social_default_photo);

            holder.setText(R.id.ctv_user_nickname, userModel.getNickName());

            ImageLoader.getInstance().displayImage((CustomImageView) holder.getView(R.id.civ_user_mark_icon), userModel.getUserLevelImgUrl());

            CustomTextView attentionView = (CustomTextView) holder.getView(R.id.ctv_user_attention);

            // The follow button is hidden when there is no stored token, and also when the token
            // equals this profile's user id. Only a different user id gets the styled button.
            if (!TextUtils.isEmpty(AppManager.getInstance().getUserToken())) {
                if (AppManager.getInstance().getUserToken().equals(userModel.getUserId())) {
                    WidgetUtils.setGone(attentionView, true);
                } else {
                    WidgetUtils.setGone(attentionView, false);

                    setFollowButtonState(attentionView, model.getFollowStats());
                }
            } else {
                WidgetUtils.setGone(attentionView, true);
            }
        }
    }

    /**  0 未数据       1 关注      2 未关注    3 互相关注  */
    public void setFollowButtonState(CustomTextView textView, int followStats) {
        // followStats uses the codes in the comment above. Codes 1 and 2 set the text, text colour
        // and background. Code 3 shows only the mutual background with empty text. Code 0 and any
        // unknown code hide the button. For example, a value of 2 makes the button visible with
        // the unfocused string in white.
        switch (followStats){
            case 0:
                WidgetUtils.setGone(textView, true);
                break;
            case 1:
                WidgetUtils.setGone(textView, false);
                textView.setText(R.string.focused);
                textView.setTextColor(getContext().getResources().getColor(R.color.color_7cffffff));
                textView.setBackgroundResource(R.drawable.social_my_slide_image_attention_button);
                break;
            case 2:
                WidgetUtils.setGone(textView, false);
                textView.setText(R.string.unfocused);
                textView.setTextColor(getContext().getResources().getColor(R.color.color_white));
                textView.setBackgroundResource(R.drawable.social_my_slide_image_unattention_button);
                break;
            case 3:
                WidgetUtils.setGone(textView, false);
                // Case 3 sets no text colour, so the colour from a previous bind stays on this
                // view.
                textView.setText("");
                textView.setBackgroundResource(R.drawable.social_attention_mutual);
                break;
            default:
                WidgetUtils.setGone(textView, true);
                break;
        }
    }
}
