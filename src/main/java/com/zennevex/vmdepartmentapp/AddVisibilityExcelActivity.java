/*
 * Lets the user pick an .xlsx document and turns its rows into outlet save requests. The button
 * starts a document picker, and onActivityResult passes the chosen URI to readSheet. readSheet
 * parses the first sheet, builds one map per row keyed by header text, and splits complete rows
 * from incomplete ones. saveOutlets posts one request per complete row on a shared queue. The
 * counters pending and saved are updated by each reply through rowAnswered, and showResult runs
 * once, after the last reply. missingRows is filled by readSheet and read by showResult.
 */
package com.zennevex.vmdepartmentapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;

import org.dhatim.fastexcel.reader.ReadableWorkbook;
import org.dhatim.fastexcel.reader.Row;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds outlets from a spreadsheet (.xlsx): its first row names the columns that AddOutletActivity sends, and every
 * row after it is saved through saveOutletData.php. A row missing one of those columns is reported, not saved.
 */
public class AddVisibilityExcelActivity extends AppCompatActivity {

    private static final int PICK_EXCEL_REQUEST = 101;
    /**
     * These names are both the required header texts and the exact parameters posted for each row.
     * Headers match only after trimming, and the match is case sensitive, so a header "Zone" does
     * not satisfy "zone".
     */
    private static final String[] COLUMNS = {"zone", "location", "store_code", "store_name", "retailer_code", "retailer_name",
            "rse_name", "rso_name", "arm", "azbm", "zbm", "distributor_name", "distributor_md", "store_category", "parent_child",
            "address", "contact_no", "cldg_payout", "opening_status"};

    private ActionBar actionBar;
    private ProgressDialog progressDialog;
    private Button selectFileBtn;
    private TextView resultTv;

    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    /**
     * Reset at the start of each readSheet, so a second file's report does not include rows from
     * the first.
     */
    private final List<String> missingRows = new ArrayList<>();
    private int pending = 0, saved = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_visibility_excel);

        actionBar = getSupportActionBar();
        actionBar.setTitle("Add Outlets from Excel");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        initialization();

        selectFileBtn.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // This MIME type limits the chooser to .xlsx workbooks.
            intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "Select Excel File"), PICK_EXCEL_REQUEST);
        });
    }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, is ignored and leaves the previous report
        // on screen.
        if (requestCode == PICK_EXCEL_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            readSheet(data);
        }
    }

    private void readSheet(Intent data) {
        List<Map<String, String>> outlets = new ArrayList<>();
        missingRows.clear();
        // try-with-resources closes both the workbook and the stream, even when parsing throws.
        try (InputStream in = getContentResolver().openInputStream(data.getData()); ReadableWorkbook workbook = new ReadableWorkbook(in)) {
            List<Row> rows = workbook.getFirstSheet().read();
            // A sheet with no rows stops here: nothing is saved and no count is shown.
            if (rows.isEmpty()) {
                resultTv.setText("The sheet is empty");
                return;
            }
            Row header = rows.get(0);
            // Row 0 is the header, so it is skipped. A sheet with only a header leaves outlets
            // empty, and the report reads "0 outlets saved".
            for (Row row : rows.subList(1, rows.size())) {
                Map<String, String> outlet = new HashMap<>();
                // Only as many cells as the header has are read, so extra cells on the right are
                // ignored. If two header cells share a name, the later column's value replaces the
                // earlier one.
                for (int i = 0; i < header.getCellCount(); i++) {
                    outlet.put(header.getCellText(i).trim(), row.getCellText(i).trim());
                }
                List<String> missing = new ArrayList<>();
                for (String column : COLUMNS) {
                    // isEmpty is true for null and for "". A column counts as missing both when
                    // its header is absent and when the cell is blank after trimming.
                    if (TextUtils.isEmpty(outlet.get(column))) {
                        missing.add(column);
                    }
                }
                if (missing.isEmpty()) {
                    outlets.add(outlet);
                } else {
                    // For example, a row lacking arm and zbm is reported as "Row 5: missing arm,
                    // zbm" (if row 5), and that row is not sent.
                    missingRows.add("Row " + row.getRowNum() + ": missing " + TextUtils.join(", ", missing));
                }
            }
        } catch (Exception e) {
            // Any read or parse failure lands here, so no outlets are saved and the earlier report
            // text stays.
            Toast.makeText(this, "Not a valid Excel file", Toast.LENGTH_SHORT).show();
            return;
        }
        saveOutlets(outlets);
    }

    private void saveOutlets(List<Map<String, String>> outlets) {
        // pending equals the number of requests. With zero rows, no reply will ever call
        // rowAnswered, so the report is shown directly.
        pending = outlets.size();
        saved = 0;
        if (pending == 0) {
            showResult();
            return;
        }
        progressDialog.setMessage("Saving data...");
        progressDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(AddVisibilityExcelActivity.this);
        for (Map<String, String> outlet : outlets) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://outlets.example/visibilty_API/saveOutletData.php",
                    response -> {
                        // the reply is the new record's id
                        if (TextUtils.isDigitsOnly(response.trim())) {
                            saved++;
                        }
                        rowAnswered();
                    }, error -> rowAnswered()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    for (String column : COLUMNS) {
                        map.put(column, outlet.get(column));
                    }
                    return map;
                }
            };
            stringRequest.setRetryPolicy(Utility.retryPolicy());
            requestQueue.add(stringRequest);
        }
    }

    private void rowAnswered() {
        // Pre-decrement: with three rows, the replies take pending from 3 to 2, 1 and 0, and only
        // the last one dismisses the dialog and shows the report. Volley delivers these callbacks
        // on the main thread, so the counters are updated without locking.
        if (--pending == 0) {
            progressDialog.dismiss();
            showResult();
        }
    }

    private void showResult() {
        // The report starts with the saved count, followed by one line per rejected row; the toast
        // shows only the count.
        StringBuilder result = new StringBuilder(saved + " outlets saved");
        for (String row : missingRows) {
            result.append("\n").append(row);
        }
        resultTv.setText(result.toString());
        Utility.showToast(this, saved + " outlets saved");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void initialization() {
        selectFileBtn = findViewById(R.id.selectFileBtn);
        resultTv = findViewById(R.id.resultTv);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
