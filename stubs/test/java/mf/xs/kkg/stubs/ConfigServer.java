/*
 * Stand-in for the app's remote config server, which can't be had here: a MockWebServer on
 * 127.0.0.1 (an ephemeral port) answering the config request with the JSON document in
 * config.json, Base64-encoded as ResponseDecoder expects. The app's fixed config URL reaches it
 * through the JVM's http.proxyHost and http.proxyPort settings, which start() sets.
 */
package mf.xs.kkg.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ConfigServer {

    public static final String CONFIG_REQUEST = "GET http://api.config.example/zsjh/granddream/mf.xs.kkg HTTP/1.1";
    public static final String DOCUMENT = readDocument();

    public final MockWebServer server = new MockWebServer();
    /** The JSON document served, config.json unless a caller sets another. */
    public volatile String document = DOCUMENT;

    public ConfigServer start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!CONFIG_REQUEST.equals(request.getRequestLine())) {
                    return new MockResponse().setResponseCode(404);
                }
                byte[] json = document.getBytes(StandardCharsets.UTF_8);
                return new MockResponse().setBody(Base64.getEncoder().encodeToString(json));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return this;
    }

    public void shutdown() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private static String readDocument() {
        InputStream in = ConfigServer.class.getResourceAsStream("/config.json");
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}
