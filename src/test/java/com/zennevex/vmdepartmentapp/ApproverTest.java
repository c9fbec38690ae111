/*
 * Robolectric tests for a zone approver's screens, run against the stub backend. They cover the
 * dashboard's rings and bar chart, the record lists those open, the review screen's approve,
 * reject and delete actions, the history of earlier versions, the drawer items and the CSV
 * download. Each test signs in through home, which waits until the rings and the drawer header
 * have loaded. Results are checked on screen and also in the backend's database, including the
 * visibility_history and pushes tables. The helpers at the end replay what a user does: list and
 * review start whatever activity the last tap opened, backTo replays the lifecycle so a list
 * reloads, and yes confirms the latest dialog.
 */
package com.zennevex.vmdepartmentapp;

import static com.zennevex.vmdepartmentapp.RseHomeTest.count;
import static com.zennevex.vmdepartmentapp.RseHomeTest.rings;
import static com.zennevex.vmdepartmentapp.RseHomeTest.rows;
import static com.zennevex.vmdepartmentapp.RseHomeTest.sql;
import static com.zennevex.vmdepartmentapp.RseHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.navigation.NavigationView;
import com.zennevex.vmdepartmentapp.asset_tracking.FromMaterialRequestActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.MaterialShiftingRequestActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.MaterialTrackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.time.LocalDate;
import java.util.List;

import stubs.backend.BackendServer;

/**
 * Issue 6: the approver's (ZBM101, Zone 1) home. Seed, Zone 1 today: 1 Approved ST1001, 2 Rejected+Modified ST1002
 * (one earlier version), 3 Pending ST1001 (RSE101's), 5 Pending ST1003 (RSE102's); 4 Approved ST1002 from 2024.
 */
public class ApproverTest extends AppTestBase {

    @Test
    public void dashboardShowsTheZonesTotalsAndReloadsThem() throws Exception {
        NavigationZBMDashboardActivity dash = home("ZBM101", "zbm101");
        View header = nav(dash).getHeaderView(0);
        // The header's second text field shows the employee code here, so the two fields joined
        // read as name plus code.
        assertEquals("Meena Iyer ZBM101", text(header, R.id.nav_header_username) + " " + text(header, R.id.nav_header_email));
        assertTrue(nav(dash).getMenu().findItem(R.id.nav_asset_items).isVisible());
        BarChart bars = dash.findViewById(R.id.barChart);
        // The chart's data arrives asynchronously after sign-in, so the entry checks must wait for
        // it.
        waitFor(() -> bars.getData() != null);
        // One entry only, so today's range yields a single bar in the first dataset.
        assertEquals(1, bars.getData().getDataSetByIndex(0).getEntries().size());
        assertEquals(4f, bars.getData().getDataSetByIndex(0).getEntries().get(0).getY(), 0); // RSE102's counts too
        // The rings read approved, rejected, pending and total for the seed's Zone 1 today: record
        // 1 approved, record 2 rejected, records 3 and 5 pending, so 1, 1, 2 and 4.
        assertEquals("1 1 2 4", rings(dash));

        // An earlier from-date pulls in record 4, the Approved one from 2024, so approved becomes
        // 2 and the total 5.
        type(dash, R.id.fromDateEt, "2024-01-01");
        click(dash, R.id.changeBtn);
        waitFor(() -> rings(dash).equals("2 1 2 5"));
        // The toolbar refresh drops the typed range and returns the rings to the default counts.
        shadowOf(dash).clickMenuItem(R.id.refresh);
        waitFor(() -> rings(dash).equals("1 1 2 4"));
        // the ring's list has the range the ring shows
        assertEquals(List.of("ST1001"), rows(list(dash, R.id.pieChartApprovedCard).get(), R.id.record_recyclerview, R.id.store_code_tv));
        // The range is widened again so that the pull-to-refresh below has something to reset.
        type(dash, R.id.fromDateEt, "2024-01-01");
        click(dash, R.id.changeBtn);
        waitFor(() -> rings(dash).equals("2 1 2 5"));
        // The year-wise request count is taken first, so the wait can prove that the pull issued a
        // fresh chart request rather than only redrawing.
        int years = count("fetchYearWiseDataZbm");
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the user's pull
        // The listener field is private to SwipeRefreshLayout, so it must be made accessible
        // before it can be read.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(dash.findViewById(R.id.filler_swipe_refresh_layout))).onRefresh();
        // Both parts of the condition must hold: the rings back at today's counts and at least one
        // more year-wise request.
        waitFor(() -> rings(dash).equals("1 1 2 4") && count("fetchYearWiseDataZbm") > years);
    }

