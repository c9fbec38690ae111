/*
 * Looks up a store on a remote service by code, name or scanned value and shows its details and
 * installed materials. The checked radio button's trimmed label becomes searchByChoice; typing
 * then fetches suggestions through getStoreList, and either search button calls
 * getStoreDetailByCode. A successful detail reply fills the store views in setDataToView, which
 * then requests that store's materials and shows them through setMaterialDataToView. All requests
 * go through the one Volley queue built in initialization and carry the zone passed by the
 * launching intent.
 */
package com.zennevex.vmdepartmentapp;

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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter.MaterialAdapter;
import com.zennevex.vmdepartmentapp.asset_tracking.AddMaterialActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisibilityScanActivity extends AppCompatActivity {

    ActionBar actionBar;
    RadioGroup storeSearchRg;
    RadioButton storeCodeRb, storeNameRb, storeScanRb;
    LinearLayout storeSearchLl;
    AutoCompleteTextView storeSearchAcTv;
    Button storeSearchBtn;
    RelativeLayout storeSearchScanRl, storeDetailRl, storeMaterialDetailRl;
    EditText storeSearchScanEt;
    ImageButton storeScanImgBtn;
    Button storeScanSearchBtn;
    TextView storeCodeTv, storeNameTv, retailerCodeTv, retailerNameTv, zoneTv, locationTv, contactNoTv, distributorTv,
                storeCategoryTv, parentChildTv, addressTv, addMaterialTv, noMaterialTv;
    RecyclerView materialsRv;
    CardView noDataCardView;
    /**
     * Created in initialization; a scan started here comes back through onActivityResult.
     */
    private IntentIntegrator integrator;
    /**
     * Registered in onStart and unregistered in onStop, so it only listens while the activity is
     * visible.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    /**
     * Suggestion strings for the auto-complete field; each store list response clears it and
     * refills it.
     */
    ArrayList<String> storeList = new ArrayList<>();
    ArrayAdapter<String> storeAdapter;
    /**
     * Empty until a radio button is checked; getStoreList refuses to query while it is empty, and
     * both store requests send it as storeSearchChoice.
     */
    String searchByChoice = "";
    /**
     * Filled from the "zone" intent extra; when that extra is absent the requests send an empty
     * zoneValue.
     */
    String zoneValue = "";
    /**
     * Replaced by a fresh list each time material data is parsed.
     */
    ArrayList<MaterialModel> materialList = new ArrayList<>();
    MaterialAdapter materialAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visibility_scan);

        // Must run first: the listener setup below dereferences the views that initialization
        // looks up, and would throw on null fields otherwise.
        initialization();
        getIntentData();

        // Any change of search mode clears both inputs so a value typed for one mode is never sent
        // under another.
        storeSearchRg.setOnCheckedChangeListener((radioGroup, i) -> {
            storeSearchLl.setVisibility(View.VISIBLE);
            // Clearing the auto-complete field fires onTextChanged with empty text, which the
            // length check below skips, so no request goes out.
            storeSearchAcTv.setText("");
            storeSearchScanEt.setText("");
            closeKeyboard();

            if(storeCodeRb.isChecked()) {
                searchByChoice = storeCodeRb.getText().toString().trim();
                storeSearchScanRl.setVisibility(View.GONE);
                storeSearchScanEt.setText("");
            }
            else if(storeNameRb.isChecked()) {
                searchByChoice = storeNameRb.getText().toString().trim();
                storeSearchScanRl.setVisibility(View.GONE);
                storeSearchScanEt.setText("");
            }
            else if(storeScanRb.isChecked()) {
                searchByChoice = storeScanRb.getText().toString().trim();
                // Scan mode swaps the free-text row for the scan row; the code and name modes rely
                // on the row being made visible above.
                storeSearchLl.setVisibility(View.GONE);
                storeSearchAcTv.setText("");
                storeSearchScanRl.setVisibility(View.VISIBLE);
                storeSearchScanEt.setText("");
            }
            else {
                // Reached when no button is checked, for example after the group's check is
                // cleared, which blocks later suggestion lookups.
                searchByChoice = "";
            }
        });

        storeSearchAcTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every non-empty edit sends a request: typing "ab" sends one for "a" and one for
                // "ab". Each response clears and refills storeList, so the last reply to arrive
                // decides the suggestions.
                String storeSearchValue = storeSearchAcTv.getText().toString();
                if(storeSearchValue.length() > 0) {
                    getStoreList(storeSearchValue);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        storeSearchBtn.setOnClickListener(view -> {
            // Holds a code or a name depending on the chosen mode; the server tells them apart by
            // storeSearchChoice.
            String storeCode = storeSearchAcTv.getText().toString().trim();
            if(!storeCode.isEmpty()) {
                closeKeyboard();
                getStoreDetailByCode(storeCode);
            }
            else {
                showSnackBar(storeSearchAcTv, "Store Value required");
            }
        });

        // Starts the external scanner; its result only fills storeSearchScanEt in onActivityResult
        // and does not search by itself.
        storeScanImgBtn.setOnClickListener(view -> integrator.initiateScan());

        storeScanSearchBtn.setOnClickListener(view -> {
            String scanData = storeSearchScanEt.getText().toString().trim();
            if(!scanData.isEmpty()) {
                closeKeyboard();
                getStoreDetailByCode(scanData);
            }
            else {
                showSnackBar(storeSearchScanEt, "Please enter the code...");
            }
        });

        addMaterialTv.setOnClickListener(view -> {
            Intent intent = new Intent(VisibilityScanActivity.this, AddMaterialActivity.class);
            // Sends whatever the detail views currently show, so the values come from the last
            // successful store lookup.
            intent.putExtra("storeCode", storeCodeTv.getText().toString().trim());
            intent.putExtra("storeName", storeNameTv.getText().toString().trim());
            startActivity(intent);
        });
    }

    private void getIntentData() {
        // Without extras zoneValue keeps its empty default.
        if(getIntent().getExtras() != null) {
            String zoneName = getIntent().getStringExtra("zone");
            if(zoneName != null) {
                zoneValue = zoneName;
            }
        }
    }

    /**
     * Shows a blocking progress dialog and posts searchByChoice, the search value and zoneValue. A
     * reply with status "true" carries the store array in "message"; any other status hides both
     * detail panels and shows "message" as a toast.
     */
    private void getStoreDetailByCode(String searchCode) {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        String URL = "https://visibility-api.example/visibilty_API/assets_api/get_store_detail_by_value.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, response -> {
            Log.d("STORE DATA", response.trim());
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                // Compared ignoring case, so "True" or "TRUE" also count as success.
                if (status.equalsIgnoreCase("true")) {
                    setDataToView(message);
                } else {
                    // Hiding both panels keeps a store from an earlier search from staying on
                    // screen after a failed lookup.
                    storeDetailRl.setVisibility(View.GONE);
                    storeMaterialDetailRl.setVisibility(View.GONE);
                    showToast(message);
                }
            } catch (Exception e) {
                // A reply that is not JSON or lacks a key leaves the views as they were; the
                // dialog was already dismissed above.
                Log.e("STORE DATA EXCEPTION", e.toString());
            }
        }, error -> {
            Log.e("STORE DATA ERROR", error.toString());
            // Dismissed on network errors too, so the loading dialog does not stay up after a
            // failed request.
            progressDialog.dismiss();
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("storeSearchChoice", searchByChoice);
                map.put("storeValue", searchCode);
                map.put("zoneValue", zoneValue);
                return map;
            }
        };
        // A 30-second timeout per attempt; retry rethrows the error, so Volley ends the request on
        // the first timeout or failure.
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
            public void retry(VolleyError error) throws VolleyError { throw error; }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Parses a JSON array of material objects into MaterialModel items and shows the list, hiding
     * the no-data card first.
     */
    private void setMaterialDataToView(String materialDetail) {
        materialList = new ArrayList<>();
        materialsRv.setVisibility(View.VISIBLE);
        noDataCardView.setVisibility(View.GONE);
        try {
            JSONArray jsonArray = new JSONArray(materialDetail);
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                MaterialModel materialModel = new MaterialModel();
                materialModel.setId(jsonObject.getString("id"));
                materialModel.setStoreCode(jsonObject.getString("storeCode"));
                materialModel.setMaterialCode(jsonObject.getString("materialCode"));
                materialModel.setMaterialType(jsonObject.getString("materialType"));
                materialModel.setMaterialName(jsonObject.getString("materialName"));
                materialModel.setMaterialAge(jsonObject.getString("materialAge"));
                materialModel.setMaterialBarCode(jsonObject.getString("materialBarCode"));
                materialModel.setMaterialImage(jsonObject.getString("materialImage"));
                materialModel.setMaterialInstallationDate(jsonObject.getString("materialInstallationDate"));
                materialModel.setMaterialShiftingDate(jsonObject.getString("materialShiftingDate"));
                materialModel.setMaterialStatus(jsonObject.getString("materialStatus"));
                materialModel.setMaterialRemark(jsonObject.getString("materialRemark"));
                materialModel.setMaterialTime(jsonObject.getString("materialTime"));

                materialList.add(materialModel);
            }
            // The adapter is only set when at least one item was parsed.
            if(materialList.size() > 0) {
                materialAdapter = new MaterialAdapter(this, materialList);
                materialsRv.setAdapter(materialAdapter);
            }
        }
        catch (Exception e) {
            // A missing key throws JSONException, which stops parsing before the adapter is
            // replaced and shows the exception text as a toast.
            e.printStackTrace();
            showToast(e.toString());
        }
    }

    /**
     * Shows both detail panels, then copies each element's fields from the JSON array into the
     * text views and requests that store's materials.
     */
    private void setDataToView(String storeDetail) {
        storeDetailRl.setVisibility(View.VISIBLE);
        storeMaterialDetailRl.setVisibility(View.VISIBLE);
        try {
            JSONArray jsonArray = new JSONArray(storeDetail);
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String zoneName = jsonObject.getString("zone");
                String locationName = jsonObject.getString("location");
                String storeCode = jsonObject.getString("store_code");
                String storeName = jsonObject.getString("store_name");
                String retailerCode = jsonObject.getString("retailer_code");
                String retailerName = jsonObject.getString("retailer_name");
                String distributor = jsonObject.getString("distributor_name");
                String storeCategory = jsonObject.getString("store_category");
                String parentChild = jsonObject.getString("parent_child");
                String address = jsonObject.getString("address");
                String contactNo = jsonObject.getString("contact_no");

                zoneTv.setText(zoneName);
                locationTv.setText(locationName);
                storeCodeTv.setText(storeCode);
                storeNameTv.setText(storeName);
                retailerCodeTv.setText(retailerCode);
                retailerNameTv.setText(retailerName);
                distributorTv.setText(distributor);
                storeCategoryTv.setText(storeCategory);
                parentChildTv.setText(parentChild);
                addressTv.setText(address);
                contactNoTv.setText(contactNo);

                // Sent once per element; with two matching stores the views show the second one
                // and two material requests go out, the later reply filling the list.
                getMaterialsByUsingStoreCode(storeCode);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            showToast(e.toString());
        }
    }

    /**
     * Posts the store code and fills the material area without a progress dialog. A "true" status
     * passes the "message" array to setMaterialDataToView; otherwise the list is hidden and the
     * no-data card shows "message".
     */
    private void getMaterialsByUsingStoreCode(String storeCode) {
        String URL = "https://visibility-api.example/visibilty_API/assets_api/get_materials_using_store_code.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, response -> {
            Log.d("MATERIALS DATA", response.trim());
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equalsIgnoreCase("true")) {
                    setMaterialDataToView(message);
                } else {
                    materialsRv.setVisibility(View.GONE);
                    noDataCardView.setVisibility(View.VISIBLE);
                    noMaterialTv.setText(message);
                }
            } catch (Exception e) {
                Log.e("MATERIALS DATA EXCEPTION", e.toString());
            }
        }, error -> Log.e("MATERIALS DATA ERROR", error.toString()))
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("storeCode", storeCode);
                return map;
            }
        };
        // Same 30-second single-attempt policy as the store detail request.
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
            public void retry(VolleyError error) throws VolleyError { throw error; }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches auto-complete suggestions for the typed text in the chosen mode and zone, or asks
     * the user to pick a mode first.
     */
    private void getStoreList(String storeValue) {
        if(searchByChoice.equalsIgnoreCase("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Alert");
            builder.setMessage("Please select search by option...");
            builder.setIcon(R.drawable.alert);
            // Clearing the text on OK fires onTextChanged with empty text, which sends nothing, so
            // the alert does not reopen.
            builder.setPositiveButton("OK", (dialogInterface, i) -> storeSearchAcTv.setText(""));
            builder.show();
        }
        else {
            // The thread only builds and enqueues the request; Volley delivers the response on the
            // main thread, so the runOnUiThread call below posts to that same thread.
            new Thread(() -> {
                String URL = "https://visibility-api.example/visibilty_API/assets_api/get_store_list_data.php";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, response -> {
                    // Clearing first drops suggestions from an earlier query even when this reply
                    // fails to parse.
                    storeList.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        if (status.equalsIgnoreCase("true")) {
                            JSONArray jsonArray = new JSONArray(message);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                String storeData = jsonObject.getString("storeData");
                                storeList.add(storeData);
                                // Rebuilt for every element over the growing storeList, so after
                                // the loop the field holds an adapter over all suggestions.
                                storeAdapter = new  ArrayAdapter<> (VisibilityScanActivity.this, android.R.layout.select_dialog_item, storeList);

                                runOnUiThread(() -> {
                                    // AutoCompleteTextView treats a threshold below 1 as 1, so
                                    // suggestions appear from the first typed character.
                                    storeSearchAcTv.setThreshold(0);
                                    storeSearchAcTv.setAdapter(storeAdapter);
                                });
                            }
                            // A "true" status with an empty array still shows the server's
                            // message.
                            if(storeList.size() <= 0) {
                                showToast(message);
                            }
                        }
                        else {
                            showToast(message);
                        }
                    } catch (Exception e) {
                        Log.e("STORE LIST EXCEPTION", e.toString());
                    }
                }, error -> Log.e("STORE LIST ERROR", error.toString()))
                {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        map.put("storeSearchChoice", searchByChoice);
                        map.put("storeValue", storeValue);
                        map.put("zoneValue", zoneValue);
                        return map;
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
                    public void retry(VolleyError error) throws VolleyError { throw error; }
                });
                requestQueue.add(stringRequest);
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null for results that did not come from the scanner, leaving them to super only.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Contents are null when the scan is cancelled.
            if (result.getContents() == null) {
                showToast("Result Not Found");
            } else {
                showToast("QR Code "+result.getContents());
                // The scanned text only fills the field; the user still presses the scan search
                // button to look it up.
                storeSearchScanEt.setText(String.valueOf(result.getContents()));
                closeKeyboard();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up every view, sets the action bar title and up arrow, and builds the scanner, request
     * queue and progress dialog that the other methods share.
     */
    private void initialization() {
        actionBar = getSupportActionBar();
        actionBar.setTitle("Visibility Detail");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        storeSearchRg = findViewById(R.id.storeSearchRg);
        storeCodeRb = findViewById(R.id.storeCodeRb);
        storeNameRb = findViewById(R.id.storeNameRb);
        storeScanRb = findViewById(R.id.storeScanRb);
        storeSearchLl = findViewById(R.id.storeSearchLl);
        storeSearchAcTv = findViewById(R.id.storeSearchAcTv);
        storeSearchBtn = findViewById(R.id.storeSearchBtn);
        storeSearchScanRl = findViewById(R.id.storeSearchScanRl);
        storeSearchScanEt = findViewById(R.id.storeSearchScanEt);
        storeScanImgBtn = findViewById(R.id.storeScanImgBtn);
        storeScanSearchBtn = findViewById(R.id.storeScanSearchBtn);
        storeDetailRl = findViewById(R.id.storeDetailRl);
        storeCodeTv = findViewById(R.id.storeCodeTv);
        storeNameTv = findViewById(R.id.storeNameTv);
        retailerCodeTv = findViewById(R.id.retailerCodeTv);
        retailerNameTv = findViewById(R.id.retailerNameTv);
        zoneTv = findViewById(R.id.zoneTv);
        locationTv = findViewById(R.id.locationTv);
        contactNoTv = findViewById(R.id.contactNoTv);
        distributorTv = findViewById(R.id.distributorTv);
        storeCategoryTv = findViewById(R.id.storeCategoryTv);
        parentChildTv = findViewById(R.id.parentChildTv);
        addressTv = findViewById(R.id.addressTv);
        storeMaterialDetailRl = findViewById(R.id.storeMaterialDetailRl);
        addMaterialTv = findViewById(R.id.addMaterialTv);
        materialsRv = findViewById(R.id.materialsRv);
        noDataCardView = findViewById(R.id.noDataCardView);
        noMaterialTv = findViewById(R.id.noMaterialTv);

        integrator = new IntentIntegrator(this);
        // One queue serves all requests and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        // Touches outside do not close the dialog; only a response, an error or the back key do.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void closeKeyboard() {
        // With no focused view there is no window token to use, so nothing is done.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Leaves the screen the same way as the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onStart() {
        // Paired with the unregister call in onStop; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops connectivity updates while the activity is not visible.
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no queued request is processed after the activity is
        // destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
}
