/*
 * Drives LoginActivity under Robolectric and checks what each sign-in path leaves behind: the next
 * started activity, values kept in SpUtils, toasts, dialogs and popup lists. Tests reach shared
 * state through SpUtils, GlobalConst and the shadowed application, and several reopen
 * LoginActivity after a first sign-in to see what the stored account list restores. Server answers
 * arrive asynchronously, so waitFor polls a condition, while idling the main looper runs work
 * queued by dialog and dropdown clicks. The last test runs RetryIntercepter alone on an OkHttp
 * client and counts network sends.
 */
package dornera.com.environmentcloudcontrol.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import dornera.com.environmentcloudcontrol.CloudTestBase;
import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.AgreementActivity;
import dornera.com.environmentcloudcontrol.activity.ForumWebActivity;
import dornera.com.environmentcloudcontrol.activity.LoginActivity;
import dornera.com.environmentcloudcontrol.activity.MainActivity;
import dornera.com.environmentcloudcontrol.activity.PrivacyActivity;
import dornera.com.environmentcloudcontrol.constant.GlobalConst;
import dornera.com.environmentcloudcontrol.intercepter.RetryIntercepter;
import dornera.com.environmentcloudcontrol.newactivity.NEWMainActivity;
import dornera.com.environmentcloudcontrol.util.SpUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in screen's jobs, from the launcher activity against the cloud stand-in.
 */
public class LoginTest extends CloudTestBase {

    @Test
    public void oldApiSignInOpensMainActivity() {
        // signIn's result is read as the Intent that opens the home screen, so its component names
        // the activity chosen for this API.
        Intent home = signIn(oldAddress(), "admin", "admin123");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", SpUtils.get("userID", ""));
        assertEquals(oldAddress(), SpUtils.get("ADDRESS", ""));
        // The remembered accounts are kept per address under "accountList_" plus the address, as a
        // JSON array; one sign-in leaves exactly one entry.
        assertEquals("[\"admin\"]", SpUtils.getString(RuntimeEnvironment.getApplication(), "accountList_" + oldAddress(), ""));
    }