    @Test
    public void anApproverWithoutTaggingRightsHasNoAssetItemsAndSeesOnlyItsZone() throws Exception {
        // ZBM201 is the seeded approver of Zone 2, and its user row has no asset tagging right.
        NavigationZBMDashboardActivity dash = home("ZBM201", "zbm201");
        assertFalse(nav(dash).getMenu().findItem(R.id.nav_asset_items).isVisible());
        assertEquals("1 1 1 3", rings(dash)); // Zone 2's last 30 days (Zone 1 has two pending)
    }

    @Test
    public void ringsCardsAndFabOpenTheZonesRecordsWithSearch() throws Exception {
        NavigationZBMDashboardActivity dash = home("ZBM101", "zbm101");
        // The pending card lists records 5 and 3, in that order, each row naming the RSE who filed
        // it.
        ZbmDashboardActivity pending = list(dash, R.id.pieChartPendingCard).get();
        assertEquals(List.of("ST1003", "ST1001"), rows(pending, R.id.record_recyclerview, R.id.store_code_tv));
        assertEquals(List.of("Kiran Patil", "Ravi Kumar"), rows(pending, R.id.record_recyclerview, R.id.rse_name_tv));

        // The next button opens every record of the zone in the current range: records 5, 3, 2 and
        // 1.
        ZbmDashboardActivity month = list(dash, R.id.nextBtn).get();
        assertEquals(List.of("ST1003", "ST1001", "ST1002", "ST1001"), rows(month, R.id.record_recyclerview, R.id.store_code_tv));
        SearchView search = (SearchView) shadowOf(month).getOptionsMenu().findItem(R.id.menuSearch).getActionView();
        // The search filters by store name, so "star" leaves the one row for record 5.
        search.setQuery("star", false);
        assertEquals(List.of("Star Mobile Point"), rows(month, R.id.record_recyclerview, R.id.store_name_tv));
        ((RecyclerView) month.findViewById(R.id.record_recyclerview)).getChildAt(0).performClick();
        // The review opens with the record's id, but the employee code, name and designation
        // extras are the approver's own, not the filing RSE's.
        Intent review = nextStarted(month);
        assertEquals(VisibilityDetailActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("5 ZBM101 Meena Iyer ZBM", review.getStringExtra("id") + " " + review.getStringExtra("employee_code") + " "
                + review.getStringExtra("rse_name") + " " + review.getStringExtra("designation"));
    }

    @Test
    public void approvingChangedAnswersStoresThemKeepsTheOldVersionAndTellsTheOwner() throws Exception {
        // A saved token for the owner is what lets the approval produce a row in pushes.
        token("RSE101");
        NavigationZBMDashboardActivity dash = home("ZBM101", "zbm101");
        ActivityController<ZbmDashboardActivity> pending = list(dash, R.id.pieChartPendingCard);
        // Row 1 of the pending list is record 3, ST1001.
        VisibilityDetailActivity review = review(pending.get(), 1);
        // Switching cladding away and back must restore the payout row that the loaded "Yes"
        // showed.
        click(review, R.id.no_cladding_btn);
        click(review, R.id.yes_cladding_btn); // back to the loaded "Yes", with its payout row
        assertEquals(View.VISIBLE, review.findViewById(R.id.payout_percentage_layout).getVisibility());
        ((Spinner) review.findViewById(R.id.front_cabinet_spinner)).setSelection(4); // "3", loaded "1"
        type(review, R.id.responsible_person_remark_et, "Cabinet count corrected");
        click(review, R.id.approve_btn);
        // Approval waits for a confirmation dialog, so nothing is sent until it is accepted.
        yes();
        waitFor(() -> text(review, R.id.status_tv).equals("Approved"));
        assertTrue(ShadowToast.showedToast("Request approved and notification sent to the user..."));
        assertEquals(View.GONE, review.findViewById(R.id.approve_btn).getVisibility());
        assertEquals("Meena Iyer", text(review, R.id.approvar_by_tv));
        // The changed cabinet quantity, 3, is stored together with modified_status "Modified" and
        // the remark.
        assertEquals("Approved ZBM101 Meena Iyer ZBM 3 Modified Cabinet count corrected", sql("SELECT CONCAT_WS(' ', status, approvar_code,"
                + " approvar_name, approvar_designation, front_cabinet_qty, modified_status, add_remark) FROM visibility WHERE id = 3"));
        // The earlier version keeps the values from before the approval: front cabinet 1, status
        // Pending, editor the filing RSE.
        assertEquals("Ravi Kumar 1 Pending", sql("SELECT CONCAT_WS(' ', edited_by, front_cabinet, status) FROM visibility_history"
                + " WHERE visibility_id = 3"));
        assertEquals("1", sql("SELECT COUNT(*) FROM pushes WHERE employee_code = 'RSE101' AND title LIKE '%approved'"));

        // After coming back, the list reloads and shows only record 5 as pending.
        backTo(pending);
        assertEquals(List.of("ST1003"), rows(pending.get(), R.id.record_recyclerview, R.id.store_code_tv));
        shadowOf(dash).clickMenuItem(R.id.refresh);
        // Record 3 moved from pending to approved, so the rings read 2, 1, 1 and 4.
        waitFor(() -> rings(dash).equals("2 1 1 4"));
    }

    @Test
    public void rejectingAndDeletingTellTheOwnerAndLeaveTheLists() throws Exception {
        // Both owners need a token, since each one is told of a different record's fate.
        token("RSE101");
        token("RSE102");
        NavigationZBMDashboardActivity dash = home("ZBM101", "zbm101");
        ActivityController<ZbmDashboardActivity> pending = list(dash, R.id.pieChartPendingCard);
        // Row 0 of the pending list is record 5, ST1003.
        VisibilityDetailActivity review = review(pending.get(), 0);
        // The trailing space is typed on purpose: the stored remark checked below comes back
        // without it.
        type(review, R.id.responsible_person_remark_et, "Photos missing ");
        click(review, R.id.reject_btn);
        yes();
        waitFor(() -> text(review, R.id.status_tv).equals("Rejected"));
        assertEquals(View.GONE, review.findViewById(R.id.reject_btn).getVisibility());
        assertEquals("Rejected Photos missing", sql("SELECT CONCAT_WS(' ', status, add_remark) FROM visibility WHERE id = 5"));
        assertEquals("1", sql("SELECT COUNT(*) FROM pushes WHERE employee_code = 'RSE102' AND title LIKE '%rejected'"));

        // Deleting from the review's menu also asks for confirmation, and then closes the review.
        shadowOf(review).clickMenuItem(R.id.delete);
        yes();
        waitFor(review::isFinishing);
        assertEquals("Deleted successfully and notification sent to the user", lastToast());
        assertNull(sql("SELECT id FROM visibility WHERE id = 5"));
        assertEquals("1", sql("SELECT COUNT(*) FROM pushes WHERE employee_code = 'RSE102' AND title LIKE '%deleted'"));

        // Back on the list, record 5 is gone and only record 3 remains.
        backTo(pending);
        assertEquals(List.of("ST1001"), rows(pending.get(), R.id.record_recyclerview, R.id.store_code_tv));
        ((RecyclerView) pending.get().findViewById(R.id.record_recyclerview)).getChildAt(0).performLongClick();
        yes();
        waitFor(() -> sql("SELECT id FROM visibility WHERE id = 3") == null);
        assertEquals(List.of(), rows(pending.get(), R.id.record_recyclerview, R.id.store_code_tv));
        assertEquals("1", sql("SELECT COUNT(*) FROM pushes WHERE employee_code = 'RSE101' AND title LIKE '%deleted'"));
    }

    @Test
    public void longPressOnAnApprovedRowThatReusesAPendingRowsViewDeletesNothing() throws Exception {
        // Twenty extra pending records for Zone 1 are stamped with the current time, so they sort
        // ahead of the seeded rows.
        try (Connection c = BackendServer.db()) {
            for (int i = 0; i < 20; i++) { // a long list: these come first, record 1 (Approved) last
                c.createStatement().executeUpdate("INSERT INTO visibility (zone, store_code, store_name, retailer_code, employee_code,"
                        + " rse_name, time) VALUES ('Zone 1', 'ST1002', 'Galaxy Telecom', 'RT1002', 'RSE101', 'Ravi Kumar',"
                        + " FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss'))");
            }
        }
        ZbmDashboardActivity month = list(home("ZBM101", "zbm101"), R.id.nextBtn).get();
        RecyclerView rv = month.findViewById(R.id.record_recyclerview);
        // 24 rows = the 4 seeded records in range plus the 20 added.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 24);
        // Scrolling recycles row views, so the last row may reuse a view that was bound to a
        // pending record earlier.
        View last = lastRowAfterScrolling(rv);
        assertEquals(View.VISIBLE, last.findViewById(R.id.approvedTv).getVisibility());
        // A long press on an approved row returns false because it is not handled, and the zone
        // still holds all 25 records: 5 seeded plus 20 added.
        assertFalse(last.performLongClick());
        assertEquals("25", sql("SELECT COUNT(*) FROM visibility WHERE zone = 'Zone 1'"));
    }

    @Test
    public void quantitiesWithoutAFirstPositionAskForItInsteadOfApproving() throws Exception {
        // Record 3 again; this test never approves, so the data stays as seeded.
        VisibilityDetailActivity review = review(list(home("ZBM101", "zbm101"), R.id.pieChartPendingCard).get(), 1);
        // With all four quantities at "0" the first-position question hides.
        int[] quantities = {R.id.front_cabinet_spinner, R.id.back_wall_spinner, R.id.vivo_zone_c_spinner, R.id.vivo_zone_d_spinner};
        for (int id : quantities) {
            ((Spinner) review.findViewById(id)).setSelection(1); // "0"
        }
        // The spinner callbacks run on the main looper, so it must be idled before the layout's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, review.findViewById(R.id.vivo_zone_first_position_layout).getVisibility()); // and its answer cleared
        ((Spinner) review.findViewById(R.id.front_cabinet_spinner)).setSelection(2); // "1": asked again, not answered
        shadowOf(Looper.getMainLooper()).idle();
        // The answer was cleared when the question hid, so approving is refused with a toast.
        click(review, R.id.approve_btn);
        assertEquals("Please Select Vivo Zone First Position", lastToast());
    }

    @Test
    public void approvingUnchangedAnswersKeepsNoVersion() throws Exception {
        NavigationZBMDashboardActivity dash = home("ZBM101", "zbm101");
        VisibilityDetailActivity review = review(list(dash, R.id.pieChartPendingCard).get(), 1);
        // Nothing is changed before approving, so the record should be stored with no new version.
        click(review, R.id.approve_btn);
        yes();
        waitFor(() -> text(review, R.id.status_tv).equals("Approved"));
        // The double space shows an empty modified_status between the status and a history count
        // of 0.
        assertEquals("Approved  0", sql("SELECT CONCAT_WS(' ', status, modified_status, (SELECT COUNT(*) FROM visibility_history"
                + " WHERE visibility_id = 3)) FROM visibility WHERE id = 3"));
        // The request sent on approval reports that nothing was modified.
        assertEquals("not_modified", BackendServer.lastParams("update_visibility_data_zbm").get("modified"));
    }

    @Test
    public void aModifiedRecordOffersItsEarlierVersions() throws Exception {
        // The rejected card lists record 2, the one with an earlier version.
        ZbmDashboardActivity rejected = list(home("ZBM101", "zbm101"), R.id.pieChartRejectedCard).get();
        assertEquals(List.of("ST1002"), rows(rejected, R.id.record_recyclerview, R.id.store_code_tv));
        ((RecyclerView) rejected.findViewById(R.id.record_recyclerview)).getChildAt(0).performClick();
        // Tapping a modified record offers a choice; item 1 opens its history instead of the
        // review.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Modified View"
        Intent open = nextStarted(rejected);
        assertEquals(VisibilityHistoryActivity.class.getName(), open.getComponent().getClassName());
        VisibilityHistoryActivity history = launch(open);
        // Record 2 has one earlier version in the seed, edited by the filing RSE while it was
        // pending.
        assertEquals(List.of("Ravi Kumar"), rows(history, R.id.visibility_history_rv, R.id.edited_by_name_tv));
        assertEquals(List.of("Pending"), rows(history, R.id.visibility_history_rv, R.id.status_tv));
    }

    @Test
    public void aRefreshThatFindsNoVersionsEmptiesTheHistory() throws Exception {
        // The history opens with its single seeded version.
        VisibilityHistoryActivity history = launch(history());
        assertEquals(List.of("Ravi Kumar"), rows(history, R.id.visibility_history_rv, R.id.edited_by_name_tv));
        try (Connection c = BackendServer.db()) {
            // The versions are removed behind the screen's back, so only a reload can reveal it.
            c.createStatement().executeUpdate("DELETE FROM visibility_history WHERE visibility_id = 2");
        }
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the user's pull
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(history.findViewById(R.id.filler_swipe_refresh_layout))).onRefresh();
        // The refresh must clear the old rows and not keep them when the answer is empty.
        waitFor(() -> rows(history, R.id.visibility_history_rv, R.id.edited_by_name_tv).isEmpty());
    }

