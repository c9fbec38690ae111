/*
 * Screen that checks a store's tagged assets one by one with a barcode scanner. onCreate turns the
 * assetsData extra, a JSON array, into a list of AssetsBarCodeModel and shows it in a
 * RecyclerView. Each row click stores its position in scanPosition and starts a ZXing scan;
 * onActivityResult then marks that row scanned, sets whether it is verified, and redraws it. The
 * Get Details button opens FormActivity carrying every extra this screen received. Further methods
 * POST the stored store_code, material_code and material_bar_code to one endpoint and, depending
 * on the search choice, check for a Verified reply, open FormActivity for each returned record, or
 * fill autocomplete suggestions.
 */
package com.zennevex.vmdepartmentapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.AssetsBarCodeModel;
import com.zennevex.vmdepartmentapp.adapter.BarCodeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanBarCodeActivity extends AppCompatActivity {

    AutoCompleteTextView search_value;
    ImageButton  scanImgBtn;
    Intent intent;
    ActionBar actionBar;

    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    private ProgressDialog dialog;
    /**
     * Suggestion strings for search_value; each store code or store name response clears them
     * first and then refills them.
     */
    ArrayList<String> list = new ArrayList<>();
    ArrayAdapter<String> adapter;
    public static final String MyPREFERENCES = "prefs";

    Button get_Details;
    private IntentIntegrator integrator;
    private String[] cameraPermissions;
    private String[] getCameraPermissions_33;
    /**
     * Search mode: "Store Code" and "Store Name" pick a branch, compared case-insensitively, and
     * the empty default makes getValue show the select-an-option alert.
     */
    String choice = "";
    private Uri materialImageUri = null;

    /**
     * These are read from the launching Intent in onCreate and sent as the three POST parameters
     * of every request in this class.
     */
    String store_code = "";
    String material_code = "";
    String material_bar_code = "";

    RecyclerView assetsRv;
    /**
     * Built from the assetsData extra; onActivityResult updates rows in place and then tells the
     * adapter.
     */
    ArrayList<AssetsBarCodeModel> assetsList;
    BarCodeListAdapter barCodeListAdapter;
    /**
     * Row whose scan is in progress: the row click sets it just before initiateScan, and
     * onActivityResult reads it back to know which row the result belongs to.
     */
    int scanPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode);

        actionBar = getSupportActionBar();
        actionBar.setTitle("Barcode Check Screen");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Created before any request can run, since every network method shows and dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setTitle("Please Wait");
        dialog.setCanceledOnTouchOutside(false);

        intent=getIntent();

        // Must run before the adapter and click handlers below, which use assetsRv, get_Details
        // and integrator.
        initialization();

        // SearchPage passes the store's tagged assets; each row is scanned and checked against its bar code
        assetsList = new Gson().fromJson(intent.getStringExtra("assetsData"), new TypeToken<ArrayList<AssetsBarCodeModel>>(){}.getType());
        // The click callback receives the row and its adapter position; only the position is kept.
        barCodeListAdapter = new BarCodeListAdapter(assetsList, (item, position) -> {
            scanPosition = position;
            integrator.initiateScan();
        });
        assetsRv.setAdapter(barCodeListAdapter);

        get_Details.setOnClickListener(view -> {
            Intent formIntent = new Intent(this, FormActivity.class);
            // putExtras copies every extra of the incoming Intent, including assetsData and the
            // three codes, so FormActivity sees the same inputs.
            formIntent.putExtras(intent);
            startActivity(formIntent);
        });

        // These are read after the listeners are set up, because the listeners and requests only
        // read these fields when they run.
        store_code = intent.getStringExtra("store_code");
        material_code = intent.getStringExtra("material_code");
        material_bar_code = intent.getStringExtra("material_bar_code");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, and
        // getContents is null when the scan is cancelled; in either case no row changes.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            AssetsBarCodeModel item = assetsList.get(scanPosition);
            item.setScanned(true);
            // Only the scanned text is trimmed and the match is case-sensitive: with a stored code
            // ABC123, a scan of " ABC123" verifies, while "abc123" marks the row scanned but not
            // verified.
            item.setVerified(result.getContents().trim().equals(item.getMaterialBarCode()));
            // Redraws just the changed row instead of the whole list.
            barCodeListAdapter.notifyItemChanged(scanPosition);
        }
        // super is called for every result, whether it came from the scanner or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initialization() {
        assetsRv = findViewById(R.id.assetsRv);
        get_Details = findViewById(R.id.get_Details);
        integrator = new IntentIntegrator(this);
    }

    @Override
    protected void onStart() {
        // The receiver is registered on each start and removed on each stop, so the two calls stay
        // paired.
        IntentFilter intentFilter= new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }


    /**
     * Sends the three codes and treats a trimmed, case-insensitive "Verified" reply as success,
     * then hands off to the code or name lookup according to choice. Any other reply text is shown
     * as it is in a non-cancellable alert whose OK button only closes it. This request keeps
     * Volley's default retry policy, unlike the lookups below.
     */
    private void checkDetailsBeforeSave(String value) {
        dialog.setMessage("Loading..");
        dialog.show();
        String url = "https://backend.example/visibilty_API/assets_api/matrial_oqcode_list_storecode_wise.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.e("Store Verify Response", response.trim());
                    try {
                        if (response.trim().equalsIgnoreCase("Verified")) {
                            if (choice.equalsIgnoreCase("Store Code")) {
                                getDetailsCodeClick(choice, value);
                            } else if (choice.equalsIgnoreCase("Store Name")) {
                                getDetailsNameClick(choice, value);
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setCancelable(false);
                            builder.setTitle("Alert");
                            builder.setMessage(response.trim());
                            builder.setIcon(getResources().getDrawable(R.drawable.alert));
                            builder.setPositiveButton("OK", (dialog, which) -> {

                            });
                            builder.show();
                        }
                        // Dismissed after either branch, and also in the catch, so the dialog
                        // closes whatever the reply is.
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.e("Store Code Exception", e.toString());
                        dialog.dismiss();
                    }
                },
                error -> {
                    // A failed request shows the Volley error text in a short toast and also logs
                    // it.
                    Toast.makeText(ScanBarCodeActivity.this, "Error : " + error.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("Store Verify Error", error.toString());
                    dialog.dismiss();
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> paramV = new HashMap<String, String>();
                paramV.put("store_code", store_code);
                paramV.put("material_code", material_code);
                paramV.put("material_bar_code", material_bar_code);
                return paramV;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(ScanBarCodeActivity.this);
        queue.add(request);
    }

    /**
     * Posts the same three codes and starts one FormActivity per object in the returned array,
     * each carrying that object's store_code, material_code and material_bar_code; with two
     * objects, two FormActivity screens are launched and the second ends up on top. A reply that
     * is not a JSON array, or an object missing one of the keys, lands in the catch and shows "Not
     * a Valid Code".
     */
    private void getDetailsCodeClick(String choice, String value) {
        dialog.setMessage("Loading data");
        dialog.show();
        String url = "https://backend.example/visibilty_API/assets_api/matrial_oqcode_list_storecode_wise.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        Log.e("Dealer Details Code", response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // This local intent shadows the field that holds the launching Intent.
                            Intent intent = new Intent(this, FormActivity.class);
                            intent.putExtra("store_code",jsonObject.getString("store_code"));
                            intent.putExtra("material_code",jsonObject.getString("material_code"));
                            intent.putExtra("material_bar_code",jsonObject.getString("material_bar_code"));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e("GetDetails_StoreCode", e.toString());
                        Toast.makeText(ScanBarCodeActivity.this, "Not a Valid Code", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                },
                error -> {
                    // Network errors only close the dialog; no message is shown.
                    dialog.dismiss();
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> paramV = new HashMap<String, String>();
                paramV.put("store_code", store_code);
                paramV.put("material_code", material_code);
                paramV.put("material_bar_code", material_bar_code);
                return paramV;
            }
        };
        // Each attempt may take 30 seconds, and retry rethrows the error, so the first timeout or
        // failure is final.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        RequestQueue queue = Volley.newRequestQueue(ScanBarCodeActivity.this);
        queue.add(request);
    }

    /**
     * Same flow as getDetailsCodeClick; it differs only in its log tag and in showing "Not a Valid
     * Name" on a parse failure.
     */
    private void getDetailsNameClick(String choice, String value) {
        dialog.setMessage("Loading data");
        dialog.show();
        String url = "https://backend.example/visibilty_API/assets_api/matrial_oqcode_list_storecode_wise.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        Log.e("Dealer Details Name", response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Intent intent = new Intent(this, FormActivity.class);
                            intent.putExtra("store_code",jsonObject.getString("store_code"));
                            intent.putExtra("material_code",jsonObject.getString("material_code"));
                            intent.putExtra("material_bar_code",jsonObject.getString("material_bar_code"));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e("GetDetails_StoreName", e.toString());
                        Toast.makeText(ScanBarCodeActivity.this, "Not a Valid Name", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                },
                error -> {
                    dialog.dismiss();
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> paramV = new HashMap<String, String>();
                paramV.put("store_code", store_code);
                paramV.put("material_code", material_code);
                paramV.put("material_bar_code", material_bar_code);
                return paramV;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        RequestQueue queue = Volley.newRequestQueue(ScanBarCodeActivity.this);
        queue.add(request);
    }

    /**
     * Fills search_value's suggestions for the current choice. With no choice, it asks the user to
     * pick one and clears the field on OK. For Store Code or Store Name, it posts the three codes
     * and lists the store_code or store_name of each returned object. Any other choice does
     * nothing.
     */
    private void getValue(String choice, String value) {
        if (choice.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Alert");
            builder.setMessage("Please Select Search by option...");
            builder.setIcon(R.drawable.alert);
            builder.setPositiveButton("OK", (dialog, which) -> {
                search_value.setText("");
            });
            builder.show();
        } else if (choice.equalsIgnoreCase("Store Code")) {
            String url = "https://backend.example/visibilty_API/assets_api/matrial_oqcode_list_storecode_wise.php";
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> {
                        // Cleared before parsing so that suggestions from an earlier reply never
                        // remain.
                        list.clear();
                        Log.e("Value", response.trim());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            Log.e("Dealer Details", response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getString throws if an object lacks store_code, which ends the
                                // loop with the entries gathered so far.
                                list.add(jsonObject.getString("store_code"));
                                // The adapter is rebuilt and attached on each pass of the loop, so
                                // after the loop it wraps the full list.
                                adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, list);
                                search_value.setThreshold(0); // will start working from first character
                                search_value.setAdapter(adapter); // setting the adapter data into the AutoCompleteTextView
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            Log.e("Store Code Exception", e.toString());
                            dialog.dismiss();
                        }
                        // Checked after the catch, so both an empty array and a reply that fails
                        // before its first entry give the "No such record.." toast.
                        if (list.size() <= 0) {
                            Toast.makeText(ScanBarCodeActivity.this, "No such record..", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        // Network errors are only logged, and the old suggestions remain because
                        // clearing happens only in the success path.
                        Log.e("Store Code Error", error.toString());
                        dialog.dismiss();
                    }) {
                protected Map<String, String> getParams() {
                    Map<String, String> paramV = new HashMap<String, String>();
                    paramV.put("store_code", store_code);
                    paramV.put("material_code", material_code);
                    paramV.put("material_bar_code", material_bar_code);
                    return paramV;
                }
            };
            // Same policy as the lookups: 30-second attempts and no retry.
            request.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 30000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 30000;
                }

                @Override
                public void retry(VolleyError volleyError) throws VolleyError {
                    throw volleyError;
                }
            });
            RequestQueue queue = Volley.newRequestQueue(ScanBarCodeActivity.this);
            queue.add(request);
        } else if (choice.equalsIgnoreCase("Store Name")) {
            dialog.setMessage("Loading store name...");
            String url = "https://backend.example/visibilty_API/assets_api/matrial_oqcode_list_storecode_wise.php";
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> {
                        // Same steps as the store code branch, reading store_name instead.
                        list.clear();
                        Log.e("Value", response.trim());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            Log.e("Dealer Details", response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                list.add(jsonObject.getString("store_name"));
                                adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, list);
                                search_value.setThreshold(0);
                                search_value.setAdapter(adapter);
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            Log.e("Store Name Exception", e.toString());
                            dialog.dismiss();
                        }
                        if (list.size() <= 0) {
                            Toast.makeText(ScanBarCodeActivity.this, "No such record..", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        Log.e("Store Name Error", error.toString());
                        dialog.dismiss();
                    }) {
                protected Map<String, String> getParams() {
                    Map<String, String> paramV = new HashMap<String, String>();
                    paramV.put("store_code", store_code);
                    paramV.put("material_code", material_code);
                    paramV.put("material_bar_code", material_bar_code);
                    return paramV;
                }
            };
            request.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 30000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 30000;
                }

                @Override
                public void retry(VolleyError volleyError) throws VolleyError {
                    throw volleyError;
                }
            });
            RequestQueue queue = Volley.newRequestQueue(ScanBarCodeActivity.this);
            queue.add(request);
        }
    }
}
