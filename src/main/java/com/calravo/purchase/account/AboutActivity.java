/*
 * Shows the about screen. onCreate inflates the layout, then initViews looks up the views and
 * fills in the title and version label, setListeners wires the back area, hideViews hides the back
 * text and edit area, and initData does nothing. Tapping the back area or pressing the hardware
 * back key finishes the activity. The call order matters because setListeners and hideViews use
 * fields that initViews assigns.
 */
package com.calravo.purchase.account;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Set to the activity itself in onCreate before initViews, which needs it for the version
     * lookup.
     */
    private Context appContext;
    private LinearLayout backLayout;
    private LinearLayout editLayout;
    private TextView backText;
    private TextView titleText;
    private RelativeLayout topBarLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        appContext = this;
        initViews();
        setListeners();
        hideViews();
        initData();

    }

    protected void initViews(){
        backLayout = (LinearLayout) this.mViewFinder.findView(R.id.fl_back);
        titleText = (TextView) this.mViewFinder.findView(R.id.tv_title);
        backText = (TextView) this.mViewFinder.findView(R.id.tv_back);
        editLayout = (LinearLayout) this.mViewFinder.findView(R.id.ll_edit);
        TextView version = (TextView) this.mViewFinder.findView(R.id.tv_version);
        topBarLayout = (RelativeLayout) this.mViewFinder.findView(R.id.rl_fav_topbar);
        titleText.setText("关于我们");
        // The label is the app name, then "V", then the version name: app name "App" with version
        // "1.2.0" gives "AppV1.2.0". A null version name leaves just the app name.
        String versionName = DeviceUtils.getVersionName(appContext);
        if (versionName != null) {
            version.setText(this.getResources().getString(R.string.app_name) + "V" + versionName);
        } else {
            version.setText(this.getResources().getString(R.string.app_name));
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fl_back:
                finish();
                break;
        }

    }

    protected void setListeners() {
        backLayout.setOnClickListener(this);
    }

    /**
     * The back label and edit area from the shared layout are not used on this screen, so they are
     * hidden.
     */
    protected void hideViews() {
        hide(backText);
        hide(editLayout);
    }

    protected void initData() {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is consumed here; other keys and the back key's up
        // event go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
