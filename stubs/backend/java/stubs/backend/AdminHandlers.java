// Stand-in for the app's PHP backend: the endpoints of the admin: dashboard, zone summary and records, export, notifications, users, outlets, store details.
package stubs.backend;

import java.util.Map;

final class AdminHandlers {
    private AdminHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
    }
}
