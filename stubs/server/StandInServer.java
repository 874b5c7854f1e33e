// Stand-in for the colouring app's servers: the material API (ColorBookServ main group and group
// material lists, encrypted like com.weltaria.common.utils.CryptoUtils / AesUtils), the online
// config (OpsServ and DbtRemoteConfig parameters) and the upgrade strategy, the sensitive-word
// check (api/v1/findAllWord, its word lists under sensitive/) and the redeem codes, and the CDN that
// serves covers and picture zips, the decorate page's frame and sticker images, and the feedback
// web page (data/feedback.html, which calls the app's FeedBackAct bridge); the in-game
// announcement (plain JSON, AnnouncementApi) with its image; the install attribution (amountObtain)
// and the Firebase remote-config template. Plain JDK
// HttpsServer on the loopback address with a self-signed certificate made at start; its data is
// stubs/server/data/*.json, its images are drawn at start.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {
    /** The port MaterialApi.buildUrl writes after the host. */
    public static final int PORT = 30004;
    public static final String GROUP_PATH = "/ColorBookServ/material/v1/main/group";
    public static final String MATERIAL_PATH = "/ColorBookServ/material/v1/main/group/material";
    /** AnnouncementApi.INFO_PATH, on the "announcement" host. */
    public static final String ANNOUNCEMENT_PATH = "/announcement/v1/getInfo";
    /** Where BeautifyRepository.getResourceUrl puts frame and sticker images, under the CDN base. */
    public static final String BEAUTIFY_PATH = "app/tuseshu/";
    public static final String OPS_PATH = "/OpsServ/query.do";
    public static final String PARAMS_PATH = "/DbtRemoteConfig/getParameter/obtain";
    public static final String UPGRADE_PATH = "/DbtRemoteConfig/appUpgrade/getStrategyInfo";
    public static final String WORDS_PATH = "/api/v1/findAllWord";
    /** Redeem calls: offCode, verify, getCode, allInfo (RedeemProviderImpl). */
    public static final String REDEEM_PATH = "/redeem/v1/";
    /** The reply keys the online config (old, new) and the upgrade fetcher pass to AesUtils, and the online config's iv. */
    static final String OPS_KEY = "YOUR_AES_KEY_16B";
    static final String PARAMS_KEY = "AES_KEY_PLACEHOLDER";
    static final String UPGRADE_KEY = "YOUR_AES_KEY";
    static final String CONFIG_IV = "0000000000000000";
    /** CryptoUtils' request key (ENCODE_DATA). */
    static final String REQUEST_KEY = "YOUR_ENCODE_KEY";
    /** The reply key MaterialApi passes to NetRequest. */
    public static final String REPLY_KEY = "YOUR_SIGN_KEY";
    // Picture size: the w/h of position.json and of both masks.
    static final int SIZE = 512;
    static final int LINE = 3;
    static final int[] PALETTE = {0xE57373, 0x81C784, 0x64B5F6, 0xFFD54F, 0xBA68C8, 0x4DB6AC, 0xFF8A65, 0xA1887F};

    public static final String ATTRIBUTION_PATH = "/DbtRemoteConfig/getParameter/amountObtain";
    /** AppsflyerInfoUtil's reply key and iv. */
    static final String ATTRIBUTION_KEY = "YOUR_AES_PASSWORD";
    static final String ATTRIBUTION_IV = "0000000000000000";
    /** Tests may set another reply key or spoil replies to see the client refuse them. */
    public static volatile String replyKey = REPLY_KEY;
    public static volatile boolean tamperReplies;
    /** The current announcement (data/announcement.json at start), null for none; tests may set it. */
    public static volatile JsonObject announcement;
    /** Tests set it to have the announcement request fail with HTTP 500. */
    public static volatile boolean failAnnouncement;

    private static HttpsServer server;
    private static ExecutorService workers;
    private static File filesDir;
    private static KeyStore keyStore;
    private static JsonArray groups;
    private static JsonArray materials;
    private static JsonObject attribution;
    private static JsonObject remoteConfig;
    /**
     * data/config.json: the old loop's opsContents, the new loop's paramValueMap and zoneTime, and
     * the upgrade strategy. Tests may change it while the server runs (synchronize on it).
     */
    public static JsonObject config;
    /** data/words.txt: the words findAllWord finds. */
    private static List<String> words;
    /** data/redeem.json: codes (code -> product), products; used (code -> identity) is filled as codes are redeemed. */
    private static JsonObject redeem;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Stand-in server at " + baseUrl() + " (files in " + filesDir + "); Ctrl-C stops it");
    }

    public static synchronized void start() throws Exception {
        start(PORT);
    }

    /** Reads the data folder (system property standin.data, else stubs/server/data), draws the images, listens. */
    public static synchronized void start(int port) throws Exception {
        if (server != null) return;
        File dataDir = new File(System.getProperty("standin.data", "stubs/server/data"));
        groups = readArray(new File(dataDir, "groups.json"));
        materials = readArray(new File(dataDir, "materials.json"));
        File announcementFile = new File(dataDir, "announcement.json");
        announcement = announcementFile.isFile() ? readObject(announcementFile) : null;
        failAnnouncement = false;
        attribution = readObject(new File(dataDir, "attribution.json"));
        remoteConfig = readObject(new File(dataDir, "remote_config.json"));
        config = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "config.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        words = Files.readAllLines(new File(dataDir, "words.txt").toPath(), StandardCharsets.UTF_8);
        redeem = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "redeem.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        redeem.add("used", new JsonObject());
        filesDir = Files.createTempDirectory("standin-server").toFile();
        makeFiles();
        // The feedback page (BaseActivityHelper.showFeedback), served as it is.
        Files.copy(new File(dataDir, "feedback.html").toPath(), new File(filesDir, "feedback.html").toPath());
        // the downloadable word lists (online config minganciku names one), served as files
        File wordLists = new File(filesDir, "sensitive");
        wordLists.mkdirs();
        for (File list : new File(dataDir, "sensitive").listFiles()) {
            Files.copy(list.toPath(), new File(wordLists, list.getName()).toPath());
        }
        // The frames and stickers the app's bundled lists name (system property standin.assets,
        // else src/main/assets).
        File lists = new File(System.getProperty("standin.assets", "src/main/assets"), "local_google/json");
        makeBeautify(readArray(new File(lists, "beautify_flame.json")), true);
        makeBeautify(readArray(new File(lists, "beautify_decal.json")), false);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        SSLContext ssl = SSLContext.getInstance("TLS");
        char[] pass = makeKeyStore(loopback.getHostAddress());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", StandInServer::handle);
        workers = Executors.newCachedThreadPool();
        s.setExecutor(workers);
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            workers.shutdownNow();
            server = null;
            // the generated files go with the server
            try (Stream<Path> files = Files.walk(filesDir.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** "https://<loopback>:<port>/", the CDN base (files are served from the root). */
    public static String baseUrl() {
        return "https://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /** Folder holding the generated covers/ and zips/. */
    public static File filesDir() {
        return filesDir;
    }

    /**
     * Makes this JVM's HttpsURLConnection (Volley's HurlStack, the zip downloader, Glide) trust the
     * server's certificate. Call after start(). The certificate names the loopback address and
     * localhost, so the default host name check passes.
     */
    public static void trustInThisJvm() throws Exception {
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("standin", keyStore.getCertificate("server"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    // Self-signed RSA key made by the JDK's keytool into the files folder.
    private static char[] makeKeyStore(String host) throws Exception {
        String pass = UUID.randomUUID().toString();
        File ks = new File(filesDir, "server.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=localhost", "-ext", "SAN=ip:" + host + ",dns:localhost",
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", pass, "-keypass", pass)
                .redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            keyStore.load(in, pass.toCharArray());
        }
        return pass.toCharArray();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (OPS_PATH.equals(path) || PARAMS_PATH.equals(path) || UPGRADE_PATH.equals(path)) {
                answerConfig(ex, path);
            } else if ("POST".equals(method) && WORDS_PATH.equals(path)) {
                answerWords(ex);
            } else if ("POST".equals(method) && path.startsWith(REDEEM_PATH)) {
                answerRedeem(ex, path.substring(REDEEM_PATH.length()));
            } else if ("POST".equals(method) && (GROUP_PATH.equals(path) || MATERIAL_PATH.equals(path))) {
                answerApi(ex, path);
            } else if ("GET".equals(method) && ANNOUNCEMENT_PATH.equals(path)) {
                answerAnnouncement(ex);
            } else if ("POST".equals(method) && ATTRIBUTION_PATH.equals(path)) {
                answerAttribution(ex);
            } else if ("POST".equals(method) && path.startsWith("/v1/projects/") && path.endsWith("/namespaces/firebase:fetch")) {
                answerRemoteConfig(ex);
            } else if ("GET".equals(method)) {
                serveFile(ex, path);
            } else {
                ex.sendResponseHeaders(405, -1);
            }
        } catch (Exception e) {
            // A client that leaves mid-body is not an error of the server.
            if (ex.getResponseCode() < 0) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
            }
        } finally {
            ex.close();
        }
    }

    // Form body ENCODE_DATA=<CryptoUtils.encrypt(json)>; reply AES-GCM under the reply key, no iv.
    private static void answerApi(HttpExchange ex, String path) throws Exception {
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String json = form.containsKey("ENCODE_DATA") ? decrypt(form.get("ENCODE_DATA"), REQUEST_KEY) : null;
        if (json == null) {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        JsonObject params = JsonParser.parseString(json).getAsJsonObject();
        JsonObject data = new JsonObject();
        if (GROUP_PATH.equals(path)) {
            data.add("colorBookMainGroupDTOList", groups);
        } else {
            int groupId = params.get("groupId").getAsInt();
            int pageNum = params.get("pageNum").getAsInt();
            int pageSize = params.get("pageSize").getAsInt();
            JsonArray page = new JsonArray();
            int index = 0;
            // Pages count from 1; a page past the end is an empty list.
            for (JsonElement e : materials) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("groupId").getAsInt() != groupId) continue;
                if (pageSize > 0 && index >= (pageNum - 1) * pageSize && index < pageNum * pageSize) {
                    JsonObject bean = m.deepCopy();
                    bean.remove("groupId");
                    bean.remove("rows");
                    bean.remove("cols");
                    page.add(bean);
                }
                index++;
            }
            data.add("materialInfoDTOList", page);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.addProperty("msg", "success");
        reply.add("data", data);
        sendEncrypted(ex, reply, replyKey, null);
    }

    private static void sendEncrypted(HttpExchange ex, JsonObject reply, String key, String iv) throws Exception {
        byte[] body = encrypt(new Gson().toJson(reply), key, iv).getBytes(StandardCharsets.UTF_8);
        if (tamperReplies) body[body.length / 2] = (byte) (body[body.length / 2] == 'A' ? 'B' : 'A');
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    // Plain JSON {"code":"200","msg":"success","data":{"announcementInfoDTO":{…}}}, "data" empty
    // when there is no announcement; HTTP 500 with code "500" while failAnnouncement is set. A relative
    // announcementImageUrl names a file of this server (drawn when first asked for) and goes out as
    // a full URL.
    private static void answerAnnouncement(HttpExchange ex) throws IOException {
        boolean fail = failAnnouncement;
        JsonObject reply = new JsonObject();
        reply.addProperty("code", fail ? "500" : "200");
        reply.addProperty("msg", fail ? "server error" : "success");
        JsonObject current = announcement;
        if (!fail) {
            JsonObject data = new JsonObject();
            if (current != null) {
                JsonObject info = current.deepCopy();
                String image = info.has("announcementImageUrl") ? info.get("announcementImageUrl").getAsString() : "";
                if (!image.isEmpty() && !image.contains("://")) {
                    drawAnnouncementImage(new File(filesDir, image));
                    info.addProperty("announcementImageUrl", baseUrl() + image);
                }
                data.add("announcementInfoDTO", info);
            }
            reply.add("data", data);
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(fail ? 500 : 200, body.length);
        ex.getResponseBody().write(body);
    }

    // A 600x800 announcement picture: a blue field with a white disc.
    private static synchronized void drawAnnouncementImage(File file) throws IOException {
        if (file.isFile()) return;
        BufferedImage image = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = image.createGraphics();
        gr.setColor(new Color(PALETTE[2]));
        gr.fillRect(0, 0, 600, 800);
        gr.setColor(Color.WHITE);
        gr.fillOval(150, 250, 300, 300);
        gr.dispose();
        writePng(image, file);
    }

    // Query encodeData=<CryptoUtils.encodeData({"_dbt_id","_dev_id"})>&sign=<CryptoUtils.sign(same)>;
    // the install's media source from attribution.json (by _dev_id, else "*"), reply AES-GCM under
    // the attribution key with its iv: {code, msg, data:{afsource}}, data null for an unknown device.
    private static void answerAttribution(HttpExchange ex) throws Exception {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String json = query.containsKey("encodeData") ? decrypt(query.get("encodeData"), REQUEST_KEY) : null;
        if (json == null || !sign(json).equals(query.get("sign")) || !json.startsWith("{")) {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        JsonObject params = JsonParser.parseString(json).getAsJsonObject();
        String devId = params.has("_dev_id") ? params.get("_dev_id").getAsString() : "";
        JsonElement source = attribution.has(devId) ? attribution.get(devId) : attribution.get("*");
        JsonObject reply = new JsonObject();
        if (source == null) {
            reply.addProperty("code", "1001");
            reply.addProperty("msg", "no attribution");
        } else {
            JsonObject data = new JsonObject();
            data.add("afsource", source);
            reply.addProperty("code", "0000");
            reply.addProperty("msg", "success");
            reply.add("data", data);
        }
        byte[] body = encrypt(new Gson().toJson(reply), ATTRIBUTION_KEY, ATTRIBUTION_IV).getBytes(StandardCharsets.UTF_8);
        if (tamperReplies) body[body.length / 2] = (byte) (body[body.length / 2] == 'A' ? 'B' : 'A');
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    // Firebase Remote Config's fetch: JSON body with appId; the template of remote_config.json as
    // {"entries": {...}, "state": "UPDATE"}.
    private static void answerRemoteConfig(HttpExchange ex) throws IOException {
        // Only appId is checked here. The real Remote Config fetch service also requires the API
        // key that the client sends in the X-Goog-Api-Key header.
        JsonObject request = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!request.has("appId")) {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        JsonObject reply = new JsonObject();
        reply.add("entries", remoteConfig);
        reply.addProperty("state", remoteConfig.size() == 0 ? "EMPTY_CONFIG" : "UPDATE");
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : (text == null ? "" : text).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    // Query ENCODE_DATA=<CryptoUtils.encode(json)> (the new loop adds sign=<CryptoUtils.sign(json)>).
    // Old loop: {"code":"0","opsContents":{..}}; new loop: {"code":"0000","unixTimeStamp","zoneTime",
    // "paramValueMap":{..}}, both under their key with the iv as associated data; upgrade:
    // {"code":0,"data":<strategy>} under its key, no iv.
    private static void answerConfig(HttpExchange ex, String path) throws Exception {
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        String json = query.containsKey("ENCODE_DATA") ? decrypt(query.get("ENCODE_DATA"), REQUEST_KEY) : null;
        if (json == null || (PARAMS_PATH.equals(path) && !sign(json).equals(query.get("sign")))) {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        JsonObject reply = new JsonObject();
        synchronized (config) {
            if (OPS_PATH.equals(path)) {
                reply.addProperty("code", "0");
                reply.add("opsContents", config.get("opsContents").deepCopy());
            } else if (PARAMS_PATH.equals(path)) {
                reply.addProperty("code", "0000");
                reply.addProperty("unixTimeStamp", System.currentTimeMillis());
                reply.add("zoneTime", config.get("zoneTime"));
                reply.add("paramValueMap", config.get("paramValueMap").deepCopy());
            } else {
                reply.addProperty("code", 0);
                reply.add("data", config.get("upgrade").deepCopy());
            }
        }
        if (UPGRADE_PATH.equals(path)) {
            sendEncrypted(ex, reply, UPGRADE_KEY, null);
        } else {
            sendEncrypted(ex, reply, OPS_PATH.equals(path) ? OPS_KEY : PARAMS_KEY, CONFIG_IV);
        }
    }

    // Form keyword=<text>: {"code":200,"result":[the listed words the text holds],"msg"}; a spoilt
    // reply (tamperReplies) is a server error.
    private static void answerWords(HttpExchange ex) throws Exception {
        if (tamperReplies) {
            byte[] body = "server error".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
            return;
        }
        String text = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getOrDefault("keyword", "").toLowerCase();
        JsonArray found = new JsonArray();
        for (String word : words) {
            if (!word.trim().isEmpty() && text.contains(word.trim().toLowerCase())) found.add(word.trim());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.add("result", found);
        reply.addProperty("msg", "success");
        sendJson(ex, reply);
    }

    // Form fields code / productId and identityId; reply {"code","msg"}: "0" with the code's product
    // (offCode, verify), a new code (getCode) or the identity's redeemed codes as a JSON array
    // (allInfo); "1" unknown code, "2" code already used, "3" unknown product. A code is accepted once.
    private static void answerRedeem(HttpExchange ex, String call) throws Exception {
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String code = form.getOrDefault("code", "");
        String identity = form.getOrDefault("identityId", "");
        JsonObject reply = new JsonObject();
        synchronized (redeem) {
            JsonObject codes = redeem.getAsJsonObject("codes");
            JsonObject used = redeem.getAsJsonObject("used");
            if ("offCode".equals(call) || "verify".equals(call)) {
                if (!codes.has(code)) {
                    reply.addProperty("code", "1");
                    reply.addProperty("msg", "unknown code");
                } else if (used.has(code)) {
                    reply.addProperty("code", "2");
                    reply.addProperty("msg", "code already used");
                } else {
                    if ("offCode".equals(call)) used.addProperty(code, identity);
                    reply.addProperty("code", "0");
                    reply.add("msg", codes.get(code));
                }
            } else if ("getCode".equals(call)) {
                String product = form.getOrDefault("productId", "");
                if (redeem.getAsJsonArray("products").contains(new JsonPrimitive(product))) {
                    String fresh = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                    codes.addProperty(fresh, product);
                    reply.addProperty("code", "0");
                    reply.addProperty("msg", fresh);
                } else {
                    reply.addProperty("code", "3");
                    reply.addProperty("msg", "unknown product");
                }
            } else if ("allInfo".equals(call)) {
                JsonArray mine = new JsonArray();
                for (Map.Entry<String, JsonElement> e : used.entrySet()) {
                    if (e.getValue().getAsString().equals(identity)) {
                        JsonObject info = new JsonObject();
                        info.addProperty("code", e.getKey());
                        info.add("productId", codes.get(e.getKey()));
                        mine.add(info);
                    }
                }
                reply.addProperty("code", "0");
                reply.addProperty("msg", mine.toString());
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
        }
        sendJson(ex, reply);
    }

    private static void sendJson(HttpExchange ex, JsonObject reply) throws IOException {
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    // Static files with a real Content-Length; "Range: bytes=n-" or "bytes=n-m" gives 206.
    private static void serveFile(HttpExchange ex, String path) throws IOException {
        File f = new File(filesDir, path.substring(1));
        if (path.contains("..") || !f.isFile() || f.getName().endsWith(".p12")) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        long length = f.length();
        long from = 0;
        long to = length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Long.parseLong(ends[0].trim());
            if (!ends[1].trim().isEmpty()) to = Math.min(to, Long.parseLong(ends[1].trim()));
            if (from >= length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".png") ? "image/png"
                : f.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/zip");
        ex.sendResponseHeaders(code, to - from + 1);
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(from);
            byte[] buf = new byte[8192];
            OutputStream out = ex.getResponseBody();
            for (long left = to - from + 1; left > 0; ) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) break;
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    // Covers for groups and pictures, and one zip a picture, at the paths the data names.
    private static void makeFiles() throws IOException {
        int g = 0;
        for (JsonElement e : groups) {
            BufferedImage cover = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
            Graphics2D gr = cover.createGraphics();
            gr.setColor(new Color(PALETTE[g++ % PALETTE.length]));
            gr.fillRect(0, 0, 128, 128);
            gr.setColor(Color.WHITE);
            gr.fillOval(32, 32, 64, 64);
            gr.dispose();
            writePng(cover, new File(filesDir, e.getAsJsonObject().get("groupMaterialImg").getAsString()));
        }
        for (JsonElement e : materials) {
            JsonObject m = e.getAsJsonObject();
            makePicture(m.get("id").getAsInt(), m.get("rows").getAsInt(), m.get("cols").getAsInt(),
                    new File(filesDir, m.get("sourceImg").getAsString()), new File(filesDir, m.get("sourceUrl").getAsString()));
        }
    }

    /**
     * A rows x cols grid of regions. Region k (from 1) has the key colour R=k, G=100, B=0 in
     * mask.png and maskCombine.png, and position.json gives areaColor [k,100,0,255]; the cell borders
     * are line art in maskCombine.png (R=G=0, B=100, i.e. full line alpha). The cover shows the
     * grid filled with each region's originColor.
     */
    private static void makePicture(int id, int rows, int cols, File coverFile, File zipFile) throws IOException {
        BufferedImage mask = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        BufferedImage combine = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        BufferedImage done = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        JsonArray positions = new JsonArray();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int k = r * cols + c + 1;
                int x0 = c * SIZE / cols, x1 = (c + 1) * SIZE / cols - 1;
                int y0 = r * SIZE / rows, y1 = (r + 1) * SIZE / rows - 1;
                int key = 0xFF000000 | (k << 16) | (100 << 8);
                int origin = PALETTE[(k + id) % PALETTE.length];
                for (int x = x0; x <= x1; x++) {
                    for (int y = y0; y <= y1; y++) {
                        boolean line = x - x0 < LINE || x1 - x < LINE || y - y0 < LINE || y1 - y < LINE;
                        mask.setRGB(x, y, key);
                        combine.setRGB(x, y, line ? 0xFF000064 : key);
                        done.setRGB(x, y, line ? 0 : origin);
                    }
                }
                JsonObject p = new JsonObject();
                p.addProperty("identify", k);
                p.addProperty("w", SIZE);
                p.addProperty("h", SIZE);
                p.addProperty("x", (x0 + x1) / 2);
                p.addProperty("y", (y0 + y1) / 2);
                p.addProperty("lx", x0);
                p.addProperty("ly", y0);
                p.addProperty("rx", x1);
                p.addProperty("ry", y1);
                p.add("areaColor", colorArray(k, 100, 0));
                p.add("originColor", colorArray(origin >> 16, (origin >> 8) & 0xFF, origin & 0xFF));
                p.addProperty("outRadius", Math.hypot(x1 - x0, y1 - y0) / 2);
                p.addProperty("radius", 0.0);
                p.addProperty("outX", (x0 + x1) / 2);
                p.addProperty("outY", (y0 + y1) / 2);
                positions.add(p);
            }
        }
        BufferedImage cover = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = cover.createGraphics();
        gr.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        gr.drawImage(done, 0, 0, 200, 200, null);
        gr.dispose();
        writePng(cover, coverFile);
        zipFile.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            zip.putNextEntry(new ZipEntry("position.json"));
            zip.write(new Gson().toJson(positions).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("maskCombine.png"));
            zip.write(png(combine));
            zip.putNextEntry(new ZipEntry("mask.png"));
            zip.write(png(mask));
            zip.closeEntry();
        }
    }

    /**
     * Each item's min, big and wallpaper images, coloured by its place in the list: a frame is a
     * border on transparent, a sticker a disc; "none" has a grey cross for its thumbnail.
     */
    private static void makeBeautify(JsonArray items, boolean frames) throws IOException {
        int i = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            Color color = new Color(PALETTE[i++ % PALETTE.length]);
            drawBeautify(item, "minPath", 96, 96, frames, color);
            drawBeautify(item, "bigPath", SIZE, SIZE, frames, color);
            drawBeautify(item, "bigPathWallpaper", 485, 780, frames, color);
        }
    }

    private static void drawBeautify(JsonObject item, String key, int w, int h, boolean frame, Color color) throws IOException {
        String path = item.has(key) ? item.get(key).getAsString() : "";
        if (path.isEmpty() || path.contains("android_asset")) return;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gr = image.createGraphics();
        gr.setColor(color);
        if ("none".equals(item.get("uId").getAsString())) {
            gr.setColor(Color.GRAY);
            gr.setStroke(new BasicStroke(w / 12f));
            gr.drawLine(w / 4, h / 4, 3 * w / 4, 3 * h / 4);
            gr.drawLine(3 * w / 4, h / 4, w / 4, 3 * h / 4);
        } else if (frame) {
            int b = Math.min(w, h) / 10;
            gr.fillRect(0, 0, w, b);
            gr.fillRect(0, h - b, w, b);
            gr.fillRect(0, 0, b, h);
            gr.fillRect(w - b, 0, b, h);
        } else {
            gr.fillOval(0, 0, w, h);
        }
        gr.dispose();
        writePng(image, new File(filesDir, BEAUTIFY_PATH + path));
    }

    private static JsonArray colorArray(int r, int g, int b) {
        JsonArray a = new JsonArray();
        a.add(r);
        a.add(g);
        a.add(b);
        a.add(255);
        return a;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void writePng(BufferedImage image, File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png(image));
    }

    private static JsonArray readArray(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static JsonObject readObject(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // The client's scheme (CryptoUtils / AesUtils): URL-safe Base64 without padding of a 12-byte
    // nonce + AES-GCM ciphertext and tag, AES key = SHA-256 of the key string.
    static String encrypt(String text, String key) throws Exception {
        return encrypt(text, key, null);
    }

    // The iv, when given, is bound to the reply as associated data (AesUtils.decrypt's iv).
    // The reply's iv, when the client passes one, is bound as associated data.
    static String encrypt(String text, String key, String iv) throws Exception {
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new GCMParameterSpec(128, nonce));
        if (iv != null) cipher.updateAAD(iv.getBytes(StandardCharsets.UTF_8));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[12 + sealed.length];
        System.arraycopy(nonce, 0, all, 0, 12);
        System.arraycopy(sealed, 0, all, 12, sealed.length);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(all);
    }

    static String decrypt(String data, String key) {
        try {
            byte[] all = Base64.getUrlDecoder().decode(data);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(128, all, 0, 12));
            return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // CryptoUtils.sign: lower-case hex HMAC-SHA256 of the plain parameters under the request key.
    static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(REQUEST_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
