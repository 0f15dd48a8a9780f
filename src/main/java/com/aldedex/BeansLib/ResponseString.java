/*
 * Keeps the app's session and profile values in one private SharedPreferences file behind static
 * methods, so any caller can read and write them without holding an instance. init must run once
 * before any setter, because every setter goes through editor(), which uses pref without a null
 * check. Getters instead fall back to "", 0, false or null while pref is unset. Scalars are stored
 * under fixed string keys, while the string arrays and the member list are turned into JSON text
 * with the shared Gson instance and parsed back on read. clearAll wipes every key at once.
 */
package com.aldedex.BeansLib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ResponseString {
    /**
     * File name given to getSharedPreferences; changing it opens a different, empty file, so every
     * getter would return its default until values are written again.
     */
    private static final String PREF_NAME = "response_string_pref";
    /**
     * Null until init runs, then shared by every method for the life of the process; each getter
     * checks it, but editor() does not.
     */
    private static SharedPreferences pref;
    /**
     * Gson instances are thread-safe, so this one static instance serves every JSON read and write
     * below.
     */
    private static final Gson gson = new Gson();

    /**
     * Opens the file in MODE_PRIVATE, so only this app can read it; must run before any setter.
     */
    public static void init(Context context) {
        // The null check makes repeat calls no-ops, so the first caller's context wins; the
        // application context is taken so the static field never keeps a shorter-lived context
        // such as an Activity alive.
        if (pref == null)
            pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new Editor on each call, so each setter commits its single value on its own and
     * writes are never batched. With pref still null this throws NullPointerException, which is
     * why init must come first.
     */
    private static SharedPreferences.Editor editor() {
        return pref.edit();
    }

    public static void setMobno(String mobno) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value. Passing null to putString removes the key,
        // after which the getter returns "".
        editor().putString("mobno", mobno).apply();
    }

    public static String getMobno() {
        // Every String getter follows this form: "" before init and "" when the key was never
        // written, so a caller cannot tell an empty stored value from a missing one.
        return pref == null ? "" : pref.getString("mobno", "");
    }

    public static void setStmsg(String stmsg) {
        editor().putString("stmsg", stmsg).apply();
    }

    public static String getStmsg() {
        return pref == null ? "" : pref.getString("stmsg", "");
    }

    public static void setFirm(String firm) {
        editor().putString("firm", firm).apply();
    }

    public static String getFirm() {
        return pref == null ? "" : pref.getString("firm", "");
    }

    public static void setSmspwd(String smspwd) {
        editor().putString("smspwd", smspwd).apply();
    }

    public static String getSmspwd() {
        return pref == null ? "" : pref.getString("smspwd", "");
    }

    /**
     * Balance is kept as text, not a number; any arithmetic is left to callers, who must handle
     * the "" default before it parses.
     */
    public static void setBal(String balance) {
        editor().putString("bal", balance).apply();
    }

    public static String getBal() {
        return pref == null ? "" : pref.getString("bal", "");
    }

    public static void setFirmAddress(String firmAddress) {
        editor().putString("firmaddress", firmAddress).apply();
    }

    public static String getFirmAddress() {
        return pref == null ? "" : pref.getString("firmaddress", "");
    }

    public static void setFirmCity(String firmCity) {
        editor().putString("firmcity", firmCity).apply();
    }

    public static String getFirmCity() {
        return pref == null ? "" : pref.getString("firmcity", "");
    }

    public static void setCommision(String commission) {
        editor().putString("commision", commission).apply();
    }

    public static String getCommision() {
        return pref == null ? "" : pref.getString("commision", "");
    }

    public static void setParentId(String parentId) {
        editor().putString("parentId", parentId).apply();
    }

    public static String getParentId() {
        return pref == null ? "" : pref.getString("parentId", "");
    }

    public static void setParentFirm(String parentFirm) {
        editor().putString("parentFirm", parentFirm).apply();
    }

    public static String getParentFirm() {
        return pref == null ? "" : pref.getString("parentFirm", "");
    }

    public static void setPattern(String pattern) {
        editor().putString("pattern", pattern).apply();
    }

    public static String getPattern() {
        return pref == null ? "" : pref.getString("pattern", "");
    }

    public static void setFirmEmail(String firmEmail) {
        editor().putString("firmemail", firmEmail).apply();
    }

    public static String getFirmEmail() {
        return pref == null ? "" : pref.getString("firmemail", "");
    }

    public static void setMemberCode(String memberCode) {
        editor().putString("membercode", memberCode).apply();
    }

    public static String getMemberCode() {
        return pref == null ? "" : pref.getString("membercode", "");
    }

    public static void setFirstName(String firstName) {
        editor().putString("fname", firstName).apply();
    }

    public static String getFirstName() {
        return pref == null ? "" : pref.getString("fname", "");
    }

    public static void setLastName(String lastName) {
        editor().putString("lname", lastName).apply();
    }

    public static String getLastName() {
        return pref == null ? "" : pref.getString("lname", "");
    }

    public static void setBirthDate(String birthDate) {
        editor().putString("bdate", birthDate).apply();
    }

    public static String getBirthDate() {
        return pref == null ? "" : pref.getString("bdate", "");
    }

    public static void setSmsto(String smsto) {
        editor().putString("smsto", smsto).apply();
    }

    public static String getSmsto() {
        return pref == null ? "" : pref.getString("smsto", "");
    }

    public static void setStcode(String stcode) {
        editor().putString("stcode", stcode).apply();
    }

    public static String getStcode() {
        return pref == null ? "" : pref.getString("stcode", "");
    }

    /**
     * The setter and getter differ in capitalization but share the key member_type; both must keep
     * the same literal or reads will miss what was written.
     */
    public static void setMembertype(String membertype) {
        editor().putString("member_type", membertype).apply();
    }

    public static String getMemberType() {
        return pref == null ? "" : pref.getString("member_type", "");
    }

    public static void setVersion(String ver) {
        editor().putString("ver", ver).apply();
    }

    public static String getVersion() {
        return pref == null ? "" : pref.getString("ver", "");
    }

    public static void setMVersion(String mver) {
        // Kept apart from ver under its own key; the two version strings are never compared here.
        editor().putString("mver", mver).apply();
    }

    public static String getMVersion() {
        return pref == null ? "" : pref.getString("mver", "");
    }

    public static void setPath(String path) {
        editor().putString("path", path).apply();
    }

    public static String getPath() {
        return pref == null ? "" : pref.getString("path", "");
    }

    public static void setPGTrnId(String pgTrnId) {
        editor().putString("pgtrnid", pgTrnId).apply();
    }

    public static String getPGTrnId() {
        return pref == null ? "" : pref.getString("pgtrnid", "");
    }

    public static void setOutstanding(String outstanding) {
        // Stored under the short key os; as with every key here, renaming the literal leaves
        // values already saved on the device unreachable.
        editor().putString("os", outstanding).apply();
    }

    public static String getOutstanding() {
        return pref == null ? "" : pref.getString("os", "");
    }

    public static void setNotifyKey(String notifyKey) {
        // The notify key is saved under dvid, not under a name matching the method; getNotifyKey
        // must use the same literal.
        editor().putString("dvid", notifyKey).apply();
    }

    public static String getNotifyKey() {
        return pref == null ? "" : pref.getString("dvid", "");
    }

    public static void setNotifyBal(String notifyBal) {
        editor().putString("notify_bal", notifyBal).apply();
    }

    public static String getNotifyBal() {
        return pref == null ? "" : pref.getString("notify_bal", "");
    }

    public static void setAadharNo(String aadharNumber) {
        editor().putString("aadhar", aadharNumber).apply();
    }

    public static String getAadharNo() {
        return pref == null ? "" : pref.getString("aadhar", "");
    }

    public static void setPanCardNo(String panNumber) {
        editor().putString("pancard", panNumber).apply();
    }

    public static String getPanCardNo() {
        return pref == null ? "" : pref.getString("pancard", "");
    }

    public static void setPincode(String pincode) {
        editor().putString("pincode", pincode).apply();
    }

    public static String getPincode() {
        return pref == null ? "" : pref.getString("pincode", "");
    }

    public static void setProfilePic(String profilepic) {
        editor().putString("profilepic", profilepic).apply();
    }

    public static String getProfilePic() {
        return pref == null ? "" : pref.getString("profilepic", "");
    }

    public static void setbacktitle(String backtitle) {
        editor().putString("backtitle", backtitle).apply();
    }

    public static String getbacktitle() {
        return pref == null ? "" : pref.getString("backtitle", "");
    }

    public static void setbase64(String base64) {
        // The encoded image text lives under imgcode; since the whole preferences file is loaded
        // into memory, a large string here is held for every later read.
        editor().putString("imgcode", base64).apply();
    }

    public static String getbase64() {
        return pref == null ? "" : pref.getString("imgcode", "");
    }

    public static void setFN(String fn) {
        editor().putString("filename", fn).apply();
    }

    public static String getFN() {
        return pref == null ? "" : pref.getString("filename", "");
    }

    public static void setFT(String ft) {
        editor().putString("filetype", ft).apply();
    }

    public static String getFT() {
        return pref == null ? "" : pref.getString("filetype", "");
    }

    public static void setCuccn(String cuccn) {
        editor().putString("cuccn", cuccn).apply();
    }

    public static String getCuccn() {
        return pref == null ? "" : pref.getString("cuccn", "");
    }

    public static void setCartItemCount(int cartItemCount) {
        editor().putInt("cart", cartItemCount).apply();
    }

    public static int getCartItemCount() {
        // Int values default to 0 both before init and when absent; if a key was ever written with
        // another type, getInt throws ClassCastException instead.
        return pref == null ? 0 : pref.getInt("cart", 0);
    }

    public static void setDMR(int dmrStatus) {
        editor().putInt("dmr", dmrStatus).apply();
    }

    public static int getDMR() {
        return pref == null ? 0 : pref.getInt("dmr", 0);
    }

    public static void setOTPStatus(int otpStatus) {
        editor().putInt("otp", otpStatus).apply();
    }

    public static int getOTPStatus() {
        return pref == null ? 0 : pref.getInt("otp", 0);
    }

    public static void setQuickTopupStatus(int quickTopupStatus) {
        editor().putInt("qt", quickTopupStatus).apply();
    }

    public static int getQuickTopupStatus() {
        return pref == null ? 0 : pref.getInt("qt", 0);
    }

    public static void setChannelID(int channelID) {
        editor().putInt("channel", channelID).apply();
    }

    public static int getChannelID() {
        return pref == null ? 0 : pref.getInt("channel", 0);
    }

    public static void setStateID(int stateID) {
        // Numeric state id, distinct from the text value behind setCUstate; each has its own key.
        editor().putInt("state", stateID).apply();
    }

    public static int getStateID() {
        return pref == null ? 0 : pref.getInt("state", 0);
    }

    public static void setnoticount(int noticount) {
        editor().putInt("notice", noticount).apply();
    }

    public static int getnoticount() {
        return pref == null ? 0 : pref.getInt("notice", 0);
    }

    public static void setLocation(int location) {
        editor().putInt("location", location).apply();
    }

    public static int getLocation() {
        return pref == null ? 0 : pref.getInt("location", 0);
    }

    public static void setRequiredSmsPin(boolean isRequiredSmsPin) {
        editor().putBoolean("sms_pin", isRequiredSmsPin).apply();
    }

    public static boolean getRequiredSmsPin() {
        // Boolean flags read false both before init and when never set, so an unset flag behaves
        // as if it were turned off.
        return pref == null ? false : pref.getBoolean("sms_pin", false);
    }

    public static void setCTCStatus(boolean isrightsCTC) {
        editor().putBoolean("ctc", isrightsCTC).apply();
    }

    public static boolean getCTCStatus() {
        return pref == null ? false : pref.getBoolean("ctc", false);
    }

    public static void setATSStatus(boolean isrightsATS) {
        editor().putBoolean("ats", isrightsATS).apply();
    }

    public static boolean getATSStatus() {
        return pref == null ? false : pref.getBoolean("ats", false);
    }

    public static void setRights(String[] rights) {
        // The array becomes one JSON string such as ["a","b"]; a null array is written as the text
        // null, which getRights parses back to null.
        editor().putString("rights", gson.toJson(rights)).apply();
    }

    public static String[] getRights() {
        // Returns null, not an empty array, both before init and when nothing was stored, so
        // callers must check before iterating.
        if (pref == null) return null;
        String json = pref.getString("rights", null);
        if (json == null) return null;
        // Text under this key that is not a JSON string array makes fromJson throw
        // JsonSyntaxException rather than return null.
        return gson.fromJson(json, String[].class);
    }

    public static void setmenucode(String[] menucodearray) {
        editor().putString("menucode", gson.toJson(menucodearray)).apply();
    }

    /**
     * Reads the key that setmenucode writes, despite the different method name, and has the same
     * null and parse behaviour as getRights.
     */
    public static String[] getMenucodeArray() {
        if (pref == null) return null;
        String json = pref.getString("menucode", null);
        if (json == null) return null;
        return gson.fromJson(json, String[].class);
    }

    public static void setmemberlist(ArrayList<MemebrListGeSe> memberlist) {
        // Gson writes each MemebrListGeSe field by field using the field names, so renaming one of
        // its fields leaves that value unset when older stored JSON is read back.
        editor().putString("memberlist", gson.toJson(memberlist)).apply();
    }

    public static ArrayList<MemebrListGeSe> getmemberlist() {
        if (pref == null) return null;
        String json = pref.getString("memberlist", null);
        if (json == null) return null;
        // Gson needs the full generic type to rebuild the list elements
        Type type = new TypeToken<ArrayList<MemebrListGeSe>>() {
        }.getType();
        // An empty list saved earlier comes back as an empty list, while a missing key already
        // returned null above.
        return gson.fromJson(json, type);
    }

    public static void clearAll() {
        // Removes every key in this file at once, including the JSON lists; pref stays set, so
        // setters keep working without another init.
        editor().clear().apply();
    }

    public static void setMemberId(String memberid) {
        editor().putString("member_id", memberid).apply();
    }

    public static String getMemberId() {
        return pref == null ? "" : pref.getString("member_id", "");
    }

    public static void setLoginLogId(String loginLogId) {
        // loginlogid and loginId are separate keys; getLoginlogId reads the first and getLoginId
        // the second, so the two ids must not be swapped.
        editor().putString("loginlogid", loginLogId).apply();
    }

    public static String getLoginlogId() {
        return pref == null ? "" : pref.getString("loginlogid", "");
    }

    public static void setLoginId(String loginId) {
        editor().putString("loginId", loginId).apply();
    }

    public static String getLoginId() {
        return pref == null ? "" : pref.getString("loginId", "");
    }

    public static void setLoginPassword(String loginPassword) {
        editor().putString("password", loginPassword).apply();
    }

    public static String getLoginPassword() {
        return pref == null ? "" : pref.getString("password", "");
    }

    /**
     * The CU values from here to getCUstate are separate keys, each read back alone; only clearAll
     * removes them together.
     */
    public static void setCUemail(String email) {
        editor().putString("cuemail", email).apply();
    }

    public static String getCUemail() {
        return pref == null ? "" : pref.getString("cuemail", "");
    }

    public static void setCUmobile(String mobile) {
        editor().putString("cumobile", mobile).apply();
    }

    public static String getCUmobile() {
        return pref == null ? "" : pref.getString("cumobile", "");
    }

    public static void setCUsite(String site) {
        editor().putString("cusite", site).apply();
    }

    public static String getCUsite() {
        return pref == null ? "" : pref.getString("cusite", "");
    }

    public static void setCUadd1(String add1) {
        editor().putString("cuadd1", add1).apply();
    }

    public static String getCUadd1() {
        return pref == null ? "" : pref.getString("cuadd1", "");
    }

    public static void setCUadd2(String add2) {
        editor().putString("cuadd2", add2).apply();
    }

    public static String getCUadd2() {
        return pref == null ? "" : pref.getString("cuadd2", "");
    }

    public static void setCUadd3(String add3) {
        editor().putString("cuadd3", add3).apply();
    }

    public static String getCUadd3() {
        return pref == null ? "" : pref.getString("cuadd3", "");
    }

    public static void setCUcity(String city) {
        editor().putString("cucity", city).apply();
    }

    public static String getCUcity() {
        return pref == null ? "" : pref.getString("cucity", "");
    }

    public static void setCUstate(String state) {
        editor().putString("custate", state).apply();
    }

    public static String getCUstate() {
        return pref == null ? "" : pref.getString("custate", "");
    }

    public static void setChatTitle(String chatTitle) {
        editor().putString("chatTitle", chatTitle).apply();
    }

    public static String getChatTitle() {
        return pref == null ? "" : pref.getString("chatTitle", "");
    }

    public static void setchatTimeInterval(String chatTimeInterval) {
        // Kept as text, so a caller turning the interval into a number must handle the "" default,
        // which does not parse.
        editor().putString("chatInterval", chatTimeInterval).apply();
    }

    public static String getchatTimeInterval() {
        return pref == null ? "" : pref.getString("chatInterval", "");
    }

    public static void setThemeRequired(String themeRequired) {
        editor().putString("themeRequired", themeRequired).apply();
    }

    public static String getThemeRequired() {
        return pref == null ? "" : pref.getString("themeRequired", "");
    }

    public static void setPGAvailable(String pgAvailable) {
        // Stored as a string under pgs rather than as a boolean, so callers compare text and get
        // "" when unset.
        editor().putString("pgs", pgAvailable).apply();
    }

    public static String getPGAvailable() {
        return pref == null ? "" : pref.getString("pgs", "");
    }

    public static void setRTLevel(String rtlevel) {
        editor().putString("rtlevel", rtlevel).apply();
    }

    public static String getRTLevel() {
        return pref == null ? "" : pref.getString("rtlevel", "");
    }

    public static void setMDebitEnabled(String mde) {
        editor().putString("mde", mde).apply();
    }

    public static String getMDebitEnabled() {
        return pref == null ? "" : pref.getString("mde", "");
    }
    public static void setLongitud(String longitud) {
        // Coordinates are stored as strings under longitude and latitude, spelled differently from
        // the method names; a reader must handle the "" default before any position has been
        // saved, and accuracy below follows the same rule.
        editor().putString("longitude", longitud).apply();
    }

    public static String getLongitud() {
        return pref == null ? "" : pref.getString("longitude", "");
    }
    public static void setLattitude(String lattitude) {
        editor().putString("latitude", lattitude).apply();
    }

    public static String getLattitude() {
        return pref == null ? "" : pref.getString("latitude", "");
    }
    public static void setAccuracy(String accuracy) {
        editor().putString("accuracy", accuracy).apply();
    }

    public static String getAccuracy() {
        return pref == null ? "" : pref.getString("accuracy", "");
    }
}
