// Stand-in for the app's PHP backend: the endpoints of the Approvar (ZBM): dashboard, review, history, CSV download.
package stubs.backend;

import java.util.Map;

final class ZbmHandlers {
    private ZbmHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
    }
}
