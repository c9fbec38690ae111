/*
 * Shows a list of users in a RecyclerView and lets each one be toggled as selected by tapping its
 * row. Selection lives in each Users object's isSelected flag, inside the same list the caller
 * passed in, so it survives view recycling and is what getSelectedTaggingUsers scans. A tap flips
 * the flag and the row's look at once, then reports to the TaggingUserListener: true on every
 * selection, and false only when the last selected user is cleared, so the listener can tell
 * whether any user is selected.
 */
package com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Model.Users;
import com.zennevex.vmdepartmentapp.R;

import java.util.ArrayList;
import java.util.List;

public class AssetTaggingUsersAdapter extends RecyclerView.Adapter<AssetTaggingUsersAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so the caller's list and this adapter share the same Users
     * objects and their isSelected flags.
     */
    ArrayList<Users> usersList;
    TaggingUserListener taggingUserListener;


    public AssetTaggingUsersAdapter(ArrayList<Users> usersList, TaggingUserListener taggingUserListener) {
        this.usersList = usersList;
        this.taggingUserListener = taggingUserListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_asset_tagging_users, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindTaggingUser(usersList.get(position));
    }

    @Override
    public int getItemCount() {
        return usersList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout layoutTaggingUser;
        View viewBackground;
        TextView zone_tv, employee_code_tv, employee_name_tv, designation_tv, asset_tagging_rights_tv;
        ImageView imageSelected;

        ViewHolder(View itemView) {
            super(itemView);
            layoutTaggingUser = itemView.findViewById(R.id.layoutTaggingUser);
            viewBackground = itemView.findViewById(R.id.viewBackground);
            zone_tv = itemView.findViewById(R.id.zone_tv);
            employee_code_tv = itemView.findViewById(R.id.employee_code_tv);
            employee_name_tv = itemView.findViewById(R.id.employee_name_tv);
            designation_tv = itemView.findViewById(R.id.designation_tv);
            asset_tagging_rights_tv = itemView.findViewById(R.id.asset_tagging_rights_tv);
            imageSelected = itemView.findViewById(R.id.imageSelected);
        }

        /**
         * Fills the five text fields, then sets both the background and the check icon from
         * isSelected in either branch, so a recycled row never keeps the look of the user it
         * showed before.
         */
        void bindTaggingUser(Users user) {
            zone_tv.setText(user.getZone());
            employee_code_tv.setText(user.getEmployee_code());
            employee_name_tv.setText(user.getRse_name());
            designation_tv.setText(user.getDesignation());
            asset_tagging_rights_tv.setText(user.getHas_asset_tagging_rights());

            if (user.isSelected) {
                viewBackground.setBackgroundResource(R.drawable.user_item_selected_background);
                imageSelected.setVisibility(View.VISIBLE);
            } else {
                viewBackground.setBackgroundResource(R.drawable.user_item_background);
                imageSelected.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind and captures this user, so a tap always acts
            // on the user currently shown in the row.
            layoutTaggingUser.setOnClickListener(v -> {
                        if (user.isSelected) {
                            viewBackground.setBackgroundResource(R.drawable.user_item_background);
                            imageSelected.setVisibility(View.GONE);
                            user.isSelected = false;
                            // Only a deselection that leaves nobody selected reports false; for
                            // example, with two users selected, clearing one reports nothing and
                            // clearing the second reports false.
                            if (getSelectedTaggingUsers().size() == 0) {
                                taggingUserListener.onTaggingUserAction(false);
                            }
                        } else {
                            viewBackground.setBackgroundResource(R.drawable.user_item_selected_background);
                            imageSelected.setVisibility(View.VISIBLE);
                            user.isSelected = true;
                            // Reported on every selection, even when other users are already
                            // selected.
                            taggingUserListener.onTaggingUserAction(true);
                        }
                    }
            );

        }
    }

    /**
     * Walks the whole list rather than only the visible rows and returns the selected users in
     * list order, or an empty list when none is selected.
     */
    public List<Users> getSelectedTaggingUsers() {
        List<Users> selectedTaggingUsers = new ArrayList<>();
        for (Users user : usersList) {
            if (user.isSelected) {
                selectedTaggingUsers.add(user);
            }
        }
        return selectedTaggingUsers;
    }

}
