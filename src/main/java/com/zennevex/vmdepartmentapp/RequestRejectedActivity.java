/*
 * Screen that POSTs the user's zone and employee code with status "total" to a zone-wise request
 * endpoint, turns each JSON object into a StoreData, and keeps those whose status is Rejected or
 * whose modified_status is Modified, both compared case-insensitively. The kept records feed a
 * RequestRejectedAdapter on the RecyclerView; when none are kept, the no-data card is shown
 * instead. onCreate calls initialization before loadRejectedRequest because the load uses the
 * views and the progress dialog created there. A connectivity receiver lives between onStart and
 * onStop.
 */
package com.zennevex.vmdepartmentapp;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.StoreData;
import com.zennevex.vmdepartmentapp.adapter.RequestRejectedAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user's requests needing attention: those rejected or modified by the approver. */
public class RequestRejectedActivity extends AppCompatActivity {
    ActionBar actionBar;
    ProgressDialog progressDialog;
    RecyclerView request_rejected_rv;
    CardView noDataCardView;
    RequestRejectedAdapter requestRejectedAdapter;
    /**
     * Replaced with a fresh list at the start of every load, so an earlier result never mixes with
     * a new one.
     */
    ArrayList<StoreData> storeDataList = new ArrayList<>();
    String zone = "", employee_code = "";
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_rejected);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Notifications");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        initialization();
        zone = getIntent().getStringExtra("zone");
        employee_code = getIntent().getStringExtra("employee_code");
        loadRejectedRequest();
    }

    @Override
    protected void onStart() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    // Every record of the user ("total" with no range), of which only the rejected or modified are kept
    private void loadRejectedRequest() {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        storeDataList = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/visibilty_API/visibilityRequestZoneWise.php", response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // employee_code is not read from the response, so it stays null in each parsed
                    // record.
                    StoreData storeData = new StoreData();
                    // Every key read here must be present, or getString throws and the rest of the
                    // array is skipped.
                    storeData.id = jsonObject.getString("id");
                    storeData.store_code = jsonObject.getString("store_code");
                    storeData.store_name = jsonObject.getString("store_name");
                    storeData.time = jsonObject.getString("time");
                    storeData.status = jsonObject.getString("status");
                    storeData.modified_status = jsonObject.getString("modified_status");
                    storeData.retailer_code = jsonObject.getString("retailer_code");
                    storeData.rse_name = jsonObject.getString("rse_name");
                    // Example: three records whose status and modified_status are (Approved,
                    // none), (rejected, none) and (Pending, Modified) keep the last two, giving
                    // two rows.
                    if (storeData.status.equalsIgnoreCase("Rejected") || storeData.modified_status.equalsIgnoreCase("Modified")) {
                        storeDataList.add(storeData);
                    }
                }
            } catch (JSONException e) {
                Log.e("Error Request Rejected", e.toString());
            }
            // Runs after the catch, so records parsed before a JSONException are still shown; for
            // example, a failure on the fifth object keeps any matches among the first four.
            if (storeDataList.size() > 0) {
                noDataCardView.setVisibility(View.GONE);
                request_rejected_rv.setVisibility(View.VISIBLE);
                // A new adapter is created on each load rather than updating an old one, so it
                // always holds the current list.
                requestRejectedAdapter = new RequestRejectedAdapter(this, storeDataList);
                request_rejected_rv.setAdapter(requestRejectedAdapter);
            } else {
                noDataCardView.setVisibility(View.VISIBLE);
                request_rejected_rv.setVisibility(View.GONE);
            }
            progressDialog.dismiss();
        }, error -> {
            // On a network error, the list and card visibility stay as the layout set them; only
            // the dialog is closed.
            Log.e("Request Rejected Error", error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Unlike ProfileActivity, these values are sent untrimmed.
                params.put("zone", zone);
                params.put("employee_code", employee_code);
                params.put("status", "total");
                return params;
            }
        };

        stringRequest.setRetryPolicy(Utility.retryPolicy());
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void initialization() {
        request_rejected_rv = findViewById(R.id.request_rejected_rv);
        noDataCardView = findViewById(R.id.noDataCardView);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
