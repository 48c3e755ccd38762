package com.brivirix.gas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivirix.gas.api.LoginService;
import com.brivirix.gas.common.RetrofitManager;
import com.brivirix.gas.model.login.LoginModelImpl;
import com.brivirix.gas.model.login.OnLoginListener;
import com.brivirix.gas.stub.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stub server, shared by all tests of a run, and waiting on the main looper. */
public final class Stub {
    private static StubServer server;

    /**
     * Starts the stub server once and points the app at it through the setting gas.server; where
     * gas.server is given on the command line, the tests use that server instead (and this gives null).
     */
    public static synchronized StubServer server() {
        try {
            if (server == null && System.getProperty("gas.server") == null) {
                server = new StubServer(new File("stubs/data")).start(0);
                System.setProperty("gas.server", server.url());
            }
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the action while the stub server holds its answers back, so they come only after it. */
    public static void whileServerWaits(Runnable action) {
        StubServer stub = server();
        synchronized (stub == null ? new Object() : stub.data) {
            action.run();
        }
    }

    /** Signs in through the real login model, which sets App.userBean. */
    public static void signIn(String account, String password) {
        App.userBean = null;
        Context context = RuntimeEnvironment.getApplication();
        new LoginModelImpl().login(context, account, password,
                RetrofitManager.getInstance(context).createService(LoginService.class), new OnLoginListener() {
                    @Override
                    public void onLoginSuccessfully() {
                    }

                    @Override
                    public void onLoginFailed(String errorMessage) {
                        throw new AssertionError(errorMessage);
                    }
                });
        until(() -> App.userBean != null);
    }

    /** The text of a TextView under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a TextView of the activity. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void until(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another, and gives that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of the latest toast (ACToastUtils shows it in its own view). */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tv_content_toast)).getText().toString();
    }

    /** Waits until a toast with this text shows. */
    public static void untilToast(String text) {
        until(() -> text.equals(toast()));
    }
}
