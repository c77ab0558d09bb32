/*
 * Wraps the message list payload; hasData only checks that the payload is non-null, so an empty
 * item list still counts.
 */
package com.calravo.purchase.qa.domain.msg;

import com.calravo.purchase.qa.domain.common.BaseResponse;

public class QAMsgListResponse extends BaseResponse<QAMsgListData> {
    private static final long serialVersionUID = 4368000015132034954L;

    @Override
    public boolean hasData() {
        return getData() != null;
    }
}
