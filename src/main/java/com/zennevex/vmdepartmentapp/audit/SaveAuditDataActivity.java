/*
 * Runs one screen for recording a store audit. The user picks whether to search by store code or
 * by store name, and each keystroke posts the typed text to fetch autocomplete suggestions.
 * Searching loads the store's details, which set the zone and store code used to name photos and
 * reset the photo slots. Three required photos and any number of extra ones are captured by the
 * camera app into media store URIs. Upload runs ImageUploadTask, which posts each photo as base64
 * JSON, counts the replies, and only after the last successful reply posts the audit record that
 * links the photo URLs, so a store search must come before photos and photos before upload.
 */
package com.zennevex.vmdepartmentapp.audit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.ImageModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.adapter.ImageViewAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveAuditDataActivity extends AppCompatActivity {

    RadioGroup retailer_rg;
    RadioButton store_code_btn, store_name_btn;
    AutoCompleteTextView search_value;
    RecyclerView imageRecyclerView;
    Button searchBtn, uploadBtn, add_image;
    ProgressDialog progressDialog;
    LinearLayout auditImageLayout;
    ImageView camera1, camera2, camera3;
    Button camera1btn, camera2btn, camera3btn;
    RequestQueue rQueue;

    private ActionBar actionBar;

    /**
     * Request code for the permission prompt, matched again in onRequestPermissionsResult to
     * resume the pending capture.
     */
    private static final int CAMERA_REQUEST_CODE = 200;

    /**
     * Connectivity receiver, registered in onStart and unregistered in onStop so it is only active
     * while the screen is visible.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    /**
     * Filled in initialization as camera then storage; onRequestPermissionsResult relies on that
     * order, reading grantResults[0] as camera and grantResults[1] as storage.
     */
    private String[] cameraPermissions;
    /**
     * Target URI of the most recent capture, overwritten by every pickFromCamera call and read
     * back in onActivityResult, so only one capture can be pending at a time.
     */
    private Uri image_uri;
    /**
     * One request code per photo slot; onActivityResult uses the returned code to decide which
     * slot the new image fills, with code 4 meaning an extra photo.
     */
    private static final int IMAGE_PICK_CAMERA_CODE1 = 102;
    private static final int IMAGE_PICK_CAMERA_CODE2 = 104;
    private static final int IMAGE_PICK_CAMERA_CODE3 = 106;
    private static final int IMAGE_PICK_CAMERA_CODE4 = 108;

    /**
     * Autocomplete suggestions, cleared and refilled by each search reply.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Extra photos beyond the three required ones, uploaded after them and cleared whenever a new
     * store is loaded.
     */
    ArrayList<ImageModel> imageUris = new ArrayList<>();
    ImageViewAdapter imageViewAdapter;
    /**
     * An empty name means the slot has no photo yet; the upload button checks the names, and each
     * path holds the matching capture URI as a string.
     */
    String imageName1 = "", imageName1path = "", imageName2 = "", imageName2path = "", imageName3 = "", imageName3path = "";
    ArrayAdapter<String> adapter;
    /**
     * zoneValue and storeCodeValue come from the last store details reply and are embedded in
     * every photo name; choice holds the label of the checked search option, or is empty when none
     * is checked.
     */
    String zoneValue = "", storeCodeValue = "", choice = "";

    /**
     * Slot number (1 to 4) of the capture waiting on permission, so a later grant reopens the
     * camera for the same slot.
     */
    int cameraBtnClickCount = 0;
    /**
     * Letter appended to the photo name to mark the slot: O, L or C for the three required photos
     * and empty for extras.
     */
    String cameraBtnClickName = "";

    /**
     * Number of image upload replies still outstanding; it reaches 0 only when every upload has
     * either answered or failed.
     */
    int counter = 0;
    /**
     * Last upload error in the current batch, reset before the batch starts; if set when the count
     * hits 0, the audit record is not saved.
     */
    VolleyError uploadError;
    /**
     * Parallel lists: the name at index i belongs to the bitmap at index i, because both are only
     * ever appended together.
     */
    ArrayList<Bitmap> bitmapList = new ArrayList<>();
    ArrayList<String> bitmapNameList = new ArrayList<>();
    private Bitmap bitmap;
    /**
     * Payload of the upload being built; a new object is made on each loop pass, and each request
     * keeps the object it was created with.
     */
    JSONObject jsonObject;

    /**
     * Session details of the logged-in employee, taken from the launching intent; several of them
     * are sent with the audit record.
     */
    String designation = "", employee_code = "", password = "", rse_name = "", image = "", zone = "", other_image = "";


    /**
     * initialization must run first because every listener below uses the view fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_audit_data);

        initialization();

        Intent intent = getIntent();
        // getStringExtra yields null for a missing key, so any of these fields can end up null.
        if (intent != null) {
            employee_code = intent.getStringExtra("employee_code");
            rse_name = intent.getStringExtra("rse_name");
            password = intent.getStringExtra("password");
            zone = intent.getStringExtra("zone");
            designation = intent.getStringExtra("designation");
            image = intent.getStringExtra("image");
        }

        // Switching the search mode clears the typed text so suggestions from the old mode are not
        // reused; the clear fires onTextChanged with empty text, which sends no request.
        retailer_rg.setOnCheckedChangeListener((radioGroup, i) -> {

            if (store_code_btn.isChecked()) {
                choice = store_code_btn.getText().toString();
                search_value.setText("");
            } else if (store_name_btn.isChecked()) {
                choice = store_name_btn.getText().toString();
                search_value.setText("");
            } else {
                choice = "";
            }

        });

        search_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every non-empty change sends a request, so typing "AB12" sends four lookups, one
                // for each prefix.
                String value = search_value.getText().toString();
                if (value.length() > 0) {
                    getValue(choice, value);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchBtn.setOnClickListener(view -> {

            String s_value = search_value.getText().toString();

            // Checks run in order: no search option, then empty text, then a format check that
            // depends on the option.
            if (TextUtils.isEmpty(choice)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SaveAuditDataActivity.this);
                builder.setCancelable(false);
                builder.setTitle("Alert");
                builder.setMessage("Please select search by option...");
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton("OK", (dialog, i) -> {
                    dialog.cancel();
                });
                builder.show();

            } else if (TextUtils.isEmpty(s_value)) {
                search_value.setError("Not a proper Value");
                search_value.requestFocus();
            } else if ((choice.equalsIgnoreCase("Store Code") && s_value.length() == 9) || s_value.length() == 10) {
                getStoreDetail(s_value);
                closeKeyboard();
            } else if (choice.equalsIgnoreCase("Store Name")) {
                getStoreDetail(s_value);
                closeKeyboard();
            } else {
                search_value.setError("Not a proper Value");
                search_value.requestFocus();
            }

        });

        // The slot number and letter are stored before the permission check so that
        // onRequestPermissionsResult can reopen the camera for this same slot after a grant.
        camera1btn.setOnClickListener(v -> {

            cameraBtnClickCount = 1;
            cameraBtnClickName = "O";

            if (checkCameraPermission()) {

                pickFromCamera(1);

            } else {

                requestCameraPermission();

            }
        });

        camera2btn.setOnClickListener(v -> {

            cameraBtnClickCount = 2;
            cameraBtnClickName = "L";

            if (checkCameraPermission()) {

                pickFromCamera(2);

            } else {

                requestCameraPermission();

            }
        });

        camera3btn.setOnClickListener(v -> {

            cameraBtnClickCount = 3;
            cameraBtnClickName = "C";

            if (checkCameraPermission()) {

                pickFromCamera(3);

            } else {

                requestCameraPermission();

            }
        });

        // Extra photos get an empty slot letter, so their names end in "_.jpg".
        add_image.setOnClickListener(v -> {
            cameraBtnClickCount = 4;
            cameraBtnClickName = "";
            if (checkCameraPermission()) {

                pickFromCamera(4);

            } else {

                requestCameraPermission();

            }
        });

        uploadBtn.setOnClickListener(view -> {

            // The three required photos are checked in slot order, and the first missing one is
            // named in the toast.
            if (imageName1.isEmpty()) {
                showToast("Please Click Outside Photo");
            } else if (imageName2.isEmpty()) {
                showToast("Please Click Longshot Photo");
            } else if (imageName3.isEmpty()) {
                showToast("Please Click Vivo Zone Close Photo");
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(SaveAuditDataActivity.this);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure to save the data?");
                builder.setPositiveButton("Yes", (dialogInterface, i) -> {

                    dialogInterface.cancel();

                    progressDialog.setMessage("Saving data...");
                    progressDialog.show();
                    // Disabled so a second upload cannot start while this one runs; the failure
                    // paths turn it back on.
                    uploadBtn.setEnabled(false);

                    // The task receives the current paths and names as arguments, so retaking a
                    // photo after this point does not change this upload.
                    new ImageUploadTask(imageName1path, imageName1, imageName2path, imageName2, imageName3path, imageName3).execute();

                });
                builder.setNegativeButton("No", (dialogInterface, i) -> {
                    dialogInterface.cancel();
                });
                builder.show();

            }

        });

    }

    /**
     * Posts the value under the store_code key in both search modes; a successful reply opens the
     * photo section with every slot empty, because photo names embed the store code and zone from
     * this reply.
     */
    private void getStoreDetail(String store_value) {

        progressDialog.setMessage("Loading data...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://storeaudit.example/visibilty_API/fetchOutletData.php",
                response -> {

                    // The slots are reset on any successful HTTP reply, before parsing, so photos
                    // named for the previous store cannot be uploaded under the new one.
                    auditImageLayout.setVisibility(View.VISIBLE);
                    imageName1 = "";
                    imageName1path = "";
                    camera1.setVisibility(View.GONE);
                    camera1btn.setText("Add");

                    imageName2 = "";
                    imageName2path = "";
                    camera2.setVisibility(View.GONE);
                    camera2btn.setText("Add");

                    imageName3 = "";
                    imageName3path = "";
                    camera3.setVisibility(View.GONE);
                    camera3btn.setText("Add");

                    imageUris.clear();

                    if (imageViewAdapter != null) {
                        imageViewAdapter.notifyDataSetChanged();
                    }

                    Log.e("STORE DETAILS", response.trim());

                    try {

                        // Each row overwrites zoneValue and storeCodeValue, so with several rows
                        // the last one wins; an empty array leaves both values from the previous
                        // search in place.
                        JSONArray jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            zoneValue = object.getString("zone");
                            String location = object.getString("location");
                            storeCodeValue = object.getString("store_code");
                            String store_name = object.getString("store_name");
                            String retailer_code = object.getString("retailer_code");
                            String retailer_name = object.getString("retailer_name");
                            String rse_name = object.getString("rse_name");
                            String rso_name = object.getString("rso_name");
                            String arm = object.getString("arm");
                            String azbm = object.getString("azbm");
                            String zbm = object.getString("zbm");
                            String distributor_md = object.getString("distributor_md");
                            String distributor_name = object.getString("distributor_name");
                            String store_category = object.getString("store_category");
                            String parent_child = object.getString("parent_child");
                            String address = object.getString("address");
                            String contact_no = object.getString("contact_no");
                            String payout_percentage = object.getString("payout_percentage");
                            String opening_status = object.getString("opening_status");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("Please Check your details...");
                        progressDialog.dismiss();
                    }


                    progressDialog.dismiss();

                }, error -> {
            auditImageLayout.setVisibility(View.GONE);
            showToast(error.toString());
            progressDialog.dismiss();
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("store_code", store_value);

                return map;
            }
        };

        rQueue.add(stringRequest);

    }

    /**
     * Called on every keystroke; choice selects the endpoint and the key the text is sent under.
     */
    private void getValue(String choice, String value) {

        // With no option chosen, the OK button clears the text; that clear fires onTextChanged
        // with empty text, which sends no further request, so the dialog does not repeat.
        if (choice.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Alert");
            builder.setMessage("Please Select Search by option...");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("OK", (dialog, i) -> {
                search_value.setText("");
            });
            builder.show();

        } else if (choice.equalsIgnoreCase("Store Code")) {

            progressDialog.setMessage("Loading store code...");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://storeaudit.example/visibilty_API/searchByRetailerCodeAdmin.php",
                    response -> {
                        // Each reply rebuilds the suggestions from scratch, so whichever reply
                        // arrives last decides what the dropdown shows.
                        list.clear();
                        String trimResponse = response.trim();

                        Log.e("Value", trimResponse);

                        try {

                            JSONArray jsonArray = new JSONArray(response);
                            Log.e("Dealer Details", response);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object = jsonArray.getJSONObject(i);

                                // The adapter is rebuilt on each row and ends up holding every row
                                // after the loop.
                                list.add(object.getString("store_code"));

                                adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, list);
                                search_value.setThreshold(0);
                                search_value.setAdapter(adapter);
                                progressDialog.dismiss();
                            }

                        } catch (Exception e) {
                            Log.e("Store Code Exception", e.toString());
                            progressDialog.dismiss();
                        }

                        // An empty array or a parse failure both leave the list empty, which hides
                        // the photo section.
                        if (list.size() <= 0) {
                            showToast("No such record..");
                            auditImageLayout.setVisibility(View.GONE);
                        }

                    }, error -> {
                Log.e("Store Code Error", error.toString());
                progressDialog.dismiss();
            }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> map = new HashMap<>();
                    map.put("store_code", value);

                    return map;
                }
            };

            // 30-second timeout; retry rethrows the error, so the first timeout or failure goes
            // straight to the error listener with no second attempt.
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

            rQueue.add(stringRequest);

        } else if (choice.equalsIgnoreCase("Store Name")) {

            progressDialog.setMessage("Loading store name...");

            // Store-name lookup, the same as the store-code branch except for the endpoint, the
            // request key and the reply field read.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://storeaudit.example/visibilty_API/searchByRetailerNameAdmin.php",
                    response -> {
                        list.clear();
                        String trimResponse = response.trim();

                        Log.e("Value", trimResponse);

                        try {

                            JSONArray jsonArray = new JSONArray(response);
                            Log.e("Dealer Details", response);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object = jsonArray.getJSONObject(i);

                                list.add(object.getString("store_name"));

                                adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, list);
                                search_value.setThreshold(0);
                                search_value.setAdapter(adapter);
                                progressDialog.dismiss();
                            }

                        } catch (Exception e) {
                            Log.e("Store Name Exception", e.toString());
                            progressDialog.dismiss();
                        }

                        // As in the store-code branch, an empty or unreadable reply hides the
                        // photo section.
                        if (list.size() <= 0) {
                            showToast("No such record..");
                            auditImageLayout.setVisibility(View.GONE);
                        }

                    }, error -> {
                Log.e("Store Name Error", error.toString());
                progressDialog.dismiss();
            }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> map = new HashMap<>();
                    map.put("store_name", value);

                    return map;
                }
            };

            // Same policy as the store-code lookup: a 30-second timeout and no second attempt.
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

            rQueue.add(stringRequest);

        }

    }

    /**
     * Hides the soft keyboard for whichever view has focus; does nothing if no view has focus.
     */
    private void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showToast(String text) {
        Toast.makeText(SaveAuditDataActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Inserts an empty media store entry to get a URI and passes it as EXTRA_OUTPUT, so the camera
     * app writes the full-size image there rather than returning a thumbnail; count picks the
     * request code, and a count outside 1 to 4 launches nothing.
     */
    private void pickFromCamera(int count) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Temp_Image Title"); //title of the pic
        values.put(MediaStore.Images.Media.DESCRIPTION, "Temp_Image Description"); //description

        // Stored in the shared field, so onActivityResult reads whichever URI the last launch
        // created.
        image_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);

        if (count == 1) {
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            startActivityForResult(cameraIntent, IMAGE_PICK_CAMERA_CODE1);
        } else if (count == 2) {
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            startActivityForResult(cameraIntent, IMAGE_PICK_CAMERA_CODE2);
        } else if (count == 3) {
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            startActivityForResult(cameraIntent, IMAGE_PICK_CAMERA_CODE3);
        } else if (count == 4) {
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            startActivityForResult(cameraIntent, IMAGE_PICK_CAMERA_CODE4);
        }

    }

    private boolean checkCameraPermission() {
        boolean result = ContextCompat.checkSelfPermission(SaveAuditDataActivity.this, Manifest.permission.CAMERA) == (PackageManager.PERMISSION_GRANTED);
        // WRITE_EXTERNAL_STORAGE is never granted from API 33 on; the camera writes through the media store there
        boolean result2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(SaveAuditDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == (PackageManager.PERMISSION_GRANTED);

        return result && result2;
    }

    /**
     * Asks for both permissions in cameraPermissions order; the answer arrives later in
     * onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(SaveAuditDataActivity.this, cameraPermissions, CAMERA_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case CAMERA_REQUEST_CODE: {

                // An empty result array, as when the prompt is cancelled, does nothing and leaves
                // the capture unstarted.
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == (PackageManager.PERMISSION_GRANTED);
                    // From API 33 on the storage result is not read; below that, index 1 is
                    // storage because of the order cameraPermissions was built in.
                    boolean storageAccepted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || grantResults[1] == (PackageManager.PERMISSION_GRANTED);

                    if (cameraAccepted && storageAccepted) {

                        // Resumes the capture for the slot stored by the button that triggered the
                        // prompt.
                        pickFromCamera(cameraBtnClickCount);

                    } else {
                        showToast("Camera permission is necessary...");
                    }

                }

            }
            break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * A cancelled capture (result not OK) leaves every slot as it was; on success the request code
     * decides which slot takes image_uri.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //got image from camera
            if (requestCode == IMAGE_PICK_CAMERA_CODE1) {
                //set image received from camera
                try {

                    // The preview is loaded from the capture URI, and the button switches to
                    // UPDATE so the slot can be retaken, which replaces both its name and its
                    // path.
                    camera1.setVisibility(View.VISIBLE);
                    Picasso.get().load(image_uri).placeholder(R.drawable.ic_baseline_image_24).fit().into(camera1);
                    camera1btn.setText("UPDATE");

                    SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.US);
                    Calendar calendar = Calendar.getInstance();
                    String today = sdf.format(calendar.getTime());

                    // Name is zone without spaces, store code, capture time and slot letter; for
                    // example zone "North East", store "ST01" and slot O give
                    // "NorthEast_ST01_<dd_MM_yyyy_HH_mm_ss>_O.jpg".
                    imageName1 = zoneValue.replace(" ", "") + "_" + storeCodeValue + "_" + today + "_" + cameraBtnClickName + ".jpg";
                    imageName1path = String.valueOf(image_uri);

                    Log.d("TAG", "File name::--->" + imageName1 + " : " + imageName1);
                    Log.d("TAG", "File Saved::--->" + image_uri);

                } catch (Exception e) {
                    showToast(e.toString());
                }
            }

            // Separate ifs rather than else-if, but the request codes are distinct, so at most one
            // branch runs per result.
            if (requestCode == IMAGE_PICK_CAMERA_CODE2) {
                //set image received from camera
                try {

                    camera2.setVisibility(View.VISIBLE);
                    Picasso.get().load(image_uri).placeholder(R.drawable.ic_baseline_image_24).fit().into(camera2);
                    camera2btn.setText("UPDATE");

                    SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.US);
                    Calendar calendar = Calendar.getInstance();
                    String today = sdf.format(calendar.getTime());

                    // Same naming scheme, with slot letter L.
                    imageName2 = zoneValue.replace(" ", "") + "_" + storeCodeValue + "_" + today + "_" + cameraBtnClickName + ".jpg";
                    imageName2path = String.valueOf(image_uri);

                    Log.d("TAG", "File name::--->" + imageName2 + " : " + imageName2);
                    Log.d("TAG", "File Saved::--->" + image_uri);

                } catch (Exception e) {
                    showToast(e.toString());
                }
            }

            if (requestCode == IMAGE_PICK_CAMERA_CODE3) {
                //set image received from camera
                try {

                    camera3.setVisibility(View.VISIBLE);
                    Picasso.get().load(image_uri).placeholder(R.drawable.ic_baseline_image_24).fit().into(camera3);
                    camera3btn.setText("UPDATE");

                    SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.US);
                    Calendar calendar = Calendar.getInstance();
                    String today = sdf.format(calendar.getTime());

                    // Same naming scheme, with slot letter C.
                    imageName3 = zoneValue.replace(" ", "") + "_" + storeCodeValue + "_" + today + "_" + cameraBtnClickName + ".jpg";
                    imageName3path = String.valueOf(image_uri);

                    Log.d("TAG", "File name::--->" + imageName3 + " : " + imageName3);
                    Log.d("TAG", "File Saved::--->" + image_uri);

                } catch (Exception e) {
                    showToast(e.toString());
                }
            }

            // Extra photos are appended to imageUris, and the adapter is recreated with the whole
            // list each time, so the grid shows every extra taken since the last store search.
            if (requestCode == IMAGE_PICK_CAMERA_CODE4) {
                //set image received from camera
                try {

                    SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.US);
                    Calendar calendar = Calendar.getInstance();
                    String today = sdf.format(calendar.getTime());

                    String other_image_name = zoneValue.replace(" ", "") + "_" + storeCodeValue + "_" + today + "_" + cameraBtnClickName + ".jpg";

                    ImageModel imageModel = new ImageModel();
                    imageModel.imageName = other_image_name;
                    imageModel.image = String.valueOf(image_uri);
                    imageUris.add(imageModel);

                    imageViewAdapter = new ImageViewAdapter(SaveAuditDataActivity.this, imageUris);
                    imageRecyclerView.setAdapter(imageViewAdapter);

                    Log.d("TAG", "File Saved::--->" + image_uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the captured images and sends one upload request per image; requests queued from the
     * background thread are delivered on the main thread, where the reply counting takes place.
     */
    private class ImageUploadTask extends AsyncTask<String, Void, Boolean> {

        String image1path, image2path, image3path, image1, image2,image3;

        public ImageUploadTask(String image1path, String image1, String image2path, String image2, String image3path, String image3) {

            this.image1path = image1path;
            this.image1 = image1;
            this.image2path = image2path;
            this.image2 = image2;
            this.image3path = image3path;
            this.image3 = image3;
        }

        /**
         * The strings argument is not read; the images come from the fields set in the
         * constructor.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            Bitmap bitmap1 = null, bitmap2 = null, bitmap3 = null;

            // Save time is taken once when the task starts, formatted as yyyy-MM-dd HH:mm:ss in
            // the default locale, and sent as the record's time.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String total = simpleDateFormat.format(calendar.getTime());
            Log.d("Time", total);

            try {

                // An IOException on one load skips the loads after it, leaving those bitmaps null
                // so the all-three check below fails.
                bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(image1path));
                bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(image2path));
                bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(image3path));

            } catch (IOException e) {
                e.printStackTrace();
            }

            // All three required images must decode; otherwise the user is told on the UI thread
            // and the screen closes.
            if (bitmap1 != null && bitmap2 != null && bitmap3 != null) {

                // Cleared only here, so a batch starts with exactly the three required images, in
                // slot order, before any extras.
                bitmapList.clear();
                bitmapNameList.clear();

                bitmapList.add(bitmap1);
                bitmapNameList.add(image1);

                bitmapList.add(bitmap2);
                bitmapNameList.add(image2);

                bitmapList.add(bitmap3);
                bitmapNameList.add(image3);


                // An extra image that fails to load is skipped; its bitmap and name are both left
                // out, so the two lists stay aligned.
                if (imageUris.size() > 0) {
                    for (int i = 0; i < imageUris.size(); i++) {
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(imageUris.get(i).getImage()));
                            bitmapList.add(bitmap);
                            bitmapNameList.add(imageUris.get(i).getImageName());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }


                Log.e("Bitmap 1", String.valueOf(bitmap1));
                Log.e("Bitmap 2", String.valueOf(bitmap2));
                Log.e("Bitmap 3", String.valueOf(bitmap3));


            } else {
                runOnUiThread(() -> {
                    showToast("Image not available...");
                    uploadBtn.setEnabled(true);
                    progressDialog.dismiss();
                    finish();
                });
            }

            if (bitmapList.size() > 0) {

                // every upload is counted before the first is sent, so the count reaches 0 only after the last reply
                counter = bitmapList.size();
                // Cleared per batch so an error from an earlier attempt cannot block this save.
                uploadError = null;
                for (int i = 0; i < bitmapList.size(); i++) {

                    progressDialog.show();

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Each image is re-encoded as JPEG at quality 40 before base64, which keeps
                    // the request body small; Base64.DEFAULT inserts line breaks in the encoded
                    // text.
                    bitmapList.get(i).compress(Bitmap.CompressFormat.JPEG, 40, stream);
                    byte[] byteArray = stream.toByteArray();
                    String image = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    // Sent without the extension, for example "NorthEast_ST01_<time>_O".
                    String name = bitmapNameList.get(i).replace(".jpg", "");

                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("name", name);
                        jsonObject.put("image", image);

                    } catch (JSONException e) {
                        Log.e("JSONObject Here", e.toString());
                    }

                    // Volley delivers replies on the main thread, so the decrements below do not
                    // race one another.
                    JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "https://storeaudit.example/visibilty_API/image_upload.php",
                            jsonObject, response -> {
                        // One decrement per reply, so with 3 required photos and 2 extras the
                        // record is saved on the fifth reply.
                        counter = counter - 1;

                        Log.e("Image Response", response.toString());

                        // The queue's cache is cleared after every image reply.
                        rQueue.getCache().clear();


                        // once every image upload has answered, save the audit record itself, unless one failed
                        if (counter == 0 && uploadError != null) {
                            showToast(uploadError.toString());
                            uploadBtn.setEnabled(true);
                            progressDialog.dismiss();
                        } else if (counter == 0) {

                            // Sent once per batch, only from the reply that brings the count to 0.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://storeaudit.example/visibilty_API/saveStoreAuditData.php",
                                    response1 -> {
                                        Log.e("VISIBILITY AUDIT RESPONSE", response1.trim()+bitmapList.size()+bitmapNameList.size()+imageUris.size());

                                        // A reply of "Yes", ignoring case and surrounding spaces,
                                        // means saved and returns to the dashboard, closing
                                        // screens above it; any other reply text is shown and this
                                        // screen closes.
                                        if (response1.trim().equalsIgnoreCase("Yes")) {
                                            Toast.makeText(getApplication(), "Visibility audit data save successfully", Toast.LENGTH_SHORT).show();
                                            Intent nextScreen = new Intent(SaveAuditDataActivity.this, NavigationAuditDashboardActivity.class);
                                            nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            progressDialog.dismiss();
                                            startActivity(nextScreen);
                                        } else {
                                            Toast.makeText(SaveAuditDataActivity.this, "" + response1.trim(), Toast.LENGTH_SHORT).show();
                                            progressDialog.dismiss();
                                            finish();
                                        }

                                    }, error -> {
                                Log.e("VISIBILITY AUDIT ERROR ", error.toString());
                                showToast(error.toString());
                                uploadBtn.setEnabled(true);
                                progressDialog.dismiss();
                            }) {

                                // Runs when the request is sent; the photo URLs use the uploaded
                                // names with .jpg changed to .jpeg, for example "..._O.jpg"
                                // becomes "<image folder>/..._O.jpeg".
                                @Override
                                protected Map<String, String> getParams() {

                                    Map<String, String> map = new HashMap<>();

                                    map.put("employee_code", employee_code);
                                    map.put("rse_name", rse_name);
                                    map.put("designation", designation);
                                    map.put("zone", zone);
                                    map.put("zoneValue", zoneValue);
                                    map.put("storeCodeValue", storeCodeValue);
                                    map.put("time", total);
                                    map.put("imageName1", "https://storeaudit.example/visibilty_API/image/" + image1.replace(".jpg", ".jpeg"));
                                    map.put("imageName2", "https://storeaudit.example/visibilty_API/image/" + image2.replace(".jpg", ".jpeg"));
                                    map.put("imageName3", "https://storeaudit.example/visibilty_API/image/" + image3.replace(".jpg", ".jpeg"));
                                    // Reset before building so a resent request does not double
                                    // the list; the result is space-separated with a trailing
                                    // space, for example two extras give "url1.jpeg url2.jpeg ".
                                    other_image = "";
                                    for (int j = 0; j < imageUris.size(); j++) {
                                        other_image = other_image.concat("https://storeaudit.example/visibilty_API/image/"+imageUris.get(j).getImageName()).concat(" ");
                                    }
                                    // replace changes every ".jpg" in the joined string, so each
                                    // extra URL ends in ".jpeg".
                                    map.put("other_image", other_image.replace(".jpg",".jpeg"));

                                    return map;
                                }
                            };

                            // Same 30-second, no-second-attempt policy as the lookups.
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

                            rQueue.add(stringRequest);

                        }

                    }, error -> {
                        Log.e("VISIBILITY AUDIT ERROR", error.toString());
                        // the dialog closes once every upload has answered, as the loop may still be sending
                        counter = counter - 1;
                        // Only the most recent error is kept; if it is set when the count reaches
                        // 0, the audit record is not saved.
                        uploadError = error;
                        if (counter == 0) {
                            showToast(error.toString());
                            uploadBtn.setEnabled(true);
                            progressDialog.dismiss();
                        }
                    });

                    // Each image request gets its own 30-second timeout and no second attempt, so
                    // every request answers exactly once, either in its reply or in its error
                    // listener.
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

                    rQueue.add(objectRequest);
                }

            }

            // The result is always true, whether or not any request was sent.
            return true;
        }

    }


    /**
     * Registered before super.onStart and paired with onStop, so the receiver is never registered
     * twice.
     */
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

    /**
     * Stopping the queue when the screen is destroyed means replies still pending are not
     * delivered to it.
     */
    @Override
    protected void onDestroy() {
        rQueue.stop();
        super.onDestroy();
    }

    /**
     * The action bar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Relies on the theme providing a support action bar, since its title and up arrow are set
     * without a null check.
     */
    private void initialization() {

        actionBar = getSupportActionBar();
        actionBar.setTitle("Add Audit Data");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        retailer_rg = findViewById(R.id.retailer_rg);
        store_code_btn = findViewById(R.id.store_code);
        store_name_btn = findViewById(R.id.store_name);
        search_value = findViewById(R.id.search_value);
        searchBtn = findViewById(R.id.searchBtn);
        auditImageLayout = findViewById(R.id.auditImageLayout);
        camera1 = findViewById(R.id.camera1);
        camera1btn = findViewById(R.id.camera1btn);
        camera2 = findViewById(R.id.camera2);
        camera2btn = findViewById(R.id.camera2btn);
        camera3 = findViewById(R.id.camera3);
        camera3btn = findViewById(R.id.camera3btn);
        imageRecyclerView = findViewById(R.id.imageRecyclerView);
        add_image = findViewById(R.id.add_image);
        uploadBtn = findViewById(R.id.uploadBtn);

        // Order matters: camera first, storage second, matching the indexes read in
        // onRequestPermissionsResult.
        cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // One dialog shared by the lookups, the detail fetch and the upload, so each step changes
        // its message before showing it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);

        //the screen's one request queue, stopped with the screen
        rQueue = Volley.newRequestQueue(this);
    }

}
