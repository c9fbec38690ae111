/*
 * Collects one user's details from five text fields and two spinners, validates them in a fixed
 * order and posts them as form parameters to saveUrl. onCreate gets the views through
 * initialization, fills both spinners from the lists and sends button presses to takeInput, which
 * calls saveDataToDB only when every check passes. The spinner listeners and takeInput write the
 * shared string fields, and getParams reads them when Volley builds the request. The lists, id,
 * saveUrl and view fields are not private, so EditUserActivity reuses this form and only changes
 * the id and address.
 */
package com.zennevex.vmdepartmentapp;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AddUserActivity extends AppCompatActivity {

    Spinner zone_spinner, role_spinner;
    TextInputEditText employee_code_et, rse_name_et, password_et, designation_et, contact_no_et;
    private Button confirmBtn;
    ActionBar actionBar;
    ProgressDialog progressDialog;

    /**
     * Registered in onStart and unregistered in onStop; the two calls must stay paired, because
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    //variables
    final ArrayList<String> zone_spinner_list = new ArrayList<>(Arrays.asList("Select Zone", "HO", "Zone 1", "Zone 2",
            "Zone 3", "Zone 4", "Zone 5", "Zone 6", "Zone 7", "Zone 8", "Zone 9"));
    // the roles LoginActivity routes to a dashboard
    final ArrayList<String> role_spinner_list = new ArrayList<>(Arrays.asList("Select Role", "Filler", "Viewer", "Approvar", "admin", "audit"));
    // EditUserActivity sends the user's id to its own address
    String id = null, saveUrl = "https://vm-portal.example/visibilty_API/saveZoneUserData.php";
    /**
     * These start empty. The spinner listeners overwrite zone and role, and takeInput overwrites
     * the rest, so getParams posts whatever the last validation pass stored.
     */
    String zone = "", role = "", employee_code = "", rse_name = "", password = "", designation = "", contact_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);

        actionBar = getSupportActionBar();
        actionBar.setTitle("Add User");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must run before the adapters and click listener are attached, since it assigns the
        // spinner, text field and button fields used below.
        initialization();

        ArrayAdapter<String> zone_spinner_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, zone_spinner_list);
        zone_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zone_spinner.setAdapter(zone_spinner_adapter);
        zone_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the label, not the position, so choosing position 0 stores the
                // placeholder text that takeInput rejects.
                zone = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Preselects the zone passed in the "zone" extra. indexOf gives -1 for a missing (null) or
        // unknown value, and Math.max turns that into 0, the placeholder. For example, "Zone 3"
        // selects index 4, while "Zone 12" falls back to "Select Zone".
        zone_spinner.setSelection(Math.max(0, zone_spinner_list.indexOf(getIntent().getStringExtra("zone"))));

        ArrayAdapter<String> role_spinner_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, role_spinner_list);
        role_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        role_spinner.setAdapter(role_spinner_adapter);
        role_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                role = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        confirmBtn.setOnClickListener(v -> takeInput());
    }

    @Override
    protected void onStart() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the up arrow behave like the back button, closing this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Trims all five text fields first, so input made only of spaces counts as empty. It then
     * checks employee code, name, password, zone, designation, role and contact number in that
     * order. The first failure shows a single toast and stops, so the user fixes one field at a
     * time.
     */
    private void takeInput() {
        employee_code = employee_code_et.getText().toString().trim();
        rse_name = rse_name_et.getText().toString().trim();
        password = password_et.getText().toString().trim();
        designation = designation_et.getText().toString().trim();
        contact_no = contact_no_et.getText().toString().trim();

        if (TextUtils.isEmpty(employee_code)) {
            Toast.makeText(this, "Please enter employee code", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(rse_name)) {
            Toast.makeText(this, "Please enter name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
        } else if (zone.equalsIgnoreCase("Select Zone")) {
            Toast.makeText(this, "Please select zone", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(designation)) {
            Toast.makeText(this, "Please enter designation", Toast.LENGTH_SHORT).show();
        } else if (role.equalsIgnoreCase("Select Role")) {
            Toast.makeText(this, "Please select role", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(contact_no)) {
            Toast.makeText(this, "Please enter contact no.", Toast.LENGTH_SHORT).show();
        } else {
            saveDataToDB();
        }
    }

    /**
     * Shows the dialog, then posts the form. On any reply, it shows the trimmed server text,
     * dismisses the dialog and finishes, whatever that text says. On a Volley error, it shows the
     * error message and keeps the form open so the user can try again.
     */
    private void saveDataToDB() {
        progressDialog.setMessage("Saving data...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, saveUrl,
                response -> {
                    Utility.showToast(AddUserActivity.this, response.trim());
                    progressDialog.dismiss();
                    finish();
                }, error -> {
            Toast.makeText(AddUserActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // id stays null for a new user, so no "id" parameter is sent; EditUserActivity
                // sets it before any save.
                if (id != null) {
                    map.put("id", id);
                }
                map.put("employee_code", employee_code);
                map.put("rse_name", rse_name);
                map.put("password", password);
                map.put("zone", zone);
                map.put("designation", designation);
                map.put("role", role);
                map.put("contact_no", contact_no);
                return map;
            }
        };
        stringRequest.setRetryPolicy(Utility.retryPolicy());
        // A new request queue is created for each save.
        Volley.newRequestQueue(AddUserActivity.this).add(stringRequest);
    }

    private void initialization() {
        employee_code_et = findViewById(R.id.employee_code_et);
        rse_name_et = findViewById(R.id.rse_name_et);
        password_et = findViewById(R.id.password_et);
        zone_spinner = findViewById(R.id.zone_spinner);
        designation_et = findViewById(R.id.designation_et);
        role_spinner = findViewById(R.id.role_spinner);
        contact_no_et = findViewById(R.id.contact_no_et);
        confirmBtn = findViewById(R.id.confirmBtn);

        progressDialog = new ProgressDialog(AddUserActivity.this);
        progressDialog.setTitle("Please wait");
        // A single dialog is created here and reused by every save and load. A stray tap outside
        // it does not close it while a request is pending.
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
