package com.zennevex.vmdepartmentapp;

import androidx.recyclerview.widget.RecyclerView;

import com.zennevex.vmdepartmentapp.Model.StoreData;
import com.zennevex.vmdepartmentapp.adapter.ZbmAdapter;

import java.util.List;

/**
 * The approver's (ZBM) list of its zone's visibility records: the same screen as AGM_ASM_Dashboard (by status and
 * range, or by month and year, with the status filter, search and reload on return), whose rows open the review
 * (VisibilityDetailActivity) and delete on a long press.
 */
public class ZbmDashboardActivity extends AGM_ASM_Dashboard {

    @Override
    protected RecyclerView.Adapter<?> rowAdapter(List<StoreData> rows) {
        return new ZbmAdapter(this, rows, employee_code, rse_name, designation);
    }
}
