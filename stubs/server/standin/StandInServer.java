// Stand-in for the payments company's backend (the ASMX web service under .../mrechargewsa/), which
// can't be had here: an HTTPS server on 127.0.0.1:443 that speaks the two bindings the app uses
// (SOAP 1.2 with the packet in <sRequest>, and form POSTs to .../service.asmx/<Method>), decodes the
// <MRREQ> packet and answers each operation from the request and its own state, seeded from
// seed.json beside this file. The app's host names reach it through -Djdk.net.hosts.file (pom.xml).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {

    private static StandInServer running;

    final SecureRandom random = new SecureRandom();
    JSONObject seed;
    Map<String, JSONObject> members;
    /** Text messages the backend sent, each {mobile, text}: the OTPs and PINs a member receives. */
    final List<String[]> sms = new ArrayList<>();
    private final Map<String, String> pendingOtp = new HashMap<>();
    /** Call-back requests by member and day. */
    private final Map<String, Integer> callbacks = new HashMap<>();
    final List<JSONObject> transactions = new ArrayList<>();
    final List<JSONObject> topupRequests = new ArrayList<>();
    final List<JSONObject> complaints = new ArrayList<>();
    /** The operations of each group, in classes of their own beside this one. */
    private final List<Group> groups = new ArrayList<>();
    private final WalletOps wallet = new WalletOps(this);

    /** The operations of one group. */
    interface Group {
        /** The answer (STMSG) to the request, or null when its method isn't one of the group's. */
        Object operate(Req req, JSONObject resp) throws Exception;

        /** Back to the seeded state. */
        default void reset() throws Exception {
        }
    }

    private StandInServer() {
        // first: it answers GetBankList only for the top-up banks (TYPE 2, 3)
        groups.add(wallet);
        groups.add(new EcommerceOps(this));
        groups.add(new ProfileOps(this));
        groups.add(new AccountOps(this));
        groups.add(new CommonTransferOps(this));
        groups.add(new ReportOps(this));
        groups.add(new BillOps(this));
        groups.add(new RechargeOps(this));
        groups.add(new MoneyTransferOps(this));
        groups.add(new AepsOps(this));
    }

    /** Starts the one server of this JVM (or returns it) with the seeded state. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer server = new StandInServer();
            server.reset();
            server.listen();
            running = server;
        }
        return running;
    }

    /** Back to the seeded state. */
    public synchronized void reset() throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/standin/seed.json")), StandardCharsets.UTF_8));
        members = new LinkedHashMap<>();
        JSONArray list = seed.getJSONArray("members");
        for (int i = 0; i < list.length(); i++) {
            JSONObject member = list.getJSONObject(i);
            member.put("NOTIFYKEY", "");
            members.put(member.getString("USERID"), member);
        }
        sms.clear();
        pendingOtp.clear();
        callbacks.clear();
        transactions.clear();
        topupRequests.clear();
        complaints.clear();
        for (int i = 0; i < seed.getJSONArray("transactions").length(); i++) {
            transactions.add(seed.getJSONArray("transactions").getJSONObject(i));
        }
        for (int i = 0; i < seed.getJSONArray("topuprequests").length(); i++) {
            topupRequests.add(seed.getJSONArray("topuprequests").getJSONObject(i));
        }
        for (Group group : groups) {
            group.reset();
        }
    }

    public synchronized JSONObject member(String userId) {
        return members.get(userId);
    }

    /** The bank's notice of a UPI payment to a member's UPI id (the UPI app stand-in sends it). */
    public synchronized void upiPaid(String payee, double amount, String utr) throws Exception {
        wallet.upiPaid(payee, amount, utr);
    }

    /** Sends a text message to mobile: it goes to the outbox and the log. */
    synchronized void sendSms(String mobile, String text) {
        sms.add(new String[] {mobile, text});
        System.out.println("[stand-in server] SMS to " + mobile + ": " + text);
    }

    /** The last text message sent to mobile, or null. */
    public synchronized String lastSms(String mobile) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (sms.get(i)[0].equals(mobile)) {
                return sms.get(i)[1];
            }
        }
        return null;
    }

    private void listen() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/test-tls/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, "changeit".toCharArray());
        // Robolectric puts Conscrypt first; the JDK's own TLS breaks beside it.
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        tls.init(factory.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    // ------------------------------------------------------------------ the two bindings

    private void handle(HttpExchange exchange) {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            byte[] reply;
            String type;
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            // the app cuts the JSON out of the XML without unescaping it: an & in it goes as \u0026
            Matcher soap = Pattern.compile("<soap:Body>\\s*<(\\w+)[^>]*>\\s*<sRequest>(.*?)</sRequest>", Pattern.DOTALL).matcher(body);
            if (soap.find()) {
                String method = soap.group(1);
                String packet = URLDecoder.decode(soap.group(2), "UTF-8");
                JSONObject json = answer(method, packet, tag(body, "UserID"), tag(body, "Password"));
                reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                        + "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + xml(json.toString().replace("&", "\\u0026"))
                        + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
                type = "application/soap+xml; charset=utf-8";
            } else {
                String method = path.substring(path.lastIndexOf('/') + 1);
                String packet = form(body).getOrDefault("sRequest", "");
                JSONObject json = answer(method, packet, null, null);
                reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">" + xml(json.toString().replace("&", "\\u0026"))
                        + "</string>").getBytes(StandardCharsets.UTF_8);
                type = "text/xml; charset=utf-8";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String tag(String text, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(text);
        return m.find() ? unxml(m.group(1)) : null;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unxml(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    // ------------------------------------------------------------------ operations

    /** A request as the operations see it: the packet's fields and the member it comes from. */
    static class Req {
        final String method;
        final Map<String, String> fields = new HashMap<>();
        JSONObject member;

        Req(String method, String packet) {
            this.method = method;
            Matcher m = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL).matcher(packet.replace("<MRREQ>", "").replace("</MRREQ>", ""));
            while (m.find()) {
                fields.put(m.group(1), unxml(m.group(2)).trim());
            }
        }

        String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }
    }

    /** Raised by an operation to fail with STCODE 1 and the message. */
    static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    private synchronized JSONObject answer(String method, String packet, String userId, String password) throws Exception {
        Req req = new Req(method, packet);
        JSONObject resp = new JSONObject();
        try {
            if (!method.equals("DoLogin") && !AccountOps.OPEN.contains(method)) {
                req.member = caller(req, userId, password);
            }
            resp.put("STCODE", "0");
            Object stmsg = operate(req, resp);
            resp.put("STMSG", stmsg);
        } catch (Refusal refusal) {
            resp.put("STCODE", "1");
            resp.put("STMSG", refusal.getMessage());
        }
        System.out.println("[stand-in server] " + method + " " + req.get("REQTYPE") + " -> " + resp.getString("STCODE"));
        return new JSONObject().put("MRRESP", resp);
    }

    /** The signed-in member: by the SOAP header's user id and password, else by mobile and SMS PIN. */
    private JSONObject caller(Req req, String userId, String password) throws Refusal {
        if (userId != null) {
            JSONObject member = members.get(userId.toUpperCase(Locale.ROOT));
            // the packet names the member by mobile number, or by login id (FIP_TransactionReport, GetServiceLogo)
            if (member != null && member.optString("PWD").equals(password)
                    && (member.optString("MOBNO").equals(req.get("MOBILENO")) || member.optString("USERID").equalsIgnoreCase(req.get("MOBILENO")))) {
                return member;
            }
        } else {
            for (JSONObject member : members.values()) {
                if (member.optString("MOBNO").equals(req.get("MOBILENO")) && member.optString("SMSPWD").equals(req.get("SMSPWD"))) {
                    return member;
                }
            }
        }
        throw new Refusal("Your session is not valid. Please login again.");
    }

    private Object operate(Req req, JSONObject resp) throws Exception {
        JSONObject me = req.member;
        switch (req.method) {
            case "DoLogin":
                return login(req);
            case "VerifyLoginOTP": {
                String otp = pendingOtp.get(me.getString("USERID"));
                if (otp == null || !otp.equals(req.get("OTP"))) {
                    throw new Refusal("Invalid OTP");
                }
                pendingOtp.remove(me.getString("USERID"));
                return "OTP verified successfully";
            }
            case "MapDeviceID":
                require(req, "DEVICEID", "Device id is missing");
                me.put("NOTIFYKEY", req.get("DEVICEID"));
                return "Device registered successfully";
            case "DoLogout":
                return "Logout successfully";
            case "GetBalance":
                resp.put("BALANCE", balance(me));
                resp.put("DISCOUNT", money(me.optDouble("DISC", 0)));
                return "Your current balance is " + money(me.getDouble("BAL"));
            case "GetServiceList":
                if (req.get("REQTYPE").equals("GSL")) {
                    // the discount matrix asks for the service types
                    resp.put("STLIST", ReportOps.serviceTypes(seed));
                    return "Service list";
                }
                return seed.getJSONArray("operators");
            case "GetMemberList":
                return memberList(me);
            case "GetStateList":
                return seed.getJSONArray("states");
            case "GetNewsList":
                return seed.getJSONArray("news");
            case "GetNotificationsList":
                return rowsOf(seed.getJSONArray("notifications"), me, "No notification found");
            case "GetLastRecharge":
                return lastRecharges(me);
            case "GetServiceLogo":
                return new JSONObject().put("LOGO", logo(req.get("SID")));
            case "ForgotSMSPin":
                sendSms(me.getString("MOBNO"), "Your SMS PIN is " + me.getString("SMSPWD"));
                return "Your SMS PIN has been sent to your registered mobile number " + me.getString("MOBNO");
            case "GetClickToCallCounter": {
                int left = seed.getJSONObject("company").getInt("CALLBACKS_PER_DAY") - callbacks.getOrDefault(today(me), 0);
                if (left <= 0) {
                    throw new Refusal("You have used all your call back requests for today");
                }
                return "You have " + left + " call back request(s) left today. Do you want our executive to call you on " + me.getString("MOBNO") + "?";
            }
            case "ClickToCallRequest": {
                int used = callbacks.getOrDefault(today(me), 0);
                if (used >= seed.getJSONObject("company").getInt("CALLBACKS_PER_DAY")) {
                    throw new Refusal("You have used all your call back requests for today");
                }
                callbacks.put(today(me), used + 1);
                return "Your call back request is registered. Our executive will call you on " + me.getString("MOBNO");
            }
            case "GetMemberOutstanding":
                return outstandingOf(me, req.get("MCODE"));
            case "GetTopupRequestList":
                return topupRequestsTo(me);
            default:
                for (Group group : groups) {
                    Object answer = group.operate(req, resp);
                    if (answer != null) {
                        return answer;
                    }
                }
                throw new Refusal("Service " + req.method + " is not available");
        }
    }

    private JSONObject login(Req req) throws Exception {
        require(req, "MOBILENO", "Please enter user id");
        require(req, "PWD", "Please enter password");
        JSONObject me = members.get(req.get("MOBILENO").toUpperCase(Locale.ROOT));
        if (me == null || !me.getString("PWD").equals(req.get("PWD"))) {
            throw new Refusal("Invalid user id or password");
        }
        JSONObject company = seed.getJSONObject("company");
        if (Integer.parseInt(req.get("APPVER").isEmpty() ? "0" : req.get("APPVER")) < Integer.parseInt(company.getString("MVER"))) {
            throw new Refusal("Please update the application from the playstore");
        }
        int otpStatus = 0;
        if (me.getInt("OTP") == 1 && req.get("OTPREQ").equals("1")) {
            String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            pendingOtp.put(me.getString("USERID"), otp);
            sendSms(me.getString("MOBNO"), "Your login OTP is " + otp);
            otpStatus = 1;
        }
        JSONObject out = new JSONObject();
        for (String key : new String[] {"MOBNO", "SMSPWD", "FIRM", "MEMID", "MCODE", "MTYPE", "RIGHTS", "SMSPINREQ", "DMR", "NOTIFYKEY",
                "FNM", "LNM", "DOB", "ADD", "CITY", "EMAIL", "PC", "STID", "COMM", "PATTERN", "PG", "ATS"}) {
            out.put(key, me.get(key));
        }
        for (String key : new String[] {"VER", "MVER", "PATH", "CHATTITLE", "CUCCN", "CUEMAIL", "CUMOBILE", "CUSITE", "CUADD1", "CUADD2",
                "CUADD3", "CUCITY", "CUSTATE"}) {
            out.put(key, company.get(key));
        }
        out.put("BAL", balance(me));
        // the app reads COMM as the commission earned and not yet redeemed
        out.put("COMM", money(me.optDouble("DISC", 0)));
        out.put("OUTSTANDING", money(outstanding(me)));
        out.put("RTLEVEL", seed.getString("rtlevel"));
        out.put("OTPST", otpStatus);
        JSONObject parent = members.get(me.getString("PARENT"));
        out.put("PFIRM", parent == null ? "" : parent.getString("FIRM"));
        return out;
    }

    private JSONArray memberList(JSONObject me) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject child : members.values()) {
            if (child.getString("PARENT").equals(me.getString("USERID"))) {
                rows.put(new JSONObject().put("FIRMNAME", child.getString("FIRM"))
                        .put("MEMBERNAME", child.getString("FNM") + " " + child.getString("LNM"))
                        .put("MOBILENO", child.getString("MOBNO")).put("COMMISSION", child.getString("COMM"))
                        .put("BALANCE", money(child.getDouble("BAL"))).put("MEMBERID", child.getString("MEMID"))
                        .put("MEMBERCODE", child.getString("MCODE")).put("DMRBAL", "0.00"));
            }
        }
        if (rows.length() == 0) {
            throw new Refusal("No member found");
        }
        return rows;
    }

    /** What a member owes its parent: top-ups given on credit less what it paid back and what was debited. */
    static double outstanding(JSONObject member) throws Exception {
        return member.getDouble("REFILL") - member.getDouble("RECEIVED") - member.getDouble("DEBIT");
    }

    private JSONArray outstandingOf(JSONObject me, String memberCode) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject child : members.values()) {
            if (child.getString("PARENT").equals(me.getString("USERID")) && (memberCode.isEmpty() || child.getString("MCODE").equals(memberCode))) {
                rows.put(new JSONObject().put("MEMBERCODE", child.getString("MCODE")).put("FIRMNAME", child.getString("FIRM"))
                        .put("REFILL", money(child.getDouble("REFILL"))).put("RECEIVED", money(child.getDouble("RECEIVED")))
                        .put("DEBIT", money(child.getDouble("DEBIT"))).put("OUTSTANDING", money(outstanding(child)))
                        .put("BALANCE", money(child.getDouble("BAL"))));
            }
        }
        if (rows.length() == 0) {
            throw new Refusal("No member found");
        }
        return rows;
    }

    private JSONArray lastRecharges(JSONObject me) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = transactions.size() - 1; i >= 0 && rows.length() < 10; i--) {
            JSONObject trn = transactions.get(i);
            if (!trn.getString("USERID").equals(me.getString("USERID"))) {
                continue;
            }
            JSONObject operator = operator(trn.getString("SERID"));
            rows.put(new JSONObject().put("TRNNO", trn.getString("TRNNO")).put("SERNAME", operator.getString("SERVICENAME"))
                    .put("CUSTNO", trn.getString("CUSTNO")).put("AMT", money(trn.getDouble("AMT"))).put("STATUS", trn.getString("STATUS"))
                    .put("TRNDATE", trn.getString("TRNDATE")).put("OPRID", trn.getString("OPRID")).put("SERID", trn.getString("SERID"))
                    .put("SERTYPE", operator.getString("SERVICETYPE")).put("OPRI", operator.getString("OPERATORID")).put("RTDP", me.getString("COMM")).put("RTDR", money(trn.optDouble("COMM", 0)))
                    .put("STATUSMSG", trn.getString("STATUSMSG")));
        }
        if (rows.length() == 0) {
            throw new Refusal("No transaction found");
        }
        return rows;
    }

    private JSONArray topupRequestsTo(JSONObject me) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject request : topupRequests) {
            JSONObject from = members.get(request.getString("FROM"));
            if (request.getString("TO").equals(me.getString("USERID")) && request.getString("STATUS").equals("Pending")) {
                double discount = request.getDouble("ORDERAMT") * from.getDouble("COMM") / 100;
                rows.put(new JSONObject().put("FIRMNAME", from.getString("FIRM")).put("ORDERID", request.getString("ORDERID"))
                        .put("ORDERAMT", money(request.getDouble("ORDERAMT"))).put("MEMBERCODE", from.getString("MCODE"))
                        .put("TOPUPAMT", money(request.getDouble("ORDERAMT") + discount)).put("BANKNAME", request.getString("BANKNAME"))
                        .put("PAYMENTMODE", request.getString("PAYMENTMODE")).put("DISCPER", from.getString("COMM"))
                        .put("DISCRS", money(discount)).put("ORDERDATE", request.getString("ORDERDATE"))
                        .put("WT", request.getString("WT")).put("WTN", request.getString("WTN")).put("REFNO", request.getString("REFNO")));
            }
        }
        if (rows.length() == 0) {
            throw new Refusal("No topup request found");
        }
        return rows;
    }

    /**
     * A payment of amount by the member on the service for the customer number: checks the operator's
     * limits and the balance, debits the amount less the member's commission and stores the transaction
     * (new TRNNO, operator's reference OPRID, status Success, COMM, the BALANCE after); returns it.
     */
    JSONObject transact(JSONObject me, String serviceId, String customer, double amount, String message) throws Exception {
        JSONObject operator = operator(serviceId);
        if (customer.isEmpty()) {
            throw new Refusal("Please enter customer number");
        }
        if (amount <= 0 || amount < operator.optDouble("MIN", 0) || amount > operator.optDouble("MAX", Double.MAX_VALUE)) {
            throw new Refusal("Invalid amount for " + operator.getString("SERVICENAME"));
        }
        double commission = Math.round(amount * me.getDouble("COMM")) / 100.0;
        if (me.getDouble("BAL") < amount - commission) {
            throw new Refusal("Insufficient balance. Your balance is " + money(me.getDouble("BAL")));
        }
        me.put("BAL", me.getDouble("BAL") - amount + commission);
        JSONObject trn = new JSONObject().put("USERID", me.getString("USERID")).put("TRNNO", "T" + (1001 + transactions.size()))
                .put("SERID", serviceId).put("CUSTNO", customer).put("AMT", amount).put("COMM", commission).put("STATUS", "Success")
                .put("TRNDATE", now()).put("OPRID", operator.getString("SMSCODE") + (100000 + random.nextInt(900000)))
                .put("STATUSMSG", message).put("BALANCE", me.getDouble("BAL"));
        transactions.add(trn);
        return trn;
    }

    /** The backend's clock runs in India's time, whatever the machine's zone. */
    static final java.time.ZoneId INDIA = java.time.ZoneId.of("Asia/Kolkata");

    /** The time now as the app shows dates, dd/MM/yyyy HH:mm:ss. */
    static String now() {
        return java.time.LocalDateTime.now(INDIA).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
    }

    JSONObject operator(String serviceId) throws Exception {
        JSONArray operators = seed.getJSONArray("operators");
        for (int i = 0; i < operators.length(); i++) {
            if (operators.getJSONObject(i).getString("SERVICEID").equals(serviceId)) {
                return operators.getJSONObject(i);
            }
        }
        throw new Refusal("Invalid operator");
    }

    /** The rows of list that belong to the member (by USERID), without that key. */
    private static JSONArray rowsOf(JSONArray list, JSONObject me, String none) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject row = new JSONObject(list.getJSONObject(i).toString());
            if (row.remove("USERID").equals(me.getString("USERID"))) {
                rows.put(row);
            }
        }
        if (rows.length() == 0) {
            throw new Refusal(none);
        }
        return rows;
    }

    /** A service's logo: a plain square in a colour of its own, as base64 PNG. */
    static String logo(String serviceId) throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((serviceId.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** The member's key for what is counted per day. */
    private static String today(JSONObject me) throws Exception {
        return me.getString("USERID") + " " + LocalDate.now(INDIA);
    }

    static void require(Req req, String field, String message) throws Refusal {
        if (req.get(field).isEmpty()) {
            throw new Refusal(message);
        }
    }

    /** The balance as the app shows it: the main wallet, and "|" the DMR wallet when the member has one (DMR 2). */
    static String balance(JSONObject member) throws Exception {
        return money(member.getDouble("BAL")) + (member.optInt("DMR") == 2 ? "|" + money(member.optDouble("DMRBAL", 0)) : "");
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
