/*
 * Handles the guide's sex and occupation choices for a page that exposes two line views and a line
 * image. setSex stores the chosen sex in app preferences and the account, clears the sex-choice
 * animation flag and recolours the lines to match. saveOccupation stores the occupation locally,
 * posts it to the server only for a logged-in account, clears the guide animation flag and then
 * ends the guide by opening MainActivity and finishing the current activity. The activity is
 * finished without waiting for the server, so the network callbacks check that it still exists
 * before touching it.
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

public class SexGuidePresenter extends BaseLoadingPage<SexGuidePresenter.SexGuideView> {
    public SexGuidePresenter(boolean enableTrackPage) {
        super(enableTrackPage);
    }

    /**
     * Both stores are written with the application context, so the writes do not depend on the
     * page's activity; the UI must already be attached because updateBackground dereferences its
     * views.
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
     * Any value other than SEX_BOY, including null, falls into the second branch.
     */
    private void updateBackground(Sex sex) {
        if (sex == Sex.SEX_BOY) {
            getUi().getLeftLine().setBackgroundResource(R.color.color_3393E6);
            getUi().getRightLine().setBackgroundResource(R.color.color_3393E6);
            getUi().getLineImage().setImageResource(R.drawable.boy_line);
        } else {
            getUi().getLeftLine().setBackgroundResource(R.color.color_f96184);
            getUi().getRightLine().setBackgroundResource(R.color.color_f96184);
            getUi().getLineImage().setImageResource(R.drawable.girl_line);
        }
    }

    /**
     * The local value is written as a decimal string whether or not the user is logged in, e.g. 3
     * becomes "3". If the server later answers with status 0, that string is replaced by the
     * occupation name it returns. The guide ends immediately rather than waiting for the request.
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
     * The form carries the account's auth token and the occupation as a string, and the reply is
     * parsed into BindResponse.
     */
    private void submitOccupation(final int occupation) {
        HttpHelper.getInstance().postForm(
                ApiUrls.translateUrl("edit_info"),
                MicroshopRequestBuilder.editOccupation(AccountHelper.getAuthToken(getActivity()),
                        occupation + ""),
                BindResponse.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BindResponse) response);
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        // By the time an error arrives, the guide activity has normally been
                        // finished by finishGuide, so the toast is skipped when the activity is
                        // null, destroyed or finishing.
                        if (SexGuidePresenter.this.getActivity() == null
                                || SexGuidePresenter.this.getActivity().isDestroyed()
                                || SexGuidePresenter.this.getActivity().isFinishing()) {
                            return;
                        }
                        ToastUtils.show(SexGuidePresenter.this.getActivity(),
                                SexGuidePresenter.this.getActivity().getString(R.string.enter_app_choice_occupation_error));
                    }

                    public void handleResponse(BindResponse response) {
                        int status = response.getStatus();
                        // Status 0 means success; any other status goes to DefaultStatusHandler
                        // with the server's info text, behind the same live-activity check.
                        if (status != 0) {
                            if (SexGuidePresenter.this.getActivity() == null
                                    || SexGuidePresenter.this.getActivity().isDestroyed()
                                    || SexGuidePresenter.this.getActivity().isFinishing()) {
                                return;
                            }
                            new DefaultStatusHandler(SexGuidePresenter.this.getActivity(), status, false, true, response.getInfo());
                        } else {
                            // The application context is used so the name is stored even after the
                            // guide activity is gone.
                            String occupationName = response.getData().getUser_info().getOccupation();
                            AccountHelper.setUserOccupation(CalravoApplication.getAppContext(), occupationName);
                        }
                    }
                });
    }

    /**
     * The version code is saved and the shortcut installed before leaving.
     * overridePendingTransition has to come right after startActivity to replace the default
     * transition with a fade. The banner request is made last, after the activity has been asked
     * to finish.
     */
    private void finishGuide() {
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
     * The hosting page implements this so the presenter can recolour the two line views and swap
     * the line image.
     */
    public interface SexGuideView extends RefreshablePage{
        View getLeftLine();

        View getRightLine();

        ImageView getLineImage();
    }
}
