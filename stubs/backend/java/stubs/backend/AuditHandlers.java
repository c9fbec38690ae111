// Stand-in for the app's PHP backend: the endpoints of audits: store search, saving, viewing, the admin list.
package stubs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AuditHandlers {
    private AuditHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
        endpoints.put("searchByRetailerCodeAdmin", AuditHandlers::searchByRetailerCodeAdmin);
        endpoints.put("searchByRetailerNameAdmin", AuditHandlers::searchByRetailerNameAdmin);
        endpoints.put("fetchOutletData", AuditHandlers::fetchOutletData);
        endpoints.put("saveStoreAuditData", AuditHandlers::saveStoreAuditData);
        endpoints.put("getVisibilityAuditDataById", AuditHandlers::getVisibilityAuditDataById);
        endpoints.put("getAllVisibilityAuditList", AuditHandlers::getAllVisibilityAuditList);
        endpoints.put("removeAuditDataById", AuditHandlers::removeAuditDataById);
        endpoints.put("getVisibilityAuditDataFilterWise", AuditHandlers::getVisibilityAuditDataFilterWise);
    }

    /** An audit with its store's outlet fields, joined by store code (the first outlet with that code). */
    private static final String FULL = "SELECT a.id, a.employee_name, a.zone, o.location, a.store_code, o.store_name, o.retailer_code,"
            + " o.retailer_name, o.distributor_name, o.store_category, o.parent_child, o.address, o.contact_no, a.time,"
            + " a.outside_photo, a.longshot_photo, a.vivo_zone_close_photo, a.other_photos FROM audits a"
            + " LEFT JOIN outlets o ON o.id = (SELECT MIN(id) FROM outlets WHERE store_code = a.store_code)";

    /** EditOutletActivity and SaveAuditDataActivity, each keystroke: store_code (partial) -> [{store_code}]. */
    static ApiReply searchByRetailerCodeAdmin(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query("SELECT DISTINCT store_code FROM outlets WHERE UPPER(store_code) LIKE UPPER(?) ORDER BY store_code",
                "%" + r.trimmed("store_code") + "%"));
    }

    /** As above by name: store_name (partial) -> [{store_name}]. */
    static ApiReply searchByRetailerNameAdmin(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query("SELECT DISTINCT store_name FROM outlets WHERE UPPER(store_name) LIKE UPPER(?) ORDER BY store_name",
                "%" + r.trimmed("store_name") + "%"));
    }

    /**
     * EditOutletActivity and SaveAuditDataActivity, Search: store_code, which holds the store name when the user
     * searches by name, so either column matches. Every outlet field, with id.
     */
    static ApiReply fetchOutletData(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query("SELECT id, zone, location, store_code, store_name, retailer_code, retailer_name, rse_name,"
                        + " rso_name, arm, azbm, zbm, distributor_md, distributor_name, store_category, parent_child, address,"
                        + " contact_no, payout_percentage, opening_status FROM outlets"
                        + " WHERE UPPER(store_code) = UPPER(?) OR UPPER(store_name) = UPPER(?) ORDER BY id",
                r.trimmed("store_code"), r.trimmed("store_code")));
    }

    /**
     * SaveAuditDataActivity: employee_code, rse_name, designation, zone (the auditor's), zoneValue and storeCodeValue
     * (the store's), time, imageName1..3, other_image (URLs each followed by a space). "Yes" when kept.
     */
    static ApiReply saveStoreAuditData(ApiRequest r) throws Exception {
        Db.insert("INSERT INTO audits (employee_code, employee_name, designation, auditor_zone, zone, store_code, time,"
                        + " outside_photo, longshot_photo, vivo_zone_close_photo, other_photos) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                r.trimmed("employee_code"), r.trimmed("rse_name"), r.trimmed("designation"), r.trimmed("zone"),
                r.trimmed("zoneValue"), r.trimmed("storeCodeValue"), r.trimmed("time").isEmpty() ? Handlers.now() : r.trimmed("time"),
                r.trimmed("imageName1"), r.trimmed("imageName2"), r.trimmed("imageName3"), r.trimmed("other_image"));
        return ApiReply.text("Yes");
    }

    /** ViewAuditDetailActivity: id -> [one audit with its store's fields]. */
    static ApiReply getVisibilityAuditDataById(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query(FULL + " WHERE a.id = ?", r.trimmed("id")));
    }

    /**
     * AdminViewAuditsActivity: every audit, or those whose day lies in fromDate..toDate when both are sent;
     * the auditor's home sends employee_code for that auditor's own. [{id, zone, store_code, store_name, retailer_code, time}].
     */
    static ApiReply getAllVisibilityAuditList(ApiRequest r) throws Exception {
        StringBuilder sql = new StringBuilder("SELECT a.id, a.zone, a.store_code, o.store_name, o.retailer_code, a.time FROM audits a"
                + " LEFT JOIN outlets o ON o.id = (SELECT MIN(id) FROM outlets WHERE store_code = a.store_code) WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        if (!r.trimmed("fromDate").isEmpty() && !r.trimmed("toDate").isEmpty()) {
            sql.append(" AND SUBSTRING(a.time, 1, 10) BETWEEN ? AND ?");
            args.add(r.trimmed("fromDate"));
            args.add(r.trimmed("toDate"));
        }
        if (r.has("employee_code")) {
            sql.append(" AND UPPER(a.employee_code) = UPPER(?)");
            args.add(r.trimmed("employee_code"));
        }
        return ApiReply.rows(Db.query(sql + " ORDER BY a.time DESC, a.id DESC", args.toArray()));
    }

    /** AdminAuditAdapter, Remove: id -> a text the app toasts. */
    static ApiReply removeAuditDataById(ApiRequest r) throws Exception {
        int removed = Db.update("DELETE FROM audits WHERE id = ?", r.trimmed("id"));
        return ApiReply.text(removed > 0 ? "Audit data removed successfully" : "No such audit data");
    }

    /** AdminViewAuditsActivity, download: fromDate, toDate -> the full rows whose day lies in the range. */
    static ApiReply getVisibilityAuditDataFilterWise(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query(FULL + " WHERE SUBSTRING(a.time, 1, 10) BETWEEN ? AND ? ORDER BY a.time, a.id",
                r.trimmed("fromDate"), r.trimmed("toDate")));
    }
}
