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
        // A null or empty username or password fails at once, with no network call.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // A new random UUID is sent on every attempt.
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
                            // Parse failures are reported as a wrong username or password. Any
                            // other error is reported as a bad network.
                            if (e instanceof JsonSyntaxException || e instanceof IllegalStateException) {
                                onLoginListener.onLoginFailed(context.getString(R.string.username_or_password_is_wrong));
                            } else {
                                onLoginListener.onLoginFailed(context.getString(R.string.network_bad));
                            }
                        }

                        @Override
                        public void onNext(UserBean userBean) {
                            // Only code 100 counts as success. Any other code is turned into a
                            // message by ApiMessages.
                            if (userBean.getCode() == 100) {
                                // Stored before the listener is called, so onLoginSuccessfully can
                                // read App.userBean.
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
