/*
 * Drives the admin's user, outlet and store screens end to end under Robolectric, checking each
 * outcome through toasts, started intents and SQL against the backend database. Every test begins
 * by signing in as the admin and opening a screen from the navigation drawer. The user tests cover
 * listing, searching, zone filtering, removal, adding and editing, and confirm results by signing
 * in or reloading the list. The outlet and store tests cover single entry, a spreadsheet built in
 * memory and imported through a content uri, a name search with suggestions, and a QR lookup.
 * Helpers at the end pick spinner entries by their shown text, read adapter items, find list rows
 * and resolve view ids by name.
 */
package com.zennevex.vmdepartmentapp;

import static com.zennevex.vmdepartmentapp.RseHomeTest.drawer;
import static com.zennevex.vmdepartmentapp.RseHomeTest.rows;
import static com.zennevex.vmdepartmentapp.RseHomeTest.sql;
import static com.zennevex.vmdepartmentapp.RseHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/** Issue 8: the admin (ADM001, zone HO) manages a zone's users, outlets and store details. */
public class AdminUsersOutletsTest extends AppTestBase {

    /**
     * View id names of the single-outlet form, resolved at run time by id(); a name the layout
     * lacks resolves to 0, and type() then fails on a null view.
     */
    private static final String[] OUTLET_FIELDS = {"location_et", "store_code_et", "store_name_et", "retailer_code_et", "retailer_name_et",
            "rse_name_et", "rso_name_et", "arm_et", "azbm_et", "zbm_et", "distributor_name_et", "distributor_md_et", "store_category_et",
            "parent_child_et", "address_et", "contact_no_et", "cldg_payout_et"};

    @Test
    public void zoneUsersAreListedSearchedAndARemovedUserCanNoLongerSignIn() throws Exception {
        ActivityController<ViewZoneWiseUserActivity> users = users();
        ViewZoneWiseUserActivity list = users.get();
        // Opened from the drawer with zone HO, the list holds only the admin's own row.
        assertEquals(List.of("ADM001"), rows(list, R.id.record_recyclerview, R.id.employee_code_tv));
        // The search box is the options menu item's action view, so it is reached through the
        // shadow's menu rather than findViewById.
        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.menuSearch).getActionView();
        search.setQuery("admin001", false); // ADM001's password finds no one
        // A query that matches nothing shows the no-data card in place of the rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.noDataCardView).getVisibility());
        search.setQuery("", false);
        // Changing the zone refetches from the backend, so the next check polls instead of
        // asserting at once.
        pick(list, R.id.zone_spinner, "Zone 1");
        // Six seeded Zone 1 users, in the order the backend returns them.
        waitFor(() -> List.of("RSE101", "RSE102", "RSO101", "AGM101", "ZBM101", "AUD101").equals(rows(list, R.id.record_recyclerview, R.id.employee_code_tv)));
        AssetTrackingTest.settle(); // the spinner's second selection event may reload the list once more
        search.setQuery("rse", false);
        // The lower-case query keeps both RSE rows, so the filter ignores case; position 1 is then
        // RSE102, the one removed next.
        assertEquals(List.of("Ravi Kumar", "Kiran Patil"), rows(list, R.id.record_recyclerview, R.id.rse_name_tv));

