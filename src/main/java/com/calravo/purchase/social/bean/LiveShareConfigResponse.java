/*
 * Response wrapper that binds BaseInfo's payload type to LiveShareConfig; it adds only its own
 * serialization version id.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

/**
 * 直播间分享信息
 * 
 */
public class LiveShareConfigResponse extends BaseInfo<LiveShareConfig> implements Serializable {

    private static final long serialVersionUID = -5203513663533418327L;

}
