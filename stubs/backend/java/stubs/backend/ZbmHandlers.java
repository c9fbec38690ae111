// Stand-in for the app's PHP backend: the endpoints of the Approvar (ZBM): dashboard, review, history, CSV download.
package stubs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ZbmHandlers {
    private ZbmHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
        // the approver's dashboard: the same counts as the filler's, over the approver's scope (its zone)
        endpoints.put("fetchYearWiseDataZbm", RseHandlers::fetchYearWiseData);
        endpoints.put("fetchPieChartDataZbm", RseHandlers::fetchPieChartData);
        endpoints.put("update_visibility_data_zbm", ZbmHandlers::update_visibility_data_zbm);
        endpoints.put("rejectUpdateVisibiltyData", ZbmHandlers::rejectUpdateVisibiltyData);
        endpoints.put("deleteVisibilityDataIdWise", ZbmHandlers::deleteVisibilityDataIdWise);
        endpoints.put("filter_data_download", ZbmHandlers::filter_data_download);
    }

    /** The ten answers the approver may change: each request parameter and its column. */
    static final String[][] ANSWERS = {
            {"cladding_value", "4ft_cladding"}, {"signage_acp_gsb_value", "signage_ACP_GSB"},
            {"signage_first_header_value", "signage_first_header"}, {"front_cabinet_value", "front_cabinet_qty"},
            {"back_wall_value", "backwall_qty"}, {"vivo_zone_c_value", "2_2_vivo_zone"}, {"vivo_zone_d_value", "3_3_vivo_zone"},
            {"vivo_zone_first_position_value", "vivo_zone_first_position"}, {"vba_outlet_value", "vba_outlet"},
            {"front_glass_value", "front_glass"}};

    /**
     * VisibilityDetailActivity's Approve: id, zbm_code, zbm_name, zbm_designation, employee_code (owner), store_code,
     * store_name, the ten answers (*_value), payout_value, responsible_person_remark_value, modified, approvedTime.
     * When an answer differs from the stored one, the stored answers are first kept as a version (edited by whoever
     * gave them); the record then becomes Approved with the approver, remark, time, flag and answers; the owner is told.
     */
    static ApiReply update_visibility_data_zbm(ApiRequest r) throws Exception {
        Map<String, Object> old = Db.first("SELECT * FROM visibility WHERE id = ?", r.trimmed("id"));
        if (old == null) {
            return ApiReply.text("Record not found");
        }
        boolean changed = false;
        String set = "";
        List<Object> args = new ArrayList<>();
        for (String[] answer : ANSWERS) {
            changed |= !r.trimmed(answer[0]).equalsIgnoreCase(String.valueOf(old.get(answer[1])));
            set += "\"" + answer[1] + "\" = ?, ";
            args.add(r.trimmed(answer[0]));
        }
        if (changed) {
            Db.insert("INSERT INTO visibility_history (visibility_id, store_code, edited_by, cladding, signage_acp_gsb, signage_first_header,"
                    + " front_cabinet, backwall_qty, vivo_zone_c, vivo_zone_d, vivo_zone_first_position, vba_outlet, front_glass, filler_image,"
                    + " outside_image, long_shot_image, vivo_zone_close_image, status, time) SELECT id, store_code,"
                    + " CASE WHEN modified_status = 'Modified' AND approvar_name <> '' THEN approvar_name ELSE rse_name END, \"4ft_cladding\","
                    + " \"signage_ACP_GSB\", signage_first_header, front_cabinet_qty, backwall_qty, \"2_2_vivo_zone\", \"3_3_vivo_zone\","
                    + " vivo_zone_first_position, vba_outlet, front_glass, filler_photo, outside_photo, longshot_photo, vivo_zone_close_photo,"
                    + " status, CASE WHEN approved_time <> '' THEN approved_time ELSE time END FROM visibility WHERE id = ?", r.trimmed("id"));
        }
        args.add(r.trimmed("payout_value"));
        args.add(r.trimmed("zbm_code"));
        args.add(r.trimmed("zbm_name"));
        args.add(r.trimmed("zbm_designation"));
        args.add(r.trimmed("zbm_name"));
        args.add(r.trimmed("approvedTime"));
        args.add(r.get("responsible_person_remark_value"));
        args.add(r.trimmed("modified"));
        args.add(r.trimmed("id"));
        Db.update("UPDATE visibility SET " + set + "payout_percentage = ?, status = 'Approved', approvar_code = ?, approvar_name = ?,"
                + " approvar_designation = ?, approved_by = ?, approved_time = ?, add_remark = ?,"
                + " modified_status = CASE WHEN LOWER(?) = 'modified' THEN 'Modified' ELSE modified_status END WHERE id = ?", args.toArray());
        Handlers.push(String.valueOf(old.get("employee_code")), "Visibility request approved",
                "Your visibility request for " + old.get("store_name") + " (" + old.get("store_code") + ") was approved by " + r.trimmed("zbm_name"));
        return ApiReply.text("Request approved");
    }

    /** VisibilityDetailActivity's Reject: id, employee_code (owner), store_code, store_name, add_remark. Rejected with the remark; the owner is told. */
    static ApiReply rejectUpdateVisibiltyData(ApiRequest r) throws Exception {
        Map<String, Object> old = Db.first("SELECT employee_code, store_code, store_name FROM visibility WHERE id = ?", r.trimmed("id"));
        if (old == null) {
            return ApiReply.text("Record not found");
        }
        Db.update("UPDATE visibility SET status = 'Rejected', add_remark = ? WHERE id = ?", r.trimmed("add_remark"), r.trimmed("id"));
        Handlers.push(String.valueOf(old.get("employee_code")), "Visibility request rejected",
                "Your visibility request for " + old.get("store_name") + " (" + old.get("store_code") + ") was rejected: " + r.trimmed("add_remark"));
        return ApiReply.text("Request rejected");
    }

    /**
     * The approver's list (ZbmAdapter) and detail (VisibilityDetailActivity), UserVisibilityDetailActivity: id,
     * store_code, store_name, employee_code (owner). Deletes the record and its versions; the owner is told.
     */
    static ApiReply deleteVisibilityDataIdWise(ApiRequest r) throws Exception {
        Map<String, Object> old = Db.first("SELECT employee_code, store_code, store_name FROM visibility WHERE id = ?", r.trimmed("id"));
        if (old == null) {
            return ApiReply.text("Record not found");
        }
        Db.update("DELETE FROM visibility_history WHERE visibility_id = ?", r.trimmed("id"));
        Db.update("DELETE FROM visibility WHERE id = ?", r.trimmed("id"));
        Handlers.push(String.valueOf(old.get("employee_code")), "Visibility request deleted",
                "Your visibility request for " + old.get("store_name") + " (" + old.get("store_code") + ") was deleted");
        return ApiReply.text("Deleted successfully and notification sent to the user");
    }

    /**
     * FilterDataDownloadActivity: zone, from_date, to_date (yyyy-MM-dd, either may be empty), status when one is picked.
     * The zone's records in that range, oldest first, with every column the CSV reads.
     */
    static ApiReply filter_data_download(ApiRequest r) throws Exception {
        List<Object> args = new ArrayList<>();
        args.add(r.trimmed("zone"));
        String where = "zone = ?" + RseHandlers.range(r.trimmed("from_date"), r.trimmed("to_date"), args);
        if (r.has("status")) {
            where += " AND status = ?";
            args.add(r.trimmed("status"));
        }
        return ApiReply.rows(Db.query("SELECT * FROM visibility WHERE " + where + " ORDER BY time, id", args.toArray()));
    }
}
