/*
 * Shows one visibility audit record fetched from a remote endpoint. onCreate binds the views in
 * initialization, then getVisibilityAuditData posts the "id" extra from the launching intent.
 * Volley's success callback parses the JSON array reply and hands each record to setDataToField,
 * which fills the text views, the three fixed photos and the list of extra photos. The progress
 * dialog created in initialization is shown before the request and dismissed from the callbacks. A
 * connectivity receiver is registered only between onStart and onStop.
 */
package com.zennevex.vmdepartmentapp.audit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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
import com.zennevex.vmdepartmentapp.ImageViewActivity;
import com.zennevex.vmdepartmentapp.Model.ImageModel;
import com.zennevex.vmdepartmentapp.Model.VisibilityModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.adapter.ImageUrlViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAuditDetailActivity extends AppCompatActivity {

    private TextView retailer_code_tv, employee_name_tv, zone_tv, location_tv, store_code_tv, store_name_tv,
            retailer_name_tv, distributor_name_tv, store_category_tv, parent_child_tv, address_tv, contact_no_tv;
    private ImageView outside_photo_img, long_shot_photo_img, vivo_zone_close_photo_img;
    private ProgressDialog progressDialog;

    private RecyclerView image_rv;

    private ImageUrlViewAdapter image_url_view_adapter;

    /**
     * Stays null until getVisibilityAuditData replaces it with an empty list, so setDataToField
     * can only add to it after a request has started.
     */
    private ArrayList<ImageModel> image_uris = null;

    //For Network Changes
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_audit_detail);

        // Must run before getVisibilityAuditData, because that method shows progressDialog and
        // setDataToField writes to the views, all of which are created here.
        initialization();

        getVisibilityAuditData();
    }

    private void getVisibilityAuditData() {

        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // A fresh list per request, so extra photos from an earlier load are not carried into the
        // adapter built in setDataToField.
        image_uris = new ArrayList<>();

        StringRequest eventStringRequest = new StringRequest(Request.Method.POST, "https://audit-portal.example/visibilty_API/getVisibilityAuditDataById.php",
                response -> {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Each element rewrites the same views. With more than one record, the
                        // last record's text and fixed photos stay shown, while its extra photos
                        // add to those already in image_uris.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            //Setting audit data to Model
                            VisibilityModel item = new VisibilityModel();

                            item.setId(jsonObject.getString("id"));
                            item.setRse_name(jsonObject.getString("employee_name"));
                            item.setZone(jsonObject.getString("zone"));
                            item.setLocation(jsonObject.getString("location"));
                            item.setStore_code(jsonObject.getString("store_code"));
                            item.setStore_name(jsonObject.getString("store_name"));
                            item.setRetailer_code(jsonObject.getString("retailer_code"));
                            item.setRetailer_name(jsonObject.getString("retailer_name"));
                            item.setDistributor_name(jsonObject.getString("distributor_name"));
                            item.setStore_category(jsonObject.getString("store_category"));
                            item.setParent_child(jsonObject.getString("parent_child"));
                            item.setAddress(jsonObject.getString("address"));
                            item.setContact_no(jsonObject.getString("contact_no"));
                            item.setTime(jsonObject.getString("time"));
                            item.setOutside_photo(jsonObject.getString("outside_photo"));
                            item.setLongshot_photo(jsonObject.getString("longshot_photo"));
                            item.setVivo_zone_close_photo(jsonObject.getString("vivo_zone_close_photo"));
                            item.setOther_photos(jsonObject.getString("other_photos"));

                            //Set Data to fields
                            setDataToField(item);

                            // Inside the loop, so the dialog closes as soon as the first record
                            // has been shown.
                            progressDialog.dismiss();

                        }

                    } catch (JSONException e) {
                        Log.e("Error Visibility Detail", e.toString());
                        progressDialog.dismiss();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    showToast(error.toString());
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The caller must start this activity with a string extra named "id". That value
                // is the only parameter posted to the endpoint.
                params.put("id", getIntent().getStringExtra("id"));
                return params;
            }
        };

        // Gives each attempt a 30000 ms timeout. Because retry rethrows the error, Volley never
        // tries again, and the first timeout or failure goes straight to the error listener above.
        // The count returned below is only reported and does not cause any retries.
        eventStringRequest.setRetryPolicy(new RetryPolicy() {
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
        // Builds a new queue on each call instead of sharing one across the app.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(eventStringRequest);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Volley delivers the response on the main thread, so the views are updated directly here
     * without posting to the UI thread.
     */
    private void setDataToField(VisibilityModel item) {

        employee_name_tv.setText(item.getRse_name());
        retailer_code_tv.setText(item.getRetailer_code());
        zone_tv.setText(item.getZone());
        location_tv.setText(item.getLocation());
        store_code_tv.setText(item.getStore_code());
        store_name_tv.setText(item.getStore_name());
        retailer_name_tv.setText(item.getRetailer_name());
        distributor_name_tv.setText(item.getDistributor_name());
        store_category_tv.setText(item.getStore_category());
        parent_child_tv.setText(item.getParent_child());
        address_tv.setText(item.getAddress());
        contact_no_tv.setText(item.getContact_no());


        // Exceptions thrown while building the image requests or splitting the photo list land in
        // the catch below. Picasso loads the images themselves asynchronously, so a failed
        // download only leaves the placeholder and does not reach the catch.
        try {
            Picasso.get().load(item.getOutside_photo()).
                    placeholder(R.drawable.ic_baseline_image_24).fit().
                    into(outside_photo_img);

            Picasso.get().load(item.getLongshot_photo()).
                    placeholder(R.drawable.ic_baseline_image_24).fit().
                    into(long_shot_photo_img);

            Picasso.get().load(item.getVivo_zone_close_photo()).
                    placeholder(R.drawable.ic_baseline_image_24).fit().
                    into(vivo_zone_close_photo_img);


            //Add Other Photos
            if(!item.getOther_photos().equals("")) {
                Log.e("Other Photos", item.getOther_photos());
                // Splits on each single whitespace character. For example, "a.jpg b.jpg" gives two
                // entries, while "a.jpg  b.jpg" with two spaces gives three, the middle one empty.
                String[] images = item.getOther_photos().split("\\s");

                for (String image : images) {
                    ImageModel model = new ImageModel();
                    // Each entry is used as the image location for one row of the adapter.
                    model.image = image;
                    image_uris.add(model);
                    Log.e("Split images", image);
                }
                Log.e("Array length", images.length + images[0]);

                // A new adapter replaces any earlier one, and it is given the whole accumulated
                // list.
                if (image_uris.size() > 0) {
                    image_url_view_adapter = new ImageUrlViewAdapter(this, image_uris);
                    image_rv.setAdapter(image_url_view_adapter);
                }
            }

            // Each listener captures this record and passes its photo URL as the "imageName"
            // extra, so tapping a photo opens the one belonging to the record shown last.
            outside_photo_img.setOnClickListener(v -> {
                Intent intent = new Intent(this, ImageViewActivity.class);
                intent.putExtra("imageName", item.getOutside_photo());
                startActivity(intent);
            });

            long_shot_photo_img.setOnClickListener(v -> {
                Intent intent = new Intent(this, ImageViewActivity.class);
                intent.putExtra("imageName", item.getLongshot_photo());
                startActivity(intent);
            });

            vivo_zone_close_photo_img.setOnClickListener(v -> {
                Intent intent = new Intent(this, ImageViewActivity.class);
                intent.putExtra("imageName", item.getVivo_zone_close_photo());
                startActivity(intent);
            });

        } catch (Exception e) {

            // If the exception came before the click listeners were set, they are never attached
            // and the photos stay inert.
            outside_photo_img.setImageResource(R.drawable.ic_baseline_image_24);
            long_shot_photo_img.setImageResource(R.drawable.ic_baseline_image_24);
            vivo_zone_close_photo_img.setImageResource(R.drawable.ic_baseline_image_24);

            showToast(e.toString());
        }
    }

    @Override
    protected void onStart() {
        // The receiver is registered here and unregistered in onStop. Keeping this pairing means
        // every unregisterReceiver call matches an earlier registration; unregistering a receiver
        // that is not registered throws.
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
        // Finishes this screen through the normal back path, then returns the superclass result
        // for the up action.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void initialization() {
        // Used without a null check, so the activity's theme must provide an action bar.
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("Audit Data");
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        retailer_code_tv = findViewById(R.id.retailer_code_tv);
        employee_name_tv = findViewById(R.id.employee_name_tv);
        zone_tv = findViewById(R.id.zone_tv);
        location_tv = findViewById(R.id.location_tv);
        store_code_tv = findViewById(R.id.store_code_tv);
        store_name_tv = findViewById(R.id.store_name_tv);
        retailer_name_tv = findViewById(R.id.retailer_name_tv);
        distributor_name_tv = findViewById(R.id.distributor_name_tv);
        store_category_tv = findViewById(R.id.store_category_tv);
        parent_child_tv = findViewById(R.id.parent_child_tv);
        address_tv = findViewById(R.id.address_tv);
        contact_no_tv = findViewById(R.id.contact_no_tv);

        outside_photo_img = findViewById(R.id.outside_photo_img);
        long_shot_photo_img = findViewById(R.id.long_shot_photo_img);
        vivo_zone_close_photo_img = findViewById(R.id.vivo_zone_close_photo_img);

        image_rv = findViewById(R.id.image_rv);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");  // To Set The Title Bar
        // Touches outside the dialog do not close it; only the request callbacks in
        // getVisibilityAuditData do.
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
