/*
 * Contract for logging in with credentials through a service and reporting the outcome to a
 * listener.
 */
package com.brivirix.gas.model.login;

import android.content.Context;

import com.brivirix.gas.api.LoginService;

public interface LoginModel {
    void login(Context context, String username, String password, LoginService loginService, OnLoginListener onLoginListener);
}
