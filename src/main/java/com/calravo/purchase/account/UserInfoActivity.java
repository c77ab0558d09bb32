/*
 * Runs the user's profile screen: avatar, nickname, gender, occupation, phone, password, account
 * binding, delivery address, real-name verification and logout. onCreate fills each row from
 * values stored by AccountHelper and asks the server whether to show a points tip. onClick routes
 * each row either to a child screen or to a server call. onActivityResult refreshes the matching
 * label when a child returns RESULT_OK. A new avatar goes through the photo dialog, then a pick or
 * capture intent, then CropIntents, then onPhotoCropped, uploadAvatar and updateAvatar, with
 * cropParams shared with the crop helper the whole way.
 */
package com.calravo.purchase.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.io.IoUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.webview.component.CustomWebView;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.activity.ForgetPwdActivity;
import com.calravo.purchase.account.activity.UpdatePsdActivity;
import com.calravo.purchase.account.bean.CheckPointResponse;
import com.calravo.purchase.account.bean.UpdateAvatarResponse;
import com.calravo.purchase.account.bind.BindSettingsActivity;
import com.calravo.purchase.account.bind.BindStatusResponse;
import com.calravo.purchase.account.bind.ClickThrottle;
import com.calravo.purchase.account.bind.RandomPasswordResponse;
import com.calravo.purchase.app.model.Settings;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.brand.notice.FavoriteBrandIds;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.microshop.action.DefaultStatusHandler;
import com.calravo.purchase.microshop.address.AddressListActivity;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.coupon.personal.PersonalCouponActivity;
import com.calravo.purchase.microshop.ordercomment.UploadResponse;
import com.calravo.purchase.microshop.realnameauthentication.RealNameAuthenticationListActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ThirdPartyManager;
import com.calravo.purchase.view.ConfirmDialog;
import com.calravo.purchase.view.PhotoSourceDialog;
import com.calravo.purchase.view.photocropper.CropCallback;
import com.calravo.purchase.view.photocropper.CropIntents;
import com.calravo.purchase.view.photocropper.CropParams;
import com.calravo.purchase.webview.MyWebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 个人中心--- 个人信息
 */
public class UserInfoActivity extends BaseCoreActivity implements OnClickListener, CropCallback {

