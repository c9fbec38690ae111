/*
 * Robolectric tests of the asset tracking screens, run against the stub backend. They cover
 * finding a store by name, typed code or scanned code, and adding or editing its materials with a
 * photo. They also cover granting or revoking asset tagging rights, as the approver's drawer then
 * shows it, and the CSV download of asset data. The helpers at the bottom stand in for the scanner
 * and camera apps and pick spinner items only once their lists have loaded. They also wait for
 * backend traffic to settle and read or change the stub's database directly.
 */
package com.zennevex.vmdepartmentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zennevex.vmdepartmentapp.asset_tracking.AddMaterialActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.EditMaterialActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.MaterialDataDownloadActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.time.Duration;
import java.sql.ResultSet;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer;

public class AssetTrackingTest extends AppTestBase {

    @Test
    public void storeFoundByNameShowsDetailsMaterialsAndPhoto() throws Exception {
        // The image file is written where the stub serves images, so the row's photo can load.
        Files.createDirectories(BackendServer.imagesDir());
        Files.write(BackendServer.imagesDir().resolve("m1.jpeg"), jpeg());
        String url = "https://assets-portal.example/visibilty_API/image/m1.jpeg";
        // Material 1's image column is pointed at that file.
        sql("UPDATE store_materials SET material_image = '" + url + "' WHERE id = 1");

        Activity scan = open(signIn("ADM001", "admin001"), R.id.nav_visibility_scan);
        click(scan, R.id.storeNameRb);
        AutoCompleteTextView search = scan.findViewById(R.id.storeSearchAcTv);
        search.setText("sai");
        // The autocomplete list fills from a backend request, so the test waits for at least one
        // suggestion.
        waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
        assertEquals("Sai Mobiles", search.getAdapter().getItem(0));
        // The name radio button sets the search choice that is sent with the request.
        assertEquals("Store Name", BackendServer.lastParams("assets_api/get_store_list_data").get("storeSearchChoice"));
        search.setText("Sai Mobiles");
        click(scan, R.id.storeSearchBtn);
        RecyclerView rv = scan.findViewById(R.id.materialsRv);
        // ST1001 has two materials in the seed.
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals("ST1001", text(scan, R.id.storeCodeTv));
        assertEquals("Sai Mobiles Pvt Ltd", text(scan, R.id.retailerNameTv));
        assertEquals("Platinum", text(scan, R.id.storeCategoryTv));
        View row = row(rv, R.id.materialBarCodeTv, "BC100001");
        assertEquals("CAB-FRT", text(row, R.id.materialCodeTv));
        // The hidden progress bar shows that the photo request has finished.
        waitFor(() -> row.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        // Tapping the photo opens the image viewer with the full image URL.
        row.findViewById(R.id.materialIv).performClick();
        Intent photo = nextStarted(scan);
        assertEquals(ImageViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(url, photo.getStringExtra("imageName"));
    }

    @Test
    public void scannedStoreCodeIsLookedUpInTheApprovarsZoneOnly() throws Exception {
        // ZBM101 belongs to Zone 1, so a Zone 2 store code is not found.
        Activity scan = open(signIn("ZBM101", "zbm101"), R.id.nav_visibility_scan);
        click(scan, R.id.storeScanRb);
        click(scan, R.id.storeScanImgBtn);
        scanned(scan, "ST2001");
        assertEquals("ST2001", text(scan, R.id.storeSearchScanEt));
        click(scan, R.id.storeScanSearchBtn);
        waitFor(() -> "Store not found".equals(lastToast()));
        // The lookup carries the signed-in user's zone, which is why the Zone 2 store is refused.
        assertEquals("Zone 1", BackendServer.lastParams("assets_api/get_store_detail_by_value").get("zoneValue"));
        assertEquals(View.GONE, scan.findViewById(R.id.storeDetailRl).getVisibility());

        click(scan, R.id.storeScanImgBtn);
        scanned(scan, "ST1003");
        click(scan, R.id.storeScanSearchBtn);
        // ST1003 is in Zone 1 but has no materials, so the empty card shows instead of a list.
        waitFor(() -> scan.findViewById(R.id.noDataCardView).getVisibility() == View.VISIBLE);
        assertEquals("ST1003", text(scan, R.id.storeCodeTv));
        assertEquals("Star Mobile Point", text(scan, R.id.storeNameTv));
        assertEquals("No material found", text(scan, R.id.noMaterialTv));
    }

    @Test
    public void addedMaterialIsStoredWithItsPhotoAndListedAtTheStore() throws Exception {
        // ST1002 starts with no materials, so the added one is the only row afterwards.
        Activity scan = findStore("ST1002");
        waitFor(() -> text(scan, R.id.noMaterialTv).equals("No material found"));
        click(scan, R.id.addMaterialTv);
        AddMaterialActivity add = launch(nextStarted(scan));
        assertEquals("ST1002", text(add, R.id.storeCodeTv));
        assertEquals("Galaxy Telecom", text(add, R.id.storeNameTv));
        // the name and code lists of the empty type (asked for at the start) have come
        waitFor(() -> ((Spinner) add.findViewById(R.id.materialNameSpinner)).getAdapter() != null
                && ((Spinner) add.findViewById(R.id.materialCodeSpinner)).getAdapter() != null);
        // Each spinner waits for its list before it is set, since the name and code lists reload
        // when the type changes.
        select(add, R.id.materialTypeSpinner, "Signage");
        select(add, R.id.materialNameSpinner, "ACP Signage");
        select(add, R.id.materialCodeSpinner, "SGN-ACP");
        // The code list was requested for the chosen type.
        assertEquals("Signage", BackendServer.lastParams("assets_api/get_material_code_name_wise_list").get("materialType"));
        select(add, R.id.zoneZoneSpinner, "2.2 zone");
        select(add, R.id.materialStatusSpinner, "Enabled");
        type(add, R.id.fromDateEt, "2025-03-01");
        type(add, R.id.toDateEt, "2025-03-02");
        type(add, R.id.materialRemarkEt, "New board");
        click(add, R.id.scanImgBtn);
        // The scanned bar code comes back in lower case and is shown in upper case.
        scanned(add, "bc900001");
        assertEquals("BC900001", text(add, R.id.materialBarCodeEt));
        assertEquals("Signage ACP Signage SGN-ACP 2.2 zone Enabled", String.join(" ", selected(add, R.id.materialTypeSpinner),
                selected(add, R.id.materialNameSpinner), selected(add, R.id.materialCodeSpinner),
                selected(add, R.id.zoneZoneSpinner), selected(add, R.id.materialStatusSpinner)));

        // Confirming without a photo is refused, and a toast names what is missing.
        click(add, R.id.confirmBtn);
        assertEquals("Please capture material image", lastToast());
        // With both permissions granted, the image button starts the camera at once without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        click(add, R.id.addMaterialImageBtn);
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        // The camera writes to the Uri passed in EXTRA_OUTPUT, so that Uri is made to serve the
        // test JPEG.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] jpeg = jpeg();
        shadowOf(add.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg));
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        // This time the photo exists, so confirming leads to the confirmation dialog.
        click(add, R.id.confirmBtn);
        confirm();
        waitFor(add::isFinishing);
        assertEquals("Material added successfully", lastToast());

        try (Connection c = BackendServer.db(); ResultSet rs = c.createStatement().executeQuery(
                "SELECT * FROM store_materials WHERE material_bar_code = 'BC900001'")) {
            assertTrue(rs.next());
            // Every form field is stored in its own column, with the bar code as scanned and
            // upper-cased.
            assertEquals("ST1002|Galaxy Telecom|Signage|ACP Signage|SGN-ACP|2.2 zone|2025-03-01|2025-03-02|Enabled|New board",
                    String.join("|", rs.getString("store_code"), rs.getString("store_name"), rs.getString("material_type"),
                            rs.getString("material_name"), rs.getString("material_code"), rs.getString("zone_code"),
                            rs.getString("material_installation_date"), rs.getString("material_shifting_date"),
                            rs.getString("material_status"), rs.getString("material_remark")));
            String image = rs.getString("material_image");
            assertTrue(image.startsWith("https://assets-portal.example/visibilty_API/image/"));
            // The stored URL's last path segment names a non-empty file in the stub's image
            // folder.
            assertTrue(Files.size(BackendServer.imagesDir().resolve(image.substring(image.lastIndexOf('/') + 1))) > 0);
        }
        // Searching again reloads the store's list, now showing the new material.
        click(scan, R.id.storeSearchBtn);
        RecyclerView rv = scan.findViewById(R.id.materialsRv);
        waitFor(() -> rv.getChildCount() == 1 && rv.getVisibility() == View.VISIBLE);
        assertEquals("SGN-ACP", text(row(rv, R.id.materialBarCodeTv, "BC900001"), R.id.materialCodeTv));
    }

    @Test
    public void materialRowOpensItsEditFormAndSavingUpdatesIt() throws Exception {
        Activity scan = findStore("ST1001");
        RecyclerView rv = scan.findViewById(R.id.materialsRv);
        waitFor(() -> rv.getChildCount() == 2);
        row(rv, R.id.materialBarCodeTv, "BC100001").performClick();
        Intent open = nextStarted(scan);
        // The row passes the material's id as a string.
        assertEquals("1", open.getStringExtra("id"));
        EditMaterialActivity edit = launch(open);
        // The form has loaded once the code spinner shows the stored code, since that list arrives
        // last.
        waitFor(() -> "CAB-FRT".equals(selected(edit, R.id.materialCodeSpinner)));
        assertEquals("Cabinet", selected(edit, R.id.materialTypeSpinner));
        assertEquals("Front Cabinet", selected(edit, R.id.materialNameSpinner));
        assertEquals("Only front counter", selected(edit, R.id.zoneZoneSpinner));
        assertEquals("Enabled", selected(edit, R.id.materialStatusSpinner));
        assertEquals("2024-01-15", text(edit, R.id.fromDateEt));
        assertEquals("BC100001", text(edit, R.id.materialBarCodeEt));
        assertEquals("Sai Mobiles", text(edit, R.id.storeNameTv));

        select(edit, R.id.materialStatusSpinner, "Disabled");
        type(edit, R.id.materialRemarkEt, "Damaged");
        click(edit, R.id.confirmBtn);
        confirm();
        waitFor(edit::isFinishing);
        assertEquals("Material updated successfully", lastToast());
        // Status and remark change while code and bar code keep their stored values; the image
        // field is empty.
        assertEquals("Disabled|Damaged|CAB-FRT|BC100001|", sql("SELECT CONCAT_WS('|', material_status, material_remark,"
                + " material_code, material_bar_code, material_image) FROM store_materials WHERE id = 1"));
        // The row count is still 3, so saving updated the material rather than adding another.
        assertEquals("3", sql("SELECT COUNT(*) FROM store_materials"));
    }

    @Test
    public void grantedTaggingRightShowsTheApprovarsAssetItems() throws Exception {
        Activity tagging = taggingUsersOfZone("Zone 2");
        // The no-data card shows at first, as the list starts with the users who already have the
        // right.
        waitFor(() -> tagging.findViewById(R.id.no_data_card_view).getVisibility() == View.VISIBLE);
        // This switches to the users without the right.
        click(tagging, R.id.not_assigned_tv);
        RecyclerView rv = tagging.findViewById(R.id.tagging_users_rv);
        // The expected count comes from the database, so the test holds for any number of such
        // users.
        int without = Integer.parseInt(sql("SELECT COUNT(*) FROM users WHERE zone = 'Zone 2' AND has_asset_tagging_rights = 0"
                + " AND LOWER(role) <> 'admin'"));
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == without);
        RseHomeTest.rows(tagging, R.id.tagging_users_rv, R.id.employee_code_tv); // lays every row out
        View row = row(rv, R.id.employee_code_tv, "ZBM201");
        assertEquals("Zone 2", text(row, R.id.zone_tv));
        assertEquals("Rahul Mehta", text(row, R.id.employee_name_tv));
        // The row is selected through its layout, and the action button then applies to the
        // selected rows.
        row.findViewById(R.id.layoutTaggingUser).performClick();
        click(tagging, R.id.do_action_btn);
        confirm();
        // A result dialog appears after the request; the test waits for it to be showing before
        // reading its message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Asset tagging rights given to 1 user(s)", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        // Action "1" grants the right.
        assertEquals("1", BackendServer.lastParams("assets_api/update_asset_rights_of_users").get("action"));
        assertEquals("1", sql("SELECT has_asset_tagging_rights FROM users WHERE employee_code = 'ZBM201'"));
        // ZBM201 signs in again, and its drawer now shows the asset items.
        assertTrue(assetItemsShown("ZBM201", "zbm201"));
    }

