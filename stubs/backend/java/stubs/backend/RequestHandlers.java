// Stand-in for the app's PHP backend: the endpoints of filing a visibility request: store search, verification, store details, the save.
package stubs.backend;

import java.util.Map;

final class RequestHandlers {
    private RequestHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
    }
}
