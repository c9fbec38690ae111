package com.zennevex.vmdepartmentapp.asset_tracking;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.Utility;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The asset-tracking list screens (materials, a material's track, shifting requests): one POST
 * whose reply {"status","message"} carries the rows in "message", shown in the list or as the
 * no data card.
 */
abstract class MaterialListActivity<T> extends AppCompatActivity {

    ActionBar actionBar;
    RecyclerView materialsRv;
    CardView noDataCardView;

    ProgressDialog progressDialog;
    NetworkChangeListener networkChangeListener=new NetworkChangeListener();

    ArrayList<T> rowList=new ArrayList<>();

    //the screen's endpoint, its parameters, one row read from the reply, and the list's adapter
    abstract String url();

    abstract Map<String, String> params();

    abstract T row(JSONObject object) throws JSONException;

    abstract RecyclerView.Adapter<?> adapter(ArrayList<T> rows);

    //method for get the rows of the list
    void getRowList() {
        String tag=getClass().getSimpleName();
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url(),
                response -> {
                    Log.d(tag,response.trim());
                    progressDialog.dismiss();
                    rowList=new ArrayList<>();
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String status=jsonObject.getString("status");
                        String message=jsonObject.getString("message");
                        if (status.equalsIgnoreCase("true")){
                            JSONArray rowsArray=new JSONArray(message);
                            for (int i=0; i<rowsArray.length(); i++){
                                rowList.add(row(rowsArray.getJSONObject(i)));
                            }
                        }else {
                            showToast(message);
                        }
                    }catch (Exception e){
                        Log.e(tag+" EXCEPTION",e.toString());
                        showToast(e.toString());
                    }
                    materialsRv.setAdapter(adapter(rowList));
                    showList(rowList.size()>0);
                },
                error -> {
                    Log.e(tag+" ERROR",error.toString());
                    progressDialog.dismiss();
                })
        {
            //method for set parameters to request
            @Override
            protected Map<String, String> getParams() {
                return params();
            }
        };
        //set retry policy data
        stringRequest.setRetryPolicy(Utility.retryPolicy());
        Volley.newRequestQueue(this).add(stringRequest);
    }

    //method for show the list or the no data card
    void showList(boolean hasRows) {
        materialsRv.setVisibility(hasRows ? View.VISIBLE : View.GONE);
        noDataCardView.setVisibility(hasRows ? View.GONE : View.VISIBLE);
    }

    //method for all initialization
    void initialization(String title) {
        setContentView(R.layout.activity_material_track);
        actionBar=getSupportActionBar();
        actionBar.setTitle(title);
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
    void showToast(String msg) {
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
