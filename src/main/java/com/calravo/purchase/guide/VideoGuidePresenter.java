/*
 * Handles the video guide's sex and occupation choices for a VideoGuideView that exposes two line
 * views and a line image. setSex stores the sex in app preferences and the account, clears the
 * sex-choice animation flag and recolours the lines. saveOccupation stores the occupation locally,
 * sends it to the server only for a logged-in account, clears the guide animation flag and calls
 * finishGuide, which opens MainActivity and finishes the current activity. finishGuide is public,
 * so a caller can end the guide without saving an occupation.
 */
package com.calravo.purchase.guide;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.bind.BindResponse;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.ShortcutHelper;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.microshop.action.DefaultStatusHandler;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

public class VideoGuidePresenter extends BaseLoadingPage<VideoGuidePresenter.VideoGuideView> {

    public VideoGuidePresenter(boolean enableTrackPage) {
        super(enableTrackPage);
    }

    /**
     * The preference and account writes use the application context. The view must be attached
     * because updateBackground dereferences its line views.
     */
    public void setSex(Sex sex) {
        AppPreferences.getInstance().setSex(CalravoApplication.getAppContext(), sex);
        AccountHelper.setGender(CalravoApplication.getAppContext(), sex);

        // 设置为不用做动画
        AppPreferences.getInstance()
                .setNeedShowSexChoiceChangeAnimate(CalravoApplication.getAppContext(), false);

        updateBackground(sex);
    }

    /**
     * Any value other than SEX_BOY, including null, takes the second colour set.
     */
    private void updateBackground(Sex sex) {
        if (sex == Sex.SEX_BOY) {
            getUi().getLineLeft().setBackgroundResource(R.color.color_3393E6);
            getUi().getLineRight().setBackgroundResource(R.color.color_3393E6);
            getUi().getLineImage().setImageResource(R.drawable.boy_line);
        } else {
            getUi().getLineLeft().setBackgroundResource(R.color.color_f96184);
            getUi().getLineRight().setBackgroundResource(R.color.color_f96184);
            getUi().getLineImage().setImageResource(R.drawable.girl_line);
        }
    }

    /**
     * The numeric code is stored locally as a string at once, e.g. 4 becomes "4", whatever the
     * login state. If the server answers with status 0, it is replaced by the occupation name
     * returned. The guide ends right away rather than waiting for the request.
     */
    public void saveOccupation(int occupation) {
        if (AccountHelper.isLoggedIn(getActivity())) {
            submitOccupation(occupation);
        }
        AccountHelper.setUserOccupation(CalravoApplication.getAppContext(), occupation+"");

        PreferenceUtils.putBoolean(getActivity(), "showGuide_change_animate", false);

        finishGuide();
    }

    /**
     * The form carries the account's auth token and the occupation as a string; the reply is
     * parsed into BindResponse.
     */
    private void submitOccupation(final int occupation) {
        HttpHelper.getInstance().postForm(
                ApiUrls.translateUrl("edit_info"),
                MicroshopRequestBuilder.editOccupation(AccountHelper.getAuthToken(getActivity()),
                        occupation + ""),
                BindResponse.class, new HttpCallback() {
                    @Override public void onResponse(Object response) {
                        handleResponse((BindResponse) response);
                    }

                    @Override public void onErrorResponse(NetWorkError error) {
                        ToastUtils.show(VideoGuidePresenter.this.getActivity(),
                                VideoGuidePresenter.this.getActivity().getString(R.string.enter_app_choice_occupation_error));
                    }

                    public void handleResponse(BindResponse response) {
                        int status = response.getStatus();
                        // Status 0 is success; any other status is handed to DefaultStatusHandler
                        // along with the server's info message.
                        if (status != 0) {
                            new DefaultStatusHandler(VideoGuidePresenter.this.getActivity(), status, false, true, response.getInfo());
                        } else {
                            String occupationName = response.getData().getUser_info().getOccupation();
                            AccountHelper.setUserOccupation(VideoGuidePresenter.this.getActivity(), occupationName);
                        }
                    }
                });
    }

    /**
     * The version code is saved and the shortcut installed before leaving.
     * overridePendingTransition must follow startActivity to replace the default transition with a
     * fade. The user banner is requested after finish is called.
     */
    public void finishGuide() {
        AppPreferences.getInstance().saveVersionCode(CalravoApplication.getAppContext()
        );
        ShortcutHelper.installShortcut(getActivity());

        Intent intent = new Intent(getActivity(), MainActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        getActivity().finish();
        AccountHelper.requestUserBanner(false);
    }

    /**
     * Implemented by VideoGuideActivity, which returns its own line views and line image.
     */
    public interface VideoGuideView extends RefreshablePage{
        View getLineLeft();

        View getLineRight();

        ImageView getLineImage();
    }
}
