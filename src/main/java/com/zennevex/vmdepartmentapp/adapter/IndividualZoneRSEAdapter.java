/*
 * Shows one row per RSE with that person's total, approved, rejected and pending counts, taken
 * from IndividualZoneRSEModel items into the individual_zone_rse_record_design layout. Rows only
 * display data and have no listeners. The list is public and held as given, so an owner that
 * changes it must call a notify method before the RecyclerView shows the change.
 */
package com.zennevex.vmdepartmentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Model.IndividualZoneRSEModel;
import com.zennevex.vmdepartmentapp.R;

import java.util.ArrayList;

public class IndividualZoneRSEAdapter extends RecyclerView.Adapter<IndividualZoneRSEAdapter.ViewHolder> {

    Context context;
    /**
     * The same list object the owner passed in, read on every bind and by getItemCount.
     */
    public ArrayList<IndividualZoneRSEModel> individualZoneRSEModelArrayList;

    public IndividualZoneRSEAdapter(Context context, ArrayList<IndividualZoneRSEModel> individualZoneRSEModelArrayList) {
        this.context = context;
        this.individualZoneRSEModelArrayList = individualZoneRSEModelArrayList;
    }

    @NonNull
    @Override
    public IndividualZoneRSEAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.individual_zone_rse_record_design, parent, false);
        return new IndividualZoneRSEAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IndividualZoneRSEAdapter.ViewHolder holder, int position) {

        IndividualZoneRSEModel data = individualZoneRSEModelArrayList.get(position);
        holder.rseTv.setText(data.getRse());
        // String.valueOf turns each count into text, so setText shows the number instead of
        // treating an int as a string resource id.
        holder.totalTv.setText(String.valueOf(data.getTotal()));
        holder.approvedTv.setText(String.valueOf(data.getApproved()));
        holder.rejectedTv.setText(String.valueOf(data.getRejected()));
        holder.pendingTv.setText(String.valueOf(data.getPending()));
    }

    @Override
    public int getItemCount() {
        // One row per model entry, so an empty list shows no rows.
        return individualZoneRSEModelArrayList.size();
    }

    /**
     * Caches the name view, the four count views and the row container once per row, so binding
     * only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView rseTv;
        private final TextView totalTv;
        private final TextView pendingTv;
        private final TextView approvedTv;
        private final TextView rejectedTv;
        private final LinearLayout recordLl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            rseTv = itemView.findViewById(R.id.rseTv);
            totalTv = itemView.findViewById(R.id.totalTv);
            pendingTv = itemView.findViewById(R.id.pendingTv);
            approvedTv = itemView.findViewById(R.id.approvedTv);
            rejectedTv = itemView.findViewById(R.id.rejectedTv);
            recordLl = itemView.findViewById(R.id.recordLl);
        }
    }

}