    @Test
    public void aVersionWithoutPhotosShowsNoneOnAReusedRow() throws Exception {
        try (Connection c = BackendServer.db()) {
            for (int i = 0; i < 10; i++) {
                // Ten versions with a photo come first, so recycled rows have shown an image.
                c.createStatement().executeUpdate("INSERT INTO visibility_history (visibility_id, store_code, edited_by, filler_image,"
                        + " status) VALUES (2, 'ST1002', 'Ravi Kumar', '" + RseHomeTest.IMG + "ST1002_F.jpeg', 'Pending')");
            }
            // The newest version has no filler image, and it ends up as the last row.
            c.createStatement().executeUpdate("INSERT INTO visibility_history (visibility_id, store_code, edited_by, status)"
                    + " VALUES (2, 'ST1002', 'Meena Iyer', 'Approved')");
        }
        VisibilityHistoryActivity history = launch(history());
        RecyclerView rv = history.findViewById(R.id.visibility_history_rv);
        // 12 rows = 1 seeded version + 10 with a photo + 1 without.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 12);
        View last = lastRowAfterScrolling(rv);
        assertEquals("Meena Iyer", text(last, R.id.edited_by_name_tv));
        // The reused row must hide the photo layout rather than keep the image from its earlier
        // binding.
        assertEquals(View.GONE, last.findViewById(R.id.filler_outside_image_layout).getVisibility());
    }

