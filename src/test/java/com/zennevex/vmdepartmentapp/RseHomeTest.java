/*
 * Robolectric tests that drive the signed-in RSE home and each screen it opens, checking screen
 * content against the stub backend's seeded data. Each test signs in through home(), waits for the
 * asynchronous loads, then clicks views, menu items or drawer entries. It takes the Intent that
 * was started, checks its target and extras, and launches it to check the next screen. The
 * backend's request log (`count`, `lastParams`) and its database (`sql`, `password`) show what the
 * app sent and stored. The static helpers at the bottom hold no state and are shared, and
 * RseRequestTest reuses `rings` and `rows`.
 */
package com.zennevex.vmdepartmentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.zennevex.vmdepartmentapp.Model.ShareImageModel;
import com.zennevex.vmdepartmentapp.notification.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.backend.BackendServer;

/** Issue 3: the filler (RSE) home and what it opens. Seed: RSE101's records 1 Approved, 2 Rejected+Modified, 3 Pending (today), 4 Approved (2024), RSE102's 5 Pending. */
public class RseHomeTest extends AppTestBase {

    /**
     * Prefix expected before every photo file name the app turns into a URL; tests append a name
     * such as ST1001_O.jpeg to build the exact string they compare.
     */
    static final String IMG = "https://visibility-portal.example/visibilty_API/image/";

