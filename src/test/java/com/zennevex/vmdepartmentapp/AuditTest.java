/*
 * Robolectric tests that drive the app's audit screens end to end against the stub BackendServer.
 * They cover the auditor's home list, the save screen's store search, photo capture, upload and
 * save, the audit detail, and the admin list with its date filter, search, removal and CSV
 * download. The private helpers at the bottom build on each other: openSaveScreen signs in and
 * opens the save screen, findStore picks a store, takePhoto plays the camera app, and
 * storeWithItsPhotos chains them. Each test checks what the user sees (toasts, started intents,
 * adapter rows) and also what the backend recorded, either its received requests or its database.
 */
package com.zennevex.vmdepartmentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.zennevex.vmdepartmentapp.audit.NavigationAuditDashboardActivity;
import com.zennevex.vmdepartmentapp.audit.SaveAuditDataActivity;
import com.zennevex.vmdepartmentapp.audit.ViewAuditDetailActivity;
import com.zennevex.vmdepartmentapp.audit.admin.AdminViewAuditsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/**
 * The unqualified helpers such as signIn, waitFor, click, type, launch, nextStarted and lastToast
 * are not static imports, so they come from AppTestBase.
 */
public class AuditTest extends AppTestBase {

    @Test
    public void auditorHomeListsOwnAuditsAndOffersPasswordAndLogout() throws Exception {
        Activity home = signIn("AUD101", "audit101");
        RecyclerView list = home.findViewById(R.id.auditsRv);
        // The adapter is only set once the audit list has been fetched, so the test polls for it
        // before counting rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount()); // AUD201's audit is not listed
        assertEquals("Sai Mobiles", rowText(list, 0, R.id.storeNameTv));
        assertEquals("ST1001", rowText(list, 0, R.id.storeCodeTv));

        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the menu item's handler as a tap in the drawer would.
        nav.getMenu().performIdentifierAction(R.id.nav_change_pwd, 0);
        Intent change = shadowOf(home).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("AUD101", change.getStringExtra("employee_code"));
        // The zone extra shows the home kept the auditor's zone from sign-in and passes it on
        // along with the code.
        assertEquals("Zone 1", change.getStringExtra("zone"));

        // A value is written to "prefs" first, so the isEmpty check below proves that logout
        // cleared the file rather than finding it already empty.
        StartAndSignInTest.prefs("prefs").edit().putString("employee_code", "AUD101").commit();
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(StartAndSignInTest.prefs("prefs").getAll().isEmpty());
    }

