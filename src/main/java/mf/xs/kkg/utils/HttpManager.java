/*
 * Wraps one shared OkHttp client with 5-second connect, write and read timeouts, and sends GET,
 * form POST, multipart upload and download requests through it. Every request method builds a
 * Request, creates a Call from the client, stores it in the call field and enqueues it, so results
 * arrive on the given callback rather than the calling thread. getInstance lazily creates one
 * shared manager with double-checked locking, though the public constructor also allows separate
 * clients. downloadFile streams the response body to a file and deletes the file if copying fails
 * after it was opened.
 */
package mf.xs.kkg.utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpManager {

    /**
     * All three timeouts are in seconds, because the constructor passes each one with
     * TimeUnit.SECONDS.
     */
    public static final int CONNECT_TIMEOUT = 5;
    public static final int WRITE_TIMEOUT = 5;
    public static final int READ_TIMEOUT = 5;

    private OkHttpClient client;
    /**
     * Holds only the most recently enqueued call; each of enqueueGet, enqueuePostForm, uploadFile
     * and downloadFile overwrites it.
     */
    private Call call;
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed manager.
     */
    private static volatile HttpManager instance;

    public HttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // Passes each request on unchanged, so this interceptor adds a hook but
                        // alters neither request nor response.
                        return chain.proceed(chain.request());
                    }
                })
                .build();
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check, made while
     * holding the lock, stops two threads that both saw null from each building a manager.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建一个请求
     */
    public Call newCall(String url) {
        // Builds a GET call but neither executes nor enqueues it, and does not store it in call,
        // so the caller chooses between execute and enqueue.
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        return client.newCall(request);
    }

    /**
     * 取消所有请求.
     */
    public void cancelAll() {
        // Cancels every call the client's dispatcher tracks, queued or running, including calls
        // from newCall, not only the one stored in call.
        client.dispatcher().cancelAll();
    }

    /**
     * 异步get请求.
     */
    public void enqueueGet(String url, Callback callback) {
        // No method is set, so OkHttp sends this as a GET.
        Request request = new Request.Builder()
                .url(url)
                .build();
        call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * 异步Post请求（只传输表单数据）.
     */
    public void enqueuePostForm(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Each map entry becomes one url-encoded form field in key-set order; an empty map posts
        // an empty form.
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }
        Request request = new Request.Builder()
                .url(url)
                .post(formBuilder.build())
                .build();
        call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * 以multipart表单上传文件。
     */
    public void uploadFile(String url, String path, String field, Callback callback) {
        // getMimeType guesses only from the file name, so a path with an unknown extension is sent
        // as application/octet-stream.
        MediaType mediaType = MediaType.parse(getMimeType(path));
        MultipartBody.Builder form = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(mediaType.type(), field, RequestBody.create(mediaType, new File(path)));
        Request request = new Request.Builder()
                .header("Authorization", "Client-ID YOUR_CLIENT_ID")
                .url(url)
                .post(form.build())
                .build();
        call = client.newCall(request);
        call.enqueue(callback);
    }

    private static String getMimeType(String path) {
        // Looks up the type from the file name only; the file itself is never opened here.
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(path);
        return contentType == null ? "application/octet-stream" : contentType;
    }

    public void downloadFile(String url, final String dir, final String name) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            // A network failure is ignored, and since no stream was opened, no file is created.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 2048-byte buffer copies the body in chunks, so the download is never held
                // whole in memory.
                final byte[] BUFFER = new byte[2048];
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // A non-2xx status becomes an IOException before the file is created, so the
                    // catch below only logs it and nothing is written.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    File file = new File(dir, name);
                    fos = new FileOutputStream(file);
                    int len;
                    while ((len = is.read(BUFFER)) != -1) {
                        fos.write(BUFFER, 0, len);
                    }
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    // fos is non-null only once the file was opened, so a partial file is deleted,
                    // while a failure before opening leaves nothing to remove.
                    if (fos != null) new File(dir, name).delete();
                } finally {
                    // Both streams are closed on success and on failure; an exception from close
                    // escapes onResponse.
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                }
            }
        });
    }
}
