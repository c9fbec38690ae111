// Stand-in for the app's PHP backend: the endpoints of asset tracking (/visibilty_API/assets_api/): stores, materials, tagging rights, data download (shifting requests and tracking: ShiftingHandlers).
package stubs.backend;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AssetHandlers {
    /** Where a material's photo is served from (BackendServer serves image/<name>). */
    static final String IMAGE_URL = "https://assets-portal.example/visibilty_API/image/";

    /** A stored material under the keys VisibilityScanActivity and FromMaterialRequestActivity read (E12). */
    static final String MATERIAL = "SELECT m.id, m.store_code AS \"storeCode\", m.store_name AS \"storeName\","
            + " m.material_code AS \"materialCode\", m.material_type AS \"materialType\", m.material_name AS \"materialName\","
            + " m.material_bar_code AS \"materialBarCode\", m.material_image AS \"materialImage\", m.zone_code AS \"zoneCode\","
            + " m.material_installation_date AS \"materialInstallationDate\", m.material_shifting_date AS \"materialShiftingDate\","
            + " m.material_status AS \"materialStatus\", m.material_remark AS \"materialRemark\", m.material_time AS \"materialTime\","
            + " CASE WHEN EXISTS (SELECT 1 FROM shifting_request_materials s JOIN shifting_requests r ON r.id = s.shifting_id"
            + " WHERE s.material_id = m.id AND r.request_status = 'Pending') THEN 'Pending' ELSE '' END AS \"materialRequestStatus\""
            + " FROM store_materials m";

    private AssetHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
        endpoints.put("assets_api/get_store_list_data", AssetHandlers::get_store_list_data);
        endpoints.put("assets_api/get_store_detail_by_value", AssetHandlers::get_store_detail_by_value);
        endpoints.put("assets_api/get_materials_using_store_code", AssetHandlers::get_materials_using_store_code);
        endpoints.put("assets_api/get_material_type_list", AssetHandlers::get_material_type_list);
        endpoints.put("assets_api/get_material_name_type_wise_list", AssetHandlers::get_material_name_type_wise_list);
        endpoints.put("assets_api/get_material_code_name_wise_list", AssetHandlers::get_material_code_name_wise_list);
        endpoints.put("assets_api/save_material_data", AssetHandlers::save_material_data);
        endpoints.put("assets_api/get_material_id_wise", AssetHandlers::get_material_id_wise);
        endpoints.put("assets_api/update_material_data", AssetHandlers::update_material_data);
        endpoints.put("assets_api/get_tagging_zone_list", AssetHandlers::get_tagging_zone_list);
        endpoints.put("assets_api/get_tagging_users_list", AssetHandlers::get_tagging_users_list);
        endpoints.put("assets_api/update_asset_rights_of_users", AssetHandlers::update_asset_rights_of_users);
        endpoints.put("assets_api/get_asset_material_zone", AssetHandlers::get_asset_material_zone);
        endpoints.put("assets_api/get_asset_material_data", AssetHandlers::get_asset_material_data);
    }

    /** "Store Name" searches by name; "Store Code" and "Scan Code" (a scanned store code) by code. */
    private static String storeColumn(ApiRequest r) {
        return r.trimmed("storeSearchChoice").equalsIgnoreCase("Store Name") ? "store_name" : "store_code";
    }

    /** An empty zoneValue (the admin) means every zone. */
    private static String zoneFilter(ApiRequest r, List<Object> args) {
        if (r.trimmed("zoneValue").isEmpty()) {
            return "";
        }
        args.add(r.trimmed("zoneValue"));
        return " AND zone = ?";
    }

    /** Suggestions: storeSearchChoice, storeValue (typed), zoneValue -> [{storeData}] (codes or names). */
    static ApiReply get_store_list_data(ApiRequest r) throws Exception {
        String column = storeColumn(r);
        List<Object> args = new ArrayList<>();
        args.add("%" + r.trimmed("storeValue").toUpperCase() + "%");
        String zone = zoneFilter(r, args);
        List<Map<String, Object>> rows = Db.query("SELECT DISTINCT " + column + " AS \"storeData\" FROM outlets WHERE UPPER("
                + column + ") LIKE ?" + zone + " ORDER BY 1 LIMIT 20", args.toArray());
        return rows.isEmpty() ? ApiReply.status(false, "No store found") : ApiReply.status(true, rows);
    }

    /** storeSearchChoice, storeValue, zoneValue (+ locationValue) -> the store's details, found by code or name. */
    static ApiReply get_store_detail_by_value(ApiRequest r) throws Exception {
        List<Object> args = new ArrayList<>();
        args.add(r.trimmed("storeValue"));
        String zone = zoneFilter(r, args);
        if (!r.trimmed("locationValue").isEmpty()) {
            zone += " AND location = ?";
            args.add(r.trimmed("locationValue"));
        }
        List<Map<String, Object>> rows = Db.query("SELECT zone, location, store_code, store_name, retailer_code, retailer_name,"
                + " distributor_name, store_category, parent_child, address, contact_no FROM outlets WHERE UPPER(" + storeColumn(r)
                + ") = UPPER(?)" + zone + " ORDER BY id", args.toArray());
        return rows.isEmpty() ? ApiReply.status(false, "Store not found") : ApiReply.status(true, rows);
    }

    /** storeCode -> the materials tagged at the store, with their age in days. */
    static ApiReply get_materials_using_store_code(ApiRequest r) throws Exception {
        List<Map<String, Object>> rows = withAge(Db.query(MATERIAL + " WHERE m.store_code = ? ORDER BY m.id", r.trimmed("storeCode")));
        return rows.isEmpty() ? ApiReply.status(false, "No material found") : ApiReply.status(true, rows);
    }

    /** Adds each material's materialAge (days since its installation date). */
    static List<Map<String, Object>> withAge(List<Map<String, Object>> rows) {
        for (Map<String, Object> row : rows) {
            String installed = String.valueOf(row.get("materialInstallationDate"));
            row.put("materialAge", installed.matches("\\d{4}-\\d{2}-\\d{2}")
                    ? ChronoUnit.DAYS.between(LocalDate.parse(installed), LocalDate.now()) + " days" : "");
        }
        return rows;
    }

    static ApiReply get_material_type_list(ApiRequest r) throws Exception {
        return ApiReply.status(true, Db.query("SELECT DISTINCT material_type AS \"materialType\" FROM materials ORDER BY 1"));
    }

    /** materialType ("" when the screen opens: an empty list) -> [{materialName}]. */
    static ApiReply get_material_name_type_wise_list(ApiRequest r) throws Exception {
        return ApiReply.status(true, Db.query("SELECT DISTINCT material_name AS \"materialName\" FROM materials"
                + " WHERE material_type = ? ORDER BY 1", r.trimmed("materialType")));
    }

    /** materialType, materialName -> [{materialCode}]. */
    static ApiReply get_material_code_name_wise_list(ApiRequest r) throws Exception {
        return ApiReply.status(true, Db.query("SELECT DISTINCT material_code AS \"materialCode\" FROM materials"
                + " WHERE material_type = ? AND material_name = ? ORDER BY 1", r.trimmed("materialType"), r.trimmed("materialName")));
    }

    /** Keeps the Base64 JPEG as image/<materialImageName> and returns its URL ("" when no photo was sent). */
    private static String savePhoto(ApiRequest r) throws Exception {
        if (r.get("materialImage").trim().isEmpty()) {
            return "";
        }
        String name = Paths.get(r.trimmed("materialImageName")).getFileName().toString();
        Files.createDirectories(BackendServer.imagesDir());
        Files.write(BackendServer.imagesDir().resolve(name), java.util.Base64.getMimeDecoder().decode(r.get("materialImage")));
        return IMAGE_URL + name;
    }

    /** A bar code names one material: refused when another material (not the one with this id) has it. */
    private static boolean barCodeTaken(ApiRequest r, String id) throws Exception {
        return !Db.value("SELECT id FROM store_materials WHERE UPPER(material_bar_code) = UPPER(?) AND CAST(id AS VARCHAR) <> ?",
                r.trimmed("materialBarCode"), id).isEmpty();
    }

    /** AddMaterialActivity's JSON body (E4): stores the material and its photo. */
    static ApiReply save_material_data(ApiRequest r) throws Exception {
        if (barCodeTaken(r, "")) {
            return ApiReply.status(false, "Material bar code already exists");
        }
        Db.insert("INSERT INTO store_materials (store_code, store_name, material_type, material_name, material_code, zone_code,"
                        + " material_installation_date, material_shifting_date, material_bar_code, material_status, material_remark,"
                        + " material_time, material_image) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                r.trimmed("storeCode"), r.trimmed("storeName"), r.trimmed("materialType"), r.trimmed("materialName"),
                r.trimmed("materialCode"), r.trimmed("zonecode"), r.trimmed("materialInstallationDate"),
                r.trimmed("materialShiftingDate"), r.trimmed("materialBarCode"), r.trimmed("materialStatus"),
                r.trimmed("materialRemark"), r.trimmed("materialTime"), savePhoto(r));
        return ApiReply.status(true, "Material added successfully");
    }

    /** EditMaterialActivity: id -> [the stored material (E12's keys plus storeName, zoneCode)]. */
    static ApiReply get_material_id_wise(ApiRequest r) throws Exception {
        List<Map<String, Object>> rows = Db.query(MATERIAL + " WHERE CAST(m.id AS VARCHAR) = ?", r.trimmed("id"));
        return rows.isEmpty() ? ApiReply.status(false, "Material not found") : ApiReply.status(true, rows);
    }

    /** EditMaterialActivity: E4's JSON body plus id; the stored photo stays unless a new one is sent. */
    static ApiReply update_material_data(ApiRequest r) throws Exception {
        if (barCodeTaken(r, r.trimmed("id"))) {
            return ApiReply.status(false, "Material bar code already exists");
        }
        String photo = savePhoto(r);
        int n = Db.update("UPDATE store_materials SET material_type = ?, material_name = ?, material_code = ?, zone_code = ?,"
                        + " material_installation_date = ?, material_shifting_date = ?, material_bar_code = ?, material_status = ?,"
                        + " material_remark = ?, material_time = ?, material_image = CASE WHEN ? = '' THEN material_image ELSE ? END"
                        + " WHERE CAST(id AS VARCHAR) = ?",
                r.trimmed("materialType"), r.trimmed("materialName"), r.trimmed("materialCode"), r.trimmed("zonecode"),
                r.trimmed("materialInstallationDate"), r.trimmed("materialShiftingDate"), r.trimmed("materialBarCode"),
                r.trimmed("materialStatus"), r.trimmed("materialRemark"), r.trimmed("materialTime"), photo, photo, r.trimmed("id"));
        return n == 0 ? ApiReply.status(false, "Material not found") : ApiReply.status(true, "Material updated successfully");
    }

    static ApiReply get_tagging_zone_list(ApiRequest r) throws Exception {
        return ApiReply.status(true, Db.query("SELECT zone FROM zones ORDER BY zone"));
    }

    /** choice 1 (with the right) or 0 (without), zone ("" or "Select Zone": every zone); admins always have it. */
    static ApiReply get_tagging_users_list(ApiRequest r) throws Exception {
        String zone = r.trimmed("zone");
        boolean all = zone.isEmpty() || zone.equalsIgnoreCase("Select Zone");
        List<Map<String, Object>> rows = Db.query("SELECT zone, employee_code, rse_name, designation, has_asset_tagging_rights"
                        + " FROM users WHERE LOWER(role) <> 'admin' AND has_asset_tagging_rights = ? AND (? OR zone = ?) ORDER BY employee_code",
                "1".equals(r.trimmed("choice")) ? 1 : 0, all, zone);
        return rows.isEmpty() ? ApiReply.status(false, "No users found") : ApiReply.status(true, rows);
    }

    /** usersList (Gson JSON of the app's Users), action "1" grants and "0" revokes the right. */
    static ApiReply update_asset_rights_of_users(ApiRequest r) throws Exception {
        String action = r.trimmed("action");
        List<Map<String, String>> users = Json.arrayOfFields(r.get("usersList"));
        if (!action.equals("1") && !action.equals("0")) {
            return ApiReply.status(false, "Invalid action");
        }
        if (users.isEmpty()) {
            return ApiReply.status(false, "Please select users");
        }
        int n = 0;
        for (Map<String, String> user : users) {
            n += Db.update("UPDATE users SET has_asset_tagging_rights = ? WHERE UPPER(employee_code) = UPPER(?)",
                    Integer.parseInt(action), String.valueOf(user.get("employee_code")));
        }
        return ApiReply.status(true, (action.equals("1") ? "Asset tagging rights given to " : "Asset tagging rights removed from ")
                + n + " user(s)");
    }

    /** The zones of the stores that have materials. */
    static ApiReply get_asset_material_zone(ApiRequest r) throws Exception {
        return ApiReply.status(true, Db.query("SELECT DISTINCT o.zone FROM store_materials m JOIN outlets o ON o.store_code = m.store_code"
                + " ORDER BY o.zone"));
    }

    /** from_date, to_date (of the material's time), zone_list ({"params_0": zone, ...}; absent: every zone) -> E14's rows. */
    static ApiReply get_asset_material_data(ApiRequest r) throws Exception {
        List<Object> args = new ArrayList<>();
        args.add(r.trimmed("from_date"));
        args.add(r.trimmed("to_date"));
        StringBuilder zones = new StringBuilder();
        for (String zone : Json.fields(r.get("zone_list")).values()) {
            zones.append(zones.length() == 0 ? " AND o.zone IN (?" : ", ?");
            args.add(zone);
        }
        if (zones.length() > 0) {
            zones.append(")");
        }
        List<Map<String, Object>> rows = Db.query("SELECT m.material_code, m.material_bar_code, m.material_image,"
                + " m.material_installation_date, m.material_shifting_date, m.zone_code, m.material_status, m.material_remark,"
                + " m.material_time AS time, o.zone, o.location, o.store_code, o.store_name, o.retailer_code, o.retailer_name,"
                + " o.distributor_name, o.store_category, o.parent_child, o.address, o.contact_no"
                + " FROM store_materials m JOIN outlets o ON o.store_code = m.store_code"
                + " WHERE SUBSTRING(m.material_time, 1, 10) BETWEEN ? AND ?" + zones + " ORDER BY m.id", args.toArray());
        return rows.isEmpty() ? ApiReply.status(false, "No data found") : ApiReply.status(true, rows);
    }
}
