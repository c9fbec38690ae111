/*
 * Drives a dashboard screen for one user, identified by zone and employee code. It first resolves
 * that identity from the launching intent or, failing that, from the "newprefs" store. It then
 * sends Volley POST requests whose responses fill the drawer header, a monthly bar chart and four
 * status pie charts. Every request goes through the single RequestQueue built in initialization(),
 * so that method has to run before any loader. The date fields start with a 30-day window, and the
 * change button reloads only the pie charts for the chosen range. Tapping a pie chart, its card or
 * the next button opens ZbmDashboardActivity with the identity extras, while the drawer menu
 * routes to other screens or logs out.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.asset_tracking.FromMaterialRequestActivity;
import com.zennevex.vmdepartmentapp.asset_tracking.MaterialShiftingRequestActivity;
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

/**
 * Acts as its own drawer listener: onNavigationItemSelected receives taps from the NavigationView,
 * which both setToolbar and setNavigationHeader register.
 */
public class NavigationZBMDashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in initialization(); shown by loadProfileData and dismissed by the profile success
     * path or by the chart loaders' failure paths.
     */
    private ProgressDialog progressDialog;
    /**
     * The single queue all four request builders add to; it is stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Hold the date range as yyyy-MM-dd text; the drill-down intents read these fields directly,
     * while the pie reload sends dateFrom/dateTo copied from them by the change button.
     */
    private EditText fromDateEt, toDateEt;
    /**
     * Each pie stands for one status and shows its count as centre text; see setupPieChart and the
     * loadPieChartData overload.
     */
    private PieChart pieChart_approved, pieChart_rejected, pieChart_pending, pieChart_total;
    BarChart barChart;
    /**
     * Replaced with a new list on every loadBarChartData call, so a reload starts from no bars
     * instead of appending to the previous months.
     */
    ArrayList<BarEntry> barEntriesArrayList;
    BarDataSet barDataSet;
    BarData barData;


    /**
     * Registered in onStart and unregistered in onStop, so it receives connectivity broadcasts
     * only while the screen is visible.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    SharedPreferences sharedPreferences;
    /**
     * Name of the preferences file that logout clears.
     */
    public static final String MyPREFERENCES = "prefs";
    public static final String Username = "employee_code";
    public static final String RSEName = "rse_name";
    public static final String Password = "password";
    public static final String Zone = "zone";
    public static final String Designation = "designation";


    SharedPreferences newSharedPreferences;
    /**
     * Second preferences file, read in onCreate when the intent lacks the zone or the name.
     */
    public static final String newPrefs = "newprefs";


    /**
     * Identity values filled in onCreate and reused as POST params and intent extras; year is set
     * once from the current year.
     */
    String employee_code = "", rse_name = "", password = "", image = "", zone = "", year = "", designation = "";
    DrawerLayout drawer_layout;
    /**
     * Holds the launching intent; the click handlers build their own local intents.
     */
    Intent intent;


    SwipeRefreshLayout filler_swipe_refresh_layout;
    /**
     * Month names from the bar-chart response, stored at the same index i used as each BarEntry's
     * x value, so IndexAxisValueFormatter can map bar i to labels[i]; the array has twelve slots.
     */
    private final String[] labels = new String[12];
    /**
     * dateFrom and dateTo are the range sent when a loader gets record_status 1; saveCurrentDate
     * and lastDayValue keep today and today minus 30 days so the refresh action can restore the
     * fields.
     */
    String dateFrom = "", dateTo = "", saveCurrentDate = "", statusValue = "", lastDayValue = "";
    private TextView changeBtn;
    CardView pieChartTotalCard, pieChartApprovedCard, pieChartRejectedCard, pieChartPendingCard;
    FloatingActionButton nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_zbmdashboard);

        // Views, the request queue and the progress dialog must exist before the loaders below
        // run, because every loader and listener touches them.
        initialization();

        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        newSharedPreferences = getSharedPreferences(newPrefs, Context.MODE_PRIVATE);


        intent = getIntent();

        // Any of these extras is null when the screen is started without it.
        employee_code = intent.getStringExtra("employee_code");
        rse_name = intent.getStringExtra("rse_name");
        password = intent.getStringExtra("password");
        image = intent.getStringExtra("image");
        designation = intent.getStringExtra("designation");
        zone = intent.getStringExtra("zone");


        // The stored login is used only when zone or name is missing; then every identity field
        // except image is replaced, including values the intent did supply, and image stays as the
        // intent gave it.
        if (zone == null || rse_name == null) {
            employee_code = newSharedPreferences.getString("employee_code", "");
            password = newSharedPreferences.getString("password", "");
            zone = newSharedPreferences.getString("zone", "");
            rse_name = newSharedPreferences.getString("rse_name", "");
            designation = newSharedPreferences.getString("designation", "");
            Log.e("ZONE",designation);
        }


        // A password equal to the literal "password", in any letter case, opens the
        // update-password dialog for this zone and employee code; this call needs password to be
        // non-null.
        if (password.equalsIgnoreCase("password")) {
            Utility.UpdatePasswordDialog(NavigationZBMDashboardActivity.this, zone, employee_code);
        }

        // Wires the toolbar and drawer toggle before the header data arrives.
        setToolbar();


        // The three loaders run asynchronously; their responses come back later on the main
        // thread, in no fixed order.
        loadProfileData(zone, employee_code);

        // Status 0 sends no date params, so these first loads do not depend on the date fields set
        // further down.
        loadBarChartData(0);
        loadPieChartData(0);


        // year is formatted from the device clock with the default locale.
        DateFormat dateFormat = new SimpleDateFormat("yyyy");
        Date date = new Date();
        Log.d("Year", dateFormat.format(date));
        year = dateFormat.format(date);


        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        // Today as yyyy-MM-dd, the upper end of the default range.
        saveCurrentDate = mdformat.format(calendar.getTime());


        Calendar minCal = Calendar.getInstance();
        String minDateStr = null;
        try {
            // Parses today's string back into a Date so the Calendar starts at midnight before
            // stepping back.
            Date mindate = mdformat.parse(saveCurrentDate);
            minCal.setTime(mindate);
            // min date is the current date minus 30 days
            minCal.add(Calendar.DATE, -30);
            // Calendar.add rolls across month and year borders: day 31 of a 31-day month minus 30
            // days gives day 1 of the same month, while day 10 lands in the previous month.
            mindate = minCal.getTime();
            lastDayValue = mdformat.format(mindate);
            minDateStr = mdformat.format(mindate);
            // The default window is the last 30 days through today, written both to the fields and
            // to the values the pie reload sends.
            dateFrom = minDateStr;
            dateTo = saveCurrentDate;
            fromDateEt.setText(dateFrom);
            toDateEt.setText(dateTo);
            System.out.println("minDateStr:" + minDateStr);
        } catch (ParseException e) {
            // The string comes from the same formatter, so parsing it back matches the pattern; if
            // it still failed, the fields would stay empty and the change button would reject
            // them.
            e.printStackTrace();
        }

        // Starts at today, not at the 30-day-old default; after a pick it keeps the chosen day, so
        // the next dialog opens on it.
        final Calendar fromDateCalender = Calendar.getInstance();
        // The lambda's year parameter shadows the year field; only this calendar and the text
        // field change.
        DatePickerDialog.OnDateSetListener fromDatePicker = (datePicker, year, month, day) -> {

            fromDateCalender.set(Calendar.YEAR, year);
            fromDateCalender.set(Calendar.MONTH, month);
            fromDateCalender.set(Calendar.DAY_OF_MONTH, day);


            String myFormat = "yyyy-MM-dd";
            // Locale.US keeps the yyyy-MM-dd text in ASCII digits whatever the device locale is.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
            fromDateEt.setText(simpleDateFormat.format(fromDateCalender.getTime()));
        };

        // Picking a date only writes the field; the charts stay as they are until the change
        // button is pressed.
        fromDateEt.setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(NavigationZBMDashboardActivity.this, fromDatePicker, fromDateCalender.get(Calendar.YEAR), fromDateCalender.get(Calendar.MONTH), fromDateCalender.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });


        // Same scheme as the from-date picker, with its own calendar, so the two dates move
        // independently.
        final Calendar toDateCalender = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener toDatePicker = (datePicker, year, month, day) -> {

            toDateCalender.set(Calendar.YEAR, year);
            toDateCalender.set(Calendar.MONTH, month);
            toDateCalender.set(Calendar.DAY_OF_MONTH, day);


            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
            toDateEt.setText(simpleDateFormat.format(toDateCalender.getTime()));
        };

        toDateEt.setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(NavigationZBMDashboardActivity.this, toDatePicker, toDateCalender.get(Calendar.YEAR), toDateCalender.get(Calendar.MONTH), toDateCalender.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });



        // Subscribes to a fixed messaging topic and then asks for the device token; the token is
        // posted only when that task succeeds, otherwise the exception is just logged.
        FirebaseMessaging.getInstance().subscribeToTopic("test");
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.e("Device Token Error", String.valueOf(task.getException()));
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    // Runs in the completion callback, by which point employee_code has already
                    // been resolved above.
                    storeToken(token);
                    Log.e("Device Token", token);


                });


        // Checks both fields and reloads only the pie charts for that range; the bar chart keeps
        // its earlier data.
        changeBtn.setOnClickListener(view -> ValidateMonthAndYear());


        // Opens the detail screen with the identity only, without a status or a date range.
        nextBtn.setOnClickListener(view -> {
            Intent intent = new Intent(NavigationZBMDashboardActivity.this, ZbmDashboardActivity.class);
            intent.putExtra("designation", designation);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("password", password);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("image", image);
            intent.putExtra("zone", zone);

            startActivity(intent);
        });


        // Tapping a slice of a pie chart and tapping its card both start ZbmDashboardActivity with
        // the same extras: a status key (total, Approved, Rejected or Pending), the current text
        // of the two date fields, and the identity. Because the dates come from the fields, a
        // range that was picked but not yet applied with the change button is still passed on.
        pieChart_total.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Intent intent = new Intent(NavigationZBMDashboardActivity.this, ZbmDashboardActivity.class);
                intent.putExtra("status", "total");
                intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
                intent.putExtra("dateTo", toDateEt.getText().toString().trim());
                intent.putExtra("zone", zone);
                intent.putExtra("designation", designation);
                intent.putExtra("employee_code", employee_code);
                intent.putExtra("password", password);
                intent.putExtra("rse_name", rse_name);
                intent.putExtra("image", image);

                startActivity(intent);
            }

            // Clearing a selection does nothing.
            @Override
            public void onNothingSelected() {
            }
        });


        // Same intent as the total chart's slice tap.
        pieChartTotalCard.setOnClickListener(view -> {
            Intent intent = new Intent(NavigationZBMDashboardActivity.this, ZbmDashboardActivity.class);
            intent.putExtra("status", "total");
            intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
            intent.putExtra("dateTo", toDateEt.getText().toString().trim());
            intent.putExtra("zone", zone);
            intent.putExtra("designation", designation);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("password", password);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("image", image);

            startActivity(intent);
        });


        // Status "Approved", the same word the pie response uses for this chart.
        pieChart_approved.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Intent intent = new Intent(NavigationZBMDashboardActivity.this, ZbmDashboardActivity.class);
                intent.putExtra("status", "Approved");
                intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
                intent.putExtra("dateTo", toDateEt.getText().toString().trim());
                intent.putExtra("zone", zone);
                intent.putExtra("designation", designation);
                intent.putExtra("employee_code", employee_code);
                intent.putExtra("password", password);
                intent.putExtra("rse_name", rse_name);
                intent.putExtra("image", image);

                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {
            }
        });


        // Same intent as the approved chart's slice tap.
        pieChartApprovedCard.setOnClickListener(view -> {
            Intent intent = new Intent(NavigationZBMDashboardActivity.this, ZbmDashboardActivity.class);
            intent.putExtra("status", "Approved");
            intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
            intent.putExtra("dateTo", toDateEt.getText().toString().trim());
            intent.putExtra("zone", zone);
            intent.putExtra("designation", designation);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("password", password);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("image", image);
            startActivity(intent);
        });


        // Status "Rejected", the same word the pie response uses for this chart.
        pieChart_rejected.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Intent intent = new Intent(NavigationZBMDashboardActivity.this, ZbmDashboardActivity.class);
                intent.putExtra("status", "Rejected");
                intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
                intent.putExtra("dateTo", toDateEt.getText().toString().trim());
                intent.putExtra("zone", zone);
                intent.putExtra("designation", designation);
                intent.putExtra("employee_code", employee_code);
                intent.putExtra("password", password);
                intent.putExtra("rse_name", rse_name);
                intent.putExtra("image", image);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {
            }
        });


        // Same intent as the rejected chart's slice tap.
        pieChartRejectedCard.setOnClickListener(view -> {
            Intent intent = new Intent(NavigationZBMDashboardActivity.this, ZbmDashboardActivity.class);
            intent.putExtra("status", "Rejected");
            intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
            intent.putExtra("dateTo", toDateEt.getText().toString().trim());
            intent.putExtra("zone", zone);
            intent.putExtra("designation", designation);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("password", password);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("image", image);
            startActivity(intent);
        });


        // Status "Pending", the same word the pie response uses for this chart.
        pieChart_pending.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Intent intent = new Intent(NavigationZBMDashboardActivity.this, ZbmDashboardActivity.class);
                intent.putExtra("status", "Pending");
                intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
                intent.putExtra("dateTo", toDateEt.getText().toString().trim());
                intent.putExtra("zone", zone);
                intent.putExtra("designation", designation);
                intent.putExtra("employee_code", employee_code);
                intent.putExtra("password", password);
                intent.putExtra("rse_name", rse_name);
                intent.putExtra("image", image);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {
            }
        });


        // Same intent as the pending chart's slice tap.
        pieChartPendingCard.setOnClickListener(view -> {
            Intent intent = new Intent(NavigationZBMDashboardActivity.this, ZbmDashboardActivity.class);
            intent.putExtra("status", "Pending");
            intent.putExtra("dateFrom", fromDateEt.getText().toString().trim());
            intent.putExtra("dateTo", toDateEt.getText().toString().trim());
            intent.putExtra("zone", zone);
            intent.putExtra("designation", designation);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("password", password);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("image", image);
            startActivity(intent);
        });


        // Reloads all three sources without dates, so the pies drop any applied range while the
        // date fields keep whatever the user chose. The spinner is cleared at once rather than
        // when the responses return.
        filler_swipe_refresh_layout.setOnRefreshListener(() -> {
            loadProfileData(zone, employee_code);
            loadBarChartData(0);
            loadPieChartData(0);
            filler_swipe_refresh_layout.setRefreshing(false);
        });

    }

    /**
     * Posts zone and employee code; for each object in the returned JSON array it rebuilds the
     * drawer header from that object's name, code, image URL and asset-rights flag, so with
     * several objects the last one wins. A body that is not a JSON array, or lacks a key, is
     * logged and leaves the header as it was.
     */
    private void loadProfileData(final String zone, final String employee_code) {

        // The dialog is dismissed at the start of the success callback, before parsing.
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vm-portal.example/visibilty_API/profile_record_fetch.php", response -> {
            Log.e("Profile Record", response.trim());
            progressDialog.dismiss();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // update the navigation header according to the user information fetched.
                    setNavigationHeader(jsonObject.getString("rse_name"), jsonObject.getString("employee_code"), jsonObject.getString("image"), jsonObject.getInt("has_asset_tagging_rights"));
                }
            } catch (JSONException e) {
                Log.e("Error Dashboard", e.toString());
            }
        }, error -> Log.e("Record Detail Error", error.toString())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // trim() needs zone and employee_code to be non-null when Volley builds the body.
                params.put("zone", zone.trim());
                params.put("employee_code", employee_code.trim());
                return params;
            }
        };
        // Each attempt gets a 30-second timeout; retry() rethrows the error, which makes Volley
        // give up after the first failure and call the error listener without a second attempt.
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
        // Queued; the callbacks above run on the main thread once the reply arrives.
        requestQueue.add(stringRequest);
    }

    /**
     * Sets the drawer item listener again, shows or hides the asset menu items, fills the name and
     * code lines, and loads the profile picture; the email line receives the employee code passed
     * in as email_id.
     */
    private void setNavigationHeader(String user_name, String email_id, String image_url, int has_asset_tagging_rights) {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        updateNavigationMenuItems(navigationView, (has_asset_tagging_rights != 0));

        View headerView = navigationView.getHeaderView(0);
        CircleImageView profile_image = headerView.findViewById(R.id.nav_header_profile);
        ProgressBar progressBar = headerView.findViewById(R.id.progressBar);
        TextView username = headerView.findViewById(R.id.nav_header_username);
        TextView email = headerView.findViewById(R.id.nav_header_email);
        username.setText(user_name);
        email.setText(email_id);

        // An empty URL loads the bundled placeholder drawable instead; in both branches the header
        // spinner is hidden only on success and stays visible on error.
        if (!image_url.equalsIgnoreCase("")) {
            Picasso.get().load(image_url).placeholder(R.drawable.profile_img).fit().into(profile_image, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else {
            Picasso.get().load(R.drawable.profile_img).fit().into(profile_image, new Callback() {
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
     * Any non-zero rights flag from the server shows the asset items; zero hides them.
     */
    private void updateNavigationMenuItems(NavigationView navigationView, boolean show_asset_navigation_items) {
        Menu nav_Menu = navigationView.getMenu();

        // show the asset items only if the user has asset tagging rights
        if (!show_asset_navigation_items) {
            nav_Menu.findItem(R.id.nav_asset_items).setVisible(false);
        } else {
            nav_Menu.findItem(R.id.nav_asset_items).setVisible(true);
        }
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Title and colour are set once; the toggle below links the navigation icon to the drawer,
        // and syncState draws it in its current open or closed state.
        getSupportActionBar().setTitle("Dashboard");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF3D5AFE));


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onStart() {
        // CONNECTIVITY_ACTION broadcasts reach NetworkChangeListener only between onStart and
        // onStop.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers, so no further queued requests are sent after the screen
        // is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Posts the messaging token with employee_code; the reply is only logged and errors are
     * ignored. It uses the same single-attempt, 30-second policy as the other requests.
     */
    private void storeToken(final String token) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://vm-portal.example/visibilty_API/tokenSave.php", response -> {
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
        requestQueue.add(request);
    }

    /**
     * Checks only that both fields are non-empty, not their order or format. When both are filled,
     * it copies them into dateFrom and dateTo and reloads the pie charts with status 1 so the
     * range is sent.
     */
    private void ValidateMonthAndYear() {

        String fromDate = fromDateEt.getText().toString();
        String toDate = toDateEt.getText().toString();

        if (fromDate.isEmpty()) {
            Toast.makeText(this, "Please select from date...", Toast.LENGTH_SHORT).show();
        } else if (toDate.isEmpty()) {
            Toast.makeText(this, "Please select to date...", Toast.LENGTH_SHORT).show();
        } else {

            dateFrom = fromDate;
            dateTo = toDate;
            loadPieChartData(1);
        }
    }


    /**
     * Each reply first resets all four pies to "0", so a status missing from the reply shows zero,
     * then walks the array and overwrites the pie whose status matches, ignoring case. For
     * example, a reply holding only Approved with total 5 and Sum with total 5 leaves Rejected and
     * Pending at 0. Status 1 adds the fromDate and toDate params.
     */
    private void loadPieChartData(int record_status) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vm-portal.example/visibilty_API/fetchPieChartDataZbm.php", response -> {
            Log.e("Pie Wise Data", response.trim());

            // reset every pie chart to zero before applying the fetched values
            setupPieChart(pieChart_approved, String.valueOf(0), "approved");
            // setupPieChart and its data overload are always called as a pair: first the look and
            // centre text, then the ring.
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
                    // A status other than the four known words is skipped.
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
                // A malformed body leaves the pies at the zero values set above.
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
                // Unlike loadProfileData, these values are sent untrimmed.
                params.put("zone", zone);
                params.put("designation", designation);
                params.put("employee_code", employee_code);
                params.put("rse_name", rse_name);
                // Dates are sent only for status 1; with status 0 the request carries the identity
                // alone.
                if (record_status == 1) {
                    params.put("fromDate", dateFrom);
                    params.put("toDate", dateTo);
                }
                return params;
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
     * Fetches per-month totals: array element i becomes a bar at x = i, its height parsed from the
     * total string, and its month name becomes labels[i]. Float.parseFloat needs each total to be
     * a numeric string. Status 1 adds the date params, as in the pie loader.
     */
    private void loadBarChartData(int record_status) {

        barEntriesArrayList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vm-portal.example/visibilty_API/fetchYearWiseDataZbm.php", response -> {
            Log.e("Year Wise Data", response.trim());

            try {
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Example: elements {month: Jan, total: "4"} and {month: Feb, total: "7"} give
                    // bars (0, 4) and (1, 7), labelled Jan and Feb.
                    barEntriesArrayList.add(new BarEntry(i, Float.parseFloat(jsonObject.getString("total"))));
                    labels[i] = jsonObject.getString("month");

                }
                // Called once, after the loop, so the chart is set from the complete list.
                setDataToBarGraph();

            } catch (JSONException e) {
                // On a parse failure the chart keeps its previous data.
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
                params.put("zone", zone);
                params.put("designation", designation);
                params.put("employee_code", employee_code);
                params.put("rse_name", rse_name);
                if (record_status == 1) {
                    params.put("fromDate", dateFrom);
                    params.put("toDate", dateTo);
                }
                return params;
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
     * Wraps the collected entries in a new data set, sets it on the chart, then styles the axes
     * and bars. Both y axes start at zero, and granularity keeps the x axis on whole indexes so
     * each bar maps to exactly one label.
     */
    private void setDataToBarGraph() {
        barDataSet = new BarDataSet(barEntriesArrayList, "Total application applied in last 12 month");
        barData = new BarData(barDataSet);
        barChart.setData(barData);

        // The colour comes from a string resource, which must hold a colour string that
        // Color.parseColor accepts.
        barDataSet.setColor(Color.parseColor(getString(R.string.bar_graph_color)));
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        barChart.getXAxis().setGranularityEnabled(true);
        barChart.getAxisLeft().setAxisMinimum(0);
        barChart.getAxisRight().setAxisMinimum(0);
        // value text color and highlight color
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setHighLightColor(Color.parseColor(getString(R.string.bar_graph_highlighted_color)));
        barDataSet.setValueTextSize(10f);


        barChart.getDescription().setEnabled(false);
        // The two-second vertical animation replays on each reload.
        barChart.animateY(2000);

    }

    /**
     * Applies the shared look of a status ring and puts the count text in its centre; it runs
     * before the data overload for the same chart.
     */
    private void setupPieChart(PieChart pieChart, String data, String status) {
        pieChart.setTouchEnabled(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawEntryLabels(false);
        // A 70% hole leaves a thin ring around the centre text.
        pieChart.setHoleRadius(70f);
        pieChart.setMinAngleForSlices(45f);
        pieChart.setHoleColor(getColor(R.color.pie_chart_hole_color));


        pieChart.getDescription().setEnabled(false);

        /**
         * Get user device Width & height of screen
         */
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the display size in pixels each time a pie is set up.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Widths of 1080 px or more get size 24 and widths of 720 px or less get 12; widths in
        // between keep whatever size the chart already has.
        if (width >= 1080) {
            pieChart.setCenterTextSize(24);
        } else if (width <= 720) {
            pieChart.setCenterTextSize(12);
        }

        // adding font style (bold, Italic etc)
        pieChart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
        pieChart.setCenterTextColor(getColor(R.color.pie_chart_center_text_color));

        // Any of the four known statuses shows data as the centre text; another status leaves the
        // previous text in place.
        if (status.equalsIgnoreCase("Sum")) {
            pieChart.setCenterText(data);
        } else if (status.equalsIgnoreCase("approved")) {
            pieChart.setCenterText(data);
        } else if (status.equalsIgnoreCase("rejected")) {
            pieChart.setCenterText(data);
        } else if (status.equalsIgnoreCase("pending")) {
            pieChart.setCenterText(data);
        }


        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // Legend placement is configured, but the legend is then disabled, so none is drawn.
        l.setEnabled(false);
    }

    /**
     * Builds a one-slice data set: a single entry of 0.01 fills the whole circle whatever its
     * size, so the ring is a solid status colour and the count shows only in the centre text from
     * setupPieChart. An unknown status gives a data set with no entries.
     */
    private void loadPieChartData(PieChart pieChart, String resultValue, String status) {

        ArrayList<PieEntry> entries = new ArrayList<>();
        // Only the approved branch uses this array; the other branches call setColor directly.
        int[] colors = new int[]{};


        PieDataSet dataSet = new PieDataSet(entries, "");

        if (status.equalsIgnoreCase("Sum")) {
            entries.add(new PieEntry(0.01f, ""));
            dataSet.setColor(Color.parseColor("#0D47A1"));
        } else if (status.equalsIgnoreCase("approved")) {
            entries.add(new PieEntry(0.01f, ""));
            colors = new int[]{Color.parseColor("#D538B308")};

            dataSet.setColors(colors);
        } else if (status.equalsIgnoreCase("rejected")) {
            entries.add(new PieEntry(0.01f, ""));
            dataSet.setColor(Color.parseColor("#FFC8226F"));
        } else if (status.equalsIgnoreCase("pending")) {
            entries.add(new PieEntry(0.01f, ""));
            dataSet.setColor(Color.parseColor("#FFE6E60C"));
        }


        PieData data = new PieData(dataSet);
        // Values are hidden, so the percent formatter set next has nothing visible to format.
        data.setDrawValues(false);
        data.setValueFormatter(new PercentFormatter(pieChart));
        data.setValueTextSize(8f);
        data.setValueTextColor(Color.BLACK);
        pieChart.setData(data);


        // Redraws with the new data before the two-second animation replays.
        pieChart.invalidate();
        pieChart.animateY(2000, Easing.EaseInOutQuad);
    }


    /**
     * Binds every view the screen uses and creates the request queue and progress dialog; it must
     * run right after setContentView and before anything else in onCreate.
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
        // The one queue all requests on this screen share.
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        // Touches outside the dialog do not dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Each item opens its screen with zone and employee code, except the download screen, which
     * gets only zone, and logout, which returns to login and finishes this screen. The drawer
     * closes after every choice, and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == R.id.nav_profile) {
            Intent intent = new Intent(NavigationZBMDashboardActivity.this, ProfileActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        } else if (itemId == R.id.nav_notification) {
            Intent intent = new Intent(NavigationZBMDashboardActivity.this, RequestRejectedActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        } else if (itemId == R.id.nav_visibility_scan) {
            Intent intent = new Intent(NavigationZBMDashboardActivity.this, VisibilityScanActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        } else if (itemId == R.id.nav_material_shift) {
            Intent intent = new Intent(NavigationZBMDashboardActivity.this, FromMaterialRequestActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        } else if (itemId == R.id.nav_shifting_request) {
            Intent intent = new Intent(NavigationZBMDashboardActivity.this, MaterialShiftingRequestActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        } else if (itemId == R.id.nav_material_track) {
            Intent intent = new Intent(NavigationZBMDashboardActivity.this, MaterialTrackActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        } else if (itemId == R.id.nav_download) {
            Intent intent = new Intent(NavigationZBMDashboardActivity.this, FilterDataDownloadActivity.class);
            intent.putExtra("zone", zone);
            startActivity(intent);
        } else if (itemId == R.id.nav_change_pwd) {
            Intent intent = new Intent(NavigationZBMDashboardActivity.this, ChangePasswordActivity.class);
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            startActivity(intent);
        } else if (itemId == R.id.nav_logout) {
            // Only the "prefs" file is cleared; the "newprefs" values that onCreate falls back on
            // stay in place.
            SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
            startActivity(new Intent(NavigationZBMDashboardActivity.this, LoginActivity.class));
            finish();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu that holds the refresh action handled below.
        getMenuInflater().inflate(R.menu.navigation_zbm_dashboard_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Refresh puts back the default 30-day text and reloads all three sources without dates;
        // dateFrom and dateTo keep the last applied range until the next press of the change
        // button.
        if (item.getItemId() == R.id.refresh) {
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
        // Back first closes an open drawer; only when the drawer is closed does it leave the
        // screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
