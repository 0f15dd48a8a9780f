/*
 * Builds, as plain strings, the XML request packets for every server call the app makes: one
 * static method per request shape. Most methods begin with header, which adds the request code and
 * the stored member's mobile and SMS PIN. Each then appends its fields through tag and closes with
 * END. The login, password and enquiry packets write their own opening because no member is stored
 * yet. The methods hold no state, so the output depends only on the arguments and on
 * ResponseString at the moment of the call. The order of the tags follows each method's body, not
 * its parameter list.
 */
package com.aldedex;

import android.text.TextUtils;

import com.aldedex.BeansLib.ResponseString;

/**
 * Builds the request packets sent to the server:
 * {@code <MRREQ><REQTYPE>code</REQTYPE><MOBILENO>..</MOBILENO><SMSPWD>..</SMSPWD>...fields...</MRREQ>}.
 * The member's mobile and SMS PIN come from ResponseString; field values are XML-escaped.
 * Callers wrap the packet with BasePage.soapRequestdata or post it as the form field sRequest.
 */
public class sRequestClass {

    /**
     * Every packet must end with this closing tag.
     */
    private static final String END = "</MRREQ>";

    /**
     * Opening of a packet for the logged-in member.
     */
    private static String header(String reqType) {
        // The stored mobile and PIN are trimmed and inserted as they are, without going through
        // tag, so a member must be stored before any header-based packet is built.
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>";
    }

    private static String tag(String name, Object value) {
        // null becomes an empty element, and other values use String.valueOf and are then
        // HTML-escaped. Examples: tag("REM", null) gives <REM></REM>; tag("AMT", 50.5) gives
        // <AMT>50.5</AMT>; "A & B" gives A &amp; B.
        return "<" + name + ">" + TextUtils.htmlEncode(value == null ? "" : String.valueOf(value)) + "</" + name + ">";
    }

    // Session (form POSTs to service.asmx/DoLogin, DoLogout, ForgotPassword)

    /**
     * otpRequired is 1 when this device has not yet verified an OTP for the user, 0 otherwise.
     */
    public static String getLoginRequest(String userId, String password, String phoneModel, String androidVersion,
                                         String appVersion, int otpRequired, String longitude, String latitude) {
        // Here MOBILENO carries the typed user id rather than the stored mobile. The password goes
        // in PWD, and longitude (LG) comes before latitude (LT).
        return "<MRREQ><REQTYPE>LOGIN</REQTYPE>" + tag("MOBILENO", userId) + tag("PWD", password)
                + tag("MODEL", phoneModel) + tag("OSVER", androidVersion) + tag("APPVER", appVersion)
                + tag("OTPREQ", otpRequired) + tag("LG", longitude) + tag("LT", latitude) + END;
    }

    public static String getLogout() {
        // Header only; the stored credentials identify the session being closed.
        return header("LOGOUT") + END;
    }

    public static String getPasswordRequest(String mobileNo, String email, String smsPin) {
        // The caller's PIN fills SMSPWD here in place of the stored one, and it is written before
        // EMAIL, in a different order from the parameters.
        return "<MRREQ><REQTYPE>FORPWD</REQTYPE>" + tag("MOBILENO", mobileNo) + tag("SMSPWD", smsPin)
                + tag("EMAIL", email) + END;
    }

    /**
     * Membership enquiry (MENQ) and self sign-up (MSUP), sent before login: the applicant's own
     * mobile goes in MOBILENO.
     */
    public static String getEnquiry(String reqType, String firstName, String firm, String lastName, String mobile,
                                    String email, String refMobile, String city, String memberType, int stateId,
                                    String pincode, String address) {
        // reqType selects the request, and the tag order differs from the parameters (LNM before
        // FIRM). stateId is an int and is written as a decimal.
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>" + tag("MOBILENO", mobile) + tag("FNM", firstName)
                + tag("LNM", lastName) + tag("FIRM", firm) + tag("EMAIL", email) + tag("REFMOB", refMobile)
                + tag("CITY", city) + tag("MTYPE", memberType) + tag("STID", stateId) + tag("PC", pincode)
                + tag("ADD", address) + END;
    }

    // Lists and reports

