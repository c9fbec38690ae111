/*
 * Lets the user pick the destination store for a material transfer and passes it on with the
 * source store and material list that the launching screen sent. Zone and location spinners narrow
 * the search, and a store is then found by code, by name or by a scanned code; its details are
 * shown before the user moves on. onCreate builds the views and starts the zone request, each zone
 * pick reloads the location list, and typing or searching posts the current zone, location and
 * search-by label together with the entered value. The fields zoneValue, locationValue and
 * searchByChoice are shared state that every store request reads. All server calls go through one
 * Volley queue that stops with the screen, each with a 30-second timeout and no second attempt.
 * Next is hidden when each store detail request starts and shown again only once a detail response
 * fills the views.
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
import com.zennevex.vmdepartmentapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that collects the destination store; the source store and material list arrive as extras
 * of the launching Intent and are read only when Next is pressed.
 */
public class ToMaterialRequestActivity extends AppCompatActivity {

    //connectivity receiver
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    ActionBar actionBar;
    Spinner zoneSpinner, locationSpinner;
    RadioButton storeCodeRb, storeNameRb, storeScanRb;
    RadioGroup storeSearchRg;
    LinearLayout storeSearchLl;
    AutoCompleteTextView storeSearchAcTv;
    RelativeLayout storeSearchScanRl, storeDetailRl;
    EditText storeSearchScanEt;
    ImageButton storeScanImgBtn;
    Button storeSearchBtn, storeScanSearchBtn, nextBtn;

    /**
     * Suggestions for the autocomplete field; each store list response clears it and refills it
     * from the storeData entries.
     */
    ArrayList<String> storeList = new ArrayList<>();
    ArrayAdapter<String> storeAdapter;

    /**
     * Both lists start with a placeholder item and are replaced by new lists on each reload, so an
     * adapter built earlier keeps its old list.
     */
    ArrayList<String> zoneList = new ArrayList<>(), locationList = new ArrayList<>();
    ArrayAdapter<String> zoneAdapter, locationAdapter;

    /**
     * Hold the text of the current spinner selection, placeholder included; they start empty, and
     * an empty value matches neither placeholder, so the search checks do not block it before a
     * spinner reports a selection.
     */
    String zoneValue = "", locationValue = "";
    /**
     * Label text of the checked search-by radio button, sent as storeSearchChoice; empty means no
     * option is chosen and blocks every search.
     */
    String searchByChoice = "";

    TextView storeCodeTv, storeNameTv, retailerCodeTv, retailerNameTv, zoneTv, locationTv,
            contactNoTv, distributorTv, storeCategoryTv, parentChildTv, addressTv;

    //intent integrator QRCode
    private IntentIntegrator integrator;

    //ProgressDialog
    ProgressDialog progressDialog;

