// Content server stand-in: replaces the app's content hosts (*.example, pointed at this machine by
// stubs/server/hosts). Serves the files of a data folder by path, for GET and POST, on
// 127.0.0.1 port 80 (HTTP) and port 443 (HTTPS with the self-signed certificate in
// stubs/server/keystore.p12), with "//" in paths taken as "/". Does the work of the two sticker
// endpoints from that data: category_data.php lists the categories of php/category_data.json,
// item_data.php answers the items of the posted cat_id from php/item_data/<cat_id>.json (an
// unknown cat_id gets none).
// Run from the project root as root: java stubs/server/src/ContentServer.java [data folder]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {
    static final String KEYSTORE = "stubs/server/keystore.p12";
    static final char[] PASSWORD = "contentserver".toCharArray();

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data").toAbsolutePath().normalize();
        ExecutorService threads = Executors.newCachedThreadPool();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(KEYSTORE), PASSWORD), PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", exchange -> answer(exchange, data));
            server.setExecutor(threads);
            server.start();
        }
        ServerSocket front = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("Content server: serving " + data + " on 127.0.0.1:80 and :443");
        while (true) {
            Socket client = front.accept();
            threads.execute(() -> relay(client, http.getAddress().getPort()));
        }
    }

    // Port 80: the JDK server refuses a request target that starts with "//", which the app asks
    // for ("//appdata/..."), so each request on a connection is handed on to the HTTP server on
    // its own port with those slashes made one, and each answer handed back.
    static void relay(Socket client, int port) {
        try (client; Socket server = new Socket("127.0.0.1", port)) {
            InputStream fromClient = new BufferedInputStream(client.getInputStream());
            InputStream fromServer = new BufferedInputStream(server.getInputStream());
            String head;
            while ((head = head(fromClient)) != null) {
                pass(head.replaceFirst(" /+", " /"), fromClient, server.getOutputStream());
                if ((head = head(fromServer)) == null) break;
                pass(head, fromServer, client.getOutputStream());
            }
        } catch (IOException ignored) {
        }
    }

    // The head of a request or answer up to its empty line, or null at the end of the stream.
    static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (head.indexOf("\r\n\r\n") < 0) {
            int c = in.read();
            if (c < 0) return null;
            head.append((char) c);
        }
        return head.toString();
    }

    // Writes a head and the Content-Length bytes of body that follow it.
    static void pass(String head, InputStream in, OutputStream out) throws IOException {
        Matcher length = Pattern.compile("(?i)\r\ncontent-length: *(\\d+)").matcher(head);
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(in.readNBytes(length.find() ? Integer.parseInt(length.group(1)) : 0));
        out.flush();
    }

    static void answer(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] body = null;
        if (path.endsWith("/category_data.php")) {
            body = json("category_data", find(data.resolve("php"), "category_data.json"));
        } else if (path.endsWith("/item_data.php")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = json("item_data", find(data.resolve("php/item_data"), field(form, "cat_id") + ".json"));
        } else {
            Path file = find(data, path.substring(1));
            if (file != null) body = Files.readAllBytes(file);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            String type = path.endsWith(".php") ? "application/json" : URLConnection.guessContentTypeFromName(path);
            if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    // The regular file at name inside folder, or null.
    static Path find(Path folder, String name) {
        Path file = folder.resolve(name).normalize();
        return file.startsWith(folder) && Files.isRegularFile(file) ? file : null;
    }

    // {"<key>":<the JSON list in file>}, an empty list when there is no file.
    static byte[] json(String key, Path file) throws IOException {
        String list = file == null ? "[]" : Files.readString(file).trim();
        return ("{\"" + key + "\":" + list + "}").getBytes(StandardCharsets.UTF_8);
    }

    static String field(String form, String name) {
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(name))
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
        }
        return "";
    }
}
