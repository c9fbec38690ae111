/*
 * Shows an admin list of visibility audits fetched from a server, lets the user narrow it by a
 * date range or a live text search, and exports a fuller date-filtered data set to a CSV file
 * under the public Downloads folder. onCreate wires the date pickers, the change button and swipe
 * refresh, and all of them lead to getAllVisibilityAuditList, which refills visibilityAuditList
 * and rebuilds the adapter; the search filter reads that same list. The export runs from the menu
 * dialog to the permission launcher, then downloadAuditData, getVisibilityAuditData and
 * exportVisibilityAuditDataCSV. The chosen dates travel through the fromDate and toDate fields,
 * because the permission callback receives only the grant results. One ProgressDialog is shared by
 * every network and export step.
 */
package com.zennevex.vmdepartmentapp.audit.admin;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.VisibilityModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.Utility;
import com.zennevex.vmdepartmentapp.adapter.audit.AdminAuditAdapter;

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

public class AdminViewAuditsActivity extends AppCompatActivity {

    /**
     * Registered in onStart and unregistered in onStop, so it must remain this single instance for
     * the unregister call to match the register call.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();
    private ActionBar actionBar;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText fromDateEt,toDateEt;
    TextView changeBtn;
    RecyclerView auditsRv;
    ProgressDialog progressDialog;
    CardView noDataCardView;
    /**
     * Rows from the most recent list fetch; the search filter iterates this list, and each new
     * adapter is handed this same list object.
     */
    ArrayList<VisibilityModel> visibilityAuditList = new ArrayList<>();
    /**
     * Separate holder for export rows, so a download never replaces the rows shown on screen or
     * searched.
     */
    ArrayList<VisibilityModel> visibilityAuditFilterList = new ArrayList<>();
    AdminAuditAdapter adminAuditAdapter;
    /**
     * Set only by the download dialog before the permission request, so that the launcher callback
     * can pass them on; they stay empty until the first valid download request.
     */
    String fromDate="",toDate="";

    //permissions constants
    private static final int STORAGE_REQUEST_CODE=101;

    //array of permission which required for storage
    private String[] storagePermissions;
    /**
     * Permission set used from API 33 upward; the download button chooses between this array and
     * storagePermissions by SDK level.
     */
    private String[] storagePermissions_33;

