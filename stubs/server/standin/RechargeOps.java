// The recharge group's operations of the stand-in backend (StandInServer): a number's operator and
// circle, R-offers, plans and the operators' plan pages, DTH customer info, postpaid bills, the
// recharges and bill payments themselves, and the transaction report and status search over the
// stored transactions. Its data (number series, plans, offers, DTH customers, bills) is seeded.
package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Refusal;
import standin.StandInServer.Req;

/**
 * Answers the operator-lookup, plan, DTH, bill, payment and report requests by `req.method`, and
 * returns null when nothing matches, including the plan-page fallback. `reset()` must run first:
 * it binds the five seeded arrays by reference, so `pay()` raising a DTH balance or marking a bill
 * PAID changes the seed's own objects. `pay()` checks the SMS PIN, the operator (the last entry
 * matching SMSCODE and service type wins) and the customer number before `server.transact` records
 * the transaction. `report()` and the status search then walk `server.transactions` from newest to
 * oldest, keep only the signed-in member's rows through `mine()`, and shape each one with `row()`.
 */
final class RechargeOps implements StandInServer.Group {

    private static final String[] STATUS = {"", "Success", "Failed", "Pending", "Refunded"};
    private final StandInServer server;
    private JSONArray series, plans, roffers, dthCustomers, postpaidBills;

    RechargeOps(StandInServer server) {
        this.server = server;
    }

    @Override
    public void reset() throws Exception {
        series = server.seed.getJSONArray("series");
        plans = server.seed.getJSONArray("plans");
        roffers = server.seed.getJSONArray("roffers");
        dthCustomers = server.seed.getJSONArray("dthcustomers");
        postpaidBills = server.seed.getJSONArray("postpaidbills");
    }

