/*
 * Part of the stand-in for the app's backend: a working replacement of the Qiniu upload server (the
 * real one can't be had). It takes the form upload that the served Qiniu SDK sends (a multipart POST
 * to the upload host's root with the fields token, key, crc32 and file), checks the token, keeps the
 * file in the Store under its key and answers {"key": ...}; GET files/<key> serves a kept file.
 * The app reaches it through its own setting: with Api.LOCAL_DEBUG its upload zone is the host of
 * DEBUG_BASE_HOST.
 * Issuing a token in another area: UploadServer.token(store, key) signs a token that lets the app
 * upload to that key (answer it with the key, as the app's request class reads them), and
 * UploadServer.url(server, key) is where the file is served once it has come.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

class UploadServer implements ApiServer.Area {

    /** The bucket that the tokens name; Qiniu's scope is "bucket:key". */
    static final String BUCKET = "pigtv";
    private static final String ACCESS_KEY = "pigtv-local";
    private static final long TOKEN_SECONDS = 3600;

    private final ApiServer server;

    UploadServer(ApiServer server) {
        this.server = server;
    }

    /** A token for uploading to key, signed with the Store's secret, valid for an hour. */
    static String token(Store store, String key) {
        String policy = "{\"scope\":\"" + BUCKET + ":" + key + "\",\"deadline\":"
                + (System.currentTimeMillis() / 1000 + TOKEN_SECONDS) + "}";
        String encoded = base64(policy.getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(store, encoded) + ":" + encoded;
    }

    /** Where a kept file is served. */
    static String url(ApiServer server, String key) {
        return server.root() + "files/" + key;
    }

    @Override
    public Object answer(boolean im, Store.User me, String path, Map<String, String> q) {
        return null;
    }

    @Override
    public boolean serve(HttpExchange exchange, String path, Map<String, String> q) throws IOException {
        if (path.startsWith("/files/") && "GET".equals(exchange.getRequestMethod())) {
            byte[] file;
            synchronized (server.store) {
                file = server.store.files.get(path.substring(7));
            }
            ApiServer.send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            return true;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"/".equals(path) || !"POST".equals(exchange.getRequestMethod()) || type == null
                || !type.startsWith("multipart/form-data")) {
            return false;
        }
        Map<String, byte[]> form = parts(ApiServer.read(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
        exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        String token = form.containsKey("token") ? new String(form.get("token"), "UTF-8") : "";
        String key = form.containsKey("key") ? new String(form.get("key"), "UTF-8") : null;
        byte[] file = form.get("file");
        String refused;
        synchronized (server.store) {
            String scope = scope(server.store, token);
            if (key == null && scope != null && scope.contains(":")) {
                key = scope.substring(scope.indexOf(':') + 1);
            }
            if (scope == null) {
                refused = "bad token";
            } else if (key == null || !(scope.equals(BUCKET) || scope.equals(BUCKET + ":" + key))) {
                refused = "key doesn't match with scope";
            } else if (file == null || file.length == 0) {
                refused = "file is empty";
            } else if (form.containsKey("crc32") && !new String(form.get("crc32"), "UTF-8").equals(String.valueOf(crc32(file)))) {
                refused = "unmatched checksum";
            } else {
                server.store.files.put(key, file);
                refused = null;
            }
        }
        Map<String, Object> answer = refused == null ? ApiServer.obj("key", key) : ApiServer.obj("error", refused);
        ApiServer.send(exchange, refused == null ? 200 : refused.equals("bad token") ? 401 : 400,
                "application/json", new Gson().toJson(answer).getBytes("UTF-8"));
        return true;
    }

    /** The scope of a token that this backend signed and that has not expired, else null. */
    private static String scope(Store store, String token) {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(sign(store, parts[2]))) {
            return null;
        }
        try {
            JsonObject policy = new Gson().fromJson(new String(Base64.getUrlDecoder().decode(parts[2]), "UTF-8"), JsonObject.class);
            return policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 ? null : policy.get("scope").getAsString();
        } catch (RuntimeException | IOException e) {
            return null;
        }
    }

    private static String sign(Store store, String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(store.uploadSecret.getBytes("UTF-8"), "HmacSHA1"));
            return base64(mac.doFinal(encodedPolicy.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    /** The fields of a multipart/form-data body by name. */
    static Map<String, byte[]> parts(byte[] body, String boundary) throws IOException {
        Map<String, byte[]> fields = new HashMap<>();
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes("UTF-8");
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes("UTF-8"), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, "UTF-8");
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                fields.put(headers.substring(name + 6, headers.indexOf('"', name + 6)),
                        Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            at = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
