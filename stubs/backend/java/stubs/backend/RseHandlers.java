// Stand-in for the app's PHP backend: the endpoints of the filler (RSE) home and the Viewer: dashboards, record lists and details, history, profile, passwords, device tokens.
package stubs.backend;

import java.util.Map;

final class RseHandlers {
    private RseHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
    }
}
