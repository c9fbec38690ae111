/*
 * Shows one material shifting request, chosen by the shiftingId intent extra, and lets the user
 * approve or reject it with a remark. onCreate binds the views through initialization, then
 * getMaterialShiftingRequest posts the id, and its response flows into setDataToViews.
 * setDataToViews fills the text views, picks a read-only or an editable layout from the request
 * status, and builds materialList for setUpMaterialRv. Each decision button needs a non-empty
 * remark and a confirmation before updateRequestStatus posts it. A server reply of Approve or
 * Reject ends in a dialog that closes the screen.
 */
package com.zennevex.vmdepartmentapp.asset_tracking;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Common.Prevalent;
import com.zennevex.vmdepartmentapp.Model.MaterialModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter.MaterialViewNewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one shifting request; every network call reads the request id from the launching
 * intent, so the intent must carry the shiftingId extra.
 */
public class UpdateShiftingRequestActivity extends AppCompatActivity {

    // Variables
    ActionBar actionBar;

    TextView fromStoreCodeTv,fromStoreNameTv,fromStoreMaterialCountTv;
    TextView toStoreCodeTv,toStoreNameTv;
    TextView requestGeneratedByTv,requestGeneratedDateTv,requestRemarkTv,requestStatusTv;
    TextView requestUpdatedByTv,requestUpdatedTimeTv;

    LinearLayout requestUpdatedByLayout,requestUpdatedRemarkLayout;
    LinearLayout requestUpdatedTimeLayout,buttonLayout;

    RecyclerView materialsRv;

    EditText requestUpdatedRemarkEt;

    Button approveBtn,rejectBtn;

    ProgressDialog progressDialog;

    // internet connectivity listener
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    // declare materialList List and its adapter
    ArrayList<MaterialModel> materialList = new ArrayList<>();
    /**
     * Created in setUpMaterialRv only when materialList has items, so it stays null while the
     * request has no materials.
     */
    MaterialViewNewAdapter materialViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before initialization, because every findViewById call there
        // depends on it.
        setContentView(R.layout.activity_update_shifting_request);

        // initialize all ui with their id
        initialization();

        // Runs after initialization because it shows progressDialog, which initialization creates.
        getMaterialShiftingRequest();

