// Stand-in for the app's PHP backend: the endpoints of audits: store search, saving, viewing, the admin list.
package stubs.backend;

import java.util.Map;

final class AuditHandlers {
    private AuditHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
    }
}
