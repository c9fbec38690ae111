// Stand-in for the app's PHP backend: the endpoints of the filler (RSE) home and the Viewer: dashboards, record lists and details, history, profile, passwords, device tokens.
package stubs.backend;

import java.time.LocalDate;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RseHandlers {
    private RseHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
        endpoints.put("fetchYearWiseData", RseHandlers::fetchYearWiseData);
        endpoints.put("fetchPieChartData", RseHandlers::fetchPieChartData);
        endpoints.put("fetchYearWiseDataViewer", RseHandlers::fetchYearWiseData);
        endpoints.put("fetchPieChartDataViewer", RseHandlers::fetchPieChartData);
        endpoints.put("visibilityRequestZoneWise", RseHandlers::visibilityRequestZoneWise);
        endpoints.put("loadVisibilityDataUserIdWise_dummy", RseHandlers::loadVisibilityDataUserIdWise_dummy);
        endpoints.put("loadPayoutAndOpeningStatus", RseHandlers::loadPayoutAndOpeningStatus);
        endpoints.put("load_visibility_history_data", RseHandlers::load_visibility_history_data);
        endpoints.put("rse_wise_data_load", RseHandlers::rse_wise_data_load);
        endpoints.put("load_individual_rse_data", RseHandlers::load_individual_rse_data);
        endpoints.put("tokenSave", RseHandlers::tokenSave);
        endpoints.put("updatePassword", RseHandlers::updatePassword);
        endpoints.put("forgotPassword", RseHandlers::forgotPassword);
    }

    static final String LIST_COLUMNS = "id, store_code, store_name, time, status, modified_status, retailer_code, rse_name";

    /**
     * The visibility records a caller may see, as a condition on the visibility table (its value added to args):
     * admin all, a Viewer or Approvar those of its zone, anyone else (the filler) its own.
     */
    static String scope(String employeeCode, List<Object> args) throws Exception {
        Map<String, Object> user = Db.first("SELECT zone, role FROM users WHERE UPPER(employee_code) = UPPER(?)", employeeCode);
        String role = user == null ? "" : String.valueOf(user.get("role"));
        if (role.equalsIgnoreCase("admin")) {
            return "1 = 1";
        }
        if (role.equalsIgnoreCase("Viewer") || role.equalsIgnoreCase("Approvar")) {
            args.add(user.get("zone"));
            return "zone = ?";
        }
        args.add(employeeCode);
        return "UPPER(employee_code) = UPPER(?)";
    }

    /** Adds "from <= day of time <= to" for each bound that is not empty. */
    static String range(String from, String to, List<Object> args) {
        String sql = "";
        if (!from.isEmpty()) {
            sql += " AND SUBSTRING(time, 1, 10) >= ?";
            args.add(from);
        }
        if (!to.isEmpty()) {
            sql += " AND SUBSTRING(time, 1, 10) <= ?";
            args.add(to);
        }
        return sql;
    }

    /** "yyyy-MM" of a month name ("March") and a year ("2024"). */
    static String yearMonth(String month, String year) {
        return year + "-" + String.format("%02d", Month.valueOf(month.trim().toUpperCase(Locale.ROOT)).getValue());
    }

    /**
     * Filler and Viewer (fetchYearWiseDataViewer) dashboard bars: employee_code (+ designation, zone, rse_name). The
     * records of the caller's scope of the last 12 months (this one included), one row a month that has any, oldest
     * first: [{month: "Dec 2026", total: "3"}].
     */
    static ApiReply fetchYearWiseData(ApiRequest r) throws Exception {
        List<Object> args = new ArrayList<>();
        String where = scope(r.trimmed("employee_code"), args);
        args.add(LocalDate.now().minusMonths(11).withDayOfMonth(1).toString());
        List<Map<String, Object>> rows = Db.query("SELECT SUBSTRING(time, 1, 7) AS ym, COUNT(*) AS total FROM visibility WHERE "
                + where + " AND SUBSTRING(time, 1, 10) >= ? GROUP BY SUBSTRING(time, 1, 7) ORDER BY ym", args.toArray());
        for (Map<String, Object> row : rows) {
            LocalDate first = LocalDate.parse(row.remove("ym") + "-01");
            row.put("month", first.format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH)));
            row.put("total", String.valueOf(row.remove("total")));
        }
        return ApiReply.rows(rows);
    }

    /**
     * Filler and Viewer (fetchPieChartDataViewer) dashboard rings over the caller's scope: employee_code (+ designation,
     * zone, rse_name), fromDate and toDate after Change; without them the last 30 days, the range the screen shows.
     * [{status: Approved|Rejected|Pending|Sum, total: "n"}].
     */
    static ApiReply fetchPieChartData(ApiRequest r) throws Exception {
        List<Object> args = new ArrayList<>();
        String where = scope(r.trimmed("employee_code"), args);
        boolean given = r.has("fromDate") || r.has("toDate");
        where += range(given ? r.trimmed("fromDate") : LocalDate.now().minusDays(30).toString(),
                given ? r.trimmed("toDate") : LocalDate.now().toString(), args);
        List<Map<String, Object>> rows = new ArrayList<>();
        long sum = 0;
        for (String status : new String[] {"Approved", "Rejected", "Pending"}) {
            List<Object> a = new ArrayList<>(args);
            a.add(status);
            long n = Long.parseLong(Db.value("SELECT COUNT(*) FROM visibility WHERE " + where + " AND status = ?", a.toArray()));
            sum += n;
            rows.add(Json.object("status", status, "total", String.valueOf(n)));
        }
        rows.add(Json.object("status", "Sum", "total", String.valueOf(sum)));
        return ApiReply.rows(rows);
    }

    /**
     * The record lists (AGM_ASM_Dashboard, RequestRejectedActivity): zone, employee_code, designation, rse_name, month
     * (name), year; with status (total = every status) the day range fromDate..toDate (an empty or missing bound is
     * open) instead of the month. The caller's scope; newest first. [{id, store_code, store_name, time, status,
     * modified_status, retailer_code, rse_name}].
     */
    static ApiReply visibilityRequestZoneWise(ApiRequest r) throws Exception {
        List<Object> args = new ArrayList<>();
        String where = scope(r.trimmed("employee_code"), args);
        if (r.has("status")) {
            if (!r.trimmed("status").equalsIgnoreCase("total")) {
                where += " AND status = ?";
                args.add(r.trimmed("status"));
            }
            where += range(r.trimmed("fromDate"), r.trimmed("toDate"), args);
        } else {
            where += " AND time LIKE ?";
            args.add(yearMonth(r.get("month"), r.trimmed("year")) + "%");
        }
        return ApiReply.rows(Db.query("SELECT " + LIST_COLUMNS + " FROM visibility WHERE " + where + " ORDER BY time DESC, id DESC",
                args.toArray()));
    }

    /** The record detail (UserVisibilityDetailActivity, VisibilityDetailActivity): id. [every column of the record]. */
    static ApiReply loadVisibilityDataUserIdWise_dummy(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query("SELECT * FROM visibility WHERE id = ?", r.trimmed("id")));
    }

    /** UserVisibilityDetailActivity: store_code. [{payout_percentage, opening_status}] of the outlet. */
    static ApiReply loadPayoutAndOpeningStatus(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query("SELECT payout_percentage, opening_status FROM outlets WHERE store_code = ?",
                r.trimmed("store_code")));
    }

    /** VisibilityHistoryActivity: id, store_code. The record's earlier versions, oldest first. */
    static ApiReply load_visibility_history_data(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query("SELECT edited_by, cladding, signage_acp_gsb, signage_first_header, front_cabinet, backwall_qty,"
                + " vivo_zone_c, vivo_zone_d, vivo_zone_first_position, vba_outlet, front_glass, filler_image, outside_image,"
                + " long_shot_image, vivo_zone_close_image, status, time FROM visibility_history WHERE visibility_id = ? ORDER BY id",
                r.trimmed("id")));
    }

    /**
     * RSEWiseActivity: zone, rso_name (the RSO's name), from_date and to_date when a range is set. The counts of each
     * RSE whose outlets the RSO oversees: [{rse_name, total, approved, rejected, pending}] (numbers).
     */
    static ApiReply rse_wise_data_load(ApiRequest r) throws Exception {
        List<Object> args = new ArrayList<>();
        args.add(r.trimmed("zone"));
        args.add(r.trimmed("rso_name"));
        String range = range(r.trimmed("from_date"), r.trimmed("to_date"), args);
        return ApiReply.rows(Db.query("SELECT rse_name, COUNT(*) AS total,"
                + " CAST(SUM(CASE WHEN status = 'Approved' THEN 1 ELSE 0 END) AS INT) AS approved,"
                + " CAST(SUM(CASE WHEN status = 'Rejected' THEN 1 ELSE 0 END) AS INT) AS rejected,"
                + " CAST(SUM(CASE WHEN status = 'Pending' THEN 1 ELSE 0 END) AS INT) AS pending"
                + " FROM visibility WHERE zone = ? AND store_code IN (SELECT store_code FROM outlets WHERE rso_name = ?)"
                + range + " GROUP BY rse_name ORDER BY rse_name", args.toArray()));
    }

    /** RSEVisibilityDataActivity: rse (an RSE's name), zone, month (name), year (+ the RSO's identity). That RSE's records of the month. */
    static ApiReply load_individual_rse_data(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query("SELECT " + LIST_COLUMNS + " FROM visibility WHERE rse_name = ? AND zone = ? AND time LIKE ?"
                        + " ORDER BY time DESC, id DESC", r.trimmed("rse"), r.trimmed("zone"),
                yearMonth(r.get("month"), r.trimmed("year")) + "%"));
    }

    /** Every dashboard: token, employee_code. Keeps the last token of each employee; the pushes go to it. */
    static ApiReply tokenSave(ApiRequest r) throws Exception {
        String code = r.trimmed("employee_code").toUpperCase(Locale.ROOT);
        if (code.isEmpty() || r.trimmed("token").isEmpty()) {
            return ApiReply.text("Token not saved");
        }
        Db.update("MERGE INTO tokens (employee_code, token, time) KEY (employee_code) VALUES (?, ?, ?)", code, r.trimmed("token"),
                Handlers.now());
        return ApiReply.text("Token saved");
    }

    /** Utility.UpdatePasswordDialog, ChangePasswordActivity: employee_code, zone, password. "Yes" once set. */
    static ApiReply updatePassword(ApiRequest r) throws Exception {
        if (r.trimmed("password").isEmpty()) {
            return ApiReply.text("No");
        }
        int n = Db.update("UPDATE users SET password = ? WHERE UPPER(employee_code) = UPPER(?)", r.trimmed("password"),
                r.trimmed("employee_code"));
        return ApiReply.text(n > 0 ? "Yes" : "No");
    }

    /**
     * ForgotPasswordActivity: employee_code, contact_no. When they match a user, the password goes back to the default
     * "password" (the dashboards then ask for a new one): "Yes"; otherwise a text to show.
     */
    static ApiReply forgotPassword(ApiRequest r) throws Exception {
        int n = Db.update("UPDATE users SET password = 'password' WHERE UPPER(employee_code) = UPPER(?) AND contact_no = ?"
                + " AND contact_no <> ''", r.trimmed("employee_code"), r.trimmed("contact_no"));
        return ApiReply.text(n > 0 ? "Yes" : "Employee code and contact number do not match");
    }
}
