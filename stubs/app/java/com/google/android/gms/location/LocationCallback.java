// Stand-in for Google Play services location 21.0.1: only the members this app calls; receives fixes.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
