// Stand-in for the content and entitlement servers, which can't be had here: serves stubs/data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StubServer {
    private final File data;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private StubServer(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        HttpServer server = start(port, dir);
        System.out.println("stub server on http://localhost:" + server.getAddress().getPort() + " serving " + dir);
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        StubServer stub = new StubServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                stub.handle(ex);
            } catch (Exception e) {
                error(ex, 500, String.valueOf(e));
            } finally {
                ex.close();
            }
        });
        // Daemon threads: a held download must not hold the other requests, nor the test JVM.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    private void handle(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        if (method.equals("GET") && path.equals("/catalog")) {
            sendFile(ex, new File(data, "catalog.xml"), "text/xml");
        } else if (method.equals("GET") && path.startsWith("/folios/") && !path.contains("..")) {
            String rest = path.substring("/folios/".length());
            if (rest.endsWith(".zip") && rest.length() > 4 && !rest.contains("/")) {
                File dir = new File(data, "folios/" + rest.substring(0, rest.length() - 4));
                if (dir.isDirectory()) {
                    send(ex, 200, "application/zip", zip(dir));
                } else {
                    notFound(ex);
                }
            } else {
                sendFile(ex, new File(data, "folios/" + rest), contentType(rest));
            }
        } else if (method.equals("POST") && path.equals("/signin")) {
            Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String user = f.get("user");
            String password = f.get("password");
            if (user != null && password != null && userElement(user, password) != null) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                send(ex, 200, "text/xml", xml("<signin token=\"" + token + "\"/>"));
            } else {
                error(ex, 401, "Invalid username or password");
            }
        } else if (method.equals("GET") && path.equals("/entitlements")) {
            // Without a token: the anonymous reader, entitled to nothing.
            String token = query.get("token");
            String user = token == null ? null : tokens.get(token);
            Element u = user == null ? null : userElement(user, null);
            if (token != null && u == null) {
                error(ex, 401, "Not signed in");
                return;
            }
            StringBuilder sb = new StringBuilder("<entitlements>");
            NodeList list = u == null ? null : u.getElementsByTagName("entitlement");
            for (int i = 0; list != null && i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                sb.append("<entitlement");
                for (String a : new String[] {"productId", "type", "subscriberId", "subscriberType"}) {
                    sb.append(' ').append(a).append("=\"").append(esc(e.getAttribute(a))).append('"');
                }
                sb.append("/>");
            }
            send(ex, 200, "text/xml", xml(sb.append("</entitlements>").toString()));
        } else if (method.equals("POST") && path.equals("/signout")) {
            tokens.remove(query.getOrDefault("token", ""));
            send(ex, 200, "text/xml", xml("<signout/>"));
        } else if (method.equals("POST") && path.equals("/receipt")) {
            ex.getRequestBody().readAllBytes();
            error(ex, 402, "Unpaid: the store stand-in accepts no receipt");
        } else {
            notFound(ex);
        }
    }

    private Element userElement(String name, String password) throws Exception {
        NodeList users = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(data, "users.xml")).getElementsByTagName("user");
        for (int i = 0; i < users.getLength(); i++) {
            Element u = (Element) users.item(i);
            if (u.getAttribute("name").equals(name) && (password == null || u.getAttribute("password").equals(password))) {
                return u;
            }
        }
        return null;
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, dir, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) {
            return m;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".html")) return "text/html";
        if (name.endsWith(".xml")) return "text/xml";
        return "application/octet-stream";
    }

    private static void sendFile(HttpExchange ex, File f, String type) throws IOException {
        if (f.isFile()) {
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        } else {
            notFound(ex);
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        error(ex, 404, "Not found");
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        send(ex, code, "text/xml", xml("<error code=\"" + code + "\" message=\"" + esc(message) + "\"/>"));
    }

    private static byte[] xml(String body) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
