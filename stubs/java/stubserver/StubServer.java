/*
 * Stand-in for the publisher's backend (no such server can be had here): one small HTTP server on
 * 127.0.0.1:5008 with the remote parameters, the redeem codes, the order check, the battle data
 * and the announcement image. Its data is stubs/server-data.json; its state lives in memory.
 * Tests and the README's start run it in-process; `main` runs it alone.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StubServer {
    public static final int PORT = 5008;

    private final HttpServer mServer;
    private final JsonObject mData;
    private final PublicKey mSupplementKey;
    private final Set<String> mUsedCodes = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> mPaidRequests = Collections.synchronizedSet(new HashSet<String>());

    private StubServer() throws Exception {
        mData = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] key = Base64.getDecoder().decode(mData.get("supplementPublicKey").getAsString());
        mSupplementKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        mServer.createContext("/param", form(this::param));
        mServer.createContext("/exchange", form(this::exchange));
        mServer.createContext("/supplement", form(this::supplement));
        mServer.createContext("/battle_data", form(this::battleData));
        mServer.createContext("/announcement.png", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "image/png", Files.readAllBytes(Paths.get("stubs/announcement.png")));
            }
        });
    }

    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The order has been paid: only a test's own call does this.
     */
    public void markPaid(String requestId) {
        mPaidRequests.add(requestId);
    }

    private interface FormHandler {
        JsonObject handle(Map<String, String> form) throws Exception;
    }

    private static HttpHandler form(final FormHandler handler) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JsonObject reply = handler.handle(readForm(exchange.getRequestBody()));
                    send(exchange, "application/json", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    byte[] body = e.toString().getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(500, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                }
            }
        };
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : out.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static JsonObject reply(Object code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", String.valueOf(code));
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The remote parameters of the SKU posted. */
    private JsonObject param(Map<String, String> form) {
        JsonObject skus = mData.getAsJsonObject("skus");
        String sku = form.get("sku");
        if (sku == null || !skus.has(sku)) {
            return reply(1, "unknown sku " + sku);
        }
        JsonObject reply = skus.getAsJsonObject(sku).deepCopy();
        reply.addProperty("code", 0);
        return reply;
    }

    /** A redeem code: signed with the app's token, each code used once. */
    private JsonObject exchange(Map<String, String> form) throws Exception {
        JsonObject tokens = mData.getAsJsonObject("exchangeTokens");
        String appid = form.get("appid");
        String cdkey = form.get("cdkey");
        if (appid == null || !tokens.has(appid) || cdkey == null) {
            return reply(3, "unknown appid");
        }
        if (!md5Hex(tokens.get(appid).getAsString() + cdkey).equals(form.get("sign"))) {
            return reply(2, "sign error");
        }
        JsonObject codes = mData.getAsJsonObject("codes");
        if (!codes.has(cdkey)) {
            return reply(1, "invalid code");
        }
        if (!mUsedCodes.add(cdkey)) {
            return reply(4, "code already used");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.add("msg", codes.getAsJsonArray(cdkey).deepCopy());
        return reply;
    }

    /** Whether an order was paid: the request must be signed with the demo private key. */
    private JsonObject supplement(Map<String, String> form) throws Exception {
        String requestId = form.get("requestId");
        String content = "requestId=" + requestId + "&" + form.get("rand");
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(mSupplementKey);
        verifier.update(content.getBytes(StandardCharsets.UTF_8));
        String sign = form.get("sign");
        boolean signed;
        try {
            signed = sign != null && verifier.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            signed = false;
        }
        if (!signed) {
            return reply(1, "sign error");
        }
        if (mPaidRequests.contains(requestId)) {
            return reply(0, "paid");
        }
        return reply(2, "unpaid");
    }

    /** Battle data: the reply tells what arrived. */
    private JsonObject battleData(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("txn", form.get("txn"));
        reply.addProperty("version", form.get("version"));
        reply.addProperty("dataLength", form.containsKey("data") ? form.get("data").length() : 0);
        return reply;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT);
    }
}
