/*
 * Drives a store lookup screen: the user picks a location loaded for the zone in the launching
 * intent, chooses to search by store code or store name, and gets autocomplete suggestions while
 * typing. Pressing the button checks the input, asks the server to verify the store for the
 * current month and year, then fetches the store's details and its asset list. The asset response
 * decides whether a barcode-scanning screen or a form screen opens, and store fields plus the
 * employee extras are forwarded to it. Every server call is a Volley form POST whose listener runs
 * on the main thread. Fields such as location_spinner_value and choice carry selections from the
 * listeners into the request parameters.
 */
package com.zennevex.vmdepartmentapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that keeps selections and intent extras in fields; the listeners set these fields and
 * the getParams overrides read them when each request body is built.
 */
public class SearchPage extends AppCompatActivity {

    ActionBar actionBar;
    /**
     * One progress dialog shared by all requests; each caller sets its message, and the response
     * or error listeners dismiss it.
     */
    private ProgressDialog dialog;

    /**
     * Connectivity receiver, registered in onStart and unregistered in onStop.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    Intent intent;

    private LinearLayout location_spinner_layout;
    private Spinner location_spinner;
    private CardView location_spinner_card;
    private ArrayAdapter<String> location_spinner_adapter;

    RadioGroup retailer_rg;
    RadioButton store_code, store_name;
    AutoCompleteTextView search_value;
    Button get_details;

    /**
     * Backs the location spinner; locationOption refills it with the placeholder first, then one
     * entry per server record.
     */
    private ArrayList<String> location_spinner_list = new ArrayList<>();

    /**
     * Text of the selected spinner item; it is empty until the spinner reports a selection, and
     * equals Select Location while the placeholder is chosen.
     */
    String location_spinner_value = "";
    /**
     * Text of the checked radio button, compared case-insensitively with Store Code and Store Name
     * throughout, so the button labels must read exactly those words.
     */
    String choice = "";

    /**
     * Suggestion strings for the search box; cleared and refilled on each suggestion response.
     */
    ArrayList<String> list = new ArrayList<>();
    ArrayAdapter<String> adapter;
    /**
     * Created on first use in getValue and reused for suggestion requests; the other request
     * methods build a fresh queue per call.
     */
    RequestQueue requestQueue;

    /**
     * Filled from the launching intent in onCreate, then read later inside getParams and forwarded
     * as extras to the next screen.
     */
    String employee_code = "";
    String zone = "";
    String rse_name = "";
    String month = "";
    String year = "";

