// Stand-in for the app's PHP backend: one endpoint (one .php script).
package stubs.backend;

@FunctionalInterface
public interface Handler {
    ApiReply handle(ApiRequest request) throws Exception;
}