    @Test
    public void auditIsFiledWithItsPhotosUploadedBeforeOneSave() throws Exception {
        SaveAuditDataActivity save = storeWithItsPhotos();
        assertEquals(1, ((RecyclerView) save.findViewById(R.id.imageRecyclerView)).getAdapter().getItemCount());

        click(save, R.id.uploadBtn);
        // The positive button of the "Are you sure" dialog is what starts the uploads.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent back = nextStarted(save);
        assertEquals("Visibility audit data save successfully", lastToast());
        assertEquals(NavigationAuditDashboardActivity.class.getName(), back.getComponent().getClassName());
        // With CLEAR_TOP set, the dashboard is reached by clearing the activities above it rather
        // than by stacking a new copy.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // every photo reached the server before the one save
        List<Map.Entry<String, Map<String, String>>> received = BackendServer.received();
        // Walks the requests in arrival order. When the save appears, four uploads must already
        // have been counted: the three camera buttons plus the one add_image photo.
        int uploads = 0;
        for (Map.Entry<String, Map<String, String>> r : received) {
            if (r.getKey().equals("image_upload")) uploads++;
            if (r.getKey().equals("saveStoreAuditData")) assertEquals(4, uploads);
        }
        // Four uploads answer, yet only one save is sent, so the save is not fired once per
        // upload.
        assertEquals(1, received.stream().filter(r -> r.getKey().equals("saveStoreAuditData")).count());
        Map<String, String> sent = BackendServer.lastParams("saveStoreAuditData");
        for (String key : new String[] {"imageName1", "imageName2", "imageName3", "other_image"}) {
            // The value is trimmed because the photo fields can carry trailing spaces, as the
            // whitespace split in the retry test and the CSV's last column show.
            String url = sent.get(key).trim();
            // The file name joins the zone with its space dropped ("Zone 1" gives "Zone1") and the
            // store code, and ends in .jpeg.
            assertTrue(url, url.matches("https://.*/image/Zone1_ST1001_.*\\.jpeg"));
            // Takes the name after the last slash and checks that the stub stored a file under it,
            // so each URL points at an uploaded image.
            assertTrue(url, Files.exists(BackendServer.imagesDir().resolve(url.substring(url.lastIndexOf('/') + 1))));
        }

        // returned with no extras, the home takes the auditor from "newprefs" and lists the new audit with its store
        Activity home = launch(back);
        RecyclerView list = home.findViewById(R.id.auditsRv);
        waitFor(() -> list.getAdapter() != null);
        // Two rows now: the auditor's seeded audit and the new one, with the new one at position
        // 0.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sai Mobiles", rowText(list, 0, R.id.storeNameTv));
        assertEquals("RT1001", rowText(list, 0, R.id.retailerCodeTv));
        // ORDER BY id DESC puts the newest audit for AUD101 first, which is the one just saved.
        try (Connection c = BackendServer.db(); ResultSet rs = c.createStatement().executeQuery(
                "SELECT employee_name, zone, store_code FROM audits WHERE employee_code = 'AUD101' ORDER BY id DESC")) {
            assertTrue(rs.next());
            assertEquals("Pooja Nair|Zone 1|ST1001", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3));
        }
    }

    @Test
    public void aFailedUploadOrSaveEndsWithItsErrorAndTheAuditCanBeSentAgain() throws Exception {
        SaveAuditDataActivity save = storeWithItsPhotos();
        View upload = save.findViewById(R.id.uploadBtn);
        // Two passes: the first refuses the image uploads, the second lets them through and
        // refuses only the save.
        for (String refused : new String[] {"image_upload", "saveStoreAuditData"}) {
            // reset clears the recorded requests and the previous refusal, so lastParams below
            // reflects only this pass.
            BackendServer.reset();
            BackendServer.refuse(refused);
            // Clearing the toasts makes the count of one refer to this pass alone.
            ShadowToast.reset();
            click(save, R.id.uploadBtn);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // one error, told once every upload has answered
            waitFor(() -> ShadowToast.shownToastCount() == 1);
            // The upload button is enabled again after the failure, so the user can resend.
            assertTrue(upload.isEnabled());
            // A save is recorded only in the pass that refuses it. When the uploads are refused,
            // no save is sent.
            assertEquals(refused.equals("saveStoreAuditData"), BackendServer.lastParams("saveStoreAuditData") != null);
            // The refusal reaches the app as Volley's AuthFailureError, and the toast shows that
            // error's string form.
            assertEquals("com.android.volley.AuthFailureError", lastToast());
            // The progress dialog has been dismissed after the error.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        // No refusal this time, so the third attempt runs through to the dashboard.
        BackendServer.reset();
        click(save, R.id.uploadBtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(save);
        assertEquals("Visibility audit data save successfully", lastToast());
        // After two failed attempts, other_image still names exactly one photo, so resending does
        // not pile up names from earlier attempts.
        assertEquals(1, BackendServer.lastParams("saveStoreAuditData").get("other_image").trim().split("\\s+").length);
    }

    /** The media store reads the photo's file as a device does; Robolectric's own answers a made-up bitmap for any entry. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowDeviceMedia {
        /**
         * Opens the entry through the content resolver, which returns the bytes registered by
         * takePhoto. decodeStream gives null when those bytes are not an image, and
         * try-with-resources closes the stream either way.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: an empty file gives no bitmap
    @Config(shadows = ShadowDeviceMedia.class)
    public void aPhotoThatCannotBeReadEndsTheSaveWithItsToast() throws Exception {
        SaveAuditDataActivity save = openSaveScreen(true);
        findStore(save, "Sai Mobiles");
        takePhoto(save, R.id.camera1btn);
        takePhoto(save, R.id.camera2btn);
        // A zero-byte photo, which ShadowDeviceMedia decodes to null.
        takePhoto(save, R.id.camera3btn, new byte[0]);
        click(save, R.id.uploadBtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An unreadable photo makes the save screen finish itself instead of returning to its
        // form.
        waitFor(save::isFinishing);
        assertEquals("Image not available...", lastToast());
        // No upload was sent at all, so the photos are checked before any request goes out.
        assertNull(BackendServer.lastParams("image_upload"));
    }

    @Test
    public void typingAndSearchingKeepTheScreensOneRequestQueue() throws Exception {
        SaveAuditDataActivity save = openSaveScreen(true);
        // Baseline thread count. The check at the end holds only if typing three prefixes and then
        // searching started no new Volley threads.
        long before = volleyThreads();
        click(save, R.id.store_name);
        // Each prefix is typed as its own change, as successive keystrokes would arrive.
        for (String text : new String[] {"S", "Sa", "Sai"}) type(save, R.id.search_value, text);
        findStore(save, "Sai Mobiles");
        assertTrue(volleyThreads() - before <= 0);
    }

    @Test
    public void eachMissingRequiredPhotoIsRefusedWithItsToast() throws Exception {
        // Each click on upload with one more photo taken gives the next toast in turn: outside,
        // then longshot, then close-up.
        SaveAuditDataActivity save = openSaveScreen(true);
        findStore(save, "Sai Mobiles");
        click(save, R.id.uploadBtn);
        assertEquals("Please Click Outside Photo", lastToast());
        takePhoto(save, R.id.camera1btn);
        click(save, R.id.uploadBtn);
        assertEquals("Please Click Longshot Photo", lastToast());
        takePhoto(save, R.id.camera2btn);
        click(save, R.id.uploadBtn);
        assertEquals("Please Click Vivo Zone Close Photo", lastToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // no "Are you sure" dialog
        // None of the refused attempts sent an upload.
        assertNull(BackendServer.lastParams("image_upload"));
    }

    @Test
    public void cameraOpensWhenTheUserGrantsTheCameraAloneAsApi33AndLaterDo() throws Exception {
        // Camera permission is not granted here, so the camera button must ask for it first.
        SaveAuditDataActivity save = openSaveScreen(false);
        findStore(save, "Sai Mobiles");
        click(save, R.id.camera1btn);
        ShadowActivity.PermissionsRequest asked = shadowOf(save).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(save).getNextStartedActivity().getAction()); // not the camera yet
        // Grants CAMERA in the app as well, since the screen's own permission check may read the
        // granted state rather than only the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        save.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(save).getNextStartedActivity().getAction());
    }

    @Test
    public void auditDetailShowsStoreFieldsAndItsPhotosOpenTheViewers() throws Exception {
        Activity home = signIn("AUD101", "audit101");
        RecyclerView list = home.findViewById(R.id.auditsRv);
        waitFor(() -> list.getAdapter() != null);
        row(list, 0).performClick();
        // The row tap started the detail screen, and launch builds it from that intent.
        Activity detail = launch(nextStarted(home));
        TextView address = detail.findViewById(R.id.address_tv);
        // The detail fields are filled only after the audit is fetched, so the test waits for the
        // address.
        waitFor(() -> address.getText().length() > 0);
        assertEquals("Shop 4, FC Road, Pune", address.getText().toString());
        assertEquals("Pooja Nair", ((TextView) detail.findViewById(R.id.employee_name_tv)).getText().toString());
        assertEquals("Pune", ((TextView) detail.findViewById(R.id.location_tv)).getText().toString());
        assertEquals("Platinum", ((TextView) detail.findViewById(R.id.store_category_tv)).getText().toString());

        click(detail, R.id.outside_photo_img);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The outside photo opens ImageViewActivity, while the other photos below open
        // ImageViewFromUrlActivity. The two use different viewers.
        assertTrue(viewer.getStringExtra("imageName").endsWith("/image/Zone1_ST1001_05_02_2024_10_00_00_O.jpeg"));
        RecyclerView others = detail.findViewById(R.id.image_rv);
        assertEquals(1, others.getAdapter().getItemCount());
        row(others, 0).performClick();
        viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageViewFromUrlActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("imageName").endsWith("_10_00_01_.jpeg"));
    }

    @Test
    public void adminListsFiltersSearchesAndRemovesAudits() throws Exception {
        AdminViewAuditsActivity audits = openAdminAudits();
        RecyclerView list = audits.findViewById(R.id.auditsRv);
        // The admin sees both seeded audits, including the one the auditor's home leaves out.
        assertEquals(2, list.getAdapter().getItemCount());

        type(audits, R.id.fromDateEt, "2024-03-01");
        type(audits, R.id.toDateEt, "2024-03-31");
        click(audits, R.id.changeBtn);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("ST2001", rowText(list, 0, R.id.storeCodeTv));
        // The to-date is sent to the backend exactly as typed.
        assertEquals("2024-03-31", BackendServer.lastParams("getAllVisibilityAuditList").get("toDate"));

        type(audits, R.id.fromDateEt, "2025-01-01");
        type(audits, R.id.toDateEt, "2025-01-31");
        click(audits, R.id.changeBtn);
        // No audits fall in January 2025, so the no-data card is shown.
        waitFor(() -> audits.findViewById(R.id.noDataCardView).getVisibility() == View.VISIBLE);

        SwipeRefreshLayout swipe = audits.findViewById(R.id.swipeRefreshLayout);
        // the user's pull: SwipeRefreshLayout calls its listener
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 2);
        // The refresh request carries no parameters, so the earlier date filter is dropped and
        // both audits return.
        assertTrue(BackendServer.lastParams("getAllVisibilityAuditList").isEmpty());

        SearchView search = (SearchView) shadowOf(audits).getOptionsMenu().findItem(R.id.menuSearch).getActionView();
        // Passing false sets the query without submitting it. The row count changes with no wait,
        // so the filter runs on the loaded rows without a request.
        search.setQuery("capital", false);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.moreImgBtn).performClick();
        // Item 1 of the row's menu dialog is the remove action, as the toast awaited next shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "Audit data removed successfully".equals(lastToast()));
        assertEquals(0, list.getAdapter().getItemCount());
        // Only ST1001's audit is left in the database, so the removed row was the ST2001 audit
        // that matched "capital".
        try (Connection c = BackendServer.db(); ResultSet rs = c.createStatement().executeQuery("SELECT store_code FROM audits")) {
            assertTrue(rs.next());
            assertEquals("ST1001", rs.getString(1));
            assertFalse(rs.next());
        }
    }

    @Test
    public void adminDownloadWritesTheCsvOfTheRangeAndNothingForAnEmptyOne() throws Exception {
        // READ_MEDIA_IMAGES is granted before opening, so the download goes ahead without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AdminViewAuditsActivity audits = openAdminAudits();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Visibility Payout/Audit");

        download(audits, "2023-01-01", "2023-12-31");
        waitFor(() -> "No Records available".equals(lastToast()));
        // An empty range writes no file into the folder; the only sign is the toast.
        assertEquals(0, folder.list().length);

        download(audits, "2024-02-01", "2024-02-29");
        waitFor(() -> lastToast().startsWith("Data downloaded to: "));
        // The CSV path is read from the toast after its prefix.
        File csv = new File(lastToast().substring("Data downloaded to: ".length()));
        assertEquals(folder.getCanonicalPath(), csv.getParentFile().getCanonicalPath());
        List<String> lines = Files.readAllLines(csv.toPath());
        // One header line plus one row for the single February audit.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("Employee Name,Zone,Location,Store Code,Store Name,"));
        // A limit of -1 keeps trailing empty columns, so the length counts all 17.
        String[] row = lines.get(1).split(",", -1);
        assertEquals(17, row.length);
        assertEquals("Pooja Nair|Zone 1|Pune|ST1001|Sai Mobiles|RT1001", String.join("|", List.of(row).subList(0, 6)));
        // Commas inside a value become underscores. "Shop 4, FC Road, Pune" is written as "Shop 4_
        // FC Road_ Pune", which keeps the row at 17 columns.
        assertEquals("Shop 4_ FC Road_ Pune", row[10]);
        assertEquals("2024-02-05 10:00:00", row[15]);
        // The last column holds the other photos, and the name ends with two trailing spaces.
        assertTrue(row[16].endsWith("_10_00_01_.jpeg  "));
    }

    @Test
    public void adminDownloadKeepsANameWithACommaInItsColumn() throws Exception {
        try (Connection c = BackendServer.db()) {
            // Gives ST1001's distributor a name containing a comma before the CSV is produced.
            c.createStatement().executeUpdate("UPDATE outlets SET distributor_name = 'Pune Distributors, Camp' WHERE store_code = 'ST1001'");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AdminViewAuditsActivity audits = openAdminAudits();
        download(audits, "2024-02-01", "2024-02-29");
        waitFor(() -> lastToast() != null && lastToast().startsWith("Data downloaded to: "));
        String[] row = Files.readAllLines(new File(lastToast().substring("Data downloaded to: ".length())).toPath()).get(1).split(",", -1);
        assertEquals(17, row.length);
        assertEquals("Pune Distributors_ Camp", row[7]);
        // The category column right after it is still "Platinum", so the comma did not shift the
        // later columns.
        assertEquals("Platinum", row[8]);
    }

    /** The save screen with Sai Mobiles found and its three photos and one other taken. */
    private static SaveAuditDataActivity storeWithItsPhotos() throws Exception {
        SaveAuditDataActivity save = openSaveScreen(true);
        findStore(save, "Sai Mobiles");
        takePhoto(save, R.id.camera1btn);
        takePhoto(save, R.id.camera2btn);
        takePhoto(save, R.id.camera3btn);
        takePhoto(save, R.id.add_image);
        return save;
    }

    private static SaveAuditDataActivity openSaveScreen(boolean cameraGranted) throws Exception {
        // Only grants the camera when asked, so openSaveScreen(false) leaves the permission prompt
        // to the screen.
        if (cameraGranted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = signIn("AUD101", "audit101");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_add_audit, 0);
        Intent intent = nextStarted(home);
        // The auditor's name travels to the save screen in the "rse_name" extra.
        assertEquals("Pooja Nair", intent.getStringExtra("rse_name"));
        return launch(intent);
    }

    private static void findStore(SaveAuditDataActivity save, String name) {
        // Opens the store picker, types the name and searches. The photo buttons sit in
        // auditImageLayout, which is shown only after fetchOutletData answers, so both conditions
        // are awaited.
        click(save, R.id.store_name);
        type(save, R.id.search_value, name);
        click(save, R.id.searchBtn);
        waitFor(() -> BackendServer.lastParams("fetchOutletData") != null
                && save.findViewById(R.id.auditImageLayout).getVisibility() == View.VISIBLE);
    }

    /** The camera app: writes a JPEG to the media store entry it was given and answers RESULT_OK. */
    private static void takePhoto(Activity activity, int button) {
        // A blank 64×48 bitmap compressed at quality 90 gives real JPEG bytes, which decode under
        // native graphics.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        takePhoto(activity, button, jpeg.toByteArray());
    }

    /** As above, with the bytes that the camera app wrote. */
    private static void takePhoto(Activity activity, int button, byte[] written) {
        click(activity, button);
        // The camera intent was started for a result. The next line drops the same intent from the
        // plain started list too, so a later getNextStartedActivity does not return this camera
        // intent.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen supplies its own EXTRA_OUTPUT entry, and the photo bytes are registered for
        // that URI.
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The supplier builds a new stream on each open, so the photo can be read more than once.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(written));
        // Answers RESULT_OK with no data, like a camera app that wrote straight to EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> true);
    }

    private static AdminViewAuditsActivity openAdminAudits() throws Exception {
        // ADM001 signs in to the admin dashboard rather than the auditor's home, hence the cast.
        NavigationAdminDashboardActivity admin = (NavigationAdminDashboardActivity) signIn("ADM001", "admin001");
        admin.onNavigationItemSelected(((NavigationView) admin.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_view_audit));
        AdminViewAuditsActivity audits = launch(nextStarted(admin));
        RecyclerView list = audits.findViewById(R.id.auditsRv);
        waitFor(() -> list.getAdapter() != null);
        return audits;
    }

    private static void download(AdminViewAuditsActivity audits, String from, String to) {
        audits.onOptionsItemSelected(shadowOf(audits).getOptionsMenu().findItem(R.id.download));
        // The download dialog is an appcompat AlertDialog, so the cast is to that class for
        // findViewById on its fields.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.fromDateEt)).setText(from);
        ((TextView) dialog.findViewById(R.id.toDateEt)).setText(to);
        dialog.findViewById(R.id.downloadBtn).performClick();
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out the list at 1000×1000. Without a layout no view holders exist, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
