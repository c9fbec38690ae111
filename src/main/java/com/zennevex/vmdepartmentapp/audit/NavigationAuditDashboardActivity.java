package com.zennevex.vmdepartmentapp.audit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NavigationAuditDashboardActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
