package com.calravo.core.utils.common;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what users type: mainland mobile numbers (11 digits starting with 1), ID card numbers
 * (15 digits, or 17 digits and a digit or X), names (2 to 15 of Chinese, Latin letters, digits,
 * "_", "." and the middle dot), nicknames (Chinese, Latin letters, digits, "_" and "."; their
 * length is the caller's check) and street addresses (at least 4 characters, not only digits).
 */
public final class InputValidator {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_.\u00b7]{2,15}$");
    private static final Pattern NICK = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_.]+$");
    private static final Pattern CHINESE_OR_ENGLISH = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z]+$");

    private InputValidator() {
    }

    private static boolean matches(Pattern pattern, String text) {
        return !TextUtils.isEmpty(text) && pattern.matcher(text).matches();
    }

    public static boolean isMobilePhone(String text) { return matches(MOBILE, text == null ? null : text.trim()); }
    public static boolean isPhoneNumber(String text) { return isMobilePhone(text); }
    public static boolean isValidPhone(String text) { return isMobilePhone(text); }
    public static boolean isValidIdCard(String text) { return matches(ID_CARD, text); }
    public static boolean isValidName(String text) { return matches(NAME, text); }
    public static boolean isChineseOrEnglish(String text) { return matches(CHINESE_OR_ENGLISH, text); }

    public static boolean isValidNickName(String text) { return matches(NICK, text); }

    public static boolean isValidStreet(String text) {
        return text != null && text.trim().length() >= 4 && !text.trim().matches("\\d+");
    }
}
