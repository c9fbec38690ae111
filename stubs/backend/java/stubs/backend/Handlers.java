// Stand-in for the app's PHP backend: one method per endpoint (/visibilty_API/<name>.php), registered by name in register().
// A later endpoint: write a method `static ApiReply name(ApiRequest r)` and add one line to register().
// Names under /visibilty_API/assets_api/ are registered as "assets_api/<name>".
package stubs.backend;

import java.util.List;
import java.util.Map;

final class Handlers {
    private Handlers() {
    }

    static void register(Map<String, Handler> endpoints) {
        endpoints.put("login", Handlers::login);
        endpoints.put("profile_record_fetch", Handlers::profile_record_fetch);
        endpoints.put("image_upload", Handlers::image_upload);
    }

    /**
     * Records the push that the backend would send to each token saved for the employee (a device is not here),
     * with the data keys the app's messaging service reads.
     */
    static void push(String employeeCode, String title, String message) throws Exception {
        for (Map<String, Object> user : Db.query(
                "SELECT t.token, u.employee_code, u.zone, u.designation, u.role FROM tokens t"
                        + " JOIN users u ON UPPER(u.employee_code) = UPPER(t.employee_code) WHERE UPPER(t.employee_code) = UPPER(?)",
                employeeCode)) {
            Db.insert("INSERT INTO pushes (token, employee_code, zone, designation, role, title, message, time)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", user.get("token"), user.get("employee_code"), user.get("zone"),
                    user.get("designation"), user.get("role"), title, message, now());
        }
    }

    static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * PreviewActivity and SaveAuditDataActivity, one JSON body a photo: {name, image (Base64 of a JPEG, with line
     * breaks)}. Kept as image/<name>.jpeg, the URL that their saves send; answers a JSON object.
     */
    static ApiReply image_upload(ApiRequest r) throws Exception {
        String name = java.nio.file.Paths.get(r.trimmed("name")).getFileName().toString();
        byte[] jpeg = java.util.Base64.getMimeDecoder().decode(r.get("image"));
        java.nio.file.Files.createDirectories(BackendServer.imagesDir());
        java.nio.file.Files.write(BackendServer.imagesDir().resolve(name + ".jpeg"), jpeg);
        return ApiReply.json(Json.object("status", "true", "message", name + ".jpeg"));
    }

    /**
     * LoginActivity: employee_code, password (+ versionCode, versionName).
     * Match: [{employee_code, password, zone, rse_name, image, designation, role}]; the app compares the code
     * ignoring case and the password exactly, as done here. No match: an empty array, and the app toasts
     * "Please Check Your Details...".
     */
    static ApiReply login(ApiRequest r) throws Exception {
        List<Map<String, Object>> rows = Db.query(
                "SELECT employee_code, password, zone, rse_name, image, designation, role FROM users"
                        + " WHERE UPPER(employee_code) = UPPER(?) AND password = ?",
                r.get("employee_code"), r.get("password"));
        return ApiReply.rows(rows);
    }

    /**
     * The four dashboards' drawer header: zone, employee_code (both trimmed).
     * [{rse_name, employee_code, image (URL or ""), has_asset_tagging_rights (0/1, read by the ZBM dashboard)}].
     * Found by employee code alone: an empty array would leave the dashboards' progress dialog up.
     */
    static ApiReply profile_record_fetch(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query(
                "SELECT rse_name, employee_code, image, has_asset_tagging_rights FROM users WHERE UPPER(employee_code) = UPPER(?)",
                r.trimmed("employee_code")));
    }
}
