// Stand-in server operations of the money-transfer group (DMT 2 through the EKO gateway, Service.asmx
// EKO_*, and DMT 1 through the BA gateways, DMRService.asmx BA_*): senders (customers) with a monthly limit and what is used of it, their recipients, OTPs
// through the SMS outbox, account verification against the seeded bank accounts, transfers that
// debit the member amount plus charge, the transfer report, inquiry and one refund per failed
// transfer.
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Refusal;
import standin.StandInServer.Req;

class MoneyTransferOps implements StandInServer.Group {

    private final StandInServer server;
    /** EKO senders by mobile: CNO, CNM, LIMIT, USED, CST (1 = OTP still to verify), RECP. */
    private final Map<String, JSONObject> ekoSenders = new LinkedHashMap<>();
    /** BA senders by mobile: the same, their recipients with ASTATUS (0 = to activate with an OTP) and VERIFY. */
    private final Map<String, JSONObject> baSenders = new LinkedHashMap<>();
    /** The recipient each BA sender's activation OTP is for. */
    private final Map<String, String> activating = new HashMap<>();
    /** Transfers of every gateway: USERID, GW, TID, TD, CN, CM, RN, RM, BN, AC, AMT, UTR, FEE, CH, ST, REM, RNO. */
    final List<JSONObject> transfers = new ArrayList<>();
    /** Pending OTPs by what they confirm. */
    private final Map<String, String> otps = new HashMap<>();

    MoneyTransferOps(StandInServer server) {
        this.server = server;
    }

    @Override
    public void reset() throws Exception {
        ekoSenders.clear();
        baSenders.clear();
        activating.clear();
        transfers.clear();
        otps.clear();
        JSONArray senders = server.seed.getJSONArray("ekosenders");
        for (int i = 0; i < senders.length(); i++) {
            ekoSenders.put(senders.getJSONObject(i).getString("CMNO"), senders.getJSONObject(i));
        }
        senders = server.seed.getJSONArray("basenders");
        for (int i = 0; i < senders.length(); i++) {
            baSenders.put(senders.getJSONObject(i).getString("CMNO"), senders.getJSONObject(i));
        }
        JSONArray seeded = server.seed.getJSONArray("transfers");
        for (int i = 0; i < seeded.length(); i++) {
            // seeded transfers are from today, so the report's default date range lists them
            transfers.add(seeded.getJSONObject(i).put("TD", StandInServer.now()));
        }
    }

