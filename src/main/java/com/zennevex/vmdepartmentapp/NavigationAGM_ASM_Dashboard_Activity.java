/*
 * Shows a dashboard of application counts for the signed-in user: four ring charts give the total,
 * approved, rejected and pending counts, and a bar chart gives per-month totals, all fetched by
 * Volley POST requests that return JSON arrays. onCreate binds views and resolves the user's
 * identity from intent extras, falling back to stored preferences. It then fires the profile, bar
 * and pie requests and pre-fills a default date window ending today. The date fields only change
 * text; the change button copies them into dateFrom and dateTo and re-requests the pie counts with
 * that range. Tapping any chart or its card opens AGM_ASM_Dashboard with a status, the range and
 * the identity, and the drawer routes to other screens or logs out.
 */
package com.zennevex.vmdepartmentapp;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.asset_tracking.MaterialTrackActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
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

public class NavigationAGM_ASM_Dashboard_Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Shared by the profile load and the error paths of both chart loads; it is created in
     * initialization(), so that call must come before any load method runs.
     */
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;
    Intent intent;
    /**
     * sharedPreferences points at the "prefs" store, which logout clears; newSharedPreferences
     * points at the "newprefs" store, which onCreate reads as a fallback identity.
     */
    SharedPreferences sharedPreferences, newSharedPreferences;

    /**
     * Name of the preference file that is wiped on logout.
     */
    public static final String MyPREFERENCES = "prefs";
    /**
     * Name of the preference file that the fallback identity is read from; logout never clears it.
     */
    public static final String newPrefs = "newprefs";
    /**
     * The keys below are looked up in newSharedPreferences only, and each read defaults to an
     * empty string.
     */
    public static final String RSEName = "rse_name";
    public static final String Username = "employee_code";
    public static final String Password = "password";
    public static final String Zone = "zone";
    public static final String Designation = "designation";
    /**
     * Identity values sent with every request and forwarded in every intent; getStringExtra can
     * overwrite the "" defaults with null when an extra is absent.
     */
    String employee_code = "", rse_name = "", password = "", image = "", zone = "", year = "",designation = "";
    private EditText fromDateEt, toDateEt;
    private TextView changeBtn;
    private PieChart pieChart_total, pieChart_approved, pieChart_rejected, pieChart_pending;
    /**
     * Month label for each bar index, filled by loadBarChartData and read by the x-axis formatter;
     * it has twelve slots.
     */
    private String[] labels = new String[12];
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();
    /**
     * dateFrom and dateTo hold the range last applied by the change button; saveCurrentDate is
     * today and lastDayValue is 30 days earlier, both as yyyy-MM-dd; the menu refresh uses those
     * two to reset the fields.
     */
    String dateFrom = "", dateTo = "", saveCurrentDate = "", statusValue = "", lastDayValue = "";
    FloatingActionButton nextBtn;
    DrawerLayout drawer_layout;
    SwipeRefreshLayout filler_swipe_refresh_layout;
    CardView pieChartTotalCard, pieChartApprovedCard, pieChartRejectedCard, pieChartPendingCard;
    BarChart barChart;
    BarData barData;

    BarDataSet barDataSet;

    /**
     * Rebuilt on every loadBarChartData call, so old bars never carry over into a new response.
     */
    ArrayList<BarEntry> barEntriesArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_agm_asm_dashboard);

        // Views and the progress dialog must exist before the listeners and loads below touch
        // them.
        initialization();

        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        newSharedPreferences = getSharedPreferences(newPrefs, Context.MODE_PRIVATE);

        // Identity normally comes from the launching intent's extras.
        intent = getIntent();
        employee_code = intent.getStringExtra("employee_code");
        rse_name = intent.getStringExtra("rse_name");
        password = intent.getStringExtra("password");
        image = intent.getStringExtra("image");
        designation = intent.getStringExtra("designation");
        zone = intent.getStringExtra("zone");
        // When zone or rse_name is missing from the extras (a push gives only zone and
        // employee_code), five fields are reloaded from "newprefs". The image is not restored
        // there, so it stays as the intent gave it.
        if (zone == null || rse_name == null) {
            employee_code = newSharedPreferences.getString(Username, "");
            password = newSharedPreferences.getString(Password, "");
            zone = newSharedPreferences.getString(Zone, "");
            rse_name = newSharedPreferences.getString(RSEName, "");
            designation = newSharedPreferences.getString(Designation, "");
        }
        // A stored password equal to the word "password", compared ignoring case, makes the screen
        // prompt for a new one through Utility's dialog.
        if (password.equalsIgnoreCase("password")) {
            Utility.UpdatePasswordDialog(NavigationAGM_ASM_Dashboard_Activity.this, zone, employee_code);
        }
        setToolbar();
        // These three requests are asynchronous, so their responses arrive after onCreate has
        // returned. Flag 0 leaves out fromDate and toDate, which lets the server choose its own
        // window.
        loadProfileData(zone, employee_code);
        loadBarChartData(0);
        loadPieChartData(0);
        DateFormat df = new SimpleDateFormat("yyyy");
        Date dateobj = new Date();
        Log.d("Year", df.format(dateobj));
        year = df.format(dateobj);
        Calendar calendar = Calendar.getInstance();
        // Today is formatted as yyyy-MM-dd and then parsed back, so the Calendar below starts at
        // midnight of today.
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        saveCurrentDate = df1.format(calendar.getTime());
        Calendar c = Calendar.getInstance();
        String minDateStr = "";
        try {
            c.setTime(df1.parse(saveCurrentDate));
            // Calendar.add rolls over month and year boundaries, so going back 30 days from early
            // in a month lands in the previous month, or the previous year in January.
            c.add(Calendar.DATE, -30);
            Date minDate = c.getTime();
            minDateStr = df1.format(minDate);
            lastDayValue = df1.format(minDate);
            dateFrom = df1.format(minDate);
            dateTo = saveCurrentDate;
            // The fields show the same default window that dateFrom and dateTo hold, so the first
            // chart tap sends a range that matches what is on screen.
            fromDateEt.setText(minDateStr);
            toDateEt.setText(saveCurrentDate);
            System.out.println("minDateStr:" + minDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The calendar lives across picker openings, so the picker reopens on the last picked
        // date. It starts at today, not at the 30-days-back value in the field.
        final Calendar myCalendar = Calendar.getInstance();
        // This only rewrites the text field. dateFrom stays as it is until the change button
        // validates and applies the field.
        DatePickerDialog.OnDateSetListener fromDate = (view, year1, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year1);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            fromDateEt.setText(sdf.format(myCalendar.getTime()));
        };

        fromDateEt.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(NavigationAGM_ASM_Dashboard_Activity.this, fromDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });

        // A separate calendar keeps the "to" picker's last selection apart from the "from"
        // picker's.
        final Calendar myCalendarTo = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener toDate = (view, year12, monthOfYear, dayOfMonth) -> {
            myCalendarTo.set(Calendar.YEAR, year12);
            myCalendarTo.set(Calendar.MONTH, monthOfYear);
            myCalendarTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            toDateEt.setText(sdf.format(myCalendarTo.getTime()));
        };

        toDateEt.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(NavigationAGM_ASM_Dashboard_Activity.this, toDate, myCalendarTo.get(Calendar.YEAR), myCalendarTo.get(Calendar.MONTH),
                    myCalendarTo.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });

        // The device is subscribed to the "test" topic and its messaging token is fetched. Only a
        // successful fetch reaches storeToken; a failure is just logged.
        FirebaseMessaging.getInstance().subscribeToTopic("test");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.e("Device Token Error", String.valueOf(task.getException()));
                return;
            }
            String token = task.getResult();
            storeToken(token);
            Log.e("Device Token", token);
        });

        // Applies the picked range, but only to the pie charts.
        changeBtn.setOnClickListener(view -> {
            ValidateMonthAndYear();
        });
        // Opens the detail screen with identity only; no status or date range is sent.
        nextBtn.setOnClickListener(v -> {
            Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, AGM_ASM_Dashboard.class);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("password", password);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("image", image);
            intent.putExtra("zone", zone);
            intent.putExtra("designation", designation);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        });

        // Selecting a slice and tapping the card do the same thing, and the four status blocks
        // below differ only in the status string. dateFrom is the last applied value, while dateTo
        // is read live from the field, so a "to" date that was picked but not applied is still
        // sent.
        pieChart_total.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, AGM_ASM_Dashboard.class);
                intent.putExtra("status", "total");
                intent.putExtra("dateFrom", dateFrom);
                intent.putExtra("dateTo", toDateEt.getText().toString().trim());
                intent.putExtra("zone", zone);
                intent.putExtra("designation", designation);
                intent.putExtra("rse_name", rse_name);
                intent.putExtra("employee_code", employee_code);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {
            }
        });
        // The card gives a larger tap target than the ring itself.
        pieChartTotalCard.setOnClickListener(v -> {
            Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, AGM_ASM_Dashboard.class);
            intent.putExtra("status", "total");
            intent.putExtra("dateFrom", dateFrom);
            intent.putExtra("dateTo", toDateEt.getText().toString().trim());
            intent.putExtra("zone", zone);
            intent.putExtra("designation", designation);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        });
        // Opens the detail screen filtered to "Approved".
        pieChart_approved.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, AGM_ASM_Dashboard.class);
                intent.putExtra("status", "Approved");
                intent.putExtra("dateFrom", dateFrom);
                intent.putExtra("dateTo", toDateEt.getText().toString().trim());
                intent.putExtra("zone", zone);
                intent.putExtra("designation", designation);
                intent.putExtra("rse_name", rse_name);
                intent.putExtra("employee_code", employee_code);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {
            }
        });
        pieChartApprovedCard.setOnClickListener(v -> {
            Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, AGM_ASM_Dashboard.class);
            intent.putExtra("status", "Approved");
            intent.putExtra("dateFrom", dateFrom);
            intent.putExtra("dateTo", toDateEt.getText().toString().trim());
            intent.putExtra("zone", zone);
            intent.putExtra("designation", designation);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        });
        // Opens the detail screen filtered to "Rejected".
        pieChart_rejected.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, AGM_ASM_Dashboard.class);
                intent.putExtra("status", "Rejected");
                intent.putExtra("dateFrom", dateFrom);
                intent.putExtra("dateTo", toDateEt.getText().toString().trim());
                intent.putExtra("zone", zone);
                intent.putExtra("designation", designation);
                intent.putExtra("rse_name", rse_name);
                intent.putExtra("employee_code", employee_code);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {
            }
        });
        pieChartRejectedCard.setOnClickListener(v -> {
            Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, AGM_ASM_Dashboard.class);
            intent.putExtra("status", "Rejected");
            intent.putExtra("dateFrom", dateFrom);
            intent.putExtra("dateTo", toDateEt.getText().toString().trim());
            intent.putExtra("zone", zone);
            intent.putExtra("designation", designation);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        });
        // Opens the detail screen filtered to "Pending".
        pieChart_pending.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, AGM_ASM_Dashboard.class);
                intent.putExtra("status", "Pending");
                intent.putExtra("dateFrom", dateFrom);
                intent.putExtra("dateTo", toDateEt.getText().toString().trim());
                intent.putExtra("zone", zone);
                intent.putExtra("designation", designation);
                intent.putExtra("rse_name", rse_name);
                intent.putExtra("employee_code", employee_code);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {
            }
        });
        pieChartPendingCard.setOnClickListener(v -> {
            Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, AGM_ASM_Dashboard.class);
            intent.putExtra("status", "Pending");
            intent.putExtra("dateFrom", dateFrom);
            intent.putExtra("dateTo", toDateEt.getText().toString().trim());
            intent.putExtra("zone", zone);
            intent.putExtra("designation", designation);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        });

        // Re-requests everything without a range, and unlike the menu refresh it leaves the date
        // fields as they are. The spinner is hidden at once because the requests only queue here,
        // before any response arrives.
        filler_swipe_refresh_layout.setOnRefreshListener(() -> {
            loadProfileData(zone, employee_code);
            loadBarChartData(0);
            loadPieChartData(0);
            filler_swipe_refresh_layout.setRefreshing(false);
        });
    }

    /**
     * Posts zone and employee_code, both trimmed, and expects a JSON array of profile objects.
     * Each element rewrites the drawer header, so the last element wins. The dialog is dismissed
     * after an element is handled, on a parse error, or on a network error.
     */
    private void loadProfileData(final String zone, final String employee_code) {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/visibilty_API/profile_record_fetch.php", response -> {
            Log.e("Profile Record", response.trim());
            try {
                // Creating array for parsing in try catch block
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    setNavigationHeader(jsonObject.getString("rse_name"), jsonObject.getString("employee_code"), jsonObject.getString("image"));
                    progressDialog.dismiss();
                }
            } catch (JSONException e) {
                Log.e("Error Dashboard", e.toString());
                progressDialog.dismiss();
            }

        }, error -> {
            Log.e("Record Detail Error", error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("zone", zone.trim());
                param.put("employee_code", employee_code.trim());
                return param;
            }
        };
        // Each attempt waits up to 30000 ms before it times out.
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
        requestQueue.add(stringRequest);
    }

    /**
     * Fills the drawer header with the profile values. It attaches the drawer's item listener
     * again; setToolbar attached it already, so the drawer works without a profile response.
     */
    @SuppressLint("NonConstantResourceId")
    private void setNavigationHeader(String rse_name, String employee_code, String image) {
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        final View headerview = navigationView.getHeaderView(0);
        final CircleImageView navImage = headerview.findViewById(R.id.nav_header_profile);
        final ProgressBar progressBar = headerview.findViewById(R.id.progressBar);
        TextView nav_username = headerview.findViewById(R.id.nav_header_username);
        TextView nav_employee_code = headerview.findViewById(R.id.nav_header_email);
        nav_username.setText(rse_name);
        nav_employee_code.setText(employee_code);
        // An empty image string loads the bundled profile drawable; anything else is treated as a
        // URL, with that drawable shown while it loads. The header's progress bar is hidden only
        // when a load succeeds.
        if (!image.equalsIgnoreCase("")) {
            Picasso.get().load(image).placeholder(R.drawable.profile_img).fit().into(navImage, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {
            Picasso.get().load(R.drawable.profile_img).fit().into(navImage, new Callback() {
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

    /**
     * Installs the toolbar as the action bar, so getSupportActionBar is set for the calls that
     * follow. It also ties the hamburger toggle to the drawer; syncState makes the icon match the
     * drawer's current open or closed state.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Dashboard");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#335AFE")));
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onStart() {

        // The connectivity receiver is registered only while the screen is started, and onStop
        // unregisters it, so the two calls stay balanced over each start and stop.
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
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Posts the messaging token together with the current employee_code. The reply is only logged
     * and errors are ignored, so nothing on screen depends on this call.
     */
    private void storeToken(final String token) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/visibilty_API/tokenSave.php", response -> {
            Log.e("Token", response);
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("token", token);
                param.put("employee_code", employee_code);
                return param;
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
        requestQueue.add(stringRequest);
    }

    /**
     * Checks the from field first, then the to field, showing a toast for the first empty one.
     * Only when both are filled are they copied into dateFrom and dateTo and the pie request sent
     * with flag 1. No order between the two dates is checked, and the bar chart is not
     * re-requested.
     */
    @SuppressLint("SimpleDateFormat")
    private void ValidateMonthAndYear() {

        String fromDateValue = fromDateEt.getText().toString();
        String toDateValue = toDateEt.getText().toString();

        if (fromDateValue.isEmpty()) {
            Toast.makeText(NavigationAGM_ASM_Dashboard_Activity.this, "Please select from date...", Toast.LENGTH_SHORT).show();
        } else if (toDateValue.isEmpty()) {
            Toast.makeText(NavigationAGM_ASM_Dashboard_Activity.this, "Please select to date...", Toast.LENGTH_SHORT).show();
        } else {

            dateFrom = fromDateValue;
            dateTo = toDateValue;
            loadPieChartData(1);
        }
    }

    /**
     * On any successful response, all four rings are first reset to "0", so a status missing from
     * the reply shows zero rather than an old count. Each array element then overwrites its ring
     * by matching status case-insensitively, and unknown statuses are skipped. For example,
     * [{"status":"Approved","total":"5"}] leaves approved at 5 and the other three at 0.
     */
    private void loadPieChartData(final int flag) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/visibilty_API/fetchPieChartDataViewer.php", response -> {
            Log.e("Pie Wise Data", response.trim());
            setupPieChart(pieChart_approved, String.valueOf(0), "approved");
            loadPieChartData(pieChart_approved, String.valueOf(0), "approved");
            setupPieChart(pieChart_rejected, String.valueOf(0), "rejected");
            loadPieChartData(pieChart_rejected, String.valueOf(0), "rejected");
            setupPieChart(pieChart_pending, String.valueOf(0), "pending");
            loadPieChartData(pieChart_pending, String.valueOf(0), "pending");
            setupPieChart(pieChart_total, String.valueOf(0), "Sum");
            loadPieChartData(pieChart_total, String.valueOf(0), "Sum");
            try {

                // Creating array for parsing in try catch block
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getString("status").equalsIgnoreCase("Approved")) {
                        setupPieChart(pieChart_approved, jsonObject.getString("total"), "approved");
                        loadPieChartData(pieChart_approved, jsonObject.getString("total"), "approved");
                    } else if (jsonObject.getString("status").equalsIgnoreCase("Rejected")) {
                        setupPieChart(pieChart_rejected, jsonObject.getString("total"), "rejected");
                        loadPieChartData(pieChart_rejected, jsonObject.getString("total"), "rejected");
                    } else if (jsonObject.getString("status").equalsIgnoreCase("Pending")) {
                        setupPieChart(pieChart_pending, jsonObject.getString("total"), "pending");
                        loadPieChartData(pieChart_pending, jsonObject.getString("total"), "pending");
                    } else if (jsonObject.getString("status").equalsIgnoreCase("Sum")) {
                        setupPieChart(pieChart_total, jsonObject.getString("total"), "Sum");
                        loadPieChartData(pieChart_total, jsonObject.getString("total"), "Sum");
                    }
                }
            } catch (JSONException e) {
                Log.e("Error Dashboard", e.toString());
                // A malformed array keeps the zeroed rings already drawn above.
                progressDialog.dismiss();
            }


        }, error -> {
            Log.e("Record Navigation Error", error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("zone", zone);
                param.put("designation", designation);
                param.put("employee_code", employee_code);
                param.put("rse_name", rse_name);
                // Only flag 1, from the change button, sends the applied range; refreshes and the
                // first load send identity alone.
                if (flag == 1) {
                    param.put("fromDate", dateFrom);
                    param.put("toDate", dateTo);
                }
                return param;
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
        requestQueue.add(stringRequest);
    }

    /**
     * Each array element becomes one bar at x = its index, with height = its total parsed as a
     * float, and its "month" becomes the label at that index. For example,
     * [{"month":"Jan","total":"4"},{"month":"Feb","total":"7"}] gives bars of 4 and 7 at x 0 and
     * 1, labelled Jan and Feb.
     */
    private void loadBarChartData(final int flag) {
        barEntriesArrayList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/visibilty_API/fetchYearWiseDataViewer.php", response -> {
            Log.e("Year Wise Data", response.trim());
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    barEntriesArrayList.add(new BarEntry(i, Float.parseFloat(jsonObject.getString("total"))));
                    labels[i] = jsonObject.getString("month");
                }
                // The chart is rebuilt only after the whole array has been read, so labels and
                // entries line up by index.
                setDataToBarGraph();

            } catch (JSONException e) {
                Log.e("Error Dashboard", e.toString());
                progressDialog.dismiss();
            }


        }, error -> {
            Log.e("Record Navigation Error", error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("zone", zone);
                param.put("designation", designation);
                param.put("employee_code", employee_code);
                param.put("rse_name", rse_name);
                if (flag == 1) {
                    param.put("fromDate", dateFrom);
                    param.put("toDate", dateTo);
                }
                return param;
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
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a new data set from barEntriesArrayList each time, replacing the chart's previous
     * data.
     */
    private void setDataToBarGraph() {
        barDataSet = new BarDataSet(barEntriesArrayList, "Total application applied in last 12 month");

        barData = new BarData(barDataSet);

        barChart.setData(barData);

        barDataSet.setColor(Color.parseColor(getString(R.string.bar_graph_color)));

        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);

        // IndexAxisValueFormatter maps each x value to labels[x], and granularity keeps ticks on
        // whole indexes, so every bar gets exactly one month label.
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        barChart.getXAxis().setGranularityEnabled(true);
        // Both y axes start at zero, so bar heights compare fairly even when every total is large.
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.getAxisRight().setAxisMinimum(0f);

        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setHighLightColor(Color.parseColor(getString(R.string.bar_graph_highlighted_color)));
        barDataSet.setValueTextSize(10f);
        barChart.getDescription().setEnabled(false);

        barChart.animateY(2000);

    }

    /**
     * Styles one ring and puts the count in its centre; the centre text is the only place the
     * number appears. Center text size depends on screen width in pixels: 1080 or more gives 24,
     * 720 or less gives 12, and widths in between keep the library's default size. A status other
     * than the four listed leaves the centre text unchanged.
     */
    private void setupPieChart(PieChart pieChart, String total, String status) {
        pieChart.setTouchEnabled(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawEntryLabels(false);
        pieChart.setHoleRadius(70f);
        pieChart.setMinAngleForSlices(45f);
        pieChart.setHoleColor(getColor(R.color.pie_chart_hole_color));
        pieChart.getDescription().setEnabled(false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        if (screenWidth >= 1080) {
            pieChart.setCenterTextSize(24f);
        } else if (screenWidth <= 720) {
            pieChart.setCenterTextSize(12f);
        }
        pieChart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
        pieChart.setCenterTextColor(getColor(R.color.pie_chart_center_text_color));

        if (status.equalsIgnoreCase("Sum")) {
            pieChart.setCenterText(total);
        } else if (status.equalsIgnoreCase("approved")) {
            pieChart.setCenterText(total);
        } else if (status.equalsIgnoreCase("rejected")) {
            pieChart.setCenterText(total);
        } else if (status.equalsIgnoreCase("pending")) {
            pieChart.setCenterText(total);
        }


        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // The legend is switched off, so the alignment settings above have no visible effect while
        // it stays disabled.
        l.setEnabled(false);
    }

    /**
     * Draws a single 0.01 slice in the status colour. A lone slice fills the whole ring, so every
     * ring looks the same whatever the count, and the total is shown only through the centre text.
     */
    private void loadPieChartData(PieChart pieChart, String total, String status) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        PieDataSet dataSet = new PieDataSet(entries, "");
        if (status.equalsIgnoreCase("Sum")) {
            entries.add(new PieEntry(0.01f, ""));
            dataSet.setColor(Color.parseColor("#0D47A1"));
        } else if (status.equalsIgnoreCase("approved")) {
            entries.add(new PieEntry(0.01f, ""));
            dataSet.setColors(Color.parseColor("#D538B308"));
        } else if (status.equalsIgnoreCase("rejected")) {
            entries.add(new PieEntry(0.01f, ""));
            dataSet.setColor(Color.parseColor("#FFC8226F"));
        } else if (status.equalsIgnoreCase("pending")) {
            entries.add(new PieEntry(0.01f, ""));
            dataSet.setColor(Color.parseColor("#FFE6E60C"));
        }
        PieData data = new PieData(dataSet);
        // Slice values are not drawn, so the formatter and text settings apply only if value
        // drawing is turned back on.
        data.setDrawValues(false);
        data.setValueFormatter(new PercentFormatter(pieChart));
        data.setValueTextSize(8f);
        data.setValueTextColor(Color.BLACK);
        pieChart.setData(data);
        // invalidate redraws with the new data, and animateY then replays the sweep-in on every
        // update, including the zero reset.
        pieChart.invalidate();

        pieChart.animateY(2000, Easing.EaseInOutQuad);
    }

    /**
     * Binds every view used by the listeners and loaders. The progress dialog cannot be dismissed
     * by touching outside it, so it stays up until a load callback dismisses it.
     */
    private void initialization() {
        filler_swipe_refresh_layout = findViewById(R.id.filler_swipe_refresh_layout);
        drawer_layout = findViewById(R.id.drawer_layout);

        fromDateEt = findViewById(R.id.fromDateEt);
        toDateEt = findViewById(R.id.toDateEt);
        changeBtn = findViewById(R.id.changeBtn);

        pieChartTotalCard = findViewById(R.id.pieChartTotalCard);
        pieChartApprovedCard = findViewById(R.id.pieChartApprovedCard);
        pieChartRejectedCard = findViewById(R.id.pieChartRejectedCard);
        pieChartPendingCard = findViewById(R.id.pieChartPendingCard);

        nextBtn = findViewById(R.id.nextBtn);

        barChart = findViewById(R.id.barChart);
        pieChart_total = findViewById(R.id.pieChart_total);
        pieChart_approved = findViewById(R.id.pieChart_approved);
        pieChart_rejected = findViewById(R.id.pieChart_rejected);
        pieChart_pending = findViewById(R.id.pieChart_pending);

        requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Each item is checked with its own if, and the drawer closes after any selection. Profile,
     * notification and change-password screens get zone and employee_code; material tracking gets
     * no extras.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_profile) {
            Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, ProfileActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        }
        if (id == R.id.nav_notification) {
            Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, RequestRejectedActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        }

        if (id == R.id.nav_material_track) {
            Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, MaterialTrackActivity.class);
            startActivity(intent);
        }

        if (id == R.id.nav_change_pwd) {
            Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, ChangePasswordActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        }
        if (id == R.id.nav_logout) {
            // Logout wipes only the "prefs" store. "newprefs" is left as it is, so the identity
            // fallback in onCreate can still find values. finish() removes this screen from the
            // back stack, so Back from the login screen does not come back here.
            SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
            Intent intent = new Intent(NavigationAGM_ASM_Dashboard_Activity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu supplies the refresh item handled below.
        getMenuInflater().inflate(R.menu.navigation_zbm_dashboard_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Resets both fields to the default 30-day window and reloads everything without a range.
        // dateFrom and dateTo keep whatever was last applied, and chart taps still send that
        // dateFrom.
        if (id == R.id.refresh) {
            fromDateEt.setText(lastDayValue);
            toDateEt.setText(saveCurrentDate);
            loadProfileData(zone, employee_code);
            loadBarChartData(0);
            loadPieChartData(0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
