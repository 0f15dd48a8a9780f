// The backend's DMRCMN money transfer (DMT3 SPTP 5, payout SPTP 40), UPI payout (SPTP 41) and UPI
// scan-and-pay operations (AppService.asmx): senders and recipients per service type, OTPs through the
// SMS outbox, UPI ids with holder names, transfers debiting amount plus charge, reports and refunds.
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CommonTransferOps implements StandInServer.Group {

    private final StandInServer server;
    /** Senders by SPTP + " " + mobile. */
    private final Map<String, JSONObject> senders = new HashMap<>();
    /** Transfers of every service type: UPI payout and scan-and-pay too. */
    private final List<JSONObject> transfers = new ArrayList<>();
    /** OTPs waiting, by what they confirm (enrolment, transfer or refund). */
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, JSONObject> enrolling = new HashMap<>();

    CommonTransferOps(StandInServer server) {
        this.server = server;
    }

    @Override
    public void reset() throws Exception {
        senders.clear();
        transfers.clear();
        otps.clear();
        enrolling.clear();
        JSONArray list = server.seed.getJSONArray("cmnsenders");
        for (int i = 0; i < list.length(); i++) {
            senders.put(list.getJSONObject(i).getString("SPTP") + " " + list.getJSONObject(i).getString("CM"), list.getJSONObject(i));
        }
        for (int i = 0; i < server.seed.getJSONArray("cmntransfers").length(); i++) {
            // seeded transfers are of yesterday, so the refund screen's default range finds them
            transfers.add(server.seed.getJSONArray("cmntransfers").getJSONObject(i)
                    .put("TD", java.time.LocalDateTime.now(StandInServer.INDIA).minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))));
        }
    }

    @Override
    public Object operate(StandInServer.Req req, JSONObject resp) throws Exception {
        JSONObject me = req.member;
        String sptp = req.get("SPTP");
        switch (req.method) {
            case "DMRCMN_CustomerLogin": {
                mobile(req);
                JSONObject sender = senders.get(sptp + " " + req.get("CM"));
                if (sender == null) {
                    return new JSONObject().put("CST", "0").put("CMNO", req.get("CM"));
                }
                return new JSONObject().put("CST", "1").put("CMNO", req.get("CM")).put("CNM", sender.getString("CNM"))
                        .put("LIMIT", StandInServer.money(sender.getDouble("LIMIT"))).put("SPLITAMT", "5000").put("RECP", sender.getJSONArray("RECP"));
            }
            case "DMRCMN_CustomerEnroll":
                mobile(req);
                StandInServer.require(req, "FNM", "Please enter sender name");
                enrolling.put(sptp + " " + req.get("CM"), new JSONObject().put("SPTP", sptp).put("CM", req.get("CM"))
                        .put("CNM", (req.get("FNM") + " " + req.get("LNM")).trim()).put("LIMIT", 25000).put("RECP", new JSONArray()));
                return "OTP sent to " + otp("enrol " + sptp + " " + req.get("CM"), req.get("CM"), "sender registration");
            case "DMRCMN_SubmitCOTP": {
                JSONObject sender = enrolling.get(sptp + " " + req.get("CM"));
                if (sender == null) {
                    throw new StandInServer.Refusal("Please register the sender first");
                }
                check("enrol " + sptp + " " + req.get("CM"), req);
                senders.put(sptp + " " + req.get("CM"), enrolling.remove(sptp + " " + req.get("CM")));
                return "Sender registered successfully";
            }
            case "DMRCMN_AddRecipient": {
                JSONObject sender = sender(req);
                StandInServer.require(req, "RNM", "Please enter recipient name");
                StandInServer.require(req, "ACNO", "Please enter account number");
                String bank = bank(req.get("IFSC"));
                String rno = String.valueOf(600 + server.random.nextInt(9000));
                sender.getJSONArray("RECP").put(new JSONObject().put("RNO", rno).put("RNM", req.get("RNM")).put("RMN", req.get("RMN"))
                        .put("RACNO", req.get("ACNO")).put("RIFSC", req.get("IFSC").toUpperCase(Locale.ROOT)).put("RBNM", bank));
                return "Recipient " + req.get("RNM") + " added";
            }
            case "DMRCMN_DeleteRecipient": {
                JSONArray recp = sender(req).getJSONArray("RECP");
                for (int i = 0; i < recp.length(); i++) {
                    if (recp.getJSONObject(i).getString("RNO").equals(req.get("RNO"))) {
                        recp.remove(i);
                        return "Recipient deleted";
                    }
                }
                throw new StandInServer.Refusal("Recipient not found");
            }
            case "DMRCMN_GetTransactionCharge": {
                JSONObject sender = sender(req);
                recipient(sender, req.get("RNO"));
                double amount = amount(req, sender.getDouble("LIMIT"));
                otp("trn " + sptp + " " + req.get("CM"), req.get("CM"), "transfer of " + StandInServer.money(amount));
                return StandInServer.money(charge(amount));
            }
            case "DMRCMN_TransactionRequest": {
                JSONObject sender = sender(req);
                JSONObject recp = recipient(sender, req.get("RNO"));
                double amount = amount(req, sender.getDouble("LIMIT"));
                check("trn " + sptp + " " + req.get("CM"), req);
                JSONObject trn = debit(me, sptp, amount, "1".equals(req.get("MODE")) ? "IMPS" : "NEFT");
                trn.put("CN", sender.getString("CNM")).put("CM", req.get("CM")).put("RN", recp.getString("RNM")).put("RM", recp.getString("RMN"))
                        .put("RNO", recp.getString("RNO")).put("BN", recp.getString("RBNM")).put("AC", recp.getString("RACNO"));
                sender.put("LIMIT", sender.getDouble("LIMIT") - amount);
                resp.put("TID", trn.getString("TID")).put("UTR", trn.getString("UTR"));
                resp.put("BALANCE", StandInServer.money(me.getDouble("BAL")));
                return "Transaction successful. TID " + trn.getString("TID") + ", UTR " + trn.getString("UTR");
            }
            case "DMRCMN_TransactionReport":
            case "DMRCMN_UPITransactionReport":
            case "DMRCMN_ScanPayReport":
                return report(req, me, req.method.equals("DMRCMN_ScanPayReport") ? "QR" : sptp);
            case "DMRCMN_RefundOTP": {
                JSONObject trn = refundable(me, req.get("TID"));
                return "OTP sent to " + otp("refund " + trn.getString("TID"), trn.getString("CM"), "refund of " + trn.getString("TID"));
            }
            case "DMRCMN_Refund": {
                JSONObject trn = refundable(me, req.get("TID"));
                check("refund " + trn.getString("TID"), req);
                double back = trn.getDouble("AMT") + trn.getDouble("FEE");
                me.put("BAL", me.getDouble("BAL") + back);
                trn.put("ST", "Refunded");
                resp.put("BALANCE", StandInServer.money(me.getDouble("BAL")));
                return "Refund of " + StandInServer.money(back) + " credited for " + trn.getString("TID");
            }
            case "DMRCMN_UPIVerify":
                return new JSONObject().put("NAME", holder(req.get("UPI")));
            case "DMRCMN_UPITransaction":
            case "DMRCMN_ScanPayTransaction": {
                String name = holder(req.get("UPI"));
                boolean scan = req.method.equals("DMRCMN_ScanPayTransaction");
                if (!scan) {
                    StandInServer.require(req, "CNM", "Please enter payer name");
                    mobile(req);
                }
                double amount = amount(req, 25000);
                JSONObject trn = debit(me, scan ? "QR" : sptp, amount, "UPI");
                trn.put("CN", scan ? me.getString("FIRM") : req.get("CNM")).put("CM", scan ? me.getString("MOBNO") : req.get("CM"))
                        .put("RN", name).put("RM", "").put("RNO", "0").put("BN", "UPI").put("AC", req.get("UPI"));
                resp.put("TID", trn.getString("TID")).put("UTR", trn.getString("UTR"));
                resp.put("BALANCE", StandInServer.money(me.getDouble("BAL")));
                return "Paid " + StandInServer.money(amount) + " to " + name + ". TID " + trn.getString("TID") + ", UTR " + trn.getString("UTR");
            }
            default:
                return null;
        }
    }

    private static void mobile(StandInServer.Req req) throws StandInServer.Refusal {
        if (!req.get("CM").matches("\\d{10}")) {
            throw new StandInServer.Refusal("Please enter 10 digit sender mobile number");
        }
    }

    private JSONObject sender(StandInServer.Req req) throws Exception {
        JSONObject sender = senders.get(req.get("SPTP") + " " + req.get("CM"));
        if (sender == null) {
            throw new StandInServer.Refusal("Sender not registered");
        }
        return sender;
    }

    private static JSONObject recipient(JSONObject sender, String rno) throws Exception {
        JSONArray recp = sender.getJSONArray("RECP");
        for (int i = 0; i < recp.length(); i++) {
            if (recp.getJSONObject(i).getString("RNO").equals(rno)) {
                return recp.getJSONObject(i);
            }
        }
        throw new StandInServer.Refusal("Recipient not found");
    }

    private String bank(String ifsc) throws Exception {
        JSONArray banks = server.seed.getJSONArray("cmnbanks");
        for (int i = 0; i < banks.length() && ifsc.length() == 11; i++) {
            if (ifsc.toUpperCase(Locale.ROOT).startsWith(banks.getJSONObject(i).getString("IFSC"))) {
                return banks.getJSONObject(i).getString("BN");
            }
        }
        throw new StandInServer.Refusal("Invalid IFSC code");
    }

    private String holder(String upi) throws Exception {
        JSONArray ids = server.seed.getJSONArray("upiids");
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getJSONObject(i).getString("UPI").equalsIgnoreCase(upi)) {
                return ids.getJSONObject(i).getString("NAME");
            }
        }
        throw new StandInServer.Refusal("Invalid UPI id " + upi);
    }

    private static double amount(StandInServer.Req req, double limit) throws StandInServer.Refusal {
        double amount;
        try {
            amount = Double.parseDouble(req.get("AMT"));
        } catch (NumberFormatException e) {
            throw new StandInServer.Refusal("Please enter amount");
        }
        if (amount < 100 || amount > limit) {
            throw new StandInServer.Refusal("Amount must be between 100.00 and " + StandInServer.money(limit));
        }
        return amount;
    }

    /** 1% of the amount, at least 10. */
    private static double charge(double amount) {
        return Math.max(10, Math.round(amount) / 100.0);
    }

    private String otp(String key, String mobile, String what) {
        String otp = String.format(Locale.ROOT, "%06d", server.random.nextInt(1000000));
        otps.put(key, otp);
        server.sendSms(mobile, "Your OTP for " + what + " is " + otp);
        return mobile;
    }

    private void check(String key, StandInServer.Req req) throws StandInServer.Refusal {
        if (req.get("OTP").isEmpty() || !req.get("OTP").equals(otps.get(key))) {
            throw new StandInServer.Refusal("Invalid OTP");
        }
        otps.remove(key);
    }

    /** Debits amount and charge from the member and stores a successful transfer of the service type. */
    private JSONObject debit(JSONObject me, String sptp, double amount, String channel) throws Exception {
        double fee = charge(amount);
        if (me.getDouble("BAL") < amount + fee) {
            throw new StandInServer.Refusal("Insufficient balance. Your balance is " + StandInServer.money(me.getDouble("BAL")));
        }
        me.put("BAL", me.getDouble("BAL") - amount - fee);
        JSONObject trn = new JSONObject().put("USERID", me.getString("USERID")).put("SPTP", sptp).put("TID", "DM" + (5001 + transfers.size()))
                .put("TD", StandInServer.now()).put("AMT", amount).put("FEE", fee).put("CH", channel).put("ST", "Success")
                .put("UTR", String.valueOf(400000000000L + server.random.nextInt(900000000))).put("REM", "Transfer successful");
        transfers.add(trn);
        return trn;
    }

    private JSONObject refundable(JSONObject me, String tid) throws Exception {
        for (JSONObject trn : transfers) {
            if (trn.getString("TID").equals(tid) && trn.getString("USERID").equals(me.getString("USERID"))) {
                if (!trn.getString("ST").equals("Failed")) {
                    throw new StandInServer.Refusal("Transaction " + tid + " is " + trn.getString("ST") + " and can't be refunded");
                }
                return trn;
            }
        }
        throw new StandInServer.Refusal("Transaction not found");
    }

    /** The member's transfers of the service type in the date range, by status (-1 all, -2 refundable, 1 success, 2 failed, 3 pending as the app's list has them; 4 refunded). */
    private JSONArray report(StandInServer.Req req, JSONObject me, String sptp) throws Exception {
        LocalDate from = date(req.get("FDT"));
        LocalDate to = date(req.get("TDT"));
        String st = req.get("ST").isEmpty() ? "-1" : req.get("ST");
        JSONArray rows = new JSONArray();
        for (int i = transfers.size() - 1; i >= 0; i--) {
            JSONObject trn = transfers.get(i);
            LocalDate day = date(trn.getString("TD").substring(0, 10));
            String code = String.valueOf(1 + Arrays.asList("Success", "Failed", "Pending", "Refunded").indexOf(trn.getString("ST")));
            if (trn.getString("USERID").equals(me.getString("USERID")) && trn.getString("SPTP").equals(sptp) && !day.isBefore(from) && !day.isAfter(to)
                    && (st.equals("-1") || st.equals(code) || st.equals("-2") && code.equals("2"))
                    && (req.get("TRNID").isEmpty() || req.get("TRNID").equals(trn.getString("TID")))
                    && (req.get("ACNO").isEmpty() || req.get("ACNO").equalsIgnoreCase(trn.getString("AC")))
                    && (req.get("SMN").isEmpty() || req.get("SMN").equals(trn.getString("CM")))) {
                JSONObject row = new JSONObject();
                for (String key : new String[] {"TID", "TD", "CN", "CM", "RN", "RM", "RNO", "BN", "AC", "CH", "ST", "UTR", "REM"}) {
                    row.put(key, trn.getString(key));
                }
                rows.put(row.put("AMT", StandInServer.money(trn.getDouble("AMT"))).put("FEE", StandInServer.money(trn.getDouble("FEE"))).put("STC", code));
            }
        }
        if (rows.length() == 0) {
            throw new StandInServer.Refusal("No transaction found");
        }
        return rows;
    }

    private static LocalDate date(String text) throws StandInServer.Refusal {
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("d/M/yyyy"));
        } catch (Exception e) {
            throw new StandInServer.Refusal("Please select a valid date");
        }
    }
}
