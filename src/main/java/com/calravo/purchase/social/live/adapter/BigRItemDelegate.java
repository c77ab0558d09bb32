/*
 * Renders one ranked viewer row: it loads the avatar, sends avatar taps to the presenter from
 * getData(), and marks the first three positions with a gold, silver or bronze badge. The avatar
 * comes from the model's user model, while the tap uses the user id of its nested big-R model, so
 * the two parts read different sub-objects.
 */
package com.calravo.purchase.social.live.adapter;

import android.view.View;
import android.widget.ImageView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.social.bean.BigRModel;
import com.calravo.purchase.social.live.detail.LiveDetailPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class BigRItemDelegate extends BaseAdapterDelegate<BigRModel, LiveDetailPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.view_bigr_list_item;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, final BigRModel model, int position) {
        // A missing model or user model leaves the row as it was, and the click wiring below is
        // skipped too.
        if (model == null || model.getUserModel() == null) {
            return;
        }

        CustomImageView bigRAvatar = (CustomImageView) holder.getView(R.id.bigr_item_avatar);
        ImageLoader.getInstance().displayImage(bigRAvatar, model.getUserModel().getAvatar(),
                R.drawable.social_default_photo);

        // A new listener is set on each bind, capturing the final model parameter, so a reused row
        // acts on the model it currently shows.
        bigRAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing happens when the nested big-R model is absent; the id is turned into
                // text with String.valueOf both for the blank check and for the presenter call.
                if (model.getBigRModel() != null &&
                        !StringUtils.isBlank(String.valueOf(model.getBigRModel().getUserId()))) {

                    getData().onBigRUserClick(String.valueOf(model.getBigRModel().getUserId()));
                    // Both analytics events are logged only after the presenter call, and only
                    // when the id check passed.
                    UmengStat.onEvent("live_viewers");
                    UmengStat.onEvent("live_imrich");
                }
            }
        });

        ImageView bigRPhoto = (ImageView) holder.getView(R.id.bigr_item_flag);
        // Position is the row index, so 0, 1 and 2 get gold, silver and bronze, and 3 or more
        // takes the else branch; each branch sets visibility itself because a reused badge view
        // still carries the previous row's state.
        if (position == 0) {
            WidgetUtils.setGone(bigRPhoto, false);
            bigRPhoto.setImageResource(R.drawable.live_bigr_gold);
        } else if (position == 1) {
            WidgetUtils.setGone(bigRPhoto, false);
            bigRPhoto.setImageResource(R.drawable.live_bigr_silver);
        } else if (position == 2) {
            WidgetUtils.setGone(bigRPhoto, false);
            bigRPhoto.setImageResource(R.drawable.live_bigr_bronze);
        } else {
            WidgetUtils.setGone(bigRPhoto, true);
        }

    }

}
