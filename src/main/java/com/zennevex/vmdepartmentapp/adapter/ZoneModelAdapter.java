/*
 * Shows one row per zone with its total, approved, rejected and pending counts. Tapping the row
 * opens AdminPanelZoneActivity for that zone, and the arrow button expands a nested list of
 * per-RSE counts fetched from the server. The date range and employee fields given to the
 * constructor are shared by every row: the employee fields go into both the Intent extras and the
 * POST parameters, and the dates filter the nested fetch. Each expand starts a new
 * ZoneWiseRSEFilter task, which enqueues a Volley POST, and its response builds an
 * IndividualZoneRSEAdapter for that row's inner RecyclerView.
 */
package com.zennevex.vmdepartmentapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.AdminPanelZoneActivity;
import com.zennevex.vmdepartmentapp.Model.IndividualZoneRSEModel;
import com.zennevex.vmdepartmentapp.Model.ZoneModel;
import com.zennevex.vmdepartmentapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneModelAdapter extends RecyclerView.Adapter<ZoneModelAdapter.ViewHolder> {

    Context context;
    public ArrayList<ZoneModel> zoneModels;
    /**
     * status is only written to a debug log, while fromDate and toDate decide in getParams whether
     * date filters are sent.
     */
    String status, fromDate, toDate, employee_code, rse_name, designation;
    /**
     * Holds whichever nested adapter was built last, because each response replaces it, so it
     * refers to a single expanded row rather than to all of them.
     */
    IndividualZoneRSEAdapter individualZoneRSEAdapter;

    /**
     * The list is stored by reference, not copied, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public ZoneModelAdapter(Context context, ArrayList<ZoneModel> zoneModels, String status, String fromDate, String toDate, String employee_code, String rse_name, String designation) {
        this.context = context;
        this.zoneModels = zoneModels;
        this.status = status;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.employee_code = employee_code;
        this.rse_name = rse_name;
        this.designation = designation;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zone_record_design, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A one-element array lets the click lambda flip the flag, since a captured local must be
        // effectively final. The flag is created anew on every bind, so a recycled row starts
        // collapsed.
        boolean[] isShowRSE = {false};

        ZoneModel model = zoneModels.get(position);
        holder.zoneTv.setText((model.getZone()));
        holder.totalTv.setText(String.valueOf(model.getTotal()));
        holder.approvedTv.setText(String.valueOf(model.getApproved()));
        holder.rejectedTv.setText(String.valueOf(model.getRejected()));
        holder.pendingTv.setText(String.valueOf(model.getPending()));

        // Collapsing here keeps a recycled holder's inner list in step with the new false flag, so
        // a row does not show another zone's RSE list.
        holder.recycler_view.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(view -> {

            Intent intent = new Intent(context, AdminPanelZoneActivity.class);
            intent.putExtra("zone", model.getZone());
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("designation", designation);
            context.startActivity(intent);
        });

        // Each toggle adds 180 degrees to the current rotation, so the arrow goes from 0 to 180 on
        // expand and from 180 to 360 on collapse instead of snapping back. Every expand fetches
        // again, so each open shows current server data.
        holder.down_arrow_img_btn.setOnClickListener(view -> {

            isShowRSE[0] = !isShowRSE[0];

            if (isShowRSE[0]) {
                float deg = holder.down_arrow_img_btn.getRotation() + 180F;
                holder.down_arrow_img_btn.animate().rotation(deg).setInterpolator(new AccelerateDecelerateInterpolator());

                holder.recycler_view.setVisibility(View.VISIBLE);
                getZoneWiseRSEFilter(model.getZone(), holder.recycler_view, holder.progress_bar);
            } else {

                holder.recycler_view.setVisibility(View.GONE);
                float deg = holder.down_arrow_img_btn.getRotation() + 180F;
                holder.down_arrow_img_btn.animate().rotation(deg).setInterpolator(new AccelerateDecelerateInterpolator());
            }
        });
    }

    /**
     * The task returns as soon as it has enqueued the request, and the inner list fills later when
     * the response arrives.
     */
    private void getZoneWiseRSEFilter(String zone, RecyclerView recycler_view, ProgressBar progress_bar) {
        new ZoneWiseRSEFilter(zone, recycler_view, progress_bar).execute();
    }

    @Override
    public int getItemCount() {
        return zoneModels.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does no repeated findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView zoneTv;
        private final TextView totalTv;
        private final TextView pendingTv;
        private final TextView approvedTv;
        private final TextView rejectedTv;
        private final LinearLayout recordLl;
        private final RecyclerView recycler_view;
        private final ImageButton down_arrow_img_btn;
        private final ProgressBar progress_bar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            zoneTv = itemView.findViewById(R.id.zoneTv);
            totalTv = itemView.findViewById(R.id.totalTv);
            pendingTv = itemView.findViewById(R.id.pendingTv);
            approvedTv = itemView.findViewById(R.id.approvedTv);
            rejectedTv = itemView.findViewById(R.id.rejectedTv);
            recordLl = itemView.findViewById(R.id.recordLl);
            recycler_view = itemView.findViewById(R.id.recycler_view);
            down_arrow_img_btn = itemView.findViewById(R.id.down_arrow_img_btn);
            progress_bar = itemView.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Receives the tapped row's views as arguments, so the response fills that holder's inner list
     * and not some other row's.
     */
    private class ZoneWiseRSEFilter extends AsyncTask<String, Void, Boolean> {

        String zone;
        RecyclerView recycler_view;
        ProgressBar progress_bar;
        // each expanded zone's panel keeps its own rows
        ArrayList<IndividualZoneRSEModel> individualZoneRSEModelArrayList = new ArrayList<>();

        public ZoneWiseRSEFilter(String zone, RecyclerView recycler_view, ProgressBar progress_bar) {
            this.zone = zone;
            this.recycler_view = recycler_view;
            this.progress_bar = progress_bar;
        }

        @Override
        protected void onPreExecute() {
            // Views may only be touched on the UI thread
            progress_bar.setVisibility(View.VISIBLE);
        }

        /**
         * Only builds and enqueues the request, then returns true at once. The parsing below runs
         * later in the Volley response listener, which Volley delivers on the main thread, not
         * inside this background call.
         */
        @Override
        protected Boolean doInBackground(String... strings) {

            // One-element arrays let the response lambda update the sums.
            int[] total = {0}, approved = {0}, rejected = {0}, pending = {0};

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/visibilty_API/adminPanelRSEDataLoad.php", response -> {

                individualZoneRSEModelArrayList.clear();
                total[0] = 0;
                approved[0] = 0;
                rejected[0] = 0;
                pending[0] = 0;
                Log.e("RSE Response Record", response.trim());
                try {

                    // Expects a JSON array of objects with rse, total, approved, rejected and
                    // pending. A body that is not an array, or a missing key, throws
                    // JSONException, which is only logged, so nothing is attached and the progress
                    // bar stays visible.
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        IndividualZoneRSEModel individualZoneRSEModel = new IndividualZoneRSEModel();
                        individualZoneRSEModel.rse = jsonObject.getString("rse");
                        individualZoneRSEModel.total = jsonObject.getInt("total");
                        individualZoneRSEModel.approved = jsonObject.getInt("approved");
                        individualZoneRSEModel.rejected = jsonObject.getInt("rejected");
                        individualZoneRSEModel.pending = jsonObject.getInt("pending");
                        individualZoneRSEModelArrayList.add(individualZoneRSEModel);
                        // Adds each row's counts to the zone sums, and the string round-trip
                        // leaves the value unchanged. For example, rows with total 3 and 5 give
                        // total[0] = 8.
                        total[0] = Integer.parseInt(String.valueOf(total[0] + individualZoneRSEModel.total));
                        approved[0] = Integer.parseInt(String.valueOf(approved[0] + individualZoneRSEModel.approved));
                        rejected[0] = Integer.parseInt(String.valueOf(rejected[0] + individualZoneRSEModel.rejected));
                        pending[0] = Integer.parseInt(String.valueOf(pending[0] + individualZoneRSEModel.pending));

                    }

                    // When the array is empty, no adapter is attached and the progress bar stays
                    // visible. Only a non-empty reply replaces the inner list and hides the bar.
                    if (individualZoneRSEModelArrayList.size() > 0) {

                        individualZoneRSEAdapter = new IndividualZoneRSEAdapter(context, individualZoneRSEModelArrayList);
                        recycler_view.setAdapter(individualZoneRSEAdapter);
                        individualZoneRSEAdapter.notifyDataSetChanged();
                        progress_bar.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    Log.e("Error RSE Data Load", e.toString());
                }

            }, error -> {
                Log.e("Error RSE Data Load", error.toString());
            }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> map = new HashMap<>();

                    map.put("zone", zone);
                    map.put("employee_code", employee_code);
                    map.put("rse_name", rse_name);
                    map.put("designation", designation);

                    // Both date keys are sent when either date is set. For example, if fromDate is
                    // set and toDate is null, both dateFrom and dateTo are still put.
                    if (fromDate != null || toDate != null) {

                        Log.d("Toast From Map", status + fromDate + toDate);
                        map.put("dateFrom", fromDate);
                        map.put("dateTo", toDate);
                    }

                    return map;
                }
            };

            // Waits up to 30 seconds per attempt. retry rethrows the error, so a timeout or
            // failure is not retried and goes straight to the error listener, which only logs it.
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
            // A new request queue is created for every fetch.
            Volley.newRequestQueue(context).add(stringRequest);
            return true;
        }
    }
}
