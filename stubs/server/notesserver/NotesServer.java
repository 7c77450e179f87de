/*
 * Stand-in for the notes web server that the app talks to, which can't be had here.
 * One server answers the app's host names (notes.example, notes-app.example, notes-host.example)
 * over http, and over https with the caller's TLS context. It keeps users, notes, each user's
 * received notes and uploaded pictures, and computes every answer from them; its only seed
 * data are the three welcome notes from janedoe, with a picture that it serves.
 */
package notesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class NotesServer implements HttpHandler {

    public static final String[] WELCOME_NOTES = {
            "8687881801411819306623083836", "1840785406785507071273214319", "85330136617878554802044628161"};

    /** username: the fields sent at sign-up (name, username, passkey, email), and gcmKey once set */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** note id: name, heading, back, message, senusr */
    public final Map<String, Map<String, String>> notes = new ConcurrentHashMap<>();
    /** username: ids of the notes received, oldest first */
    public final Map<String, List<String>> received = new ConcurrentHashMap<>();
    /** file name under /pictures/: its bytes */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** paths that fail as a broken server does, with no answer */
    public final java.util.Set<String> failing = ConcurrentHashMap.newKeySet();
    private final AtomicLong lastId = new AtomicLong(1000);

    public static NotesServer start(int httpPort, int httpsPort, SSLContext tls) throws IOException {
        NotesServer server = new NotesServer();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer each : new HttpServer[] {http, https}) {
            each.createContext("/", server);
            each.start();
        }
        return server;
    }

    NotesServer() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                image.setRGB(x, y, 0x3F51B5);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        pictures.put("welcome.png", png.toByteArray());
        String[] headings = {"Welcome", "Send a note", "Reply"};
        String[] messages = {"Welcome! Swipe to see your notes.",
                "Make a note from a photo with New note and send it to your friends.",
                "Open a note and tap reply to answer its sender."};
        for (int i = 0; i < 3; i++) {
            notes.put(WELCOME_NOTES[i], note("Jane Doe", headings[i], "http://notes.example/pictures/welcome.png",
                    messages[i], "janedoe"));
        }
    }

    static Map<String, String> note(String name, String heading, String back, String message, String senusr) {
        Map<String, String> note = new HashMap<>();
        note.put("name", name);
        note.put("heading", heading);
        note.put("back", back);
        note.put("message", message);
        note.put("senusr", senusr);
        return note;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] answer;
        String type = "application/json";
        try {
            if (failing.contains(path)) {
                answer = null;
            } else if (path.startsWith("/pictures/")) {
                answer = pictures.get(path.substring("/pictures/".length()));
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.equals("/upImg.php")) {
                answer = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject json = answer(path, form(new String(body, StandardCharsets.UTF_8)));
                answer = json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
        }
        exchange.close();
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    public JSONObject answer(String path, Map<String, String> form) throws JSONException {
        JSONObject json = new JSONObject();
        Map<String, String> user;
        Map<String, String> note = notes.get(form.getOrDefault("notid", ""));
        switch (path) {
            case "/reg_user.php":
                String username = form.getOrDefault("username", "");
                boolean complete = !username.isEmpty();
                for (String field : new String[] {"name", "passkey", "email"})
                    complete &= !form.getOrDefault(field, "").isEmpty();
                if (!complete) {
                    json.put("success", 0).put("message", "All fields are required");
                } else if (users.putIfAbsent(username, form) != null) {
                    json.put("success", 0).put("message", "Username already taken");
                } else {
                    received.put(username, new CopyOnWriteArrayList<String>());
                    json.put("success", 1).put("message", "Registered");
                }
                return json;
            case "/userLogin.php":
                user = users.get(form.getOrDefault("usname", ""));
                boolean match = user != null && user.get("passkey").equals(form.get("passu"));
                return json.put("success", match ? 1 : 0).put("name", match ? user.get("name") : "");
            case "/checkUser.php":
                user = users.get(form.getOrDefault("usname", ""));
                return json.put("success", user != null ? 1 : 0).put("name", user != null ? user.get("name") : "");
            case "/sNote.php":
                List<String> inbox = received.get(form.getOrDefault("uname", ""));
                boolean delivered = inbox != null && notes.containsKey(form.getOrDefault("noteid", ""));
                if (delivered)
                    inbox.add(form.get("noteid"));
                return json.put("success", delivered ? 1 : 0);
            case "/fetchDashPosts.php":
                List<String> ids = received.getOrDefault(form.getOrDefault("usname", ""), new CopyOnWriteArrayList<String>());
                StringBuilder newest = new StringBuilder();
                for (int i = ids.size() - 1; i >= Math.max(0, ids.size() - 3); i--)
                    newest.append(ids.get(i)).append(',');
                return json.put("notes", newest.toString());
            case "/fetchPostData.php":
                return note == null ? json.put("success", 0) : new JSONObject(note);
            case "/fetchPostCover.php":
                return note == null ? json.put("success", 0)
                        : json.put("name", note.get("name")).put("heading", note.get("heading")).put("back", note.get("back"));
            case "/fetchPostMessage.php":
                return note == null ? json.put("success", 0) : json.put("message", note.get("message"));
            case "/upData.php":
                String id = String.valueOf(lastId.incrementAndGet());
                notes.put(id, note(form.get("sender"), form.get("heading"), form.get("image"), form.get("message"), form.get("suser")));
                return json.put("success", 1).put("noteId", id);
            case "/setGCM.php":
                user = users.get(form.getOrDefault("usern", ""));
                if (user != null)
                    user.put("gcmKey", form.getOrDefault("gcmKey", ""));
                return json.put("success", user != null ? 1 : 0);
            default:
                return null;
        }
    }

    /** Keeps the multipart part named "file" as a picture that the server then serves */
    JSONObject upload(String contentType, byte[] body) throws JSONException {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0];
        int part = indexOf(body, "name=\"file\"".getBytes(StandardCharsets.ISO_8859_1), 0);
        int start = part < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), part);
        int end = start < 0 ? -1 : indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start + 4);
        if (end < 0)
            return new JSONObject().put("uploaded", 0);
        String name = lastId.incrementAndGet() + ".jpg";
        pictures.put(name, java.util.Arrays.copyOfRange(body, start + 4, end));
        return new JSONObject().put("uploaded", 1).put("imageURL", "http://notes.example/pictures/" + name);
    }

    static int indexOf(byte[] data, byte[] sought, int from) {
        outer:
        for (int i = from; i <= data.length - sought.length; i++) {
            for (int j = 0; j < sought.length; j++)
                if (data[i + j] != sought[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