    public static final String MyPREFERENCES = "prefs";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_page);

        actionBar = getSupportActionBar();
        actionBar.setTitle("Visbility Search");
        actionBar.setDisplayShowHomeEnabled(true);
        // The up arrow enabled here is handled by onSupportNavigateUp.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Views must be bound before the listeners below are attached, or those field references
        // would still be null.
        initialization();

        // Created before locationOption runs, because that method shows this dialog immediately.
        dialog = new ProgressDialog(this);
        dialog.setTitle("Please wait");
        dialog.setCanceledOnTouchOutside(false);

        // getStringExtra returns null for any extra the caller did not supply.
        intent = getIntent();
        employee_code = intent.getStringExtra("employee_code");
        zone = intent.getStringExtra("zone");
        rse_name = intent.getStringExtra("rse_name");


        // The pattern MM gives a zero-padded month number, so the third month is sent as 03, and
        // yyyy below gives four digits. Both come from the device clock and time zone and are used
        // only by the verification request.
        DateFormat dateFormat = new SimpleDateFormat("MM");
        Date date = new Date();
        month = dateFormat.format(date);
        Log.d("Month", dateFormat.format(date));

        DateFormat yearFormat = new SimpleDateFormat("yyyy");
        Date year_date = new Date();
        year = yearFormat.format(year_date);
        Log.e("Month & Year", dateFormat.format(date) + " " + yearFormat.format(year_date));

        // This only queues the request. Its response runs on the main thread after onCreate
        // returns, and by then the adapter created below is attached, so notifyDataSetChanged in
        // the response has a target.
        locationOption(zone);

        location_spinner_adapter = new ArrayAdapter<>(SearchPage.this, android.R.layout.simple_spinner_item, location_spinner_list);
        location_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        location_spinner.setAdapter(location_spinner_adapter);

        location_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the displayed text, so the placeholder item yields the string Select
                // Location that later checks compare against.
                location_spinner_value = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Switching the search mode empties the box so a value typed for one mode is not reused
        // for the other. The text watcher ignores the resulting empty text, so no suggestion
        // request is sent.
        retailer_rg.setOnCheckedChangeListener((group, checkedId) -> {

            if (store_code.isChecked()) {
                choice = store_code.getText().toString();
                search_value.setText("");
            } else if (store_name.isChecked()) {
                choice = store_name.getText().toString();
                search_value.setText("");
            } else {
                choice = "";
            }
        });


        // Every change that leaves non-empty text sends one suggestion request, so typing ABC
        // sends three requests for A, AB and ABC. getValue shows alerts instead when the location
        // or the mode is missing.
        search_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String value = search_value.getText().toString();
                if (value.length() > 0) {
                    getValue(choice, value);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Checks run in this order: network, location, search mode, empty text, then length. Only
        // a value that passes all of them reaches checkDetailsBeforeSave.
        get_details.setOnClickListener(v -> {
            // When this returns false, nothing else in the handler runs.
            if (Utility.isInternetWithDailog(SearchPage.this)) {
                String value = search_value.getText().toString();
                // Only the placeholder text is rejected here, and the OK button clears the typed
                // value.
                if (location_spinner_value.equalsIgnoreCase("Select Location")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchPage.this);
                    builder.setCancelable(false);
                    builder.setTitle("Alert");
                    builder.setMessage("Please select location...");
                    builder.setIcon(getResources().getDrawable(R.drawable.alert));
                    builder.setPositiveButton("OK", (dialog, which) -> {
                        // Clearing the box also sets off the text watcher, which skips empty text.
                        search_value.setText("");
                    });
                    builder.show();
                } else {
                    if (TextUtils.isEmpty(choice)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SearchPage.this);
                        builder.setCancelable(false);
                        builder.setTitle("Alert");
                        builder.setMessage("Please Select Search by option...");
                        builder.setIcon(getResources().getDrawable(R.drawable.alert));
                        builder.setPositiveButton("OK", (dialog, which) -> {

                        });
                        builder.show();
                    } else if (TextUtils.isEmpty(value)) {
                        search_value.setError("Not a proper Value");
                        search_value.requestFocus();
                    } else if ((choice.equalsIgnoreCase("Store Code") && value.length() == 9) || (value.length() == 10)) {

                        checkDetailsBeforeSave(value);

                    } else if (choice.equalsIgnoreCase("Store Name")) {

                        checkDetailsBeforeSave(value);

                    } else {
                        search_value.setError("Not a proper Value");
                        search_value.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Fetches the locations for the given zone and rebuilds the spinner list. Because the list is
     * cleared first, repeated calls do not duplicate entries. If parsing fails midway, the entries
     * added before the failing record stay in the list.
     */
    private void locationOption(final String zone) {
        dialog.setMessage("Loading...");
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://vmportal.example/visibilty_API/fetch_location_zone_wise.php",
                response -> {
                    location_spinner_list.clear();
                    Log.e("Location Record", response.trim());
                    // The placeholder always sits at position 0, so location_spinner_value equals
                    // it until the user picks a real location.
                    location_spinner_list.add("Select Location");
                    try {
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String locationString = object.getString("location");
                            location_spinner_list.add(locationString);

                        }
                    } catch (JSONException e) {
                        Log.e("Location Error", e.toString());
                        dialog.dismiss();
                    }
                    // This is always true because the placeholder was just added. The adapter is
                    // therefore refreshed and the dialog dismissed even when the array was empty
                    // or failed to parse.
                    if (location_spinner_list.size() > 0) {
                        Log.d("Location List", String.valueOf(location_spinner_list.size()));
                        location_spinner_adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                },
                error -> {
                    // getMessage can return null; concatenating it with the empty string turns it
                    // into the text null instead of failing.
                    Toast.makeText(SearchPage.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Sent as the form field zone in the POST body.
                map.put("zone", zone);
                return map;
            }
        };
        // A new queue is created just for this one request.
        RequestQueue queue = Volley.newRequestQueue(SearchPage.this);
        queue.add(request);
    }

    @Override
    protected void onStart() {
        // Registering here and unregistering in onStop keeps the receiver active only while the
        // activity is started. Each unregister is paired with one register, since unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    /**
     * Asks the server whether this store value may be used for the chosen location in the current
     * month and year. A reply of Verified, trimmed and compared case-insensitively, routes to the
     * code or name detail lookup according to choice. Any other reply text is shown to the user as
     * the alert message.
     */
    private void checkDetailsBeforeSave(final String value) {
        dialog.setMessage("Loading..");
        dialog.show();
        StringRequest verify_request = new StringRequest(Request.Method.POST, "https://vmportal.example/visibilty_API/verifyVisibilityRequestDetail.php",
                response -> {
                    Log.e("Store Verify Response", response.trim());
                    try {
                        // The detail lookup starts asynchronously, so the dismiss that follows
                        // runs before its response arrives.
                        if (response.trim().equalsIgnoreCase("Verified")) {
                            if (choice.equalsIgnoreCase("Store Code")) {
                                getDetailsCodeClick(choice, value);
                            } else if (choice.equalsIgnoreCase("Store Name")) {
                                getDetailsNameClick(choice, value);
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SearchPage.this);
                            builder.setCancelable(false);
                            builder.setTitle("Alert");
                            builder.setMessage(response.trim());
                            builder.setIcon(getResources().getDrawable(R.drawable.alert));
                            builder.setPositiveButton("OK", (dialog, which) ->{
                            });
                            builder.show();
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.e("Store Code Exception", e.toString());
                        dialog.dismiss();
                    }
                }, error -> {
            Toast.makeText(SearchPage.this, "Error : " + error.toString(), Toast.LENGTH_SHORT).show();
            Log.e("Store Verify Error", error.toString());
            dialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("zone", zone);
                // The value is trimmed for this request only; the detail lookups receive the
                // untrimmed value.
                map.put("store_value", value.trim());
                map.put("location", location_spinner_value);
                map.put("month", month);
                map.put("year", year);
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(SearchPage.this);
        requestQueue.add(verify_request);
    }


    /**
     * Looks up store details by name and passes the first record of the returned array to
     * checkStoreBarcodeData; an empty array leads to no further call. A response that is not a
     * JSON array, such as a plain message, lands in the catch and shows Not a Valid Name.
     */
    private void getDetailsNameClick(String choice, final String value) {
        dialog.setMessage("Loading data");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vmportal.example/visibilty_API/store_name_details.php",
                response -> {

                    try {
                        JSONArray array = new JSONArray(response);
                        Log.e("Dealer Details Name", response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            checkStoreBarcodeData(object);
                            // Stops after the first record, so when several stores share the name
                            // only the first is used.
                            break;
                        }
                    } catch (Exception e) {
                        Log.e("GetDetails_StoreName", e.toString());
                        Toast.makeText(SearchPage.this, "Not a Valid Name", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                }, error -> {
            // Network errors only dismiss the dialog; nothing is shown to the user.
            dialog.dismiss();
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("zone", zone);
                map.put("store_name", value);
                map.put("location", location_spinner_value);
                return map;
            }
        };
        // Each attempt waits up to 30000 milliseconds. retry rethrows the error, so a failed or
        // timed-out attempt is not repeated and goes straight to the error listener.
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
        RequestQueue requestQueue = Volley.newRequestQueue(SearchPage.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the store code from the detail record to fetch that store's asset list, then opens the
     * next screen. A true status with a non-empty message array opens ScanBarCodeActivity and
     * passes the array in assetsData. A false status opens FormActivity with the same store extras
     * but no asset data. A missing key in storeData or in the response, or a response that is not
     * a JSON object, ends in the catch with Not a Valid Code.
     */
    private void checkStoreBarcodeData(final JSONObject storeData) {
        Log.d("DatabarCodeScanUrl", "api is calling https://vmportal.example/visibilty_API/assets_api/matrial_oqcode_list_storecode_wise.php");

        // Only updates the text of the dialog shown by the detail lookup; this method does not
        // call show.
        dialog.setMessage("Loading data");
        StringRequest verifyStoreRequest = new StringRequest(Request.Method.POST, "https://vmportal.example/visibilty_API/assets_api/matrial_oqcode_list_storecode_wise.php",
                response -> {
                    try {
                        Log.e("DatabarCodeScanUrl", response);
                        JSONObject verifyObject = new JSONObject(response);
                        if (verifyObject.getBoolean("status")) {

                            JSONArray messageArray = verifyObject.getJSONArray("message");
                            // A true status with an empty array opens no screen.
                            if (messageArray.length() > 0) {

                                Intent intent = new Intent(SearchPage.this, ScanBarCodeActivity.class);
                                intent.putExtra("retailer_code", storeData.getString("retailer_code"));
                                intent.putExtra("zone", storeData.getString("zone"));
                                intent.putExtra("location", storeData.getString("location"));
                                intent.putExtra("store_code", storeData.getString("store_code"));
                                intent.putExtra("store_name", storeData.getString("store_name"));
                                intent.putExtra("retailer_name", storeData.getString("retailer_name"));
                                intent.putExtra("distributor_name", storeData.getString("distributor_name"));
                                intent.putExtra("store_category", storeData.getString("store_category"));
                                intent.putExtra("parent_child", storeData.getString("parent_child"));
                                intent.putExtra("address", storeData.getString("address"));
                                intent.putExtra("contact_no", storeData.getString("contact_no"));
                                intent.putExtra("payout_percentage", storeData.getString("payout_percentage"));
                                intent.putExtra("employee_code", employee_code);
                                intent.putExtra("rse_name", rse_name);
                                // The asset array travels as its JSON text, so the receiving
                                // screen has to parse it back.
                                intent.putExtra("assetsData", messageArray.toString());
                                startActivity(intent);
                                dialog.dismiss();
                            }

                        } else {
                            // A false status means there is no asset list, and the store data goes
                            // to the form screen instead.
                            Intent intent = new Intent(SearchPage.this, FormActivity.class);
                            intent.putExtra("retailer_code", storeData.getString("retailer_code"));
                            intent.putExtra("zone", storeData.getString("zone"));
                            intent.putExtra("location", storeData.getString("location"));
                            intent.putExtra("store_code", storeData.getString("store_code"));
                            intent.putExtra("store_name", storeData.getString("store_name"));
                            intent.putExtra("retailer_name", storeData.getString("retailer_name"));
                            intent.putExtra("distributor_name", storeData.getString("distributor_name"));
                            intent.putExtra("store_category", storeData.getString("store_category"));
                            intent.putExtra("parent_child", storeData.getString("parent_child"));
                            intent.putExtra("address", storeData.getString("address"));
                            intent.putExtra("contact_no", storeData.getString("contact_no"));
                            intent.putExtra("payout_percentage", storeData.getString("payout_percentage"));
                            intent.putExtra("employee_code", employee_code);
                            intent.putExtra("rse_name", rse_name);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e("GetDetails_StoreCode_DatabarCodeScanUrl", e.toString());
                        Toast.makeText(SearchPage.this, "Not a Valid Code", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }, error -> {
            dialog.dismiss();
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // If store_code is absent, the exception is logged and an empty parameter map is
                // posted.
                try {

                    params.put("storecode", storeData.getString("store_code"));
                    Log.i("api parameters", "https://vmportal.example/visibilty_API/assets_api/matrial_oqcode_list_storecode_wise.php :- store_code: " + storeData.getString("store_code"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        verifyStoreRequest.setRetryPolicy(new RetryPolicy() {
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
        RequestQueue requestQueue = Volley.newRequestQueue(SearchPage.this);
        requestQueue.add(verifyStoreRequest);
    }

    /**
     * Looks up store details by code and passes each record of the returned array to
     * checkStoreBarcodeData. Each call starts its own asset request, so one record leads to one
     * request.
     */
    private void getDetailsCodeClick(String choice, final String value) {
        dialog.setMessage("Loading data");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vmportal.example/visibilty_API/store_code_details.php",
                response -> {
                    try {
                        JSONArray array = new JSONArray(response);
                        Log.e("Dealer Details Code", response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            // There is no break in this loop, unlike the name lookup, so every
                            // returned record is processed.
                            checkStoreBarcodeData(object);
                        }
                    } catch (Exception e) {
                        Log.e("GetDetails_StoreCode", e.toString());
                        Toast.makeText(SearchPage.this, "Not a Valid Code", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }, error -> {
            dialog.dismiss();
        }) {

            // Declares the POST body as URL-encoded form data, which matches how Volley encodes
            // the map returned by getParams.
            @Override
            public String getBodyContentType() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return "application/x-www-form-urlencoded";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("zone", zone);
                map.put("store_code", value);
                map.put("location", location_spinner_value);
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(SearchPage.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches autocomplete suggestions for the typed text. It first shows the same location and
     * search-mode alerts as the button and clears the box on OK. It then posts to the code or name
     * search endpoint and fills list from the store_code or store_name field of each record.
     */
    private void getValue(final String option, final String value) {
        if (location_spinner_value.equalsIgnoreCase("Select Location")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchPage.this);
            builder.setCancelable(false);
            builder.setTitle("Alert");
            builder.setMessage("Please select location...");
            builder.setIcon(R.drawable.alert);
            builder.setPositiveButton("OK", (dialog, which) -> {
                search_value.setText("");
            });
            builder.show();
        } else {
            if (option.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchPage.this);
                builder.setCancelable(false);
                builder.setTitle("Alert");
                builder.setMessage("Please Select Search by option...");
                builder.setIcon(R.drawable.alert);
                builder.setPositiveButton("OK", (dialog, which) -> {
                    search_value.setText("");
                });
                builder.show();
            } else {
                // If option matches neither label, no request is sent.
                if (option.equalsIgnoreCase("Store Code")) {
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vmportal.example/visibilty_API/searchByRetailerCode.php",
                            response -> {
                                // Cleared at the start of each response, so the suggestions come
                                // only from the reply being handled.
                                list.clear();
                                Log.e("Value", response.trim());
                                try {
                                    JSONArray array = new JSONArray(response);
                                    Log.e("Dealer Details", response);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        String code = object.getString("store_code");
                                        list.add(code);
                                        // A new adapter is built for each record over the same
                                        // list object, so after the loop the attached adapter
                                        // shows every collected entry.
                                        adapter = new ArrayAdapter<>(SearchPage.this, android.R.layout.select_dialog_item, list);
                                        search_value.setThreshold(0);
                                        search_value.setAdapter(adapter);
                                        dialog.dismiss();
                                    }

                                } catch (Exception e) {
                                    Log.e("Store Code Exception", e.toString());
                                    dialog.dismiss();
                                }
                                // Reached when the array is empty or parsing failed before any
                                // record was added, and then reports No such record.
                                if (list.size() <= 0) {
                                    Toast.makeText(SearchPage.this, "No such record..", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                        Log.e("Store Code Error", error.toString());
                        dialog.dismiss();
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> map = new HashMap<>();
                            map.put("zone", zone);
                            map.put("store_code", value);
                            map.put("location", location_spinner_value);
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
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    });
                    // Created once and then reused for every later suggestion request.
                    if (requestQueue == null) requestQueue = Volley.newRequestQueue(SearchPage.this);
                    requestQueue.add(stringRequest);
                } else if (option.equalsIgnoreCase("Store Name")) {
                    // Only sets the dialog text; show is not called on this path.
                    dialog.setMessage("Loading store name...");
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vmportal.example/visibilty_API/searchByRetailerName.php",
                            response -> {
                                list.clear();
                                Log.e("Value", response.trim());
                                try {
                                    JSONArray array = new JSONArray(response);
                                    Log.e("Dealer Details", response);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        String name = object.getString("store_name");
                                        list.add(name);
                                        adapter = new ArrayAdapter<>(SearchPage.this, android.R.layout.select_dialog_item, list);
                                        search_value.setThreshold(0);
                                        search_value.setAdapter(adapter);
                                        dialog.dismiss();
                                    }

                                } catch (Exception e) {
                                    Log.e("Store Name Exception", e.toString());
                                    dialog.dismiss();
                                }
                                if (list.size() <= 0) {
                                    Toast.makeText(SearchPage.this, "No such record..", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                        Log.e("Store Name Error", error.toString());
                        dialog.dismiss();
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> map = new HashMap<>();
                            map.put("zone", zone);
                            map.put("store_name", value);
                            map.put("location", location_spinner_value);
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
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    });
                    if (requestQueue == null) requestQueue = Volley.newRequestQueue(SearchPage.this);
                    requestQueue.add(stringRequest);
                }
            }
        }
    }

    /**
     * Binds the view fields from activity_search_page. It is called from onCreate after
     * setContentView, because findViewById needs the inflated layout.
     */
    private void initialization() {
        location_spinner_card = findViewById(R.id.location_spinner_card);
        location_spinner_layout = findViewById(R.id.location_spinner_layout);
        location_spinner = findViewById(R.id.location_spinner);
        retailer_rg = findViewById(R.id.retailer_rg);
        store_code = findViewById(R.id.store_code);
        store_name = findViewById(R.id.store_name);
        search_value = findViewById(R.id.search_value);
        get_details = findViewById(R.id.get_details);
    }

    /**
     * Up navigation acts like the back button, which closes this screen unless something else
     * handles back first.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