        //click listener
        approveBtn.setOnClickListener((v)->{

            // Trimmed, so a remark made only of spaces counts as empty and is refused with a
            // snackbar.
            String updatedRemark = requestUpdatedRemarkEt.getText().toString().trim();

            if (updatedRemark.isEmpty()){
                showSnackBar(requestUpdatedRemarkEt,"Remark required");
            }else {

                closeKeyboard();

                // The button stays disabled while the confirmation dialog is open, so a second tap
                // cannot stack another dialog; the OK, Cancel and cancel-listener paths each
                // enable it again.
                approveBtn.setEnabled(false);

                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateShiftingRequestActivity.this);

                builder.setTitle("Alert");
                builder.setIcon(R.drawable.alert);
                builder.setMessage("Are you sure to approve this material shifting request?");

                builder.setPositiveButton("OK", (dialog, which) -> {

                    dialog.dismiss();

                    // enable approveBtn
                    approveBtn.setEnabled(true);

                    // Sends the literal status Approve; the server reply decides which result
                    // dialog follows.
                    updateRequestStatus(updatedRemark,"Approve");
                });
                builder.setNegativeButton("Cancel",(dialog, which)->{

                    dialog.dismiss();

                    // enable approveBtn
                    approveBtn.setEnabled(true);

                });

                // if dialog cancel then enable approve Btn
                builder.setOnCancelListener(dialog -> {
                    // Covers closing the dialog with back or a touch outside, which fires neither
                    // button, so without it the button would stay disabled.
                    approveBtn.setEnabled(true);
                });

                // The builder is used from androidx, while showAlertDialog builds its dialog with
                // the platform android.app class.
                builder.show();

            }

        });

        // Mirrors the approve flow with its own remark read, so the same remark field serves both
        // decisions.
        rejectBtn.setOnClickListener((v)->{

            String remark = requestUpdatedRemarkEt.getText().toString().trim();

            if (remark.isEmpty()){
                showSnackBar(requestUpdatedRemarkEt,"Remark required");
            }else {

                closeKeyboard();

                rejectBtn.setEnabled(false);

                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateShiftingRequestActivity.this);

                builder.setTitle("Alert");
                builder.setIcon(R.drawable.alert);
                builder.setMessage("Are you sure to reject this material shifting request?");

                builder.setPositiveButton("OK", (dialog, which) -> {

                    dialog.dismiss();

                    // enable rejectBtn
                    rejectBtn.setEnabled(true);

                    // Sends the literal status Reject together with the confirmed remark.
                    updateRequestStatus(remark,"Reject");

                });
                builder.setNegativeButton("Cancel",(dialog, which)->{

                    dialog.dismiss();

                    // enable rejectBtn
                    rejectBtn.setEnabled(true);

                });

                // if dialog cancel then enable reject Btn
                builder.setOnCancelListener(dialog -> {
                    rejectBtn.setEnabled(true);
                });

                builder.show();

            }

        });

    }

    private void updateRequestStatus(String updatedRemark,String statusType) {

        // The dialog stays up until either the response or the error listener dismisses it.
        progressDialog.setMessage("Updating Status...");
        progressDialog.show();

        // get current date time
        Calendar calendar = Calendar.getInstance();
        // Stamps the update on the device clock, with a four-digit year and a 24-hour clock, in
        // the device's default time zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String requestUpdateTime =  simpleDateFormat.format(calendar.getTime());

        // api
        String api = "https://vm-backend.example/visibilty_API/assets_api/update_shifting_request_status.php";

        // The reply must be a JSON object with status and message strings; a missing key throws,
        // and the toast then shows the exception text instead.
        StringRequest request = new StringRequest(Request.Method.POST, api, response -> {

            Log.d("UPDATE STATUS",response);

            progressDialog.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(response);

                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // Only Approve or Reject, in any case, leads to the result dialog that finishes
                // the activity; any other status shows the message as a toast and leaves the
                // screen open.
                if (status.equalsIgnoreCase("Approve")){
                    showAlertDialog(message,"Approve");
                }else if (status.equalsIgnoreCase("Reject")) {
                    showAlertDialog(message,"Reject");
                }else {

                    //show response
                    showToast(message);

                }

            } catch (Exception e) {
                e.printStackTrace();
                // show exception
                showToast(e.toString());
            }

        }, error -> {

            // Network and timeout failures only log and hide the progress dialog, so the screen
            // stays open with the buttons enabled.
            Log.e("UPDATE STATUS ERROR",error.toString());

            progressDialog.dismiss();

        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {

                Map<String,String>params = new HashMap<>();

                // Params are built when Volley sends the request, so the intent extra and the
                // current user are read at that moment, not when the button was pressed.
                params.put("shiftingId",getIntent().getStringExtra("shiftingId"));
                params.put("status",statusType);
                // Prevalent.currentOnlineUser must already be set, because getEmployee_code is
                // called on it directly.
                params.put("username", Prevalent.currentOnlineUser.getEmployee_code());
                params.put("updatedRemark",updatedRemark);
                params.put("requestUpdateTime",requestUpdateTime);

                return params;
            }
        };

        //timeout
        request.setRetryPolicy(new RetryPolicy() {
            // Each attempt waits 30000 milliseconds, that is 30 seconds, for a response.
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
                // Rethrowing on the first retry call stops further attempts, so a timeout or
                // failure goes straight to the error listener whatever the retry count says.
                throw error;
            }
        });

        // create object of RequestQueue and add above string request to it
        Volley.newRequestQueue(this).add(request);

    }

    /**
     * Builds a new adapter over the shared materialList and attaches it to materialsRv; failures
     * are logged and shown as a toast.
     */
    private void setUpMaterialRv() {
        try {

            // An empty list leaves the RecyclerView without any adapter.
            if (materialList.size() > 0){

                materialViewAdapter = new MaterialViewNewAdapter(this,materialList);

                // set adapter to rv
                materialsRv.setAdapter(materialViewAdapter);

                // now notify changes in adapter
                materialViewAdapter.notifyDataSetChanged();
            }

        } catch (Exception exception) {

            //check exception
            Log.e("MATERIALS EXCEPTION",exception.toString());

            showToast(exception.toString());
        }
    }

    /**
     * The argument is the message field of the detail response, itself a JSON array of request
     * objects, each of which holds a nested JSON array string of materials.
     */
    void setDataToViews(String message) {

        try {

            // A message that is not a JSON array throws here and ends in the toast in the catch
            // below.
            JSONArray jsonArray = new JSONArray(message);

            // Each element overwrites the same views, so with several elements the last one is
            // what stays on screen, while the materials of every element are appended to
            // materialList.
            for (int i=0;i<jsonArray.length();i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String fromStoreCode = jsonObject.getString("fromStoreCode");
                String fromStoreName = jsonObject.getString("fromStoreName");
                String fromStoreMaterialCount = jsonObject.getString("fromStoreMaterialCount");
                String fromStoreMaterial = jsonObject.getString("fromStoreMaterial"); // materials
                String toStoreCode = jsonObject.getString("toStoreCode");
                String toStoreName = jsonObject.getString("toStoreName");
                String requestGeneratedBy = jsonObject.getString("requestGeneratedBy");
                String requestGeneratedTime = jsonObject.getString("requestGeneratedTime");
                String requestRemark = jsonObject.getString("requestRemark");
                String requestStatus = jsonObject.getString("requestStatus");
                String requestUpdatedBy = jsonObject.getString("requestUpdatedBy");
                String requestUpdatedRemark = jsonObject.getString("requestUpdatedRemark");
                String requestUpdatedTime = jsonObject.getString("requestUpdatedTime");


                // set values to textviews
                fromStoreCodeTv.setText(fromStoreCode);
                fromStoreNameTv.setText(fromStoreName);
                fromStoreMaterialCountTv.setText(fromStoreMaterialCount);
                toStoreCodeTv.setText(toStoreCode);
                toStoreNameTv.setText(toStoreName);
                requestGeneratedByTv.setText(requestGeneratedBy);
                requestGeneratedDateTv.setText(requestGeneratedTime);
                requestRemarkTv.setText(requestRemark);
                requestStatusTv.setText(requestStatus);

                // if request status is approved or rejected

                if (requestStatus.equalsIgnoreCase("Approved") || requestStatus.equalsIgnoreCase("Rejected")){

                    // Reached for Approved or Rejected in any case, for example approved: the
                    // decision buttons are hidden, the updater fields are shown, and the remark
                    // field is locked with the stored remark.
                    buttonLayout.setVisibility(View.GONE); // disable layout which contains button

                    requestUpdatedByLayout.setVisibility(View.VISIBLE);
                    requestUpdatedByTv.setText(requestUpdatedBy);

                    requestUpdatedRemarkLayout.setVisibility(View.VISIBLE);
                    requestUpdatedRemarkEt.setText(requestUpdatedRemark);
                    requestUpdatedRemarkEt.setEnabled(false); // disable edit text

                    requestUpdatedTimeLayout.setVisibility(View.VISIBLE);
                    requestUpdatedTimeTv.setText(requestUpdatedTime);

                }else {

                    // Any other status, for example Pending, shows the buttons and an empty,
                    // editable remark, and hides the updater name and time rows.
                    buttonLayout.setVisibility(View.VISIBLE); // visible layout which contains button

                    requestUpdatedByLayout.setVisibility(View.GONE);
                    requestUpdatedByTv.setText("");

                    requestUpdatedRemarkLayout.setVisibility(View.VISIBLE);
                    requestUpdatedRemarkEt.setText("");
                    requestUpdatedRemarkEt.setEnabled(true); // enable edit text

                    requestUpdatedTimeLayout.setVisibility(View.GONE);
                    requestUpdatedTimeTv.setText("");

                }


                //implement material list
                JSONArray materialArray = new JSONArray(fromStoreMaterial);

                // Rebuilt from the fromStoreMaterial string; a value that is not a JSON array
                // throws and aborts the whole outer loop.
                for (int j=0;j<materialArray.length();j++){

                    JSONObject materialObj = materialArray.getJSONObject(j);

                    // create instance of MaterialModel
                    MaterialModel materialModel = new MaterialModel();

                    // A missing or invalid id is only printed, and the model keeps its default id,
                    // so the material is still listed.
                    try {

                        materialModel.setId(materialObj.getString("id"));

                    }catch (Exception exception){

                        // print exception
                        exception.printStackTrace();

                    }

                    // Unlike id, each of these keys is required; one missing key throws to the
                    // outer catch, which skips this material and every later one.
                    materialModel.setMaterialType(materialObj.getString("materialType"));
                    materialModel.setMaterialName(materialObj.getString("materialName"));
                    materialModel.setMaterialCode(materialObj.getString("materialCode"));
                    materialModel.setMaterialAge(materialObj.getString("materialAge"));
                    materialModel.setMaterialBarCode(materialObj.getString("materialBarCode"));
                    materialModel.setMaterialImage(materialObj.getString("materialImage"));
                    materialModel.setMaterialInstallationDate(materialObj.getString("materialInstallationDate"));
                    materialModel.setMaterialShiftingDate(materialObj.getString("materialShiftingDate"));
                    materialModel.setMaterialStatus(materialObj.getString("materialStatus"));

                    // add above material model to materialList
                    materialList.add(materialModel);

                    Log.d("MATERIAL OBJ",materialObj.toString());

                }

                // now check material list size
                if (materialList.size() > 0){

                    // call setUpMaterialRv method
                    setUpMaterialRv();
                }else {
                    // Shown when the request carries no materials, since materialList is never
                    // cleared beforehand and starts out empty.
                    showToast("Material not available");
                }

            } // main for loop end

        } catch (Exception e) {
            // Any JSON error in the request or material fields lands here, leaving the views
            // filled up to the failing field.
            e.printStackTrace();

            //show exception
            showToast(e.toString());

        }

    }

    /**
     * Fetches the request detail by shiftingId and hands the message field to setDataToViews only
     * when the server status is true.
     */
    private void getMaterialShiftingRequest() {

        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // api
        String api = "https://vm-backend.example/visibilty_API/assets_api/get_shifting_request_id_wise.php";

        StringRequest request = new StringRequest(Request.Method.POST, api, response -> {

            Log.d("SHIFTING DETAIL",response);

            progressDialog.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(response);

                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // The status is compared with the text true in any case; for example false leaves
                // the views empty and shows the server message.
                if (status.equalsIgnoreCase("true")){

                    // set details to views
                    setDataToViews(message);

                }else {

                    //show warning
                    showToast(message);

                }

            } catch (Exception e) {
                e.printStackTrace();
                // show exception
                showToast(e.toString());
            }

        }, error -> {

            // On failure the views stay empty, because setDataToViews is never reached.
            progressDialog.dismiss();

            Log.e("SHIFTING DETAIL ERROR",error.toString());

        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {

                Map<String,String>params = new HashMap<>();

                // Reads the shiftingId extra as a string; the same key is posted by
                // updateRequestStatus, so both calls target one request.
                params.put("shiftingId",getIntent().getStringExtra("shiftingId"));

                return params;
            }
        };

        //timeout
        request.setRetryPolicy(new RetryPolicy() {
            // Same 30-second, single-attempt policy as the status update: the retry method
            // rethrows, so no second request is sent.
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

        // create object of RequestQueue and add above string request to it
        Volley.newRequestQueue(this).add(request);

    }

    /**
     * Must run before any other method here, since they all use the fields it assigns.
     */
    private void initialization() {

        // initialize actionbar and it's elements
        actionBar = getSupportActionBar();
        // Calls getSupportActionBar without a null check, so the activity theme has to supply an
        // action bar.
        actionBar.setTitle("Shifting Request Detail");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        fromStoreCodeTv = findViewById(R.id.fromStoreCodeTv);
        fromStoreNameTv = findViewById(R.id.fromStoreNameTv);
        fromStoreMaterialCountTv = findViewById(R.id.fromStoreMaterialCountTv);
        materialsRv = findViewById(R.id.materialsRv);
        toStoreCodeTv = findViewById(R.id.toStoreCodeTv);
        toStoreNameTv = findViewById(R.id.toStoreNameTv);
        requestGeneratedByTv = findViewById(R.id.requestGeneratedByTv);
        requestGeneratedDateTv = findViewById(R.id.requestGeneratedDateTv);
        requestRemarkTv = findViewById(R.id.requestRemarkTv);
        requestStatusTv = findViewById(R.id.requestStatusTv);

        requestUpdatedByLayout = findViewById(R.id.requestUpdatedByLayout);
        requestUpdatedByTv = findViewById(R.id.requestUpdatedByTv);

        requestUpdatedRemarkLayout = findViewById(R.id.requestUpdatedRemarkLayout);
        requestUpdatedRemarkEt = findViewById(R.id.requestUpdatedRemarkEt);

        requestUpdatedTimeLayout = findViewById(R.id.requestUpdatedTimeLayout);
        requestUpdatedTimeTv = findViewById(R.id.requestUpdatedTimeTv);

        buttonLayout = findViewById(R.id.buttonLayout);
        approveBtn = findViewById(R.id.approveBtn);
        rejectBtn = findViewById(R.id.rejectBtn);

        // initialize progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        // Outside touches do not close the progress dialog, but the back button still can, because
        // setCancelable is not changed.
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Picks the icon from the status passed in (Approve, Reject or any other), and closing the
     * dialog always finishes the activity.
     */
    private void showAlertDialog(String message,String status) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        // Non-cancelable, so OK is the only way out, and it is what calls finish.
        builder.setCancelable(false);
        builder.setTitle("Alert");
        builder.setMessage(message);

        if (status.equalsIgnoreCase("Approve")) {
            builder.setIcon(R.drawable.verified);
        }else if (status.equalsIgnoreCase("Reject")){
            builder.setIcon(R.drawable.not_verified);
        }
        else {
            builder.setIcon(R.drawable.alert);
        }


        builder.setPositiveButton("OK", (dialog, which) -> {

            dialog.dismiss();

            // Finishing after the update returns the user to the previous screen.
            finish();
        });

        builder.show();

    }

    private void showSnackBar(View view, String message) {
        Snackbar.make(view,message,Snackbar.LENGTH_SHORT).show();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the soft keyboard for whichever view holds focus, so it does not cover the
     * confirmation dialog.
     */
    private void closeKeyboard() {
        // this will give us the view
        // which is currently focus
        // in this layout
        View view = this.getCurrentFocus();

        // if nothing is currently
        // focus then this will protect
        // the app from crash
        if (view != null) {

            // now assign the system
            // service to InputMethodManager
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager
                    .hideSoftInputFromWindow(
                            view.getWindowToken(), 0);
        }
    }

    /**
     * Navigating up is handled as a back press, which finishes this screen, before the base
     * handling runs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return super.onSupportNavigateUp();
    }

    /**
     * Registers the connectivity receiver each time the screen becomes visible.
     */
    @Override
    protected void onStart() {

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener,intentFilter);

        super.onStart();
    }

    /**
     * Unregisters the receiver that onStart registered; unregistering one that is not registered
     * throws IllegalArgumentException, so the two calls must stay paired.
     */
    @Override
    protected void onStop() {

        unregisterReceiver(networkChangeListener);

        super.onStop();
    }

}
