/*
 * Logs in with a username and password through the login service and reports the outcome through
 * OnLoginListener. Empty fields fail at once without sending a request. Otherwise the request is
 * subscribed on an io thread and its result is observed on the main thread. Code 100 stores the
 * user in App.userBean before calling onLoginSuccessfully; any other code, or any error, becomes a
 * failure message.
 */
package com.brivirix.gas.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.LoginService;
import com.brivirix.gas.bean.UserBean;
import com.brivirix.gas.common.base.ApiMessages;

import java.util.UUID;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginModelImpl implements LoginModel {

    @Override
    public void login(Context context, String username, String password, LoginService loginService, OnLoginListener onLoginListener) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // Each attempt sends a fresh random UUID and the fixed string "3" along with the
            // credentials.
            loginService.loginWithPassword(username, password, UUID.randomUUID().toString(), "3")
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A JsonSyntaxException or an IllegalStateException is reported as a
                            // wrong username or password; every other error is treated as a
                            // network problem.
                            if (e instanceof JsonSyntaxException || e instanceof IllegalStateException) {
                                onLoginListener.onLoginFailed(context.getString(R.string.username_or_password_is_wrong));
                            } else {
                                onLoginListener.onLoginFailed(context.getString(R.string.network_bad));
                            }
                        }

                        @Override
                        public void onNext(UserBean userBean) {
                            // Only code 100 counts as success; any other code is turned into
                            // display text by ApiMessages.
                            if (userBean.getCode() == 100) {
                                App.userBean = userBean;
                                onLoginListener.onLoginSuccessfully();
                            } else {
                                onLoginListener.onLoginFailed(ApiMessages.getMessage(userBean.getCode()));
                            }
                        }
                    });
        } else {
            onLoginListener.onLoginFailed(context.getString(R.string.username_password_cannot_be_empty));
        }
    }
}
