/*
 * Declares the app version check and the user avatar upload for Retrofit.
 */
package com.brivirix.gas.api;

import com.brivirix.gas.bean.AppUpgradeBean;
import com.brivirix.gas.bean.UserAvatarBean;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface SettingService {
    @GET("gasStation/appVersionByAppType")
    Observable<AppUpgradeBean> checkForUpdate(@Query("appVersion") String version);

    /**
     * Sends one prebuilt part as the multipart body with the login name in the query, and parses
     * the reply into UserAvatarBean.
     */
    @Multipart
    @POST("gasStation/updateLoginUserHeadImage")
    Observable<UserAvatarBean> uploadUserAvatar(@Query("loginName") String loginName,
            @Part MultipartBody.Part body);
}
