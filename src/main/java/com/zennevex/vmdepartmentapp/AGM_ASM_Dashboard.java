/*
 * Shows store visibility records fetched from a server for the zone and employee passed in the
 * launching Intent, queried either by month and year or by a status and date range. onCreate reads
 * the extras, fills the month, year and status spinners, preselects the current month and year,
 * then either loads at once when status, dateFrom and dateTo all arrived or goes through
 * ValidateMonthAndYear. loadVisibilityRequest replaces storeDataList and builds a fresh row
 * adapter (rowAdapter: AgmAsmAdapter here, ZbmAdapter in ZbmDashboardActivity), and both the
 * status filter (filterList) and the search box (onQueryTextChange) narrow that shared list
 * without fetching again. It also sends the device messaging token to the
 * server and keeps a connectivity receiver registered while the activity is started.
 */
package com.zennevex.vmdepartmentapp;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.firebase.messaging.FirebaseMessaging;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.StoreData;
import com.zennevex.vmdepartmentapp.adapter.AgmAsmAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AGM_ASM_Dashboard extends AppCompatActivity {

    private ActionBar actionBar;
    private Spinner monthSpinner, yearSpinner, statusSpinner;
    private TextView changeBtn, statusBtn;
    Intent intent;
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();
    private ProgressDialog progressDialog;
    /**
     * status, dateFrom and dateTo are either all kept from the Intent or all set to null, and
     * getParams sends the date-range fields only while status is non-null.
     */
    String employee_code = "", rse_name = "", password = "", image = "", zone = "", status = "", dateFrom = "", dateTo = "", designation = "";
    ArrayAdapter<String> monthAdapter, yearAdapter, statusSpinnerAdapter;
    ArrayList<String> statusSpinnerList = new ArrayList<>();
    String statusSpinnerValue = "";
    /**
     * Result of the latest fetch; null until loadVisibilityRequest first runs, then replaced with
     * an empty list at the start of every load.
     */
    private ArrayList<StoreData> storeDataList;
    private RecyclerView.Adapter<?> agmAsmAdapter;
    /**
     * Matches from the last status filter, rebuilt on every press of the status button.
     */
    ArrayList<StoreData> my_list = new ArrayList<>();
    private RecyclerView record_recyclerview;
    private CardView noDataCardView, statusFilterCard;
    // Shared Preferences
    public static final String MyPREFERENCES = "prefs";
    public static final String newPrefs = "newprefs";
    ArrayList<String> monthList = new ArrayList<>();
    /**
     * Month name such as "March", sent to the server as shown in the spinner.
     */
    String month = "";
    ArrayList<String> yearList = new ArrayList<>();
    /**
     * Four-digit year string such as "2024", sent to the server unchanged.
     */
    String year = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agm_asm_dashboard);
            //Get Detail From the Intent
            Intent intent = getIntent();
            // getStringExtra returns null for a missing extra, so these fields can become null
            // rather than keeping their empty initial values.
            zone = intent.getStringExtra("zone");
            designation = intent.getStringExtra("designation");
            rse_name = intent.getStringExtra("rse_name");
            employee_code = intent.getStringExtra("employee_code");
        // These three extras are supplied together by a caller that wants a status and date-range
        // query instead of a month and year query.
        status = intent.getStringExtra("status");
        dateFrom = intent.getStringExtra("dateFrom");
        dateTo = intent.getStringExtra("dateTo");
            //Action Bar
            actionBar = getSupportActionBar();
            actionBar.setTitle("Visibility Records");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            //------ Widget Initialize ---------
            monthSpinner = (Spinner) findViewById(R.id.monthSpinner);
            yearSpinner = (Spinner) findViewById(R.id.yearSpinner);
            changeBtn = (TextView) findViewById(R.id.changeBtn);
            statusSpinner = findViewById(R.id.statusSpinner);
            statusBtn = findViewById(R.id.statusBtn);
            statusFilterCard = findViewById(R.id.statusFilterCard);
            record_recyclerview = (RecyclerView) findViewById(R.id.record_recyclerview);
            noDataCardView = (CardView) findViewById(R.id.noDataCardView);

            //'____Progress Bar----
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Please wait");
            progressDialog.setCanceledOnTouchOutside(false);
            /****** Month Spinner ****/
            monthNameList();
            monthAdapter = new ArrayAdapter<>(AGM_ASM_Dashboard.this, android.R.layout.simple_spinner_item, monthList);
            monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            monthSpinner.setAdapter(monthAdapter);
            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    month = parent.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        /****** Year Spinner ****/
        yearNumberList();
        yearAdapter = new ArrayAdapter<>(AGM_ASM_Dashboard.this, android.R.layout.simple_spinner_item, yearList);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                year = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
            //-----Preselect Current Month & Year
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
            Date start_date = new Date();
            Log.d("Month", monthFormat.format(start_date));
            for (int i = 0; i<monthList.size(); i++){
                if (monthList.indexOf(monthList.get(i)) == Integer.parseInt(monthFormat.format(start_date)) - 1){
                    monthSpinner.setSelection(monthList.indexOf(monthList.get(i)));
                    month = String.valueOf(monthList.get(i));
                }
            }

            // Selects the entry equal to the current four-digit year; a year outside 2020 to 2030
            // matches nothing, and this loop then sets nothing.
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            Date date = new Date();
            Log.d("Year", yearFormat.format(date));
            for (int i = 0; i<yearList.size(); i++){
                if (yearList.get(i).equals(yearFormat.format(date))){
                    yearSpinner.setSelection(yearList.indexOf(yearList.get(i)));
                    year = String.valueOf(yearList.get(i));
                }
            }
        /*
        status Spinner
         */
        statusSpinnerFunction();
        statusSpinnerAdapter = new ArrayAdapter<>(AGM_ASM_Dashboard.this, android.R.layout.simple_spinner_item, statusSpinnerList);
        statusSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusSpinnerAdapter);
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
                // The placeholder is compared ignoring case, so only a real status reaches
                // filterList.
                if(statusSpinnerValue.equalsIgnoreCase("Select Status")){
                    Toast.makeText(AGM_ASM_Dashboard.this,"Please select status",Toast.LENGTH_SHORT).show();
                }else{
                    filterList(statusSpinnerValue);
                }
            });
        // A status query needs all three values; if any is missing, all three are nulled so
        // getParams leaves the date-range fields out, and the month and year just preselected
        // drive the first load.
        if (status != null && dateFrom != null && dateTo != null) {
            loadVisibilityRequest();
        } else {
            status = null;
            dateFrom = null;
            dateTo = null;
            ValidateMonthAndYear();
        }


        //---Firebase Topics---
        FirebaseMessaging.getInstance().subscribeToTopic("test");
        // Token retrieval is asynchronous; on failure the exception is only logged and nothing is
        // sent to the server.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.e("Device Token Error", String.valueOf(task.getException()));
                return;
            }
            String token = task.getResult();
            storeToken(token);
            Log.e("Device Token", "Token received");

        });

            //------Change Button Event----
            changeBtn.setOnClickListener(v -> ValidateMonthAndYear());
    }


    @Override
    protected void onStart() {
        // Paired with onStop; registering here and unregistering there keeps exactly one
        // registration while the activity is visible.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // call must stay matched with the registration in onStart.
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    /**
     * Keeps records whose status contains the chosen text ignoring case, e.g. "Approved" keeps
     * "approved" or "APPROVED", then attaches a new adapter over those matches and swaps the list
     * with the no-data card. It works only on storeDataList as last fetched and always dismisses
     * the progress dialog at the end.
     */
    private void filterList(String text) {
        my_list = new ArrayList<>();

        for (StoreData data : storeDataList) {
            //---Checking the lowercase string available or not in status
            if (data.getStatus().toLowerCase().contains(text.toLowerCase())) {
                my_list.add(data);

            }
        }
        Log.e("MyList Size", String.valueOf(my_list.size()));
        if (my_list.size() > 0) {
            noDataCardView.setVisibility(View.GONE);
            record_recyclerview.setVisibility(View.VISIBLE);
            agmAsmAdapter = rowAdapter(my_list);
            record_recyclerview.setAdapter(agmAsmAdapter);
            agmAsmAdapter.notifyDataSetChanged();
        } else {
            // With no matches only visibility changes; the adapter keeps its previous items,
            // hidden until the next filter or load.
            noDataCardView.setVisibility(View.VISIBLE);
            record_recyclerview.setVisibility(View.GONE);
        }
        progressDialog.dismiss();
    }
    private void statusSpinnerFunction() {
        statusSpinnerList.add("Select Status");
        statusSpinnerList.add("Approved");
        statusSpinnerList.add("Rejected");
        statusSpinnerList.add("Pending");
    }
    /**
     * month and year are empty only if no entry was selected, since both lists are filled and
     * preselection sets them; on success the status range is cleared so the query is by month and
     * year only.
     */
    private void ValidateMonthAndYear() {
        if (month.isEmpty()) {
            Toast.makeText(AGM_ASM_Dashboard.this, "Please select month...", Toast.LENGTH_SHORT).show();
        } else if (year.isEmpty()) {
            Toast.makeText(AGM_ASM_Dashboard.this, "Please select year...", Toast.LENGTH_SHORT).show();
        } else {
            status = null;
            dateFrom = null;
            dateTo = null;
            loadVisibilityRequest();
        }
    }
    private void loadVisibilityRequest() {
        // Resets the status spinner to the placeholder, so the filter shown matches the unfiltered
        // list about to be displayed.
        statusSpinner.setSelection(0);
        //Progress Bar---
        progressDialog.setMessage("Visibility Data Loading...");
        progressDialog.show();
        // Replaced before the request is sent, so searching or filtering while loading sees an
        // empty list instead of stale records.
        storeDataList = new ArrayList<>();
        String URL = "https://api.example/visibilty_API/visibilityRequestZoneWise.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                response -> {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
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
                    // The status filter card is shown only when there are records to filter, and
                    // hidden together with the list when there are none.
                    if (storeDataList.size() > 0) {
                        noDataCardView.setVisibility(View.GONE);
                        record_recyclerview.setVisibility(View.VISIBLE);
                        statusFilterCard.setVisibility(View.VISIBLE);
                        agmAsmAdapter = rowAdapter(storeDataList);
                        record_recyclerview.setAdapter(agmAsmAdapter);
                        agmAsmAdapter.notifyDataSetChanged();
                    } else {
                        noDataCardView.setVisibility(View.VISIBLE);
                        statusFilterCard.setVisibility(View.GONE);
                        record_recyclerview.setVisibility(View.GONE);
                    }
                    progressDialog.dismiss();
                },
                error -> {
                    Log.e("Record Detail Error", error.toString());
                    progressDialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("zone", zone);
                params.put("employee_code", employee_code);
                params.put("designation", designation);
                params.put("rse_name", rse_name);
                params.put("month", month);
                params.put("year", year);

                if (status != null) {
                    params.put("status", status);
                    params.put("fromDate", dateFrom);
                    params.put("toDate", dateTo);
                }

                return params;
            }
        };
        // Each attempt may take up to 30000 ms; retry leaves the policy unchanged and
        // getCurrentRetryCount always reports 30000.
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
        // A new request queue is created on every load rather than shared across calls.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    /** The rows' adapter; ZbmDashboardActivity, the approver's copy of this screen, supplies ZbmAdapter. */
    protected RecyclerView.Adapter<?> rowAdapter(List<StoreData> rows) {
        return new AgmAsmAdapter(this, rows);
    }

    /**
     * Fixed range 2020 to 2030; the yearly preselection in onCreate can only pick a year present
     * here.
     */
    private void yearNumberList() {
        yearList.add("2020");
        yearList.add("2021");
        yearList.add("2022");
        yearList.add("2023");
        yearList.add("2024");
        yearList.add("2025");
        yearList.add("2026");
        yearList.add("2027");
        yearList.add("2028");
        yearList.add("2029");
        yearList.add("2030");
    }

    /**
     * Order must stay January to December, because preselection picks the entry at index current
     * month number minus 1.
     */
    private void monthNameList() {
        monthList.add("January");
        monthList.add("February");
        monthList.add("March");
        monthList.add("April");
        monthList.add("May");
        monthList.add("June");
        monthList.add("July");
        monthList.add("August");
        monthList.add("September");
        monthList.add("October");
        monthList.add("November");
        monthList.add("December");
    }

    /**
     * Posts the messaging token with employee_code; the response is only logged and errors are
     * ignored, so a failed save is never retried here.
     */
    private void storeToken(String token) {
        String URL = "https://api.example/visibilty_API/tokenSave.php";
        StringRequest request = new StringRequest(Request.Method.POST, URL,
                response -> Log.e("Token", response),
                error -> {

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("employee_code", employee_code);
                return params;
            }
        };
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

    /**
     * Reloads whenever the activity returns from the stopped state, e.g. after
     * ChangePasswordActivity, using the current month, year and any status range still set.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
            loadVisibilityRequest();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //---Create Options Menu----
        getMenuInflater().inflate(R.menu.zbm_menu, menu);
        //---search Manager---
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menuSearch).getActionView();
        //---Search view and search manager---
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint("Search");
        //--Listen to the search Text Change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                List<StoreData> filterList = new ArrayList<>();
                for (StoreData storeData : storeDataList) {
                    if (storeData.getStore_code().toLowerCase().contains(s.toLowerCase()) ||
                            storeData.getStore_name().toLowerCase().contains(s.toLowerCase()) ||
                            storeData.getRetailer_code().toLowerCase().contains(s.toLowerCase()) ||
                            storeData.getRse_name().toLowerCase().contains(s.toLowerCase())) {
                        filterList.add(storeData);
                    }
                }
                if (filterList.size() > 0) {
                    // A fresh row adapter over the matches, as filterList makes.
                    agmAsmAdapter = rowAdapter(filterList);
                    record_recyclerview.setAdapter(agmAsmAdapter);
                    noDataCardView.setVisibility(View.GONE);
                    record_recyclerview.setVisibility(View.VISIBLE);
                } else {
                    noDataCardView.setVisibility(View.VISIBLE);
                    record_recyclerview.setVisibility(View.GONE);
                }
                // Returning false leaves the query change to the SearchView's default handling as
                // well.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Refresh repeats the last query, including any status range still set from the Intent.
        if (id == R.id.refresh) {
            loadVisibilityRequest();
        }

        if (id == R.id.changePwdBtn) {
            // Passes the same zone and employee_code this activity received.
            Intent intent = new Intent(AGM_ASM_Dashboard.this, ChangePasswordActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        }
        if (id == R.id.logout) {
            // Clears every entry in the "prefs" file, then opens LoginActivity and finishes this
            // activity so it is left behind.
            SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.clear();
            editor.apply();

            Intent intent = new Intent(AGM_ASM_Dashboard.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Behaves like the back button, so the up arrow leaves this screen the same way.
        onBackPressed();
        return super.onSupportNavigateUp();

    }


}
