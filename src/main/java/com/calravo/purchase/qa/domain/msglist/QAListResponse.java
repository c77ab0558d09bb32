/*
 * Wraps the product question list payload; hasData is true whenever the payload is non-null, even
 * when the list is empty.
 */
package com.calravo.purchase.qa.domain.msglist;

import com.calravo.purchase.qa.domain.common.BaseResponse;

public class QAListResponse extends BaseResponse<QAListData> {
    private static final long serialVersionUID = 4611126557020256745L;

    @Override
    public boolean hasData() {
        return getData() != null;
    }
}
