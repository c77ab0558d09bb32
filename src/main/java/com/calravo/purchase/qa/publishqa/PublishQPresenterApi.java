package com.calravo.purchase.qa.publishqa;

import com.calravo.purchase.qa.domain.detail.AnswerDetailResponse;
import com.calravo.purchase.qa.base.data.DataView;

/**
 * 发布问题相关的Presenter接口
 *
 */
public interface PublishQPresenterApi extends DataView<AnswerDetailResponse> {

}
