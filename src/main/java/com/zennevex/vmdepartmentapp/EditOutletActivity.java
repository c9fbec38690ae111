/*
 * Lets a user find one outlet record on a remote server by store code or store name, load it into
 * an edit form, change it and post it back. Typing in the search box sends a POST per change to
 * one of two lookup endpoints, and the returned codes or names become autocomplete suggestions.
 * The search button sends the chosen value to a fetch endpoint, whose JSON row fills the form and
 * sets the shared record id. The update button copies every form field into instance fields,
 * checks each in a fixed order, and only then posts them with that id to an update endpoint. On
 * the update's reply it opens PreviewUpdateActivity for the same id and closes itself.
 */
package com.zennevex.vmdepartmentapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All network callbacks and listeners share the instance fields below, so the id from the last
 * fetch, the spinner selections and the copied form text are what the update request sends.
 */
public class EditOutletActivity extends AppCompatActivity {
    //Visibility all variables
    RadioGroup retailer_rg;
    RadioButton store_code_btn, store_name_btn;
    /**
     * Each text change here can start a suggestion request, and its current text is what the
     * search button submits.
     */
    AutoCompleteTextView search_value;
    private Button searchBtn;
    private Spinner zone_spinner;
    private TextInputEditText location_et, store_code_et,store_name_et, retailer_code_et, retailer_name_et, rse_name_et,
            rso_name_et, arm_et, azbm_et, zbm_et, distributor_name_et, distributor_md_et, store_category_et, parent_child_et,
            address_et, contact_no_et,cldg_payout_et;
    private Spinner opening_status_spinner;
    private Button updateBtn;
    /**
     * Stays hidden until a fetch response holds at least one row.
     */
    private LinearLayout visibility_detail_layout;

    //for network change
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    //for action bar
    private ActionBar actionBar;

    /**
     * One dialog is reused by every request in this screen, so each callback only changes or
     * dismisses this shared instance.
     */
    private ProgressDialog progressDialog;
    // one queue for the search-as-you-type requests, made at the first keystroke
    private RequestQueue searchQueue;
    /**
     * Holds the label text of the checked radio button, or empty when none is checked; getValue
     * and the search button both branch on it.
     */
    String choice = "";
    ArrayAdapter<String> adapter;
    /**
     * Suggestion strings for the autocomplete box, shared by both search modes and emptied at the
     * start of each suggestion response.
     */
    ArrayList<String> list = new ArrayList<>();
    private final ArrayList<String> zone_spinner_list = new ArrayList<>();
    private ArrayAdapter<String> zone_spinner_adapter;
    private final ArrayList<String> opening_status_spinner_list = new ArrayList<>();
    private ArrayAdapter<String> opening_status_spinner_adapter;

