/*
 * End-to-end Robolectric tests of material shifting and tracking, run against the BackendServer
 * test backend and checked with sql() on its tables shifting_requests, shifting_request_materials,
 * store_materials and material_tracks. Each test signs in or launches a screen directly, waits for
 * asynchronous RecyclerView loads, acts on rows, buttons and dialogs, then asserts on screen text,
 * the parameters the server last received, and database rows. A request is built by passing
 * intents from the From-store screen to the To-store screen to the generation screen, and each
 * started intent is launched with launch(nextStarted(...)). Helpers at the bottom share the latest
 * dialog through ShadowDialog and the server's record of received requests.
 */
package com.zennevex.vmdepartmentapp;

import static com.zennevex.vmdepartmentapp.AssetTrackingTest.confirm;
import static com.zennevex.vmdepartmentapp.AssetTrackingTest.open;
import static com.zennevex.vmdepartmentapp.AssetTrackingTest.row;
import static com.zennevex.vmdepartmentapp.AssetTrackingTest.scanned;
import static com.zennevex.vmdepartmentapp.AssetTrackingTest.select;
import static com.zennevex.vmdepartmentapp.AssetTrackingTest.sql;
import static com.zennevex.vmdepartmentapp.AssetTrackingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.asset_tracking.FromMaterialRequestActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.MaterialRequestGenerationActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.ToMaterialRequestActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.UpdateShiftingRequestActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.ViewShiftingRequestActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

// a phone tall enough to show three material rows at once
@Config(qualifiers = "h800dp")
public class ShiftingTrackingTest extends AppTestBase {

