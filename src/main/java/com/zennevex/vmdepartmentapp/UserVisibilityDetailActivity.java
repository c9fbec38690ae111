/*
 * Fetches one visibility record by id from a server and fills a detail screen with its store,
 * retailer, fixture, remark and status fields and its photos. It also lets an admin edit the
 * payout value and opening status, share the photo links, or delete the record. onCreate binds the
 * views, reads the "id" and "admin" extras, fills the opening-status spinner and calls
 * loadIndividualData. That method's response handler stores store_code, store_name, employee_code,
 * timeValue and the four photo urls in fields, then chains loadPayoutAndStatusDetail for the same
 * store. The click handlers, share button, update request and delete request all read those fields
 * later, so they rely on that first load having completed, and every request is a Volley POST
 * whose form parameters are built in getParams while one shared ProgressDialog covers the wait.
 */
package com.zennevex.vmdepartmentapp;

import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.zennevex.vmdepartmentapp.Model.ShareImageModel;
import com.zennevex.vmdepartmentapp.adapter.ImageUrlViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVisibilityDetailActivity extends AppCompatActivity {

    /**
     * Set from getSupportActionBar in onCreate and used only there for the title and the up arrow.
     */
    private ActionBar actionBar;
    /**
     * All of these are bound once in initialization and written by the load response, and statusTv
     * is also recoloured according to the status value.
     */
    private TextView retailerCodeTv,zoneTv,locationTv,storeCodeTv,storeNameTv,retailerNameTv,distributorNameTv,storeCategoryTv,parentChildTv,addressTv,contactNoTv,
            claddingTv,claddingDateTv,signageValueTv,signageHeaderValueTv,frontCabinetValueTv,backwallQtyValueTv,
            vivoZoneCTv,vivoZoneDTv,vivoZoneValueTv,vbaOutletValue,frontGlassValue,zoneRemarkValueTv,fillerRemarkTv,admin_remark_tv,statusTv,
            remarkTv,rseNameTv,approvar_by_tv;
    /**
     * payoutLayout and signageLayout are swapped by the cladding value, openingStatusLayout is
     * shown by the edit menu item, and admin_remark_Ll and approvar_layout are hidden when their
     * field comes back empty.
     */
    private LinearLayout claddingLayout,payoutLayout,openingStatusLayout,signageLayout,admin_remark_Ll,approvar_layout;
    /**
     * Disabled in initialization and enabled only by the edit menu item; its trimmed text becomes
     * the payoutValue form parameter of the update request.
     */
    private EditText payoutPercentageEt;
    /**
     * Its selected text is mirrored into openingStatusSpinnerValue by the listener set in
     * onCreate.
     */
    private Spinner opening_status_spinner;
    /**
     * Receives an adapter only when the record's other_photos field is non-empty.
     */
    private RecyclerView imageRecyclerView;

    /**
     * Registered in onStart and unregistered in onStop, so it listens only while the screen is
     * started.
     */
    NetworkChangeListener networkChangeListener=new NetworkChangeListener();
    /**
     * id comes from the launching intent; the other three stay null until the load response
     * assigns them and are then sent by the update and delete requests.
     */
    private String id,store_code,store_name,employee_code;
    /**
     * Each photo view opens the full-screen viewer for its url when tapped.
     */
    private ImageView fillerPhotoIv,outsidePhotoIv,longShotPhotoIv,vivoZoneClosePhotoIv;

    /**
     * One dialog is shared by every request, so each request resets the message before showing it
     * and dismisses it in both its success and error paths.
     */
    private ProgressDialog progressDialog;
    /**
     * updateBtn stays hidden until the edit menu item makes it visible.
     */
    private Button updateBtn,shareBtn;

    /**
     * Null before the load response arrives; afterwards each holds the server string built with
     * ""+, so it is never null but may be empty.
     */
    String filler_photo,outside_photo,longshot_photo,vivo_zone_close_photo,timeValue;

    /**
     * admin holds the intent extra and is null when the launching intent didn't supply it.
     */
    private String admin="",modified="";

    private ArrayAdapter<String> opening_status_spinner_adapter;
    /**
     * Final and filled once by openingStatusOption; the spinner adapter wraps this same list, so a
     * position in the list is a position in the spinner.
     */
    private final ArrayList<String>opening_status_spinner_list=new ArrayList<>();
    /**
     * Starts as "" rather than the prompt text, so if no selection callback has run yet the update
     * check treats it as a chosen status.
     */
    String openingStatusSpinnerValue="";

    /**
     * Replaced with a new list at the start of loadIndividualData, which onCreate calls before any
     * click can happen, so the share handler always sees a list.
     */
    private ArrayList<ImageModel>imageUris;
    private ImageUrlViewAdapter imageUrlViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_visibility_detail);
        actionBar=getSupportActionBar();
        actionBar.setTitle("Visibility Detail");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //init
        initialization();

        // initialization must run first: the listeners below and the load response both
        // dereference the views it binds.
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // Read here so that it is already set when onCreateOptionsMenu checks it after onCreate
        // returns.
        admin=intent.getStringExtra("admin");


        //openingStatusOptionList
        openingStatusOption();
        // The list is filled just before this so the adapter starts with all four options, and
        // index 0 ("Select Opening Status") is the initial selection.
        opening_status_spinner_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                opening_status_spinner_list);
        opening_status_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        opening_status_spinner.setAdapter(opening_status_spinner_adapter);

        opening_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // getSelectedItem returns the list entry at the chosen position, for example
                // "Disabled" at position 2.
                openingStatusSpinnerValue = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Called after the spinner has its adapter because the chained payout and status request
        // selects a spinner position in its response.
        loadIndividualData(id);

        //Image view onClick
        fillerPhotoIv.setOnClickListener(view -> {
            // Launches the viewer with filler_photo once the outside_photo field has been loaded;
            // before the response arrives it shows a toast instead.
            if (outside_photo!=null){
                Intent intent1=new Intent(this,ImageViewFromUrlActivity.class);
                intent1.putExtra("imageName",filler_photo);
                startActivity(intent1);
            }else {
                Toast.makeText(this, "Not an image...", Toast.LENGTH_SHORT).show();
            }
        });

        outsidePhotoIv.setOnClickListener(view -> {
            if (outside_photo!=null){
                Intent intent2=new Intent(this,ImageViewFromUrlActivity.class);
                intent2.putExtra("imageName",outside_photo);
                startActivity(intent2);
            }else {
                Toast.makeText(this, "Not an image...", Toast.LENGTH_SHORT).show();
            }

        });

        // After loading, these fields are strings that may be empty, so the null check lets an
        // empty url through to the viewer.
        longShotPhotoIv.setOnClickListener(view -> {
            if (longshot_photo!=null){
                Intent intent3=new Intent(this,ImageViewFromUrlActivity.class);
                intent3.putExtra("imageName",longshot_photo);
                startActivity(intent3);
            }else {
                Toast.makeText(this, "Not an image...", Toast.LENGTH_SHORT).show();
            }

        });

        vivoZoneClosePhotoIv.setOnClickListener(view -> {

            if (vivo_zone_close_photo!=null){
                Intent intent4=new Intent(this,ImageViewFromUrlActivity.class);
                intent4.putExtra("imageName",vivo_zone_close_photo);
                startActivity(intent4);
            }else {
                Toast.makeText(this, "Not an image...", Toast.LENGTH_SHORT).show();
            }

        });

        //Share the record's photo links
        shareBtn.setOnClickListener(view -> {
            // Collects the four main photo links, skipping null or empty ones, followed by every
            // extra photo; for example filler "a", outside "", longshot "b", close-up "c" and two
            // extras give five entries in that order.
            ArrayList<ShareImageModel> imageLinkList=new ArrayList<>();
            for (String link:new String[]{filler_photo,outside_photo,longshot_photo,vivo_zone_close_photo}){
                if (link!=null && !link.isEmpty()){
                    imageLinkList.add(new ShareImageModel(link));
                }
            }
            // Extras are added without an emptiness check, so any empty piece produced by
            // splitting other_photos is shared too.
            for (ImageModel imageModel:imageUris){
                imageLinkList.add(new ShareImageModel(imageModel.image));
            }
            Intent intent5=new Intent(this,ShareImageActivity.class);
            // The link list, store code, store name and record time all travel as extras to
            // ShareImageActivity.
            intent5.putExtra("imageLinkList",imageLinkList);
            intent5.putExtra("store_code",store_code);
            intent5.putExtra("store_name",store_name);
            intent5.putExtra("timeValue",timeValue);
            startActivity(intent5);
        });

        updateBtn.setOnClickListener(view -> {

            // Trimming means a field holding only spaces counts as empty and is rejected.
            String payoutValue=payoutPercentageEt.getText().toString().trim();

            if (TextUtils.isEmpty(payoutValue)){
                Toast.makeText(this, "Please enter payout value", Toast.LENGTH_SHORT).show();
            }else if (openingStatusSpinnerValue.equalsIgnoreCase("Select Opening Status")){
                Toast.makeText(this, "Please select opening status", Toast.LENGTH_SHORT).show();
            }else {
                // Reached only when both checks pass, which in practice means after the edit menu
                // item has made the field and button usable.
                updateStatusAndPayoutValue(payoutValue);
            }
        });

    }

    @Override
    protected void onStart() {
        // CONNECTIVITY_ACTION broadcasts reach the listener only while the activity is started.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Android throws when unregistering a receiver that isn't registered, so this call must
        // stay paired with the registration in onStart.
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    private void openingStatusOption() {
        // The order fixes the spinner positions: the prompt at 0 is the default, and the server's
        // opening_status text is matched against these exact strings by a case-sensitive indexOf.
        opening_status_spinner_list.add("Select Opening Status");
        opening_status_spinner_list.add("Enabled");
        opening_status_spinner_list.add("Disabled");
        opening_status_spinner_list.add("Suspension");
    }

    private void initialization() {

        retailerCodeTv=findViewById(R.id.retailerCodeTv);
        rseNameTv=findViewById(R.id.rseNameTv);
        zoneTv=findViewById(R.id.zoneTv);
        locationTv=findViewById(R.id.locationTv);
        storeCodeTv=findViewById(R.id.storeCodeTv);
        storeNameTv=findViewById(R.id.storeNameTv);
        retailerNameTv=findViewById(R.id.retailerNameTv);
        distributorNameTv=findViewById(R.id.distributorNameTv);
        storeCategoryTv=findViewById(R.id.storeCategoryTv);
        parentChildTv=findViewById(R.id.parentChildTv);
        addressTv=findViewById(R.id.addressTv);
        contactNoTv=findViewById(R.id.contactNoTv);
        claddingTv=findViewById(R.id.claddingTv);
        claddingDateTv=findViewById(R.id.claddingDateTv);
        payoutPercentageEt=findViewById(R.id.payoutPercentageEt);
        // Kept read-only so the payout value can only be changed through the admin edit menu item.
        payoutPercentageEt.setEnabled(false);
        opening_status_spinner=findViewById(R.id.opening_status_spinner);
        signageValueTv=findViewById(R.id.signageValueTv);
        signageHeaderValueTv=findViewById(R.id.signageHeaderValueTv);
        frontCabinetValueTv=findViewById(R.id.frontCabinetValueTv);
        backwallQtyValueTv=findViewById(R.id.backwallQtyValueTv);
        vivoZoneCTv=findViewById(R.id.vivoZoneCTv);
        vivoZoneDTv=findViewById(R.id.vivoZoneDTv);
        vivoZoneValueTv=findViewById(R.id.vivoZoneValueTv);
        vbaOutletValue=findViewById(R.id.vbaOutletValue);
        frontGlassValue=findViewById(R.id.frontGlassValue);
        zoneRemarkValueTv=findViewById(R.id.zoneRemarkValueTv);
        fillerRemarkTv=findViewById(R.id.fillerRemarkTv);
        admin_remark_Ll=findViewById(R.id.admin_remark_Ll);
        admin_remark_tv=findViewById(R.id.admin_remark_tv);
        statusTv=findViewById(R.id.statusTv);
        remarkTv=findViewById(R.id.remarkTv);
        claddingLayout=findViewById(R.id.claddingLayout);
        payoutLayout=findViewById(R.id.payoutLayout);
        openingStatusLayout=findViewById(R.id.openingStatusLayout);
        signageLayout=findViewById(R.id.signageLayout);
        fillerPhotoIv=findViewById(R.id.fillerPhotoIv);
        outsidePhotoIv=findViewById(R.id.outsidePhotoIv);
        longShotPhotoIv=findViewById(R.id.longShotPhotoIv);
        vivoZoneClosePhotoIv=findViewById(R.id.vivoZoneClosePhotoIv);
        imageRecyclerView=findViewById(R.id.imageRecyclerView);
        approvar_layout=findViewById(R.id.approvar_layout);
        approvar_by_tv=findViewById(R.id.approvar_by_tv);
        updateBtn=findViewById(R.id.updateBtn);
        shareBtn=findViewById(R.id.shareBtn);

        // Built once and reused by every request; setCanceledOnTouchOutside(false) keeps a tap
        // outside the dialog from closing it.
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Sends store_code, the payout value and the selected opening status, then closes the screen
     * on any server response or stays open with a toast on a network error.
     */
    private void updateStatusAndPayoutValue(String payoutValue) {

        progressDialog.setMessage("Updating data...");
        progressDialog.show();

        StringRequest stringRequest=new StringRequest(Request.Method.POST,
                "https://api.example/visibilty_API/updatePayoutValue.php",
                response -> {

                    // The response body is shown as-is and is not inspected, so whatever text the
                    // server returns is followed by finish().
                    Toast.makeText(this, ""+response.trim(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();

                    finish();

                }, error -> {
            // getMessage can return null, and concatenating it with "" then shows the text "null".
            Toast.makeText(this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley builds the form body from this map when it sends the request, so it reads
                // store_code and openingStatusSpinnerValue at that moment.
                Map<String,String>param=new HashMap<>();
                param.put("store_code",store_code);
                param.put("payoutValue",payoutValue);
                param.put("opening_status",openingStatusSpinnerValue);
                return param;
            }
        };
        // A new request queue is created for each call rather than shared across requests.
        RequestQueue requestQueue=Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Posts the record id and walks the returned JSON array, filling fields and views from each
     * object and chaining the payout and status request.
     */
    private void loadIndividualData(String id) {

        progressDialog.setMessage("Loading data...");
        progressDialog.show();
        // Reset before every load so extra photos from an earlier load don't pile up in the list.
        imageUris=new ArrayList<>();

        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://api.example/visibilty_API/loadVisibilityDataUserIdWise_dummy.php",
                response -> {
                    try {
                        // Each object in the array overwrites the same fields and views, so with
                        // several objects the last one wins; the dialog is dismissed inside the
                        // loop and therefore only when at least one object arrives.
                        JSONArray jsonArray=new JSONArray(response);
                        for (int i=0;i<jsonArray.length();i++){

                            JSONObject jsonObject=jsonArray.getJSONObject(i);

                            // The value is discarded, but getString throws JSONException when a
                            // key is missing, so a missing "id" still aborts the whole response.
                            jsonObject.getString("id");
                            // Every getString here throws when its key is absent, which skips the
                            // remaining assignments and lands in the JSONException catch, leaving
                            // any fields already assigned in place.
                            String zone=""+jsonObject.getString("zone");
                            String location=""+jsonObject.getString("location");
                            store_code=""+jsonObject.getString("store_code");
                            store_name=""+jsonObject.getString("store_name");
                            String retailer_code=""+jsonObject.getString("retailer_code");
                            String retailerName=""+jsonObject.getString("retailer_name");
                            String distributorName=""+jsonObject.getString("distributor_name");
                            String storeCategory=""+jsonObject.getString("store_category");
                            String parentChild=""+jsonObject.getString("parent_child");
                            String address=""+jsonObject.getString("address");
                            String contactNo=""+jsonObject.getString("contact_no");
                            // Kept in a field only so the share button can forward it.
                            timeValue=""+jsonObject.getString("time");
                            // This value decides below whether the payout block or the signage
                            // block is shown.
                            String cladding=""+jsonObject.getString("4ft_cladding");
                            String payoutPercentage=""+jsonObject.getString("payout_percentage");
                            String asbValue=""+jsonObject.getString("signage_ACP_GSB");
                            String signageHeader=""+jsonObject.getString("signage_first_header");
                            String frontCabinetQty=""+jsonObject.getString("front_cabinet_qty");
                            String backWallQty=""+jsonObject.getString("backwall_qty");
                            String vivoZoneC=""+jsonObject.getString("2_2_vivo_zone");
                            String vivoZoneD=""+jsonObject.getString("3_3_vivo_zone");
                            String vbaOutlet=""+jsonObject.getString("vba_outlet");
                            String frontGlass=""+jsonObject.getString("front_glass");
                            String vivoZoneFirstPosition=""+jsonObject.getString("vivo_zone_first_position");
                            String fillerRemark=""+jsonObject.getString("filler_remark");
                            String adminRemark=""+jsonObject.getString("admin_remark");
                            String zoneRemark=""+jsonObject.getString("zone_remark");

                            filler_photo=""+jsonObject.getString("filler_photo");
                            outside_photo=""+jsonObject.getString("outside_photo");
                            longshot_photo=""+jsonObject.getString("longshot_photo");
                            vivo_zone_close_photo=""+jsonObject.getString("vivo_zone_close_photo");

                            String otherPhotos=""+jsonObject.getString("other_photos");

                            String status=""+jsonObject.getString("status");
                            String remark=""+jsonObject.getString("add_remark");
                            employee_code=""+jsonObject.getString("employee_code");
                            String rse_name=""+jsonObject.getString("rse_name");
                            String approvedBy=""+jsonObject.getString("approved_by");

                            //set value to textView
                            retailerCodeTv.setText(""+retailer_code);
                            zoneTv.setText(""+zone);
                            locationTv.setText(""+location);
                            storeCodeTv.setText(""+store_code);
                            storeNameTv.setText(""+store_name);
                            retailerNameTv.setText(""+retailerName);
                            distributorNameTv.setText(""+distributorName);
                            storeCategoryTv.setText(""+storeCategory);
                            parentChildTv.setText(""+parentChild);
                            addressTv.setText(""+address);
                            contactNoTv.setText(""+contactNo);
                            claddingTv.setText(""+cladding);

                            //set value in cladding layout
                            if (cladding.equalsIgnoreCase("Yes")){
                                signageLayout.setVisibility(View.GONE);
                                payoutLayout.setVisibility(View.VISIBLE);
                                // Shown now, but the chained payout and status request writes this
                                // field again when its response arrives.
                                payoutPercentageEt.setText(payoutPercentage);

                            }else if (cladding.equalsIgnoreCase("No")){
                                payoutLayout.setVisibility(View.GONE);
                                signageLayout.setVisibility(View.VISIBLE);
                                signageValueTv.setText(asbValue);
                            }

                            signageHeaderValueTv.setText(signageHeader);
                            frontCabinetValueTv.setText(frontCabinetQty);
                            backwallQtyValueTv.setText(backWallQty);
                            vivoZoneCTv.setText(vivoZoneC);
                            vivoZoneDTv.setText(vivoZoneD);
                            vivoZoneValueTv.setText(vivoZoneFirstPosition);
                            vbaOutletValue.setText(vbaOutlet);
                            frontGlassValue.setText(frontGlass);
                            zoneRemarkValueTv.setText(zoneRemark);
                            fillerRemarkTv.setText(fillerRemark);

                            //admin remark
                            if (!adminRemark.isEmpty()){
                                admin_remark_Ll.setVisibility(View.VISIBLE);
                                admin_remark_tv.setText(""+adminRemark);
                            }else {
                                admin_remark_Ll.setVisibility(View.GONE);
                            }

                            //set status
                            statusTv.setText(status);
                            // Matching ignores case, so "approved" turns green, "REJECTED" turns
                            // red, and values such as "Pending" fall to dark grey.
                            if(status.equalsIgnoreCase("Approved")){
                                statusTv.setTextColor(Color.GREEN);
                            }else if (status.equalsIgnoreCase("Rejected")){
                                statusTv.setTextColor(Color.RED);
                            }else {
                                statusTv.setTextColor(Color.DKGRAY);
                            }

                            // Picasso throws on an empty path, so an empty photo url jumps to the
                            // catch below, which also skips parsing the extra photos.
                            try {
                                Picasso.get().load(filler_photo).placeholder(R.drawable.ic_baseline_image_24).fit().into(fillerPhotoIv);
                                Picasso.get().load(outside_photo).placeholder(R.drawable.ic_baseline_image_24).fit().into(outsidePhotoIv);
                                Picasso.get().load(longshot_photo).placeholder(R.drawable.ic_baseline_image_24).fit().into(longShotPhotoIv);
                                Picasso.get().load(vivo_zone_close_photo).placeholder(R.drawable.ic_baseline_image_24).fit().into(vivoZoneClosePhotoIv);

                                if (!otherPhotos.equals("")){

                                    //other photos are whitespace-separated urls
                                    Log.e("Other Photos",otherPhotos);

                                    // Splits on each single whitespace character: "u1 u2" yields
                                    // two urls, while "u1  u2" yields "u1", "", "u2" because
                                    // Java's split keeps inner empty pieces and drops only
                                    // trailing ones.
                                    String[]arr=otherPhotos.split("\\s");

                                    for (String str:arr){

                                        ImageModel imageModel=new ImageModel();
                                        imageModel.image=str;

                                        imageUris.add(imageModel);

                                        Log.e("Split images",str);
                                    }

                                    // An int plus a String concatenates, so two urls starting with
                                    // "u1" log as "2u1...".
                                    Log.e("Array length",arr.length+arr[0]);

                                    //Adapter
                                    if (imageUris.size()>0){
                                        // A new adapter replaces any earlier one on each load,
                                        // showing the list just rebuilt.
                                        imageUrlViewAdapter=new ImageUrlViewAdapter(this,imageUris);
                                        imageRecyclerView.setAdapter(imageUrlViewAdapter);
                                    }

                                }

                            }catch (Exception e){
                                // Resets all four views to the placeholder even if some loaded
                                // before the failure, and shows the exception message.
                                fillerPhotoIv.setImageResource(R.drawable.ic_baseline_image_24);
                                outsidePhotoIv.setImageResource(R.drawable.ic_baseline_image_24);
                                longShotPhotoIv.setImageResource(R.drawable.ic_baseline_image_24);
                                vivoZoneClosePhotoIv.setImageResource(R.drawable.ic_baseline_image_24);
                                Toast.makeText(this, "Error"+e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            remarkTv.setText(remark);
                            rseNameTv.setText(rse_name);

                            // An empty approver hides the approver row; any other text shows it.
                            if (!approvedBy.equalsIgnoreCase("")){
                                //set value in approve by layout
                                approvar_layout.setVisibility(View.VISIBLE);
                                approvar_by_tv.setText(""+approvedBy);
                            }else {
                                //hide approved by layout
                                approvar_layout.setVisibility(View.GONE);
                            }

                            // store_code was just built with ""+, so it is non-null here and the
                            // follow-up request is sent once for every object in the array.
                            if (store_code!=null){
                                loadPayoutAndStatusDetail(store_code);
                            }

                            progressDialog.dismiss();
                        }
                    }
                    catch (JSONException e)
                    {
                        Log.e("Error Dashboard",e.toString());
                        progressDialog.dismiss();

                    }
                }, error -> {
            progressDialog.dismiss();
            Toast.makeText(this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String>param=new HashMap<>();
                param.put("id",id);
                return param;
            }
        };

        // Allows 30000 ms per attempt; retry rethrows the error, so a timeout goes straight to the
        // error listener instead of the request being resent.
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
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }


    /**
     * Fetches the stored payout percentage and opening status for a store and writes them into the
     * payout field and the spinner.
     */
    private void loadPayoutAndStatusDetail(String store_code) {
        progressDialog.setMessage("Loading...");
        // The message is set but the shared dialog is dismissed, so no dialog is visible while
        // this request runs.
        progressDialog.dismiss();

        StringRequest stringRequest=new StringRequest(Request.Method.POST,
                "https://api.example/visibilty_API/loadPayoutAndOpeningStatus.php",
                response -> {
                    try {
                        JSONArray jsonArray=new JSONArray(response);

                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);

                            String payoutValue=""+jsonObject.getString("payout_percentage");
                            String openingStatus=""+jsonObject.getString("opening_status");

                            // Overwrites the payout text that loadIndividualData set from the
                            // record.
                            payoutPercentageEt.setText(payoutValue);

                            // indexOf is case-sensitive: "Enabled" maps to position 1, but
                            // "enabled" or an unknown status gives -1.
                            int spinnerPosition = opening_status_spinner_list.indexOf(openingStatus);
                            opening_status_spinner.setSelection(spinnerPosition);

                            progressDialog.dismiss();
                        }
                    }
                    catch (JSONException e)
                    {
                        Log.e("Error Dashboard",e.toString());
                        progressDialog.dismiss();

                    }
                }, error -> {
            Toast.makeText(this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("store_code", store_code);
                return param;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(stringRequest);
    }

    //set menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The extra may be absent, so the null check comes before the comparison; the menu is
        // inflated only when it equals "admin" ignoring case.
        if (admin!=null){
            if (admin.equalsIgnoreCase("admin")){
                //Inflate(start) this menu on toolbar
                getMenuInflater().inflate(R.menu.user_visibility_admin_menu, menu);
            }

        }

        return super.onCreateOptionsMenu(menu);
    }

    //handle menu item(s) click.
    //edit/delete
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        //get id of clicked item
        int id=item.getItemId();

        // Editing is offered only when the payout block is showing, which loadIndividualData
        // arranges for a "Yes" cladding value.
        if (id==R.id.edit){

            if (payoutLayout.getVisibility() == View.VISIBLE) {
                openingStatusLayout.setVisibility(View.VISIBLE);
                payoutPercentageEt.setEnabled(true);
                // Focus is requested first because showSoftInput acts on the view that holds
                // focus.
                payoutPercentageEt.requestFocus();
                //show the keypad for the payout field
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(payoutPercentageEt, InputMethodManager.SHOW_IMPLICIT);

                // Showing the button here is the only route to updateStatusAndPayoutValue.
                updateBtn.setVisibility(View.VISIBLE);
            }else {
                Toast.makeText(this, "Payout Value not available", Toast.LENGTH_SHORT).show();
            }


        }


        // Deletion runs only after the user confirms with "Yes" in the dialog.
        if (id==R.id.delete){
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure to delete this request?");

            builder.setPositiveButton("Yes", (dialog, which) -> {
                dialog.cancel();
                deleteDataFromServer();
            });
            builder.setNegativeButton("No", (dialog, which) -> {
                dialog.cancel();
                // Calling dismiss on a dialog that isn't showing has no effect, so this is
                // harmless when nothing is loading.
                progressDialog.dismiss();
            });
            builder.show();
        }

        // The edit and delete checks are separate ifs, and the superclass result is returned for
        // every item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the record id, store code, store name and employee code; any response closes the
     * screen, while a network error keeps it open with a toast.
     */
    private void deleteDataFromServer() {
        progressDialog.setMessage("Deleting...");
        progressDialog.show();

        StringRequest stringRequest=new StringRequest(Request.Method.POST,
                "https://api.example/visibilty_API/deleteVisibilityDataIdWise.php",
                response -> {
                   try {
                       // The fixed success text is shown without reading the response body.
                       Toast.makeText(this, "Deleted successfully and notification sent to the user", Toast.LENGTH_SHORT).show();
                       progressDialog.dismiss();
                       finish();

                   }catch (Exception e){
                       Log.e("Error VisibilityDetail",e.toString());
                       progressDialog.dismiss();
                   }
                }, error -> {
            progressDialog.dismiss();
            Toast.makeText(this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String>param=new HashMap<>();
                param.put("id",id);
                param.put("store_code",store_code);
                param.put("store_name",store_name);
                param.put("employee_code",employee_code);
                return param;
            }
        };

        // Same policy as the load request: a 30000 ms timeout and no resend, because retry
        // rethrows the error.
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
        RequestQueue requestQueue=Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through the back-press handling, which by default finishes
        // this activity.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