        row(list, 1).findViewById(R.id.moreImgBtn).performClick();
        // Item 1 of the row's options dialog removes the user; item 0 opens the editor.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Remove
        waitFor(() -> "User removed successfully".equals(lastToast()));
        // The row is deleted from the database, not just dropped from the list.
        assertNull(sql("SELECT id FROM users WHERE employee_code = 'RSE102'"));
        shadowOf(list).clickMenuItem(R.id.refresh);
        // The refresh item refetches: six Zone 1 users less the removed one leaves five.
        waitFor(() -> rows(list, R.id.record_recyclerview, R.id.employee_code_tv).size() == 5);

        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_et, "RSE102");
        type(login, R.id.password_et, "rse102");
        click(login, R.id.loginBtn);
        // The removed code is refused with the login error toast, and no home screen is started.
        waitFor(() -> "Please Check your details...".equalsIgnoreCase(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anAddedUserSignsInToTheDashboardOfTheRole() throws Exception {
        ViewZoneWiseUserActivity list = users().get();
        pick(list, R.id.zone_spinner, "Zone 2");
        click(list, R.id.addUserBtn);
        // The add screen is built from the intent the list started, so it gets the zone picked on
        // the list.
        AddUserActivity add = launch(nextStarted(list));
        assertEquals("Zone 2", ((Spinner) add.findViewById(R.id.zone_spinner)).getSelectedItem());
        type(add, R.id.employee_code_et, "AGM201");
        type(add, R.id.password_et, "agm201");
        type(add, R.id.designation_et, "AGM");
        type(add, R.id.contact_no_et, "9800000221");
        pick(add, R.id.role_spinner, "Viewer");
        click(add, R.id.confirmBtn);
        assertEquals("Please enter name", lastToast()); // refused on screen, nothing sent
        assertEquals(0, RseHomeTest.count("saveZoneUserData"));

        type(add, R.id.rse_name_et, "Sanjay Rao");
        click(add, R.id.confirmBtn);
        // The screen finishes only after a successful save, so the toast is read after that.
        waitFor(add::isFinishing);
        assertEquals("User added successfully", lastToast());
        // CONCAT_WS joins the stored columns so the typed fields and the picked zone and role are
        // checked in one comparison.
        assertEquals("Sanjay Rao|Zone 2|AGM|Viewer|9800000221", sql("SELECT CONCAT_WS('|', rse_name, zone, designation, role, contact_no)"
                + " FROM users WHERE employee_code = 'AGM201'"));
        assertTrue(signIn("AGM201", "agm201") instanceof NavigationAGM_ASM_Dashboard_Activity);

        // The drawer's Add User passes the admin's own zone, HO, where the list's button passed
        // the selected zone.
        Intent fromDrawer = drawer(admin(), R.id.nav_add_user);
        assertEquals(AddUserActivity.class.getName() + " HO", fromDrawer.getComponent().getClassName() + " " + fromDrawer.getStringExtra("zone"));
    }

    @Test
    public void anEditedUserIsStoredAndTheListShowsTheChange() throws Exception {
        ActivityController<ViewZoneWiseUserActivity> users = users();
        ViewZoneWiseUserActivity list = users.get();
        AssetTrackingTest.settle(); // the HO loads have answered, so their rows do not lead the Zone 1 list
        pick(list, R.id.zone_spinner, "Zone 1");
        // Waits for all six Zone 1 users so that row 0 is RSE101, database id 1.
        waitFor(() -> rows(list, R.id.record_recyclerview, R.id.employee_code_tv).size() == 6);
        row(list, 0).findViewById(R.id.moreImgBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Edit
        Intent open = nextStarted(list);
        // The edit intent carries the user's database id and zone as string extras.
        assertEquals("1 Zone 1", open.getStringExtra("id") + " " + open.getStringExtra("zone"));
        // Pausing and stopping the list mimics the edit screen covering it, so restarting it later
        // runs its reload.
        users.pause().stop();
        EditUserActivity edit = launch(open);
        waitFor(() -> text(edit, R.id.employee_code_et).equals("RSE101"));
        // The stored role is preselected once the user's data has arrived.
        assertEquals("Filler", ((Spinner) edit.findViewById(R.id.role_spinner)).getSelectedItem());
        type(edit, R.id.rse_name_et, "Ravi K. Kumar");
        type(edit, R.id.password_et, "ravi2024");
        click(edit, R.id.confirmBtn);
        waitFor(edit::isFinishing);
        assertEquals("User updated successfully", lastToast());
        // The new name and password are stored as typed.
        assertEquals("Ravi K. Kumar ravi2024 Zone 1", sql("SELECT CONCAT_WS(' ', rse_name, password, zone) FROM users WHERE id = 1"));

        // Restarting brings the list back through its resume path, which refetches, so the renamed
        // user leads the list.
        users.restart().start().resume();
        waitFor(() -> rows(list, R.id.record_recyclerview, R.id.rse_name_tv).get(0).equals("Ravi K. Kumar"));
        // The password column is masked on every row's display.
        assertEquals("******", rows(list, R.id.record_recyclerview, R.id.password_tv).get(0)); // the list shows no password
    }

    @Test
    public void aSingleOutletIsSavedAndPreviewedWithItsCategory() throws Exception {
        // Add Outlet first opens a chooser between single entry and a spreadsheet import.
        Activity choice = launch(drawer(admin(), R.id.nav_add_outlet));
        click(choice, R.id.single_cardview);
        AddOutletActivity add = launch(nextStarted(choice));
        pick(add, R.id.zone_spinner, "Zone 2");
        pick(add, R.id.opening_status_spinner, "Enabled");
        for (String field : OUTLET_FIELDS) {
            // Each field gets "New " plus its id name, e.g. store_code_et holds "New
            // store_code_et"; category and payout get the values checked below.
            type(add, id(field), field.equals("store_category_et") ? "Gold" : field.equals("cldg_payout_et") ? "4" : "New " + field);
        }
        click(add, R.id.confirmBtn);
        // The save starts the preview at once, carrying the new outlet's id.
        Intent preview = nextStarted(add);
        // Id 6 is the row after the five seeded outlets.
        assertEquals("6", preview.getStringExtra("id"));
        assertEquals("Zone 2|New store_code_et|Gold|4|Enabled", sql("SELECT CONCAT_WS('|', zone, store_code, store_category,"
                + " payout_percentage, opening_status) FROM outlets WHERE id = 6"));
        PreviewUpdateActivity shown = launch(preview);
        // The preview lists just the outlet saved, with its category and payout.
        assertEquals(List.of("New store_name_et"), rows(shown, R.id.preview_recyclerview, R.id.storeNameTv));
        assertEquals(List.of("Gold"), rows(shown, R.id.preview_recyclerview, R.id.storeCategoryTv));
        assertEquals(List.of("4"), rows(shown, R.id.preview_recyclerview, R.id.claddingPayoutTv));
    }

    @Test
    public void outletsOfASpreadsheetAreSavedAndARowMissingAColumnIsReported() throws Exception {
        Activity choice = launch(drawer(admin(), R.id.nav_add_outlet));
        click(choice, R.id.excel_cardview);
        AddVisibilityExcelActivity excel = launch(nextStarted(choice));
        click(excel, R.id.selectFileBtn);
        Intent picker = shadowOf(excel).getNextStartedActivity();
        // The button starts a chooser, so the GET_CONTENT intent is read from its EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // the host's part: the user picks a spreadsheet in the files app
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/outlets.xlsx");
        // The shadow content resolver serves the generated workbook bytes when the activity opens
        // the picked uri.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(sheet()));
        // Returning RESULT_OK with the uri as data starts the import.
        shadowOf(excel).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> text(excel, R.id.resultTv).startsWith("2 outlets saved"));
        // Row numbers count the header as row 1, so the blank-named second data row is reported as
        // row 3.
        assertEquals("2 outlets saved\nRow 3: missing store_name", text(excel, R.id.resultTv));
        // Only ST3001 and ST3003 land after the seeded ids; ST3002, lacking a name, is skipped.
        assertEquals("ST3001,ST3003", sql("SELECT GROUP_CONCAT(store_code ORDER BY id) FROM outlets WHERE id > 5"));
        // The payout cell was written as the number 7 and is stored as 7.
        assertEquals("Zone 3|Silver|7|Disabled", sql("SELECT CONCAT_WS('|', zone, store_category, payout_percentage, opening_status)"
                + " FROM outlets WHERE store_code = 'ST3003'"));
    }

    @Test
    public void anOutletFoundByNameIsUpdatedAndPreviewed() throws Exception {
        EditOutletActivity edit = launch(drawer(admin(), R.id.nav_edit_outlet));
        // Switches the search to store names before typing.
        click(edit, R.id.store_name);
        type(edit, R.id.search_value, "galaxy");
        // Suggestions come from the backend, so the adapter is set only once its answer arrives.
        waitFor(() -> edit.<android.widget.AutoCompleteTextView>findViewById(R.id.search_value).getAdapter() != null);
        assertEquals(List.of("Galaxy Telecom"), items(edit.<android.widget.AutoCompleteTextView>findViewById(R.id.search_value).getAdapter()));
        type(edit, R.id.search_value, "Galaxy Telecom");
        click(edit, R.id.searchBtn);
        waitFor(() -> text(edit, R.id.store_code_et).equals("ST1002"));
        // The chosen name is sent to fetchOutletData under the store_code parameter.
        assertEquals("Galaxy Telecom", stubs.backend.BackendServer.lastParams("fetchOutletData").get("store_code"));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.visibility_detail_layout).getVisibility());
        // The fetched outlet's zone and opening status preselect their spinners.
        assertEquals("Zone 1 Enabled", ((Spinner) edit.findViewById(R.id.zone_spinner)).getSelectedItem() + " "
                + ((Spinner) edit.findViewById(R.id.opening_status_spinner)).getSelectedItem());

        type(edit, R.id.store_category_et, "Platinum");
        type(edit, R.id.cldg_payout_et, "6");
        click(edit, R.id.updateBtn);
        // Updating both saves and starts the preview; the stored row is id 2, the outlet found.
        Intent preview = nextStarted(edit);
        assertEquals("Outlet data updated successfully", lastToast());
        assertEquals("Platinum|6|Galaxy Telecom", sql("SELECT CONCAT_WS('|', store_category, payout_percentage, store_name) FROM outlets WHERE id = 2"));
        PreviewUpdateActivity shown = launch(preview);
        assertEquals(List.of("Platinum"), rows(shown, R.id.preview_recyclerview, R.id.storeCategoryTv));
        assertEquals(List.of("ST1002"), rows(shown, R.id.preview_recyclerview, R.id.storeCodeTv));
    }

    @Test
    public void searchAsYouTypeKeepsOneRequestQueue() throws Exception {
        EditOutletActivity edit = launch(drawer(admin(), R.id.nav_edit_outlet));
        click(edit, R.id.store_name);
        // Counts live dispatcher threads before typing, as a baseline.
        long before = volleyThreads();
        for (String typed : new String[] {"g", "ga", "gal"}) type(edit, R.id.search_value, typed);
        waitFor(() -> edit.<android.widget.AutoCompleteTextView>findViewById(R.id.search_value).getAdapter() != null);
        // Three keystrokes may add at most one queue's four dispatchers; a queue per keystroke
        // would add twelve.
        assertTrue("one queue's dispatchers", volleyThreads() - before <= 4);
    }

    @Test
    public void aStoreSavedFromTheDrawerIsFoundByItsSerialAndUpdated() throws Exception {
        Activity dash = admin();
        AddStoreDetails add = launch(drawer(dash, R.id.nav_add_store_details));
        pick(add, R.id.zone_spinner, "Zone 1");
        pick(add, R.id.opening_status_spinner, "Enabled");
        // The store form's field ids, filled in this order.
        String[] fields = {"location_et", "store_code_et", "store_name_et", "retailer_code_et", "retailer_name_et", "distributor_name_et",
                "store_category_et", "parent_child_et", "shop_address_et", "cladding_payout_et", "material_code_et", "material_type_et",
                "contact_no_et"};
        for (int i = 0; i < fields.length; i++) {
            // Each field gets "S" plus its index, so store_code_et holds S1 and shop_address_et
            // S8.
            type(add, id(fields[i]), "S" + i);
        }
        type(add, R.id.installation_date_et, "20-02-2024");
        // The QR code becomes the store's serial_number, by which it is looked up later.
        type(add, R.id.qr_code_et, "QR0099");
        click(add, R.id.confirmBtn);
        waitFor(add::isFinishing);
        assertEquals("Store data saved successfully", lastToast());

        EditStoreDataActivity edit = launch(drawer(dash, R.id.nav_edit_store_data));
        click(edit, R.id.scanImgBtn); // the host's part: zxing's capture screen reads the seeded store's QR code
        // The scanner's answer arrives as the SCAN_RESULT extra; the seeded QR0001 first loads
        // ST1001.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "QR0001"));
        waitFor(() -> text(edit, R.id.store_code_et).equals("ST1001"));
        // Searching by the typed serial replaces the loaded store with the one saved above.
        type(edit, R.id.qrCodeValueEt, "QR0099");
        click(edit, R.id.searchBtn);
        waitFor(() -> text(edit, R.id.store_code_et).equals("S1"));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.updateStoreDataLl).getVisibility());
        // The saved address and installation date come back into the edit form.
        assertEquals("S8 20-02-2024", text(edit, R.id.shop_address_et) + " " + text(edit, R.id.installation_date_et));
        type(edit, R.id.material_type_et, "Signage");
        click(edit, R.id.updateBtn);
        waitFor(edit::isFinishing);
        assertEquals("Store data updated successfully", lastToast());
        // The shop address is stored in the address column, and the zone and status picked at save
        // time are kept.
        assertEquals("Signage|S8|Zone 1|Enabled", sql("SELECT CONCAT_WS('|', material_type, address, zone, opening_status)"
                + " FROM store_details WHERE serial_number = 'QR0099'"));
    }

    // ---------------------------------------------------------------------------------------------

    static Activity admin() throws Exception {
        // Waits until the drawer header's username is filled in, so the dashboard's data has
        // arrived before the drawer is used.
        Activity dash = signIn("ADM001", "admin001");
        waitFor(() -> !text(((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0), R.id.nav_header_username).isEmpty());
        return dash;
    }

    /** The drawer's View Users, kept as a controller so that a test can leave the screen and come back. */
    private static ActivityController<ViewZoneWiseUserActivity> users() throws Exception {
        Intent open = drawer(admin(), R.id.nav_view_user);
        // The drawer opens the list with the admin's zone.
        assertEquals("HO", open.getStringExtra("zone"));
        // setup() creates, starts, resumes and shows the activity; the controller stays available
        // for later lifecycle steps.
        return Robolectric.buildActivity(ViewZoneWiseUserActivity.class, open).setup();
    }

    /** Volley's network threads alive now. */
    private static void pick(Activity activity, int spinnerId, String value) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Selects by the shown text, so tests name entries rather than positions.
        spinner.setSelection(items(spinner.getAdapter()).indexOf(value));
        // Idling the main looper runs the selection listener before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> items(Adapter adapter) {
        List<String> items = new java.util.ArrayList<>();
        // String.valueOf lets non-string items compare by their text.
        for (int i = 0; i < adapter.getCount(); i++) items.add(String.valueOf(adapter.getItem(i)));
        return items;
    }

    private static View row(Activity activity, int position) {
        // Finds only rows already laid out; an unlaid position gives a null holder and a
        // NullPointerException here.
        return ((RecyclerView) activity.findViewById(R.id.record_recyclerview)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int id(String name) {
        // getIdentifier looks the name up among the app's id resources and gives 0 when none
        // matches.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** A spreadsheet with AddOutletActivity's columns: two whole rows and, between them, one without a store name. */
    private static byte[] sheet() throws Exception {
        // Header names, in the order of the outlet columns; contact_no is column 16 and
        // cldg_payout 17.
        String[] columns = {"zone", "location", "store_code", "store_name", "retailer_code", "retailer_name", "rse_name", "rso_name", "arm",
                "azbm", "zbm", "distributor_name", "distributor_md", "store_category", "parent_child", "address", "contact_no", "cldg_payout",
                "opening_status"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // fastexcel writes the workbook into the byte stream; the name and version go into the
        // file's properties.
        Workbook workbook = new Workbook(out, "test", "1.0");
        Worksheet ws = workbook.newWorksheet("Outlets");
        for (int c = 0; c < columns.length; c++) {
            ws.value(0, c, columns[c]);
            for (int r = 1; r <= 3; r++) {
                // Data cells: Zone 3, codes ST3001 to ST3003, Silver, Disabled, and otherwise the
                // column name plus row, e.g. "store_name 2".
                ws.value(r, c, columns[c].equals("zone") ? "Zone 3" : columns[c].equals("store_code") ? "ST300" + r
                        : columns[c].equals("store_category") ? "Silver" : columns[c].equals("opening_status") ? "Disabled" : columns[c] + " " + r);
            }
        }
        // Overwrites column 16's text with numbers, e.g. 9811130001 for row 1.
        for (int r = 1; r <= 3; r++) ws.value(r, 16, 9811130000L + r); // contact_no and payout as numbers, as Excel keeps them
        for (int r = 1; r <= 3; r++) ws.value(r, 17, 7);
        // Blanks the store name of the second data row, ST3002.
        ws.value(2, 3, "");
        // finish() writes the remaining parts of the file; the bytes are a complete workbook only
        // after it.
        workbook.finish();
        return out.toByteArray();
    }
}
