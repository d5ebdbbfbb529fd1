// A small working replacement for the app's photo server, for runs and tests on this machine.
package photoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runs an HTTPS server on a free loopback port, using a PKCS12 key that keytool makes on the first
 * run, and a plain proxy socket on the given port that answers any CONNECT with 200 and pipes
 * bytes both ways to that server, whatever host the CONNECT names. A POST to /mobile/handshake
 * hands out a random auth_id and token pair. A POST to /mobile/uploadPhoto checks that pair, the
 * doubly encoded token, a decodable img64 image and the photo_id pattern, then saves the file and
 * drops the pair. Errors come back as hasError 1 to 4, and start() must run before getPort() or
 * stop().
 */
public class PhotoServer {
    static final String HOST = "api.photoapp.example";
    private final Map<String, String> tokens = new HashMap<>(); // auth_id -> token, until used
    private final List<File> received = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final int port;
    private final File folder;
    private HttpsServer server;
    private ServerSocket proxy;
    private SSLContext ssl;
    private int count;

    public PhotoServer(int port, File folder) {
        this.port = port;
        this.folder = folder;
    }

    /** The HTTPS server on a free loopback port, and the proxy that tunnels the app's CONNECTs to it on this port. */
    public void start() throws Exception {
        ssl = sslContext(new File(folder, "photoserver.p12"));
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) { // closed by stop()
                }
            }
        });
    }

    public int getPort() {
        return proxy.getLocalPort();
    }

    /** Holds this server's certificate as a trusted one, as a device trusts the real server's. */
    public SSLContext getSslContext() {
        return ssl;
    }

    public void stop() {
        server.stop(0);
        try {
            proxy.close();
        } catch (IOException e) {
        }
    }

    /** A key and a certificate for the app's host name, made with the JDK's keytool the first time. */
    private static SSLContext sslContext(File store) throws Exception {
        char[] pass = "photoserver".toCharArray();
        if (!store.isFile()) {
            store.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "photoserver", "-keyalg", "EC", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                    "-validity", "3650", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(pass))
                    .inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool could not make " + store);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    /** One proxied connection: a CONNECT, whatever host it names, becomes a byte tunnel to the HTTPS server. */
    private void tunnel(Socket client) {
        try (Socket app = client; Socket https = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = app.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            boolean connect = head.toString().startsWith("CONNECT ");
            app.getOutputStream().write((connect ? "HTTP/1.1 200 Connection established\r\n\r\n"
                    : "HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            if (!connect) return;
            Thread back = daemon(() -> copy(https, app));
            copy(app, https);
            back.join();
        } catch (IOException | InterruptedException e) {
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) { // the other side closed
        }
    }

    private static Thread daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** The files written so far, oldest first. */
    public synchronized List<File> getReceived() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean post = "POST".equals(ex.getRequestMethod());
        int status = 200;
        String json;
        try {
            byte[] body = readAll(ex.getRequestBody());
            if ("/mobile/handshake".equals(path)) {
                json = post ? handshake() : "{\"hasError\":4}";
            } else if ("/mobile/uploadPhoto".equals(path)) {
                json = "{\"hasError\":" + (post ? upload(parseForm(body)) : 4) + "}";
            } else {
                status = 404;
                json = "{\"hasError\":4}";
            }
        } catch (RuntimeException | IOException e) { // e.g. a malformed %-escape, or the folder can't be written
            json = "{\"hasError\":4}";
        }
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String handshake() {
        byte[] b = new byte[32];
        random.nextBytes(b);
        String authId = hex(b).substring(0, 32), token = hex(b).substring(32);
        tokens.put(authId, token);
        return "{\"hasError\":0,\"results\":{\"auth_id\":\"" + authId + "\",\"token\":\"" + token + "\"}}";
    }

    private synchronized int upload(Map<String, String> form) throws IOException {
        String authId = form.get("auth_id"), token = tokens.get(authId);
        if (token == null) return 1;
        if (!encode(token, encode(token, token, '|'), '^').equals(form.get("encripted_token"))) return 2;
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(form.containsKey("img64") ? form.get("img64") : "");
            if (image.length == 0 || ImageIO.read(new ByteArrayInputStream(image)) == null) return 3;
        } catch (IllegalArgumentException | IOException e) {
            return 3;
        }
        String photoId = form.get("photo_id");
        if (photoId == null || !photoId.matches("-?[0-9A-Za-z_]{1,40}")) return 4;
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create " + folder);
        File file;
        do {
            file = new File(folder, photoId + "_" + (++count) + ".jpg");
        } while (file.exists());
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(image);
        }
        received.add(file);
        tokens.remove(authId);
        return 0;
    }

    /** The app's handshake loop: op '|' or '^' char by char, key repeated; then hex of the UTF-8 bytes. */
    static String encode(String token, String key, char op) {
        StringBuilder chars = new StringBuilder();
        for (int i = 0; i < token.length(); i++) {
            char k = key.charAt(i % key.length());
            chars.append((char) (op == '^' ? token.charAt(i) ^ k : token.charAt(i) | k));
        }
        return hex(chars.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(byte[] body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        PhotoServer s = new PhotoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "received"));
        s.start();
        System.out.println("PhotoServer: HTTPS proxy on 127.0.0.1:" + s.getPort() + ", certificate for " + HOST
                + " in " + new File(s.folder, "photoserver.p12").getAbsolutePath() + " (password photoserver),"
                + " saving photos to " + s.folder.getAbsolutePath());
    }
}