    /**
     * Registered in a field initializer so registration happens before the activity is started,
     * which registerForActivityResult requires; the callback gets a map of permission name to
     * grant result.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                boolean areAllGranted = true;
                // ANDs every grant result, so one denial blocks the download; for example {A:
                // true, B: false} gives false, while an empty map leaves the flag true.
                for(boolean isGranted : result.values()) {
                    areAllGranted = areAllGranted && isGranted;
                }
                if(areAllGranted) {
                    // Reads the fields stored by the download button, because the dates cannot be
                    // passed through the launcher itself.
                    downloadAuditData(fromDate,toDate);
                }else {
                    Utility.showToast(this,"Please grant the storage permissions...");
                }
            }
    );


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initialization, because initialization looks up views
        // by id.
        setContentView(R.layout.activity_admin_view_audits);

        // Must run before the first fetch, because getAllVisibilityAuditList uses progressDialog,
        // noDataCardView and auditsRv, which are assigned here.
        initialization();
        // Empty dates make getParams send no date parameters, so the first load asks the server
        // for the unfiltered list.
        getAllVisibilityAuditList("","");

        // The calendar lives outside the listener, so reopening the picker starts from the last
        // chosen day rather than today.
        final Calendar fromDateCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dateFrom = (view, year, monthOfYear, dayOfMonth) -> {
            fromDateCalendar.set(Calendar.YEAR, year);
            // monthOfYear from the picker is zero-based, the same as Calendar.MONTH, so it is
            // stored unchanged.
            fromDateCalendar.set(Calendar.MONTH, monthOfYear);
            fromDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            // Locale.US keeps the digits ASCII on every device locale, giving a four-digit year, a
            // two-digit month and a two-digit day joined by hyphens, which is the text later sent
            // as fromDate.
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            fromDateEt.setText(sdf.format(fromDateCalendar.getTime()));
        };
        fromDateEt.setOnClickListener(v -> new DatePickerDialog(this, dateFrom, fromDateCalendar
                .get(Calendar.YEAR), fromDateCalendar.get(Calendar.MONTH),
                fromDateCalendar.get(Calendar.DAY_OF_MONTH)).show());

        // Kept separate from fromDateCalendar, so picking one end of the range does not move the
        // other end.
        final Calendar toDateCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dateTo = (view, year, monthOfYear, dayOfMonth) -> {
            toDateCalendar.set(Calendar.YEAR, year);
            toDateCalendar.set(Calendar.MONTH, monthOfYear);
            toDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            toDateEt.setText(sdf.format(toDateCalendar.getTime()));
        };
        toDateEt.setOnClickListener(v -> new DatePickerDialog(this, dateTo, toDateCalendar
                .get(Calendar.YEAR), toDateCalendar.get(Calendar.MONTH),
                toDateCalendar.get(Calendar.DAY_OF_MONTH)).show());

        // Filtering happens only on this button, not when a date is picked, so both ends can be
        // chosen first.
        changeBtn.setOnClickListener(v -> validateDate());

        // A pull-to-refresh clears both date fields and reloads the unfiltered list; the spinner
        // is stopped at once because the request is asynchronous and the progress dialog shows the
        // loading state instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            fromDateEt.setText("");
            toDateEt.setText("");
            getAllVisibilityAuditList("","");
            swipeRefreshLayout.setRefreshing(false);
        });

    }

    /**
     * Needs both fields filled and reports only the first empty one; the order of the two dates is
     * not compared here, so the range is passed to the server exactly as typed.
     */
    private void validateDate() {

        // These locals shadow the fromDate and toDate fields, so filtering the list never changes
        // the dates kept for downloads.
        String fromDate = fromDateEt.getText().toString();
        String toDate = toDateEt.getText().toString();

        if (fromDate.isEmpty()){
            showToast("Please select from date...");
        }else if(toDate.isEmpty()) {
            showToast("Please select to date...");
        }else {
            getAllVisibilityAuditList(fromDate,toDate);
        }

    }

