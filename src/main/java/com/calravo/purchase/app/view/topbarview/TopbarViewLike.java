/*
 * Shows a top bar with a left icon, a tappable container, right text and a horizontal scrolling
 * row of keyword tags. Keywords are bound by building a new adapter, layout manager and divider
 * decoration on every call, after removing the previous decoration. Taps on a tag go to one
 * KeywordClickListener held by the outer view and read when the tap happens. The shorter setData
 * overloads pass null for the listeners they lack, and null view listeners leave earlier ones in
 * place. scrollToLast and getKeywordList depend on a bind having already happened.
 */
package com.calravo.purchase.app.view.topbarview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.core.divider.DividerItemDecoration;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TopbarViewLike extends RelativeLayout {
    private ImageView leftIcon;
    private RoundRecycleView recycleView;
    private KeywordAdapter keywordAdapter;
    private RelativeLayout container;
    private CustomTextView rightText;
    private DividerItemDecoration itemDecoration;

    public TopbarViewLike(Context context) {
        super(context);
        initViews();
    }

    public TopbarViewLike(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopbarViewLike(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TopbarViewLike(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_topbar_like, this);
        leftIcon = (ImageView) findViewById(R.id.left);
        container = (RelativeLayout) findViewById(R.id.container);
        recycleView = (RoundRecycleView) findViewById(R.id.recycleview);
        // Renders the recycler in a software layer, which turns off hardware acceleration for this
        // view alone.
        recycleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rightText = (CustomTextView) findViewById(R.id.right);
    }

    public void setData(List<String> list) {
        this.setData(list, null, null, null, null);
    }

    public void setData(List<String> list, OnClickListener leftListener, OnClickListener rightListener) {
        this.setData(list, leftListener, rightListener, null, null);
    }

    /**
     * The left, right and container setters ignore null, so earlier listeners stay when null is
     * passed; keywordListener, by contrast, is overwritten even with null, so the one-argument
     * overload clears tag taps.
     */
    public void setData(List<String> list, OnClickListener leftListener, OnClickListener rightListener, OnClickListener containerListener, KeywordClickListener listener) {
        setLeftOnClickListener(leftListener);
        setRightOnClickListener(rightListener);
        setContainerListener(containerListener);
        this.keywordListener = listener;
        bindKeywords(list);
    }

    public void setKeywords(List<String> data) {
        bindKeywords(data);
    }

    /**
     * Read inside each tag's click handler at tap time, so replacing it affects tags that are
     * already bound.
     */
    private KeywordClickListener keywordListener;

    /**
     * A null list becomes an empty one, so getItemCount and scrollToLast never dereference null.
     */
    private void bindKeywords(List<String> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        // Removing the old decoration first keeps repeated calls from stacking another decoration
        // onto the same list each time.
        if (itemDecoration != null) {
            recycleView.removeItemDecoration(itemDecoration);
        }
        // The adapter keeps the caller's list object itself, so later changes to that list reach
        // the adapter without any change notification.
        keywordAdapter = new KeywordAdapter(data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
        // Divider of 5dp, converted to pixels by DensityUtils, in the color_f7f7f7 resource.
        itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL, DensityUtils.dip2px(5.0F), getResources().getColor(R.color.color_f7f7f7), false);
        recycleView.addItemDecoration(itemDecoration);
        recycleView.setAdapter(keywordAdapter);
    }

    /**
     * Returns null before the first setData or setKeywords call; afterwards it returns the same
     * list the adapter holds.
     */
    public List<String> getKeywordList() {
        return keywordAdapter != null ? keywordAdapter.getKeywords() : null;
    }

    /**
     * Because null is skipped, this method cannot remove a listener once one is set.
     */
    public void setLeftOnClickListener(OnClickListener leftOnClickListener) {
        if (leftOnClickListener != null) {
            leftIcon.setOnClickListener(leftOnClickListener);
        }
    }

    public void setRightOnClickListener(OnClickListener rightOnClickListener) {
        if (rightOnClickListener != null) {
            rightText.setOnClickListener(rightOnClickListener);
        }
    }

    public void setContainerListener(OnClickListener containerListener) {
        if (containerListener != null) {
            container.setOnClickListener(containerListener);
        }
    }

    public void setRightTvColor(int color) {
        rightText.setTextColor(color);
    }

    /**
     * Needs a prior bind, since keywordAdapter is created in bindKeywords; with 4 keywords it
     * scrolls to position 3, and with an empty list the computed position is -1.
     */
    public void scrollToLast() {
        recycleView.scrollToPosition(keywordAdapter.getItemCount() - 1);
    }

    public interface KeywordClickListener {
        void onKeywordClick(String item, int position);
    }

    /**
     * Inner, non-static class, so it reaches the outer view's context and keywordListener
     * directly.
     */
    class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder> {

        List<String> keywords;

        public KeywordAdapter(List<String> keywords) {
            this.keywords = keywords;
        }

        @Override
        public TopbarViewLike.KeywordAdapter.KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createKeywordViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(TopbarViewLike.KeywordAdapter.KeywordViewHolder holder, int position) {
            this.bindKeywordViewHolder(holder, position);
        }

        public KeywordViewHolder createKeywordViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout params from the item layout's root are not
            // applied during inflation.
            View view = View.inflate(TopbarViewLike.this.getContext(), R.layout.view_search_keyword_tag, null);
            return new KeywordViewHolder(view);
        }

        /**
         * position is captured when the view is bound; the click check compares it with the
         * current size, so a tap is ignored if the list has since shrunk, for example a tag bound
         * at 4 after the list drops to 3 items.
         */
        public void bindKeywordViewHolder(KeywordViewHolder holder, final int position) {
            holder.keywordText.setText(keywords.get(position));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keywordListener != null && keywords != null && position < keywords.size()) {
                        keywordListener.onKeywordClick(keywords.get(position), position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return keywords.size();
        }

        public List<String> getKeywords() {
            return keywords;
        }

        class KeywordViewHolder extends RecyclerView.ViewHolder {
            CustomTextView keywordText;
            ImageView closeIcon;

            public KeywordViewHolder(View itemView) {
                super(itemView);
                keywordText = (CustomTextView) itemView.findViewById(R.id.text);
                closeIcon = (ImageView) itemView.findViewById(R.id.close);
            }
        }
    }

}
