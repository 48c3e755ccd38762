/*
 * Declares the password login call for Retrofit.
 */
package com.brivirix.gas.api;

import com.brivirix.gas.bean.UserBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LoginService {
    @FormUrlEncoded
    @POST("gasLogin/certifyLoginUser")
    Observable<UserBean> loginWithPassword(@Query("userName") String username,
            @Field("userPassword") String password, @Query("deviceCode") String deviceToken,
            @Query("deviceType") String deviceType);
}