    /**
     * A request with no fields of its own (GSTL state list, GCRL circle list, EGBL EKO bank list).
     */
    public static String getProof(String reqType) {
        // Header plus END, the same shape as getLogout and getLastRecharge.
        return header(reqType) + END;
    }

    public static String getbanklist(String reqType, int type) {
        // type is written as a plain decimal, for example <TYPE>2</TYPE>.
        return header(reqType) + tag("TYPE", type) + END;
    }

    public static String getLoginOTP(String otp) {
        return header("VLOTP") + tag("OTP", otp) + END;
    }

    public static String getLastRecharge() {
        return header("GLR") + END;
    }

    public static String getTransactionReport(String reqType, String fromDate, String toDate, String smsCode, String status) {
        // status is a string here; gettreceiveList takes an int for the same STATUS tag.
        return header(reqType) + tag("FDT", fromDate) + tag("TDT", toDate) + tag("SERSMSCODE", smsCode)
                + tag("STATUS", status) + END;
    }

    public static String gettreceiveList(String fromDate, String toDate, int status) {
        return header("GTRL") + tag("FDT", fromDate) + tag("TDT", toDate) + tag("STATUS", status) + END;
    }

    /**
     * memberCode is empty for the member's own ledger; walletType as in TopupRequest (WT).
     */
    public static String getmledger(String fromDate, String toDate, String memberCode, int walletType) {
        // An empty memberCode still sends the element, as <MCODE></MCODE>.
        return header("GML") + tag("FDT", fromDate) + tag("TDT", toDate) + tag("MCODE", memberCode)
                + tag("WT", walletType) + END;
    }

    public static String getDiscMatrix(String reqType, String patternId, String groupId, String serviceTypeId) {
        // STID here carries a service type id, whereas the enquiry and profile packets use STID
        // for a state id.
        return header(reqType) + tag("PATID", patternId) + tag("GRPID", groupId) + tag("STID", serviceTypeId) + END;
    }

    public static String getReceipt(String reqType, String trnId) {
        return header(reqType) + tag("TID", trnId) + END;
    }

    public static String getnewKYCUpload(String reqType, String memberCode,
                                         String panNo, String panImage, String panExt,
                                         String aadharNo, String aadharImage, String aadharExt,
                                         String aadharBackImage, String aadharBackExt,
                                         String drivingNo, String drivingImage, String drivingExt,
                                         String electionNo, String electionImage, String electionExt,
                                         String gstNo, String gstImage, String gstExt,
                                         String shopImage, String shopExt,
                                         String memberImage, String memberExt) {
        // Each document contributes a number, an image and an extension in that order; the image
        // strings pass through tag like any other value, so any markup characters in them are
        // escaped.
        return header(reqType) + tag("MCODE", memberCode)
                + tag("PANNO", panNo) + tag("PANIMG", panImage) + tag("PANEXT", panExt)
                + tag("AANO", aadharNo) + tag("AAIMG", aadharImage) + tag("AAEXT", aadharExt)
                + tag("AABIMG", aadharBackImage) + tag("AABEXT", aadharBackExt)
                + tag("DLNO", drivingNo) + tag("DLIMG", drivingImage) + tag("DLEXT", drivingExt)
                + tag("VIDNO", electionNo) + tag("VIDIMG", electionImage) + tag("VIDEXT", electionExt)
                + tag("GSTNO", gstNo) + tag("GSTIMG", gstImage) + tag("GSTEXT", gstExt)
                + tag("SHOPIMG", shopImage) + tag("SHOPEXT", shopExt)
                + tag("PHOTOIMG", memberImage) + tag("PHOTOEXT", memberExt) + END;
    }

    public static String getComplaintStatus(String complaintId, String date) {
        // The single date goes in FDT; there is no TDT.
        return header("GCS") + tag("CID", complaintId) + tag("FDT", date) + END;
    }

    public static String getTrnStatus(String trnNo, String customerNo) {
        return header("TRNST") + tag("TRNNO", trnNo) + tag("CUSTNO", customerNo) + END;
    }

    /**
     * memberCode is empty for every child member; walletType as in getmledger.
     */
    public static String getMemberOutstanding(String memberCode, int walletType) {
        // An empty memberCode still sends the element, as <MCODE></MCODE>.
        return header("GMOS") + tag("MCODE", memberCode) + tag("WT", walletType) + END;
    }

