/*
 * Lists visit records for viewing, binding each StoreData into the visibility_record_design row
 * with one status badge and a modified marker. A tap opens the detail screen for that record and
 * passes only its id. Binding and getItemCount both read the storeData list. setSearchOperation
 * replaces that list with a copy of a filtered one and then redraws every row.
 */
package com.zennevex.vmdepartmentapp.adapter;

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

import java.util.ArrayList;
import java.util.List;

public class AgmAsmAdapter extends RecyclerView.Adapter<AgmAsmAdapter.ViewHolder> {

    Context context;
    /**
     * Held exactly as the constructor received it until setSearchOperation swaps in its own
     * ArrayList.
     */
    List<StoreData> storeData;

    public AgmAsmAdapter(Context context, List<StoreData> storeData) {
        this.context = context;
        this.storeData = storeData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.visibility_record_design, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AgmAsmAdapter.ViewHolder holder, int position) {

        StoreData data = storeData.get(position);
        // Text values are shown as received, without trimming.
        holder.store_code_tv.setText(data.getStore_code());
        holder.store_name_tv.setText(data.getStore_name());
        holder.retailer_code_tv.setText(data.getRetailer_code());
        holder.rse_name_tv.setText(data.getRse_name());
        holder.time_tv.setText(data.getTime());

        // Status and modified status must be non-null, because equalsIgnoreCase is called on them.
        // Only Pending, Approved and Rejected, in any case, change the badges.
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

        // The else branch hides the marker, so a recycled row does not keep it from a previously
        // bound record.
        if(data.getModified_status().equalsIgnoreCase("Modified")){
            holder.modifiedTv.setVisibility(View.VISIBLE);
        }else{
            holder.modifiedTv.setVisibility(View.GONE);
        }

        // The intent carries only the id, with no admin identity, status or modified extras.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, UserVisibilityDetailActivity.class);
            intent.putExtra("id", data.getId());
            context.startActivity(intent);
        });

    }

    /**
     * Copies the search result into a new list, so later changes to the caller's list do not reach
     * this adapter. It then redraws all rows because positions are not tracked.
     */
    public void setSearchOperation(List<StoreData> searchOperation) {
        storeData = new ArrayList<>();
        storeData.addAll(searchOperation);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return storeData.size();
    }

    /**
     * Looks up the row's views once per holder, so each bind only sets text and visibility.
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

}