    String store_code_search = "";
    /**
     * Set only from a fetch response and never from the form, so the update always targets the
     * last record loaded.
     */
    String id = "";
    /**
     * Written by the zone spinner listener, not by the fetch; the fetch only moves the spinner,
     * which then stores its selection here.
     */
    String zone = "";
    String location = "";
    /**
     * These fields are filled by takeInput from the edit boxes just before validation, and the
     * update request's getParams reads them when it builds the body.
     */
    String store_code = "";
    String store_name = "";
    String retailer_code = "";
    String retailer_name = "";
    String rse_name = "";
    String rso_name = "";
    String arm = "";
    String azbm = "";
    String zbm = "";
    String distributor_name = "";
    String distributor_md = "";
    String store_category = "";
    String parent_child = "";
    String address = "";
    String contact_no = "";
    String cldg_payout = "";
    /**
     * Written by the opening status spinner listener; the placeholder at index 0 is stored too and
     * is rejected in takeInput.
     */
    String openingStatusSpinnerValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_outlet);

        //required to show up the action bar
        actionBar = getSupportActionBar();
        actionBar.setTitle("Edit Outlet");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must run before any listener is attached, because every view field below is null until
        // it is looked up.
        initialization();

        retailer_rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (store_code_btn.isChecked()) {
                choice = store_code_btn.getText().toString();
                // Clearing the box fires onTextChanged, but the empty-length check there stops a
                // request from being sent for the blank text.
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
                // No delay or minimum length: every non-empty change, including text placed by
                // picking a suggestion, sends a new request. Typing "AB" sends one request for "A"
                // and one for "AB".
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
            // Nothing happens unless Utility.isInternetWithDailog returns true for this activity.
            if (Utility.isInternetWithDailog(EditOutletActivity.this)) {
                String store_code = search_value.getText().toString();
                if (TextUtils.isEmpty(choice)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditOutletActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("Alert");
                    builder.setMessage("Please select search by option...");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else if (TextUtils.isEmpty(store_code)) {
                    search_value.setError("Not a proper Value");
                    search_value.requestFocus();
                } else if ((choice.equalsIgnoreCase("Store Code") && store_code.length() == 9) || store_code.length() == 10) {
                    getVisibilityDetail(store_code);
                    closeKeyboard();
                } else if (choice.equalsIgnoreCase("Store Name")) {
                    getVisibilityDetail(store_code);
                    closeKeyboard();
                } else {
                    search_value.setError("Not a proper Value");
                    search_value.requestFocus();
                }
            }
        });

        //zone spinner
        zoneListOption();
        zone_spinner_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, zone_spinner_list);
        zone_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zone_spinner.setAdapter(zone_spinner_adapter);
        zone_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the visible text, so the placeholder "Select Zone" is stored when index 0
                // is selected.
                zone = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //opening status spinner
        openingStatusListOption();
        opening_status_spinner_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, opening_status_spinner_list);
        opening_status_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        opening_status_spinner.setAdapter(opening_status_spinner_adapter);
        opening_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                openingStatusSpinnerValue = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The update request is only sent from takeInput once every check passes.
        updateBtn.setOnClickListener(view -> {
            takeInput();
        });
    }

    @Override
    protected void onStart() {
        // Registered here and unregistered in onStop, so the receiver is attached only while the
        // screen is visible and each register is matched by one unregister.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The suggestion queue exists only if at least one keystroke reached getValue, hence the
        // null check before stopping it.
        if (searchQueue != null) searchQueue.stop();
        super.onDestroy();
    }

    /**
     * The placeholder must stay at index 0; the fetch maps the server's status string to a
     * position with indexOf on this list.
     */
    private void openingStatusListOption() {
        opening_status_spinner_list.add("Select Opening Status");
        opening_status_spinner_list.add("Enabled");
        opening_status_spinner_list.add("Suspension");
        opening_status_spinner_list.add("Disabled");
    }

    /**
     * Sends the partial search text to the lookup endpoint that matches the chosen option and
     * turns the returned JSON array into autocomplete suggestions. A choice matching neither
     * label, ignoring case, sends nothing.
     */
    private void getValue(String choice, String value) {
        // With no option checked, a dialog is shown and OK clears the box; that clearing gives
        // empty text, so no further request or dialog follows.
        if (choice.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(EditOutletActivity.this);
            builder.setCancelable(false);
            builder.setTitle("Alert");
            builder.setMessage("Please Select Search by option...");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    search_value.setText("");
                }
            });
            builder.show();
        } else if (choice.equalsIgnoreCase("Store Code")) {
            // Only the message is changed here; the response and error handlers dismiss the shared
            // dialog.
            progressDialog.setMessage("Loading store code...");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://outlet-api.example/visibilty_API/searchByRetailerCodeAdmin.php",
                    response -> {
                        // Clearing before parsing means old suggestions are dropped even when the
                        // new response fails to parse.
                        list.clear();
                        Log.e("Value", response.trim());
                        try {
                            JSONArray array = new JSONArray(response);
                            Log.e("Dealer Details", response);
                            // The adapter is rebuilt over the same list after each added row, so
                            // after a 3-row array the box offers all 3 codes in server order.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                list.add(jsonObject.getString("store_code"));
                                adapter = new ArrayAdapter<>(EditOutletActivity.this, android.R.layout.select_dialog_item, list);
                                search_value.setThreshold(0);
                                search_value.setAdapter(adapter);
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            Log.e("Store Code Exception", e.toString());
                            progressDialog.dismiss();
                        }
                        // An empty array, or a parse failure before the first row, leaves the list
                        // empty and shows the "No such record" toast.
                        if (list.size() <= 0) {
                            Toast.makeText(EditOutletActivity.this, "No such record..", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        Log.e("Store Code Error", error.toString());
                        progressDialog.dismiss();
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> data = new HashMap<>();
                    // The partial text is sent as the form field store_code, so typing "12" posts
                    // store_code=12.
                    data.put("store_code", value);
                    return data;
                }
            };
            // Each attempt waits up to 30000 ms for a response.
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
                    // Rethrowing the error ends the request at once, so a timeout or failure goes
                    // to the error listener with no second attempt.
                    throw error;
                }
            });
            // The queue is made on the first request and reused afterward, so later keystrokes do
            // not each create a queue.
            if (searchQueue == null) searchQueue = Volley.newRequestQueue(EditOutletActivity.this);
            searchQueue.add(stringRequest);
        } else if (choice.equalsIgnoreCase("Store Name")) {
            progressDialog.setMessage("Loading store name...");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://outlet-api.example/visibilty_API/searchByRetailerNameAdmin.php",
                    response -> {
                        list.clear();
                        Log.e("Value", response.trim());
                        try {
                            JSONArray array = new JSONArray(response);
                            Log.e("Dealer Details", response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                list.add(jsonObject.getString("store_name"));
                                adapter = new ArrayAdapter<>(EditOutletActivity.this, android.R.layout.select_dialog_item, list);
                                search_value.setThreshold(0);
                                search_value.setAdapter(adapter);
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            Log.e("Store Name Exception", e.toString());
                            progressDialog.dismiss();
                        }
                        if (list.size() <= 0) {
                            Toast.makeText(EditOutletActivity.this, "No such record..", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        Log.e("Store Name Error", error.toString());
                        progressDialog.dismiss();
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> data = new HashMap<>();
                    // The partial name is sent under the form field store_name.
                    data.put("store_name", value);
                    return data;
                }
            };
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
            if (searchQueue == null) searchQueue = Volley.newRequestQueue(EditOutletActivity.this);
            searchQueue.add(stringRequest);
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus; when nothing has focus there is no
     * window token to use, so it does nothing.
     */
    private void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //Fetching outlet data from server database based on store code or name
    private void getVisibilityDetail(String store_value) {
        // Unlike the suggestion requests, this one shows the dialog, which blocks outside touches
        // until a callback dismisses it.
        progressDialog.setMessage("Loading data...");
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://outlet-api.example/visibilty_API/fetchOutletData.php",
                response -> {

                    try {
                        // Each row overwrites the form and the id, so if the server returns
                        // several rows the last one is what is shown and later updated; an empty
                        // array leaves the form hidden and the id unchanged.
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Only id is kept in a field; the other values below are locals that
                            // only fill the views, and takeInput later reads them back from those
                            // views.
                            id = object.getString("id");
                            String zone = object.getString("zone");
                            String location = object.getString("location");
                            String store_code = object.getString("store_code");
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
                            String cldg_payout = object.getString("payout_percentage");
                            String opening_status = object.getString("opening_status");

                            visibility_detail_layout.setVisibility(View.VISIBLE);
                            // indexOf gives -1 when the server's zone string is not one of the ten
                            // list entries.
                            zone_spinner.setSelection(zone_spinner_list.indexOf(zone));
                            location_et.setText(location);
                            store_code_et.setText(store_code);
                            store_name_et.setText(store_name);
                            retailer_code_et.setText(retailer_code);
                            retailer_name_et.setText(retailer_name);
                            rse_name_et.setText(rse_name);
                            rso_name_et.setText(rso_name);
                            arm_et.setText(arm);
                            azbm_et.setText(azbm);
                            zbm_et.setText(zbm);
                            distributor_name_et.setText(distributor_name);
                            distributor_md_et.setText(distributor_md);
                            store_category_et.setText(store_category);
                            parent_child_et.setText(parent_child);
                            address_et.setText(address);
                            contact_no_et.setText(contact_no);
                            cldg_payout_et.setText(cldg_payout);
                            opening_status_spinner.setSelection(opening_status_spinner_list.indexOf(opening_status));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(EditOutletActivity.this, "Please Check your details...", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                    // Runs after both the success and the JSON error paths, so the dialog is
                    // dismissed in either case.
                    progressDialog.dismiss();
                }, error -> {
            Toast.makeText(EditOutletActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                // The value is sent under store_code in both search modes, so a store name is
                // posted as store_code too.
                data.put("store_code", store_value);
                return data;
            }
        };
        // A new queue is created for each fetch rather than reusing searchQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(EditOutletActivity.this);
        requestQueue.add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button for this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Copies every edit box into its field, trimmed, then checks them one by one; only the first
     * failing check is reported, and nothing is sent unless all pass.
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

        // Checks run in form order: zone placeholder, then each text field for emptiness, then the
        // opening status placeholder. A blank location with a valid zone stops at the location
        // toast even if later fields are also blank.
        if (zone.equalsIgnoreCase("Select Zone")) {
            Toast.makeText(this, "Please select zone", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(location)) {
            Toast.makeText(this, "Please enter location", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(store_code)) {
            Toast.makeText(this, "Please enter store code", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(store_name)) {
            Toast.makeText(this, "Please enter store name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(retailer_code)) {
            Toast.makeText(this, "Please enter retailer code", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(retailer_name)) {
            Toast.makeText(this, "Please enter retailer name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(rse_name)) {
            Toast.makeText(this, "Please enter rse name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(rso_name)) {
            Toast.makeText(this, "Please enter rso name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(arm)) {
            Toast.makeText(this, "Please enter arm name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(azbm)) {
            Toast.makeText(this, "Please enter azbm name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(zbm)) {
            Toast.makeText(this, "Please enter zbm name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(distributor_name)) {
            Toast.makeText(this, "Please enter distributor name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(distributor_md)) {
            Toast.makeText(this, "Please enter distributor md", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(store_category)) {
            Toast.makeText(this, "Please enter store category", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(parent_child)) {
            Toast.makeText(this, "Please enter parent child", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "Please enter address", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(contact_no)) {
            Toast.makeText(this, "Please enter contact no.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(cldg_payout)) {
            Toast.makeText(this, "Please enter cladding payout", Toast.LENGTH_SHORT).show();
        } else if (openingStatusSpinnerValue.equalsIgnoreCase("Select Opening Status")) {
            Toast.makeText(this, "Please select opening status", Toast.LENGTH_SHORT).show();
        } else {
            // Reached only when no field is empty and neither spinner holds its placeholder.
            updateDataToDB();
        }
    }

    /**
     * Posts the validated fields and the fetched id to the update endpoint; the reply decides
     * whether the screen moves on.
     */
    private void updateDataToDB() {
        progressDialog.setMessage("Saving data...");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://outlet-api.example/visibilty_API/updateOutletData.php",
                response -> {
                    // Any successful HTTP reply is treated as done: its text is shown as a toast
                    // and the preview screen opens, whatever the text says.
                    Toast.makeText(this, "" + response.trim(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    Intent intent = new Intent(EditOutletActivity.this, PreviewUpdateActivity.class);
                    // The preview screen gets the same id that was posted, so it can show the
                    // record just updated.
                    intent.putExtra("id", id);
                    startActivity(intent);
                    finish();
                }, error -> {
            Toast.makeText(EditOutletActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                // If no fetch has succeeded yet, id is still its initial empty string.
                data.put("id", id);
                data.put("zone", zone);
                data.put("location", location);
                data.put("store_code", store_code);
                data.put("store_name", store_name);
                data.put("retailer_code", retailer_code);
                data.put("retailer_name", retailer_name);
                data.put("rse_name", rse_name);
                data.put("rso_name", rso_name);
                data.put("arm", arm);
                data.put("azbm", azbm);
                data.put("zbm", zbm);
                data.put("distributor_name", distributor_name);
                data.put("distributor_md", distributor_md);
                data.put("store_category", store_category);
                data.put("parent_child", parent_child);
                data.put("address", address);
                data.put("contact_no", contact_no);
                // Sent under the key cldg_payout, while the fetch reads this value from
                // payout_percentage.
                data.put("cldg_payout", cldg_payout);
                data.put("opening_status", openingStatusSpinnerValue);
                return data;
            }
        };
        // Each save uses its own new queue, separate from the search queue.
        Volley.newRequestQueue(EditOutletActivity.this).add(stringRequest);
    }

    /**
     * Ten entries: the placeholder at index 0, then Zone 1 to Zone 9 at indexes 1 to 9, so a
     * fetched "Zone 4" maps to position 4.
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
     * Looks up every view from activity_edit_outlet and builds the shared progress dialog;
     * onCreate calls it right after setContentView, since findViewById needs that layout in place.
     */
    private void initialization() {
        retailer_rg = findViewById(R.id.retailer_rg);
        store_code_btn = findViewById(R.id.store_code);
        store_name_btn = findViewById(R.id.store_name);
        search_value = findViewById(R.id.search_value);
        searchBtn = findViewById(R.id.searchBtn);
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
        updateBtn = findViewById(R.id.updateBtn);
        visibility_detail_layout = findViewById(R.id.visibility_detail_layout);
        // Created once here and reused by all requests; touches outside it do not close it.
        progressDialog = new ProgressDialog(EditOutletActivity.this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
