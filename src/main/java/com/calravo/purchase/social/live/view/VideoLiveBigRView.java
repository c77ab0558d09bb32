/*
 * A horizontal strip that lists BigR entries. initViews inflates the layout and gives its
 * RecyclerView a horizontal LinearLayoutManager once. bindData then either hides the whole strip
 * or shows it with a fresh BigRAdapter.
 */
package com.calravo.purchase.social.live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.social.bean.BigRListData;
import com.calravo.purchase.social.live.adapter.BigRAdapter;
import com.calravo.purchase.social.live.detail.LiveDetailPresenter;

public class VideoLiveBigRView extends RelativeLayout {
    private RecyclerView recyclerView;

    public VideoLiveBigRView(Context context) {
        super(context);
        initViews();
    }

    public VideoLiveBigRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoLiveBigRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoLiveBigRView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.video_live_bigr_view, this);

        recyclerView = (RecyclerView) findViewById(R.id.bigr_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Null data or an empty model list hides the view. Otherwise each call builds a new adapter
     * that replaces any earlier one, instead of updating it in place.
     */
    public void bindData(BigRListData bigRListData, LiveDetailPresenter detailPresenter) {

        if (bigRListData == null || CollectionUtils.isEmpty(bigRListData.getBigRModels())) {
            WidgetUtils.setGone(this, true);
        } else {
            WidgetUtils.setGone(this, false);
            BigRAdapter adapter = new BigRAdapter(getContext(), bigRListData.getBigRModels());
            recyclerView.setAdapter(adapter);
            // The presenter is handed over after the adapter is attached. Because each call makes
            // a new adapter, the presenter has to be passed again every time.
            adapter.setData(detailPresenter);
        }
    }

}
