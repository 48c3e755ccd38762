/*
 * Startup screen that tries an automatic login with credentials saved in shared preferences. If
 * both are present it calls the login service. A success code stores the returned user in App and
 * opens the main screen. Any failure shows a toast and, after a one-second delay, opens the login
 * screen with App.isFromLogin set. With no saved credentials it goes to the login screen after the
 * same delay without touching the network.
 */
package com.brivirix.gas.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.brivirix.gas.App;
import com.brivirix.gas.R;
import com.brivirix.gas.api.LoginService;
import com.brivirix.gas.bean.UserBean;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.base.ApiMessages;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.brivirix.gas.view.login.LoginActivity;
import com.brivirix.gas.view.main.MainActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends AppCompatActivity {
    private LoginService mLoginService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        init();
    }

    private void init() {
        StatusBarUtils.hideStatusBar(this);

        mLoginService = RetrofitManager.getInstance(this).createService(LoginService.class);
        // Credentials live under the keys "a" and "b", and a missing key yields the default, which
        // TextUtils.isEmpty treats as absent.
        SharedPreferences sharedPreferences = getSharedPreferences("driver_user", MODE_PRIVATE);
        String account = sharedPreferences.getString("a", "");
        String password = sharedPreferences.getString("b", "");
        // Both values must be non-empty to attempt a login, and if either is missing the else
        // branch takes the delayed route to the login screen.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // A fresh random UUID is sent with each attempt. The call runs on the IO scheduler and
            // its callbacks are observed on the main thread, so the toasts and the direct start of
            // MainActivity run there.
            mLoginService.loginWithPassword(account, password, UUID.randomUUID().toString(), "3")
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A JsonSyntaxException or IllegalStateException means the response
                            // could not be read as a user and is shown as a wrong username or
                            // password. Every other error is shown as a bad network.
                            if (e instanceof JsonSyntaxException || e instanceof IllegalStateException) {
                                ACToastUtils.showShortToast(SplashActivity.this, getString(R.string.username_or_password_is_wrong));
                            } else {
                                ACToastUtils.showShortToast(SplashActivity.this, getString(R.string.network_bad));
                            }
                            // The 1000 ms delay gives the toast a moment on screen before the
                            // login screen opens.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel(); // 只执行这一次，结束计时器的线程
                                    // The static flag is set on every path that leads to the login
                                    // screen, always before that screen is started.
                                    App.isFromLogin = true;
                                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            }, 1000);
                        }

                        @Override
                        public void onNext(UserBean userBean) {
                            // Code 100 is the only success, and the bean is stored in the static
                            // App.userBean before MainActivity starts.
                            if (userBean.getCode() == 100) {
                                App.userBean = userBean;
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                            } else {
                                // Any other code becomes a toast with the text ApiMessages maps to
                                // it, followed by the same delayed route to the login screen.
                                ACToastUtils.showShortToast(SplashActivity.this, ApiMessages.getMessage(userBean.getCode()));
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        timer.cancel(); // 只执行这一次，结束计时器的线程
                                        App.isFromLogin = true;
                                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                }, 1000);
                            }
                        }
                    });
        } else {
            // No saved credentials, so after one second the login screen opens without a login
            // attempt.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel(); // 只执行这一次，结束计时器的线程
                    App.isFromLogin = true;
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }, 1000);
        }
    }

}
