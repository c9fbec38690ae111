/*
 * Robolectric tests of the admin flows, run against the BackendServer stub and its database. Each
 * test starts from home(), which signs in as the admin and waits until the drawer header and the
 * rings have loaded. Most asserts compare what a screen shows with a COUNT over the visibility
 * table built by count(). BackendServer.lastParams gives the last parameters sent to an endpoint;
 * waiting on them is how a test knows a new request has gone out. The helpers at the end lay out
 * lists, pick rows, type into views and run SQL.
 */
package com.zennevex.vmdepartmentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.material.navigation.NavigationView;
import com.zennevex.vmdepartmentapp.asset_tracking.*;
import com.zennevex.vmdepartmentapp.audit.admin.AdminViewAuditsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.backend.BackendServer;

public class AdminDashboardTest extends AppTestBase {
    /**
     * The toast expected after a successful delete, checked both by the long-press delete and by
     * the detail-menu delete.
     */
    static final String DELETED = "Deleted successfully and notification sent to the user";
    /**
     * The last thirty days up to today, inclusive. LocalDate prints as yyyy-MM-dd, which matches
     * the first ten characters of time, so the BETWEEN compares strings. The screens' default
     * range is the same thirty days, as the fromDateEt and dateFrom asserts show.
     */
    static final String LAST_30 = "LEFT(time, 10) BETWEEN '" + LocalDate.now().minusDays(30) + "' AND '" + LocalDate.now() + "'";

    @Test
    public void dashboardShowsProfileBarsAndRingsOverAllZones() throws Exception {
        NavigationAdminDashboardActivity home = home();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The header's email field shows the employee code.
        assertEquals("ADM001", text(nav.getHeaderView(0), R.id.nav_header_email));
        BarChart bars = home.findViewById(R.id.barChart);
        waitFor(() -> bars.getData() != null);
        List<BarEntry> months = bars.getData().getDataSetByIndex(0).getEntries();
        // There are twelve monthly bars. The last bar is labelled with the current month as "MMM
        // yy" in the US locale, and its height equals the number of records whose time starts with
        // the current yyyy-MM.
        assertEquals(12, months.size());
        assertEquals(YearMonth.now().format(DateTimeFormatter.ofPattern("MMM yy", Locale.US)),
                ((IndexAxisValueFormatter) bars.getXAxis().getValueFormatter()).getValues()[11]);
        assertEquals(count("LEFT(time, 7) = '" + YearMonth.now() + "'"), (int) months.get(11).getY());
        // Guards that the fixture has records inside the default window, so the ring checks that
        // follow compare real counts.
        assertTrue(count(LAST_30) >= 4);
        assertRings(home, LAST_30);

        // After Change, the test waits until the pie endpoint has received the new fromDate, and
        // then the rings must show that year's counts.
        change(home, "2024-01-01", "2024-12-31");
        waitFor(() -> "2024-01-01".equals(BackendServer.lastParams("fetchPieChartDataAdmin").get("fromDate")));
        assertRings(home, "LEFT(time, 4) = '2024'");

        // A pull-down refresh sends no fromDate, so the rings return to the thirty-day window and
        // the from field is reset to its default.
        pullDown(home.findViewById(R.id.filler_swipe_refresh_layout));
        waitFor(() -> !BackendServer.lastParams("fetchPieChartDataAdmin").containsKey("fromDate"));
        assertRings(home, LAST_30);
        assertEquals(LocalDate.now().minusDays(30).toString(), text(home, R.id.fromDateEt));

        // Pressing Change with the reset fields sends fromDate again. The toolbar refresh then
        // drops it, just as the pull-down did.
        click(home, R.id.changeBtn);
        waitFor(() -> BackendServer.lastParams("fetchPieChartDataAdmin").containsKey("fromDate"));
        shadowOf(home).clickMenuItem(R.id.refresh);
        waitFor(() -> !BackendServer.lastParams("fetchPieChartDataAdmin").containsKey("fromDate"));
        assertRings(home, LAST_30);
    }

