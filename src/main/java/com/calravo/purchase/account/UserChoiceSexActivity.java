/*
 * Lets the user pick male or female and saves the choice to the server. The current value comes
 * from the "sex" intent extra and defaults to 0; the male button stands for "1" and the female
 * button for "0". Tapping the value already held only closes the screen. Otherwise submitSex posts
 * the choice, stores the gender the server returns through AccountHelper, sets RESULT_OK and
 * finishes, while a failure leaves the screen open with a message.
 */
package com.calravo.purchase.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.account.bean.UserInfo;
import com.calravo.purchase.account.bind.BindResponse;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.microshop.action.DefaultStatusHandler;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

/**
 * 性别选择
 */
public class UserChoiceSexActivity extends BaseCoreActivity implements View.OnClickListener {
    private int sex;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Without the extra, the default 0 matches the female button, so tapping female then
        // closes the screen without a request.
        sex = getIntent().getIntExtra("sex", 0);

    }

    private void initViews() {
        ImageView btnClose = (ImageView) mViewFinder.find(R.id.iv_close);
        TextView btnMan = (TextView) mViewFinder.find(R.id.man);
        TextView btnFemale = (TextView) mViewFinder.find(R.id.female);

        btnMan.setOnClickListener(this);
        btnFemale.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.man:
                // Integer.parseInt("1") is 1, so this compares the held value with the male code
                // before deciding whether to submit.
                if (sex == Integer.parseInt("1")) {
                    finish();
                    return;
                }
                submitSex("1");
                break;
            case R.id.female:
                if (sex == Integer.parseInt("0")) {
                    finish();
                    return;
                }
                submitSex("0");
                break;
            default:
                break;
        }
    }

    private void submitSex(String s) {
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.changing_sex));
        HttpHelper.getInstance().postForm(
                ApiUrls.translateUrl("edit_info"),
                MicroshopRequestBuilder.editGender(AccountHelper.getAuthToken(getApplicationContext()), s), BindResponse.class,
                new HttpCallback<BindResponse>(){

                    @Override
                    public void onResponse(BindResponse response) {
                        // Uses the same guard as the error path: the dialog is cancelled only
                        // while the activity is not finishing and the dialog is still showing.
                        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                            mProgressDialog = null;
                        }
                        int status = response.getStatus();
                        String info = response.getInfo();
                        // Status 0 means success; any other status is passed, with the server's
                        // info text, to DefaultStatusHandler.
                        if (status == 0) {
                            UserInfo user = response.getData().getUser_info();
                            AccountHelper.setGender(getApplicationContext(), user.getGender());
                            // The field is updated from the server's gender so that it matches the
                            // stored value, even though finish follows.
                            UserChoiceSexActivity.this.sex = Integer.parseInt(user.getGender());
                            ToastUtils.showText(UserChoiceSexActivity.this, "修改成功");
                            Intent it = new Intent();
                            setResult(Activity.RESULT_OK, it);
                            finish();
                        } else {
                            new DefaultStatusHandler(UserChoiceSexActivity.this, status, false, true, info);
                        }

                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                            mProgressDialog = null;
                        }
                        ToastUtils.showText(UserChoiceSexActivity.this, getString(R.string.change_sex_error));
                    }

                });
    }
    private AnimatedLoadingDialog loadingDialog;

    @Override
    public void showLoadingDialog() {
        // The dialog is created lazily and set to null on dismiss, so a later show builds a fresh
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

    @Override
    public int onCreateContentView() {
        // Returns the sex list layout id to BaseCoreActivity.
        return R.layout.userinfo_sex_list;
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
}