    @Test
    public void requestOfTickedFreeMaterialIsStoredPendingForAnotherStore() throws Exception {
        // Signs in as the admin and opens the From-store step of a shifting request; findStore
        // picks Zone 1 and Pune, then looks ST1001 up by code.
        Activity from = open(signIn("ADM001", "admin001"), R.id.nav_material_shift);
        RecyclerView rv = findStore(from, "ST1001");
        // ST1001 holds two materials, and waiting for both rows lets the asynchronous load finish
        // before any row is read.
        waitFor(() -> rv.getChildCount() == 2);
        View requested = row(rv, R.id.materialBarCodeTv, "BC100002");
        // BC100002 already belongs to a pending request, so it shows Pending.
        assertEquals("Pending", text(requested, R.id.materialRequestStatusTv));
        // Its checkbox is also disabled, so it cannot be ticked into a second request.
        assertFalse(requested.findViewById(R.id.materialCb).isEnabled());
        // Only the free material BC100001 is ticked, and Next carries that selection forward.
        row(rv, R.id.materialBarCodeTv, "BC100001").findViewById(R.id.materialCb).performClick();
        click(from, R.id.nextBtn);

        // The intent started by the From screen opens the To-store step, which is then run under
        // Robolectric.
        Activity to = launch(nextStarted(from));
        findStore(to, "ST1001");
        click(to, R.id.nextBtn);
        // Picking the source store again as destination is refused with this dialog.
        assertEquals("From store and to store can't be same. Please change to store name", dialogText());
        // No activity is started after the refused Next.
        assertEquals(null, shadowOf(to).getNextStartedActivity());
        // The destination is chosen through the scanner path, so this request covers both the code
        // lookup and the scan lookup.
        scanStore(to, "ST1002");
        click(to, R.id.nextBtn);

        MaterialRequestGenerationActivity generate = launch(nextStarted(to));
        // Codes and names of both stores are joined with spaces so that one comparison checks all
        // four fields.
        assertEquals("ST1001 Sai Mobiles ST1002 Galaxy Telecom", text(generate, R.id.fromStoreCodeTv) + " "
                + text(generate, R.id.fromStoreNameTv) + " " + text(generate, R.id.toStoreCodeTv) + " " + text(generate, R.id.toStoreNameTv));
        RecyclerView materials = generate.findViewById(R.id.materialsRv);
        assertEquals("CAB-FRT", text(row(materials, R.id.materialBarCodeTv, "BC100001"), R.id.materialCodeTv));
        type(generate, R.id.requestRemarkEt, "For the new counter");
        click(generate, R.id.submitBtn);
        // Submitting is asynchronous, and dialogText() returns null until the success dialog is
        // showing.
        waitFor(() -> "Material shifting request generated successfully".equals(dialogText()));
        // The new request is expected at id 3, after the seeded ones. The join yields one row
        // whose material_id 1 is the ticked BC100001, and whose status is Pending with the
        // signed-in user as generator.
        assertEquals("ST1001|ST1002|Galaxy Telecom|ADM001|For the new counter|Pending|1", sql("SELECT CONCAT_WS('|', from_store_code,"
                + " to_store_code, to_store_name, request_generated_by, request_remark, request_status, material_id) FROM shifting_requests r"
                + " JOIN shifting_request_materials s ON s.shifting_id = r.id WHERE r.id = 3"));
        // The generation time depends on the clock, so only its yyyy-MM-dd HH:mm:ss shape is
        // checked.
        assertTrue(sql("SELECT request_generated_time FROM shifting_requests WHERE id = 3").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Pressing OK on the result alert closes the generation screen.
        ok();
        assertTrue(generate.isFinishing());

        // its material is no longer free
        scanStore(from, "ST1001");
        // Looking ST1001 up again reloads its list, and BC100001 must now show Pending as well.
        waitFor(() -> rv.getChildCount() == 2 && "Pending".equals(text(row(rv, R.id.materialBarCodeTv, "BC100001"), R.id.materialRequestStatusTv)));
    }

    @Test
    public void approvarSearchesTheZonesRequestsAndOpensOneReadOnly() throws Exception {
        // The zonal manager's request list is filtered by zone on the server side.
        Activity list = open(signIn("ZBM101", "zbm101"), R.id.nav_shifting_request);
        RecyclerView rv = list.findViewById(R.id.materialsRv);
        waitFor(() -> rv.getChildCount() == 2);
        // lastParams gives the parameters of the most recent call to that endpoint; the zone comes
        // from the signed-in user.
        assertEquals("Zone 1", BackendServer.lastParams("assets_api/get_shifting_request_list").get("zone"));
        View approved = row(rv, R.id.fromStoreCodeTv, "ST1002");
        // An approved row shows the from zone and name, the to zone, code and name, the material
        // count, the generator, the updater, the update time and the status, all compared as one
        // space-joined string.
        assertEquals("Zone 1 Galaxy Telecom Zone 2 ST2001 Capital Phones 1 ZBM101 ADM001 2024-01-20 10:00:00 Approved",
                String.join(" ", text(approved, R.id.fromStoreZoneTv), text(approved, R.id.fromStoreNameTv), text(approved, R.id.toStoreZoneTv),
                        text(approved, R.id.toStoreCodeTv), text(approved, R.id.toStoreNameTv), text(approved, R.id.materialsCountTv),
                        text(approved, R.id.generatedByTv), text(approved, R.id.updatedByTv), text(approved, R.id.updatedTimeTv),
                        text(approved, R.id.approvedTv)));
        View pending = row(rv, R.id.fromStoreCodeTv, "ST1001");
        // A pending row shows its pending label.
        assertEquals(View.VISIBLE, pending.findViewById(R.id.pendingTv).getVisibility());
        // A pending row hides the updated-by section, because no one has decided it yet.
        assertEquals(View.GONE, pending.findViewById(R.id.updateByLayout).getVisibility());

        // The search box is the action view of the options menu item, and setQuery with submit
        // false filters the list as the text changes.
        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.menuSearch).getActionView();
        search.setQuery("pending", false);
        // The query "pending" matches only the ST1001 request, so one row remains.
        waitFor(() -> rv.getChildCount() == 1);
        rv.getChildAt(0).performClick();
        Intent next = nextStarted(list);
        // For this user a tap opens the read-only view screen, not the update screen.
        assertEquals(ViewShiftingRequestActivity.class.getName(), next.getComponent().getClassName());
        Activity view = launch(next);
        RecyclerView materials = view.findViewById(R.id.materialsRv);
        // The request's materials load asynchronously after the view screen starts.
        waitFor(() -> materials.getChildCount() == 1);
        assertEquals("ST1001 ST1002 Pending Backwall for the new shop", text(view, R.id.fromStoreCodeTv) + " "
                + text(view, R.id.toStoreCodeTv) + " " + text(view, R.id.requestStatusTv) + " " + text(view, R.id.requestRemarkTv));
        assertEquals("WAL-12", text(row(materials, R.id.materialBarCodeTv, "BC100002"), R.id.materialCodeTv));
        // Read-only view: there are no approve or reject buttons.
        assertEquals(View.GONE, view.findViewById(R.id.buttonLayout).getVisibility());
        // Read-only view: there is no updated-remark field.
        assertEquals(View.GONE, view.findViewById(R.id.requestUpdatedRemarkLayout).getVisibility());
    }

