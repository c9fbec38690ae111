package com.zennevex.vmdepartmentapp;

import static com.zennevex.vmdepartmentapp.RseHomeTest.count;
import static com.zennevex.vmdepartmentapp.RseHomeTest.drawer;
import static com.zennevex.vmdepartmentapp.RseHomeTest.home;
import static com.zennevex.vmdepartmentapp.RseHomeTest.rings;
import static com.zennevex.vmdepartmentapp.RseHomeTest.rows;
import static com.zennevex.vmdepartmentapp.RseHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.zennevex.vmdepartmentapp.asset_tracking.MaterialTrackActivity;
import com.zennevex.vmdepartmentapp.notification.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/**
 * Issue 5: the Viewer (AGM101, Zone 1) home. Zone 1 holds records 1 Approved, 2 Rejected, 3 Pending (RSE101, today),
 * 4 Approved (2024-01) and 5 Pending (RSE102, today); each test adds a Pending one of Zone 2 today, which the Viewer never sees.
 */
public class ViewerTest extends AppTestBase {

    @Before
    public void anotherZonesRecord() throws Exception {
        try (Connection c = BackendServer.db()) {
            // The time is the database's current time as 'yyyy-MM-dd HH:mm:ss' text, so the record
            // falls inside the default thirty-day range and the current month.
            c.createStatement().executeUpdate("INSERT INTO visibility (zone, store_code, store_name, retailer_code, time, employee_code,"
                    + " rse_name, status) VALUES ('Zone 2', 'ST2001', 'Capital Phones', 'RT2001',"
                    + " FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss'), 'RSE201', 'Sunil Verma', 'Pending')");
        }
    }

