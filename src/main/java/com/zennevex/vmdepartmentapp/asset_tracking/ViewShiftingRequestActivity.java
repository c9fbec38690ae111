package com.zennevex.vmdepartmentapp.asset_tracking;

import android.view.View;

public class ViewShiftingRequestActivity extends UpdateShiftingRequestActivity {

    //the same details as the admin's screen, read-only: no remark entry and no Approve/Reject
    @Override
    void setDataToViews(String message) {
        super.setDataToViews(message);
        buttonLayout.setVisibility(View.GONE);
        requestUpdatedRemarkEt.setEnabled(false);
        if (requestUpdatedByLayout.getVisibility() == View.GONE) {
            requestUpdatedRemarkLayout.setVisibility(View.GONE);
        }
    }
}
