/*
 * Final step of a material shifting request. It shows the source and destination stores and the
 * previously chosen materials, all read from intent extras, and posts the request. The submit
 * listener requires a remark and at least one material still checked in the MaterialSelectAdapter.
 * submitRequest then sends the stores, the checked materials as a Gson JSON array, the remark, the
 * logged-in user's employee code and the submit time. A "true" reply shows a dialog whose OK
 * closes the screen; any other status has its message toasted. A connectivity receiver is
 * registered in onStart and removed in onStop.
 */
package com.zennevex.vmdepartmentapp.asset_tracking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Common.Prevalent;
import com.zennevex.vmdepartmentapp.Model.MaterialModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.Utility;
import com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter.MaterialSelectAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MaterialRequestGenerationActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView fromStoreCodeTv,fromStoreNameTv,toStoreCodeTv,toStoreNameTv;
    RecyclerView materialsRv;
    EditText requestRemarkEt;
    Button submitBtn;

    ProgressDialog progressDialog;
    /**
     * Created once with the screen, so onStop unregisters the same instance that onStart
     * registered.
     */
    NetworkChangeListener networkChangeListener=new NetworkChangeListener();

    /**
     * Holds the check state of each material, which is read when Submit is pressed.
     */
    MaterialSelectAdapter materialSelectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_request_generation);
        // Must run after setContentView, because findViewById needs the layout, and before the
        // setText calls below use the views.
        initialization();
        //set the request data from the previous steps to view
        fromStoreCodeTv.setText(getIntent().getStringExtra("fromStoreCode"));
        fromStoreNameTv.setText(getIntent().getStringExtra("fromStoreName"));
        toStoreCodeTv.setText(getIntent().getStringExtra("toStoreCode"));
        toStoreNameTv.setText(getIntent().getStringExtra("toStoreName"));
        // The cast is unchecked: at runtime only the ArrayList type is verified, and the element
        // types are not.
        ArrayList<MaterialModel> selectedMaterialList=(ArrayList<MaterialModel>) getIntent().getSerializableExtra("selectedMaterialList");
        materialSelectAdapter=new MaterialSelectAdapter(this,selectedMaterialList);
        materialsRv.setAdapter(materialSelectAdapter);
        //method for submit button click listener
        submitBtn.setOnClickListener(v -> {
            String remark=requestRemarkEt.getText().toString().trim();
            // The list is read at submit time, so a material unchecked in the list is left out of
            // the request.
            ArrayList<MaterialModel> checkedList=materialSelectAdapter.getSelectedMaterialList();
            // The remark is checked first and flagged with a snackbar at its field. An empty
            // selection is reported only once a remark is present.
            if (remark.isEmpty()){
                showSnackBar(requestRemarkEt,"Remark required");
            }else if (checkedList.size()<=0){
                showToast("Please select materials for shifting");
            }else {
                submitRequest(remark,checkedList);
            }
        });
    }

    //method for submit the shifting request
    private void submitRequest(String remark,ArrayList<MaterialModel> checkedList) {
        String URL="https://vm-backend.example/visibilty_API/assets_api/save_shifting_request.php";
        // The time is stamped on the device when validation passes, using the default time zone
        // and a 24-hour clock.
        String requestGeneratedTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        progressDialog.setMessage("Submitting...");
        progressDialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL,
                response -> {
                    Log.d("SHIFTING REQUEST",response.trim());
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String status=jsonObject.getString("status");
                        String message=jsonObject.getString("message");
                        // On success the server's message is shown in a blocking dialog rather
                        // than a toast.
                        if (status.equalsIgnoreCase("true")){
                            showAlertDialog(message);
                        }else {
                            showToast(message);
                        }
                    }catch (Exception e){
                        Log.e("SHIFTING REQUEST EXCEPTION",e.toString());
                        showToast(e.toString());
                    }
                },
                error -> {
                    // A network error only logs and dismisses the progress dialog, and the screen
                    // stays open for another Submit.
                    Log.e("SHIFTING REQUEST ERROR",error.toString());
                    progressDialog.dismiss();
                })
        {
            //method for set parameters to request
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> param=new HashMap<>();
                // The store codes and names are read back from the text views that onCreate filled
                // from the extras.
                param.put("fromStoreCode",fromStoreCodeTv.getText().toString());
                param.put("fromStoreName",fromStoreNameTv.getText().toString());
                param.put("toStoreCode",toStoreCodeTv.getText().toString());
                param.put("toStoreName",toStoreNameTv.getText().toString());
                // Gson turns the whole checked model list into one JSON array string, so two
                // checked materials give a string like "[{...},{...}]".
                param.put("materialList",new Gson().toJson(checkedList));
                param.put("requestRemark",remark);
                // Requires a logged-in user in Prevalent.currentOnlineUser; if it is null, this
                // line throws a NullPointerException while the body is built.
                param.put("requestGeneratedBy",Prevalent.currentOnlineUser.getEmployee_code());
                param.put("requestGeneratedTime",requestGeneratedTime);
                return param;
            }
        };
        //set retry policy data
        stringRequest.setRetryPolicy(Utility.retryPolicy());
        Volley.newRequestQueue(this).add(stringRequest);
    }

    //method for all initialization
    private void initialization() {
        actionBar=getSupportActionBar();
        actionBar.setTitle("Generate Request");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        fromStoreCodeTv=findViewById(R.id.fromStoreCodeTv);
        fromStoreNameTv=findViewById(R.id.fromStoreNameTv);
        toStoreCodeTv=findViewById(R.id.toStoreCodeTv);
        toStoreNameTv=findViewById(R.id.toStoreNameTv);
        materialsRv=findViewById(R.id.materialsRv);
        requestRemarkEt=findViewById(R.id.requestRemarkEt);
        submitBtn=findViewById(R.id.submitBtn);
        //initialization progress dialog
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    //method for show the result, OK closes the screen
    private void showAlertDialog(String msg){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Not cancelable, so the user must press OK, which finishes the screen after a successful
        // submit.
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.verified);
        alertDialog.setPositiveButton("OK",(dialog, whichButton) -> {
            dialog.dismiss();
            finish();
        });
        alertDialog.show();
    }

    //method for show snackbar
    private void showSnackBar(View view,String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    //method for show a short toast message
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //method for back button options
    @Override
    public boolean onSupportNavigateUp() {
        // Sends the up arrow through the normal back handling, so it leaves the screen the same
        // way back does.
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
