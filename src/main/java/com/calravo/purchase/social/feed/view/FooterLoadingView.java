package com.calravo.purchase.social.feed.view;

import android.content.Context;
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
import com.calravo.purchase.qa.base.view.LoadingView;

/**
 * 分页加载view
 */
public class FooterLoadingView extends RelativeLayout implements LoadingView {

    private View loadingView;
    private TextView loadingTextView;
    private ImageView loadingImageView;
    private TextView lastPageView;

    private String loadingText;
    private String lastPageText;

    /**
     * Loading and lastPage are independent: both true shows both rows.
     */
    private boolean loading;
    private boolean lastPage;


    public FooterLoadingView(Context context) {
        super(context);

        initViews();
    }

    public FooterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public FooterLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.social_footer_public, this);
        loadingView = findViewById(R.id.footerLoadingView);
        loadingTextView = (TextView) findViewById(R.id.footerLoadingTextView);
        loadingImageView = (ImageView) findViewById(R.id.footerLoadingImageView);
        lastPageView = (TextView) findViewById(R.id.footerLastPageView);

    }

    public void setLoadingText(int loadingTexRes) {
        setLoadingText(getResources().getString(loadingTexRes));
    }

    /**
     * Applied only on the next setLoadingState, not to the current display.
     */
    public void setLoadingText(String loadingTex) {
        loadingText = loadingTex;
    }

    public void setLastPageText(int lastPageTextRes) {
        setLastPageText(getResources().getString(lastPageTextRes));
    }

    public void setLastPageText(String lastPageTex) {
        lastPageText = lastPageTex;
    }

    @Override
    public void setLoadingState(boolean loading, boolean lastPage) {
        this.loading = loading;
        this.lastPage = lastPage;

        updateViews();
    }

    @Override
    public View getView() {
        return this;
    }

    private void updateViews() {
        // Both rows are hidden and the spinner stopped first, so leaving the loading state always
        // stops the animation.
        WidgetUtils.setGone(loadingView, true);
        WidgetUtils.setGone(lastPageView, true);

        loadingImageView.clearAnimation();

        if(loading) {
            WidgetUtils.setGone(loadingView, false);

            // Empty loadingText keeps whatever text the view already has.
            if(!TextUtils.isEmpty(loadingText)) {
                loadingTextView.setText(loadingText);
            }

            // Loaded and started anew on each call while loading, restarting the spin.
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_progress_anim);
            loadingImageView.startAnimation(hyperspaceJumpAnimation);
        }

        if(lastPage) {
            WidgetUtils.setGone(lastPageView, false);

            // Empty lastPageText keeps whatever text the view already has.
            if(!TextUtils.isEmpty(lastPageText)) {
                lastPageView.setText(lastPageText);
            }
        }
    }
}
