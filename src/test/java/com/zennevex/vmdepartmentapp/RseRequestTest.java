/*
 * Robolectric tests that follow an RSE filing a visibility request, from the store search through
 * the asset scan, form, photos and preview to the saved record. Each test checks intents, toasts,
 * alerts and what the stub backend received and stored. The @Before method empties the visibility
 * table so filing starts from a month without records. The helpers chain the steps: openSearch,
 * getDetails, openForm, fillForm and previewIntent each build on the previous one. takePhoto, scan
 * and simulateFix play the camera app, the barcode scanner and the GPS. photoCount is instance
 * state, so each test's photos start from the same sequence of fills.
 */
package com.zennevex.vmdepartmentapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.zennevex.vmdepartmentapp.Model.ImageModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/** Issue 4: the RSE files a visibility request, from the store search to the saved record. */
public class RseRequestTest extends AppTestBase {

    /** The seed holds this month's records of the RSE home's tests; filing starts from a month with none. */
    @Before
    public void nothingFiledThisMonth() throws Exception {
        // Every row is removed, including other RSEs' records, so the duplicate-this-month check
        // and the dashboard counts start from zero.
        try (Connection c = BackendServer.db()) {
            c.createStatement().executeUpdate("DELETE FROM visibility");
        }
    }

    @Test
    public void searchSuggestsCodesAndOpensTheFormForAStoreWithoutAssets() throws Exception {
        SearchPage search = openSearch();
        // The location spinner starts with a placeholder entry ahead of the loaded locations.
        assertEquals(Arrays.asList("Select Location", "Mumbai", "Pune"), items(search.findViewById(R.id.location_spinner)));
        pick(search, R.id.location_spinner, "Pune");
        // Choosing store code switches the search to codes, and typing a prefix fetches the
        // suggestions into the AutoCompleteTextView's adapter.
        click(search, R.id.store_code);
        type(search, R.id.search_value, "ST100");
        AutoCompleteTextView value = search.findViewById(R.id.search_value);
        waitFor(() -> value.getAdapter() != null);
        // All codes beginning with ST100 are suggested, in string order.
        assertEquals(Arrays.asList("ST1000004", "ST1001", "ST1002"), items(value.getAdapter()));

        // This store has no assets, so Get Details goes straight to the form instead of the scan
        // screen, carrying the store's payout and the employee code.
        type(search, R.id.search_value, "ST1000004");
        click(search, R.id.get_details);
        Intent form = nextStarted(search);
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("ST1000004", BackendServer.lastParams("store_code_details").get("store_code"));
        assertEquals("2", form.getStringExtra("payout_percentage"));
        assertEquals("RSE101", form.getStringExtra("employee_code"));
        assertEquals("Mobile Zone", text(launch(form), R.id.store_name));
    }

