/*
 * Base fragment activity that tracks page start and end under the subclass's simple class name and
 * shuts down the trade SDK on destroy; unlike BaseActivity it makes no resumeTrack or pauseTrack
 * calls.
 */
package com.calravo.purchase.app.activity;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.calravo.core.activity.BaseCoreFragmentActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 所有的Fragmentactivity需要继承的基类
 */
public abstract class BaseFragmentActivity extends BaseCoreFragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        String pageName = this.getClass().getSimpleName();
        UmengStat.startPageTrack(pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageName = this.getClass().getSimpleName();
        UmengStat.endPageTrack(pageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁baichuan sdk
        AlibcTradeSDK.destory();
    }

}
