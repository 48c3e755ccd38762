package com.brivirix.gas.api;

import com.brivirix.gas.bean.UserBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LoginService {
    @GET("gasLogin/certifyLoginUser")
    Observable<UserBean> loginWithPassword(@Query("userName") String username,
            @Query("userPassword") String password, @Query("deviceCode") String deviceToken,
            @Query("deviceType") String deviceType);
}
