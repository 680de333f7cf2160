/*
 * Stand-in for the services the SDK talks to, which can't be had here: the SDK server (sign
 * check, update, announcement, accounts, SMS codes, binding, roles, orders), the SMS gateway
 * (codes are kept for the caller to read), the billing service (an order is unpaid unless the
 * caller marked it paid), the log store and the apk download. It listens on loopback and sets
 * the JVM's proxy and trust store, so the app's URLs reach it: the SDK server over HTTPS through
 * a CONNECT tunnel, with a certificate made for sdk-server.example; the rest over plain HTTP.
 */
package stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServer implements HttpHandler {
    public static final String APK_URL = "http://sdk-server.example/download/game.apk";
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> roles = new ConcurrentHashMap<>();
    public final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    public final List<String> reports = new CopyOnWriteArrayList<>();
    public final byte[] apk = new byte[32 * 1024];
    public String appId;
    public String appKey;
    public int newestVersion;
    public String updateContent = "";
    public String noticeTitle = "";
    public String noticeContent = "";
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final Random random = new Random();
    public String logoHeight;
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static SSLContext sslContext;
    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnel;

    public SdkServer(String appId, String appKey) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        random.nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logstores/", this);
        server.createContext("/download/", this);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        secure.createContext("/", this);
        secure.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(this::acceptTunnels).start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    /** Makes one key and certificate for sdk-server.example per JVM, trusts it and serves with it. */
    private static synchronized SSLContext sslContext() throws IOException {
        if (sslContext != null) {
            return sslContext;
        }
        try {
            File file = File.createTempFile("sdk-server", ".p12");
            file.delete();
            file.deleteOnExit();
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", file.getPath(),
                    "-storepass", new String(PASSWORD), "-keyalg", "RSA", "-alias", "sdk-server", "-validity", "2",
                    "-dname", "CN=sdk-server.example", "-ext", "SAN=dns:sdk-server.example").inheritIO().start().waitFor();
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            sslContext = context;
            return context;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Answers each CONNECT with a byte pipe to the HTTPS server. */
    private void acceptTunnels() {
        try {
            while (true) {
                Socket client = tunnel.accept();
                new Thread(() -> pipe(client)).start();
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    private void pipe(Socket client) {
        try (Socket target = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                last = last << 8 | c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> {
                try (Socket back = client) {
                    target.getInputStream().transferTo(back.getOutputStream());
                } catch (IOException closed) {
                    // either side closed
                }
            }).start();
            in.transferTo(target.getOutputStream());
        } catch (IOException closed) {
            // either side closed
        }
    }

    /** Adds an account; phone and birthday (yyyyMMdd) may be null. */
    public void addAccount(String name, String password, String phone, String birthday) {
        JSONObject account = new JSONObject();
        account.put("uid", String.valueOf(10000 + accounts.size()));
        account.put("name", name);
        account.put("password", password);
        account.put("phone", phone);
        account.put("birthday", birthday);
        accounts.put(name, account);
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.endsWith(".apk")) {
            body = apk;
        } else if (path.startsWith("/logstores/")) {
            reports.add(exchange.getRequestURI().getQuery());
            body = new byte[0];
        } else {
            Map<String, String> form = new HashMap<>();
            String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
            }
            body = answer(form).toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject answer(Map<String, String> form) {
        String service = form.get("service");
        String data = form.get("data");
        if (!appId.equals(form.get("appid")) || data == null || !md5(service + form.get("appid") + data + appKey).equals(form.get("sign"))) {
            return result(0, "签名错误", null);
        }
        JSONObject param = JSONObject.parseObject(data);
        JSONObject session = param.getString("session") == null ? null : sessions.get(param.getString("session"));
        switch (service) {
            case "sdk.info.versionUpdate":
                return param.getIntValue("gameversion") < newestVersion
                        ? result(1, "有新版本", new JSONObject().fluentPut("url", APK_URL).fluentPut("content", updateContent).fluentPut("logoHeight", logoHeight))
                        : result(1, "已是最新版本", new JSONObject().fluentPut("logoHeight", logoHeight));
            case "sdk.info.notice":
                return result(1, "ok", new JSONObject().fluentPut("title", noticeTitle).fluentPut("content", noticeContent));
            case "sdk.user.login":
                return login(param);
            case "sdk.user.sendCode":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(param.getString("phone"), code);
                return result(1, "发送成功", new JSONObject());
            case "sdk.user.resetPassword":
                if (!checkCode(param)) {
                    return result(0, "验证码错误", null);
                }
                for (JSONObject account : accounts.values()) {
                    if (param.getString("phone").equals(account.getString("phone"))) {
                        account.put("password", param.getString("password"));
                        return result(1, "重置成功", new JSONObject().fluentPut("user_name", account.getString("name")));
                    }
                }
                return result(0, "该手机号未绑定账号", null);
            case "sdk.user.bindPhone":
                if (session == null || !checkCode(param)) {
                    return result(0, session == null ? "请先登录" : "验证码错误", null);
                }
                session.put("phone", param.getString("phone"));
                return result(1, "绑定成功", new JSONObject());
            case "sdk.role.enter":
                roles.put(param.getString("roleId"), param);
                return result(1, "ok", new JSONObject());
            case "sdk.pay.order":
                if (session == null) {
                    return result(0, "请先登录", null);
                }
                boolean paid = paidOrders.contains(param.getString("cpOrder"));
                orders.put(param.getString("cpOrder"), param.fluentPut("paid", paid));
                return result(1, paid ? "支付成功" : "未支付", new JSONObject().fluentPut("paid", paid));
            default:
                return result(0, "未知服务", null);
        }
    }

    private JSONObject login(JSONObject param) {
        String name = param.getString("account");
        for (JSONObject account : accounts.values()) {
            if (name.equals(account.getString("phone"))) {
                name = account.getString("name");
            }
        }
        JSONObject account = accounts.get(name);
        if (account == null || !account.getString("password").equals(param.getString("password"))) {
            return result(0, "账号或密码错误", null);
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, account);
        JSONObject data = new JSONObject().fluentPut("uid", account.getString("uid"))
                .fluentPut("username", name).fluentPut("session", session);
        String birthday = account.getString("birthday");
        if (birthday != null) {
            LocalDate born = LocalDate.parse(birthday, DateTimeFormatter.BASIC_ISO_DATE);
            data.fluentPut("birthday", birthday).fluentPut("age", Period.between(born, LocalDate.now()).getYears());
        }
        return result(1, "登录成功", data);
    }

    /** A code is good for the phone it was last sent to. */
    private boolean checkCode(JSONObject param) {
        return param.getString("code").equals(codes.get(param.getString("phone")));
    }

    private static JSONObject result(int code, String msg, JSONObject data) {
        return new JSONObject().fluentPut("state", new JSONObject().fluentPut("code", code).fluentPut("msg", msg))
                .fluentPut("data", data);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
