/*
 * Checks PasswordLoginValidator and RegisterValidator directly, with no page or server. Each
 * validate method returns null when the input is accepted, or otherwise the message of the first
 * rule broken, which pins down the order of the checks.
 */
package com.calravo.purchase.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calravo.purchase.account.model.PasswordLoginValidator;
import com.calravo.purchase.account.model.RegisterValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules that log in and register rest on, in the order the pages check them. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void loginNeedsTheImageCodeWhenShownThenAPhoneAPasswordAndAValidPhone() {
        PasswordLoginValidator login = new PasswordLoginValidator();
        // A null image code is taken as no image code shown, so that check is skipped.
        assertNull(login.validateLogin("13800000021", "secret21", null));
        // With all three empty, the image-code message comes first, so the image code is checked
        // before the phone and the password.
        assertEquals("图形验证码输入错误", login.validateLogin("", "", ""));
        assertEquals("手机号输入错误", login.validateLogin("", "secret21", "1234"));
        assertEquals("密码不能为空", login.validateLogin("13800000021", "", "1234"));
        // A seven-digit number is non-empty but fails the phone format check.
        assertEquals("手机号输入错误", login.validateLogin("1380000", "secret21", "1234"));
    }

    @Test
    public void aNewPasswordMustBeTypedTwiceAlikeAndHoldSixToTwentyCharacters() {
        RegisterValidator register = new RegisterValidator();
        // Six characters pass, so six is the lowest length allowed.
        assertNull(register.validatePasswordPair("secret", "secret"));
        // An empty confirmation reports emptiness even though the two entries also differ, so
        // emptiness is checked before the match.
        assertEquals("密码不能为空", register.validatePasswordPair("secret", ""));
        assertEquals("两次输入的密码不一致，请重新设置", register.validatePasswordPair("secret21", "secret12"));
        // Five characters are too short; the next two asserts show that 20 characters pass and 21
        // fail.
        assertEquals("您输入的密码过短，请输入超过6位数以上的密码，建议字母与数字结合", register.validatePasswordPair("abc12", "abc12"));
        assertNull(register.validatePasswordPair("a1234567890123456789", "a1234567890123456789"));
        assertEquals("您输入的密码过长，请输入小于20位数以上的密码，建议字母与数字结合",
                register.validatePasswordPair("a12345678901234567890", "a12345678901234567890"));
    }
}
