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
import com.zennevex.vmdepartmentapp.Model.MaterialModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter.MaterialViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialTrackActivity extends AppCompatActivity {

    ActionBar actionBar;
    RecyclerView materialsRv;
    CardView noDataCardView;

    ProgressDialog progressDialog;
    NetworkChangeListener networkChangeListener=new NetworkChangeListener();

    ArrayList<MaterialModel> materialList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_track);
        initialization();
        getMaterialList();
    }

    //method for get the materials list
    private void getMaterialList() {
        String URL="https://vm-backend.example/visibilty_API/assets_api/get_track_material_list.php";
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL,
                response -> {
                    Log.d("MATERIALS",response.trim());
                    progressDialog.dismiss();
                    materialList=new ArrayList<>();
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String status=jsonObject.getString("status");
                        String message=jsonObject.getString("message");
                        if (status.equalsIgnoreCase("true")){
                            JSONArray materialsArray=new JSONArray(message);
                            for (int i=0; i<materialsArray.length(); i++){
                                JSONObject materialObject=materialsArray.getJSONObject(i);
                                MaterialModel materialModel=new MaterialModel();
                                materialModel.setId(materialObject.getString("id"));
                                materialModel.setStoreCode(materialObject.getString("storeCode"));
                                materialModel.setMaterialCode(materialObject.getString("materialCode"));
                                materialModel.setMaterialType(materialObject.getString("materialType"));
                                materialModel.setMaterialName(materialObject.getString("materialName"));
                                materialModel.setMaterialBarCode(materialObject.getString("materialBarCode"));
                                materialModel.setMaterialImage(materialObject.getString("materialImage"));
                                materialModel.setMaterialInstallationDate(materialObject.getString("materialInstallationDate"));
                                materialModel.setMaterialShiftingDate(materialObject.getString("materialShiftingDate"));
                                materialModel.setMaterialStatus(materialObject.getString("materialStatus"));
                                materialList.add(materialModel);
                            }
                        }else {
                            showToast(message);
                        }
                    }catch (Exception e){
                        Log.e("MATERIALS EXCEPTION",e.toString());
                        showToast(e.toString());
                    }
                    materialsRv.setAdapter(new MaterialViewAdapter(this,materialList));
                    materialsRv.setVisibility(materialList.size()>0 ? View.VISIBLE : View.GONE);
                    noDataCardView.setVisibility(materialList.size()>0 ? View.GONE : View.VISIBLE);
                },
                error -> {
                    Log.e("MATERIALS ERROR",error.toString());
                    progressDialog.dismiss();
                })
        {
            //method for set parameters to request
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> param=new HashMap<>();
                //the Approvar's zone; the others see every zone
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

    //method for all initialization
    private void initialization() {
        actionBar=getSupportActionBar();
        actionBar.setTitle("Material Tracking");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        materialsRv=findViewById(R.id.materialsRv);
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
