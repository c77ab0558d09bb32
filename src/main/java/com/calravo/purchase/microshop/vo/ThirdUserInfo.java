/*
 * Carries the profile of the account a third-party login signs in to: nickname, gender, avatar URL
 * and phone number, all as strings behind plain accessors.
 */
package com.calravo.purchase.microshop.vo;

import java.io.Serializable;

/** The account a third-party login signs in to. */
public class ThirdUserInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String nick_name;
    /**
     * Gender is text here, unlike the int sex in WeChat's user info.
     */
    private String gender;
    private String head_image_url;
    private String phone_number;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
