/*
 * Upload reply type, a BaseResponse typed with String, which adds no fields of its own.
 */
package com.calravo.purchase.thirdparty.tencent.action;

import com.calravo.imlib.core.bean.BaseResponse;

import java.io.Serializable;

/**
 * 上传服务器返回结果
 *
 */
public class UploadResponse extends BaseResponse<String> implements Serializable {

    private static final long serialVersionUID = 5820042782765441899L;

}
