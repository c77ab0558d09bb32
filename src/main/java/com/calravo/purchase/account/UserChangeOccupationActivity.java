/*
 * Lists occupations for the user to pick from and saves a new choice to the server. onCreate must
 * load jobNames before populateJobList, which loops over that array to inflate one row per name;
 * the current jobName from the intent is read only when a row is tapped. Picking the current
 * occupation just closes the screen. Picking another one posts it, stores the occupation returned
 * by the server through AccountHelper, sets RESULT_OK and finishes.
 */
package com.calravo.purchase.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.account.bind.BindResponse;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.microshop.action.DefaultStatusHandler;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

public class UserChangeOccupationActivity extends BaseCoreActivity implements View.OnClickListener {

    private String[] jobNames;
    private LinearLayout jobListContainer;
    private String jobName;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        jobNames= getJobNames();
        populateJobList();
        jobName = getIntent().getStringExtra("jobName");
    }

    public String [] getJobNames() {
        // A stored gender of "0" selects the girl list, and so does a missing value, because "0"
        // is the default; any other value selects the boy list.
        return PreferenceUtils.getString(this,"gender","0").equals("0") ?
                getResources().getStringArray(R.array.girl_occupation):
                getResources().getStringArray(R.array.boy_occupation);
    }


    private void initViews() {
        // The layout is set directly here, since onCreateContentView below returns 0.
        setContentView(R.layout.userinfo_job_list);

        ImageView closeBtn = (ImageView) mViewFinder.find(R.id.iv_close);
        jobListContainer = (LinearLayout) mViewFinder.find(R.id.job_list_container);
        closeBtn.setOnClickListener(this);
    }

    public void populateJobList() {
        for(int  i=0;i<jobNames.length;i++){
            View v=View.inflate(this, R.layout.item_userinfo_job_list, null);
            CustomTextView tvJobName = (CustomTextView) v.findViewById(R.id.tv_job);
            // name and index are copied into final locals so that each row's listener keeps its
            // own values.
            final String name = jobNames[i];
            tvJobName.setText(jobNames[i]);
            final int index=i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comparing against the current jobName skips the request when nothing would
                    // change; a null jobName never matches, so in that case every row submits.
                    if (name.equals(jobName)) {
                        finish();
                    } else {
                        submitOccupation(index);
                    }
                }
            });
            jobListContainer.addView(v);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            default:
                break;
        }
    }
    private void submitOccupation(int index){
        progressDialog = ProgressDialog.show(this, "", getString(R.string.changing_occupation));
        // The code sent is the list position plus two, as a string: the third row, index 2, is
        // sent as "4".
        HttpHelper.getInstance().postForm(
                ApiUrls.translateUrl("edit_info"),
                MicroshopRequestBuilder.editOccupation(AccountHelper.getAuthToken(getApplicationContext()), index + 2 + ""), BindResponse.class,
                new HttpCallback<BindResponse>(){

                    @Override
                    public void onResponse(BindResponse response) {
                        // The dialog is cancelled only while the activity is not finishing and the
                        // dialog is still showing; the field is then set to null.
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        int status = response.getStatus();
                        // Any nonzero status is passed, with the server message, to
                        // DefaultStatusHandler, and the screen stays open.
                        if(status != 0){
                            new DefaultStatusHandler(UserChangeOccupationActivity.this, status, false, true, response.getInfo());
                        }else {
                            // On success, the occupation echoed back by the server is stored, not
                            // the name of the tapped row.
                            String occupation = response.getData().getUser_info().getOccupation();
                            AccountHelper.setUserOccupation(getApplicationContext(), occupation);
                            ToastUtils.showText(UserChangeOccupationActivity.this, "修改成功");
                            Intent it = new Intent();
                            setResult(Activity.RESULT_OK, it);
                            finish();

                        }

                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        ToastUtils.showText(UserChangeOccupationActivity.this, getString(R.string.choice_occupation_error));
                    }

                });
    }
    private AnimatedLoadingDialog loadingDialog;

    @Override
    public void showLoadingDialog() {
        // The dialog is created lazily and set to null on dismiss, so each show after a dismiss
        // builds a new dialog.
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

}
