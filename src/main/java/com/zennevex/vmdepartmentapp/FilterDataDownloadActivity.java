/*
 * Lets the user pick a from date, a to date and an optional status, posts those filters with a
 * zone taken from the launching Intent to a server, and writes the returned records to a
 * timestamped CSV file in a "Visibility Payout" folder. The download button checks the input and,
 * below Android 11, the storage permission, makes sure the folder exists and calls getZoneData. If
 * the permission has to be requested, the flow resumes in onRequestPermissionsResult.
 * getZoneData's success callback refills visibilityModelArrayList and hands off to
 * exportZoneDataCSV. Both methods share that list, the selected status and one progress dialog,
 * all of which must be set up in onCreate before any click can start a download.
 */
package com.zennevex.vmdepartmentapp;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the filter inputs, the parsed records and the shared progress dialog. The click listeners,
 * the permission callback and the Volley listeners all run on the main thread, so these fields are
 * read and written there without locking.
 */
public class FilterDataDownloadActivity extends AppCompatActivity {

    private ActionBar actionBar;
    EditText from_date_et, to_date_et;
    TextView tv_zone;
    private Spinner status_spinner;
    private Button download_btn;

    boolean[] selected_zone;
    ArrayList<String> zone_list = new ArrayList<>();
    String[] zone_array = {"Zone 1", "Zone 2", "Zone 3", "Zone 4", "Zone 5", "Zone 6", "Zone 7", "Zone 8", "Zone 9"};
    /**
     * Filled once by statusSpinnerFunction and then wrapped by statusSpinnerAdapter. Entry 0,
     * "Select Status", is a placeholder that getParams reads as "no status filter".
     */
    ArrayList<String> statusSpinnerList = new ArrayList<>();
    ArrayAdapter<String> statusSpinnerAdapter;

    /**
     * Starts empty and is replaced by the first onItemSelected call. If a request were built
     * before that callback, the empty string would not match the placeholder check in getParams
     * and would be sent as the status.
     */
    private String status_spinner_value = "";