    @Test
    public void adminApprovesAPendingRequestAndItsMaterialMovesToTheDestination() throws Exception {
        // Returns the seeded pending request's detail screen, once its buttons are visible.
        UpdateShiftingRequestActivity detail = pendingRequestOfAdmin();
        type(detail, R.id.requestUpdatedRemarkEt, "Go ahead");
        click(detail, R.id.approveBtn);
        // confirm() answers the prompt that Approve raises before anything is sent.
        confirm();
        waitFor(() -> "Material shifting request approved".equals(dialogText()));
        // The server receives the verb "Approve", while the database stores the status "Approved".
        assertEquals("Approve", BackendServer.lastParams("assets_api/update_shifting_request_status").get("status"));
        assertEquals("Approved|ADM001|Go ahead", sql("SELECT CONCAT_WS('|', request_status, request_updated_by, request_updated_remark)"
                + " FROM shifting_requests WHERE id = 2"));
        // On approval the material row moves to ST1002 and takes today's date as its shifting
        // date; LocalDate prints in the same yyyy-MM-dd form.
        assertEquals("ST1002|Galaxy Telecom|" + java.time.LocalDate.now(), sql("SELECT CONCAT_WS('|', store_code, store_name,"
                + " material_shifting_date) FROM store_materials WHERE id = 2"));
        // A track row keeps the previous store ST1001 and the material's earlier shifting date.
        assertEquals("ST1001|2024-01-15", sql("SELECT CONCAT_WS('|', store_code, material_shifting_date) FROM material_tracks WHERE material_id = 2"));
        ok();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void rejectNeedsARemarkLeavesTheMaterialAndTheDecidedRequestIsReadOnly() throws Exception {
        UpdateShiftingRequestActivity detail = pendingRequestOfAdmin();
        // Reject with an empty remark is tried first.
        click(detail, R.id.rejectBtn);
        // Without a remark no dialog appears: the latest dialog is either absent or no longer
        // showing, so nothing is sent.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        type(detail, R.id.requestUpdatedRemarkEt, "Not needed");
        click(detail, R.id.rejectBtn);
        confirm();
        waitFor(() -> "Material shifting request rejected".equals(dialogText()));
        // Rejection changes only the request's status.
        assertEquals("Rejected", sql("SELECT request_status FROM shifting_requests WHERE id = 2"));
        // The material stays at ST1001.
        assertEquals("ST1001", sql("SELECT store_code FROM store_materials WHERE id = 2"));
        // No track row is written for the material.
        assertEquals("0", sql("SELECT COUNT(*) FROM material_tracks WHERE material_id = 2"));

        // The same intent is launched again to reopen the now decided request.
        UpdateShiftingRequestActivity decided = launch(detail.getIntent());
        // The detail reloads asynchronously, so the test waits for the status text before checking
        // the layout.
        waitFor(() -> text(decided, R.id.requestStatusTv).equals("Rejected"));
        assertEquals(View.GONE, decided.findViewById(R.id.buttonLayout).getVisibility());
        // The saved remark is shown in a disabled field.
        assertEquals("Not needed", text(decided, R.id.requestUpdatedRemarkEt));
        assertFalse(decided.findViewById(R.id.requestUpdatedRemarkEt).isEnabled());
        // The user who decided the request is shown as its updater.
        assertEquals("ADM001", text(decided, R.id.requestUpdatedByTv));
    }

    @Test
    public void fillerFollowsAMaterialThroughTheStoresItWasAt() throws Exception {
        // The RSE101 user opens material tracking, and the seed gives three materials.
        Activity list = open(signIn("RSE101", "rse101"), R.id.nav_material_track);
        RecyclerView rv = list.findViewById(R.id.materialsRv);
        waitFor(() -> rv.getChildCount() == 3);
        View signage = row(rv, R.id.materialBarCodeTv, "BC200001");
        assertEquals("GSB Signage", text(signage, R.id.materialNameTv));
        signage.performClick();
        Intent next = nextStarted(list);
        // The tapped material's barcode travels to the track screen in the "materialBarCode"
        // extra.
        assertEquals("BC200001", next.getStringExtra("materialBarCode"));
        Activity track = launch(next);
        RecyclerView stops = track.findViewById(R.id.materialsRv);
        // BC200001 has two stops.
        waitFor(() -> stops.getChildCount() == 2);
        View first = stops.getChildAt(0), last = stops.getChildAt(1);
        // Name, code, zone, installation date and status of the first stop are checked as one
        // string.
        assertEquals("Galaxy Telecom ST1002 Zone 1 Mat.Inst.Date : 2024-01-20 Enabled", String.join(" ", text(first, R.id.storeNameTv),
                text(first, R.id.storeCodeTv), text(first, R.id.zoneTv), text(first, R.id.materialInstallationDateTv),
                text(first, R.id.materialStatusTv)));
        // For the last stop only its name, code and zone are checked.
        assertEquals("Capital Phones ST2001 Zone 2", String.join(" ", text(last, R.id.storeNameTv), text(last, R.id.storeCodeTv),
                text(last, R.id.zoneTv)));
        assertEquals(View.GONE, first.findViewById(R.id.vl1).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.vl2).getVisibility());
    }

