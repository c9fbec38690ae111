package com.zennevex.vmdepartmentapp;

import static com.zennevex.vmdepartmentapp.RseHomeTest.drawer;
import static com.zennevex.vmdepartmentapp.RseHomeTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class AdminUsersOutletsTest extends AppTestBase {

    @Test
    public void probe() throws Exception {
        Activity dash = admin();
        Intent i = drawer(dash, R.id.nav_view_user);
        assertEquals(ViewZoneWiseUserActivity.class.getName(), i.getComponent().getClassName());
    }

    static Activity admin() throws Exception {
        Activity dash = signIn("ADM001", "admin001");
        waitFor(() -> !text(((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0), R.id.nav_header_username).isEmpty());
        return dash;
    }
}
