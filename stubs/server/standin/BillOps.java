// The stand-in server's bill payments (BBPS billers, FASTag, Google Play) and offline services: each
// biller's field list and master lists, fetching a bill, the amount options chosen for it, paying,
// and the offline-services report. Billers, their fields and accounts are seeded in seed.json
// ("billers": ISVBE 1 fetches the bill first, BBPS 1 answers it as BILLRESP with amount options;
// "billmasters": the choices of master fields). An operator with SERVICEMODE 2 is an offline service.
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class BillOps implements StandInServer.Group {

    private final StandInServer server;
    /** Bills fetched (UBVB) and not paid yet, by member, service and account; each with its REQID. */
    private final Map<String, JSONObject> fetched = new HashMap<>();

    BillOps(StandInServer server) {
        this.server = server;
    }

    @Override
    public void reset() {
        fetched.clear();
    }

    @Override
    public Object operate(StandInServer.Req req, JSONObject resp) throws Exception {
        JSONObject me = req.member;
        switch (req.method) {
            case "UB_GetFieldList": {
                JSONObject biller = biller(req.get("SID"));
                resp.put("ISVBE", biller.getInt("ISVBE"));
                return biller.getJSONArray("FIELDS");
            }
            case "UB_GetMasterList": {
                JSONArray list = server.seed.getJSONObject("billmasters").optJSONArray(req.get("FID"));
                if (list == null) {
                    throw new StandInServer.Refusal("No option found");
                }
                return list;
            }
            case "UB_VerifyBill":
                return verify(me, req, resp);
            case "SaveBAOptionAmount": {
                StandInServer.require(req, "REQID", "Please fetch the bill first");
                JSONObject bill = null;
                for (JSONObject one : fetched.values()) {
                    if (one.getString("REQID").equals(req.get("REQID")) && one.getString("USERID").equals(me.getString("USERID"))) {
                        bill = one;
                    }
                }
                if (bill == null) {
                    throw new StandInServer.Refusal("Invalid request id");
                }
                for (String amount : req.get("AMTLST").split(",")) {
                    if (!amount.isEmpty() && !options(bill).contains(StandInServer.money(Double.parseDouble(amount)))) {
                        throw new StandInServer.Refusal("Invalid amount option " + amount);
                    }
                }
                bill.put("AMTLST", req.get("AMTLST"));
                return "Amount options saved";
            }
            case "UB_BillPayment":
                return pay(me, req);
            case "GetOfflineTransactionReport":
                return offlineReport(me, req);
            default:
                return null;
        }
    }

    private JSONObject biller(String serviceId) throws Exception {
        JSONObject biller = server.seed.getJSONObject("billers").optJSONObject(serviceId);
        if (biller == null) {
            throw new StandInServer.Refusal("Service not available");
        }
        return biller;
    }

    /** The DATA packet's values by field id: "id|value$id|value" (pay) or "id|value|name$..." (fetch). */
    private static Map<String, String> values(String data) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String entry : data.split("\\$")) {
            String[] parts = entry.split("\\|", -1);
            if (parts.length >= 2) {
                values.put(parts[0], parts[1].trim());
            }
        }
        return values;
    }

    /** The value of the biller's first field with flag (ISPF: the account, ISAF: the amount). */
    private static String field(JSONObject biller, Map<String, String> values, String flag) throws Exception {
        JSONArray fields = biller.getJSONArray("FIELDS");
        for (int i = 0; i < fields.length(); i++) {
            if (fields.getJSONObject(i).getInt(flag) == 1) {
                return values.getOrDefault(fields.getJSONObject(i).getString("FLDID"), "");
            }
        }
        return "";
    }

    private static String named(JSONObject biller, Map<String, String> values, String name) throws Exception {
        JSONArray fields = biller.getJSONArray("FIELDS");
        for (int i = 0; i < fields.length(); i++) {
            if (fields.getJSONObject(i).getString("FLDNAME").equals(name)) {
                return values.getOrDefault(fields.getJSONObject(i).getString("FLDID"), "");
            }
        }
        return "";
    }

    /** Checks each field: mandatory ones (primary ones only when fetching) filled, lengths, numbers. */
    private static void check(JSONObject biller, Map<String, String> values, boolean fetching) throws Exception {
        JSONArray fields = biller.getJSONArray("FIELDS");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            String value = values.getOrDefault(field.getString("FLDID"), "");
            boolean needed = fetching ? field.getInt("ISPF") == 1 : field.getInt("ISMND") == 1;
            if (value.isEmpty()) {
                if (needed) {
                    throw new StandInServer.Refusal("Please enter " + field.getString("FLDNAME"));
                }
            } else if (value.length() > field.getInt("MAXLEN") || field.getString("FLDTYPE").equals("Numeric") && !value.matches("\\d+(\\.\\d+)?")) {
                throw new StandInServer.Refusal("Invalid " + field.getString("FLDNAME"));
            }
        }
    }

    private JSONObject verify(JSONObject me, StandInServer.Req req, JSONObject resp) throws Exception {
        String serviceId = req.get("SID");
        JSONObject biller = biller(serviceId);
        if (biller.getInt("ISVBE") == 0) {
            throw new StandInServer.Refusal("Bill fetch is not available for this biller");
        }
        Map<String, String> values = values(req.get("DATA"));
        check(biller, values, true);
        String account = field(biller, values, "ISPF");
        JSONObject bill = biller.getJSONObject("ACCOUNTS").optJSONObject(account);
        if (bill == null) {
            throw new StandInServer.Refusal("No bill found for " + account + ". Please check the number.");
        }
        String reqId = "RQ" + (700001 + server.random.nextInt(100000));
        fetched.put(me.getString("USERID") + " " + serviceId + " " + account, new JSONObject().put("USERID", me.getString("USERID"))
                .put("REQID", reqId).put("BAMT", bill.getDouble("BAMT")).put("AMTOPT", bill.getJSONArray("AMTOPT")));
        resp.put("BAMT", StandInServer.money(bill.getDouble("BAMT")));
        if (biller.optInt("BBPS") == 0) {
            // a biller outside BBPS answers its bill as plain lines, the amount beside STMSG
            return new JSONObject().put("Customer-Name", bill.getString("NAME")).put("Bill-Number", bill.getString("BILLNO"))
                    .put("Bill-Date", bill.getString("BILLDATE")).put("Due-Date", bill.getString("DUE"))
                    .put("Bill-Amount", StandInServer.money(bill.getDouble("BAMT")));
        }
        JSONObject billResp = new JSONObject().put("Biller-Name", server.operator(serviceId).getString("SERVICENAME"))
                .put("Customer-Name", bill.getString("NAME")).put("Bill-Date", bill.getString("BILLDATE"))
                .put("Bill-Period", bill.getString("PERIOD")).put("Bill-Number", bill.getString("BILLNO"))
                .put("DueDate", bill.getString("DUE")).put("BAMT", StandInServer.money(bill.getDouble("BAMT")));
        JSONObject answer = new JSONObject().put("BILLRESP", billResp);
        if (bill.getJSONArray("AMTOPT").length() > 0) {
            answer.put("AMTOPT", bill.getJSONArray("AMTOPT")).put("REQID", reqId);
        }
        return answer;
    }

    private static java.util.List<String> options(JSONObject bill) throws Exception {
        java.util.List<String> options = new java.util.ArrayList<>();
        for (int i = 0; i < bill.getJSONArray("AMTOPT").length(); i++) {
            options.add(StandInServer.money(bill.getJSONArray("AMTOPT").getJSONObject(i).getDouble("AMTVAL")));
        }
        return options;
    }

    /**
     * A biller that fetches is paid the fetched bill (or the last amount option chosen for it); one
     * that doesn't, the amount typed. An offline service (SERVICEMODE 2) is paid by hand later:
     * its transaction waits as Pending with the customer's details.
     */
    private String pay(JSONObject me, StandInServer.Req req) throws Exception {
        String serviceId = req.get("SID");
        JSONObject biller = biller(serviceId);
        Map<String, String> values = values(req.get("DATA"));
        String account = field(biller, values, "ISPF");
        double amount;
        if (biller.getInt("ISVBE") == 1) {
            check(biller, values, true);
            JSONObject bill = fetched.get(me.getString("USERID") + " " + serviceId + " " + account);
            if (bill == null) {
                throw new StandInServer.Refusal("Please fetch the bill for " + account + " first");
            }
            String[] chosen = bill.optString("AMTLST").split(",");
            amount = chosen[chosen.length - 1].isEmpty() ? bill.getDouble("BAMT") : Double.parseDouble(chosen[chosen.length - 1]);
        } else {
            check(biller, values, false);
            amount = Double.parseDouble(field(biller, values, "ISAF"));
        }
        if (!req.get("SMSPWD").equals(me.getString("SMSPWD"))) {
            throw new StandInServer.Refusal("Invalid SMS PIN");
        }
        JSONObject operator = server.operator(serviceId);
        boolean offline = operator.getString("SERVICEMODE").equals("2");
        JSONObject trn = server.transact(me, serviceId, account, amount, offline ? "Offline service request accepted" : "Bill paid successfully");
        fetched.remove(me.getString("USERID") + " " + serviceId + " " + account);
        if (offline) {
            trn.put("STATUS", "Pending").put("OFFLINE", 1).put("CUSTNAME", named(biller, values, "Customer Name"))
                    .put("CUSTMOB", named(biller, values, "Mobile Number")).put("BILLNO", named(biller, values, "Bill Number"));
            return "Your request for " + operator.getString("SERVICENAME") + " of Rs " + StandInServer.money(amount) + " for " + account
                    + " is accepted and will be processed shortly. Transaction id " + trn.getString("TRNNO");
        }
        return operator.getString("SERVICENAME") + " payment of Rs " + StandInServer.money(amount) + " for " + account
                + " is successful. Transaction id " + trn.getString("TRNNO") + ", reference " + trn.getString("OPRID")
                + ". Your balance is " + StandInServer.money(trn.getDouble("BALANCE"));
    }

    private static final String[] STATUSES = {"", "Success", "Failed", "Pending", "Refunded"};

    private JSONArray offlineReport(JSONObject me, StandInServer.Req req) throws Exception {
        DateTimeFormatter day = DateTimeFormatter.ofPattern("d/M/yyyy");
        LocalDate from = LocalDate.parse(req.get("FDT"), day);
        LocalDate to = LocalDate.parse(req.get("TDT"), day);
        String status = STATUSES[Integer.parseInt(req.get("STATUS").isEmpty() ? "0" : req.get("STATUS"))];
        JSONArray rows = new JSONArray();
        for (int i = server.transactions.size() - 1; i >= 0; i--) {
            JSONObject trn = server.transactions.get(i);
            JSONObject operator = server.operator(trn.getString("SERID"));
            LocalDate date = LocalDate.parse(trn.getString("TRNDATE").substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            String smsCode = req.get("SERSMSCODE");
            if (trn.optInt("OFFLINE") == 1 && trn.getString("USERID").equals(me.getString("USERID")) && !date.isBefore(from) && !date.isAfter(to)
                    && (smsCode.isEmpty() || smsCode.equals("0") || smsCode.equals(operator.getString("SMSCODE")))
                    && (status.isEmpty() || status.equals(trn.getString("STATUS")))) {
                rows.put(new JSONObject().put("TRNNO", trn.getString("TRNNO")).put("TRNDATE", trn.getString("TRNDATE"))
                        .put("SERNAME", operator.getString("SERVICENAME")).put("CUSTNO", trn.getString("CUSTNO"))
                        .put("CUSTNAME", trn.getString("CUSTNAME")).put("CUSTMOB", trn.getString("CUSTMOB"))
                        .put("BILLNO", trn.getString("BILLNO")).put("AMT", StandInServer.money(trn.getDouble("AMT")))
                        .put("STATUSTEXT", trn.getString("STATUS")));
            }
        }
        if (rows.length() == 0) {
            throw new StandInServer.Refusal("No transaction found");
        }
        return rows;
    }
}
