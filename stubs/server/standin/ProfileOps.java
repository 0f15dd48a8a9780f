// Stand-in backend's profile and security operations: the member's details, password and SMS PIN
// changes over the member store, the company's bank accounts and the banks, the member's own bank
// accounts and KYC documents, and receipts of top-up requests and transactions.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the member profile and security requests that reach it by `req.method`, and answers each
 * with a message string, a JSON array or null when the method is not one of its cases. Any
 * rejection is thrown as a `StandInServer.Refusal` carrying the text to show. Profile, password
 * and PIN changes are written straight into the `req.member` object. Added self-bank accounts and
 * KYC uploads live only in this object's lists, which `reset()` refills from the seed (self-banks)
 * or empties (KYC), so `reset()` has to run before `operate()` is first called.
 */
class ProfileOps implements StandInServer.Group {

    private final StandInServer server;
    /** The members' own bank accounts, each with its USERID. */
    private final List<JSONObject> selfBanks = new ArrayList<>();
    /** The KYC documents members uploaded, each with its USERID. */
    final List<JSONObject> kyc = new ArrayList<>();

    ProfileOps(StandInServer server) {
        this.server = server;
    }

    @Override
    public void reset() throws Exception {
        selfBanks.clear();
        for (int i = 0; i < server.seed.getJSONArray("selfbanks").length(); i++) {
            selfBanks.add(server.seed.getJSONArray("selfbanks").getJSONObject(i));
        }
        kyc.clear();
    }

    @Override
    public Object operate(StandInServer.Req req, JSONObject resp) throws Exception {
        JSONObject me = req.member;
        switch (req.method) {
            case "UpdateProfile":
                StandInServer.require(req, "FNM", "Please enter the first name.");
                StandInServer.require(req, "EMAIL", "Please enter a valid email address.");
                for (String key : new String[] {"FNM", "LNM", "EMAIL", "ADD", "CITY", "PC", "DOB"}) {
                    me.put(key, req.get(key));
                }
                me.put("STID", Integer.parseInt(req.get("STID")));
                return "Your profile is updated successfully";
            case "ChangePassword":
                if (!req.get("OPWD").equals(me.getString("PWD"))) {
                    throw new StandInServer.Refusal("Old password is not correct");
                }
                StandInServer.require(req, "NPWD", "Please enter your password.");
                me.put("PWD", req.get("NPWD"));
                return "Your password is changed successfully. Please use the new password from your next login";
            case "ChangeSMSPin":
                if (!req.get("OPIN").equals(me.getString("SMSPWD"))) {
                    throw new StandInServer.Refusal("Old SMS PIN is not correct");
                }
                if (!req.get("NPIN").matches("\\d{4}")) {
                    throw new StandInServer.Refusal("SMS PIN must be 4 digits.");
                }
                me.put("SMSPWD", req.get("NPIN"));
                server.sendSms(me.getString("MOBNO"), "Your new SMS PIN is " + req.get("NPIN"));
                return "Your SMS PIN is changed successfully";
            case "GetCompanyBankList":
                return server.seed.getJSONArray("companybanks");
            case "GetBankList": {
                if (!req.get("TYPE").equals("11")) {
                    return server.seed.getJSONArray("banklist");
                }
                // 11: the banks an AEPS onboarding picks from, each with its IFSC, after a placeholder
                JSONArray rows = new JSONArray().put(new JSONObject().put("BANKID", "0").put("BANKNAME", "Select Bank").put("ACNO", "").put("IFSC", ""));
                JSONArray banks = server.seed.getJSONArray("banks");
                for (int i = 0; i < banks.length(); i++) {
                    rows.put(new JSONObject().put("BANKID", String.valueOf(banks.getJSONObject(i).getInt("BKID")))
                            .put("BANKNAME", banks.getJSONObject(i).getString("BKNM")).put("ACNO", "").put("IFSC", banks.getJSONObject(i).getString("MIFSC")));
                }
                return rows;
            }
            case "AddMemberSelfBank": {
                JSONObject bank = null;
                for (int i = 0; i < server.seed.getJSONArray("banklist").length(); i++) {
                    if (server.seed.getJSONArray("banklist").getJSONObject(i).getString("BANKID").equals(req.get("BKID"))) {
                        bank = server.seed.getJSONArray("banklist").getJSONObject(i);
                    }
                }
                if (bank == null) {
                    throw new StandInServer.Refusal("Please select bank");
                }
                StandInServer.require(req, "ACNO", "Please enter account number");
                StandInServer.require(req, "IFSC", "Please enter IFSC code");
                StandInServer.require(req, "BSI", "Please upload bank proof");
                for (JSONObject account : selfBanks) {
                    if (account.getString("USERID").equals(me.getString("USERID")) && account.getString("ACNO").equals(req.get("ACNO"))) {
                        throw new StandInServer.Refusal("Account " + req.get("ACNO") + " is already added");
                    }
                }
                selfBanks.add(new JSONObject().put("USERID", me.getString("USERID")).put("BNM", bank.getString("BANKNAME"))
                        .put("BRNM", req.get("BRNM")).put("ACNO", req.get("ACNO")).put("ACNM", req.get("ACNM"))
                        .put("IFSC", req.get("IFSC").toUpperCase()).put("ACTY", req.get("ACTP")).put("PROOF", req.get("BSI")));
                return "Bank account " + req.get("ACNO") + " is added successfully";
            }
            case "GetMemberSelfBank": {
                JSONArray rows = new JSONArray();
                for (JSONObject account : selfBanks) {
                    if (account.getString("USERID").equals(me.getString("USERID"))) {
                        rows.put(account);
                    }
                }
                if (rows.length() == 0) {
                    throw new StandInServer.Refusal("No bank account found");
                }
                return rows;
            }
            case "MemberKYCUpload": {
                StandInServer.require(req, "PANNO", "Enter Pan Number");
                StandInServer.require(req, "PANIMG", "Please Select Pan Card Image");
                StandInServer.require(req, "SHOPIMG", "Please Select Shop Image");
                StandInServer.require(req, "PHOTOIMG", "Please Select Member Image");
                String code = req.get("MCODE").isEmpty() ? me.getString("MCODE") : req.get("MCODE");
                JSONObject document = new JSONObject().put("USERID", code);
                for (String key : new String[] {"PANNO", "AANO", "DLNO", "VIDNO", "GSTNO"}) {
                    document.put(key, req.get(key));
                }
                kyc.add(document.put("STATUS", "Pending"));
                return "KYC documents of " + code + " are uploaded successfully and are pending for approval";
            }
            case "GetTopupRequestReceipt":
                for (JSONObject request : server.topupRequests) {
                    if (request.getString("ORDERID").equals(req.get("TID")) && request.getString("FROM").equals(me.getString("USERID"))) {
                        return receipt(request.getString("ORDERID"));
                    }
                }
                throw new StandInServer.Refusal("No receipt found");
            case "GetOfflineTransactionReceipt":
                for (int i = server.transactions.size() - 1; i >= 0; i--) {
                    if (server.transactions.get(i).getString("USERID").equals(me.getString("USERID"))) {
                        return receipt(server.transactions.get(i).getString("TRNNO"));
                    }
                }
                throw new StandInServer.Refusal("No receipt found");
            default:
                return null;
        }
    }

    /** A receipt as the app saves it: file name, type and the picture (a plain one) as base64. */
    private static JSONObject receipt(String id) throws Exception {
        return new JSONObject().put("FN", "receipt_" + id + ".png").put("FT", ".png").put("FI", StandInServer.logo(id));
    }
}
