/*
 * Lets an admin pick a zone, load that zone's designations from the backend as checkboxes, and
 * post a titled message to each checked designation. Choosing a zone in the spinner calls
 * getDesignationListBasedOnZone, which rebuilds the checkbox list and clears selectCheckBoxList.
 * Checkbox listeners then keep that list in step with what is ticked. The submit button runs
 * takeInputAndValidate, then sendNotification, which starts one SendNotificationMsg per checked
 * designation. All requests share one ProgressDialog and the field zone_spinner_value.
 */
package com.zennevex.vmdepartmentapp;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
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

public class AdminSendNotification extends AppCompatActivity {
    private Spinner zone_spinner;
    private TextView designation_tv;
    private LinearLayout check_box_layout;
    private TextInputEditText notification_title_et;
    private TextInputEditText notification_message_et;
    private Button submit_btn;

    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    private final ArrayList<String> zone_spinner_list = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Holds the visible text of each ticked checkbox; it is emptied whenever a new zone's
     * designations load, so old choices never carry over.
     */
    ArrayList<String> selectCheckBoxList = new ArrayList<>();
    /**
     * Stays empty until the spinner first reports a selection; after that it holds the chosen
     * entry, including the "Select Zone" placeholder.
     */
    String zone_spinner_value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_send_notification);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Notification Generate");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        initialization();
        String branchcode = getIntent().getStringExtra("zone");
        String employee_code = getIntent().getStringExtra("employee_code");
        zoneListOption();

        // zoneListOption must run first, because the adapter shows whatever zone_spinner_list
        // holds when it is bound.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(AdminSendNotification.this, android.R.layout.simple_spinner_item, zone_spinner_list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zone_spinner.setAdapter(arrayAdapter);

        zone_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner also reports its first item when laid out, so a designation request
                // for "Select Zone" is sent once at start.
                zone_spinner_value = adapterView.getSelectedItem().toString();
                getDesignationListBasedOnZone(zone_spinner_value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submit_btn.setOnClickListener(v -> {
            takeInputAndValidate();
            Log.d("Select Checkbox list", String.valueOf(selectCheckBoxList.size()));
        });

    }

    @Override
    protected void onStart() {
        // Registered here and removed in onStop, so the receiver is only live while the screen is
        // visible; the two calls must stay paired, since unregistering a receiver that is not
        // registered throws.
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
     * Checks the zone first, then the title, then the message, and stops at the first failure, so
     * only one error shows at a time; the designation check happens later in sendNotification.
     */
    private void takeInputAndValidate() {
        // Take the input from the edittext
        String title = notification_title_et.getText().toString().trim();
        String msg = notification_message_et.getText().toString().trim();

        // Validate
        if (zone_spinner_value.equalsIgnoreCase("Select Zone")) {
            Toast.makeText(this, "Please select zone", Toast.LENGTH_SHORT).show();
        } else if (title.isEmpty()) {
            notification_title_et.setError("Title required...");
            notification_title_et.requestFocus();
        } else if (msg.isEmpty()) {
            notification_message_et.setError("Message required...");
            notification_message_et.requestFocus();
        } else {
            sendNotification(title, msg);
        }

    }

    /**
     * Shows the dialog before checking selectCheckBoxList, so the empty case must dismiss it
     * again.
     */
    private void sendNotification(String title, String msg) {
        progressDialog.setMessage("Sending notification...");
        progressDialog.show();
        if (selectCheckBoxList.isEmpty()) {
            Toast.makeText(AdminSendNotification.this, "Please select designation", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else {
            // Sends one request per ticked designation, all with the same zone, title and message;
            // for example, two ticked boxes give two POSTs that differ only in designation.
            for (int i = 0; i < selectCheckBoxList.size(); i++) {
                // Only the outgoing copy is lower-cased; selectCheckBoxList keeps the original
                // text so the checkbox listener can still remove it.
                String designation = selectCheckBoxList.get(i).toLowerCase();
                Log.d("Notification Params", designation + " : " + title + " : " + msg + " : " + zone_spinner_value);
                new SendNotificationMsg(designation, title, msg, zone_spinner_value).execute();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Carries one designation's data into a single POST; the fields are copied in the constructor,
     * so later edits to the form do not change a task already made.
     */
    private class SendNotificationMsg extends AsyncTask<String, Void, Boolean> {

        String designation;
        String notification_title;
        String notification_msg;
        String zone;

        public SendNotificationMsg(String designation, String notification_title, String notification_msg, String zone) {
            this.designation = designation;
            this.notification_title = notification_title;
            this.notification_msg = notification_msg;
            this.zone = zone;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Log.d("Data", "\n" + zone + "\n" + designation + "\n" + notification_title + "\n" + notification_msg);
            String url = "https://backend.example/visibilty_API/notification_send_admin.php";
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> {
                        Log.e("Notification Response", response.trim());
                        // Each response closes the shared dialog, so with several designations it
                        // closes when the first reply arrives.
                        progressDialog.dismiss();
                    },
                    error -> {
                        Log.e("Send Notification", error.toString());
                        progressDialog.dismiss();
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parama = new HashMap<>();
                    parama.put("zone", zone);
                    parama.put("designation", designation);
                    parama.put("title", notification_title);
                    parama.put("message", notification_msg);
                    return parama;
                }
            };
            // Gives each attempt a 30-second timeout; retry rethrows every error, so Volley
            // reports a failure after the first attempt without trying again.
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
            RequestQueue queue = Volley.newRequestQueue(AdminSendNotification.this);
            queue.add(request);
            return true;
        }
    }

    /**
     * The parameter shadows the field of the same name, and getParams reads this parameter.
     */
    private void getDesignationListBasedOnZone(String zone_spinner_value) {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Clears the old rows and selections before the request, so a slow or failed load leaves
        // an empty list rather than another zone's designations.
        check_box_layout.removeAllViews();
        selectCheckBoxList.clear();

        String url = "https://backend.example/visibilty_API/designation_based_on_zone.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            Log.e("Designation Record", response.trim());
            try {
                // Expects a JSON array of objects, each with "designation" and "rse_name"; a
                // missing key or a non-array body throws JSONException.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String designation = jsonObject.getString("designation");
                    String rse_name = jsonObject.getString("rse_name");

                    // Each row adds a checkbox labelled with the designation, then a text line
                    // with rse_name beneath it.
                    TextView tv = new TextView(this);
                    tv.setId(i);
                    tv.setText(rse_name);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    CheckBox chk = new CheckBox(this);
                    chk.setId(i);
                    chk.setText(designation);
                    chk.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // Adds the label when ticked and removes its first match when unticked, so the
                    // list mirrors the ticked boxes.
                    chk.setOnCheckedChangeListener((compoundButton, b) -> {
                        if (b) {
                            selectCheckBoxList.add(chk.getText().toString());
                        } else {
                            selectCheckBoxList.remove(chk.getText().toString());
                        }
                    });
                    if (check_box_layout != null) {
                        designation_tv.setVisibility(View.VISIBLE);
                        check_box_layout.addView(chk);
                        check_box_layout.addView(tv);
                    }
                }

            } catch (JSONException e) {
                // Rows already added before the bad entry stay on screen while the heading is
                // hidden.
                designation_tv.setVisibility(View.GONE);
                Log.e("Send Notification Error", e.toString());
                progressDialog.dismiss();
            }
            // Also runs after the catch block; a second dismiss on a closed dialog has no further
            // effect.
            progressDialog.dismiss();
        }, error -> {
            Toast.makeText(this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sends the zone text exactly as shown in the spinner, e.g. "Zone 3".
                params.put("zone", zone_spinner_value);
                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(AdminSendNotification.this);
        queue.add(request);
    }

    /**
     * The first entry is a placeholder that takeInputAndValidate rejects; the real zones follow
     * it.
     */
    private void zoneListOption() {
        zone_spinner_list.add("Select Zone");
        zone_spinner_list.add("HO");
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

    private void initialization() {
        zone_spinner = findViewById(R.id.zone_spinner);
        designation_tv = findViewById(R.id.designation_tv);
        check_box_layout = findViewById(R.id.check_box_layout);
        notification_title_et = findViewById(R.id.notification_title_et);
        notification_message_et = findViewById(R.id.notification_message_et);
        submit_btn = findViewById(R.id.submit_btn);
        // One dialog serves both the designation load and the send requests; touching outside it
        // does not close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
