/*
 * A coupon list panel for a live room that switches between an empty view and a vertical
 * RecyclerView. setData stores the coupon list and creates the adapter on first use, then only
 * updates its items. updateCouponStatus, removeCouponById and addCoupon edit both the stored list
 * and the adapter. couponListData is set only in the branch that also ensures couponAdapter
 * exists, so whenever it is non-null the adapter exists, and the edit methods rely on this.
 * setLayoutHeight resizes the panel and the empty-state image for landscape or portrait.
 */
package com.calravo.purchase.social.live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.divider.DividerItemDecoration;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.bean.LiveRoomCoupon;
import com.calravo.purchase.social.bean.LiveRoomCouponListData;
import com.calravo.purchase.social.live.adapter.LiveRoomCouponAdapter;
import com.calravo.purchase.social.live.detail.LiveDetailPresenter;

import java.util.ArrayList;
import java.util.List;

public class VideoLiveCouponRecycleView extends RelativeLayout {

    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private ImageView emptyImage;
    private CustomTextView emptyText;
    private RelativeLayout contentLayout;

    /**
     * Set only by a setData call with a non-empty list; a later empty call does not clear it.
     */
    private LiveRoomCouponListData couponListData;
    /**
     * Created by the first non-empty setData and reused after that.
     */
    private LiveRoomCouponAdapter couponAdapter;

    public VideoLiveCouponRecycleView(Context context) {
        super(context);
        initViews();
    }

    public VideoLiveCouponRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoLiveCouponRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoLiveCouponRecycleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.video_live_coupon_list, this);

        emptyView = (LinearLayout) findViewById(R.id.coupon_empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.coupon_recycleview);

        emptyImage = (ImageView) findViewById(R.id.coupon_empty_imageview);
        emptyText = (CustomTextView) findViewById(R.id.coupon_empty_textview);
        contentLayout = (RelativeLayout) findViewById(R.id.video_live_coupon_list_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a 0.5dp divider between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, DensityUtils.dip2px(0.5f),
                0x33d8d8d8, false));

    }

    /**
     * Null data or an empty coupon list shows the empty view and hides the list.
     */
    public void setData(LiveRoomCouponListData couponListData, LiveDetailPresenter livePresenter) {
        if (couponListData == null || CollectionUtils.isEmpty(couponListData.getCouponList())) {
            WidgetUtils.setGone(emptyView, false);
            WidgetUtils.setGone(recyclerView, true);
        } else {
            WidgetUtils.setGone(emptyView, true);
            WidgetUtils.setGone(recyclerView, false);
            this.couponListData = couponListData;

            // The presenter is passed only when the adapter is first created. Later calls just
            // swap the items, so a different presenter given later is not used.
            if (couponAdapter == null) {
                couponAdapter = new LiveRoomCouponAdapter(getContext(), this.couponListData.getCouponList());
                recyclerView.setAdapter(couponAdapter);
                couponAdapter.setData(livePresenter);

            } else {
                couponAdapter.setItems(this.couponListData.getCouponList());
            }
        }
    }

    /**
     * Landscape: a 275dp panel with a 110x90dp empty image; portrait: a 130dp panel with a 60x49dp
     * image. Both use 15dp top margins on the image and text. New params replace the XML ones, so
     * the image's centre gravity is set again here.
     */
    public void setLayoutHeight(boolean isLand) {

        if (isLand) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(275));
            contentLayout.setLayoutParams(layoutParams);
            contentLayout.requestLayout();

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(110), DensityUtils.dip2px(90));
            imageParams.topMargin = DensityUtils.dip2px(15);
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            emptyImage.setLayoutParams(imageParams);
            emptyImage.requestLayout();

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = DensityUtils.dip2px(15);
            emptyText.setLayoutParams(textParams);
            emptyText.requestLayout();

        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(130));
            contentLayout.setLayoutParams(layoutParams);
            contentLayout.requestLayout();

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(60), DensityUtils.dip2px(49));
            imageParams.topMargin = DensityUtils.dip2px(15);
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            emptyImage.setLayoutParams(imageParams);
            emptyImage.requestLayout();

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = DensityUtils.dip2px(15);
            emptyText.setLayoutParams(textParams);
            emptyText.requestLayout();
        }
    }

    /**
     * Finds the first coupon whose getCouponId() equals couponId, skipping null entries and null
     * ids, sets its content status to a fixed string and refreshes the adapter. No data, no match,
     * or a match with null content changes nothing.
     */
    public void updateCouponStatus(String couponId) {
        if (couponListData == null || CollectionUtils.isEmpty(couponListData.getCouponList())) {

        } else {
            int couponIndex = -1;
            for (int i = 0; i < couponListData.getCouponList().size(); i++) {
                if (couponListData.getCouponList().get(i) == null) {
                    continue;
                }
                if (couponListData.getCouponList().get(i).getCouponId() == null) {
                    continue;
                }
                if (couponListData.getCouponList().get(i).getCouponId().equals(couponId)) {
                    couponIndex = i;
                    break;
                }
            }
            if (couponIndex == -1) {

            } else {
                if (couponListData.getCouponList().get(couponIndex) == null) {

                } else {
                    if (couponListData.getCouponList().get(couponIndex).getContent() == null) {

                    } else {
                        couponListData.getCouponList().get(couponIndex).getContent().setStatus("100000");
                        // This refreshes every row, not just the one that changed.
                        couponAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Matches on the content's getId() rather than on getCouponId() as updateCouponStatus does,
     * and skips null entries, null content and blank ids. Only the first match is removed.
     */
    public void removeCouponById(String couponId) {

        if (couponListData == null || CollectionUtils.isEmpty(couponListData.getCouponList())) {
            return;
        } else {
            int couponIndex = -1;
            for (int i = 0; i < couponListData.getCouponList().size(); i++) {
                if (couponListData.getCouponList().get(i) == null) {
                    continue;
                }
                if (couponListData.getCouponList().get(i).getContent() == null) {
                    continue;
                } else if (StringUtils.isBlank(couponListData.getCouponList().get(i).getContent().getId())) {
                    continue;
                }
                if (couponListData.getCouponList().get(i).getContent().getId().equals(couponId)) {
                    couponIndex = i;
                    break;
                }
            }
            if (couponIndex == -1) {
                return;
            } else {
                // The adapter's item is removed first; if that leaves the adapter empty, the empty
                // view takes the list's place.
                couponAdapter.removeItem(couponIndex);
                if (CollectionUtils.isEmpty(couponAdapter.getItems())) {
                    WidgetUtils.setGone(emptyView, false);
                    WidgetUtils.setGone(recyclerView, true);
                }
                // The stored list is changed only if the index is still in range after the adapter
                // removal.
                if (couponIndex < couponListData.getCouponList().size()) {
                    couponListData.getCouponList().remove(couponIndex);
                }
            }
        }
    }

    /**
     * Does nothing until a non-empty setData has stored data, which also means the adapter exists.
     * The coupon is appended to both the adapter and the stored list, and the list is shown even
     * if the empty view was showing.
     */
    public void addCoupon(LiveRoomCoupon coupon) {

        if (couponListData == null || coupon == null) {
            return;
        }

        WidgetUtils.setGone(emptyView, true);
        WidgetUtils.setGone(recyclerView, false);

        List<LiveRoomCoupon> data = new ArrayList<>();
        data.add(coupon);
        couponAdapter.addItems(data);

        couponListData.getCouponList().add(coupon);

    }
}
