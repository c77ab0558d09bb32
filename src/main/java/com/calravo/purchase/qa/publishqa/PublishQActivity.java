/*
 * A screen for posting a question about one product. launch puts the product into the intent
 * extras. PublishQDataSource reads it back in checkParams, and onUiReady shows its cover and
 * title. While the user types, a text watcher switches the submit button between grey and red. A
 * tap on submit passes the trimmed text to PublishQPresenter, which validates it, fills the query
 * parameters and calls refresh() to send the request through the data source. The server's reply
 * message then appears in a dialog whose only button opens the product's question list and closes
 * this page.
 */
package com.calravo.purchase.qa.publishqa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.fonts.CustomEditText;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.qa.base.view.BaseActivity;
import com.calravo.purchase.qa.base.view.EmptyView2;
import com.calravo.purchase.qa.base.view.LoadingView;
import com.calravo.purchase.qa.base.view.PullRefresh;
import com.calravo.purchase.qa.domain.BaseProduct;
import com.calravo.purchase.view.ConfirmDialog;

import java.util.List;

/**
 * Acts as its own PublishQView, because getUiView returns this. The presenter reaches the screen
 * through that interface.
 */
public class PublishQActivity extends BaseActivity implements View.OnClickListener, PublishQView {

    private CustomImageView productImage;
    private CustomTextView productNameText;
    private CustomEditText contentInput;
    private CustomTextView submitButton;
    private RelativeLayout productContainer;

    /**
     * Created lazily by showErrorMessage and reused by later calls. dismissDialog sets it back to
     * null only when it was showing.
     */
    private ConfirmDialog dialog;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getUiView();
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        // These lookups only succeed if the layout from getContentLayoutId contains these ids.
        productImage = (CustomImageView) mViewFinder.findView(R.id.civ_qa_product);
        productNameText = (CustomTextView) mViewFinder.findView(R.id.ctv_qa_product_name);
        // The add-to-cart icon in the product row is hidden on this page.
        WidgetUtils.setGone(mViewFinder.findView(R.id.civ_qa_add_goodscart), true);
        contentInput = (CustomEditText) mViewFinder.findView(R.id.cet_publish_text);
        submitButton = (CustomTextView) mViewFinder.findView(R.id.ctv_publish);
        productContainer = (RelativeLayout) mViewFinder.findView(R.id.ll_product_container);
        initTopBar();
    }

    @Override
    public void onSetViewListeners() {
        super.onSetViewListeners();
        submitButton.setOnClickListener(this);
        productContainer.setOnClickListener(this);
        // The watcher only changes the button's look; taps are still handled when the button is
        // grey. The real length rules, including the 100-character upper limit this check does not
        // test, live in PublishQPresenter.validateContent.
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the trimmed length, so "  abc " counts as 3 characters and keeps the button
                // grey; "abcde" turns it red.
                if (TextUtils.isEmpty(editable) || editable.toString().trim().length() < 5) {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bg_qa_publish_gray));
                } else {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bg_qa_publish_red));
                }
            }
        });
    }

    private void initTopBar() {
        mTopBarView.getMiddleView().setTopBarTitle(R.string.publish_chuchu_question_text);
        mTopBarView.getRightView().getMessageView().setNumberTextColor(Color.WHITE);
        mTopBarView.getRightView().getMessageView().setNumberBg(CommonUtils.getThemeGradientDrawable(this));
        // The unread count is read once, when the top bar is built.
        mTopBarView.getRightView().getMessageView().setNumber(ImServiceHelper.getInstance().getUnreadCount());
        mTopBarView.getRightView().getMessageView().setWatchSPKey("im_spkeys_unread_message_count");
        mTopBarView.getRightView().getMessageView().setIcon(R.drawable.message_icon_white_small);
        mTopBarView.getRightView().getMessageView().setVisibility(View.VISIBLE);
        // The click goes to the presenter, so the cast depends on createPresenter returning a
        // PublishQPresenter.
        mTopBarView.getRightView().getMessageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PublishQPresenter) getPresenter()).onCustomerServiceClick();
            }
        });
    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {
        super.onUiReady(savedInstanceState);
        // If no product was passed, the header keeps what the layout shows by default.
        if (((PublishQPresenter) getPresenter()).getProduct() != null) {
            ImageLoader.getInstance().display(productImage, ((PublishQPresenter) getPresenter()).getProduct().getProduct_cover(), R.drawable.loading_product);
            productNameText.setText(((PublishQPresenter) getPresenter()).getProduct().getProduct_title());
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_qa_publish;
    }

    @Override
    protected int getBottomBarLayoutId() {
        // Returns 0 instead of a bottom bar layout id.
        return 0;
    }

    /**
     * A protected factory, so subclasses can supply a different presenter or view.
     */
    protected PublishQPresenter newPresenter() {
        return new PublishQPresenter(false);
    }

    protected PublishQView getUiView() {
        return this;
    }

    /**
     * The page has no list, pull-to-refresh, loading view or empty view, so these members return
     * null or do nothing.
     */
    @Override
    public PullRefresh getPullRefresh() {
        return null;
    }

    @Override
    public void setDataList(List<ViewTypeProvider> data) {

    }

    @Override
    public LoadingView getStatusView() {
        return null;
    }

    @Override
    public EmptyView2 getEmptyView() {
        return null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_product_container:
                ((PublishQPresenter) getPresenter()).openProductDetail();
                break;
            // The text is trimmed here, so the presenter's 5 to 100 length check counts characters
            // without the surrounding spaces.
            case R.id.ctv_publish:
                if (getPresenter() != null) {
                    ((PublishQPresenter) getPresenter()).submitQuestion(contentInput.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Start PublishQActivity
     *
     * @param context     context
     * @param productData product shown on this page
     */
    public static void launch(Context context, BaseProduct productData) {
        Intent intent = new Intent(context, PublishQActivity.class);
        Bundle bundle = new Bundle();
        // This key must match the one PublishQDataSource.checkParams reads.
        bundle.putSerializable("key_product_data", productData);
        intent.putExtras(bundle);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void showErrorMessage(String message) {
        // The presenter also calls this on success, with the server's message. The dialog cannot
        // be cancelled and has no negative button, so its only exit is the button that opens the
        // question list and finishes this page.
        if (dialog == null) {
            dialog = new ConfirmDialog(this);
        }
        dialog.setCancelable(false);
        dialog.hideNegativeButton();
        dialog.setPositiveButton("好的", new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (getPresenter() != null) {
                    ((PublishQPresenter) getPresenter()).openQaList();
                }
            }
        });
        dialog.setMessage(message);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog before the window goes away keeps it from outliving the activity.
        dismissDialog();
    }

    private void dismissDialog() {
        // The reference is cleared only when the dialog was showing; a dialog that is hidden but
        // not null is kept and reused.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
