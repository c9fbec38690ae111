/*
 * Shows a selectable list of image entries passed in by the launching screen and shares the chosen
 * ones as plain text. onCreate reads the list, store code, store name and time from the intent,
 * hands the list to the adapter, and wires the share button. A tap walks the adapter's current
 * list, collects each selected image string, and builds a message with a store header followed by
 * those strings. A connectivity receiver is registered in onStart and removed in onStop.
 */
package com.zennevex.vmdepartmentapp;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.ShareImageModel;
import com.zennevex.vmdepartmentapp.adapter.ShareImageAdapter;

import java.util.ArrayList;

public class ShareImageActivity extends AppCompatActivity {
    private ActionBar actionBar;
    /**
     * Listens only between onStart and onStop, so it is active only while the screen is visible.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();
    private Button shareImageBtn;
    private RecyclerView shareImageRv;
    ShareImageAdapter shareImageAdapter;
    ArrayList<ShareImageModel> imageLinkList;
    /**
     * These empty defaults are replaced by intent extras, which come back null if the sender
     * omitted them; the share header would then show "null".
     */
    String storeCode = "", storeName = "", timeValue = "";
    ArrayList<String> uriList = new ArrayList<>();

    int imageListSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        initialization();

        // Installs a VM policy with no detections and no penalties, replacing any VM policy set
        // earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        if (getIntent() != null) {
            // Unchecked cast: the "imageLinkList" extra must have been stored as an ArrayList of
            // ShareImageModel.
            imageLinkList = (ArrayList<ShareImageModel>) getIntent().getSerializableExtra("imageLinkList");
            storeCode = getIntent().getStringExtra("store_code");
            storeName = getIntent().getStringExtra("store_name");
            timeValue = getIntent().getStringExtra("timeValue");

            shareImageAdapter = new ShareImageAdapter(ShareImageActivity.this, imageLinkList);
            shareImageRv.setAdapter(shareImageAdapter);
            shareImageAdapter.notifyDataSetChanged();
        }

        shareImageBtn.setOnClickListener(v -> {
            // Cleared on every tap so selections from earlier taps do not add to the count below.
            uriList.clear();

            ArrayList<ShareImageModel> imageList = shareImageAdapter.getImageList();
            imageListSize = imageList.size();
            StringBuilder builder = new StringBuilder();
            // For example, store "Main" with code "S1" and time "10:30" gives "Main(S1)\nTime :
            // 10:30\n\n" before any image strings.
            builder.append(storeName + "(" + storeCode + ")");
            builder.append("\n");
            builder.append("Time : ");
            builder.append(timeValue);
            builder.append("\n\n");

            for (int index = 0; index < imageList.size(); index++) {
                if (imageList.get(index).isSelected()) {
                    try {
                        uriList.add(imageList.get(index).getImage());
                        builder.append(imageList.get(index).getImage());

                        Log.d("Image LIST COUNT ", String.valueOf(imageListSize));
                        Log.d("Image URI LIST", String.valueOf(uriList.size()));

                        // The chooser opens only when the selected count equals the full list
                        // size. With three images all selected, uriList reaches 3 at the third one
                        // and the chooser opens. With two of three selected, it never reaches 3.
                        if (imageListSize == uriList.size()) {
                            Log.d("IMAGE URI ITEM", String.valueOf(uriList.get(0)));

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
                            intent.setType("text/plain");
                            startActivity(Intent.createChooser(intent, null));
                        }

                        // Added after the intent text is taken, so the shared message has no
                        // separator after the last image.
                        builder.append("\n\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ShareImageActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void initialization() {
        // Assumes the theme supplies an action bar; without one this is null and the next call
        // fails.
        actionBar = getSupportActionBar();
        actionBar.setTitle("Share Images");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        shareImageRv = findViewById(R.id.shareImageRv);
        shareImageBtn = findViewById(R.id.shareImageBtn);
    }

    @Override
    protected void onStart() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }
}
