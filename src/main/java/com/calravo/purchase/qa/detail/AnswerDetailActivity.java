/*
 * Shows one question's answers in a list with an answer box at the bottom, and relays the user's
 * actions to an AnswerDetailPresenter. The presenter is created non-lazily through overridable
 * factories, and the page itself is its UI. onInitViews must run before onSetViewListeners,
 * because it looks up the send button that the listeners use. Whether answering is allowed arrives
 * later through setLoadMoreEnabled. Until then answerAllowed is false, so touching the input or
 * pressing send only shows a hint. A submission passes the on-sale check here and the login and
 * empty-text checks in the presenter.
 */
package com.calravo.purchase.qa.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.divider.DividerItemDecoration;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.qa.base.RvActivity;

/**
 * 类描述：问答中心回答列表页
 */

public class AnswerDetailActivity extends RvActivity implements View.OnClickListener, AnswerListView {

    private EditText inputEditText;

    private TextView sendButton;

    /**
     * Set only by setLoadMoreEnabled, from the loaded data's answer-allowed flag.
     */
    private boolean answerAllowed;

    @Override
    protected Presenter createPresenter() {
        return createDetailPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getDetailView();
    }

    /**
     * Subclasses can override this and getDetailView to swap in their own presenter or UI.
     */
    protected AnswerDetailPresenter createDetailPresenter() {
        return new AnswerDetailPresenter(false);
    }

    protected AnswerListView getDetailView() {
        return this;
    }

    @Override
    protected int getBottomBarLayoutId() {
        return R.layout.layout_answer_detail_bottom;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_answer_detail;
    }

    @Override
    public void onInitViews() {
        // Runs first so the frame has inflated the content and bottom-bar layouts before the views
        // below are looked up.
        super.onInitViews();
        setupTopBar();
        sendButton = (TextView) mViewFinder.findViewById(R.id.ctv_send_answer);

        inputEditText = (EditText) mViewFinder.findViewById(R.id.cet_answer_text);

        // Caps an answer at 100 characters.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so input such as "   " leaves send unclickable and grey.
                String text = editable.toString().trim();
                if (TextUtils.isEmpty(text)) {
                    sendButton.setClickable(false);
                    sendButton.setTextColor(AnswerDetailActivity.this.getResources().getColor(R.color.color_999999));
                } else {
                    sendButton.setClickable(true);
                    sendButton.setTextColor(AnswerDetailActivity.this.getResources().getColor(R.color.color_fa2b5c));
                }
            }
        });
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true consumes the press, so the field does not take focus or
                        // open the keyboard while answering is not allowed.
                        if (!answerAllowed) {
                            ToastUtils.showToast(AnswerDetailActivity.this, R.string.qa_not_allowed_answer_hint);
                            return true;
                        }

                        break;
                    default:
                        break;
                }

                // Returning false lets the field handle the touch normally.
                return false;
            }
        });
        DividerItemDecoration decoration = new DividerItemDecoration(this, 1, DensityUtils.dip2px(0.5f),
                getResources().getColor(R.color.color_f3f3f3));
        recyclerView.addItemDecoration(decoration);

    }

    private void setupTopBar() {
        //顶部标题文字
        mTopBarView.getMiddleView().setTopBarTitle(R.string.chuchu_qa_text);
        //消息按钮未读消息数设置
        mTopBarView.getRightView().getMessageView().setNumberTextColor(Color.WHITE);

        mTopBarView.getRightView().getMessageView().setNumberBg(CommonUtils.getThemeGradientDrawable(this));
        // The unread count is read once, at setup, from the IM helper.
        mTopBarView.getRightView().getMessageView().setNumber(ImServiceHelper.getInstance().getUnreadCount());
        mTopBarView.getRightView().getMessageView().setWatchSPKey("im_spkeys_unread_message_count");
        mTopBarView.getRightView().getMessageView().setIcon(R.drawable.message_icon_white_small);
        mTopBarView.getRightView().getMessageView().setVisibility(View.VISIBLE);

        // Tapping the message icon hands off to the presenter's onCustomerServiceClick.
        mTopBarView.getRightView().getMessageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AnswerDetailPresenter) getPresenter()).onCustomerServiceClick();
            }
        });
    }

    @Override
    public void onSetViewListeners() {
        super.onSetViewListeners();
        // Relies on sendButton having been found in onInitViews.
        sendButton.setOnClickListener(this);
    }

    /**
     * The two extras use the same keys that AnswerDetailModel.checkParams reads back.
     */
    public static void start(Context context, String productId, String questionId) {
        Intent intent = new Intent(context, AnswerDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_product_id", productId);
        bundle.putString("key_question_id", questionId);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            // Android requires this flag when an activity is started from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_send_answer:
                // Checked again here because the send button can be pressed without the input ever
                // being touched.
                if (!answerAllowed) {
                    ToastUtils.showToast(AnswerDetailActivity.this, R.string.qa_not_allowed_answer_hint);
                    return;
                }
                // Only when the product is on sale does the text go to the presenter, which still
                // checks login and empty content before sending.
                if (((AnswerDetailPresenter) getPresenter()).isProductInSell()) {
                    ((AnswerDetailPresenter) getPresenter()).submitAnswer(inputEditText.getText().toString());
                } else {
                    ToastUtils.showMessageToast(this, getResources().getString(R.string.qa_invalid_cannot_question));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void clearAnswers() {
        // Called by the presenter after a successful submission.
        inputEditText.setText("");
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void setLoadMoreEnabled(boolean hasMore) {
        // The value comes from the loaded data's answer-allowed flag, passed through the
        // presenter's setRefreshing. It also switches the input's hint text, hint colour and
        // background.
        answerAllowed = hasMore;
        if (answerAllowed) {
            inputEditText.setHint(R.string.qa_allowed_answer_hint);
            inputEditText.setHintTextColor(getResources().getColor(R.color.color_999999));
            inputEditText.setBackground(getResources().getDrawable(R.drawable.bg_qa_can_answer_edittext));
        } else {
            inputEditText.setHint(R.string.qa_not_allowed_answer_hint);
            inputEditText.setHintTextColor(getResources().getColor(R.color.color_cccccc));
            inputEditText.setBackground(getResources().getDrawable(R.drawable.bg_qa_notcan_answer_edittext));
        }
    }

}
