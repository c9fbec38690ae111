/*
 * Lists the users of a zone, one row each with employee code, name, zone, designation and role,
 * plus a fixed mask in place of the password. Each row's more button opens a two-choice dialog.
 * Edit starts EditUserActivity with the user's id and zone, and Remove posts the id to the delete
 * endpoint while a progress dialog is shown. setSearchOperation swaps in another list and redraws
 * every row.
 */
package com.zennevex.vmdepartmentapp.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennevex.vmdepartmentapp.EditUserActivity;
import com.zennevex.vmdepartmentapp.Model.Users;
import com.zennevex.vmdepartmentapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZoneUsersAdapter extends RecyclerView.Adapter<ZoneUsersAdapter.ViewHolder> {

    Context context;
    ArrayList<Users> usersArrayList;
    /**
     * Holds the dialog of the most recent removal, so the response and error listeners can dismiss
     * it.
     */
    private ProgressDialog progressDialog;

    public ZoneUsersAdapter(Context context, ArrayList<Users> usersArrayList) {
        this.context = context;
        this.usersArrayList = usersArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zone_wise_user_design, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Each text field is trimmed before display, and the password column always shows six
        // asterisks whatever the user's data holds.
        Users users = usersArrayList.get(position);
        holder.employee_code_tv.setText(users.getEmployee_code().trim());
        holder.rse_name_tv.setText(users.getRse_name().trim());
        holder.password_tv.setText("******");
        holder.zone_tv.setText(users.getZone().trim());
        holder.designation_tv.setText(users.getDesignation().trim());
        holder.role_tv.setText(users.getRole().trim());

        // Captures id and zone from the Users bound to this row, so the dialog acts on that user.
        holder.moreImgBtn.setOnClickListener(view -> {
            userEditOrRemoveOption(users.getId(), users.getZone());
        });
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * alter the shown rows until the next call.
     */
    public void setSearchOperation(List<Users> list) {

        usersArrayList = new ArrayList<>();
        usersArrayList.addAll(list);
        notifyDataSetChanged();
    }

    private void userEditOrRemoveOption(String id, String zone) {

        // The dialog reports the chosen index, so this order must match the checks below, where 0
        // is Edit and 1 is Remove.
        CharSequence[] options = new CharSequence[]{"Edit", "Remove"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select the action");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (i == 0){
                    Intent intent = new Intent(context, EditUserActivity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("zone", zone);
                    context.startActivity(intent);
                }

                if (i == 1){

                    removeUser(id);
                }
            }
        });
        builder.create().show();
    }

    private void removeUser(String id) {

        // Touching outside does not cancel the dialog, so it stays up until one of the listeners
        // dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Deleting data...");
        progressDialog.show();

        // The server's reply text is shown as a toast as it is. The removed user stays in
        // usersArrayList, because nothing here drops the row or notifies the adapter.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/visibilty_API/deleteZoneUserDataById.php", response -> {
            Toast.makeText(context, "" + response.trim(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }, error -> {
            Log.e("EditActivity", error.toString());
            Toast.makeText(context, "Error : " + error.toString(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("id", id);

                return map;
            }
        };

        // Sets a 30-second timeout. retry rethrows, so a single failure ends the request and
        // reaches the error listener, which shows a toast and dismisses the dialog.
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
        // Each removal builds its own request queue.
        Volley.newRequestQueue(context).add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return usersArrayList.size();
    }

    /**
     * Child views are found once per inflated row and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView employee_code_tv;
        private final TextView rse_name_tv;
        private final TextView password_tv;
        private final TextView zone_tv;
        private final TextView designation_tv;
        private final TextView role_tv;
        private final LinearLayout recordLl;
        private ImageButton moreImgBtn;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            employee_code_tv = itemView.findViewById(R.id.employee_code_tv);
            rse_name_tv = itemView.findViewById(R.id.rse_name_tv);
            password_tv = itemView.findViewById(R.id.password_tv);
            zone_tv = itemView.findViewById(R.id.zone_tv);
            designation_tv = itemView.findViewById(R.id.designation_tv);
            role_tv = itemView.findViewById(R.id.role_tv);
            recordLl = itemView.findViewById(R.id.recordLl);

            moreImgBtn = itemView.findViewById(R.id.moreImgBtn);
        }
    }
}
