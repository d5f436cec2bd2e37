// Stand-in for the host's android.net.http.AndroidHttpClient (org.apache.http.legacy, which the
// platform no longer ships). Volley 1.0.19 names it only in its pre-API-9 branch, which never runs
// here, so the class only has to load. See README.
package android.net.http;

import org.apache.http.client.HttpClient;

public abstract class AndroidHttpClient implements HttpClient {

    public static AndroidHttpClient newInstance(String userAgent) {
        // Throws, where the platform's returns a new client.
        throw new UnsupportedOperationException("AndroidHttpClient is not available on this host");
    }
}
