/*
 * Shows per-zone counts of total, approved, rejected and pending records fetched from a remote
 * endpoint, with grand totals summed across zones. The screen loads unfiltered data on create,
 * restart and refresh through loadZoneAllData, which sends the caller's employee code, name and
 * designation plus an optional status and date range taken from the launching intent. A date
 * filter card lets the user pick a from/to range; ValidateMonthAndYear checks it and calls
 * getDataFromServer. Both load paths share the zone list, the four running totals and the adapter
 * fields, so whichever response arrives last decides what is shown.
 */
package com.zennevex.vmdepartmentapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.ZoneModel;
import com.zennevex.vmdepartmentapp.adapter.ZoneModelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminPanelMainActivity extends AppCompatActivity {
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();
    ActionBar actionBar;
    Intent intent;
    /**
     * Filled from the launching intent in onCreate and forwarded both as POST parameters and to
     * each new ZoneModelAdapter; any of them may be null if the extra was absent.
     */
    String employee_code = "", rse_name = "", password = "", image = "", zone = "", status = "", designation = "";
    private EditText fromDateEt, toDateEt;
    private TextView changeBtn;
    private CardView filterCardView, noDataCardView;
    private RecyclerView zoneRv;
    ZoneModelAdapter zoneModelAdapter;
    ArrayList<ZoneModel> zoneModelArrayList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private TextView totalTv, approvedTv, rejectedTv, pendingTv;
    /**
     * Running sums over all zones in the latest response, reset to zero at the start of each
     * response handler before accumulation.
     */
    int total=0,approved = 0,rejected = 0,pending = 0;
    /**
     * Mirror the dates shown in the two picker fields; set to today by setDateToFields and
     * loadZoneAllData and to the chosen range by ValidateMonthAndYear.
     */
    String dateFrom = "",dateTo = "";
    String saveCurrentDate ="";
    /**
     * Filter passed in by the launching intent. loadZoneAllData sends it only when status is
     * non-null, and onRestart and refresh null all three so later loads are unfiltered.
     */
    String fromDate = "", toDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_panel_main);
        // Views and the progress dialog must exist before loadZoneAllData runs, because it shows
        // the dialog and writes into the date fields right away.
        initialization();
        intent = getIntent();
        designation = intent.getStringExtra("designation");

        employee_code = intent.getStringExtra("employee_code");
        rse_name = intent.getStringExtra("rse_name");
        password = intent.getStringExtra("password");
        image = intent.getStringExtra("image");
        zone = intent.getStringExtra("zone");
        status = intent.getStringExtra("status");
        fromDate = intent.getStringExtra("fromDate");
        toDate = intent.getStringExtra("toDate");

        // Both branches load the same way; the else branch clears all three so a partial filter,
        // e.g. status present but toDate missing, never reaches the request.
        if(status != null && fromDate != null && toDate != null){
            loadZoneAllData();
        }else {
            status = null;
            fromDate = null;
            toDate = null;
            loadZoneAllData();
        }
        // Runs after the load is queued; the response arrives asynchronously, so by then both
        // fields already show today's date.
        setDateToFields();
        changeBtn.setOnClickListener(v -> {
            ValidateMonthAndYear();
        });
    }

    /**
     * Seeds both date fields with today in yyyy-MM-dd form and attaches a picker to each field.
     * Each picker keeps its own Calendar, so reopening a picker starts from the date last chosen
     * in it.
     */
    private void setDateToFields() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd");
        saveCurrentDate = currentDate.format(calendar.getTime());
        fromDateEt.setText(saveCurrentDate);
        toDateEt.setText(saveCurrentDate);
        dateTo = saveCurrentDate;
        dateFrom = saveCurrentDate;

        Calendar fromCalendar = Calendar.getInstance();
        // DatePickerDialog reports a zero-based month, the same convention Calendar.MONTH uses, so
        // it is stored without adjustment; picking 5 March yields month 2 and the text 2024-03-05
        // style output.
        DatePickerDialog.OnDateSetListener fromDm = (view, year, month, day) -> {
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, month);
            fromCalendar.set(Calendar.DAY_OF_MONTH, day);
            String myFormat = "yyyy-MM-dd";
            // Locale.US keeps the digits ASCII whatever the device locale, matching the format the
            // server receives.
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            fromDateEt.setText(sdf.format(fromCalendar.getTime()));
        };
        fromDateEt.setOnClickListener(view -> new DatePickerDialog(this, fromDm, fromCalendar
                .get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH),
                fromCalendar.get(Calendar.DAY_OF_MONTH)).show());


        Calendar toCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener toDm = (view, year, month, day) -> {
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, month);
            toCalendar.set(Calendar.DAY_OF_MONTH, day);

            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            toDateEt.setText(sdf.format(toCalendar.getTime()));
        };
        toDateEt.setOnClickListener(view -> new DatePickerDialog(this, toDm, toCalendar
                .get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                toCalendar.get(Calendar.DAY_OF_MONTH)).show());

    }

    /**
     * Fetches zone counts for an explicit date range chosen in the filter card. Unlike
     * loadZoneAllData it sends only the two dates under the keys fromDate and toDate, and it
     * toggles the no-data card when the response has no zones.
     */
    private void getDataFromServer(String fromDate, String toDate) {
        progressDialog.setMessage("Loading data...");
        progressDialog.show();
        String url = "https://visibility-api.example/visibilty_API/adminPanelDataLoad.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    // Clearing first keeps a reload from appending to the previous result; the
                    // totals restart at zero for the same reason.
                    zoneModelArrayList.clear();
                    total = 0;
                    approved = 0;
                    rejected = 0;
                    pending = 0;
                    Log.e("Response Record", response.trim());
                    try {
                        JSONArray dataArray = new JSONArray(response);
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject json = dataArray.getJSONObject(i);
                            ZoneModel model = new ZoneModel();
                            model.zone = json.getString("zone");
                            model.total = json.getInt("total");
                            model.approved = json.getInt("approved");
                            model.rejected = json.getInt("rejected");
                            model.pending = json.getInt("pending");
                            zoneModelArrayList.add(model);
                            // Accumulates the grand total; for zones with totals 5 and 7 the value
                            // goes 0, 5, 12. The other three counters follow the same pattern.
                            total = Integer.parseInt(String.valueOf(total + model.total));
                            approved = Integer.parseInt(String.valueOf(approved + model.approved));
                            rejected = Integer.parseInt(String.valueOf(rejected + model.rejected));
                            pending = Integer.parseInt(String.valueOf(pending + model.pending));
                        }

                    } catch (JSONException err) {
                        Log.e("Error Dashboard", err.toString());
                        progressDialog.dismiss();
                    }
                    Log.d("StoreDataList Size", String.valueOf(zoneModelArrayList.size()));
                    if (zoneModelArrayList.size() > 0) {
                        noDataCardView.setVisibility(View.GONE);
                        zoneRv.setVisibility(View.VISIBLE);
                        // The adapter receives this method's fromDate and toDate parameters, which
                        // shadow the fields of the same name, so rows carry the range the user
                        // just chose.
                        zoneModelAdapter = new ZoneModelAdapter(AdminPanelMainActivity.this, zoneModelArrayList,status,fromDate,toDate,employee_code,rse_name,designation);
                        zoneRv.setAdapter(zoneModelAdapter);
                        zoneModelAdapter.notifyDataSetChanged();
                    } else {
                        noDataCardView.setVisibility(View.VISIBLE);
                        zoneRv.setVisibility(View.GONE);
                        if (zoneModelAdapter != null) zoneModelAdapter.notifyDataSetChanged();
                    }
                    progressDialog.dismiss();
                    totalTv.setText(String.valueOf(total));
                    approvedTv.setText(String.valueOf(approved));
                    rejectedTv.setText(String.valueOf(rejected));
                    pendingTv.setText(String.valueOf(pending));
                }, error -> {
            Log.e("Record Detail Error", error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Captured from the enclosing method's parameters, not from the fields.
                params.put("fromDate", fromDate);
                params.put("toDate", toDate);
                return params;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Timeout in milliseconds, 30 seconds per attempt.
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
        // A new request queue is created on every call rather than reused across loads.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    /**
     * Reads the two date fields and refuses to load if either is empty, showing a toast for the
     * first empty one. On success it records the range in dateFrom/dateTo and starts the filtered
     * load.
     */
    private void ValidateMonthAndYear() {
        String fromDate = fromDateEt.getText().toString();
        String toDate = toDateEt.getText().toString();
        if (fromDate.isEmpty()) {
            Toast.makeText(this, "Please select from date...", Toast.LENGTH_SHORT).show();
        } else if (toDate.isEmpty()) {
            Toast.makeText(this, "Please select to date...", Toast.LENGTH_SHORT).show();

        } else {
            dateFrom = fromDate;
            dateTo = toDate;
            getDataFromServer(fromDate,toDate);
        }
    }

    /**
     * Loads zone counts for this user, optionally narrowed by the status and range from the
     * launching intent. It first resets the date fields and dateFrom/dateTo to saveCurrentDate, so
     * any range typed in the filter card is replaced on every refresh.
     */
    private void loadZoneAllData() {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        fromDateEt.setText(saveCurrentDate);
        toDateEt.setText(saveCurrentDate);
        dateTo = saveCurrentDate;
        dateFrom = saveCurrentDate;
        String url = "https://visibility-api.example/visibilty_API/adminPanelDataLoad.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    zoneModelArrayList.clear();
                    total = 0;
                    approved = 0;
                    rejected = 0;
                    pending = 0;
                    Log.e("Response Record", response.trim());
                    try {
                        JSONArray dataArray = new JSONArray(response);
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject json = dataArray.getJSONObject(i);
                            ZoneModel model = new ZoneModel();
                            model.zone = json.getString("zone");
                            model.total = json.getInt("total");
                            model.approved = json.getInt("approved");
                            model.rejected = json.getInt("rejected");
                            model.pending = json.getInt("pending");
                            zoneModelArrayList.add(model);
                            total = Integer.parseInt(String.valueOf(total + model.total));
                            approved = Integer.parseInt(String.valueOf(approved + model.approved));
                            rejected = Integer.parseInt(String.valueOf(rejected + model.rejected));
                            pending = Integer.parseInt(String.valueOf(pending + model.pending));
                        }
                        // As in getDataFromServer, zones show the list and none the no-data card.
                        if (zoneModelArrayList.size() > 0) {
                            noDataCardView.setVisibility(View.GONE);
                            zoneRv.setVisibility(View.VISIBLE);
                            // Here fromDate and toDate are the fields, so rows receive the
                            // intent's filter, or null after onRestart or refresh.
                            zoneModelAdapter = new ZoneModelAdapter(AdminPanelMainActivity.this, zoneModelArrayList,status, fromDate, toDate,employee_code,rse_name,designation);
                            zoneRv.setAdapter(zoneModelAdapter);
                            zoneModelAdapter.notifyDataSetChanged();
                            progressDialog.dismiss();
                        } else {
                            noDataCardView.setVisibility(View.VISIBLE);
                            zoneRv.setVisibility(View.GONE);
                            if (zoneModelAdapter != null) zoneModelAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException err) {
                        Log.e("Error Dashboard", err.toString());
                        progressDialog.dismiss();
                    }
                    // Dismissed unconditionally as well, because the earlier dismiss runs only
                    // when zones were found.
                    progressDialog.dismiss();
                    totalTv.setText(String.valueOf(total));
                    approvedTv.setText(String.valueOf(approved));
                    rejectedTv.setText(String.valueOf(rejected));
                    pendingTv.setText(String.valueOf(pending));


                }, error -> {
            Log.e("Record Detail Error", error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("employee_code", employee_code);
                params.put("rse_name", rse_name);
                params.put("designation", designation);


                Log.e("VALUES", status + " : " + fromDate + " : " + toDate);
                // status gates all three filter values: when it is null, no date keys are sent
                // even if fromDate and toDate are set. These keys are dateFrom and dateTo, not the
                // fromDate and toDate used by getDataFromServer.
                if (status != null) {
                    params.put("status", status);
                    params.put("dateFrom", fromDate);
                    params.put("dateTo", toDate);
                }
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
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    /**
     * Coming back from another screen hides the filter card and reloads unfiltered data,
     * discarding any intent filter or chosen range.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        filterCardView.setVisibility(View.GONE);
        status = null;
        fromDate = null;
        toDate = null;
        loadZoneAllData();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_panel_main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The refresh item drops the intent filter before reloading, the same reset onRestart
        // performs.
        if (id == R.id.refresh) {
            status = null;
            fromDate = null;
            toDate = null;
            loadZoneAllData();

        }
        // Only reveals the filter card; the load starts when changeBtn triggers
        // ValidateMonthAndYear.
        if (id == R.id.sortByDate) {
            filterCardView.setVisibility(View.VISIBLE);
        }
        // Opens the export screen without passing the current range or filter.
        if (id == R.id.exportCsv) {
            Intent intent = new Intent(this, AdminFilterDownload.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void initialization() {
        // getSupportActionBar returns null when the theme has no action bar, and these calls rely
        // on one being present.
        actionBar = getSupportActionBar();
        actionBar.setTitle("Visibility Data");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        fromDateEt = findViewById(R.id.fromDateEt);
        toDateEt = findViewById(R.id.toDateEt);
        changeBtn = findViewById(R.id.changeBtn);
        zoneRv = findViewById(R.id.zoneRv);
        filterCardView = findViewById(R.id.filterCardView);
        noDataCardView = findViewById(R.id.noDataCardView);
        totalTv = findViewById(R.id.totalTv);
        approvedTv = findViewById(R.id.approvedTv);
        rejectedTv = findViewById(R.id.rejectedTv);
        pendingTv = findViewById(R.id.pendingTv);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        // Only outside touches are blocked; the dialog stays open until a response or error
        // handler dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        // Listens for connectivity broadcasts while the screen is visible; registration here is
        // paired with unregistering in onStop, so a receiver is never left registered across a
        // stop.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();
    }


    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }
}
