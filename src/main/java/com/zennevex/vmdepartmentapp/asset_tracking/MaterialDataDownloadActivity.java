/*
 * Lets the user pick a date range and optional zones, then downloads asset material records from
 * the server and saves them as a CSV file in the public Downloads folder. onCreate binds the
 * views, attaches date pickers, and fetches the zone names that fill the multi-choice zone dialog.
 * The dialog keeps zone_list and selected_zone in step. The download button checks the dates and
 * asks for a storage or media permission through permissionLauncher; only when every requested
 * permission is granted does fetchAssetData post the dates and zones. The response is parsed by
 * setDataToFile into two parallel lists, which exportDataToFile writes row by row while sharing
 * one progress dialog with both requests.
 */
package com.zennevex.vmdepartmentapp.asset_tracking;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.MaterialModel;
import com.zennevex.vmdepartmentapp.Model.VisibilityModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.Utility;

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

public class MaterialDataDownloadActivity extends AppCompatActivity {

    /**
     * Bound in initialization; the two date fields are filled only through the pickers set up by
     * setUpDate.
     */
    EditText fromDateEt, toDateEt;
    TextView zoneTv;
    Button downloadBtn;

    /**
     * One dialog shared by the zone request, the download request and the export; it is created in
     * initialization, so that must run before setUpZone shows it.
     */
    ProgressDialog progressDialog;
    /**
     * Parallel to visibilityModelList: index i in both lists comes from the same JSON record, and
     * exportDataToFile pairs them by that index.
     */
    ArrayList<MaterialModel> materialList;
    ArrayList<VisibilityModel> visibilityModelList;
    // no zone is ticked, nor offered, until the zone list has come
    boolean[] selected_zone = new boolean[0];
    /**
     * Registered in onStart and unregistered in onStop, so the receiver is only active while the
     * activity is visible.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();
    /**
     * Names of the ticked zones, kept sorted as ticks are added; fetchAssetData sends them, and
     * Cancel replaces this reference with a snapshot copy.
     */
    ArrayList<String> zone_list = new ArrayList<>();
    /**
     * Filled by setUpZone; zone_array[i] is the label for the tick stored in selected_zone[i].
     */
    String[] zone_array;

    ActionBar actionBar;

    /**
     * Chosen by SDK level in the download click; the result goes to permissionLauncher.
     */
    private String[] storagePermission, storagePermission_33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialization runs first because setUpDate, setUpZone and the listeners below use the
        // views and the progress dialog it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_data_download);

        initialization();
        setUpDate(fromDateEt);
        setUpDate(toDateEt);
        setUpZone();

        zoneTv.setOnClickListener(view -> {
            // Disabling the field stops a second tap from stacking another dialog; the OK, Cancel
            // and cancel paths each re-enable it.
            zoneTv.setEnabled(false);

            AlertDialog.Builder builder = new AlertDialog.Builder(MaterialDataDownloadActivity.this);
            builder.setTitle("Select Zone");
            // Back presses and outside taps do not close the dialog, so the user leaves through OK
            // or Cancel.
            builder.setCancelable(false);
            // the zones the field shows, which Cancel brings back
            boolean[] shownZones = selected_zone.clone();
            // Snapshot of the names taken before any tick changes, so Cancel can restore the list
            // as it was.
            ArrayList<String> shownZoneList = new ArrayList<>(zone_list);

            // The dialog writes each tick straight into the selected_zone array passed here, and
            // this listener mirrors the change into zone_list.
            builder.setMultiChoiceItems(zone_array, selected_zone, (dialog, which, isChecked) -> {
                if (isChecked) {
                    // Adding then sorting keeps the list alphabetical whatever order boxes are
                    // ticked in: ticking "West" then "East" leaves [East, West].
                    zone_list.add(zone_array[which]);
                    // Sort arrayList
                    Collections.sort(zone_list);

                } else {
                    // Removes the first entry equal to this label; a box can only be unticked
                    // after being ticked, so the label is present.
                    zone_list.remove(zone_array[which]);
                }
            });

            // OK keeps the edits already made to selected_zone and zone_list and only refreshes
            // the shown text.
            builder.setPositiveButton("OK", (dialog, which) -> {
                // Join the selected zones with ", "
                StringBuilder stringBuilder = new StringBuilder();

                // Separator goes between entries, not after the last: [East, North] becomes "East,
                // North", and an empty list gives empty text.
                for (int j = 0; j < zone_list.size(); j++) {
                    stringBuilder.append(zone_list.get(j));
                    if (j != zone_list.size() - 1) {
                        stringBuilder.append(", ");
                    }
                }
                // set text on textView
                zoneTv.setText(stringBuilder.toString());
                zoneTv.setEnabled(true);
            });

            builder.setNegativeButton("Cancel", (dialog, which) -> {
                // Restores the ticks in place, keeping the same array object that the next dialog
                // will read.
                System.arraycopy(shownZones, 0, selected_zone, 0, shownZones.length);
                // Puts back the list copied when the dialog opened, dropping every tick made in
                // this session.
                zone_list = shownZoneList;
                dialog.dismiss();
                zoneTv.setEnabled(true);
            });

            builder.setOnCancelListener(dialog -> zoneTv.setEnabled(true));

            builder.show();
        });