    @Override
    public Object operate(Req req, JSONObject resp) throws Exception {
        JSONObject me = req.member;
        switch (req.method) {
            case "EKO_CustomerLogin": {
                StandInServer.require(req, "CM", "Kindly Provide Sender Mobile No.");
                JSONObject sender = ekoSenders.get(req.get("CM"));
                if (sender == null) {
                    resp.put("STCODE", "2");
                    return "Sender " + req.get("CM") + " is not registered";
                }
                return ekoSenderView(sender);
            }
            case "EKO_CustomerEnroll":
                return enroll(ekoSenders, 7001, req);
            case "EKO_ResendCOTP":
                ekoSender(req);
                otp("C:" + req.get("CM"), req.get("CM"), "sender registration");
                return "OTP sent to " + req.get("CM");
            case "EKO_SubmitCOTP":
            case "NPP_VerifyCustomer": {
                JSONObject sender = ekoSender(req);
                checkOtp("C:" + req.get("CM"), req);
                sender.put("CST", 0);
                return "Sender " + sender.getString("CNM") + " verified successfully";
            }
            case "EKO_GetBankList":
            case "BA_GetBankList":
                return server.seed.getJSONArray("banks");
            case "EKO_VerifyRecipient":
                ekoSender(req);
                return verifyRecipient(me, req, resp);
            case "EKO_AddRecipient": {
                JSONObject sender = ekoSender(req);
                JSONArray recipients = newRecipientOf(sender, req);
                JSONObject bank = bank(req.get("BKID"));
                int number = 1;
                for (JSONObject s : ekoSenders.values()) {
                    number += s.getJSONArray("RECP").length() + 10;
                }
                recipients.put(new JSONObject().put("RNO", String.valueOf(number)).put("RID", "R" + number).put("RNM", req.get("RNM"))
                        .put("RMNO", req.get("RMN")).put("RBNM", bank.getString("BKNM")).put("RBID", String.valueOf(bank.get("BKID")))
                        .put("RIFSC", req.get("IFSC")).put("RACNO", req.get("ACNO")).put("OVS", 1).put("IIS", req.get("IIS").equals("1") ? 1 : 0));
                return recipients;
            }
            case "EKO_ResendAROTP":
                recipient(ekoSender(req), req.get("RNO"));
                otp("AR:" + req.get("CM") + ":" + req.get("RNO"), req.get("CM"), "recipient registration");
                return "OTP sent to " + req.get("CM");
            case "EKO_SubmitAROTP": {
                JSONObject sender = ekoSender(req);
                JSONObject recipient = recipient(sender, req.get("RNO"));
                checkOtp("AR:" + req.get("CM") + ":" + req.get("RNO"), req);
                recipient.put("OVS", 1);
                return sender.getJSONArray("RECP");
            }
            case "EKO_DeleteRecipient":
            case "EKO_ResendDROTP":
                recipient(ekoSender(req), req.get("RNO"));
                otp("DR:" + req.get("CM") + ":" + req.get("RNO"), req.get("CM"), "recipient deletion");
                resp.put("ISOTP", 1);
                return "OTP sent to " + req.get("CM");
            case "EKO_SubmitDROTP": {
                return deleteRecipient(ekoSender(req), req);
            }
            case "NPP_SubmitABOTP": {
                JSONObject sender = ekoSender(req);
                JSONObject recipient = recipient(sender, req.get("RNO"));
                checkOtp("AB:" + req.get("CM") + ":" + req.get("RNO"), req);
                recipient.put("ASTATUS", 1);
                return sender.getJSONArray("RECP");
            }
            case "EKO_GetTransactionCharge": {
                JSONObject sender = ekoSender(req);
                recipient(sender, req.get("RNO"));
                return StandInServer.money(charge(sender, req));
            }
            case "EKO_TransactionRequest": {
                JSONObject sender = ekoSender(req);
                JSONObject recipient = recipient(sender, req.get("RNO"));
                JSONObject trn = transfer(me, "EKO", sender, recipient, req, "2".equals(req.get("MODE")) ? "IMPS" : "NEFT");
                resp.put("BALANCE", StandInServer.money(me.getDouble("BAL"))).put("DISCOUNT", me.getString("COMM"))
                        .put("OS", StandInServer.money(StandInServer.outstanding(me)));
                return "Transaction Successful. TID " + trn.getString("TID") + ", UTR " + trn.getString("UTR") + ", Amount Rs. "
                        + trn.getString("AMT") + ", Charge Rs. " + trn.getString("FEE") + " to " + trn.getString("RN");
            }
            case "EKO_TransactionReport":
                return report(me, "EKO", req);
            case "EKO_TransactionInquiry":
                return inquiry(me, "EKO", req);
            case "EKO_ResendRefundOTP":
                return refund(me, "EKO", req, false);
            case "EKO_TransactionRefund":
                return refund(me, "EKO", req, true);
            default:
                return baOperate(req, resp);
        }
    }

