/*
 * Runs a dashboard screen that fetches a user's profile, a per-month bar chart of application
 * totals and four status totals (approved, rejected, pending, sum) over HTTP with Volley, and
 * draws them with MPAndroidChart. onCreate works out the user's identity from the launching intent
 * or from the "newprefs" preferences, then sends the profile, bar and pie requests. Each request
 * reads the shared identity fields in getParams and updates views from its response callback. The
 * from and to date fields default to the last 30 days. The Change button copies them into dateFrom
 * and dateTo and reloads only the pie totals with that range attached. Tapping a pie chart or its
 * card opens AGM_ASM_Dashboard for that status, and the drawer and toolbar menu open other screens,
 * refresh the data or log out.
 */
package com.zennevex.vmdepartmentapp;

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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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

public class NavigationDashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Two preference files: sharedPreferences ("prefs") is the file cleared on logout, while
     * newSharedPreferences ("newprefs") supplies the fallback identity values in onCreate.
     */
    SharedPreferences sharedPreferences, newSharedPreferences;
    /**
     * Preference file names, followed by the keys read from "newprefs" when the launching intent
     * lacks the user details.
     */
    public static final String MyPREFERENCES = "prefs";
    public static final String newPrefs = "newprefs";
    public static final String Username = "employee_code";
    public static final String RSEName = "rse_name";
    public static final String Designation = "designation";
    public static final String Password = "password";
    public static final String Zone = "zone";
    private SwipeRefreshLayout filler_swipe_refresh_layout;
    /**
     * Cards that wrap each pie chart; tapping a card or its chart starts the same AGM_ASM_Dashboard intent
     * for that status.
     */
    CardView pieChartTotalCard, pieChartApprovedCard, pieChartRejectedCard, pieChartPendingCard;
    FloatingActionButton nextBtn;

    /**
     * Registered in onStart and unregistered in onStop, so it receives connectivity broadcasts
     * while the screen is started.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    DrawerLayout drawer_layout;

    private PieChart pieChart_approved, pieChart_rejected, pieChart_pending, pieChart_total;

    /**
     * Identity of the signed-in user, set in onCreate and sent as POST parameters by the requests;
     * year holds the current four-digit year.
     */
    String employee_code = "", rse_name = "", password = "", image = "", zone = "", year = "", designation = "";

    Intent intent;
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;

    BarChart barChart;
    BarDataSet barDataSet;
    BarData barData;
    /**
     * Replaced with a new empty list at the start of each loadBarChartData call, filled by its
     * response, then handed to setDataToBarGraph.
     */
    ArrayList<BarEntry> barEntriesArrayList;

    /**
     * Month captions for the bar chart's x axis, indexed the same way as the bar entries; it has
     * 12 slots and is overwritten, not cleared, on each reload.
     */
    private String[] labels = new String[12];

    /**
     * Date range sent with the pie request when loadPieChartData is called with 1; set by the
     * defaults in onCreate and by Validate, never by the date pickers themselves.
     */
    String dateFrom = "";
    String dateTo = "";
    private EditText fromDateEt, toDateEt;
    private TextView changeBtn;
    /**
     * Today as yyyy-MM-dd, kept so the refresh menu item can restore the default to-date text.
     */
    String saveCurrentDate = "";
    String statusValue = "";

    /**
     * Default from-date, today minus 30 days, kept so the refresh menu item can restore it.
     */
    String lastDayValue = "";

    /**
     * Order matters here: initialization must run before anything touches the views, and the
     * identity fields must be resolved before the first requests, because each request's getParams
     * reads them when Volley sends it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_dashboard);

        initialization();

        // Read user details from the launching intent, falling back to saved preferences
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        newSharedPreferences = getSharedPreferences(newPrefs, Context.MODE_PRIVATE);
        intent = getIntent();

        employee_code = intent.getStringExtra("employee_code");
        rse_name = intent.getStringExtra("rse_name");
        password = intent.getStringExtra("password");
        image = intent.getStringExtra("image");
        designation = intent.getStringExtra("designation");
        zone = intent.getStringExtra("zone");

        // A missing zone or name extra means the screen was opened without full details, so all
        // five identity values are taken from "newprefs", with empty strings for missing keys; the
        // image extra is kept as it came.
        if (zone == null || rse_name == null) {
            employee_code = newSharedPreferences.getString(Username, "");
            password = newSharedPreferences.getString(Password, "");
            zone = newSharedPreferences.getString(Zone, "");
            rse_name = newSharedPreferences.getString(RSEName, "");
            designation = newSharedPreferences.getString(Designation, "");
        }

        // A password equal to the text "password", ignoring case, opens
        // Utility.UpdatePasswordDialog for this zone and employee code.
        if (password.equalsIgnoreCase("password")) {
            Utility.UpdatePasswordDialog(this, zone, employee_code);
        }

        // No locale is given, so the year is formatted with the device's default locale.
        DateFormat readFormat = new SimpleDateFormat("yyyy");
        Date date = new Date();
        Log.d("Year", readFormat.format(date));
        year = readFormat.format(date);

        // Set up toolbar and navigation drawer
        setToolbar();

        // Get USer Details from API
        loadProfileData(zone, employee_code);

        // Load Bar Chart Data on Initial Screen
        loadBarChartData(0);

        // Load Pie Chart Data on Initial Screen
        loadPieChartData(0);

        // Get current date to use as the default date range
        Calendar statusCalendar = Calendar.getInstance();
        SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd");
        saveCurrentDate = currentDate.format(statusCalendar.getTime());

        Calendar calendar = Calendar.getInstance();

        // The current date is formatted and then parsed straight back with the same pattern, which
        // yields today at midnight as the base for the calculation.
        String input_date = saveCurrentDate;
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        try {
            dt1 = format1.parse(input_date);
            DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");

            // Default from-date is 30 days before today.
            calendar.setTime(dt1);
            // Calendar.add carries into the month and year, so a day early in a month lands in the
            // previous month. The result becomes the shown from-date, dateFrom and lastDayValue.
            calendar.add(Calendar.DATE, -30);
            Date dt = calendar.getTime();
            lastDayValue = format2.format(dt);
            String minDateStr = format2.format(dt);
            dateFrom = minDateStr;
            // Default to-date is the current date
            dateTo = saveCurrentDate;
            fromDateEt.setText(minDateStr);
            toDateEt.setText(dateTo);
            System.out.println("minDateStr:" + minDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Starts at today rather than at the default from-date. The picker opens on today the
        // first time and on the last picked date after that, because the listener writes into this
        // same Calendar.
        final Calendar myCalendar = Calendar.getInstance();

        // Picking a date only rewrites the text field; the dateFrom field changes only when
        // Validate runs. The lambda's year parameter shadows the year field.
        final DatePickerDialog.OnDateSetListener fromDateListener = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            String myFormat = "yyyy-MM-dd";
            // Locale.US keeps the formatted digits ASCII whatever the device locale is.
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            fromDateEt.setText(sdf.format(myCalendar.getTime()));
        };

        fromDateEt.setOnClickListener(view -> {
            new DatePickerDialog(NavigationDashboardActivity.this, fromDateListener, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();

        });

        // A separate Calendar for the to-date picker, so each picker remembers its own last
        // choice.
        final Calendar myCalendarTo = Calendar.getInstance();

        // This local listener is named dateTo and shadows the dateTo String field for the rest of
        // onCreate; the field itself was already set above.
        final DatePickerDialog.OnDateSetListener dateTo = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendarTo.set(Calendar.YEAR, year);
            myCalendarTo.set(Calendar.MONTH, monthOfYear);
            myCalendarTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            toDateEt.setText(sdf.format(myCalendarTo.getTime()));
        };

        toDateEt.setOnClickListener(view -> {
            new DatePickerDialog(NavigationDashboardActivity.this, dateTo, myCalendarTo
                    .get(Calendar.YEAR), myCalendarTo.get(Calendar.MONTH),
                    myCalendarTo.get(Calendar.DAY_OF_MONTH)).show();
        });

        // Subscribes this device to the "test" messaging topic each time the screen is created.
        FirebaseMessaging.getInstance().subscribeToTopic("test");

        // The token arrives asynchronously. On failure only the exception is logged; on success
        // storeToken posts it together with employee_code.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.e("Device Token Error", String.valueOf(task.getException()));
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        storeToken(token);
                        Log.e("Device Token", token);
                    }
                });

        // Validate checks the two date fields and, if both hold text, reloads the pie totals for
        // that range.
        changeBtn.setOnClickListener(view -> Validate());

        // Opens AGM_ASM_Dashboard with the user's identity and image but no status or date extras,
        // so it lists the current month; the chart and card taps below add a status and range.
        nextBtn.setOnClickListener((view) -> {
            Intent intent = new Intent(NavigationDashboardActivity.this, AGM_ASM_Dashboard.class);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("password", password);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("image", image);
            intent.putExtra("zone", zone);
            intent.putExtra("designation", designation);
            startActivity(intent);
        });

        // Selecting any slice opens AGM_ASM_Dashboard filtered to "total". The dates come from the text
        // fields at tap time, so a picked but not yet applied range is passed even though the
        // totals on screen were not reloaded for it.
        pieChart_total.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Intent intent = new Intent(NavigationDashboardActivity.this, AGM_ASM_Dashboard.class);
                intent.putExtra("status", "total");
                intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
                intent.putExtra("dateTo", toDateEt.getText().toString().trim());
                intent.putExtra("zone", zone);
                intent.putExtra("employee_code", employee_code);
                intent.putExtra("rse_name", rse_name);
                intent.putExtra("designation", designation);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Same intent as the chart selection above, so the whole card acts as the tap target.
        pieChartTotalCard.setOnClickListener((view) -> {
            Intent intent = new Intent(NavigationDashboardActivity.this, AGM_ASM_Dashboard.class);
            intent.putExtra("status", "total");
            intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
            intent.putExtra("dateTo", toDateEt.getText().toString().trim());
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("designation", designation);
            startActivity(intent);
        });

        // Every status target passes the displayed range and the identity AGM_ASM_Dashboard reads.
        pieChart_approved.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Intent intent = new Intent(NavigationDashboardActivity.this, AGM_ASM_Dashboard.class);
                intent.putExtra("status", "Approved");
                intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
                intent.putExtra("dateTo", toDateEt.getText().toString().trim());
                intent.putExtra("zone", zone);
                intent.putExtra("employee_code", employee_code);
                intent.putExtra("rse_name", rse_name);
                intent.putExtra("designation", designation);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        pieChartApprovedCard.setOnClickListener((view) -> {
            Intent intent = new Intent(NavigationDashboardActivity.this, AGM_ASM_Dashboard.class);
            intent.putExtra("status", "Approved");
            intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
            intent.putExtra("dateTo", toDateEt.getText().toString().trim());
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("designation", designation);
            startActivity(intent);
        });

        pieChart_rejected.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Intent intent = new Intent(NavigationDashboardActivity.this, AGM_ASM_Dashboard.class);
                intent.putExtra("status", "Rejected");
                intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
                intent.putExtra("dateTo", toDateEt.getText().toString().trim());
                intent.putExtra("employee_code", employee_code);
                intent.putExtra("zone", zone);
                intent.putExtra("rse_name", rse_name);
                intent.putExtra("designation", designation);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        pieChartRejectedCard.setOnClickListener((view) -> {
            Intent intent = new Intent(NavigationDashboardActivity.this, AGM_ASM_Dashboard.class);
            intent.putExtra("status", "Rejected");
            intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
            intent.putExtra("dateTo", toDateEt.getText().toString().trim());
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("zone", zone);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("designation", designation);
            startActivity(intent);
        });

        pieChart_pending.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Intent intent = new Intent(NavigationDashboardActivity.this, AGM_ASM_Dashboard.class);
                intent.putExtra("status", "Pending");
                intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
                intent.putExtra("dateTo", toDateEt.getText().toString().trim());
                intent.putExtra("zone", zone);
                intent.putExtra("employee_code", employee_code);
                intent.putExtra("rse_name", rse_name);
                intent.putExtra("designation", designation);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        pieChartPendingCard.setOnClickListener((view) -> {
            Intent intent = new Intent(NavigationDashboardActivity.this, AGM_ASM_Dashboard.class);
            intent.putExtra("status", "Pending");
            intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
            intent.putExtra("dateTo", toDateEt.getText().toString().trim());
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("designation", designation);
            startActivity(intent);
        });

        // Filler Swipe to Refresh
        filler_swipe_refresh_layout.setOnRefreshListener(() -> {
            loadProfileData(zone, employee_code);
            loadBarChartData(0);
            loadPieChartData(0);
            filler_swipe_refresh_layout.setRefreshing(false);
        });
    }

    // Get User detail from API and set on navigation drawer code start from here...
    private void loadProfileData(String zone, String employee_code) {
        // Shows the blocking progress dialog, posts the trimmed zone and employee_code, and hands
        // each object of the returned JSON array to setNavigationHeader. The dialog is dismissed
        // after each parsed row, on a JSON error and on a network error.
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vm-dashboard.example/visibilty_API/profile_record_fetch.php", response -> {
            Log.e("Profile Record", response.trim());
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // With several rows, each one overwrites the header, so the last row is what
                    // stays visible.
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
                Map<String, String> params = new HashMap<>();
                params.put("zone", zone.trim());
                params.put("employee_code", employee_code.trim());
                return params;
            }
        };

        // Each attempt may wait up to 30000 ms, which is 30 seconds, before Volley reports a
        // timeout.
        int MY_SOCKET_TIMEOUT_MS = 30000;
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return MY_SOCKET_TIMEOUT_MS;
            }

            @Override
            public int getCurrentRetryCount() {
                return MY_SOCKET_TIMEOUT_MS;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // The request is queued on the screen's one request queue.
        requestQueue.add(stringRequest);
    }

    private void setNavigationHeader(String rse_name, String employee_code, String image) {
        // Registers this activity as the drawer's item listener each time a profile row fills the
        // header (setToolbar registered it already, for when no profile row comes).
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu nav_Menu = navigationView.getMenu();
        // The RSE tab item is shown only for the "RSO" designation, in any case; designation comes
        // from the intent or preferences, not from this response.
        if (designation.equalsIgnoreCase("RSO")){
            nav_Menu.findItem(R.id.nav_rse_tab).setVisible(true);
        }else {
            nav_Menu.findItem(R.id.nav_rse_tab).setVisible(false);
        }

        View headerView = navigationView.getHeaderView(0);
        CircleImageView circleImageView = headerView.findViewById(R.id.nav_header_profile);
        ProgressBar progressBar = headerView.findViewById(R.id.progressBar);
        TextView textViewName = headerView.findViewById(R.id.nav_header_username);
        TextView textViewEmail = headerView.findViewById(R.id.nav_header_email);

        textViewName.setText(rse_name);
        textViewEmail.setText(employee_code);

        // An empty image string loads the bundled placeholder instead of a remote URL. In both
        // cases the header spinner is hidden only when loading succeeds and stays visible on
        // error.
        if (!image.equalsIgnoreCase("")) {
            Picasso.get().load(image).placeholder(R.drawable.profile_img).fit().into(circleImageView, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else {
            Picasso.get().load(R.drawable.profile_img).fit().into(circleImageView, new Callback() {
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

    // Method to set title and Color to Action Bar code start from here...
    private void setToolbar() {
        // Must run after setContentView. The toggle ties the drawer to the toolbar's navigation
        // icon, and syncState makes the icon match the drawer's current open or closed state.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Dashboard");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF3D5AFE));

        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer_layout.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
    }

    // Method to check Wifi/Mobile Network Status
    @Override
    protected void onStart() {
        // CONNECTIVITY_ACTION broadcasts reach networkChangeListener between this registration and
        // the matching unregister in onStop. The two calls must stay paired, because unregistering
        // a receiver that is not registered throws.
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

    private void storeToken(String token) {

        // Posts the messaging token with the current employee_code. The response is only logged
        // and errors are ignored.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vm-dashboard.example/visibilty_API/tokenSave.php", response -> {
            Log.e("Token", response);
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("employee_code", employee_code);
                return params;
            }
        };

        // Same 30-second timeout policy as the other requests in this class.
        int MY_SOCKET_TIMEOUT_MS = 30000;
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return MY_SOCKET_TIMEOUT_MS;
            }

            @Override
            public int getCurrentRetryCount() {
                return MY_SOCKET_TIMEOUT_MS;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);

    }

    // Validate the selected date range and reload the pie charts
    private void Validate() {
        // Reads the raw field text and checks the from-date first, so with both fields empty only
        // the from-date toast appears. On success the text is copied into dateFrom and dateTo and
        // only the pie totals reload with that range; the bar chart stays as it was.
        String dateFrom = fromDateEt.getText().toString();
        String dateTo = toDateEt.getText().toString();

        if (dateFrom.isEmpty()) {
            Toast.makeText(this, "Please select from date...", Toast.LENGTH_SHORT).show();
        } else if (dateTo.isEmpty()) {
            Toast.makeText(this, "Please select to date...", Toast.LENGTH_SHORT).show();
        } else {
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;
            loadPieChartData(1);
        }
    }

    // Load status-wise pie chart totals from API
    private void loadPieChartData(int value) {

        // Every chart is first reset to a total of "0", so a status missing from the response
        // shows zero rather than an old number; matching rows then overwrite their chart. For
        // example, a response holding only Approved 5 and Sum 5 leaves rejected and pending at 0.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vm-dashboard.example/visibilty_API/fetchPieChartData.php", response -> {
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
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Status matching ignores case, and a row with any other status is skipped.
                    if (jsonObject.getString("status").equalsIgnoreCase("Approved")) {
                        setupPieChart(pieChart_approved, jsonObject.getString("total"), "approved");
                        loadPieChartData(pieChart_approved, jsonObject.getString("total"), "approved");
                    }else if (jsonObject.getString("status").equalsIgnoreCase("Rejected")) {
                        setupPieChart(pieChart_rejected, jsonObject.getString("total"), "rejected");
                        loadPieChartData(pieChart_rejected, jsonObject.getString("total"), "rejected");
                    }else if (jsonObject.getString("status").equalsIgnoreCase("Pending")) {
                        setupPieChart(pieChart_pending, jsonObject.getString("total"), "pending");
                        loadPieChartData(pieChart_pending, jsonObject.getString("total"), "pending");
                    }else if (jsonObject.getString("status").equalsIgnoreCase("Sum")) {
                        setupPieChart(pieChart_total, jsonObject.getString("total"), "Sum");
                        loadPieChartData(pieChart_total, jsonObject.getString("total"), "Sum");
                    }
                }
            } catch (JSONException e) {
                Log.e("Error Dashboard", e.toString());
                // The charts keep the zero reset from above when the body is not a valid JSON
                // array.
                progressDialog.dismiss();
            }
        }, error -> {
            Log.e("Record Navigation Error", error.toString());
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // With value 1 the range held in dateFrom and dateTo is added; with 0 only the
                // identity fields are sent. getParams runs when the request is sent, so it reads
                // these fields as they are at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("employee_code", employee_code);
                params.put("designation", designation);
                params.put("zone", zone);
                params.put("rse_name", rse_name);
                if (value == 1) {
                    params.put("fromDate", dateFrom);
                    params.put("toDate", dateTo);
                }
                return params;
            }
        };

        int MY_SOCKET_TIMEOUT_MS = 30000;
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return MY_SOCKET_TIMEOUT_MS;
            }

            @Override
            public int getCurrentRetryCount() {
                return MY_SOCKET_TIMEOUT_MS;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }

    // Method to load Bar Chart Data
    private void loadBarChartData(int value) {

        // A fresh list for each call, so bars from an earlier load are never appended to.
        barEntriesArrayList = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vm-dashboard.example/visibilty_API/fetchYearWiseData.php", response -> {
            Log.e("Year Wise Data", response.trim());
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each row's position i is both the bar's x value and its slot in labels, so
                    // bar i is captioned with labels[i]. The total arrives as a string and is
                    // parsed to a float.
                    barEntriesArrayList.add(new BarEntry(i, Float.parseFloat(jsonObject.getString("total"))));
                    labels[i] = jsonObject.getString("month");
                }
                // The chart is rebuilt only after all rows are read, and only when parsing
                // succeeded.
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
                Map<String, String> params = new HashMap<>();
                params.put("employee_code", employee_code);
                params.put("designation", designation);
                params.put("zone", zone);
                params.put("rse_name", rse_name);
                if (value == 1) {
                    params.put("fromDate", dateFrom);
                    params.put("toDate", dateTo);
                }
                return params;
            }
        };

        int MY_SOCKET_TIMEOUT_MS = 30000;
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return MY_SOCKET_TIMEOUT_MS;
            }

            @Override
            public int getCurrentRetryCount() {
                return MY_SOCKET_TIMEOUT_MS;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }

    // Set data to Bar Graph
    private void setDataToBarGraph() {
        // Builds a new data set from barEntriesArrayList on every call; the label text is the data
        // set's legend caption.
        barDataSet = new BarDataSet(barEntriesArrayList, "Total application applied in last 12 month");
        barData = new BarData(barDataSet);
        barChart.setData(barData);
        barDataSet.setColor(Color.parseColor(getString(R.string.bar_graph_color)));
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);
        // IndexAxisValueFormatter maps x value i to labels[i]. With granularity enabled the axis
        // steps by whole indices, so each bar gets exactly one month caption.
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        barChart.getXAxis().setGranularityEnabled(true);
        // Both y axes start at zero, so bar heights stay in proportion to the totals.
        barChart.getAxisLeft().setAxisMinimum(0);
        barChart.getAxisRight().setAxisMinimum(0);
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setHighLightColor(Color.parseColor(getString(R.string.bar_graph_highlighted_color)));
        barDataSet.setValueTextSize(10);
        barChart.getDescription().setEnabled(false);
        barChart.animateY(2000);
    }

    /**
     * Only styles the chart and sets its centre text; the single slice is built by the
     * loadPieChartData overload that takes a chart. value is shown as the centre text for the four
     * known statuses, and any other status leaves the centre text unchanged.
     */
    private void setupPieChart(PieChart pieChart, String value, String status) {
        pieChart.setTouchEnabled(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawEntryLabels(false);
        pieChart.setHoleRadius(70f);
        pieChart.setHoleColor(getColor(R.color.pie_chart_hole_color));
        pieChart.setMinAngleForSlices(45f);
        pieChart.getDescription().setEnabled(false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        // A width of 1080 px or more gives centre text size 24, and 720 px or less gives size 12.
        // Widths in between keep the size the chart already had, so a 900 px wide screen matches
        // neither branch.
        if (displayWidth >= 1080) {
            pieChart.setCenterTextSize(24f);
        } else if (displayWidth <= 720) {
            pieChart.setCenterTextSize(12f);
        }
        pieChart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
        pieChart.setCenterTextColor(getColor(R.color.pie_chart_center_text_color));
        if (status.equalsIgnoreCase("Sum")) {
            pieChart.setCenterText(value);
        } else if (status.equalsIgnoreCase("approved")) {
            pieChart.setCenterText(value);
        } else if (status.equalsIgnoreCase("rejected")) {
            pieChart.setCenterText(value);
        } else if (status.equalsIgnoreCase("pending")) {
            pieChart.setCenterText(value);
        }
        // The legend is placed at the bottom centre but then disabled, so no legend is drawn.
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);
    }

    private void loadPieChartData(PieChart pieChart, String value, String status) {
        // Each chart gets one slice of 0.01 in its status colour, so it draws as a full coloured
        // ring around the centre text. The actual total appears only as the centre text set by
        // setupPieChart.
        ArrayList<PieEntry> entries = new ArrayList<>();
        PieDataSet pieDataSet = new PieDataSet(entries, "");
        if (status.equalsIgnoreCase("Sum")) {
            entries.add(new PieEntry(0.01f, ""));
            pieDataSet.setColor(Color.parseColor("#0D47A1"));
        } else if (status.equalsIgnoreCase("approved")) {
            entries.add(new PieEntry(0.01f, ""));
            pieDataSet.setColors(Color.parseColor("#D538B308"));
        } else if (status.equalsIgnoreCase("rejected")) {
            entries.add(new PieEntry(0.01f, ""));
            pieDataSet.setColor(Color.parseColor("#FFC8226F"));
        } else if (status.equalsIgnoreCase("pending")) {
            entries.add(new PieEntry(0.01f, ""));
            pieDataSet.setColor(Color.parseColor("#FFE6E60C"));
        }
        PieData data = new PieData(pieDataSet);
        // Values are not drawn, so the percent formatter and the text size and colour apply only
        // if value drawing is turned on again.
        data.setDrawValues(false);
        data.setValueFormatter(new PercentFormatter(pieChart));
        data.setValueTextSize(8f);
        data.setValueTextColor(Color.BLACK);
        pieChart.setData(data);
        // invalidate redraws with the new data, and the two-second animation replays on every
        // reload.
        pieChart.invalidate();
        pieChart.animateY(2000, Easing.EaseInOutQuad);
    }

    // Initializing Views code start from below...
    private void initialization() {
        // Must run right after setContentView and before any listener or loader touches these
        // views. The progress dialog is created once here and reused by the profile, pie and bar
        // requests.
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
     * Each branch starts the matching screen with the identity extras it needs; the drawer is then
     * closed, and returning true marks the item as handled. Logout clears only the "prefs" file,
     * so "newprefs" still holds the identity values. It then opens LoginActivity and finishes this
     * screen, so pressing back does not return here.
     */
    @SuppressWarnings("StatementWithEmptyBody")

    // Code for NavigationView on the left side start from here...
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_profile) {
            Intent intent = new Intent(NavigationDashboardActivity.this, ProfileActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        }

        if (id == R.id.nav_request) {
            Intent intent = new Intent(NavigationDashboardActivity.this, SearchPage.class);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("zone", zone);
            intent.putExtra("rse_name", rse_name);
            startActivity(intent);
        }

        if (id == R.id.nav_rse_tab) {
            Intent intent = new Intent(NavigationDashboardActivity.this, RSEWiseActivity.class);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("zone", zone);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("designation", designation);
            startActivity(intent);

        }
        if (id == R.id.nav_material_track) {
            // Material tracking is opened without any user extras.
            startActivity(new Intent(NavigationDashboardActivity.this, MaterialTrackActivity.class));
        }

        if (id == R.id.nav_notification) {
            Intent intent = new Intent(NavigationDashboardActivity.this, RequestRejectedActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        }

        if (id == R.id.nav_change_pwd) {
            Intent intent = new Intent(NavigationDashboardActivity.this, ChangePasswordActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        }

        if (id == R.id.nav_logout) {
            // Clear SharedPreferences Code start from here..
            SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // Code for Notification icon and Refresh icon side on the right side start from here...
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_dashboard_menu, menu);
        // Returns the superclass result so the inflated refresh and notification items are shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh restores the default 30-day text but leaves dateFrom and dateTo holding any
        // applied range; the loaders run with 0, so no range is sent either way.
        if (id == R.id.refresh) {
            // Set Default date for load screen
            fromDateEt.setText(lastDayValue);
            toDateEt.setText(saveCurrentDate);
            loadProfileData(zone, employee_code);
            loadBarChartData(0);
            loadPieChartData(0);
        }
        // Opens the same screen as the drawer's notification item, with zone and employee code.
        if (id == R.id.notification) {
            Intent intent = new Intent(NavigationDashboardActivity.this, RequestRejectedActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        }

        // Delegating to the superclass keeps the drawer toggle and any other default handling for
        // items not matched above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does the activity
        // handle back in the usual way.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
