/*
 * Reply for the answer-detail screen: hasData is true whenever the AnswerDetailData payload is
 * non-null, even if its answer list is empty.
 */
package com.calravo.purchase.qa.domain.detail;

import com.calravo.purchase.qa.domain.common.BaseResponse;

/**
 * 回答详情Response
 *
 */
public class AnswerDetailResponse extends BaseResponse<AnswerDetailData>{

    private static final long serialVersionUID = 6737381627955658362L;

    @Override
    public boolean hasData() {
        return getData()!=null;
    }
}
