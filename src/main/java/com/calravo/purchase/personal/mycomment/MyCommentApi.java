/*
 * Declares the Retrofit endpoint that posts form-encoded fields to the user-center comment list
 * path, with a separate map sent as query parameters, and emits the parsed MyCommentResponse as an
 * RxJava Observable.
 */
package com.calravo.purchase.personal.mycomment;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface MyCommentApi {
	
	/**
	 * fetch user center list.
	 * @param queryMap
	 * @param filedMap 
	 * @return
	 */
	@FormUrlEncoded
	@POST("comment/product/get_user_center_list")
	Observable<MyCommentResponse> fetchUserCenterList(@QueryMap Map<String, String> queryMap, @FieldMap Map<String, String> filedMap);

}
