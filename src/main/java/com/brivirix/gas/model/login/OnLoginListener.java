package com.brivirix.gas.model.login;

public interface OnLoginListener {
    /**
     * Exactly one of these methods runs for each login call.
     */
    void onLoginSuccessfully();
    void onLoginFailed(String errorMessage);
}
