/*
 * Survey screen that collects a wanted-goods text and an advice text and passes them to a
 * TabSearchPresenter through its view interface. onCreate sets the layout, binds clicks and raises
 * the keyboard after a delay. The presenter reads the two fields through getKeyword and
 * getSortOrder. Submit either asks again for the goods text or fetches the result and closes;
 * tapping the root view closes without submitting.
 */
package com.calravo.purchase.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.calravo.core.activity.BaseCoreMVPActivity;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;

public class SurveyActivity extends BaseCoreMVPActivity implements
        View.OnClickListener, TabSearchPresenter.TabSearchView {
    private EditText goodsInput;
    private EditText adviceInput;
    private Button submitButton;
    private AnimatedLoadingDialog loadingDialog;

    /**
     * Returns 0 and leaves the base hooks empty; the layout and views are set up from onCreate
     * instead.
     */
    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {

    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getUiView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the window background leaves only the layout's own background to draw.
        getWindow().setBackgroundDrawable(null);
        initViews();
        bindListeners();
    }

    /**
     * 初始化界面元素
     */
    protected void initViews() {
        setContentView(R.layout.dialog_survey);
        goodsInput = (EditText) findViewById(R.id.dialog_survey_goods);
        adviceInput = (EditText) findViewById(R.id.dialog_survey_advice);
        submitButton = (Button) findViewById(R.id.dialog_survey_submit);
        // Focusing the goods field means the delayed keyboard opens for it.
        goodsInput.requestFocus();
    }

    /**
     * 设置点击监听并延迟弹出键盘
     */
    private void bindListeners() {
        submitButton.setOnClickListener(this);
        //delay to pop up keyboard
        submitButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleKeyboard();
            }
        }, 500);
        findViewById(R.id.survey_root).setOnClickListener(this);
    }

    protected TabSearchPresenter newPresenter() {
        return new TabSearchPresenter(this);
    }

    protected TabSearchPresenter.TabSearchView getUiView() {
        return this;
    }

    @Override
    public void onClick(final View v) {
        // Tapping the root view closes the screen without submitting anything.
        if (v.getId() == R.id.survey_root) {
            finish();
        } else if (v.getId() == R.id.dialog_survey_submit) {
            // Empty goods text keeps the screen open with a prompt; otherwise fetchSearchResult
            // starts and the screen closes right after.
            if (((TabSearchPresenter) getPresenter()).isKeywordEmpty()) {
                goodsInput.requestFocus();
                ToastUtils.showToast(this, "请输入想要的宝贝~");
            } else {
                ((TabSearchPresenter) getPresenter()).fetchSearchResult();
                finish();
            }
        }
    }

    /**
     * toggle soft keyboard
     */
    private void toggleKeyboard() {
        InputMethodManager m = (InputMethodManager) getSystemService
                (Context.INPUT_METHOD_SERVICE);
        // Toggling shows the keyboard when it is hidden; HIDE_NOT_ALWAYS only matters when the
        // toggle hides it.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public String getKeyword() {
        return goodsInput.getText().toString();
    }

    /**
     * Carries the advice text in the presenter's sort-order slot.
     */
    @Override
    public String getSortOrder() {
        return adviceInput.getText().toString();
    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    public void showLoadingDialog() {
        // Created on demand and dropped on dismiss, so each show after a dismiss builds a new
        // dialog.
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
