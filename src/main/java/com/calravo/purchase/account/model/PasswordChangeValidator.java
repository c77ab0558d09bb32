/*
 * Checks a password-change form and returns the first error message, or null when it passes.
 */
package com.calravo.purchase.account.model;

import android.text.TextUtils;

public class PasswordChangeValidator extends AuthRequest {
    public String validatePasswordChange(String oldPassword, String newPassword, String confirmPassword) {
        String errorMsg = "";

        // All three arguments must be non-null because trim is called on each. Every check uses
        // trimmed values, so "  abc123 " counts as 6 characters.
        if (TextUtils.isEmpty(oldPassword.trim())) {
            errorMsg = "原密码不能为空";
            return errorMsg;
        }

        if (TextUtils.isEmpty(newPassword.trim())) {
            errorMsg = "新密码不能为空";
            return errorMsg;
        }

        if (TextUtils.isEmpty(confirmPassword.trim())) {
            errorMsg = "确定密码不能为空";
            return errorMsg;
        }

        // 校验密码
        if (!newPassword.trim().equals(confirmPassword.trim())) {
            return "两次输入的密码不一致，请重新设置";

        } else if (newPassword.trim().length() < 6) {
            return "您输入的密码过短，请输入超过6位数以上的密码，建议字母与数字结合";

        } else if (newPassword.trim().length() > 20) {
            return "您输入的密码过长，请输入小于20位数以上的密码，建议字母与数字结合";

        } else if (newPassword.trim().equals(oldPassword.trim())) {
            return "原密码和新密码不能一样，请重新设置";
        }

        return null;
    }
}
