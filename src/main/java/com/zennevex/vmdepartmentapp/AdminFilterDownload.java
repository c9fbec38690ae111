/*
 * Screen where an admin picks a date range, an optional status and any number of zones, then
 * exports the matching records as a CSV file. Tapping Download checks both dates, asks for storage
 * or media permission, makes sure a "Visibility Payout" folder exists under the public Downloads
 * directory, and then calls getZoneData. getZoneData posts the filters to the server, parses the
 * JSON array reply into VisibilityModel objects and hands off to exportZoneDataCSV, which writes
 * one row per record. The filter state is kept in activity fields (zone_list, selected_zone,
 * status_spinner_value) and read only when the request is built, so the last choices the user made
 * are what get sent.
 */
package com.zennevex.vmdepartmentapp;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Model.VisibilityModel;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminFilterDownload extends AppCompatActivity {

    /**
     * Hold the picked dates as yyyy-MM-dd text; the values are read and trimmed only when
     * validating and when building the request parameters.
     */
    EditText from_date_et,to_date_et;
    private Spinner status_spinner;
    private Button download_btn;

    TextView tv_zone;
    /**
     * Names of the checked zones, kept sorted; it feeds both the zone label text and the zone_list
     * request parameter.
     */
    ArrayList<String> zone_list = new ArrayList<>();
    /**
     * Labels shown in the zone dialog; index i here matches selected_zone[i].
     */
    String[] zone_array = {"Zone 1", "Zone 2", "Zone 3", "Zone 4", "Zone 5", "Zone 6", "Zone 7", "Zone 8", "Zone 9"};
    /**
     * Checked state per zone for the multi-choice dialog, sized to zone_array in initialization(),
     * so it is null until that runs.
     */
    boolean[] selected_zone;

    ArrayList<String> statusSpinnerList = new ArrayList<>();
    ArrayAdapter<String> statusSpinnerAdapter;
    /**
     * Last spinner text; it stays empty until the spinner reports its first selection.
     */
    private String status_spinner_value = "";

    private ActionBar actionBar;
    private ProgressDialog progressDialog;

    /**
     * Records from the most recent server reply; getZoneData refills it and exportZoneDataCSV
     * reads it.
     */
    private final ArrayList<VisibilityModel> visibilityModelArrayList = new ArrayList<>();

    // Permission
    private static final int STORAGE_REQUEST_CODE = 101;
    /**
     * Requested below Android 13.
     */
    private String[] storagePermission;
    /**
     * Requested on Android 13 and later, where the launcher is given the media permission instead.
     */
    private String[] storagePermission_33;

    // Registering callback for requesting permission
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), map -> {
        // Map contains all the data about permission and its status, if granted or not.
        boolean allAreGranted = true;
        // ANDs every result together, so a single denial makes the whole request count as refused.
        for (boolean isGranted : map.values()) {
            allAreGranted = allAreGranted && isGranted;
        }
        // Only with every permission granted does the flow go on to fetching data.
        if (allAreGranted) {
            String filePath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The path ends in slashes because the CSV file name is appended directly to it
                // later.
                filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + "Visibility Payout" + "//";
            } else {
                filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + "Visibility Payout" + "//";
            }
            File file = new File(filePath);
            // mkdirs reports failure by returning false rather than throwing, so the result
            // decides whether the fetch can go ahead.
            if (!file.exists()) {
                boolean wasSuccessful = file.mkdirs();

                // The fetch is only started once the folder exists, because the file is written
                // into it without any further check.
                if (wasSuccessful) {
                    getZoneData(filePath);
                } else {
                    showToast("Directory Not Creating...");
                }
            } else {
                getZoneData(filePath);
            }
        } else {
            // A denial stops the flow here; no request is sent.
            Utility.showToast(this, "Please grant the permissions...");
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialization() looks up its views by id.
        setContentView(R.layout.activity_admin_filter_download);

        //ActionBar and its title
        actionBar = getSupportActionBar();
        // Assumes the activity theme supplies an action bar; getSupportActionBar returns null
        // otherwise.
        actionBar.setTitle("Download Data");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must run before setupDate and the spinner setup, which use the views and arrays it
        // creates.
        initialization();

        // Each date field gets its own calendar and picker, so the two dates are picked
        // independently.
        setupDate(from_date_et);

        setupDate(to_date_et);

        // Fills the list before the adapter is built over it, so the spinner shows all four
        // entries from the start.
        statusSpinnerFunction();

        //creating adapter
        statusSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, statusSpinnerList);

        statusSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //adding adapter to spinner
        status_spinner.setAdapter(statusSpinnerAdapter);
        // The spinner reports its first item when laid out, so the value becomes "Select Status"
        // without any user action.
        status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the text and not the position, because getParams compares this text
                // against the placeholder.
                status_spinner_value = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Opens a fresh multi-choice dialog on each tap, seeded from the current picks.
        tv_zone.setOnClickListener(v -> {
            // Initialize alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // set title
            builder.setTitle("Select Zone");

            // set dialog non cancelable
            builder.setCancelable(false);

            // the picks as they stand, for Cancel to restore
            ArrayList<String> zone_list_before = new ArrayList<>(zone_list);
            // The dialog ticks and unticks entries of selected_zone directly as the user taps, so
            // a copy is taken before it opens.
            boolean[] selected_zone_before = selected_zone.clone();

            // Keeps zone_list in step with each tap; e.g. ticking Zone 3 and then Zone 1 leaves
            // the list as Zone 1, Zone 3 after the sort, and the single-digit names make text
            // order match numeric order.
            builder.setMultiChoiceItems(zone_array, selected_zone, (dialog, which, isChecked) -> {
                // check condition
                if (isChecked) {
                    // When checkbox selected
                    // Add zone to zone list
                    zone_list.add(zone_array[which]);
                    // Sort array list
                    Collections.sort(zone_list);
                } else {
                    // When checkbox unselected
                    // Remove zone from zone list
                    zone_list.remove(zone_array[which]);
                }
            });

            // Set positive button
            builder.setPositiveButton("OK", (dialog, which) -> {
                // Initialize string builder
                StringBuilder stringBuilder = new StringBuilder();
                // use for loop
                for (int j = 0; j < zone_list.size(); j++) {
                    // concat array value
                    stringBuilder.append(zone_list.get(j));
                    // check condition
                    if (j != zone_list.size() - 1) {
                        // When j value not equal to zone list size - 1
                        // add comma
                        stringBuilder.append(", ");
                    }
                }
                // set text on textView
                tv_zone.setText(stringBuilder.toString());
            });

            // Set negative button
            builder.setNegativeButton("Cancel", (dialog, which) -> {
                // Cancel throws away this session's taps by putting back the list and flags saved
                // when the dialog opened.
                zone_list.clear();
                zone_list.addAll(zone_list_before);
                // Copies the saved flags back into the existing array in place, so the next dialog
                // opens with the old ticks.
                System.arraycopy(selected_zone_before, 0, selected_zone, 0, selected_zone.length);
                dialog.dismiss();
            });

            // show dialog
            builder.show();
        });

        // Validation only checks that both dates are present; it does not compare them, and zones
        // and status stay optional.
        download_btn.setOnClickListener(view -> {

            String from_date_string = from_date_et.getText().toString().trim();
            String to_date_string = to_date_et.getText().toString().trim();

            // Checks run in order, so only the first missing date is reported.
            if (from_date_string.isEmpty()) {
                showToast("From date required");
            } else if (to_date_string.isEmpty()) {
                showToast("To date required");
            } else {

                // Picks which permission set to request by platform level; the launcher callback
                // does the rest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionLauncher.launch(storagePermission_33);
                } else {
                    permissionLauncher.launch(storagePermission);
                }
            }
        });
    }

    /**
     * Attaches a date picker to a field: the calendar starts at today and is updated by each pick,
     * so reopening the picker shows the last chosen date.
     */
    private void setupDate(EditText editText) {
        Calendar myCalendar;
        myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = (view, year, month, day) -> {

            // set calendar
            myCalendar.set(Calendar.YEAR, year);
            // The picker's month is zero-based, as Calendar's is, so it is stored unchanged; the
            // format below turns it into the right two-digit month.
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);

            // set date format
            String myFormat_for_edittext = "yyyy-MM-dd";

            // Locale.US keeps the digits ASCII, so the server gets the date in yyyy-MM-dd form
            // whatever the device language.
            SimpleDateFormat sdf_for_edittext = new SimpleDateFormat(myFormat_for_edittext, Locale.US);

            editText.setText(sdf_for_edittext.format(myCalendar.getTime()));
        };

        // The field responds to clicks by opening the picker, so a date reaches it through the
        // picker or through the keyboard, depending on the layout.
        editText.setOnClickListener(v -> new DatePickerDialog(AdminFilterDownload.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show());
    }

    /**
     * Writes visibilityModelArrayList to a new CSV in filePath: a header row, then one line per
     * record, with any error reported as a toast.
     */
    private void exportZoneDataCSV(String filePath) {

        progressDialog.setMessage("Downloading data...");
        progressDialog.show();

        Calendar myCalendar = Calendar.getInstance();

        // set date format
        String myFormat_for_edittext = "dd_MM_yyyy_HH_mm_ss";

        SimpleDateFormat sdf_for_edittext = new SimpleDateFormat(myFormat_for_edittext);

        // The name is the current time as day_month_year_hour_minute_second plus .csv, so each
        // export goes to a new file unless two run in the same second.
        String fileName = filePath + sdf_for_edittext.format(myCalendar.getTime()) + ".csv";
        File file = new File(fileName);
        try {
            // FileWriter creates the file or overwrites it, and needs the folder made by the
            // permission callback to exist.
            FileWriter fileWriter = new FileWriter(file);

            // The header has 40 titles; every record row below must append its values in exactly
            // this order or the columns shift.
            fileWriter.append("Zone");
            fileWriter.append(",");
            fileWriter.append("Location");
            fileWriter.append(",");
            fileWriter.append("Store Code");
            fileWriter.append(",");
            fileWriter.append("Store Name");
            fileWriter.append(",");
            fileWriter.append("Retailer Code");
            fileWriter.append(",");
            fileWriter.append("RSE Name");
            fileWriter.append(",");
            fileWriter.append("Retailer Name");
            fileWriter.append(",");
            fileWriter.append("Distributor Name");
            fileWriter.append(",");
            fileWriter.append("Store Category");
            fileWriter.append(",");
            fileWriter.append("Parent/Child");
            fileWriter.append(",");
            fileWriter.append("Address");
            fileWriter.append(",");
            fileWriter.append("Contact No.");
            fileWriter.append(",");
            fileWriter.append("Time");
            fileWriter.append(",");
            fileWriter.append("4Ft Cladding");
            fileWriter.append(",");
            fileWriter.append("Cladding Installation Date");
            fileWriter.append(",");
            fileWriter.append("Payout Percentage");
            fileWriter.append(",");
            fileWriter.append("Signage_ACP_GSB");
            fileWriter.append(",");
            fileWriter.append("Signage First Header");
            fileWriter.append(",");
            fileWriter.append("Front Cabinet Qty");
            fileWriter.append(",");
            fileWriter.append("Backwall Qty");
            fileWriter.append(",");
            fileWriter.append("2.2 Vivo Zone");
            fileWriter.append(",");
            fileWriter.append("3.3 Vivo Zone");
            fileWriter.append(",");
            fileWriter.append("VBA Outlet");
            fileWriter.append(",");
            fileWriter.append("Front Glass");
            fileWriter.append(",");
            fileWriter.append("Vivo Zone First Position");
            fileWriter.append(",");
            fileWriter.append("Zone Remark");
            fileWriter.append(",");
            fileWriter.append("Filler Photo");
            fileWriter.append(",");
            fileWriter.append("Outside Photo");
            fileWriter.append(",");
            fileWriter.append("Longshot Photo");
            fileWriter.append(",");
            fileWriter.append("Vivo Zone Close Photo");
            fileWriter.append(",");
            fileWriter.append("Filler Remark");
            fileWriter.append(",");
            fileWriter.append("Status");
            fileWriter.append(",");
            fileWriter.append("ZBM Remark");
            fileWriter.append(",");
            fileWriter.append("Modified Status");
            fileWriter.append(",");
            fileWriter.append("Approvar Code");
            fileWriter.append(",");
            fileWriter.append("Approvar Name");
            fileWriter.append(",");
            fileWriter.append("Approvar Designation");
            fileWriter.append(",");
            fileWriter.append("Approved Time");
            fileWriter.append(",");
            fileWriter.append("Admin Remark");
            fileWriter.append(",");
            fileWriter.append("Others Photos");

            // Ends the header line; rows use bare newlines as well.
            fileWriter.append("\n");

            // Each record becomes one line, with commas inside values swapped for underscores so a
            // value never splits into two columns, e.g. "Main Rd, Sector 4" becomes "Main Rd_
            // Sector 4".
            for (int i = 0; i < visibilityModelArrayList.size(); i++) {

                Log.d("record iterate value", i + " Data " + visibilityModelArrayList.get(i).getAddress().replace(",", "_"));

                // The zone and the photo and status fields are written as received, without the
                // comma replacement used for the other columns.
                fileWriter.append("").append(visibilityModelArrayList.get(i).getZone());
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getLocation().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getStore_code().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getStore_name().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getRetailer_code().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getRse_name().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getRetailer_name().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getDistributor_name().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getStore_category().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getParent_child().replace(",", "_"));
                fileWriter.append(",");

                fileWriter.append("").append(visibilityModelArrayList.get(i).getAddress().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getContact_no().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getTime().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getCladding().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getCladding_installation_date().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getPayout_percentage().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getSignage_ACP_GSB().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getSignage_first_header().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getFront_cabinet_qty().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getBackwall_qty().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getVivo_zone_2_2().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getVivo_zone_3_3().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getVba_outlet().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getFront_glass().replace(",", "_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getVivo_zone_first_position().replace(",", "_"));
                fileWriter.append(",");
                // Remark-style fields write "Blank" in place of a null.
                fileWriter.append("").append(visibilityModelArrayList.get(i).getZone_remark() != null ? visibilityModelArrayList.get(i).getZone_remark().replace(",", "_") : "Blank");
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getFiller_photo());
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getOutside_photo());
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getLongshot_photo());
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getVivo_zone_close_photo());
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getFiller_remark() != null ? visibilityModelArrayList.get(i).getFiller_remark().replace(",", "_") : "Blank");
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getStatus());
                fileWriter.append(",");
                // The add remark value is written under the "ZBM Remark" header, keeping the
                // header and row order the same.
                fileWriter.append("").append(visibilityModelArrayList.get(i).getAdd_remark() != null ? visibilityModelArrayList.get(i).getAdd_remark().replace(",", "_") : "Blank");
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getModified_status() != null ? visibilityModelArrayList.get(i).getModified_status().replace(",", "_") : "Blank");
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getApprovar_code() != null ? visibilityModelArrayList.get(i).getApprovar_code().replace(",", "_") : "Blank");
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getApprovar_name() != null ? visibilityModelArrayList.get(i).getApprovar_name().replace(",", "_") : "Blank");
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getApprovar_designation() != null ? visibilityModelArrayList.get(i).getApprovar_designation().replace(",", "_") : "Blank");
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getApproved_time() != null ? visibilityModelArrayList.get(i).getApproved_time().replace(",", "_") : "Blank");
                fileWriter.append(",");
                fileWriter.append("").append(visibilityModelArrayList.get(i).getAdmin_remark() != null ? visibilityModelArrayList.get(i).getAdmin_remark().replace(",", "_") : "Blank");
                fileWriter.append(",");

                // All extra photos go into the final column, separated by two spaces; e.g. "a.jpg
                // b.jpg" is written as "a.jpg  b.jpg  ". An empty value writes nothing, leaving
                // the column empty.
                if (!visibilityModelArrayList.get(i).getOther_photos().equals("")) {
                    // Splits on single whitespace characters, so two spaces in a row produce an
                    // empty token, which is written as just the two-space gap.
                    String[] strList = visibilityModelArrayList.get(i).getOther_photos().split("\\s");
                    for (String s : strList) {
                        fileWriter.append("").append(s);
                        fileWriter.append("  ");
                        Log.e("Split images", s);
                    }
                }


                fileWriter.append("\n");
            }

            // Flushing and closing here is what makes the rows reach the file before the success
            // toast names it.
            fileWriter.flush();
            fileWriter.close();

            showToast("Data downloaded to: " + file);

            progressDialog.dismiss();

        } catch (Exception e) {
            // Any failure, such as a missing folder, a write error or a null field, ends the
            // export with the exception message shown as a toast.
            showToast(e.getMessage());
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the current filters as a form POST, turns the JSON array reply into records and
     * exports them to a CSV under filePath when there is at least one record.
     */
    private void getZoneData(String filePath) {
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // creating JSON object of selected zones
        JSONObject jsonObject = new JSONObject();

        // Each picked zone gets a numbered key, e.g. Zone 1 and Zone 3 become params_0 and
        // params_1 in one JSON object that is sent as a single string.
        for (int j = 0; j < zone_list.size(); j++) {
            try {
                // Put value
                jsonObject.put("params_" + j, zone_list.get(j));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.e("JSONObject length", String.valueOf(jsonObject.length()));

        Log.e("Parameters", from_date_et.getText().toString() + " : " + to_date_et.getText().toString() + " : " + status_spinner_value + " : " + zone_list.size() + " : " + jsonObject);

        String url = "https://payout-portal.example/visibilty_API/export_data_filter_wise.php";

        // The listener runs after the reply arrives, so it reads filePath and the list through the
        // lambda rather than as return values.
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {

            // Clears the earlier results, so repeated downloads do not pile up old rows.
            visibilityModelArrayList.clear();

            Log.e("Response Record", response.trim());

            try {
                // A reply that is not a JSON array, or a record missing any of these keys, throws;
                // records already parsed are kept and still exported.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    VisibilityModel visibilityModel = new VisibilityModel();

                    // Prefixing "" turns each value into a plain string before it reaches the
                    // model.
                    visibilityModel.setId("" + jsonObject1.getString("id"));
                    visibilityModel.setZone("" + jsonObject1.getString("zone"));
                    visibilityModel.setLocation("" + jsonObject1.getString("location"));
                    visibilityModel.setStore_code("" + jsonObject1.getString("store_code"));
                    visibilityModel.setStore_name("" + jsonObject1.getString("store_name"));
                    visibilityModel.setRetailer_code("" + jsonObject1.getString("retailer_code"));
                    visibilityModel.setRetailer_name("" + jsonObject1.getString("retailer_name"));
                    visibilityModel.setDistributor_name("" + jsonObject1.getString("distributor_name"));
                    visibilityModel.setStore_category("" + jsonObject1.getString("store_category"));
                    visibilityModel.setParent_child("" + jsonObject1.getString("parent_child"));

                    visibilityModel.setAddress("" + jsonObject1.getString("address"));
                    visibilityModel.setContact_no("" + jsonObject1.getString("contact_no"));
                    visibilityModel.setTime("" + jsonObject1.getString("time"));
                    visibilityModel.setCladding("" + jsonObject1.getString("4ft_cladding"));
                    visibilityModel.setCladding_installation_date("" + jsonObject1.getString("cladding_installation_date"));
                    visibilityModel.setPayout_percentage("" + jsonObject1.getString("payout_percentage"));
                    visibilityModel.setSignage_ACP_GSB("" + jsonObject1.getString("signage_ACP_GSB"));
                    visibilityModel.setSignage_first_header("" + jsonObject1.getString("signage_first_header"));
                    visibilityModel.setFront_cabinet_qty("" + jsonObject1.getString("front_cabinet_qty"));
                    visibilityModel.setBackwall_qty("" + jsonObject1.getString("backwall_qty"));
                    visibilityModel.setVivo_zone_2_2("" + jsonObject1.getString("2_2_vivo_zone"));
                    visibilityModel.setVivo_zone_3_3("" + jsonObject1.getString("3_3_vivo_zone"));
                    visibilityModel.setVivo_zone_first_position("" + jsonObject1.getString("vivo_zone_first_position"));
                    visibilityModel.setVba_outlet("" + jsonObject1.getString("vba_outlet"));
                    visibilityModel.setFront_glass("" + jsonObject1.getString("front_glass"));
                    visibilityModel.setZone_remark("" + jsonObject1.getString("zone_remark"));
                    visibilityModel.setFiller_photo("" + jsonObject1.getString("filler_photo"));
                    visibilityModel.setOutside_photo("" + jsonObject1.getString("outside_photo"));
                    visibilityModel.setLongshot_photo("" + jsonObject1.getString("longshot_photo"));
                    visibilityModel.setVivo_zone_close_photo("" + jsonObject1.getString("vivo_zone_close_photo"));
                    visibilityModel.setOther_photos("" + jsonObject1.getString("other_photos"));
                    visibilityModel.setFiller_remark("" + jsonObject1.getString("filler_remark"));
                    visibilityModel.setAdmin_remark("" + jsonObject1.getString("admin_remark"));
                    visibilityModel.setEmployee_code("" + jsonObject1.getString("employee_code"));
                    visibilityModel.setStatus("" + jsonObject1.getString("status"));
                    visibilityModel.setModified_status("" + jsonObject1.getString("modified_status"));
                    visibilityModel.setApprovar_code("" + jsonObject1.getString("approvar_code"));
                    visibilityModel.setApprovar_name("" + jsonObject1.getString("approvar_name"));
                    visibilityModel.setApprovar_designation("" + jsonObject1.getString("approvar_designation"));
                    visibilityModel.setAdd_remark("" + jsonObject1.getString("add_remark"));
                    visibilityModel.setRse_name("" + jsonObject1.getString("rse_name"));
                    visibilityModel.setApproved_time("" + jsonObject1.getString("approved_time"));

                    visibilityModelArrayList.add(visibilityModel);
                }
            } catch (JSONException e) {
                Log.e("AdminFilterDownload  Error", e.toString());
            }

            // An empty result writes no file and shows no message; the progress dialog is simply
            // closed.
            if (visibilityModelArrayList.size() > 0) {
                Log.d("AllZoneData Size", String.valueOf(visibilityModelArrayList.size()));

                exportZoneDataCSV(filePath);

                progressDialog.dismiss();
            }
            progressDialog.dismiss();

        }, error -> {
            Log.e("Record Detail Error", error.toString());
            progressDialog.dismiss();

        }) {
            // Volley calls this when encoding the POST body, so it reads the field values at send
            // time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("from_date", from_date_et.getText().toString().trim());
                params.put("to_date", to_date_et.getText().toString().trim());

                // The placeholder entry means no status filter, so the status key is left out
                // entirely.
                if (!status_spinner_value.equalsIgnoreCase("Select Status")) {
                    params.put("status", status_spinner_value);
                }
                // With no zones picked the zone_list key is left out.
                if (jsonObject.length() != 0) {
                    params.put("zone_list", jsonObject.toString());
                }

                Log.e("Params", params.toString());
                return params;
            }
        };
        // Gives each attempt 30 seconds; retry rethrows the error, so a timeout or failure goes
        // straight to the error listener with no second attempt.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // A new request queue is created for every download.
        RequestQueue requestQueue = Volley.newRequestQueue(AdminFilterDownload.this);
        requestQueue.add(request);
    }

    /**
     * The first entry acts as the "no filter" placeholder that getParams skips; the other three
     * are sent as status values.
     */
    private void statusSpinnerFunction() {

        statusSpinnerList.add("Select Status");
        statusSpinnerList.add("Approved");
        statusSpinnerList.add("Rejected");
        statusSpinnerList.add("Pending");
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the views, sizes the zone flags to match zone_array, prepares the shared progress
     * dialog and fills in both permission arrays.
     */
    private void initialization() {
        from_date_et = findViewById(R.id.from_date_et);
        to_date_et = findViewById(R.id.to_date_et);
        tv_zone = findViewById(R.id.tv_zone);
        status_spinner = findViewById(R.id.status_spinner);
        selected_zone = new boolean[zone_array.length];
        download_btn = findViewById(R.id.download_btn);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        // The dialog cannot be closed by tapping outside it, so it stays up until a callback
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);

        //permission
        storagePermission = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        storagePermission_33 = new String[] {Manifest.permission.READ_MEDIA_IMAGES};
    }

    // Go back when clicking the up button
    @Override
    public boolean onSupportNavigateUp() {
        // Going back closes this screen, so the Up arrow acts like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