    /** DMT 1: the BA gateways' operations (DMRService.asmx). */
    private Object baOperate(Req req, JSONObject resp) throws Exception {
        JSONObject me = req.member;
        switch (req.method) {
            case "BA_BankGatewayList":
                return server.seed.getJSONArray("bagateways");
            case "BA_CustomerLogin": {
                StandInServer.require(req, "CM", "Kindly Provide Sender Mobile No.");
                JSONObject sender = baSenders.get(req.get("CM"));
                if (sender == null) {
                    resp.put("STCODE", "2");
                    return "Sender " + req.get("CM") + " is not registered. Kindly register the sender";
                }
                if (sender.getInt("CST") == 1) {
                    resp.put("STCODE", "3");
                    return "Sender not verified. Kindly verify with the OTP sent to " + req.get("CM");
                }
                JSONObject limits = server.seed.getJSONObject("dmt");
                double limit = sender.getDouble("LIMIT") - sender.getDouble("USED");
                return new JSONObject().put("CNO", sender.getInt("CNO")).put("CMNO", sender.getString("CMNO")).put("CNM", sender.getString("CNM"))
                        .put("LIMIT", StandInServer.money(limit)).put("RVC", StandInServer.money(limits.getDouble("VERIFYCHARGE")))
                        .put("IMPS", 1).put("NEFT", 1).put("LOCATION", 1)
                        .put("IMAXAMT", limits.getDouble("MAX")).put("IMIXAMT", limits.getDouble("MIN"))
                        .put("NMAXAMT", limits.getDouble("MAX")).put("NMIXAMT", limits.getDouble("MIN")).put("SPLITAMT", limits.getDouble("MIN"))
                        .put("RECP", sender.getJSONArray("RECP"));
            }
            case "BA_CustomerEnroll": {
                String registered = enroll(baSenders, 8001, req);
                resp.put("OTPREQ", 1);
                return registered;
            }
            case "NTD_ResendCOTP":
            case "BA_ResendCOTP":
            case "PS_GenerateOTP":
                baSender(req);
                otp("C:" + req.get("CM"), req.get("CM"), "sender verification");
                resp.put("OTPREF", "REF" + req.get("CM"));
                return "OTP sent to " + req.get("CM");
            case "BA_VerifyCustomer": {
                JSONObject sender = baSender(req);
                if (req.get("BNKPP").equals(gateway(1).getString("APIGN"))) {
                    // the first gateway checks the sender's Aadhaar with a fingerprint or face capture
                    if (!req.get("AANO").matches("\\d{12}")) {
                        throw new Refusal("Please Enter 12 Digit Aadhaar Card No.");
                    }
                    String pid = new String(java.util.Base64.getDecoder().decode(req.get("PID")), java.nio.charset.StandardCharsets.UTF_8);
                    if (!pid.contains("<PidData") || !pid.contains("errCode=\"0\"")) {
                        throw new Refusal("Invalid Captured Data, please try again");
                    }
                }
                checkOtp("C:" + req.get("CM"), req);
                sender.put("CST", 0);
                return "Sender " + sender.getString("CNM") + " verified successfully";
            }
            case "BA_GetTransactionCharge": {
                JSONObject sender = baSender(req);
                activeRecipient(sender, req.get("RNO"));
                double charge = charge(sender, req);
                otp("T:" + req.get("CM"), req.get("CM"), "money transfer of Rs. " + StandInServer.money(Double.parseDouble(req.get("AMT"))));
                return StandInServer.money(charge);
            }
            case "BA_TransactionRequest": {
                JSONObject sender = baSender(req);
                JSONObject recipient = activeRecipient(sender, req.get("RNO"));
                double charge = charge(sender, req);
                if (me.getDouble("BAL") < Double.parseDouble(req.get("AMT")) + charge) {
                    throw new Refusal("Insufficient balance. Your balance is " + StandInServer.money(me.getDouble("BAL")));
                }
                checkOtp("T:" + req.get("CM"), req);
                JSONObject trn = transfer(me, "BA", sender, recipient, req, "2".equals(req.get("MODE")) ? "NEFT" : "IMPS");
                String batch = req.get("BATCHNO").isEmpty() || req.get("BATCHNO").equals("0") ? "BT" + trn.getString("TID") : req.get("BATCHNO");
                trn.put("BATCHNO", batch);
                resp.put("BATCHNO", batch).put("BALANCE", StandInServer.money(me.getDouble("BAL"))).put("DISCOUNT", me.getString("COMM"))
                        .put("OS", StandInServer.money(StandInServer.outstanding(me)))
                        .put("LIMIT", StandInServer.money(sender.getDouble("LIMIT") - sender.getDouble("USED")));
                return "Transaction Successful. TID " + trn.getString("TID") + ", UTR " + trn.getString("UTR") + ", Rs. " + trn.getString("AMT")
                        + " + charge Rs. " + trn.getString("FEE");
            }
            case "BA_VerifyRecipient":
                baSender(req);
                return verifyRecipient(me, req, resp);
            case "BA_AddRecipient": {
                JSONObject sender = baSender(req);
                JSONArray recipients = newRecipientOf(sender, req);
                JSONObject bank = bank(req.get("BKID"));
                String number = String.valueOf(101 + recipients.length() + 10 * baSenders.size());
                boolean verified = false;
                for (int i = 0; i < server.seed.getJSONArray("bankaccounts").length(); i++) {
                    verified |= server.seed.getJSONArray("bankaccounts").getJSONObject(i).getString("ACNO").equals(req.get("ACNO"));
                }
                recipients.put(new JSONObject().put("RNO", number).put("RNM", req.get("RNM")).put("RMNO", req.get("RMN"))
                        .put("RBNM", bank.getString("BKNM")).put("RIFSC", req.get("IFSC")).put("RACNO", req.get("ACNO"))
                        .put("ASTATUS", 0).put("VERIFY", verified ? 1 : 0));
                return "Recipient " + req.get("RNM") + " added. Activate the recipient with the OTP sent to " + req.get("CM");
            }
            case "BA_ResendROTP":
                recipient(baSender(req), req.get("RNO"));
                activating.put(req.get("CM"), req.get("RNO"));
                otp("AB:" + req.get("CM"), req.get("CM"), "recipient activation");
                return "OTP sent to " + req.get("CM");
            case "BA_SubmitABOTP": {
                JSONObject sender = baSender(req);
                JSONObject recipient = recipient(sender, req.get("RNO").isEmpty() ? activating.get(req.get("CM")) : req.get("RNO"));
                checkOtp("AB:" + req.get("CM"), req);
                recipient.put("ASTATUS", 1);
                return sender.getJSONArray("RECP");
            }
            case "BA_DeleteBeneficiary":
            case "BA_ResendDBOTP":
                recipient(baSender(req), req.get("RNO"));
                otp("DR:" + req.get("CM") + ":" + req.get("RNO"), req.get("CM"), "recipient deletion");
                resp.put("OTPREQ", 1);
                return "OTP sent to " + req.get("CM");
            case "BA_SubmitDBOTP": {
                return deleteRecipient(baSender(req), req);
            }
            case "BA_TransactionReport":
                return report(me, "BA", req);
            case "BA_TransactionInquiry":
                return inquiry(me, "BA", req);
            case "BA_ResendRefundOTP":
                return refund(me, "BA", req, false);
            case "BA_TransactionRefundSubmit":
                return refund(me, "BA", req, true);
            default:
                return null;
        }
    }