    @Test
    public void revokingRightAfterPickingAZoneHidesTheApprovarsAssetItems() throws Exception {
        // ZBM101 starts with the right, so its asset items are visible.
        assertTrue(assetItemsShown("ZBM101", "zbm101"));
        Activity tagging = taggingUsersOfZone("Zone 1");
        RecyclerView rv = tagging.findViewById(R.id.tagging_users_rv);
        waitFor(() -> rv.getChildCount() > 0);
        row(rv, R.id.employee_code_tv, "ZBM101").findViewById(R.id.layoutTaggingUser).performClick();
        click(tagging, R.id.do_action_btn);
        confirm();
        // The wait is on the database, since revoking ends with no screen change to watch.
        waitFor(() -> sql("SELECT has_asset_tagging_rights FROM users WHERE employee_code = 'ZBM101'").equals("0"));
        // Action "0" revokes the right.
        assertEquals("0", BackendServer.lastParams("assets_api/update_asset_rights_of_users").get("action"));
        assertFalse(assetItemsShown("ZBM101", "zbm101"));
    }

    @Test
    public void assetDataOfChosenZonesAndDatesIsWrittenAsCsv() throws Exception {
        Activity download = open(signIn("ADM001", "admin001"), R.id.nav_download);
        // The screen opens with a loading dialog; the form is used only once it closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(download, R.id.fromDateEt, "2024-01-01");
        type(download, R.id.toDateEt, "2024-01-31");
        click(download, R.id.zoneTv);
        AlertDialog zones = (AlertDialog) ShadowDialog.getLatestDialog();
        // The zone dialog offers two zones; the first is Zone 1.
        assertEquals(2, zones.getListView().getCount());
        zones.getListView().performItemClick(null, 0, 0);
        zones.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen zone reaches the field only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Zone 1", text(download, R.id.zoneTv));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        click(download, R.id.downloadBtn);
        waitFor(() -> lastToast() != null && lastToast().startsWith("Data downloaded to: "));
        // The chosen zones are sent as a JSON object, one key per zone.
        assertEquals("{\"params_0\":\"Zone 1\"}", BackendServer.lastParams("assets_api/get_asset_material_data").get("zone_list"));

        List<String> lines = Files.readAllLines(Paths.get(lastToast().substring("Data downloaded to: ".length())));
        // Header plus one line for each of Zone 1's two materials in January 2024.
        assertEquals(3, lines.size());
        // Each line has 20 columns, including the empty image column after the bar code.
        assertEquals(20, lines.get(0).split(",").length);
        assertTrue(lines.get(0).startsWith("Zone,Location,Store Code,"));
        assertEquals("Zone 1,Pune,ST1001,Sai Mobiles,RT1001,Sai Mobiles Pvt Ltd,Pune Distributors,Platinum,Parent,"
                + "Shop 4_ FC Road_ Pune,9811110001,CAB-FRT,BC100001,,2024-01-15,2024-01-15,Only front counter,Enabled,Installed,"
                + "2024-01-15 09:40:00", lines.get(1));
        assertTrue(lines.get(2).contains(",WAL-12,BC100002,"));
    }

