package com.calravo.purchase.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.activity.LoginActivity;
import com.calravo.purchase.account.activity.RegisterActivity;
import com.calravo.purchase.account.activity.SetPwdActivity;
import com.calravo.purchase.account.model.PasswordChangeValidator;
import com.calravo.stubs.server.AccountApi;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21: register with the SMS code the stand-in sends, log out, log in with the password; and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    private static final String PHONE = "13800000021";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void registerWithTheSmsCodeThenLogOutAndLogInWithThePassword() {
        Context app = RuntimeEnvironment.getApplication();
        RegisterActivity register = askSmsCode();
        type(register, R.id.sms_vertify_text, AccountApi.smsCodeSentTo(PHONE));
        register.findViewById(R.id.verify_confirm).performClick();
        awaitCalls("verify_sms_code", 1);

        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), next.getComponent().getClassName());
        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, next).setup().get();
        type(setPwd, R.id.setPwd_setPwd, "secret21");
        type(setPwd, R.id.setPwd_confirmPwd, "secret21");
        setPwd.findViewById(R.id.setPwd_confirm).performClick();
        awaitCalls("reg_user_by_phone", 1);
        assertTrue(AccountHelper.isLoggedIn(app));

        AccountHelper.logout(app);
        assertFalse(AccountHelper.isLoggedIn(app));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, PHONE);
        type(login, R.id.login_pwd, "wrong21");
        login.findViewById(R.id.login_btn).performClick();
        awaitCalls("login_by_phone", 1);
        assertEquals("帐号或者密码错误", ((TextView) login.findViewById(R.id.account_hint)).getText().toString());
        assertFalse(AccountHelper.isLoggedIn(app));

        type(login, R.id.login_pwd, "secret21");
        login.findViewById(R.id.login_btn).performClick();
        awaitCalls("login_by_phone", 2);
        assertTrue(AccountHelper.isLoggedIn(app));
    }

    @Test
    public void anExpiredSmsCodeIsRefusedAndNoPageOpens() {
        RegisterActivity register = askSmsCode();
        AccountApi.expireSmsCodes(PHONE);
        type(register, R.id.sms_vertify_text, AccountApi.smsCodeSentTo(PHONE));
        register.findViewById(R.id.verify_confirm).performClick();
        awaitCalls("verify_sms_code", 1);
        assertEquals("验证码已过期，请重新获取", ((TextView) register.findViewById(R.id.account_hint)).getText().toString());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aNewPasswordMustMatchItsConfirmationAndDifferFromTheOldOne() {
        PasswordChangeValidator validator = new PasswordChangeValidator();
        assertNull(validator.validatePasswordChange("old1234", "new1234", "new1234"));
        assertEquals("两次输入的密码不一致，请重新设置", validator.validatePasswordChange("old1234", "new1234", "new4321"));
        assertEquals("原密码和新密码不能一样，请重新设置", validator.validatePasswordChange("same123", "same123", "same123"));
        assertEquals("原密码不能为空", validator.validatePasswordChange(" ", "new1234", "new1234"));
    }

    /** Opens the register page, types the phone and the image code, and asks for the SMS code. */
    private static RegisterActivity askSmsCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        awaitCalls("request_verify_code", 1);
        type(register, R.id.register_phone, PHONE);
        type(register, R.id.image_verify_text, "1234");
        register.findViewById(R.id.sms_vertify_btn).performClick();
        awaitCalls("send_sms_code_for_reg", 1);
        return register;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Until the stand-in has seen count calls naming method, and their answers are handled. */
    private static void awaitCalls(String method, int count) {
        StubServerWait.awaitCallsEnding(" " + method, count);
    }
}
