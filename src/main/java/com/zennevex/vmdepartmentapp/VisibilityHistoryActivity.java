/*
 * Shows the visibility history of one store record, chosen by the "id" and "store_code" extras of
 * the starting intent. onCreate sets up the views and loads once, and the swipe-to-refresh gesture
 * repeats the same load. loadVisibilityHistory posts both values, parses the JSON array into
 * VisibilityHistoryModel objects in visibility_history_list, and hands that list to a new
 * VisibilityHistoryAdapter. A connectivity receiver is registered in onStart and removed in
 * onStop.
 */
package com.zennevex.vmdepartmentapp;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.VisibilityHistoryModel;
import com.zennevex.vmdepartmentapp.adapter.VisibilityHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisibilityHistoryActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private ProgressDialog progressDialog;

    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    private SwipeRefreshLayout filler_swipe_refresh_layout;
    private RecyclerView visibility_history_rv;
    private VisibilityHistoryAdapter visibilityHistoryAdapter;
    /**
     * A single list instance for the activity's lifetime; each response clears it and fills it
     * again.
     */
    private final ArrayList<VisibilityHistoryModel> visibility_history_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visibility_history);

        initialization();

        // Both extras are captured by the refresh lambda below, so every refresh requests the same
        // record.
        String id = getIntent().getStringExtra("id");
        String store_code = getIntent().getStringExtra("store_code");

        loadVisibilityHistory(id, store_code);

        filler_swipe_refresh_layout.setOnRefreshListener(() -> {
            loadVisibilityHistory(id, store_code);
            // The swipe indicator is cleared at once; the progress dialog signals the load in
            // flight.
            filler_swipe_refresh_layout.setRefreshing(false);
        });

    }

    private void loadVisibilityHistory(String id, String store_code) {

        progressDialog.setMessage("Loading...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vm-portal.example/visibilty_API/load_visibility_history_data.php", response -> {
            // Dismissed before parsing, so the dialog closes even when the body is not valid JSON.
            progressDialog.dismiss();
            Log.d("VISIBILITY HISTORY", response.trim());
            // Cleared only when a response arrives, so a failed request leaves the earlier rows in
            // place.
            visibility_history_list.clear();

            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    VisibilityHistoryModel visibilityHistoryModel = new VisibilityHistoryModel();

                    visibilityHistoryModel.setEdited_by(jsonObject.getString("edited_by"));
                    visibilityHistoryModel.setCladding(jsonObject.getString("cladding"));
                    visibilityHistoryModel.setSignage_acp_gsb(jsonObject.getString("signage_acp_gsb"));
                    visibilityHistoryModel.setSignage_first_header(jsonObject.getString("signage_first_header"));
                    visibilityHistoryModel.setFront_cabinet(jsonObject.getString("front_cabinet"));
                    visibilityHistoryModel.setBackwall_qty(jsonObject.getString("backwall_qty"));
                    visibilityHistoryModel.setVivo_zone_c(jsonObject.getString("vivo_zone_c"));
                    visibilityHistoryModel.setVivo_zone_d(jsonObject.getString("vivo_zone_d"));
                    visibilityHistoryModel.setVivo_zone_first_position(jsonObject.getString("vivo_zone_first_position"));
                    visibilityHistoryModel.setVba_outlet(jsonObject.getString("vba_outlet"));
                    visibilityHistoryModel.setFront_glass(jsonObject.getString("front_glass"));

                    visibilityHistoryModel.setFiller_image(jsonObject.getString("filler_image"));
                    visibilityHistoryModel.setOutside_image(jsonObject.getString("outside_image"));
                    visibilityHistoryModel.setLong_shot_image(jsonObject.getString("long_shot_image"));
                    visibilityHistoryModel.setVivo_zone_close_image(jsonObject.getString("vivo_zone_close_image"));
                    visibilityHistoryModel.setStatus(jsonObject.getString("status"));

                    visibility_history_list.add(visibilityHistoryModel);
                }

            } catch (JSONException e) {
                // Rows parsed before the bad entry are kept and shown below; a missing key stops
                // parsing at that object.
                e.printStackTrace();
            }

            // A non-empty result gets a new adapter. With an empty result, an existing adapter is
            // notified so it rebinds after the clear. On a first load with no rows, no adapter is
            // set.
            if (visibility_history_list.size()>0){
                visibilityHistoryAdapter = new VisibilityHistoryAdapter(this, visibility_history_list);
                visibility_history_rv.setAdapter(visibilityHistoryAdapter);
                visibilityHistoryAdapter.notifyDataSetChanged();
            } else if (visibilityHistoryAdapter != null) {
                visibilityHistoryAdapter.notifyDataSetChanged();
            }


        }, error -> {
            progressDialog.dismiss();
            // Network errors are only logged; no message reaches the user.
            Log.e("VISIBILITY HISTORY ERROR", error.toString());

        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Both values are sent as form fields of the POST body.
                params.put("id", id);
                params.put("store_code", store_code);
                return params;

            }
        };

        // A new Volley queue is created and started for each load.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }


    @Override
    protected void onStart() {

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on each start and paired with the unregister in onStop.
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Must mirror onStart; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow acts like Back and finishes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void initialization() {

        actionBar = getSupportActionBar();
        actionBar.setTitle("Visibility History");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        filler_swipe_refresh_layout = findViewById(R.id.filler_swipe_refresh_layout);
        visibility_history_rv = findViewById(R.id.visibility_history_rv);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        // Outside taps leave the dialog open, while Back can still cancel it.
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
