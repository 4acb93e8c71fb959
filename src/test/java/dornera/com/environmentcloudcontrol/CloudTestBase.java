package dornera.com.environmentcloudcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;
import dornera.com.environmentcloudcontrol.activity.LoginActivity;
import dornera.com.environmentcloudcontrol.api.ApiConfig;
import dornera.com.environmentcloudcontrol.constant.GlobalConst;
import dornera.com.environmentcloudcontrol.util.ActivityCollector;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the cloud stand-in for a test class, resets its data before each test, and drives the app
 * from its launcher activity the way a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {
    protected static CloudServer server;
    protected ActivityController<LoginActivity> loginController;

    @BeforeClass
    public static void startCloud() {
        server = CloudServer.start(0);
        // the built-in platform address reaches the stand-in through the proxy setting
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopCloud() {
        server.stop();
    }

    @Before
    public void resetState() {
        server.reset();
        ApiConfig.setBaseUrl("http://www.platform.example/");
        GlobalConst.IS_NEWCLOUD = false;
        GlobalConst.ISCONNECT = false;
        // a new process: no activity left from an earlier test
        ActivityCollector.activities.clear();
    }

    /** The address a user types for the old API. */
    protected String oldAddress() {
        return "127.0.0.1:" + server.port();
    }

    /** Idles the main looper until the condition holds (requests run on Rx's io threads). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Idles the main looper for a second; an exception thrown there, which would end the app, fails the test. */
    protected void idleCrashFree() {
        Thread main = Thread.currentThread();
        main.setUncaughtExceptionHandler((t, e) -> {
            throw new AssertionError("the app crashed", e);
        });
        try {
            long end = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            main.setUncaughtExceptionHandler(null);
        }
    }

    /** Starts the launcher activity; agrees to the first-run dialog if it shows. */
    protected LoginActivity startLogin() {
        loginController = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginController.get();
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the location permission request it makes
            shadowOf(login).getNextStartedActivity();
        }
        return login;
    }

    /** Types the address and account on the sign-in screen and taps the login button. */
    protected void typeAndLogin(LoginActivity login, String address, String account, String password) {
        ((EditText) login.findViewById(R.id.et_ip)).setText(address);
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Signs in through LoginActivity and returns the intent of the home screen it opens. */
    protected Intent signIn(String address, String account, String password) {
        final LoginActivity login = startLogin();
        typeAndLogin(login, address, account, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        if (login.isFinishing()) {
            // Android destroys a finished activity
            loginController.pause().stop().destroy();
        }
        return shadowOf(login).getNextStartedActivity();
    }

    /** Starts the activity of an intent the app sent, as Android would. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Toasts this screen showed itself (a poll that an earlier test left running may toast too). */
    protected long toastsFrom(Activity act) {
        return shadowOf(act.getApplication()).getShownToasts().stream()
                .filter(t -> ReflectionHelpers.getField(t, "mContext") == act).count();
    }

    /** Every text shown in a view tree. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
