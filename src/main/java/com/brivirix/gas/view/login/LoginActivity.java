/*
 * Login screen. It hands itself and a LoginService from RetrofitManager to a LoginPresenter, and
 * the button starts the presenter's login. The ILoginView methods here supply the typed account
 * and password and receive the outcome. On success the screen saves both values, opens
 * MainActivity and closes.
 */
package com.brivirix.gas.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivirix.gas.R;
import com.brivirix.gas.api.LoginService;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.common.utils.ACToastUtils;
import com.brivirix.gas.common.utils.StatusBarUtils;
import com.brivirix.gas.presenter.login.LoginPresenter;
import com.brivirix.gas.view.WebViewActivity;
import com.brivirix.gas.view.main.MainActivity;

/**
 * Signs in with account and password; on success the credentials are saved for the next start.
 */
public class LoginActivity extends AppCompatActivity implements ILoginView {
    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;
    private TextView tvProtocol;
    private LoginPresenter mLoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        StatusBarUtils.hideStatusBar(this);
        etAccount = findViewById(R.id.et_account_login);
        etPassword = findViewById(R.id.et_password_login);
        btnLogin = findViewById(R.id.btn_login);
        tvProtocol = findViewById(R.id.tv_protocol_login);

        mLoginPresenter = new LoginPresenter(this, this,
                RetrofitManager.getInstance(this).createService(LoginService.class));
        btnLogin.setOnClickListener(v -> {
            // The button stays disabled until an answer arrives, so repeated taps can't start
            // parallel logins; only loginFailed enables it again, while success closes the screen.
            btnLogin.setEnabled(false);
            mLoginPresenter.login();
        });
        tvProtocol.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("type", "protocol");
            startActivity(intent);
        });
    }

    @Override
    public String getAccount() {
        // The account is trimmed, so surrounding spaces are dropped; the password below is taken
        // exactly as typed.
        return etAccount.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return etPassword.getText().toString();
    }

    @Override
    public void loginSuccessfully() {
        // Both values are saved under keys "a" and "b" of "driver_user", the same entries
        // MainActivity removes on sign-out.
        getSharedPreferences("driver_user", MODE_PRIVATE).edit()
                .putString("a", getAccount())
                .putString("b", getPassword())
                .apply();
        startActivity(new Intent(this, MainActivity.class));
        // The activity is finished so Back from the main screen doesn't return to the login form.
        finish();
    }

    @Override
    public void loginFailed(String message) {
        btnLogin.setEnabled(true);
        ACToastUtils.showShortToast(this, message);
    }
}
