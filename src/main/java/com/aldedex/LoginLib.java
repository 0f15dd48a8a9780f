package com.aldedex;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.HomepageGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Signs the member in with a form POST of the DoLogin packet, keeps the member's details from the
 * reply in ResponseString, and builds the recharge grid of the home page from the member's rights.
 */
public class LoginLib {

    private static Context context;
    /**
     * Menu code to tile for the signed-in member's level, filled by setHashMap. Its keys keep the
     * order of the level's menu-code list.
     */
    private static HashMap<String, HomepageGeSe> menuMap;
    private static String[] menuCodes;

    public LoginLib(Context context) {
        LoginLib.context = context;
    }

    /**
     * Posts requestString as the sRequest field to service.asmx/method. On STCODE "0" the STMSG
     * object fills ResponseString, together with user and pwd, which later SOAP headers carry.
     * The callback gets the STCODE; on any other code ResponseString.getStmsg() holds the reason.
     */
    public void callData(final String TAG, final String method, final String user, final String pwd, final String requestString, final callback call) {
        BasePage.showProgressDialog(context);
        String url = CommonSettingGeSe.getURL() + "service.asmx/" + method;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                AppController.getInstance().getRequestQueue().cancelAll(method + "_Req");
                try {
                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    JSONObject object = jsonObject.getJSONObject("MRRESP");
                    String stcode = object.getString("STCODE");
                    ResponseString.setStcode(stcode);
                    if (stcode.equals("0")) {
                        setMember(object.getJSONObject("STMSG"), user, pwd);
                    } else {
                        ResponseString.setStmsg(object.getString("STMSG"));
                    }
                    BasePage.closeProgressDialog();
                    call.run(stcode);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Crashlytics.logException(error);
                BasePage.closeProgressDialog();
                BasePage.toastValidationMessage(context, new BasePage().ErrorChecking(context, method, error), R.drawable.error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constants.REQUESTATTR, requestString);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request, method + "_Req");
    }

    private static void setMember(JSONObject member, String user, String pwd) throws Exception {
        ResponseString.setLoginId(user);
        ResponseString.setLoginPassword(pwd);
        ResponseString.setMobno(member.getString("MOBNO"));
        ResponseString.setSmspwd(member.getString("SMSPWD"));
        ResponseString.setBal(member.getString("BAL"));
        ResponseString.setFirm(member.getString("FIRM"));
        ResponseString.setMemberId(member.getString("MEMID"));
        ResponseString.setMemberCode(member.getString("MCODE"));
        ResponseString.setMembertype(member.getString("MTYPE"));
        ResponseString.setRTLevel(member.getString("RTLEVEL"));
        ResponseString.setRights(member.getString("RIGHTS").split(","));
        ResponseString.setOTPStatus(member.getInt("OTPST"));
        ResponseString.setRequiredSmsPin(member.getInt("SMSPINREQ") == 1);
        ResponseString.setDMR(member.getInt("DMR"));
        ResponseString.setVersion(member.getString("VER"));
        ResponseString.setMVersion(member.getString("MVER"));
        ResponseString.setPath(member.getString("PATH"));
        ResponseString.setNotifyKey(member.getString("NOTIFYKEY"));
        ResponseString.setFirstName(member.getString("FNM"));
        ResponseString.setLastName(member.getString("LNM"));
        ResponseString.setBirthDate(member.getString("DOB"));
        ResponseString.setFirmAddress(member.getString("ADD"));
        ResponseString.setFirmCity(member.getString("CITY"));
        ResponseString.setFirmEmail(member.getString("EMAIL"));
        ResponseString.setPincode(member.getString("PC"));
        ResponseString.setStateID(member.getInt("STID"));
        ResponseString.setParentFirm(member.getString("PFIRM"));
        ResponseString.setCommision(member.getString("COMM"));
        ResponseString.setPattern(member.getString("PATTERN"));
        ResponseString.setOutstanding(member.getString("OUTSTANDING"));
        ResponseString.setPGAvailable(member.getString("PG"));
        ResponseString.setATSStatus(member.getInt("ATS") == 1);
        ResponseString.setChatTitle(member.getString("CHATTITLE"));
        ResponseString.setCuccn(member.getString("CUCCN"));
        ResponseString.setCUemail(member.getString("CUEMAIL"));
        ResponseString.setCUmobile(member.getString("CUMOBILE"));
        ResponseString.setCUsite(member.getString("CUSITE"));
        ResponseString.setCUadd1(member.getString("CUADD1"));
        ResponseString.setCUadd2(member.getString("CUADD2"));
        ResponseString.setCUadd3(member.getString("CUADD3"));
        ResponseString.setCUcity(member.getString("CUCITY"));
        ResponseString.setCUstate(member.getString("CUSTATE"));
        // A new member gets a grid built from its own rights.
        Constants.finalArray = null;
    }

    /**
     * True when codes holds code. A member with no rights stored yet (null) has none.
     */
    public static boolean checkArray(String[] codes, String code) {
        if (codes == null) {
            return false;
        }
        for (String c : codes) {
            if (c.trim().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each menu code of the member's level to its tile: retailers (membertype at or above
     * rtlevel) get the RT lists, distributors (one level up) the DT lists, the rest the SD lists.
     */
    public static void setHashMap() {
        String[] labels;
        int[] drawables;
        if (Constants.membertype >= Constants.rtlevel) {
            labels = BasePage.addedRTHomeList(context);
            menuCodes = BasePage.RTMenuCode();
            drawables = BasePage.RTDrwableListThemeDefault();
        } else if (Constants.membertype == Constants.rtlevel - 1) {
            labels = BasePage.addedDTHomeList(context);
            menuCodes = BasePage.DTMenuCode();
            drawables = BasePage.SDDTDrwableList();
        } else {
            labels = BasePage.addedSDHomeList(context);
            menuCodes = BasePage.SDMenuCode();
            drawables = BasePage.SDDTDrwableList();
        }
        menuMap = new HashMap<>();
        for (int i = 0; i < menuCodes.length; i++) {
            HomepageGeSe item = new HomepageGeSe();
            item.setName(labels[i]);
            item.setDrawableId(drawables[i]);
            menuMap.put(menuCodes[i], item);
        }
    }

    /**
     * Fills Constants.finalArray with the tiles of setHashMap whose code is among the member's
     * rights, in menu-code order.
     */
    public static void setFunctions() {
        Constants.finalArray = new ArrayList<>();
        for (String code : menuCodes) {
            if (checkArray(ResponseString.getRights(), code)) {
                Constants.finalArray.add(menuMap.get(code));
            }
        }
    }
}
