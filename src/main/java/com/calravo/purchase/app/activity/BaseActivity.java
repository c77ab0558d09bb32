/*
 * Base activity that reports page start and end to analytics under the subclass's simple class
 * name, keeps at most one loading dialog, and shuts down the trade SDK when destroyed.
 */
package com.calravo.purchase.app.activity;

import android.os.Bundle;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 所有的activity需要继承的基类
 */
public class BaseActivity extends BaseCoreActivity {
    
    private AnimatedLoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

   

    @Override
    protected void onResume() {
        super.onResume();
        String pageName = this.getClass().getSimpleName();
        // Page tracking started here is ended in onPause under the same name, so each resume and
        // pause pair brackets one page visit.
        UmengStat.startPageTrack(pageName);
        UmengStat.resumeTrack(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageName = this.getClass().getSimpleName();
        UmengStat.endPageTrack(pageName);
        UmengStat.pauseTrack(this);
    }
    
    @Override
    public void showLoadingDialog() {
        // Created lazily and reused while it exists, so repeated calls show the same dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new AnimatedLoadingDialog(this);
        }

        mProgressDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Dropped after dismissal so the next showLoadingDialog builds a new dialog.
            mProgressDialog = null;
        }
    }

    /**
     * The default layout hooks do nothing; subclasses override them.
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
    protected void onDestroy() {
        super.onDestroy();
        // 销毁baichuan sdk
        AlibcTradeSDK.destory();
    }
}