    /**
     * Shown as text only: initListeners makes it non-focusable, so a tap opens the rename screen
     * instead of taking typed input.
     */
    private EditText nickEdit;
    private CustomImageView avatarImage;
    /**
     * Hidden until the points check returns status 0 with a non-empty description, and hidden
     * again after a successful avatar update.
     */
    private TextView uploadTips;
    private TextView phoneText;
    private TextView jobText;
    private TextView sexText;
    private TextView logoutText;
    /**
     * Animated dialog for showLoadingDialog and dismissLoadingDialog. It is separate from
     * loadingDialog, the progress dialog that only logout creates and its callbacks cancel and
     * null.
     */
    private AnimatedLoadingDialog loadingView;
    private Dialog loadingDialog;
    /**
     * Visibility of these two rows is set in initViews and set again in onResume each time the
     * screen comes back to the front.
     */
    RelativeLayout phoneLayout;
    RelativeLayout accountLayout;
    private ViewFinder viewFinder;
    /**
     * The same object as this, set in onCreate before initViews runs; callbacks and AccountHelper
     * reads go through it.
     */
    private Context context;
    /**
     * Rebuilt on every avatar tap; each listener method dismisses it before doing anything else.
     */
    private PhotoSourceDialog avatarPopup;
    /**
     * Read once in initViews. Later gender changes update sexText straight from AccountHelper, not
     * from these fields.
     */
    private String genderText;
    private String genderCode;
    private RelativeLayout addressLayout;
    private RelativeLayout couponLayout;
    private RelativeLayout bindLayout;
    private TopBarView topBar;
    private RelativeLayout realNameLayout;
    private View genderLayout;
    private View jobLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtils.applyImmersive(this);
        setContentView(R.layout.activity_personal_info);
        // viewFinder and context have to be set before initViews, which uses both.
        viewFinder = new ViewFinder(this);
        context = this;
        initViews();
        // Clears the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        // Runs after initViews because its callback writes to uploadTips.
        checkProfilePoints();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again after each return from a child screen, so the phone row
        // follows the stored number. With no number the phone row is shown again with a bind
        // prompt, even if initViews hid it, while the password row stays hidden.
        super.onResume();
        if (!TextUtils.isEmpty(AccountHelper.getPhoneNumber(context))) {
            show(accountLayout);
            show(phoneLayout);
            phoneText.setText(AccountHelper.getPhoneNumber(getBaseContext()));
        } else {
            hide(accountLayout);
            show(phoneLayout);
            phoneText.setText("点击绑定");
        }
    }

    /**
     * Fills each row from stored account values, sends row clicks to onClick, and applies the
     * server setting that decides whether the address row shows.
     */
    private void initViews() {
        topBar = (TopBarView) viewFinder.findView(R.id.topbar);
        topBar.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBar.getMiddleView().setTopBarTitle(R.string.personal_info);
        nickEdit = (EditText) viewFinder.findView(R.id.et_nick);
        avatarImage = (CustomImageView) viewFinder.findView(R.id.iv_user_avatar);
        uploadTips = (TextView) viewFinder.findView(R.id.uploadTips);
        phoneText = (TextView) viewFinder.findView(R.id.tv_phone);
        jobText = (TextView) viewFinder.findView(R.id.tv_job);
        sexText = (TextView) viewFinder.findView(R.id.tv_sex);
        genderCode = AccountHelper.getGender(this);
        genderText = AccountHelper.getGenderLabel(getActivity());
        jobText.setText(AccountHelper.getUserOccupationLabel(getActivity()));
        sexText.setText(genderText);
        logoutText = (TextView) viewFinder.findView(R.id.tv_logout);
        // initListeners needs nickEdit and topBar, which are found above this call.
        initListeners();
        phoneLayout = (RelativeLayout) viewFinder.findView(R.id.rl_phone);
        jobLayout = viewFinder.findView(R.id.rl_job);
        genderLayout = viewFinder.findView(R.id.rl_gender);
        accountLayout = (RelativeLayout) viewFinder.findView(R.id.rl_account);
        bindLayout = (RelativeLayout) viewFinder.findView(R.id.rl_bind);
        bindLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        // 非手机号验证且未绑定手机号时,隐藏账号和手机号入口
        if (!AccountHelper.getVerifyType(getBaseContext()).equals("phone")
          && TextUtils.isEmpty(AccountHelper.getPhoneNumber(context))) {
            hide(accountLayout);
            hide(phoneLayout);
        } else {
            // Reached with phone verification or a stored number; under phone verification with no
            // number the text is empty until onResume swaps in the bind prompt.
            phoneText.setText(AccountHelper.getPhoneNumber(getBaseContext()));
        }
        nickEdit.setText(AccountHelper.getNickName(context));
        loadAvatar();
        addressLayout = (RelativeLayout) viewFinder.findView(R.id.rl_my_deliver_address);
        addressLayout.setOnClickListener(this);
        couponLayout = (RelativeLayout) viewFinder.findView(R.id.rl_my_coupon);
        couponLayout.setOnClickListener(this);
        Settings settings = AppManager.getInstance().getSettings();
        // A showAddress value other than 0 or 1 leaves the address row at the visibility set in
        // the layout.
        if (settings.getShowAddress() == 0) {
            // 如果配置项为0 不显示收货地址
            WidgetUtils.setGone(addressLayout, true);
        } else if (settings.getShowAddress() == 1) {
            // 为1时显示收货地址
            WidgetUtils.setGone(addressLayout, false);
        }
        // 不显示我的优惠券
        WidgetUtils.setGone(couponLayout, true);

        // 实名认证入口
        realNameLayout = (RelativeLayout) viewFinder.findView(R.id.rl_real_name_authentication);
        realNameLayout.setOnClickListener(this);
    }

    /**
     * The placeholder follows the stored gender: "0" picks the girl icon, and any other value,
     * empty included, picks the boy icon. It is called again after the gender screen returns so
     * the placeholder matches the new value.
     */
    private void loadAvatar() {
        if (AccountHelper.getGender(getActivity()).equals("0")) {
            ImageLoader.getInstance().display(avatarImage, AccountHelper.getHeadImageUrl(context),
                    R.drawable.sex_choice_girl_icon, 0, 8, 1.0f);
        } else {
            ImageLoader.getInstance().display(avatarImage, AccountHelper.getHeadImageUrl(context),
                    R.drawable.sex_choice_boy_icon, 0, 8, 1.0f);
        }
    }

    private void initListeners() {

        // With focus off, a tap fires the listener below. The rename screen returns with code 102,
        // and onActivityResult writes the returned "nickName" extra into this field.
        nickEdit.setFocusable(false);
        nickEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RenameNickActivity.class);
                intent.putExtra("nickName", nickEdit.getText().toString());
                startActivityForResult(intent, 102);
                UmengStat.trackEvent(UserInfoActivity.this, "pc_myname");
            }
        });

        topBar.getLeftView().setOnLeftTextViewClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing so it does not stay open over the previous
                // screen.
                DensityUtils.hideKeyboard(UserInfoActivity.this);
                finishWithAnimation(true);
            }
        });
    }

    /**
     * Posts check_got_profile_points. Network errors are ignored, and a null response does
     * nothing, so in those cases the tip stays hidden.
     */
    private void checkProfilePoints() {
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("check_got_profile_points"),
                MicroshopRequestBuilder.plainRequest("check_got_profile_points"),
                CheckPointResponse.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object result) {
                        handleCheckPoints((CheckPointResponse) result);
                    }

                    public void handleCheckPoints(CheckPointResponse response) {
                        if (response != null) {
                            switch (response.getStatus()) {
                                case 0: {
                                    if (!TextUtils.isEmpty(response.getData().getDesc())) {
                                        uploadTips.setVisibility(View.VISIBLE);
                                        uploadTips.setText(response.getData().getDesc());
                                    }
                                    break;
                                }
                                // Statuses 1 and 2 both go to DefaultStatusHandler with the
                                // server's info text; any other status is ignored.
                                case 1:
                                    new DefaultStatusHandler(UserInfoActivity.this, response.getStatus(), false, true,
                                            response.getInfo());
                                    break;
                                case 2:
                                    new DefaultStatusHandler(UserInfoActivity.this, response.getStatus(), false, true,
                                            response.getInfo());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                    }
                });
    }

    /**
     * 修改密码
     */
    public void changePassword() {
        // Calls getRandomPassword to learn whether a password exists. Result 1 means none is set,
        // so a dialog offers the forget-password flow; result 0 opens UpdatePsdActivity; any other
        // result does nothing. A non-zero status goes to DefaultStatusHandler.
        AccountApi accountApi = new AccountApi(this, "", "", "");
        accountApi.getRandomPassword(new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                handleRandomPassword((RandomPasswordResponse) result);
            }

            public void handleRandomPassword(RandomPasswordResponse resp) {
                if (resp != null) {
                    if (resp.getStatus() == 0) {
                        // 密码未设置
                        if (resp.getData().getResult() == 1) {
                            showSetPasswordDialog();
                        } else if (resp.getData().getResult() == 0) {
                            // 密码已经设置
                            Intent intent = new Intent(context, UpdatePsdActivity.class);
                            // Request code 1 has no branch in onActivityResult, so this screen's
                            // result changes nothing here.
                            startActivityForResult(intent, 1);
                            CommonUtils.applyActivityTransition(UserInfoActivity.this, false);
                        }
                    } else {
                        new DefaultStatusHandler(UserInfoActivity.this, resp.getStatus(), false, true,
                                resp.getInfo());
                    }
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                // 获取数据出错，弹toast
                ToastUtils.showShort(UserInfoActivity.this, "获取数据失败，请检查网络");
            }
        });

    }

    /**
     * 跳转到找回密码流程
     * @param activity 当前activity
     */
    public void goToForgetPassword(final Activity activity) {
        // Starts the activity and applies the transition on the activity passed in, which need not
        // be this one.
        activity.startActivity(new Intent(activity, ForgetPwdActivity.class));
        CommonUtils.applyActivityTransition(activity, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_avatar:
                // Both picker paths share cropParams with CropIntents. Their results return to
                // onActivityResult with codes 127 and 128, and CropIntents then reports through
                // the CropCallback methods.
                avatarPopup = new PhotoSourceDialog(this);
                //添加头像弹窗点击事件的监听
                avatarPopup.setOnPhotoSourceListener(new PhotoSourceDialog.PhotoSourceListener() {

                    @Override
                    public void onAlbumSelected() {
                        if (avatarPopup != null) {
                            avatarPopup.dismiss();
                        }
                        try {
                            // If the pick intent cannot be built or started, for example when no
                            // app handles it, the error is logged and a toast is shown.
                            Intent intent = CropIntents.buildPickIntent(cropParams);
                            startActivityForResult(intent, 127);
                        } catch (Exception e) {
                            Logger.error("no action:android.intent.action.PICK", e);
                            ToastUtils.showShort(UserInfoActivity.this, R.string.order_comment_picked_failed);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (avatarPopup != null) {
                            avatarPopup.dismiss();
                        }
                    }

                    @Override
                    public void onCameraSelected() {
                        if (avatarPopup != null) {
                            avatarPopup.dismiss();
                        }
                        try {
                            // The camera writes to cropParams.uri. A failure here is only logged,
                            // with no toast.
                            Intent intent = CropIntents.buildCaptureIntent(cropParams.uri);
                            startActivityForResult(intent, 128);
                        } catch (Exception e) {
                            Logger.error("capture image exception - " + e.getMessage());
                        }
                    }
                });
                avatarPopup.show();
                UmengStat.trackEvent(getApplicationContext(), "pc_myicon");
                break;
            // 点击选择性别
            case R.id.rl_gender:
                Intent intent = new Intent(getActivity(),UserChoiceSexActivity.class);
                // A stored gender that is not a numeric string, such as an empty one, sends no
                // "sex" extra.
                try {
                    intent.putExtra("sex", Integer.parseInt(AccountHelper.getGender(this)));
                } catch (NumberFormatException e) {
                    Logger.debug(e.getMessage());
                }
                // When this returns OK with code 120, onActivityResult reloads the avatar
                // placeholder and the gender and occupation labels.
                startActivityForResult(intent, 120);
                UmengStat.trackEvent(context, "settings_sex");
                break;
            // 点击手机设置
            case R.id.rl_phone:
                // Only an empty number starts the bind flow, with code 101; with a number stored,
                // the tap does nothing. onActivityResult returns early for 101, and onResume
                // refreshes the row text instead.
                if (TextUtils.isEmpty(AccountHelper.getPhoneNumber(this))) {
                    LoginNavigator.startBindAccount(this, 101);
                }
                break;
            //点击选择职业
            case R.id.rl_job:
                // Passes the current label to the occupation screen. On an OK return with 110, the
                // label is read again from AccountHelper rather than from the returned intent.
                Intent intent2 = new Intent(getActivity(), UserChangeOccupationActivity.class);
                intent2.putExtra("jobName", jobText.getText().toString());
                startActivityForResult(intent2, 110);
                UmengStat.trackEvent(context, "settings_job");
                break;
            case R.id.rl_my_deliver_address:
                openAddressList();
                UmengStat.trackEvent(context, "pc_myaddress");
                break;
            //实名认证
            case R.id.rl_real_name_authentication:
                DensityUtils.startActivity(this, new Intent(this, RealNameAuthenticationListActivity.class));
                break;
            case R.id.rl_account:
                changePassword();
                UmengStat.trackEvent(context, "pc_password_change");
                break;
            case R.id.rl_bind:
                // Nothing happens when ClickThrottle reports a repeated click. With a stored phone
                // number the bind settings open directly; without one, the server is asked first
                // through checkBindStatus.
                if (!ClickThrottle.isDoubleClick()) {
                    if (!TextUtils.isEmpty(AccountHelper.getPhoneNumber(context))) {
                        Intent intent1 = new Intent();
                        intent1.setClass(context, BindSettingsActivity.class);
                        this.startActivity(intent1);
                        CommonUtils.applyActivityTransition(this, false);
                    } else {
                        checkBindStatus();
                    }
                    UmengStat.trackEvent(getApplicationContext(), "pc_accounts");
                }
                break;
            case R.id.rl_my_coupon:
                // Checks the token first: an expired token sends the user to login, and a valid
                // one opens the coupon list.
                AccountHelper.renewToken(this, new AccountHelper.TokenCheckCallback() {
                    @Override
                    public void onExpired() {
                        LoginNavigator.startLogin(UserInfoActivity.this);
                    }

                    @Override
                    public void onValid() {
                        openCouponList();
                        UmengStat.trackEvent(context, "pc_myvoucher");
                    }
                });
                break;
            case R.id.tv_logout:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * Status -1 starts the bind-account flow with code 100. When that returns OK, onActivityResult
     * calls bindLayout.performClick, which runs the bind branch of onClick again against the
     * updated stored values. Status 0 opens bind settings; other statuses and null responses do
     * nothing.
     */
    private void checkBindStatus() {
        AccountApi accountApi = new AccountApi(context, "", "", "");
        accountApi.getBindStatus(new HttpCallback() {

            @Override
            public void onResponse(Object result) {
                handleBindStatus((BindStatusResponse) result);
            }

            public void handleBindStatus(BindStatusResponse resp) {
                if (resp != null) {
                    Logger.info("login", "resp:" + resp.toString());
                    if (resp.getStatus() == -1) {
                        LoginNavigator.startBindAccount(UserInfoActivity.this, 100);
                    } else if (resp.getStatus() == 0) {
                        // 状态为0就打开绑定页面
                        Intent intent = new Intent();
                        intent.setClass(context, BindSettingsActivity.class);
                        UserInfoActivity.this.startActivity(intent);
                        CommonUtils.applyActivityTransition(UserInfoActivity.this, false);
                    }
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                // 获取绑定状态出错，弹toast
                ToastUtils.showShort(UserInfoActivity.this, "获取绑定状态出错");
            }
        });

    }

    /**
     * The positive button leads into the forget-password flow; the negative button's listener is
     * empty.
     */
    private void showSetPasswordDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("您的手机未设置登录密码");
        dialog.setPositiveButton("设置密码", new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(View view) {
                goToForgetPassword(UserInfoActivity.this);
            }
        });

        dialog.setNegativeButton("取消", new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        dialog.show();
    }

    /**
     * 打开我的收货地址
     */
    private void openAddressList() {
        Intent intent = new Intent(this, AddressListActivity.class);
        startActivity(intent);
        // Uses overridePendingTransition directly, while the other navigation here goes through
        // CommonUtils.applyActivityTransition.
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * 打开我的优惠券列表
     */
    private void openCouponList() {
        Intent intent = new Intent(this, PersonalCouponActivity.class);
        startActivity(intent);
        CommonUtils.applyActivityTransition(this, false);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Any result other than RESULT_OK is dropped, so a cancelled child screen leaves every
        // label as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Bind-account success starts the bind click again, as described in checkBindStatus.
        if (reqCode == 100) {
            bindLayout.performClick();
        } else if (reqCode == 101) {
            return;
        } else if (reqCode == 127) {
            // Codes 127 and 128 pass the picked or captured image to CropIntents, which answers
            // through onPhotoCropped, onCropCancel or onCropFailed.
            CropIntents.handleResult(this, reqCode, resultCode, data);
        } else if (reqCode == 128) {
            CropIntents.handleResult(this, reqCode, resultCode, data);
        } else if (reqCode == 102) { // 如果是修改昵称 回来直接给控件赋值
            String nick = data.getStringExtra("nickName");
            nickEdit.setText(nick);
        } else if (reqCode == 110) {
            // Codes 110 and 120 read stored values again, so the child screens must save to
            // AccountHelper before returning OK.
            jobText.setText(AccountHelper.getUserOccupationLabel(getActivity()));
        } else if (reqCode == 120) {
            // A gender change also reloads the avatar placeholder and the occupation label.
            loadAvatar();
            sexText.setText(AccountHelper.getGenderLabel(getActivity()));
            jobText.setText(AccountHelper.getUserOccupationLabel(UserInfoActivity.this));
        }
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(Context context, Uri uri) {
        // Both a null and an empty string make the check below fail, so nothing is sent and no
        // message appears. compressToBase64 returns null on any failure.
        String imgData = compressToBase64(context, uri);
        if (!TextUtils.isEmpty(imgData)) {
            String requestUrl = ApiUrls.translateUrl("img_upload");
            HttpHelper.getInstance().postForm(requestUrl,
                    MicroshopRequestBuilder.uploadImage("img_upload", imgData), UploadResponse.class,
                    new HttpCallback() {

                        @Override
                        public void onResponse(Object response) {
                            handleUploadResponse((UploadResponse) response);
                        }

                        // A status-0 reply with a non-empty img_url goes on to updateAvatar; an
                        // empty img_url stops without any message. A null reply or a non-zero
                        // status reports the failure.
                        public void handleUploadResponse(UploadResponse response) {
                            if (response == null) {
                                Logger.error("response is null");
                                ToastUtils.showLong(UserInfoActivity.this, "图像修改失败，请重试");
                                return;
                            }
                            if (response.getStatus() == 0) {
                                if (!TextUtils.isEmpty(response.getData().getImg_url())) {
                                    updateAvatar(response.getData().getImg_url());
                                }
                            } else {
                                new DefaultStatusHandler(UserInfoActivity.this, response.getStatus(), false, true,
                                        "图像修改失败");
                            }
                        }

                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            Logger.error("response error:" + error.getMessage());
                            ToastUtils.showLong(UserInfoActivity.this, "图像修改失败，请重试");
                        }
                    });
        }
    }

    /**
     * 更新头像
     * @param url 服务端图片链接
     */
    protected void updateAvatar(final String url) {
        // Posts edit_info with the new URL and the stored gender.
        String requestUrl = ApiUrls.translateUrl("edit_info");
        HttpHelper.getInstance().postForm(requestUrl, buildEditInfoRequest(url), UpdateAvatarResponse.class,
                new HttpCallback() {

                    @Override
                    public void onResponse(Object result) {
                        handleUpdateAvatar((UpdateAvatarResponse) result);
                    }

                    // On status 0 the avatar shows the URL with a loading placeholder, and the URL
                    // is saved so loadAvatar uses it later. Points data in the reply opens the
                    // points dialog, and the upload tip is hidden.
                    public void handleUpdateAvatar(UpdateAvatarResponse response) {
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                if (!TextUtils.isEmpty(url)) {
                                    ImageLoader.getInstance().display(avatarImage, url,
                                            R.drawable.loading_progress, 0, 8, 1.0f);
                                    AccountHelper.setHeadImageUrl(getApplicationContext(), url);
                                }
                                if (response.getData().getPoints_data() != null) {
                                    showPointsDialog(UserInfoActivity.this, response);
                                }
                                uploadTips.setVisibility(View.GONE);
                            } else {
                                Logger.error("status is not zero");
                                new DefaultStatusHandler(UserInfoActivity.this, response.getStatus(), false, true,
                                        "图像修改失败");
                            }
                        } else {
                            Logger.error("response is null");
                            ToastUtils.showLong(UserInfoActivity.this, "图像修改失败，请重试");
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        Logger.error("response error:" + error.getMessage());
                        ToastUtils.showLong(UserInfoActivity.this, "图像修改失败，请重试");
                    }
                });
    }

    /**
     * 弹出换头像积分弹框
     * @param activity 当前activity
     * @param response 响应
     */
    public void showPointsDialog(final Activity activity, final UpdateAvatarResponse response) {

        // Title and sub-title come from points_data. Both positive listeners open a web page from
        // points_data, one the point shop and one the point center; the dismiss button's listener
        // is empty.
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(response.getData().getPoints_data().getTitle());
        dialog.setSubMessage(response.getData().getPoints_data().getSub_title());
        dialog.setPositiveButton(null, new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                openWebViewPage("积分商城", response.getData().getPoints_data().getPoint_shop_url());
            }
        });

        dialog.setNegativeButton("朕知道了", new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        dialog.setPositiveButton("查看积分", new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(View view) {
                openWebViewPage("查看积分", response.getData().getPoints_data().getPoint_center());
            }
        });
        dialog.show();
    }

    /**
     * Opens a URL from the server reply in the in-app web screen, then applies the shared
     * transition.
     */
    private void openWebViewPage(String title, String url) {
        MyWebViewActivity.launch(this, title, url);
        CommonUtils.applyActivityTransition(this, false);
    }

    /**
     * 本地图像转换为可以传输到服务器的base64 string
     * @param context 上下文
     * @param uri 当前uri
     * @return 返回转换为base64的压缩string
     */
    public String compressToBase64(Context context, Uri uri) {
        // Shrinks the image to about screen width with decodeSampledBitmap, encodes it as JPEG at
        // quality 100, then as Base64 with the DEFAULT flag, which inserts line breaks. Any
        // exception, including a null bitmap when decoding fails, leaves the result null.
        String imageBase64 = null;
        try {
            Bitmap bitmap = decodeSampledBitmap(context, uri, CommonUtils.getScreenWidth());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            baos.close();
            imageBase64 = new String(Base64.encode(byteArray, Base64.DEFAULT));
        } catch (Exception e) {
        }
        return imageBase64;
    }

    /**
     * Decodes in two passes over two separate streams, because the bounds-only first pass uses up
     * its stream. Returns null for a null uri, a width of zero or less, or a missing file.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, final int reqWidth) {
        if (uri != null && reqWidth > 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream boundsStream = context.getContentResolver().openInputStream(uri);
                try {
                    BitmapFactory.decodeStream(boundsStream, null, options);
                } finally {
                    IoUtils.close(boundsStream);
                }
                // 获取原始图片的宽高
                // 图片真实的宽高
                final int height = options.outHeight;
                final int width = options.outWidth;
                final int newHeight;
                // The longer side is compared with reqWidth, so portrait and landscape images are
                // scaled the same way.
                if (width < height) {
                    newHeight = height;
                } else {
                    newHeight = width;
                }
                // 设置inSampleSize缩放图片的尺寸
                options.inSampleSize = newHeight > reqWidth ? newHeight / reqWidth : 1;
                // 真正的取出图片
                options.inJustDecodeBounds = false;
                InputStream stream = context.getContentResolver().openInputStream(uri);
                try {
                    return BitmapFactory.decodeStream(stream, null, options);
                } finally {
                    IoUtils.close(stream);
                }
            } catch (FileNotFoundException e) {
                Logger.debug(e.getMessage());
            }
        }
        return null;
    }

    /**
     * 注销
     */
    private void logout() {
        // Both callbacks cancel this dialog and set it to null before anything else, so it cannot
        // stay on screen after the request ends.
        loadingDialog = ProgressDialog.show(this, "", "注销中...");
        HttpHelper httpHelper = HttpHelper.getInstance();
        String requestUrl = ApiUrls.translateUrl("logout");
        httpHelper.postForm(requestUrl, MicroshopRequestBuilder.logout(), String.class, new HttpCallback() {

            @Override
            public void onResponse(Object response) {
                handleLogout((String) response);
            }

            public void handleLogout(String resp) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                    loadingDialog = null;
                }
                try {
                    com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(resp);
                    // Status 0 clears local account data, loads two logout pages, syncs
                    // third-party cookies, clears favorite brands, posts UPDATE_USER_INFO, resets
                    // the stored cart count to 0, clears the IM unread count, and closes the
                    // screen.
                    if (json.getIntValue("status") == 0) {
                        AccountHelper.logout(context);
                        // 退出淘宝网页登录状态
                        loadLogoutUrl("http://login.m.taobao.com/logout.htm");
                        // 账号登出 START
                        loadAccountLogoutUrl(ApiUrls.wxBaseUrlAlt + "/account.php?s=/User/ajax_logout");
                        ThirdPartyManager.getInstance().syncCookies();
                        // 账号登出 END
                        FavoriteBrandIds.getInstance().clear();
                        org.greenrobot.eventbus.EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
                        PreferenceUtils.putLong(CalravoApplication.getAppContext(), "goodscartNum", 0L);
                        // 清除聊天消息数目
                        ImServiceHelper.getInstance().clearUnreadCount();
                        finishWithAnimation(true);
                    } else {
                        ToastUtils.showLong(UserInfoActivity.this, "注销失败，请重试");
                    }

                } catch (Exception e) {
                    // A body that does not parse, or any exception thrown during the steps above,
                    // ends in the same failure toast as a non-zero status.
                    ToastUtils.showLong(UserInfoActivity.this, "注销失败，请重试");
                }

            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                    loadingDialog = null;
                }
                ToastUtils.showLong(UserInfoActivity.this, "注销失败，请重试");
            }
        });

    }

    /**
     * The web view is never added to a layout; it exists only to run this page load. The client
     * keeps redirects in the same view by loading them itself and returning true.
     */
    private void loadLogoutUrl(String url) {
        CustomWebView webView = new CustomWebView(UserInfoActivity.this);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Same approach as loadLogoutUrl, for the account logout page whose address the caller builds
     * from ApiUrls.wxBaseUrlAlt.
     */
    private void loadAccountLogoutUrl(String url) {
        CustomWebView webView = new CustomWebView(UserInfoActivity.this);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 构造编辑用户信息的请求参数
     * @param url 头像链接,为空时使用本地保存的头像链接
     * @return 请求参数
     */
    private String buildEditInfoRequest(String url) {
        // The JSON carries the stored gender along with the image URL, so every avatar update also
        // sends the current gender again. MicroshopRequestBuilder.updateUserInfo wraps it with
        // version v2.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        String key = "gender";
        json.put(key, AccountHelper.getGender(context));
        String headImageKey = "head_image_url";
        if (TextUtils.isEmpty(url)) {
            json.put(headImageKey, AccountHelper.getHeadImageUrl(context));
        } else {
            json.put(headImageKey, url);
        }
        return MicroshopRequestBuilder.updateUserInfo("edit_info", "v2", json);
    }

    /**
     * 结束Activity,并显示切换动画
     */
    public void finishWithAnimation(boolean value) {
        // Finishes through super.finish, then applies the transition with the flag passed in; the
        // back button and logout both pass true.
        super.finish();
        CommonUtils.applyActivityTransition(this, value);
    }

    /**
     * Created along with the activity, before any click can use it. Its uri is the camera target
     * and the temporary file that onDestroy deletes; the crop flow reads it through getCropParams.
     */
    private CropParams cropParams = new CropParams();

    @Override
    public void onPhotoCropped(Uri uri) {
        Logger.debug("lx", "图片裁剪完成的uri:" + uri);
        // Start of the upload chain. The application context is used to read the image, and a null
        // uri shows the upload-failed toast.
        if (uri != null) {
            uploadAvatar(getApplicationContext(), uri);
        } else {
            ToastUtils.showShort(this, R.string.order_comment_upload_failed);
        }
    }

    @Override
    public void onCropCancel() {
        // A cancelled or failed crop is only logged, and the current avatar stays as it was.
        Logger.debug("lx", "图片裁剪完成取消");
    }

    @Override
    public void onCropFailed(String message) {
        Logger.debug("lx", "图片裁剪完成失败:" + message);
    }

    @Override
    public CropParams getCropParams() {
        return cropParams;
    }

    @Override
    public Activity getActivity() {
        // Returns this activity; the callbacks and the AccountHelper label reads use it.
        return this;
    }

    @Override
    protected void onDestroy() {
        // 清除裁剪产生的图片
        if ((getCropParams()) != null) {
            CropIntents.clearTempFile(getCropParams().uri);
        }
        super.onDestroy();
    }

    @Override
    public void showLoadingDialog() {
        // Created on first use; dismissLoadingDialog sets it to null, so the next show builds a
        // new one.
        if (loadingView == null) {
            loadingView = new AnimatedLoadingDialog(this);
        }
        loadingView.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingView != null) {
            loadingView.dismiss();
            loadingView = null;
        }
    }

    @Override
    public int onCreateContentView() {
        // Returns 0, and the empty hooks below do nothing; layout and views are set up in onCreate
        // instead.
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
