/*
 * Serves a fake recommend backend from a JDK HttpServer on a free loopback port, and points the
 * app's recommend list preference at it as soon as it is built. Tests steer it through the public
 * count and down fields, read base to build the urls they expect, and count down release to let a
 * held download finish. Requests run on a cached thread pool, so a download blocked in send does
 * not hold up list or icon requests.
 */
package com.lorbedex.launcher.recommend;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/**
 * The recommend server of a test, on 127.0.0.1: /apps.json lists apps "App 0".."App n-1"
 * (package com.example.appN, a red icon at /icon/N.png, download /app.apk), answering 503 while
 * down; /app.apk serves apk bytes from a Range offset, holding after the first half until
 * release is counted down.
 */
public final class RecommendServer implements HttpHandler {
    public final HttpServer server;
    public final String base;
    /**
     * Both are volatile because the test thread writes count and down while handler threads read
     * them.
     */
    public volatile int count;
    public volatile boolean down;
    /**
     * A 256 KiB body whose byte i is i * 31 truncated to a byte, so any slice has known content
     * for its offset.
     */
    public final byte[] apk = new byte[256 * 1024];
    /**
     * A single count-down releases every held download, because a latch stays open once it reaches
     * zero.
     */
    public final CountDownLatch release = new CountDownLatch(1);

    public RecommendServer(int count) throws IOException {
        this.count = count;
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // commit writes the preference synchronously, so the url is stored before the constructor
        // returns and before any activity under test starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("recommend_list_url", base + "/apps.json").commit();
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            // While down is set, /apps.json falls through to the final branch and gets a 503 with
            // no body.
            if (path.equals("/apps.json") && !down) {
                JSONArray apps = new JSONArray();
                for (int i = 0; i < count; i++) {
                    apps.put(new JSONObject().put("name", "App " + i).put("package", "com.example.app" + i)
                            .put("icon", base + "/icon/" + i + ".png").put("url", base + "/app.apk?" + i)
                            .put("description", "The app number " + i).put("images", new JSONArray().put(base + "/icon/shot.png")));
                }
                send(exchange, 200, apps.toString().getBytes("UTF-8"), false);
            } else if (path.startsWith("/icon/")) {
                Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                icon.eraseColor(Color.RED);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                icon.compress(Bitmap.CompressFormat.PNG, 100, png);
                send(exchange, 200, png.toByteArray(), false);
            } else if (path.equals("/app.apk")) {
                String range = exchange.getRequestHeaders().getFirst("RANGE");
                // Only the digits of the Range header are kept, so bytes=1000- gives an offset of
                // 1000; with no header the offset is 0.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                byte[] rest = java.util.Arrays.copyOfRange(apk, from, apk.length);
                // A request from offset 0 gets 200 and is held halfway; a ranged one gets 206 and
                // its rest at once, so a resume is never held.
                send(exchange, from == 0 ? 200 : 206, rest, from == 0);
            } else {
                send(exchange, 503, new byte[0], false);
            }
        } catch (Exception e) {
            // Any failure, JSON and number parsing included, is rethrown as IOException, the only
            // checked exception handle can throw.
            throw new IOException(e);
        }
    }

    private void send(HttpExchange exchange, int code, byte[] body, boolean hold) throws Exception {
        // A length of -1 tells HttpServer there is no body, which is the case for the empty 503.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        // With hold set only the first half is written and flushed, 131072 bytes for the full apk.
        // The handler thread then blocks on release before it writes the other half.
        out.write(body, 0, hold ? body.length / 2 : body.length);
        if (hold) {
            out.flush();
            release.await();
            out.write(body, body.length / 2, body.length - body.length / 2);
        }
        exchange.close();
    }
}