    public static String getDiscLedger(String fromDate, String toDate) {
        return header("GMDL") + tag("FDT", fromDate) + tag("TDT", toDate) + END;
    }

    public static String getEarningReport(String fromDate, String toDate) {
        return header("GER") + tag("FDT", fromDate) + tag("TDT", toDate) + END;
    }

    public static String getTopupList(String memberCode, String fromDate, String toDate) {
        return header("GTL") + tag("MCODE", memberCode) + tag("FDT", fromDate) + tag("TDT", toDate) + END;
    }

    public static String getVoucherReport(String fromDate, String toDate, String memberCode, int walletType) {
        return header("GVR") + tag("FDT", fromDate) + tag("TDT", toDate) + tag("MCODE", memberCode)
                + tag("WT", walletType) + END;
    }

    /**
     * A payment received from a child member (VoucherEntry), which lowers its outstanding.
     */
    public static String getVoucherEntry(String memberCode, double amount, String paymentMode, String refNo,
                                         String remarks) {
        // A double amount prints with a decimal point: 250 is sent as <AMT>250.0</AMT>.
        return header("VE") + tag("MCODE", memberCode) + tag("AMT", amount) + tag("PMODE", paymentMode)
                + tag("REFNO", refNo) + tag("REM", remarks) + END;
    }

    /**
     * A new member registered by the logged-in member (MREG): memberType is its MTYPE level, and
     * its own mobile goes in MOB.
     */
    public static String getMemberRegistration(String memberType, String firm, String firstName, String lastName,
                                               String mobile, String email, String address, String city,
                                               String pincode, int stateId) {
        // The new member's number goes in MOB, because the header's MOBILENO already holds the
        // member doing the registering.
        return header("MREG") + tag("MTYPE", memberType) + tag("FIRM", firm) + tag("FNM", firstName)
                + tag("LNM", lastName) + tag("MOB", mobile) + tag("EMAIL", email) + tag("ADD", address)
                + tag("CITY", city) + tag("PC", pincode) + tag("STID", stateId) + END;
    }

    public static String getPatternList(int type) {
        return header("GPL") + tag("TYPE", type) + END;
    }

    // Member requests

    /**
     * The FCM token of this device, so the server can push notifications to it.
     */
    public static String getDeviceToken(String token) {
        // The token is sent in the DEVICEID element.
        return header("MDID") + tag("DEVICEID", token) + END;
    }

    public static String getComplaint(String complaintType, String complaint) {
        return header("CMPREG") + tag("CTYPE", complaintType) + tag("CMSG", complaint) + END;
    }

    /**
     * Mobile (RCH), DTH (DTHRCH) and postpaid (PBP) recharges; rechargeType "0" is top-up, "1"
     * scheme, and smsCode the operator's SMSCODE.
     */
    public static String getRecharge(String reqType, String customerNo, double amount, String rechargeType,
                                     String smsCode) {
        // amount is a double, so 10 is sent as 10.0; rechargeType and smsCode are strings and are
        // sent as given.
        return header(reqType) + tag("CUSTNO", customerNo) + tag("AMT", amount) + tag("RTYPE", rechargeType)
                + tag("SERSMSCODE", smsCode) + END;
    }

    /**
     * voucher is "1" when a voucher is to be generated for the transfer.
     */
    public static String getTopupTransfer(String memberCode, double amount, int walletType, String voucher,
                                          String remarks) {
        // voucher goes in VOUCHER and remarks in REM, after the wallet type.
        return header("TT") + tag("MCODE", memberCode) + tag("AMT", amount) + tag("WT", walletType)
                + tag("VOUCHER", voucher) + tag("REM", remarks) + END;
    }

    public static String getMemberDebit(String memberCode, double amount, int walletType, String reason) {
        // The reason goes in REM, the same tag getTopupTransfer uses for remarks.
        return header("MDB") + tag("MCODE", memberCode) + tag("AMT", amount) + tag("WT", walletType)
                + tag("REM", reason) + END;
    }