    @Override
    public Object operate(Req req, JSONObject resp) throws Exception {
        switch (req.method) {
            case "MobileOperatorCheck":
                return new JSONObject().put("OPER", server.operator(series(req.get("MOBNO")).getString("SERID")).getString("SERVICENAME"));
            case "GetMplanCircleList": {
                TreeSet<String> circles = new TreeSet<>();
                for (int i = 0; i < plans.length(); i++) {
                    circles.add(plans.getJSONObject(i).getString("CIRCLE"));
                }
                JSONArray rows = new JSONArray();
                for (String circle : circles) {
                    rows.put(new JSONObject().put("CIRNM", circle));
                }
                return rows;
            }
            case "GetPrepaidROffer_Dynamic": {
                JSONObject number = series(req.get("MOBILE"));
                if (!number.getString("SERID").equals(req.get("SERID"))) {
                    throw new Refusal("This number is not on " + server.operator(req.get("SERID")).getString("SERVICENAME"));
                }
                return plansOf(roffers, req.get("SERID"), number.getString("CIRCLE"), "No offer found for this number");
            }
            case "GetSimplePlan": {
                JSONArray rows = plansOf(plans, req.get("SERID"), req.get("CIRCLE"), "No plan found for this circle");
                StringBuilder html = new StringBuilder("<html><body><h3>" + server.operator(req.get("SERID")).getString("SERVICENAME") + " - "
                        + req.get("CIRCLE") + "</h3><table><tr><th>Amount</th><th>Plan</th></tr>");
                for (int i = 0; i < rows.length(); i++) {
                    html.append("<tr><td>Rs. ").append(rows.getJSONObject(i).getString("RS")).append("</td><td>")
                            .append(rows.getJSONObject(i).getString("DESC")).append("</td></tr>");
                }
                return Base64.getEncoder().encodeToString(html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
            }
            case "DTHOperatorCheck":
                return new JSONObject().put("OPER", server.operator(dthCustomer(req.get("MOBNO")).getString("SERID")).getString("SERVICENAME"));
            case "GetDTHInfo_Dynamic": {
                JSONObject customer = dthCustomer(req.get("MOBILE"));
                if (!customer.getString("SERID").equals(req.get("SERID"))) {
                    throw new Refusal("Customer id not found on " + server.operator(req.get("SERID")).getString("SERVICENAME"));
                }
                return new JSONObject().put("F1", "Customer Name : " + customer.getString("NAME")).put("F2", "Plan : " + customer.getString("PLAN"))
                        .put("F3", "Balance : " + StandInServer.money(customer.getDouble("BAL")))
                        .put("F4", "Monthly Recharge : " + StandInServer.money(customer.getDouble("MONTHLY")))
                        .put("F5", "Next Recharge Date : " + customer.getString("NEXTDATE")).put("F6", "Status : " + customer.getString("STATUS"));
            }
            case "GetPostpaidBillInfo": {
                JSONObject bill = bill(req.get("SERID"), req.get("MOBILE"));
                if (bill.optBoolean("PAID")) {
                    throw new Refusal("The bill of this number is already paid");
                }
                return new JSONObject().put("CNM", bill.getString("CNM")).put("AMT", StandInServer.money(bill.getDouble("AMT")))
                        .put("BILLNO", bill.getString("BILLNO")).put("BILLDATE", bill.getString("BILLDATE")).put("DUEDATE", bill.getString("DUEDATE"));
            }
            case "MobileRecharge":
                return pay(req, resp, "1");
            case "DTHRecharge":
                return pay(req, resp, "2");
            case "PostPaidBillPay":
                return pay(req, resp, "3");
            case "GetTransactionReport":
            case "UB_TransactionReport":
                return report(req);
            case "GetTransactionStatus": {
                JSONArray rows = new JSONArray();
                for (int i = server.transactions.size() - 1; i >= 0; i--) {
                    JSONObject trn = server.transactions.get(i);
                    if (mine(req, trn) && (trn.getString("TRNNO").equalsIgnoreCase(req.get("TRNNO")) || trn.getString("CUSTNO").equals(req.get("CUSTNO")))) {
                        rows.put(row(req, trn));
                    }
                }
                if (rows.length() == 0) {
                    throw new Refusal("No transaction found");
                }
                return rows;
            }
            default:
                // an operator's plan page (its PLANSLINK) lists the operator's plans
                JSONArray operators = server.seed.getJSONArray("operators");
                for (int i = 0; i < operators.length(); i++) {
                    if (operators.getJSONObject(i).getString("PLANSLINK").endsWith("/" + req.method)) {
                        return plansOf(plans, operators.getJSONObject(i).getString("SERVICEID"), null, "No plan found");
                    }
                }
                return null;
        }
    }

    /** A recharge (service type 1), DTH recharge (2) or postpaid bill payment (3) by the signed-in member. */
    private String pay(Req req, JSONObject resp, String serviceType) throws Exception {
        JSONObject me = req.member;
        if (!req.get("SMSPWD").equals(me.getString("SMSPWD"))) {
            throw new Refusal("Invalid SMS PIN");
        }
        JSONObject operator = null;
        JSONArray operators = server.seed.getJSONArray("operators");
        for (int i = 0; i < operators.length(); i++) {
            JSONObject candidate = operators.getJSONObject(i);
            if (candidate.getString("SMSCODE").equals(req.get("SERSMSCODE")) && candidate.getString("SERVICETYPE").equals(serviceType)) {
                operator = candidate;
            }
        }
        if (operator == null) {
            throw new Refusal("Please select an operator");
        }
        String customer = req.get("CUSTNO");
        if (!serviceType.equals("2") && !customer.matches("[6-9][0-9]{9}")) {
            throw new Refusal("Invalid mobile number " + customer);
        }
        JSONObject target = serviceType.equals("2") ? dthCustomer(customer) : null;
        if (target != null && !target.getString("SERID").equals(operator.getString("SERVICEID"))) {
            throw new Refusal("Customer id not found on " + operator.getString("SERVICENAME"));
        }
        double amount;
        try {
            amount = Double.parseDouble(req.get("AMT"));
        } catch (NumberFormatException e) {
            throw new Refusal("Invalid amount");
        }
        String done = serviceType.equals("3") ? "Bill payment" : "Recharge";
        JSONObject trn = server.transact(me, operator.getString("SERVICEID"), customer, amount, done + " successful");
        if (target != null) {
            target.put("BAL", target.getDouble("BAL") + amount);
        }
        if (serviceType.equals("3")) {
            for (int i = 0; i < postpaidBills.length(); i++) {
                if (postpaidBills.getJSONObject(i).getString("MOBILE").equals(customer)) {
                    postpaidBills.getJSONObject(i).put("PAID", true);
                }
            }
        }
        resp.put("BALANCE", StandInServer.money(me.getDouble("BAL")));
        resp.put("DISCOUNT", me.getString("COMM"));
        return done + " of Rs. " + StandInServer.money(amount) + " for " + customer + " on " + operator.getString("SERVICENAME")
                + " is successful. Transaction id " + trn.getString("TRNNO") + ", operator ref. " + trn.getString("OPRID");
    }

    /** The member's transactions from FDT to TDT (d/M/yyyy), newest first, of one operator (SERSMSCODE) and status if given. */
    private JSONArray report(Req req) throws Exception {
        DateTimeFormatter day = DateTimeFormatter.ofPattern("d/M/yyyy");
        LocalDate from, to;
        try {
            from = LocalDate.parse(req.get("FDT"), day);
            to = LocalDate.parse(req.get("TDT"), day);
        } catch (Exception e) {
            throw new Refusal("Please select a valid date");
        }
        boolean bills = req.method.equals("UB_TransactionReport");
        String status = req.get("STATUS").isEmpty() ? "" : STATUS[Integer.parseInt(req.get("STATUS"))];
        JSONArray rows = new JSONArray();
        for (int i = server.transactions.size() - 1; i >= 0; i--) {
            JSONObject trn = server.transactions.get(i);
            JSONObject operator = server.operator(trn.getString("SERID"));
            LocalDate date = LocalDate.parse(trn.getString("TRNDATE").substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            if (mine(req, trn) && !date.isBefore(from) && !date.isAfter(to) && (operator.getInt("UBS") == 1) == bills
                    && (req.get("SERSMSCODE").isEmpty() || req.get("SERSMSCODE").equals(operator.getString("SMSCODE")))
                    && (status.isEmpty() || status.equals(trn.getString("STATUS")))) {
                rows.put(row(req, trn));
            }
        }
        if (rows.length() == 0) {
            throw new Refusal("No transaction found");
        }
        return rows;
    }

    private static boolean mine(Req req, JSONObject trn) throws Exception {
        return trn.getString("USERID").equals(req.member.getString("USERID"));
    }

    /** A stored transaction as the report and status screens read it. */
    private JSONObject row(Req req, JSONObject trn) throws Exception {
        JSONObject operator = server.operator(trn.getString("SERID"));
        return new JSONObject().put("TRNNO", trn.getString("TRNNO")).put("TRNDATE", trn.getString("TRNDATE"))
                .put("CUSTOMERMOBILE", trn.getString("CUSTNO")).put("AMOUNT", StandInServer.money(trn.getDouble("AMT")))
                .put("STATUSTEXT", trn.getString("STATUS")).put("SERVICENAME", operator.getString("SERVICENAME"))
                .put("SERVICEID", trn.getString("SERID")).put("SERVICETYPE", operator.getString("SERVICETYPE"))
                .put("OPRID", trn.getString("OPRID")).put("STATUSMSG", trn.getString("STATUSMSG")).put("OPRI", operator.getString("OPERATORID"))
                .put("RTDP", req.member.getString("COMM")).put("RTDR", StandInServer.money(trn.optDouble("COMM", 0)));
    }

    /** The number series a mobile number belongs to (its operator SERID and CIRCLE). */
    private JSONObject series(String mobile) throws Exception {
        for (int i = 0; i < series.length(); i++) {
            if (mobile.matches("[6-9][0-9]{9}") && mobile.startsWith(series.getJSONObject(i).getString("PREFIX"))) {
                return series.getJSONObject(i);
            }
        }
        throw new Refusal("Operator not found for " + mobile);
    }

    private JSONObject dthCustomer(String id) throws Exception {
        for (int i = 0; i < dthCustomers.length(); i++) {
            if (dthCustomers.getJSONObject(i).getString("CUSTID").equals(id)) {
                return dthCustomers.getJSONObject(i);
            }
        }
        throw new Refusal("Customer id " + id + " not found");
    }

    private JSONObject bill(String serviceId, String mobile) throws Exception {
        for (int i = 0; i < postpaidBills.length(); i++) {
            JSONObject bill = postpaidBills.getJSONObject(i);
            if (bill.getString("SERID").equals(serviceId) && bill.getString("MOBILE").equals(mobile)) {
                return bill;
            }
        }
        throw new Refusal("No bill found for " + mobile);
    }

    /** The rows (RS, DESC) of list for the operator, and for the circle unless it is null. */
    private static JSONArray plansOf(JSONArray list, String serviceId, String circle, String none) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject plan = list.getJSONObject(i);
            if (plan.getString("SERID").equals(serviceId) && (circle == null || plan.getString("CIRCLE").equalsIgnoreCase(circle))) {
                rows.put(new JSONObject().put("RS", plan.getString("RS")).put("DESC", plan.getString("DESC")));
            }
        }
        if (rows.length() == 0) {
            throw new Refusal(none);
        }
        return rows;
    }
}
