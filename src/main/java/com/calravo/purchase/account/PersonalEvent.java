/*
 * Event values for updating the user's info, banner and personal pages.
 */
package com.calravo.purchase.account;

public enum PersonalEvent {

    UPDATE_USER_INFO,UPDARTE_USER_BANNER,PERSONAL_SHOPPING_GUIDE,PERSONAL_QA_MSG,PERSONAL_SETTING,PERSONAL_POINTS
}
