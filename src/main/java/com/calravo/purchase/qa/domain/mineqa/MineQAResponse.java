/*
 * Wraps the payload for the user's own question or answer list; hasData is true only when the
 * payload exists and its item list is non-empty by CollectionUtils.isEmpty.
 */
package com.calravo.purchase.qa.domain.mineqa;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.qa.domain.common.BaseResponse;

import java.io.Serializable;

/**
 * 我的问答/回答列表api接口返回数据
 */
public class MineQAResponse extends BaseResponse<MineQAData> implements Serializable {

    private static final long serialVersionUID = 1452748700418787337L;

    @Override
    public boolean hasData() {
        return getData() != null && !CollectionUtils.isEmpty(getData().getList());
    }
}