    /**
     * One list instance that getZoneData clears and refills for each response and that
     * exportZoneDataCSV reads row by row. Being final, it is never swapped, only emptied.
     */
    private final ArrayList<VisibilityModel> visibilityModelArrayList = new ArrayList<>();
    /**
     * Set in initialization to the single write-storage permission. onRequestPermissionsResult
     * therefore only looks at index 0 of the grant results.
     */
    private String[] storagePermissions;
    /**
     * Ties the request made in requestStoragePermission to the matching case in
     * onRequestPermissionsResult; changing one without the other leaves the download never
     * resuming.
     */
    private static final int STORAGE_REQUEST_CODE = 101;
    /**
     * A single dialog reused for both the "Loading..." and "Downloading data..." phases. It is
     * created in initialization, so every later show or dismiss depends on that having run.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_data_download);

        // The title and up-arrow calls below use the result without a null check, so the
        // activity's theme must supply an action bar.
        actionBar = getSupportActionBar();
        actionBar.setTitle("Download Data");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must run before the listeners below are attached, because they capture the view fields
        // and the progress dialog that initialization assigns.
        initialization();

        // Captured by the from-date listener and by the click lambda. It keeps the last date
        // picked, so reopening the dialog shows that date instead of today.
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // DatePickerDialog gives a zero-based month, and Calendar.MONTH is zero-based too, so
            // no adjustment is needed. Month index 2 and day 5 are written as "-03-05". Locale.US
            // keeps the digits ASCII for the server.
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            from_date_et.setText(sdf.format(myCalendar.getTime()));
        };

        from_date_et.setOnClickListener(v -> new DatePickerDialog(FilterDataDownloadActivity.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show());


        // A separate calendar so the to-date dialog remembers its own last pick independently of
        // the from date.
        final Calendar toCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener toDateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, monthOfYear);
            toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String toMyFormat = "yyyy-MM-dd";
            SimpleDateFormat toSimpleDateFormat = new SimpleDateFormat(toMyFormat, Locale.US);
            to_date_et.setText(toSimpleDateFormat.format(toCalendar.getTime()));
        };

        to_date_et.setOnClickListener(v -> new DatePickerDialog(FilterDataDownloadActivity.this, toDateSetListener, toCalendar
                .get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                toCalendar.get(Calendar.DAY_OF_MONTH)).show());

        // Must fill statusSpinnerList before the adapter is built, so the spinner starts with the
        // placeholder already in the list.
        statusSpinnerFunction();

        statusSpinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, statusSpinnerList);
        statusSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status_spinner.setAdapter(statusSpinnerAdapter);

        // Stores the chosen entry's text. The Spinner also reports its initial selection, which
        // sets the value to the placeholder once the view is laid out.
        status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                status_spinner_value = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Both dates must be non-empty before anything else happens. They are not compared, so the
        // server receives whatever range was picked.
        download_btn.setOnClickListener(v -> {
            String fDate = from_date_et.getText().toString().trim();
            String tDate = to_date_et.getText().toString().trim();
            if (fDate.isEmpty()) {
                showToast("From date required");
            } else if (tDate.isEmpty()) {
                showToast("To date required");
            } else {
                // From Android 11 an app writes its own files to Downloads without this permission, which is no longer granted
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !checkStoragePermission()) {
                    // The download does not continue here. If the user grants the permission,
                    // onRequestPermissionsResult picks up the flow and calls getZoneData itself.
                    requestStoragePermission();

                } else {
                    String path_directory = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // The path ends in a separator, so exportZoneDataCSV can append
                        // "<timestamp>.csv" directly. java.io.File collapses the doubled slash
                        // when the path is used.
                        path_directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Visibility Payout//";
                    } else {
                        path_directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Visibility Payout//";
                    }


                    File folder = new File(path_directory);

                    // The existence check comes first because mkdirs returns false for a folder
                    // that is already there. Without it, a second download would report "Directory
                    // Not Creating...".
                    if (!folder.exists()) {

                        boolean folderIsCreated = folder.mkdirs();

                        if (folderIsCreated) {
                            getZoneData(path_directory);
                        } else {
                            showToast("Directory Not Creating...");

                        }
                    } else {
                        getZoneData(path_directory);
                    }
                }
            }


        });
    }

    /**
     * Resumes the download after the user answers the permission prompt. An empty grantResults
     * array, as when the prompt is interrupted, leaves everything as it was with no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case STORAGE_REQUEST_CODE: {
                if (grantResults.length > 0) {
                    boolean writeStorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (writeStorageAccepted) {
                        String path_directory = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // The folder chosen in this callback is under the app's external files
                            // directory on Android 11+ and under the external storage root below
                            // it. Where the CSV lands therefore depends on whether the download
                            // started from this callback or straight from the button.
                            path_directory = getApplicationContext().getExternalFilesDir("") + "/Visibility Payout//";
                        } else {
                            path_directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Visibility Payout//";
                        }

                        File folder = new File(path_directory);
                        if (!folder.exists()) {

                            boolean folderIsCreated = folder.mkdirs();

                            if (folderIsCreated) {

                                getZoneData(path_directory);

                            } else {
                                showToast("Directory Not Creating...");
                                progressDialog.dismiss();
                            }
                        } else {
                            getZoneData(path_directory);
                        }
                    } else {
                        // Denial stops the flow with only a toast; the user must press download
                        // again to get a new prompt.
                        showToast("Storage permissions is required");
                        progressDialog.dismiss();
                    }
                }
            }
            break;

        }

    }


    /**
     * Writes one header line and then one line per record in visibilityModelArrayList to
     * "<path><timestamp>.csv". The timestamp has one-second resolution, so two exports within the
     * same second name the same file, and FileWriter replaces its contents.
     */
    private void exportZoneDataCSV(String path){
        progressDialog.setMessage("Downloading data...");
        progressDialog.show();

        Calendar calendar = Calendar.getInstance();
        // Uses the device's default locale, which lint warns about; the suppression only silences
        // that warning. Pattern "dd_MM_yyyy_HH_mm_ss" gives names like "DD_MM_YYYY_HH_mm_ss.csv"
        // with underscores, so no path separators appear in the file name.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
        String formattedDate = simpleDateFormat.format(calendar.getTime());
        String csvname = path + formattedDate + ".csv";
        File file = new File(csvname);

        try {
            // create File Writer Object
            FileWriter fw = new FileWriter(file);
            // The header has 39 columns, and the loop below writes values in exactly this order.
            // Adding, removing or moving a column means changing both places, or every following
            // value shifts under the wrong heading.
            fw.append("Zone");
            fw.append(",");
            fw.append("Location");
            fw.append(",");
            fw.append("Store Code");
            fw.append(",");
            fw.append("Store Name");
            fw.append(",");
            fw.append("Retailer Code");
            fw.append(",");
            fw.append("RSE Name");
            fw.append(",");
            fw.append("Retailer Name");
            fw.append(",");
            fw.append("Distributor Name");
            fw.append(",");
            fw.append("Store Category");
            fw.append(",");
            fw.append("Parent/Child");
            fw.append(",");
            fw.append("Address");
            fw.append(",");
            fw.append("Contact No.");
            fw.append(",");
            fw.append("Time");
            fw.append(",");
            fw.append("4Ft Cladding");
            fw.append(",");
            fw.append("Cladding Installation Date");
            fw.append(",");
            fw.append("Payout Percentage");
            fw.append(",");
            fw.append("Signage_ACP_GSB");
            fw.append(",");
            fw.append("Signage First Header");
            fw.append(",");
            fw.append("Front Cabinet Qty");
            fw.append(",");
            fw.append("Backwall Qty");
            fw.append(",");
            fw.append("2.2 Vivo Zone");
            fw.append(",");
            fw.append("3.3 Vivo Zone");
            fw.append(",");
            fw.append("VBA Outlet");
            fw.append(",");
            fw.append("Front Glass");
            fw.append(",");
            fw.append("Vivo Zone First Position");
            fw.append(",");
            fw.append("Zone Remark");
            fw.append(",");
            fw.append("Filler Photo");
            fw.append(",");
            fw.append("Outside Photo");
            fw.append(",");
            fw.append("Longshot Photo");
            fw.append(",");
            fw.append("Vivo Zone Close Photo");
            fw.append(",");
            fw.append("Filler Remark");
            fw.append(",");
            fw.append("Status");
            fw.append(",");
            fw.append("ZBM Remark");
            fw.append(",");
            fw.append("Modified Status");
            fw.append(",");
            fw.append("Approvar Code");
            fw.append(",");
            fw.append("Approvar Name");
            fw.append(",");
            fw.append("Approvar Designation");
            fw.append(",");
            fw.append("Admin Remark");
            fw.append(",");
            fw.append("Others Photos");
            fw.append("\n");
            for (int i = 0; i < visibilityModelArrayList.size(); i++) {
                // Logs each record's address with commas swapped out, so the log line matches what
                // goes into the Address column.
                Log.d("record iterate value", i + " Data " + visibilityModelArrayList.get(i).getAddress().replace(",", "_"));
                // Fields are written without quotes, so any comma inside a value is replaced by
                // "_" to keep the column count fixed. A store name "A, B" is written as "A_ B".
                fw.append("").append(visibilityModelArrayList.get(i).getZone().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getLocation().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getStore_code().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getStore_name().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getRetailer_code().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getRse_name().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getRetailer_name().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getDistributor_name().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getStore_category().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getParent_child().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getAddress().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getContact_no().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getTime().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getCladding().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getCladding_installation_date().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getPayout_percentage().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getSignage_ACP_GSB().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getSignage_first_header().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getFront_cabinet_qty().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getBackwall_qty().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getVivo_zone_2_2().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getVivo_zone_3_3().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getVba_outlet().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getFront_glass().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getVivo_zone_first_position().replace(",", "_"));
                fw.append(",");
                // Remark and approver fields fall back to the word "Blank" when null. The other
                // text fields are dereferenced directly, so every record must have them set or the
                // whole export ends in the catch block.
                fw.append("").append(visibilityModelArrayList.get(i).getZone_remark() != null ?
                        visibilityModelArrayList.get(i).getZone_remark().replace(",", "_") : "Blank");
                fw.append(",");
                // The four photo columns are written as received, without comma replacement. A
                // comma inside one of them would split it across two columns.
                fw.append("").append(visibilityModelArrayList.get(i).getFiller_photo());
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getOutside_photo());
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getLongshot_photo());
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getVivo_zone_close_photo());
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getFiller_remark() != null ?
                        visibilityModelArrayList.get(i).getFiller_remark().replace(",", "_") : "Blank");
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getStatus().replace(",", "_"));
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getAdd_remark() != null ?
                        visibilityModelArrayList.get(i).getAdd_remark().replace(",", "_") : "Blank");
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getModified_status() != null ?
                        visibilityModelArrayList.get(i).getModified_status().replace(",", "_") : "Blank");
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getApprovar_code() != null ?
                        visibilityModelArrayList.get(i).getApprovar_code().replace(",", "_") : "Blank");
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getApprovar_name() != null ?
                        visibilityModelArrayList.get(i).getApprovar_name().replace(",", "_") : "Blank");
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getApprovar_designation() != null ?
                        visibilityModelArrayList.get(i).getApprovar_designation().replace(",", "_") : "Blank");
                fw.append(",");
                fw.append("").append(visibilityModelArrayList.get(i).getAdmin_remark() != null ?
                        visibilityModelArrayList.get(i).getAdmin_remark().replace(",", "_") : "Blank");
                fw.append(",");
                // other_photos is split on single whitespace characters, and each piece is
                // followed by two spaces, all inside the last column. "a.jpg b.jpg" is written as
                // "a.jpg  b.jpg  ". An empty value writes nothing, leaving that column empty.
                if (!visibilityModelArrayList.get(i).getOther_photos().equals("")) {
                    for (String getMultiImage : visibilityModelArrayList.get(i).getOther_photos().split("\\s")) {
                        fw.append("").append(getMultiImage);
                        fw.append("  ");
                        Log.e("Split images", getMultiImage);
                    }
                }
                fw.append("\n");
            }
            // Flushing and closing before the toast makes the reported file complete on disk when
            // the user sees its path.
            fw.flush();
            fw.close();
            showToast("Data downloaded to: " + file);
            progressDialog.dismiss();
        } catch (Exception e) {
            showToast(e.getMessage());
            progressDialog.dismiss();

        }
    }

    /**
     * Posts the filters, turns the JSON reply into VisibilityModel objects and, if any were
     * parsed, writes the CSV to path. Nothing is written on a network error or an empty result.
     */
    private void getZoneData(final String path) {

        progressDialog.setMessage("Loading...");
        progressDialog.show();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://payout-portal.example/visibilty_API/filter_data_download.php", response -> {
            // Clearing first keeps a second download from exporting the previous response's rows
            // along with the new ones.
            visibilityModelArrayList.clear();
            Log.e("Response Record", response.trim());

            try {

                // The reply must be a top-level JSON array of objects. If parsing fails partway,
                // the catch below keeps the records already added, and those are still exported.
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    VisibilityModel model = new VisibilityModel();
                    // getString throws JSONException if a key is absent, which ends the loop at
                    // that record. Concatenating with "" guarantees each stored value is a
                    // non-null String.
                    model.setId("" + jsonObject.getString("id"));
                    model.setZone("" + jsonObject.getString("zone"));
                    model.setLocation("" + jsonObject.getString("location"));
                    model.setStore_code("" + jsonObject.getString("store_code"));
                    model.setStore_name("" + jsonObject.getString("store_name"));
                    model.setRetailer_code("" + jsonObject.getString("retailer_code"));
                    model.setRetailer_name("" + jsonObject.getString("retailer_name"));
                    model.setDistributor_name("" + jsonObject.getString("distributor_name"));
                    model.setStore_category("" + jsonObject.getString("store_category"));
                    model.setParent_child("" + jsonObject.getString("parent_child"));
                    model.setAddress("" + jsonObject.getString("address"));
                    model.setContact_no("" + jsonObject.getString("contact_no"));
                    model.setTime("" + jsonObject.getString("time"));
                    model.setCladding("" + jsonObject.getString("4ft_cladding"));
                    model.setCladding_installation_date("" + jsonObject.getString("cladding_installation_date"));
                    model.setPayout_percentage("" + jsonObject.getString("payout_percentage"));
                    model.setSignage_ACP_GSB("" + jsonObject.getString("signage_ACP_GSB"));
                    model.setSignage_first_header("" + jsonObject.getString("signage_first_header"));
                    model.setFront_cabinet_qty("" + jsonObject.getString("front_cabinet_qty"));
                    model.setBackwall_qty("" + jsonObject.getString("backwall_qty"));
                    model.setVivo_zone_2_2("" + jsonObject.getString("2_2_vivo_zone"));
                    model.setVivo_zone_3_3("" + jsonObject.getString("3_3_vivo_zone"));
                    model.setVivo_zone_first_position("" + jsonObject.getString("vivo_zone_first_position"));
                    model.setVba_outlet("" + jsonObject.getString("vba_outlet"));
                    model.setFront_glass("" + jsonObject.getString("front_glass"));
                    model.setZone_remark("" + jsonObject.getString("zone_remark"));
                    model.setFiller_photo("" + jsonObject.getString("filler_photo"));
                    model.setOutside_photo("" + jsonObject.getString("outside_photo"));
                    model.setLongshot_photo("" + jsonObject.getString("longshot_photo"));
                    model.setVivo_zone_close_photo("" + jsonObject.getString("vivo_zone_close_photo"));
                    model.setOther_photos("" + jsonObject.getString("other_photos"));
                    model.setFiller_remark("" + jsonObject.getString("filler_remark"));
                    model.setAdmin_remark("" + jsonObject.getString("admin_remark"));
                    // employee_code is stored on the model but has no column in the CSV.
                    model.setEmployee_code("" + jsonObject.getString("employee_code"));
                    model.setStatus("" + jsonObject.getString("status"));
                    model.setModified_status("" + jsonObject.getString("modified_status"));
                    model.setApprovar_code("" + jsonObject.getString("approvar_code"));
                    model.setApprovar_name("" + jsonObject.getString("approvar_name"));
                    model.setApprovar_designation("" + jsonObject.getString("approvar_designation"));
                    model.setAdd_remark("" + jsonObject.getString("add_remark"));
                    model.setRse_name("" + jsonObject.getString("rse_name"));


                    visibilityModelArrayList.add(model);
                }

            } catch (JSONException e) {
                Log.e("FilterDataDownload  Error", e.toString());
            }

            // Only a non-empty list reaches exportZoneDataCSV. An empty array, or a parse failure
            // on the very first element, ends with "No data found" instead.
            if (visibilityModelArrayList.size() > 0) {
                Log.d("AllZoneData Size", String.valueOf(visibilityModelArrayList.size()));
                exportZoneDataCSV(path);

                progressDialog.dismiss();
            } else {
                showToast("No data found");
            }
            progressDialog.dismiss();

        }, error -> {
            // Network and HTTP failures are only logged; the user sees the dialog close with no
            // message.
            Log.e("Record Detail Error", error.toString());

            progressDialog.dismiss();

        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // The zone is not chosen on this screen; it comes from the "zone" extra of the
                // Intent that started the activity.
                params.put("zone", getIntent().getStringExtra("zone"));
                params.put("from_date", from_date_et.getText().toString().trim());
                params.put("to_date", to_date_et.getText().toString().trim());
                // The placeholder means "all statuses", so the key is left out entirely instead of
                // being sent with the placeholder text.
                if (!status_spinner_value.equalsIgnoreCase("Select Status")) {
                    params.put("status", status_spinner_value);

                }

                Log.e("Params", params.toString());

                return params;
            }

        };
        // The timeout in milliseconds that getCurrentTimeout reports, so Volley waits up to 30
        // seconds for a reply.
        int socketTime = 30000;
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTime;
            }

            @Override
            public int getCurrentRetryCount() {
                return socketTime;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        stringRequest.setRetryPolicy(policy);
        // A new queue is created on every call, so each download starts its own Volley dispatch
        // threads.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * The result only matters below Android 11, because the click handler checks the SDK version
     * before calling this.
     */
    private boolean checkStoragePermission() {
        // Check if external storage permission is enabled or not
        // Return result in boolean
        return ContextCompat.checkSelfPermission(FilterDataDownloadActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == (PackageManager.PERMISSION_GRANTED);
    }

    private void requestStoragePermission() {
        // The prompt is asynchronous; the answer arrives later in onRequestPermissionsResult under
        // STORAGE_REQUEST_CODE.
        ActivityCompat.requestPermissions(FilterDataDownloadActivity.this, storagePermissions, STORAGE_REQUEST_CODE);
    }

    /**
     * Appends the placeholder and the three statuses in display order. The list is not cleared
     * first, so calling this again would duplicate the entries.
     */
    private void statusSpinnerFunction() {


        statusSpinnerList.add("Select Status");
        statusSpinnerList.add("Approved");
        statusSpinnerList.add("Rejected");
        statusSpinnerList.add("Pending");



    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void initialization() {
        // findViewById only works after setContentView, which is why onCreate calls this right
        // after inflating the layout.
        from_date_et = findViewById(R.id.from_date_et);
        to_date_et = findViewById(R.id.to_date_et);
        status_spinner = findViewById(R.id.status_spinner);
        download_btn = findViewById(R.id.download_btn);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        // Tapping outside does not close the dialog, so it stays up until one of the dismiss calls
        // in the request or export paths runs.
        progressDialog.setCanceledOnTouchOutside(false);

        storagePermissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
