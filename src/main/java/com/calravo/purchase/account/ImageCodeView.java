/*
 * Contract for a screen with an image verification code: the entered text, the image widget and
 * its input field.
 */
package com.calravo.purchase.account;

import android.widget.EditText;

import com.calravo.core.widget.CustomImageView;

/**
 * 图片验证码
 */
public interface ImageCodeView {

    String getImageCode();

    CustomImageView getImageCodeView();

    EditText getImageCodeInput();

}