    @Test
    public void sumCardOpensZoneSummaryWithRseCountsAndDateFilter() throws Exception {
        NavigationAdminDashboardActivity home = home();
        // The total card opens the zone summary with status "total" and the thirty-day dateFrom.
        click(home, R.id.pieChartTotalCard);
        AdminPanelMainActivity main = launch(nextStarted(home));
        RecyclerView zones = main.findViewById(R.id.zoneRv);
        waitFor(() -> zones.getAdapter() != null);
        Map<String, String> sent = BackendServer.lastParams("adminPanelDataLoad");
        assertEquals("total", sent.get("status"));
        assertEquals(LocalDate.now().minusDays(30).toString(), sent.get("dateFrom"));
        View zone2 = row(zones, 1);
        assertEquals("Zone 2", text(zone2, R.id.zoneTv));
        // A zone row's total is that zone's count in the window. The screen totals cover every
        // zone in the same window.
        assertEquals(String.valueOf(count("zone = 'Zone 2' AND " + LAST_30)), text(zone2, R.id.totalTv));
        assertEquals(String.valueOf(count(LAST_30)), text(main, R.id.totalTv));
        assertEquals(String.valueOf(count("status = 'Pending' AND " + LAST_30)), text(main, R.id.pendingTv));

        // Expanding a zone loads its people through adminPanelRSEDataLoad, with that zone as the
        // parameter.
        zone2.findViewById(R.id.down_arrow_img_btn).performClick();
        RecyclerView rses = zone2.findViewById(R.id.recycler_view);
        waitFor(() -> rses.getAdapter() != null);
        assertEquals("Zone 2", BackendServer.lastParams("adminPanelRSEDataLoad").get("zone"));
        View sunil = row(rses, 0);
        assertEquals("Sunil Verma", text(sunil, R.id.rseTv));
        assertEquals("1", text(sunil, R.id.rejectedTv));
        View zone1 = row(zones, 0);
        zone1.findViewById(R.id.down_arrow_img_btn).performClick();
        waitFor(() -> ((RecyclerView) zone1.findViewById(R.id.recycler_view)).getAdapter() != null);
        assertEquals("Zone 1", BackendServer.lastParams("adminPanelRSEDataLoad").get("zone"));
        // Expanding a second zone must not replace the panel already open; the earlier panel keeps
        // its own single row.
        assertEquals(1, rses.getAdapter().getItemCount()); // Zone 2's panel keeps its own RSE, not Zone 1's two

        // Sort by date reveals the filter card. The total then follows the picked range once the
        // request carrying fromDate has been answered.
        shadowOf(main).clickMenuItem(R.id.sortByDate);
        assertEquals(View.VISIBLE, main.findViewById(R.id.filterCardView).getVisibility());
        change(main, "2024-01-01", "2024-12-31");
        waitFor(() -> "2024-01-01".equals(BackendServer.lastParams("adminPanelDataLoad").get("fromDate")));
        waitFor(() -> String.valueOf(count("LEFT(time, 4) = '2024'")).equals(text(main, R.id.totalTv)));

        // A range with no records shows the no-data card and a total of 0.
        change(main, "2020-01-01", "2020-12-31");
        waitFor(() -> main.findViewById(R.id.noDataCardView).getVisibility() == View.VISIBLE);
        assertEquals("0", text(main, R.id.totalTv));

        // Refresh drops both status and the date range, so the total becomes the count over all
        // records; the zone list is visible again and the no-data card is hidden.
        shadowOf(main).clickMenuItem(R.id.refresh);
        waitFor(() -> String.valueOf(count("")).equals(text(main, R.id.totalTv)));
        assertEquals(View.VISIBLE, zones.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.noDataCardView).getVisibility());
        assertFalse(BackendServer.lastParams("adminPanelDataLoad").containsKey("status"));
    }

    @Test
    public void pendingCardListsEveryZonesPendingRecordsAndLongPressDeletesWithAPush() throws Exception {
        NavigationAdminDashboardActivity home = home();
        // The token gives the deleted record's owner a push target, which the pushes table then
        // records.
        saveToken("RSE201");
        click(home, R.id.pieChartPendingCard);
        AdminPanelZoneActivity records = launch(nextStarted(home));
        RecyclerView list = records.findViewById(R.id.record_recyclerview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Pending", BackendServer.lastParams("fetchZoneWiseData").get("status"));
        assertEquals(count("status = 'Pending' AND " + LAST_30), list.getAdapter().getItemCount());
        View capital = row(list, R.id.store_code_tv, "ST2001");
        assertEquals(View.VISIBLE, capital.findViewById(R.id.pendingTv).getVisibility());
        // The id is read before the delete, so that the record's absence can be checked
        // afterwards.
        int id = rows("SELECT id FROM visibility WHERE store_code = 'ST2001' AND status = 'Pending'");

        // The long press opens a confirm dialog, and yes() presses its positive button.
        capital.performLongClick();
        yes();
        waitFor(() -> DELETED.equals(lastToast()));
        assertEquals(0, count("id = " + id));
        assertEquals(1, rows("SELECT COUNT(*) FROM pushes WHERE employee_code = 'RSE201' AND message LIKE '%Capital Phones (ST2001)%'"));
        // After the delete, the list holds exactly the remaining pending records in the window.
        assertEquals(count("status = 'Pending' AND " + LAST_30), list.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedDeleteLeavesTheRecordListed() throws Exception {
        NavigationAdminDashboardActivity home = home();
        click(home, R.id.pieChartPendingCard);
        AdminPanelZoneActivity records = launch(nextStarted(home));
        RecyclerView list = records.findViewById(R.id.record_recyclerview);
        waitFor(() -> list.getAdapter() != null);
        int listed = list.getAdapter().getItemCount();
        // The delete endpoint is set to refuse. After the dialog closes, the database still holds
        // the count taken before the attempt, and the list length is unchanged.
        BackendServer.refuse("deleteVisibilityDataIdWise");
        row(list, 0).performLongClick();
        yes();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(count("status = 'Pending' AND " + LAST_30), listed);
        assertEquals(listed, list.getAdapter().getItemCount());
    }

    @Test
    public void zoneRowOpensThatZonesRecordsWithSearchStatusAndDateFilters() throws Exception {
        NavigationAdminDashboardActivity home = home();
        click(home, R.id.nextBtn);
        AdminPanelMainActivity main = launch(nextStarted(home));
        RecyclerView zones = main.findViewById(R.id.zoneRv);
        waitFor(() -> zones.getAdapter() != null);
        // The second zone row opens that zone's records; the expected count has no date condition.
        row(zones, 1).performClick();
        AdminPanelZoneActivity records = launch(nextStarted(main));
        assertEquals("Zone 2", BackendServer.lastParams("fetchZoneWiseData").get("zone"));
        RecyclerView list = records.findViewById(R.id.record_recyclerview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(count("zone = 'Zone 2'"), list.getAdapter().getItemCount());

        // Search asserts run without waiting, so the filter works on the rows already loaded.
        SearchView search = (SearchView) shadowOf(records).getOptionsMenu().findItem(R.id.menuSearch).getActionView();
        search.setQuery("sunil", false);
        assertEquals(count("zone = 'Zone 2' AND rse_name = 'Sunil Verma'"), list.getAdapter().getItemCount());
        search.setQuery("nobody", false);
        // A query that matches no row shows the no-data card. The empty query that follows
        // restores the full list for the status check.
        assertEquals(View.VISIBLE, records.findViewById(R.id.noDataCardView).getVisibility());
        search.setQuery("", false);

        // Status position 2 plus the status button leaves one row, and that row shows the rejected
        // label.
        select(records, R.id.statusSpinner, 2);
        click(records, R.id.statusBtn);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.rejectedTv).getVisibility());

        // After the date change, the test waits until the first row shows the expected record's
        // time, which tells it the list has been replaced.
        shadowOf(records).clickMenuItem(R.id.sortByDate);
        change(records, "2024-01-01", "2024-12-31");
        waitFor(() -> "2024-01-01".equals(BackendServer.lastParams("fetchZoneWiseData").get("fromDate")));
        waitFor(() -> "2024-02-10 10:00:00".equals(text(row(list, 0), R.id.time_tv)));
        assertEquals(count("zone = 'Zone 2' AND LEFT(time, 4) = '2024'"), list.getAdapter().getItemCount());

        // The users button opens ViewZoneWiseUserActivity, passing the current zone.
        click(records, R.id.usersBtn);
        Intent users = nextStarted(records);
        assertEquals(ViewZoneWiseUserActivity.class.getName(), users.getComponent().getClassName());
        assertEquals("Zone 2", users.getStringExtra("zone"));
    }

    @Test
    public void recordRowOpensTheAdminDetailToEditPayoutOrDeleteAndAModifiedRowOffersItsHistory() throws Exception {
        NavigationAdminDashboardActivity home = home();
        // The delete at the end of this test sends its push to the token saved here.
        saveToken("RSE101");
        click(home, R.id.pieChartRejectedCard);
        AdminPanelZoneActivity records = launch(nextStarted(home));
        RecyclerView list = records.findViewById(R.id.record_recyclerview);
        waitFor(() -> list.getAdapter() != null);
        // Opening a record passes "admin" under the key "admin", which gives the editable admin
        // detail.
        row(list, R.id.store_code_tv, "ST2001").performClick();
        Intent open = nextStarted(records);
        assertEquals(UserVisibilityDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("admin", open.getStringExtra("admin"));
        UserVisibilityDetailActivity detail = launch(open);
        // the outlet's stored status (Enabled) shows once loadPayoutAndOpeningStatus.php has answered
        waitFor(() -> "5".equals(text(detail, R.id.payoutPercentageEt))
                && ((Spinner) detail.findViewById(R.id.opening_status_spinner)).getSelectedItemPosition() == 1);
        // Edit reveals the update button. The new payout and spinner position 3 are stored on the
        // outlet, and the detail screen finishes after the update.
        shadowOf(detail).clickMenuItem(R.id.edit);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.updateBtn).getVisibility());
        type(detail, R.id.payoutPercentageEt, "7");
        select(detail, R.id.opening_status_spinner, 3);
        click(detail, R.id.updateBtn);
        waitFor(() -> "Updated successfully".equals(lastToast()));
        assertEquals(1, rows("SELECT COUNT(*) FROM outlets WHERE store_code = 'ST2001' AND payout_percentage = '7' AND opening_status = 'Suspension'"));
        assertTrue(detail.isFinishing());

        // A modified record shows its label. Tapping it opens a two-item dialog: item 1 opens the
        // history for its store code, and item 0 opens the detail.
        View modified = row(list, R.id.store_code_tv, "ST1002");
        assertEquals(View.VISIBLE, modified.findViewById(R.id.modifiedTv).getVisibility());
        modified.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent history = nextStarted(records);
        assertEquals(VisibilityHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("ST1002", history.getStringExtra("store_code"));

        modified.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        UserVisibilityDetailActivity view = launch(nextStarted(records));
        // The id is taken from the history intent of the same record. The delete menu then removes
        // that record and sends one push to the token saved earlier.
        String id = history.getStringExtra("id");
        waitFor(() -> "ST1002".equals(text(view, R.id.storeCodeTv)));
        shadowOf(view).clickMenuItem(R.id.delete);
        yes();
        waitFor(() -> DELETED.equals(lastToast()));
        assertEquals(0, count("id = " + id));
        assertEquals(1, rows("SELECT COUNT(*) FROM pushes WHERE employee_code = 'RSE101'"));
        assertTrue(view.isFinishing());
    }

    @Test
    public void exportWritesTheCsvOfTheChosenRangeStatusAndZones() throws Exception {
        NavigationAdminDashboardActivity home = home();
        click(home, R.id.nextBtn);
        AdminPanelMainActivity main = launch(nextStarted(home));
        shadowOf(main).clickMenuItem(R.id.exportCsv);
        AdminFilterDownload export = launch(nextStarted(main));
        // With the media permission granted, the download is not stopped by a permission request.
        // The first press, with no dates entered, gets the from-date toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        click(export, R.id.download_btn);
        assertEquals("From date required", lastToast());
        type(export, R.id.from_date_et, LocalDate.now().minusDays(30).toString());
        type(export, R.id.to_date_et, LocalDate.now().toString());
        select(export, R.id.status_spinner, 3);
        click(export, R.id.tv_zone);
        // The zone dialog is a multi-choice list; ticking the second item and pressing OK writes
        // "Zone 2" into tv_zone.
        AlertDialog zones = (AlertDialog) ShadowDialog.getLatestDialog();
        zones.getListView().performItemClick(zones.getListView().getChildAt(1), 1, 1);
        zones.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's button handler before the text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Zone 2", text(export, R.id.tv_zone));
        click(export, R.id.tv_zone); // Zone 3 ticked, then cancelled
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getListView().performItemClick(again.getListView().getChildAt(2), 2, 2);
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Zone 2", text(export, R.id.tv_zone));

        click(export, R.id.download_btn);
        waitFor(() -> lastToast().startsWith("Data downloaded to: "));
        // The zones are sent as a JSON object keyed params_0, params_1 and so on, in pick order.
        Map<String, String> sent = BackendServer.lastParams("export_data_filter_wise");
        assertEquals("Pending", sent.get("status"));
        assertEquals("{\"params_0\":\"Zone 2\"}", sent.get("zone_list"));
        File csv = new File(lastToast().substring("Data downloaded to: ".length()));
        // The toast carries the file path, which lies under the public Downloads folder in
        // "Visibility Payout".
        assertTrue(csv.getPath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/Visibility Payout"));
        List<String> lines = Files.readAllLines(csv.toPath());
        // One header line plus one line for each matching record.
        assertEquals(1 + count("zone = 'Zone 2' AND status = 'Pending' AND " + LAST_30), lines.size());
        assertTrue(lines.get(1), lines.get(1).startsWith("Zone 2,Delhi,ST2001,Capital Phones,RT2001,Sunil Verma,"));
        // Commas inside a field appear as underscores, as the expected address cell shows, so the
        // column split is not broken.
        assertTrue(lines.get(1), lines.get(1).contains(",21 Karol Bagh_ Delhi,"));
    }

    @Test
    public void notificationGoesToTheTickedDesignationsOfTheChosenZone() throws Exception {
        NavigationAdminDashboardActivity home = home();
        // Three tokens are saved, but only the two saved for the ticked designation in the chosen
        // zone receive a push.
        saveToken("RSE101");
        saveToken("RSE102");
        saveToken("RSO101");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_send_notification, 0);
        AdminSendNotification send = launch(nextStarted(home));
        type(send, R.id.notification_title_et, "Audit week");
        type(send, R.id.notification_message_et, "Photos by Friday");
        // Submitting before a zone is chosen only shows a toast.
        click(send, R.id.submit_btn);
        assertEquals("Please select zone", lastToast());

        // Spinner position 2 sends "Zone 1" to designation_based_on_zone, which fills the checkbox
        // layout.
        select(send, R.id.zone_spinner, 2);
        LinearLayout boxes = send.findViewById(R.id.check_box_layout);
        waitFor(() -> boxes.getChildCount() > 0);
        assertEquals("Zone 1", BackendServer.lastParams("designation_based_on_zone").get("zone"));
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The checkbox is found by its text. The view right after it lists the names of the users
        // with that designation.
        boxes.findViewsWithText(found, "RSE", View.FIND_VIEWS_WITH_TEXT);
        CheckBox rse = (CheckBox) found.get(0);
        assertEquals("Kiran Patil, Ravi Kumar", ((TextView) boxes.getChildAt(boxes.indexOfChild(rse) + 1)).getText().toString());
        rse.setChecked(true);
        click(send, R.id.submit_btn);
        waitFor(() -> BackendServer.lastParams("notification_send_admin") != null);
        // The ticked designation is sent in lower case, while the pushes table stores it as "RSE".
        assertEquals("rse", BackendServer.lastParams("notification_send_admin").get("designation"));
        waitFor(() -> rows("SELECT COUNT(*) FROM pushes") == 2);
        assertEquals(2, rows("SELECT COUNT(*) FROM pushes WHERE zone = 'Zone 1' AND designation = 'RSE'"
                + " AND title = 'Audit week' AND message = 'Photos by Friday'"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        NavigationAdminDashboardActivity home = home();
        String me = "ADM001";
        // Each entry holds the menu id, the expected screen and, optionally, the expected zone and
        // employee_code extras; two-element entries expect neither extra. The admin's zone is
        // "HO".
        Object[][] items = {{R.id.nav_profile, ProfileActivity.class, "HO", me}, {R.id.nav_send_notification, AdminSendNotification.class, "HO", me},
                {R.id.nav_add_user, AddUserActivity.class, "HO", null}, {R.id.nav_view_user, ViewZoneWiseUserActivity.class, "HO", null},
                {R.id.nav_add_outlet, AddOutletChoiceActivity.class, "HO", null}, {R.id.nav_edit_outlet, EditOutletActivity.class, "HO", null},
                {R.id.nav_asset_tagging_rights, AssetTaggingUsersActivity.class}, {R.id.nav_visibility_scan, VisibilityScanActivity.class},
                {R.id.nav_material_shift, FromMaterialRequestActivity.class}, {R.id.nav_shifting_request, MaterialShiftingRequestActivity.class},
                {R.id.nav_material_track, MaterialTrackActivity.class}, {R.id.nav_download, MaterialDataDownloadActivity.class},
                {R.id.nav_view_audit, AdminViewAuditsActivity.class}, {R.id.nav_change_pwd, ChangePasswordActivity.class, "HO", me},
                {R.id.nav_logout, LoginActivity.class}};
        NavigationView nav = home.findViewById(R.id.nav_view);
        for (Object[] item : items) {
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            Intent next = nextStarted(home);
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            assertEquals(item.length > 2 ? item[2] : null, next.getStringExtra("zone"));
            assertEquals(item.length > 2 ? item[3] : null, next.getStringExtra("employee_code"));
        }
        // Logout comes last: it finishes the dashboard and clears employee_code from "prefs".
        assertTrue(home.isFinishing());
        assertEquals("", StartAndSignInTest.prefs("prefs").getString("employee_code", ""));
    }

    @Test
    public void drawerAnswersWhenTheProfileIsNotFound() throws Exception {
        NavigationAdminDashboardActivity home = home();
        // With the user row gone, the profile request answers an empty array, and the relaunched
        // dashboard must still load its rings and log out.
        rows("DELETE FROM users WHERE employee_code = 'ADM001'"); // the profile now answers []
        NavigationAdminDashboardActivity again = launch(home.getIntent());
        waitFor(() -> ((PieChart) again.findViewById(R.id.pieChart_total)).getData() != null);
        AssetTrackingTest.settle();
        ((NavigationView) again.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    /** Signs in as the admin and waits for the drawer header and the rings. */
    static NavigationAdminDashboardActivity home() throws Exception {
        // signIn returns the activity it started; for this login that is the admin dashboard.
        NavigationAdminDashboardActivity home = (NavigationAdminDashboardActivity) signIn("ADM001", "admin001");
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        waitFor(() -> "Admin User".equals(text(header, R.id.nav_header_username)));
        waitFor(() -> ((PieChart) home.findViewById(R.id.pieChart_total)).getData() != null);
        return home;
    }

    /**
     * Each ring's center text must equal the count for its status prefix joined to where. For
     * example, the pending ring with LAST_30 counts "status = 'Pending' AND " followed by the date
     * condition.
     */
    static void assertRings(Activity home, String where) {
        Object[][] rings = {{R.id.pieChart_total, ""}, {R.id.pieChart_approved, "status = 'Approved' AND "},
                {R.id.pieChart_rejected, "status = 'Rejected' AND "}, {R.id.pieChart_pending, "status = 'Pending' AND "}};
        for (Object[] ring : rings) {
            PieChart chart = home.findViewById((Integer) ring[0]);
            String expected = String.valueOf(count(ring[1] + where));
            waitFor(() -> expected.equals(String.valueOf(chart.getCenterText())));
        }
    }

    /** A user's downward drag on the swipe layout. */
    static void pullDown(SwipeRefreshLayout swipe) {
        // Five events 20 ms apart at x 100, with y at 10, 310, 610, 910 and 1210, form one
        // downward drag long enough to start a refresh.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], 100, 10 + 300 * i, 0));
        }
        // The drag must have put the layout into the refreshing state before the listener is
        // called directly.
        assertTrue(swipe.isRefreshing());
        // The spinner's view animation, whose end calls the listener, runs while the host draws frames, which Robolectric does not
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Presses the positive button of the most recent dialog.
     */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Picks a from/to range in the screen's date card and presses Change. */
    static void change(Activity activity, String from, String to) {
        type(activity, R.id.fromDateEt, from);
        type(activity, R.id.toDateEt, to);
        click(activity, R.id.changeBtn);
    }

    /** The i-th row as the list lays it out. */
    static View row(RecyclerView list, int i) {
        // A 1080 by 20000 layout gives views to rows far below a normal screen, so
        // findViewByPosition can return them; a row that still falls outside gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    /** The row whose view shows the text. */
    static View row(RecyclerView list, int id, String shown) {
        // The list is laid out again for each index. The first row whose view with that id shows
        // the text is returned; otherwise an AssertionError names the missing text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (shown.equals(text(row(list, i), id))) return row(list, i);
        }
        throw new AssertionError(shown + " not listed");
    }

    /** The user's pick in a spinner; its listener hears of it at the next layout. */
    static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Idling the main looper for 100 ms lets the spinner's selection listener run before the
        // test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** The activity's own view's text, not a list row's of the same id. */
    static String text(Activity activity, int id) {
        return ((TextView) own(activity.getWindow().getDecorView(), id)).getText().toString();
    }

    /**
     * A depth-first search that skips RecyclerViews, so views inside list rows with the same id
     * are never matched. It returns null when no other view matches.
     */
    static View own(View view, int id) {
        if (view.getId() == id) return view;
        if (!(view instanceof android.view.ViewGroup) || view instanceof RecyclerView) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = own(((android.view.ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Visibility records matching the condition ("" for all). */
    static int count(String where) {
        // An empty condition counts every visibility record.
        return rows("SELECT COUNT(*) FROM visibility" + (where.isEmpty() ? "" : " WHERE " + where));
    }

    /** The first number a query answers, or the rows a statement touched. */
    static int rows(String sql, Object... args) {
        // Arguments bind from index 1. A statement with no result set returns its update count; a
        // query returns the first column of its first row. Any exception becomes an
        // AssertionError.
        try (Connection c = BackendServer.db(); PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
            if (!st.execute()) return st.getUpdateCount();
            ResultSet rs = st.getResultSet();
            rs.next();
            return rs.getInt(1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void saveToken(String employeeCode) {
        // Each employee gets one token made from the code, for example RSE101 gets "token-RSE101".
        rows("INSERT INTO tokens (employee_code, token) VALUES (?, ?)", employeeCode, "token-" + employeeCode);
    }
}
