/*
 * Shows one visibility record fetched from the server by its id, lets a reviewer adjust the
 * recorded answers, and then approve, reject or delete the record. onCreate reads the id and
 * reviewer details from the launching Intent, binds the views, queues loadVisibilityData, and
 * wires the radio groups and spinners. Each form answer is held twice: a *_db_value field as
 * loaded and a *_value field for the current choice. Listeners keep the current values in step
 * with the widgets and show or hide dependent sections through handleSignageHeaderRadioButton and
 * handleVivoZoneFirstPosition. Approve and reject post to the server and then reload the record;
 * delete finishes the screen.
 */
package com.zennevex.vmdepartmentapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.ImageModel;
import com.zennevex.vmdepartmentapp.adapter.ImageUrlViewAdapter;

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
 * All form answers are read from the String fields below when a request is built, never from the
 * widgets directly, so every widget change must go through a listener that updates its field.
 */
public class VisibilityDetailActivity extends AppCompatActivity {

    private TextView retailer_code_tv, zone_tv, location_tv, store_code_tv, store_name_tv, retailer_name_tv, distributor_name_tv,
            store_category_tv, parent_child_tv, address_tv, contact_no_tv, payout_percentage_tv, zone_remark_tv, filler_remark_tv,
            admin_remark_tv, status_tv, approvar_by_tv, rse_name_tv;
    private EditText cladding_installation_date_et, responsible_person_remark_et;
    private RadioGroup cladding_rg, signage_rg, signage_first_header_rg, vivo_zone_rg, vba_rg, front_glass_rg;
    private ImageView filler_photo_img, outside_photo_img, long_shot_photo_img, vivo_zone_close_photo_img;
    private RecyclerView image_rv;
    private Button approve_btn, reject_btn;
    private ActionBar actionBar;

    private RadioButton no_header_btn, one_header_btn, two_header_btn, three_header_btn, no_vivo_zone_btn, one_vivo_zone_btn,
            two_vivo_zone_btn, three_vivo_zone_btn, yes_vba_btn, no_vba_btn, yes_front_glass_btn, no_front_glass_btn
            , yes_signage_btn, no_signage_btn, yes_cladding_btn, no_cladding_btn;

    private LinearLayout signage_first_header_layout, vivo_zone_first_position_layout, payout_percentage_layout, vba_option_layout,
            front_glass_layout, signage_layout, filler_remark_ll, admin_remark_ll, status_ll, approvar_layout;

    /**
     * id and the zbm_* values come from the launching Intent. employee_code, store_code and
     * store_name stay null until loadVisibilityData parses a response, and the approve and reject
     * buttons refuse to act while employee_code is null.
     */
    private String id, store_code, store_name, zbm_code, employee_code, zbm_name, zbm_designation;

    /**
     * Rebuilt as a new list on every load, so reloading after approve or reject does not add the
     * other photos a second time.
     */
    private ArrayList<ImageModel> image_uris;

    private ProgressDialog progressDialog;
    private ImageUrlViewAdapter image_url_view_adapter;
    /**
     * Assigned in onCreateOptionsMenu and read by the load response, which hides the delete item
     * for approved records.
     */
    Menu myMenu;

    /**
     * Registered for connectivity broadcasts in onStart and unregistered in onStop, so each
     * registration is always paired with a release.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    /**
     * Pairs of current and loaded values. An empty string means no choice has been made. At
     * approval the current values are compared with the loaded ones to decide the "modified" flag.
     */
    private String cladding_value = "", cladding_db_value = "", payout_percentage_db_value = "", signage_acp_gsb_value = "", signage_ACP_GSB_db_value = "";
    private String signage_first_header_value = "", signage_first_header_db_value = "";
    /**
     * Image paths from the server, passed to Picasso and to ImageViewFromUrlActivity. They stay
     * null until a load succeeds, and a tap on a photo before then only shows a toast.
     */
    String filler_photo, outside_photo, long_shot_photo, vivo_zone_close_photo;

    private Spinner front_cabinet_spinner, back_wall_spinner, vivo_zone_c_spinner, vivo_zone_d_spinner;
    /**
     * Each spinner has a list of options, an adapter, the current selection and the loaded value.
     * Index 0 of every list is the "Select Value" placeholder.
     */
    ArrayList<String> front_cabinet_spinner_list = new ArrayList<>();
    ArrayAdapter<String> front_cabinet_spinner_adapter;
    String front_cabinet_spinner_value = "", front_cabinet_db_value = "";
    ArrayList<String> back_wall_spinner_list = new ArrayList<>();
    ArrayAdapter<String> back_wall_spinner_adapter;
    String back_wall_spinner_value = "", back_wall_db_value = "";
    ArrayList<String> vivo_zone_c_spinner_list = new ArrayList<>();
    ArrayAdapter<String> vivo_zone_c_spinner_adapter;
    String vivo_zone_c_spinner_value = "", vivo_zone_c_db_value = "";
    ArrayList<String> vivo_zone_d_spinner_list = new ArrayList<>();
    ArrayAdapter<String> vivo_zone_d_spinner_adapter;
    String vivo_zone_d_spinner_value = "", vivo_zone_d_db_value = "";

    /**
     * Current and loaded answers for the first-position, VBA outlet and front glass radio groups,
     * using the same empty-means-unset rule as above.
     */
    private String vivo_zone_first_position_value = "", vivo_zone_first_position_db_value = "";
    String vba_outlet_value = "", vba_outlet_db_value = "", front_glass_value = "", front_glass_db_value = "";
    private String modified = "";
    private String store_code_value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: the layout must be set before initialization() looks up views,
        // and initialization() must run before loadVisibilityData because the load shows the
        // progress dialog that it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visibility_detail);

        //initialize the action bar
        actionBar = getSupportActionBar();
        actionBar.setTitle("Visibility Detail");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //initialize
        initialization();

        // getStringExtra returns null for any missing extra, and those nulls flow unchanged into
        // the request parameters later.
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        store_code_value = intent.getStringExtra("store_code");
        modified = intent.getStringExtra("modified");
        zbm_code = intent.getStringExtra("employee_code");
        zbm_name = intent.getStringExtra("rse_name");
        zbm_designation = intent.getStringExtra("designation");

        Log.e("INTENT VALUES", id + " : " + zbm_code + " : " + zbm_name + " : " + zbm_designation);

        // The request is only queued here. Volley delivers the response on the main thread after
        // onCreate returns, so the spinner adapters set up below are already in place when the
        // response calls setSelection.
        loadVisibilityData(id);

