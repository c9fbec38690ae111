// Stand-in for the app's PHP backend: the endpoints of the admin: dashboard, zone summary and records, export, notifications, users, outlets, store details.
package stubs.backend;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AdminHandlers {
    private AdminHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
        endpoints.put("fetchYearWiseDataAdmin", AdminHandlers::fetchYearWiseDataAdmin);
        endpoints.put("fetchPieChartDataAdmin", AdminHandlers::fetchPieChartDataAdmin);
        endpoints.put("adminPanelDataLoad", AdminHandlers::adminPanelDataLoad);
        endpoints.put("adminPanelRSEDataLoad", AdminHandlers::adminPanelRSEDataLoad);
        endpoints.put("fetchZoneWiseData", AdminHandlers::fetchZoneWiseData);
        endpoints.put("updatePayoutValue", AdminHandlers::updatePayoutValue);
        endpoints.put("export_data_filter_wise", AdminHandlers::export_data_filter_wise);
        endpoints.put("designation_based_on_zone", AdminHandlers::designation_based_on_zone);
        endpoints.put("notification_send_admin", AdminHandlers::notification_send_admin);
    }

    /** Counts of visibility records: total and per status. */
    private static final String COUNTS = "COUNT(*) AS total, COALESCE(SUM(CASE WHEN LOWER(status) = 'approved' THEN 1 END), 0) AS approved,"
            + " COALESCE(SUM(CASE WHEN LOWER(status) = 'rejected' THEN 1 END), 0) AS rejected,"
            + " COALESCE(SUM(CASE WHEN LOWER(status) = 'pending' THEN 1 END), 0) AS pending";

    /** Status ("" or "total": every status) and day range ("" leaves that end open); with filterArgs. */
    private static final String FILTER = " (? = '' OR LOWER(status) = LOWER(?)) AND (? = '' OR LEFT(time, 10) >= ?) AND (? = '' OR LEFT(time, 10) <= ?)";

    private static List<Object> filterArgs(String status, String from, String to) {
        String s = status.equalsIgnoreCase("total") ? "" : status;
        return new ArrayList<>(List.of(s, s, from, from, to, to));
    }

    /** The first of the keys that was sent, trimmed ("" if none). */
    private static String either(ApiRequest r, String key, String other) {
        return r.has(key) ? r.trimmed(key) : r.trimmed(other);
    }

    /**
     * Dashboard rings: zone, employee_code, rse_name, designation, optional fromDate/toDate; without them "within month"
     * (the last 30 days, the range the dashboard's date fields show). [{status: Approved|Rejected|Pending|Sum, total}] over all zones.
     */
    static ApiReply fetchPieChartDataAdmin(ApiRequest r) throws Exception {
        String from = r.has("fromDate") ? r.trimmed("fromDate") : LocalDate.now().minusDays(30).toString();
        String to = r.has("toDate") ? r.trimmed("toDate") : LocalDate.now().toString();
        Map<String, Object> c = Db.first("SELECT " + COUNTS + " FROM visibility WHERE" + FILTER, filterArgs("", from, to).toArray());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] s : new String[][] {{"Approved", "approved"}, {"Rejected", "rejected"}, {"Pending", "pending"}, {"Sum", "total"}}) {
            rows.add(Json.object("status", s[0], "total", c.get(s[1])));
        }
        return ApiReply.rows(rows);
    }

    /** Dashboard bars: [{month: "MMM yy", total}] for the last 12 months, oldest first, over all zones. */
    static ApiReply fetchYearWiseDataAdmin(ApiRequest r) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 11; i >= 0; i--) {
            YearMonth m = YearMonth.now().minusMonths(i);
            rows.add(Json.object("month", m.format(DateTimeFormatter.ofPattern("MMM yy", Locale.US)),
                    "total", Db.value("SELECT COUNT(*) FROM visibility WHERE LEFT(time, 7) = ?", m.toString())));
        }
        return ApiReply.rows(rows);
    }

    /**
     * AdminPanelMainActivity: employee_code, rse_name, designation, optional status ("total": every status) with dateFrom/dateTo,
     * or (its filter card) fromDate/toDate only. [{zone, total, approved, rejected, pending}], one row per zone with records.
     */
    static ApiReply adminPanelDataLoad(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query("SELECT zone, " + COUNTS + " FROM visibility WHERE" + FILTER + " GROUP BY zone ORDER BY zone",
                filterArgs(r.trimmed("status"), either(r, "dateFrom", "fromDate"), either(r, "dateTo", "toDate")).toArray()));
    }

    /** A zone row's expand arrow: zone, optional dateFrom/dateTo. [{rse, total, approved, rejected, pending}] per RSE of the zone. */
    static ApiReply adminPanelRSEDataLoad(ApiRequest r) throws Exception {
        List<Object> args = filterArgs("", r.trimmed("dateFrom"), r.trimmed("dateTo"));
        args.add(r.trimmed("zone"));
        return ApiReply.rows(Db.query("SELECT rse_name AS rse, " + COUNTS + " FROM visibility WHERE" + FILTER
                + " AND zone = ? GROUP BY rse_name ORDER BY rse_name", args.toArray()));
    }

    /**
     * AdminPanelZoneActivity: zone, optional status with dateFrom/dateTo (from the dashboard) or fromDate/toDate (its filter card).
     * An admin's own zone (HO) stands for every zone. [{id, store_code, store_name, time, status, modified_status, retailer_code,
     * rse_name, employee_code}], newest first.
     */
    static ApiReply fetchZoneWiseData(ApiRequest r) throws Exception {
        List<Object> args = filterArgs(r.trimmed("status"), either(r, "dateFrom", "fromDate"), either(r, "dateTo", "toDate"));
        args.add(r.trimmed("zone"));
        args.add(r.trimmed("zone"));
        return ApiReply.rows(Db.query("SELECT id, store_code, store_name, time, status, modified_status, retailer_code, rse_name,"
                + " employee_code FROM visibility WHERE" + FILTER
                + " AND (zone = ? OR ? IN (SELECT zone FROM users WHERE LOWER(role) = 'admin')) ORDER BY time DESC, id DESC", args.toArray()));
    }

    /** UserVisibilityDetailActivity (admin): store_code, payoutValue, opening_status. Sets the outlet's payout and opening status; the text is toasted. */
    static ApiReply updatePayoutValue(ApiRequest r) throws Exception {
        int n = Db.update("UPDATE outlets SET payout_percentage = ?, opening_status = ? WHERE store_code = ?",
                r.trimmed("payoutValue"), r.trimmed("opening_status"), r.trimmed("store_code"));
        return ApiReply.text(n > 0 ? "Updated successfully" : "Store not found");
    }

    /**
     * AdminFilterDownload: from_date, to_date, optional status and zone_list ({"params_0":"Zone 1",...} as text).
     * The records with the 42 keys the CSV is written from, oldest first.
     */
    static ApiReply export_data_filter_wise(ApiRequest r) throws Exception {
        List<Object> args = filterArgs(r.trimmed("status"), r.trimmed("from_date"), r.trimmed("to_date"));
        List<String> zones = new ArrayList<>(Json.fields(r.get("zone_list")).values());
        args.addAll(zones);
        return ApiReply.rows(Db.query("SELECT id, zone, location, store_code, store_name, retailer_code, retailer_name, distributor_name,"
                + " store_category, parent_child, address, contact_no, time, \"4ft_cladding\", cladding_installation_date, payout_percentage,"
                + " \"signage_ACP_GSB\", signage_first_header, front_cabinet_qty, backwall_qty, \"2_2_vivo_zone\", \"3_3_vivo_zone\","
                + " vivo_zone_first_position, vba_outlet, front_glass, zone_remark, filler_photo, outside_photo, longshot_photo,"
                + " vivo_zone_close_photo, other_photos, filler_remark, admin_remark, employee_code, status, modified_status, approvar_code,"
                + " approvar_name, approvar_designation, add_remark, rse_name, approved_time FROM visibility WHERE" + FILTER
                + (zones.isEmpty() ? "" : " AND zone IN (" + String.join(", ", Collections.nCopies(zones.size(), "?")) + ")")
                + " ORDER BY time, id", args.toArray()));
    }

    /** AdminSendNotification: zone. [{designation, rse_name (the names holding it)}], one row per designation. */
    static ApiReply designation_based_on_zone(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query("SELECT designation, LISTAGG(rse_name, ', ') WITHIN GROUP (ORDER BY rse_name) AS rse_name FROM users"
                + " WHERE zone = ? AND designation <> '' GROUP BY designation ORDER BY designation", r.trimmed("zone")));
    }

    /** AdminSendNotification: zone, designation (lower case), title, message. Pushes to every saved token of that zone and designation. */
    static ApiReply notification_send_admin(ApiRequest r) throws Exception {
        List<Map<String, Object>> users = Db.query("SELECT employee_code FROM users WHERE zone = ? AND LOWER(designation) = LOWER(?)",
                r.trimmed("zone"), r.trimmed("designation"));
        for (Map<String, Object> u : users) {
            Handlers.push(String.valueOf(u.get("employee_code")), r.get("title"), r.get("message"));
        }
        return ApiReply.text("Notification sent to " + users.size() + " users");
    }
}
