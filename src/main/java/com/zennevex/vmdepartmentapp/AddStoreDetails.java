/*
 * Collects a store's details through a form of text fields and two spinners, then posts them to a
 * remote endpoint. onCreate binds the views, fills each spinner with a placeholder followed by
 * fixed choices, and wires up the date picker and the confirm button. Pressing confirm copies
 * every field into the String members and checks them in a fixed order. When all checks pass,
 * saveDataToDB sends the values as form parameters through Volley, and getParams reads those same
 * members, so they must be filled before the request is queued. A network-change receiver is
 * registered while the screen is started and removed when it stops.
 */
package com.zennevex.vmdepartmentapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AddStoreDetails extends AppCompatActivity {

    /**
     * Registered in onStart and unregistered in onStop, so it only receives broadcasts between
     * those two callbacks.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();
    private ActionBar actionBar;
    private Spinner zone_spinner, opening_status_spinner;
    private TextInputEditText location_et, store_code_et, store_name_et, retailer_code_et, retailer_name_et,
            distributor_name_et, store_category_et, parent_child_et, shop_address_et, cladding_payout_et,
            material_code_et, material_type_et, installation_date_et, contact_no_et, qr_code_et;
    private Button confirmBtn;

    /**
     * Backing list for the zone spinner; index 0 holds the placeholder that validation rejects,
     * followed by the nine real zones.
     */
    private ArrayList<String> zone_spinner_list = new ArrayList<>();
    private ArrayAdapter<String> zone_spinner_adapter;

    private ArrayList<String> opening_status_spinner_list = new ArrayList<>();
    private ArrayAdapter<String> opening_status_spinner_adapter;

    private ProgressDialog progressDialog;

    /**
     * These members hold the latest trimmed values. The spinner listeners and
     * takeInputAndValidateData write them, and getParams reads them later when Volley builds the
     * request body.
     */
    String zoneSpinnerValue = "";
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
    String qr_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initialization, because findViewById looks up views in this layout and
        // would find nothing without it.
        setContentView(R.layout.activity_add_store_details);

        actionBar = getSupportActionBar();
        actionBar.setTitle("Add Store Details");
        actionBar.setDisplayShowHomeEnabled(true);
        // The Up arrow enabled here is handled by onSupportNavigateUp at the bottom of the class.
        actionBar.setDisplayHomeAsUpEnabled(true);

        initialization();

        // The list is filled before the adapter wraps it, so the spinner shows all ten entries and
        // selects the placeholder at index 0 first.
        zoneListOption();
        zone_spinner_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, zone_spinner_list);
        zone_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zone_spinner.setAdapter(zone_spinner_adapter);

        zone_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the text of the chosen item; leaving or choosing the placeholder stores
                // "Select Zone", which the check in takeInputAndValidateData rejects.
                zoneSpinnerValue = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        openingStatusListOption();
        opening_status_spinner_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, opening_status_spinner_list);
        opening_status_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        opening_status_spinner.setAdapter(opening_status_spinner_adapter);

        opening_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same pattern as the zone spinner; the placeholder "Select Opening Status" is
                // what validation looks for.
                openingStatusSpinnerValue = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // One Calendar is shared by the date listener and the click handler, so the dialog reopens
        // on the last picked date, or on today's date the first time.
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // DatePicker reports the month zero-based, the same as Calendar, so i1 is passed
                // unchanged; for example, index 2 is formatted as "03" by the MM pattern.
                calendar.set(Calendar.YEAR,i);
                calendar.set(Calendar.MONTH,i1);
                calendar.set(Calendar.DAY_OF_MONTH,i2);

                String formatDate = "dd-MM-yyyy";
                // Locale.US keeps the digits ASCII whatever the device locale is, giving text of
                // the form day-month-four-digit-year, such as "05-03-" followed by the year.
                SimpleDateFormat sdf = new SimpleDateFormat(formatDate, Locale.US);
                installation_date_et.setText(sdf.format(calendar.getTime()));

                // Removes any error shown earlier on the field and drops focus so the keyboard
                // does not stay on it.
                installation_date_et.setError(null);
                installation_date_et.clearFocus();

            }
        };

        installation_date_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on the calendar's current fields and writes back through
                // dateSetListener when the user confirms.
                DatePickerDialog dialog = new DatePickerDialog(AddStoreDetails.this, dateSetListener,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeInputAndValidateData();
            }
        });

    }

    @Override
    protected void onStart() {
        // The filter makes CONNECTIVITY_ACTION broadcasts reach networkChangeListener while the
        // activity is started.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener,filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Paired with the registration in onStart. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay matched.
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    private void openingStatusListOption() {
        // This text must match the string compared in takeInputAndValidateData, ignoring case, or
        // the placeholder would pass as a real status.
        opening_status_spinner_list.add("Select Opening Status");

        opening_status_spinner_list.add("Enabled");
        opening_status_spinner_list.add("Suspension");
        opening_status_spinner_list.add("Disabled");
    }

    private void zoneListOption() {
        // Same rule as the opening-status list: this placeholder text is the value the zone check
        // rejects.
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

    private void takeInputAndValidateData() {
        // All fields are read before any check, so the members always reflect the form at the time
        // of the press. Location is collected here but is not among the checks below, so it may be
        // sent empty.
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
        qr_code = qr_code_et.getText().toString().trim();

        // Checks run top to bottom, and the first one that fails shows its toast and ends the
        // method. For example, with both store code and store name empty, only "Please enter store
        // code" appears.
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
        } else if (openingStatusSpinnerValue.equalsIgnoreCase("Select Opening Status")) {
            Toast.makeText(this, "Please select opening status", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(qr_code)) {
            Toast.makeText(this, "Please enter serial/qr code value", Toast.LENGTH_SHORT).show();
        } else {
            // Reached only when every check above has passed.
            saveDataToDB();
        }
    }

    private void saveDataToDB() {
        // Shown before the request is queued; both the success and error callbacks dismiss it.
        progressDialog.setMessage("Saving data...");
        progressDialog.show();

        // Volley delivers both callbacks on the main thread, so showing toasts and calling finish
        // here is allowed. On success, the server's reply text is shown and the screen closes; on
        // error, the form stays open so the user can press confirm again.
        StringRequest request = new StringRequest(Request.Method.POST, "https://store-api.example/visibilty_API/saveStoreData.php", response -> {
            Log.e("AddStoreDetails",response.trim());
            Toast.makeText(this, ""+response.trim(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            finish();
        }, error -> {
            Toast.makeText(this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body and form-encodes the map. Note
                // that qr_code is sent under the key serial_number, and the opening status under
                // opening_status.
                Map<String, String> map = new HashMap<>();
                map.put("zone", zoneSpinnerValue);
                map.put("location", location);
                map.put("store_code", store_code);
                map.put("store_name", store_name);
                map.put("retailer_code", retailer_code);
                map.put("retailer_name", retailer_name);
                map.put("distributor_name", distributor_name);
                map.put("store_category", store_category);
                map.put("parent_child", parent_child);
                map.put("shop_address", shop_address);
                map.put("cladding_payout", cladding_payout);
                map.put("material_code", material_code);
                map.put("material_type", material_type);
                map.put("installation_date", installation_date);
                map.put("contact_no", contact_no);
                map.put("opening_status", openingStatusSpinnerValue);
                map.put("serial_number", qr_code);

                return map;
            }
        };
        // A new queue is created on every save, and the request starts as soon as it is added.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    private void initialization() {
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
        qr_code_et = findViewById(R.id.qr_code_et);
        confirmBtn = findViewById(R.id.confirmBtn);

        // The dialog is built once and reused for each save. setCanceledOnTouchOutside(false)
        // keeps taps outside it from closing it while a request is running.
        progressDialog = new ProgressDialog(AddStoreDetails.this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's Up arrow behave like the back key for this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
