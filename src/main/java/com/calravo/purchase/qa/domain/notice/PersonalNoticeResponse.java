/*
 * Wraps the personal notice count payload; hasData is true whenever the payload is non-null, even
 * when the count is 0.
 */
package com.calravo.purchase.qa.domain.notice;

import com.calravo.purchase.qa.domain.common.BaseResponse;

import java.io.Serializable;

/**
 * 个人消息通知
 * 
 */
public class PersonalNoticeResponse extends BaseResponse<PersonalNoticeData> implements Serializable {

    private static final long serialVersionUID = 3362166582521915932L;

    @Override
    public boolean hasData() {
        return getData() != null;
    }
}