    @Test
    public void longPressDeletesAMaterialFromTracking() throws Exception {
        Activity list = open(signIn("ADM001", "admin001"), R.id.nav_material_track);
        RecyclerView rv = list.findViewById(R.id.materialsRv);
        waitFor(() -> rv.getChildCount() == 3);
        // A long press asks for confirmation before the material is deleted.
        row(rv, R.id.materialBarCodeTv, "BC200001").performLongClick();
        confirm();
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals("Material deleted successfully", lastToast());
        // Both the store_materials row for BC200001 and its track rows for material id 3 are gone;
        // the two counts are joined as "0|0".
        assertEquals("0|0", sql("SELECT CONCAT_WS('|', (SELECT COUNT(*) FROM store_materials WHERE material_bar_code = 'BC200001'),"
                + " (SELECT COUNT(*) FROM material_tracks WHERE material_id = 3))"));
    }

    @Test
    public void anotherStoreWithoutMaterialsHidesNext() throws Exception {
        // The From screen is launched directly, without going through sign-in.
        Activity from = launch(FromMaterialRequestActivity.class);
        RecyclerView rv = findStore(from, "ST1001");
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals(View.VISIBLE, from.findViewById(R.id.nextBtn).getVisibility());
        // The store is switched to ST1002, which has no materials.
        type(from, R.id.storeSearchAcTv, "ST1002");
        click(from, R.id.storeSearchBtn);
        // Both the new store code and the no-data card are awaited, because the store lookup and
        // the material list load separately.
        waitFor(() -> text(from, R.id.storeCodeTv).equals("ST1002") && from.findViewById(R.id.noDataCardView).getVisibility() == View.VISIBLE);
        // With no materials to pick, Next is hidden.
        assertEquals(View.GONE, from.findViewById(R.id.nextBtn).getVisibility());
    }

