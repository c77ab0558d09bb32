/*
 * Footer for the personal coupon list, driven by setLoadingState, that can show a spinning loading
 * row, a last-page text, or both. setPresenter must be called after construction to style the
 * last-page text by page type; on the valid lists that text becomes a link to the matching
 * invalid-coupon screen. Texts given through the setters take effect only on the next state
 * update.
 */
package com.calravo.purchase.microshop.coupon.personal.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.coupon.personal.PersonalInvalidCouponActivity;
import com.calravo.purchase.qa.base.view.LoadingView;

/**
 * 个人优惠券列表的footView
 */
public class PCFootView extends RelativeLayout implements LoadingView {

    private String loadingText;
    private String lastPageText;
    private boolean loading;

    private boolean lastPage;

    private TextView loadingTextView;
    private ImageView loadingImageView;
    private View loadingView;
    private TextView lastPageView;
    /**
     * Kept so the click handler can start an activity, which happens only when this context is an
     * Activity.
     */
    private Context context;

    public PCFootView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PCFootView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PCFootView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Runs from every constructor, so the child view fields are set before any setter or state
     * update touches them.
     */
    private void initViews() {
        // 加载中布局
        inflate(getContext(), R.layout.view_personal_coupon_footer, this);
        loadingView = findViewById(R.id.footerLoadingView);
        loadingTextView = (TextView) findViewById(R.id.footerLoadingTextView);
        loadingImageView = (ImageView) findViewById(R.id.footerLoadingImageView);

        lastPageView = (TextView) findViewById(R.id.footerLastPageView);
    }

    public void setPresenter(final CouponPresenter presenter) {
        // Types 17 and 18 are the valid lists. Tapping opens the invalid list of the same kind (17
        // leads to 19, and 18 to 20) through the key_couponpage_type argument that
        // CouponListModel.checkParams reads.
        if (presenter.getPageType() == 17 || presenter.getPageType() == 18) {
            lastPageView.setTextColor(getResources().getColor(R.color.color_fa2b5c));
            lastPageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalInvalidCouponActivity.class);
                    Bundle bundle = new Bundle();
                    if (presenter.getPageType() == 17) {
                        bundle.putInt("key_couponpage_type", 19);
                    } else {
                        bundle.putInt("key_couponpage_type", 20);
                    }
                    intent.putExtras(bundle);
                    // With a context that is not an Activity, the tap is ignored.
                    if (context instanceof Activity) {
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            lastPageView.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }


    public void setLoadingText(int strId) {
        // The resource is resolved right away and stored, but it shows only on the next
        // setLoadingState.
        this.setLoadingText(getResources().getString(strId));
    }

    public void setLoadingText(String text) {
        this.loadingText = text;
    }

    public void setLastPageText(int strId) {
        this.setLastPageText(getResources().getString(strId));
    }

    public void setLastPageText(String text) {
        this.lastPageText = text;
    }


    @Override
    public void setLoadingState(boolean loading, boolean isLast) {
        this.loading = loading;
        this.lastPage = isLast;
        // Both flags are replaced on every call, and the footer is then rebuilt from them.
        updateFooterViews();
    }

    private void updateFooterViews() {
        // Everything is hidden and the spinner animation stopped first, so each update starts from
        // a blank footer. For example, (false, false) leaves the footer empty.
        WidgetUtils.setGone(loadingView, true);
        WidgetUtils.setGone(loadingImageView, true);
        WidgetUtils.setGone(lastPageView, true);
        loadingImageView.clearAnimation();

        if (loading) {
            WidgetUtils.setGone(loadingView, false);
            WidgetUtils.setGone(loadingImageView, false);

            // An empty text keeps whatever text the layout or an earlier update set.
            if (!TextUtils.isEmpty(loadingText)) {
                loadingTextView.setText(loadingText);
            }
            Animation rotation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.loading_progress_anim);
            loadingImageView.startAnimation(rotation);
        }

        // 是最后一页
        if (lastPage) {
            WidgetUtils.setGone(lastPageView, false);
            if (!TextUtils.isEmpty(lastPageText)) {
                lastPageView.setText(lastPageText);
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
