/*
 * Retrofit service for the Q&A feature. Each method sends a form-encoded POST to a path relative
 * to the client's base URL and returns an RxJava Observable of the parsed response. Every call
 * takes two maps: urlParams is appended as query parameters and paramas is sent as form fields in
 * the body. Nothing runs until the Observable is subscribed.
 */
package com.calravo.purchase.qa.api;

import com.calravo.purchase.qa.domain.common.BlankResponse;
import com.calravo.purchase.qa.domain.detail.AnswerDetailResponse;
import com.calravo.purchase.qa.domain.mineqa.MineQAResponse;
import com.calravo.purchase.qa.domain.msg.QAMsgListResponse;
import com.calravo.purchase.qa.domain.msglist.QAListResponse;
import com.calravo.purchase.qa.domain.notice.LatestNoticeResponse;
import com.calravo.purchase.qa.domain.notice.PersonalNoticeResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface QaApi {

    @FormUrlEncoded
    @POST("question/list")
    Observable<QAListResponse> getQuestionList(@QueryMap Map<String, String> urlParams, @FieldMap Map<String, String> paramas);

    @FormUrlEncoded
    @POST("answer/add")
    Observable<BlankResponse> addAnswer(@QueryMap Map<String, String> urlParams, @FieldMap Map<String, String> paramas);

    @FormUrlEncoded
    @POST("answer/list")
    Observable<AnswerDetailResponse> getAnswerDetail(@QueryMap Map<String, String> urlParams, @FieldMap Map<String, String> paramas);

    /**
     * This list and the answer list below both parse into MineQAResponse, so the two endpoints
     * share one response shape.
     */
    @FormUrlEncoded
    @POST("question/user/list")
    Observable<MineQAResponse> getMyQuestionList(@QueryMap Map<String, String> urlParams, @FieldMap Map<String, String> paramas);

    @FormUrlEncoded
    @POST("answer/user/list")
    Observable<MineQAResponse> getMyAnswerList(@QueryMap Map<String, String> urlParams, @FieldMap Map<String, String> paramas);

    @FormUrlEncoded
    @POST("notice/list ")
    Observable<QAMsgListResponse> getNoticeList(@QueryMap Map<String, String> urlParams, @FieldMap Map<String, String> paramas);

    /**
     * Adding a question parses its reply as AnswerDetailResponse, the same type returned by the
     * answer list.
     */
    @FormUrlEncoded
    @POST("question/add")
    Observable<AnswerDetailResponse> addQuestion(@QueryMap Map<String, String> urlParams, @FieldMap Map<String, String> paramas);

    /**
     * Adding and deleting a like take the same maps and return only a BlankResponse, which carries
     * no payload of its own.
     */
    @FormUrlEncoded
    @POST("like/add") // 添加
    Observable<BlankResponse> addLike(@QueryMap Map<String, String> urlParams, @FieldMap Map<String, String> paramas);

    @FormUrlEncoded
    @POST("like/delete") // 删除
    Observable<BlankResponse> deleteLike(@QueryMap Map<String, String> urlParams, @FieldMap Map<String, String> paramas);

    @FormUrlEncoded
    @POST("notice/last")
    Observable<LatestNoticeResponse> getLatestNotice(@QueryMap Map<String, String> urlParams, @FieldMap Map<String, String> paramas);

    @FormUrlEncoded
    @POST("notice/read")
    Observable<BlankResponse> markNoticeRead(@QueryMap Map<String, String> urlParams, @FieldMap Map<String, String> paramas);

    @FormUrlEncoded
    @POST("notice/unread/count")
    Observable<PersonalNoticeResponse> getUnreadNoticeCount(@QueryMap Map<String, String> urlParams, @FieldMap Map<String, String> paramas);

}
