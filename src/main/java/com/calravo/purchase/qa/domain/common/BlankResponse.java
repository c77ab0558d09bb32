/*
 * Reply whose payload type is BlankData; it always reports no data, whatever status or payload is
 * set.
 */
package com.calravo.purchase.qa.domain.common;

import java.io.Serializable;

/**
 * 空数据
 *
 */
public class BlankResponse extends BaseResponse<BlankData> implements Serializable{

    private static final long serialVersionUID = -2573103351436739872L;

    @Override
    public boolean hasData() {
        return false;
    }
}
