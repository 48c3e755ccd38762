/*
 * Callbacks for a login result: success, or failure with a message to show.
 */
package com.brivirix.gas.model.login;

public interface OnLoginListener {
    void onLoginSuccessfully();
    void onLoginFailed(String errorMessage);
}
