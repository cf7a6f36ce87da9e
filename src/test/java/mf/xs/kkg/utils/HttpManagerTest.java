/*
 * Exercises HttpManager's singleton client against a local MockWebServer, which is started and
 * shut down around each test. The tests cover asynchronous and synchronous GETs, form POSTs,
 * multipart uploads, a download into a file, and cancellation. Asynchronous outcomes reach the
 * test through the Results callback's queue. server.takeRequest() then shows what was actually
 * sent. awaitIdle reads the client's dispatcher by reflection, so this class and other test
 * classes can wait for calls that take no callback to finish.
 */
package mf.xs.kkg.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private final MockWebServer server = new MockWebServer();
    private final HttpManager http = HttpManager.getInstance();

    /** Waits until HttpManager's client has no call left, callbacks included. */
    public static void awaitIdle() throws Exception {
        // The helper depends on HttpManager keeping a private field named "client". Renaming that
        // field breaks every caller, including OnlineConfigTest and AppTest.
        Field field = HttpManager.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(HttpManager.getInstance())).dispatcher();
        // Polls up to 500 times at 10 ms each, about five seconds. Queued calls are counted along
        // with running ones, so a call still waiting for a slot is not missed.
        for (int i = 0; i < 500 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        // Fails the test if any call is still left after the wait, instead of returning quietly.
        assertEquals(0, dispatcher.runningCallsCount() + dispatcher.queuedCallsCount());
    }

    /** Hands each body or failure of a call to the test. */
    private static class Results implements Callback {
        /**
         * Receives either a String body or an IOException, in completion order. The queue is a
         * blocking, thread-safe one because OkHttp runs the callbacks on its own threads.
         */
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

        @Override
        public void onFailure(Call call, IOException e) {
            queue.add(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // string() reads the whole body and closes it, so an empty response arrives as "".
            queue.add(response.body().string());
        }

        Object next() throws InterruptedException {
            // Gives null after five seconds with no result, so the caller's assertion fails
            // instead of hanging.
            return queue.poll(5, TimeUnit.SECONDS);
        }
    }

    @Before
    public void startServer() throws IOException {
        server.start();
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void getsAsyncAndAsPreparedCall() throws Exception {
        server.enqueue(new MockResponse().setBody("async"));
        server.enqueue(new MockResponse().setBody("prepared"));
        Results results = new Results();
        // The asynchronous result is awaited before the synchronous call. This keeps the requests
        // in /a then /b order, matching the order of the two enqueued responses.
        http.enqueueGet(server.url("/a").toString(), results);
        assertEquals("async", results.next());
        // newCall hands back an unstarted call; execute() runs it on this thread and blocks until
        // the response arrives.
        assertEquals("prepared", http.newCall(server.url("/b").toString()).execute().body().string());
        assertEquals("GET /a HTTP/1.1", server.takeRequest().getRequestLine());
        assertEquals("GET /b HTTP/1.1", server.takeRequest().getRequestLine());
    }

    @Test
    public void postsEveryFieldFormEncoded() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // LinkedHashMap keeps insertion order, so the encoded body has a predictable field order.
        // The space in "a b" checks that it is percent-encoded as %20 rather than +.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "a b");
        params.put("page", "2");
        Results results = new Results();
        http.enqueuePostForm(server.url("/form").toString(), params, results);
        assertEquals("ok", results.next());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        assertEquals("name=a%20b&page=2", request.getBody().readUtf8());
    }

    @Test
    public void uploadsFileAsMultipart() throws Exception {
        // Queues one empty response per upload, so each upload's result is "".
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        File image = File.createTempFile("cover", ".png");
        // The unknown extension checks that the part falls back to application/octet-stream.
        File other = File.createTempFile("notes", ".unknownext");
        Files.write(image.toPath(), "PNGDATA".getBytes("UTF-8"));
        Files.write(other.toPath(), "OTHER".getBytes("UTF-8"));
        Results results = new Results();
        // The last argument becomes the part's filename, while the asserted form field name is
        // "image".
        http.uploadFile(server.url("/up").toString(), image.getPath(), "cover", results);
        // Each result is awaited before the next upload starts, so the server's request order
        // matches the upload order.
        assertEquals("", results.next());
        http.uploadFile(server.url("/up").toString(), other.getPath(), "notes", results);
        assertEquals("", results.next());

        RecordedRequest request = server.takeRequest();
        // Only the first recorded request has its Authorization and Content-Type headers checked.
        assertEquals("Client-ID YOUR_CLIENT_ID", request.getHeader("Authorization"));
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"image\"; filename=\"cover\""));
        assertTrue(body, body.contains("Content-Type: image/png"));
        assertTrue(body, body.contains("PNGDATA"));
        body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("Content-Type: application/octet-stream"));
        assertTrue(body, body.contains("OTHER"));
    }

    @Test
    public void downloadsWholeBodyIntoFile() throws Exception {
        // Seed 1 gives the same 10000 bytes on every run. Because the data is binary, any charset
        // conversion or truncation would fail the byte comparison.
        byte[] content = new byte[10000];
        new Random(1).nextBytes(content);
        server.enqueue(new MockResponse().setBody(new Buffer().write(content)));
        File dir = Files.createTempDirectory("download").toFile();
        // downloadFile takes no callback. The test therefore waits for the server to see the
        // request, then for the client to go idle, before it reads the file.
        http.downloadFile(server.url("/file").toString(), dir.getPath(), "book.txt");
        server.takeRequest();
        awaitIdle();
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "book.txt").toPath()));
    }

    @Test
    public void cancelAllFailsWaitingCall() throws Exception {
        // NO_RESPONSE keeps the connection open without ever answering, so the call stays in
        // flight until it is cancelled.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        Results results = new Results();
        http.enqueueGet(server.url("/slow").toString(), results);
        // Blocks until the request reaches the server, so cancelAll meets a running call instead
        // of racing the enqueue.
        server.takeRequest();
        http.cancelAll();
        // The cancelled call reports through onFailure, which puts an IOException on the queue.
        assertTrue(results.next() instanceof IOException);
    }
}