        // Fills the option list before the adapter is built over it. Calling it a second time
        // would append the options again.
        front_cabinet_list();
        front_cabinet_spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, front_cabinet_spinner_list);
        front_cabinet_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        front_cabinet_spinner.setAdapter(front_cabinet_spinner_adapter);
        // Fires whenever the selection changes, including the spinner's first layout at "Select
        // Value" and the setSelection calls in loadVisibilityData.
        front_cabinet_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is the option text itself, either "Select Value" or a quantity
                // from "0" to "5".
                front_cabinet_spinner_value = parent.getSelectedItem().toString();
                // Passes all four current quantities so the first-position section is
                // re-evaluated. For example, "0","0","0","2" keeps the section visible because not
                // all four are zero.
                handleVivoZoneFirstPosition(front_cabinet_spinner_value, back_wall_spinner_value, vivo_zone_c_spinner_value, vivo_zone_d_spinner_value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same wiring as the front cabinet spinner, for the back wall quantity (options 0 to 5).
        backwall_list();
        back_wall_spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, back_wall_spinner_list);
        back_wall_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        back_wall_spinner.setAdapter(back_wall_spinner_adapter);
        back_wall_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                back_wall_spinner_value = parent.getSelectedItem().toString();
                handleVivoZoneFirstPosition(front_cabinet_spinner_value, back_wall_spinner_value, vivo_zone_c_spinner_value, vivo_zone_d_spinner_value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same wiring for the 2.2 zone quantity, whose options stop at 3.
        vivo_zone_c_list();
        vivo_zone_c_spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, vivo_zone_c_spinner_list);
        vivo_zone_c_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vivo_zone_c_spinner.setAdapter(vivo_zone_c_spinner_adapter);
        vivo_zone_c_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                vivo_zone_c_spinner_value = parent.getSelectedItem().toString();
                handleVivoZoneFirstPosition(front_cabinet_spinner_value, back_wall_spinner_value, vivo_zone_c_spinner_value, vivo_zone_d_spinner_value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same wiring for the 3.3 zone quantity, whose options also stop at 3.
        vivo_zone_d_list();
        vivo_zone_d_spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, vivo_zone_d_spinner_list);
        vivo_zone_d_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vivo_zone_d_spinner.setAdapter(vivo_zone_d_spinner_adapter);
        vivo_zone_d_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                vivo_zone_d_spinner_value = parent.getSelectedItem().toString();
                handleVivoZoneFirstPosition(front_cabinet_spinner_value, back_wall_spinner_value, vivo_zone_c_spinner_value, vivo_zone_d_spinner_value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Shared by the picker callback and the click listener, so reopening the picker starts at
        // the date last chosen, or at today before any choice.
        final Calendar myCalender = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = (view, year, month, dayOfMonth) -> {
            myCalender.set(Calendar.YEAR, year);
            myCalender.set(Calendar.MONTH, month);
            myCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Locale.US keeps the digits ASCII whatever the device language, giving a four-digit
            // year, a two-digit month and a two-digit day separated by hyphens.
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            cladding_installation_date_et.setText(sdf.format(myCalender.getTime()));
            // Removes any error marker on the field once a date has been picked.
            cladding_installation_date_et.setError(null);
            cladding_installation_date_et.clearFocus();
        };
        // Calendar months and DatePickerDialog months are both zero-based, so the values pass
        // straight through without adjustment.
        cladding_installation_date_et.setOnClickListener(v -> new DatePickerDialog(VisibilityDetailActivity.this, date, myCalender
                .get(Calendar.YEAR), myCalender.get(Calendar.MONTH),
                myCalender.get(Calendar.DAY_OF_MONTH)).show());

        // Also fires when loadVisibilityData checks a button in code. "Yes" shows both payout views
        // and hides the signage section; "No" hides both payout views and shows signage. A cleared
        // group blanks the value but leaves visibility unchanged.
        cladding_rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (yes_cladding_btn.isChecked()) {
                cladding_value = yes_cladding_btn.getText().toString();
                // Uses the new cladding value with whatever signage answer is currently held. That
                // answer is kept even while the signage section is hidden, and approval sends an
                // empty signage value when cladding is "Yes".
                handleSignageHeaderRadioButton(cladding_value, signage_acp_gsb_value);
                payout_percentage_layout.setVisibility(View.VISIBLE);
                payout_percentage_tv.setVisibility(View.VISIBLE);
                signage_layout.setVisibility(View.GONE);
            } else if (no_cladding_btn.isChecked()) {
                cladding_value = no_cladding_btn.getText().toString();
                handleSignageHeaderRadioButton(cladding_value, signage_acp_gsb_value);
                payout_percentage_layout.setVisibility(View.GONE);
                payout_percentage_tv.setVisibility(View.GONE);
                signage_layout.setVisibility(View.VISIBLE);
            } else {
                cladding_value = "";
            }
        });

        // Any signage change re-checks whether the first-header section should be shown, since it
        // hides only when cladding and signage are both "No".
        signage_rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (yes_signage_btn.isChecked()) {
                signage_acp_gsb_value = yes_signage_btn.getText().toString();
                handleSignageHeaderRadioButton(cladding_value, signage_acp_gsb_value);
            } else if (no_signage_btn.isChecked()) {
                signage_acp_gsb_value = no_signage_btn.getText().toString();
                handleSignageHeaderRadioButton(cladding_value, signage_acp_gsb_value);
            } else {
                signage_acp_gsb_value = "";
            }
        });

        // When handleSignageHeaderRadioButton calls clearCheck, no button is checked, so the value
        // falls to the empty string.
        signage_first_header_rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (no_header_btn.isChecked()) {
                signage_first_header_value = no_header_btn.getText().toString();
            } else if (one_header_btn.isChecked()) {
                signage_first_header_value = one_header_btn.getText().toString();
            } else if (two_header_btn.isChecked()) {
                signage_first_header_value = two_header_btn.getText().toString();
            } else if (three_header_btn.isChecked()) {
                signage_first_header_value = three_header_btn.getText().toString();
            } else {
                signage_first_header_value = "";
            }
        });

        // There is no fallback branch here. When handleVivoZoneFirstPosition clears this group,
        // the value is left as it was, so that method blanks it itself straight after clearCheck.
        vivo_zone_rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (no_vivo_zone_btn.isChecked()) {
                vivo_zone_first_position_value = no_vivo_zone_btn.getText().toString();
            } else if (one_vivo_zone_btn.isChecked()) {
                vivo_zone_first_position_value = one_vivo_zone_btn.getText().toString();
            } else if (two_vivo_zone_btn.isChecked()) {
                vivo_zone_first_position_value = two_vivo_zone_btn.getText().toString();
            } else if (three_vivo_zone_btn.isChecked()) {
                vivo_zone_first_position_value = three_vivo_zone_btn.getText().toString();
            }
        });

        // The stored value is the button's label text, which approval later sends and compares
        // with the loaded value.
        vba_rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (yes_vba_btn.isChecked()) {
                vba_outlet_value = yes_vba_btn.getText().toString();
            } else if (no_vba_btn.isChecked()) {
                vba_outlet_value = no_vba_btn.getText().toString();
            } else {
                vba_outlet_value = "";
            }
        });

        front_glass_rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (yes_front_glass_btn.isChecked()) {
                front_glass_value = yes_front_glass_btn.getText().toString();
            } else if (no_front_glass_btn.isChecked()) {
                front_glass_value = no_front_glass_btn.getText().toString();
            } else {
                front_glass_value = "";
            }
        });

        // Only a null path is blocked. Any loaded string, even an empty one, is handed to the
        // viewer screen under "imageName".
        filler_photo_img.setOnClickListener(v -> {
            if (filler_photo != null) {
                Intent imageViewIntent = new Intent(VisibilityDetailActivity.this, ImageViewFromUrlActivity.class);
                imageViewIntent.putExtra("imageName", filler_photo);
                startActivity(imageViewIntent);
            } else {
                Toast.makeText(VisibilityDetailActivity.this, "Not an image...", Toast.LENGTH_SHORT).show();
            }
        });

        outside_photo_img.setOnClickListener(v -> {
            if (outside_photo != null) {
                Intent imageViewIntent = new Intent(VisibilityDetailActivity.this, ImageViewFromUrlActivity.class);
                imageViewIntent.putExtra("imageName", outside_photo);
                startActivity(imageViewIntent);
            } else {
                Toast.makeText(VisibilityDetailActivity.this, "Not an image...", Toast.LENGTH_SHORT).show();
            }

        });

        long_shot_photo_img.setOnClickListener(v -> {
            if (long_shot_photo != null) {
                Intent imageViewIntent = new Intent(VisibilityDetailActivity.this, ImageViewFromUrlActivity.class);
                imageViewIntent.putExtra("imageName", long_shot_photo);
                startActivity(imageViewIntent);
            } else {
                Toast.makeText(VisibilityDetailActivity.this, "Not an image...", Toast.LENGTH_SHORT).show();
            }

        });

        vivo_zone_close_photo_img.setOnClickListener(v -> {
            if (vivo_zone_close_photo != null) {
                Intent imageViewIntent = new Intent(VisibilityDetailActivity.this, ImageViewFromUrlActivity.class);
                imageViewIntent.putExtra("imageName", vivo_zone_close_photo);
                startActivity(imageViewIntent);
            } else {
                Toast.makeText(VisibilityDetailActivity.this, "Not an image...", Toast.LENGTH_SHORT).show();
            }

        });

        // employee_code is set only by a parsed load response, so a tap before loading finishes,
        // or after a failed load, only shows the toast.
        approve_btn.setOnClickListener(v -> {
            if (employee_code != null) {
                approveRequest();
            } else {
                Utility.showToast(VisibilityDetailActivity.this, "Don't have employee code");
            }
        });

        // Rejection goes through a confirmation dialog first. rejectRequest runs only on "Yes".
        reject_btn.setOnClickListener(v -> {
            if (employee_code != null) {
                showRejectDialog();
            } else {
                Utility.showToast(VisibilityDetailActivity.this, "Don't have employee code");
            }

        });


    }

    @Override
    protected void onStart() {
        // Listens for the platform connectivity broadcast for as long as the screen is started.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {

        // Must balance the registration in onStart. Unregistering a receiver that is not
        // registered throws, so the two calls have to stay paired.
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    /**
     * Hides the first-position question only when all four quantities are exactly "0", and then
     * clears its radio group and value. Any other mix, including "Select Value" or the initial
     * empty strings, shows it. For example, "0","0","1","0" leaves it visible.
     */
    private void handleVivoZoneFirstPosition(String front_cabinet_spinner_value, String back_wall_spinner_value, String vivo_zone_c_spinner_value
            , String vivo_zone_d_spinner_value) {
        Log.e("VivoZoneFirstPosition", front_cabinet_spinner_value + " : " + back_wall_spinner_value + " : " + vivo_zone_c_spinner_value
                + " : " + vivo_zone_d_spinner_value);

        if (front_cabinet_spinner_value.equalsIgnoreCase("0") && back_wall_spinner_value.equalsIgnoreCase("0") &&
                vivo_zone_c_spinner_value.equalsIgnoreCase("0") && vivo_zone_d_spinner_value.equalsIgnoreCase("0")) {
            vivo_zone_first_position_layout.setVisibility(View.GONE);
            // clearCheck fires the group listener first, which leaves the value unchanged, so the
            // next line is what actually blanks it.
            vivo_zone_rg.clearCheck();
            vivo_zone_first_position_value = "";
        } else {
            vivo_zone_first_position_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides and clears the first-header question only when cladding and signage are both "No".
     * This depends on the radio button labels reading "Yes" and "No", because the stored values
     * are the label text. For example, cladding "No" with signage still empty keeps the section
     * visible.
     */
    private void handleSignageHeaderRadioButton(String cladding_value, String signage_acp_gsb_value) {
        Log.e("Cladding_signage Value", cladding_value + " : " + signage_acp_gsb_value);

        if (cladding_value.equalsIgnoreCase("No") && signage_acp_gsb_value.equalsIgnoreCase("No")) {
            signage_first_header_layout.setVisibility(View.GONE);
            signage_first_header_rg.clearCheck();
            signage_first_header_value = "";
        } else {
            signage_first_header_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every view field to the layout, so it must run after setContentView. The listeners and
     * the load response use these fields without null checks.
     */
    private void initialization() {

        retailer_code_tv = (TextView) findViewById(R.id.retailer_code_tv);
        rse_name_tv = (TextView) findViewById(R.id.rse_name_tv);
        zone_tv = (TextView) findViewById(R.id.zone_tv);
        location_tv = (TextView) findViewById(R.id.location_tv);
        store_code_tv = (TextView) findViewById(R.id.store_code_tv);
        store_name_tv = (TextView) findViewById(R.id.store_name_tv);
        retailer_name_tv = (TextView) findViewById(R.id.retailer_name_tv);
        distributor_name_tv = (TextView) findViewById(R.id.distributor_name_tv);
        store_category_tv = (TextView) findViewById(R.id.store_category_tv);
        parent_child_tv = (TextView) findViewById(R.id.parent_child_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        contact_no_tv = (TextView) findViewById(R.id.contact_no_tv);
        //radio group and button
        cladding_rg = (RadioGroup) findViewById(R.id.cladding_rg);
        yes_cladding_btn = (RadioButton) findViewById(R.id.yes_cladding_btn);
        no_cladding_btn = (RadioButton) findViewById(R.id.no_cladding_btn);

        cladding_installation_date_et = (EditText) findViewById(R.id.cladding_installation_date_et);

        payout_percentage_layout = (LinearLayout) findViewById(R.id.payout_percentage_layout);
        payout_percentage_tv = (TextView) findViewById(R.id.payout_percentage_tv);

        signage_layout = (LinearLayout) findViewById(R.id.signage_layout);

        signage_rg = (RadioGroup) findViewById(R.id.signage_rg);
        yes_signage_btn = (RadioButton) findViewById(R.id.yes_signage_btn);
        no_signage_btn = (RadioButton) findViewById(R.id.no_signage_btn);

        signage_first_header_layout = (LinearLayout) findViewById(R.id.signage_first_header_layout);

        signage_first_header_rg = (RadioGroup) findViewById(R.id.signage_first_header_rg);
        no_header_btn = (RadioButton) findViewById(R.id.no_header_btn);
        one_header_btn = (RadioButton) findViewById(R.id.one_header_btn);
        two_header_btn = (RadioButton) findViewById(R.id.two_header_btn);
        three_header_btn = (RadioButton) findViewById(R.id.three_header_btn);

        front_cabinet_spinner = (Spinner) findViewById(R.id.front_cabinet_spinner);

        back_wall_spinner = (Spinner) findViewById(R.id.back_wall_spinner);

        vivo_zone_c_spinner = (Spinner) findViewById(R.id.vivo_zone_c_spinner);

        vivo_zone_d_spinner = (Spinner) findViewById(R.id.vivo_zone_d_spinner);

        vivo_zone_first_position_layout = (LinearLayout) findViewById(R.id.vivo_zone_first_position_layout);
        vivo_zone_rg = (RadioGroup) findViewById(R.id.vivo_zone_rg);
        no_vivo_zone_btn = (RadioButton) findViewById(R.id.no_vivo_zone_btn);
        one_vivo_zone_btn = (RadioButton) findViewById(R.id.one_vivo_zone_btn);
        two_vivo_zone_btn = (RadioButton) findViewById(R.id.two_vivo_zone_btn);
        three_vivo_zone_btn = (RadioButton) findViewById(R.id.three_vivo_zone_btn);

        vba_option_layout = (LinearLayout) findViewById(R.id.vba_option_layout);

        vba_rg = (RadioGroup) findViewById(R.id.vba_rg);
        yes_vba_btn = (RadioButton) findViewById(R.id.yes_vba_btn);
        no_vba_btn = (RadioButton) findViewById(R.id.no_vba_btn);

        front_glass_layout = (LinearLayout) findViewById(R.id.front_glass_layout);

        front_glass_rg = (RadioGroup) findViewById(R.id.front_glass_rg);
        yes_front_glass_btn = (RadioButton) findViewById(R.id.yes_front_glass_btn);
        no_front_glass_btn = (RadioButton) findViewById(R.id.no_front_glass_btn);

        zone_remark_tv = (TextView) findViewById(R.id.zone_remark_tv);

        filler_photo_img = (ImageView) findViewById(R.id.filler_photo_img);
        outside_photo_img = (ImageView) findViewById(R.id.outside_photo_img);
        long_shot_photo_img = (ImageView) findViewById(R.id.long_shot_photo_img);

        vivo_zone_close_photo_img = (ImageView) findViewById(R.id.vivo_zone_close_photo_img);

        image_rv = (RecyclerView) findViewById(R.id.image_rv);

        filler_remark_ll = (LinearLayout) findViewById(R.id.filler_remark_ll);
        filler_remark_tv = (TextView) findViewById(R.id.filler_remark_tv);

        admin_remark_ll = (LinearLayout) findViewById(R.id.admin_remark_ll);
        admin_remark_tv = (TextView) findViewById(R.id.admin_remark_tv);

        status_ll = (LinearLayout) findViewById(R.id.status_ll);
        status_tv = (TextView) findViewById(R.id.status_tv);

        responsible_person_remark_et = (EditText) findViewById(R.id.responsible_person_remark_et);

        approvar_layout = (LinearLayout) findViewById(R.id.approvar_layout);
        approvar_by_tv = (TextView) findViewById(R.id.approvar_by_tv);

        approve_btn = (Button) findViewById(R.id.approve_btn);
        reject_btn = (Button) findViewById(R.id.reject_btn);

        //initialize the progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Asks for confirmation. "Yes" starts rejectRequest, and "No" only closes the dialog, since no
     * progress dialog is showing at that point.
     */
    private void showRejectDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Alert");
        builder.setMessage("Are you sure to reject this request?");

        builder.setPositiveButton("Yes", (dialog, which) -> {
            dialog.cancel();
            rejectRequest();
        });

        //define the action if NO button pressed
        builder.setNegativeButton("No", (dialog, which) -> {
            dialog.cancel();
            progressDialog.dismiss();
        });
        builder.show();
    }

    /**
     * Posts the rejection with the remark typed so far. On any response it shows a toast and
     * reloads the record, so the new status hides the action buttons. On error it shows the Volley
     * message.
     */
    private void rejectRequest() {
        // Read once when the call is made, so edits made while the request is in flight are not
        // sent.
        String add_remark = responsible_person_remark_et.getText().toString().trim();


        progressDialog.setMessage("Rejecting request...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/visibilty_API/rejectUpdateVisibiltyData.php",
                response -> {
                    progressDialog.dismiss();
                    // Any response body counts as success; its content is not inspected.
                    if (response != null) {
                        Toast.makeText(VisibilityDetailActivity.this, "Request rejected and notification sent to the user...",
                                Toast.LENGTH_SHORT).show();
                    }
                    loadVisibilityData(id);
                }, error -> {
            progressDialog.dismiss();
            // String concatenation turns a null error message into the text "null" rather than
            // failing.
            Toast.makeText(VisibilityDetailActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("id", id);
                params.put("employee_code", employee_code);
                params.put("store_code", store_code);
                params.put("store_name", store_name);
                params.put("add_remark", add_remark);

                return params;
            }
        };
        //setting the retry policy
        stringRequest.setRetryPolicy(new RetryPolicy() {
            // Each attempt waits up to 30000 ms before timing out.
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

        // Each request creates its own queue instead of sharing one held by the activity.
        RequestQueue requestQueue = Volley.newRequestQueue(VisibilityDetailActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Validates the current answers in a fixed order and stops at the first failure with a toast.
     * Only when all checks pass does it show a confirmation dialog, and only "Yes" sends the
     * update.
     */
    private void approveRequest() {
        // Sent as typed, without trimming.
        String responsible_person_remark_value = responsible_person_remark_et.getText().toString();

        // When cladding and signage are both "No", the header section is hidden and cleared, so
        // the value is forced to the no-header button's label. The later check accepts that label
        // only in this case.
        if (cladding_value.equalsIgnoreCase("No") && signage_acp_gsb_value.equalsIgnoreCase("No")) {
            signage_first_header_value = no_header_btn.getText().toString().trim();
        }

        // Likewise, when all four quantities are "0", the first-position value is forced to the
        // no-zone button's label, the one loading maps to "NA".
        if (front_cabinet_spinner_value.equalsIgnoreCase("0") && back_wall_spinner_value.equalsIgnoreCase("0") &&
                vivo_zone_c_spinner_value.equalsIgnoreCase("0") && vivo_zone_d_spinner_value.equalsIgnoreCase("0")) {
            vivo_zone_first_position_value = no_vivo_zone_btn.getText().toString().trim();
        }

        Log.e("Front Cabinet", front_cabinet_spinner_value);
        Log.e("Back wall", back_wall_spinner_value);
        Log.e("Vivo zone C", vivo_zone_c_spinner_value);
        Log.e("Vivo zone D", vivo_zone_d_spinner_value);
        Log.e("SignageFirstHeader", signage_first_header_value);
        Log.e("VivoZoneValue", vivo_zone_first_position_value);
        // Cladding must be chosen first. Signage is required only when cladding is "No", because
        // with "Yes" the signage section is hidden.
        if (TextUtils.isEmpty(cladding_value)) {
            Toast.makeText(VisibilityDetailActivity.this, "Please select 4Ft Cladding", Toast.LENGTH_SHORT).show();
        } else if (cladding_value.equalsIgnoreCase("No") && signage_acp_gsb_value.isEmpty()) {
            Utility.showToast(VisibilityDetailActivity.this, "Please select signage (ACP/GSB)");
        } else if (signage_first_header_value.isEmpty()) {
            Utility.showToast(VisibilityDetailActivity.this, "Please select signage first header value");
        } else if ((cladding_value.equalsIgnoreCase("No") && signage_acp_gsb_value.equalsIgnoreCase("No")) ||
                !signage_first_header_value.equalsIgnoreCase("NA")) {

            // "Select Value" means the spinner was never moved off its placeholder, so each of the
            // four quantities must be picked before going further.
            if (front_cabinet_spinner_value.equalsIgnoreCase("Select Value")) {
                Utility.showToast(VisibilityDetailActivity.this, "Please select front cabinet value");
            } else if (back_wall_spinner_value.equalsIgnoreCase("Select Value")) {
                Utility.showToast(VisibilityDetailActivity.this, "Please select back wall quantity value");
            } else if (vivo_zone_c_spinner_value.equalsIgnoreCase("Select Value")) {
                Utility.showToast(VisibilityDetailActivity.this, "Please select 2.2 Vivo Zone value");
            } else if (vivo_zone_d_spinner_value.equalsIgnoreCase("Select Value")) {
                Utility.showToast(VisibilityDetailActivity.this, "Please select 3.3 Vivo Zone value");
            } else if (front_cabinet_spinner_value.equalsIgnoreCase("0") && back_wall_spinner_value.equalsIgnoreCase("0") &&
                    vivo_zone_c_spinner_value.equalsIgnoreCase("0") && vivo_zone_d_spinner_value.equalsIgnoreCase("0") ||
                    !vivo_zone_first_position_value.isEmpty() && !vivo_zone_first_position_value.equalsIgnoreCase("NA")) {
                // VBA outlet and front glass are always required, whatever the earlier answers.
                if (vba_outlet_value.isEmpty()) {
                    Utility.showToast(VisibilityDetailActivity.this, "Please select vba outlet option");
                } else if (front_glass_value.isEmpty()) {
                    Utility.showToast(VisibilityDetailActivity.this, "Please select front glass option");
                } else {
                    // The message is set now, but the progress dialog only appears after the user
                    // confirms with "Yes".
                    progressDialog.setMessage("Approving request...");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setTitle("Alert");
                    builder.setMessage("Are you sure to approve this request?");

                    builder.setPositiveButton("Yes", (dialog, which) -> {
                        dialog.cancel();
                        progressDialog.show();
                        // The approval time is the device's local clock at the moment of
                        // confirming, in year-month-day hour:minute:second form.
                        Calendar calForDate = Calendar.getInstance();
                        SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String timeStamp = currentDate.format(calForDate.getTime());

                        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                "https://api.example/visibilty_API/update_visibility_data_zbm.php",
                                response -> {
                                    progressDialog.dismiss();
                                    Log.e("ZBM Response", response.trim());
                                    if (response != null) {
                                        Utility.showToast(VisibilityDetailActivity.this, "Request approved and notification sent to the user...");
                                    }
                                    // Reloading refreshes the status from the server, which hides
                                    // the buttons once the record is "Approved".
                                    loadVisibilityData(id);
                                }, error -> {
                            progressDialog.dismiss();
                            Utility.showToast(VisibilityDetailActivity.this, error.toString());
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<>();

                                params.put("id", id);
                                // Reviewer identity comes from the launching Intent, while
                                // employee_code, store_code and store_name come from the loaded
                                // record.
                                params.put("zbm_code", zbm_code);
                                params.put("zbm_name", zbm_name);
                                params.put("zbm_designation", zbm_designation);
                                params.put("employee_code", employee_code);
                                params.put("store_code", store_code);
                                params.put("store_name", store_name);
                                params.put("cladding_value", cladding_value);

                                // With cladding "Yes" the payout is sent as "0" and signage as
                                // empty, so a signage answer still held from earlier is never
                                // sent. With "No" the payout is sent as empty and the signage
                                // answer is included.
                                if (cladding_value.equalsIgnoreCase("Yes")) {
                                    params.put("payout_value", "0");
                                    params.put("signage_acp_gsb_value", "");
                                } else {
                                    params.put("payout_value", "");
                                    params.put("signage_acp_gsb_value", signage_acp_gsb_value);
                                }

                                params.put("signage_first_header_value", signage_first_header_value);
                                params.put("front_cabinet_value", front_cabinet_spinner_value);
                                params.put("back_wall_value", back_wall_spinner_value);
                                params.put("vivo_zone_c_value", vivo_zone_c_spinner_value);
                                params.put("vivo_zone_d_value", vivo_zone_d_spinner_value);
                                params.put("vba_outlet_value", vba_outlet_value);
                                params.put("front_glass_value", front_glass_value);
                                params.put("vivo_zone_first_position_value", vivo_zone_first_position_value);
                                params.put("responsible_person_remark_value", responsible_person_remark_value);

                                // Case-insensitive comparison of all ten current answers with the
                                // values loaded from the server; any single difference marks the
                                // record "modified". For example, loaded front cabinet "2" changed
                                // to "3" gives "modified". The comparison uses the held signage
                                // value, not the empty string sent when cladding is "Yes".
                                if (cladding_value.equalsIgnoreCase(cladding_db_value)
                                        && signage_acp_gsb_value.equalsIgnoreCase(signage_ACP_GSB_db_value)
                                        && signage_first_header_value.equalsIgnoreCase(signage_first_header_db_value)
                                        && front_cabinet_spinner_value.equalsIgnoreCase(front_cabinet_db_value)
                                        && back_wall_spinner_value.equalsIgnoreCase(back_wall_db_value)
                                        && vivo_zone_c_spinner_value.equalsIgnoreCase(vivo_zone_c_db_value)
                                        && vivo_zone_d_spinner_value.equalsIgnoreCase(vivo_zone_d_db_value)
                                        && vivo_zone_first_position_value.equalsIgnoreCase(vivo_zone_first_position_db_value)
                                        && vba_outlet_value.equalsIgnoreCase(vba_outlet_db_value)
                                        && front_glass_value.equalsIgnoreCase(front_glass_db_value)) {
                                    params.put("modified", "not_modified");
                                } else {
                                    params.put("modified", "modified");
                                }

                                params.put("approvedTime", timeStamp);

                                return params;
                            }
                        };

                        //setting the retry policy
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

                        RequestQueue requestQueue = Volley.newRequestQueue(VisibilityDetailActivity.this);
                        requestQueue.add(stringRequest);
                    });

                    //define the action if NO button pressed
                    builder.setNegativeButton("No", (dialog, which) -> {
                        dialog.cancel();
                        progressDialog.dismiss();
                    });
                    builder.show();
                }
            } else {
                // Reached when the quantities are not all zero but the first position is "NA" or
                // not chosen.
                Utility.showToast(VisibilityDetailActivity.this, "Please Select Vivo Zone First Position");
            }
        } else {
            // Reached when the first header is "NA" while cladding and signage are not both "No".
            Utility.showToast(VisibilityDetailActivity.this, "Please select proper signage first header value");
        }
    }

    /**
     * Posts the id and expects a JSON array of records. Every element overwrites the shared fields
     * and the widgets, so the last element is what stays on screen. Both the loaded and the
     * current values are set from the record, which makes the "modified" comparison start out
     * equal. Approve and reject call this again after they succeed.
     */
    private void loadVisibilityData(String id) {
        progressDialog.setMessage("Data loading...");
        progressDialog.show();
        image_uris = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/visibilty_API/loadVisibilityDataUserIdWise_dummy.php",
                response -> {

                    try {
                        // A response that is not a JSON array throws JSONException here. The catch
                        // below logs it and closes the progress dialog, leaving the screen
                        // unfilled.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // getString throws JSONException when a key is missing, so one absent
                            // field stops the parse at that point and skips all of the widget
                            // updates that follow.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            jsonObject.getString("id");
                            String zone = jsonObject.getString("zone");
                            String location = jsonObject.getString("location");
                            store_code = jsonObject.getString("store_code");
                            store_name = jsonObject.getString("store_name");
                            String retailer_code = jsonObject.getString("retailer_code");
                            String retailer_name = jsonObject.getString("retailer_name");
                            String distributor_name = jsonObject.getString("distributor_name");
                            String store_category = jsonObject.getString("store_category");
                            String parent_child = jsonObject.getString("parent_child");
                            String address = jsonObject.getString("address");
                            String contact_number = jsonObject.getString("contact_no");
                            jsonObject.getString("time");
                            // The key names here are the server's column names. These values
                            // become the baseline for the approval's modified check.
                            cladding_db_value = jsonObject.getString("4ft_cladding");
                            payout_percentage_db_value = jsonObject.getString("payout_percentage");
                            signage_ACP_GSB_db_value = jsonObject.getString("signage_ACP_GSB");
                            signage_first_header_db_value = jsonObject.getString("signage_first_header");
                            front_cabinet_db_value = jsonObject.getString("front_cabinet_qty");
                            back_wall_db_value = jsonObject.getString("backwall_qty");
                            vivo_zone_c_db_value = jsonObject.getString("2_2_vivo_zone");
                            vivo_zone_d_db_value = jsonObject.getString("3_3_vivo_zone");
                            vba_outlet_db_value = jsonObject.getString("vba_outlet");
                            front_glass_db_value = jsonObject.getString("front_glass");
                            vivo_zone_first_position_db_value = jsonObject.getString("vivo_zone_first_position");
                            String filler_remark = jsonObject.getString("filler_remark");
                            String admin_remark = jsonObject.getString("admin_remark");
                            String zone_remark = jsonObject.getString("zone_remark");
                            filler_photo = jsonObject.getString("filler_photo");
                            outside_photo = jsonObject.getString("outside_photo");
                            long_shot_photo = jsonObject.getString("longshot_photo");
                            vivo_zone_close_photo = jsonObject.getString("vivo_zone_close_photo");
                            String other_photos = jsonObject.getString("other_photos");
                            // Setting this is what lets the approve and reject buttons act.
                            employee_code = jsonObject.getString("employee_code");
                            String status = jsonObject.getString("status");//status value of this store
                            String addReMark = jsonObject.getString("add_remark");//employee added remark
                            String rseName = jsonObject.getString("rse_name");
                            String approvedBy = jsonObject.getString("approved_by");

                            retailer_code_tv.setText("" + retailer_code);
                            zone_tv.setText("" + zone);
                            location_tv.setText("" + location);
                            store_code_tv.setText("" + store_code);
                            store_name_tv.setText("" + store_name);
                            retailer_name_tv.setText("" + retailer_name);
                            distributor_name_tv.setText("" + distributor_name);
                            store_category_tv.setText("" + store_category);
                            parent_child_tv.setText("" + parent_child);
                            address_tv.setText("" + address);
                            contact_no_tv.setText("" + contact_number);

                            // Checking a button in code fires the cladding group listener, which
                            // also sets cladding_value and the section visibility. Any value other
                            // than "Yes" or "No" leaves the buttons and the current value
                            // untouched.
                            if (cladding_db_value.equalsIgnoreCase("Yes")) {
                                yes_cladding_btn.setChecked(true);
                                no_cladding_btn.setChecked(false);
                                // The payout text is filled only for "Yes" and blanked for "No".
                                payout_percentage_tv.setText("" + payout_percentage_db_value);
                                cladding_value = cladding_db_value;
                            } else if (cladding_db_value.equalsIgnoreCase("No")) {
                                no_cladding_btn.setChecked(true);
                                yes_cladding_btn.setChecked(false);
                                payout_percentage_tv.setText("");
                                cladding_value = cladding_db_value;
                            }

                            if (signage_ACP_GSB_db_value.equalsIgnoreCase("Yes")) {
                                yes_signage_btn.setChecked(true);
                                no_signage_btn.setChecked(false);
                                signage_acp_gsb_value = signage_ACP_GSB_db_value;
                            } else if (signage_ACP_GSB_db_value.equalsIgnoreCase("No")) {
                                no_signage_btn.setChecked(true);
                                yes_signage_btn.setChecked(false);
                                signage_acp_gsb_value = signage_ACP_GSB_db_value;
                            }

                            // The server stores "NA", "1", "2" or "3 or above", which map onto the
                            // four header buttons in that order. Any other string leaves the group
                            // and its current value unchanged.
                            if (signage_first_header_db_value.equalsIgnoreCase("NA")) {
                                no_header_btn.setChecked(true);//NA
                                one_header_btn.setChecked(false);
                                two_header_btn.setChecked(false);
                                three_header_btn.setChecked(false);
                                signage_first_header_value = signage_first_header_db_value;
                            } else if (signage_first_header_db_value.equalsIgnoreCase("1")) {
                                no_header_btn.setChecked(false);//NA
                                one_header_btn.setChecked(true);
                                two_header_btn.setChecked(false);
                                three_header_btn.setChecked(false);
                                signage_first_header_value = signage_first_header_db_value;
                            } else if (signage_first_header_db_value.equalsIgnoreCase("2")) {
                                no_header_btn.setChecked(false);//NA
                                one_header_btn.setChecked(false);
                                two_header_btn.setChecked(true);
                                three_header_btn.setChecked(false);
                                signage_first_header_value = signage_first_header_db_value;
                            } else if (signage_first_header_db_value.equalsIgnoreCase("3 or above")) {
                                no_header_btn.setChecked(false);//NA
                                one_header_btn.setChecked(false);
                                two_header_btn.setChecked(false);
                                three_header_btn.setChecked(true);
                                signage_first_header_value = signage_first_header_db_value;
                            }

                            // Spinner index is the quantity plus one, because index 0 holds
                            // "Select Value". For example, loaded "2" selects index 3, whose text
                            // is "2". Front cabinet and back wall list 0 to 5; the two zone
                            // spinners list 0 to 3.
                            front_cabinet_spinner.setSelection(Integer.parseInt(front_cabinet_db_value) + 1);
                            // Assigned directly so the current value is right even before the
                            // spinner's selection listener runs.
                            front_cabinet_spinner_value = front_cabinet_db_value;
                            back_wall_spinner.setSelection(Integer.parseInt(back_wall_db_value) + 1);
                            back_wall_spinner_value = back_wall_db_value;
                            vivo_zone_c_spinner.setSelection(Integer.parseInt(vivo_zone_c_db_value) + 1);
                            vivo_zone_c_spinner_value = vivo_zone_c_db_value;
                            vivo_zone_d_spinner.setSelection(Integer.parseInt(vivo_zone_d_db_value) + 1);
                            vivo_zone_d_spinner_value = vivo_zone_d_db_value;

                            // Uses the same "NA", "1", "2", "3 or above" mapping as the signage
                            // header, applied to the first-position buttons.
                            if (vivo_zone_first_position_db_value.equalsIgnoreCase("NA")) {
                                no_vivo_zone_btn.setChecked(true);
                                one_vivo_zone_btn.setChecked(false);
                                two_vivo_zone_btn.setChecked(false);
                                three_vivo_zone_btn.setChecked(false);
                                vivo_zone_first_position_value = vivo_zone_first_position_db_value;
                            } else if (vivo_zone_first_position_db_value.equalsIgnoreCase("1")) {
                                no_vivo_zone_btn.setChecked(false);
                                one_vivo_zone_btn.setChecked(true);
                                two_vivo_zone_btn.setChecked(false);
                                three_vivo_zone_btn.setChecked(false);
                                vivo_zone_first_position_value = vivo_zone_first_position_db_value;
                            } else if (vivo_zone_first_position_db_value.equalsIgnoreCase("2")) {
                                no_vivo_zone_btn.setChecked(false);
                                one_vivo_zone_btn.setChecked(false);
                                two_vivo_zone_btn.setChecked(true);
                                three_vivo_zone_btn.setChecked(false);
                                vivo_zone_first_position_value = vivo_zone_first_position_db_value;
                            } else if (vivo_zone_first_position_db_value.equalsIgnoreCase("3 or above")) {
                                no_vivo_zone_btn.setChecked(false);
                                one_vivo_zone_btn.setChecked(false);
                                two_vivo_zone_btn.setChecked(false);
                                three_vivo_zone_btn.setChecked(true);
                                vivo_zone_first_position_value = vivo_zone_first_position_db_value;
                            }

                            // Only "Yes" or "No" check a button; any other value leaves both the
                            // VBA and front glass groups as they are.
                            if (vba_outlet_db_value.equalsIgnoreCase("Yes")) {
                                yes_vba_btn.setChecked(true);
                                no_vba_btn.setChecked(false);
                                vba_outlet_value = vba_outlet_db_value;
                            } else if (vba_outlet_db_value.equalsIgnoreCase("No")) {
                                yes_vba_btn.setChecked(false);
                                no_vba_btn.setChecked(true);
                                vba_outlet_value = vba_outlet_db_value;
                            }

                            if (front_glass_db_value.equalsIgnoreCase("Yes")) {
                                yes_front_glass_btn.setChecked(true);
                                no_front_glass_btn.setChecked(false);
                                front_glass_value = front_glass_db_value;
                            } else if (front_glass_db_value.equalsIgnoreCase("No")) {
                                yes_front_glass_btn.setChecked(false);
                                no_front_glass_btn.setChecked(true);
                                front_glass_value = front_glass_db_value;
                            }

                            zone_remark_tv.setText("" + zone_remark);
                            filler_remark_tv.setText("" + filler_remark);

                            // The admin remark row is shown only when the remark is non-empty. The
                            // zone and filler remarks are always written.
                            if (!admin_remark.isEmpty()) {
                                admin_remark_ll.setVisibility(View.VISIBLE);
                                admin_remark_tv.setText("" + admin_remark);
                            } else {
                                admin_remark_ll.setVisibility(View.GONE);
                            }

                            // Each main photo shows the placeholder until Picasso finishes
                            // loading. An exception thrown here or while splitting other_photos
                            // lands in the catch, which sets all four placeholders and shows the
                            // error text.
                            try {
                                Picasso.get().load(filler_photo)
                                        .placeholder(R.drawable.ic_baseline_image_24)
                                        .fit()
                                        .into(filler_photo_img);
                                Picasso.get().load(outside_photo)
                                        .placeholder(R.drawable.ic_baseline_image_24)
                                        .fit()
                                        .into(outside_photo_img);
                                Picasso.get().load(long_shot_photo)
                                        .placeholder(R.drawable.ic_baseline_image_24)
                                        .fit()
                                        .into(long_shot_photo_img);
                                Picasso.get().load(vivo_zone_close_photo)
                                        .placeholder(R.drawable.ic_baseline_image_24)
                                        .fit()
                                        .into(vivo_zone_close_photo_img);

                                // other_photos is a whitespace-separated list of paths. Splitting
                                // on a single whitespace character means "a.jpg b.jpg" gives two
                                // entries, while a double space would add an empty entry. The
                                // adapter is replaced only when the string is non-empty.
                                if (!other_photos.equals("")) {
                                    Log.e("Other Photos", other_photos);
                                    String[] imagesSplit = other_photos.split("\\s");
                                    for (String split : imagesSplit) {
                                        ImageModel imageModel = new ImageModel();
                                        imageModel.image = split;
                                        image_uris.add(imageModel);
                                        Log.e("Split images", split);
                                    }

                                    Log.e("Array length", imagesSplit.length + imagesSplit[0]);
                                    if (image_uris.size() > 0) {
                                        //initialize the adapter
                                        image_url_view_adapter = new ImageUrlViewAdapter(VisibilityDetailActivity.this, image_uris);
                                        //set the adapter to recycler view
                                        image_rv.setAdapter(image_url_view_adapter);
                                    }
                                }
                            } catch (Exception e) {
                                filler_photo_img.setImageResource(R.drawable.ic_baseline_image_24);
                                outside_photo_img.setImageResource(R.drawable.ic_baseline_image_24);
                                long_shot_photo_img.setImageResource(R.drawable.ic_baseline_image_24);
                                vivo_zone_close_photo_img.setImageResource(R.drawable.ic_baseline_image_24);

                                Toast.makeText(VisibilityDetailActivity.this, "Error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            // "Approved" hides both buttons, colours the status green, makes the
                            // remark read-only and hides the delete item. "Rejected" does the same
                            // but keeps delete and uses red. "Pending" turns grey; any other
                            // status changes nothing.
                            status_tv.setText(status);
                            if (status.equalsIgnoreCase("Approved")) {
                                approve_btn.setVisibility(View.GONE);
                                reject_btn.setVisibility(View.GONE);
                                status_tv.setTextColor(Color.GREEN);
                                // Removing the key listener stops the keyboard from editing the
                                // remark while its text stays visible.
                                responsible_person_remark_et.setKeyListener(null);
                                myMenu.findItem(R.id.delete).setVisible(false);
                            } else if (status.equalsIgnoreCase("Rejected")) {
                                approve_btn.setVisibility(View.GONE);
                                reject_btn.setVisibility(View.GONE);
                                status_tv.setTextColor(Color.RED);
                                responsible_person_remark_et.setKeyListener(null);
                            } else if (status.equalsIgnoreCase("Pending")) {
                                status_tv.setTextColor(Color.DKGRAY);
                            }

                            // Shows the remark saved with the record, which rejectRequest sends as
                            // add_remark.
                            responsible_person_remark_et.setText(addReMark);

                            // The approver row appears only when approved_by is non-empty.
                            if (!approvedBy.equalsIgnoreCase("")) {
                                approvar_layout.setVisibility(View.VISIBLE);
                                approvar_by_tv.setText("" + approvedBy);
                            } else {
                                approvar_layout.setVisibility(View.GONE);
                            }

                            rse_name_tv.setText(rseName);
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        Log.e("Error Visibility Detail", e.toString());
                        progressDialog.dismiss();
                    }
                }, error -> {
            // Network or server errors close the dialog and show Volley's message.
            progressDialog.dismiss();
            Toast.makeText(VisibilityDetailActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("id", id);

                return params;
            }
        };
        //setting the retry policy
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

        RequestQueue requestQueue = Volley.newRequestQueue(VisibilityDetailActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Index 0 is the placeholder, and quantity n sits at index n+1, which loadVisibilityData
     * depends on when it selects a loaded value.
     */
    private void front_cabinet_list() {
        front_cabinet_spinner_list.add("Select Value");
        front_cabinet_spinner_list.add("0");
        front_cabinet_spinner_list.add("1");
        front_cabinet_spinner_list.add("2");
        front_cabinet_spinner_list.add("3");
        front_cabinet_spinner_list.add("4");
        front_cabinet_spinner_list.add("5");
    }

    /**
     * Same layout as the front cabinet list: placeholder first, then 0 to 5.
     */
    private void backwall_list() {
        back_wall_spinner_list.add("Select Value");
        back_wall_spinner_list.add("0");
        back_wall_spinner_list.add("1");
        back_wall_spinner_list.add("2");
        back_wall_spinner_list.add("3");
        back_wall_spinner_list.add("4");
        back_wall_spinner_list.add("5");
    }

    /**
     * Placeholder first, then 0 to 3, so loaded values for this spinner must lie in that range.
     */
    private void vivo_zone_c_list() {
        vivo_zone_c_spinner_list.add("Select Value");
        vivo_zone_c_spinner_list.add("0");
        vivo_zone_c_spinner_list.add("1");
        vivo_zone_c_spinner_list.add("2");
        vivo_zone_c_spinner_list.add("3");
    }

    /**
     * Same layout as the 2.2 zone list.
     */
    private void vivo_zone_d_list() {
        vivo_zone_d_spinner_list.add("Select Value");
        vivo_zone_d_spinner_list.add("0");
        vivo_zone_d_spinner_list.add("1");
        vivo_zone_d_spinner_list.add("2");
        vivo_zone_d_spinner_list.add("3");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps a reference to the menu so the load response can hide the delete item for approved
        // records.
        getMenuInflater().inflate(R.menu.visibility_detail_menu, menu);
        myMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete asks for confirmation first and calls the server only on "Yes". Every other item
        // is passed to the superclass.
        if (item.getItemId() == R.id.delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder
                    (this);

            //set the title
            builder.setTitle("Confirm");

            //set the message
            builder.setMessage("Are you sure to delete this request?");

            //define the action if YES button pressed
            builder.setPositiveButton("Yes", (dialog, which) -> {
                dialog.cancel();
                deleteDataFromServer();
            });

            //define the action if NO button pressed
            builder.setNegativeButton("No", (dialog, which) -> {
                dialog.cancel();
                progressDialog.dismiss();
            });
            builder.show();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the id and store details to delete the record. Any response is shown as a toast with
     * its trimmed text, and the screen then closes. On error it stays open and shows the error.
     */
    private void deleteDataFromServer() {
        progressDialog.setMessage("Deleting...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/visibilty_API/deleteVisibilityDataIdWise.php",
                response -> {
                    Log.e("Visibility Response", response.trim());
                    try {
                        Utility.showToast(VisibilityDetailActivity.this, response.trim());
                        progressDialog.dismiss();
                        // Closes this screen, returning to whichever screen launched it.
                        finish();
                    } catch (Exception e) {
                        Log.e("Error VisibilityDetail", e.toString());
                        progressDialog.dismiss();
                    }
                }, error -> {
            progressDialog.dismiss();
            Utility.showToast(VisibilityDetailActivity.this, error.toString());
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("id", id);
                params.put("store_code", store_code);
                params.put("store_name", store_name);
                params.put("employee_code", employee_code);

                return params;
            }
        };

        //setting the retry policy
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

        RequestQueue requestQueue = Volley.newRequestQueue(VisibilityDetailActivity.this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves the same as the system back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
