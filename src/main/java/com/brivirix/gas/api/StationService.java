/*
 * Declares the station management endpoints for Retrofit: listing stations for a login, reading a
 * station's detail, services and comments, and updating its service content, status, phone, fuel
 * unit, notice, balance time, pictures and avatar. Every call names the login in the query, and
 * every call except the list call also names the station. Update calls parse into the shared
 * BaseBean while reads have their own beans. Each returns an RxJava Observable that issues the
 * request when subscribed.
 */
package com.brivirix.gas.api;

import com.brivirix.gas.bean.BaseBean;
import com.brivirix.gas.bean.StationBean;
import com.brivirix.gas.bean.StationCommentsBean;
import com.brivirix.gas.bean.StationDetailInformationBean;
import com.brivirix.gas.bean.StationServiceBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface StationService {
    @GET("gasStation/queryStationInfo")
    Observable<StationBean> queryStationList(@Query("loginName") String loginName);

    @GET("gasStation/queryStationDetail")
    Observable<StationDetailInformationBean> queryStationDetailInformation(
            @Query("loginName") String loginName, @Query("stationNo") String stationNo);

    /**
     * Carries operator, time (sent as OperateTime) and serviceImgUrl as query values; no body is
     * sent.
     */
    @POST("gasStation/updateStationService")
    Observable<BaseBean> updateStationService(@Query("loginName") String loginName,
            @Query("contentTerm") String contentTerm,
            @Query("content") String content,
            @Query("operator") String operator,
            @Query("OperateTime") String operatorTime,
            @Query("stationNo") String stationNo,
            @Query("serviceImgUrl") String serviceImgUrl);

    /**
     * operatorType is an int code passed through unchanged.
     */
    @POST("gasStation/updateStationType")
    Observable<BaseBean> updateStationStatus(@Query("loginName") String loginName,
            @Query("stationNo") String stationNo, @Query("operatorType") int operatorType);

    @POST("gasStation/updateStationTel")
    Observable<BaseBean> updateStationTel(@Query("loginName") String loginName,
            @Query("stationNo") String stationNo, @Query("stationTel") String telToSet);

    /**
     * newPriceUnitIndex is an int sent under the key stationFlueUnit.
     */
    @POST("gasStation/updateStationFuleUnit")
    Observable<BaseBean> updateStationFuleUnit(@Query("loginName") String loginName,
            @Query("stationNo") String stationNo, @Query("stationFlueUnit") int newPriceUnitIndex);

    @POST("gasStation/updateStationNotice")
    Observable<BaseBean> updateStationNotice(@Query("loginName") String loginName,
            @Query("stationNo") String stationNo,
            @Query("noticeContent") String announcementContentToSet);

    /**
     * Sends pictureUrl in the query and the new images as multipart parts.
     */
    @Multipart
    @POST("gasStation/uploadStationPicture")
    Observable<BaseBean> uploadStationImage(@Query("loginName") String loginName,
            @Query("stationNo") String stationNo, @Query("pictureUrl") String imageUrl,
            @Part() List<MultipartBody.Part> images);

    @GET("gasStation/queryStationService")
    Observable<StationServiceBean> queryStationService(@Query("loginName") String loginName,
            @Query("stationNo") String stationNo);

    @GET("gasStation/queryStationEstimate")
    Observable<StationCommentsBean> queryStationComments(@Query("loginName") String loginName,
            @Query("stationNo") String stationNo);

    /**
     * dateToSet is passed through as a plain string under balanceTime, so its format is set
     * entirely by the caller.
     */
    @POST("gasStation/updateStationBalance")
    Observable<BaseBean> setBalanceTime(@Query("loginName") String loginName,
            @Query("stationNo") String stationNo, @Query("balanceTime") String dateToSet);

    /**
     * Uploads a single part, unlike uploadStationImage, which takes a list of parts.
     */
    @Multipart
    @POST("gasStation/updateStationHeadImage")
    Observable<BaseBean> uploadStationAvatar(@Query("loginName") String loginName,
            @Query("stationNo") String stationNo, @Part MultipartBody.Part body);
}
