// Stand-in backend operations of the AEPS group: FingPay onboarding (details, OTP, finger eKYC, daily
// 2FA), AEPS and Aadhaar Pay transactions and cash deposits against seeded Aadhaar-linked bank
// accounts, micro-ATM transactions, CMS, EKO AEPS and NovityPay parameters, the AEPS reports and the
// settlement of the AEPS wallet to the member's own bank account.
package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Refusal;
import standin.StandInServer.Req;

class AepsOps implements StandInServer.Group {

    private final StandInServer server;
    /** Bank accounts linked to Aadhaar numbers: {UID, IIN, NAME, BAL, STATEMENT[]}. */
    private final List<JSONObject> accounts = new ArrayList<>();
    /** AEPS, Aadhaar Pay and cash deposit rows, as the reports list them (plus USERID, SERTYP, STATUS). */
    private final List<JSONObject> aeps = new ArrayList<>();
    /** Micro-ATM transactions, opened by FIPPT and closed by FIPTU. */
    private final List<JSONObject> matm = new ArrayList<>();
    private final List<JSONObject> settlements = new ArrayList<>();
    /** Onboarding OTPs by member. */
    private final Map<String, String> otps = new HashMap<>();

    AepsOps(StandInServer server) {
        this.server = server;
    }

    @Override
    public void reset() throws Exception {
        accounts.clear();
        aeps.clear();
        matm.clear();
        settlements.clear();
        otps.clear();
        JSONArray list = server.seed.getJSONArray("aadhaaraccounts");
        for (int i = 0; i < list.length(); i++) {
            accounts.add(list.getJSONObject(i));
        }
    }

