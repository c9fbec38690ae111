/*
 * Shows visit records to an admin as a list, binding each StoreData into the
 * visibility_record_design row with one status badge and a modified marker. A tap opens the
 * record's detail screen. When the record is marked Modified, a tap instead offers a choice
 * between that detail screen and the record's history. A long press asks for confirmation and then
 * posts a delete request to the server. The list views and the delete callback share storeData:
 * the callback removes the deleted record and redraws, and setSearchOperation replaces the list
 * with a copy of a filtered one.
 */
package com.zennevex.vmdepartmentapp.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.UserVisibilityDetailActivity;
import com.zennevex.vmdepartmentapp.Model.StoreData;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.VisibilityHistoryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminRecordAdapter extends RecyclerView.Adapter<AdminRecordAdapter.ViewHolder> {

    Context context;
    /**
     * Backing list read by getItemCount and onBindViewHolder. The delete callback removes from it,
     * and setSearchOperation replaces it with a new ArrayList; after that, the list given to the
     * constructor is no longer changed here.
     */
    public ArrayList<StoreData> storeData;
    /**
     * Identity of the admin using the screen. It is passed as the admin_code, admin_name and
     * admin_designation extras to the detail screen and is not sent with delete requests.
     */
    String employee_code, rse_name,designation;

    /**
     * Keeps the caller's list itself, not a copy, so deletions made here also show in the caller's
     * list until a search replaces it.
     */
    public AdminRecordAdapter(Context context, ArrayList<StoreData> storeData, String employee_code, String rse_name, String designation) {
        this.context = context;
        this.storeData = storeData;
        this.employee_code = employee_code;
        this.rse_name = rse_name;
        this.designation = designation;

    }

    @NonNull
    @Override
    public AdminRecordAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params from the XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.visibility_record_design, parent, false);
        return new AdminRecordAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdminRecordAdapter.ViewHolder holder, int position) {

        // Every text field read here must be non-null, because trim is called on each one.
        StoreData data = storeData.get(position);
        holder.store_code_tv.setText(data.getStore_code().trim());
        holder.store_name_tv.setText(data.getStore_name().trim());
        holder.retailer_code_tv.setText(data.getRetailer_code().trim());
        holder.rse_name_tv.setText(data.getRse_name().trim());
        holder.time_tv.setText(data.getTime().trim());

        // Status is compared ignoring case, so "approved" and "APPROVED" both show the approved
        // badge. Only these three values change the badges.
        if(data.getStatus().equalsIgnoreCase("Pending")) {
            holder.pendingTv.setVisibility(View.VISIBLE);
            holder.approvedTv.setVisibility(View.GONE);
            holder.rejectedTv.setVisibility(View.GONE);
        }else if(data.getStatus().equalsIgnoreCase("Approved")) {
            holder.pendingTv.setVisibility(View.GONE);
            holder.approvedTv.setVisibility(View.VISIBLE);
            holder.rejectedTv.setVisibility(View.GONE);
        }else if(data.getStatus().equalsIgnoreCase("Rejected")){
            holder.pendingTv.setVisibility(View.GONE);
            holder.approvedTv.setVisibility(View.GONE);
            holder.rejectedTv.setVisibility(View.VISIBLE);
            holder.rejectedTv.setTextColor(Color.WHITE);
        }

        // Any value other than "Modified", ignoring case, hides the marker, so a recycled row does
        // not keep it from an earlier record.
        if(data.getModified_status().equalsIgnoreCase("Modified")){
            holder.modifiedTv.setVisibility(View.VISIBLE);
        }else{
            holder.modifiedTv.setVisibility(View.GONE);
        }

        // Returning true consumes the long press, so the click listener below does not also open
        // the record.
        holder.itemView.setOnLongClickListener(view -> {
            AlertDialog.Builder builder= new AlertDialog.Builder(context);
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure to delete this request?");

            // The record's own employee code is sent, not the admin code held by this adapter.
            builder.setPositiveButton("Yes", (dialog, which) -> {
                dialog.cancel();
                //delete data from Server
                deleteDataFromServer(data.getId(),data.getStore_code(),data.getStore_name(), data.getEmployee_code());
            });

            builder.setNegativeButton("No",(dialog, which) -> dialog.cancel());
            AlertDialog alertDialog=builder.create();
            alertDialog.show();
            return true;
        });

        // The captured data is the record bound at this position. Records marked Modified get a
        // two-item chooser; all others go straight to the detail screen.
        holder.itemView.setOnClickListener(view -> {
            if(data.getModified_status().equalsIgnoreCase("Modified")){
                CharSequence[] items = new CharSequence[]{"View", "Modified View"};

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AdminRecordAdapter.this.context);
                builder.setTitle("Select the action");
                builder.setItems(items, (dialogInterface, i1) -> {
                    // i1 is the chosen item index: 0 for View, 1 for Modified View.
                    if(i1 == 0){
                        // The extras are the same as on the direct path below: the admin identity,
                        // the flag admin, the status, the store code and modified set to
                        // not_modified.
                        Intent intent = new Intent(AdminRecordAdapter.this.context, UserVisibilityDetailActivity.class);
                        intent.putExtra("id", data.getId());
                        intent.putExtra("admin_code", employee_code);
                        intent.putExtra("admin_name", rse_name);
                        intent.putExtra("admin_designation",designation);
                        intent.putExtra("admin", "admin");
                        intent.putExtra("status", data.getStatus());
                        intent.putExtra("store_code",data.getStore_code());
                        intent.putExtra("modified", "not_modified");
                        AdminRecordAdapter.this.context.startActivity(intent);
                    }
                    if(i1 == 1){
                        // The history screen receives only the id, the store code and modified set
                        // to modified, without the admin identity.
                        Intent intent = new Intent(AdminRecordAdapter.this.context, VisibilityHistoryActivity.class);
                        intent.putExtra("id", data.getId());
                        intent.putExtra("store_code",data.getStore_code());
                        intent.putExtra("modified", "modified");
                        AdminRecordAdapter.this.context.startActivity(intent);
                    }
                });

                android.app.AlertDialog alertDialog =builder.create();
                alertDialog.show();
            }else{
                Intent intent = new Intent(AdminRecordAdapter.this.context, UserVisibilityDetailActivity.class);
                intent.putExtra("id", data.getId());
                intent.putExtra("admin_code", employee_code);
                intent.putExtra("admin_name", rse_name);
                intent.putExtra("admin_designation",designation);
                intent.putExtra("admin", "admin");
                intent.putExtra("status", data.getStatus());
                intent.putExtra("store_code",data.getStore_code());
                intent.putExtra("modified", "not_modified");
                AdminRecordAdapter.this.context.startActivity(intent);
            }
        });

    }

    /**
     * Shows a progress dialog that cannot be cancelled by an outside touch, then posts four form
     * fields. On any response, the response is logged, a success toast is shown and the first
     * record with a matching id is removed. The employee_code parameter hides the field of the
     * same name, so getParams sends the record's code. On error, the dialog closes, the message is
     * toasted and the list is left as it was.
     */
    private void deleteDataFromServer(String id, String store_code, String store_name, String employee_code) {
        String deleteData = "https://records.example/visibilty_API/deleteVisibilityDataIdWise.php";

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Deleting...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, deleteData,
                response -> {
                    Log.e("AdminAdapter delete",response.trim());
                    try{

                        Toast.makeText(context,"Deleted successfully and notification sent to the user",Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        // Breaking right after remove stops the for-each before its next step
                        // would throw ConcurrentModificationException. If no id matches, nothing
                        // is removed.
                        for (StoreData record : storeData) {
                            if (record.getId().equals(id)) {
                                storeData.remove(record);
                                break;
                            }
                        }
                        // Every row is redrawn because the removed position is not tracked.
                        notifyDataSetChanged();

                    }catch (Exception e){
                        Log.e("Error VisibilityDetail", e.toString());
                        progressDialog.dismiss();
                    }
                }, error -> {
            progressDialog.dismiss();
            // The "" + prefix turns a null message into the text null instead of failing.
            Toast.makeText(context,""+error.getMessage(),Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("id",id);
                map.put("store_code",store_code);
                map.put("store_name",store_name);
                map.put("employee_code",employee_code);
                return map;
            }

        };
        // The timeout is 30000 ms. retry rethrows the error, so Volley does not try again and
        // passes the first timeout or failure to the error listener.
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
        // A new request queue is created for each delete.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }


    /**
     * Looks up the row's views once per holder, so binding only sets text and visibility. Every id
     * must exist in visibility_record_design.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView store_code_tv;
        private final TextView store_name_tv;
        private final TextView retailer_code_tv;
        private final TextView rse_name_tv;
        private final TextView time_tv;
        private final TextView pendingTv;
        private final TextView approvedTv;
        private final TextView rejectedTv;
        private final TextView modifiedTv;
        private final LinearLayout recordLl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            store_code_tv = itemView.findViewById(R.id.store_code_tv);
            store_name_tv = itemView.findViewById(R.id.store_name_tv);
            retailer_code_tv = itemView.findViewById(R.id.retailer_code_tv);
            rse_name_tv = itemView.findViewById(R.id.rse_name_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            pendingTv = itemView.findViewById(R.id.pendingTv);
            approvedTv = itemView.findViewById(R.id.approvedTv);
            rejectedTv = itemView.findViewById(R.id.rejectedTv);
            modifiedTv = itemView.findViewById(R.id.modifiedTv);
            recordLl = itemView.findViewById(R.id.recordLl);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current storeData, so after setSearchOperation this is the size of the
        // filtered copy.
        return storeData.size();
    }

    /**
     * Copies the result into a fresh ArrayList and redraws all rows. Later deletes act on this
     * copy, not on the list the search came from.
     */
    public void setSearchOperation(List<StoreData> searchOperation) {
        storeData = new ArrayList<>();
        storeData.addAll(searchOperation);
        notifyDataSetChanged();
    }

}
