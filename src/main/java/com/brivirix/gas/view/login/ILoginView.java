/*
 * What the login screen supplies to its presenter and how it takes the result.
 */
package com.brivirix.gas.view.login;

public interface ILoginView {
    String getAccount();

    String getPassword();

    void loginSuccessfully();

    void loginFailed(String message);
}