    @Test
    public void dashboardShowsTheZonesBarsAndRingsAndReloadsThem() throws Exception {
        NavigationAGM_ASM_Dashboard_Activity dash = home("AGM101", "agm101");
        View header = ((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0);
        // The drawer header shows the signed-in name and employee code.
        assertEquals("Vikram Singh AGM101", text(header, R.id.nav_header_username) + " " + text(header, R.id.nav_header_email));
        BarChart bars = dash.findViewById(R.id.barChart);
        // The chart data arrives after the screen starts, so the test waits for it.
        waitFor(() -> bars.getData() != null);
        assertEquals(1, bars.getData().getDataSetByIndex(0).getEntries().size());
        assertEquals(4f, bars.getData().getDataSetByIndex(0).getEntries().get(0).getY(), 0);
        // Four Zone 1 records fall in the default thirty-day range: records 1, 2, 3 and 5. The
        // Zone 2 record added for the test is not counted.
        assertEquals("1 1 2 4", rings(dash));

        type(dash, R.id.fromDateEt, "2024-01-01");
        click(dash, R.id.changeBtn);
        // Moving the from date to 2024-01-01 brings in the Approved record 4, so only the first
        // and last numbers rise: 1 1 2 4 becomes 2 1 2 5.
        waitFor(() -> rings(dash).equals("2 1 2 5"));
        assertEquals("2024-01-01", BackendServer.lastParams("fetchPieChartDataViewer").get("fromDate"));

        shadowOf(dash).clickMenuItem(R.id.refresh);
        waitFor(() -> rings(dash).equals("1 1 2 4"));
        // Refresh resets the from date to thirty days before today and reloads.
        assertEquals(LocalDate.now().minusDays(30).toString(), text(dash, R.id.fromDateEt));

        // Call counts are taken before the pull, so the wait below can tell new requests from the
        // first load.
        int years = count("fetchYearWiseDataViewer"), pies = count("fetchPieChartDataViewer");
        SwipeRefreshLayout swipe = dash.findViewById(R.id.filler_swipe_refresh_layout);
        // The private mListener field is read by reflection and called the way a user's pull would
        // call it, so this step depends on that field name inside androidx.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the user's pull
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A pull reloads both the bar chart and the rings.
        waitFor(() -> count("fetchYearWiseDataViewer") > years && count("fetchPieChartDataViewer") > pies);
    }

    @Test
    public void reloadsReuseTheScreensRequestQueue() throws Exception {
        NavigationAGM_ASM_Dashboard_Activity dash = home("AGM101", "agm101");
        // Each Volley RequestQueue starts its own cache and network dispatcher threads, so a new
        // queue per reload would raise this count.
        long threads = volleyThreads();
        int pies = count("fetchPieChartDataViewer");
        for (int i = 1; i <= 3; i++) {
            // With one earlier pie call, the loop waits for counts 2, 3 and 4 in turn, one request
            // per refresh.
            int sent = pies + i;
            shadowOf(dash).clickMenuItem(R.id.refresh);
            waitFor(() -> count("fetchPieChartDataViewer") == sent);
        }
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void changeWithoutAFromDateAsksForItAndSendsNothing() throws Exception {
        NavigationAGM_ASM_Dashboard_Activity dash = home("AGM101", "agm101");
        int pies = count("fetchPieChartDataViewer");
        type(dash, R.id.fromDateEt, "");
        click(dash, R.id.changeBtn);
        // An empty from date is refused at once with a toast.
        assertEquals("Please select from date...", lastToast());
        for (int i = 0; i < 25; i++) { // a request would have reached the stand-in by now
            // Each of the 25 rounds advances the main looper 50 ms and sleeps 20 ms of real time:
            // about 1.25 s of looper time and 0.5 s of real time in all.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(pies, count("fetchPieChartDataViewer"));
    }

    @Test
    public void ringCardAndFabOpenTheZonesRecordsAndARowOpensTheDetailReadOnly() throws Exception {
        NavigationAGM_ASM_Dashboard_Activity dash = home("AGM101", "agm101");
        tap(dash.findViewById(R.id.pieChart_pending));
        Intent pending = nextStarted(dash);
        // The list opens with the ring's status, the dashboard's date range and the AGM
        // designation.
        assertEquals("Pending " + LocalDate.now().minusDays(30) + " " + LocalDate.now() + " AGM",
                pending.getStringExtra("status") + " " + pending.getStringExtra("dateFrom") + " " + pending.getStringExtra("dateTo")
                        + " " + pending.getStringExtra("designation"));
        // Only Zone 1's two Pending records are listed, and Zone 2's ST2001 is absent.
        assertEquals(List.of("ST1003", "ST1001"), rows(launch(pending), R.id.record_recyclerview, R.id.store_code_tv));

        click(dash, R.id.pieChartApprovedCard);
        assertEquals(List.of("ST1001"), rows(launch(nextStarted(dash)), R.id.record_recyclerview, R.id.store_code_tv));

        click(dash, R.id.nextBtn);
        AGM_ASM_Dashboard month = launch(nextStarted(dash));
        assertEquals(List.of("ST1003", "ST1001", "ST1002", "ST1001"), rows(month, R.id.record_recyclerview, R.id.store_code_tv));
        ((Spinner) month.findViewById(R.id.statusSpinner)).setSelection(3);
        // The status filter at spinner position 3 leaves the same two rows as the Pending ring.
        click(month, R.id.statusBtn);
        assertEquals(List.of("ST1003", "ST1001"), rows(month, R.id.record_recyclerview, R.id.store_code_tv));
        SearchView search = (SearchView) shadowOf(month).getOptionsMenu().findItem(R.id.menuSearch).getActionView();
        // The query is typed but not submitted; the list filters as the text changes, down to one
        // store.
        search.setQuery("kiran", false);
        assertEquals(List.of("Star Mobile Point"), rows(month, R.id.record_recyclerview, R.id.store_name_tv));

        ((RecyclerView) month.findViewById(R.id.record_recyclerview)).getChildAt(0).performClick();
        UserVisibilityDetailActivity detail = launch(nextStarted(month));
        // The detail fills in after it loads, so the test waits for the store code.
        waitFor(() -> text(detail, R.id.storeCodeTv).equals("ST1003"));
        assertEquals("Pending", text(detail, R.id.statusTv));
        // The detail is read-only for the Viewer: the menu has no edit item, the payout field is
        // disabled and the update button is gone.
        assertNull(shadowOf(detail).getOptionsMenu().findItem(R.id.edit));
        assertFalse(detail.findViewById(R.id.payoutPercentageEt).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.updateBtn).getVisibility());
    }

    @Test
    public void anotherMonthAndYearReloadAndAnEmptyMonthShowsNoData() throws Exception {
        NavigationAGM_ASM_Dashboard_Activity dash = home("AGM101", "agm101");
        click(dash, R.id.nextBtn);
        AGM_ASM_Dashboard list = launch(nextStarted(dash));
        rows(list, R.id.record_recyclerview, R.id.store_code_tv);
        ((Spinner) list.findViewById(R.id.monthSpinner)).setSelection(0);
        ((Spinner) list.findViewById(R.id.yearSpinner)).setSelection(4);
        // The chosen month and year reload the list, which then holds only ST1002.
        click(list, R.id.changeBtn);
        waitFor(() -> List.of("ST1002").equals(rows(list, R.id.record_recyclerview, R.id.store_code_tv)));
        ((Spinner) list.findViewById(R.id.monthSpinner)).setSelection(1);
        click(list, R.id.changeBtn);
        waitFor(() -> list.findViewById(R.id.noDataCardView).getVisibility() == View.VISIBLE);
        // An empty month hides the status filter and the list, and shows the no-data card instead.
        assertEquals(View.GONE, list.findViewById(R.id.statusFilterCard).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.record_recyclerview).getVisibility());
    }

    @Test
    public void drawerOpensProfileRequestsMaterialTrackPasswordAndLogout() throws Exception {
        NavigationAGM_ASM_Dashboard_Activity dash = home("AGM101", "agm101");
        // The drawer helper's result is the intent that the item started, which launch then opens.
        ProfileActivity profile = launch(drawer(dash, R.id.nav_profile));
        waitFor(() -> text(profile, R.id.profile_name_tv).equals("Vikram Singh"));
        RequestRejectedActivity requests = launch(drawer(dash, R.id.nav_notification));
        assertEquals(List.of("ST1002"), rows(requests, R.id.request_rejected_rv, R.id.store_code_tv));
        assertEquals(MaterialTrackActivity.class.getName(), drawer(dash, R.id.nav_material_track).getComponent().getClassName());
        Intent password = drawer(dash, R.id.nav_change_pwd);
        assertEquals(ChangePasswordActivity.class.getName(), password.getComponent().getClassName());
        // Change password receives the Viewer's code and zone.
        assertEquals("AGM101 Zone 1", password.getStringExtra("employee_code") + " " + password.getStringExtra("zone"));
        assertEquals(LoginActivity.class.getName(), drawer(dash, R.id.nav_logout).getComponent().getClassName());
        // Logout also finishes the dashboard.
        assertTrue(dash.isFinishing());
    }

    @Test
    public void aPushOpensTheDashboardWithTheStoredIdentity() throws Exception {
        // Signs in first so the stored identity exists when the push arrives.
        signIn("AGM101", "agm101");
        Map<String, String> data = new HashMap<>();
        data.put("message", "A request awaits you");
        data.put("title", "Visibility");
        data.put("role", "Viewer");
        data.put("zone", "Zone 1");
        data.put("employee_code", "AGM101");
        // The service is built and created by Robolectric and handed the message directly, as the
        // messaging library would do on delivery.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric keeps the intent inside the notification's PendingIntent; launching it
        // stands for tapping the notification.
        NavigationAGM_ASM_Dashboard_Activity dash = launch(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        waitFor(() -> rings(dash).equals("1 1 2 4"));
        // The dashboard opened from the push shows the same rings as after sign-in and sends the
        // AGM designation.
        assertEquals("AGM", BackendServer.lastParams("fetchPieChartDataViewer").get("designation"));
        click(dash, R.id.nextBtn);
        assertEquals(4, rows(launch(nextStarted(dash)), R.id.record_recyclerview, R.id.store_code_tv).size());
    }

    @Test
    public void aPushWithoutARoleIsShownAndOpensTheAppAtItsStart() {
        Map<String, String> data = new HashMap<>();
        data.put("message", "A request awaits you");
        data.put("title", "Visibility");
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With no role in the data the notification is still shown, and its tap opens the splash.
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    // ---------------------------------------------------------------------------------------------

    /** A finger lifted on the ring, between its hole and its rim. */
    static void tap(PieChart ring) {
        // The touch point sits above the centre, at 0.85 of a radius equal to half the smaller
        // side less 8 dp. For a 400×400 px ring at density 2, r = 200 − 16 = 184, so the touch
        // lands at x = 200, y = 200 − 156.4 = 43.6.
        float r = Math.min(ring.getWidth(), ring.getHeight()) / 2f - 8 * ring.getResources().getDisplayMetrics().density;
        // Down time and event time are the same, as for an instant tap.
        long t = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, ring.getWidth() / 2f, ring.getHeight() / 2f - r * 0.85f, 0));
    }
}