        downloadBtn.setOnClickListener(view -> {
            String fromDate = fromDateEt.getText().toString().trim();
            String toDate = toDateEt.getText().toString().trim();

            // Both dates must be present; their order is not checked here and the server receives
            // them as typed by the pickers.
            if (TextUtils.isEmpty(fromDate) || TextUtils.isEmpty(toDate)) {
                Utility.showToast(MaterialDataDownloadActivity.this, "Please select proper date first...");
            } else {
                // On API 33 and above READ_MEDIA_IMAGES is requested in place of
                // WRITE_EXTERNAL_STORAGE; the download itself starts from the launcher's callback,
                // not here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionLauncher.launch(storagePermission_33);
                } else {
                    permissionLauncher.launch(storagePermission);
                }
            }
        });
    }

    /**
     * Posts with no parameters and expects JSON whose "status" is the text "true" and whose
     * "message" is a JSON array of objects carrying a "zone" string. A good reply replaces
     * zone_array and resets selected_zone to all false at the same length; zone_list is not
     * cleared here.
     */
    private void setUpZone() {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        String url = "https://visibility-api.example/visibilty_API/assets_api/get_asset_material_zone.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            // Dismissed before parsing so the dialog also closes when the reply fails to parse.
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // Compared as text ignoring case, so "true" and "TRUE" both count as success.
                if (status.equalsIgnoreCase("true")) {
                    // JSONResponse Getting From JSON Array
                    JSONArray jsonArray = new JSONArray(message);
                    zone_array = new String[jsonArray.length()];
                    selected_zone = new boolean[zone_array.length];

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject zoneObject = jsonArray.getJSONObject(i);

                        zone_array[i] = zoneObject.getString("zone");
                    }

                } else {
                    // On a failed status the server's message is shown as the error text.
                    Utility.showToast(MaterialDataDownloadActivity.this, message);
                }
            } catch (Exception e) {
                // Any missing key or malformed JSON ends up here and is shown to the user.
                Utility.showToast(MaterialDataDownloadActivity.this, e.toString());
            }
        }, error -> {
            Utility.showToast(MaterialDataDownloadActivity.this, error.toString());
            progressDialog.dismiss();
        });

        // Waits up to 30 seconds; retry rethrows the error at once, so a failed or timed-out
        // attempt goes straight to the error listener without another try.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        // A new request queue is made for this one call.
        RequestQueue requestQueue = Volley.newRequestQueue(MaterialDataDownloadActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Each field gets its own Calendar, starting at today and keeping the last picked date, so
     * reopening the picker shows the previous choice.
     */
    private void setUpDate(EditText editText) {

        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = (view, year, month, day) -> {
            myCalendar.set(Calendar.YEAR, year);
            // The picker's month is zero-based, matching Calendar.MONTH, so it is stored
            // unchanged.
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);
            String myFormat = "yyyy-MM-dd";
            // Locale.US keeps the digits ASCII; the pattern pads to two digits, so month index 2
            // and day 5 appear as "-03-05".
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            editText.setText(sdf.format(myCalendar.getTime()));
        };

        editText.setOnClickListener(view -> new DatePickerDialog(MaterialDataDownloadActivity.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show());
    }

    /**
     * Builds the zone JSON from zone_list at call time, then posts dates and zones; a successful
     * reply is handed to setDataToFile. The progress dialog stays open until the response or error
     * arrives.
     */
    private void fetchAssetData() {
        progressDialog.setMessage("Downloading...");
        progressDialog.show();
        // Selected zones keyed as params_0, params_1, ...
        JSONObject zoneParams = new JSONObject();
        // Each zone gets a numbered key: [East, North] becomes
        // {"params_0":"East","params_1":"North"}.
        for (int i = 0; i < zone_list.size(); i++) {
            try {
                zoneParams.put("params_" + i, zone_list.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String url = "https://visibility-api.example/visibilty_API/assets_api/get_asset_material_data.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                if (status.equalsIgnoreCase("true")) {
                    // "message" holds the records as JSON array text, parsed in setDataToFile.
                    setDataToFile(message);

                } else {
                    Utility.showToast(MaterialDataDownloadActivity.this, message);
                }
            } catch (Exception e) {
                Utility.showToast(MaterialDataDownloadActivity.this, e.toString());
            }
        }, error -> {
            progressDialog.dismiss();
            Utility.showToast(MaterialDataDownloadActivity.this, error.toString());
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("from_date", fromDateEt.getText().toString().trim());
                params.put("to_date", toDateEt.getText().toString().trim());
                // With no zones ticked the zone_list parameter is left out of the request
                // entirely.
                if (zoneParams.length() != 0) {
                    params.put("zone_list", zoneParams.toString());
                }
                return params;
            }
        };

        // Same policy as the zone request: 30 second timeout and no retry after a failure.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        RequestQueue requestQueue = Volley.newRequestQueue(MaterialDataDownloadActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds both lists from scratch, one MaterialModel and one VisibilityModel per record, and
     * exports only if records were read. Any missing key stops parsing with a toast and no file is
     * written.
     */
    private void setDataToFile(String data) {
        Log.d("Zone", "setDataToFile:" + data);
        materialList = new ArrayList<>();
        visibilityModelList = new ArrayList<>();

        try {
            // JSONResponse Getting From JSON Array
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                MaterialModel materialModel = new MaterialModel();
                materialModel.setMaterialCode(jsonObject.getString("material_code"));
                materialModel.setMaterialBarCode(jsonObject.getString("material_bar_code"));
                materialModel.setMaterialImage(jsonObject.getString("material_image"));
                materialModel.setMaterialInstallationDate(jsonObject.getString("material_installation_date"));
                materialModel.setMaterialShiftingDate(jsonObject.getString("material_shifting_date"));
                materialModel.setZoneCode(jsonObject.getString("zone_code"));
                materialModel.setMaterialStatus(jsonObject.getString("material_status"));
                materialModel.setMaterialRemark(jsonObject.getString("material_remark"));
                materialModel.setMaterialTime(jsonObject.getString("time"));

                VisibilityModel visibilityModel = new VisibilityModel();
                visibilityModel.setZone(jsonObject.getString("zone"));
                visibilityModel.setLocation(jsonObject.getString("location"));
                visibilityModel.setStore_code(jsonObject.getString("store_code"));
                visibilityModel.setStore_name(jsonObject.getString("store_name"));
                visibilityModel.setRetailer_code(jsonObject.getString("retailer_code"));
                visibilityModel.setRetailer_name(jsonObject.getString("retailer_name"));
                visibilityModel.setDistributor_name(jsonObject.getString("distributor_name"));
                visibilityModel.setStore_category(jsonObject.getString("store_category"));
                visibilityModel.setParent_child(jsonObject.getString("parent_child"));
                visibilityModel.setAddress(jsonObject.getString("address"));
                visibilityModel.setContact_no(jsonObject.getString("contact_no"));

                // Both adds happen together after all reads succeed, so the lists stay the same
                // length.
                materialList.add(materialModel);
                visibilityModelList.add(visibilityModel);
            }

            // An empty array writes no file and shows no message; the progress dialog was already
            // dismissed in the response handler.
            if (materialList.size() > 0 && visibilityModelList.size() > 0) {
                exportDataToFile();
            }
        } catch (Exception e) {
            Utility.showToast(MaterialDataDownloadActivity.this, e.toString());
        }
    }

    private void exportDataToFile() {
        // Creates the Visibility Payout/Asset Data folder under the public Downloads directory if
        // it is not there yet.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Visibility Payout//Asset Data//");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Calendar calendar = Calendar.getInstance();
        // The file name is the current time down to the second in the default locale, giving a
        // name of the form dd_MM_yyyy_HH_mm_ss.csv.
        final String exportPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + "/Visibility Payout//Asset Data//" + new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(calendar.getTime()) + ".csv";

        File finalFile = new File(exportPath);
        try {
            // If the folder or file cannot be created, this constructor throws and the catch below
            // shows the error.
            FileWriter fileWriter = new FileWriter(finalFile);
            // Header of 20 columns: 11 store fields, then 9 material fields; the row loop must
            // write values in this same order.
            fileWriter.append("Zone").append(",")
                    .append("Location").append(",")
                    .append("Store Code").append(",")
                    .append("Store Name").append(",")
                    .append("Retailer Code").append(",")
                    .append("Retailer Name").append(",")
                    .append("Distributor Name").append(",")
                    .append("Store Category").append(",")
                    .append("Parent/Child").append(",")
                    .append("Address").append(",")
                    .append("Contact No.").append(",")

                    .append("Material Code").append(",")
                    .append("Material Bar Code").append(",")
                    .append("Material Image").append(",")
                    .append("Material Installation Date").append(",")
                    .append("Material Shifting Date").append(",")
                    .append("Zone Code").append(",")
                    .append("Material Status").append(",")
                    .append("Material Remark").append(",")
                    .append("Time").append("\n");

            // Row i joins store record i with material record i. Commas inside values other than
            // the zone are replaced by "_" so a value cannot split into extra columns: "Main St,
            // Block 4" becomes "Main St_ Block 4".
            for (int i = 0; i < visibilityModelList.size(); i++) {
                fileWriter.append("").append(visibilityModelList.get(i).getZone())
                        .append(",")
                        .append("").append(visibilityModelList.get(i).getLocation().replace(",", "_"))
                        .append(",")
                        .append("").append(visibilityModelList.get(i).getStore_code().replace(",", "_"))
                        .append(",")
                        .append("").append(visibilityModelList.get(i).getStore_name().replace(",", "_"))
                        .append(",")
                        .append("").append(visibilityModelList.get(i).getRetailer_code().replace(",", "_"))
                        .append(",")
                        .append("").append(visibilityModelList.get(i).getRetailer_name().replace(",", "_"))
                        .append(",")
                        .append("").append(visibilityModelList.get(i).getDistributor_name().replace(",", "_"))
                        .append(",")
                        .append("").append(visibilityModelList.get(i).getStore_category().replace(",", "_"))
                        .append(",")
                        .append("").append(visibilityModelList.get(i).getParent_child().replace(",", "_"))
                        .append(",")
                        .append("").append(visibilityModelList.get(i).getAddress().replace(",", "_"))
                        .append(",")
                        .append("").append(visibilityModelList.get(i).getContact_no().replace(",", "_"))
                        .append(",")

                        .append("").append(materialList.get(i).getMaterialCode().replace(",", "_"))
                        .append(",")
                        .append("").append(materialList.get(i).getMaterialBarCode().replace(",", "_"))
                        .append(",")
                        .append("").append(materialList.get(i).getMaterialImage().replace(",", "_"))
                        .append(",")
                        .append("").append(materialList.get(i).getMaterialInstallationDate().replace(",", "_"))
                        .append(",")
                        .append("").append(materialList.get(i).getMaterialShiftingDate().replace(",", "_"))
                        .append(",")
                        .append("").append(materialList.get(i).getZoneCode().replace(",", "_"))
                        .append(",")
                        .append("").append(materialList.get(i).getMaterialStatus().replace(",", "_"))
                        .append(",")
                        .append("").append(materialList.get(i).getMaterialRemark().replace(",", "_"))
                        .append(",")
                        .append("").append(materialList.get(i).getMaterialTime().replace(",", "_"))
                        .append("\n");

            }

            // Flushing and closing before the toast ensures the reported file holds every row.
            fileWriter.flush();
            fileWriter.close();
            Utility.showToast(MaterialDataDownloadActivity.this, "Data downloaded to: " + finalFile);
            // Dismissal happens here as well as in the response handler; both exit paths of the
            // export close the dialog.
            progressDialog.dismiss();
        } catch (Exception e) {
            Utility.showToast(MaterialDataDownloadActivity.this, e.toString());
            progressDialog.dismiss();
        }
    }

    /**
     * Registered as a field initializer, before the activity starts, as registerForActivityResult
     * requires. The callback ANDs every returned grant, so one refusal blocks the download.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                // Starts true, so an empty result map counts as granted and fetchAssetData runs.
                boolean areAllGranted = true;
                for (boolean isGranted : result.values()) {
                    areAllGranted = areAllGranted && isGranted;
                }

                if (areAllGranted) {
                    fetchAssetData();
                } else {
                    Utility.showToast(MaterialDataDownloadActivity.this, "Please grant the permissions...");
                }
            });

    private void initialization() {
        // Sets the title and shows the up arrow, which onSupportNavigateUp treats as back.
        actionBar = getSupportActionBar();
        actionBar.setTitle("Download Data");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        fromDateEt = findViewById(R.id.fromDateEt);
        toDateEt = findViewById(R.id.toDateEt);
        zoneTv = findViewById(R.id.zoneTv);
        downloadBtn = findViewById(R.id.downloadBtn);

        // Requested below API 33; storagePermission_33 covers API 33 and above.
        storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        storagePermission_33 = new String[]{Manifest.permission.READ_MEDIA_IMAGES};

        // Touches outside do not dismiss the dialog, so it stays until a response, error or export
        // finishes.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onStart() {
        // Listens for CONNECTIVITY_ACTION broadcasts from start to stop; the registration here
        // pairs with the unregister in onStop.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Must mirror onStart: unregistering a receiver that is not registered throws.
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }
}