    private JSONObject baSender(Req req) throws Exception {
        return sender(baSenders, req);
    }

    /** The sender's recipient, once activated. */
    private static JSONObject activeRecipient(JSONObject sender, String number) throws Exception {
        JSONObject recipient = recipient(sender, number);
        if (recipient.getInt("ASTATUS") == 0) {
            throw new Refusal("Recipient " + recipient.getString("RNM") + " is not activated yet");
        }
        return recipient;
    }

    private JSONObject gateway(int id) throws Exception {
        JSONArray gateways = server.seed.getJSONArray("bagateways");
        for (int i = 0; i < gateways.length(); i++) {
            if (gateways.getJSONObject(i).getInt("GTID") == id) {
                return gateways.getJSONObject(i);
            }
        }
        throw new Refusal("Invalid gateway");
    }

    // ------------------------------------------------------------------ senders and recipients

    private JSONObject ekoSender(Req req) throws Exception {
        return sender(ekoSenders, req);
    }

    private static JSONObject sender(Map<String, JSONObject> senders, Req req) throws Exception {
        StandInServer.require(req, "CM", "Kindly Provide Sender Mobile No.");
        JSONObject sender = senders.get(req.get("CM"));
        if (sender == null) {
            throw new Refusal("Sender " + req.get("CM") + " is not registered");
        }
        return sender;
    }

