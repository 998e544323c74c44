package stubs.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/*
 * Stands in for the app's site, http://client.app.example, with the verification service's server
 * under /cia/. Runs reach it by http.proxyHost=127.0.0.1 and http.proxyPort=getPort().
 *   /analysis/cl/?os=1&id=..&uri=..     records the click (getClicks()).
 *   /analysis/sp/?ui=<id>,<phone>       "0" when that phone is verified, else "1".
 *   POST /push/queue/?id=..             queues the body, a JSON notice {title, summary, uri, when}.
 *   /push/get/?id=..                    the id's oldest queued notice, taken off; empty when none.
 *   /update/android/?imei=..&version=.. "0" when version >= the newest, else the APK's byte length.
 *   /update/android/app-release.apk     the APK.
 *   /cgi/thumb.php?uri=.. and /cgi/summary.php?uri=..: "/images/<image file>" and the summary (UTF-8).
 *   /images/<file>                      the file. /images/<x>weixinthumb.<ext>, for an image <x>.<ext>,
 *                                       makes its thumbnail; it is kept as /images/<x>weixinthumb.jpg
 *                                       (404 until then). Each "." of <x> reads as "weixinthumb.".
 * The article folder holds, per article, <name>.txt (summary, UTF-8) and <name>.png (or .jpg, .jpeg,
 * .gif, .bmp); <name> is the last segment of the article url's path without its extension
 * (http://any.host/news/1218/abc.html -> abc).
 */
public class StandInServer {

    // Image types looked for, in order (ImageIO writes each).
    private static final String[] IMAGE_TYPES = {"png", "jpg", "jpeg", "gif", "bmp"};
    // Largest side of a thumbnail.
    private static final int THUMB_SIZE = 150;
    private static final byte[] NONE = {};

    private final File articleDir;
    private final long newestVersion;
    private final File apk;
    private final VerificationService verification = new VerificationService();
    private final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Deque<byte[]>> notices = new HashMap<>();
    // Thumbnails made so far, as JPEG, by the file name with the "." in place of "weixinthumb.".
    private final Map<String, byte[]> thumbs = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public StandInServer(File articleDir, long newestVersion, File apk) {
        this.articleDir = articleDir;
        this.newestVersion = newestVersion;
        this.apk = apk;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/analysis/cl/", exchange -> {
            clicks.add(query(exchange).get("uri"));
            send(exchange, 200, NONE);
        });
        server.createContext("/analysis/sp/", this::verified);
        server.createContext("/push/queue/", this::queue);
        server.createContext("/push/get/", this::notice);
        server.createContext("/update/android/", this::update);
        server.createContext("/cgi/thumb.php", exchange -> {
            File image = articleImage(query(exchange).get("uri"));
            send(exchange, image == null ? 404 : 200, image == null ? NONE
                    : ("/images/" + image.getName()).getBytes(UTF_8));
        });
        server.createContext("/cgi/summary.php", exchange -> {
            File text = new File(articleDir, articleName(query(exchange).get("uri")) + ".txt");
            send(exchange, text.isFile() ? 200 : 404, text.isFile()
                    ? Files.readString(text.toPath()).trim().getBytes(UTF_8) : NONE);
        });
        server.createContext("/images/", this::image);
        server.createContext("/cia/", verification);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public VerificationService getVerification() {
        return verification;
    }

    public List<String> getClicks() {
        synchronized (clicks) {
            return new ArrayList<>(clicks);
        }
    }

    private void verified(HttpExchange exchange) throws IOException {
        // The app sends "ui=<id>,<phone>" as it is, not form-encoded.
        String ui = exchange.getRequestURI().getQuery();
        String phone = ui == null ? "" : ui.substring(ui.indexOf(',') + 1);
        send(exchange, 200, (verification.isVerified(phone) ? "0" : "1").getBytes(UTF_8));
    }

    private void queue(HttpExchange exchange) throws IOException {
        byte[] notice = exchange.getRequestBody().readAllBytes();
        synchronized (notices) {
            notices.computeIfAbsent(query(exchange).get("id"), k -> new ArrayDeque<>()).add(notice);
        }
        send(exchange, 200, NONE);
    }

    private void notice(HttpExchange exchange) throws IOException {
        byte[] notice;
        synchronized (notices) {
            Deque<byte[]> queued = notices.get(query(exchange).get("id"));
            notice = queued == null || queued.isEmpty() ? NONE : queued.poll();
        }
        send(exchange, 200, notice);
    }

    private void update(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String version = query(exchange).get("version");
        if (path.equals("/update/android/app-release.apk")) {
            send(exchange, 200, Files.readAllBytes(apk.toPath()));
        } else if (path.equals("/update/android/") && version != null) {
            String answer = Long.parseLong(version) >= newestVersion ? "0" : String.valueOf(apk.length());
            send(exchange, 200, answer.getBytes(UTF_8));
        } else {
            send(exchange, 404, NONE);
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        String file = name.replace("weixinthumb.", ".");
        File original = new File(articleDir, file);
        if (!name.contains("/") && original.isFile()) {
            if (name.equals(file)) {
                send(exchange, 200, Files.readAllBytes(original.toPath()));
                return;
            }
            BufferedImage image = ImageIO.read(original);
            if (image == null) {
                send(exchange, 415, NONE);
                return;
            }
            BufferedImage thumb = thumbnail(image);
            thumbs.put(file.replaceAll("\\.[^.]*$", ".jpg"), encode(thumb, "jpg"));
            send(exchange, 200, encode(thumb, file.substring(file.lastIndexOf('.') + 1)));
        } else if (!name.equals(file) && thumbs.containsKey(file)) {
            send(exchange, 200, thumbs.get(file));
        } else {
            send(exchange, 404, NONE);
        }
    }

    // The name of an article: the last segment of its url's path, without its extension.
    private static String articleName(String url) {
        String path = url == null ? "" : url.replaceAll("[?#].*$", "").replaceAll("/+$", "");
        return path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "");
    }

    private File articleImage(String url) {
        String name = articleName(url);
        for (String type : IMAGE_TYPES) {
            File image = new File(articleDir, name + "." + type);
            if (!name.isEmpty() && image.isFile()) {
                return image;
            }
        }
        return null;
    }

    // A scaled-down copy on white (no alpha, which the JPEG writer refuses).
    private static BufferedImage thumbnail(BufferedImage image) {
        double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(image.getWidth(), image.getHeight()));
        int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = thumb.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, width, height, Color.WHITE, null);
        graphics.dispose();
        return thumb;
    }

    private static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ImageIO.write(image, format, output);
        return output.toByteArray();
    }

    // The query's parameters, form-decoded.
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), result);
        return result;
    }

    // Adds the name=value pairs of a form-encoded text (null for none), decoded.
    static void parseForm(String form, Map<String, String> into) {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

}
