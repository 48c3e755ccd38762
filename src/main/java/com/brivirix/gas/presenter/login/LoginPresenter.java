/*
 * Connects the login view to a LoginModelImpl that it creates itself, passing along the context
 * and login service it was given. Both login methods give the model a listener that forwards
 * success, or the failure message, back to the same view. The view therefore only has to react to
 * those two callbacks.
 */
package com.brivirix.gas.presenter.login;

import android.content.Context;

import com.brivirix.gas.api.LoginService;
import com.brivirix.gas.model.login.LoginModel;
import com.brivirix.gas.model.login.LoginModelImpl;
import com.brivirix.gas.model.login.OnLoginListener;
import com.brivirix.gas.view.login.ILoginView;

public class LoginPresenter {
    private LoginModel mLoginModel;
    private ILoginView mLoginView;
    private Context mContext;
    private LoginService mLoginService;

    public LoginPresenter(Context context, ILoginView loginView, LoginService loginService) {
        this.mContext = context;
        this.mLoginModel = new LoginModelImpl();
        this.mLoginView = loginView;
        this.mLoginService = loginService;
    }

    /**
     * Reads the account and password from the view at call time, so call it only after the user
     * has filled in both fields.
     */
    public void login() {
        mLoginModel.login(mContext, mLoginView.getAccount(), mLoginView.getPassword(), mLoginService, new OnLoginListener() {
            @Override
            public void onLoginSuccessfully() {
                mLoginView.loginSuccessfully();
            }

            @Override
            public void onLoginFailed(String message) {
                mLoginView.loginFailed(message);
            }
        });
    }

    /**
     * Same flow with credentials supplied by the caller instead of read from the view's fields,
     * and results still go to mLoginView.
     */
    public void login(String account, String password) {
        mLoginModel.login(mContext, account, password, mLoginService, new OnLoginListener() {
            @Override
            public void onLoginSuccessfully() {
                mLoginView.loginSuccessfully();
            }

            @Override
            public void onLoginFailed(String message) {
                mLoginView.loginFailed(message);
            }
        });
    }
}
