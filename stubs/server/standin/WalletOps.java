// The stand-in backend's wallet operations: add money by QR and bank
// account, top-up requests and their approval, transfers to and debits from child members, redeeming
// earned commission, wallet-to-wallet transfer, and the top-up histories.
package standin;

import static standin.StandInServer.money;
import static standin.StandInServer.now;
import static standin.StandInServer.require;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Refusal;
import standin.StandInServer.Req;

class WalletOps implements StandInServer.Group {

    private final StandInServer server;

    WalletOps(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object operate(Req req, JSONObject resp) throws Exception {
        JSONObject me = req.member;
        JSONObject addMoney = server.seed.getJSONObject("addmoney");
        switch (req.method) {
            case "GetPaymentMode":
                return server.seed.getJSONArray("paymentmodes");
            case "GetBankList": {
                // 2: the banks of the member's parent, 3: the company's; other types are other groups'
                String owner = req.get("TYPE").equals("2") ? me.getString("PARENT") : req.get("TYPE").equals("3") ? "COMPANY" : null;
                if (owner == null) {
                    return null;
                }
                JSONArray rows = new JSONArray().put(new JSONObject().put("BANKID", "0").put("BANKNAME", "Select Bank").put("ACNO", ""));
                JSONArray banks = server.seed.getJSONArray("topupbanks");
                for (int i = 0; i < banks.length(); i++) {
                    if (banks.getJSONObject(i).getString("OWNER").equals(owner)) {
                        rows.put(new JSONObject(banks.getJSONObject(i).toString()).put("OWNER", JSONObject.NULL));
                    }
                }
                if (rows.length() == 1) {
                    throw new Refusal("No bank found");
                }
                return rows;
            }
            case "TopupRequest":
                return topupRequest(req, me, resp);
            case "UpdateTopupRequest": {
                JSONObject request = request(req.get("OID"), "FROM", me);
                request.put("UPISTATUS", req.get("ST").equals("-1") ? "Paid" : "Not paid").put("REMARKS", req.get("REM"));
                return "Topup request " + request.getString("ORDERID") + " updated: " + request.getString("UPISTATUS");
            }
            case "TopupRequestAction":
                return topupRequestAction(req, me, resp);
            case "GetQRCode":
            case "GetHDFCQRCode": {
                boolean hdfc = req.method.equals("GetHDFCQRCode");
                String vpa = "aldedex." + me.getString("MCODE").toLowerCase(Locale.ROOT) + (hdfc ? "@hdfcbank" : "@icici");
                String upi = "upi://pay?pa=" + vpa + "&pn=" + me.getString("FIRM").replace(" ", "%20") + "&tr=" + me.getString("MCODE")
                        + "W" + (req.get("WT").isEmpty() ? "1" : req.get("WT")) + "&am=&cu=INR";
                return new JSONObject().put("QRC", qr(upi)).put("UPI", upi).put("MINAMT", addMoney.getInt("MINAMT"))
                        .put("MAXAMT", addMoney.getInt("MAXAMT"));
            }
            case "ICEC_GetAccountList":
                return new JSONObject().put("BKNM", addMoney.getString("BKNM")).put("IFSC", addMoney.getString("IFSC"))
                        .put("ACNO", addMoney.getString("ACPREFIX") + me.getString("MCODE"));
            case "GetQRTransactionStatus": {
                require(req, "BANKRRN", "Please enter UTR number");
                require(req, "AMT", "Please enter amount");
                JSONArray payments = addMoney.getJSONArray("payments");
                for (int i = 0; i < payments.length(); i++) {
                    JSONObject payment = payments.getJSONObject(i);
                    if (payment.getString("USERID").equals(me.getString("USERID")) && payment.getString("BANKRRN").equals(req.get("BANKRRN"))) {
                        if (payment.getDouble("AMT") != amount(req.get("AMT"))) {
                            throw new Refusal("Amount does not match the payment of UTR " + req.get("BANKRRN"));
                        }
                        return "Payment of " + money(payment.getDouble("AMT")) + " with UTR " + req.get("BANKRRN") + " is " + payment.getString("STATUS")
                                + " on " + payment.getString("DATE");
                    }
                }
                throw new Refusal("No payment found for UTR " + req.get("BANKRRN"));
            }
            case "GetMember": {
                require(req, "DATA", "Please enter mobile number");
                for (JSONObject member : server.members.values()) {
                    if (member.getString("MOBNO").equals(req.get("DATA"))) {
                        return new JSONObject().put("MEMBERID", member.getString("MEMID")).put("MEMBERCODE", member.getString("MCODE"))
                                .put("FIRMNAME", member.getString("FIRM")).put("MOBILENO", member.getString("MOBNO"));
                    }
                }
                throw new Refusal("No member found with mobile number " + req.get("DATA"));
            }
            case "TopupTransfer": {
                // a retailer (MTYPE 4) sends to another retailer; the others to their own members
                JSONObject child = child(me, req.get("MCODE"), me.getString("MTYPE").equals("4"));
                double amount = amount(req.get("AMT"));
                debit(me, amount);
                credit(child, amount);
                if (child.getString("PARENT").equals(me.getString("USERID"))) { // what the member owes its parent
                    child.put("REFILL", child.getDouble("REFILL") + amount);
                }
                server.topupRequests.add(new JSONObject().put("ORDERID", "TT" + (5001 + server.topupRequests.size())).put("FROM", child.getString("USERID"))
                        .put("TO", me.getString("USERID")).put("ORDERAMT", amount).put("BANKNAME", "").put("PAYMENTMODE", "Transfer")
                        .put("ORDERDATE", now()).put("WT", "1").put("WTN", "Main Wallet").put("REFNO", "").put("STATUS", "Accepted")
                        .put("TOPUPDATE", now()).put("TOPUPAMT", amount).put("TOPUPBY", me.getString("FIRM")).put("REMARKS", req.get("REM")));
                resp.put("BALANCE", money(me.getDouble("BAL")));
                return money(amount) + " transferred to " + child.getString("FIRM") + " (" + child.getString("MCODE") + "). Your balance is "
                        + money(me.getDouble("BAL"));
            }
            case "MemberDebit": {
                JSONObject child = child(me, req.get("MCODE"), false);
                double amount = amount(req.get("AMT"));
                require(req, "REM", "Please enter reason");
                if (child.getDouble("BAL") < amount) {
                    throw new Refusal("Insufficient balance of " + child.getString("FIRM") + ". Its balance is " + money(child.getDouble("BAL")));
                }
                child.put("BAL", child.getDouble("BAL") - amount);
                child.put("DEBIT", child.getDouble("DEBIT") + amount);
                me.put("BAL", me.getDouble("BAL") + amount);
                resp.put("BALANCE", money(me.getDouble("BAL")));
                return money(amount) + " debited from " + child.getString("FIRM") + " (" + child.getString("MCODE") + "). Your balance is "
                        + money(me.getDouble("BAL"));
            }
            case "RedeemDiscount": {
                double amount = amount(req.get("AMT"));
                if (amount > me.optDouble("DISC", 0)) {
                    throw new Refusal("You can redeem at most " + money(me.optDouble("DISC", 0)));
                }
                me.put("DISC", me.optDouble("DISC", 0) - amount);
                me.put("BAL", me.getDouble("BAL") + amount);
                resp.put("BALANCE", money(me.getDouble("BAL")));
                resp.put("DISCOUNT", money(me.optDouble("DISC", 0)));
                return money(amount) + " commission redeemed into your balance. Your balance is " + money(me.getDouble("BAL"));
            }
            case "WalletTransferRequest": {
                double amount = walletAmount(req, me);
                double charge = Math.round(amount * addMoney.getDouble("WTCHARGE")) / 100.0;
                return new JSONObject().put("DPER", money(addMoney.getDouble("WTCHARGE"))).put("DRS", money(charge));
            }
            case "WalletTransferConfirmRequest": {
                double amount = walletAmount(req, me);
                double charge = Math.round(amount * addMoney.getDouble("WTCHARGE")) / 100.0;
                me.put("BAL", me.getDouble("BAL") - amount);
                me.put("DMRBAL", me.optDouble("DMRBAL", 0) + amount - charge);
                resp.put("BALANCE", StandInServer.balance(me));
                return money(amount - charge) + " moved to your DMR wallet (charge " + money(charge) + ")";
            }
            case "GetTopupReceiveList":
                return topupList(req, me, "FROM", "");
            case "GetTopupList": {
                JSONArray rows = topupList(req, me, "TO", req.get("MCODE"));
                double outstanding = 0;
                for (JSONObject child : server.members.values()) {
                    if (child.getString("PARENT").equals(me.getString("USERID"))
                            && (req.get("MCODE").isEmpty() || child.getString("MCODE").equals(req.get("MCODE")))) {
                        outstanding += child.getDouble("REFILL") - child.getDouble("RECEIVED") - child.getDouble("DEBIT");
                    }
                }
                resp.put("OS", money(outstanding));
                return rows;
            }
            default:
                return null;
        }
    }

    private Object topupRequest(Req req, JSONObject me, JSONObject resp) throws Exception {
        require(req, "PAYMODE", "Please select payment mode");
        double amount = amount(req.get("AMOUNT"));
        String mode = null;
        JSONArray modes = server.seed.getJSONArray("paymentmodes");
        for (int i = 1; i < modes.length(); i++) {
            if (modes.getJSONObject(i).getString("ID").equals(req.get("PAYMODE"))) {
                mode = modes.getJSONObject(i).getString("NAME");
            }
        }
        if (mode == null) {
            throw new Refusal("Please select payment mode");
        }
        String to = req.get("OT").equals("1") ? me.getString("PARENT") : "";
        String bankName = "";
        String upi = "";
        JSONArray banks = server.seed.getJSONArray("topupbanks");
        for (int i = 0; i < banks.length(); i++) {
            JSONObject bank = banks.getJSONObject(i);
            if (bank.getString("BANKID").equals(req.get("BID")) && bank.getString("OWNER").equals(to.isEmpty() ? "COMPANY" : to)) {
                bankName = bank.getString("BANKNAME");
                upi = bank.optString("UPIID");
            }
        }
        if (!req.get("BID").equals("0") && !req.get("BID").isEmpty() && bankName.isEmpty()) {
            throw new Refusal("Invalid bank");
        }
        String id = "TR" + (5001 + server.topupRequests.size());
        server.topupRequests.add(new JSONObject().put("ORDERID", id).put("FROM", me.getString("USERID")).put("TO", to).put("ORDERAMT", amount)
                .put("BANKNAME", bankName).put("PAYMENTMODE", mode).put("ORDERDATE", now()).put("WT", req.get("WT"))
                .put("WTN", req.get("WT").equals("2") ? "DMR Wallet" : "Main Wallet").put("REFNO", req.get("REM")).put("STATUS", "Pending")
                .put("SLIP", req.get("FI").isEmpty() ? "" : req.get("FN") + "." + req.get("FT")).put("REMARKS", req.get("REM")));
        resp.put("OID", id);
        resp.put("UPIID", upi);
        JSONObject parent = server.members.get(to);
        return "Your topup request " + id + " of " + money(amount) + " is sent to " + (parent == null ? "the company" : parent.getString("FIRM"));
    }

    private Object topupRequestAction(Req req, JSONObject me, JSONObject resp) throws Exception {
        JSONObject request = request(req.get("ORDERID"), "TO", me);
        if (!request.getString("STATUS").equals("Pending")) {
            throw new Refusal("Topup request " + request.getString("ORDERID") + " is already " + request.getString("STATUS").toLowerCase(Locale.ROOT));
        }
        JSONObject from = server.members.get(request.getString("FROM"));
        String answer;
        if (req.get("ACTION").equals("1")) {
            // the requester gets the amount plus its commission, as the request list shows it
            double topup = Math.round(request.getDouble("ORDERAMT") * (100 + from.getDouble("COMM"))) / 100.0;
            debit(me, topup);
            credit(from, topup);
            from.put("REFILL", from.getDouble("REFILL") + topup).put("RECEIVED", from.getDouble("RECEIVED") + topup);
            request.put("STATUS", "Accepted").put("TOPUPAMT", topup);
            answer = "Topup request " + request.getString("ORDERID") + " accepted: " + money(topup) + " credited to " + from.getString("FIRM");
        } else if (req.get("ACTION").equals("9")) {
            request.put("STATUS", "Rejected").put("TOPUPAMT", 0);
            answer = "Topup request " + request.getString("ORDERID") + " rejected";
        } else {
            throw new Refusal("Invalid action");
        }
        request.put("TOPUPDATE", now()).put("TOPUPBY", me.getString("FIRM")).put("REMARKS", req.get("REM"));
        resp.put("BALANCE", money(me.getDouble("BAL")));
        return answer;
    }

    /** The stored top-up request with the id whose side (FROM or TO) is the member. */
    private JSONObject request(String id, String side, JSONObject me) throws Exception {
        for (JSONObject request : server.topupRequests) {
            if (request.getString("ORDERID").equals(id) && request.getString(side).equals(me.getString("USERID"))) {
                return request;
            }
        }
        throw new Refusal("Topup request " + id + " not found");
    }

    /** The top-ups whose side is the member (and whose other side has the member code, when given) in the dates and status asked. */
    private JSONArray topupList(Req req, JSONObject me, String side, String memberCode) throws Exception {
        DateTimeFormatter day = DateTimeFormatter.ofPattern("d/M/yyyy");
        LocalDate from = LocalDate.parse(req.get("FDT"), day);
        LocalDate to = LocalDate.parse(req.get("TDT"), day);
        String status = req.get("STATUS").equals("1") ? "Accepted" : req.get("STATUS").equals("9") ? "Rejected" : req.get("STATUS").equals("0") ? "Pending" : "";
        JSONArray rows = new JSONArray();
        for (JSONObject request : server.topupRequests) {
            LocalDate date = LocalDate.parse(request.getString("ORDERDATE").substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            JSONObject other = server.members.get(request.getString(side.equals("FROM") ? "TO" : "FROM"));
            if (request.getString(side).equals(me.getString("USERID")) && !date.isBefore(from) && !date.isAfter(to)
                    && (status.isEmpty() || request.getString("STATUS").equals(status))
                    && (memberCode.isEmpty() || other != null && other.getString("MCODE").equals(memberCode))) {
                rows.put(new JSONObject().put("FIRMNAME", other == null ? "Company" : other.getString("FIRM"))
                        .put("MEMBERCODE", other == null ? "" : other.getString("MCODE")).put("ORDERDATE", request.getString("ORDERDATE"))
                        .put("ORDERAMT", money(request.getDouble("ORDERAMT"))).put("PAYMENTMODE", request.getString("PAYMENTMODE"))
                        .put("TOPUPDATE", request.optString("TOPUPDATE")).put("TOPUPAMT", money(request.optDouble("TOPUPAMT", 0)))
                        .put("TOPUPBY", request.optString("TOPUPBY")).put("STATUS", request.getString("STATUS"))
                        .put("WTN", request.getString("WTN")).put("REMARKS", request.optString("REMARKS")));
            }
        }
        if (rows.length() == 0) {
            throw new Refusal("No topup found");
        }
        return rows;
    }

    /** The member's child with the member code; with retailers, any other retailer with it. */
    private JSONObject child(JSONObject me, String memberCode, boolean retailers) throws Exception {
        for (JSONObject member : server.members.values()) {
            boolean reached = retailers ? member.getString("MTYPE").equals("4") && member != me : member.getString("PARENT").equals(me.getString("USERID"));
            if (member.getString("MCODE").equals(memberCode) && reached) {
                return member;
            }
        }
        throw new Refusal("Member " + memberCode + " is not your member");
    }

    private static double amount(String text) throws Refusal {
        double amount;
        try {
            amount = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Refusal("Please enter amount");
        }
        if (amount <= 0) {
            throw new Refusal("Please enter correct amount");
        }
        return amount;
    }

    /** The amount of a wallet-to-wallet transfer, checked against the main wallet. */
    private static double walletAmount(Req req, JSONObject me) throws Exception {
        if (me.optInt("DMR") != 2) {
            throw new Refusal("DMR wallet is not active for you");
        }
        double amount = amount(req.get("SAMOUNT"));
        if (me.getDouble("BAL") < amount) {
            throw new Refusal("Insufficient balance. Your balance is " + money(me.getDouble("BAL")));
        }
        return amount;
    }

    private static void debit(JSONObject me, double amount) throws Exception {
        if (me.getDouble("BAL") < amount) {
            throw new Refusal("Insufficient balance. Your balance is " + money(me.getDouble("BAL")));
        }
        me.put("BAL", me.getDouble("BAL") - amount);
    }

    private static void credit(JSONObject member, double amount) throws Exception {
        member.put("BAL", member.getDouble("BAL") + amount);
    }

    /** A UPI payment to a member's UPI id (GetQRCode's pa), as the bank reports it: credits the member and records the UTR. */
    void upiPaid(String payee, double amount, String utr) throws Exception {
        for (JSONObject member : server.members.values()) {
            String vpa = "aldedex." + member.getString("MCODE").toLowerCase(Locale.ROOT);
            if (payee.equals(vpa + "@icici") || payee.equals(vpa + "@hdfcbank")) {
                credit(member, amount);
                server.seed.getJSONObject("addmoney").getJSONArray("payments").put(new JSONObject().put("USERID", member.getString("USERID"))
                        .put("BANKRRN", utr).put("AMT", amount).put("STATUS", "credited to your wallet").put("DATE", now()));
            }
        }
    }

    /** The QR code of the text, as base64 PNG. */
    private static String qr(String text) throws Exception {
        com.google.zxing.common.BitMatrix bits = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < bits.getHeight(); y++) {
            for (int x = 0; x < bits.getWidth(); x++) {
                image.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
