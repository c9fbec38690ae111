/*
 * Collects a store visibility survey: shop details arriving in the launching Intent, cladding and
 * signage answers, fixture quantities from four spinners, and yes/no options for VBA outlet and
 * front glass. Each widget listener stores its choice in a String field, with "" meaning nothing
 * is chosen yet. The two handle helpers hide the first-header and first-position sections, and
 * clear their values, when the cladding/signage or quantity answers make them moot. The Next
 * button rebuilds those derived values, validates in a fixed order showing one message per
 * failure, and forwards everything to FormImage in a Bundle. A connectivity receiver is registered
 * in onStart and unregistered in onStop.
 */
package com.zennevex.vmdepartmentapp;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FormActivity extends AppCompatActivity {
    /**
     * Read-only store header views, filled from the launching Intent's extras and read back as
     * text when Next is pressed.
     */
    TextView retailer_code,zone,location,store_code,store_name,retailer_name,distributor_name,store_category,
            parent_child,address,contact_no;
    ActionBar actionBar;
    RadioGroup cladding_rg;
    RadioButton yes_cladding,no_cladding;
    EditText cladding_installation_date;
    TextView payout_percentage;
    Spinner front_cabinet_spinner,backwall_spinner,vivo_zone_c_spinner,vivo_zone_d_spinner;
    ArrayAdapter<String> front_cabinet_adapter,backwall_adapter,vivo_zone_c_adapter,vivo_zone_d_adapter;

    LinearLayout payout_percentage_layout, signage_layout,signage_first_header_layout, vivo_zone_first_position_layout;
    RadioGroup signage_rg, signage_first_header_rg,vivo_zone_rg;
    RadioButton yes_signage, no_signage, no_header, one_header, two_header, three_header;
    RadioButton no_vivo_zone,one_vivo_zone,two_vivo_zone,three_vivo_zone;
    RadioGroup vba_rg;
    RadioButton yes_vba, no_vba;
    RadioGroup front_glass_rg;
    RadioButton yes_front_glass, no_front_glass;
    EditText zone_remark;
    Button nextBtn;

    /**
     * Connectivity broadcast receiver; onStart and onStop register and unregister this one
     * instance, so each registration is paired with one removal.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    /**
     * Current radio answers, held as the chosen button's label text; "" means no choice yet, which
     * the Next button's validation checks for.
     */
    String cladding="",signageHeader="",signageFirstHeader="",vivoZoneValue="";
    /**
     * Backing lists for the four spinners, each starting with the "Select Value" placeholder; the
     * String beside each holds the selected item's text, and stays "" until that spinner's
     * listener first fires.
     */
    ArrayList<String> front_cabinet_list = new ArrayList<>();
    String front_cabinet="";
    ArrayList<String> backwall_list = new ArrayList<>();
    String backwall="";
    ArrayList<String> vivo_zone_c_list = new ArrayList<>();
    String vivo_zone_c="";
    ArrayList<String> vivo_zone_d_list = new ArrayList<>();
    String vivo_zone_d="";

    /**
     * Labels of the chosen VBA outlet and front glass buttons, "" until the user picks one; Next
     * refuses to continue while either is empty.
     */
    String vbaOutletValue="",frontGlassValue="";

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        actionBar = getSupportActionBar();
        actionBar.setTitle("Visibility Form");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must run after setContentView and before any view field is used below, since it binds
        // every view field.
        initialization();

        Intent intent = getIntent();
        String retailerCodeIntent = intent.getStringExtra("retailer_code");
        String zoneIntent = intent.getStringExtra("zone");
        String locationIntent = intent.getStringExtra("location");
        String storeCodeIntent = intent.getStringExtra("store_code");
        String storeNameIntent = intent.getStringExtra("store_name");
        String retailerNameIntent = intent.getStringExtra("retailer_name");
        String distributorNameIntent = intent.getStringExtra("distributor_name");
        String storeCategoryIntent = intent.getStringExtra("store_category");
        String parentChildIntent = intent.getStringExtra("parent_child");
        String addressIntent = intent.getStringExtra("address");
        String contactNoIntent = intent.getStringExtra("contact_no");
        String payoutPercentageIntent = intent.getStringExtra("payout_percentage");
        // employee_code and rse_name are not shown on screen; they are passed unchanged to
        // FormImage when the form is submitted.
        String employee_code = intent.getStringExtra("employee_code");
        String rse_name = intent.getStringExtra("rse_name");

        // Header views are filled only when a store code or store name arrived; otherwise they
        // keep whatever the layout supplies.
        if ((storeCodeIntent != null) || (storeNameIntent != null)) {
            retailer_code.setText(retailerCodeIntent);
            zone.setText(zoneIntent);
            location.setText(locationIntent);
            store_code.setText(storeCodeIntent);
            store_name.setText(storeNameIntent);
            retailer_name.setText(retailerNameIntent);
            distributor_name.setText(distributorNameIntent);
            store_category.setText(storeCategoryIntent);
            parent_child.setText(parentChildIntent);
            address.setText(addressIntent);
            contact_no.setText(contactNoIntent);
        }

        //Front Cabinet LIST
        front_cabinet_list();
        // The list is filled just before, so the adapter shows "Select Value" at position 0
        // followed by the counts "0" to "5".
        front_cabinet_adapter=new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,front_cabinet_list);
        front_cabinet_adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        front_cabinet_spinner.setAdapter(front_cabinet_adapter);
        front_cabinet_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected item is the text of the chosen entry, e.g. "2"; the placeholder row
                // yields "Select Value".
                front_cabinet=adapterView.getSelectedItem().toString();

                // All four current quantities are passed together because the first-position
                // section depends on their combination, not on this spinner alone.
                handleVivoZoneFirstPosition(front_cabinet,backwall,vivo_zone_c,vivo_zone_d);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Backwall LIST
        backwall_list();
        // Same setup as the front cabinet spinner, over the "Select Value", "0".."5" list.
        backwall_adapter=new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,backwall_list);
        backwall_adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        backwall_spinner.setAdapter(backwall_adapter);
        backwall_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                backwall=adapterView.getSelectedItem().toString();

                // Re-evaluates visibility of the first-position section with the new backwall
                // value and the other three stored values.
                handleVivoZoneFirstPosition(front_cabinet,backwall,vivo_zone_c,vivo_zone_d);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Vivo Zone(2.2) LIST
        vivo_zone_c_list();
        // Same setup over the shorter "Select Value", "0".."3" list.
        vivo_zone_c_adapter=new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,vivo_zone_c_list);
        vivo_zone_c_adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        vivo_zone_c_spinner.setAdapter(vivo_zone_c_adapter);
        vivo_zone_c_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                vivo_zone_c=adapterView.getSelectedItem().toString();

                handleVivoZoneFirstPosition(front_cabinet,backwall,vivo_zone_c,vivo_zone_d);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Vivo Zone(3.3) LIST
        vivo_zone_d_list();
        // Same setup over the "Select Value", "0".."3" list; this is the last of the four spinners
        // feeding handleVivoZoneFirstPosition.
        vivo_zone_d_adapter=new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,vivo_zone_d_list);
        vivo_zone_d_adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        vivo_zone_d_spinner.setAdapter(vivo_zone_d_adapter);
        vivo_zone_d_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                vivo_zone_d=adapterView.getSelectedItem().toString();

                handleVivoZoneFirstPosition(front_cabinet,backwall,vivo_zone_c,vivo_zone_d);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Cladding Installation Date
        final Calendar myCalendar = Calendar.getInstance();
        // The picker reports a zero-based month, as Calendar.MONTH expects, so it is stored
        // unchanged; the "MM" pattern prints it one-based, so month index 0 appears as "01".
        DatePickerDialog.OnDateSetListener date = (view, year, month, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            // Locale.US keeps the digits and pattern output the same whatever the device locale
            // is.
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            cladding_installation_date.setText(sdf.format(myCalendar.getTime()));
            // Clears any earlier error marker on the field once a date has been picked.
            cladding_installation_date.setError(null);
            cladding_installation_date.clearFocus();
        };
        cladding_installation_date.setOnClickListener(view -> {
            // The dialog opens on the date held in myCalendar, which the listener updates, so
            // reopening shows the last picked date instead of today.
            DatePickerDialog datePickerDialog = new DatePickerDialog(FormActivity.this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });

        // Yes shows the payout section, filled from the payout_percentage extra, and hides the
        // signage section; No does the reverse and blanks the payout text, so a later submit
        // carries an empty payout.
        cladding_rg.setOnCheckedChangeListener((radioGroup, i) -> {
            if (yes_cladding.isChecked()) {
                cladding = yes_cladding.getText().toString();
                // Called with the current signage answer so the first-header section is
                // re-evaluated whenever cladding changes, not only when signage changes.
                handleSignageHeaderRadioButton(cladding, signageHeader);
                payout_percentage_layout.setVisibility(View.VISIBLE);
                payout_percentage.setVisibility(View.VISIBLE);
                signage_layout.setVisibility(View.GONE);
                payout_percentage.setText(payoutPercentageIntent);
            } else if (no_cladding.isChecked()) {
                cladding = no_cladding.getText().toString();
                handleSignageHeaderRadioButton(cladding, signageHeader);
                payout_percentage_layout.setVisibility(View.GONE);
                payout_percentage.setVisibility(View.GONE);
                signage_layout.setVisibility(View.VISIBLE);
                payout_percentage.setText("");
            }
            else {
                // Covers the group ending up with no checked button, so the stored answer cannot
                // outlive its selection.
                cladding = "";
            }
        });

        // Signage answers feed the same visibility rule as cladding; the section hides only when
        // both stored answers equal "No" (ignoring case).
        signage_rg.setOnCheckedChangeListener((radioGroup, i) -> {
            if (yes_signage.isChecked()) {
                signageHeader = yes_signage.getText().toString();
                handleSignageHeaderRadioButton(cladding, signageHeader);
            } else if (no_signage.isChecked()) {
                signageHeader = no_signage.getText().toString();
                handleSignageHeaderRadioButton(cladding, signageHeader);
            }
            else {
                signageHeader = "";
            }
        });

        // There is no else branch here, so when handleSignageHeaderRadioButton clears this group,
        // the stored value is reset there instead.
        signage_first_header_rg.setOnCheckedChangeListener((radioGroup, i) -> {
            if (no_header.isChecked()) {
                signageFirstHeader = no_header.getText().toString();
            } else if (one_header.isChecked()) {
                signageFirstHeader = one_header.getText().toString();
            } else if (two_header.isChecked()) {
                signageFirstHeader = two_header.getText().toString();
            } else if (three_header.isChecked()) {
                signageFirstHeader = three_header.getText().toString();
            }
        });

        // As with the header group, no else branch exists; handleVivoZoneFirstPosition resets
        // vivoZoneValue itself after clearing the group.
        vivo_zone_rg.setOnCheckedChangeListener((radioGroup, i) -> {
            if(no_vivo_zone.isChecked()){
                vivoZoneValue = no_vivo_zone.getText().toString();
            } else if(one_vivo_zone.isChecked()){
                vivoZoneValue = one_vivo_zone.getText().toString();
            } else if (two_vivo_zone.isChecked()){
                vivoZoneValue = two_vivo_zone.getText().toString();
            } else if (three_vivo_zone.isChecked()){
                vivoZoneValue = three_vivo_zone.getText().toString();
            }
        });

        //VBA-OUTLET
        vba_rg.setOnCheckedChangeListener((radioGroup, i) -> {
            if (yes_vba.isChecked()){
                vbaOutletValue = yes_vba.getText().toString();
            } else if (no_vba.isChecked()){
                vbaOutletValue = no_vba.getText().toString();
            } else {
                vbaOutletValue="";
            }
        });

        //Front Glass
        front_glass_rg.setOnCheckedChangeListener((radioGroup, i) -> {
            if (yes_front_glass.isChecked()){
                frontGlassValue = yes_front_glass.getText().toString();
            } else if (no_front_glass.isChecked()){
                frontGlassValue = no_front_glass.getText().toString();
            } else {
                frontGlassValue="";
            }
        });

        // All header values are read from the views at click time, so the Bundle reflects what is
        // displayed on screen.
        nextBtn.setOnClickListener(view -> {
            String retailerCode = retailer_code.getText().toString();
            String zone_value = zone.getText().toString();
            String location_value = location.getText().toString();
            String storeCodeV = store_code.getText().toString();
            String storeNameV = store_name.getText().toString();
            String retailerNameV = retailer_name.getText().toString();
            String distributorNameV = distributor_name.getText().toString();
            String storeCategoryV = store_category.getText().toString();
            String parentChildV = parent_child.getText().toString();
            String addressV = address.getText().toString();
            String contactNoV = contact_no.getText().toString();
            // Empty when cladding is "No", because that branch blanks the payout text.
            String payoutPercentageV = payout_percentage.getText().toString();
            String zoneRemarkV = zone_remark.getText().toString();

            // When cladding and signage are both "No", the first-header section was hidden and its
            // value cleared to "", so it is refilled with the no-header button's label; without
            // this, the empty check below would block submission.
            if((cladding.equalsIgnoreCase("No")) && (signageHeader.equalsIgnoreCase("No"))) {
                signageFirstHeader = no_header.getText().toString().trim();
            }

            // Likewise, all four quantities at "0" means the first-position section was hidden and
            // vivoZoneValue cleared, so it is set to the no-zone label before the empty check
            // runs.
            if((front_cabinet.equalsIgnoreCase("0"))&&(backwall.equalsIgnoreCase("0"))&&
                    (vivo_zone_c.equalsIgnoreCase("0"))&&(vivo_zone_d.equalsIgnoreCase("0"))) {
                vivoZoneValue = no_vivo_zone.getText().toString().trim();
            }
            Log.e("SignageFirstHeader",signageFirstHeader);
            Log.e("VivoZoneValue",vivoZoneValue);

            // Checks run in order and only the first failing one reports, e.g. cladding "Yes" with
            // an empty payout flags the payout field and skips every later check.
            if (cladding.isEmpty()) {
                Toast.makeText(FormActivity.this, "Please Select 4Ft Cladding", Toast.LENGTH_SHORT).show();
            } else if (cladding.equalsIgnoreCase("Yes") && (payoutPercentageV.isEmpty())) {
                // The error is shown on the payout view itself rather than in a toast, and focus
                // moves there.
                payout_percentage.setError("Payout Percentage Required");
                payout_percentage.requestFocus();
            } else if ((cladding.equalsIgnoreCase("No"))&&(signageHeader.isEmpty())) {
                Toast.makeText(FormActivity.this, "Please Select Signage(ACP/GSB)", Toast.LENGTH_SHORT).show();
            } else if (signageFirstHeader.isEmpty()) {
                Toast.makeText(FormActivity.this, "Please Select Signage First Header", Toast.LENGTH_SHORT).show();
            } else if (((cladding.equalsIgnoreCase("No"))&&(signageHeader.equalsIgnoreCase("No")))||
                    (!signageFirstHeader.equalsIgnoreCase("NA")) ) {
                // "Select Value" is the placeholder at position 0 of every list, so a spinner
                // still showing it counts as unanswered.
                if (front_cabinet.equalsIgnoreCase("Select Value")) {
                    Toast.makeText(FormActivity.this, "Please Select Front Cabinet Quantity", Toast.LENGTH_SHORT).show();
                } else if (backwall.equalsIgnoreCase("Select Value")) {
                    Toast.makeText(FormActivity.this, "Please Select Backwall(1.2) Quantity", Toast.LENGTH_SHORT).show();
                } else if (vivo_zone_c.equalsIgnoreCase("Select Value")) {
                    Toast.makeText(FormActivity.this, "Please Select 2.2 Vivo Zone Quantity", Toast.LENGTH_SHORT).show();
                } else if (vivo_zone_d.equalsIgnoreCase("Select Value")) {
                    Toast.makeText(FormActivity.this, "Please Select 3.3 Vivo Zone Quantity", Toast.LENGTH_SHORT).show();
                } else if (vivoZoneValue.isEmpty()){
                    Toast.makeText(FormActivity.this, "Please Select Vivo Zone First Position", Toast.LENGTH_SHORT).show();
                } else if (((front_cabinet.equalsIgnoreCase("0"))&&(backwall.equalsIgnoreCase("0"))&&
                        (vivo_zone_c.equalsIgnoreCase("0"))&&(vivo_zone_d.equalsIgnoreCase("0"))) ||
                        (!vivoZoneValue.equalsIgnoreCase("NA"))){
                    if (vbaOutletValue.isEmpty()){
                        Toast.makeText(FormActivity.this, "Please select VBA Outlet option", Toast.LENGTH_SHORT).show();
                    } else if (frontGlassValue.isEmpty()) {
                        Toast.makeText(FormActivity.this, "Please select front glass option", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // These keys are what FormImage receives through the Intent extras;
                        // claddingDate is sent as the field's current text, possibly empty, since
                        // no check requires it.
                        Bundle bundle = new Bundle();
                        bundle.putString("retailerCodeValue", retailerCode);
                        bundle.putString("zoneValue", zone_value);
                        bundle.putString("locationValue", location_value);
                        bundle.putString("storeCodeValue", storeCodeV);
                        bundle.putString("storeNameValue", storeNameV);
                        bundle.putString("retailerNameValue", retailerNameV);
                        bundle.putString("distributorNameValue", distributorNameV);
                        bundle.putString("storeCategoryValue", storeCategoryV);
                        bundle.putString("parentChildValue", parentChildV);
                        bundle.putString("addressValue", addressV);
                        bundle.putString("contactValue", contactNoV);

                        bundle.putString("cladding", cladding);
                        bundle.putString("payoutPercentage", payoutPercentageV);
                        // Not validated above, so an empty string is forwarded when no date was
                        // picked.
                        bundle.putString("claddingDate", cladding_installation_date.getText().toString());
                        bundle.putString("signageHeader", signageHeader);
                        bundle.putString("signageFirstHeader", signageFirstHeader);

                        bundle.putString("front_cabinet", front_cabinet);
                        bundle.putString("backwall", backwall);
                        bundle.putString("vivo_zone_c", vivo_zone_c);
                        bundle.putString("vivo_zone_d", vivo_zone_d);

                        bundle.putString("vivoZoneValue", vivoZoneValue);

                        bundle.putString("vbaOutletValue",vbaOutletValue);
                        bundle.putString("frontGlassValue",frontGlassValue);

                        bundle.putString("zoneRemarkValue",zoneRemarkV);

                        bundle.putString("employee_code", employee_code);
                        bundle.putString("rse_name", rse_name);
                        Intent intent1 = new Intent(FormActivity.this, FormImage.class);
                        intent1.putExtras(bundle);
                        startActivity(intent1);
                    }
                } else {
                    // Reached when a first position labelled "NA" was chosen while at least one
                    // quantity is non-zero.
                    Toast.makeText(FormActivity.this, "Please Select Vivo Zone First Position", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when the chosen header label is "NA" and cladding and signage are not
                // both "No".
                Toast.makeText(FormActivity.this, "Please Select Signage First Header", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        // Listens for the platform connectivity-change broadcast while the screen is in the
        // foreground.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener,filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Matches the registration in onStart; both run once per visible period of the activity.
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    /**
     * Arguments are, in order, front cabinet, backwall, 2.2 zone and 3.3 zone quantities. For
     * "0","0","0","0" the first-position section is hidden and its answer wiped; for
     * "0","1","0","0", or while any value is still "" or "Select Value", it stays visible.
     */
    private void handleVivoZoneFirstPosition(String s1,String s2,String s3,String s4){
        Log.e("VivoZoneFirstPosition",s1+" : "+s2+" : "+s3+" : "+s4);
        if((s1.equalsIgnoreCase("0"))&&(s2.equalsIgnoreCase("0"))&&(s3.equalsIgnoreCase("0"))&&
                (s4.equalsIgnoreCase("0"))){
            vivo_zone_first_position_layout.setVisibility(View.GONE);
            // Clearing the group fires its listener with nothing checked; that listener leaves
            // vivoZoneValue untouched, so the next line resets it explicitly.
            vivo_zone_rg.clearCheck();
            vivoZoneValue="";
        } else {
            vivo_zone_first_position_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Arguments are the stored cladding and signage answers. Only when both equal "No" (ignoring
     * case) is the first-header section hidden and its selection cleared; e.g. "Yes","" or
     * "No","Yes" keeps it visible.
     */
    private void handleSignageHeaderRadioButton(String s1,String s2){
        Log.e("Cladding_signage Value",s1+" : "+s2);
        if ((s1.equalsIgnoreCase("No")) && (s2.equalsIgnoreCase("No"))) {
            signage_first_header_layout.setVisibility(View.GONE);
            signage_first_header_rg.clearCheck();
            // The header group's listener has no branch for an empty selection, so the value is
            // reset here after clearCheck.
            signageFirstHeader="";
        } else {
            signage_first_header_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Placeholder first, then the counts "0" to "5"; validation and the all-zero rule compare
     * against these exact strings.
     */
    private void front_cabinet_list(){
        front_cabinet_list.add("Select Value");
        front_cabinet_list.add("0");
        front_cabinet_list.add("1");
        front_cabinet_list.add("2");
        front_cabinet_list.add("3");
        front_cabinet_list.add("4");
        front_cabinet_list.add("5");
    }

    private void backwall_list(){
        backwall_list.add("Select Value");
        backwall_list.add("0");
        backwall_list.add("1");
        backwall_list.add("2");
        backwall_list.add("3");
        backwall_list.add("4");
        backwall_list.add("5");
    }

    /**
     * The 2.2 and 3.3 zone lists only go up to "3", unlike front cabinet and backwall, which go up
     * to "5".
     */
    private void vivo_zone_c_list(){
        vivo_zone_c_list.add("Select Value");
        vivo_zone_c_list.add("0");
        vivo_zone_c_list.add("1");
        vivo_zone_c_list.add("2");
        vivo_zone_c_list.add("3");
    }

    private void vivo_zone_d_list(){
        vivo_zone_d_list.add("Select Value");
        vivo_zone_d_list.add("0");
        vivo_zone_d_list.add("1");
        vivo_zone_d_list.add("2");
        vivo_zone_d_list.add("3");
    }

    /**
     * Binds each view field to its layout view; any id missing from activity_form leaves its field
     * null and the first use in onCreate fails.
     */
    private void initialization(){
        zone=(TextView)findViewById(R.id.zone);
        location=(TextView)findViewById(R.id.location);
        store_code=(TextView)findViewById(R.id.store_code);
        store_name=(TextView)findViewById(R.id.store_name);
        retailer_code=(TextView)findViewById(R.id.retailer_code);
        retailer_name=(TextView)findViewById(R.id.retailer_name);
        distributor_name=(TextView)findViewById(R.id.distributor_name);
        store_category=(TextView)findViewById(R.id.store_category);
        parent_child=(TextView)findViewById(R.id.parent_child);
        address=(TextView)findViewById(R.id.address);
        contact_no=(TextView)findViewById(R.id.contact_no);
        //Cladding Section
        cladding_rg=(RadioGroup)findViewById(R.id.cladding_rg);
        yes_cladding=(RadioButton)findViewById(R.id.yes_cladding);
        no_cladding=(RadioButton)findViewById(R.id.no_cladding);
        //Payout Percentage
        cladding_installation_date=(EditText)findViewById(R.id.cladding_installation_date);
        payout_percentage=(TextView)findViewById(R.id.payout_percentage);
        payout_percentage_layout=(LinearLayout)findViewById(R.id.payout_percentage_layout);
        //Signage Section
        signage_layout=(LinearLayout)findViewById(R.id.signage_layout);
        signage_first_header_layout=(LinearLayout)findViewById(R.id.signage_first_header_layout);
        vivo_zone_first_position_layout=(LinearLayout)findViewById(R.id.vivo_zone_first_position_layout);
        signage_rg=(RadioGroup)findViewById(R.id.signage_rg);
        yes_signage=(RadioButton)findViewById(R.id.yes_signage);
        no_signage=(RadioButton)findViewById(R.id.no_signage);
        signage_first_header_rg=(RadioGroup)findViewById(R.id.signage_first_header_rg);
        no_header=(RadioButton)findViewById(R.id.no_header);
        one_header=(RadioButton)findViewById(R.id.one_header);
        two_header=(RadioButton)findViewById(R.id.two_header);
        three_header=(RadioButton)findViewById(R.id.three_header);
        vivo_zone_rg = (RadioGroup)findViewById(R.id.vivo_zone_rg);
        no_vivo_zone = (RadioButton)findViewById(R.id.no_vivo_zone);
        one_vivo_zone = (RadioButton)findViewById(R.id.one_vivo_zone);
        two_vivo_zone = (RadioButton)findViewById(R.id.two_vivo_zone);
        three_vivo_zone = (RadioButton)findViewById(R.id.three_vivo_zone);
        //Spinners
        front_cabinet_spinner = (Spinner) findViewById(R.id.front_cabinet_spinner);
        backwall_spinner = (Spinner) findViewById(R.id.backwall_spinner);
        vivo_zone_c_spinner = (Spinner) findViewById(R.id.vivo_zone_c_spinner);
        vivo_zone_d_spinner = (Spinner) findViewById(R.id.vivo_zone_d_spinner);
        //VBA OUTLET
        vba_rg = (RadioGroup)findViewById(R.id.vba_rg);
        yes_vba = (RadioButton)findViewById(R.id.yes_vba);
        no_vba = (RadioButton)findViewById(R.id.no_vba);
        //Front Glass
        front_glass_rg = (RadioGroup)findViewById(R.id.front_glass_rg);
        yes_front_glass = (RadioButton)findViewById(R.id.yes_front_glass);
        no_front_glass = (RadioButton)findViewById(R.id.no_front_glass);
        //Zone
        zone_remark=(EditText) findViewById(R.id.zone_remark);
        //Next Button
        nextBtn=(Button)findViewById(R.id.nextBtn);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation in the action bar behaves like the back button; the superclass result is
        // then returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
