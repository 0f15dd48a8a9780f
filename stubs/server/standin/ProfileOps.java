// Stand-in backend's profile and security operations: the member's details, password and SMS PIN
// changes over the member store, and the company's bank accounts.
package standin;

import org.json.JSONObject;

class ProfileOps implements StandInServer.Group {

    private final StandInServer server;

    ProfileOps(StandInServer server) {
        this.server = server;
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
                server.sms.add(new String[] {me.getString("MOBNO"), "Your new SMS PIN is " + req.get("NPIN")});
                return "Your SMS PIN is changed successfully";
            case "GetCompanyBankList":
                return server.seed.getJSONArray("companybanks");
            default:
                return null;
        }
    }
}
