/*
 * Lists audit records for an admin; each row shows zone, store code, retailer code, store name and
 * time. Tapping a row opens the audit's detail screen by id, and a menu button offers actions.
 * Choosing "Remove" posts the audit id to the server, and on any successful response the row is
 * dropped and the rows after it are rebound. setSearchOperation replaces the shown list with a
 * copy of filtered results, and later removals apply to that copy, not to the caller's list.
 */
package com.zennevex.vmdepartmentapp.adapter.audit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.Model.VisibilityModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.audit.ViewAuditDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminAuditAdapter extends RecyclerView.Adapter<AdminAuditAdapter.ViewHolder>{

    /**
     * Starts as the caller's list; setSearchOperation swaps in a new copy, and after that removals
     * change only the copy.
     */
    ArrayList<VisibilityModel> visibilityAuditList;
    Context context;
    /**
     * Kept in a field so the request callbacks can dismiss the dialog that removeAudit showed;
     * each removal replaces it.
     */
    private ProgressDialog progressDialog;

    public AdminAuditAdapter(Context context, ArrayList<VisibilityModel> visibilityAuditList) {
        this.context = context;
        this.visibilityAuditList = visibilityAuditList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audit_item_admin, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        VisibilityModel visibilityModel = visibilityAuditList.get(position);

        // trim is called directly on each getter result, so none of these fields may be null.
        holder.zoneTv.setText(visibilityModel.getZone().trim());
        holder.storeCodeTv.setText(visibilityModel.getStore_code().trim());
        holder.retailerCodeTv.setText(visibilityModel.getRetailer_code().trim());
        holder.storeNameTv.setText(visibilityModel.getStore_name().trim());
        holder.timeTv.setText(visibilityModel.getTime().trim());

        holder.moreImgBtn.setOnClickListener(view -> {
            // The id and zone are read when the button is tapped, from the model bound to this
            // row.
            String id = visibilityModel.getId();
            // get zone of audit
            String zone = visibilityModel.getZone();
            // The zone is passed in as userEditOrRemoveOption's address parameter.
            userEditOrRemoveOption(id, zone, position);

        });

        holder.itemView.setOnClickListener(view -> {
            String id = visibilityModel.getId();
            Intent adminAuditEditIntent = new Intent(context, ViewAuditDetailActivity.class);
            adminAuditEditIntent.putExtra("id", id);
            context.startActivity(adminAuditEditIntent);
        });
    }

    /**
     * Copies the given results into a new list, so later changes to dataListAdmin do not reach the
     * adapter, then redraws every row.
     */
    public void setSearchOperation(List<VisibilityModel> dataListAdmin) {
        visibilityAuditList = new ArrayList<>();
        visibilityAuditList.addAll(dataListAdmin);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibilityAuditList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView zoneTv;
        private final TextView storeCodeTv;
        private final TextView retailerCodeTv;
        private final TextView storeNameTv;
        private final TextView timeTv;
        private ImageButton moreImgBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            zoneTv = itemView.findViewById(R.id.zoneTv);
            storeCodeTv = itemView.findViewById(R.id.storeCodeTv);
            retailerCodeTv = itemView.findViewById(R.id.retailerCodeTv);
            storeNameTv = itemView.findViewById(R.id.storeNameTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            moreImgBtn = itemView.findViewById(R.id.moreImgBtn);
        }
    }

    /**
     * which is the index of the tapped entry in option, so a value of 1 selects "Remove".
     */
    private void userEditOrRemoveOption(String id, String address, int position) {
        CharSequence[] option = new CharSequence[]{"Edit", "Remove"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select the action");
        builder.setItems(option, (dialog, which) -> {
            if (which == 1) {

                removeAudit(id, position);
            }
        });
        builder.create().show();
    }

    /**
     * Sends the id as a form field. The response is not parsed, so any success reply is shown in a
     * toast and the row at position is removed. On error the list is left unchanged and the error
     * is logged and shown.
     */
    private void removeAudit(String id, int position) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Deleting data...");
        progressDialog.show();

        String url = "https://backend.example/visibilty_API/removeAuditDataById.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

            Toast.makeText(context, "" + response.trim(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            visibilityAuditList.remove(position);
            // Removing position 2 from a list of five leaves four entries; the range change below
            // then covers positions 2 and 3, the two rows that moved up.
            notifyItemRemoved(position);
            // rebind following rows so their click handlers get the shifted positions
            notifyItemRangeChanged(position, visibilityAuditList.size() - position);
        }, error -> {

            Log.e("EditActivity", error.toString());
            Toast.makeText(context, "Error : "+String.valueOf(error), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);

                return params;
            }
        };

        // Each attempt gets 30 seconds, and retry rethrows the error, so a timeout or failure goes
        // straight to the error listener without another attempt.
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
        // A new request queue is created for every removal.
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.add(stringRequest);
    }

}
