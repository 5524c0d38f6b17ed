package com.zh.common.net;

import static org.junit.Assert.*;

import com.pribero.home.AppTest;
import com.sun.net.httpserver.HttpServer;
import com.zh.common.http.DownloadFileManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpHelpersTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static class Form implements Serializable {
        private static final long serialVersionUID = 1L;
        String name = "n";
        Integer count = 3;
        String none;
    }

    @Test // job 17: GetMethod's sync GETs: path segments, sessionId only when isHead is false, non-2xx throws
    public void syncGets() throws Exception {
        String host = URI.create(System.getProperty("mapbox.geocode.url")).getHost();
        HttpServer server = HttpServer.create(new InetSocketAddress(host, 0), 0);
        List<String> seen = new Vector<>();
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            seen.add(path + " " + ex.getRequestHeaders().containsKey("sessionId"));
            byte[] body = ("got " + path).getBytes();
            ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String base = "http://" + host + ":" + server.getAddress().getPort();
            GetMethod get = GetMethod.getInstance();
            assertEquals("got /p/a/b", get.headerPathListExecute(Arrays.asList("a", "b"), base + "/p", "m"));
            assertEquals("got /q", get.apiExecute(base + "/q", "m"));
            assertEquals(Arrays.asList("/p/a/b false", "/q true"), seen);
            IOException e = assertThrows(IOException.class, () -> get.headerExecute(base + "/fail", "loadX"));
            assertTrue(e.getMessage().contains("loadX"));
        } finally {
            server.stop(0);
        }
    }

    interface Send {
        void to(Callback callback) throws Exception;
    }

    private Request failed(Send send) throws Exception {
        CompletableFuture<Request> result = new CompletableFuture<>();
        send.to(new Callback() {
            public void onFailure(Call call, IOException e) {
                result.complete(e instanceof UnknownHostException ? call.request() : null);
            }

            public void onResponse(Call call, Response response) {
                result.complete(null);
            }
        });
        Request request = result.get(30, TimeUnit.SECONDS);
        assertNotNull(request);
        return request;
    }

    @Test // job 17 rule: async GETs and POSTs reach backend.example (unknown here) with their header rule and bodies
    public void asyncRequestsAreBuiltAndSent() throws Exception {
        Request r = failed(cb -> GetMethod.getInstance().headerPathListEnqueue(Arrays.asList("a", "b"), "list", cb));
        assertEquals("https://backend.example/list/a/b", r.url().toString());
        assertEquals("", r.header("sessionId"));
        assertNull(failed(cb -> GetMethod.getInstance().pathEnqueue("7", "item", cb)).header("sessionId"));

        PostMehtod post = PostMehtod.getInstance();
        r = failed(cb -> post.headerFormEnqueue("login", true, new Form(), cb));
        assertEquals("POST https://backend.example/login", r.method() + " " + r.url());
        assertEquals("", r.header("sessionId"));
        FormBody form = (FormBody) r.body();
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < form.size(); i++) {
            fields.put(form.name(i), form.value(i));
        }
        assertEquals(Map.of("name", "n", "count", "3"), fields);

        r = failed(cb -> post.headerJsonEnqueue("json", false, new Form(), cb));
        Buffer json = new Buffer();
        r.body().writeTo(json);
        assertEquals("{\"name\":\"n\",\"count\":3}", json.readUtf8());
        assertEquals("application/json; charset=utf-8", r.body().contentType().toString());
        assertNull(r.header("sessionId"));

        assertEquals(0, failed(cb -> post.postWithoutParameter("empty", cb)).body().contentLength());

        File photo = tmp.newFile("p.png");
        MultipartBody parts = (MultipartBody) failed(cb -> post.postImg("img", "tk", photo, "p.png", cb)).body();
        assertEquals(2, parts.size());
        assertEquals("image/jpg", parts.part(1).body().contentType().toString());
    }

    @Test // job 17 rule: DownloadFileManager makes the folder, replaces an old file, fails on a file as folder
    public void downloadReplacesOldFile() throws Exception {
        File dir = new File(tmp.getRoot(), "d");
        byte[] data = new byte[10000];
        new Random(1).nextBytes(data);
        DownloadFileManager manager = new DownloadFileManager();
        assertTrue(manager.writeResponseBodyToDisk(ResponseBody.create(null, data), dir.getPath(), "f.bin"));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "f.bin").toPath()));
        assertTrue(manager.writeResponseBodyToDisk(ResponseBody.create(null, "new"), dir.getPath(), "f.bin"));
        assertEquals("new", new String(Files.readAllBytes(new File(dir, "f.bin").toPath())));
        assertFalse(manager.writeResponseBodyToDisk(ResponseBody.create(null, "x"), dir + "/f.bin", "g"));
    }
}
