/*
 * Shows StoreData records in a plain list with the record_list layout, giving only the store code,
 * store name and time for each row. The list is held as given and is never replaced here. Rows
 * have no click handling.
 */
package com.zennevex.vmdepartmentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Model.StoreData;
import com.zennevex.vmdepartmentapp.R;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

    Context context;
    /**
     * The caller's list itself, read directly by getItemCount and onBindViewHolder.
     */
    List<StoreData> storeData;

    public ListAdapter(Context context, List<StoreData> storeData) {
        this.context = context;
        this.storeData = storeData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListAdapter.ViewHolder holder, int position) {

        StoreData data = storeData.get(position);
        // Values are shown as received, without trimming; status fields are not displayed in this
        // row.
        holder.store_code_tv.setText(data.getStore_code());
        holder.store_name_tv.setText(data.getStore_name());
        holder.time_tv.setText(data.getTime());
    }

    @Override
    public int getItemCount() {
        return storeData.size();
    }

    /**
     * Holds the three text views of record_list, looked up once per row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView store_code_tv;
        private final TextView store_name_tv;
        private final TextView time_tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            store_code_tv = itemView.findViewById(R.id.store_code_tv);
            store_name_tv = itemView.findViewById(R.id.store_name_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
        }
    }

}
