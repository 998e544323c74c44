/*
 * Stands in for the phone-verification service that the bundled verification SDK (cn.alrilia.sdk)
 * talks to: it starts verifications (a missed call whose caller number ends in the code), checks
 * codes, serves the SDK's settings and keeps device records. Mounted at "/cia/" on the stand-in server.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class VerificationService implements HttpHandler {

    /** How long a started verification can be checked. */
    static final long TRANSACTION_LIFETIME_MS = 5 * 60 * 1000L;

    private static final int MAX_WRONG_TRIES = 3;

    private static final class Transaction {
        String phone;
        String callerNumber;
        long expiresAt;
        int wrongTries;
    }

    private final Map<String, String> apps = new HashMap<>();
    private final Map<String, Transaction> transactions = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public VerificationService() {
        settings.put("hold_mode_exception_delay", 8000L);
        settings.put("hold_mode_delay", 1000L);
        settings.put("binding_verify_delay", 4500L);
        settings.put("data_collection_upload_interval", 3600 * 1000L);
        settings.put("often_verify_check_enable", true);
    }

    public synchronized void registerApp(String appId, String authKey) {
        apps.put(appId, authKey);
    }

    /** True once a check of a transaction for this phone answered "99". */
    public synchronized boolean isVerified(String phone) {
        return verifiedPhones.contains(phone);
    }

    /** Sets a setting that /cia/config serves (Long, Integer, Boolean or String). */
    public synchronized void putSetting(String key, Object value) {
        settings.put(key, value);
    }

    /** The record last uploaded for a subscriber id, or null. */
    public synchronized Map<String, String> getDevice(String imsi) {
        return devices.get(imsi);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        StandInServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
        StandInServer.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        String answer;
        synchronized (this) {
            switch (path) {
                case "/cia/start": answer = start(params); break;
                case "/cia/check": answer = check(params.get("transId"), params.get("code")); break;
                case "/cia/config": answer = json(settings); break;
                case "/cia/device": answer = device(params); break;
                default: answer = null;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : "application/json; charset=utf-8");
        StandInServer.send(exchange, answer == null ? 404 : 200,
                (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8));
    }

    private String start(Map<String, String> params) {
        String appId = params.get("appId");
        String phone = params.get("phone");
        String refusal = null;
        if (appId == null || !apps.containsKey(appId)) {
            refusal = "unknown appId";
        } else if (!apps.get(appId).equals(params.get("authKey"))) {
            refusal = "wrong authKey";
        } else if (phone == null || !phone.matches("\\d{11}")) {
            refusal = "phone number must have 11 digits";
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (refusal != null) {
            reply.put("code", 101);
            reply.put("msg", refusal);
            return json(reply);
        }
        Transaction transaction = new Transaction();
        transaction.phone = phone;
        transaction.callerNumber = "1" + digits(10);
        transaction.expiresAt = System.currentTimeMillis() + TRANSACTION_LIFETIME_MS;
        String transId = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        transactions.put(transId, transaction);
        reply.put("code", 121);
        reply.put("transId", transId);
        reply.put("authCode", transaction.callerNumber.substring(0, transaction.callerNumber.length() - 4));
        reply.put("catchCode", transaction.callerNumber);
        return json(reply);
    }

    private String check(String transId, String code) {
        Transaction transaction = transId == null ? null : transactions.get(transId);
        String result;
        String msg;
        if (transaction == null || System.currentTimeMillis() > transaction.expiresAt) {
            if (transaction != null) {
                transactions.remove(transId);
            }
            result = "96";
            msg = "unknown or expired transaction";
        } else if (transaction.wrongTries >= MAX_WRONG_TRIES) {
            result = "97";
            msg = "too many wrong codes";
        } else if (code != null && code.length() == 4 && transaction.callerNumber.endsWith(code)) {
            transactions.remove(transId);
            verifiedPhones.add(transaction.phone);
            result = "99";
            msg = "verified";
        } else {
            transaction.wrongTries++;
            result = "98";
            msg = "wrong code";
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", result);
        reply.put("msg", msg);
        return json(reply);
    }

    private String device(Map<String, String> params) {
        String imsi = params.get("imsi") == null ? "" : params.get("imsi");
        devices.put(imsi, new HashMap<>(params));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", "stored");
        return json(reply);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String json(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(quote(e.getKey())).append(':');
            Object v = e.getValue();
            sb.append(v instanceof Number || v instanceof Boolean ? String.valueOf(v) : quote(String.valueOf(v)));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
