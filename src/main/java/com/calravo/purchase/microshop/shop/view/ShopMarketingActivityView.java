/*
 * Shows a shop's marketing tags as a row of styled text labels and opens a dialog listing the
 * marketing activities when tapped. Each constructor inflates the layout, binds the title and
 * tag-container fields through ButterKnife, then stores the context that the click handler checks
 * later. bindMarketing can be called many times: each call rebuilds the tags and replaces the
 * click listener. That way the dialog always shows the list from the latest bind.
 */
package com.calravo.purchase.microshop.shop.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.widget.FlowLayout;
import com.calravo.purchase.microshop.bean.response.MarketingActivity;

/**
 * 店铺的营销view
 */
public class ShopMarketingActivityView extends LinearLayout {
    @BindView(R.id.shop_marketing_title)
    CustomTextView shopMarketingTitle;
    @BindView(R.id.fl_marketing_container)
    FlowLayout flMarketingContainer;

    /**
     * Holds the last dialog shown; a new one is made on each tap that qualifies.
     */
    private ShopMarketingDialog marketingDialog;
    private Context context;


    public ShopMarketingActivityView(Context context) {
        super(context);
        initView();
        // Assigned after initView, so initView must not use the context field.
        this.context = context;
    }

    public ShopMarketingActivityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        this.context = context;
    }

    public ShopMarketingActivityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        this.context = context;
    }

    private void initView() {
        inflate(getContext(), R.layout.view_shop_marketing, this);
        ButterKnife.bind(this);
    }

    public void bindMarketing(final MarketingActivity marketing) {

        // A null activity or an empty tag list hides the view. A later bind with tags shows it
        // again.
        if (marketing == null || CommonUtils.isListEmpty(marketing.getTag_list())) {
            WidgetUtils.setGone(this, true);
            return;
        }
        WidgetUtils.setGone(this, false);
        // Removes the tags from an earlier bind before adding the new ones.
        flMarketingContainer.removeAllViews();
        for (String tag : marketing.getTag_list()) {
            // Empty tags are skipped, so a list of only empty strings leaves the view shown with
            // no tags.
            if (!TextUtils.isEmpty(tag)) {
                flMarketingContainer.addView(createTagView(tag));
            }
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs both a non-empty activity list and a FragmentActivity context
                // for its fragment manager; otherwise the tap does nothing.
                if (!CommonUtils.isListEmpty(marketing.getList()) && context instanceof FragmentActivity) {
                    marketingDialog = new ShopMarketingDialog(marketing.getList());
                    marketingDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "ShopMarketingDialog");
                }
            }
        });
    }

    /**
     * 创建Tag View
     *
     * @param tag 营销标签的字符串
     * @return 返回实例化好的Tag Text View
     */
    public TextView createTagView(String tag) {
        CustomTextView customTextView = new CustomTextView(getContext());
        // Each tag is 20dp tall with a 10dp right gap and 10dp side padding, and shows 11sp text
        // centered on the marketing background.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(20f));
        layoutParams.setMargins(0, 0, DensityUtils.dip2px(10f), 0);
        customTextView.setLayoutParams(layoutParams);
        customTextView.setTextColor(getResources().getColor(R.color.color_f6055a));
        customTextView.setTextSize(11f);
        customTextView.setBackgroundResource(R.drawable.bg_shop_marketing);
        customTextView.setPadding(DensityUtils.dip2px(10f), 0, DensityUtils.dip2px(10f), 0);
        customTextView.setGravity(Gravity.CENTER);
        customTextView.setText(tag);
        return customTextView;
    }
}
