// Stand-in for the app's PHP backend: one request to an endpoint, with its parameters as PHP's $_POST would hold them.
package stubs.backend;

import java.util.Collections;
import java.util.Map;

public final class ApiRequest {
    /** Endpoint name: "login" for /visibilty_API/login.php, "assets_api/get_zone_list" for /visibilty_API/assets_api/get_zone_list.php. */
    public final String name;
    public final String method;
    /** Form fields (or the fields of a JSON body, as text), plus the query string's. */
    public final Map<String, String> params;
    /** The body as received (UTF-8). */
    public final String body;

    ApiRequest(String name, String method, Map<String, String> params, String body) {
        this.name = name;
        this.method = method;
        this.params = Collections.unmodifiableMap(params);
        this.body = body;
    }

    /** The parameter's value, or "" when it was not sent. */
    public String get(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /** The parameter's value trimmed, or "" when it was not sent. */
    public String trimmed(String key) {
        return get(key).trim();
    }

    public boolean has(String key) {
        return params.containsKey(key);
    }

    @Override
    public String toString() {
        return name + " " + params;
    }
}
