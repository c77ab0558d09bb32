/*
 * Builds the about screen: it inflates the layout, fills in the version label, sets the top bar
 * title and back action, and wires three rows to this fragment's onClick. onViewCreated runs
 * initViews before setupClickListeners and applyUpdateState, because both use the view fields that
 * initViews assigns. Each click opens a page, shows the share dialog or starts an update check,
 * then logs an analytics event. The update check gives UpdateManager a callback that shows a
 * dialog or a toast depending on the outcome.
 */
package com.calravo.purchase.personal.aboutus;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.personal.attention.AttentionChuChuStreetActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ShareDialogFragment;
import com.calravo.purchase.update.UpdateCallback;
import com.calravo.purchase.update.UpdateManager;
import com.calravo.purchase.update.UpdateVersionResponse;
import com.calravo.purchase.webview.MyWebViewActivity;

public class AboutUsFragment extends BaseCoreFragment implements View.OnClickListener {

    // 版本号
    private TextView versionText;
    // 检测更新
    private TextView updateText;
    // 有新版本提示
    private TextView updateTipsText;
    // 有新版本标识
    private ImageView updateStateIcon;

    // 检测版本更新
    private RelativeLayout checkUpdateLayout;
    // 公告
    private RelativeLayout noticeLayout;
    // 分享应用
    private RelativeLayout recommendLayout;

    protected TopBarView topBar;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // 移除当前窗口的默认背景图
        getActivity().getWindow().setBackgroundDrawable(null);
        setupClickListeners();
        applyUpdateState();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void applyUpdateState() {
        // The flag is read from AppPreferences once per view creation; when it is false nothing is
        // touched, so the hint views keep the visibility and text color that the layout gives
        // them.
        if (AppPreferences.getInstance().hasVersionUpdate(getActivity())) {
            // 有新版本显示有新版本图标
            WidgetUtils.setGone(updateStateIcon, false);
            WidgetUtils.setGone(updateTipsText, false);
            updateText.setTextColor(AppManager.getInstance().getResources().getColor(R.color.color_red));
        }
    }

    private void setupClickListeners() {
        checkUpdateLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
    }

    private void initViews() {
        // 获取控件
        versionText = (TextView) viewHelper.findView(R.id.tv_version);
        // getAppVersionName may return null, and then the label falls back to the app name;
        // otherwise the label is the app_version_text string followed by "V" and the name, so
        // version 2.3.1 shows as that text plus "V2.3.1".
        String version = DeviceUtils.getAppVersionName(hostActivity);
        if (version != null) {
            versionText.setText(getResources().getString(R.string.app_version_text) + "V" + version);
        } else {
            versionText.setText(getResources().getString(R.string.app_name));
        }
        updateStateIcon = (ImageView) viewHelper.findView(R.id.iv_update_state);
        updateText = (TextView) viewHelper.findView(R.id.tv_update);
        updateTipsText = (TextView) viewHelper.findView(R.id.tv_update_text_tips);
        checkUpdateLayout = (RelativeLayout) viewHelper.findView(R.id.rl_check_app_update);
        noticeLayout = (RelativeLayout) viewHelper.findView(R.id.rl_notice_priletor);
        recommendLayout = (RelativeLayout) viewHelper.findView(R.id.rl_recomend_app_to_friends);
        // 获取顶部导航栏
        topBar = (TopBarView) viewHelper.findView(R.id.rl_topBar);
        topBar.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBar.getMiddleView().setTopBarTitle(getResources().getString(R.string.about));
        // 给返回键添加点击事件
        topBar.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the host is AboutUsActivity, the back arrow goes through onBackPressed so
                // the activity's usual back handling runs; any other host is simply finished.
                if (getActivity() instanceof AboutUsActivity) {
                    ((AboutUsActivity) getActivity()).onBackPressed();
                } else {
                    hostActivity.finish();
                }
            }
        });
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

    @Override
    public void onClick(View v) {
        // Each branch does its action first and then records an analytics event keyed by a fixed
        // string.
        switch (v.getId()) {
        //检测更新
        case R.id.rl_check_app_update:
            checkAppUpdate();
            //统计设置里面应用更新的情况
            UmengStat.trackEvent(getActivity(), "pc_me_update");
            break;
        //公告
        case R.id.rl_notice_priletor:
            openAttentionPage();
            //统计设置里面公告的情况
            UmengStat.trackEvent(getActivity(), "pc_me_notice_chuchu");
            break;
        //推荐给朋友
        case R.id.rl_recomend_app_to_friends:
            shareApp();
            //统计设置里面推荐给朋友的情况
            UmengStat.trackEvent(getActivity(), "pc_me_share");
            break;
        //通知
        case R.id.rl_notice_zone:
            openNoticeZone();
            //统计设置里面通知的情况
            UmengStat.trackEvent(getActivity(), "pc_me_notice_zone");
            break;
        default:
            break;
        }

    }

    /**
     * 打开公告界面
     */
    private void openAttentionPage() {
        Intent intent = new Intent(hostActivity, AttentionChuChuStreetActivity.class);
        startActivity(intent);
        // This runs right after startActivity, so it follows the launch that was just requested.
        CommonUtils.applyActivityTransition(hostActivity, false);
    }

    /**
     * 打开公告网页
     */
    private void openNoticeZone() {
        // Opens the announcement web page in the in-app web view, titled with the same
        // announcement string used by the announcement activity.
        MyWebViewActivity.launch(hostActivity, hostActivity.getResources().getString(R.string.attention_chuchu_street),
                "http://qzone.example/0000000000");
        CommonUtils.applyActivityTransition(hostActivity, false);
    }

    /**
     * 分享应用给朋友<br/>
     */
    public void shareApp() {
        // Any fragment already tagged "dialog" in the child manager is removed in the same
        // transaction that shows the new one, so repeated taps leave a single share dialog under
        // that tag.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets Back undo the show and restore the
        // removed fragment, if there was one.
        ft.addToBackStack(null);
        // Create and show the dialog.
        DialogFragment newFragment = ShareDialogFragment.newInstance(-1);
        newFragment.show(ft, "dialog");
    }

    /**
     * 检查APP应用更新说明：更新应用<br/>
     */
    public void checkAppUpdate() {
        // App更新回调
        UpdateManager.setAutoCheck(true);
        // The check is started here, and the callback is handed to UpdateManager on the next line.
        UpdateManager.checkUpdateFromProfile(hostActivity);
        // Each outcome maps to UI. A new version opens the update dialog only when isPromptEnabled
        // is false. No update, no Wi-Fi and a timeout each show a toast.
        UpdateManager.setCallback(new UpdateCallback() {

            @Override
            public void onHasUpdate(UpdateVersionResponse bnData) {
                if (!UpdateManager.isPromptEnabled()) {
                    UpdateManager.showUpdateDialog(getActivity(), bnData);
                }
            }

            @Override
            public void onNoUpdate(UpdateVersionResponse bnData) {
                ToastUtils.showToast(hostActivity, R.string.update_app_noupdate);
            }

            @Override
            public void onNoWifi() {
                ToastUtils.showToast(hostActivity, R.string.update_app_nowifi);
            }

            @Override
            public void onTimeOut() {
                ToastUtils.showToast(hostActivity, R.string.time_out);
            }
        });
    }

}