    /**
     * Moves earned commission (DISCOUNT) into the balance.
     */
    public static String getRedeem(double amount) {
        // The amount goes in AMT with the double formatting shown for getVoucherEntry.
        return header("RDD") + tag("AMT", amount) + END;
    }

    // Utility bills (BBPS)

    public static String getServiceField(String reqType, String serviceId) {
        // Only the service id is added after the header.
        return header(reqType) + tag("SID", serviceId) + END;
    }

    public static String UB_GetMasterList(String fieldId) {
        // fieldId goes in FID, under a fixed request code.
        return header("UBGML") + tag("FID", fieldId) + END;
    }

    /**
     * UBVB (verify bill) and UBBP (pay bill): data is the filled field list.
     */
    public static String getUtilityBillPay(String reqType, String serviceId, String data, String longitude,
                                           String latitude, String accuracy) {
        // data is escaped as a single string, so any markup in the field list arrives as text. The
        // coordinate tags here are LO, LA and GA, not the LG, LT and GAC used elsewhere.
        return header(reqType) + tag("SID", serviceId) + tag("DATA", data) + tag("LO", longitude)
                + tag("LA", latitude) + tag("GA", accuracy) + END;
    }

    // Profile and security

    public static String getProfileUpdate(String firstName, String lastName, String email, String address, String city, int stateId,
                                          String pincode, String birthDate) {
        // stateId is written as a decimal in STID, and birthDate is sent unchanged in DOB.
        return header("UPDPRO") + tag("FNM", firstName) + tag("LNM", lastName) + tag("EMAIL", email) + tag("ADD", address)
                + tag("CITY", city) + tag("STID", stateId) + tag("PC", pincode) + tag("DOB", birthDate) + END;
    }

    public static String getChangePassword(String oldPassword, String newPassword) {
        // Both passwords go through tag, so they are escaped but otherwise sent as typed.
        return header("CHPWD") + tag("OPWD", oldPassword) + tag("NPWD", newPassword) + END;
    }

    public static String getChangeSmsPin(String oldPin, String newPin) {
        return header("CHSMS") + tag("OPIN", oldPin) + tag("NPIN", newPin) + END;
    }

    // E-commerce

    public static String getProduct(String reqType, int categoryId) {
        // categoryId is written as a decimal, 0 included.
        return header(reqType) + tag("CATID", categoryId) + END;
    }

    public static String getImage(String reqType, int productId, int imageType) {
        return header(reqType) + tag("PROID", productId) + tag("TYPE", imageType) + END;
    }

    public static String getOrder(String reqType, int productId, int quantity, String address) {
        // ProductBuy calls this with "ECPO" and a quantity it has already checked to be 1 or more.
        return header(reqType) + tag("PROID", productId) + tag("QTY", quantity) + tag("ADD", address) + END;
    }

    public static String getOrderReport(String reqType, String fromDate, String toDate) {
        // EcommBasePage sends the dates exactly as the pickers wrote them, in d/M/yyyy form.
        return header(reqType) + tag("FDT", fromDate) + tag("TDT", toDate) + END;
    }

    // Money transfer: CM is the sender (customer) mobile, RNO the recipient number, BNKPP the BA
    // bank gateway.

    public static String getNTDCustLogin(String reqType, String senderMobile) {
        return header(reqType) + tag("CM", senderMobile) + END;
    }

    public static String getNTDCustLogin(String reqType, String senderMobile, String bankGateway) {
        // The same as the two-argument version, with the gateway added in BNKPP.
        return header(reqType) + tag("CM", senderMobile) + tag("BNKPP", bankGateway) + END;
    }

    /**
     * EKO_SubmitCOTP: the sender's registration OTP.
     */
    public static String getOTPRequest(String otp, String senderMobile, String senderName) {
        // The tag order is CM, OTP, CNM, which differs from the parameter order.
        return header("ECOTP") + tag("CM", senderMobile) + tag("OTP", otp) + tag("CNM", senderName) + END;
    }

    public static String getCRegOTP(String reqType, String senderMobile, String otp) {
        // Sender mobile and OTP only, under the given request code.
        return header(reqType) + tag("CM", senderMobile) + tag("OTP", otp) + END;
    }