    //the screen's one request queue, stopped with the screen
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_material_request);

        // Must run first, because every later step uses the views, the progress dialog or the
        // request queue it creates; the zone request then starts while the listeners below are
        // wired.
        initialization();

        //set up zone spinner
        setUpZoneSpinner();

        //radiogroup searchBy check
        storeSearchRg.setOnCheckedChangeListener((group, checkedId) -> {
            // Each switch of option first shows the text search row and clears both inputs, so a
            // value typed under one option is never sent under another; the scan branch then hides
            // that row again.
            storeSearchLl.setVisibility(View.VISIBLE);
            storeSearchAcTv.setText(""); //clear autocomplete textview
            storeSearchScanEt.setText(""); //clear store scan textview
            closeKeyboard();
            // The option is taken from the button's visible label, so changing that label text
            // changes what the server receives as storeSearchChoice.
            if (storeCodeRb.isChecked()) {
                searchByChoice = storeCodeRb.getText().toString().trim();
                storeSearchScanRl.setVisibility(View.GONE);
                storeSearchScanEt.setText("");
            } else if (storeNameRb.isChecked()) {
                searchByChoice = storeNameRb.getText().toString().trim();
                storeSearchScanRl.setVisibility(View.GONE);
                storeSearchScanEt.setText("");
            } else if (storeScanRb.isChecked()) {
                searchByChoice = storeScanRb.getText().toString().trim();
                storeSearchLl.setVisibility(View.GONE);
                storeSearchAcTv.setText(""); //clear autocomplete textview
                storeSearchScanRl.setVisibility(View.VISIBLE);
                storeSearchScanEt.setText("");
            } else {
                // Reached only if no button is checked, for example after the group is cleared;
                // the empty choice then blocks searches.
                searchByChoice = "";
            }
        });

        //store auto complete textview text changed listener
        storeSearchAcTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty change, including each typed character and a suggestion being
                // picked, starts a new list request, while clearing the field sends nothing and
                // leaves the old suggestions in place.
                String searchValue = storeSearchAcTv.getText().toString();
                if(searchValue.length() > 0) {
                    //request for fetch Store name/code
                    getStoreList(searchValue);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // store search button
        storeSearchBtn.setOnClickListener(v -> {
            // Checks run in a fixed order (zone, location, search option, then value), so only the
            // first missing item is reported; for example, zone "Select Zone" with an empty value
            // shows only the zone alert.
            String storeValue = storeSearchAcTv.getText().toString().trim();
            if(zoneValue.equalsIgnoreCase("Select Zone")) {
                //show alert Dialog
                showAlertDialog("Please select zone");
            } else if (locationValue.equalsIgnoreCase("Select Location")) {
                //show alert Dialog
                showAlertDialog("Please select location");
            }else if (searchByChoice.equalsIgnoreCase("")) {
                //show alert Dialog
                showAlertDialog("Please select search by option...");
            } else if (!storeValue.isEmpty()) {
                closeKeyboard();
                //get store details
                getStoreDetailByCode(storeValue);
            } else {
                showSnackBar(storeSearchAcTv, "Store Value required");
            }
        });

        //store scan image button
        storeScanImgBtn.setOnClickListener(v -> integrator.initiateScan());

        //store scan image search button
        storeScanSearchBtn.setOnClickListener(v -> {
            // Same checks as the text search, but the value comes from the scan field, which a
            // scan fills through onActivityResult or the user types by hand.
            String storeValue = storeSearchScanEt.getText().toString().trim();
            if(zoneValue.equalsIgnoreCase("Select Zone")) {
                //show alert Dialog
                showAlertDialog("Please select zone");
            } else if (locationValue.equalsIgnoreCase("Select Location")) {
                //show alert Dialog
                showAlertDialog("Please select location");
            }else if (searchByChoice.equalsIgnoreCase("")) {
                //show alert Dialog
                showAlertDialog("Please select search by option...");
            } else if (!storeValue.isEmpty()) {
                closeKeyboard();
                //get store details
                getStoreDetailByCode(storeValue);
            } else {
                showSnackBar(storeSearchScanEt, "Please enter the code...");
            }
        });

        //next button
        nextBtn.setOnClickListener(v -> {
            // Any exception here, such as a missing extra leaving fromStoreCode or
            // selectedMaterialList null, is caught and shown as a toast instead of closing the
            // screen.
            try {
                //from store code name and material list
                String fromStoreCode = getIntent().getStringExtra("fromStoreCode");
                String fromStoreName = getIntent().getStringExtra("fromStoreName");
                ArrayList selectedMaterialList = (ArrayList) getIntent().getSerializableExtra("selectedMaterialList");
                //To Store code name
                String toStoreCode = storeCodeTv.getText().toString();
                String toStoreName = storeNameTv.getText().toString();

                //condition check
                if(fromStoreCode.equalsIgnoreCase(toStoreCode)){//check From and To store Code match or not
                    showAlertDialog("From store and to store can't be same. Please change to store name");
                } else if (fromStoreCode.isEmpty() || fromStoreName.isEmpty() || selectedMaterialList.size() <= 0 ||
                        toStoreCode.isEmpty() || toStoreName.isEmpty()) {
                    showAlertDialog("Please select store to shift material");
                } else {
                    //go to next activity
                    Intent intent = new Intent(this, MaterialRequestGenerationActivity.class);
                    intent.putExtra("fromStoreCode", fromStoreCode);
                    intent.putExtra("fromStoreName", fromStoreName);
                    intent.putExtra("selectedMaterialList", selectedMaterialList);
                    intent.putExtra("toStoreCode", toStoreCode);
                    intent.putExtra("toStoreName", toStoreName);
                    startActivity(intent);
                }
            } catch (Exception e) {
                Log.e("EXCEPTION ", e.toString());
                showToast(e.toString());
            }

        });

    }

    /**
     * Parses message as a JSON array of store objects; each element overwrites the same views, so
     * with several matches the last one is shown, and with none the detail layout becomes visible
     * but keeps its old text while Next stays hidden.
     */
    private void setDataToView(String response) {
        //store Details_rl
        storeDetailRl.setVisibility(View.VISIBLE);
        try {
            //convert string to array
            JSONArray jsonArray = new JSONArray(response);
            //loop the array to get data details
            for (int i = 0; i <jsonArray.length(); i++) {
                JSONObject storeDetailObj = jsonArray.getJSONObject(i);
                //store details data
                String zone = storeDetailObj.getString("zone");
                String location = storeDetailObj.getString("location");
                String storeCode = storeDetailObj.getString("store_code");
                String storeName = storeDetailObj.getString("store_name");
                String retailerCode = storeDetailObj.getString("retailer_code");
                String retailerName = storeDetailObj.getString("retailer_name");
                String distributorName = storeDetailObj.getString("distributor_name");
                String storeCategory = storeDetailObj.getString("store_category");
                String parentChild = storeDetailObj.getString("parent_child");
                String address = storeDetailObj.getString("address");
                String contactNo = storeDetailObj.getString("contact_no");

                //set data to view
                zoneTv.setText(zone);
                locationTv.setText(location);
                storeCodeTv.setText(storeCode);
                storeNameTv.setText(storeName);
                retailerCodeTv.setText(retailerCode);
                retailerNameTv.setText(retailerName);
                distributorTv.setText(distributorName);
                storeCategoryTv.setText(storeCategory);
                parentChildTv.setText(parentChild);
                addressTv.setText(address);
                contactNoTv.setText(contactNo);

                //set next button visible
                nextBtn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.toString());
        }
    }

    /**
     * Posts the current zone, location, search option and value; on a true status it hands the
     * message string to setDataToView, and on any other status it hides the detail layout and
     * toasts the message.
     */
    private void getStoreDetailByCode(String storeValue) {
        //Progress dialog
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        //next shows again once the new store is found
        nextBtn.setVisibility(View.GONE);

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.example/visibilty_API/assets_api/get_store_detail_by_value.php",
                response -> {
                    Log.d("STORE DATA", response.trim());
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Status is compared as text, so true and "TRUE" both pass; a missing key
                        // or a non-JSON body lands in the catch, which only logs, leaving the
                        // dialog dismissed and Next hidden.
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        if (status.equalsIgnoreCase("true")) {
                            //set data to view
                            setDataToView(message);
                        } else {
                            storeDetailRl.setVisibility(View.GONE);
                            showToast(message);
                        }
                    } catch (Exception e) {
                        Log.e("STORE DATA EXCEPTION", e.toString());
                    }
                }, error -> {
                    // A network or timeout error only logs and dismisses the dialog; the earlier
                    // details stay visible but Next remains hidden.
                    Log.e("STORE DATA ERROR", error.toString());
                    progressDialog.dismiss();
                })

        {
            @Override
            protected Map<String, String> getParams()  {
                Map<String, String> params = new HashMap<String, String>();
                params.put("storeSearchChoice", searchByChoice);
                params.put("zoneValue", zoneValue);
                params.put("locationValue", locationValue);
                params.put("storeValue", storeValue);//store value : it may be store code/name
                return params;
            }

        };

        //retry policy
        request.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(request);
    }

    /**
     * Runs the same three checks as the search buttons, but because it is called from the text
     * watcher, typing while a spinner shows its placeholder raises one alert per change.
     */
    private void getStoreList(String storeValue) {
        try {
            if(zoneValue.equalsIgnoreCase("Select Zone")) {
                //show alert Dialog
                showAlertDialog("Please select zone");
            } else if (locationValue.equalsIgnoreCase("Select Location")) {
                //show alert Dialog
                showAlertDialog("Please select location");
            }else if (searchByChoice.equalsIgnoreCase("")) {
                //show alert Dialog
                showAlertDialog("Please select search by option...");
            } else {
                //thread for making string request
                new Thread(() -> {
                    StringRequest request = new StringRequest(Request.Method.POST,
                            "https://api.example/visibilty_API/assets_api/get_store_list_data.php",
                            response -> {
                                //clear the array with all items to load data again fresh
                                storeList.clear();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    String message = jsonObject.getString("message");

                                    if (status.equalsIgnoreCase("true")) {
                                        //for store name
                                        JSONArray storeArray = new JSONArray(message);
                                        for (int i = 0; i < storeArray.length(); i++) {
                                            JSONObject activityObj = storeArray.getJSONObject(i);
                                            storeList.add(activityObj.getString("storeData"));//store data
                                            // A new adapter over the same list is built for every
                                            // element and the last one set remains; it shows all
                                            // entries added so far.
                                            storeAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, storeList);
                                            // The response already arrives on the main thread,
                                            // where runOnUiThread runs the block at once.
                                            runOnUiThread(() -> {
                                                storeSearchAcTv.setThreshold(0);
                                                storeSearchAcTv.setAdapter(storeAdapter);
                                            });
                                        }

                                        // Reached with a true status; when the array is empty, the
                                        // toast shows the message text itself, which is that empty
                                        // array.
                                        if (storeList.size() <= 0) {
                                            showToast(message);
                                        }
                                    } else {
                                        showToast(message);
                                    }

                                } catch (Exception e) {
                                    Log.e("STORE LIST EXCEPTION", e.toString());
                                }
                            }, error -> Log.e("STORE LIST ERROR", error.toString())) {
                        @Override
                        protected Map<String, String> getParams()  {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("storeSearchChoice", searchByChoice);
                            params.put("zoneValue", zoneValue);
                            params.put("locationValue", locationValue);
                            params.put("storeValue", storeValue);//store searchValue may be code/name
                            return params;
                        }

                    };

                    //retry policy
                    request.setRetryPolicy(new RetryPolicy() {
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
                    requestQueue.add(request);

                }).start(); //thread start
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.toString());
        }
    }

    /**
     * The parameter shadows the zoneValue field, so the request posts the zone passed in; an empty
     * zone builds a spinner holding only the placeholder and sends nothing.
     */
    private void setUpLocationSpinnerZoneWise(String zoneValue) {
        // A fresh list is used each time so the new spinner starts with just the placeholder;
        // locations of the previous zone are not carried over.
        locationList = new ArrayList<>(); //clear arraylist
        locationList.add("Select Location");

        //condition
        if(zoneValue.equalsIgnoreCase("")) {
            //set spinner adapter
            locationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, locationList);
            locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            locationSpinner.setAdapter(locationAdapter);

            //spinner location
            locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    closeKeyboard(); //close keyboard
                    // With only the placeholder listed, this sets locationValue to "Select
                    // Location", which blocks store searches until a real zone is chosen.
                    locationValue = parent.getSelectedItem().toString();//selected location
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

        } else {
            //Progress dialog
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://api.example/visibilty_API/assets_api/get_location_zone_wise_list.php",
                    response -> {
                        progressDialog.dismiss();
                        Log.d("LOCATION RESPONSE", response.trim());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            if (status.equalsIgnoreCase("true")) {
                                JSONArray testArray = new JSONArray(message);
                                for (int i = 0; i < testArray.length(); i++) {
                                    JSONObject testObj = testArray.getJSONObject(i);
                                    locationList.add(testObj.getString("location"));
                                }

                                //set spinner adapter
                                if (locationList.size() > 0) {
                                    locationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, locationList);
                                    locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    locationSpinner.setAdapter(locationAdapter);

                                    //spinner location
                                    locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            closeKeyboard(); //close keyboard
                                            locationValue = parent.getSelectedItem().toString();//selected
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {}
                                    });
                                }

                            } else {
                                showToast(message);
                            }

                        } catch (Exception e) {
                            Log.e("LOCATION EXCEPTION", e.toString());
                            showToast(e.toString());
                        }
                    }, error -> {
                        Log.e("LOCATION ERROR", error.toString());
                        showToast(error.toString());
                        progressDialog.dismiss();
                    })

            {
                @Override
                protected Map<String, String> getParams()  {
                    Map<String, String> params = new HashMap<String, String>();
                    // Only the zone is sent, so the location list depends on nothing else.
                    params.put("zone", zoneValue);
                    return params;
                }

            };

            //retry policy
            request.setRetryPolicy(new RetryPolicy() {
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
            requestQueue.add(request);
        }

    }

    /**
     * Loads zones once from onCreate; the list starts with the placeholder and the server's zones
     * are appended in order, so a reply of two zones gives three items with the placeholder first.
     */
    private void setUpZoneSpinner() {
        //Progress dialog
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        zoneList = new ArrayList<>(); //clear arraylist
        zoneList.add("Select Zone");
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.example/visibilty_API/assets_api/get_zone_list.php",
                response -> {
                    progressDialog.dismiss();
                    Log.d("ZONE RESPONSE", response.trim());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        if (status.equalsIgnoreCase("true")) {
                            JSONArray testArray = new JSONArray(message);
                            for (int i = 0; i < testArray.length(); i++) {
                                JSONObject testObj = testArray.getJSONObject(i);
                                zoneList.add(testObj.getString("zone"));
                            }

                            //set spinner adapter
                            if(zoneList.size() > 0) {
                                zoneAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, zoneList);
                                zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                zoneSpinner.setAdapter(zoneAdapter);

                                //spinner zone
                                zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        closeKeyboard(); //close keyboard
                                        zoneValue = parent.getSelectedItem().toString(); //selected zone value

                                        //call for location spinner
                                        if (!zoneValue.equalsIgnoreCase("Select Zone")) {
                                            setUpLocationSpinnerZoneWise(zoneValue);
                                        } else {
                                            setUpLocationSpinnerZoneWise("");
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {}
                                });
                            } else {
                                //call for location spinner
                                setUpLocationSpinnerZoneWise("");
                            }

                        } else {
                            showToast(message);
                        }

                    } catch (Exception e) {
                        Log.e("ZONE EXCEPTION", e.toString());
                        showToast(e.toString());
                    }
                }, error -> {
            Log.e("ZONE ERROR", error.toString());
            showToast(error.toString());
            progressDialog.dismiss();
        });

        //retry policy
        request.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(request);

    }

    /**
     * Binds every view by id and creates the helpers the rest of the screen shares: the scanner
     * launcher, one progress dialog reused by the requests, and the request queue.
     */
    private void initialization() {
        actionBar = getSupportActionBar();
        actionBar.setTitle("Select To Store");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //spinner
        zoneSpinner = findViewById(R.id.zoneSpinner);
        locationSpinner = findViewById(R.id.locationSpinner);

        //store
        storeSearchRg = findViewById(R.id.storeSearchRg);
        storeCodeRb = findViewById(R.id.storeCodeRb);
        storeNameRb = findViewById(R.id.storeNameRb);
        storeScanRb = findViewById(R.id.storeScanRb);
        storeSearchLl = findViewById(R.id.storeSearchLl);
        storeSearchAcTv = findViewById(R.id.storeSearchAcTv);
        storeSearchScanRl = findViewById(R.id.storeSearchScanRl);
        storeSearchScanEt = findViewById(R.id.storeSearchScanEt);
        storeScanImgBtn = findViewById(R.id.storeScanImgBtn);
        storeSearchBtn = findViewById(R.id.storeSearchBtn);
        storeScanSearchBtn = findViewById(R.id.storeScanSearchBtn);

        //store details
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
        nextBtn = findViewById(R.id.nextBtn);

        //qrcode
        integrator = new IntentIntegrator(this);

        //initialize progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        // Taps outside do not close the dialog; the request listeners dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);

        //initialize request queue
        requestQueue = Volley.newRequestQueue(this);
    }

    /**
     * Next is disabled while the alert is open and enabled again by OK or by a cancel;
     * setCancelable(false) keeps the back key from closing it, so OK is the usual way out.
     */
    private void showAlertDialog(String message) {
        nextBtn.setEnabled(false);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.alert);
        alertDialog.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            nextBtn.setEnabled(true);
        });

        alertDialog.setOnCancelListener(dialog -> nextBtn.setEnabled(true));
        alertDialog.show();
    }

    private void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    private void showToast(String message) {
        Toast.makeText(ToMaterialRequestActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the soft keyboard using the focused view's window token; with no focused view there is
     * no token, and nothing happens.
     */
    private void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //method for set the scanned store code to the scan field
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult gives null for results the scanner did not start, and the contents
        // are null when a scan is cancelled, so only a real scan overwrites the scan field; the
        // user still presses the scan search button to look it up.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            storeSearchScanEt.setText(result.getContents());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    //checking the network
    @Override
    protected void onStart() {
        // Paired with the removal in onStop, so the receiver is registered only while the screen
        // is visible; removing a receiver that was never registered would throw.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    //stop the request queue with the screen
    @Override
    protected void onDestroy() {
        // Stops the queue's dispatching, so requests still waiting are not sent after the screen
        // is gone.
        requestQueue.stop();
        super.onDestroy();
    }

}
