package com.zennevex.vmdepartmentapp.asset_tracking;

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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.MaterialTrackModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter.MaterialTrackAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialTrackingDetailActivity extends AppCompatActivity {

    ActionBar actionBar;
    RecyclerView trackRv;
    CardView noDataCardView;

    ProgressDialog progressDialog;
    NetworkChangeListener networkChangeListener=new NetworkChangeListener();

    ArrayList<MaterialTrackModel> trackList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_tracking_detail);
        initialization();
        actionBar.setSubtitle(getIntent().getStringExtra("materialBarCode"));
        getMaterialTrack();
    }

    //method for get the material track list
    private void getMaterialTrack() {
        String URL="https://vm-backend.example/visibilty_API/assets_api/get_material_track_bar_code_wise.php";
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL,
                response -> {
                    Log.d("MATERIAL TRACK",response.trim());
                    progressDialog.dismiss();
                    trackList=new ArrayList<>();
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String status=jsonObject.getString("status");
                        String message=jsonObject.getString("message");
                        if (status.equalsIgnoreCase("true")){
                            JSONArray trackArray=new JSONArray(message);
                            for (int i=0; i<trackArray.length(); i++){
                                JSONObject trackObject=trackArray.getJSONObject(i);
                                MaterialTrackModel trackModel=new MaterialTrackModel();
                                trackModel.setStoreName(trackObject.getString("storeName"));
                                trackModel.setStoreCode(trackObject.getString("storeCode"));
                                trackModel.setZone(trackObject.getString("zone"));
                                trackModel.setMaterialInstallationDate(trackObject.getString("materialInstallationDate"));
                                trackModel.setMaterialShiftingDate(trackObject.getString("materialShiftingDate"));
                                trackModel.setMaterialStatus(trackObject.getString("materialStatus"));
                                trackList.add(trackModel);
                            }
                        }else {
                            showToast(message);
                        }
                    }catch (Exception e){
                        Log.e("MATERIAL TRACK EXCEPTION",e.toString());
                        showToast(e.toString());
                    }
                    trackRv.setAdapter(new MaterialTrackAdapter(this,trackList));
                    trackRv.setVisibility(trackList.size()>0 ? View.VISIBLE : View.GONE);
                    noDataCardView.setVisibility(trackList.size()>0 ? View.GONE : View.VISIBLE);
                },
                error -> {
                    Log.e("MATERIAL TRACK ERROR",error.toString());
                    progressDialog.dismiss();
                })
        {
            //method for set parameters to request
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> param=new HashMap<>();
                param.put("materialBarCode",getIntent().getStringExtra("materialBarCode"));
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

    //method for all initialization
    private void initialization() {
        actionBar=getSupportActionBar();
        actionBar.setTitle("Material Track");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        trackRv=findViewById(R.id.trackRv);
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