    /**
     * Sends a POST request and, in the Volley callback on the main thread, parses a JSON array
     * into visibilityAuditList. It then shows either the list or the no-data card. Empty dates
     * request everything; two non-empty dates request that range.
     */
    private void getAllVisibilityAuditList(String fromDate,String toDate) {

        progressDialog.setMessage("Loading...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://visibility-api.example/visibilty_API/getAllVisibilityAuditList.php",
                response -> {
                    Log.e("VISIBILITY AUDIT RESPONSE", response.trim());

                    try {
                        // Cleared before parsing, so each fetch replaces the old rows rather than
                        // appending to them.
                        visibilityAuditList.clear();
                        // The response must be a top-level JSON array whose objects carry every
                        // key read below, because getString throws on a missing key. Rows parsed
                        // before such an exception stay in the list and are still shown.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            VisibilityModel visibilityAuditModel = new VisibilityModel();
                            visibilityAuditModel.setId(jsonObject.getString("id"));
                            visibilityAuditModel.setZone(jsonObject.getString("zone"));
                            visibilityAuditModel.setStore_code(jsonObject.getString("store_code"));
                            visibilityAuditModel.setStore_name(jsonObject.getString("store_name"));
                            visibilityAuditModel.setRetailer_code(jsonObject.getString("retailer_code"));
                            visibilityAuditModel.setTime(jsonObject.getString("time"));


                            visibilityAuditList.add(visibilityAuditModel);
                        }

                    } catch (JSONException e) {
                        Log.e("VISIBILITY AUDIT ERROR", e.toString());
                        progressDialog.dismiss();
                    }
                    Log.e("VISIBILITY AUDIT", String.valueOf(visibilityAuditList.size()));

                    // An empty array, or a parse failure before the first row, falls into the
                    // no-data branch.
                    if (visibilityAuditList.size() > 0) {

                        noDataCardView.setVisibility(View.GONE);
                        auditsRv.setVisibility(View.VISIBLE);
                        // A fresh adapter is built on every successful fetch, which also discards
                        // any narrowed list left by an earlier search.
                        adminAuditAdapter = new AdminAuditAdapter(this, visibilityAuditList);
                        auditsRv.setAdapter(adminAuditAdapter);
                        adminAuditAdapter.notifyDataSetChanged();
                    } else {
                        noDataCardView.setVisibility(View.VISIBLE);
                        auditsRv.setVisibility(View.GONE);

                    }
                    progressDialog.dismiss();
                }, error -> {
            // Network and HTTP failures surface only as a toast; the list and card keep whatever
            // state they had before.
            showToast(error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                if (!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) {
                    //Add the data you'd like to send to the server.
                    params.put("fromDate", fromDate);
                    params.put("toDate", toDate);
                }
                return params;
            }
        };


        // Each call creates its own request queue rather than sharing one.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    private void showToast(String message) {
        Utility.showToast(this,message);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the menu that holds the search item and the download item handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.admin_audit_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menuSearch).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search field use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setQueryHint("Search");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the default handling; filtering is done on
                // every keystroke instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Case-insensitive substring match over zone, store code, retailer code, store
                // name and time; for example, the query "ab" matches a store code "XAB12". An
                // empty query matches every row, which restores the full list. Each getter must
                // return non-null text for toLowerCase.
                ArrayList<VisibilityModel> myList = new ArrayList<>();
                for (VisibilityModel visibilityAuditModel : visibilityAuditList){
                    if (visibilityAuditModel.getZone().toLowerCase().contains(s.toLowerCase())||
                            visibilityAuditModel.getStore_code().toLowerCase().contains(s.toLowerCase())||
                            visibilityAuditModel.getRetailer_code().toLowerCase().contains(s.toLowerCase())||
                            visibilityAuditModel.getStore_name().toLowerCase().contains(s.toLowerCase())||
                            visibilityAuditModel.getTime().toLowerCase().contains(s.toLowerCase())) {

                        myList.add(visibilityAuditModel);
                    }
                }
                // When nothing matches, only visibility changes and the adapter keeps its previous
                // rows, so the next matching query replaces them.
                if (myList.size()>0){
                    adminAuditAdapter.setSearchOperation(myList);
                    noDataCardView.setVisibility(View.GONE);
                    auditsRv.setVisibility(View.VISIBLE);
                }else {
                    noDataCardView.setVisibility(View.VISIBLE);
                    auditsRv.setVisibility(View.GONE);
                }

                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The download item opens its own dialog with separate date pickers; its EditText locals
        // shadow the activity's fields, so the on-screen filter dates are left alone.
        if (item.getItemId()==R.id.download){

            // Inflated with a null parent because the AlertDialog supplies the container when the
            // view is set on it.
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_audit_data_download,null);
            ImageButton closeBtn = view.findViewById(R.id.closeBtn);
            EditText fromDateEt = view.findViewById(R.id.fromDateEt);
            EditText toDateEt = view.findViewById(R.id.toDateEt);
            Button downloadBtn = view.findViewById(R.id.downloadBtn);

            // New calendars are created on every menu tap, so each download dialog starts its
            // pickers at today.
            final Calendar fromDateCalendar = Calendar.getInstance();
            final DatePickerDialog.OnDateSetListener dateFrom = (view1, year, monthOfYear, dayOfMonth) -> {
                fromDateCalendar.set(Calendar.YEAR, year);
                fromDateCalendar.set(Calendar.MONTH, monthOfYear);
                fromDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                fromDateEt.setText(sdf.format(fromDateCalendar.getTime()));
            };
            fromDateEt.setOnClickListener(v -> new DatePickerDialog(this, dateFrom, fromDateCalendar
                    .get(Calendar.YEAR), fromDateCalendar.get(Calendar.MONTH),
                    fromDateCalendar.get(Calendar.DAY_OF_MONTH)).show());