    @Test
    public void dashboardShowsHeaderBarsAndRingsAndReloadsThem() throws Exception {
        // home() returns only after the rings and the header name have text, so the later reads do
        // not race the first load.
        NavigationDashboardActivity dash = home("RSE101", "rse101");
        View header = ((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0);
        waitFor(() -> header.findViewById(R.id.progressBar).getVisibility() == View.GONE); // profile_img shown
        assertEquals("Ravi Kumar", text(header, R.id.nav_header_username));
        assertEquals("RSE101", text(header, R.id.nav_header_email));
        // The bar data is set asynchronously, so the test waits until it exists before reading its
        // entries.
        BarChart bars = dash.findViewById(R.id.barChart);
        waitFor(() -> bars.getData() != null);
        assertEquals(1, bars.getData().getDataSetByIndex(0).getEntries().size()); // the 2024 record is older than 12 months
        // The single bar holds 3, which is records 1, 2 and 3 falling in the current month.
        assertEquals(3f, bars.getData().getDataSetByIndex(0).getEntries().get(0).getY(), 0);
        // Index 0 on the x axis must format as the current month in English, which confirms the
        // only bar belongs to this month.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH)),
                bars.getXAxis().getValueFormatter().getFormattedValue(0));
        // Rings read approved, rejected, pending, total; the default 30-day range gives one of
        // each for records 1–3 and a total of 3.
        assertEquals("1 1 1 3", rings(dash));

        // Moving the from-date back to the start of 2024 brings in record 4, an approved record,
        // so approved becomes 2 and total becomes 4.
        type(dash, R.id.fromDateEt, "2024-01-01");
        click(dash, R.id.changeBtn);
        waitFor(() -> rings(dash).equals("2 1 1 4"));
        // The typed date must reach the backend unchanged as the fromDate parameter of the
        // pie-chart request.
        assertEquals("2024-01-01", BackendServer.lastParams("fetchPieChartData").get("fromDate"));

        // The refresh menu item must reset the range: the rings return to the default counts and
        // the from-date field shows today minus 30 days.
        shadowOf(dash).clickMenuItem(R.id.refresh);
        waitFor(() -> rings(dash).equals("1 1 1 3"));
        assertEquals(LocalDate.now().minusDays(30).toString(), ((EditText) dash.findViewById(R.id.fromDateEt)).getText().toString());

        // The range is widened again so the swipe refresh below has a non-default state to reset.
        type(dash, R.id.fromDateEt, "2024-01-01");
        click(dash, R.id.changeBtn);
        waitFor(() -> rings(dash).equals("2 1 1 4"));
        // Request counts are taken before the pull so the wait can prove the profile and year-wise
        // data were fetched again, not just the rings.
        int profiles = count("profile_record_fetch"), years = count("fetchYearWiseData");
        SwipeRefreshLayout swipe = dash.findViewById(R.id.filler_swipe_refresh_layout);
        // SwipeRefreshLayout keeps its listener in a private field; reading it by reflection and
        // calling onRefresh stands in for the pull gesture without touch events. This depends on
        // the library keeping that field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the user's pull
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> rings(dash).equals("1 1 1 3") && count("profile_record_fetch") > profiles && count("fetchYearWiseData") > years);
    }

    @Test
    public void ringsCardsAndFabOpenTheUsersRecords() throws Exception {
        NavigationDashboardActivity dash = home("RSE101", "rse101");
        // The rejected card must open the record list for the signed-in user, carrying code, name,
        // designation and zone as extras.
        click(dash, R.id.pieChartRejectedCard);
        Intent rejected = nextStarted(dash);
        assertEquals(AGM_ASM_Dashboard.class.getName(), rejected.getComponent().getClassName());
        assertEquals("RSE101 Ravi Kumar RSE Zone 1", rejected.getStringExtra("employee_code") + " " + rejected.getStringExtra("rse_name")
                + " " + rejected.getStringExtra("designation") + " " + rejected.getStringExtra("zone"));
        // Only record 2 is rejected, so the list shows its store alone.
        assertEquals(List.of("ST1002"), rows(launch(rejected), R.id.record_recyclerview, R.id.store_code_tv));

        click(dash, R.id.pieChartApprovedCard);
        assertEquals(List.of("ST1001"), rows(launch(nextStarted(dash)), R.id.record_recyclerview, R.id.store_code_tv));
        // The approved list is loaded through the zone-wise request with status Approved.
        assertEquals("Approved", BackendServer.lastParams("visibilityRequestZoneWise").get("status"));

        click(dash, R.id.nextBtn); // this month, own records only (RSE102's is left out)
        AGM_ASM_Dashboard month = launch(nextStarted(dash));
        // This month's three own records come back in seed order: 1, 2 and 3, whose stores are
        // ST1001, ST1002 and ST1001.
        assertEquals(List.of("ST1001", "ST1002", "ST1001"), rows(month, R.id.record_recyclerview, R.id.store_code_tv));
        ((Spinner) month.findViewById(R.id.statusSpinner)).setSelection(3);
        // The filter applies only when the status button is pressed; spinner position 3 leaves a
        // single ST1001 row.
        click(month, R.id.statusBtn);
        assertEquals(List.of("ST1001"), rows(month, R.id.record_recyclerview, R.id.store_code_tv));
        // The search view lives in the options menu's action view. A lowercase query with submit
        // false still narrows to the matching store, so filtering happens as the text changes and
        // ignores case.
        SearchView search = (SearchView) shadowOf(month).getOptionsMenu().findItem(R.id.menuSearch).getActionView();
        search.setQuery("galaxy", false);
        assertEquals(List.of("Galaxy Telecom"), rows(month, R.id.record_recyclerview, R.id.store_name_tv));
    }

    @Test
    public void recordDetailShowsTheRecordAndItsPhotos() throws Exception {
        // openApprovedRecord opens record 1 and waits for its store code before returning.
        UserVisibilityDetailActivity detail = openApprovedRecord();
        assertEquals("Sai Mobiles", text(detail, R.id.storeNameTv));
        assertEquals("Approved", text(detail, R.id.statusTv));
        assertEquals("Meena Iyer", text(detail, R.id.approvar_by_tv));
        // The payout and opening-status spinner is filled by a separate request, so the test waits
        // for that request and then for the selection.
        waitFor(() -> BackendServer.lastParams("loadPayoutAndOpeningStatus") != null);
        waitFor(() -> "Enabled".equals(((Spinner) detail.findViewById(R.id.opening_status_spinner)).getSelectedItem()));
        // That request is keyed by the record's store code.
        assertEquals("ST1001", BackendServer.lastParams("loadPayoutAndOpeningStatus").get("store_code"));
        click(detail, R.id.outsidePhotoIv);
        Intent photo = nextStarted(detail);
        assertEquals(ImageViewFromUrlActivity.class.getName(), photo.getComponent().getClassName());
        // The outside photo's URL is the image prefix plus store code plus the _O suffix and
        // .jpeg.
        assertEquals(IMG + "ST1001_O.jpeg", photo.getStringExtra("imageName"));
    }

    @Test
    public void notificationsListRejectedOrModifiedAndOfferTheHistory() throws Exception {
        NavigationDashboardActivity dash = home("RSE101", "rse101");
        // The bell menu item and the drawer entry both lead to the rejected-requests list; only
        // the drawer intent's zone extra is checked.
        shadowOf(dash).clickMenuItem(R.id.notification);
        assertEquals(RequestRejectedActivity.class.getName(), nextStarted(dash).getComponent().getClassName());
        Intent list = drawer(dash, R.id.nav_notification);
        assertEquals("Zone 1", list.getStringExtra("zone"));
        RequestRejectedActivity requests = launch(list);
        // Only record 2 is rejected or modified, so it is the single row.
        assertEquals(List.of("ST1002"), rows(requests, R.id.request_rejected_rv, R.id.store_code_tv));
        RecyclerView rv = requests.findViewById(R.id.request_rejected_rv);
        // Tapping the row opens a choice dialog; item 1 leads to the record's version history.
        rv.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Modified View"
        Intent history = nextStarted(requests);
        assertEquals(VisibilityHistoryActivity.class.getName(), history.getComponent().getClassName());
        VisibilityHistoryActivity versions = launch(history);
        // The history holds one earlier version, edited by the RSE while it was still Pending.
        assertEquals(List.of("Ravi Kumar"), rows(versions, R.id.visibility_history_rv, R.id.edited_by_name_tv));
        assertEquals(List.of("Pending"), rows(versions, R.id.visibility_history_rv, R.id.status_tv));
    }

    @Test
    public void profileShowsTheUser() throws Exception {
        // The profile screen loads asynchronously, so the name is awaited before the code and zone
        // are read synchronously.
        ProfileActivity profile = launch(drawer(home("RSE101", "rse101"), R.id.nav_profile));
        waitFor(() -> text(profile, R.id.profile_name_tv).equals("Ravi Kumar"));
        assertEquals("RSE101", text(profile, R.id.profile_code_tv));
        assertEquals("Zone 1", text(profile, R.id.profile_zone_tv));
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneIsRefused() throws Exception {
        ChangePasswordActivity change = launch(drawer(home("RSE101", "rse101"), R.id.nav_change_pwd));
        // Mismatched entries must be refused on the screen itself, with the error set on the
        // confirm field.
        type(change, R.id.new_password_et, "secret7");
        type(change, R.id.confirm_password_et, "secret8");
        click(change, R.id.change_password_btn);
        assertEquals("Passwords do not match", ((EditText) change.findViewById(R.id.confirm_password_et)).getError().toString());
        type(change, R.id.confirm_password_et, "secret7");
        click(change, R.id.change_password_btn);
        // With matching entries the screen finishes only after the backend answers, and the new
        // value is read straight from the users table.
        waitFor(change::isFinishing);
        assertEquals("Password updated successfully", lastToast());
        assertEquals("secret7", password("RSE101"));
        // The new password must sign in, while the old one must toast the failure (compared
        // ignoring case) and start no activity.
        assertEquals(NavigationDashboardActivity.class, signIn("RSE101", "secret7").getClass());
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_et, "RSE101");
        type(login, R.id.password_et, "rse101");
        click(login, R.id.loginBtn);
        waitFor(() -> "Please Check Your Details...".equalsIgnoreCase(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordGoesBackToDefaultAndTheDialogAsksForANewOne() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.forgotPasswordTv);
        ForgotPasswordActivity forgot = launch(nextStarted(login));
        type(forgot, R.id.employee_code_et, "RSE101");
        // A contact number that does not belong to the code must be refused, leaving the stored
        // password untouched.
        type(forgot, R.id.contact_no_et, "9800000000");
        click(forgot, R.id.reset_password_btn);
        waitFor(() -> "Employee code and contact number do not match".equals(lastToast()));
        assertEquals("rse101", password("RSE101"));
        // The matching contact number resets the password to the literal default "password".
        type(forgot, R.id.contact_no_et, "9800000101");
        click(forgot, R.id.reset_password_btn);
        waitFor(forgot::isFinishing);
        assertEquals("password", password("RSE101"));

        // Signing in with the default password must show the Update Password dialog on the home.
        home("RSE101", "password");
        // ProgressDialog extends AlertDialog and may also be showing, so it is filtered out to
        // find the password dialog.
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)).findFirst().get();
        assertEquals("Update Password", shadowOf(dialog).getTitle().toString());
        // The dialog's custom view holds the two password fields as its first two children: the
        // new value, then the confirmation.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("fresh9");
        ((EditText) fields.getChildAt(1)).setText("fresh9");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The update is sent asynchronously, so the test waits for the users table to hold the new
        // value.
        waitFor(() -> "fresh9".equals(password("RSE101")));
    }

    @Test
    public void rsoSeesEachRsesCountsAndTheirRecords() throws Exception {
        NavigationDashboardActivity dash = home("RSO101", "rso101");
        NavigationView nav = dash.findViewById(R.id.nav_view);
        // The RSE tab is shown only for this role and only after the sign-in data loads, so the
        // test waits for it to become visible.
        waitFor(() -> nav.getMenu().findItem(R.id.nav_rse_tab).isVisible());
        RSEWiseActivity rses = launch(drawer(dash, R.id.nav_rse_tab));
        // Both RSEs under the RSO are listed, and the request is made by the RSO's name, not code.
        assertEquals(List.of("Kiran Patil", "Ravi Kumar"), rows(rses, R.id.rse_recycler_view, R.id.rse_tv));
        assertEquals("Anita Sharma", BackendServer.lastParams("rse_wise_data_load").get("rso_name"));
        // The totals row has no id of its own; it is taken as the last child of the screen that
        // holds the no-data card, so this depends on the layout's child order.
        ViewGroup screen = (ViewGroup) rses.findViewById(R.id.no_data_card_view).getParent();
        View sums = screen.getChildAt(screen.getChildCount() - 1);
        // Over the default range all 5 seeded records count, and 2 of them (records 1 and 4) are
        // approved.
        assertEquals("5 2", text(sums, R.id.total_tv) + " " + text(sums, R.id.approved_tv));
        // A today-only range drops the 2024 record, leaving 4 in total and 1 approved.
        type(rses, R.id.from_date_et, LocalDate.now().toString());
        type(rses, R.id.to_date_et, LocalDate.now().toString());
        click(rses, R.id.change_btn);
        waitFor(() -> text(sums, R.id.total_tv).equals("4"));
        assertEquals("1", text(sums, R.id.approved_tv));

        ((RecyclerView) rses.findViewById(R.id.rse_recycler_view)).getChildAt(1).performClick();
        // Row 1 is the second RSE in the list, and its name travels as the rse extra to the
        // records screen.
        Intent ravi = nextStarted(rses);
        assertEquals("Ravi Kumar", ravi.getStringExtra("rse"));
        RSEVisibilityDataActivity records = launch(ravi);
        // That RSE's records in the current range are records 1, 2 and 3, in seed order.
        assertEquals(List.of("ST1001", "ST1002", "ST1001"), rows(records, R.id.record_recyclerview, R.id.store_code_tv));
        ((Spinner) records.findViewById(R.id.statusSpinner)).setSelection(2);
        // Spinner position 2 narrows the list to record 2, whose row opens the detail screen with
        // id "2".
        click(records, R.id.statusBtn);
        assertEquals(List.of("ST1002"), rows(records, R.id.record_recyclerview, R.id.store_code_tv));
        ((RecyclerView) records.findViewById(R.id.record_recyclerview)).getChildAt(0).performClick();
        Intent detail = nextStarted(records);
        assertEquals(UserVisibilityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void logoutForgetsTheRememberedSignIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // Remember-me stores the employee code in the "prefs" preferences file, which logout must
        // clear.
        type(login, R.id.login_et, "RSE101");
        type(login, R.id.password_et, "rse101");
        ((CheckBox) login.findViewById(R.id.rememberMe)).setChecked(true);
        click(login, R.id.loginBtn);
        NavigationDashboardActivity dash = launch(nextStarted(login));
        Intent back = drawer(dash, R.id.nav_logout);
        // Logout returns an intent for the login screen and finishes the home.
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(dash.isFinishing());
        assertEquals("", StartAndSignInTest.prefs("prefs").getString("employee_code", ""));
        LoginActivity again = launch(back);
        // About 1.5 s of looper time plus real sleeps give a remembered sign-in every chance to
        // start. Afterwards no activity may have started and only the one manual login request may
        // have reached the backend.
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(1, count("login"));
    }

    @Test
    public void deviceTokenIsKeptAndAPushOpensTheRolesDashboard() throws Exception {
        home("RSE101", "rse101");
        // The token is read from the messaging library and must end up stored against the employee
        // in the tokens table.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitFor(() -> token.equals(sql("SELECT token FROM tokens WHERE employee_code = 'RSE101'")));

        // These keys make up the push payload whose role and employee code choose where a tap
        // leads.
        Map<String, String> data = new HashMap<>();
        data.put("message", "Your request was approved");
        data.put("title", "Visibility");
        data.put("role", "Filler");
        data.put("zone", "Zone 1");
        data.put("employee_code", "RSE101");
        // The service is built directly and handed the message, and the posted notification is
        // read back from the shadow NotificationManager.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Visibility", shadowOf(notification).getContentTitle().toString());
        // The tap's PendingIntent must be created immutable.
        assertTrue((shadowOf(notification.contentIntent).getFlags() & android.app.PendingIntent.FLAG_IMMUTABLE) != 0);
        // The saved intent must open the home for the employee named in the payload, and launching
        // it checks the home starts from that intent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NavigationDashboardActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("RSE101", tap.getStringExtra("employee_code"));
        launch(tap);
    }

    @Test
    public void sharePhotosSendsTheChosenLinks() throws Exception {
        UserVisibilityDetailActivity detail = openApprovedRecord();
        click(detail, R.id.shareBtn);
        Intent open = nextStarted(detail);
        @SuppressWarnings("unchecked")
        ArrayList<ShareImageModel> links = (ArrayList<ShareImageModel>) open.getSerializableExtra("imageLinkList");
        assertEquals(5, links.size());
        String time = open.getStringExtra("timeValue");
        ShareImageActivity share = launch(open);
        RecyclerView rv = share.findViewById(R.id.shareImageRv);
        // rows() is called only to wait for the adapter and lay out the rows so their check boxes
        // exist.
        rows(share, R.id.shareImageRv, R.id.checkBox);
        // Checking rows 1 and 4 picks the _O and _X photos.
        rv.getChildAt(1).findViewById(R.id.checkBox).performClick();
        rv.getChildAt(4).findViewById(R.id.checkBox).performClick();
        click(share, R.id.shareImageBtn);
        Intent chooser = nextStarted(share);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the store name with its code in brackets, a Time line carrying the
        // timeValue extra, then each chosen URL in list order, each after a blank line.
        assertEquals("Sai Mobiles(ST1001)\nTime : " + time + "\n\n" + IMG + "ST1001_O.jpeg\n\n" + IMG + "ST1001_X.jpeg",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---------------------------------------------------------------------------------------------

    /** Signs in and waits for the home's rings and drawer header. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T home(String code, String password) throws Exception {
        // Before loading, all four ring texts are empty and join to three spaces; the wait ends
        // once any ring has text and the drawer header shows a name.
        T dash = (T) signIn(code, password);
        waitFor(() -> !rings(dash).equals("   ") && !text(((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0),
                R.id.nav_header_username).isEmpty());
        return dash;
    }

    /** Sign in, tap the Approved card, then record 1's row. */
    static UserVisibilityDetailActivity openApprovedRecord() throws Exception {
        // Record 1 is the only approved record in the default range, so it is the first row of the
        // approved list.
        NavigationDashboardActivity dash = home("RSE101", "rse101");
        click(dash, R.id.pieChartApprovedCard);
        AGM_ASM_Dashboard list = launch(nextStarted(dash));
        // Called only to wait for the adapter and force a layout, so getChildAt(0) returns a row.
        rows(list, R.id.record_recyclerview, R.id.store_code_tv);
        ((RecyclerView) list.findViewById(R.id.record_recyclerview)).getChildAt(0).performClick();
        Intent open = nextStarted(list);
        // The detail screen receives the record id as a string extra.
        assertEquals("1", open.getStringExtra("id"));
        UserVisibilityDetailActivity detail = launch(open);
        waitFor(() -> text(detail, R.id.storeCodeTv).equals("ST1001"));
        return detail;
    }

    /**
     * performIdentifierAction runs the navigation listener as a tap on the item would. The caller
     * must pick an item that starts an activity, because the next started intent is returned.
     */
    static Intent drawer(Activity dash, int item) {
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return nextStarted(dash);
    }

    /**
     * The centre texts of the approved, rejected, pending and total charts, joined by single
     * spaces, e.g. "1 1 1 3".
     */
    static String rings(Activity a) {
        List<String> s = new ArrayList<>();
        for (int id : new int[] {R.id.pieChart_approved, R.id.pieChart_rejected, R.id.pieChart_pending, R.id.pieChart_total}) {
            s.add(((PieChart) a.findViewById(id)).getCenterText().toString());
        }
        return String.join(" ", s);
    }

    /** Waits for the list's rows, lays them out and returns each row's text of the given view. */
    static List<String> rows(Activity a, int list, int cell) {
        // Rows exist as children only after a layout pass. An exact 1080×4000 measure lays out
        // every row of the small seeded lists, and rows beyond that height would be left out.
        RecyclerView rv = a.findViewById(list);
        waitFor(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        // A list that is not VISIBLE yields no texts, so an empty-state screen reads as an empty
        // list.
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getChildCount(); i++) {
            texts.add(text(rv.getChildAt(i), cell));
        }
        return texts;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Volley's live network threads: each request queue started and not stopped keeps four. */
    static int count(String endpoint) {
        // Counts the entries in the backend's received log whose endpoint equals the given name,
        // over everything received since the log was last reset.
        return (int) BackendServer.received().stream().filter(e -> e.getKey().equals(endpoint)).count();
    }

    static String password(String code) {
        // The code is placed directly in the query string and is expected to be a plain seeded
        // code.
        return sql("SELECT password FROM users WHERE employee_code = '" + code + "'");
    }

    static String sql(String query) {
        try (Connection c = BackendServer.db(); ResultSet rs = c.createStatement().executeQuery(query)) {
            // Returns the first column of the first row, or null when the query matches nothing;
            // checked exceptions are rethrown unchecked.
            return rs.next() ? rs.getString(1) : null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