    @Test
    public void anyAnswerButVerifiedIsShownInAnAlert() throws Exception {
        try (Connection c = BackendServer.db()) {
            // A record at this store filed this month by a different RSE must still block a new
            // request, so the check is by store and month.
            c.createStatement().execute("INSERT INTO visibility (zone, location, store_code, store_name, employee_code, time) VALUES"
                    + " ('Zone 1', 'Pune', 'ST1002', 'Galaxy Telecom', 'RSE102', '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "')");
        }
        SearchPage search = openSearch();
        getDetails(search, "Galaxy Telecom");
        // The alert's message is the backend's answer, shown as is.
        waitFor(() -> alert() != null);
        assertEquals("Visibility request already submitted for this month", alert());
        // Dismissing keeps alert() from seeing this dialog again on the next lookup.
        ShadowDialog.getLatestDialog().dismiss();

        // A name one letter short of a seeded store matches nothing, so an alert is shown and
        // neither a screen nor the name-details request is started.
        getDetails(search, "Sai Mobile");
        waitFor(() -> "No such store in this location".equals(alert()));
        assertNull(shadowOf(search).getNextStartedActivity());
        assertNull(BackendServer.lastParams("store_name_details"));
    }

    @Test
    public void aNameThatTwoStoresShareOpensOneScreen() throws Exception {
        // A second outlet with the same name in the same location lets the test check that only
        // one screen opens.
        try (Connection c = BackendServer.db()) {
            c.createStatement().execute("INSERT INTO outlets (zone, location, store_code, store_name, payout_percentage, opening_status)"
                    + " VALUES ('Zone 1', 'Pune', 'ST1009', 'Galaxy Telecom', '2', 'Enabled')");
        }
        SearchPage search = openSearch();
        getDetails(search, "Galaxy Telecom");
        // The first match, ST1002, is opened.
        assertEquals("ST1002", nextStarted(search).getStringExtra("store_code"));
        // Half a second plus a looper advance give any second response time to arrive before
        // checking that nothing else started.
        Thread.sleep(500);
        settle();
        assertNull(shadowOf(search).getNextStartedActivity());
        // The assets lookup is sent once, not once per matching outlet.
        assertEquals(1, BackendServer.received().stream().filter(e -> e.getKey().startsWith("assets_api/matrial_oqcode")).count());
    }

    @Test
    public void typingInTheSearchKeepsOneRequestQueue() throws Exception {
        SearchPage search = openSearch();
        pick(search, R.id.location_spinner, "Pune");
        click(search, R.id.store_name);
        // Volley's default request queue starts four network threads. A rise of at most four
        // across three keystrokes means the suggestions shared one queue.
        long before = volleyThreads();
        for (String text : new String[]{"G", "Ga", "Gal"}) type(search, R.id.search_value, text);
        AutoCompleteTextView value = search.findViewById(R.id.search_value);
        waitFor(() -> value.getAdapter() != null);
        assertTrue(volleyThreads() - before <= 4);
    }

    @Test
    public void assetsAreScannedAgainstTheirBarCodesBeforeTheForm() throws Exception {
        SearchPage search = openSearch();
        // This store has assets, so Get Details opens the scan screen first.
        getDetails(search, "Sai Mobiles");
        Intent scanIntent = nextStarted(search);
        assertEquals(ScanBarCodeActivity.class.getName(), scanIntent.getComponent().getClassName());
        ScanBarCodeActivity scan = launch(scanIntent);
        RecyclerView assets = scan.findViewById(R.id.assetsRv);
        // Two assets are listed; the verified label stays hidden until a row has been scanned.
        assertEquals(2, assets.getAdapter().getItemCount());
        assertEquals("BC100001", text(row(assets, 0), R.id.tv_material_bar_code));
        assertEquals(View.GONE, row(assets, 0).findViewById(R.id.tv_is_verified).getVisibility());

        // The first asset's code is scanned against both rows: it matches row 0 and not row 1, and
        // both labels become visible.
        scan(scan, row(assets, 0), "BC100001");
        scan(scan, row(assets, 1), "BC100001");
        assertEquals("Verified", text(row(assets, 0), R.id.tv_is_verified));
        assertEquals(View.VISIBLE, row(assets, 1).findViewById(R.id.tv_is_verified).getVisibility());
        assertEquals("Not Match", text(row(assets, 1), R.id.tv_is_verified));

        // Get Details continues to the form even with one asset not matching, carrying the store
        // code, payout and the RSE's name.
        click(scan, R.id.get_Details);
        Intent form = nextStarted(scan);
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("ST1001", form.getStringExtra("store_code"));
        assertEquals("5", form.getStringExtra("payout_percentage"));
        assertEquals("Ravi Kumar", form.getStringExtra("rse_name"));
    }

    @Test
    public void formValidatesEachQuestionAndCarriesTheCladdingDate() throws Exception {
        FormActivity form = openForm();
        // Questions are checked in form order, and each Next press shows only the first unanswered
        // one.
        click(form, R.id.nextBtn);
        assertEquals("Please Select 4Ft Cladding", lastToast());
        // Choosing No and then Yes checks that Yes shows the payout layout again, filled with the
        // store's payout of 3.
        click(form, R.id.no_cladding);
        click(form, R.id.yes_cladding);
        assertEquals(View.VISIBLE, form.findViewById(R.id.payout_percentage_layout).getVisibility());
        assertEquals("3", text(form, R.id.payout_percentage));
        pickDate(form);
        click(form, R.id.nextBtn);
        assertEquals("Please Select Signage First Header", lastToast());
        click(form, R.id.two_header);
        click(form, R.id.nextBtn);
        assertEquals("Please Select Front Cabinet Quantity", lastToast());
        // Giving all four quantity spinners a value of 1 passes the quantity check and keeps the
        // zone-position question visible.
        for (int id : new int[]{R.id.front_cabinet_spinner, R.id.backwall_spinner, R.id.vivo_zone_c_spinner, R.id.vivo_zone_d_spinner}) {
            pick(form, id, "1");
        }
        click(form, R.id.nextBtn);
        assertEquals("Please Select Vivo Zone First Position", lastToast());
        click(form, R.id.one_vivo_zone);
        click(form, R.id.nextBtn);
        assertEquals("Please select VBA Outlet option", lastToast());
        click(form, R.id.yes_vba);
        click(form, R.id.nextBtn);
        assertEquals("Please select front glass option", lastToast());
        click(form, R.id.no_front_glass);
        click(form, R.id.nextBtn);

        // The photo screen receives every answer as an extra, with the cladding date formatted
        // yyyy-MM-dd.
        Intent images = nextStarted(form);
        assertEquals(FormImage.class.getName(), images.getComponent().getClassName());
        assertEquals("2024-01-15", images.getStringExtra("claddingDate"));
        assertEquals("3", images.getStringExtra("payoutPercentage"));
        assertEquals("2", images.getStringExtra("signageFirstHeader"));
        assertEquals("1", images.getStringExtra("vivoZoneValue"));
        assertEquals("RSE101", images.getStringExtra("employee_code"));
    }

    @Test
    public void noCladdingNoSignageAndNoZonesAreSentAsNA() throws Exception {
        FormActivity form = openForm();
        // No cladding hides the payout and shows the signage question, and No signage hides the
        // header question.
        click(form, R.id.no_cladding);
        assertEquals(View.VISIBLE, form.findViewById(R.id.signage_layout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.payout_percentage_layout).getVisibility());
        click(form, R.id.no_signage);
        assertEquals(View.GONE, form.findViewById(R.id.signage_first_header_layout).getVisibility());
        // With every zone quantity at 0 the position question is hidden and skipped by validation.
        for (int id : new int[]{R.id.front_cabinet_spinner, R.id.backwall_spinner, R.id.vivo_zone_c_spinner, R.id.vivo_zone_d_spinner}) {
            pick(form, id, "0");
        }
        assertEquals(View.GONE, form.findViewById(R.id.vivo_zone_first_position_layout).getVisibility());
        click(form, R.id.no_vba);
        click(form, R.id.yes_front_glass);
        click(form, R.id.nextBtn);
        Intent images = nextStarted(form);
        // Hidden answers are sent as NA, while the payout is sent as an empty string.
        assertEquals("NA", images.getStringExtra("signageFirstHeader"));
        assertEquals("NA", images.getStringExtra("vivoZoneValue"));
        assertEquals("", images.getStringExtra("payoutPercentage"));
    }

    @Test
    public void previewWaitsForTheFourRequiredPhotos() throws Exception {
        FormImage images = launch(fillForm(openForm()));
        grantCameraAndLocation();
        click(images, R.id.previewBtn);
        // Camera 0 holds the photo of the RSE with the store, so it is asked for first.
        assertEquals("Please click your photo with store", lastToast());
        Uri front = takePhoto(images, R.id.camera0btn);
        takePhoto(images, R.id.camera1btn);
        takePhoto(images, R.id.camera2btn);
        click(images, R.id.previewBtn);
        // With three photos taken, the fourth (the zone close-up) is still required and the
        // preview does not open.
        assertEquals("Please Click Vivo Zone Close Photo", lastToast());
        assertNull(shadowOf(images).getNextStartedActivity());
        takePhoto(images, R.id.camera3btn);
        // The add_image photo is optional and goes into the other-photos list.
        takePhoto(images, R.id.add_image);
        // A taken photo becomes visible, and its button label changes to UPDATE.
        assertEquals(View.VISIBLE, images.findViewById(R.id.camera0).getVisibility());
        assertEquals("UPDATE", text(images, R.id.camera0btn));

        click(images, R.id.previewBtn);
        Intent preview = nextStarted(images);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Photo names join the zone without its space, the store code, the date and time fields,
        // and a suffix letter, e.g. F for camera 0 and C for camera 3.
        assertTrue(preview.getStringExtra("imageName0").matches("Zone1_ST1002_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d_F\\.jpg"));
        assertTrue(preview.getStringExtra("imageName3").endsWith("_C.jpg"));
        // Each photo's path extra is the exact Uri handed to the camera.
        assertEquals(front.toString(), preview.getStringExtra("imageName0path"));
        List<ImageModel> others = (List<ImageModel>) preview.getSerializableExtra("other_photos");
        assertEquals(1, others.size());
        // Other photos use an empty suffix, so their names end in "_.jpg".
        assertTrue(others.get(0).getImageName().endsWith("_.jpg"));
    }

    @Test
    public void photosSurviveTheScreenBeingRecreatedWhileTheCameraIsOpen() throws Exception {
        // An ActivityController is used so the same screen can be recreated mid-capture.
        ActivityController<FormImage> screen = Robolectric.buildActivity(FormImage.class, fillForm(openForm())).setup();
        grantCameraAndLocation();
        for (int id : new int[]{R.id.camera0btn, R.id.camera1btn, R.id.camera2btn}) takePhoto(screen.get(), id);
        click(screen.get(), R.id.camera3btn);
        shadowOf(Looper.getMainLooper()).idle();
        // The pending capture intent is kept so its request code and output Uri can be used after
        // recreation.
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        // the host's part: the system ends the screen while the camera app is in front, and returns the photo to the new one
        screen.recreate();
        // The result reaches the new activity's result registry. The preview then shows that the
        // photo taken before recreation and the pending Uri both survived.
        screen.get().getActivityResultRegistry().dispatchResult(camera.requestCode, Activity.RESULT_OK, null);
        click(screen.get(), R.id.previewBtn);
        Intent preview = nextStarted(screen.get());
        assertTrue(preview.getStringExtra("imageName0").endsWith("_F.jpg"));
        assertTrue(preview.getStringExtra("imageName3").endsWith("_C.jpg"));
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), preview.getStringExtra("imageName3path"));
    }

    @Test
    public void aPhotoThatCannotBeReadStopsTheSubmitWithAMessage() throws Exception {
        Intent intent = previewIntent();
        // Dropping one path extra leaves a photo the preview cannot read.
        intent.removeExtra("imageName2path");
        PreviewActivity preview = launch(intent);
        click(preview, R.id.submitBtn);
        // The preview finishes with a toast and never starts an upload.
        waitFor(preview::isFinishing);
        assertEquals("Image not available...", lastToast());
        assertNull(BackendServer.lastParams("image_upload"));
    }

    @Test
    public void aFailedUploadOrSaveIsToldAndCanBeSubmittedAgain() throws Exception {
        PreviewActivity preview = openPreview();
        // With uploads refused, the error toast names the Volley error class, the progress dialog
        // is closed and submit is enabled again.
        BackendServer.refuse("image_upload");
        click(preview, R.id.submitBtn);
        waitFor(() -> preview.findViewById(R.id.submitBtn).isEnabled());
        assertTrue(lastToast().startsWith("Error : com.android.volley.AuthFailureError"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        BackendServer.reset();
        // Uploads now succeed but the save is refused; the save request is still sent, so the
        // failure comes from that step.
        BackendServer.refuse("saveUserData");
        click(preview, R.id.submitBtn);
        waitFor(() -> preview.findViewById(R.id.submitBtn).isEnabled());
        assertTrue(lastToast().startsWith("Error : com.android.volley.AuthFailureError"));
        assertNotNull(BackendServer.lastParams("saveUserData"));

        BackendServer.reset();
        // A clean retry saves. other_image still holds one name, so earlier attempts did not add
        // duplicate entries.
        click(preview, R.id.submitBtn);
        waitFor(() -> "Visibility data save successfully".equals(lastToast()));
        assertEquals(1, BackendServer.lastParams("saveUserData").get("other_image").trim().split("\\s+").length);
    }

    @Test
    public void submitUploadsEveryPhotoThenSavesTheRecordOnce() throws Exception {
        PreviewActivity preview = openPreview();
        // The GPS fix is given before submit so it can be stored with the record.
        simulateFix(18.5204, 73.8567);
        assertEquals("2024-01-15", text(preview, R.id.claddingDate));
        assertEquals("3", text(preview, R.id.payoutPercentage));
        assertEquals("Good display", text(preview, R.id.zoneRemarkValue));
        type(preview, R.id.remark_et, "All fixed");
        click(preview, R.id.submitBtn);
        waitFor(() -> "Visibility data save successfully".equals(lastToast()));
        Intent home = nextStarted(preview);
        assertEquals(NavigationDashboardActivity.class.getName(), home.getComponent().getClassName());

        List<String> names = new ArrayList<>();
        Map<String, byte[]> uploaded = new HashMap<>();
        // The received log keeps arrival order. Upload bodies are base64 with line breaks, which
        // the MIME decoder accepts; they are keyed by the uploaded name.
        for (Map.Entry<String, Map<String, String>> e : BackendServer.received()) {
            if (e.getKey().equals("image_upload") || e.getKey().equals("saveUserData")) names.add(e.getKey());
            if (e.getKey().equals("image_upload")) uploaded.put(e.getValue().get("name"), Base64.getMimeDecoder().decode(e.getValue().get("image")));
        }
        // All five photos are uploaded first, then the record is saved exactly once.
        assertEquals(Arrays.asList("image_upload", "image_upload", "image_upload", "image_upload", "image_upload", "saveUserData"), names);
        try (Connection c = BackendServer.db(); ResultSet r = c.createStatement().executeQuery(
                "SELECT * FROM visibility WHERE employee_code = 'RSE101'")) {
            assertTrue(r.next());
            assertEquals("ST1002", r.getString("store_code"));
            assertEquals("Galaxy Telecom", r.getString("store_name"));
            assertEquals("Yes", r.getString("4ft_cladding"));
            assertEquals("2024-01-15", r.getString("cladding_installation_date"));
            assertEquals("3", r.getString("payout_percentage"));
            assertEquals("2", r.getString("signage_first_header"));
            assertEquals("1", r.getString("front_cabinet_qty"));
            assertEquals("1", r.getString("vivo_zone_first_position"));
            assertEquals("Yes", r.getString("vba_outlet"));
            assertEquals("No", r.getString("front_glass"));
            assertEquals("Good display", r.getString("zone_remark"));
            assertEquals("All fixed", r.getString("filler_remark"));
            assertEquals("Ravi Kumar", r.getString("rse_name"));
            assertEquals("Pending", r.getString("status"));
            // The coordinates are stored as one string with two spaces between latitude and
            // longitude.
            assertEquals("18.5204  73.8567", r.getString("latitude_longitude"));
            // The four fixed photo columns plus the space-separated other_photos must give five
            // URLs, with the filler photo stored as .jpeg.
            List<String> photos = new ArrayList<>(Arrays.asList(r.getString("filler_photo"), r.getString("outside_photo"),
                    r.getString("longshot_photo"), r.getString("vivo_zone_close_photo")));
            photos.addAll(Arrays.asList(r.getString("other_photos").split("\\s+")));
            assertEquals(5, photos.size());
            assertTrue(photos.get(0).endsWith("_F.jpeg"));
            // Each stored URL is fetched, and its bytes must equal what was uploaded under that
            // name without .jpeg.
            for (String url : photos) {
                try (InputStream in = new URL(url).openStream()) {
                    String name = url.substring(url.lastIndexOf('/') + 1).replace(".jpeg", "");
                    assertArrayEquals(uploaded.get(name), in.readAllBytes());
                }
            }
            // Only one row exists for the RSE after submitting.
            assertTrue(!r.next());
        }

        NavigationDashboardActivity dash = launch(home);
        // With the table emptied beforehand, the new record makes the home's rings read 0 0 1 1,
        // and the Pending card lists its store.
        waitFor(() -> RseHomeTest.rings(dash).equals("0 0 1 1"));
        click(dash, R.id.pieChartPendingCard);
        AGM_ASM_Dashboard pending = launch(nextStarted(dash));
        assertEquals(List.of("ST1002"), RseHomeTest.rows(pending, R.id.record_recyclerview, R.id.store_code_tv));
    }

    @Test
    public void tappingAThumbnailOpensItInThePhotoViewer() throws Exception {
        PreviewActivity preview = openPreview();
        // The outside thumbnail is camera 1's photo, so the viewer receives the imageName1path
        // Uri.
        click(preview, R.id.outsidePhoto);
        Intent viewer = nextStarted(preview);
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(preview.getIntent().getStringExtra("imageName1path"), viewer.getStringExtra("imageName"));
        ImageViewActivity image = launch(viewer);
        // The viewer hides its progress bar once the image has loaded, then the ImageView holds a
        // drawable.
        waitFor(() -> image.findViewById(R.id.progressBarPhotoview).getVisibility() == View.GONE);
        assertNotNull(((android.widget.ImageView) image.findViewById(R.id.imageView)).getDrawable());
    }

    // ---- the way there ------------------------------------------------------------------------------------

    private int photoCount;

    private static SearchPage openSearch() throws Exception {
        Activity home = signIn("RSE101", "rse101");
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The drawer action is repeated until an activity has actually started.
        // peekNextStartedActivity does not consume it, so nextStarted below still returns it.
        waitFor(() -> nav.getMenu().performIdentifierAction(R.id.nav_request, 0) && shadowOf(home).peekNextStartedActivity() != null);
        SearchPage search = launch(nextStarted(home));
        // A count above one means the locations have loaded beyond the placeholder.
        waitFor(() -> ((Spinner) search.findViewById(R.id.location_spinner)).getCount() > 1);
        return search;
    }

    private static void getDetails(SearchPage search, String storeName) {
        // Searches by store name within Pune; the next started activity depends on whether the
        // store has assets.
        pick(search, R.id.location_spinner, "Pune");
        click(search, R.id.store_name);
        type(search, R.id.search_value, storeName);
        click(search, R.id.get_details);
    }

    private static FormActivity openForm() throws Exception {
        SearchPage search = openSearch();
        // This store has no assets, so Get Details opens the form directly.
        getDetails(search, "Galaxy Telecom");
        return launch(nextStarted(search));
    }

    /**
     * Answers every question the way the full validation test ends up, adds a zone remark, and
     * returns the photo screen's intent.
     */
    private static Intent fillForm(FormActivity form) {
        click(form, R.id.yes_cladding);
        pickDate(form);
        click(form, R.id.two_header);
        for (int id : new int[]{R.id.front_cabinet_spinner, R.id.backwall_spinner, R.id.vivo_zone_c_spinner, R.id.vivo_zone_d_spinner}) {
            pick(form, id, "1");
        }
        click(form, R.id.one_vivo_zone);
        click(form, R.id.yes_vba);
        click(form, R.id.no_front_glass);
        type(form, R.id.zone_remark, "Good display");
        click(form, R.id.nextBtn);
        return nextStarted(form);
    }

    private PreviewActivity openPreview() throws Exception {
        return launch(previewIntent());
    }

    private Intent previewIntent() throws Exception {
        // Permissions are granted after the photo screen starts and before any camera button is
        // pressed. Five photos are taken, the four required plus one other.
        FormImage images = launch(fillForm(openForm()));
        grantCameraAndLocation();
        for (int id : new int[]{R.id.camera0btn, R.id.camera1btn, R.id.camera2btn, R.id.camera3btn, R.id.add_image}) {
            takePhoto(images, id);
        }
        click(images, R.id.previewBtn);
        return nextStarted(images);
    }

    /** The host's part: the camera app writes a photo into the MediaStore entry it was handed, and returns OK. */
    private Uri takePhoto(Activity activity, int button) {
        // The button press starts the capture intent. The looper is idled so the intent is
        // recorded before it is read.
        click(activity, button);
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A small bitmap gets a different fill from the incremented counter, so each photo's JPEG
        // bytes differ.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000 | (0x303030 * ++photoCount));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Reads of the output Uri return these bytes, standing in for the file the camera app
        // would write.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // RESULT_OK with no data tells the screen to read the photo from the Uri it handed out.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return photo;
    }

    private static void grantCameraAndLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The host's part: a location fix from the device's GPS. */
    private static void simulateFix(double latitude, double longitude) {
        // A timestamped GPS fix is pushed through the shadow LocationManager, then the looper
        // delivers it to listeners.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's part: zxing's capture screen reads the asset's code and returns it. */
    private static void scan(Activity activity, View row, String code) {
        row.findViewById(R.id.scanImgBtn).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The scanner returns its text in the SCAN_RESULT extra; settle lets the row update.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        settle();
    }

    private static void pickDate(FormActivity form) {
        click(form, R.id.cladding_installation_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 0 sets 15 January 2024, which the form shows as 2024-01-15.
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void pick(Activity activity, int spinnerId, String value) {
        Spinner spinner = activity.findViewById(spinnerId);
        // The value must be one of the adapter's items. settle lets the selection listener run
        // before the next step.
        spinner.setSelection(items(spinner.getAdapter()).indexOf(value));
        settle();
    }

    private static View row(RecyclerView list, int position) {
        // Returns the item view of a row that is already laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The message of the alert on screen (not a progress dialog), or null. */
    private static String alert() {
        // Returns null when no dialog exists, it is a ProgressDialog, or it was dismissed.
        // Otherwise the dialog is taken to be an AlertDialog and its message is returned.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || d instanceof ProgressDialog || !d.isShowing() ? null
                : String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage());
    }

    private static List<String> items(Object adapter) {
        // Accepts either a Spinner or a ListAdapter and lists each item's String.valueOf.
        ListAdapter a = adapter instanceof Spinner ? (ListAdapter) ((Spinner) adapter).getAdapter() : (ListAdapter) adapter;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) list.add(String.valueOf(a.getItem(i)));
        return list;
    }

    private static String text(Activity activity, int id) {
        // Searches from the content root rather than the activity.
        return text(activity.findViewById(android.R.id.content), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void settle() {
        // Advances the main looper by 100 ms so posted work and short delays run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
