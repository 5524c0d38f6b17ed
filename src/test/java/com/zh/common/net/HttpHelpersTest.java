/*
 * Runs GetMethod, PostMehtod and DownloadFileManager against a JDK HttpServer on
 * ApiManager.backend's port or against a temporary folder. The server writes one line per request
 * to seen, joining method, path, sessionId header values, Content-Type and body, and tests compare
 * those lines to see the headers and bodies each helper sends. Async calls become blocking results
 * through a CompletableFuture, so assertions run in order; every server stops in a finally block,
 * freeing the port for the next test.
 */
package com.zh.common.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.pribero.home.AppTest;
import com.sun.net.httpserver.HttpServer;
import com.zh.common.http.ApiManager;
import com.zh.common.http.DownloadFileManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpHelpersTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Request body: name and count are set and none stays null; the expected form and JSON bodies
     * show that null field left out.
     */
    static class Form implements Serializable {
        private static final long serialVersionUID = 1L;
        String name = "n";
        Integer count = 3;
        String none;
    }

    /**
     * Vector because server handler threads append while the test thread reads.
     */
    private final List<String> seen = new Vector<>();

    /** The backend on backend.url's port: records each request and answers "got <path>" (500 on /fail). */
    private HttpServer backend() throws IOException {
        // Binds loopback only, on the port of the backend URL, so the helpers' base URL reaches
        // it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ApiManager.backend).getPort()), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // A missing sessionId prints null and an empty one []; a missing Content-Type prints
            // null and an empty body nothing, e.g. "GET /q [] null ".
            seen.add(ex.getRequestMethod() + " " + path + " " + ex.getRequestHeaders().get("sessionId") + " "
                    + ex.getRequestHeaders().getFirst("Content-Type") + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            byte[] body = ("got " + path).getBytes();
            // The length goes in the headers before the body is written; /fail answers 500 with
            // the same kind of body.
            ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    @Test // GetMethod's sync GETs: path segments, sessionId only when isHead is false, non-2xx throws
    public void syncGets() throws Exception {
        HttpServer server = backend();
        try {
            GetMethod get = GetMethod.getInstance();
            // headerPathListExecute adds the list as path segments after p and sends no sessionId;
            // apiExecute sends an empty one.
            assertEquals("got /p/a/b", get.headerPathListExecute(Arrays.asList("a", "b"), ApiManager.backend + "p", "m"));
            assertEquals("got /q", get.apiExecute(ApiManager.backend + "q", "m"));
            assertEquals(Arrays.asList("GET /p/a/b null null ", "GET /q [] null "), seen);
            // A 500 becomes an IOException whose message holds the last argument, here loadX.
            IOException e = assertThrows(IOException.class, () -> get.headerExecute(ApiManager.backend + "fail", "loadX"));
            assertTrue(e.getMessage().contains("loadX"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Starts one async request with the given callback, so answer can wrap any enqueue call.
     */
    interface Send {
        void to(Callback callback) throws Exception;
    }

    /** What the callback's onResponse gets from the backend. */
    private String answer(Send send) throws Exception {
        // onResponse completes the future with the body, onFailure completes it exceptionally, and
        // the wait is capped at 30 seconds so a lost callback fails the test instead of hanging
        // it.
        CompletableFuture<String> result = new CompletableFuture<>();
        send.to(new Callback() {
            public void onFailure(Call call, IOException e) {
                result.completeExceptionally(e);
            }

            public void onResponse(Call call, Response response) throws IOException {
                result.complete(response.body().string());
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    @Test // async GETs and POSTs reach the backend with their header rule and bodies, and get its answer
    public void asyncRequestsReachTheBackend() throws Exception {
        HttpServer server = backend();
        try {
            // Enqueue helpers take a relative path, and the server sees it under the root, e.g.
            // "list" plus a, b as /list/a/b.
            assertEquals("got /list/a/b", answer(cb -> GetMethod.getInstance().headerPathListEnqueue(Arrays.asList("a", "b"), "list", cb)));
            assertEquals("got /item/7", answer(cb -> GetMethod.getInstance().pathEnqueue("7", "item", cb)));
            PostMehtod post = PostMehtod.getInstance();
            assertEquals("got /login", answer(cb -> post.headerFormEnqueue("login", true, new Form(), cb)));
            assertEquals("got /json", answer(cb -> post.headerJsonEnqueue("json", false, new Form(), cb)));
            assertEquals("got /empty", answer(cb -> post.postWithoutParameter("empty", cb)));
            File photo = tmp.newFile("p.png");
            Files.write(photo.toPath(), "PNG".getBytes());
            assertEquals("got /img", answer(cb -> post.postImg("img", "tk", photo, "p.png", cb)));
            // Expected lines: the path-list GET and the form post with true send an empty
            // sessionId, the rest none; the form is URL-encoded and the JSON compact.
            assertEquals(Arrays.asList("GET /list/a/b [] null ", "GET /item/7 null null ",
                    "POST /login [] application/x-www-form-urlencoded name=n&count=3",
                    "POST /json null application/json; charset=utf-8 {\"name\":\"n\",\"count\":3}",
                    "POST /empty null null "), seen.subList(0, 5));
            // The multipart boundary changes per request, so the image request is checked by its
            // parts: a token part holding tk and a file part p.png typed image/jpg holding the 3
            // bytes written.
            String img = seen.get(5);
            assertTrue(img, img.startsWith("POST /img null multipart/form-data; boundary="));
            assertTrue(img, img.contains("name=\"token\"\r\nContent-Length: 2\r\n\r\ntk\r\n"));
            assertTrue(img, img.contains("name=\"file\"; filename=\"p.png\"\r\nContent-Type: image/jpg\r\nContent-Length: 3\r\n\r\nPNG\r\n"));
        } finally {
            server.stop(0);
        }
    }

    @Test // DownloadFileManager makes the folder, replaces an old file, fails on a file as folder
    public void downloadReplacesOldFile() throws Exception {
        // The folder does not exist yet, so the first write has to create it; 10000 bytes from a
        // seeded Random give repeatable content.
        File dir = new File(tmp.getRoot(), "d");
        byte[] data = new byte[10000];
        new Random(1).nextBytes(data);
        DownloadFileManager manager = new DownloadFileManager();
        assertTrue(manager.writeResponseBodyToDisk(ResponseBody.create(null, data), dir.getPath(), "f.bin"));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "f.bin").toPath()));
        // A second write with the same name replaces the old content rather than adding to it.
        assertTrue(manager.writeResponseBodyToDisk(ResponseBody.create(null, "new"), dir.getPath(), "f.bin"));
        assertEquals("new", new String(Files.readAllBytes(new File(dir, "f.bin").toPath())));
        // A folder path that is an existing file makes the write return false instead of throwing.
        assertFalse(manager.writeResponseBodyToDisk(ResponseBody.create(null, "x"), dir + "/f.bin", "g"));
    }
}
