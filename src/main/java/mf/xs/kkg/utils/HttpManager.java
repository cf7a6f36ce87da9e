package mf.xs.kkg.utils;

import e.ac;
import e.ad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpManager {

    public static final int CONNECT_TIMEOUT = 5;
    public static final int WRITE_TIMEOUT = 5;
    public static final int READ_TIMEOUT = 5;

    private e.y client;
    private e.e_2 call;
    private static HttpManager instance;

    public HttpManager() {
        client = new e.y.a_2()
                .b(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .c(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .a(READ_TIMEOUT, TimeUnit.SECONDS)
                .b(new e.v() {
                    @Override
                    public ad a(e.v.a_2 chain) throws IOException {
                        return chain.a(chain.a());
                    }
                })
                .c();
    }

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
    public e.e_2 newCall(String url) {
        e.ab request = new e.ab.a_2()
                .a(url)
                .a()
                .d();
        return client.a(request);
    }

    /**
     * 取消所有请求.
     */
    public void cancelAll() {
        client.u().d();
    }

    /**
     * 异步get请求.
     */
    public void enqueueGet(String url, e.f_2 callback) {
        e.ab request = new e.ab.a_2()
                .a(url)
                .d();
        call = client.a(request);
        call.a(callback);
    }

    /**
     * 异步Post请求（只传输表单数据）.
     */
    public void enqueuePostForm(String url, Map<String, String> params, e.f_2 callback) {
        e.r.a_2 formBuilder = new e.r.a_2();
        for (String key : params.keySet()) {
            formBuilder.a(key, params.get(key));
        }
        e.ab request = new e.ab.a_2()
                .a(url)
                .a(formBuilder.a())
                .d();
        call = client.a(request);
        call.a(callback);
    }

    /**
     * 以multipart表单上传文件。
     */
    public void uploadFile(String url, String path, String field, e.f_2 callback) {
        e.w mediaType = e.w.a(getMimeType(path));
        e.x.a_2 form = new e.x.a_2()
                .a(e.x.e_4)
                .a(mediaType.a(), field, ac.create(mediaType, new File(path)));
        e.ab request = new e.ab.a_2()
                .a("Authorization", "Client-ID YOUR_CLIENT_ID")
                .a(url)
                .a(form.a())
                .d();
        call = client.a(request);
        call.a(callback);
    }

    private static String getMimeType(String path) {
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(path);
        return contentType == null ? "application/octet-stream" : contentType;
    }

    public void downloadFile(String url, final String dir, final String name) {
        e.ab request = new e.ab.a_2()
                .a(url)
                .d();
        call = client.a(request);
        call.a(new e.f_2() {
            @Override
            public void onFailure(e.e_2 call, IOException e) {
            }

            @Override
            public void onResponse(e.e_2 call, ad response) throws IOException {
                final byte[] BUFFER = new byte[2048];
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = response.h().byteStream();
                    File file = new File(dir, name);
                    fos = new FileOutputStream(file);
                    int len;
                    while ((len = is.read(BUFFER)) != -1) {
                        fos.write(BUFFER, 0, len);
                    }
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                }
            }
        });
    }
}
