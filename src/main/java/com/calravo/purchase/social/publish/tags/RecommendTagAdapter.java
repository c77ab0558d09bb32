/*
 * Turns FeedTagModel items into tag chips, choosing the chip layout from the type given at
 * construction and giving each chip a 5 dp margin on every side. With type 1, the first position
 * gets its own layout and the rest share another; any other type uses the recommend layout for
 * every position.
 */
package com.calravo.purchase.social.publish.tags;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.BaseListAdapter;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.bean.FeedTagModel;

/**
 * 推荐标签适配器
 * 
 */
public class RecommendTagAdapter extends BaseListAdapter<FeedTagModel> {

    private Context context;
    private int tagType;

    public RecommendTagAdapter(Context context, int tagType) {
        super(context);
        this.context = context;
        this.tagType = tagType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call rather than reusing convertView, so a position
        // never receives a recycled chip built from the other layout.
        CustomTextView textView = null;
        if (1 == tagType) {
            if (position == 0) {
                textView = (CustomTextView) LayoutInflater.from(context).inflate(R.layout.item_newtag_tag, null);
            } else {
                textView = (CustomTextView) LayoutInflater.from(context).inflate(R.layout.item_added_tag, null);
            }
        } else {
            textView = (CustomTextView) LayoutInflater.from(context).inflate(R.layout.item_recommend_tag, null);
        }
        setItemMargins(textView);
        textView.setText(getItem(position).getDisplayName());
        return textView;
    }

    /**
     * Margins are converted from dp to pixels so the spacing matches across screen densities.
     */
    private void setItemMargins(CustomTextView textView) {
        // 设置item外部的上下左右间隔距离
        ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(5),
                DensityUtils.dip2px(5));
        textView.setLayoutParams(param);
    }

}
