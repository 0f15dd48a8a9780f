// Stand-in backend operations of the reports group: the member's ledger and discount ledger, the
// earning report, the discount matrix (patterns, service types, discounts, slabs) and complaints.
// The figures come from what the server stores: transactions, top-ups and the seeded wallet moves.
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Refusal;
import standin.StandInServer.Req;

class ReportOps implements StandInServer.Group {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private final StandInServer server;
    /** Wallet moves the other stores don't hold (earlier top-ups, debits): {USERID, TRNDATE, PARTICULARS, CRAMT, DRAMT}. */
    private final List<JSONObject> moves = new ArrayList<>();

    ReportOps(StandInServer server) {
        this.server = server;
    }

    @Override
    public void reset() throws Exception {
        moves.clear();
        for (JSONObject move : seedRows("ledger")) {
            moves.add(move);
        }
        for (JSONObject complaint : seedRows("complaints")) {
            server.complaints.add(new JSONObject(complaint.toString()));
        }
    }

    /** The rows of the seed's list. */
    private List<JSONObject> seedRows(String key) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < server.seed.getJSONArray(key).length(); i++) {
            rows.add(server.seed.getJSONArray(key).getJSONObject(i));
        }
        return rows;
    }

    @Override
    public Object operate(Req req, JSONObject resp) throws Exception {
        JSONObject me = req.member;
        switch (req.method) {
            case "GetMemberLedger": {
                JSONObject member = req.get("MCODE").isEmpty() ? me : child(me, req.get("MCODE"));
                if (req.get("WT").equals("2")) {
                    // no moves of the second (AEPS / DMR) wallet are stored
                    throw new Refusal("No ledger entry found");
                }
                return inRange(ledger(member), req, "No ledger entry found");
            }
            case "GetMemberDiscLedger":
                return inRange(discounts(me), req, "No discount entry found");
            case "GetEarningReport":
                return earnings(me, req);
            case "GetPatternList":
                return patternsOf(me);
            case "GetDiscountMatrix":
                return matrix(pattern(me, req.get("PATID")), req.get("STID"));
            case "GetDiscount_SlabPattern":
                return slabs(pattern(me, req.get("PATID")), req.get("SNAME"));
            case "ComplaintRegister":
                return register(me, req);
            case "GetComplaintStatus":
                return complaintsOf(me, req);
            default:
                return null;
        }
    }

    /** The service types of the operators (GetServiceList GSL): STID, STNAME. */
    static JSONArray serviceTypes(JSONObject seed) throws Exception {
        Map<String, JSONObject> types = new LinkedHashMap<>();
        for (int i = 0; i < seed.getJSONArray("operators").length(); i++) {
            JSONObject operator = seed.getJSONArray("operators").getJSONObject(i);
            types.putIfAbsent(operator.getString("SERVICETYPE"), new JSONObject().put("STID", operator.getString("SERVICETYPE"))
                    .put("STNAME", operator.getString("REMARKS")));
        }
        return new JSONArray(types.values());
    }

    private JSONObject child(JSONObject me, String code) throws Refusal {
        for (JSONObject member : server.members.values()) {
            if (member.optString("MCODE").equals(code) && member.optString("PARENT").equals(me.optString("USERID"))) {
                return member;
            }
        }
        throw new Refusal("Invalid member " + code);
    }

    // ------------------------------------------------------------------ ledgers

    /** The commission of a transaction (seeded ones carry none: the member's rate then). */
    private double commission(JSONObject trn) throws Exception {
        double rate = server.members.get(trn.getString("USERID")).getDouble("COMM");
        return trn.optDouble("COMM", Math.round(trn.getDouble("AMT") * rate) / 100.0);
    }

    private static JSONObject entry(String date, String particulars, double credit, double debit) throws Exception {
        return new JSONObject().put("TRNDATE", date).put("PARTICULARS", particulars).put("CR", credit).put("DR", debit);
    }

    /** The name of the transaction's service (a service the operator list lacks by its own name or id). */
    private String service(JSONObject trn) throws Exception {
        for (JSONObject operator : seedRows("operators")) {
            if (operator.getString("SERVICEID").equals(trn.getString("SERID"))) {
                return operator.getString("SERVICENAME");
            }
        }
        return trn.optString("SERNAME", trn.getString("SERID"));
    }

    private String firm(String userId) throws Exception {
        return server.members.containsKey(userId) ? server.members.get(userId).getString("FIRM") : userId;
    }

    /** Every credit and debit of the member, oldest first, with the balance after each; the last balance is the member's. */
    private List<JSONObject> ledger(JSONObject member) throws Exception {
        String id = member.getString("USERID");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject trn : server.transactions) {
            if (trn.getString("USERID").equals(id)) {
                String what = service(trn) + " " + trn.getString("CUSTNO") + " (" + trn.getString("TRNNO") + ")";
                rows.add(entry(trn.getString("TRNDATE"), what, 0, trn.getDouble("AMT")));
                rows.add(entry(trn.getString("TRNDATE"), "Commission on " + what, commission(trn), 0));
                if (trn.getString("STATUS").matches("(?i)fail.*|refund.*")) {
                    rows.add(entry(trn.getString("TRNDATE"), "Refund of " + what, trn.getDouble("AMT") - commission(trn), 0));
                }
            }
        }
        for (JSONObject topup : server.topupRequests) {
            if (topup.getString("STATUS").equals("Accepted")) {
                String date = topup.optString("TOPUPDATE", topup.getString("ORDERDATE"));
                if (topup.getString("FROM").equals(id)) {
                    rows.add(entry(date, "Topup " + topup.getString("ORDERID") + " from " + firm(topup.getString("TO")),
                            topup.getDouble("TOPUPAMT"), 0));
                } else if (topup.getString("TO").equals(id)) {
                    rows.add(entry(date, "Topup " + topup.getString("ORDERID") + " to " + firm(topup.getString("FROM")),
                            0, topup.getDouble("TOPUPAMT")));
                }
            }
        }
        for (JSONObject move : moves) {
            if (move.getString("USERID").equals(id)) {
                rows.add(entry(move.getString("TRNDATE"), move.getString("PARTICULARS"), move.getDouble("CRAMT"), move.getDouble("DRAMT")));
            }
        }
        return withBalance(rows, member.getDouble("BAL"));
    }

    /** The commission entries of the member's and its members' transactions, the balance adding them up. */
    private List<JSONObject> discounts(JSONObject me) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        double total = 0;
        for (JSONObject trn : server.transactions) {
            JSONObject member = server.members.get(trn.getString("USERID"));
            if (member == me || member.getString("PARENT").equals(me.getString("USERID"))) {
                rows.add(entry(trn.getString("TRNDATE"), member.getString("MCODE") + " commission on "
                        + service(trn) + " " + money(trn.getDouble("AMT")) + " (" + trn.getString("TRNNO") + ")",
                        commission(trn), 0));
                total += commission(trn);
            }
        }
        return withBalance(rows, total);
    }

    /** Sorts the entries by date and gives each the balance after it, so that the last one ends at closing. */
    private static List<JSONObject> withBalance(List<JSONObject> rows, double closing) throws Exception {
        rows.sort(Comparator.comparing(row -> LocalDateTime.parse(row.optString("TRNDATE"), STAMP)));
        double balance = closing;
        for (JSONObject row : rows) {
            balance -= row.getDouble("CR") - row.getDouble("DR");
        }
        for (JSONObject row : rows) {
            balance += row.getDouble("CR") - row.getDouble("DR");
            row.put("BALANCE", balance);
        }
        return rows;
    }

    /** The entries between FDT and TDT, after an opening-balance line, as the app reads them. */
    private static JSONArray inRange(List<JSONObject> rows, Req req, String none) throws Exception {
        LocalDate from = day(req.get("FDT"));
        LocalDate to = day(req.get("TDT"));
        JSONArray out = new JSONArray();
        double opening = rows.isEmpty() ? 0 : rows.get(0).getDouble("BALANCE") - rows.get(0).getDouble("CR") + rows.get(0).getDouble("DR");
        for (JSONObject row : rows) {
            LocalDate date = LocalDateTime.parse(row.getString("TRNDATE"), STAMP).toLocalDate();
            if (date.isBefore(from)) {
                opening = row.getDouble("BALANCE");
            } else if (!date.isAfter(to)) {
                out.put(new JSONObject().put("TRNDATE", row.getString("TRNDATE")).put("PARTICULARS", row.getString("PARTICULARS"))
                        .put("CRAMT", money(row.getDouble("CR"))).put("DRAMT", money(row.getDouble("DR"))).put("BALANCE", money(row.getDouble("BALANCE"))));
            }
        }
        if (out.length() == 0) {
            throw new Refusal(none);
        }
        JSONArray withOpening = new JSONArray().put(new JSONObject().put("TRNDATE", from.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
                .put("PARTICULARS", "Opening Balance").put("CRAMT", "0.00").put("DRAMT", "0.00").put("BALANCE", money(opening)));
        for (int i = 0; i < out.length(); i++) {
            withOpening.put(out.get(i));
        }
        return withOpening;
    }

    /** A date as the report screens send it (d/M/yyyy, maybe with a space after). */
    private static LocalDate day(String text) throws Refusal {
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("d/M/yyyy"));
        } catch (Exception e) {
            throw new Refusal("Please enter proper date");
        }
    }

    private static String money(double amount) {
        return StandInServer.money(amount);
    }

    // ------------------------------------------------------------------ earning report

    /** The member's transactions between FDT and TDT by service: count, amount, commission earned, charge. */
    private JSONArray earnings(JSONObject me, Req req) throws Exception {
        LocalDate from = day(req.get("FDT"));
        LocalDate to = day(req.get("TDT"));
        Map<String, JSONObject> services = new LinkedHashMap<>();
        for (JSONObject trn : server.transactions) {
            LocalDate date = LocalDateTime.parse(trn.getString("TRNDATE"), STAMP).toLocalDate();
            if (trn.getString("USERID").equals(me.getString("USERID")) && trn.getString("STATUS").equalsIgnoreCase("Success")
                    && !date.isBefore(from) && !date.isAfter(to)) {
                String name = service(trn);
                if (!services.containsKey(name)) {
                    services.put(name, new JSONObject().put("SERNAME", name).put("TOTALTRN", 0).put("TOTALAMT", 0.0).put("DISCOUNT", 0.0).put("CHARGE", 0.0));
                }
                JSONObject row = services.get(name);
                row.put("TOTALTRN", row.getInt("TOTALTRN") + 1).put("TOTALAMT", row.getDouble("TOTALAMT") + trn.getDouble("AMT"))
                        .put("DISCOUNT", row.getDouble("DISCOUNT") + commission(trn)).put("CHARGE", row.getDouble("CHARGE") + trn.optDouble("CHARGE", 0));
            }
        }
        if (services.isEmpty()) {
            throw new Refusal("No transaction found");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject row : services.values()) {
            rows.put(row.put("TOTALAMT", money(row.getDouble("TOTALAMT"))).put("DISCOUNT", money(row.getDouble("DISCOUNT")))
                    .put("CHARGE", money(row.getDouble("CHARGE"))));
        }
        return rows;
    }

    // ------------------------------------------------------------------ discount matrix

    /** The patterns the member gives its members: PATTERNID, PATTERNNAME. */
    private JSONArray patternsOf(JSONObject me) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject pattern : seedRows("patterns")) {
            if (pattern.getString("OWNER").equals(me.getString("USERID"))) {
                rows.put(new JSONObject().put("PATTERNID", pattern.getString("PATTERNID")).put("PATTERNNAME", pattern.getString("PATTERNNAME")));
            }
        }
        if (rows.length() == 0) {
            throw new Refusal("No pattern found");
        }
        return rows;
    }

    /** Pattern 0 is the member's own; any other must be one the member gives. */
    private JSONObject pattern(JSONObject me, String id) throws Exception {
        for (JSONObject pattern : seedRows("patterns")) {
            if (id.equals("0") ? pattern.getString("PATTERNNAME").equals(me.getString("PATTERN"))
                    : pattern.getString("PATTERNID").equals(id) && pattern.getString("OWNER").equals(me.getString("USERID"))) {
                return pattern;
            }
        }
        throw new Refusal("Invalid pattern");
    }

    /** Each service of the type (every service when empty) with the pattern's discount for its type: SN, DP, DT, RTCA. */
    private JSONArray matrix(JSONObject pattern, String serviceType) throws Exception {
        JSONArray rows = new JSONArray();
        JSONObject discounts = pattern.getJSONObject("DISCOUNTS");
        for (JSONObject operator : seedRows("operators")) {
            String type = operator.getString("SERVICETYPE");
            if ((serviceType.isEmpty() || serviceType.equals(type)) && discounts.has(type)) {
                rows.put(new JSONObject().put("SN", operator.getString("SERVICENAME")).put("DP", discounts.getString(type)).put("DT", "%")
                        .put("RTCA", "0.00"));
            }
        }
        if (rows.length() == 0) {
            throw new Refusal("No discount found for pattern " + pattern.getString("PATTERNNAME"));
        }
        return rows;
    }

    /** The pattern's slabs for the service's type: SN, DP, DR, MINAMT, MAXAMT, SPNAME. */
    private JSONArray slabs(JSONObject pattern, String service) throws Exception {
        String type = null;
        for (JSONObject operator : seedRows("operators")) {
            if (operator.getString("SERVICENAME").equals(service.split(",")[0].trim())) {
                type = operator.getString("SERVICETYPE");
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject slab : seedRows("slabs")) {
            if (slab.getString("PATTERNID").equals(pattern.getString("PATTERNID")) && slab.getString("SERVICETYPE").equals(type)) {
                rows.put(new JSONObject().put("SN", service).put("DP", slab.getString("DP")).put("DR", slab.getString("DR"))
                        .put("MINAMT", slab.getString("MINAMT")).put("MAXAMT", slab.getString("MAXAMT")).put("SPNAME", pattern.getString("PATTERNNAME")));
            }
        }
        if (rows.length() == 0) {
            throw new Refusal("No slab found for " + service);
        }
        return rows;
    }

    // ------------------------------------------------------------------ complaints

    /** A complaint; one naming a transaction ("Trn No.: T1001", or T1001 in the text) needs it to be the member's and not under an open complaint. */
    private String register(JSONObject me, Req req) throws Exception {
        StandInServer.require(req, "CMSG", "Please enter your complaint");
        Matcher named = Pattern.compile("Trn No\\.:\\s*(\\S*)|\\b(T\\d+)\\b").matcher(req.get("CMSG"));
        String trnNo = "";
        if (named.find()) {
            trnNo = named.group(1) != null ? named.group(1) : named.group(2);
            if (named.group(1) != null && req.get("CMSG").substring(0, named.start()).trim().isEmpty()) {
                throw new Refusal("Please select remark");
            }
            boolean mine = false;
            for (JSONObject trn : server.transactions) {
                mine |= trn.getString("TRNNO").equals(trnNo) && trn.getString("USERID").equals(me.getString("USERID"));
            }
            if (!mine) {
                throw new Refusal("Transaction " + trnNo + " not found");
            }
            for (JSONObject complaint : server.complaints) {
                if (complaint.optString("TRNNO").equals(trnNo) && complaint.getString("STATUS").equals("Pending")) {
                    throw new Refusal("A complaint on transaction " + trnNo + " is already open: " + complaint.getString("CMPID"));
                }
            }
        }
        String id = "C" + (5001 + server.complaints.size());
        server.complaints.add(new JSONObject().put("USERID", me.getString("USERID")).put("CMPID", id).put("CTYPE", req.get("CTYPE"))
                .put("CMSG", req.get("CMSG")).put("CMPDATE", StandInServer.now()).put("STATUS", "Pending").put("REPLY", "").put("TRNNO", trnNo));
        return "Your complaint is registered. Complaint id " + id;
    }

    /** The member's complaint CID, or all its complaints (since FDT when sent): COMPLAINTID, COMPLAINTDATE, COMPLAINTTYPE, DESCRIPTION, STATUS, REPLY. */
    private JSONArray complaintsOf(JSONObject me, Req req) throws Exception {
        JSONArray types = server.seed.getJSONArray("complainttypes");
        JSONArray rows = new JSONArray();
        for (int i = server.complaints.size() - 1; i >= 0; i--) {
            JSONObject complaint = server.complaints.get(i);
            if (complaint.getString("USERID").equals(me.getString("USERID")) && (req.get("CID").isEmpty() || req.get("CID").equalsIgnoreCase(complaint.getString("CMPID")))
                    && (req.get("FDT").isEmpty() || !LocalDateTime.parse(complaint.getString("CMPDATE"), STAMP).toLocalDate().isBefore(day(req.get("FDT"))))) {
                int type = complaint.getString("CTYPE").matches("\\d+") ? Integer.parseInt(complaint.getString("CTYPE")) : 0;
                rows.put(new JSONObject().put("COMPLAINTID", complaint.getString("CMPID")).put("COMPLAINTDATE", complaint.getString("CMPDATE"))
                        .put("COMPLAINTTYPE", types.optString(type, "Other")).put("DESCRIPTION", complaint.getString("CMSG"))
                        .put("STATUS", complaint.getString("STATUS")).put("REPLY", complaint.getString("REPLY")));
            }
        }
        if (rows.length() == 0) {
            throw new Refusal("No complaint found");
        }
        return rows;
    }
}
