/*
 * Drives the account pages under Robolectric against a stub server: register with an SMS code, log
 * in, change a password from the profile, reset a forgotten password and bind another phone. Each
 * step builds an activity, types into its fields, taps or clicks a control, then waits with
 * awaitCalls until the server has seen a given count of a named call before it checks hints,
 * toasts, started intents and AccountHelper's login state. The helpers askSmsCode, register and
 * logIn chain these pages, and most tests call register first so that later logins use the account
 * it made. Counts passed to awaitCalls add up across the whole test, so each helper call shifts
 * the counts that come after it.
 */
package com.calravo.purchase.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.activity.BindAccountActivity;
import com.calravo.purchase.account.activity.ForgetPwdActivity;
import com.calravo.purchase.account.activity.LoginActivity;
import com.calravo.purchase.account.activity.RegisterActivity;
import com.calravo.purchase.account.activity.SetPwdActivity;
import com.calravo.purchase.account.activity.UpdatePsdActivity;
import com.calravo.purchase.account.model.PasswordChangeValidator;
import com.calravo.stubs.server.AccountApi;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Register with the SMS code the stand-in sends, log in, change, reset and bind; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobTest {

    /**
     * The one account every flow registers and logs in with; AccountApi.smsCodeSentTo(PHONE) reads
     * back the code the server issued to it.
     */
    private static final String PHONE = "13800000021";

    /**
     * As a JUnit rule on an instance field it wraps each test, giving the pages a server whose
     * calls AccountApi and StubServerWait can inspect.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Registers, logs out, fails one login with a wrong password, then succeeds; login_by_phone
     * reaches 1 and then 2 because both attempts reach the server.
     */
    @Test
    public void registerWithTheSmsCodeThenLogOutAndLogInWithThePassword() {
        Context app = RuntimeEnvironment.getApplication();
        register("secret21");
        assertTrue(AccountHelper.isLoggedIn(app));

        AccountHelper.logout(app);
        assertFalse(AccountHelper.isLoggedIn(app));

        // The wrong password is refused by the server, not on the page (the call is counted), and
        // the refusal appears in the account_hint view rather than as a toast.
        LoginActivity login = logIn("wrong21", 1);
        assertEquals("帐号或者密码错误", ((TextView) login.findViewById(R.id.account_hint)).getText().toString());
        ScreenTestSupport.assertReadable("login_refused", login.getWindow().getDecorView(), login.findViewById(R.id.login_btn));
        assertFalse(AccountHelper.isLoggedIn(app));

        login = logIn("secret21", 2);
        assertTrue(AccountHelper.isLoggedIn(app));
        // A successful login finishes the login page.
        assertTrue(login.isFinishing());
    }

    /** On the profile, "Change password" with a wrong old password is refused; with the right one the new password logs in. */
    @Test
    public void changePasswordOnTheProfileThenLogInWithTheNewOne() {
        // Registration leaves the user signed in, so the profile page opens without a separate
        // login.
        Context app = RuntimeEnvironment.getApplication();
        register("secret21");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ScreenTestSupport.click(profile.getWindow().getDecorView(), "Change password");
        // The change page is looked up only after the exam_rand_pwd call's answer is handled,
        // since awaitCalls waits for that.
        awaitCalls("exam_rand_pwd", 1);
        // The profile launches the change page for a result, so it is read with
        // getNextStartedActivityForResult and not getNextStartedActivity.
        Intent change = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(UpdatePsdActivity.class.getName(), change.getComponent().getClassName());
        UpdatePsdActivity update = Robolectric.buildActivity(UpdatePsdActivity.class, change).setup().get();
        ScreenTestSupport.assertReadable("update_password", update.getWindow().getDecorView(), update.findViewById(R.id.tv_confirm));
        // Each of the three password fields must span at least three quarters of the window and
        // match the old-password field's width, so the three line up.
        for (int field : new int[]{R.id.et_psd_origin, R.id.et_psd_new, R.id.et_psd_confirm}) {
            ProfileJobTest.assertSpansMostOfTheWidth(update.findViewById(field));
            assertEquals(update.findViewById(R.id.et_psd_origin).getWidth(), update.findViewById(field).getWidth());
        }

        // The new and confirm entries match and differ from the old one, so the page's own checks
        // pass and the wrong old password reaches the server, which refuses it with a toast while
        // the page stays open.
        type(update, R.id.et_psd_origin, "wrong21");
        type(update, R.id.et_psd_new, "fresh21");
        type(update, R.id.et_psd_confirm, "fresh21");
        ScreenTestSupport.tap(update.findViewById(R.id.tv_confirm));
        awaitCalls("change_phone_password", 1);
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());

        // Only the old password is retyped; the new and confirm fields still hold "fresh21" from
        // the first attempt.
        type(update, R.id.et_psd_origin, "secret21");
        ScreenTestSupport.tap(update.findViewById(R.id.tv_confirm));
        awaitCalls("change_phone_password", 2);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isFinishing());
        assertTrue(AccountHelper.isLoggedIn(app));

        AccountHelper.logout(app);
        // The old password now fails (login_by_phone 1) and the new one succeeds (2); the returned
        // login page serves as the Context for isLoggedIn.
        assertFalse(AccountHelper.isLoggedIn(logIn("secret21", 1)));
        assertTrue(AccountHelper.isLoggedIn(logIn("fresh21", 2)));
    }

    /** A forgotten password: a wrong SMS code is shown as refused, the right one leads to a new password that logs in. */
    @Test
    public void resetAForgottenPasswordWithTheSmsCode() {
        Context app = RuntimeEnvironment.getApplication();
        register("secret21");
        // Logging out first makes the login page offer the forgotten-password link to a signed-out
        // user.
        AccountHelper.logout(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ScreenTestSupport.tap(login.findViewById(R.id.login_forgot_pwd));
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), forgot.getComponent().getClassName());
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, forgot).setup().get();
        // The count is 2 because askSmsCode, inside register, already caused one
        // request_verify_code when the register page opened; the forgot page causes the second as
        // it opens.
        awaitCalls("request_verify_code", 2);
        type(forget, R.id.forgetPwd_phone, PHONE);
        type(forget, R.id.image_verify_text, "1234");
        ScreenTestSupport.tap(forget.findViewById(R.id.sms_vertify_btn));
        // The forgot page sends its code through the same send_sms_code_for_reg call as
        // registration, hence 2.
        awaitCalls("send_sms_code_for_reg", 2);

        // The server refuses this code; the refusal must be visible in the hint, and assertNull
        // proves no next page was started.
        type(forget, R.id.sms_vertify_text, "000000");
        ScreenTestSupport.tap(forget.findViewById(R.id.forgetPwd_confirm));
        awaitCalls("verify_sms_code", 2);
        TextView hint = (TextView) forget.findViewById(R.id.account_hint);
        assertEquals("验证码错误", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertNull(shadowOf(forget).getNextStartedActivity());
        ScreenTestSupport.assertReadable("forget_password", forget.getWindow().getDecorView(),
                forget.findViewById(R.id.sms_vertify_btn), forget.findViewById(R.id.forgetPwd_confirm));

        // verify_sms_code reaches 3: one from register, one for the refused code, one here.
        type(forget, R.id.sms_vertify_text, AccountApi.smsCodeSentTo(PHONE));
        ScreenTestSupport.tap(forget.findViewById(R.id.forgetPwd_confirm));
        awaitCalls("verify_sms_code", 3);
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), next.getComponent().getClassName());
        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, next).setup().get();
        type(setPwd, R.id.setPwd_setPwd, "fresh21");
        type(setPwd, R.id.setPwd_confirmPwd, "fresh21");
        ScreenTestSupport.tap(setPwd.findViewById(R.id.setPwd_confirm));
        awaitCalls("reset_password", 1);
        // Logging out makes the next login the only way isLoggedIn can turn true, so the check
        // rests on the new password alone.
        AccountHelper.logout(app);
        assertTrue(AccountHelper.isLoggedIn(logIn("fresh21", 1)));
    }

    /** A phone user binds another phone with the SMS code sent to it; an empty code is refused on the page. */
    @Test
    public void bindAnotherPhoneWithItsSmsCode() {
        Context app = RuntimeEnvironment.getApplication();
        register("secret21");
        // The bind page opens on an account already signed in by register and asks for its own
        // image code, the second request_verify_code.
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        awaitCalls("request_verify_code", 2);
        type(bind, R.id.bind_phone, "13800000121");
        type(bind, R.id.image_verify_text, "1234");
        // Confirm is tapped with the SMS field empty; the page refuses it with visible, non-empty
        // hint text, and no bind_phone call is awaited.
        ScreenTestSupport.tap(bind.findViewById(R.id.bind_confirm));
        TextView hint = (TextView) bind.findViewById(R.id.account_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertFalse(hint.getText().toString().isEmpty());
        ScreenTestSupport.assertReadable("bind_phone", bind.getWindow().getDecorView(), bind.findViewById(R.id.image_verify_image),
                bind.findViewById(R.id.sms_vertify_btn), bind.findViewById(R.id.bind_confirm));

        ScreenTestSupport.tap(bind.findViewById(R.id.sms_vertify_btn));
        // The bind page uses send_sms_code, not the registration call, so this count starts at 1.
        awaitCalls("send_sms_code", 1);
        type(bind, R.id.sms_vertify_text, AccountApi.smsCodeSentTo("13800000121"));
        ScreenTestSupport.tap(bind.findViewById(R.id.bind_confirm));
        awaitCalls("bind_phone", 1);
        // After binding, the hint is hidden (INVISIBLE); the message argument shows the hint's
        // text if it is not.
        assertEquals(hint.getText().toString(), View.INVISIBLE, hint.getVisibility());
        assertEquals("13800000121", AccountHelper.getPhoneNumber(app));
        // The server record is still looked up by PHONE, the registered number, yet now holds the
        // new phone number.
        assertEquals("13800000121", AccountApi.userInfoOf(PHONE).getString("phoneNumber"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void anExpiredSmsCodeIsRefusedAndNoPageOpens() {
        RegisterActivity register = askSmsCode();
        // The codes expire after being sent, so the right code is typed and the server still
        // refuses it; verify_sms_code is 1 because no registration ran first.
        AccountApi.expireSmsCodes(PHONE);
        type(register, R.id.sms_vertify_text, AccountApi.smsCodeSentTo(PHONE));
        ScreenTestSupport.tap(register.findViewById(R.id.verify_confirm));
        awaitCalls("verify_sms_code", 1);
        assertEquals("验证码已过期，请重新获取", ((TextView) register.findViewById(R.id.account_hint)).getText().toString());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aNewPasswordMustMatchItsConfirmationAndDifferFromTheOldOne() {
        // The validator is used alone, without a page or the server; null means the change is
        // accepted, and a single space as the old password counts as empty.
        PasswordChangeValidator validator = new PasswordChangeValidator();
        assertNull(validator.validatePasswordChange("old1234", "new1234", "new1234"));
        assertEquals("两次输入的密码不一致，请重新设置", validator.validatePasswordChange("old1234", "new1234", "new4321"));
        assertEquals("原密码和新密码不能一样，请重新设置", validator.validatePasswordChange("same123", "same123", "same123"));
        assertEquals("原密码不能为空", validator.validatePasswordChange(" ", "new1234", "new1234"));
    }

    /** Registers PHONE with the SMS code the stand-in sends and the password, through the register pages. */
    private static void register(String password) {
        RegisterActivity register = askSmsCode();
        type(register, R.id.sms_vertify_text, AccountApi.smsCodeSentTo(PHONE));
        ScreenTestSupport.tap(register.findViewById(R.id.verify_confirm));
        // The SetPwd page is started only after the verification answer is handled, so it is read
        // after this wait.
        awaitCalls("verify_sms_code", 1);

        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), next.getComponent().getClassName());
        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, next).setup().get();
        type(setPwd, R.id.setPwd_setPwd, password);
        type(setPwd, R.id.setPwd_confirmPwd, password);
        ScreenTestSupport.assertReadable("set_password", setPwd.getWindow().getDecorView(), setPwd.findViewById(R.id.setPwd_confirm));
        ScreenTestSupport.tap(setPwd.findViewById(R.id.setPwd_confirm));
        // The count is fixed at 1, so register can run only once in a test; a second call would
        // have to wait for 2.
        awaitCalls("reg_user_by_phone", 1);
    }

    /** Logs in as PHONE with the password on a new login page, tapping its labelled button; returns the page after the count-th login call. */
    private static LoginActivity logIn(String password, int count) {
        // count must equal the number of login_by_phone calls made so far in the test, including
        // this one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Phone number", ((EditText) login.findViewById(R.id.login_phone)).getHint().toString());
        type(login, R.id.login_phone, PHONE);
        type(login, R.id.login_pwd, password);
        ScreenTestSupport.click(login.getWindow().getDecorView(), login.getString(R.string.log_in));
        awaitCalls("login_by_phone", count);
        return login;
    }

    /** From the login page's "Sign up" opens the register page, types the phone and the image code, and taps "Send code". */
    private static RegisterActivity askSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Every registration also checks the login page with its close, login, register, forgot,
        // QQ and WeChat controls.
        ScreenTestSupport.assertReadable("login", login.getWindow().getDecorView(), login.findViewById(R.id.login_close),
                login.findViewById(R.id.login_btn), login.findViewById(R.id.login_goto_register),
                login.findViewById(R.id.login_forgot_pwd), login.findViewById(R.id.loginQQ), login.findViewById(R.id.loginWechat));
        ScreenTestSupport.click(login.getWindow().getDecorView(), login.getString(R.string.register));
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), open.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
        // The register page asks for an image code as it opens; that answer is awaited before any
        // field is typed.
        awaitCalls("request_verify_code", 1);
        type(register, R.id.register_phone, PHONE);
        type(register, R.id.image_verify_text, "1234");
        ScreenTestSupport.click(register.getWindow().getDecorView(), register.getString(R.string.send_code));
        awaitCalls("send_sms_code_for_reg", 1);
        ScreenTestSupport.assertReadable("register", register.getWindow().getDecorView(),
                register.findViewById(R.id.verify_confirm), register.findViewById(R.id.service_agreement));
        return register;
    }

    /**
     * Sets the text directly on the EditText, with no focus change or key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Until the stand-in has seen count calls naming method, and their answers are handled. */
    private static void awaitCalls(String method, int count) {
        // The leading space makes the name match only as a whole word at the end of a recorded
        // call, so a name is not also counted inside a longer name that ends with it.
        StubServerWait.awaitCallsEnding(" " + method, count);
    }
}
