// Stand-in for the app's PHP backend: the endpoints of asset tracking (/visibilty_API/assets_api/): stores, materials, tagging rights, shifting requests, tracking.
package stubs.backend;

import java.util.Map;

final class AssetHandlers {
    private AssetHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
    }
}