            final Calendar toDateCalendar = Calendar.getInstance();
            final DatePickerDialog.OnDateSetListener dateTo = (view12, year, monthOfYear, dayOfMonth) -> {
                toDateCalendar.set(Calendar.YEAR, year);
                toDateCalendar.set(Calendar.MONTH, monthOfYear);
                toDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                toDateEt.setText(sdf.format(toDateCalendar.getTime()));
            };
            toDateEt.setOnClickListener(v -> new DatePickerDialog(this, dateTo, toDateCalendar
                    .get(Calendar.YEAR), toDateCalendar.get(Calendar.MONTH),
                    toDateCalendar.get(Calendar.DAY_OF_MONTH)).show());

            androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();

            closeBtn.setOnClickListener(v -> dialog.dismiss());

            // Only when both dates are present are they copied to the activity fields and the
            // permission request launched; the dialog closes in every case, including after a
            // validation toast.
            downloadBtn.setOnClickListener(v -> {
                String fromDate = fromDateEt.getText().toString().trim();
                String toDate = toDateEt.getText().toString().trim();
                if (fromDate.isEmpty()){
                    showToast("Please select form date");
                }else if (toDate.isEmpty()) {
                    showToast("Please select to date");
                }else {
                    this.fromDate = fromDate;
                    this.toDate = toDate;
                    // From API 33 the READ_MEDIA_IMAGES set is requested, and below that
                    // WRITE_EXTERNAL_STORAGE; either way the result comes back to
                    // permissionLauncher.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU){
                        permissionLauncher.launch(storagePermissions_33);
                    }else {
                        permissionLauncher.launch(storagePermissions);
                    }
                }
                dialog.dismiss();
            });
        }
        return super.onOptionsItemSelected(item);
    }

    //check storage permission
    private boolean checkStoragePermission(){
        // Returns true only when WRITE_EXTERNAL_STORAGE is currently granted to this app.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==(PackageManager.PERMISSION_GRANTED);
    }

    //request the permission
    private void requestStoragePermission(){
        // A request made this way reports its result through onRequestPermissionsResult with
        // STORAGE_REQUEST_CODE, not through permissionLauncher.
        ActivityCompat.requestPermissions(this, storagePermissions, STORAGE_REQUEST_CODE);
    }

    /**
     * Makes sure the export folder exists, creating it and any missing parents, and fetches the
     * export rows only when the folder exists or was created; otherwise it shows a toast and sends
     * no request.
     */
    private void downloadAuditData(String fromDate, String toDate) {
        String path;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // The string keeps its trailing slash, so exportVisibilityAuditDataCSV can append a
            // file name directly and the file lands inside the Audit folder.
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/"+"Visibility Payout/"+"/Audit/"+"/";
        } else {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/"+"Visibility Payout/"+"/Audit/"+"/";
        }

        File file = new File(path);

        if (!file.exists()){
            // mkdirs returns false when the folder could not be made, and then nothing is fetched.
            boolean isFileCreated = file.mkdirs();
            if(isFileCreated){
                getVisibilityAuditData(path,fromDate,toDate);
            }else {
                showToast("Directory Not Creating...");
            }
        }else {
            getVisibilityAuditData(path,fromDate,toDate);
        }

    }

    /**
     * Always posts both dates, which the download dialog has already checked are non-empty. It
     * parses the fuller row set into visibilityAuditFilterList and writes the CSV only when at
     * least one row arrived.
     */
    private void getVisibilityAuditData(String path, String fromDate, String toDate) {

        progressDialog.setMessage("Loading...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://visibility-api.example/visibilty_API/getVisibilityAuditDataFilterWise.php",
                response -> {

                    Log.e("VISIBILITY AUDIT RESPONSE", response.trim());

                    try {
                        // Cleared first so the export contains only this response's rows.
                        visibilityAuditFilterList.clear();
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            VisibilityModel visibilityAuditModel = new VisibilityModel();
                            visibilityAuditModel.setId(jsonObject.getString("id"));
                            // The server's employee_name is stored through setRse_name; the CSV
                            // "Employee Name" column reads it back with getRse_name.
                            visibilityAuditModel.setRse_name(jsonObject.getString("employee_name"));
                            visibilityAuditModel.setZone(jsonObject.getString("zone"));
                            visibilityAuditModel.setLocation(jsonObject.getString("location"));
                            visibilityAuditModel.setStore_code(jsonObject.getString("store_code"));
                            visibilityAuditModel.setStore_name(jsonObject.getString("store_name"));
                            visibilityAuditModel.setRetailer_code(jsonObject.getString("retailer_code"));
                            visibilityAuditModel.setRetailer_name(jsonObject.getString("retailer_name"));
                            visibilityAuditModel.setDistributor_name(jsonObject.getString("distributor_name"));
                            visibilityAuditModel.setStore_category(jsonObject.getString("store_category"));
                            visibilityAuditModel.setParent_child(jsonObject.getString("parent_child"));
                            visibilityAuditModel.setAddress(jsonObject.getString("address"));
                            visibilityAuditModel.setContact_no(jsonObject.getString("contact_no"));
                            visibilityAuditModel.setTime(jsonObject.getString("time"));
                            visibilityAuditModel.setOutside_photo(jsonObject.getString("outside_photo"));
                            visibilityAuditModel.setLongshot_photo(jsonObject.getString("longshot_photo"));
                            visibilityAuditModel.setVivo_zone_close_photo(jsonObject.getString("vivo_zone_close_photo"));
                            // Kept as one string of whitespace-separated photo entries; it is
                            // split only when the CSV is written.
                            visibilityAuditModel.setOther_photos(jsonObject.getString("other_photos"));

                            visibilityAuditFilterList.add(visibilityAuditModel);
                        }

                    } catch (JSONException e) {
                        Log.e("VISIBILITY AUDIT ERROR", e.toString());
                        progressDialog.dismiss();
                    }
                    // The export runs synchronously inside this callback, on the main thread,
                    // before the dialog is dismissed.
                    if (visibilityAuditFilterList.size() > 0) {
                        Log.d("AUDIT LIST SIZE", String.valueOf(visibilityAuditFilterList.size()));
                        exportVisibilityAuditDataCSV(path);
                        progressDialog.dismiss();
                    } else {
                        // An empty result creates no file at all, not even a header-only file.
                        showToast("No Records available");
                    }
                    Log.e("VISIBILITY AUDIT", String.valueOf(visibilityAuditFilterList.size()));
                    progressDialog.dismiss();
                }, error -> {
            showToast(error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                //Add the data you'd like to send to the server.
                params.put("fromDate", fromDate);
                params.put("toDate", toDate);
                return params;
            }
        };


        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Writes a header line and one line per export row, 17 comma-separated columns each. The value
     * order in the loop must match the header order, so adding a column means editing both places
     * together.
     */
    private void exportVisibilityAuditDataCSV(String path) {

        progressDialog.setMessage("Downloading data...");
        progressDialog.show();

        final Calendar calendar = Calendar.getInstance();
        // Seconds are included in the name, so repeated exports normally get distinct files; two
        // exports in the same second share a name, and the second one truncates the first.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
        String currentDate = simpleDateFormat.format(calendar.getTime());


        // Works only because path ends with a slash; without it the timestamp would be joined onto
        // the folder name.
        String filePath= path + currentDate + ".csv";

        File file = new File(filePath);

        try {
            // FileWriter on a File creates the file, or truncates an existing one, and writes with
            // the platform default charset.
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.append("Employee Name");
            fileWriter.append(",");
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
            fileWriter.append("Outside Photo");
            fileWriter.append(",");
            fileWriter.append("Longshot Photo");
            fileWriter.append(",");
            fileWriter.append("Vivo Zone Close Photo");
            fileWriter.append(",");
            fileWriter.append("Time");
            fileWriter.append(",");
            fileWriter.append("Others Photos");
            // Lines end with a bare newline, including the header.
            fileWriter.append("\n");

            for (int i=0;i<visibilityAuditFilterList.size();i++) {
                // Logs each row's index with its address in the same comma-replaced form that is
                // written below.
                Log.d("record iterate value",i+ " Data " + visibilityAuditFilterList.get(i).getAddress().replace(",","_"));
                // append("") adds nothing; values are written without quoting.
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getRse_name().replace(",","_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getZone());
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getLocation().replace(",","_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getStore_code());
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getStore_name().replace(",","_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getRetailer_code());
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getRetailer_name().replace(",","_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getDistributor_name().replace(",","_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getStore_category());
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getParent_child());
                fileWriter.append(",");
                // The names, the location and the address have their commas replaced by
                // underscores, for example "a,b" becomes "a_b", so that their commas do not split
                // the column.
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getAddress().replace(",","_"));
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getContact_no());
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getOutside_photo());
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getLongshot_photo());
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getVivo_zone_close_photo());
                fileWriter.append(",");
                fileWriter.append("").append(visibilityAuditFilterList.get(i).getTime());
                // Time is followed by the last column, the other photos, so the "Time" header sits
                // just before "Others Photos".
                fileWriter.append(",");
                // An empty value leaves the last column blank. Otherwise the value is split on
                // each single whitespace character and every piece is written followed by two
                // spaces, so all the photos share one column; for example, "p1 p2" becomes "p1  p2
                // ".
                if(!visibilityAuditFilterList.get(i).getOther_photos().equals("")) {
                    String[] gropedOtherImages = visibilityAuditFilterList.get(i).getOther_photos().split("\\s");
                    for(String otherImage : gropedOtherImages){
                        fileWriter.append("").append(otherImage);
                        fileWriter.append("  ");
                        Log.e("Split images",otherImage);
                    }
                }
                fileWriter.append("\n");
            }
            // Flushed and closed before the toast, so the reported file is complete when the user
            // sees the message.
            fileWriter.flush();
            fileWriter.close();
            // The message shows the absolute file path through File.toString.
            showToast("Data downloaded to: "+file);
            progressDialog.dismiss();
        } catch (Exception e) {
            // Any failure while opening or writing the file ends the export and shows the
            // exception message.
            showToast(e.getMessage());
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        // Listens for CONNECTIVITY_ACTION only while the activity is visible; this pairs with
        // onStop, so each start registers exactly once.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener,intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow behave like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Binds views, sets up the action bar, builds both permission arrays and creates the shared
     * progress dialog. It must run after setContentView and before any method that shows the
     * dialog, and it expects the theme to supply an action bar.
     */
    private void initialization() {

        actionBar = getSupportActionBar();
        actionBar.setTitle("Audits Data");
        // add back arrow
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        fromDateEt = findViewById(R.id.fromDateEt);
        toDateEt = findViewById(R.id.toDateEt);
        changeBtn = findViewById(R.id.changeBtn);
        auditsRv = findViewById(R.id.auditsRv);
        noDataCardView = findViewById(R.id.noDataCardView);

        //init permission array
        storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Requested from API 33 upward; the download button picks this array over
        // storagePermissions by SDK level.
        storagePermissions_33 = new String[]{Manifest.permission.READ_MEDIA_IMAGES};

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        // Touches outside the dialog no longer dismiss it while a request runs; the back key can
        // still close it, because cancelable is left at its default.
        progressDialog.setCanceledOnTouchOutside(false);

    }


}
