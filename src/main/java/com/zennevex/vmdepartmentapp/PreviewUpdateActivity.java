/*
 * Shows submitted outlet records fetched from the server, either for a date or for a single id
 * passed in the starting Intent. onCreate reads the id and current_date extras, then loadItem
 * posts one of them. It parses the returned JSON array into OutletModel objects and hands them to
 * OutletRecordAdapter. When no records are parsed, the no-data card is shown and the list hidden.
 * A connectivity receiver is registered while the activity is started, and the up arrow acts like
 * back.
 */
package com.zennevex.vmdepartmentapp;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.zennevex.vmdepartmentapp.Model.OutletModel;
import com.zennevex.vmdepartmentapp.adapter.OutletRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewUpdateActivity extends AppCompatActivity {
    ActionBar actionBar;
    ProgressDialog progressDialog;
    RecyclerView preview_recyclerview;
    CardView noDataCardView;
    OutletRecordAdapter outletRecordAdapter;
    /**
     * Filled only by loadItem, which runs once per onCreate, so the list starts empty for each
     * fetch.
     */
    ArrayList<OutletModel> outletModelArrayList = new ArrayList<>();
    String id;
    String current_date;
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    /**
     * Both fields start as empty strings. onCreate replaces them with the Intent extras, which are
     * null when an extra is absent.
     */
    public PreviewUpdateActivity()
    {
        this.id = "";
        this.current_date = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_update);
        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that provides one.
        actionBar = getSupportActionBar();
        actionBar.setTitle("Submitted Data");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        initialization();
        id = getIntent().getStringExtra("id");
        current_date = getIntent().getStringExtra("current_date");
        loadItem();
    }

    @Override
    protected void onStart()
    {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener,intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    private void loadItem()
    {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // The response listener runs on the main thread, so it can update the views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vm-reporting.example/visibilty_API/fetchIdWiseData.php", response ->
        {
            Log.d("Response Value",response);
            try {
                JSONArray jsonArray = new JSONArray(response);
                // Each object must carry all fifteen keys, because getString throws on a missing
                // one. Rows added before a failure stay in the list: if the third row lacks
                // "time", two rows are shown along with the error toast.
                for (int i=0; i<jsonArray.length(); i++)
                {
                    JSONObject object = jsonArray.getJSONObject(i);
                    OutletModel outletModel = new OutletModel();
                    outletModel.id = object.getString("id");
                    outletModel.zone = object.getString("zone");
                    outletModel.location = object.getString("location");
                    outletModel.store_code = object.getString("store_code");
                    outletModel.store_name = object.getString("store_name");
                    outletModel.retailer_code = object.getString("retailer_code");
                    outletModel.retailer_name = object.getString("retailer_name");
                    outletModel.distributor_name = object.getString("distributor_name");
                    outletModel.store_category = object.getString("store_category");
                    outletModel.parent_child = object.getString("parent_child");
                    outletModel.address = object.getString("address");
                    outletModel.contact_no = object.getString("contact_no");
                    outletModel.cladding_payout = object.getString("cladding_payout");
                    outletModel.opening_status = object.getString("opening_status");
                    outletModel.time = object.getString("time");
                    outletModelArrayList.add(outletModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(PreviewUpdateActivity.this, "Please Check your details...", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
            // Runs after the try block even when parsing failed, choosing between the list and the
            // empty state from whatever rows were added.
            if (outletModelArrayList.size()>0)
            {
                noDataCardView.setVisibility(View.GONE);
                outletRecordAdapter = new OutletRecordAdapter(PreviewUpdateActivity.this, outletModelArrayList);
                preview_recyclerview.setAdapter(outletRecordAdapter);
                outletRecordAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }
            else
            {
                noDataCardView.setVisibility(View.VISIBLE);
                preview_recyclerview.setVisibility(View.GONE);
                progressDialog.dismiss();
            }
            progressDialog.dismiss();
        }, error -> {
            // On a network or HTTP error only the error text is shown; the list and the no-data
            // card keep their current state.
            Toast.makeText(PreviewUpdateActivity.this, "" + error.toString(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
        })
        {
            @Override
            protected Map<String,String> getParams()
            {
                Map<String,String> params = new HashMap<>();
                // A date fetches that day's records, otherwise a single record is fetched by id
                if (current_date != null)
                {
                        Log.e("CURRENT_DATE",current_date);
                        params.put("current_date", current_date);
                }
                else
                {
                    params.put("id", id.trim());
                }
                return params;
            }
        };
        // Uses the same policy as login: a 30000 ms timeout, and retry rethrows, so the request is
        // attempted once.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout()
            {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError
            {
                throw error;
            }
        });
        // A new RequestQueue is created for each load.
        RequestQueue requestQueue = Volley.newRequestQueue(PreviewUpdateActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Runs before loadItem so the dialog and views exist when the request starts and its reply
     * arrives.
     */
    private void initialization()
    {
        preview_recyclerview = findViewById(R.id.preview_recyclerview);
        noDataCardView = findViewById(R.id.noDataCardView);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Routes the up arrow to onBackPressed, so it closes this screen the same way the back button
     * does.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
