/*
 * Callback through which a tagging user action reports whether the page should be refreshed.
 */
package com.zennevex.vmdepartmentapp.adapter.asset_tracking_adapter;

public interface TaggingUserListener {
    void onTaggingUserAction(Boolean refreshPage);
}
