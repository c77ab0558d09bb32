/*
 * Response carrying a UserModel, counted as a success whenever getData returns non-null.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

public class LiveAttentionRespon extends BaseInfo<UserModel> {

    public boolean isSuccess() {
        return getData() != null;
    }
}
