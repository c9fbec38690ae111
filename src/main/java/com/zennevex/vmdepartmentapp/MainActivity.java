/*
 * Acts as a splash screen that checks for an in-app update and requests runtime permissions before
 * opening LoginActivity. checkUpdate asks Play Core for update info. An available immediate
 * update, or one already in progress, starts the immediate update flow; any other outcome, or a
 * failed lookup, launches the permission request. Only when every requested permission is granted
 * does splashScreen open LoginActivity after two seconds; otherwise the activity finishes. An
 * update flow that returns anything but RESULT_OK runs checkUpdate again.
 */
package com.zennevex.vmdepartmentapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class MainActivity extends AppCompatActivity {
    private ImageView splash_image;
    private ProgressDialog progressDialog;
    private String[] allPermission;
    private String[] allPermission_33;
    private static final int ALL_PERMISSION_CODE = 100;
//====app update====
    private static final int IMMEDIATE_APP_UPDATE_REQ_CODE = 124;
    private AppUpdateManager appUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, otherwise Android throws
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initialization();
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        checkUpdate();
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. The callback ANDs every grant result; with an empty result map
     * the loop never runs and allGranted stays true.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                boolean allGranted = true;
                for (boolean isGranted : result.values())
                {
                    allGranted = allGranted && isGranted;
                }
                if (allGranted)
                {
                    splashScreen();
                } else
                {
                    Utility.showToast(MainActivity.this,"Please grant all the permissions...");
                    finish();
                }
            });
    private void launchPermissionLauncher()
    {
        // On API 33 (TIRAMISU) and above, READ_MEDIA_IMAGES is requested in place of
        // WRITE_EXTERNAL_STORAGE. Camera and coarse location are requested on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            permissionLauncher.launch(allPermission_33);
        }
        else
        {
            permissionLauncher.launch(allPermission);
        }
    }
    private void checkUpdate()
    {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(result -> {
            // An available update starts the flow only if IMMEDIATE is allowed.
            // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS resumes an immediate update that was started
            // earlier and has not completed.
            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startUpdateFlow(result);
            } else if (result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startUpdateFlow(result);
            } else {
                launchPermissionLauncher();
            }
        }).addOnFailureListener(e -> launchPermissionLauncher());
    }

    private void startUpdateFlow(AppUpdateInfo result)
    {
        try {
            // Uses the request-code form of the API, so the outcome comes back through
            // onActivityResult with IMMEDIATE_APP_UPDATE_REQ_CODE.
            appUpdateManager.startUpdateFlowForResult(result,AppUpdateType.IMMEDIATE,this,IMMEDIATE_APP_UPDATE_REQ_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }



    private void initialization()
    {
        splash_image = findViewById(R.id.splash_image);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCancelable(false);

        allPermission = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        allPermission_33 = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the update flow's result is handled. A cancelled or failed update calls checkUpdate
        // again, so an offered immediate update is shown again before the permission step can be
        // reached.
        if (requestCode == IMMEDIATE_APP_UPDATE_REQ_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                Utility.showToast(MainActivity.this, "Update success! " + resultCode);
            }
            else
            {
                checkUpdate();
            }
        }
    }

    private void splashScreen()
    {
        // Waits 2000 ms; finish keeps the splash off the back stack.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(MainActivity.this,LoginActivity.class));
            finish();
        },2000);
    }

}