    /** Registers the request's sender CM among the gateway's senders, numbered from firstNumber, and sends its OTP. */
    private String enroll(Map<String, JSONObject> senders, int firstNumber, Req req) throws Exception {
        if (!req.get("CM").matches("\\d{10}")) {
            throw new Refusal("Kindly Provide 10 Digit Sender Mobile No.");
        }
        StandInServer.require(req, "FNM", "Kindly Provide Sender Name");
        if (senders.containsKey(req.get("CM"))) {
            throw new Refusal("Sender " + req.get("CM") + " is already registered");
        }
        senders.put(req.get("CM"), new JSONObject().put("CNO", firstNumber + senders.size()).put("CMNO", req.get("CM"))
                .put("CNM", (req.get("FNM") + " " + req.get("LNM")).trim()).put("LIMIT", 25000).put("USED", 0).put("CST", 1)
                .put("RECP", new JSONArray()));
        otp("C:" + req.get("CM"), req.get("CM"), "sender registration");
        return "Sender registered. Verify the sender with the OTP sent to " + req.get("CM");
    }

    /** The sender's recipients, once the request names a whole new recipient whose account is not among them. */
    private static JSONArray newRecipientOf(JSONObject sender, Req req) throws Exception {
        StandInServer.require(req, "BKID", "Please select bank");
        StandInServer.require(req, "ACNO", "Please Enter Account No");
        StandInServer.require(req, "RNM", "Please Enter Recepient Name");
        StandInServer.require(req, "IFSC", "Please Enter IFSC Code");
        JSONArray recipients = sender.getJSONArray("RECP");
        for (int i = 0; i < recipients.length(); i++) {
            if (recipients.getJSONObject(i).getString("RACNO").equals(req.get("ACNO"))) {
                throw new Refusal("Account " + req.get("ACNO") + " is already a recipient of this sender");
            }
        }
        return recipients;
    }

    /** Names the holder of the request's account at the bank, for the verification charge. */
    private String verifyRecipient(JSONObject me, Req req, JSONObject resp) throws Exception {
        JSONObject account = account(req);
        debit(me, server.seed.getJSONObject("dmt").getDouble("VERIFYCHARGE"));
        resp.put("RNM", account.getString("NAME")).put("IFSC", account.getString("IFSC"));
        return "Account verified: " + account.getString("NAME");
    }

    private static JSONObject ekoSenderView(JSONObject sender) throws Exception {
        double limit = sender.getDouble("LIMIT");
        double used = sender.getDouble("USED");
        boolean verified = sender.getInt("CST") == 0;
        return new JSONObject().put("CNO", sender.getInt("CNO")).put("CMNO", sender.getString("CMNO")).put("CNM", sender.getString("CNM"))
                .put("LIMIT", StandInServer.money(limit)).put("USED", StandInServer.money(used)).put("CURR", StandInServer.money(limit - used))
                .put("RVC", StandInServer.money(0)).put("LOGID", "L" + sender.getInt("CNO")).put("CST", sender.getInt("CST"))
                .put("CSTD", verified ? "Verified" : "Sender not verified. Kindly verify with the OTP sent to " + sender.getString("CMNO"))
                .put("RECP", sender.getJSONArray("RECP"));
    }

    /** Removes the sender's recipient RNO once the deletion OTP checks; answers the recipients left. */
    private JSONArray deleteRecipient(JSONObject sender, Req req) throws Exception {
        recipient(sender, req.get("RNO"));
        checkOtp("DR:" + req.get("CM") + ":" + req.get("RNO"), req);
        JSONArray recipients = sender.getJSONArray("RECP");
        for (int i = 0; i < recipients.length(); i++) {
            if (recipients.getJSONObject(i).getString("RNO").equals(req.get("RNO"))) {
                recipients.remove(i);
            }
        }
        return recipients;
    }

