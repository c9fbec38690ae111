/*
 * Shows a read-only preview of a store survey received through intent extras, then uploads its
 * photos and saves the record when the user submits. onCreate fills the text views from the
 * extras, loads four fixed photos with Picasso and lists any extra photos in a horizontal
 * RecyclerView. On submit, ImageUploadTask reads the displayed values back and sends each photo as
 * its own base64 JPEG POST. The shared counter and uploadError fields track those requests, and
 * the last answer decides between uploadFailed and a form POST of all field values. Latitude and
 * longitude are filled asynchronously by getCurrentLocation and read only when that form is built.
 */
package com.zennevex.vmdepartmentapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.ImageModel;
import com.zennevex.vmdepartmentapp.adapter.ImageViewAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewActivity extends AppCompatActivity {

    /**
     * Filled from the intent extras in onCreate and read back in ImageUploadTask as the values
     * posted with the form.
     */
    TextView zone,retailer_code,location,store_code,store_name,retailer_name,distributor_name,
            store_category,parent_child,address,contact_no,cladding,payoutPercentage,signageValue,signageHeaderValue,frontCabinetValue,backwallQtyValue,vivoZoneC,vivoZoneD,vivoZoneValue,vbaOutletValue,frontGlassValue,zoneRemarkValue;
    EditText remark_et;
    Button submitBtn;
    RecyclerView imageRecyclerView;
    ImageView fillerPhoto,outsidePhoto,longShotPhoto,vivoZoneClosePhoto;
    /**
     * Extra photos from the "other_photos" extra. Each one is uploaded after the four fixed photos
     * and listed in the other_image form field.
     */
    ArrayList<ImageModel> myList;

    /**
     * Registered in onStart and unregistered in onStop, so it receives connectivity broadcasts
     * only while the screen is visible.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    ImageViewAdapter imageViewAdapter;
    ActionBar actionBar;

    /**
     * Rebuilt for every image in the upload loop. Each JsonObjectRequest is handed the object
     * built in its own iteration, so reassigning the field does not change requests already
     * created.
     */
    JSONObject jsonObject;

    /**
     * Space-separated list of extra-photo links, rebuilt from empty each time the form parameters
     * are produced.
     */
    String other_image = "";

    /**
     * Number of image uploads that have not answered yet. It is set to the batch size before the
     * first request is queued and decremented in both the success and error callbacks. When it
     * reaches zero, the batch has finished.
     */
    int counter = 0;
    /**
     * Last error seen in the current image batch. If it is non-null once counter reaches zero, the
     * form is not posted.
     */
    VolleyError uploadError;

    /**
     * Replaced by a new queue for every image, so it always refers to the most recently created
     * queue.
     */
    RequestQueue rQueue;

    /**
     * Parallel lists: the bitmap at index i is uploaded under the name at index i. The four fixed
     * photos come first, then the extras in myList order.
     */
    ArrayList<Bitmap> bitmapList = new ArrayList<>();
    ArrayList<String> bitmapName = new ArrayList<>();

    ProgressDialog dialog;
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1;
    private String[] locationPermissions;
    /**
     * Stay 0.0 until the first location fix arrives. They are posted as "latitude  longitude",
     * separated by two spaces.
     */
    double latitude;
    double longitude;

    LinearLayout claddingLayout,payoutLayout,signageLayout;
    TextView claddingDate;

    /**
     * Scratch holder for each extra photo while it is being decoded.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // Must run first, because every line below uses the views, the dialog or the permission
        // array set up there.
        initialization();

        // Requests a fix early so that a location is likely to be available by the time the user
        // submits.
        if (checkLocationPermission()) {
            getCurrentLocation();
        } else {
            // Location permission not granted, request permissions
            requestLocationPermission();
        }

        Bundle bundle = getIntent().getExtras();


        if (bundle != null) {
            // Read only when extras exist, so myList stays null if the activity was started
            // without any.
            myList = (ArrayList<ImageModel>) getIntent().getSerializableExtra("other_photos");
            Log.e("Images", myList.toString());
            imageRecyclerView.setLayoutManager(new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false));
            imageViewAdapter = new ImageViewAdapter(PreviewActivity.this, myList);
            imageRecyclerView.setAdapter(imageViewAdapter);

            retailer_code.setText(bundle.getString("retailerCodeValue"));
            zone.setText(bundle.getString("zoneValue"));
            location.setText(bundle.getString("locationValue"));
            store_code.setText(bundle.getString("storeCodeValue"));
            store_name.setText(bundle.getString("storeNameValue"));
            retailer_name.setText(bundle.getString("retailerNameValue"));
            distributor_name.setText(bundle.getString("distributorNameValue"));
            store_category.setText(bundle.getString("storeCategoryValue"));
            parent_child.setText(bundle.getString("parentChildValue"));
            address.setText(bundle.getString("addressValue"));
            contact_no.setText(bundle.getString("contactValue"));
            cladding.setText(bundle.getString("cladding"));
            claddingDate.setText(bundle.getString("claddingDate"));

            // "Yes" shows the payout row and hides the signage row, and "No" does the reverse; any
            // other value leaves both rows as the layout defines them. The hidden row's text view
            // is not set here but is still read and posted at submit.
            if(bundle.getString("cladding").equalsIgnoreCase("Yes")){
                payoutLayout.setVisibility(View.VISIBLE);
                payoutPercentage.setText(bundle.getString("payoutPercentage"));
                signageLayout.setVisibility(View.GONE);
            }
            else if(bundle.getString("cladding").equalsIgnoreCase("No")){
                payoutLayout.setVisibility(View.GONE);
                signageLayout.setVisibility(View.VISIBLE);
                signageValue.setText(bundle.getString("signageHeader"));
            }

            signageHeaderValue.setText(bundle.getString("signageFirstHeader"));
            frontCabinetValue.setText(bundle.getString("front_cabinet"));
            backwallQtyValue.setText(bundle.getString("backwall"));
            vivoZoneC.setText(bundle.getString("vivo_zone_c"));
            vivoZoneD.setText(bundle.getString("vivo_zone_d"));
            vivoZoneValue.setText(bundle.getString("vivoZoneValue"));
            vbaOutletValue.setText(bundle.getString("vbaOutletValue"));
            frontGlassValue.setText(bundle.getString("frontGlassValue"));
            zoneRemarkValue.setText(bundle.getString("zoneRemarkValue"));
        }

        // Each fixed photo arrives as a name plus a path string (a content URI that is parsed at
        // upload time). The name becomes the upload name, and the path is what gets displayed.
        String imageName0 = getIntent().getStringExtra("imageName0");
        String imageName0Path = getIntent().getStringExtra("imageName0path");
        String imageName1 = getIntent().getStringExtra("imageName1");
        String imageName1Path = getIntent().getStringExtra("imageName1path");
        String imageName2 = getIntent().getStringExtra("imageName2");
        String imageName2Path = getIntent().getStringExtra("imageName2path");
        String imageName3 = getIntent().getStringExtra("imageName3");
        String imageName3Path = getIntent().getStringExtra("imageName3path");

        // A photo is shown only when both its name and its path are present; otherwise the
        // placeholder image is used.
        if(imageName0 != null && imageName0Path != null){
            Picasso.get().load(imageName0Path).fit().into(fillerPhoto);
        }
        else{
            fillerPhoto.setImageResource(R.drawable.ic_baseline_image_24);
        }

        if(imageName1 != null && imageName1Path != null){
            Picasso.get().load(imageName1Path).fit().into(outsidePhoto);
        }
        else{
            outsidePhoto.setImageResource(R.drawable.ic_baseline_image_24);
        }

        if(imageName2 != null && imageName2Path != null){
            Picasso.get().load(imageName2Path).fit().into(longShotPhoto);
        }
        else{
            longShotPhoto.setImageResource(R.drawable.ic_baseline_image_24);
        }

        if(imageName3 != null && imageName3Path != null){
            Picasso.get().load(imageName3Path).fit().into(vivoZoneClosePhoto);
        }
        else{
            vivoZoneClosePhoto.setImageResource(R.drawable.ic_baseline_image_24);
        }

        // Opens the full-size viewer; redirectToViewImagePage ignores a null path, so tapping a
        // placeholder does nothing.
        fillerPhoto.setOnClickListener(v -> {
            redirectToViewImagePage(imageName0Path);
        });

        outsidePhoto.setOnClickListener(v -> {
            redirectToViewImagePage(imageName1Path);
        });

        longShotPhoto.setOnClickListener(v -> {
            redirectToViewImagePage(imageName2Path);
        });

        vivoZoneClosePhoto.setOnClickListener(v -> {
            redirectToViewImagePage(imageName3Path);
        });

        // Submission needs connectivity first and location permission second. Without permission,
        // only the permission prompt is shown and nothing is uploaded.
        submitBtn.setOnClickListener(v -> {
            if(Utility.isInternetWithDailog(this)){
                if (checkLocationPermission()) {
                    // The new fix arrives asynchronously, so the coordinates posted are whatever
                    // the fields hold when the form request is built, which may be an earlier fix.
                    getCurrentLocation();
                    dialog.setMessage("Saving data...");
                    dialog.show();
                    // Disabled so a second tap cannot start another batch. uploadFailed re-enables
                    // it.
                    submitBtn.setEnabled(false);
                    String remark = remark_et.getText().toString().trim();
                    new ImageUploadTask(imageName0Path, imageName0, imageName1Path, imageName1, imageName2Path,imageName2,imageName3Path,imageName3,bundle,remark).execute();
                } else {
                    requestLocationPermission();
                }
            }
        });

    }

    /**
     * Passes the photo path, not its name, to the viewer under the "imageName" key.
     */
    private void redirectToViewImagePage(String imgName){
        if(imgName != null){
            Intent intent = new Intent(PreviewActivity.this,ImageViewActivity.class);
            intent.putExtra("imageName",imgName);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        // Listens for the legacy connectivity-change broadcast. It is paired with the unregister
        // in onStop, so the two calls must stay balanced.
        IntentFilter filter =new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeListener, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    /**
     * Loads the photos and queues all network requests off the UI thread. It captures the fixed
     * photo names and paths, the extras bundle and the typed remark at the moment of submission.
     */
    private class ImageUploadTask extends AsyncTask<String, Void, Boolean> {
        String image0path,image0;
        String image1path,image1;
        String image2path,image2;
        String image3path,image3;
        Bundle bundle;
        String remark;

        /**
         * bundle is the activity's extras and supplies employee_code and rse_name, which are not
         * shown in any view.
         */
        public ImageUploadTask(String image0path, String image0,String image1path,String image1,String image2path, String image2,String image3path,String image3,Bundle bundle,String remark) {
            this.image0path = image0path;
            this.image0 = image0;
            this.image1path = image1path;
            this.image1 = image1;
            this.image2path = image2path;
            this.image2 = image2;
            this.image3path = image3path;
            this.image3 = image3;
            this.bundle = bundle;
            this.remark =remark;
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            Bitmap image0Bitmap = null, image1Bitmap = null,image2Bitmap = null, image3Bitmap = null;

            // Taken once per submission and sent as the "time" form field, so every request in the
            // batch shares the same timestamp.
            final Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeStamp = sdf.format(c.getTime());
            Log.d("Time",timeStamp);

            // Values are copied into locals so the form's getParams, which runs later, posts what
            // was displayed at submission time.
            String retailerCode = retailer_code.getText().toString();
            String zoneValue = zone.getText().toString();
            String locationvalue = location.getText().toString();
            String storeCode = store_code.getText().toString();
            String storeNamevalue = store_name.getText().toString();
            String retailerName = retailer_name.getText().toString();
            String distributorNamevalue = distributor_name.getText().toString();
            String storeCategory = store_category.getText().toString();
            String parentChildvalue = parent_child.getText().toString();
            String addressvalue = address.getText().toString();
            String contact = contact_no.getText().toString();
            String claddingvalue = cladding.getText().toString();
            String claddingDatevalue = claddingDate.getText().toString();
            String payoutvalue = payoutPercentage.getText().toString();
            String signagevalue = signageValue.getText().toString();
            String signageHeadervalue = signageHeaderValue.getText().toString();
            String frontCabinetvalue = frontCabinetValue.getText().toString();
            String backwallValue = backwallQtyValue.getText().toString();
            String vivoZoneCValue = vivoZoneC.getText().toString();
            String vivoZoneDValue = vivoZoneD.getText().toString();
            String zonePositionValue = vivoZoneValue.getText().toString();
            String vba_outlet_value = vbaOutletValue.getText().toString();
            String front_glass_value = frontGlassValue.getText().toString();
            String zoneremarkValue = zoneRemarkValue.getText().toString();



            // All four photos are decoded inside a single try block. An unreadable image, or a
            // null path that makes Uri.parse throw, stops decoding at that point and leaves that
            // bitmap and every later one null.
            try {
                image0Bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(image0path));
                image1Bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(image1path));
                image2Bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(image2path));
                image3Bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(image3path));
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            }

            // The upload lists are rebuilt only when all four fixed photos decoded. They are
            // cleared first so that a resubmission does not append duplicates. For example, four
            // fixed photos plus two extras give six entries, with indices 0 to 3 for the fixed
            // photos and 4 to 5 for the extras.
            if(image0Bitmap != null && image1Bitmap != null && image2Bitmap != null && image3Bitmap != null) {
                bitmapList.clear();
                bitmapName.clear();

                bitmapList.add(image0Bitmap);
                bitmapName.add(image0);

                bitmapList.add(image1Bitmap);
                bitmapName.add(image1);

                bitmapList.add(image2Bitmap);
                bitmapName.add(image2);

                bitmapList.add(image3Bitmap);
                bitmapName.add(image3);


                if (myList.size() > 0) {
                    for(int i = 0; i < myList.size(); i++){
                        // An extra photo that fails to decode is logged and skipped, so neither
                        // list gets an entry for it and the two stay aligned.
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(myList.get(i).getImage()));
                            bitmapList.add(bitmap);
                            bitmapName.add(myList.get(i).getImageName());

                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                Log.e("Bitmap 0", String.valueOf(image0Bitmap));
                Log.e("Bitmap 1", String.valueOf(image1Bitmap));
                Log.e("Bitmap 2", String.valueOf(image2Bitmap));
                Log.e("Bitmap 3", String.valueOf(image3Bitmap));
            }
            else runOnUiThread(() -> {
                Toast.makeText(PreviewActivity.this, "Image not available...", Toast.LENGTH_SHORT).show();
                submitBtn.setEnabled(true);
                dialog.dismiss();
                fillerPhoto.setImageResource(R.drawable.ic_baseline_image_24);
                outsidePhoto.setImageResource(R.drawable.ic_baseline_image_24);
                longShotPhoto.setImageResource(R.drawable.ic_baseline_image_24);
                vivoZoneClosePhoto.setImageResource(R.drawable.ic_baseline_image_24);
                finish();
            });

            if(bitmapList.size() > 0) {
                // every upload is counted before the first is queued, so the save waits for the last answer
                counter = bitmapList.size();
                // Clears any failure left over from an earlier attempt, so a resubmission after an
                // error can still reach the form save.
                uploadError = null;
                for (int i = 0; i < bitmapList.size(); i++) {
                    // Called inside the loop, so the same progress dialog is shown once for each
                    // image.
                    dialog.show();


                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // JPEG quality 40 keeps the request body small. Base64.DEFAULT wraps the
                    // encoded text with line breaks.
                    bitmapList.get(i).compress(Bitmap.CompressFormat.JPEG, 40, bytes);
                    byte[] imageBytes = bytes.toByteArray();

                    String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                    String bitmapname = bitmapName.get(i);
                    // Only the ".jpg" part is removed from the upload name; for example,
                    // "IMG_12.jpg" is uploaded as "IMG_12".
                    bitmapname = bitmapname.replace(".jpg", "");

                    String finalBitmapname = bitmapname;
                    // A JSONException is only logged, and the request is still sent with whatever
                    // the object holds.
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("name", finalBitmapname);
                        jsonObject.put("image", encodedImage);

                    } catch (JSONException e) {
                        Log.e("JSONObject Here", e.toString());
                    }

                    String utl = "https://visibility-portal.example/visibilty_API/image_upload.php";

                    String finalTimeStamp = timeStamp;
                    // Volley delivers this callback on the main thread. Because every image
                    // callback runs there, counter and uploadError are never updated concurrently.
                    JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, utl, jsonObject, response -> {
                        counter--;
                        Log.e("Image Response", response.toString());
                        // Clears the cache of the most recently created queue, which is not
                        // necessarily the queue that sent this request.
                        rQueue.getCache().clear();
                        // The form data is saved once the last pending image upload has answered, unless one failed
                        if (counter == 0 && uploadError != null) {
                            uploadFailed(uploadError);
                        } else if (counter == 0) {
                            // The form is sent as POST parameters supplied by getParams below, not
                            // as a JSON body.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://visibility-portal.example/visibilty_API/saveUserData.php", response1 -> {

                                Log.e("Data Response", response1.trim() + bitmapList.size() + bitmapName.size() + myList.size());

                                // Only a plain "Yes" from the server counts as saved. Any other
                                // text is shown to the user and the preview closes without saving.
                                if (response1.trim().equalsIgnoreCase("Yes")) {
                                    Utility.showToast(PreviewActivity.this, "Visibility data save successfully");
                                    Intent intent = new Intent(PreviewActivity.this, NavigationDashboardActivity.class);
                                    // CLEAR_TOP returns to an existing dashboard instance and
                                    // removes the activities stacked above it, including this
                                    // preview.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    dialog.dismiss();
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(PreviewActivity.this, "" + response1.trim(), Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    finish();
                                }

                            }, error -> {
                                Log.e("Preview Activity Error ", error.toString());
                                // A failed form save is reported the same way as a failed image
                                // upload, so the user can submit again.
                                uploadFailed(error);
                            }) {
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();

                                    params.put("retailerCodeValue", retailerCode);
                                    params.put("employee_code", bundle.getString("employee_code"));
                                    params.put("rse_name", bundle.getString("rse_name"));
                                    params.put("zoneValue", zoneValue);
                                    params.put("locationValue", locationvalue);
                                    params.put("storeCodeValue", storeCode);
                                    params.put("storeNameValue", storeNamevalue);
                                    params.put("retailerNameValue", retailerName);
                                    params.put("distributorNameValue", distributorNamevalue);
                                    params.put("storeCategoryValue", storeCategory);
                                    params.put("parentChildValue", parentChildvalue);
                                    params.put("addressValue", addressvalue);
                                    params.put("contactValue", contact);
                                    params.put("claddingValue", claddingvalue);
                                    params.put("cladding_installation_date", claddingDatevalue);
                                    params.put("payoutValue", payoutvalue);
                                    params.put("signagevalue", signagevalue);
                                    params.put("signageHeadervalue", signageHeadervalue);
                                    params.put("frontCabinetvalue", frontCabinetvalue);
                                    params.put("backwallValue", backwallValue);
                                    params.put("vivoZoneCValue", vivoZoneCValue);
                                    params.put("vivoZoneDValue", vivoZoneDValue);
                                    params.put("zonePositionValue", zonePositionValue);
                                    params.put("vbaOutletValue", vba_outlet_value);
                                    params.put("frontGlassValue", front_glass_value);
                                    params.put("zoneremarkValue", zoneremarkValue);
                                    // Two spaces separate the values; for example, 12.5 and 77.1
                                    // are sent as "12.5  77.1".
                                    params.put("latitude_longitude", latitude +"  "+ longitude);
                                    params.put("time", finalTimeStamp);
                                    // Each fixed photo is posted as the server image path plus its
                                    // name, with ".jpg" replaced by ".jpeg"; for example,
                                    // "IMG_12.jpg" is sent as that path followed by "IMG_12.jpeg".
                                    params.put("imageName0", "https://visibility-portal.example/visibilty_API/image/".concat(image0.replace(".jpg", ".jpeg")));
                                    params.put("imageName1", "https://visibility-portal.example/visibilty_API/image/".concat(image1.replace(".jpg", ".jpeg")));
                                    params.put("imageName2", "https://visibility-portal.example/visibilty_API/image/".concat(image2.replace(".jpg", ".jpeg")));
                                    params.put("imageName3", "https://visibility-portal.example/visibilty_API/image/".concat(image3.replace(".jpg", ".jpeg")));


                                    // Reset first so that repeated calls to getParams do not
                                    // append twice. Every extra name is followed by a space, so
                                    // two extras "a.jpg" and "b.jpg" give "<path>a.jpeg
                                    // <path>b.jpeg " with a trailing space after the ".jpg"
                                    // replacement.
                                    other_image = "";
                                    for (int j = 0; j < myList.size(); j++) {
                                        other_image = other_image + "https://visibility-portal.example/visibilty_API/image/".concat(myList.get(j).getImageName().concat(" ")) + "";
                                    }
                                    params.put("other_image", other_image.replace(".jpg", ".jpeg"));
                                    params.put("filler_remark", remark);
                                    return params;
                                }
                            };

                            // Allows a 30-second timeout. retry rethrows the error, so Volley
                            // makes no second attempt and goes straight to the error listener.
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
                            // A fresh queue is created just for the form request; it is separate
                            // from rQueue.
                            RequestQueue queue = Volley.newRequestQueue(PreviewActivity.this);
                            queue.add(stringRequest);
                        }
                    }, error -> {
                        Log.e("aaaaaaa", error.toString());
                        // Failures count toward completion just like successes. If a success is
                        // the last to answer after an earlier failure, the success branch sees
                        // uploadError and reports the failure instead of saving.
                        counter--;
                        uploadError = error;
                        if (counter == 0) {
                            uploadFailed(error);
                        }
                    });
                    // Same policy as the form request: a 30-second timeout and no retry, because
                    // retry rethrows.
                    objectRequest.setRetryPolicy(new RetryPolicy() {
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
                    // Each image gets its own new queue, and each request is added to the queue
                    // created for it.
                    rQueue = Volley.newRequestQueue(PreviewActivity.this);
                    rQueue.add(objectRequest);
                }
            }

            return true;
        }

    }

    /** An upload or the save failed: the record is not saved, and the user may submit again. */
    private void uploadFailed(VolleyError error) {
        // The dialog is dismissed and the button re-enabled so that a new submission can start.
        // That submission decodes the photos again and rebuilds both lists from scratch.
        dialog.dismiss();
        submitBtn.setEnabled(true);
        Toast.makeText(PreviewActivity.this, "Error : " + error.toString(), Toast.LENGTH_SHORT).show();
    }

    private void requestLocationPermission() {
        // The answer arrives in onRequestPermissionsResult with request code 1.
        ActivityCompat.requestPermissions(PreviewActivity.this, locationPermissions, REQUEST_CODE_LOCATION_PERMISSION);
    }

    private boolean checkLocationPermission() {
        int FineLocationPermission = ContextCompat.checkSelfPermission(PreviewActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        boolean isFineLocationPermissionGranted = FineLocationPermission == PackageManager.PERMISSION_GRANTED;

        int coarseLocationPermission = ContextCompat.checkSelfPermission(PreviewActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean isCoarseLocationPermissionGranted = coarseLocationPermission == PackageManager.PERMISSION_GRANTED;

        // Reports true only when both fine and coarse location are granted.
        return isFineLocationPermissionGranted && isCoarseLocationPermissionGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result, as happens when the request is interrupted, is ignored. Results follow
        // the order of locationPermissions: index 0 is fine location and index 1 is coarse.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION && grantResults.length > 0) {
            boolean isFineLocationPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean isCoarseLocationPermissionGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (isFineLocationPermissionGranted && isCoarseLocationPermissionGranted) {
                // Location permissions granted, proceed with retrieving the location
                getCurrentLocation();
            } else {
                // Permissions denied, the screen cannot be used
                Toast.makeText(PreviewActivity.this, "Location permission is necessary...", Toast.LENGTH_SHORT).show();
                // The screen closes when permission is denied, so a preview is never submitted
                // without location access.
                finish();
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void getCurrentLocation() {
        // Asks for high-accuracy updates every 10 seconds, and no faster than every 3 seconds. The
        // callback unsubscribes itself on the first result, so each call yields at most one fix.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(3000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Returns early only when neither permission is held; if either is granted, updates are
        // still requested.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.getFusedLocationProviderClient(PreviewActivity.this).requestLocationUpdates(locationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Removing the callback inside its first delivery makes each request a one-shot
                // fix.
                LocationServices.getFusedLocationProviderClient(PreviewActivity.this)
                        .removeLocationUpdates(this);

                if (locationResult != null && locationResult.getLocations().size() > 0) {

                    // The last location in the batch is used as the current one.
                    int latestLocationIndex = locationResult.getLocations().size() - 1;
                    latitude = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                    longitude = locationResult.getLocations().get(latestLocationIndex).getLongitude();
                    Log.e("Location",latitude+" : "+longitude);

                }
            }
        }, Looper.getMainLooper());
    }

    /**
     * Binds every view used by onCreate and the upload task, configures the action bar's up arrow
     * and builds the progress dialog. The dialog cannot be dismissed by tapping outside it. This
     * method also sets the permission array that requestLocationPermission sends.
     */
    private void initialization(){
        actionBar = getSupportActionBar();
        actionBar.setTitle("Preview Page");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        retailer_code = findViewById(R.id.retailer_code);
        zone = findViewById(R.id.zone);
        location = findViewById(R.id.location);
        store_code = findViewById(R.id.store_code);
        store_name = findViewById(R.id.store_name);
        retailer_name = findViewById(R.id.retailer_name);
        distributor_name = findViewById(R.id.distributor_name);
        store_category = findViewById(R.id.store_category);
        parent_child = findViewById(R.id.parent_child);
        address = findViewById(R.id.address);
        contact_no = findViewById(R.id.contact_no);
        cladding = findViewById(R.id.cladding);
        claddingDate = findViewById(R.id.claddingDate);
        payoutPercentage = findViewById(R.id.payoutPercentage);
        signageValue = findViewById(R.id.signageValue);
        signageHeaderValue =  findViewById(R.id.signageHeaderValue);
        frontCabinetValue = findViewById(R.id.frontCabinetValue);
        backwallQtyValue =  findViewById(R.id.backwallQtyValue);
        vivoZoneC =  findViewById(R.id.vivoZoneC);
        vivoZoneD = findViewById(R.id.vivoZoneD);
        vivoZoneValue =  findViewById(R.id.vivoZoneValue);
        vbaOutletValue = findViewById(R.id.vbaOutletValue);
        frontGlassValue =  findViewById(R.id.frontGlassValue);
        zoneRemarkValue = findViewById(R.id.zoneRemarkValue);

        claddingLayout = findViewById(R.id.claddingLayout);
        payoutLayout = findViewById(R.id.payoutLayout);
        signageLayout = findViewById(R.id.signageLayout);
        fillerPhoto = findViewById(R.id.fillerPhoto);
        outsidePhoto = findViewById(R.id.outsidePhoto);
        longShotPhoto = findViewById(R.id.longShotPhoto);
        vivoZoneClosePhoto = findViewById(R.id.vivoZoneClosePhoto);
        imageRecyclerView = findViewById(R.id.imageRecyclerView);

        remark_et = findViewById(R.id.remark_et);

        submitBtn = findViewById(R.id.submitBtn);

        dialog = new ProgressDialog(PreviewActivity.this);
        dialog.setTitle("Please wait");
        dialog.setCanceledOnTouchOutside(false);

        // The order matters: onRequestPermissionsResult reads index 0 as fine location and index 1
        // as coarse location.
        locationPermissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button, returning to the previous screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
