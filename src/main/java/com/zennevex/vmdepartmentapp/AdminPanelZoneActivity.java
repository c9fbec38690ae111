/*
 * Shows one zone's store visibility records, fetched from a PHP endpoint with Volley POST
 * requests, and lets the user narrow them by status, by a date range or by a search query.
 * onCreate reads the zone and user details from the launching Intent, starts
 * loadCompleteZoneWiseData, and wires up the spinner, date pickers and buttons. The change button
 * runs ValidateMonthAndYear, which calls getDataFromServer to resend the request with the picked
 * dates. Both loaders refill the shared storeDataList and build a new adminRecordAdapter, which
 * filterList and the search listener then narrow. initialization must run before either loader,
 * because both use progressDialog and the views it looks up.
 */
package com.zennevex.vmdepartmentapp;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.StoreData;
import com.zennevex.vmdepartmentapp.Model.VisibilityModel;
import com.zennevex.vmdepartmentapp.adapter.AdminRecordAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminPanelZoneActivity extends AppCompatActivity {

    private ActionBar actionBar;
    Intent intent;
    SearchView searchView;

    private CardView filterZoneDataCv;
    private EditText fromDateEt, toDateEt;
    private FloatingActionsMenu floatingActionMenu;

    private Spinner statusSpinner;
    private TextView changeBtn, statusBtn;
    private RecyclerView record_recyclerview;
    private CardView noDataCardView;
    private  FloatingActionButton usersBtn;

    /**
     * Registered in onStart and unregistered in onStop, so it only receives connectivity
     * broadcasts while the screen is visible.
     */
    NetworkChangeListener networkChangeListener= new NetworkChangeListener();

    ArrayList<String> statusSpinnerList = new ArrayList<>();
    ArrayAdapter<String> statusSpinnerAdapter;
    /**
     * Holds the last spinner choice. While it is still empty, statusBtn passes "" to filterList,
     * which keeps every record because any status contains the empty string.
     */
    String statusSpinnerValue = "";

    //Progress Dialog
    private ProgressDialog progressDialog;
    /**
     * Full result of the latest server load. The status filter and the search listener read from
     * this list but never change it.
     */
    ArrayList<StoreData> storeDataList = new ArrayList<>();
    /**
     * Result of the last status filter. filterList replaces it with a new list on each call.
     */
    ArrayList<StoreData> my_list = new ArrayList<>();
    AdminRecordAdapter adminRecordAdapter;

    String zone = "";
    String status = "";
    /**
     * Status and date range passed in by the launching screen. loadCompleteZoneWiseData sends them
     * only while status is non-null.
     */
    String fromDate= "",toDate="";
    /**
     * dateFrom and dateTo mirror the two date fields. saveCurrentDate holds today's date as
     * yyyy-MM-dd once onCreate computes it.
     */
    String dateFrom = "", dateTo = "", saveCurrentDate = "";
    public static final String MyPREFERENCES = "prefs";

    private final ArrayList<VisibilityModel> visibilityModelArrayList = new ArrayList<>();

    private String[] storagePermissions;

    String employee_code="";
    String rse_name = "";
    String designation="";
    private static final int STORAGE_REQUEST_CODE = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_panel_zone);

        // Keeps the keyboard hidden on open, so the date fields do not bring it up before a picker
        // is used.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Zone Visbility Data");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must come before the load and the floatingActionMenu calls below, which use the dialog
        // and views looked up here.
        initialization();

        intent = getIntent();

        employee_code = intent.getStringExtra("employee_code");
        rse_name = intent.getStringExtra("rse_name");
        designation = intent.getStringExtra("designation");

        zone = intent.getStringExtra("zone");
        // A zone name beginning with "Zone" shows the floating menu and its users button; any
        // other name hides it. A null zone also shows it.
        if (zone != null && !zone.startsWith("Zone")){
            floatingActionMenu.setVisibility(View.GONE);
        }else {
            floatingActionMenu.setVisibility(View.VISIBLE);

        }
        status = intent.getStringExtra("status");
        fromDate = intent.getStringExtra("fromDate");
        toDate = intent.getStringExtra("toDate");

        // Both branches load. The else branch clears all three values, so a partial set such as a
        // status without a toDate is never sent, because getParams checks only status.
        if (status != null && fromDate != null && toDate != null){
            loadCompleteZoneWiseData();
        }else {
            status = null;
            fromDate = null;
            toDate = null;
            loadCompleteZoneWiseData();
        }

        // The list is filled before the adapter is built, so the spinner shows four entries with
        // the "Select Status" placeholder at position 0.
        statusSpinnerFunction();
        statusSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, statusSpinnerList);
        statusSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusSpinnerAdapter);
        //status spinner click
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusSpinnerValue = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        statusBtn.setOnClickListener(view -> {
            // The placeholder is not a real status, so choosing it only shows a prompt and filters
            // nothing.
            if (statusSpinnerValue.equalsIgnoreCase("Select Status")){
                Toast.makeText(this, "Please select status", Toast.LENGTH_SHORT).show();
            }else {
               filterList(statusSpinnerValue);
            }
        });

        //Find Current Date
        Calendar calendarForDate = Calendar.getInstance();
        // The first load above ran while saveCurrentDate was still empty and blanked both date
        // fields. These lines put today's date back into the fields and into dateFrom and dateTo.
        SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd");
        saveCurrentDate = currentDate.format(calendarForDate.getTime());

        fromDateEt.setText(saveCurrentDate);
        toDateEt.setText(saveCurrentDate);

        dateFrom = saveCurrentDate;
        dateTo = saveCurrentDate;


        // Kept outside the listener, so each reopening of the picker starts at the last date
        // picked rather than today.
        final Calendar fromDateCalendar = Calendar.getInstance();
        // The picker's month is zero-based like Calendar.MONTH, so it is set directly. Month 2
        // with day 5 is formatted with Locale.US as yyyy-03-05.
        final DatePickerDialog.OnDateSetListener fromDatePicker = (view, year, month, dayOfMonth) -> {
            fromDateCalendar.set(Calendar.YEAR, year);
            fromDateCalendar.set(Calendar.MONTH, month);
            fromDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            fromDateEt.setText(sdf.format(fromDateCalendar.getTime()));
        };
        fromDateEt.setOnClickListener(view -> new DatePickerDialog(this, fromDatePicker, fromDateCalendar
                .get(Calendar.YEAR), fromDateCalendar.get(Calendar.MONTH),
                fromDateCalendar.get(Calendar.DAY_OF_MONTH)).show());


        final Calendar toDateCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener toDatePicker = (view, year, month, dayOfMonth) -> {
            toDateCalendar.set(Calendar.YEAR, year);
            toDateCalendar.set(Calendar.MONTH, month);
            toDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            toDateEt.setText(sdf.format(toDateCalendar.getTime()));
        };
        toDateEt.setOnClickListener(view -> new DatePickerDialog(this, toDatePicker, toDateCalendar
                .get(Calendar.YEAR), toDateCalendar.get(Calendar.MONTH),
                toDateCalendar.get(Calendar.DAY_OF_MONTH)).show());

        // Clears the launcher's status and date range, so a later refresh through
        // loadCompleteZoneWiseData no longer sends them. It then validates the typed dates and
        // fetches with them.
        changeBtn.setOnClickListener(view -> {

            status = null;
            fromDate = null;
            toDate = null;
            ValidateMonthAndYear();
        });

        // Opens the zone's user list and passes only the zone name.
        usersBtn.setOnClickListener(view -> {
            Intent intent = new Intent(AdminPanelZoneActivity.this, ViewZoneWiseUserActivity.class);
            intent.putExtra("zone",zone);
            startActivity(intent);
        });
    }


    @Override
    protected void onStart() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    /**
     * Resets the spinner and empties storeDataList before sending, so a failed request leaves
     * nothing behind in the list. The date fields are rewritten from dateFrom and dateTo because
     * getParams reads the field text, not these variables.
     */
    private void getDataFromServer(){
        statusSpinner.setSelection(0);
        progressDialog.setMessage("Loading data...");
        progressDialog.show();
        storeDataList.clear();
        fromDateEt.setText(dateFrom);
        toDateEt.setText(dateTo);

        // Posts the zone together with the from and to dates. The JSON array reply is parsed into
        // StoreData objects.
        StringRequest request = new StringRequest(Request.Method.POST, "https://visibility-server.example/visibilty_API/fetchZoneWiseData.php"
                , response -> {
            Log.e("Response Record Server", response.trim());
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i<jsonArray.length(); i++){
                    // Each object must have all nine keys. A missing key throws JSONException,
                    // which ends the loop at that object.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    StoreData storeData = new StoreData();

                    storeData.id = jsonObject.getString("id");
                    storeData.store_code = jsonObject.getString("store_code");
                    storeData.store_name = jsonObject.getString("store_name");
                    storeData.time = jsonObject.getString("time");
                    storeData.status = jsonObject.getString("status");
                    storeData.modified_status = jsonObject.getString("modified_status");
                    storeData.retailer_code = jsonObject.getString("retailer_code");
                    storeData.rse_name = jsonObject.getString("rse_name");
                    storeData.employee_code = jsonObject.getString("employee_code");

                    storeDataList.add(storeData);
                }

            } catch (JSONException e) {
                // Records parsed before the failing object stay in storeDataList and are still
                // shown by the code below.
                Log.e("Error Dashboard", e.toString());
                progressDialog.dismiss();
            }

            Log.d("StoreDataList Size", String.valueOf(storeDataList.size()));

            if (storeDataList.size() > 0){
                noDataCardView.setVisibility(View.GONE);
                record_recyclerview.setVisibility(View.VISIBLE);

                // A new adapter is built over storeDataList on each load. Later filterList and
                // search calls act on this instance.
                adminRecordAdapter = new AdminRecordAdapter(this, storeDataList, employee_code,
                        rse_name, designation);
                record_recyclerview.setAdapter(adminRecordAdapter);
                adminRecordAdapter.notifyDataSetChanged();
                statusSpinner.setSelection(0);

            }else {
                noDataCardView.setVisibility(View.VISIBLE);
                record_recyclerview.setVisibility(View.GONE);

            }
            progressDialog.dismiss();

        },error -> {
            Log.e("Record Detail Error", error.toString());
            progressDialog.dismiss();
        }){
            // Called when Volley builds the request body, so it uses whatever text the date fields
            // hold at that moment.
            @Nullable
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("zone", zone);
                map.put("fromDate", fromDateEt.getText().toString().trim());
                map.put("toDate", toDateEt.getText().toString().trim());

                return map;
            }
        };

        //Setting Policy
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

        // Each call creates its own request queue instead of sharing one across loads.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }


    //Validate Month Year
    private void ValidateMonthAndYear() {

        String dateFrom = fromDateEt.getText().toString();
        String dateTo = toDateEt.getText().toString();

        if (dateFrom.isEmpty()) {
            Toast.makeText(this, "Please select from date...", Toast.LENGTH_SHORT).show();
        } else if (dateTo.isEmpty()) {
            Toast.makeText(this, "Please select to date...", Toast.LENGTH_SHORT).show();
        }else {
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;

            getDataFromServer();

        }

    }

    //filter list
    private void filterList(String text) {
        my_list = new ArrayList<>();
        for (StoreData item : storeDataList)
        {
            if(item.getStatus().toLowerCase().contains(text.toLowerCase()))
            {
                my_list.add(item);
            }

        }

        Log.e("MyList Size", String.valueOf(my_list.size()));

        if (my_list.size() > 0){
            adminRecordAdapter.setSearchOperation(my_list);
            noDataCardView.setVisibility(View.GONE);
            record_recyclerview.setVisibility(View.VISIBLE);

            // The filtered list gets its own adapter. A later search still scans storeDataList and
            // hands its matches to this adapter.
            adminRecordAdapter = new AdminRecordAdapter(this, my_list, employee_code,
                    rse_name, designation);
            record_recyclerview.setAdapter(adminRecordAdapter);
            adminRecordAdapter.notifyDataSetChanged();

            progressDialog.dismiss();

        }else {
            // With no match, the "no data" card is shown and the list is hidden; the old adapter
            // stays attached.
            noDataCardView.setVisibility(View.VISIBLE);
            record_recyclerview.setVisibility(View.GONE);
            progressDialog.dismiss();
        }

    }


    //Status Spinner Function
    private void statusSpinnerFunction() {
        statusSpinnerList.add("Select Status");
        statusSpinnerList.add("Approved");
        statusSpinnerList.add("Rejected");
        statusSpinnerList.add("Pending");

    }


    //Load Complete Data
    private void loadCompleteZoneWiseData() {

        progressDialog.setMessage("Loading data...");
        progressDialog.show();
        // Empties the last status-filter result so it does not carry over to the reloaded data.
        my_list.clear();
        fromDateEt.setText(saveCurrentDate);
        toDateEt.setText(saveCurrentDate);

        dateFrom = saveCurrentDate;
        dateTo = saveCurrentDate;

        StringRequest request = new StringRequest(Request.Method.POST, "https://visibility-server.example/visibilty_API/fetchZoneWiseData.php"
                , response -> {
            storeDataList.clear();
            Log.e("Response RecordComplete", response.trim());
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    StoreData storeData = new StoreData();

                    storeData.id = jsonObject.getString("id");
                    storeData.store_code = jsonObject.getString("store_code");
                    storeData.store_name = jsonObject.getString("store_name");
                    storeData.time = jsonObject.getString("time");
                    storeData.status = jsonObject.getString("status");
                    storeData.modified_status = jsonObject.getString("modified_status");
                    storeData.retailer_code = jsonObject.getString("retailer_code");
                    storeData.rse_name = jsonObject.getString("rse_name");
                    storeData.employee_code = jsonObject.getString("employee_code");

                    storeDataList.add(storeData);
                }

            } catch (JSONException e) {
                Log.e("Error Dashboard", e.toString());
                progressDialog.dismiss();
            }

            Log.d("StoreDataList Size", String.valueOf(storeDataList.size()));

            if (storeDataList.size() > 0){
                noDataCardView.setVisibility(View.GONE);
                record_recyclerview.setVisibility(View.VISIBLE);

                adminRecordAdapter = new AdminRecordAdapter(this, storeDataList, employee_code,
                        rse_name, designation);
                record_recyclerview.setAdapter(adminRecordAdapter);
                adminRecordAdapter.notifyDataSetChanged();
                statusSpinner.setSelection(0);

                progressDialog.dismiss();

            }else {
                noDataCardView.setVisibility(View.VISIBLE);
                record_recyclerview.setVisibility(View.GONE);
                progressDialog.dismiss();
            }

        },error -> {
            Log.e("Record Detail Error", error.toString());
            progressDialog.dismiss();
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("zone", zone);
                map.put("employee_code", employee_code);
                map.put("rse_name", rse_name);
                map.put("designation", designation);

                // Status, dateFrom and dateTo are sent only as a group. The keys here are dateFrom
                // and dateTo, while getDataFromServer uses fromDate and toDate.
                if (status != null){
                    map.put("status", status);
                    map.put("dateFrom", fromDate);
                    map.put("dateTo", toDate);
                }
                return map;
            }
        };

        //Setting Policy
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

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Refresh resets the spinner and reloads the full zone data. sortByDate only reveals the
        // date filter card, and the fetch waits for the change button. Both cases still fall
        // through to the superclass.
        int id = item.getItemId();
        if(id == R.id.refresh){

            statusSpinner.setSelection(0);
            loadCompleteZoneWiseData();
        }

        if (id == R.id.sortByDate){
            filterZoneDataCv.setVisibility(View.VISIBLE);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.admin_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.menuSearch).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the search field widen to the full action bar instead of the default width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            // Matches the query against store code, store name, retailer code and rse name,
            // ignoring case. An empty query matches every record, so clearing the search brings
            // back the full list. The search runs on storeDataList, not on any status-filtered
            // list.
            @Override
            public boolean onQueryTextChange(String s) {
                // filter recycler view when text is changed
                List<StoreData> filterstoreDataList = new ArrayList<>();
                for (StoreData searchStoreData: storeDataList){

                    if (searchStoreData.getStore_code().toLowerCase().contains(s.toLowerCase()) ||
                            searchStoreData.getStore_name().toLowerCase().contains(s.toLowerCase()) ||
                            searchStoreData.getRetailer_code().toLowerCase().contains(s.toLowerCase()) ||
                            searchStoreData.getRse_name().toLowerCase().contains(s.toLowerCase())){

                        filterstoreDataList.add(searchStoreData);
                    }
                }

                if (filterstoreDataList.size() > 0){

                    // The adapter is given new data only when something matches. Otherwise it
                    // keeps its previous rows, which stay hidden behind the "no data" card.
                    adminRecordAdapter.setSearchOperation(filterstoreDataList);
                    noDataCardView.setVisibility(View.GONE);
                    record_recyclerview.setVisibility(View.VISIBLE);

                }else {

                    noDataCardView.setVisibility(View.VISIBLE);
                    record_recyclerview.setVisibility(View.GONE);
                }
                // Returning false leaves any default handling of the query change in place.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void initialization() {

        filterZoneDataCv  = findViewById(R.id.filterZoneDataCv);

        statusSpinner = findViewById(R.id.statusSpinner);
        fromDateEt = findViewById(R.id.fromDateEt);
        toDateEt = findViewById(R.id.toDateEt);
        changeBtn = findViewById(R.id.changeBtn);
        statusBtn = findViewById(R.id.statusBtn);

        record_recyclerview = findViewById(R.id.record_recyclerview);
        noDataCardView = findViewById(R.id.noDataCardView);

        floatingActionMenu = findViewById(R.id.floatingActionMenu);
        usersBtn = findViewById(R.id.usersBtn);


        // Built once here and reused by every loader and filter. Touches outside the dialog do not
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);

        storagePermissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow behave like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
