/*
 * Collects four required photos and any number of extra photos for a store, then passes them with
 * the earlier form's data to PreviewActivity. Each photo button stores its target slot in
 * cameraBtnClickCount and a file-name suffix in cameraBtnClickName, then requests permissions.
 * Once all are granted, pickFromCamera creates a MediaStore entry and starts the camera. The
 * camera callback reads the same two fields to decide where the picture goes: slots 0 to 3 fill
 * fixed name/path pairs and thumbnails, and slot 4 appends to imageUris. The pending image_uri,
 * slot fields and collected names are saved across recreation, so a camera result that arrives
 * after the activity is rebuilt still lands in the right slot.
 */
package com.zennevex.vmdepartmentapp;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;
import com.zennevex.vmdepartmentapp.Model.ImageModel;
import com.zennevex.vmdepartmentapp.adapter.ImageViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FormImage extends AppCompatActivity {

    ActionBar actionBar;
    Button add_image,previewBtn;
    RecyclerView imageRecyclerView;
    ArrayList<ImageModel> imageUris;
    ImageViewAdapter imageViewAdapter;
    private Uri image_uri;
    /**
     * Registered in onStart and unregistered in onStop, so it only receives connectivity
     * broadcasts while the screen is visible.
     */
    NetworkChangeListener networkChangeListener= new NetworkChangeListener();
    /**
     * Target slot: 0 to 3 are the fixed photos and 4 is an extra photo. It is set by a button
     * before the permission request, then read by pickFromCamera and again by the camera callback,
     * so it must not change between those calls.
     */
    int cameraBtnClickCount=0;
    /**
     * Suffix added to the generated file name, for example "F" gives a name ending "_F.jpg". It is
     * empty for extra photos, so their names end "_.jpg".
     */
    String cameraBtnClickName="";
    ImageView camera0,camera1,camera2,camera3;
    Button camera0btn,camera1btn,camera2btn,camera3btn;

    //These will be save or fetch from the Intent
    String zoneValue="";
    /**
     * Together with zoneValue, this forms the prefix of every generated file name. Both stay empty
     * when the screen is opened without extras.
     */
    String storeCodeValue="";

    //images name for the second form
    String imageName0="";

    /**
     * Holds the content URI string of the MediaStore entry the camera wrote to. The matching
     * imageNameN field doubles as the "photo taken" flag that the preview button checks.
     */
    String imageName0path="";

    String imageName1="";

    String imageName1path="";

    String imageName2="";
    String imageName2path="";
    String imageName3="";
    String imageName3path="";


    /**
     * Requested below API 33. permission_33 replaces the storage write permission with
     * READ_MEDIA_IMAGES for Android 13 and later.
     */
    String [] permission={Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String [] permission_33={Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_MEDIA_IMAGES};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_image);

        //initialization of all the variables
        initialization();

        //the camera app may outlive this screen: what was taken, and the photo it is taking, come back
        if (savedInstanceState != null) {
            // Restoring runs after initialization, so the saved list replaces the empty one just
            // created. The array indices must follow the order written in onSaveInstanceState:
            // name then path for slots 0, 1, 2 and 3.
            image_uri = savedInstanceState.getParcelable("image_uri");
            cameraBtnClickCount = savedInstanceState.getInt("cameraBtnClickCount");
            cameraBtnClickName = savedInstanceState.getString("cameraBtnClickName");
            String[] names = savedInstanceState.getStringArray("imageNames");
            imageName0 = names[0];
            imageName0path = names[1];
            imageName1 = names[2];
            imageName1path = names[3];
            imageName2 = names[4];
            imageName2path = names[5];
            imageName3 = names[6];
            imageName3path = names[7];
            imageUris = (ArrayList<ImageModel>) savedInstanceState.getSerializable("imageUris");
        }

        //getting the data from the first form
        Bundle extras = getIntent().getExtras();
        // Only zoneValue and storeCodeValue are kept in fields, for file naming. The whole bundle
        // is forwarded unchanged to the preview screen.
        if (extras != null) {
            String retailerCodeValue = extras.getString("retailerCodeValue");
            this.zoneValue = extras.getString("zoneValue");
            String locationValue = extras.getString("locationValue");
            this.storeCodeValue = extras.getString("storeCodeValue");
            String storeNameValue = extras.getString("storeNameValue");
            String retailerNameValue = extras.getString("retailerNameValue");
            String distributorNameValue = extras.getString("distributorNameValue");
            String storeCategoryValue = extras.getString("storeCategoryValue");
            String parentChildValue = extras.getString("parentChildValue");
            String addressValue = extras.getString("addressValue");
            String contactValue = extras.getString("contactValue");
            String cladding = extras.getString("cladding");
            String payoutPercentage = extras.getString("payoutPercentage");
            String signageHeader = extras.getString("signageHeader");
            String signageFirstHeader = extras.getString("signageFirstHeader");
            String front_cabinet = extras.getString("front_cabinet");
            String backwall = extras.getString("backwall");
            String vivo_zone_c = extras.getString("vivo_zone_c");
            String vivo_zone_d = extras.getString("vivo_zone_d");
            String vivoZoneValue = extras.getString("vivoZoneValue");
            String vbaOutletValue = extras.getString("vbaOutletValue");
            String frontGlassValue = extras.getString("frontGlassValue");
            String zoneRemarkValue = extras.getString("zoneRemarkValue");
            String employee_code = extras.getString("employee_code");
            String rse_name = extras.getString("rse_name");
        }

        String [] p;
        // Chooses the permission set by platform level, because READ_MEDIA_IMAGES only exists from
        // API 33.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU) {
            p = permission_33;
        }
        else {
            p = permission;
        }

        // p is assigned in two branches, so it is not effectively final and the lambdas cannot
        // capture it. This copy can be captured.
        String[] finalP = p;
        // Every photo button follows the same steps: set the slot and suffix, then request
        // permissions. The permission callback starts the camera, and the camera callback reads
        // the slot.
        camera0btn.setOnClickListener(v -> {
            cameraBtnClickCount=0;
            cameraBtnClickName="F";
            permissionLauncher.launch(finalP);
        });

        camera1btn.setOnClickListener(v->{
            cameraBtnClickCount=1;
            cameraBtnClickName="O";
            permissionLauncher.launch(finalP);
        });
        camera2btn.setOnClickListener(v->{
            cameraBtnClickCount=2;
            cameraBtnClickName="L";
            permissionLauncher.launch(finalP);
        });
        camera3btn.setOnClickListener(v->{
            cameraBtnClickCount=3;
            cameraBtnClickName="C";
            permissionLauncher.launch(finalP);
        });
        // Slot 4 with an empty suffix adds a photo to the extra-photo list instead of filling a
        // fixed slot.
        add_image.setOnClickListener(v->{
            cameraBtnClickCount=4;
            cameraBtnClickName="";
            permissionLauncher.launch(finalP);
        });

        // The checks run in order: extras first, then slots 0 to 3. Only the first missing item is
        // reported, so the user fixes them one at a time.
        previewBtn.setOnClickListener(v->{
            if (extras == null) {
                Utility.showToast(FormImage.this,"Please Fill the details of form...");
            } else if(imageName0.isEmpty()){
                Utility.showToast(FormImage.this,"Please click your photo with store");
            }else if(imageName1.isEmpty()){
                Utility.showToast(FormImage.this,"Please Click OutSide Photo");
            }else if(imageName2.isEmpty()){
                Utility.showToast(FormImage.this,"Please Click LongShot Photo");
            }else if(imageName3.isEmpty()){
                Utility.showToast(FormImage.this,"Please Click Vivo Zone Close Photo");
            }else{
                Intent i = new Intent(FormImage.this, PreviewActivity.class);
                // Forwards every field of the first form, so PreviewActivity receives both the
                // form data and the photo extras added below.
                i.putExtras(extras);

                //for the fixed photos
                i.putExtra("imageName0",imageName0);
                i.putExtra("imageName0path",imageName0path);
                i.putExtra("imageName1",imageName1);
                i.putExtra("imageName1path",imageName1path);
                i.putExtra("imageName2",imageName2);
                i.putExtra("imageName2path",imageName2path);
                i.putExtra("imageName3",imageName3);
                i.putExtra("imageName3path",imageName3path);

                //for the other photos
                i.putExtra("other_photos",imageUris);

                // The extra photos go as the serializable ArrayList under "other_photos", next to
                // the four fixed name/path pairs.
                startActivity(i);
            }
        });

    }

    /**
     * Registered as a field initializer because launchers must be registered before the activity
     * reaches STARTED. The callback ANDs every grant result. An empty result map leaves allGranted
     * true, so the camera still starts.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher=registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
        boolean allGranted=true;
        for(Boolean a : result.values()){
            allGranted=allGranted&&a;
        }
        if(allGranted){
            pickFromCamera();
        }
        else {
            Utility.showToast(FormImage.this, "Please grant all the permissions...");
        }
    });

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the pending image_uri and the slot, so a camera result delivered after recreation
        // is applied to the right slot and URI.
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_uri", image_uri);
        outState.putInt("cameraBtnClickCount", cameraBtnClickCount);
        outState.putString("cameraBtnClickName", cameraBtnClickName);
        // The array order here must match the index reads in onCreate.
        outState.putStringArray("imageNames", new String[]{imageName0, imageName0path, imageName1, imageName1path,
                imageName2, imageName2path, imageName3, imageName3path});
        outState.putSerializable("imageUris", imageUris);
    }

    @Override
    protected void onStart() {
        // Paired with the unregister call in onStop. Registering in onStart keeps the two calls
        // balanced across repeated start/stop cycles.
        IntentFilter intentFilter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener,intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangeListener);
        super.onStop();
    }


    private void pickFromCamera() {
        // Inserts an empty MediaStore image row to obtain a URI. The camera then writes the
        // full-size photo there through EXTRA_OUTPUT.
        ContentValues values =new ContentValues();
        values.put(MediaStore.Images.Media.TITLE,"Temp_Image Title");
        values.put(MediaStore.Images.Media.DESCRIPTION,"Temp_Image Description");
        // Kept in a field because the camera result does not contain the URI. The callback loads
        // the picture from this field.
        image_uri= getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
        Intent cameraIntent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,image_uri);
        if(cameraBtnClickCount==0){
            // Slot 0 asks for the front camera and slots 1 to 4 ask for the back camera. The extra
            // is a hint that camera apps may ignore.
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            cameraActivityResultLauncher.launch(cameraIntent);
        } else if(cameraBtnClickCount==1){
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
            cameraActivityResultLauncher.launch(cameraIntent);
        }else if(cameraBtnClickCount==2){
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
            cameraActivityResultLauncher.launch(cameraIntent);
        }else if(cameraBtnClickCount==3){
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
            cameraActivityResultLauncher.launch(cameraIntent);
        }else if(cameraBtnClickCount==4){
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
            // For a count outside 0 to 4, no camera launches. The buttons only ever set 0 to 4.
            cameraActivityResultLauncher.launch(cameraIntent);
        }

    }

    private final ActivityResultLauncher<Intent> cameraActivityResultLauncher=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        // Locale.US keeps the digits ASCII. The pattern gives
                        // day_month_year_hour_minute_second, all zero-padded.
                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.US);
                        // A cancelled capture changes nothing, so any earlier photo in that slot
                        // stays.
                        if(result.getResultCode()==RESULT_OK){
                            Intent data=result.getData();
                            if(image_uri!=null){
                                if(cameraBtnClickCount==0){
                                    camera0.setVisibility(View.VISIBLE);
                                    Picasso.get().load(image_uri).placeholder(R.drawable.ic_baseline_image_24).fit().into(camera0);
                                    // Retaking a photo for the same slot overwrites its name and
                                    // path with the new capture.
                                    camera0btn.setText("UPDATE");
                                    // Example: zone "North East", store code "S12" and suffix "F"
                                    // give "NorthEast_S12_<timestamp>_F.jpg". Spaces are removed
                                    // from the zone only.
                                    imageName0=zoneValue.replace(" ", "")+"_"+storeCodeValue+"_"+simpleDateFormat.format(Calendar.getInstance().getTime())+"_"+cameraBtnClickName+".jpg";
                                    imageName0path=String.valueOf(image_uri);
                                }else if(cameraBtnClickCount==1){
                                    camera1.setVisibility(View.VISIBLE);
                                    Picasso.get().load(image_uri).placeholder(R.drawable.ic_baseline_image_24).fit().into(camera1);
                                    camera1btn.setText("UPDATE");
                                    imageName1=zoneValue.replace(" ", "")+"_"+storeCodeValue+"_"+simpleDateFormat.format(Calendar.getInstance().getTime())+"_"+cameraBtnClickName+".jpg";
                                    imageName1path=String.valueOf(image_uri);
                                }else if(cameraBtnClickCount==2){
                                    camera2.setVisibility(View.VISIBLE);
                                    Picasso.get().load(image_uri).placeholder(R.drawable.ic_baseline_image_24).fit().into(camera2);
                                    camera2btn.setText("UPDATE");
                                    imageName2=zoneValue.replace(" ", "")+"_"+storeCodeValue+"_"+simpleDateFormat.format(Calendar.getInstance().getTime())+"_"+cameraBtnClickName+".jpg";
                                    imageName2path=String.valueOf(image_uri);
                                }else if(cameraBtnClickCount==3){
                                    camera3.setVisibility(View.VISIBLE);
                                    Picasso.get().load(image_uri).placeholder(R.drawable.ic_baseline_image_24).fit().into(camera3);
                                    camera3btn.setText("UPDATE");
                                    imageName3=zoneValue.replace(" ", "")+"_"+storeCodeValue+"_"+simpleDateFormat.format(Calendar.getInstance().getTime())+"_"+cameraBtnClickName+".jpg";
                                    imageName3path=String.valueOf(image_uri);
                                }else if(cameraBtnClickCount==4){
                                    // Extra photos use the same naming with an empty suffix, so
                                    // two extra photos taken in the same second get the same name.
                                    String imageName=zoneValue.replace(" ", "")+"_"+storeCodeValue+"_"+simpleDateFormat.format(Calendar.getInstance().getTime())+"_"+cameraBtnClickName+".jpg";
                                    ImageModel imageModel=new ImageModel();
                                    imageModel.imageName=imageName;
                                    imageModel.image=String.valueOf(image_uri);
                                    imageUris.add(imageModel);
                                    // A new adapter is built on the shared list after each
                                    // addition, so the row redraws with every extra photo taken.
                                    imageViewAdapter=new ImageViewAdapter(FormImage.this,imageUris);
                                    imageRecyclerView.setAdapter(imageViewAdapter);
                                }

                            }
                        }
                    } catch (Exception e) {
                        // Any failure while handling the result, including in name building, is
                        // shown as a toast with the exception text.
                        Utility.showToast(FormImage.this,e.toString());
                    }
                }
            });
    /**
     * Must run before the listeners are attached and before state is restored in onCreate, since
     * both use the views and the list created here.
     */
    private void initialization() {
        actionBar=getSupportActionBar();
        actionBar.setTitle("Image Page");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //initializing the variable of the fixed photos
        camera0=findViewById(R.id.camera0);
        camera0btn=findViewById(R.id.camera0btn);

        camera1=findViewById(R.id.camera1);
        camera1btn=findViewById(R.id.camera1btn);

        camera2=findViewById(R.id.camera2);
        camera2btn=findViewById(R.id.camera2btn);

        camera3=findViewById(R.id.camera3);
        camera3btn=findViewById(R.id.camera3btn);

        imageRecyclerView=findViewById(R.id.imageRecyclerView);
        add_image=findViewById(R.id.add_image);

        previewBtn=findViewById(R.id.previewBtn);

        imageUris=new ArrayList<ImageModel>();
        // Extra photos scroll horizontally in a single row.
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves exactly like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


}