    @Test
    public void cameraClosedWithoutAPhotoLeavesTheMaterialWithoutOne() throws Exception {
        AddMaterialActivity add = launch(new Intent(RuntimeEnvironment.getApplication(), AddMaterialActivity.class)
                .putExtra("storeCode", "ST1002").putExtra("storeName", "Galaxy Telecom"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        click(add, R.id.addMaterialImageBtn);
        shadowOf(Looper.getMainLooper()).idle();
        // The camera is closed without a photo, so no image is set.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The started camera intent is drained so that the last check sees only what the tap on
        // the image starts.
        while (shadowOf(add).getNextStartedActivity() != null) { } // the camera app
        click(add, R.id.materialIv);
        // With no photo, tapping the image view opens nothing.
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void cancelledZoneChoiceLeavesTheZonesTheFieldShows() throws Exception {
        Activity download = launch(MaterialDataDownloadActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(download, R.id.zoneTv);
        AlertDialog zones = (AlertDialog) ShadowDialog.getLatestDialog();
        // A zone is checked and then the dialog is cancelled.
        zones.getListView().performItemClick(null, 0, 0);
        zones.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(download, R.id.zoneTv);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field is still empty, so the cancelled check was not kept.
        assertEquals("", text(download, R.id.zoneTv));
    }

    // ---------------------------------------------------------------------------------------------------------

    /** Opens a drawer item of a dashboard and starts the screen it opens. */
    static Activity open(Activity home, int navId) throws ClassNotFoundException {
        NavigationView nav = home.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(nav.getMenu().findItem(navId));
        return launch(nextStarted(home));
    }

    /** The admin's Visibility Scan with a store found by its code. */
    static Activity findStore(String code) throws ClassNotFoundException {
        // Store searches here run as the admin, who is not limited to one zone.
        Activity scan = open(signIn("ADM001", "admin001"), R.id.nav_visibility_scan);
        click(scan, R.id.storeCodeRb);
        type(scan, R.id.storeSearchAcTv, code);
        click(scan, R.id.storeSearchBtn);
        // The visible store code confirms that the lookup has finished.
        waitFor(() -> text(scan, R.id.storeCodeTv).equals(code));
        return scan;
    }

    /** The admin's Asset Tagging Users after the first load, with the zone picked. */
    static Activity taggingUsersOfZone(String zone) throws ClassNotFoundException {
        Activity tagging = open(signIn("ADM001", "admin001"), R.id.nav_asset_tagging_rights);
        RecyclerView rv = tagging.findViewById(R.id.tagging_users_rv);
        // The first load must be done before the zone is picked, or it could overwrite the picked
        // zone's list.
        waitFor(() -> rv.getAdapter() != null);
        select(tagging, R.id.zone_spinner, zone);
        return tagging;
    }

    /** Whether the Approvar's drawer shows the asset group once the profile has loaded. */
    static boolean assetItemsShown(String code, String password) throws ClassNotFoundException {
        Activity home = signIn(code, password);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The menu visibility is read only after the header name has loaded.
        waitFor(() -> text(nav.getHeaderView(0), R.id.nav_header_username).length() > 0);
        return nav.getMenu().findItem(R.id.nav_asset_items).isVisible();
    }

    /** The scanner app returns a code to the screen that started it (zxing's IntentIntegrator). */
    static void scanned(Activity activity, String code) {
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The result carries the code under the SCAN_RESULT extra.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    static void select(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        // A one-element array lets the lambda record the position it finds.
        int[] at = {-1};
        waitFor(() -> {
            // The adapter is polled until it has loaded; if the item occurs more than once, the
            // last position wins.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                at[0] = item.equals(spinner.getAdapter().getItem(i)) ? i : at[0];
            }
            return at[0] >= 0;
        });
        // a spinner tells its listener of a new list, and of a choice, at its next layout: one at a time, as a user does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        spinner.setSelection(at[0]);
        settle();
    }

    /** Runs the main looper until no request has come for a while (a choice may be told to its listener twice here). */
    static void settle() {
        // A round runs the looper eight times with short real sleeps; rounds repeat until a whole
        // round brings no new request.
        int seen;
        do {
            seen = BackendServer.received().size();
            for (int i = 0; i < 8; i++) {
                waitFor(() -> true);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                try { Thread.sleep(40); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
        } while (BackendServer.received().size() != seen);
    }

    static String selected(Activity activity, int spinnerId) {
        Object item = ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
        // A spinner with nothing selected gives null rather than failing.
        return item == null ? null : item.toString();
    }

    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView rv, int textId, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text.equals(text(rv.getChildAt(i), textId))) {
                return rv.getChildAt(i);
            }
        }
        // The search covers only the rows laid out now, so a row off screen is not found.
        throw new AssertionError("no row with " + text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs a statement on the backend's database; a query answers its first value. */
    static String sql(String statement) {
        try (Connection c = BackendServer.db()) {
            // Any statement that does not start with "SELECT" runs as an update and returns null.
            if (!statement.startsWith("SELECT")) {
                c.createStatement().executeUpdate(statement);
                return null;
            }
            ResultSet rs = c.createStatement().executeQuery(statement);
            // A query answers the first column of its first row, or null when there is no row.
            return rs.next() ? rs.getString(1) : null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8 by 8 image, left unpainted, is encoded as a JPEG and used as the photo.
        ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
