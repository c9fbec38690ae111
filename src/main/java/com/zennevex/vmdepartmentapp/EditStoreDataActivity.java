/*
 * Activity screen that looks up one store record by a serial/QR value, fills an edit form with it,
 * and posts the edited record back to a server. A value can come from the launching intent, from
 * typing followed by the search button, or from a ZXing scan; each path ends in getDataFromServer.
 * That lookup's response fills the form views and stores the record id. Pressing update reads
 * every field into the String members, checks them in a fixed order, and only if all pass calls
 * updateDataToDB, which posts those members plus the stored id and closes the screen on success.
 */
package com.zennevex.vmdepartmentapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds both the form views and a String copy of every field; the copies are filled only when
 * update is pressed and are what the update request sends.
 */
public class EditStoreDataActivity extends AppCompatActivity {

    private ActionBar actionBar;

    private EditText qrCodeValueEt;
    private ImageButton scanImgBtn;
    private Button searchBtn;
    private LinearLayout updateStoreDataLl;
    private Spinner zone_spinner;
    private ArrayAdapter<String> zone_spinner_adapter;
    private TextInputEditText location_et;
    private TextInputEditText store_code_et;
    private TextInputEditText store_name_et;
    private TextInputEditText retailer_code_et;
    private TextInputEditText retailer_name_et;
    private TextInputEditText distributor_name_et;
    private TextInputEditText store_category_et;
    private TextInputEditText parent_child_et;
    private TextInputEditText shop_address_et;
    private TextInputEditText cladding_payout_et;
    private TextInputEditText material_code_et;
    private TextInputEditText material_type_et;
    private TextInputEditText installation_date_et;
    private TextInputEditText contact_no_et;
    private Spinner opening_status_spinner;
    private ArrayAdapter<String> opening_status_spinner_adapter;
    private Button updateBtn;

    /**
     * ZXing helper bound to this activity; its scan result comes back through onActivityResult.
     */
    private IntentIntegrator qrScan;

    /**
     * Broadcast receiver registered in onStart and removed in onStop, so it only listens while the
     * screen is visible.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    /**
     * Backing lists for the two spinners; entry 0 of each is a prompt that validation rejects, and
     * lookup responses are matched against these strings with indexOf.
     */
    private ArrayList<String> zone_spinner_list = new ArrayList<>();
    private ArrayList<String> opening_status_spinner_list = new ArrayList<>();

    /**
     * Updated by the zone spinner listener; compared to the prompt text "Select Zone" during
     * validation.
     */
    String zoneSpinnerValue = "";
    /**
     * These members are overwritten from the form in takeInputAndValidateData and read later by
     * the update request's getParams, so they must be set before updateDataToDB runs.
     */
    String location = "";
    String store_code = "";
    String store_name = "";
    String retailer_code = "";
    String retailer_name = "";
    String distributor_name = "";
    String store_category = "";
    String parent_child = "";
    String shop_address = "";
    String cladding_payout = "";
    String material_code = "";
    String material_type = "";
    String installation_date = "";
    String contact_no = "";
    String openingStatusSpinnerValue = "";
    /**
     * Set from the intent extra in onCreate and re-read from the search box before an update; sent
     * as serial_number.
     */
    String qr_code = "";
    /**
     * Record id taken from the latest lookup response; it is never typed by the user, yet it is
     * the first parameter of every update.
     */
    String id = "";

