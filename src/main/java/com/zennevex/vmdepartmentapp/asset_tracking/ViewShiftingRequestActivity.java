package com.zennevex.vmdepartmentapp.asset_tracking;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ViewShiftingRequestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
