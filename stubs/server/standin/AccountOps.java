// Stand-in backend operations of the accounts group: forgotten password, self sign-up and membership
// enquiry (form POSTs sent before login), registration of a member by its distributor, and vouchers
// (payments a distributor received from its members) with their report.
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountOps implements StandInServer.Group {

    /** The methods the app sends before login, with no member signed in. */
    static final List<String> OPEN = Arrays.asList("ForgotPassword", "MemberSignup", "MembershipEnquiry");

    private final StandInServer server;
    /** Sign-ups waiting for the company's approval, and membership enquiries. */
    final List<JSONObject> signups = new ArrayList<>();
    final List<JSONObject> enquiries = new ArrayList<>();
    final List<JSONObject> vouchers = new ArrayList<>();

    AccountOps(StandInServer server) {
        this.server = server;
    }

    /**
     * Clears only this group's lists; members, including ones added by register(), are held by the
     * server and stay.
     */
    @Override
    public void reset() {
        signups.clear();
        enquiries.clear();
        vouchers.clear();
    }

    @Override
    public Object operate(StandInServer.Req req, JSONObject resp) throws Exception {
        JSONObject me = req.member;
        switch (req.method) {
            case "ForgotPassword": {
                StandInServer.require(req, "MOBILENO", "Please enter your user id or mobile number");
                for (JSONObject member : server.members.values()) {
                    if (member.getString("MOBNO").equals(req.get("MOBILENO")) || member.getString("USERID").equalsIgnoreCase(req.get("MOBILENO"))) {
                        server.sendSms(member.getString("MOBNO"), "Your user id is " + member.getString("USERID")
                                + " and password is " + member.getString("PWD"));
                        return "Your password has been sent to your registered mobile number " + member.getString("MOBNO");
                    }
                }
                throw new StandInServer.Refusal("Invalid user id or mobile number");
            }
            case "MemberSignup":
            case "MembershipEnquiry": {
                StandInServer.require(req, "FNM", "Please enter the first name");
                StandInServer.require(req, "MOBILENO", "Please enter the mobile number");
                List<JSONObject> store = req.method.equals("MemberSignup") ? signups : enquiries;
                if (req.method.equals("MemberSignup")) {
                    refuseIfRegistered(req.get("MOBILENO"), req.get("EMAIL"));
                }
                JSONObject row = new JSONObject();
                for (String key : new String[] {"FNM", "LNM", "FIRM", "MOBILENO", "EMAIL", "REFMOB", "CITY", "MTYPE", "STID", "PC", "ADD"}) {
                    row.put(key, req.get(key));
                }
                store.add(row.put("DATE", StandInServer.now()).put("STATUS", "Pending"));
                if (req.method.equals("MembershipEnquiry")) {
                    return "Your enquiry is registered";
                }
                // The number is derived from the list size and is not stored with the row: the
                // third stored sign-up reads S7003, and numbering starts again after reset().
                return "Thank you for signing up. Your registration no. is S" + (7000 + signups.size())
                        + ". You will receive your login details on " + req.get("MOBILENO") + " once it is approved.";
            }
            case "MemberRegistration":
                return register(me, req);
            case "VoucherEntry": {
                JSONObject child = childOf(me, req.get("MCODE"));
                double amount = Double.parseDouble(req.get("AMT").isEmpty() ? "0" : req.get("AMT"));
                if (amount <= 0) {
                    throw new StandInServer.Refusal("Please enter a correct amount");
                }
                StandInServer.require(req, "PMODE", "Please select a payment method");
                child.put("RECEIVED", child.getDouble("RECEIVED") + amount);
                // Voucher numbers run from V5001 by list size, counted over the vouchers of all
                // distributors together.
                String no = "V" + (5001 + vouchers.size());
                vouchers.add(new JSONObject().put("BY", me.getString("USERID")).put("VOUCHERNO", no).put("MEMBERCODE", child.getString("MCODE"))
                        .put("FIRMNAME", child.getString("FIRM")).put("VOUCHERDATE", StandInServer.now()).put("REFNO", req.get("REFNO"))
                        .put("AMOUNT", StandInServer.money(amount)).put("REMARKS", req.get("REM")).put("PMODE", req.get("PMODE")).put("DAY", LocalDate.now(StandInServer.INDIA)));
                // The child's RECEIVED already includes this voucher, so with a refill of 10000,
                // received 6000 and debit 1000 the text shows 3000 outstanding.
                double outstanding = child.getDouble("REFILL") - child.getDouble("RECEIVED") - child.getDouble("DEBIT");
                return "Voucher " + no + " of " + StandInServer.money(amount) + " saved for " + child.getString("FIRM")
                        + ". Outstanding : " + StandInServer.money(outstanding);
            }
            case "GetVoucherReport": {
                LocalDate from = date(req.get("FDT")), to = date(req.get("TDT"));
                JSONArray rows = new JSONArray();
                for (JSONObject voucher : vouchers) {
                    LocalDate day = (LocalDate) voucher.get("DAY");
                    if (voucher.getString("BY").equals(me.getString("USERID")) && !day.isBefore(from) && !day.isAfter(to)
                            && (req.get("MCODE").isEmpty() || voucher.getString("MEMBERCODE").equals(req.get("MCODE")))) {
                        JSONObject row = new JSONObject(voucher.toString());
                        row.remove("BY");
                        row.remove("DAY");
                        row.remove("PMODE");
                        rows.put(row);
                    }
                }
                if (rows.length() == 0) {
                    throw new StandInServer.Refusal("No voucher found");
                }
                return rows;
            }
            default:
                return null;
        }
    }

    /** A new member under the signed-in distributor, with rights and commission of its level; its login goes to it by SMS. */
    private String register(JSONObject me, StandInServer.Req req) throws Exception {
        int level = Integer.parseInt(req.get("MTYPE").isEmpty() ? "0" : req.get("MTYPE"));
        if (level <= me.getInt("MTYPE") || level > Integer.parseInt(server.seed.getString("rtlevel"))) {
            throw new StandInServer.Refusal("Please select the member type");
        }
        StandInServer.require(req, "FNM", "Please enter the first name");
        StandInServer.require(req, "MOB", "Please enter the mobile number");
        refuseIfRegistered(req.get("MOB"), req.get("EMAIL"));
        JSONObject defaults = server.seed.getJSONObject("levels").getJSONObject(String.valueOf(level));
        String prefix = defaults.getString("PREFIX");
        int number = defaults.getInt("FIRST") - 1, memberId = 0;
        for (JSONObject member : server.members.values()) {
            if (member.getString("USERID").startsWith(prefix)) {
                // The new id follows the highest numeric suffix among ids with this level's
                // prefix, or equals the level's FIRST when there are none: with FIRST 101 and ids
                // P101 and P105, the new id is P106.
                number = Math.max(number, Integer.parseInt(member.getString("USERID").substring(prefix.length())));
            }
            memberId = Math.max(memberId, Integer.parseInt(member.getString("MEMID")));
        }
        String id = prefix + (number + 1);
        JSONObject member = new JSONObject(defaults.toString());
        member.remove("PREFIX");
        member.remove("FIRST");
        member.put("USERID", id).put("MCODE", id).put("MEMID", String.valueOf(memberId + 1)).put("PARENT", me.getString("USERID"))
                .put("MTYPE", String.valueOf(level)).put("PWD", "pwd@" + (1000 + server.random.nextInt(9000)))
                .put("SMSPWD", String.valueOf(1000 + server.random.nextInt(9000))).put("MOBNO", req.get("MOB"))
                .put("DOB", "").put("NOTIFYKEY", "");
        for (String key : new String[] {"FIRM", "FNM", "LNM", "EMAIL", "ADD", "CITY", "PC"}) {
            member.put(key, req.get(key));
        }
        member.put("STID", Integer.parseInt(req.get("STID").isEmpty() ? "0" : req.get("STID")));
        server.members.put(id, member);
        server.sendSms(member.getString("MOBNO"), "Welcome to Aldedex. Your user id is " + id + ", password "
                + member.getString("PWD") + " and SMS PIN " + member.getString("SMSPWD"));
        return "Member registered successfully. Member code " + id + ". The login details are sent to " + member.getString("MOBNO");
    }

    /** Refuses a mobile or e-mail that a member or a pending sign-up already has. */
    private void refuseIfRegistered(String mobile, String email) throws Exception {
        List<JSONObject> all = new ArrayList<>(server.members.values());
        all.addAll(signups);
        for (JSONObject member : all) {
            if (mobile.equals(member.optString("MOBNO", member.optString("MOBILENO")))) {
                throw new StandInServer.Refusal("Mobile number " + mobile + " is already registered");
            }
            if (!email.isEmpty() && email.equalsIgnoreCase(member.optString("EMAIL"))) {
                throw new StandInServer.Refusal("Email " + email + " is already registered");
            }
        }
    }

    private JSONObject childOf(JSONObject me, String memberCode) throws Exception {
        for (JSONObject child : server.members.values()) {
            if (child.getString("PARENT").equals(me.getString("USERID")) && child.getString("MCODE").equals(memberCode)) {
                return child;
            }
        }
        throw new StandInServer.Refusal("Invalid member");
    }

    /** A report date as the app sends it, d/M/yyyy (perhaps with a trailing space). */
    private static LocalDate date(String text) throws StandInServer.Refusal {
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("d/M/yyyy", Locale.ROOT));
        } catch (Exception e) {
            throw new StandInServer.Refusal("Please enter the date");
        }
    }
}
