package com.zennevex.vmdepartmentapp.asset_tracking;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.ShiftingRequestModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter.MaterialShiftingRequestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialShiftingRequestActivity extends AppCompatActivity {

    ActionBar actionBar;
    RecyclerView requestsRv;
    CardView noDataCardView;

    ProgressDialog progressDialog;
    NetworkChangeListener networkChangeListener=new NetworkChangeListener();

    ArrayList<ShiftingRequestModel> requestList=new ArrayList<>();
    MaterialShiftingRequestAdapter requestAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_shifting_request);
        initialization();
        getShiftingRequestList();
    }

    //reload the list when coming back from a request
    @Override
    protected void onRestart() {
        super.onRestart();
        getShiftingRequestList();
    }

    //method for get the shifting requests (of the Approvar's zone, or all for the admin)
    private void getShiftingRequestList() {
        String URL="https://vm-backend.example/visibilty_API/assets_api/get_shifting_request_list.php";
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL,
                response -> {
                    Log.d("SHIFTING REQUESTS",response.trim());
                    progressDialog.dismiss();
                    requestList=new ArrayList<>();
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String status=jsonObject.getString("status");
                        String message=jsonObject.getString("message");
                        if (status.equalsIgnoreCase("true")){
                            JSONArray requestsArray=new JSONArray(message);
                            for (int i=0; i<requestsArray.length(); i++){
                                JSONObject requestObject=requestsArray.getJSONObject(i);
                                ShiftingRequestModel model=new ShiftingRequestModel();
                                model.setShiftingId(requestObject.getString("shiftingId"));
                                model.setFromStoreZone(requestObject.getString("fromStoreZone"));
                                model.setFromStoreCode(requestObject.getString("fromStoreCode"));
                                model.setFromStoreName(requestObject.getString("fromStoreName"));
                                model.setFromStoreMaterialCount(requestObject.getString("fromStoreMaterialCount"));
                                model.setToStoreZone(requestObject.getString("toStoreZone"));
                                model.setToStoreCode(requestObject.getString("toStoreCode"));
                                model.setToStoreName(requestObject.getString("toStoreName"));
                                model.setRequestGeneratedBy(requestObject.getString("requestGeneratedBy"));
                                model.setRequestGeneratedTime(requestObject.getString("requestGeneratedTime"));
                                model.setRequestStatus(requestObject.getString("requestStatus"));
                                model.setRequestUpdatedBy(requestObject.getString("requestUpdatedBy"));
                                model.setRequestUpdatedTime(requestObject.getString("requestUpdatedTime"));
                                requestList.add(model);
                            }
                        }else {
                            showToast(message);
                        }
                    }catch (Exception e){
                        Log.e("SHIFTING REQUESTS EXCEPTION",e.toString());
                        showToast(e.toString());
                    }
                    requestAdapter=new MaterialShiftingRequestAdapter(this,requestList);
                    requestsRv.setAdapter(requestAdapter);
                    showList(requestList.size()>0);
                },
                error -> {
                    Log.e("SHIFTING REQUESTS ERROR",error.toString());
                    progressDialog.dismiss();
                })
        {
            //method for set parameters to request
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> param=new HashMap<>();
                String zone=getIntent().getStringExtra("zone");
                param.put("zone",zone==null ? "" : zone);
                return param;
            }
        };
        //set retry policy data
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
            public void retry(VolleyError error) {

            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    //method for show the list or the no data card
    private void showList(boolean hasRows) {
        requestsRv.setVisibility(hasRows ? View.VISIBLE : View.GONE);
        noDataCardView.setVisibility(hasRows ? View.GONE : View.VISIBLE);
    }

    //search the requests by store, zone, status or generator
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rse_visibility_data_menu, menu);
        SearchView search=(SearchView) menu.findItem(R.id.menuSearch).getActionView();
        search.setMaxWidth(Integer.MAX_VALUE);
        search.setQueryHint("Search");
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String text=newText.toLowerCase();
                ArrayList<ShiftingRequestModel> list=new ArrayList<>();
                for (ShiftingRequestModel model : requestList) {
                    String row=(model.getFromStoreZone()+" "+model.getFromStoreCode()+" "+model.getFromStoreName()+" "+model.getToStoreZone()
                            +" "+model.getToStoreCode()+" "+model.getToStoreName()+" "+model.getRequestStatus()+" "+model.getRequestGeneratedBy()).toLowerCase();
                    if (row.contains(text)) {
                        list.add(model);
                    }
                }
                if (requestAdapter!=null) {
                    requestAdapter.setSearchOperation(list);
                }
                showList(list.size()>0);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    //method for all initialization
    private void initialization() {
        actionBar=getSupportActionBar();
        actionBar.setTitle("Shifting Requests");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        requestsRv=findViewById(R.id.requestsRv);
        noDataCardView=findViewById(R.id.noDataCardView);
        //initialization progress dialog
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    //method for show a short toast message
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //method for back button options
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    //register network change listener receiver
    @Override
    protected void onStart() {
        IntentFilter intentFilter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener,intentFilter);
        super.onStart();
    }

    //unregister network change listener receiver
    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }
}
