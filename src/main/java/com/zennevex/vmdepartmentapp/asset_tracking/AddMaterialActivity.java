/*
 * Collects one material record for a store and posts it as JSON to the save endpoint. Store code
 * and name arrive as intent extras. Material type, name and code come from three cascading server
 * lists: picking a type fetches its names, and picking a name fetches its codes. Zone and status
 * use fixed lists. Dates come from pickers, the bar code from typing or a ZXing scan, and the
 * photo from the camera once permissions are granted. Confirm checks the fields in a fixed order
 * and asks for confirmation; SaveMaterialData then encodes the photo off the main thread and
 * queues the Volley request, closing the screen when the server reports success.
 */
package com.zennevex.vmdepartmentapp.asset_tracking;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.ImageViewActivity;
import com.zennevex.vmdepartmentapp.Model.MaterialModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMaterialActivity extends AppCompatActivity {

    ActionBar actionBar;

    TextView storeNameTv, storeCodeTv;
    Spinner materialTypeSpinner, materialNameSpinner, materialCodeSpinner, materialStatusSpinner,zoneZoneSpinner;
    TextView materialInstallationDateEt, materialShiftingDateEt;
    ImageButton scanImgBtn;
    TextView materialBarCodeEt, materialRemarkEt;
    ImageView materialIv;
    Button addMaterialImageBtn, confirmBtn;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    /**
     * Receiver for connectivity broadcasts; it is registered in onStart and unregistered in
     * onStop.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();
    /**
     * Uri of the photo to upload. It is null until a capture succeeds, and both validation and
     * SaveMaterialData branch on it.
     */
    private Uri materialImageUri = null;
    // the photo the camera is asked to write: it becomes the material's image once the camera returns it
    private Uri cameraImageUri = null;
    /**
     * Once filled, each list backs one spinner and starts with that spinner's placeholder entry.
     * The server-backed lists are replaced whenever new data is fetched.
     */
    ArrayList<String> materialTypeList = new ArrayList<>();
    ArrayList<String> materialNameList = new ArrayList<>();
    ArrayList<String> materialCodeList = new ArrayList<>();
    ArrayList<String> materialStatusList = new ArrayList<>();
    ArrayList<String> zoneZoneTypeList = new ArrayList<>();
    ArrayAdapter<String> materialTypeAdapter, materialNameAdapter, materialCodeAdapter, materialStatusAdapter, zoneZoneTypeAdapter;

    /**
     * Each value holds the text last selected in its spinner, placeholder included, and starts
     * empty. Validation and the save payload read them, and materialTypeValue also feeds the code
     * request's parameters.
     */
    String materialTypeValue = "", materialNameValue = "", materialCodeValue = "",                             materialStatusValue = "",zoneZoneVIVO="";
    /**
     * JSON body built by SaveMaterialData on its worker thread and handed to the save request.
     */
    JSONObject object;
    /**
     * Endpoint that receives the save body; the lookup URLs are written inline in their request
     * methods.
     */
    String saveUrl = "https://assets-portal.example/visibilty_API/assets_api/save_material_data.php";
    // The stored material that EditMaterialActivity loads (null when adding): it keeps its photo unless a new one is taken
    MaterialModel material;

    /**
     * Permission sets requested before the camera opens; the _33 set is used on API 33 and above.
     */
    private String[] cameraPermissions, cameraPermissions_33;
    /**
     * ZXing helper created in initialization; its scan result comes back through onActivityResult.
     */
    private IntentIntegrator integrator;

    /**
     * initialization must run first, because every later step uses the views and the shared
     * progressDialog it creates. The startup requests for names and codes go out with an empty
     * type and name. All three lookup requests share one dialog, so the first response to arrive
     * dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_material);

        // Initialization
        initialization();

        // Get and set intent data
        getAndSetIntentData();

        //Get Material Type List
        getMaterialTypeList();

        //Get Material Name Type wise
        getMaterialNameTypeWise("");
        //Get Zone Type VIVO
        getVIVOZOneList();
        //Get Material Code Name Type wise
        getMaterialCodeNameTypeWise("");

        // Set up material status list
        setUpMaterialStatusSpinner();

        // Set up Installation Date
        setUpInstallationDate();

        // Set up shifting Date
        setUpShiftingDate();

        // The camera opens only after the permission result arrives. On API 33 and above,
        // media-images access takes the place of the storage write permission in the request.
        addMaterialImageBtn.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(cameraPermissions_33);
            } else {
                permissionLauncher.launch(cameraPermissions);
            }
        });

        // The scan result is delivered to onActivityResult, which writes it into the bar code
        // field.
        scanImgBtn.setOnClickListener(v -> integrator.initiateScan());

        // Tapping the preview does nothing until a photo has been captured; the Uri is passed on
        // as a string extra.
        materialIv.setOnClickListener(v -> {
            if (materialImageUri != null) {
                Intent intent = new Intent(AddMaterialActivity.this, ImageViewActivity.class);
                intent.putExtra("imageName", materialImageUri.toString());
                startActivity(intent);
            }
        });
        confirmBtn.setOnClickListener(v -> {
            takeInputAndSaveData();
        });

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so each tap shows only
     * one message. Spinner checks compare the held value against that list's placeholder text,
     * ignoring case. Only when every check passes does it show the confirmation dialog; the save
     * itself starts from the dialog's Ok button.
     */
    private void takeInputAndSaveData() {

        String storeCode = storeCodeTv.getText().toString().trim();
        String storeName = storeNameTv.getText().toString().trim();
        String materialInstallationDate = materialInstallationDateEt.getText().toString().trim();
        String materialShiftingDate = materialShiftingDateEt.getText().toString().trim();
        String materialBarCode = materialBarCodeEt.getText().toString().trim();
        String materialRemark = materialRemarkEt.getText().toString().trim();


        if (storeCode.isEmpty()) {
            showToast("Sore Code required...");
        } else if (storeName.isEmpty()) {
            showToast("Store Name required...");
        } else if (materialTypeValue.equalsIgnoreCase("Select Material Type")) {
            showSnackBar(materialTypeSpinner, "Please select material type");
        } else if (materialNameValue.equalsIgnoreCase("Select Material Name")) {
            showSnackBar(materialNameSpinner, "Please select material name");
        }
        else if (materialCodeValue.equalsIgnoreCase("Select Material Code")) {
            showSnackBar(materialCodeSpinner, "Please select material code");
        }
        else if (zoneZoneVIVO.equalsIgnoreCase("Select Zone Type")) {
            showSnackBar(zoneZoneSpinner, "Please select zone Type");
        }
         else if (materialInstallationDate.isEmpty()) {
            showToast("Installation Date required...");
        } else if (materialShiftingDate.isEmpty()) {
            showToast("Shifting Date required...");
        } else if (materialBarCode.isEmpty()) {
            showSnackBar(materialBarCodeEt, "Material bar code required...");
        } else if (materialStatusValue.equalsIgnoreCase("Select Material Status")) {
            showSnackBar(materialStatusSpinner, "Please select material status");
        } else if (materialImageUri == null && material == null) {
            showToast("Please capture material image");
        } else {
            // The button stays disabled while the dialog is open, so repeated taps cannot stack
            // dialogs. Ok, Cancel and dismissal each re-enable it.
            confirmBtn.setEnabled(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure to add the material?");
            builder.setIcon(R.drawable.alert);
            builder.setPositiveButton("Ok", (dialog, which) -> {
                dialog.dismiss();
                confirmBtn.setEnabled(true);
                progressDialog.setMessage("Saving...");
                progressDialog.setCancelable(false);
                // The dialog cannot be cancelled here. It is dismissed by the Volley response or
                // error listener, or by the IOException handler.
                progressDialog.show();
                new SaveMaterialData().execute();
            });
            builder.setNegativeButton("Cancel", (dialog, which) -> {
                dialog.dismiss();
                confirmBtn.setEnabled(true);
            });
            builder.setOnCancelListener(dialog -> confirmBtn.setEnabled(true));
            builder.show();
        }
    }

    /**
     * Decodes and compresses the image on a background thread, then builds the JSON body and
     * queues the POST. doInBackground returns true on every path; the network outcome is handled
     * only inside the Volley listeners.
     */
    private class SaveMaterialData extends AsyncTask<String, Void, Boolean> {

        /**
         * Decoded full-size photo; it stays null when no new photo was taken.
         */
        Bitmap bitmap = null;

        @Override
        protected Boolean doInBackground(String... strings) {
            Calendar calendar = Calendar.getInstance();
            // Timestamp sent as materialTime, formatted in the device's default locale as
            // year-month-day and 24-hour time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String shcheduletime = simpleDateFormat.format(calendar.getTime());
            try {
                String stringImage = "";
                // Only a newly captured photo is encoded; otherwise materialImage goes out as an
                // empty string.
                if (materialImageUri != null) {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), materialImageUri);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // JPEG quality 40 shrinks the upload. Base64.DEFAULT output wraps lines at 76
                    // characters, and those line breaks stay inside the JSON string.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
                    byte[] imageByte = outputStream.toByteArray();
                    stringImage = Base64.encodeToString(imageByte, Base64.DEFAULT);
                }
                try {
                    // Built fresh on every save. A JSONException here is only logged, so the
                    // request is still sent with whatever keys were put before it.
                    object = new JSONObject();
                    object.put("storeCode", storeCodeTv.getText().toString().trim());
                    object.put("storeName", storeNameTv.getText().toString().trim());
                    object.put("materialType", materialTypeValue);
                    object.put("materialName", materialNameValue);
                    object.put("materialCode", materialCodeValue);
                    object.put("zonecode", zoneZoneVIVO);
                    object.put("materialInstallationDate", materialInstallationDateEt.getText().toString().trim());
                    object.put("materialShiftingDate", materialShiftingDateEt.getText().toString().trim());
                    object.put("materialBarCode", materialBarCodeEt.getText().toString().trim());
                    object.put("materialStatus", materialStatusValue);
                    object.put("materialRemark", materialRemarkEt.getText().toString().trim());
                    object.put("materialTime", shcheduletime);
                    object.put("materialImage", stringImage);
                    // File name is the current epoch milliseconds plus .jpg, so each save proposes
                    // a new name.
                    object.put("materialImageName", System.currentTimeMillis() + ".jpg");
                    // The body carries the record id only when a stored material is set.
                    if (material != null) {
                        object.put("id", material.getId());
                    }
                } catch (JSONException e) {
                    Log.e("JSONObject Error", e.toString());
                }

                // Volley delivers both listeners on the main thread, so they can dismiss the
                // dialog, show toasts and finish the activity.
                JsonObjectRequest saveDataRequest = new JsonObjectRequest(Request.Method.POST, saveUrl, object, response -> {
                    Log.d("DATA SAVE RESPONSE", response.toString());
                    requestQueue.getCache().clear();
                    progressDialog.dismiss();
                    try {
                        // Both keys must be present. If either is missing, the exception is only
                        // printed; the dialog is already dismissed, and the screen stays open with
                        // no message.
                        String status = response.getString("status");
                        String message = response.getString("message");
                        showToast(message);
                        // Only a status of true, in any case, closes the screen. Any other status
                        // leaves the form filled in, with the server's message shown.
                        if (status.equalsIgnoreCase("true")) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
                    Log.e("DATA SAVE ERROR", error.toString());
                    showToast(error.toString());
                    progressDialog.dismiss();
                });
                // Each request gets a 30-second timeout, and retry rethrows the error. A failed or
                // timed-out request therefore goes straight to the error listener without a second
                // attempt.
                saveDataRequest.setRetryPolicy(new RetryPolicy() {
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
                // A new queue is created for each save and stored in the field, which the response
                // listener then uses to clear its cache.
                requestQueue = Volley.newRequestQueue(AddMaterialActivity.this);
                requestQueue.add(saveDataRequest);
            } catch (IOException e) {
                e.printStackTrace();
                // doInBackground runs off the main thread, so the dialog and toast are posted back
                // through runOnUiThread. This path is reached when getBitmap cannot read the
                // photo.
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    showToast(e.toString());
                });
            }
            return true;
        }
    }

    /**
     * Inserts an empty image row into external MediaStore to get a content Uri, then asks the
     * camera app to write its full-size picture there through EXTRA_OUTPUT. The Uri waits in
     * cameraImageUri until imageLauncher learns whether the capture succeeded.
     */
    private void pickFromCamera() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, "Temp_Image Title");
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "Temp_Image Description");
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        imageLauncher.launch(cameraIntent);
    }

    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> imageLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            try {
                                // The pending Uri is promoted only on RESULT_OK, so a cancelled
                                // capture keeps any earlier photo on screen and in the upload.
                                if (result.getResultCode() == Activity.RESULT_OK) {
                                    materialImageUri = cameraImageUri;
                                    // fit() waits until the ImageView is measured and scales the
                                    // photo to it; the placeholder shows meanwhile.
                                    Picasso.get().load(materialImageUri).placeholder(R.drawable.ic_baseline_image_24).fit().into(materialIv);
                                    // After the first successful capture the label reads UPDATE,
                                    // and each later tap captures a replacement.
                                    addMaterialImageBtn.setText("UPDATE");
                                }
                            } catch (Exception e) {
                                showToast(e.toString());
                            }

                        }
                    });

    /**
     * Receives one grant flag per requested permission and opens the camera only when every flag
     * is true. An empty result counts as all granted.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts
                    .RequestMultiplePermissions(), result -> {
                boolean areAllGranted = true;
                for (boolean isGranted : result.values()) {
                    areAllGranted = areAllGranted && isGranted;
                }
                if (areAllGranted) {
                    pickFromCamera();
                } else {
                    showToast("Please grant all the permissions...");
                }
            });

    /**
     * parseActivityResult returns null for results that did not come from the ZXing scan, and
     * those go straight to super. Null contents mean the scan ended without a code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                showSnackBar(materialBarCodeEt, "Result Not Found");
            } else {
                showToast("QR Code " + result.getContents());
                // The scanned text replaces whatever was typed, and the keyboard is hidden because
                // the field already holds the value.
                materialBarCodeEt.setText(String.valueOf(result.getContents()));
                closeKeyboard();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the zone spinner from a fixed list whose first entry is the placeholder that
     * validation rejects. The chosen text goes to the server as zonecode.
     */
    private void getVIVOZOneList(){
        zoneZoneTypeList = new ArrayList<>();
        zoneZoneTypeList.add("Select Zone Type");
        zoneZoneTypeList.add("1.2 zone");
        zoneZoneTypeList.add("2.2 zone");
        zoneZoneTypeList.add("3.3 zone");
        zoneZoneTypeList.add("Only front counter");
        zoneZoneTypeList.add("Only back Wall");
        zoneZoneTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, zoneZoneTypeList);
        zoneZoneTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zoneZoneSpinner.setAdapter(zoneZoneTypeAdapter);
        zoneZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.d("value_zone",zoneZoneTypeList.get(position).toString());

                       System.out.print("testt"+adapterView.getSelectedItem().toString()+zoneZoneTypeList.get(position));
                // Reads by position from the same list the adapter shows, so the value matches the
                // visible item.
                zoneZoneVIVO = zoneZoneTypeList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Fixed status list with the placeholder first; the selected text is sent unchanged as
     * materialStatus.
     */
    private void setUpMaterialStatusSpinner() {
        materialStatusList = new ArrayList<>();
        materialStatusList.add("Select Material Status");
        materialStatusList.add("Enabled");
        materialStatusList.add("Disabled");
        materialStatusAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, materialStatusList);
        materialStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        materialStatusSpinner.setAdapter(materialStatusAdapter);
        materialStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                materialStatusValue = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * Each date field owns one Calendar that starts at today and is updated on every pick, so
     * reopening the picker shows the last chosen date. Picker months are zero-based like
     * Calendar.MONTH, so they are set directly. Locale.US keeps ASCII digits in the yyyy-MM-dd
     * text; for example, picking the third month (index 2) shows month 03.
     */
    private void setUpShiftingDate() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            materialShiftingDateEt.setText(sdf.format(calendar.getTime()));
        };
        materialShiftingDateEt.setOnClickListener(view -> new DatePickerDialog(AddMaterialActivity.this, date, calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
    }

    /**
     * Same scheme as the shifting date, but writing to the installation field with its own
     * Calendar, so the two pickers remember their dates separately.
     */
    private void setUpInstallationDate() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            materialInstallationDateEt.setText(sdf.format(calendar.getTime()));
        };
        materialInstallationDateEt.setOnClickListener(view -> new DatePickerDialog(AddMaterialActivity.this, date, calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
    }

    /**
     * Parses message as a JSON array whose objects each carry materialCode, and rebuilds the code
     * list with the placeholder at index 0. A malformed array or a missing key throws; the error
     * is shown as a toast, and the spinner keeps its previous adapter.
     */
    private void setUpMaterialCodeSpinner(String message) {
        materialCodeList = new ArrayList<>();
        materialCodeList.add("Select Material Code");
        try {
            JSONArray jsonArray = new JSONArray(message);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                materialCodeList.add(jsonObject.getString("materialCode"));
            }
            if (materialCodeList.size() > 0) {
                materialCodeAdapter = new ArrayAdapter(AddMaterialActivity.this, android.R.layout.simple_spinner_item, materialCodeList);
                materialCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                materialCodeSpinner.setAdapter(materialCodeAdapter);
                // For a stored material, preselects its code if that code is in the fetched list;
                // otherwise the first row stays selected.
                selectStored(materialCodeSpinner, materialCodeList, MaterialModel::getMaterialCode);
                materialCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // Stores the text, not the index. The placeholder is stored too, and
                        // validation rejects it later.
                        materialCodeValue = adapterView.getSelectedItem().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.toString());
        }
    }

    // Get material codes for the selected type and name
    private void getMaterialCodeNameTypeWise(String name) {
        // Shows the shared dialog until the response or error arrives. On status true, message
        // holds the JSON array text for the code spinner; otherwise it is plain text shown as a
        // toast.
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        StringRequest materialNameRequest = new StringRequest(Request.Method.POST, "https://assets-portal.example/visibilty_API/assets_api/get_material_code_name_wise_list.php", response -> {
            progressDialog.dismiss();
            Log.d("MATERIAL CODE", response.trim());
            try {
                JSONObject jsonObject = new JSONObject(response);
                String element_status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (element_status.equalsIgnoreCase("true")) {
                    setUpMaterialCodeSpinner(message);
                } else {
                    showToast(message);
                }
            } catch (Exception e) {
                Log.e("MATERIAL CODE EXCEPTION", e.toString());
                showToast(e.toString());
            }
        }, error -> {
            Log.e("MATERIAL CODE ERROR", error.toString());
            showToast(error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("materialType", materialTypeValue);
                map.put("materialName", name);
                return map;
            }
        };

        // Same 30-second, single-attempt policy as the save request.
        materialNameRequest.setRetryPolicy(new RetryPolicy() {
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

        // Each call creates its own queue for its single request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(materialNameRequest);

    }


    /**
     * Same parsing as the code list, keyed on materialName. Its listener drives the next level: a
     * real name enables the code spinner and fetches that name's codes, while the placeholder
     * resets the code spinner to its placeholder and disables it.
     */
    private void setUpMaterialNameSpinner(String message) {
        materialNameList = new ArrayList<>();
        materialNameList.add("Select Material Name");
        try {
            JSONArray jsonArray = new JSONArray(message);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                materialNameList.add(jsonObject.getString("materialName"));
            }
            if (materialNameList.size() > 0) {
                materialNameAdapter = new ArrayAdapter(AddMaterialActivity.this, android.R.layout.simple_spinner_item, materialNameList);
                materialNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                materialNameSpinner.setAdapter(materialNameAdapter);
                // Preselects the stored material's name, if it is in the fetched list, before the
                // listener is attached.
                selectStored(materialNameSpinner, materialNameList, MaterialModel::getMaterialName);
                materialNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        materialNameValue = adapterView.getSelectedItem().toString();
                        if (!materialNameValue.equalsIgnoreCase("Select Material Name")) {
                            materialCodeSpinner.setEnabled(true);
                            getMaterialCodeNameTypeWise(materialNameValue);
                        } else {
                            // indexOf finds 0 because every code list starts with its placeholder,
                            // so this selects the first row.
                            materialCodeSpinner.setSelection(materialCodeList.indexOf("Select Material Code"));
                            materialCodeSpinner.setEnabled(false);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.toString());
        }
    }

    // Get material names for the selected type
    private void getMaterialNameTypeWise(String materialType) {
        // Resets the name list to just its placeholder before sending, so the placeholder lookup
        // in the type listener finds index 0 even before names arrive. The response then rebuilds
        // the list and adapter.
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        materialNameList = new ArrayList<>();
        materialNameList.add("Select Material Name");
        StringRequest materialNameRequest = new StringRequest(Request.Method.POST, "https://assets-portal.example/visibilty_API/assets_api/get_material_name_type_wise_list.php", response -> {
            progressDialog.dismiss();
            Log.d("MATERIAL NAME", response.trim());
            try {
                JSONObject jsonObject = new JSONObject(response);
                String element_status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (element_status.equalsIgnoreCase("true")) {
                    setUpMaterialNameSpinner(message);
                } else {
                    showToast(message);
                }
            } catch (Exception e) {
                Log.e("MATERIAL NAME EXCEPTION", e.toString());
                showToast(e.toString());
                progressDialog.dismiss();
            }
        }, error -> {
            Log.e("MATERIAL NAME ERROR", error.toString());
            showToast(error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                // Sends only the type; the startup call from onCreate passes an empty string.
                map.put("materialType", materialType);
                return map;
            }
        };

        materialNameRequest.setRetryPolicy(new RetryPolicy() {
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

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(materialNameRequest);
    }

    /**
     * Builds the top of the cascade from the type list. Choosing a real type enables the name
     * spinner and fetches its names. Choosing the placeholder moves the name spinner to its first
     * row and disables it.
     */
    private void setUpMaterialTypeSpinner(String elementList) {
        materialTypeList = new ArrayList<>();
        materialTypeList.add("Select Material Type");
        try {
            JSONArray jsonArray = new JSONArray(elementList);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                materialTypeList.add(jsonObject.getString("materialType"));
            }
            if (materialTypeList.size() > 0) {
                materialTypeAdapter = new ArrayAdapter(AddMaterialActivity.this, android.R.layout.simple_spinner_item, materialTypeList);
                materialTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                materialTypeSpinner.setAdapter(materialTypeAdapter);
                selectStored(materialTypeSpinner, materialTypeList, MaterialModel::getMaterialType);
                materialTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        materialTypeValue = adapterView.getSelectedItem().toString();
                        if (!materialTypeValue.equalsIgnoreCase("Select Material Type")) {
                            materialNameSpinner.setEnabled(true);
                            getMaterialNameTypeWise(materialTypeValue);
                        } else {
                            materialNameSpinner.setSelection(materialNameList.indexOf("Select Material Name"));
                            materialNameSpinner.setEnabled(false);
                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.toString());
        }
    }


    /**
     * First request of the cascade, sent once from onCreate with no parameters. On status true,
     * setUpMaterialTypeSpinner parses the message text; otherwise the message is shown as a toast,
     * as are parse errors.
     */
    private void getMaterialTypeList() {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        materialTypeList = new ArrayList<>();
        materialTypeList.add("Select Material Type");
        StringRequest materialTypeRequest = new StringRequest(Request.Method.POST, "https://assets-portal.example/visibilty_API/assets_api/get_material_type_list.php", response -> {
            progressDialog.dismiss();
            Log.d("MATERIAL TYPE", response.trim());
            try {
                JSONObject jsonObject = new JSONObject(response);
                String element_status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (element_status.equalsIgnoreCase("true")) {
                    setUpMaterialTypeSpinner(message);
                } else {
                    showToast(message);
                }
            } catch (Exception e) {
                Log.e("MATERIAL TYPE EXCEPTION", e.toString());
                showToast(e.toString());
            }
        }, error -> {
            Log.e("MATERIAL TYPE ERROR", error.toString());
            showToast(error.toString());
            progressDialog.dismiss();
        });
        materialTypeRequest.setRetryPolicy(new RetryPolicy() {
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
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(materialTypeRequest);
    }

    // Shows the stored material's value once its list is there (EditMaterialActivity)
    void selectStored(Spinner spinner, ArrayList<String> list, Function<MaterialModel, String> field) {
        if (material != null && list.contains(field.apply(material))) {
            spinner.setSelection(list.indexOf(field.apply(material)));
        }
    }

    /**
     * Fills the store fields from the storeCode and storeName extras when at least one is present.
     * With neither, the fields are left untouched, and validation later reports whichever is
     * empty.
     */
    private void getAndSetIntentData() {
        Intent intent = getIntent();
        String storeCode = intent.getStringExtra("storeCode");
        String storeName = intent.getStringExtra("storeName");
        if (storeCode != null || storeName != null) {
            storeCodeTv.setText(storeCode);
            storeNameTv.setText(storeName);
        }
    }

    /**
     * Binds the views and builds the shared progress dialog, the two permission sets and the scan
     * helper. The name and code spinners start disabled and are enabled only as the cascade
     * reaches them. The AllCaps filter uppercases letters typed into the bar code field.
     */
    private void initialization() {
        actionBar = getSupportActionBar();
        actionBar.setTitle("Add Material");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        storeNameTv = findViewById(R.id.storeNameTv);
        storeCodeTv = findViewById(R.id.storeCodeTv);
        materialTypeSpinner = findViewById(R.id.materialTypeSpinner);
        materialNameSpinner = findViewById(R.id.materialNameSpinner);
        materialCodeSpinner = findViewById(R.id.materialCodeSpinner);
        materialStatusSpinner = findViewById(R.id.materialStatusSpinner);
        zoneZoneSpinner = findViewById(R.id.zoneZoneSpinner);
        materialInstallationDateEt = findViewById(R.id.fromDateEt);
        materialShiftingDateEt = findViewById(R.id.toDateEt);
        scanImgBtn = findViewById(R.id.scanImgBtn);
        materialBarCodeEt = findViewById(R.id.materialBarCodeEt);
        materialRemarkEt = findViewById(R.id.materialRemarkEt);
        materialIv = findViewById(R.id.materialIv);
        addMaterialImageBtn = findViewById(R.id.addMaterialImageBtn);
        confirmBtn = findViewById(R.id.confirmBtn);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        // Touching outside does not close the dialog, but the back key still can until the save
        // flow calls setCancelable(false).
        progressDialog.setCanceledOnTouchOutside(false);
        cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        cameraPermissions_33 = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        integrator = new IntentIntegrator(this);
        materialBarCodeEt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        materialNameSpinner.setEnabled(false);
        materialCodeSpinner.setEnabled(false);
    }

    private void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Delegates to the app-wide Utility helper, with this activity as context.
     */
    private void showToast(String message) {
        Utility.showToast(this, message);
    }

    /**
     * Hides the soft keyboard from whichever view has focus. With no focused view there is no
     * window token, so nothing is done.
     */
    private void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The action bar's up arrow acts like the back key and leaves this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Registers the connectivity receiver while the screen is visible, paired with exactly one
     * unregister in onStop.
     */
    @Override
    protected void onStart() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();
    }

    /**
     * Must follow a matching onStart registration, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }
}
