/*
 * Response whose data is typed as BigRListData; it adds nothing to BaseInfo but a
 * serialVersionUID.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

/**
 * 压线 Response
 */
public class LiveRoomBigRListResponse extends BaseInfo<BigRListData> implements Serializable {

    private static final long serialVersionUID = -5104513391637703160L;
}
