/*
 * Shows one image in a zoomable PhotoView. The source is the "imageName" extra, which Picasso
 * loads and which may be a file path, content URI or URL. The loading branch runs for any non-null
 * extra, whether or not a file exists at that path, and the progress bar is hidden only when
 * loading succeeds. With no extra, a toast appears and a placeholder background is set instead.
 * Connectivity broadcasts are received only between onStart and onStop.
 */
package com.zennevex.vmdepartmentapp;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;

import java.io.File;

public class ImageViewActivity extends AppCompatActivity {
    ActionBar actionBar;
    PhotoView imageView;
    ProgressBar progressBarPhotoview;
    NetworkChangeListener networkChangeListener=new NetworkChangeListener();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        actionBar=getSupportActionBar();
        actionBar.setTitle("Image Page");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        imageView=findViewById(R.id.imageView);
        progressBarPhotoview=findViewById(R.id.progressBarPhotoview);

        Intent intent=getIntent();
        String imageName=intent.getStringExtra("imageName");
        File imgFile = imageName != null ? new File(imageName) : null;

        // Because of the second operand, a non-null name always takes this branch, and the file
        // check alone never decides it.
        if((imgFile != null && imgFile.exists()) || imageName!=null){
            Picasso.get().load(imageName).placeholder(R.drawable.ic_baseline_image_24).fit().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // The progress bar stays visible until Picasso reports success. The onError
                    // callback leaves it as it is.
                    progressBarPhotoview.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }else{
            Toast.makeText(this, "Image Not present... Please select image again", Toast.LENGTH_SHORT).show();
            imageView.setBackgroundResource(R.drawable.ic_baseline_image_24);
        }
    }

    @Override
    protected void onStart() {
        IntentFilter intentFilter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with the unregister call in onStop, keeping registration balanced across
        // start/stop cycles.
        registerReceiver(networkChangeListener,intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow returns to the previous screen, the same as back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
