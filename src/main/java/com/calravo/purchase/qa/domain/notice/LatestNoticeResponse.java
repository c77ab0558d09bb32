/*
 * Wraps the latest-notice payload; hasData only checks that the payload is non-null, not that the
 * notice or product is set.
 */
package com.calravo.purchase.qa.domain.notice;

import com.calravo.purchase.qa.domain.common.BaseResponse;

import java.io.Serializable;

/**
 * 最新一条消息的解析对象
 * 
 */

public class LatestNoticeResponse extends BaseResponse<LatestNoticeData> implements Serializable {

    private static final long serialVersionUID = 5503185564461835528L;

    @Override
    public boolean hasData() {
        return getData() != null;
    }
}
