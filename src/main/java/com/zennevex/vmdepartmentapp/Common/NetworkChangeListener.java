/*
 * On each connectivity broadcast, reads the active network from ConnectivityManager. When
 * connected, it dismisses and forgets any alert it showed. When offline, it shows a single "No
 * Internet" alert on a live Activity context, or a toast on any other context. The dialog field
 * keeps repeated offline broadcasts from stacking alerts on one screen.
 */
package com.zennevex.vmdepartmentapp.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/** Registered for CONNECTIVITY_ACTION by the screens; tells the user when the connection is lost. */
public class NetworkChangeListener extends BroadcastReceiver {

    private AlertDialog dialog;

    public NetworkChangeListener() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            return;
        }
        // The alert is built only on an Activity that is not finishing, since a dialog needs a
        // live window.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            // A new alert is built only when none exists or the last one was closed with OK.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new AlertDialog.Builder(context)
                        .setTitle("No Internet")
                        .setMessage("You are offline. Please check your internet connection.")
                        .setPositiveButton("OK", (d, which) -> d.dismiss())
                        .show();
            }
        } else {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }
}