    /**
     * pidData is the biometric capture, kycType the chosen KYC type id.
     */
    public static String getCRegOTP(String reqType, String senderMobile, String otp, String aadhaarNo,
                                    String pidData, String kycType, String bankGateway) {
        // The KYC and gateway tags follow CM and OTP in a fixed order.
        return header(reqType) + tag("CM", senderMobile) + tag("OTP", otp) + tag("AANO", aadhaarNo)
                + tag("PID", pidData) + tag("KYCTYPE", kycType) + tag("BNKPP", bankGateway) + END;
    }

    public static String getNTDRegDetail(String reqType, String senderMobile, String firstName, String lastName,
                                         String address1, String address2, String address3, String pincode,
                                         String city, String dob) {
        // Both overloads build their common part with senderFields, so the sender tags always
        // appear in the same order.
        return header(reqType) + senderFields(senderMobile, firstName, lastName, address1, address2, address3,
                pincode, city, dob) + END;
    }

    public static String getNTDRegDetail(String reqType, String senderMobile, String firstName, String lastName,
                                         String address1, String address2, String address3, String pincode,
                                         String city, String dob, String aadhaarNo, String pidData, String kycType,
                                         String bankGateway) {
        // The KYC and gateway tags come after the full sender block.
        return header(reqType) + senderFields(senderMobile, firstName, lastName, address1, address2, address3,
                pincode, city, dob) + tag("AANO", aadhaarNo) + tag("PID", pidData) + tag("KYCTYPE", kycType)
                + tag("BNKPP", bankGateway) + END;
    }

    private static String senderFields(String senderMobile, String firstName, String lastName, String address1,
                                       String address2, String address3, String pincode, String city, String dob) {
        // Shared by both getNTDRegDetail overloads; it adds no header and no END.
        return tag("CM", senderMobile) + tag("FNM", firstName) + tag("LNM", lastName) + tag("ADD1", address1)
                + tag("ADD2", address2) + tag("ADD3", address3) + tag("PC", pincode) + tag("CITY", city)
                + tag("DOB", dob);
    }

    /**
     * Recipient OTP submit (EDROTP, NSABOTP, EAROTP...).
     */
    public static String getNTDDetail(String reqType, String senderMobile, String recipientNo, String otp) {
        // Tags go in the order CM, RNO, OTP.
        return header(reqType) + tag("CM", senderMobile) + tag("RNO", recipientNo) + tag("OTP", otp) + END;
    }

    public static String getNTDDetail(String reqType, String senderMobile, String recipientNo, String otp,
                                      String bankGateway) {
        // The same as the four-argument version, with BNKPP appended.
        return header(reqType) + tag("CM", senderMobile) + tag("RNO", recipientNo) + tag("OTP", otp)
                + tag("BNKPP", bankGateway) + END;
    }

    public static String getNTDBenDelete(String reqType, String senderMobile, String recipientNo) {
        // Only CM and RNO follow the header.
        return header(reqType) + tag("CM", senderMobile) + tag("RNO", recipientNo) + END;
    }

    public static String getNTDBenDelete(String reqType, String senderMobile, String recipientNo, String bankGateway) {
        // The same as the three-argument version, with BNKPP appended.
        return header(reqType) + tag("CM", senderMobile) + tag("RNO", recipientNo) + tag("BNKPP", bankGateway) + END;
    }

    public static String getDeleteRec(String reqType, String senderMobile, String recipientNo) {
        // Produces the same layout as getNTDBenDelete without a gateway; only the request code the
        // caller passes differs.
        return header(reqType) + tag("CM", senderMobile) + tag("RNO", recipientNo) + END;
    }

    public static String getRecipientHVTEnroll(String reqType, String senderMobile, String recipientNo) {
        // The same CM and RNO layout, under the caller's request code.
        return header(reqType) + tag("CM", senderMobile) + tag("RNO", recipientNo) + END;
    }

    /**
     * Account verification of a new recipient; RMN is the recipient's mobile.
     */
    public static String getVerifyDetail(String reqType, String senderMobile, String recipientName, int bankId,
                                         String accountNo, String ifsc, String recipientMobile) {
        // bankId is an int written as a decimal in BKID; the recipient's mobile goes in RMN.
        return header(reqType) + tag("CM", senderMobile) + tag("RNM", recipientName) + tag("BKID", bankId)
                + tag("ACNO", accountNo) + tag("IFSC", ifsc) + tag("RMN", recipientMobile) + END;
    }

