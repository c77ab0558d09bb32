/*
 * Builds the settings screen, reading each switch's starting state from stored preferences, the
 * app-wide settings held by AppManager, or the ImClient singleton. Taps go through one onClick
 * switch, while the sex and commission items report changes through their own toggle listeners.
 * onCreate must run initViews before bindClickListeners, because the latter calls methods on the
 * view fields the former assigns. The chat reminder switches (message reminder, voice, vibrate)
 * are written back to ImClient only when the settings enable native or combined chat; otherwise
 * they change on screen only. An update check can also start as soon as the screen opens, when the
 * launching intent carries a matching template extra.
 */
package com.calravo.purchase.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.core.ImClient;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseActivity;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.main.MainEvent;
import com.calravo.purchase.push.PushManager;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ShareDialogFragment;
import com.calravo.purchase.update.UpdateCallback;
import com.calravo.purchase.update.UpdateManager;
import com.calravo.purchase.update.UpdateVersionResponse;
import com.calravo.purchase.view.CustomSettingsItem;
import com.calravo.purchase.webview.MyWebViewActivity;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private CustomSettingsItem sexItem;
    private TopBarView topBar;
    private RelativeLayout checkUpdateLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout appSecureLayout;
    private RelativeLayout recommendLayout;
    private CustomSettingsItem pushItem;
    private CustomSettingsItem commissionItem;
    private CustomSettingsItem voiceItem;
    private CustomSettingsItem vibrateItem;
    private CustomSettingsItem messageRemindItem;
    private View networkProtocolView;
    /**
     * Holds the application context; initViews reads the push switch preference through it, so it
     * must be set first.
     */
    private Context context;
    private TextView checkUpdateTips;

    private ImageView checkRedDot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);

        // Must be assigned before initViews runs, because initViews reads the push switch
        // preference through this field.
        context = this.getApplicationContext();

        initViews();
        getWindow().setBackgroundDrawable(null);
        bindClickListeners();
        // The extras are read inside a try block, so a failure there is only logged and
        // setupImState below still runs.
        try {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                String template = bundle.getString("template");
                // Only the exact value "CHECKUPDATE" starts an update check on open; a missing or
                // empty template is caught by the isEmpty test before equals is called.
                if (!TextUtils.isEmpty(template) && template.equals("CHECKUPDATE")) {
                    checkAppUpdate();
                }
            }

        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        setupImState();
    }

    private void setupImState() {
        checkImAvailability();
    }

    /**
     * 聊天有效性检测
     */
    private void checkImAvailability() {
        if (!AppManager.getInstance().getSettings().useQQ()
                && !AppManager.getInstance().getSettings().useImH5()) {
            if (AppManager.getInstance().getSettings().useImNative()) {
                applyImState();
            } else if (AppManager.getInstance().getSettings().useHuanxinAndIm()) {
                applyImState();
            }
        }
    }

    /**
     * 信息提醒同步配置
     */
    private void applyImState() {
        // Any exception from ImClient is printed and swallowed, which leaves the three items in
        // their current state.
        try {
            updateImViews(ImClient.getInstance().isNotificationEnabled(), ImClient.getInstance().isSoundEnabled(), ImClient.getInstance().isVibrateEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A false msgTip overrides the other two arguments: voice and vibrate are forced off and
     * hidden, so a call with (false, true, true) ends with all three off. Only when msgTip is true
     * do voice and vibrate follow their own flags and become visible.
     */
    private void updateImViews(boolean msgTip, boolean voice, boolean vibrate) {
        if (msgTip) {
            messageRemindItem.turnOn();
            if (voice) {
                voiceItem.turnOn();
            } else {
                voiceItem.turnOff();
            }
            if (vibrate) {
                vibrateItem.turnOn();
            } else {
                vibrateItem.turnOff();
            }
            show(vibrateItem);
            show(voiceItem);
        } else {
            messageRemindItem.turnOff();
            vibrateItem.turnOff();
            voiceItem.turnOff();
            hide(vibrateItem);
            hide(voiceItem);
        }
    }

    /**
     * Looks up every view and sets each item's starting state. The sex and commission items get
     * their toggle listeners here, and the secure item gets its click listener here rather than in
     * bindClickListeners.
     */
    private void initViews() {
        topBar = (TopBarView) mViewFinder.find(R.id.top_bar);
        topBar.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBar.getMiddleView().setTopBarTitle("设置");

        pushItem = (CustomSettingsItem) mViewFinder.find(R.id.setTuiSong);
        checkUpdateLayout = (RelativeLayout) mViewFinder.find(R.id.rl_check_app_update);
        clearCacheLayout = (RelativeLayout) mViewFinder.find(R.id.rl_clear_cache);
        aboutUsLayout = (RelativeLayout) mViewFinder.find(R.id.rl_about_us);
        networkProtocolView = mViewFinder.find(R.id.rl_network_service_protocol);
        checkRedDot = (ImageView) mViewFinder.find(R.id.check_reddot);
        checkUpdateTips = (TextView) mViewFinder.find(R.id.check_update_tips);

        recommendLayout = (RelativeLayout) mViewFinder.find(R.id.rl_recomend_app);

        appSecureLayout = (RelativeLayout) mViewFinder.find(R.id.rl_app_secure);

        sexItem = (CustomSettingsItem) mViewFinder.find(R.id.sex);
        sexItem.setTextSize(13);
        // The red dot and the tips text are shown or hidden together, based on the stored flag for
        // an available version update.
        if (AppPreferences.getInstance().hasVersionUpdate(this)) {
            show(checkRedDot);
            show(checkUpdateTips);
        } else {
            hide(checkRedDot);
            hide(checkUpdateTips);
        }
        if (AppPreferences.getInstance().isTuiSongSwitchOn(context)) {
            pushItem.turnOn();
        } else {
            pushItem.turnOff();
        }

        voiceItem = (CustomSettingsItem) mViewFinder.find(R.id.voice);
        vibrateItem = (CustomSettingsItem) mViewFinder.find(R.id.vibrate);
        messageRemindItem = (CustomSettingsItem) mViewFinder.find(R.id.messageRemind);

        commissionItem = (CustomSettingsItem) mViewFinder.find(R.id.openCommission);
        commissionItem.getCustomRelativeLayout().setBackgroundResource(R.drawable.setting_no_line); //设置最后一个无线条
        initCommissionItem();

        initSexItem();

        appSecureLayout.setOnClickListener(this);
    }

    /**
     * The switch starts on when the stored sex is girl and off otherwise, since getSex maps every
     * other stored value to boy.
     */
    private void initSexItem() {

        if(getSex() == Sex.SEX_GIRL) {
            sexItem.turnOn();
        }else {
            sexItem.turnOff();
        }

        sexItem.setOnToggleListener(new CustomSettingsItem.ToggleListener() {
            @Override
            public void onToggledOn() {

                // Both toggle directions flip the stored value in the same way, whichever way the
                // switch moved: a stored boy becomes girl, and anything else becomes boy. After
                // storing, the change is posted on the default EventBus and the user banner is
                // requested again.
                if(AppPreferences.getInstance().getSex(getApplicationContext()) == Sex.SEX_BOY) {
                    AppPreferences.getInstance().setSex(getApplicationContext(), Sex.SEX_GIRL);
                }else {
                    AppPreferences.getInstance().setSex(getApplicationContext(), Sex.SEX_BOY);
                }

                EventBus.getDefault().post(MainEvent.EVENT_CHANGE_SEX);

                AccountHelper.requestUserBanner(true);
            }

            @Override
            public void onToggledOff() {

                // This is the same flip as in onToggledOn, so turning the switch off from a stored
                // girl stores boy.
                if(AppPreferences.getInstance().getSex(getApplicationContext()) == Sex.SEX_BOY) {
                    AppPreferences.getInstance().setSex(getApplicationContext(), Sex.SEX_GIRL);
                }else {
                    AppPreferences.getInstance().setSex(getApplicationContext(), Sex.SEX_BOY);
                }

                EventBus.getDefault().post(MainEvent.EVENT_CHANGE_SEX);

                AccountHelper.requestUserBanner(true);

            }
        });
    }

    public Sex getSex (){
        // Any stored value other than SEX_GIRL is treated as SEX_BOY, so the result is always one
        // of the two.
        return AppPreferences.getInstance().getSex(this) == Sex.SEX_GIRL ? Sex.SEX_GIRL : Sex.SEX_BOY;
    }

    private void initCommissionItem() {

        // The commission item is shown only when the app settings open commission. Otherwise it is
        // hidden and gets no toggle listener, so its stored flag cannot change from this screen.
        if (AppManager.getInstance().getSettings().isCommissionOpen()) {
            show(commissionItem);

            // The stored flag defaults to false, so the switch starts off until the user has
            // turned it on once.
            if (PreferenceUtils.getBoolean(getApplicationContext(), "key_commission_on", false)) {
                commissionItem.turnOn();
            } else {
                commissionItem.turnOff();
            }

            commissionItem.setOnToggleListener(new CustomSettingsItem.ToggleListener() {
                @Override
                public void onToggledOn() {
                    PreferenceUtils.putBoolean(getApplicationContext(), "key_commission_on", true);
                    //添加开启返利统计
                    UmengStat.trackEvent(SettingsActivity.this, "pc_sets_commission");
                    //跟随返利开关
                    PreferenceUtils.putBoolean(getApplicationContext(), "key_microshop_on", true);
                }

                @Override
                public void onToggledOff() {
                    // Turning the switch off clears both the commission and the microshop flags,
                    // keeping them equal just as the on branch does.
                    PreferenceUtils.putBoolean(getApplicationContext(), "key_commission_on", false);
                    PreferenceUtils.putBoolean(getApplicationContext(), "key_microshop_on", false);
                }
            });
        } else {
            hide(commissionItem);
        }
    }

    /**
     * Wires the plain clickable views to onClick. The sex and commission items are not registered
     * here because they report changes through their toggle listeners.
     */
    private void bindClickListeners() {
        pushItem.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        networkProtocolView.setOnClickListener(this);
        voiceItem.setOnClickListener(this);
        vibrateItem.setOnClickListener(this);
        messageRemindItem.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        topBar.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {//默认关闭当层页面
            @Override
            public void onClick(View v) {
                SettingsActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case dispatches by view id; the tracked cases log their analytics event after the
        // action has run.
        switch (v.getId()) {
            case R.id.rl_check_app_update:
                checkAppUpdate();
                // 添加检查更新统计
                UmengStat.trackEvent(context, "pc_sets_new");
                break;
            case R.id.setTuiSong:
                // The push item itself is passed to PushManager, and this screen does not change
                // the item's state after the call.
                PushManager.togglePush(CalravoApplication.getAppContext(), pushItem);
                break;
            case R.id.messageRemind:
                toggleMessageRemind();
                break;
            case R.id.voice:
                toggleVoice();
                break;
            case R.id.vibrate:
                toggleVibrate();
                break;
            case R.id.rl_clear_cache:
                clearCache();
                // 添加统计
                UmengStat.trackEvent(context, "pc_sets_clear");
                break;
            case R.id.rl_app_secure:
                // Opens a fixed page in MyWebViewActivity with an empty title argument.
                MyWebViewActivity.start(this, "", "https://credit.example/certificate.html", true);
                break;
            case R.id.rl_about_us:
                showAboutUs();
                UmengStat.trackEvent(this, "pc_me");
                break;
            case R.id.rl_recomend_app:
                showShareDialog();
                UmengStat.trackEvent(this, "pc_share");
                break;
            case R.id.rl_network_service_protocol:
                openServiceAgreement();
                break;
            case R.id.fl_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction that shows the new
     * one, so only one share dialog is open at a time. The transaction is added to the back stack,
     * so pressing back pops it and closes the dialog. executePendingTransactions runs the commit
     * right away instead of leaving it queued.
     */
    public void showShareDialog(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if(prev != null){
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        ShareDialogFragment.newInstance(-1).show(ft, "dialog");
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * 打开服务协议
     */
    private void openServiceAgreement() {
        MyWebViewActivity.launch(this, getResources().getString(R.string.service_agreement), "http://portal.example/notice/service.html");
    }

    /**
     * 切换聊天提醒
     */
    private void toggleMessageRemind() {
        // In native or combined chat mode, ImClient is changed first and the views are redrawn
        // from what ImClient then reports. Otherwise all three items are inverted on screen only:
        // starting from reminder on, voice on and vibrate off, the call is (false, true, true),
        // which updateImViews turns into all three off and hidden.
        if (AppManager.getInstance().getSettings().useImNative()) {
            toggleImAll();
            updateImViews(ImClient.getInstance().isNotificationEnabled(), ImClient.getInstance().isSoundEnabled(), ImClient.getInstance().isVibrateEnabled());
        } else if (AppManager.getInstance().getSettings().useHuanxinAndIm()) {
            toggleImAll();
            updateImViews(ImClient.getInstance().isNotificationEnabled(), ImClient.getInstance().isSoundEnabled(), ImClient.getInstance().isVibrateEnabled());
        } else {
            updateImViews(!messageRemindItem.getStatus(),
                    !voiceItem.getStatus(),
                    !vibrateItem.getStatus());
        }
    }

    private void toggleImAll() {
        // All three flags follow the notification flag: when notifications are on every flag is
        // cleared, and otherwise every flag is set, so an earlier mix such as sound off with
        // vibrate on is lost.
        if (ImClient.getInstance().isNotificationEnabled()) {
            ImClient.getInstance().setNotificationEnabled(false);
            ImClient.getInstance().setVibrateEnabled(false);
            ImClient.getInstance().setSoundEnabled(false);
        } else {
            ImClient.getInstance().setNotificationEnabled(true);
            ImClient.getInstance().setVibrateEnabled(true);
            ImClient.getInstance().setSoundEnabled(true);
        }
    }

    /**
     * 切换聊天震动提醒
     */
    private void toggleVibrate() {
        // Outside native or combined chat mode, only vibrate is inverted on screen. When the
        // reminder is off, updateImViews forces it back off, so the tap has no visible effect.
        if (AppManager.getInstance().getSettings().useImNative()) {
            toggleVibrateIm();
            updateImViews(ImClient.getInstance().isNotificationEnabled(), ImClient.getInstance().isSoundEnabled(), ImClient.getInstance().isVibrateEnabled());
        } else if (AppManager.getInstance().getSettings().useHuanxinAndIm()) {
            toggleVibrateIm();
            updateImViews(ImClient.getInstance().isNotificationEnabled(), ImClient.getInstance().isSoundEnabled(), ImClient.getInstance().isVibrateEnabled());
        } else {
            updateImViews(messageRemindItem.getStatus(),
                    voiceItem.getStatus(),
                    !vibrateItem.getStatus());
        }
    }

    private void toggleVibrateIm() {
        if (ImClient.getInstance().isVibrateEnabled()) {
            ImClient.getInstance().setVibrateEnabled(false);
        } else {
            ImClient.getInstance().setVibrateEnabled(true);
        }
    }

    /**
     * 切换聊天声音提醒
     */
    private void toggleVoice() {
        // Works like toggleVibrate but for sound: in the chat modes ImClient is flipped and then
        // re-read, and otherwise only voice is inverted on screen, with the same reminder-off
        // override.
        if (AppManager.getInstance().getSettings().useImNative()) {
            toggleVoiceIm();
            updateImViews(ImClient.getInstance().isNotificationEnabled(), ImClient.getInstance().isSoundEnabled(), ImClient.getInstance().isVibrateEnabled());
        } else if (AppManager.getInstance().getSettings().useHuanxinAndIm()) {
            toggleVoiceIm();
            updateImViews(ImClient.getInstance().isNotificationEnabled(), ImClient.getInstance().isSoundEnabled(), ImClient.getInstance().isVibrateEnabled());
        } else {
            updateImViews(messageRemindItem.getStatus(),
                    !voiceItem.getStatus(),
                    vibrateItem.getStatus());
        }

    }

    private void toggleVoiceIm() {
        if (ImClient.getInstance().isSoundEnabled()) {
            ImClient.getInstance().setSoundEnabled(false);
        } else {
            ImClient.getInstance().setSoundEnabled(true);
        }
    }

    public void showAboutUs() {
        TemplateUtils.startTemplate(this, "ABOUT_US", "");
    }

    private void clearCache() {
        // The confirmation toast is shown without checking any result from clearCache.
        AppManager.getInstance().clearCache();
        ToastUtils.showResource(this, R.string.clear_cache_success);
    }

    public void checkAppUpdate() {
        // Turns on auto-check and starts the profile-based check, then registers the callback that
        // reports the outcome through a toast or the update dialog.
        UpdateManager.setAutoCheck(true);
        UpdateManager.checkUpdateFromProfile(this);
        UpdateManager.setCallback(new UpdateCallback() {
            @Override
            public void onHasUpdate(UpdateVersionResponse response) {
                // The update dialog and its analytics event appear only when UpdateManager's
                // prompt flag is off.
                if (!UpdateManager.isPromptEnabled()) {
                    UmengStat.trackEvent(context, "navigation_update");
                    UpdateManager.showUpdateDialog(SettingsActivity.this, response);
                }
            }

            @Override
            public void onNoUpdate(UpdateVersionResponse updateVersionResponse) {
                ToastUtils.showResource(SettingsActivity.this, R.string.update_app_noupdate);
            }

            @Override
            public void onNoWifi() {
                ToastUtils.showResource(SettingsActivity.this, R.string.update_app_nowifi);
            }

            @Override
            public void onTimeOut() {
                ToastUtils.showResource(SettingsActivity.this, R.string.time_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
