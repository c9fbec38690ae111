/*
 * Collects a new outlet's details from a form of text fields and two spinners, checks them in a
 * fixed order, and posts them to a server. onCreate looks up the views, fills both spinner lists
 * and wires their listeners, so the chosen zone and opening status are kept in fields. Pressing
 * confirm runs takeInput, which copies every trimmed text field into a matching String field. Only
 * when all checks pass does saveDataToDB send those fields as POST parameters. On success it opens
 * PreviewUpdateActivity with the trimmed reply as the "id" extra and closes this screen.
 */
package com.zennevex.vmdepartmentapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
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
import java.util.HashMap;
import java.util.Map;

public class AddOutletActivity extends AppCompatActivity {

    private Spinner zone_spinner,opening_status_spinner;
    private ArrayAdapter<String> zone_spinner_adapter,opening_status_spinner_adapter;
    private TextInputEditText location_et,store_code_et,store_name_et,retailer_code_et,retailer_name_et,rse_name_et,rso_name_et,arm_et,azbm_et,zbm_et,
            distributor_name_et,distributor_md_et,store_category_et,parent_child_et,address_et,contact_no_et,cldg_payout_et;
    private Button confirmBtn;
    private ActionBar actionBar;
    private ProgressDialog progressDialog;

    /**
     * Broadcast receiver that is registered in onStart and unregistered in onStop, so it only gets
     * connectivity broadcasts while this screen is started.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    //variables
    private ArrayList<String> zone_spinner_list = new ArrayList<>();
    private ArrayList<String> opening_status_spinner_list = new ArrayList<>();
    /**
     * Form values shared by the spinner listeners, takeInput and getParams; getParams reads them
     * only when Volley builds the request body, so they must already be set when saveDataToDB
     * runs.
     */
    String zone="",location="",store_code="",store_name="",retailer_code="",retailer_name="",rse_name="",rso_name="",arm="",azbm="",zbm="",
            distributor_name="",distributor_md="",store_category="",parent_child="",address="",contact_no="",cldg_payout="", openingStatusSpinnerValue="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_outlet);

        actionBar = getSupportActionBar();
        actionBar.setTitle("Add Outlet");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // initialization must run first, because the spinner and button fields stay null until it
        // assigns them and the setAdapter and listener calls below would throw on null.
        initialization();

        // The list is filled before the adapter is built, and the adapter shows this same list
        // object, so position 0 is the "Select Zone" placeholder.
        zoneListOption();

        zone_spinner_adapter = new ArrayAdapter<>(AddOutletActivity.this, android.R.layout.simple_spinner_item,zone_spinner_list);
        zone_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zone_spinner.setAdapter(zone_spinner_adapter);
        zone_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its first item as selected once it is laid out, so zone
                // holds "Select Zone" until the user picks a real zone, and takeInput rejects that
                // placeholder.
                zone = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        openingStatusListOption();