    /**
     * Created in initialization and reused for both the lookup and the update, with only its
     * message changed.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_store_data);

        actionBar = getSupportActionBar();
        actionBar.setTitle("Update Store Data");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must run before the intent value is handled, because getDataFromServer uses
        // progressDialog and the views bound here.
        initialization();

        // When the screen is opened with a value, the lookup starts at once without the user
        // pressing search.
        String qrCodeValue = getIntent().getStringExtra("qr_code_value");
        qr_code = qrCodeValue;
        if (qrCodeValue != null) {
            qrCodeValueEt.setText(qrCodeValue);
            getDataFromServer(qr_code);
        }

        qrScan = new IntentIntegrator(this);
        scanImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the scanner; the result arrives later in onActivityResult, which fills
                // the search box and starts a lookup.
                qrScan.initiateScan();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Untrimmed here; getDataFromServer trims it when building the request body.
                String value = qrCodeValueEt.getText().toString();
                if (TextUtils.isEmpty(value)) {
                    Toast.makeText(EditStoreDataActivity.this, "Please enter the Id", Toast.LENGTH_SHORT).show();
                } else {
                    getDataFromServer(value);
                }
            }
        });

        // The list is filled before the adapter is built on it, so the spinner starts with the
        // prompt at position 0.
        zoneListOption();

        zone_spinner_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, zone_spinner_list);
        zone_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zone_spinner.setAdapter(zone_spinner_adapter);
        zone_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the displayed text, not the position, because validation and the update
                // request both work with the string.
                zoneSpinnerValue = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same order as the zone spinner: fill the list first, then attach the adapter.
        openingStatusListOption();

        opening_status_spinner_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, opening_status_spinner_list);
        opening_status_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        opening_status_spinner.setAdapter(opening_status_spinner_adapter);
        opening_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                openingStatusSpinnerValue = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // One Calendar is shared by the listener and the click handler, so reopening the picker
        // starts at the last date chosen in this session.
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker supplies a zero-based month, the same convention Calendar.MONTH uses,
                // so it can be set directly.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                // Day, month and four-digit year separated by dashes; Locale.US keeps the digits
                // ASCII whatever the device language.
                String myDateFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myDateFormat, Locale.US);
                installation_date_et.setText(sdf.format(calendar.getTime()));
                installation_date_et.setError(null);
                installation_date_et.clearFocus();
            }
        };

        installation_date_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on the current contents of the shared Calendar, which is today
                // until a date has been picked.
                new DatePickerDialog(EditStoreDataActivity.this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in takeInputAndValidateData passes.
                takeInputAndValidateData();
            }
        });
    }

    @Override
    protected void onStart() {
        // Registered before super.onStart and unregistered in onStop; the pair must stay balanced,
        // since unregistering a receiver that is not registered throws IllegalArgumentException.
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
     * Entry 0 is the prompt; the other three strings must match the opening_status values the
     * server returns, or indexOf will not find them when the form is filled.
     */
    private void openingStatusListOption() {
        opening_status_spinner_list.add("Select Opening Status");
        opening_status_spinner_list.add("Enabled");
        opening_status_spinner_list.add("Suspension");
        opening_status_spinner_list.add("Disabled");
    }

