// Stand-in for the app's PHP backend: the endpoints of filing a visibility request: store search, verification, store details, the save.
package stubs.backend;

import java.util.Map;

final class RequestHandlers {
    private RequestHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
        endpoints.put("fetch_location_zone_wise", RequestHandlers::fetch_location_zone_wise);
        endpoints.put("searchByRetailerCode", r -> search(r, "store_code"));
        endpoints.put("searchByRetailerName", r -> search(r, "store_name"));
        endpoints.put("verifyVisibilityRequestDetail", RequestHandlers::verifyVisibilityRequestDetail);
        endpoints.put("store_code_details", r -> storeDetails(r, "store_code"));
        endpoints.put("store_name_details", r -> storeDetails(r, "store_name"));
        endpoints.put("assets_api/matrial_oqcode_list_storecode_wise", RequestHandlers::matrial_oqcode_list_storecode_wise);
        endpoints.put("saveUserData", RequestHandlers::saveUserData);
    }

    private static final String STORE = "SELECT retailer_code, zone, location, store_code, store_name, retailer_name, distributor_name,"
            + " store_category, parent_child, address, contact_no, payout_percentage FROM outlets WHERE zone = ? AND location = ?";

    /** SearchPage's location spinner: zone. [{location}], the zone's store locations. */
    static ApiReply fetch_location_zone_wise(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query("SELECT DISTINCT location FROM outlets WHERE zone = ? ORDER BY location", r.trimmed("zone")));
    }

    /** SearchPage's suggestions: zone, location, store_code or store_name (typed part). [{store_code}] or [{store_name}]. */
    static ApiReply search(ApiRequest r, String column) throws Exception {
        return ApiReply.rows(Db.query("SELECT " + column + " FROM outlets WHERE zone = ? AND location = ? AND UPPER(" + column
                + ") LIKE UPPER(?) ORDER BY " + column, r.trimmed("zone"), r.get("location"), "%" + r.trimmed(column) + "%"));
    }

    /**
     * SearchPage's gate: zone, store_value (code or name), location, month (MM), year (yyyy).
     * "Verified" when the store is there and has no request filed that month; otherwise the reason, shown in an alert.
     */
    static ApiReply verifyVisibilityRequestDetail(ApiRequest r) throws Exception {
        String zone = r.trimmed("zone"), store = r.trimmed("store_value"), location = r.get("location");
        if (Db.first("SELECT id FROM outlets WHERE zone = ? AND location = ? AND (store_code = ? OR store_name = ?)",
                zone, location, store, store) == null) {
            return ApiReply.text("No such store in this location");
        }
        boolean filed = Db.first("SELECT id FROM visibility WHERE zone = ? AND location = ? AND (store_code = ? OR store_name = ?)"
                + " AND time LIKE ?", zone, location, store, store, r.trimmed("year") + "-" + r.trimmed("month") + "%") != null;
        return ApiReply.text(filed ? "Visibility request already submitted for this month" : "Verified");
    }

    /** SearchPage: zone, location, store_code or store_name. [{retailer_code, zone, ..., payout_percentage}]. */
    static ApiReply storeDetails(ApiRequest r, String column) throws Exception {
        return ApiReply.rows(Db.query(STORE + " AND " + column + " = ?", r.trimmed("zone"), r.get("location"), r.trimmed(column)));
    }

    /** SearchPage: storecode. {status: true, message: [{store_code, material_code, material_bar_code}]}, or status false without assets. */
    static ApiReply matrial_oqcode_list_storecode_wise(ApiRequest r) throws Exception {
        java.util.List<Map<String, Object>> rows = Db.query("SELECT store_code, material_code, material_bar_code FROM store_materials"
                + " WHERE store_code = ? AND material_status = 'Enabled' ORDER BY id", r.trimmed("storecode"));
        return ApiReply.status(!rows.isEmpty(), rows.isEmpty() ? "No material tagged to this store" : rows);
    }

    /** PreviewActivity, after the photo uploads: the answers, photo URLs, location and time. "Yes" once saved. */
    static ApiReply saveUserData(ApiRequest r) throws Exception {
        Db.insert("INSERT INTO visibility (retailer_code, employee_code, rse_name, zone, location, store_code, store_name, retailer_name,"
                        + " distributor_name, store_category, parent_child, address, contact_no, \"4ft_cladding\", cladding_installation_date,"
                        + " payout_percentage, \"signage_ACP_GSB\", signage_first_header, front_cabinet_qty, backwall_qty, \"2_2_vivo_zone\","
                        + " \"3_3_vivo_zone\", vivo_zone_first_position, vba_outlet, front_glass, zone_remark, latitude_longitude, time,"
                        + " filler_photo, outside_photo, longshot_photo, vivo_zone_close_photo, other_photos, filler_remark)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                r.get("retailerCodeValue"), r.get("employee_code"), r.get("rse_name"), r.get("zoneValue"), r.get("locationValue"),
                r.get("storeCodeValue"), r.get("storeNameValue"), r.get("retailerNameValue"), r.get("distributorNameValue"),
                r.get("storeCategoryValue"), r.get("parentChildValue"), r.get("addressValue"), r.get("contactValue"),
                r.get("claddingValue"), r.get("cladding_installation_date"), r.get("payoutValue"), r.get("signagevalue"),
                r.get("signageHeadervalue"), r.get("frontCabinetvalue"), r.get("backwallValue"), r.get("vivoZoneCValue"),
                r.get("vivoZoneDValue"), r.get("zonePositionValue"), r.get("vbaOutletValue"), r.get("frontGlassValue"),
                r.get("zoneremarkValue"), r.get("latitude_longitude"), r.get("time"), r.get("imageName0"), r.get("imageName1"),
                r.get("imageName2"), r.get("imageName3"), r.trimmed("other_image"), r.get("filler_remark"));
        return ApiReply.text("Yes");
    }
}
