// Stand-in for android.net.http.AndroidHttpClient (removed from the Android SDK), over Apache httpclient 4.5.14: an
// HTTP client with the given user agent. Each response body is read in full before execute returns, so the connection
// goes back to the pool even when the caller does not read it.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public final class AndroidHttpClient {

    private final CloseableHttpClient client;

    private AndroidHttpClient(CloseableHttpClient client) {
        this.client = client;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(HttpClients.custom().setUserAgent(userAgent).build());
    }

    /**
     * Unlike Android's client, which leaves the body streaming, this closes the response before
     * returning.
     */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        try (CloseableHttpResponse response = client.execute(request)) {
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        }
    }

    public void close() {
        try {
            client.close();
        } catch (IOException e) {
            // Nothing is left to release.
        }
    }
}
