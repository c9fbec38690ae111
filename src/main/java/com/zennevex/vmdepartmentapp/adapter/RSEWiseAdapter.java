/*
 * Lists one row per RSE with its total, approved, rejected and pending counts, and opens a detail
 * screen when a row is tapped. The constructor stores the list plus four strings that are the same
 * for every row. onBindViewHolder writes one model's counts as text and attaches a click listener.
 * That listener sends the row's rse value, together with those four strings, as extras to
 * RSEVisibilityDataActivity.
 */
package com.zennevex.vmdepartmentapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Model.IndividualZoneRSEModel;
import com.zennevex.vmdepartmentapp.R;
import com.zennevex.vmdepartmentapp.RSEVisibilityDataActivity;

import java.util.ArrayList;

public class RSEWiseAdapter extends RecyclerView.Adapter<RSEWiseAdapter.ViewHolder> {

    Context context;
    public ArrayList<IndividualZoneRSEModel> rse_model_array_list;
    /**
     * Set once in the constructor and sent unchanged in every row's intent; only the rse extra
     * differs from row to row.
     */
    private String employee_code, zone, rse_name, designation;

    public RSEWiseAdapter(Context context, ArrayList<IndividualZoneRSEModel> rse_model_array_list
            , String employee_code, String zone, String rse_name, String designation) {
        this.context = context;
        this.rse_model_array_list = rse_model_array_list;
        this.employee_code = employee_code;
        this.zone = zone;
        this.rse_name = rse_name;
        this.designation = designation;
    }

    @NonNull
    @Override
    public RSEWiseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row inflates rse_record_design without attaching it, and RecyclerView adds it to
        // the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rse_record_design, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RSEWiseAdapter.ViewHolder holder, int position) {

        // position must be below rse_model_array_list.size(), because getItemCount reports that
        // same size.
        IndividualZoneRSEModel model = rse_model_array_list.get(position);
        holder.rse_tv.setText(model.getRse());
        // String.valueOf turns each count into text; a bare int passed to setText would be taken
        // as a string resource id instead.
        holder.total_tv.setText(String.valueOf(model.getTotal()));
        holder.approved_tv.setText(String.valueOf(model.getApproved()));
        holder.rejected_tv.setText(String.valueOf(model.getRejected()));
        holder.pending_tv.setText(String.valueOf(model.getPending()));

        holder.itemView.setOnClickListener(view -> {
            // The extra keys are plain strings, so whatever reads this intent must use the same
            // spellings: rse, zone, employee_code, rse_name and designation.
            Intent intent = new Intent(context, RSEVisibilityDataActivity.class);
            intent.putExtra("rse", model.getRse());
            intent.putExtra("zone", zone);
            intent.putExtra("employee_code", employee_code);
            intent.putExtra("rse_name", rse_name);
            intent.putExtra("designation", designation);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return rse_model_array_list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView rse_tv;
        private final TextView total_tv;
        private final TextView approved_tv;
        private final TextView rejected_tv;
        private final TextView pending_tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rse_tv = itemView.findViewById(R.id.rse_tv);
            total_tv = itemView.findViewById(R.id.total_tv);
            approved_tv = itemView.findViewById(R.id.approved_tv);
            rejected_tv = itemView.findViewById(R.id.rejected_tv);
            pending_tv = itemView.findViewById(R.id.pending_tv);
        }
    }


}