    @Override
    public Object operate(Req req, JSONObject resp) throws Exception {
        JSONObject me = req.member;
        switch (req.method) {
            case "FingPay_AepsMDetails":
                // the member's AEPS onboarding state decides where the tile leads; the details fill the onboarding form
                return new JSONObject(me.optJSONObject("FINGPAY") == null ? "{}" : me.getJSONObject("FINGPAY").toString())
                        .put("TFAS", me.optString("TFAS", "3")).put("AANO", me.optString("AANO"));
            case "FingPay_AEPSGetBankList":
            case "FingPay_AadhaarPayGetBankList":
                return server.seed.getJSONArray("aepsbanks");
            case "FingPay_StateList": {
                JSONArray rows = new JSONArray();
                for (int i = 0; i < server.seed.getJSONArray("states").length(); i++) {
                    JSONObject state = server.seed.getJSONArray("states").getJSONObject(i);
                    rows.put(new JSONObject().put("STID", String.valueOf(state.get("STID"))).put("STNM", state.getString("STNM")));
                }
                return rows;
            }
            case "FingPay_CompanyList":
                return server.seed.getJSONArray("aepscompanies");
            case "FingPay_MemberAuthentication":
                return authenticate(me, req);
            case "InstantPayAeps_TrnReport":
                for (JSONObject row : aeps) {
                    if (row.getString("USERID").equals(me.getString("USERID")) && row.getString("TRNNO").equals(req.get("TID"))) {
                        return withoutOwner(row);
                    }
                }
                throw new Refusal("No transaction found");
            case "CommonTrnReport":
                return report(me, req, aeps, req.get("SERTYP"), "SERTYP");
            case "AEPSReport": {
                JSONArray rows = new JSONArray();
                JSONArray all = report(me, req, aeps, "", "SERTYP");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject trn = all.getJSONObject(i);
                    rows.put(new JSONObject().put("TRNNO", trn.get("TRNNO")).put("TRNDATE", trn.get("TRNDATE")).put("CID", trn.get("CMN"))
                            .put("AMT", trn.get("AMT")).put("STATUSTEXT", trn.get("STATUSTEXT")).put("STATUSMSG", trn.get("UDF1"))
                            .put("ST", trn.get("UDF1")).put("BREF", trn.get("RRN")).put("BC", trn.get("BKNM")));
                }
                return rows;
            }
            case "FIP_Transaction": {
                StandInServer.require(req, "CM", "Please enter customer mobile number");
                if (req.get("TRNTYPE").equals("Cash Withdrawal") && !(parse(req.get("AMT")) > 0)) {
                    throw new Refusal("Please enter amount");
                }
                String trid = "MA" + (7001 + matm.size());
                matm.add(new JSONObject().put("USERID", me.getString("USERID")).put("TRNNO", trid).put("TRNDATE", StandInServer.now())
                        .put("CMN", req.get("CM")).put("MODE", req.get("TRNTYPE")).put("AMT", StandInServer.money(parse(req.get("AMT"))))
                        .put("STATUS", "0").put("STATUSTEXT", "Pending").put("STATUSMSG", "Waiting for the card").put("ABBAL", "0.00")
                        .put("RRN", "").put("TID", "").put("FCN", "").put("CTYP", "").put("FTID", "").put("DP", "0.00").put("DR", "0.00"));
                return new JSONObject().put("MID", "FPM" + me.getString("MEMID")).put("MPWD", "1234").put("PWD", "fp@" + me.getString("MEMID"))
                        .put("UNM", me.getString("USERID")).put("SMID", "FPSM101").put("TRID", trid).put("IMEI", "35" + me.getString("MOBNO") + "1");
            }
            case "FIP_TransactionUpdate":
                return closeMatm(me, req);
            case "FIP_TransactionReport":
                return report(me, req, matm, req.get("MODE"), "MODE");
            case "FingPayCMS_GetParameter":
                return new JSONObject().put("MID", "FPM" + me.getString("MEMID")).put("SKEY", "cms" + me.getString("SMSPWD") + me.getString("MEMID"))
                        .put("SMID", "FPSM101").put("IMEI", "35" + me.getString("MOBNO") + "1");
            case "AEPSParameter":
                return new JSONObject().put("SKT", String.valueOf(System.currentTimeMillis())).put("SK", "eko" + me.getString("MEMID"))
                        .put("DK", "ekodev101").put("IID", me.getString("MOBNO")).put("ACBU", "https://www.payapp.example/mrechargewsa/EkoCallback.aspx")
                        .put("UC", "2000" + me.getString("MEMID")).put("ILU", "https://www.payapp.example/logo.png")
                        .put("SN", me.getString("FIRM")).put("LNG", "en");
            case "NWLA_GetAccessKey":
                resp.put("SESSIONID", "NP" + me.getString("MEMID") + (1000 + server.random.nextInt(9000)));
                resp.put("ACCESSKEY", Long.toHexString(server.random.nextLong()));
                resp.put("ACCESSTO", "900");
                return "Access key generated";
            case "AEPSSettlement":
                return settle(me, req);
            default:
                return null;
        }
    }

    /** FIPMA: the onboarding steps (MT 1, 6, 7, 8, 11, 27), the daily 2FA (15) and the AEPS transactions (16-19, 28). */
    private String authenticate(JSONObject me, Req req) throws Exception {
        StandInServer.require(req, "REQ", "Invalid request");
        JSONObject in = new JSONObject(new String(Base64.getMimeDecoder().decode(req.get("REQ")), StandardCharsets.UTF_8));
        String mt = req.get("MT");
        switch (mt) {
            case "1":
            case "27": {
                for (String field : new String[] {"PIN", "MOBNO", "ADDRESS", "CITY", "PC", "EMAIL", "CPAN", "ACC", "IFSC", "DSRNO"}) {
                    if (in.optString(field).isEmpty()) {
                        return error("Please enter " + field);
                    }
                }
                me.put("FINGPAY", new JSONObject().put("MLOGPIN", in.getString("PIN")).put("MPHNO", in.getString("MOBNO"))
                        .put("MADD", in.getString("ADDRESS")).put("MCTNAME", in.getString("CITY")).put("MDNAME", in.optString("DIST"))
                        .put("MPCODE", in.getString("PC")).put("EMAIL", in.getString("EMAIL")).put("UPAN", in.getString("CPAN"))
                        .put("DSERNO", in.getString("DSRNO")).put("ACNO", in.getString("ACC")).put("IFSC", in.getString("IFSC"))
                        .put("MNAME", me.getString("FNM") + " " + me.getString("LNM")));
                if (mt.equals("1")) {
                    me.put("TFAS", "4");
                }
                return success(mt.equals("1") ? "Merchant details submitted" : "Merchant details updated successfully", 0);
            }
            case "6":
            case "7": {
                if (!me.optString("TFAS").equals("4")) {
                    return error("Please submit the merchant details first");
                }
                String otp = String.format(Locale.ROOT, "%06d", server.random.nextInt(1000000));
                otps.put(me.getString("USERID"), otp);
                server.sendSms(me.getString("MOBNO"), "Your FingPay eKYC OTP is " + otp);
                return success("OTP sent to your mobile number " + me.getString("MOBNO"), 0);
            }
            case "8":
                if (!in.optString("OTP").equals(otps.get(me.getString("USERID")))) {
                    return error("Invalid OTP");
                }
                otps.remove(me.getString("USERID"));
                me.put("TFAS", "5");
                return success("OTP verified", 0);
            case "11":
                if (!me.optString("TFAS").equals("5")) {
                    return error("Please verify the OTP first");
                }
                if (in.optString("RDCI").isEmpty()) {
                    return error("Fingerprint data (PID) is missing");
                }
                me.put("TFAS", "1");
                me.put("AANO", in.optString("AADHAAR", me.optString("AANO")));
                return success("eKYC completed successfully", 0);
            case "15":
                if (in.optString("RDCI").isEmpty()) {
                    return error("Fingerprint data (PID) is missing");
                }
                me.put("TFAS", "1");
                return success("Daily authentication successful", 0);
            default:
                return transaction(me, in, mt, req.get("STP"));
        }
    }

    /** An AEPS transaction for the customer's Aadhaar-linked account at the chosen bank. */
    private String transaction(JSONObject me, JSONObject in, String mt, String stp) throws Exception {
        if (!me.optString("TFAS").equals("1")) {
            throw new Refusal("Please complete the AEPS authentication first");
        }
        String uid = in.optString("UID");
        if (uid.isEmpty()) {
            throw new Refusal("Please enter Aadhaar number");
        }
        if (in.optString("RDCI").isEmpty()) {
            throw new Refusal("Biometric data (PID) is missing, please capture again");
        }
        JSONObject bank = null;
        for (int i = 0; i < server.seed.getJSONArray("aepsbanks").length(); i++) {
            if (server.seed.getJSONArray("aepsbanks").getJSONObject(i).getString("IIN").equals(in.optString("BIN"))) {
                bank = server.seed.getJSONArray("aepsbanks").getJSONObject(i);
            }
        }
        if (bank == null) {
            throw new Refusal("Please select bank");
        }
        JSONObject account = null;
        for (JSONObject a : accounts) {
            if (a.getString("UID").equals(uid) && a.getString("IIN").equals(bank.getString("IIN"))) {
                account = a;
            }
        }
        if (account == null) {
            throw new Refusal("Aadhaar number " + mask(uid) + " is not linked to an account at " + bank.getString("BKNM"));
        }
        double amount = parse(in.optString("AMT"));
        String service;
        String sertype = "25";
        double commission = 0;
        switch (mt) {
            case "17":
            case "19":
                service = mt.equals("17") ? "Cash Withdrawal" : "Aadhaar Pay";
                sertype = mt.equals("17") ? "25" : "52";
                if (amount < 100 || amount > 10000) {
                    return error("Amount must be between 100 and 10000");
                }
                if (account.getDouble("BAL") < amount) {
                    return error("Insufficient funds in the customer's account");
                }
                account.put("BAL", account.getDouble("BAL") - amount);
                commission = mt.equals("17") ? Math.round(amount * 0.4) / 100.0 : 0;
                me.put("AEPSBAL", me.optDouble("AEPSBAL", 0) + amount + commission);
                break;
            case "28":
                service = "Cash Deposit";
                sertype = "53";
                if (amount < 100 || amount > 10000) {
                    return error("Amount must be between 100 and 10000");
                }
                if (me.getDouble("BAL") < amount) {
                    throw new Refusal("Insufficient balance. Your balance is " + StandInServer.money(me.getDouble("BAL")));
                }
                me.put("BAL", me.getDouble("BAL") - amount);
                account.put("BAL", account.getDouble("BAL") + amount);
                break;
            case "18":
                service = "Balance Enquiry";
                amount = 0;
                break;
            case "16":
                service = "Mini Statement";
                amount = 0;
                break;
            default:
                throw new Refusal("Invalid method " + mt);
        }
        String trnno = String.valueOf(5001 + aeps.size());
        String rrn = String.valueOf(600000000000L + server.random.nextInt(999999999));
        String balance = StandInServer.money(account.getDouble("BAL"));
        JSONObject row = new JSONObject().put("USERID", me.getString("USERID")).put("SERTYP", sertype).put("STATUS", "1")
                .put("TRNNO", trnno).put("TRNDATE", StandInServer.now()).put("CMN", in.optString("MOBNO")).put("RRN", rrn)
                .put("BKNM", bank.getString("BKNM")).put("UDF1", service).put("UDF2", mask(uid)).put("UDF3", account.getString("NAME"))
                .put("AMT", StandInServer.money(amount)).put("UDF4", balance).put("DP", "0.40").put("DR", StandInServer.money(commission))
                .put("CHARGE", "0.00").put("REF", "FP" + trnno).put("STATUSTEXT", "Success")
                // the receipt's keys (cash deposit)
                .put("TRNID", trnno).put("FRNM", me.getString("FIRM")).put("TRNTYP", service).put("CMOBNO", in.optString("MOBNO"))
                .put("UIDVID", mask(uid)).put("BRNO", rrn).put("CCF", "0.00").put("ABL", balance);
        aeps.add(row);
        String message = service + " successful<br/>RRN : " + rrn + "<br/>" + (amount > 0 ? "Amount : " + StandInServer.money(amount) + "<br/>" : "")
                + "A/c Balance : " + balance;
        if (mt.equals("16")) {
            StringBuilder statement = new StringBuilder();
            JSONArray lines = account.getJSONArray("STATEMENT");
            for (int i = 0; i < lines.length(); i++) {
                statement.append("<tr><td>").append(lines.getJSONArray(i).join("</td><td>").replace("\"", "")).append("</td></tr>");
            }
            return Base64.getEncoder().encodeToString(new JSONObject(success(message, Long.parseLong(trnno)))
                    .put("MiniStatement", statement.toString()).put("CCNO", account.getString("NAME")).toString().getBytes(StandardCharsets.UTF_8));
        }
        return success(message, Long.parseLong(trnno));
    }

    /** FIPTU: closes the micro-ATM transaction with what the SDK answered. */
    private JSONObject closeMatm(JSONObject me, Req req) throws Exception {
        JSONObject trn = null;
        for (JSONObject row : matm) {
            if (row.getString("USERID").equals(me.getString("USERID")) && row.getString("TRNNO").equals(req.get("REFNO"))) {
                trn = row;
            }
        }
        if (trn == null) {
            throw new Refusal("No transaction found");
        }
        if (!trn.getString("STATUS").equals("0")) {
            throw new Refusal("Transaction " + trn.getString("TRNNO") + " is already updated");
        }
        JSONObject sdk = new JSONObject(req.get("RESPARA").isEmpty() ? "{}" : req.get("RESPARA"));
        boolean ok = sdk.optBoolean("TRANS_STATUS", false);
        trn.put("STATUS", ok ? "1" : "2").put("STATUSTEXT", ok ? "Success" : "Failed").put("STATUSMSG", sdk.optString("MESSAGE", "No response"));
        if (ok) {
            double amount = sdk.optDouble("TRANS_AMOUNT", 0);
            double commission = trn.getString("MODE").equals("Cash Withdrawal") ? Math.round(amount * 0.3) / 100.0 : 0;
            trn.put("AMT", StandInServer.money(amount)).put("ABBAL", StandInServer.money(sdk.optDouble("BALANCE_AMOUNT", 0)))
                    .put("RRN", sdk.optString("RRN")).put("TID", sdk.optString("TERMINAL_ID")).put("FCN", sdk.optString("CARD_NAME"))
                    .put("CTYP", sdk.optString("CARD_TYPE")).put("FTID", sdk.optString("FP_TRANS_ID")).put("DP", "0.30")
                    .put("DR", StandInServer.money(commission));
            if (trn.getString("MODE").equals("Cash Withdrawal")) {
                me.put("AEPSBAL", me.optDouble("AEPSBAL", 0) + amount + commission);
            }
        }
        return new JSONObject().put("TRNNO", trn.getString("TRNNO")).put("STATUS", trn.getString("STATUSTEXT"));
    }

    /** The AEPS wallet's balance (AEPSB), or a settlement of it to the member's own bank account (AEPSS). */
    private Object settle(JSONObject me, Req req) throws Exception {
        if (req.get("REQTYPE").equals("AEPSB")) {
            return new JSONObject().put("ABAL", StandInServer.money(me.optDouble("AEPSBAL", 0)));
        }
        StandInServer.require(req, "ACNO", "Please select bank account");
        double amount = parse(req.get("AMT"));
        if (amount <= 0) {
            throw new Refusal("Please enter amount");
        }
        if (amount > me.optDouble("AEPSBAL", 0)) {
            throw new Refusal("Insufficient AEPS balance. Your AEPS balance is " + StandInServer.money(me.optDouble("AEPSBAL", 0)));
        }
        me.put("AEPSBAL", me.optDouble("AEPSBAL", 0) - amount);
        if (req.get("MODE").equals("Wallet")) {
            me.put("BAL", me.getDouble("BAL") + amount);
        }
        String id = "ST" + (9001 + settlements.size());
        settlements.add(new JSONObject().put("USERID", me.getString("USERID")).put("ID", id).put("ACNO", req.get("ACNO"))
                .put("AMT", amount).put("MODE", req.get("MODE")).put("DATE", StandInServer.now()));
        return "Settlement " + id + " of Rs " + StandInServer.money(amount) + " to " + ("Wallet".equals(req.get("MODE")) ? "your wallet" : "A/c " + req.get("ACNO"))
                + " is accepted. AEPS balance : " + StandInServer.money(me.optDouble("AEPSBAL", 0));
    }

    /** The member's rows between FDT and TDT, by STATUS (-1 all) and kind (empty: all). */
    private static JSONArray report(JSONObject me, Req req, List<JSONObject> rows, String kind, String kindKey) throws Exception {
        LocalDate from = date(req.get("FDT"));
        LocalDate to = date(req.get("TDT"));
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            LocalDate on = LocalDate.parse(row.getString("TRNDATE").substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            if (row.getString("USERID").equals(me.getString("USERID")) && (kind.isEmpty() || row.getString(kindKey).equals(kind))
                    && (req.get("STATUS").isEmpty() || req.get("STATUS").equals("-1") || row.getString("STATUS").equals(req.get("STATUS")))
                    && (from == null || !on.isBefore(from)) && (to == null || !on.isAfter(to))) {
                out.put(withoutOwner(row));
            }
        }
        if (out.length() == 0) {
            throw new Refusal("No transaction found");
        }
        return out;
    }

    private static JSONObject withoutOwner(JSONObject row) throws Exception {
        JSONObject copy = new JSONObject(row.toString());
        copy.remove("USERID");
        return copy;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("d/M/yyyy"));
        } catch (Exception e) {
            return null;
        }
    }

    private static double parse(String amount) {
        try {
            return Double.parseDouble(amount.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String mask(String uid) {
        return uid.length() > 4 ? "XXXXXXXX" + uid.substring(uid.length() - 4) : uid;
    }

    /** FingPay's answer, as the app reads it from STMSG (its markup escaped as JSON, so that the SOAP envelope keeps it). */
    private static String success(String message, long trnId) throws Exception {
        return new JSONObject().put("Success", message).put("TrnID", trnId).toString().replace("<", "\\u003c").replace(">", "\\u003e");
    }

    private static String error(String message) throws Exception {
        return new JSONObject().put("Error", message).toString();
    }
}