    /**
     * Copies every form field into its member, then checks them one at a time in a fixed order and
     * shows a toast only for the first one that fails. Location is read but is not among the
     * required fields. The order matters: the zone prompt is checked first and the opening-status
     * prompt last.
     */
    private void takeInputAndValidateData() {
        location = location_et.getText().toString().trim();
        store_code = store_code_et.getText().toString().trim();
        store_name = store_name_et.getText().toString().trim();
        retailer_code = retailer_code_et.getText().toString().trim();
        retailer_name = retailer_name_et.getText().toString().trim();
        distributor_name = distributor_name_et.getText().toString().trim();
        store_category = store_category_et.getText().toString().trim();
        parent_child = parent_child_et.getText().toString().trim();
        shop_address = shop_address_et.getText().toString().trim();
        cladding_payout = cladding_payout_et.getText().toString().trim();
        material_code = material_code_et.getText().toString().trim();
        material_type = material_type_et.getText().toString().trim();
        installation_date = installation_date_et.getText().toString().trim();
        contact_no = contact_no_et.getText().toString().trim();
        // The serial value is re-read from the search box, so editing it after a lookup changes
        // what is sent as serial_number while id still refers to the record that was loaded.
        qr_code = qrCodeValueEt.getText().toString().trim();

        // Compared case-insensitively with the prompt entry, so only an actual zone choice passes.
        if (zoneSpinnerValue.equalsIgnoreCase("Select Zone")) {
            Toast.makeText(this, "Please select zone", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(store_code)) {
            Toast.makeText(this, "Please enter store code", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(store_name)) {
            Toast.makeText(this, "Please enter store name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(retailer_code)) {
            Toast.makeText(this, "Please enter retailer code", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(retailer_name)) {
            Toast.makeText(this, "Please enter retailer name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(distributor_name)) {
            Toast.makeText(this, "Please enter distributor", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(store_category)) {
            Toast.makeText(this, "Please store category", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(parent_child)) {
            Toast.makeText(this, "Please enter parent/child", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(shop_address)) {
            Toast.makeText(this, "Please enter shop address", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(cladding_payout)) {
            Toast.makeText(this, "Please enter cladding payout", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(material_code)) {
            Toast.makeText(this, "Please enter material code", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(material_type)) {
            Toast.makeText(this, "Please enter material type", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(installation_date)) {
            Toast.makeText(this, "Please enter installation date", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(contact_no)) {
            Toast.makeText(this, "Please enter contact no.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(qr_code)) {
            Toast.makeText(this, "Please enter serial/qr code value", Toast.LENGTH_SHORT).show();
        } else if (openingStatusSpinnerValue.equalsIgnoreCase("Select Opening Status")) {
            Toast.makeText(this, "Please select opening status", Toast.LENGTH_SHORT).show();
        } else {
            // Reached only when no check above matched.
            updateDataToDB();
        }
    }

    /**
     * Posts the validated members as a form body. On success it shows the server's reply text and
     * closes the screen whatever that text says; on error it keeps the screen open so the user can
     * try again.
     */
    private void updateDataToDB() {
        progressDialog.setMessage("Updating data...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://store-portal.example/visibilty_API/updateStoreData.php", response -> {
            Log.e("EditStoreDetails", response.trim());
            Toast.makeText(EditStoreDataActivity.this, "" + response.trim(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();

            // Returns to the previous screen after any successful HTTP response.
            finish();
        }, error -> {
            // The string concatenation avoids passing null when the error has no message.
            Toast.makeText(EditStoreDataActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The record to update is named by id; serial_number is sent as one of the
                // editable values.
                params.put("id", id);
                params.put("zone", zoneSpinnerValue);
                params.put("location", location);
                params.put("store_code", store_code);
                params.put("store_name", store_name);
                params.put("retailer_code", retailer_code);
                params.put("retailer_name", retailer_name);
                params.put("distributor_name", distributor_name);
                params.put("store_category", store_category);
                params.put("parent_child", parent_child);
                params.put("shop_address", shop_address);
                params.put("cladding_payout", cladding_payout);
                params.put("material_code", material_code);
                params.put("material_type", material_type);
                params.put("installation_date", installation_date);
                params.put("contact_no", contact_no);
                params.put("opening_status", openingStatusSpinnerValue);
                params.put("serial_number", qr_code);

                return params;
            }
        };

        // A new request queue is created for this call and the request is added to it.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Entry 0 is the prompt; zone names from the server must equal one of these strings exactly
     * for the spinner to be preselected.
     */
    private void zoneListOption() {
        zone_spinner_list.add("Select Zone");
        zone_spinner_list.add("Zone 1");
        zone_spinner_list.add("Zone 2");
        zone_spinner_list.add("Zone 3");
        zone_spinner_list.add("Zone 4");
        zone_spinner_list.add("Zone 5");
        zone_spinner_list.add("Zone 6");
        zone_spinner_list.add("Zone 7");
        zone_spinner_list.add("Zone 8");
        zone_spinner_list.add("Zone 9");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, so other
        // results skip straight to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            // Null contents means the scan ended without a value, for example when it was
            // cancelled.
            if (result.getContents() == null) {
                //Result Not Found in QR Code
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                //Found Result in QR Code
                Toast.makeText(this, "QR Code " + result.getContents(), Toast.LENGTH_LONG).show();
                qrCodeValueEt.setText(String.valueOf(result.getContents()));
                // The scanned value is shown in the search box and looked up at once, as if search
                // had been pressed.
                getDataFromServer(String.valueOf(result.getContents()));
            }
        }

        // Called for every result, scanned or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the value as scannedValue and expects a JSON array of store records. Each element
     * overwrites id and every form view, so with several records the last one is what stays shown;
     * an empty array leaves the form panel as it was and id unchanged. A missing key or non-array
     * body ends in the catch block with a toast.
     */
    private void getDataFromServer(final String scannedValue) {
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://store-portal.example/visibilty_API/scanVisibilityDetail.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Scannned Value", response);

                try {
                    // Throws JSONException when the body is not an array, for example an error
                    // text from the server.
                    JSONArray array = new JSONArray(response);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        // Assigned before the other keys are read, so if a later key is missing,
                        // id has already changed while the views still show the previous record.
                        id = object.getString("id");
                        String zone = object.getString("zone");
                        String location = object.getString("location");
                        String store_code = object.getString("store_code");
                        String store_name = object.getString("store_name");
                        String retailer_code = object.getString("retailer_code");
                        String retailer_name = object.getString("retailer_name");
                        String distributor_name = object.getString("distributor_name");
                        String store_category = object.getString("store_category");
                        String parent_child = object.getString("parent_child");
                        String shop_address = object.getString("address");
                        String contact_no = object.getString("contact_no");
                        String cladding_payout = object.getString("cladding_payout");
                        String opening_status = object.getString("opening_status");
                        String material_code = object.getString("material_code");
                        String material_type = object.getString("material_type");
                        String installation_date = object.getString("installation_date");
                        // not shown, but a missing key still fails the parse
                        object.getString("serial_number");
                        object.getString("time");

                        // The form panel is revealed only once a record has been parsed.
                        updateStoreDataLl.setVisibility(View.VISIBLE);

                        //data set to views
                        zone_spinner.setSelection(zone_spinner_list.indexOf(zone));
                        location_et.setText(location);
                        store_code_et.setText(store_code);
                        store_name_et.setText(store_name);
                        retailer_code_et.setText(retailer_code);
                        retailer_name_et.setText(retailer_name);
                        distributor_name_et.setText(distributor_name);
                        store_category_et.setText(store_category);
                        parent_child_et.setText(parent_child);
                        shop_address_et.setText(shop_address);
                        contact_no_et.setText(contact_no);
                        cladding_payout_et.setText(cladding_payout);
                        // indexOf returns -1 when the server value is not one of the list entries.
                        opening_status_spinner.setSelection(opening_status_spinner_list.indexOf(opening_status));
                        material_code_et.setText(material_code);
                        material_type_et.setText(material_type);
                        installation_date_et.setText(installation_date);
                        // Hides the keyboard left open from typing in the search box.
                        closeKeyboard();
                    }

                } catch (JSONException e) {
                    // The stack trace goes only to the log; the user sees a generic toast.
                    e.printStackTrace();
                    Toast.makeText(EditStoreDataActivity.this, "Please Check your details...", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

                // Runs after both a successful parse and a caught exception, so the dialog is
                // closed either way.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditStoreDataActivity.this, "" + error.toString(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Trimmed here, so values from typing, scanning or the intent are all sent without
                // surrounding whitespace.
                params.put("scannedValue", scannedValue.trim());
                return params;
            }
        };

        // Each attempt waits up to 30 seconds; retry rethrows the error, so a timeout or failure
        // goes straight to the error listener instead of being repeated.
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

        // As in updateDataToDB, a fresh queue is created for this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Uses the currently focused view's window token; with no focused view there is nothing to
     * hide and the call is skipped.
     */
    private void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button, leaving this screen without saving.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Binds every view by id and prepares the shared progress dialog; must run before any lookup
     * or update, since both use these fields.
     */
    private void initialization() {
        qrCodeValueEt = findViewById(R.id.qrCodeValueEt);
        scanImgBtn = findViewById(R.id.scanImgBtn);
        searchBtn = findViewById(R.id.searchBtn);
        updateStoreDataLl = findViewById(R.id.updateStoreDataLl);
        zone_spinner = findViewById(R.id.zone_spinner);
        location_et = findViewById(R.id.location_et);
        store_code_et = findViewById(R.id.store_code_et);
        store_name_et = findViewById(R.id.store_name_et);
        retailer_code_et = findViewById(R.id.retailer_code_et);
        retailer_name_et = findViewById(R.id.retailer_name_et);
        distributor_name_et = findViewById(R.id.distributor_name_et);
        store_category_et = findViewById(R.id.store_category_et);
        parent_child_et = findViewById(R.id.parent_child_et);
        shop_address_et = findViewById(R.id.shop_address_et);
        cladding_payout_et = findViewById(R.id.cladding_payout_et);
        material_code_et = findViewById(R.id.material_code_et);
        material_type_et = findViewById(R.id.material_type_et);
        installation_date_et = findViewById(R.id.installation_date_et);
        contact_no_et = findViewById(R.id.contact_no_et);
        opening_status_spinner = findViewById(R.id.opening_status_spinner);
        updateBtn = findViewById(R.id.updateBtn);

        progressDialog = new ProgressDialog(EditStoreDataActivity.this);
        progressDialog.setTitle("Please wait");
        // Touches outside the dialog do not close it, so it stays up until a response or error
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
