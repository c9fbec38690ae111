package com.zennevex.vmdepartmentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.zennevex.vmdepartmentapp.Common.Prevalent;
import com.zennevex.vmdepartmentapp.audit.NavigationAuditDashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

public class StartAndSignInTest extends AppTestBase {

    @Test
    public void splashAsksForThePermissionsThenOpensLoginAfterTwoSeconds() throws Exception {
        // setup() takes the splash through create, start and resume, so the work it schedules on
        // start is queued on the main looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(main.findViewById(R.id.splash_image));
        // no store answers the update check on the host: the start goes on to the permissions
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        // Granting alone starts nothing yet; login opens only after the delay has passed.
        assertNull(shadowOf(main).getNextStartedActivity());
        // idleFor moves the main looper's clock two seconds ahead, which runs the delayed
        // hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        Activity login = launch(next);
        assertNotNull(login.findViewById(R.id.loginBtn));
    }

    @Test
    public void refusedPermissionsCloseTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        assertEquals("Please grant all the permissions...", lastToast());
        // A refusal finishes the splash at once.
        assertTrue(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Even after the same two seconds that open login when permissions are granted, no screen
        // is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The host's part: the user answers the permission request that the activity made. */
    static void answerPermissions(Activity activity, int answer) {
        // Robolectric records the permission request as a started activity with this action.
        // Reading it here checks that the request was made and takes it off the queue, so a
        // caller's next getNextStartedActivity sees only what follows.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Every requested permission gets the same answer: with three requested and
        // PERMISSION_GRANTED (0) the array is {0, 0, 0}, and with PERMISSION_DENIED (-1) it is
        // {-1, -1, -1}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        // Only a grant is also recorded with the shadow application, so later permission checks
        // report it; a denial needs nothing, since unrecorded permissions already read as denied.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The result goes straight to the activity with the request's own code and permission
        // order, as the system would deliver it after the dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling runs what the callback posted, such as a toast, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachRoleLandsOnItsHome() throws Exception {
        // Each row holds a code, a password and the expected home; the lower-case rse101 checks
        // that the code is upper-cased before it is passed on and stored.
        String[][] cases = {
                {"ZBM101", "zbm101", NavigationZBMDashboardActivity.class.getName()},
                {"AGM101", "agm101", NavigationAGM_ASM_Dashboard_Activity.class.getName()},
                {"ADM001", "admin001", NavigationAdminDashboardActivity.class.getName()},
                {"AUD101", "audit101", NavigationAuditDashboardActivity.class.getName()},
                {"rse101", "rse101", NavigationDashboardActivity.class.getName()}};
        for (String[] c : cases) {
            LoginActivity login = launch(LoginActivity.class);
            type(login, R.id.login_et, c[0]);
            type(login, R.id.password_et, c[1]);
            click(login, R.id.loginBtn);
            Intent home = nextStarted(login);
            assertEquals(c[2], home.getComponent().getClassName());
            assertEquals(c[0].toUpperCase(), home.getStringExtra("employee_code"));
            assertEquals(c[1], home.getStringExtra("password"));
            assertNotNull(home.getStringExtra("zone"));
            assertNotNull(home.getStringExtra("rse_name"));
            assertNotNull(home.getStringExtra("designation"));
            assertEquals(c[0].toUpperCase(), Prevalent.currentOnlineUser.getEmployee_code());
            // Without remember-me the code is kept only in newprefs; prefs, where remember-me
            // keeps its data, stays empty.
            assertEquals(c[0].toUpperCase(), prefs("newprefs").getString("employee_code", ""));
            assertEquals("", prefs("prefs").getString("employee_code", ""));
            // Launching the home with these extras checks that it starts without failing.
            launch(home);
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_et, "RSE101");
        type(login, R.id.password_et, "nope");
        click(login, R.id.loginBtn);
        // The reply does not arrive within the click, so the test waits for the toast rather than
        // asserting at once.
        waitFor(() -> lastToast() != null);
        assertTrue(lastToast().equalsIgnoreCase("Please Check Your Details..."));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs("newprefs").getString("employee_code", ""));
    }

    @Test
    public void refusedSignInEndsWithTheError() {
        stubs.backend.BackendServer.refuse("login");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_et, "RSE101");
        type(login, R.id.password_et, "rse101");
        click(login, R.id.loginBtn);
        waitFor(() -> lastToast() != null);
        assertTrue(lastToast().startsWith("Error : com.android.volley.AuthFailureError"));
        // The latest dialog is no longer showing once the error is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsPutTheirErrorOnTheField() {
        LoginActivity login = launch(LoginActivity.class);
        // Fields are checked in order: with both empty only the code field gets an error, and the
        // password is checked once a code is present.
        click(login, R.id.loginBtn);
        assertEquals("Employee Code Required", ((EditText) login.findViewById(R.id.login_et)).getError().toString());
        type(login, R.id.login_et, "RSE101");
        click(login, R.id.loginBtn);
        assertEquals("Password Required", ((EditText) login.findViewById(R.id.password_et)).getError().toString());
        // Neither failed check sends a request.
        assertTrue(stubs.backend.BackendServer.received().isEmpty());
    }

    @Test
    public void offlineSignInIsHeldBackWithADialog() {
        LoginActivity login = launch(LoginActivity.class);
        ConnectivityManager cm = login.getSystemService(ConnectivityManager.class);
        // A null active network makes the device read as offline; the broadcast lets the screen's
        // connectivity receiver react.
        shadowOf(cm).setActiveNetworkInfo(null);
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric hands the receiver the application context, where a device hands it the activity
        assertEquals("No internet connection", lastToast());

        type(login, R.id.login_et, "RSE101");
        type(login, R.id.password_et, "rse101");
        click(login, R.id.loginBtn);
        // Signing in while offline shows an alert dialog and sends nothing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(stubs.backend.BackendServer.received().isEmpty());
    }

    @Test
    public void rememberMeSignsInByItselfAtTheNextStart() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_et, "AGM101");
        type(login, R.id.password_et, "agm101");
        ((CheckBox) login.findViewById(R.id.rememberMe)).setChecked(true);
        click(login, R.id.loginBtn);
        nextStarted(login);
        // With remember-me checked, the password is kept in prefs.
        assertEquals("agm101", prefs("prefs").getString("password", ""));

        LoginActivity again = launch(LoginActivity.class);
        // The new login screen signs in from the stored details with nothing typed.
        Intent home = nextStarted(again);
        assertEquals(NavigationAGM_ASM_Dashboard_Activity.class.getName(), home.getComponent().getClassName());
    }

    /**
     * Opens the application's preference file of that name, the same store the app writes, so
     * tests can read what it saved.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