    @Test
    public void aToStoreThatIsNotFoundOrRefusedEndsTheLookupWithoutNext() throws Exception {
        Activity to = launch(ToMaterialRequestActivity.class);
        // A successful destination lookup shows Next.
        findStore(to, "ST1002");
        assertEquals(View.VISIBLE, to.findViewById(R.id.nextBtn).getVisibility());
        type(to, R.id.storeSearchAcTv, "ST9999");
        click(to, R.id.storeSearchBtn);
        // An unknown code ends with a toast.
        waitFor(() -> "Store not found".equals(lastToast()));
        // After the unknown code, Next is hidden again.
        assertEquals(View.GONE, to.findViewById(R.id.nextBtn).getVisibility());
        // After refuse is called on the lookup endpoint, the search only has to end, which it does
        // when the latest dialog stops showing.
        BackendServer.refuse("assets_api/get_store_detail_by_value");
        click(to, R.id.storeSearchBtn);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Next stays hidden after the refused lookup.
        assertEquals(View.GONE, to.findViewById(R.id.nextBtn).getVisibility());
    }

    @Test
    public void typingAStoreNameStartsNoRequestThreads() throws Exception {
        // The same check runs on both the From screen and the To screen.
        for (Class<? extends Activity> type : java.util.List.of(FromMaterialRequestActivity.class, ToMaterialRequestActivity.class)) {
            Activity screen = launch(type);
            zoneAndLocation(screen);
            // The store-name mode sends a store-list request as text is typed.
            click(screen, R.id.storeNameRb);
            // Baselines are taken before typing, so the checks below count only the three
            // keystrokes.
            long threads = volleyThreads(), asked = storeListRequests();
            for (String typed : new String[] {"S", "Sa", "Sai"}) {
                type(screen, R.id.storeSearchAcTv, typed);
            }
            // Each of the three typed values produces one store-list request.
            waitFor(() -> storeListRequests() == asked + 3);
            // The thread count is unchanged, so those requests start no new Volley threads.
            assertEquals(threads, volleyThreads());
        }
    }

