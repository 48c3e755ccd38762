/*
 * Robolectric tests cover the start of the app and sign-in against the stub server. The splash
 * screen reads saved credentials from keys "a" and "b" of the "driver_user" preferences: with them
 * it signs in and starts the main screen, or shows the server's message and starts login when they
 * fail; without them it starts login. The login tests type into the fields, click, and check the
 * started intent, the saved preferences, App.userBean and toasts. One test builds its own Retrofit
 * client with an interceptor that captures the outgoing request, to check where the password
 * travels.
 */
package com.brivirix.gas;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brivirix.gas.api.LoginService;
import com.brivirix.gas.view.SplashActivity;
import com.brivirix.gas.view.WebViewActivity;
import com.brivirix.gas.view.login.LoginActivity;
import com.brivirix.gas.view.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start and sign-in, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Before each test the stub server is prepared and the static App.userBean is cleared, so no
     * earlier sign-in carries over.
     */
    @Before
    public void setUp() {
        Stub.server();
        App.userBean = null;
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * commit writes the credentials synchronously before the splash is built, since it reads them
     * while starting.
     */
    @Test
    public void savedCredentialsSignInAndOpenMainWithItsHeader() {
        context().getSharedPreferences("driver_user", Context.MODE_PRIVATE).edit()
                .putString("a", "zhangsan").putString("b", "123456").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Stub.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The drawer header shows the company and role taken from the signed-in user; the main
        // account's role is the main-account label.
        assertEquals("东方能源有限公司", ((TextView) main.findViewById(R.id.tv_company_nav)).getText().toString());
        assertEquals("主账号", ((TextView) main.findViewById(R.id.tv_character_nav)).getText().toString());
        // Opening the drawer is exercised without an assertion; the test only requires that it
        // does not throw.
        main.openDrawer();
    }

    @Test
    public void withoutSavedCredentialsTheLoginScreenOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Stub.nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash sets App.isFromLogin when it sends the user to the login screen.
        assertTrue(App.isFromLogin);
    }

    @Test
    public void savedCredentialsThatFailShowTheMessageThenTheLoginScreen() {
        // Saved credentials with a wrong password make the splash sign-in fail.
        context().getSharedPreferences("driver_user", Context.MODE_PRIVATE).edit()
                .putString("a", "zhangsan").putString("b", "wrong").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The server's refusal is shown first, then the login screen is started.
        Stub.untilToast("用户密码不正确!");
        assertEquals(LoginActivity.class.getName(), Stub.nextStarted(splash).getComponent().getClassName());
    }

    /**
     * Returns the login activity without following the intent it started, so each test checks that
     * intent or the toast itself.
     */
    private LoginActivity signIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_account_login)).setText(account);
        ((TextView) login.findViewById(R.id.et_password_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void signingInSavesTheCredentialsAndOpensMain() {
        LoginActivity login = signIn("lisi", "654321");
        Intent next = Stub.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // App.userBean holds the login response; the second account's first station is S003.
        assertEquals("S003", App.userBean.getContent().get(0).getStationNo());
        assertEquals("lisi", context().getSharedPreferences("driver_user", Context.MODE_PRIVATE).getString("a", ""));
        assertEquals("654321", context().getSharedPreferences("driver_user", Context.MODE_PRIVATE).getString("b", ""));
    }

    @Test
    public void thePasswordTravelsInTheRequestBodyNotInItsAddress() throws Exception {
        // A one-element array lets the interceptor lambda store the request, since captured locals
        // must be effectively final.
        Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(sent[0] = chain.request())).build();
        // The base URL comes from the "gas.server" system property; the RxJava adapter lets
        // toBlocking().first() wait for the single response.
        LoginService service = new Retrofit.Builder().baseUrl(System.getProperty("gas.server")).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(LoginService.class);
        // Code 100 is the success code this test expects for a correct password.
        assertEquals(100, service.loginWithPassword("lisi", "654321", "device", "3").toBlocking().first().getCode());
        // The URL is passed as the message, so a failure shows where the password appeared.
        assertFalse(sent[0].url().toString(), sent[0].url().toString().contains("654321"));
        Buffer body = new Buffer();
        // The body is written to an okio Buffer and read as UTF-8; it must be exactly the one form
        // field userPassword=654321.
        sent[0].body().writeTo(body);
        assertEquals("userPassword=654321", body.readUtf8());
    }

    @Test
    public void anEmptyPasswordIsRefusedWithoutAsking() {
        // An empty password is refused locally; the toast is read with no wait, so no request is
        // needed.
        signIn("zhangsan", "");
        assertEquals(context().getString(R.string.username_password_cannot_be_empty), Stub.toast());
    }

    @Test
    public void aWrongPasswordOrUnknownUserShowsTheServersMessage() {
        // Both refusals come from the server, so each waits for its toast; the second is for an
        // unknown account.
        signIn("zhangsan", "000000");
        Stub.untilToast("用户密码不正确!");
        signIn("nobody", "000000");
        Stub.untilToast("用户名不存在或未授权!");
    }

    @Test
    public void theAgreementLinkOpensTheProtocolPage() {
        // The protocol link starts the web view with extra type "protocol", and that screen shows
        // its agreement title in the toolbar.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_protocol_login).performClick();
        Intent next = Stub.nextStarted(login);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("protocol", next.getStringExtra("type"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.title_toolbar)).getText().toString());
    }
}
