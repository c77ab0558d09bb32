/*
 * Converts each MyCommentResponse page into rows appended to the shared dataList, tagging every
 * row with a binder class name as its view type. It also reports the section flags and the
 * commented count back to the view. createObservable builds the request, while getServiceClass and
 * getBaseUrl configure the Retrofit service used by getData.
 */
package com.calravo.purchase.personal.mycomment;

import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.qa.api.SignedParamsBuilder;
import com.calravo.purchase.qa.base.data.ListDataProvider;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * my comment presenter
 */
public class MyCommentPresenter extends ListDataProvider<MyCommentResponse, MyCommentView, ViewTypeProvider, MyCommentApi> {
	@Override
	protected void storeData(MyCommentResponse response) {
		// The response payload is dereferenced directly, so a response without data fails here.
		CommentData data = response.getData();
		//正在评论中
		if(null != data.getCommenting() && !CommonUtils.isListEmpty(data.getCommenting().getList())){
			data.getCommenting().setViewType(CommentHeaderBinder.class.getName());
			dataList.add(data.getCommenting());
			getView().setHasCommenting(true);
		} else if (CommonUtils.isListEmpty(dataList)) {// 分页加载时仅在列表为空（第一页）时设置
			getView().setHasCommenting(false);
		}
		//已评论的
		if (null != data.getCommented() && !CommonUtils.isListEmpty(data.getCommented().getList())) {
			getView().setHasCommented(true);
			List<CommentedItemEntity> list = data.getCommented().getList();
			// A zero count is not forwarded, so the view keeps its previous total.
			if (data.getCommented().getCount() > 0) {
				getView().setCommentedCount(data.getCommented().getCount());
			}
			//给每一个数据源绑定数据类型
			for (CommentedItemEntity commentedItemEntity: list) {
				commentedItemEntity.setViewType(CommentItemBinder.class.getName());
				dataList.add(commentedItemEntity);
			}
		} else {
			getView().setHasCommented(false);
			dataList.add(new ViewTypeProvider() {
				@Override
				public String getViewType() {
					return EmptyCommentBinder.class.getName();
				}
			});
		}
    }

	@Override
	protected Observable<MyCommentResponse> createObservable(
			Map<String, String> extraParams) {
		// The same extraParams map goes out twice: signed as query parameters and unchanged as
		// form fields.
		return getData().fetchUserCenterList(
				SignedParamsBuilder.buildParams(extraParams),
				extraParams);
	}

	@Override
	public Class<MyCommentApi> getServiceClass() {
		return MyCommentApi.class;
	}

	@Override
	protected String getBaseUrl() {
		return ApiUrls.translateUrl("api_comment_product_get_user_center_list");
	}

}
