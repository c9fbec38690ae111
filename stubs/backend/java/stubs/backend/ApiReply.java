// Stand-in for the app's PHP backend: what an endpoint answers (HTTP 200 with a UTF-8 charset, unless a test refuses it).
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class ApiReply {
    static final String TEXT = "text/html; charset=utf-8";
    static final String JSON = "application/json; charset=utf-8";

    final int status;
    final String contentType;
    final byte[] body;

    private ApiReply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Plain text, as a PHP echo sends it (for example "Yes", "Verified", a new id). */
    public static ApiReply text(String text) {
        return new ApiReply(200, TEXT, (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON array of rows, as PHP's echo json_encode($rows) sends it (Content-Type text/html). */
    public static ApiReply rows(List<Map<String, Object>> rows) {
        return text(Json.array(rows));
    }

    /** A JSON object (for the app's JsonObjectRequest calls and the {status, message} answers). */
    public static ApiReply json(Map<String, ?> object) {
        return new ApiReply(200, JSON, Json.write(object).getBytes(StandardCharsets.UTF_8));
    }

    /** The assets_api answer {"status": "true"|"false", "message": rows or text}. */
    public static ApiReply status(boolean ok, Object message) {
        return json(Json.object("status", ok ? "true" : "false", "message", message));
    }

    static ApiReply file(String contentType, byte[] bytes) {
        return new ApiReply(200, contentType, bytes);
    }

    static ApiReply notFound() {
        return new ApiReply(404, TEXT, "Not found".getBytes(StandardCharsets.UTF_8));
    }

    static ApiReply refused() {
        return new ApiReply(403, TEXT, "Forbidden".getBytes(StandardCharsets.UTF_8));
    }

    /** The body as text (for tests and logs). */
    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
