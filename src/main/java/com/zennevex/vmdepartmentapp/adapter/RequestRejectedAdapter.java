/*
 * Shows visibility records with a status badge and a "modified" marker, and sends taps to detail
 * screens. onBindViewHolder trims and shows five text fields. It then makes one of the pending,
 * approved or rejected badges visible, using a case-insensitive match on the status, and shows the
 * modified label when modified_status matches "Modified". Tapping a modified record opens a dialog
 * with two choices: the plain detail screen or the history screen. Tapping any other record goes
 * straight to the detail screen. setSearchOperation swaps in a copy of a new list and redraws
 * every row.
 */
package com.zennevex.vmdepartmentapp.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Model.StoreData;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.UserVisibilityDetailActivity;
import com.zennevex.vmdepartmentapp.VisibilityHistoryActivity;

import java.util.ArrayList;
import java.util.List;

public class RequestRejectedAdapter extends RecyclerView.Adapter<RequestRejectedAdapter.ViewHolder> {

    Context context;
    /**
     * Read by onBindViewHolder and getItemCount, and replaced with a new list by
     * setSearchOperation.
     */
    List<StoreData> storeData;

    public RequestRejectedAdapter(Context context, List<StoreData> storeData) {
        this.context = context;
        this.storeData = storeData;
    }

    @NonNull
    @Override
    public RequestRejectedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.visibility_record_design, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RequestRejectedAdapter.ViewHolder holder, int position) {

        StoreData data = storeData.get(position);
        // trim is called directly on each getter's result, so these fields must be non-null for
        // the row to bind; leading and trailing spaces are removed only for display.
        holder.store_code_tv.setText(data.getStore_code().trim());
        holder.store_name_tv.setText(data.getStore_name().trim());
        holder.retailer_code_tv.setText(data.getRetailer_code().trim());
        holder.rse_name_tv.setText(data.getRse_name().trim());
        holder.time_tv.setText(data.getTime().trim());


        // Each matched branch sets all three badges, leaving exactly one visible, because a
        // recycled row may still show the badge of the record it held before.
        if (data.getStatus().equalsIgnoreCase("Pending")){
            holder.pendingTv.setVisibility(View.VISIBLE);
            holder.approvedTv.setVisibility(View.GONE);
            holder.rejectedTv.setVisibility(View.GONE);

        }else if (data.getStatus().equalsIgnoreCase("Approved")){
            holder.pendingTv.setVisibility(View.GONE);
            holder.approvedTv.setVisibility(View.VISIBLE);
            holder.rejectedTv.setVisibility(View.GONE);
        }else if (data.getStatus().equalsIgnoreCase("Rejected")){
            holder.pendingTv.setVisibility(View.GONE);
            holder.approvedTv.setVisibility(View.GONE);
            holder.rejectedTv.setVisibility(View.VISIBLE);
            // Only the rejected badge has its text colour set in code; the other badges keep the
            // colours from the layout.
            holder.rejectedTv.setTextColor(Color.WHITE);
        }

        // The same case-insensitive test decides both whether this marker shows and, on tap,
        // whether the choice dialog appears.
        if (data.getModified_status().equalsIgnoreCase("Modified")){
            holder.modifiedTv.setVisibility(View.VISIBLE);
        }else {
            holder.modifiedTv.setVisibility(View.GONE);
        }

        // The listener captures this bind's data object, so the intent carries the id of the
        // record that was bound here.
        holder.itemView.setOnClickListener(view -> {
            if (data.getModified_status().equalsIgnoreCase("Modified")){
                CharSequence[] options = {"View", "Modified View"};

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Select the action");

                // which is the index into options: 0 for "View" opens the detail screen, 1 for
                // "Modified View" opens the history screen; at most one of the two checks can
                // match.
                builder.setItems(options, (dialog, which) -> {
                    if (which == 0){
                        Intent intent = new Intent(context, UserVisibilityDetailActivity.class);
                        intent.putExtra("id", data.getId());
                        context.startActivity(intent);
                    }
                    if (which == 1){
                        Intent intent = new Intent(context, VisibilityHistoryActivity.class);
                        intent.putExtra("id", data.getId());
                        intent.putExtra("store_code", data.getStore_code());
                        // Besides id and store_code, the history screen receives a fixed
                        // "modified" string under the key modified.
                        intent.putExtra("modified", "modified");
                        context.startActivity(intent);
                    }
                });
                builder.create().show();
            }else {
                Intent intent = new Intent(context, UserVisibilityDetailActivity.class);
                intent.putExtra("id", data.getId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Suppresses the lint warning that suggests narrower change events than notifyDataSetChanged.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSearchOperation(List<StoreData> storeData){
        // The records are copied into a fresh ArrayList, so later changes to the caller's list
        // don't alter the rows; an empty list leaves no rows.
        this.storeData = new ArrayList<>();
        this.storeData.addAll(storeData);
        // A full redraw is used because the new list may differ from the old one at any position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return storeData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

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

}
