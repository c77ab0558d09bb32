/*
 * Lists product reviews, binding each Appraise to a row with the reviewer's name, avatar, date,
 * text, chosen SKU values, a rating label and icon, an optional video cover, a grid of review
 * photos and an optional shop reply. setAppraises must be called before the list asks for rows.
 * Tapping a photo opens PhotoBrowserActivity over the photos of every review, positioned with
 * getAllImages and indexOfImage. Tapping the video cover passes the first video's address to the
 * VideoClickListener. Together, getVideoUrl and markVideoPlayed let a caller play each review's
 * first video once: after it is marked, getVideoUrl returns null for that position.
 */
package com.calravo.purchase.microshop.productdetailnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.LineGridView;
import com.calravo.purchase.microshop.bean.response.Appraise;
import com.calravo.purchase.microshop.ordercomment.OrderCommentVideoPostBean;
import com.calravo.purchase.microshop.productdetailnew.activity.PhotoBrowserActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.util.ArrayList;

public class ProductCommentAdapter extends BaseAdapter {

    /**
     * Rebuilt on each getAllImages call; indexOfImage searches whatever it last held.
     */
    private ArrayList<String> allImages = new ArrayList<String>();
    private ArrayList<Appraise> appraises;
    private Context context;
    /**
     * May stay null, in which case taps on a video do nothing.
     */
    VideoClickListener videoClickListener;

    public ProductCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param appraises the appraises to set
     */
    public void setAppraises(ArrayList<Appraise> appraises) {
        this.appraises = appraises;
    }

    /**
     * 设置视频点击事件
     */
    public void setVideoClickListener(VideoClickListener listener) {
        videoClickListener = listener;
    }

    @Override
    public int getCount() {
        return appraises.size();
    }

