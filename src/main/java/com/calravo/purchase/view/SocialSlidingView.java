/*
 * Shows a banner group as a horizontally scrolling strip of images; tapping one opens that
 * banner's template and sends a tracking event numbered by its position. setData installs a fresh
 * horizontal layout manager and a new adapter for every non-empty list. The spacing decoration is
 * added only once, guarded by itemDecorationAdded. Each item is a BannerImageView sized so that
 * about two and a half items fit across the screen.
 */
package com.calravo.purchase.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.feed.view.BannerImageView;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

public class SocialSlidingView extends LinearLayout {

    private RecyclerView recyclerView;
    /**
     * RecyclerView keeps every decoration added to it and sums their offsets, so this flag stops
     * repeated setData calls from widening the gaps.
     */
    private boolean itemDecorationAdded;

    public SocialSlidingView(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    public SocialSlidingView(Context context) {
        super(context);
        initView(context);
    }

    public SocialSlidingView(Context context, AttributeSet attrs, int defStyled) {
        super(context, attrs, defStyled);
        initView(context);
    }

    private void initView(Context context) {
        inflate(getContext(), R.layout.view_socail_sliding, this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_topic_list);
    }

    /**
     * A null group or an empty banner list leaves the current adapter and items unchanged.
     */
    public void setData(BannerGroup banner) {
        if (null != banner && !CollectionUtils.isEmpty(banner.getBannerList())) {
            setupLayoutManager();
            setBanners(banner.getBannerList());
        }
    }

    /**
     * A new LinearLayoutManager replaces the old one on every call; only the decoration is limited
     * to one.
     */
    private void setupLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (itemDecorationAdded) {
            return;
        }
        itemDecorationAdded = true;
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 10dp on the left, top and bottom, and only the last item also
                // gets 10dp on the right. This keeps 10dp between items and the same 10dp margin
                // at both ends of the strip.
                if(parent.getChildAdapterPosition(view)==parent.getAdapter().getItemCount()-1 ){
                    outRect.set(DensityUtils.dip2px(10), DensityUtils.dip2px(10), DensityUtils.dip2px(10), DensityUtils.dip2px(10));
                }else{
                    outRect.set(DensityUtils.dip2px(10), DensityUtils.dip2px(10), 0, DensityUtils.dip2px(10));
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
    }

    private void setBanners(List<Banner> bannerList) {
        BannerAdapter bannerAdapter = new BannerAdapter(bannerList);
        recyclerView.setAdapter(bannerAdapter);
    }

    /**
     * Holds the list it was given, and getItemCount treats a null list as empty.
     */
    private class BannerAdapter extends RecyclerView.Adapter {

        private List<Banner> banners;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindBanner((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createBannerHolder(parent, viewType);
        }

        BannerAdapter(List<Banner> banners) {
            this.banners = banners;
        }

        public ItemViewHolder createBannerHolder(ViewGroup parent, int viewType) {
            // Every item view is a new BannerImageView; the view type is ignored because there is
            // only one kind of item.
            BannerImageView bannerImageView = new BannerImageView(getContext());
            return ItemViewHolder.create(bannerImageView);
        }

        public void bindBanner(ItemViewHolder holder, final int position) {
            final Banner banner = banners.get(position);
            // A null banner entry leaves the recycled holder exactly as its previous binding set
            // it.
            if (banner != null) {
                BannerImageView itemView = (BannerImageView) holder.itemView;
                // Width is the screen width minus 30dp, divided by 2.5. On a 1080px screen where
                // 30dp is 90px, that gives (1080 - 90) / 2.5 = 396px. The height divides this
                // width by the banner's image scale, so a scale of 2 gives 198px.
                int imageWidth = (int) ((CommonUtils.getScreenWidth() - DensityUtils.dip2px(30)) / 2.5f);
                itemView.loadImage(imageWidth, (int) (imageWidth * 1.0f / banner.getImgScale()), banner.getImgUrl());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //统计
                        UmengStat.trackEvent(getContext(), "social_activity_" + (position + 1));
                        TemplateUtils.startTemplate(getContext(), banner.getTemplate(), banner.getQuery(),
                                banner.getStatUrl(), "LIST_IMG");
                        // The transition is applied only when the view's context is an Activity.
                        if(getContext() instanceof Activity){
                            CommonUtils.applyActivityTransition((Activity) getContext(),false);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return banners == null ? 0 : banners.size();
        }
    }
}