    @Test
    public void builtInAddressSignsInToTheNewApi() {
        // The built-in platform address selects the new API, which sets GlobalConst.IS_NEWCLOUD
        // and opens NEWMainActivity instead of MainActivity.
        Intent home = signIn("www.platform.example", "admin", "admin123");
        assertEquals(NEWMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(GlobalConst.IS_NEWCLOUD);
        String token = (String) SpUtils.get("userID", "");
        // On the new API userID holds a token rather than a short numeric id such as "1", hence
        // the length check instead of an exact value.
        assertTrue(token.length() > 8);
        // expired_date is in seconds, so it is compared with currentTimeMillis divided by 1000;
        // the token must stay valid for more than 600 s past now.
        assertTrue((long) SpUtils.get("expired_date", 0L) > System.currentTimeMillis() / 1000 + 600);
    }

    @Test
    public void visitorButtonSignsInAsVisitor() {
        final LoginActivity login = startLogin();
        ((EditText) login.findViewById(R.id.et_ip)).setText("");
        // With the address emptied, the visitor button only toasts IPError and starts nothing; the
        // same button succeeds once a valid address is typed.
        login.findViewById(R.id.btn_visitor_login).performClick();
        assertEquals(login.getString(R.string.IPError), latestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
        ((EditText) login.findViewById(R.id.et_ip)).setText(oldAddress());
        login.findViewById(R.id.btn_visitor_login).performClick();
        // The visitor sign-in completes after a server answer, so the test waits until an activity
        // has been queued.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // peekNextStartedActivity in the wait leaves the intent queued, and getNextStartedActivity
        // here removes it to read its component.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", SpUtils.get("userID", ""));
        assertEquals("visitor", SpUtils.get("account", ""));
    }

    @Test
    public void checksRefuseTheSignInWithTheCodesMessages() {
        final LoginActivity login = startLogin();
        // Each check is hit on its own: empty account, then empty password, then a malformed
        // address, each giving its own string resource as the toast.
        typeAndLogin(login, oldAddress(), "", "admin123");
        assertEquals(login.getString(R.string.account_not_allow_empty), latestToast());
        typeAndLogin(login, oldAddress(), "admin", "");
        assertEquals(login.getString(R.string.password_not_allow_empty), latestToast());
        typeAndLogin(login, "not an address", "admin", "admin123");
        assertEquals(login.getString(R.string.IPError), latestToast());
        typeAndLogin(login, oldAddress(), "admin", "wrong");
        // A wrong password passes the local checks and goes to the server, so the test waits until
        // the latest toast is no longer the earlier IPError one; then nothing was started and the
        // screen stays open.
        waitFor(() -> !login.getString(R.string.IPError).equals(latestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberedAccountComesBackAndCanBeDeleted() {
        LoginActivity login = startLogin();
        ((CheckBox) login.findViewById(R.id.cb_remember_pwd)).setChecked(true);
        typeAndLogin(login, "www.platform.example", "operator", "op123456");
        waitFor(() -> login.isFinishing());

        // A fresh LoginActivity restores the stored account and password, with the password masked
        // until display-password is clicked.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("operator", ((EditText) again.findViewById(R.id.et_login_account)).getText().toString());
        EditText pwd = again.findViewById(R.id.et_login_password);
        assertEquals("op123456", pwd.getText().toString());
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        again.findViewById(R.id.cb_display_password).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // the recent-accounts dropdown: picking the account fills its saved password
        ((EditText) again.findViewById(R.id.et_login_account)).setText("");
        // Both fields are cleared so only the dropdown pick can refill them.
        pwd.setText("");
        again.findViewById(R.id.img_action_down).performClick();
        // shownList idles the looper and lays the popup's list out so row 0 exists to click.
        RecyclerView list = shownList();
        list.getChildAt(0).findViewById(R.id.tv_account).performClick();
        assertEquals("operator", ((EditText) again.findViewById(R.id.et_login_account)).getText().toString());
        assertEquals("op123456", pwd.getText().toString());

        // delete it after confirming
        again.findViewById(R.id.img_action_down).performClick();
        shownList().getChildAt(0).findViewById(R.id.img_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the confirm click queued before the stored list and the adapter are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // After deletion the stored list is an empty JSON array, and the open dropdown's adapter
        // drops the row as well.
        assertEquals("[]", SpUtils.getString(again, "accountList_www.platform.example", ""));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void accountSavedForAnotherPlatformIsPickedWithoutAPasswordAndSignsIn() {
        LoginActivity login = startLogin();
        ((CheckBox) login.findViewById(R.id.cb_remember_pwd)).setChecked(true);
        // The account is remembered under the built-in address only.
        typeAndLogin(login, "www.platform.example", "operator", "op123456");
        waitFor(() -> login.isFinishing());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_login_account)).setText("");
        again.findViewById(R.id.img_action_down).performClick();
        RecyclerView list = shownList();
        ((EditText) again.findViewById(R.id.et_ip)).setText(oldAddress());
        list.getChildAt(0).findViewById(R.id.tv_account).performClick();
        EditText pwd = again.findViewById(R.id.et_login_password);
        assertEquals("", pwd.getText().toString());
        typeAndLogin(again, oldAddress(), "operator", "op123456");
        waitFor(() -> again.isFinishing());
    }

    @Test
    public void platformDropdownPicksTheBuiltInAddress() {
        LoginActivity login = startLogin();
        ((EditText) login.findViewById(R.id.et_ip)).setText(oldAddress());
        // iv_down opens the platform list, whose first row is the built-in address; picking it
        // replaces the typed one.
        login.findViewById(R.id.iv_down).performClick();
        shownList().getChildAt(0).findViewById(R.id.tv_ip).performClick();
        assertEquals("www.platform.example", ((EditText) login.findViewById(R.id.et_ip)).getText().toString());
    }

    @Test
    public void firstRunConsentIsAskedOnceAndTakesTheLastFix() {
        // Location permissions, an enabled GPS provider and a simulated fix are set before the
        // activity starts, so accepting the consent can read this fix as the last known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);

        // On a first run, setup shows the consent dialog.
        Robolectric.buildActivity(LoginActivity.class).setup();
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work queued by the positive click run before the stored values are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpUtils.isFirst());
        assertEquals(31.2, GlobalConst.latitude, 1e-9);
        // Accepting also stores the notification begin time "08:00".
        assertEquals("08:00", SpUtils.get("NOTIFICATION_BEGIN_TIME", ""));

        // A second launch shows no new dialog: the latest dialog is still the accepted one, since
        // isFirst is now false.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertSame(consent, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void refusingTheConsentLeavesTheApp() {
        // Refusing the consent finishes the activity and leaves isFirst true.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertTrue(SpUtils.isFirst());
    }

    @Test
    public void languageSwitchRestartsTheScreenInChinese() {
        LoginActivity login = startLogin();
        // tv_lg stores the other language and starts LoginActivity again; launching that intent
        // shows the Chinese app_name, and a second click switches back to "en".
        login.findViewById(R.id.tv_lg).performClick();
        assertEquals("zh", SpUtils.getString(login, "SP_LANGUAGE", ""));
        Intent restart = shadowOf(login).getNextStartedActivity();
        LoginActivity zh = launch(LoginActivity.class, restart);
        assertEquals("环境云控", zh.getString(R.string.app_name));
        zh.findViewById(R.id.tv_lg).performClick();
        assertEquals("en", SpUtils.getString(zh, "SP_LANGUAGE", ""));
        assertEquals("Environment Cloud", launch(LoginActivity.class, shadowOf(zh).getNextStartedActivity()).getString(R.string.app_name));
    }

    @Test
    public void agreementPrivacyAndForumOpen() {
        LoginActivity login = startLogin();
        // links[i] is expected to open screens[i]; both arrays stay the same length and order.
        Class<?>[] screens = {AgreementActivity.class, PrivacyActivity.class, ForumWebActivity.class};
        int[] links = {R.id.tv_agreement, R.id.tv_privacy, R.id.tv_go_forum};
        for (int i = 0; i < links.length; i++) {
            login.findViewById(links[i]).performClick();
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // asSubclass narrows to an Activity class for launch; each opened screen must show at
            // least one text.
            android.app.Activity screen = launch(screens[i].asSubclass(android.app.Activity.class), intent);
            assertFalse(texts(screen.getWindow().getDecorView()).isEmpty());
        }
    }

    /** Every model's client (BaseModel) retries a request the server refuses twice, each request anew. */
    @Test
    public void everyFailedRequestIsRetriedTwice() throws Exception {
        AtomicInteger sent = new AtomicInteger();
        // RetryIntercepter(2) is an application interceptor, outside the network interceptor, so
        // each retry passes through the counter: one call with two retries makes three sends.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryIntercepter(2))
                .addNetworkInterceptor(chain -> {
                    sent.incrementAndGet();
                    return chain.proceed(chain.request());
                }).build();
        // Two calls in a row bring the count to 3 and then 6, so the retry budget is per request
        // and not shared across the client.
        for (int i = 1; i <= 2; i++) {
            try (Response r = client.newCall(new Request.Builder().url("http://" + oldAddress() + "/no/such/page").build()).execute()) {
                // An unknown path answers 404, which counts as refused; after the retries the 404
                // response is still returned, and try-with-resources closes it.
                assertEquals(404, r.code());
            }
            assertEquals(3 * i, sent.get());
        }
    }

    /** The list inside the dropdown that was just shown, laid out. */
    private RecyclerView shownList() {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        RecyclerView list = (RecyclerView) pop.getContentView();
        // The popup list is measured and laid out at an exact 600 by 600 so the RecyclerView
        // creates its child rows; unlaid, it has no children to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        return list;
    }
}