    @Override
    public Object getItem(int position) {
        return appraises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder();
            // The holder is built only at inflation; recycled rows reuse these lookups through the
            // view tag.
            convertView = View.inflate(context, R.layout.product_detail_comment_item_view, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.avatar = (CustomImageView) convertView.findViewById(R.id.iv_avatar);
            holder.rateIcon = (ImageView) convertView.findViewById(R.id.iv_comment_rate);
            holder.degreeView = (TextView) convertView.findViewById(R.id.tv_degree);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.skuValueView = (TextView) convertView.findViewById(R.id.tv_sku_value);
            holder.commentContainer = (LinearLayout) convertView.findViewById(R.id.ll_comment_container);
            holder.imageGrid = (LineGridView) convertView.findViewById(R.id.lgv_comment_item);
            holder.shopkeeperContainer = (RelativeLayout) convertView.findViewById(R.id.rl_shopkeeper_container);
            holder.shopkeeperReplyTimeView = (TextView) convertView.findViewById(R.id.tv_shopkeeper_reply_time);
            holder.shopkeeperDescView = (TextView) convertView.findViewById(R.id.tv_shopkeeper_desc);
            holder.deliverCommentView = convertView.findViewById(R.id.deliver_comment);

            // 视频组件
            holder.videoContainer = (FrameLayout) convertView.findViewById(R.id.fl_videos);
            holder.videoIcon = (CustomImageView) convertView.findViewById(R.id.iv_video_icon);
            holder.videoPlayer = ((SimpleExoPlayerView) convertView.findViewById(R.id.pview_video));

            // The embedded player is set up once per inflated row, with no on-screen controls and
            // its size fixed to the frame's width. This adapter never starts playback;
            // getVideoPlayer exposes the player to callers.
            holder.videoPlayer.setUseController(false);
            holder.videoPlayer.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        final Appraise appraise = appraises.get(position);
        holder.nameView.setText(CommonUtils.nullToEmpty(appraise.getNick()));
        holder.timeView.setText(CommonUtils.nullToEmpty(appraise.getRate_date()));
        holder.descView.setText(CommonUtils.nullToEmpty(appraise.getRate_content()));
        ImageLoader.getInstance().load(holder.avatar, appraise.getAvatar());
        // Each optional part is set to VISIBLE or GONE on every bind, because a recycled row may
        // still show the state of the review it displayed before.
        if (TextUtils.isEmpty(appraise.getSku_values())) {
            holder.skuValueView.setVisibility(View.GONE);
        } else {
            holder.skuValueView.setVisibility(View.VISIBLE);
            holder.skuValueView.setText(CommonUtils.nullToEmpty(appraise.getSku_values()));
        }

        // 5 or 4 stars give the positive label, 3 or 2 the middle one, and 1, 0 or a negative
        // count fall through to the negative one.
        if (appraise.getStar_num() >= 4) {
            holder.degreeView.setText("好评");
            holder.rateIcon.setImageResource(R.drawable.icon_product_good_comment);
        } else if (appraise.getStar_num() >= 2 && appraise.getStar_num() <= 3) {
            holder.degreeView.setText("中评");
            holder.rateIcon.setImageResource(R.drawable.icon_product_mid_comment);
        } else {
            holder.degreeView.setText("差评");
            holder.rateIcon.setImageResource(R.drawable.icon_product_negative_comment);
        }

        // 显示视频组件
        if (!CollectionUtils.isEmpty(appraise.getVideos()) && appraise.getVideos().size() > 0) {
            holder.commentContainer.setVisibility(View.VISIBLE);
            holder.videoContainer.setVisibility(View.VISIBLE);
            OrderCommentVideoPostBean videoPostBean = appraise.getVideos().get(0);
            ImageLoader.getInstance().load(holder.videoIcon, videoPostBean.getCover());
        } else {
            holder.videoContainer.setVisibility(View.GONE);
        }

        // The listener is attached on every bind, so it refers to the appraise at the current
        // position and not to one from an earlier use of the row.
        holder.videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoClickListener != null) {
                    videoClickListener.onVideoClick(appraise.getVideos().get(0).getVideo());
                }
            }
        });

        ArrayList<String> rateImgs = appraise.getRate_imgs();
        // Old cells are cleared first, so a recycled row never keeps the previous review's photos.
        holder.imageGrid.removeAllViews();
        if (rateImgs != null && rateImgs.size() > 0) {
            holder.commentContainer.setVisibility(View.VISIBLE);
            holder.imageGrid.setHorizontalSpacing(DensityUtils.dip2px(7));
            holder.imageGrid.setAdapter(new ImageGridAdapter(context, rateImgs, appraise.getRate_imgs_tinysize(), 0, false));
            holder.imageGrid.setOnItemClickListener(new LineGridView.OnItemClickListener() {
                @Override
                public void onItemClick(View self, View convertView, int index, long id) {
                    // Java evaluates arguments left to right, so getAllImages refreshes allImages
                    // before indexOfImage searches it. The tapped thumbnail is mapped to its
                    // large-size address with the same suffix rule and then found in the combined
                    // list. With reviews holding 2 and 3 photos, tapping the first photo of the
                    // second review opens the browser at index 2.
                    context.startActivity(PhotoBrowserActivity.createIntent((Activity) context, getAllImages(), indexOfImage(appendSuffix(appraise.getRate_imgs(), appraise.getRate_imgs_bigsize()).get(index)), true, null, 1));
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "comments_pic");
                }
            });
        } else if (null != appraise.getVideos() && appraise.getVideos().size() > 0) {
            // Do nothing because this content is always VISIBLE
        } else {
            holder.commentContainer.setVisibility(View.GONE);
        }

        // The reply block is hidden whenever the reply text is null or empty, whatever the reply
        // date.
        if (TextUtils.isEmpty(appraise.getShop_content())) {
            holder.shopkeeperContainer.setVisibility(View.GONE);
        } else {
            holder.shopkeeperContainer.setVisibility(View.VISIBLE);
            holder.shopkeeperReplyTimeView.setText(CommonUtils.nullToEmpty(appraise.getShop_rate_date()));
            holder.shopkeeperDescView.setText(CommonUtils.nullToEmpty(appraise.getShop_content()));
            holder.shopkeeperReplyTimeView.setText(CommonUtils.nullToEmpty(appraise.getShop_rate_date()));
        }
        return convertView;
    }

    /**
     * 为小图添加后缀转换成大图
     *
     * @param urls   图片地址数组
     * @param suffix 要添加的后缀
     */
    private ArrayList<String> appendSuffix(ArrayList<String> urls, String suffix) {
        // With a null or empty suffix the input list itself is returned, so changes to the result
        // reach the appraise's own list. Otherwise each address gets the suffix appended, for
        // example "a.jpg" with "_big" becomes "a.jpg_big". A null urls list with a non-empty
        // suffix throws.
        if (!TextUtils.isEmpty(suffix)) {
            ArrayList<String> bigUrls = new ArrayList<>();
            int size = urls.size();
            for (int index = 0; index < size; index++) {
                bigUrls.add(TextUtils.concat(urls.get(index), suffix).toString());
            }
            return bigUrls;
        } else {
            return urls;
        }
    }

    public ArrayList<String> getAllImages() {
        allImages.clear();
        // Reviews are walked in list order, so each review's photos stay together and in their own
        // order. Reviews without photos add nothing.
        for (Appraise appraise : appraises) {
            if (!CommonUtils.isListEmpty(appraise.getRate_imgs())) {
                allImages.addAll(appendSuffix(appraise.getRate_imgs(), appraise.getRate_imgs_bigsize()));
            }
        }
        return allImages;
    }

    public int indexOfImage(String imageUrl) {
        // An address missing from the list maps to 0, so the browser opens at the first photo
        // instead of failing.
        return allImages.indexOf(imageUrl) == -1 ? 0 : allImages.indexOf(imageUrl);
    }

    /**
     * 返回 position 对应的视频url，没有则为null
     */
    public String getVideoUrl(int position) {
        // A null list, an out-of-range position, a review without videos or a first video already
        // marked played all give null.
        if (null != appraises && position >= 0 && position < appraises.size()) {
            Appraise appraise = appraises.get(position);
            if (null != appraise && !CollectionUtils.isEmpty(appraise.getVideos())
                    && appraise.getVideos().size() >= 1 && !appraise.getVideos().get(0).isPlayed()) {
                return appraise.getVideos().get(0).getVideo();
            }
        }
        return null;
    }

    /**
     * 设置 position 对应的视频的播放标志位为true
     */
    public boolean markVideoPlayed(int position) {
        // Returns true only when a first video exists to mark. The flag lives on the video object,
        // so it survives rebinding for as long as the same appraises list is kept.
        if (null != appraises && position >= 0 && position < appraises.size()) {
            Appraise appraise = appraises.get(position);
            if (null != appraise && !CollectionUtils.isEmpty(appraise.getVideos())
                    && appraise.getVideos().size() >= 1) {
                appraise.getVideos().get(0).setPlayed(true);
                return true;
            }
        }
        return false;
    }

    public static class CommentViewHolder {
        private TextView nameView;
        private CustomImageView avatar;
        private ImageView rateIcon;
        private TextView degreeView;
        private TextView timeView;
        private TextView descView;
        private TextView skuValueView;
        private LinearLayout commentContainer;
        private LineGridView imageGrid;
        private RelativeLayout shopkeeperContainer;
        private TextView shopkeeperReplyTimeView;
        private TextView shopkeeperDescView;
        private View deliverCommentView;

        private FrameLayout videoContainer;
        private CustomImageView videoIcon;
        private SimpleExoPlayerView videoPlayer;

        /**
         * Lets callers reach a row's player through the view tag, since the holder's fields are
         * private.
         */
        public SimpleExoPlayerView getVideoPlayer() {
            return videoPlayer;
        }
    }

    public interface VideoClickListener {
        public void onVideoClick(String videoUrl);
    }
}
