/*
 * One row of instalment information: an optional icon, the content text, and an optional question
 * icon that opens the instalment URL in a web view. bindData sets the visibility of the row and of
 * each part from the model.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.bean.InstalmentInfo;
import com.calravo.purchase.webview.MyWebViewActivity;

public class ProductActivityItemView extends LinearLayout {

    /** icon */
    private CustomImageView iconView;

    /** name */
    private CustomTextView nameView;

    private ImageView questionIcon;

    private Context context;

    public ProductActivityItemView(Context context) {
        super(context);
        initView();
        // initView runs before context is assigned here. It inflates with getContext(), and the
        // field is read only later by the question-icon listener.
        this.context = context;
    }

    public ProductActivityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public ProductActivityItemView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_product_activity_item, this);
        iconView = (CustomImageView) findViewById(R.id.icon_activity);
        nameView = (CustomTextView) findViewById(R.id.activity_name);
        questionIcon = (ImageView) findViewById(R.id.icon_activity_question);
    }

    public void bindData(final InstalmentInfo model,boolean isVisible) {
        // A null model or isVisible == false hides the whole row. The visible branch makes the
        // row visible again.
        if (model != null && isVisible) {
            WidgetUtils.setGone(this, false);
            if (!TextUtils.isEmpty(model.getInstallment_icon())) {
                WidgetUtils.setGone(iconView, false);
                ImageLoader.getInstance().display(iconView,model.getInstallment_icon());
            } else {
                // An empty icon URL hides the icon.
                WidgetUtils.setGone(iconView, true);
            }
            nameView.setText(model.getInstallment_content());
            if (!TextUtils.isEmpty(model.getInstallment_url())) {
                WidgetUtils.setGone(questionIcon, false);
                // The listener captures this bind's model, so each bind with a URL replaces it
                // with one pointing at the new URL.
                questionIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes null as the second argument and the model's instalment URL as the
                        // page to load.
                        MyWebViewActivity.launch(context, null, model.getInstallment_url());
                    }
                });
            } else {
                // An empty URL hides the question icon. A listener from an earlier bind stays
                // attached, but the icon cannot be clicked while it is gone.
                WidgetUtils.setGone(questionIcon, true);
            }
        } else {
            WidgetUtils.setGone(this, true);
        }
    }
}