        opening_status_spinner_adapter = new ArrayAdapter<>(AddOutletActivity.this, android.R.layout.simple_spinner_item,opening_status_spinner_list);
        opening_status_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        opening_status_spinner.setAdapter(opening_status_spinner_adapter);
        opening_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with the zone spinner, this starts as the placeholder "Select Opening Status"
                // until a real status is picked.
                openingStatusSpinnerValue = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each press reads the whole form again; nothing is sent until every check in takeInput
        // passes.
        confirmBtn.setOnClickListener(v->{

            takeInput();

        });
    }


    @Override
    protected void onStart() {

        // Registering here and unregistering in onStop keeps the receiver paired across each start
        // and stop cycle of the screen.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeListener,intentFilter);

        super.onStart();
    }

    @Override
    protected void onStop() {

        // Must match the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(networkChangeListener);

        super.onStop();
    }

    private void openingStatusListOption() {


        // Index 0 is a placeholder whose text must match the string takeInput compares against,
        // ignoring case, or a missing status would no longer be caught.
        opening_status_spinner_list.add("Select Opening Status");
        opening_status_spinner_list.add("Enabled");
        opening_status_spinner_list.add("Suspension");
        opening_status_spinner_list.add("Disabled");


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button, which finishes this activity and returns to
        // the screen that opened it.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Reads every text field, then checks them in form order and shows a toast for the first
     * missing value only, because the else-if chain skips every later check. For example, an empty
     * location and an empty address produce only the location message. Values are trimmed first,
     * so a field holding only spaces counts as empty.
     */
    private void takeInput() {

        location = location_et.getText().toString().trim();
        store_code = store_code_et.getText().toString().trim();
        store_name = store_name_et.getText().toString().trim();
        retailer_code = retailer_code_et.getText().toString().trim();
        retailer_name = retailer_name_et.getText().toString().trim();
        rse_name = rse_name_et.getText().toString().trim();
        rso_name = rso_name_et.getText().toString().trim();
        arm = arm_et.getText().toString().trim();
        azbm = azbm_et.getText().toString().trim();
        zbm = zbm_et.getText().toString().trim();
        distributor_name = distributor_name_et.getText().toString().trim();
        distributor_md = distributor_md_et.getText().toString().trim();
        store_category = store_category_et.getText().toString().trim();
        parent_child = parent_child_et.getText().toString().trim();
        address = address_et.getText().toString().trim();
        contact_no = contact_no_et.getText().toString().trim();
        cldg_payout = cldg_payout_et.getText().toString().trim();

        // The zone check compares against the placeholder text, ignoring case, because the spinner
        // has no separate value meaning that nothing was chosen.
        if (zone.equalsIgnoreCase("Select Zone")){

            Toast.makeText(this, "Please select zone", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(location)){

            Toast.makeText(this, "Please enter location", Toast.LENGTH_SHORT).show();

        }
        else if (TextUtils.isEmpty(store_code)){

            Toast.makeText(this, "Please enter store code", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(store_name)){

            Toast.makeText(this, "Please enter store name", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(retailer_code)){

            Toast.makeText(this, "Please enter retailer code", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(retailer_name)){

            Toast.makeText(this, "Please enter retailer name", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(rse_name)){

            Toast.makeText(this, "Please enter rse name", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(rso_name)){

            Toast.makeText(this, "Please enter rso name", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(arm)){

            Toast.makeText(this, "Please enter arm name", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(azbm)){

            Toast.makeText(this, "Please enter azbm name", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(zbm)){

            Toast.makeText(this, "Please enter zbm name", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(distributor_name)){

            Toast.makeText(this, "Please enter distributor name", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(distributor_md)){

            Toast.makeText(this, "Please enter distributor md", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(store_category)){

            Toast.makeText(this, "Please enter store category", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(parent_child)){

            Toast.makeText(this, "Please enter parent child", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(address)){

            Toast.makeText(this, "Please enter address", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(contact_no)){

            Toast.makeText(this, "Please enter contact no.", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(cldg_payout)){

            Toast.makeText(this, "Please enter cladding payout", Toast.LENGTH_SHORT).show();

        } else if (openingStatusSpinnerValue.equalsIgnoreCase("Select Opening Status")){

            Toast.makeText(this, "Please select opening status", Toast.LENGTH_SHORT).show();

        } else {

            // Reached only when every text field is non-empty and neither spinner is on its
            // placeholder.
            saveDataToDB();

        }

    }

    /**
     * Shows the progress dialog, then queues a form-encoded POST; both the success and the error
     * callback dismiss the dialog, so it closes whichever way the request ends.
     */
    private void saveDataToDB() {

        progressDialog.setMessage("Saving data...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://outlets.example/visibilty_API/saveOutletData.php",
                response -> {

                    progressDialog.dismiss();

                    Intent intent = new Intent(AddOutletActivity.this, PreviewUpdateActivity.class);
                    // The reply body, trimmed of surrounding whitespace, is handed to the next
                    // screen as the "id" extra.
                    intent.putExtra("id",response.trim());
                    startActivity(intent);
                    // Finishing removes this form from the back stack, so going back from the next
                    // screen does not return to the filled form.
                    finish();

                }, error -> {

            // Joining with an empty string turns a null error message into the text "null" instead
            // of throwing.
            Toast.makeText(AddOutletActivity.this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String,String> map = new HashMap<>();

                map.put("zone",zone);
                map.put("location",location);
                map.put("store_code",store_code);
                map.put("store_name",store_name);
                map.put("retailer_code",retailer_code);
                map.put("retailer_name",retailer_name);
                map.put("rse_name",rse_name);
                map.put("rso_name",rso_name);
                map.put("arm",arm);
                map.put("azbm",azbm);
                map.put("zbm",zbm);
                map.put("distributor_name",distributor_name);
                map.put("distributor_md",distributor_md);
                map.put("store_category",store_category);
                map.put("parent_child",parent_child);
                map.put("address",address);
                map.put("contact_no",contact_no);
                map.put("cldg_payout",cldg_payout);
                map.put("opening_status",openingStatusSpinnerValue);

                return map;

            }
        };

        // A new request queue is created for each save; Volley runs the request off the main
        // thread and delivers both callbacks back on it, where the dialog and toast can be
        // touched.
        Volley.newRequestQueue(AddOutletActivity.this).add(stringRequest);

    }

    /**
     * Same layout as the opening status list, with the placeholder at index 0 whose text must
     * equal the string takeInput rejects, followed by nine zones.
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

    /**
     * Binds every view field to the layout and prepares the single progress dialog that
     * saveDataToDB shows again on each save.
     */
    private void initialization() {

        zone_spinner = findViewById(R.id.zone_spinner);
        location_et = findViewById(R.id.location_et);
        store_code_et = findViewById(R.id.store_code_et);
        store_name_et = findViewById(R.id.store_name_et);
        retailer_code_et = findViewById(R.id.retailer_code_et);
        retailer_name_et = findViewById(R.id.retailer_name_et);
        rse_name_et = findViewById(R.id.rse_name_et);
        rso_name_et = findViewById(R.id.rso_name_et);
        arm_et = findViewById(R.id.arm_et);
        azbm_et = findViewById(R.id.azbm_et);
        zbm_et = findViewById(R.id.zbm_et);
        distributor_name_et = findViewById(R.id.distributor_name_et);
        distributor_md_et = findViewById(R.id.distributor_md_et);
        store_category_et = findViewById(R.id.store_category_et);
        parent_child_et = findViewById(R.id.parent_child_et);
        address_et = findViewById(R.id.address_et);
        contact_no_et = findViewById(R.id.contact_no_et);
        cldg_payout_et = findViewById(R.id.cldg_payout_et);
        opening_status_spinner = findViewById(R.id.opening_status_spinner);

        confirmBtn = findViewById(R.id.confirmBtn);

        progressDialog = new ProgressDialog(AddOutletActivity.this);
        progressDialog.setTitle("Please wait");
        // Touches outside the dialog do not close it while a save is running.
        progressDialog.setCanceledOnTouchOutside(false);

    }
}
