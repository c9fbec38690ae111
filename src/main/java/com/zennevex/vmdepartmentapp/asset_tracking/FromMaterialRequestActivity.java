/*
 * Lets the user pick a source store and the materials to move out of it, then hands both to
 * ToMaterialRequestActivity. A zone spinner, filled from a "zone" intent extra or from the server,
 * drives a location spinner that is loaded per zone. Once a zone, a location and a search mode
 * from the radio group are chosen, typed text fetches autocomplete suggestions, and a search
 * button or scanned code fetches the store's details. A successful store lookup chains a materials
 * request, whose rows fill a selectable list and reveal the next button. Every network call is a
 * form POST on the one Volley queue, and each reply is a JSON object whose status "true" means its
 * message holds a JSON array.
 */
package com.zennevex.vmdepartmentapp.asset_tracking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.MaterialModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter.MaterialSelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FromMaterialRequestActivity extends AppCompatActivity {

    ActionBar actionBar;
    Spinner zoneSpinner,locationSpinner;
    RadioGroup storeSearchRg;
    RadioButton storeCodeRb,storeNameRb,storeScanRb;
    LinearLayout storeSearchLl;
    AutoCompleteTextView storeSearchAcTv;
    RelativeLayout storeSearchScanRl;
    EditText storeSearchScanEt;
    ImageButton storeScanImgBtn;
    Button storeSearchBtn,storeScanSearchBtn;

    RelativeLayout storeDetailRl;
    TextView storeCodeTv,storeNameTv,retailerCodeTv,retailerNameTv,zoneTv,locationTv
            ,contactNoTv,distributorTv,storeCategoryTv,parentChildTv,addressTv;

    RelativeLayout storeMaterialDetailRl;
    RecyclerView materialsRv;
    CardView noDataCardView;
    TextView noMaterialTv;
    Button nextBtn;

    /**
     * ZXing scan launcher bound to this activity; the scanned text comes back through
     * onActivityResult.
     */
    private IntentIntegrator integrator;

    ProgressDialog progressDialog;
    //the screen's one request queue, stopped with the screen
    RequestQueue requestQueue;
    /**
     * Connectivity receiver registered in onStart and removed in onStop, so it listens only while
     * the screen is visible.
     */
    NetworkChangeListener networkChangeListener=new NetworkChangeListener();

    /**
     * Autocomplete suggestions, cleared and refilled by each store-list response and shared by
     * reference with every adapter built from it.
     */
    ArrayList<String> storeList=new ArrayList<>();
    ArrayList<String> zoneList=new ArrayList<>();
    ArrayList<String> locationList=new ArrayList<>();
    /**
     * Rows of the latest materials response; each parse assigns a new list, so an adapter built
     * earlier keeps the list it was given.
     */
    ArrayList<MaterialModel> materialList=new ArrayList<>();

    /**
     * Text of each spinner's selected item, placeholders included; the search checks compare
     * against "Select Zone" and "Select Location", so those strings must match the placeholder
     * entries added to the lists.
     */
    String zoneValue="",locationValue="";
    /**
     * Trimmed label of the checked radio button, sent to the server as storeSearchChoice; an empty
     * value means no mode is picked and blocks every search path.
     */
    String searchByChoice="";

    ArrayAdapter<String> storeAdapter,zoneAdapter,locationAdapter;
    /**
     * Built only when a materials reply yields at least one row; the next button reads the checked
     * rows from it.
     */
    MaterialSelectAdapter materialSelectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_material_request);
        // initialization must run first, because the zone setup below uses the progress dialog,
        // request queue and spinners that it creates.
        initialization();
        //method for set up zone spinner and zone spinner selected listener
        setUpZoneSpinner();
        //method for set up search by checked listener
        storeSearchRg.setOnCheckedChangeListener((group, checkedId) -> {
            // Any mode change first shows the text row and clears both inputs, so a value entered
            // under one mode is never searched under another; the branches then hide whichever row
            // does not apply.
            storeSearchLl.setVisibility(View.VISIBLE);
            // Clearing the box fires the text watcher with empty text, which it skips, so no
            // suggestion request follows.
            storeSearchAcTv.setText("");
            storeSearchScanEt.setText("");
            closeKeyboard();
            if (storeCodeRb.isChecked()){
                // The label text itself becomes the mode value, so renaming a radio button changes
                // what the server receives.
                searchByChoice=storeCodeRb.getText().toString().trim();
                storeSearchScanRl.setVisibility(View.GONE);
                storeSearchScanEt.setText("");
            }else if (storeNameRb.isChecked()){
                searchByChoice=storeNameRb.getText().toString().trim();
                storeSearchScanRl.setVisibility(View.GONE);
                storeSearchScanEt.setText("");
            }else if (storeScanRb.isChecked()){
                searchByChoice=storeScanRb.getText().toString().trim();
                storeSearchLl.setVisibility(View.GONE);
                storeSearchAcTv.setText("");
                storeSearchScanRl.setVisibility(View.VISIBLE);
                storeSearchScanEt.setText("");
            }else {
                // With no button checked the mode is empty, which each search check rejects with
                // an alert.
                searchByChoice="";
            }
        });
        //method for get store list using text change listener
        storeSearchAcTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Runs on every edit: any non-empty text sends a fresh suggestion request, so
                // typing "AB" sends one for "A" and one for "AB", and whichever reply arrives last
                // sets the suggestions.
                String value=storeSearchAcTv.getText().toString();
                if (value.length()>0){
                    getStoreList(value);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //method for search button click listener
        storeSearchBtn.setOnClickListener(v -> {
            // Checks run in a fixed order, zone, then location, then mode, then value, and only
            // the first failure is reported; the alert's OK button also empties the search box.
            String enterValue=storeSearchAcTv.getText().toString().trim();
            if (zoneValue.equalsIgnoreCase("Select Zone")){
                showAlertDialog("Please select zone");
            }else if (locationValue.equalsIgnoreCase("Select Location")){
                showAlertDialog("Please select location");
            }else if (searchByChoice.equalsIgnoreCase("")){
                showAlertDialog("Please select search by option...");
            }else {
                // The text is trimmed first, so a value of only spaces gets the snackbar instead
                // of a request.
                if (!enterValue.isEmpty()){
                    closeKeyboard();
                    //method for get store detail by entered value
                    getStoreDetailByCode(enterValue);
                }else {
                    showSnackBar(storeSearchAcTv,"Store Value required");
                }
            }
        });
        //method for store scan button click listener
        storeScanImgBtn.setOnClickListener(v -> integrator.initiateScan());
        //method for scanned store search button click listener
        storeScanSearchBtn.setOnClickListener(v -> {
            // Same checks and order as the text search, but the value comes from the scan field
            // that onActivityResult fills.
            String enterValue=storeSearchScanEt.getText().toString().trim();
            if (zoneValue.equalsIgnoreCase("Select Zone")){
                showAlertDialog("Please select zone");
            }else if (locationValue.equalsIgnoreCase("Select Location")){
                showAlertDialog("Please select location");
            }else if (searchByChoice.equalsIgnoreCase("")){
                showAlertDialog("Please select search by option...");
            }else {
                if (!enterValue.isEmpty()){
                    closeKeyboard();
                    //method for get store detail by scan
                    getStoreDetailByCode(enterValue);
                }else {
                    showSnackBar(storeSearchScanEt,"Please enter the code...");
                }
            }
        });
        //method for next button click listener
        nextBtn.setOnClickListener(v -> {
            try {
                // Only rows marked in the adapter are forwarded; the log records how many there
                // are.
                ArrayList<MaterialModel> checkedList=materialSelectAdapter.getSelectedMaterialList();
                Log.d("CHECKED DATA",String.valueOf(checkedList.size()));
                String storeCode=storeCodeTv.getText().toString();
                String storeName=storeNameTv.getText().toString();
                // Moving on needs a shown store code and name plus at least one checked row; for
                // example, two rows checked under a shown store starts the next screen, while none
                // checked shows the toast.
                if (!storeCode.isEmpty() && !storeName.isEmpty() && checkedList.size()>0){
                    Intent myIntent=new Intent(FromMaterialRequestActivity.this,ToMaterialRequestActivity.class);
                    myIntent.putExtra("fromStoreCode",storeCode);
                    myIntent.putExtra("fromStoreName",storeName);
                    // The ArrayList goes through the Serializable overload of putExtra.
                    myIntent.putExtra("selectedMaterialList",checkedList);
                    startActivity(myIntent);
                }else {
                    showToast("Please select materials for shifting");
                }
            } catch (Exception e) {
                // Any exception thrown while collecting or sending the selection is logged and
                // shown as a toast instead of ending the screen.
                Log.e("EXCEPTION ",e.toString());
                showToast(e.toString());
            }
        });
    }

    //method for set retrieve material data to view
    private void setMaterialDataToView(String apiResponse) {
        // A new list for each reply keeps rows from an earlier store from mixing with the new
        // ones.
        materialList=new ArrayList<>();
        // The list is shown and the no-data card hidden before parsing, so a parse failure leaves
        // the list visible with whatever adapter it had.
        materialsRv.setVisibility(View.VISIBLE);
        noDataCardView.setVisibility(View.GONE);
        try {
            JSONArray materialsArray=new JSONArray(apiResponse);
            for (int i=0; i<materialsArray.length(); i++){
                JSONObject materialObject=materialsArray.getJSONObject(i);
                MaterialModel materialModel=new MaterialModel();
                // Every key is read with getString, which throws when a key is missing; the catch
                // then shows the error and no new adapter is set, so one bad row stops the whole
                // list.
                materialModel.setId(materialObject.getString("id"));
                materialModel.setStoreCode(materialObject.getString("storeCode"));
                materialModel.setMaterialCode(materialObject.getString("materialCode"));
                materialModel.setMaterialType(materialObject.getString("materialType"));
                materialModel.setMaterialName(materialObject.getString("materialName"));
                materialModel.setMaterialAge(materialObject.getString("materialAge"));
                materialModel.setMaterialBarCode(materialObject.getString("materialBarCode"));
                materialModel.setMaterialImage(materialObject.getString("materialImage"));
                materialModel.setMaterialInstallationDate(materialObject.getString("materialInstallationDate"));
                materialModel.setMaterialShiftingDate(materialObject.getString("materialShiftingDate"));
                materialModel.setMaterialStatus(materialObject.getString("materialStatus"));
                materialModel.setMaterialRemark(materialObject.getString("materialRemark"));
                materialModel.setMaterialTime(materialObject.getString("materialTime"));
                materialModel.setMaterialRequestStatus(materialObject.getString("materialRequestStatus"));
                materialList.add(materialModel);
            }
            // Only a non-empty array installs an adapter and shows the next button, which
            // getStoreDetailByCode hid when the search began.
            if (materialList.size()>0){
                //set adapter to material recycler view
                materialSelectAdapter=new MaterialSelectAdapter(FromMaterialRequestActivity.this,materialList);
                materialsRv.setAdapter(materialSelectAdapter);
                nextBtn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.toString());
        }
    }

    //method for get materials by using store code
    private void getMaterialsByUsingStoreCode(String storeCode) {
        // Sends storeCode as a form field; status "true" passes the message to
        // setMaterialDataToView, and any other status puts the message text in the no-data card.
        String URL="https://assets.example/visibilty_API/assets_api/get_materials_using_store_code.php";
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL,
                response -> {
                    Log.d("MATERIALS DATA",response.trim());
                    // The dialog closes before parsing, so a malformed reply leaves only a log
                    // line and the views as they were.
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String status=jsonObject.getString("status");
                        String message=jsonObject.getString("message");
                        // equalsIgnoreCase accepts "true" in any letter case; any other value,
                        // such as "false", takes the no-data branch.
                        if (status.equalsIgnoreCase("true")){
                            setMaterialDataToView(message);
                        }else {
                            materialsRv.setVisibility(View.GONE);
                            noDataCardView.setVisibility(View.VISIBLE);
                            noMaterialTv.setText(message);
                        }
                    }catch (Exception e){
                        Log.e("MATERIALS DATA EXCEPTION",e.toString());
                    }
                },
                error -> {
                    Log.e("MATERIALS DATA ERROR",error.toString());
                    progressDialog.dismiss();
                })
        {
            //method for set parameters to request
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the url-encoded body of the POST.
                Map<String,String> param=new HashMap<>();
                param.put("storeCode",storeCode);
                return param;
            }
        };
        //set retry policy data
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Per-attempt timeout in milliseconds, so this call waits up to 30 seconds for the
                // server.
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Volley calls retry after a retryable failure such as a timeout; rethrowing the
                // same error ends the request there, so there is no second attempt and the error
                // listener runs.
                throw error;
            }
        });
        //set request to the queue
        requestQueue.add(stringRequest);
    }

    //method for set retrieve store data to view
    private void setDataToView(String apiResponse) {
        // Both panels are shown before parsing, so a reply whose array is empty leaves them
        // visible with the text they held before.
        storeDetailRl.setVisibility(View.VISIBLE);
        storeMaterialDetailRl.setVisibility(View.VISIBLE);
        try {
            JSONArray storesArray=new JSONArray(apiResponse);
            // Each store in the array overwrites the same text views and starts its own materials
            // request, so with two stores the views end on the second and two requests are queued.
            for (int i=0; i<storesArray.length(); i++){
                JSONObject storeObject=storesArray.getJSONObject(i);
                String zoneName=storeObject.getString("zone");
                // This local shadows the locationValue field, so the store's location is displayed
                // while the spinner's selection, which later searches send, stays unchanged.
                String locationValue=storeObject.getString("location");
                String storeCode=storeObject.getString("store_code");
                String storeName=storeObject.getString("store_name");
                String retailerCode=storeObject.getString("retailer_code");
                String retailerName=storeObject.getString("retailer_name");
                String distributorName=storeObject.getString("distributor_name");
                String storeCategory=storeObject.getString("store_category");
                String parentChild=storeObject.getString("parent_child");
                String storeAddress=storeObject.getString("address");
                String storeContactNo=storeObject.getString("contact_no");
                zoneTv.setText(zoneName);
                locationTv.setText(locationValue);
                storeCodeTv.setText(storeCode);
                storeNameTv.setText(storeName);
                retailerCodeTv.setText(retailerCode);
                retailerNameTv.setText(retailerName);
                distributorTv.setText(distributorName);
                storeCategoryTv.setText(storeCategory);
                parentChildTv.setText(parentChild);
                addressTv.setText(storeAddress);
                contactNoTv.setText(storeContactNo);
                //method for get material using store code
                getMaterialsByUsingStoreCode(storeCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.toString());
        }
    }

    //method for get store detail by entered or scanned value
    private void getStoreDetailByCode(String enterValue) {
        // Sends the mode, zone, location and entered value as form fields; on status "true" the
        // message goes to setDataToView.
        String URL="https://assets.example/visibilty_API/assets_api/get_store_detail_by_value.php";
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        //next shows again once the new store's materials have come
        nextBtn.setVisibility(View.GONE);
        // The next button was hidden just above, so it stays hidden if this lookup or the chained
        // materials request fails.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL,
                response -> {
                    Log.d("STORE DATA",response.trim());
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String status=jsonObject.getString("status");
                        String message=jsonObject.getString("message");
                        // Any status other than "true" hides both panels and toasts the server
                        // message, so a failed search removes the previous store from view.
                        if (status.equalsIgnoreCase("true")){
                            //method for set data to view
                            setDataToView(message);
                        }else {
                            //store detail relative layout gone
                            storeDetailRl.setVisibility(View.GONE);
                            storeMaterialDetailRl.setVisibility(View.GONE);
                            showToast(message);
                        }
                    }catch (Exception e){
                        // Parse failures are only logged; the dialog has already closed, so the
                        // screen stays as it was apart from the hidden next button.
                        Log.e("STORE DATA EXCEPTION",e.toString());
                    }
                },
                error -> {
                    Log.e("STORE DATA ERROR",error.toString());
                    // Network failures only log and close the dialog; the user sees no message.
                    progressDialog.dismiss();
                })
        {
            //method for send or set parameters to request
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> param=new HashMap<>();
                // getParams runs when Volley builds the body, so the field values read here are
                // those at send time, while enterValue is the value captured when the request was
                // created.
                param.put("storeSearchChoice",searchByChoice);
                param.put("zoneValue",zoneValue);
                param.put("locationValue",locationValue);
                param.put("storeValue",enterValue);
                return param;
            }
        };
        //set retry policy data
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Same 30000 ms per-attempt timeout as the other requests on this screen.
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing gives up after the first failed attempt, so a slow server produces
                // one error callback after the timeout.
                throw error;
            }
        });
        //set request to the queue
        requestQueue.add(stringRequest);
    }

    //method for get store list using entered text
    private void getStoreList(String enterValue) {
        try {
            // Same checks and order as the buttons; a failure raises an alert whose OK empties the
            // box, and the watcher ignores that empty text.
            if (zoneValue.equalsIgnoreCase("Select Zone")){
                showAlertDialog("Please select zone");
            }else if (locationValue.equalsIgnoreCase("Select Location")){
                showAlertDialog("Please select location");
            }else if (searchByChoice.equalsIgnoreCase("")){
                showAlertDialog("Please select search by option...");
            }else {
                // The request is built on a new thread and added to the queue from there; Volley
                // still delivers its listeners on the main thread, which is what lets the response
                // touch views and show toasts.
                new Thread(() -> {
                    String URL="https://assets.example/visibilty_API/assets_api/get_store_list_data.php";
                    StringRequest stringRequest=new StringRequest(Request.Method.POST, URL,
                            response -> {
                                // Cleared before the status is checked, so suggestions from an
                                // earlier reply are dropped even when this one fails.
                                storeList.clear();
                                try {
                                    JSONObject jsonObject=new JSONObject(response);
                                    String status=jsonObject.getString("status");
                                    String message=jsonObject.getString("message");
                                    if (status.equalsIgnoreCase("true")){
                                        JSONArray jsonArray=new JSONArray(message);
                                        for (int i=0; i<jsonArray.length(); i++){
                                            JSONObject storeObject=jsonArray.getJSONObject(i);
                                            storeList.add(storeObject.getString("storeData"));
                                            // Each pass builds a new adapter over the same
                                            // storeList, so the last one installed holds every
                                            // entry; with three stores, three adapters are built
                                            // and the third stays attached.
                                            storeAdapter=new ArrayAdapter<>(FromMaterialRequestActivity.this,
                                                    android.R.layout.select_dialog_item, storeList);
                                            runOnUiThread(() -> {
                                                // AutoCompleteTextView raises a threshold below 1 to
                                                // 1, so suggestions can appear from the first typed
                                                // character.
                                                storeSearchAcTv.setThreshold(0);
                                                storeSearchAcTv.setAdapter(storeAdapter);
                                            });
                                        }
                                        // A "true" status with an empty array shows the server
                                        // message instead of suggestions.
                                        if (storeList.size()<=0){
                                            showToast(message);
                                        }
                                    }else {
                                        showToast(message);
                                    }
                                }catch (Exception e){
                                    // Parse failures and network errors for suggestions are only
                                    // logged; the user sees no toast.
                                    Log.e("STORE LIST EXCEPTION",e.toString());
                                }
                            },
                            error -> Log.e("STORE LIST ERROR",error.toString()))
                    {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String,String> param=new HashMap<>();
                            param.put("storeSearchChoice",searchByChoice);
                            param.put("zoneValue",zoneValue);
                            param.put("locationValue",locationValue);
                            param.put("storeValue",enterValue);
                            return param;
                        }
                    };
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
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    });
                    requestQueue.add(stringRequest);
                }).start();
            }
        } catch (Exception e) {
            // Catches exceptions from the checks or from starting the thread; anything thrown
            // inside the thread or its callbacks is not caught here.
            e.printStackTrace();
            showToast(e.toString());
        }
    }

    //method for set up location spinner
    private void setUpLocationSpinnerZoneWise(String zone) {
        // Rebuilt on every zone change and always starting with the placeholder, so locationValue
        // holds "Select Location" until a real entry is picked.
        locationList=new ArrayList<>();
        locationList.add("Select Location");
        // An empty zone installs a placeholder-only spinner without any request; the zone listener
        // passes empty when its own placeholder is selected.
        if (zone.equalsIgnoreCase("")){
            locationAdapter=new ArrayAdapter<>(FromMaterialRequestActivity.this, android.R.layout.simple_spinner_item, locationList);
            locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            locationSpinner.setAdapter(locationAdapter);
            //location spinner on item selected listener
            locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    closeKeyboard();
                    // locationValue mirrors the spinner's selected text and is read by every
                    // search check and request.
                    locationValue=parent.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        }else {
            String URL="https://assets.example/visibilty_API/assets_api/get_location_zone_wise_list.php";
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            StringRequest stringRequest=new StringRequest(Request.Method.POST, URL,
                    response -> {
                        // Entries from the reply follow the placeholder already in the list; for
                        // example, locations X and Y give the spinner Select Location, X, Y.
                        progressDialog.dismiss();
                        Log.d("LOCATION RESPONSE",response.trim());
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            String status=jsonObject.getString("status");
                            String message=jsonObject.getString("message");
                            if (status.equalsIgnoreCase("true")){
                                JSONArray locationArray=new JSONArray(message);
                                for (int i=0; i<locationArray.length(); i++){
                                    JSONObject locationObject=locationArray.getJSONObject(i);
                                    locationList.add(locationObject.getString("location"));
                                }
                                // The placeholder keeps the size at least 1, so a "true" reply
                                // installs the adapter even when its array is empty.
                                if (locationList.size()>0){
                                    locationAdapter=new ArrayAdapter<>(FromMaterialRequestActivity.this, android.R.layout.simple_spinner_item, locationList);
                                    locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    locationSpinner.setAdapter(locationAdapter);
                                    //location spinner on item selected listener
                                    locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            closeKeyboard();
                                            locationValue=parent.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {}
                                    });
                                }
                            }else {
                                // Any other status keeps the spinner's previous adapter and toasts
                                // the server message.
                                showToast(message);
                            }
                        }catch (Exception e){
                            Log.e("LOCATION EXCEPTION",e.toString());
                            showToast(e.toString());
                        }
                    },
                    error -> {
                        Log.e("LOCATION ERROR",error.toString());
                        // Zone and location network errors are shown as a toast as well as logged,
                        // unlike the store requests.
                        showToast(error.toString());
                        progressDialog.dismiss();
                    })
            {
                //method for send or set parameters to request
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> param=new HashMap<>();
                    // The selected zone name is the only form field.
                    param.put("zone",zone);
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
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });
            requestQueue.add(stringRequest);
        }
    }

    //method for set up zone spinner and zone spinner selected listener
    private void setUpZoneSpinner() {
        String URL="https://assets.example/visibilty_API/assets_api/get_zone_list.php";
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        zoneList=new ArrayList<>();
        // Placeholder first; real zones are appended after it, from the intent extra or from the
        // server.
        zoneList.add("Select Zone");
        // A caller that passes a "zone" extra limits the choice to that one zone, and no zone
        // request is sent.
        if (getIntent().getExtras()!=null){
            String zone=getIntent().getStringExtra("zone");
            if (zone!=null){
                // Closed at once, because this branch makes no request.
                progressDialog.dismiss();
                zoneList.add(zone);
                zoneAdapter=new ArrayAdapter<>(FromMaterialRequestActivity.this, android.R.layout.simple_spinner_item, zoneList);
                zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                zoneSpinner.setAdapter(zoneAdapter);
                //zone spinner on item selected listener
                zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        closeKeyboard();
                        // Choosing the placeholder passes an empty zone, which resets the location
                        // spinner to its placeholder without a request; any other zone loads that
                        // zone's locations.
                        zoneValue=parent.getSelectedItem().toString();
                        if (!zoneValue.equalsIgnoreCase("Select Zone")){
                            //method for set up location spinner
                            setUpLocationSpinnerZoneWise(zoneValue);
                        }else {
                            //method for set up location spinner
                            setUpLocationSpinnerZoneWise("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });
            }
        }else {
            StringRequest stringRequest=new StringRequest(Request.Method.POST, URL,
                    response -> {
                        progressDialog.dismiss();
                        Log.d("ZONE RESPONSE",response.trim());
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            String status=jsonObject.getString("status");
                            String message=jsonObject.getString("message");
                            if (status.equalsIgnoreCase("true")){
                                // For example, a message listing two zones gives the spinner
                                // Select Zone followed by those two names in reply order.
                                JSONArray zoneArray=new JSONArray(message);
                                for (int i=0; i<zoneArray.length(); i++){
                                    JSONObject zoneObject=zoneArray.getJSONObject(i);
                                    zoneList.add(zoneObject.getString("zone"));
                                }
                                if (zoneList.size()>0){
                                    zoneAdapter=new ArrayAdapter<>(FromMaterialRequestActivity.this, android.R.layout.simple_spinner_item, zoneList);
                                    zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    zoneSpinner.setAdapter(zoneAdapter);
                                    //zone spinner on item selected listener
                                    zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            closeKeyboard();
                                            zoneValue=parent.getSelectedItem().toString();
                                            if (!zoneValue.equalsIgnoreCase("Select Zone")){
                                                //method for set up location spinner
                                                setUpLocationSpinnerZoneWise(zoneValue);
                                            }else {
                                                //method for set up location spinner
                                                setUpLocationSpinnerZoneWise("");
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {}
                                    });
                                }else {
                                    //method for set up location spinner
                                    setUpLocationSpinnerZoneWise("");
                                }
                            }else {
                                // A status other than "true" leaves the zone spinner without an
                                // adapter and shows the server message.
                                showToast(message);
                            }
                        }catch (Exception e){
                            Log.e("ZONE EXCEPTION",e.toString());
                            showToast(e.toString());
                        }
                    },
                    error -> {
                        Log.e("ZONE ERROR",error.toString());
                        showToast(error.toString());
                        // Network failures are toasted and logged, and the dialog closes so the
                        // screen stays usable.
                        progressDialog.dismiss();
                    });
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
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });
            // Sent once per screen creation; the zone list is not reloaded later.
            requestQueue.add(stringRequest);
        }
    }

    //method for all initialization
    private void initialization() {
        // Sets the title and the up arrow, which onSupportNavigateUp turns into a back press.
        actionBar=getSupportActionBar();
        actionBar.setTitle("Select From Store");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        //search by store spinner
        zoneSpinner=findViewById(R.id.zoneSpinner);
        locationSpinner=findViewById(R.id.locationSpinner);
        //search by radio group
        storeSearchRg=findViewById(R.id.storeSearchRg);
        storeCodeRb=findViewById(R.id.storeCodeRb);
        storeNameRb=findViewById(R.id.storeNameRb);
        storeScanRb=findViewById(R.id.storeScanRb);
        //store code layout
        storeSearchLl=findViewById(R.id.storeSearchLl);
        storeSearchAcTv=findViewById(R.id.storeSearchAcTv);
        storeSearchBtn=findViewById(R.id.storeSearchBtn);
        //store scan layout
        storeSearchScanRl=findViewById(R.id.storeSearchScanRl);
        storeSearchScanEt=findViewById(R.id.storeSearchScanEt);
        storeScanImgBtn=findViewById(R.id.storeScanImgBtn);
        storeScanSearchBtn=findViewById(R.id.storeScanSearchBtn);
        //store detail layout
        storeDetailRl=findViewById(R.id.storeDetailRl);
        storeCodeTv=findViewById(R.id.storeCodeTv);
        storeNameTv=findViewById(R.id.storeNameTv);
        retailerCodeTv=findViewById(R.id.retailerCodeTv);
        retailerNameTv=findViewById(R.id.retailerNameTv);
        zoneTv=findViewById(R.id.zoneTv);
        locationTv=findViewById(R.id.locationTv);
        contactNoTv=findViewById(R.id.contactNoTv);
        distributorTv=findViewById(R.id.distributorTv);
        storeCategoryTv=findViewById(R.id.storeCategoryTv);
        parentChildTv=findViewById(R.id.parentChildTv);
        addressTv=findViewById(R.id.addressTv);
        //store material detail layout
        storeMaterialDetailRl=findViewById(R.id.storeMaterialDetailRl);
        materialsRv=findViewById(R.id.materialsRv);
        noDataCardView=findViewById(R.id.noDataCardView);
        noMaterialTv=findViewById(R.id.noMaterialTv);
        nextBtn=findViewById(R.id.nextBtn);
        //initialization for integrator
        integrator=new IntentIntegrator(FromMaterialRequestActivity.this);
        //initialization progress dialog
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        // A tap outside does not close the loading dialog; the request callbacks close it.
        progressDialog.setCanceledOnTouchOutside(false);
        //initialization request queue
        requestQueue=Volley.newRequestQueue(this);
    }

    //method for show alert dialog
    private void showAlertDialog(String msg){
        // Not cancelable, so only OK closes it; OK also empties the search box, which fires the
        // text watcher with empty text that it ignores.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FromMaterialRequestActivity.this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.alert);
        alertDialog.setPositiveButton("OK",(dialog, whichButton) -> {
            dialog.dismiss();
            storeSearchAcTv.setText("");
        });
        alertDialog.show();
    }

    //method for show snackbar
    private void showSnackBar(View view,String msg) {
        // Short snackbar anchored to the given view, used when a search value is empty.
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    //method for show a short toast message
    private void showToast(String msg) {
        // Short toast used for server messages and caught exceptions.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //method for close keyboard
    private void closeKeyboard() {
        // Hiding the keyboard needs a window token from the focused view; with nothing focused the
        // call is skipped.
        View view = FromMaterialRequestActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //method for set the scanned store code to the scan field
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not the scanner's, and getContents
        // is null when the scan is cancelled, so only a real code fills the field.
        IntentResult result=IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result!=null && result.getContents()!=null) {
            storeSearchScanEt.setText(result.getContents());
        }
        // The superclass still receives every result, including the scanner's.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //method for back button options
    @Override
    public boolean onSupportNavigateUp() {
        // Treats the action bar's up arrow as a back press and returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    //register network change listener receiver
    @Override
    protected void onStart() {
        // CONNECTIVITY_ACTION broadcasts reach the listener only between onStart and onStop; the
        // two calls must stay paired, because unregistering a receiver that is not registered
        // throws.
        IntentFilter intentFilter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener,intentFilter);
        super.onStart();
    }

    //unregister network change listener receiver
    @Override
    protected void onStop() {
        // Matches the registration in onStart.
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    //stop the request queue with the screen
    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatcher threads, so requests still waiting are not sent
        // once the screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }
}