    /**
     * impsSchedule is the recipient's IMPS-schedule flag (IIS in the recipient list).
     */
    public static String getAddRec(String reqType, String senderMobile, int bankId, String accountNo, String ifsc,
                                   String recipientName, String recipientMobile, int impsSchedule) {
        // impsSchedule is an int, so it is sent as <IIS>0</IIS> or <IIS>1</IIS>.
        return header(reqType) + tag("CM", senderMobile) + tag("BKID", bankId) + tag("ACNO", accountNo)
                + tag("IFSC", ifsc) + tag("RNM", recipientName) + tag("RMN", recipientMobile)
                + tag("IIS", impsSchedule) + END;
    }

    /**
     * BA charge (BAGTC) and transfer (BATR); trnMode 1 is IMPS, 2 NEFT.
     */
    public static String getNTDTrnCharge(String reqType, String amount, int trnMode, String senderMobile,
                                         String recipientNo, String longitude, String latitude, String accuracy,
                                         String otp, String bankGateway) {
        // amount is a string here and is sent as typed, with no ".0". Latitude (LT) is written
        // before longitude (LG) even though longitude comes first among the parameters.
        return header(reqType) + tag("CM", senderMobile) + tag("RNO", recipientNo) + tag("AMT", amount)
                + tag("MODE", trnMode) + tag("LT", latitude) + tag("LG", longitude) + tag("GAC", accuracy)
                + tag("OTP", otp) + tag("BNKPP", bankGateway) + END;
    }

    /**
     * EKO transfer charge; logId is the sender's EKO log id (LOGID in the customer login reply).
     */
    public static String getEKoTrnCharge(String reqType, String amount, int trnMode, String senderMobile,
                                         String recipientNo, String longitude, String latitude, String accuracy,
                                         String logId) {
        // Same layout as getNTDTrnCharge up to GAC, then LOGID in place of OTP and BNKPP.
        return header(reqType) + tag("CM", senderMobile) + tag("RNO", recipientNo) + tag("AMT", amount)
                + tag("MODE", trnMode) + tag("LT", latitude) + tag("LG", longitude) + tag("GAC", accuracy)
                + tag("LOGID", logId) + END;
    }

    public static String getMTSend(String reqType, String senderMobile, String recipientNo, String amount,
                                   String trnMode, String logId, String longitude, String latitude, String accuracy,
                                   int impsSchedule) {
        // trnMode is a string here, unlike the int MODE in the charge packets; LOGID comes before
        // the coordinates.
        return header(reqType) + tag("CM", senderMobile) + tag("RNO", recipientNo) + tag("AMT", amount)
                + tag("MODE", trnMode) + tag("LOGID", logId) + tag("LT", latitude) + tag("LG", longitude)
                + tag("GAC", accuracy) + tag("IIS", impsSchedule) + END;
    }

    /**
     * status -1 asks for every status (EKOMTRefund sends -2); empty mobiles and id mean no filter.
     */
    public static String getMTReport(String reqType, String fromDate, String toDate, int status,
                                     String recipientMobile, String senderMobile, String trnId) {
        // status is written as a signed decimal, so -1 gives <ST>-1</ST>; empty filters still send
        // their elements.
        return header(reqType) + tag("FDT", fromDate) + tag("TDT", toDate) + tag("ST", status)
                + tag("RMN", recipientMobile) + tag("SMN", senderMobile) + tag("TRNID", trnId) + END;
    }

    /**
     * Transaction inquiry (BATINQ, ETINQ).
     */
    public static String getNTDRefundRequest(String reqType, String trnId) {
        // trnId goes in TID, the same tag getReceipt uses.
        return header(reqType) + tag("TID", trnId) + END;
    }

    /**
     * Refund submit with the OTP the customer received (BATREFS, ETREF).
     */
    public static String getNTDRefund(String reqType, String trnId, String otp) {
        // The same as the inquiry packet, with the OTP added after TID.
        return header(reqType) + tag("TID", trnId) + tag("OTP", otp) + END;
    }
}
