/*
 * Shows an available app update passed in by UpdateManager.showUpdateDialog and lets the user
 * update now, put it off, or ignore that build. onCreate reads the response from the "update_data"
 * extra, fills in version, size and the change log, and wires the buttons and checkbox. Each
 * choice records an analytics event and closes the screen. On creation it posts ShowCoupon(true)
 * and on destroy it posts an UPDATE floating-layer event, so listeners on the default EventBus can
 * track when the dialog is up.
 */
package com.calravo.purchase.update;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.frontpage.FloatingLayerState;
import com.calravo.purchase.frontpage.scrollviewoptions.ShowCoupon;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

/**
 * 版本更新弹窗activity
 * 
 */
public class UpdateDialogActivity extends BaseCoreActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    ViewFinder viewHelper;
    CustomTextView updateNowView;
    CustomTextView updateLaterView;
    CheckBox ignoreCheckBox;
    TextView versionView;
    TextView versionSizeView;
    TextView contentView;

    private AnimatedLoadingDialog loadingDialog;

    UpdateVersionResponse updateResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.calravo_update_dialog);
        // Without this extra there is nothing to show, so the screen closes at once, before any
        // view lookup.
        updateResponse = (UpdateVersionResponse) getIntent().getSerializableExtra("update_data");
        if(updateResponse == null) {
            finish();
            return;
        }

        EventBus.getDefault().post(new ShowCoupon(true));

        viewHelper = new ViewFinder(this);
        updateNowView = (CustomTextView) viewHelper.findView(R.id.update_now);
        updateLaterView = (CustomTextView) viewHelper.findView(R.id.update_later);
        ignoreCheckBox = (CheckBox) viewHelper.findView(R.id.update_ignored);
        versionView = (TextView) viewHelper.findView(R.id.update_version);
        versionSizeView = (TextView) viewHelper.findView(R.id.update_version_size);
        contentView = (TextView) viewHelper.findView(R.id.update_content);
       
        updateNowView.setOnClickListener(this);
        updateLaterView.setOnClickListener(this);
        ignoreCheckBox.setOnCheckedChangeListener(this);

        versionView.setText(String.format(getResources().getString(R.string.update_new_version_code),
                updateResponse.getData().getUpgradeInfo().getVersion()));
        versionSizeView.setText(String.format(getResources().getString(R.string.update_new_version_size),
                updateResponse.getData().getUpgradeInfo().getFileSize()));

        // Log entries arrive separated by "#", so "Fix crash#Faster load" becomes two lines.
        // String.split drops trailing empty pieces, so "a#b#" gives just "a\nb" with no blank last
        // line.
        String[] updateLogs = updateResponse.getData().getUpgradeInfo().getUpdateLog().split("#");
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < updateLogs.length; i++) {
            buffer.append(updateLogs[i]);
            if (i != updateLogs.length -1) {
                buffer.append("\n");
            }
        }
        contentView.setText(buffer.toString());
        UmengStat.trackEvent(UpdateDialogActivity.this, "navigation_update");
        
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking the box acts; unchecking does nothing. The build is remembered by its file
        // MD5, so a later automatic check skips the dialog for it.
        if (isChecked) {
            UmengStat.trackEvent(UpdateDialogActivity.this, "navigation_update_cancel");
            // 将忽略的版本保存到本地
            UpdateManager.ignoreVersion(this, updateResponse);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.update_now:
            UmengStat.trackEvent(UpdateDialogActivity.this, "navigation_update_confirm");
            // Passes this Activity, which downloadUpdate casts to an Activity for its toast.
            UpdateManager.downloadUpdate(this, updateResponse);
            break;
        case R.id.update_later:
            UmengStat.trackEvent(UpdateDialogActivity.this, "navigation_update_pass");
            break;
        }
        // Runs for both buttons, so "later" only logs its event and closes.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new FloatingLayerState.LayerEvent(FloatingLayerState.FloatingLayer.UPDATE, true));
    }

    /**
     * The layout is set directly in onCreate instead.
     */
    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {

    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Dropped after dismissing, so the next showLoadingDialog builds a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onSetViewListeners() {

    }

}
