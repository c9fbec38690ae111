/*
 * Drives the admin dashboard screen. It takes the signed-in user's identity from the launching
 * intent, or from the newprefs store when that is incomplete, and then sends separate Volley POST
 * requests for the profile header, a month-by-month bar chart and four status rings. Each response
 * handler redraws only its own widgets. The shared fields zone, employee_code, rse_name and
 * designation go into every request body and every screen this one starts, while dateFrom and
 * dateTo carry a chosen range into the pie request. Ring and card taps open drill-down screens
 * with the status and the dates from the two text fields.
 */
package com.zennevex.vmdepartmentapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.asset_tracking.AssetTaggingUsersActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.FromMaterialRequestActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.MaterialDataDownloadActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.MaterialShiftingRequestActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.MaterialTrackActivity;
import com.zennevex.vmdepartmentapp.audit.admin.AdminViewAuditsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the drawer's item listener; setToolbar registers this instance with nav_view.
 */
public class NavigationAdminDashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Shared by several requests: loadProfileData shows it, and the error paths of both chart
     * loaders dismiss it, so whichever request fails or finishes first can close it while others
     * are still pending.
     */
    private ProgressDialog progressDialog;

    //variables
    SwipeRefreshLayout filler_swipe_refresh_layout;
    DrawerLayout drawer_layout;
    /**
     * Hold the yyyy-MM-dd range as text. ValidateMonthAndYear reads them, and
     * redirectUserToOtherActivity passes their current text as drill-down extras.
     */
    private EditText fromDateEt, toDateEt;
    private TextView changeBtn;
    /**
     * Each card opens the same drill-down as tapping its ring.
     */
    CardView pieChartApprovedCard, pieChartRejectedCard, pieChartPendingCard, pieChartTotalCard;
    FloatingActionButton nextBtn;

    //Bar Chart variables
    BarChart barChart;
    BarDataSet barDataSet;
    /**
     * Replaced by a new list on every loadBarChartData call and filled by its response; each
     * entry's x value is the index of its month in labels.
     */
    ArrayList<BarEntry> barEntriesArrayList;
    BarData barData;

    //PieChart variables
    private PieChart pieChart_pending,pieChart_approved,pieChart_rejected,pieChart_total;


    //shared preferences key
    public static final String MyPREFERENCES = "prefs";
    /**
     * Second preferences file, read in onCreate when the intent lacks zone or rse_name; logout
     * clears only the MyPREFERENCES file, not this one.
     */
    public static final String newPrefs = "newprefs";

    //shared preferences data
    public static final String Username = "employee_code";
    /**
     * These constants are preference keys inside newprefs, not values; Username, for instance,
     * names the employee_code entry.
     */
    public static final String Password = "password";
    public static final String RSEName = "rse_name";
    public static final String Zone = "zone";
    public static final String Designation = "designation";

    //intent
    Intent intent;

    //shared preferences object
    SharedPreferences sharedPreferences, newSharedPreferences;

    //internet connectivity
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    //String variables to get current user data from previous activities
    String employee_code = "", rse_name = "", password = "", image = "", zone = "", designation = "";

    //months array
    private String[] labels = new String[12];

    //date picker code start
    String dateFrom = "";
    /**
     * Both start from the default 30-day window in setDateToFields and are overwritten with the
     * field text when change is pressed; only the pie request built with i == 1 sends them.
     */
    String dateTo = "";

    //current date
    String saveCurrentDate = "";

    //status value
    String statusValue = "";

    //month year
    String lastDayValue = "";


    /**
     * Order matters: initialization binds the views and opens the preferences before anything
     * reads them, and setDateToFields fills the text fields before the pickers and drill-downs use
     * them. The first loads pass 0, so neither chart request carries a date range.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_admin_dashboard);

        //initialization
        initialization();


        //receiving data from last activity
        intent = getIntent();
        // Any extra the launching intent did not set comes back null here.
        employee_code = intent.getStringExtra("employee_code");
        rse_name = intent.getStringExtra("rse_name");
        password = intent.getStringExtra("password");
        image = intent.getStringExtra("image");
        designation = intent.getStringExtra("designation");
        zone = intent.getStringExtra("zone");
        // If zone or rse_name is missing, all five identity values are reloaded together from
        // newprefs with empty-string defaults, so intent and stored values are never mixed; image
        // keeps its extra, which may be null.
        if (zone == null || rse_name == null) {
            employee_code = newSharedPreferences.getString(Username, "");
            password = newSharedPreferences.getString(Password, "");
            zone = newSharedPreferences.getString(Zone, "");
            designation = newSharedPreferences.getString(Designation, "");
            rse_name = newSharedPreferences.getString(RSEName,"");
        }
        //setup toolbar...
        setToolbar();


        //showing update password dialog
        showUpdatePasswordDialog();


        //set date to both from and to date edit text...
        setDateToFields();


        //fetch profile data of logged in user
        loadProfileData();


        //calling bar chart
        loadBarChartData(0);


        //creating pie chart setup
        loadPieChartData(0);

        //date picker code
        fromAndToDatePickerCode();

        //updating token
        updateToken();


        // Checks the two fields and redraws only the rings for the chosen range; the bar chart
        // keeps its yearly data.
        changeBtn.setOnClickListener(v -> {
            ValidateMonthAndYear();
        });

        // Opens the main panel with identity extras only, without status or date extras.
        nextBtn.setOnClickListener(v -> {
            Intent intent = new Intent(NavigationAdminDashboardActivity.this, AdminPanelMainActivity.class);
            intent.putExtra("designation", designation);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("password", password);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("image", image);
            intent.putExtra("zone", zone);
            startActivity(intent);
        });

        // Each ring holds a single slice, so a tap anywhere on the ring selects it and opens the
        // drill-down.
        pieChart_total.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Total goes to the main panel with page main; the three status rings go to the
                // zone panel.
                redirectUserToOtherActivity("total", "main");
            }

            @Override
            public void onNothingSelected() {

            }
        });

        pieChartTotalCard.setOnClickListener(v -> {
            redirectUserToOtherActivity("total", "main");
        });

        pieChart_approved.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                redirectUserToOtherActivity("Approved", "zone");
            }

            @Override
            public void onNothingSelected() {

            }
        });
        //setting pie chart approved click listener
        pieChartApprovedCard.setOnClickListener(v -> {
            redirectUserToOtherActivity("Approved", "zone");
        });


        //setting pie chart rejected click listener
        pieChart_rejected.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                redirectUserToOtherActivity("Rejected", "zone");
            }

            @Override
            public void onNothingSelected() {

            }
        });

        //setting pie chart rejected click listener
        pieChartRejectedCard.setOnClickListener(v -> {
            redirectUserToOtherActivity("Rejected", "zone");
        });


        //setting pie chart pending click listener
        pieChart_pending.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                redirectUserToOtherActivity("Pending", "zone");
            }

            @Override
            public void onNothingSelected() {

            }
        });

        //setting pie chart pending click listener
        pieChartPendingCard.setOnClickListener(v -> {
            redirectUserToOtherActivity("Pending", "zone");
        });


        //setting swipe refresh layout code
        filler_swipe_refresh_layout.setOnRefreshListener(() -> {
            // Resets the fields to the default 30-day window, discarding any picked dates, and
            // reloads everything without a date range.
            setDateToFields();
            loadProfileData();
            loadBarChartData(0);
            loadPieChartData(0);
            // Runs as soon as the requests are queued, not when they complete, so the spinner
            // stops before the new data arrives.
            filler_swipe_refresh_layout.setRefreshing(false);
        });

    }

    //redirect user to other activity code
    private void redirectUserToOtherActivity(String status, String page) {
        // A page of main, in any case, selects the main panel and any other value selects the zone
        // panel. The date extras come from the fields' current trimmed text, so a picked date is
        // passed even if change was never pressed.
        Intent intent;
        if (page.equalsIgnoreCase("main")) {
            intent = new Intent(NavigationAdminDashboardActivity.this, AdminPanelMainActivity.class);
        } else {
            intent = new Intent(NavigationAdminDashboardActivity.this, AdminPanelZoneActivity.class);
        }
        intent.putExtra("status", status);
        intent.putExtra("fromDate", fromDateEt.getText().toString().trim());
        intent.putExtra("toDate", toDateEt.getText().toString().trim());
        intent.putExtra("zone", zone);
        intent.putExtra("designation", designation);
        intent.putExtra("employee_code", employee_code);
        intent.putExtra("password", password);
        intent.putExtra("rse_name", rse_name);
        intent.putExtra("image", image);
        startActivity(intent);
    }

    //getting last date month and current date month
    private void setDateToFields() {
        // Formats today as yyyy-MM-dd, parses it back to midnight and steps back 30 days for the
        // from date. Example: on the 31st of a 31-day month the range runs from the 1st to the
        // 31st of that month.
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd");
        saveCurrentDate = formattedDate.format(calendar.getTime());
        //getting last date month...
        final Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = formatter.parse(saveCurrentDate);
            cal.setTime(date);
            // Calendar.add rolls over month and year boundaries, so on day 5 of a month the from
            // date lands in the previous month.
            cal.add(Calendar.DATE, -30);
            Date date_1 = cal.getTime();
            lastDayValue = formatter.format(date_1);
            dateFrom = formatter.format(date_1);
            dateTo = saveCurrentDate;
            // The text written here is what the change button and drill-down intents read until
            // the user picks other dates.
            fromDateEt.setText(dateFrom);
            toDateEt.setText(dateTo);
            System.out.println("minDateStr:" + dateFrom);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //from and to date picker code through calendar
    private void fromAndToDatePickerCode() {
        //picker code starts here from here
        final Calendar myCalendar_1 = Calendar.getInstance();
        // Each picker keeps its own Calendar, which starts at today rather than at the date in its
        // field and then holds the last pick, so reopening starts there. The dialog's month is
        // zero-based, as is Calendar.MONTH, so it is stored unchanged.
        DatePickerDialog.OnDateSetListener date_1 = (view, year, month, day) -> {
            myCalendar_1.set(Calendar.YEAR, year);
            myCalendar_1.set(Calendar.MONTH, month);
            myCalendar_1.set(Calendar.DAY_OF_MONTH, day);
            String myFormat = "yyyy-MM-dd";
            // Locale.US keeps the formatted digits in ASCII whatever the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            fromDateEt.setText(sdf.format(myCalendar_1.getTime()));
        };

        //showing from date picker when user presses the edit text
        fromDateEt.setOnClickListener(v -> {
            // A new dialog is built on every tap and opens at the calendar's current date.
            new DatePickerDialog(NavigationAdminDashboardActivity.this, date_1, myCalendar_1
                    .get(Calendar.YEAR), myCalendar_1.get(Calendar.MONTH),
                    myCalendar_1.get(Calendar.DAY_OF_MONTH)).show();
        });

        //from and to date picker code
        final Calendar myCalendar_2 = Calendar.getInstance();

        // Mirrors the from picker but writes only toDateEt; neither picker limits the other's
        // range.
        DatePickerDialog.OnDateSetListener date_2 = (view, year, month, day) -> {
            myCalendar_2.set(Calendar.YEAR, year);
            myCalendar_2.set(Calendar.MONTH, month);
            myCalendar_2.set(Calendar.DAY_OF_MONTH, day);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            toDateEt.setText(sdf.format(myCalendar_2.getTime()));

        };

        //showing to date picker when user presses the edit text
        toDateEt.setOnClickListener(v -> {
            new DatePickerDialog(NavigationAdminDashboardActivity.this, date_2, myCalendar_2
                    .get(Calendar.YEAR), myCalendar_2.get(Calendar.MONTH),
                    myCalendar_2.get(Calendar.DAY_OF_MONTH)).show();
        });
    }

    //this method is calling from onCreate() method to update tokens
    private void updateToken() {

        // Topic subscription, separate from the per-device token fetched below.
        FirebaseMessaging.getInstance().subscribeToTopic("test");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // On failure the exception is only logged; storeToken is not called and nothing
                // retries.
                if (!task.isSuccessful()) {
                    Log.e("Device Token Error", task.getException() + "");
                    return;
                }
                String token = task.getResult();
                // Runs in the Task's completion callback after onCreate has returned, so
                // employee_code is already settled when storeToken reads it.
                storeToken(token);
            }
        });


    }

    //this method is calling from onCreate() method to show update password dialog
    private void showUpdatePasswordDialog() {
        // Shows the change-password dialog only when the password equals the text password,
        // ignoring case.
        if (password.equalsIgnoreCase("password")) {
            Utility.UpdatePasswordDialog(NavigationAdminDashboardActivity.this, zone, employee_code);
        }
    }

    //this method is calling from onCreate() method to fetch logged in user profile data from database
    private void loadProfileData() {
        //setting up progress dialog
        progressDialog.setMessage("Loading...");
        // Dismissed inside the response loop, in the JSON catch or in the error listener.
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://visibility.example/visibilty_API/profile_record_fetch.php", response -> {

            Log.e("Profile Record", response.trim());
            try {
                // The response is a JSON array of profile rows; each row rewrites the header, so
                // with several rows the last one wins.
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    setNavigationHeader(object.getString("rse_name"), object.getString("employee_code"), object.getString("image")); //calling setNavigationHeader function to set navigation header values and images
                    //progress will be dismissed here
                    progressDialog.dismiss();

                }

            } catch (JSONException e) {
                Log.e("Error Dashboard", e.toString());
                //progress will be dismissed here
                progressDialog.dismiss();
            }
        }, error -> {
            Log.e("Record Detail Error", error.toString());
            //progress will be dismissed here
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();

                // zone and employee_code are trimmed here, unlike the chart requests, which send
                // them as stored.
                map.put("zone", zone.trim());
                map.put("employee_code", employee_code.trim());

                return map;
            }
        };

        //setting timeout code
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
        // A new RequestQueue is created for this single request.
        Volley.newRequestQueue(NavigationAdminDashboardActivity.this).add(stringRequest);
    }

    //this method is calling from previous method to set profile data to the navigation header
    private void setNavigationHeader(String name, String email, String image) {
        // Looks up the drawer header on every call; header index 0 is the first header in the
        // navigation view.
        NavigationView navigationView = findViewById(R.id.nav_view);

        View hView = navigationView.getHeaderView(0);
        CircleImageView nav_user = hView.findViewById(R.id.nav_header_profile);
        ProgressBar progressBar = hView.findViewById(R.id.progressBar);


        TextView nav_name = hView.findViewById(R.id.nav_header_username);
        TextView nav_emailid = hView.findViewById(R.id.nav_header_email);
        nav_name.setText(name);
        // The second argument is the employee code passed by loadProfileData, shown in the
        // header's email text view.
        nav_emailid.setText(email);

        // An empty image string loads the bundled profile drawable; otherwise the URL is loaded
        // with that drawable as a placeholder while it downloads.
        if (!image.equalsIgnoreCase("")) {

            Picasso.get()
                    .load(image)
                    .placeholder(R.drawable.profile_img)
                    .fit()
                    .into(nav_user, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        // Left empty, so a failed load keeps the placeholder and leaves the
                        // ProgressBar visible; it is hidden only on success.
                        @Override
                        public void onError(Exception e) {

                        }
                    });

        } else {
            Picasso.get()
                    .load(R.drawable.profile_img)
                    .fit()
                    .into(nav_user, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

        }

    }

    //this method is calling from onCreate method...
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setTitle("Dashboard");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF3D5AFE));

        //this method is calling navigation drawer code...
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState draws the toggle icon to match whether the drawer is currently open or closed.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this); //navigation item selection code..

    }

    @Override
    protected void onStart() {
        //This broadcast is for internet connectivity state.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered before super.onStart and unregistered in onStop, so each start is paired with
        // one stop; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(networkChangeListener, intentFilter);

        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    //this method is calling from updateToken() method and update the device registered token for receiving notification from the firebase cloud
    private void storeToken(final String token) {

        // Posts the token with employee_code; the response is only logged and the error listener
        // does nothing, so a failed save shows nothing on screen.
        StringRequest request = new StringRequest(Request.Method.POST, "https://visibility.example/visibilty_API/tokenSave.php",
                response -> Log.e("Token", response),
                error -> {
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("employee_code", employee_code);
                return map;
            }
        };

        //created method for setting timeout in webservices in java use of webservices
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Same single-attempt policy as the other requests: up to 30000 ms, then straight to the
        // error listener.
        Volley.newRequestQueue(NavigationAdminDashboardActivity.this).add(request);

    }

    //month year validation code
    private void ValidateMonthAndYear() {

        // Only emptiness is checked, from field first, so each press shows at most one toast; the
        // text is used exactly as it appears in the fields.
        final String from_date = fromDateEt.getText().toString();
        final String to_date = toDateEt.getText().toString();

        //creating validation

        if (from_date.isEmpty()) {
            Toast.makeText(this, "Please select from date...", Toast.LENGTH_SHORT).show();

        } else if (to_date.isEmpty()) {
            Toast.makeText(this, "Please select to date...", Toast.LENGTH_SHORT).show();
        } else {

            // Copied into the shared fields because the pie request's getParams reads them later,
            // when Volley builds the body.
            dateFrom = from_date;
            dateTo = to_date;

            //loading pie chart on changing values code

            loadPieChartData(1);

        }

    }

    //this method is calling from onCreate() and in pull refresh code receiving the total and each status wise value within month or between two dates
    private void loadPieChartData(int i) {

        // Each response row carries a status and a total; the total text becomes the center text
        // of the matching ring.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://visibility.example/visibilty_API/fetchPieChartDataAdmin.php", response -> {
            Log.e("Pie Wise Data", response.trim());

            //setting total and other card expense value to 0
            setupPieChart(pieChart_approved, String.valueOf(0), "approved");
            // All four rings are reset to 0 before parsing, so a status absent from the response
            // reads 0 instead of a stale count, and a JSON failure also leaves zeros.
            loadPieChartData(pieChart_approved, String.valueOf(0), "approved");
            //setting rejected value
            setupPieChart(pieChart_rejected, String.valueOf(0), "rejected");
            loadPieChartData(pieChart_rejected, String.valueOf(0), "rejected");
            //setting pending value
            setupPieChart(pieChart_pending, String.valueOf(0), "pending");
            loadPieChartData(pieChart_pending, String.valueOf(0), "pending");
            //setting Sum value
            setupPieChart(pieChart_total, String.valueOf(0), "Sum");
            loadPieChartData(pieChart_total, String.valueOf(0), "Sum");

            try {
                JSONArray jsonArray = new JSONArray(response);
                //looping data in json array...
                for (int j = 0; j < jsonArray.length(); j++) {
                    // Example: rows Approved 5 and Sum 9 set approved to 5 and total to 9, while
                    // rejected and pending keep the 0 from the reset. Status matching ignores
                    // case, unknown statuses are skipped and a repeated status keeps the last
                    // row's value.
                    JSONObject object = jsonArray.getJSONObject(j);
                    //setting total and other card expense value
                    if (object.getString("status").equalsIgnoreCase("Approved")) {
                        setupPieChart(pieChart_approved, object.getString("total"), "approved");
                        loadPieChartData(pieChart_approved, object.getString("total"), "approved");
                    } else if (object.getString("status").equalsIgnoreCase("Rejected")) {
                        //setting rejected value
                        setupPieChart(pieChart_rejected, object.getString("total"), "rejected");
                        loadPieChartData(pieChart_rejected, object.getString("total"), "rejected");
                    } else if (object.getString("status").equalsIgnoreCase("Pending")) {
                        //setting pending value
                        setupPieChart(pieChart_pending, object.getString("total"), "pending");
                        loadPieChartData(pieChart_pending, object.getString("total"), "pending");
                    } else if (object.getString("status").equalsIgnoreCase("Sum")) {
                        //setting sum value
                        setupPieChart(pieChart_total, object.getString("total"), "Sum");
                        loadPieChartData(pieChart_total, object.getString("total"), "Sum");
                    }
                }

            } catch (JSONException e) {
                // Dismisses the shared dialog, which can close it while the profile request is
                // still pending.
                Log.e("Error Dashboard", e.toString());
                progressDialog.dismiss();
            }
        }, error -> {
            Log.e("Record Navigation Error", error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();

                map.put("zone", zone);
                map.put("employee_code", employee_code);
                map.put("rse_name", rse_name);
                map.put("designation", designation);
                // i is the method argument captured by this inner class; onCreate, swipe refresh
                // and the refresh menu pass 0, and only ValidateMonthAndYear passes 1.
                if (i == 1) {
                    map.put("fromDate", dateFrom);
                    map.put("toDate", dateTo);
                }
                return map;
            }
        };
        //setting timeout code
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
        Volley.newRequestQueue(this).add(stringRequest);
    }

    //this method is calling from onCreate() and in pull refresh code receiving the month wise total
    private void loadBarChartData(int i) {
        //creating list
        barEntriesArrayList = new ArrayList<>();
        //creating string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://visibility.example/visibilty_API/fetchYearWiseDataAdmin.php", new Response.Listener<String>() {
            // Each row becomes a bar at x equal to its array index, with its total as height and
            // its month as axis label; total must be text that Float.parseFloat accepts.
            @Override
            public void onResponse(String response) {
                Log.e("Year Wise Data", response.trim());
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    //looping data in json array...
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // This loop's i shadows the method parameter; getParams below still reads
                        // the parameter.
                        JSONObject object = jsonArray.getJSONObject(i);
                        //adding data to the bar chart entries and labels
                        barEntriesArrayList.add(new BarEntry(i, Float.parseFloat(object.getString("total"))));
                        // labels has 12 slots and is reused across loads, so the response must
                        // hold at most 12 rows, and any slot past the row count keeps a label from
                        // an earlier load.
                        labels[i] = object.getString("month");
                    }
                    // The chart is rebuilt only after the whole array parses; a JSONException
                    // part-way leaves the previous chart on screen.
                    setDataToBarGraph();
                } catch (JSONException e) {
                    Log.e("Error Dashboard", e.toString());
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Record Navigation Error", error.toString());
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("zone", zone);
                map.put("employee_code", employee_code);
                map.put("rse_name", rse_name);
                map.put("designation", designation);
                // Every caller passes 0, so the yearly request never carries the picked range.
                if (i == 1) {
                    map.put("fromDate", dateFrom);
                    map.put("toDate", dateTo);
                }
                return map;
            }
        };
        //setting timeout code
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
        Volley.newRequestQueue(this).add(stringRequest);


    }

    //this method is calling from previous method and setData to the bar chart...
    private void setDataToBarGraph() {

        // Builds a new dataset from barEntriesArrayList each time, so earlier bars are replaced
        // rather than added to.
        barDataSet = new BarDataSet(barEntriesArrayList, "Total application applied in last 12 month");

        barData = new BarData(barDataSet);

        barChart.setData(barData);

        barDataSet.setColor(Color.parseColor(getString(R.string.bar_graph_color)));

        //removing grid lines code
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);

        // IndexAxisValueFormatter maps x value n to labels[n]; granularity keeps ticks on whole
        // steps so a month label is not repeated between bars.
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        barChart.getXAxis().setGranularityEnabled(true);

        //setting min value to the axes
        barChart.getAxisLeft().setAxisMinimum(0);
        barChart.getAxisRight().setAxisMinimum(0);


        barDataSet.setValueTextColor(Color.BLACK); // styling, ...
        barDataSet.setHighLightColor(Color.parseColor(getString(R.string.bar_graph_highlighted_color)));
        barDataSet.setValueTextSize(10f);

        barChart.getDescription().setEnabled(false);

        //animating the bar chart.
        barChart.animateY(2000);
    }

    /**
     * Styles one ring and writes pieEntry as its center text; the pie loader calls it for each
     * ring on every response, so the settings are reapplied each time.
     */
    private void setupPieChart(PieChart pieChart, String pieEntry, String type) {
        pieChart.setTouchEnabled(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawEntryLabels(false);
        pieChart.setHoleRadius(70f);
        pieChart.setHoleColor(getColor(R.color.pie_chart_hole_color));
        pieChart.setMinAngleForSlices(45f);
        pieChart.getDescription().setEnabled(false);

        // Center text size follows screen width in pixels: 1080 or wider gets 24, 720 or narrower
        // gets 12, and a width in between, such as 900, keeps the size the chart already has.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        //setting pie chart text size on the basis of screen size
        if (width >= 1080) {

            pieChart.setCenterTextSize(24);

        } else if (width <= 720) {

            pieChart.setCenterTextSize(12);

        }


        pieChart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
        pieChart.setCenterTextColor(getColor(R.color.pie_chart_center_text_color));

        // The four known types all set the same text; any other type leaves the previous center
        // text in place.
        if (type.equalsIgnoreCase("Sum")) {
            pieChart.setCenterText(pieEntry);
        } else if (type.equalsIgnoreCase("approved")) {
            pieChart.setCenterText(pieEntry);
        } else if (type.equalsIgnoreCase("rejected")) {
            pieChart.setCenterText(pieEntry);
        } else if (type.equalsIgnoreCase("pending")) {
            pieChart.setCenterText(pieEntry);
        }


        // The legend is set up and then disabled, so it is not drawn.
        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setEnabled(false);
    }

    //this method is calling from previous method used for configuration of pie chart details preview
    private void loadPieChartData(PieChart pieChart, String data, String type) {
        // Draws the ring as one slice of fixed value 0.01 in the type's color, so it is always a
        // full circle whatever the data argument holds; the count shows only through the center
        // text from setupPieChart. A type matching none of the four leaves the dataset empty.
        ArrayList<PieEntry> entries = new ArrayList<>();
        PieDataSet piedataSet = new PieDataSet(entries, "");

        if (type.equalsIgnoreCase("Sum")) {
            entries.add(new PieEntry(0.01f, ""));
            piedataSet.setColor(Color.parseColor("#0D47A1"));
        } else if (type.equalsIgnoreCase("approved")) {
            entries.add(new PieEntry(0.01f, ""));
            // A one-element colors array gives the same single color that setColor gives in the
            // other branches.
            int[] colors = new int[1];
            colors[0] = Color.parseColor("#D538B308");
            piedataSet.setColors(colors);
        } else if (type.equalsIgnoreCase("rejected")) {
            entries.add(new PieEntry(0.01f, ""));
            piedataSet.setColor(Color.parseColor("#FFC8226F"));
        } else if (type.equalsIgnoreCase("pending")) {
            entries.add(new PieEntry(0.01f, ""));
            piedataSet.setColor(Color.parseColor("#FFE6E60C")); //yellow
        }

        PieData pieData = new PieData(piedataSet);
        // Slice values are not drawn, so the percent formatter and text styling below have no
        // visible output.
        pieData.setDrawValues(false);
        pieData.setValueFormatter(new PercentFormatter(pieChart));
        pieData.setValueTextSize(8f);
        pieData.setValueTextColor(Color.BLACK);

        pieChart.setData(pieData);
        // invalidate redraws with the new data, then animateY replays a 2000 ms eased fill.
        pieChart.invalidate(); // to refresh your chart

        pieChart.animateY(2000, Easing.EaseInOutQuad);
    }

    //this method is calling from onCreate method and contains all the initialization code...
    private void initialization() {

        // Must run first in onCreate: every later step uses these views, the progress dialog or
        // newSharedPreferences.
        filler_swipe_refresh_layout = findViewById(R.id.filler_swipe_refresh_layout);
        drawer_layout = findViewById(R.id.drawer_layout);

        //from and to date code
        fromDateEt = findViewById(R.id.fromDateEt);
        toDateEt = findViewById(R.id.toDateEt);
        changeBtn = findViewById(R.id.changeBtn);

        //pie chart
        pieChartTotalCard = findViewById(R.id.pieChartTotalCard);
        pieChartApprovedCard = findViewById(R.id.pieChartApprovedCard);
        pieChartRejectedCard = findViewById(R.id.pieChartRejectedCard);
        pieChartPendingCard = findViewById(R.id.pieChartPendingCard);
        nextBtn = findViewById(R.id.nextBtn);
        //chart
        barChart = findViewById(R.id.barChart);
        pieChart_total = findViewById(R.id.pieChart_total);
        pieChart_approved = findViewById(R.id.pieChart_approved);
        pieChart_rejected = findViewById(R.id.pieChart_rejected);
        pieChart_pending = findViewById(R.id.pieChart_pending);

        //creating progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);


        //getting object of shared preferences
        sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        newSharedPreferences = getSharedPreferences(newPrefs, MODE_PRIVATE);
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each id is tested with its own if rather than else-if; menu ids are distinct, so at most
        // one branch runs. Screens that need identity receive zone, and some also employee_code,
        // trimmed.
        int nav_id = item.getItemId();

        if (nav_id == R.id.nav_profile) {
            Intent intent = new Intent(NavigationAdminDashboardActivity.this, ProfileActivity.class);
            intent.putExtra("zone", zone.trim());
            intent.putExtra("employee_code", employee_code.trim());
            startActivity(intent);
        }
        if (nav_id == R.id.nav_send_notification) {
            Intent intent = new Intent(NavigationAdminDashboardActivity.this, AdminSendNotification.class);
            intent.putExtra("zone", zone.trim());
            intent.putExtra("employee_code", employee_code.trim());
            startActivity(intent);
        }

        if (nav_id == R.id.nav_add_user) {
            Intent intent = new Intent(NavigationAdminDashboardActivity.this, AddUserActivity.class);
            intent.putExtra("zone", zone.trim());
            startActivity(intent);
        }

        if (nav_id == R.id.nav_view_user) {
            Intent intent=new Intent(NavigationAdminDashboardActivity.this, ViewZoneWiseUserActivity.class);
            intent.putExtra("zone",zone.trim());
            startActivity(intent);
        }

        if (nav_id == R.id.nav_add_outlet) {
            Intent intent = new Intent(NavigationAdminDashboardActivity.this, AddOutletChoiceActivity.class);
            intent.putExtra("zone", zone.trim());
            startActivity(intent);
        }

        if (nav_id == R.id.nav_edit_outlet) {
            Intent intent = new Intent(NavigationAdminDashboardActivity.this, EditOutletActivity.class);
            intent.putExtra("zone", zone.trim());
            startActivity(intent);
        }

        // These entries, like the asset, scan and audit ones below, start their screens with no
        // extras.
        if (nav_id == R.id.nav_add_store_details) {
            startActivity(new Intent(NavigationAdminDashboardActivity.this, AddStoreDetails.class));
        }

        if (nav_id == R.id.nav_edit_store_data) {
            startActivity(new Intent(NavigationAdminDashboardActivity.this, EditStoreDataActivity.class));
        }

        if(nav_id == R.id.nav_asset_tagging_rights){
            Intent intent=new Intent(NavigationAdminDashboardActivity.this, AssetTaggingUsersActivity.class);
            startActivity(intent);
        }

        //visibility scan
        if(nav_id==R.id.nav_visibility_scan){
            Intent intent=new Intent(NavigationAdminDashboardActivity.this, VisibilityScanActivity.class);
            startActivity(intent);
        }

        //Asset Tagging Code
        if(nav_id==R.id.nav_material_shift){
            Intent intent=new Intent(NavigationAdminDashboardActivity.this, FromMaterialRequestActivity.class);
            startActivity(intent);
        }

        if(nav_id==R.id.nav_shifting_request){
            Intent intent=new Intent(NavigationAdminDashboardActivity.this, MaterialShiftingRequestActivity.class);
            startActivity(intent);
        }

        if(nav_id==R.id.nav_material_track){
            Intent intent=new Intent(NavigationAdminDashboardActivity.this, MaterialTrackActivity.class);
            startActivity(intent);
        }

        if(nav_id==R.id.nav_download){
            Intent intent=new Intent(NavigationAdminDashboardActivity.this,MaterialDataDownloadActivity.class);
            startActivity(intent);
        }

        //view audit
        if(nav_id==R.id.nav_view_audit){
            Intent intent=new Intent(NavigationAdminDashboardActivity.this, AdminViewAuditsActivity.class);
            startActivity(intent);
        }

        if (nav_id == R.id.nav_change_pwd) {
            Intent intent = new Intent(NavigationAdminDashboardActivity.this, ChangePasswordActivity.class);
            intent.putExtra("zone", zone.trim());
            intent.putExtra("employee_code", employee_code.trim());
            startActivity(intent);
        }

        if (nav_id == R.id.nav_logout) {
            // Clears the MyPREFERENCES file, and finish removes this dashboard from the back stack
            // so back does not return to it.
            getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit().clear().apply();
            Intent intent = new Intent(NavigationAdminDashboardActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

        // The drawer closes for every item, and returning true marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_admin_dashboard_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {

        // Same reload as the swipe gesture, including resetting the date fields; super's result is
        // returned for every item.
        if (item.getItemId() == R.id.refresh) {
            setDateToFields();
            loadProfileData();
            loadBarChartData(0);
            loadPieChartData(0);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only when it is closed does back leave the screen.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }


}
