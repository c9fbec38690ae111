/*
 * Shows, for each RSE in a zone, counts of total, approved, rejected and pending records, with
 * summed totals above the list, optionally limited to a from/to date range. onCreate reads
 * employee and zone details from the Intent, loads at once with no date range, and sets up two
 * date pickers that write yyyy-MM-dd dates into the text fields. The change button copies those
 * fields into from_date and to_date and reloads. The sortByDate menu item toggles the filter card
 * and clears the range when hiding it. A NetworkChangeListener receives connectivity broadcasts
 * between onStart and onStop.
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
import com.zennevex.vmdepartmentapp.Model.IndividualZoneRSEModel;
import com.zennevex.vmdepartmentapp.adapter.RSEWiseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RSEWiseActivity extends AppCompatActivity {

    ActionBar actionBar;

    private TextView change_btn;
    private EditText from_date_et;
    private EditText to_date_et;

    private TextView total_tv;
    private TextView approved_tv;
    private TextView rejected_tv;
    private TextView pending_tv;
    private CardView no_data_card_view;
    private CardView filterCardView;
    private RecyclerView rse_recycler_view;

    RSEWiseAdapter rseWiseAdapter;

    private ProgressDialog progress_dialog;

    Intent intent;

    /**
     * Registered in onStart and unregistered in onStop; the two calls must stay paired, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    ArrayList<IndividualZoneRSEModel> rse_model_array_list = new ArrayList<>();

    String employee_code = "";
    String zone = "";
    String rse_name = "";
    String designation = "";
    String status = "";

    /**
     * An empty value means no date range is sent. These are set from the text fields only in
     * ValidateMonthAndYear and cleared by sortByDate.
     */
    String from_date = "";
    String to_date = "";

    /**
     * Running sums over all rows of the latest response, reset to zero when each response arrives.
     */
    int total = 0;
    int approved = 0;
    int rejected = 0;
    int pending = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rsewise);

        actionBar = getSupportActionBar();
        actionBar.setTitle("RSE Status");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        initialization();

        intent = getIntent();
        employee_code = intent.getStringExtra("employee_code");
        zone = intent.getStringExtra("zone");
        rse_name = intent.getStringExtra("rse_name");
        designation = intent.getStringExtra("designation");

        // The first load has empty dates, so it sends only zone and rso_name.
        loadAllRseWiseData();

        //FROM DATE PICKER
        final Calendar cal = Calendar.getInstance();
        // cal persists across openings, so the picker reopens on the last chosen date; month is
        // zero-based, as DatePickerDialog supplies it and Calendar expects. Locale.US keeps the
        // digits ASCII whatever the device locale.
        DatePickerDialog.OnDateSetListener datePicker = (view, year, month, dayOfMonth) -> {
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.US);

            from_date_et.setText(dateFormat.format(cal.getTime()));

        };

        from_date_et.setOnClickListener(view -> new DatePickerDialog(
                this,
                datePicker,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH))
                .show());


        //TO DATE PICKER
        final Calendar cal1 = Calendar.getInstance();
        // A separate Calendar lets the to-date picker remember its own date independently of the
        // from-date picker.
        DatePickerDialog.OnDateSetListener todatePicker = (view, year, month, dayOfMonth) -> {
            cal1.set(Calendar.YEAR, year);
            cal1.set(Calendar.MONTH, month);
            cal1.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.US);

            to_date_et.setText(dateFormat.format(cal1.getTime()));

        };

        to_date_et.setOnClickListener(view -> new DatePickerDialog(
                this,
                todatePicker,
                cal1.get(Calendar.YEAR),
                cal1.get(Calendar.MONTH),
                cal1.get(Calendar.DAY_OF_MONTH))
                .show());


        change_btn.setOnClickListener(view -> {
            ValidateMonthAndYear();
        });

    }

    private void ValidateMonthAndYear() {
        // The fields are copied into from_date and to_date before validation, so from_date is
        // updated even when to_date then fails the check.
        from_date = from_date_et.getText().toString();
        to_date = to_date_et.getText().toString();

        if (from_date.isEmpty()) {
            Toast.makeText(this, "Please select from date...", Toast.LENGTH_SHORT).show();
        } else if (to_date.isEmpty()) {
            Toast.makeText(this, "Please select to date...", Toast.LENGTH_SHORT).show();
        } else {
            loadAllRseWiseData();
        }
    }

    @Override
    protected void onStart() {
        // CONNECTIVITY_ACTION broadcasts go to networkChangeListener while the activity is
        // started.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    private void loadAllRseWiseData() {

        progress_dialog.setMessage("Loading...");
        progress_dialog.show();

        StringRequest request = new StringRequest(
                Request.Method.POST,
                "https://vm-visibility.example/visibilty_API/rse_wise_data_load.php",
                response -> {
                    Log.e("RSE WISE DATA", response.trim());

                    // The list and counters are reset only once a response arrives, so after a
                    // network error the previous rows and totals stay on screen.
                    rse_model_array_list.clear();

                    total = 0;
                    approved = 0;
                    rejected = 0;
                    pending = 0;

                    try {
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            IndividualZoneRSEModel individualZoneRSEModel = new IndividualZoneRSEModel();
                            individualZoneRSEModel.rse = object.getString("rse_name");
                            individualZoneRSEModel.total = object.getInt("total");
                            individualZoneRSEModel.approved = object.getInt("approved");
                            individualZoneRSEModel.rejected = object.getInt("rejected");
                            individualZoneRSEModel.pending = object.getInt("pending");

                            Log.e("VALUES", individualZoneRSEModel.rse + " : " + individualZoneRSEModel.total + " : " + individualZoneRSEModel.approved + " : " + individualZoneRSEModel.rejected + " : " + individualZoneRSEModel.pending);

                            // Each row's counts are added to the running totals, e.g. rows with
                            // total 5 and 3 give 8; the parseInt of String.valueOf leaves the sum
                            // unchanged.
                            rse_model_array_list.add(individualZoneRSEModel);

                            //Total
                            total = Integer.parseInt(String.valueOf(total + individualZoneRSEModel.total));

                            //Approved
                            approved = Integer.parseInt(String.valueOf(approved + individualZoneRSEModel.approved));

                            //Rejected
                            rejected = Integer.parseInt(String.valueOf(rejected + individualZoneRSEModel.rejected));

                            //Pending
                            pending = Integer.parseInt(String.valueOf(pending + individualZoneRSEModel.pending));
                        }
                    } catch (JSONException e) {
                        // getString or getInt throws on a missing or non-numeric field; rows read
                        // before that point stay in the list and in the totals.
                        Log.e("RSE WISE ERROR", e.getMessage());
                        progress_dialog.dismiss();
                    }

                    if (rse_model_array_list.size() > 0) {
                        no_data_card_view.setVisibility(View.GONE);
                        rse_recycler_view.setVisibility(View.VISIBLE);
                        // Employee code, zone, RSE name and designation are handed to the adapter
                        // along with the rows.
                        rseWiseAdapter = new RSEWiseAdapter(this, rse_model_array_list, employee_code, zone, rse_name, designation);
                        rse_recycler_view.setAdapter(rseWiseAdapter);
                        rseWiseAdapter.notifyDataSetChanged();
                    } else {
                        no_data_card_view.setVisibility(View.VISIBLE);
                        rse_recycler_view.setVisibility(View.GONE);
                    }
                    progress_dialog.dismiss();

                    // Totals are written even when the list is empty, showing 0 after a response
                    // with no rows.
                    total_tv.setText(String.valueOf(total));
                    approved_tv.setText(String.valueOf(approved));
                    rejected_tv.setText(String.valueOf(rejected));
                    pending_tv.setText(String.valueOf(pending));

                },
                error -> {
                    Log.e("RSE WISE ERROR", error.toString());
                    progress_dialog.dismiss();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("zone", zone);
                // The server's rso_name parameter carries the rse_name value.
                params.put("rso_name", rse_name);
                // If either date is non-empty both keys are sent, so one of them may go out as an
                // empty string.
                if (!from_date.equalsIgnoreCase("") || !to_date.equalsIgnoreCase("")) {
                    params.put("from_date", from_date);
                    params.put("to_date", to_date);
                }
                return params;
            }
        };

        // The timeout is in milliseconds, so each attempt waits up to 30 seconds.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rse_main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh reuses the current from_date and to_date, so a date range applied earlier stays
        // in effect.
        if (id == R.id.refresh) {
            loadAllRseWiseData();
        }

        if (id == R.id.sortByDate) {
            // Hiding the card clears both the fields and the stored range but does not reload; the
            // next refresh or change loads without a range.
            if (filterCardView.getVisibility() == View.VISIBLE) {
                filterCardView.setVisibility(View.GONE);
                from_date_et.setText("");
                from_date = "";
                to_date_et.setText("");
                to_date = "";

            } else {
                filterCardView.setVisibility(View.VISIBLE);

            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Binds the views and builds the progress dialog, which cannot be cancelled by an outside
     * touch and is dismissed only by the load callbacks.
     */
    private void initialization() {
        from_date_et = (EditText) findViewById(R.id.from_date_et);
        to_date_et = (EditText) findViewById(R.id.to_date_et);
        change_btn = (TextView) findViewById(R.id.change_btn);
        rse_recycler_view = (RecyclerView) findViewById(R.id.rse_recycler_view);
        filterCardView = (CardView) findViewById(R.id.filterCardView);
        no_data_card_view = (CardView) findViewById(R.id.no_data_card_view);

        total_tv = (TextView) findViewById(R.id.total_tv);
        approved_tv = (TextView) findViewById(R.id.approved_tv);
        rejected_tv = (TextView) findViewById(R.id.rejected_tv);
        pending_tv = (TextView) findViewById(R.id.pending_tv);

        progress_dialog = new ProgressDialog(this);
        progress_dialog.setTitle("Please wait");
        progress_dialog.setCanceledOnTouchOutside(false);
    }
}
