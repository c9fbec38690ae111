// Stand-in for the app's PHP backend: the endpoints of material shifting requests and material tracking (/visibilty_API/assets_api/,
// and delete_track_material_request): zones and locations, generating, listing and deciding requests, a material's stores.
package stubs.backend;

import java.util.List;
import java.util.Map;

final class ShiftingHandlers {
    private ShiftingHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
        endpoints.put("assets_api/get_zone_list", ShiftingHandlers::get_zone_list);
        endpoints.put("assets_api/get_location_zone_wise_list", ShiftingHandlers::get_location_zone_wise_list);
        endpoints.put("assets_api/save_shifting_request", ShiftingHandlers::save_shifting_request);
        endpoints.put("assets_api/get_shifting_request_list", ShiftingHandlers::get_shifting_request_list);
        endpoints.put("assets_api/get_shifting_request_id_wise", ShiftingHandlers::get_shifting_request_id_wise);
        endpoints.put("assets_api/update_shifting_request_status", ShiftingHandlers::update_shifting_request_status);
        endpoints.put("assets_api/get_track_material_list", ShiftingHandlers::get_track_material_list);
        endpoints.put("assets_api/get_material_track_bar_code_wise", ShiftingHandlers::get_material_track_bar_code_wise);
        endpoints.put("delete_track_material_request", ShiftingHandlers::delete_track_material_request);
    }

    /** A request under the keys MaterialShiftingRequestAdapter and UpdateShiftingRequestActivity read; zones are the stores'. */
    private static final String REQUEST = "SELECT r.id AS \"shiftingId\", r.id,"
            + " (SELECT MAX(zone) FROM outlets WHERE store_code = r.from_store_code) AS \"fromStoreZone\","
            + " r.from_store_code AS \"fromStoreCode\", r.from_store_name AS \"fromStoreName\","
            + " (SELECT COUNT(*) FROM shifting_request_materials s JOIN store_materials m ON m.id = s.material_id"
            + " WHERE s.shifting_id = r.id) AS \"fromStoreMaterialCount\","
            + " (SELECT MAX(zone) FROM outlets WHERE store_code = r.to_store_code) AS \"toStoreZone\","
            + " r.to_store_code AS \"toStoreCode\", r.to_store_name AS \"toStoreName\", r.request_generated_by AS \"requestGeneratedBy\","
            + " r.request_generated_time AS \"requestGeneratedTime\", r.request_remark AS \"requestRemark\","
            + " r.request_status AS \"requestStatus\", r.request_updated_by AS \"requestUpdatedBy\","
            + " r.request_updated_remark AS \"requestUpdatedRemark\", r.request_updated_time AS \"requestUpdatedTime\""
            + " FROM shifting_requests r";

    static ApiReply get_zone_list(ApiRequest r) throws Exception {
        return ApiReply.status(true, Db.query("SELECT zone FROM zones ORDER BY zone"));
    }

    /** zone -> [{location}] of its stores. */
    static ApiReply get_location_zone_wise_list(ApiRequest r) throws Exception {
        List<Map<String, Object>> rows = Db.query("SELECT DISTINCT location FROM outlets WHERE zone = ? ORDER BY location", r.trimmed("zone"));
        return rows.isEmpty() ? ApiReply.status(false, "No location found") : ApiReply.status(true, rows);
    }

    /**
     * MaterialRequestGenerationActivity: fromStoreCode/Name, toStoreCode/Name, materialList (Gson JSON of the ticked materials),
     * requestRemark, requestGeneratedBy, requestGeneratedTime. Stored as Pending; its materials are no longer free.
     */
    static ApiReply save_shifting_request(ApiRequest r) throws Exception {
        String from = r.trimmed("fromStoreCode"), to = r.trimmed("toStoreCode");
        List<Map<String, String>> materials = Json.arrayOfFields(r.get("materialList"));
        if (from.isEmpty() || from.equalsIgnoreCase(to)) {
            return ApiReply.status(false, "From store and to store can't be same");
        }
        if (materials.isEmpty()) {
            return ApiReply.status(false, "Please select materials for shifting");
        }
        for (Map<String, String> material : materials) {
            Map<String, Object> row = Db.first(AssetHandlers.MATERIAL + " WHERE CAST(m.id AS VARCHAR) = ?", String.valueOf(material.get("id")));
            if (row == null || !from.equals(row.get("storeCode")) || !"Enabled".equals(row.get("materialStatus"))
                    || !"".equals(row.get("materialRequestStatus"))) {
                return ApiReply.status(false, "Material " + material.get("materialBarCode") + " can't be shifted");
            }
        }
        long id = Db.insert("INSERT INTO shifting_requests (from_store_code, from_store_name, to_store_code, to_store_name,"
                        + " request_generated_by, request_generated_time, request_remark) VALUES (?, ?, ?, ?, ?, ?, ?)",
                from, r.trimmed("fromStoreName"), to, r.trimmed("toStoreName"), r.trimmed("requestGeneratedBy"),
                r.trimmed("requestGeneratedTime"), r.trimmed("requestRemark"));
        for (Map<String, String> material : materials) {
            Db.insert("INSERT INTO shifting_request_materials (shifting_id, material_id) VALUES (?, ?)", id, Integer.valueOf(material.get("id")));
        }
        return ApiReply.status(true, "Material shifting request generated successfully");
    }

    /** zone ("": every zone) -> the requests whose from or to store is in it, newest first. */
    static ApiReply get_shifting_request_list(ApiRequest r) throws Exception {
        String zone = r.trimmed("zone");
        List<Map<String, Object>> rows = Db.query("SELECT * FROM (" + REQUEST + ") q WHERE ? = '' OR ? IN (q.\"fromStoreZone\","
                + " q.\"toStoreZone\") ORDER BY q.id DESC", zone, zone);
        return rows.isEmpty() ? ApiReply.status(false, "No shifting request found") : ApiReply.status(true, rows);
    }

    /** shiftingId -> [the request with fromStoreMaterial, its materials]. */
    static ApiReply get_shifting_request_id_wise(ApiRequest r) throws Exception {
        List<Map<String, Object>> rows = Db.query(REQUEST + " WHERE CAST(r.id AS VARCHAR) = ?", r.trimmed("shiftingId"));
        for (Map<String, Object> row : rows) {
            row.put("fromStoreMaterial", AssetHandlers.withAge(Db.query(AssetHandlers.MATERIAL
                    + " JOIN shifting_request_materials s ON s.material_id = m.id WHERE s.shifting_id = ? ORDER BY m.id", row.get("id"))));
        }
        return rows.isEmpty() ? ApiReply.status(false, "Shifting request not found") : ApiReply.status(true, rows);
    }

    /**
     * shiftingId, status "Approve"/"Reject", username, updatedRemark, requestUpdateTime. Stores Approved/Rejected and answers
     * the status as sent; approving records each material's store in its track and moves it to the destination store.
     */
    static ApiReply update_shifting_request_status(ApiRequest r) throws Exception {
        String status = r.trimmed("status"), id = r.trimmed("shiftingId"), time = r.trimmed("requestUpdateTime");
        String stored = status.equals("Approve") ? "Approved" : "Rejected";
        Map<String, Object> request = Db.first("SELECT * FROM shifting_requests WHERE CAST(id AS VARCHAR) = ?", id);
        if (!status.equals("Approve") && !status.equals("Reject")) {
            return ApiReply.status(false, "Invalid status");
        }
        if (request == null || !"Pending".equals(request.get("request_status"))) {
            return ApiReply.status(false, request == null ? "Shifting request not found" : "Request already " + request.get("request_status"));
        }
        Db.update("UPDATE shifting_requests SET request_status = ?, request_updated_by = ?, request_updated_remark = ?,"
                + " request_updated_time = ? WHERE id = ?", stored, r.trimmed("username"), r.trimmed("updatedRemark"), time, request.get("id"));
        if (status.equals("Approve")) {
            String materials = " FROM store_materials m JOIN shifting_request_materials s ON s.material_id = m.id WHERE s.shifting_id = ?";
            Db.update("INSERT INTO material_tracks (material_id, store_code, store_name, material_installation_date, material_shifting_date,"
                    + " material_status) SELECT m.id, m.store_code, m.store_name, m.material_installation_date, m.material_shifting_date,"
                    + " m.material_status" + materials, request.get("id"));
            Db.update("UPDATE store_materials SET store_code = ?, store_name = ?, material_shifting_date = ?"
                            + " WHERE id IN (SELECT material_id FROM shifting_request_materials WHERE shifting_id = ?)",
                    request.get("to_store_code"), request.get("to_store_name"), time.length() >= 10 ? time.substring(0, 10) : time,
                    request.get("id"));
        }
        return ApiReply.json(Json.object("status", status, "message", "Material shifting request " + stored.toLowerCase()));
    }

    /** zone ("": every zone) -> the tagged materials of its stores. */
    static ApiReply get_track_material_list(ApiRequest r) throws Exception {
        String zone = r.trimmed("zone");
        List<Map<String, Object>> rows = Db.query(AssetHandlers.MATERIAL + " WHERE ? = '' OR m.store_code IN"
                + " (SELECT store_code FROM outlets WHERE zone = ?) ORDER BY m.id", zone, zone);
        return rows.isEmpty() ? ApiReply.status(false, "No material found") : ApiReply.status(true, rows);
    }

    /** materialBarCode -> the stores the material has been at, oldest first, ending with where it is now. */
    static ApiReply get_material_track_bar_code_wise(ApiRequest r) throws Exception {
        String stop = " AS \"storeName\", t.store_code AS \"storeCode\","
                + " (SELECT MAX(zone) FROM outlets WHERE store_code = t.store_code) AS \"zone\","
                + " t.material_installation_date AS \"materialInstallationDate\", t.material_shifting_date AS \"materialShiftingDate\","
                + " t.material_status AS \"materialStatus\"";
        List<Map<String, Object>> rows = Db.query("SELECT t.store_name" + stop + " FROM material_tracks t JOIN store_materials m"
                + " ON m.id = t.material_id WHERE UPPER(m.material_bar_code) = UPPER(?) ORDER BY t.id", r.trimmed("materialBarCode"));
        rows.addAll(Db.query("SELECT t.store_name" + stop + " FROM store_materials t WHERE UPPER(t.material_bar_code) = UPPER(?)",
                r.trimmed("materialBarCode")));
        return rows.isEmpty() ? ApiReply.status(false, "No track found") : ApiReply.status(true, rows);
    }

    /** id -> the material is deleted with its track (MaterialViewAdapter reads only message). */
    static ApiReply delete_track_material_request(ApiRequest r) throws Exception {
        String id = r.trimmed("id");
        int n = Db.update("DELETE FROM store_materials WHERE CAST(id AS VARCHAR) = ?", id);
        Db.update("DELETE FROM material_tracks WHERE CAST(material_id AS VARCHAR) = ?", id);
        Db.update("DELETE FROM shifting_request_materials WHERE CAST(material_id AS VARCHAR) = ?", id);
        return ApiReply.status(n > 0, n > 0 ? "Material deleted successfully" : "Material not found");
    }
}