    @Test
    public void withTheProfileRefusedTheDrawerStillWorks() throws Exception {
        // The backend refuses the profile request, so the drawer header never fills.
        BackendServer.refuse("profile_record_fetch");
        NavigationZBMDashboardActivity dash = (NavigationZBMDashboardActivity) signIn("ZBM101", "zbm101");
        // The wait is for the refused request itself, since home would wait forever for the
        // header.
        waitFor(() -> count("profile_record_fetch") == 1);
        assertEquals(LoginActivity.class.getName(), drawer(dash, R.id.nav_logout).getComponent().getClassName());
    }

    @Test
    public void storeSearchKeystrokesShareTheScreensRequestQueue() throws Exception {
        VisibilityScanActivity scan = launch(drawer(home("ZBM101", "zbm101"), R.id.nav_visibility_scan));
        // The thread count is taken after the screen is up, so any later rise can only come from
        // the keystrokes.
        long threads = volleyThreads();
        ((RadioButton) scan.findViewById(R.id.storeCodeRb)).setChecked(true);
        for (String typed : new String[] {"S", "ST", "ST1"}) {
            type(scan, R.id.storeSearchAcTv, typed);
        }
        // Three keystrokes make three store-list requests.
        waitFor(() -> count("assets_api/get_store_list_data") == 3);
        // An unchanged thread count shows that all three went through the same request queue.
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void downloadWritesTheZonesRecordsAsCsvOrSaysThereAreNone() throws Exception {
        Intent open = drawer(home("ZBM101", "zbm101"), R.id.nav_download);
        // The download screen receives the approver's zone, so the CSV covers only that zone.
        assertEquals("Zone 1", open.getStringExtra("zone"));
        FilterDataDownloadActivity download = launch(open);
        String today = LocalDate.now().toString();
        type(download, R.id.from_date_et, today);
        type(download, R.id.to_date_et, today);
        ((Spinner) download.findViewById(R.id.status_spinner)).setSelection(3); // Pending
        click(download, R.id.download_btn);
        // String.valueOf guards against a null toast while the file is still being written.
        waitFor(() -> String.valueOf(lastToast()).startsWith("Data downloaded to: "));
        List<String> csv = Files.readAllLines(new File(lastToast().substring("Data downloaded to: ".length())).toPath());
        // Header plus the two pending records of today, records 3 and 5.
        assertEquals(3, csv.size());
        assertTrue(csv.get(0).startsWith("Zone,Location,Store Code,Store Name,Retailer Code,RSE Name,"));
        // Commas inside the address are written as underscores, so the field does not split the
        // CSV row.
        assertTrue(csv.get(1).startsWith("Zone 1,Pune,ST1001,Sai Mobiles,RT1001,Ravi Kumar,Sai Mobiles Pvt Ltd,Pune Distributors,"
                + "Platinum,Parent,Shop 4_ FC Road_ Pune,"));
        assertTrue(csv.get(2).startsWith("Zone 1,Mumbai,ST1003,"));
        assertEquals("Pending", BackendServer.lastParams("filter_data_download").get("status"));

        // A range with no records ends in a toast instead of a file.
        type(download, R.id.from_date_et, "2020-01-01");
        type(download, R.id.to_date_et, "2020-12-31");
        click(download, R.id.download_btn);
        waitFor(() -> "No data found".equals(lastToast()));
    }

    @Test
    public void drawerItemsOpenTheirScreensWithZoneAndCode() throws Exception {
        NavigationZBMDashboardActivity dash = home("ZBM101", "zbm101");
        Object[][] items = {{R.id.nav_profile, ProfileActivity.class}, {R.id.nav_notification, RequestRejectedActivity.class},
                {R.id.nav_change_pwd, ChangePasswordActivity.class}, {R.id.nav_visibility_scan, VisibilityScanActivity.class},
                {R.id.nav_material_shift, FromMaterialRequestActivity.class},
                {R.id.nav_shifting_request, MaterialShiftingRequestActivity.class}, {R.id.nav_material_track, MaterialTrackActivity.class}};
        // Each drawer item must start its screen with the approver's zone and employee code.
        for (Object[] item : items) {
            Intent open = drawer(dash, (Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), open.getComponent().getClassName());
            assertEquals("Zone 1 ZBM101", open.getStringExtra("zone") + " " + open.getStringExtra("employee_code"));
        }
        ProfileActivity profile = launch(drawer(dash, R.id.nav_profile));
        waitFor(() -> text(profile, R.id.profile_name_tv).equals("Meena Iyer"));
        RequestRejectedActivity requests = launch(drawer(dash, R.id.nav_notification));
        // The notification screen lists the zone's rejected record, ST1002.
        assertEquals(List.of("ST1002"), rows(requests, R.id.request_rejected_rv, R.id.store_code_tv));

        // Logging out opens sign-in, finishes the dashboard and empties the stored employee code.
        Intent back = drawer(dash, R.id.nav_logout);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(dash.isFinishing());
        assertEquals("", StartAndSignInTest.prefs("prefs").getString("employee_code", ""));
    }

    // ---------------------------------------------------------------------------------------------

    static NavigationZBMDashboardActivity home(String code, String password) throws Exception {
        NavigationZBMDashboardActivity dash = (NavigationZBMDashboardActivity) signIn(code, password);
        // Three spaces are the four ring texts still empty and joined; the wait also covers the
        // header name, so callers start from a fully loaded dashboard.
        waitFor(() -> !rings(dash).equals("   ") && !text(nav(dash).getHeaderView(0), R.id.nav_header_username).isEmpty());
        return dash;
    }

    static NavigationView nav(NavigationZBMDashboardActivity dash) {
        return dash.findViewById(R.id.nav_view);
    }

    static Intent drawer(NavigationZBMDashboardActivity dash, int item) {
        // performIdentifierAction runs the menu's selection handler, which starts the screen; the
        // intent is read back from the next started activity.
        nav(dash).getMenu().performIdentifierAction(item, 0);
        return nextStarted(dash);
    }

    /** Taps the dashboard's card or button and starts the record list it opens. */
    static ActivityController<ZbmDashboardActivity> list(NavigationZBMDashboardActivity dash, int id) {
        click(dash, id);
        Intent open = nextStarted(dash);
        assertEquals(ZbmDashboardActivity.class.getName(), open.getComponent().getClassName());
        // The list is built from the tapped card's own intent and taken through its full setup.
        return Robolectric.buildActivity(ZbmDashboardActivity.class, open).setup();
    }

    /** Taps the list's row and starts the review it opens, once loaded. */
    static VisibilityDetailActivity review(ZbmDashboardActivity list, int row) throws Exception {
        // Reading the rows makes the list lay them out, so getChildAt has views to return.
        rows(list, R.id.record_recyclerview, R.id.store_code_tv);
        ((RecyclerView) list.findViewById(R.id.record_recyclerview)).getChildAt(row).performClick();
        VisibilityDetailActivity review = launch(nextStarted(list));
        // A non-empty status shows that the record has loaded into the review.
        waitFor(() -> !text(review, R.id.status_tv).isEmpty());
        return review;
    }

    /** The user comes back to the list from the screen it opened; the list loads again. */
    static void backTo(ActivityController<ZbmDashboardActivity> list) {
        RecyclerView rv = list.get().findViewById(R.id.record_recyclerview);
        RecyclerView.Adapter<?> before = rv.getAdapter();
        // Pause through resume replays the lifecycle of a return, which triggers the reload.
        list.pause().stop().restart().resume();
        // The reload installs a new adapter, so an adapter other than the one before marks it
        // done.
        waitFor(() -> rv.getAdapter() != before);
    }

    /** Record 2's earlier versions, as its "Modified View" opens them. */
    static Intent history() {
        // The id extra is passed as a string, as the list passes it.
        return new Intent(RuntimeEnvironment.getApplication(), VisibilityHistoryActivity.class).putExtra("id", "2").putExtra("store_code", "ST1002");
    }

    /** Answers "Yes" to the latest confirmation. */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The owner's phone has saved its push token. */
    static void token(String code) throws Exception {
        try (Connection c = BackendServer.db()) {
            // Each code gets its own device token, and the row's fixed time is only there to fill
            // the time column.
            c.createStatement().executeUpdate("INSERT INTO tokens (employee_code, token, time) VALUES ('" + code + "', 'device-" + code
                    + "', '2026-01-01 09:00:00')");
        }
    }

    /** The user scrolls the list to its end, so that rows that left the screen are reused; the last row shown. */
    private static View lastRowAfterScrolling(RecyclerView rv) {
        // A fixed 1080 by 1200 size gives the RecyclerView room for only part of the rows, so
        // scrolling must recycle views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1200);
        // The large offset is clamped to the end of the list.
        rv.scrollBy(0, 100000);
        return rv.getChildAt(rv.getChildCount() - 1);
    }
}
