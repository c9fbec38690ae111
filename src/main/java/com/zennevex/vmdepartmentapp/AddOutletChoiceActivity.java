/*
 * Offers two ways to add outlets: the excel card and its inner layout both open
 * AddVisibilityExcelActivity, while the single card and its layout both open AddOutletActivity.
 * Like the form screen, it listens for connectivity broadcasts through NetworkChangeListener only
 * between onStart and onStop.
 */
package com.zennevex.vmdepartmentapp;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.zennevex.vmdepartmentapp.Common.NetworkChangeListener;

public class AddOutletChoiceActivity extends AppCompatActivity {

    private ActionBar actionBar;

    private CardView excel_cardview,single_cardview;
    private LinearLayout excel_entry_layout,single_entry_layout;
    private TextView add_excel_btn,add_single_btn;

   /**
    * Registered in onStart and unregistered in onStop, the same pairing the form screen uses.
    */
   NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_outlet_choice);

        actionBar = getSupportActionBar();
        actionBar.setTitle("Add Outlet");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        initialization();

        // The card and the layout inside it get the same action, so a tap on either area starts
        // the excel screen.
        excel_cardview.setOnClickListener(v->{

            startActivity(new Intent(AddOutletChoiceActivity.this,AddVisibilityExcelActivity.class));

        });

        excel_entry_layout.setOnClickListener(v->{

            startActivity(new Intent(AddOutletChoiceActivity.this,AddVisibilityExcelActivity.class));

        });

        // Both the single card and its inner layout start the single-entry form, in the same way
        // as the excel pair.
        single_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AddOutletChoiceActivity.this,AddOutletActivity.class);
                startActivity(intent);

            }
        });

        single_entry_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AddOutletChoiceActivity.this,AddOutletActivity.class);
                startActivity(intent);

            }
        });


    }

    @Override
    protected void onStart() {

        // Registration here and unregistration in onStop must stay paired, since unregistering a
        // receiver that was never registered throws.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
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
        // Up behaves like back and closes this chooser.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
    /**
     * Looks up the cards, layouts and text views; the click listeners set in onCreate need the
     * cards and layouts assigned before they run.
     */
    private void initialization() {

        excel_cardview = findViewById(R.id.excel_cardview);
        single_cardview = findViewById(R.id.single_cardview);

        excel_entry_layout = findViewById(R.id.excel_entry_layout);
        single_entry_layout = findViewById(R.id.single_entry_layout);

        add_excel_btn = findViewById(R.id.add_excel_btn);
        add_single_btn = findViewById(R.id.add_single_btn);

    }
}