    @Test
    public void trackRowTakingADeletedMaterialsPlaceOpensNoPhotoOfIt() throws Exception {
        // Only material 1 (BC100001) gets a photo.
        withPhoto(1);
        Activity list = open(signIn("ADM001", "admin001"), R.id.nav_material_track);
        RecyclerView rv = list.findViewById(R.id.materialsRv);
        waitFor(() -> rv.getChildCount() == 3);
        // Deleting BC100001 lets the BC100002 row take its place in the list.
        row(rv, R.id.materialBarCodeTv, "BC100001").performLongClick();
        confirm();
        waitFor(() -> rv.getChildCount() == 2);
        row(rv, R.id.materialBarCodeTv, "BC100002").findViewById(R.id.materialIv).performClick();
        // BC100002 has no photo of its own, so tapping its image must start nothing, not the
        // deleted material's photo.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void requestMaterialRowTakingADeletedOnesPlaceOpensNoPhotoOfIt() throws Exception {
        withPhoto(1);
        // Material 1 is added to pending request 2, so its detail lists two materials and material
        // 1 carries the photo.
        sql("INSERT INTO shifting_request_materials (shifting_id, material_id) VALUES (2, 1)");
        UpdateShiftingRequestActivity detail = pendingRequestOfAdmin();
        RecyclerView materials = detail.findViewById(R.id.materialsRv);
        waitFor(() -> materials.getChildCount() == 2);
        // A long press in the request detail removes BC100001 from the list, after confirmation.
        row(materials, R.id.materialBarCodeTv, "BC100001").performLongClick();
        confirm();
        waitFor(() -> materials.getChildCount() == 1);
        row(materials, R.id.materialBarCodeTv, "BC100002").findViewById(R.id.materialIv).performClick();
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    // ---------------------------------------------------------------------------------------------------------

    /** Zone 1 and Pune: picking a zone may load its locations twice, so Pune is picked once the list has stayed for a while. */
    static void zoneAndLocation(Activity screen) {
        select(screen, R.id.zoneSpinner, "Zone 1");
        Spinner location = screen.findViewById(R.id.locationSpinner);
        // One-element arrays let the lambda below update these values, because captured locals
        // must be effectively final.
        Object[] seen = {location.getAdapter()};
        long[] changed = {System.currentTimeMillis()};
        // Each time the location adapter is replaced, the timestamp restarts. The wait ends only
        // when the adapter has more than one entry and has stayed unchanged for over 500 ms.
        waitFor(() -> {
            if (location.getAdapter() != seen[0]) {
                seen[0] = location.getAdapter();
                changed[0] = System.currentTimeMillis();
            }
            return seen[0] != null && location.getAdapter().getCount() > 1 && System.currentTimeMillis() - changed[0] > 500;
        });
        // Pune is selected only after the location list has settled.
        select(screen, R.id.locationSpinner, "Pune");
    }

    /** On a From/To store screen: Zone 1, Pune, then the store found by its code. */
    static RecyclerView findStore(Activity screen, String code) {
        zoneAndLocation(screen);
        // Code mode is selected before typing, so the search treats the text as a store code.
        click(screen, R.id.storeCodeRb);
        type(screen, R.id.storeSearchAcTv, code);
        click(screen, R.id.storeSearchBtn);
        // The test waits until the shown store code equals the one asked for, which means the
        // lookup has finished.
        waitFor(() -> text(screen, R.id.storeCodeTv).equals(code));
        return screen.findViewById(R.id.materialsRv);
    }

    /** On a From/To store screen: Zone 1, Pune, then the store whose code the scanner app returns. */
    static RecyclerView scanStore(Activity screen, String code) {
        zoneAndLocation(screen);
        click(screen, R.id.storeScanRb);
        click(screen, R.id.storeScanImgBtn);
        // The scanner intent is consumed, so later nextStarted calls see only the following
        // screens; scanned() then delivers the code as the scan result.
        shadowOf(screen).getNextStartedActivity(); // the scanner app, answered below
        scanned(screen, code);
        click(screen, R.id.storeScanSearchBtn);
        // Waits until the shown store code matches, which means the scan search has finished.
        waitFor(() -> text(screen, R.id.storeCodeTv).equals(code));
        return screen.findViewById(R.id.materialsRv);
    }

    /** The admin's request list, then the seeded pending request's detail once loaded. */
    static UpdateShiftingRequestActivity pendingRequestOfAdmin() throws ClassNotFoundException {
        // The admin's list holds both seeded requests, and the pending one is at ST1001.
        Activity list = open(signIn("ADM001", "admin001"), R.id.nav_shifting_request);
        RecyclerView rv = list.findViewById(R.id.materialsRv);
        waitFor(() -> rv.getChildCount() == 2);
        row(rv, R.id.fromStoreCodeTv, "ST1001").performClick();
        UpdateShiftingRequestActivity detail = launch(nextStarted(list));
        // The button layout is visible only on pending requests, so its visibility shows that the
        // detail has loaded.
        waitFor(() -> detail.findViewById(R.id.buttonLayout).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The material's photo, served by the stand-in. */
    static void withPhoto(int id) throws Exception {
        // The image folder is created first, because the write below fails if it is missing.
        java.nio.file.Files.createDirectories(BackendServer.imagesDir());
        // The file name m<id>.jpeg matches the name at the end of the image URL stored below.
        java.nio.file.Files.write(BackendServer.imagesDir().resolve("m" + id + ".jpeg"), AssetTrackingTest.jpeg());
        // The material's image column is pointed at that file name for row id.
        sql("UPDATE store_materials SET material_image = 'https://assets-portal.example/visibilty_API/image/m" + id + ".jpeg' WHERE id = " + id);
    }

    static long storeListRequests() {
        // Counts the recorded requests whose key is the store-list endpoint.
        return BackendServer.received().stream().filter(r -> r.getKey().equals("assets_api/get_store_list_data")).count();
    }

    /** The message of the dialog on screen, or null. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog exists or it was dismissed, so waitFor lambdas can call
        // equals on a literal without a null check.
        return dialog == null || !dialog.isShowing() ? null : text(dialog, android.R.id.message);
    }

    /** OK on the result alert (a framework AlertDialog). */
    static void ok() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the queued dismissal and finish, so the next assertion sees
        // their effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