    private static JSONObject recipient(JSONObject sender, String number) throws Exception {
        JSONArray recipients = sender.getJSONArray("RECP");
        for (int i = 0; i < recipients.length(); i++) {
            if (recipients.getJSONObject(i).getString("RNO").equals(number)) {
                return recipients.getJSONObject(i);
            }
        }
        throw new Refusal("Recipient not found");
    }

    private JSONObject bank(String id) throws Exception {
        JSONArray banks = server.seed.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            if (String.valueOf(banks.getJSONObject(i).get("BKID")).equals(id)) {
                return banks.getJSONObject(i);
            }
        }
        throw new Refusal("Please select bank");
    }

    /** The seeded bank account the request's ACNO names. */
    private JSONObject account(Req req) throws Exception {
        StandInServer.require(req, "ACNO", "Please Enter Account No");
        JSONArray accounts = server.seed.getJSONArray("bankaccounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("ACNO").equals(req.get("ACNO"))) {
                return accounts.getJSONObject(i);
            }
        }
        throw new Refusal("Account " + req.get("ACNO") + " not found at the bank");
    }

    // ------------------------------------------------------------------ OTPs

    private void otp(String key, String mobile, String what) {
        String otp = String.format(Locale.ROOT, "%06d", server.random.nextInt(1000000));
        otps.put(key, otp);
        server.sendSms(mobile, "Your OTP for " + what + " is " + otp);
    }

    private void checkOtp(String key, Req req) throws Refusal {
        StandInServer.require(req, "OTP", "Kindly Enter OTP");
        if (!req.get("OTP").equals(otps.get(key))) {
            throw new Refusal("Invalid OTP");
        }
        otps.remove(key);
    }

    // ------------------------------------------------------------------ transfers

    private void debit(JSONObject me, double amount) throws Exception {
        if (me.getDouble("BAL") < amount) {
            throw new Refusal("Insufficient balance. Your balance is " + StandInServer.money(me.getDouble("BAL")));
        }
        me.put("BAL", me.getDouble("BAL") - amount);
    }

    /** The charge of the request's amount, once the amount fits the sender's remaining limit. */
    private double charge(JSONObject sender, Req req) throws Exception {
        double amount;
        try {
            amount = Double.parseDouble(req.get("AMT"));
        } catch (NumberFormatException e) {
            throw new Refusal("Kindly Enter Amount");
        }
        JSONObject dmt = server.seed.getJSONObject("dmt");
        if (amount < dmt.getDouble("MIN")) {
            throw new Refusal("Minimum amount is Rs. " + StandInServer.money(dmt.getDouble("MIN")));
        }
        double left = sender.getDouble("LIMIT") - sender.getDouble("USED");
        if (amount > left) {
            throw new Refusal("Amount exceeds the sender's remaining limit of Rs. " + StandInServer.money(left));
        }
        return Math.max(dmt.getDouble("MINCHARGE"), Math.round(amount * dmt.getDouble("CHARGE")) / 100.0);
    }

    /** Sends the request's amount: debits the member amount plus charge, uses the sender's limit, stores the transfer. */
    private JSONObject transfer(JSONObject me, String gateway, JSONObject sender, JSONObject recipient, Req req, String channel) throws Exception {
        double charge = charge(sender, req);
        double amount = Double.parseDouble(req.get("AMT"));
        debit(me, amount + charge);
        sender.put("USED", sender.getDouble("USED") + amount);
        JSONObject trn = new JSONObject().put("USERID", me.getString("USERID")).put("GW", gateway)
                .put("TID", gateway.charAt(0) + String.valueOf(5001 + transfers.size())).put("TD", StandInServer.now())
                .put("CN", sender.getString("CNM")).put("CM", sender.getString("CMNO")).put("RN", recipient.getString("RNM"))
                .put("RM", recipient.optString("RMNO")).put("BN", recipient.getString("RBNM")).put("AC", recipient.getString("RACNO"))
                .put("AMT", StandInServer.money(amount)).put("UTR", String.valueOf(400000000000L + server.random.nextInt(900000000)))
                .put("FEE", StandInServer.money(charge)).put("CH", channel).put("ST", "Success").put("REM", "Transferred")
                .put("RNO", recipient.getString("RNO"));
        transfers.add(trn);
        return trn;
    }

    private JSONObject transferOf(JSONObject me, String gateway, Req req) throws Exception {
        StandInServer.require(req, "TID", "Transaction id is missing");
        for (JSONObject trn : transfers) {
            if (trn.getString("TID").equals(req.get("TID")) && trn.getString("GW").equals(gateway)
                    && trn.getString("USERID").equals(me.getString("USERID"))) {
                return trn;
            }
        }
        throw new Refusal("Transaction " + req.get("TID") + " not found");
    }

    /** The member's transfers between FDT and TDT (d/M/yyyy); ST -1 is every status, -2 the refundable ones. */
    private JSONArray report(JSONObject me, String gateway, Req req) throws Exception {
        DateTimeFormatter day = DateTimeFormatter.ofPattern("d/M/yyyy");
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(req.get("FDT"), day);
            to = LocalDate.parse(req.get("TDT"), day);
        } catch (Exception e) {
            throw new Refusal("Invalid date range");
        }
        String[] statuses = {"Pending", "Success", "Failed", "Refunded", "Hold"};
        int status = Integer.parseInt(req.get("ST").isEmpty() ? "-1" : req.get("ST"));
        JSONArray rows = new JSONArray();
        for (JSONObject trn : transfers) {
            LocalDate date = LocalDate.parse(trn.getString("TD").substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            if (!trn.getString("USERID").equals(me.getString("USERID")) || !trn.getString("GW").equals(gateway)
                    || date.isBefore(from) || date.isAfter(to)
                    || (status == -2 && !trn.getString("ST").equals("Failed"))
                    || (status >= 0 && status < statuses.length && !trn.getString("ST").equals(statuses[status]))
                    || (!req.get("SMN").isEmpty() && !trn.getString("CM").equals(req.get("SMN")))
                    || (!req.get("RMN").isEmpty() && !trn.getString("RM").equals(req.get("RMN")))) {
                continue;
            }
            JSONObject row = new JSONObject(trn.toString());
            row.remove("USERID");
            row.remove("GW");
            rows.put(row);
        }
        if (rows.length() == 0) {
            throw new Refusal("No transaction found");
        }
        return rows;
    }

    private String inquiry(JSONObject me, String gateway, Req req) throws Exception {
        JSONObject trn = transferOf(me, gateway, req);
        return "Transaction " + trn.getString("TID") + " of Rs. " + trn.getString("AMT") + " is " + trn.getString("ST")
                + (trn.getString("UTR").isEmpty() ? "" : ". UTR " + trn.getString("UTR"));
    }

    /** A failed transfer's refund: without OTP sends one to the sender, with it credits the member once. */
    private String refund(JSONObject me, String gateway, Req req, boolean submit) throws Exception {
        JSONObject trn = transferOf(me, gateway, req);
        if (!trn.getString("ST").equals("Failed")) {
            throw new Refusal("Transaction " + trn.getString("TID") + " is " + trn.getString("ST") + " and can't be refunded");
        }
        if (!submit) {
            otp("RF:" + trn.getString("TID"), trn.getString("CM"), "refund of transaction " + trn.getString("TID"));
            return "Refund OTP sent to the sender's mobile " + trn.getString("CM");
        }
        checkOtp("RF:" + trn.getString("TID"), req);
        double amount = Double.parseDouble(trn.getString("AMT")) + Double.parseDouble(trn.getString("FEE"));
        me.put("BAL", me.getDouble("BAL") + amount);
        trn.put("ST", "Refunded").put("REM", "Refunded on " + StandInServer.now());
        return "Rs. " + StandInServer.money(amount) + " of transaction " + trn.getString("TID") + " refunded. Your balance is "
                + StandInServer.money(me.getDouble("BAL"));
    }
}
