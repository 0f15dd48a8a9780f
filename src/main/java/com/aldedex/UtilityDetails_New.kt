/*
 * Runs a utility bill payment screen: the user picks an operator, the server's field list for that
 * service becomes a form of text fields and selectors, and the filled values are sent for
 * verification, bill-option selection and payment as SOAP posts whose replies carry JSON.
 * callMethod has to run first, because it sets serviceid and rebuilds detail_container and
 * fieldArray, and every form reader walks those two together, matching fields to views by tag. The
 * form readers write the shared fieldData string in either a verify format or a payment format, so
 * each request is preceded by the builder for its own format. Location is read into ResponseString
 * on start and on resume and is sent with the verify and payment requests. The recent-transactions
 * list reloads on start, after a successful payment, when the refresh countdown ends and on every
 * value from the shared notification LiveData.
 */
package com.aldedex

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Criteria
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.crashlytics.android.Crashlytics
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility
import com.google.android.material.textfield.TextInputEditText
import com.aldedex.AsyncLib.AsyncLastthreetrn
import com.aldedex.Beans.BillAvenueGeSe
import com.aldedex.BeansLib.CommonSettingGeSe
import com.aldedex.BeansLib.OperatorListGeSe
import com.aldedex.BeansLib.ResponseString
import com.aldedex.BeansLib.TRDefaultGeSe
import com.aldedex.BeansLib.UBSerFieldGeSe
import com.aldedex.HelperLib.DatabaseHelper
import com.aldedex.InterfaceLib.TrnReportExpandCallback
import com.aldedex.Interfaces.SelectedOperator
import com.aldedex.Interfaces.checkedlist
import com.aldedex.adapter.BillavenueCheckAdapter
import com.aldedex.adapter.RPExpandListAdapter
import com.aldedex.adapter.SPAdapterUtility
import com.aldedex.awesomedialoglibrary.AwesomeInfoDialog
import com.aldedex.awesomedialoglibrary.interfaces.Closure
import com.aldedex.permissionmadeeasy.helper.PermissionHelper
import com.aldedex.permissionmadeeasy.intefaces.PermissionListener
import com.aldedex.utils.RefreshCountDown
import com.aldedex.utils.ServiceLogoManager

import java.io.File
import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Besides the screen itself, the class serves as the callback for three interfaces:
 * SelectedOperator gives callMethod, which the operator list calls on a tap; checkedlist gives
 * run, which the bill-option list calls when its checks change; and PermissionListener gives two
 * callbacks that are left empty here.
 */
class UtilityDetails_New : BasePage(), checkedlist, PermissionListener, SelectedOperator {

    var verifybtn: Button? = null
    var submitbtn: Button? = null
    var detail_container: LinearLayout? = null
    /**
     * Holds the fine and coarse location permissions. It is assigned in onCreate before anything
     * reads it, and onRequestPermissionsResult and onResume both spread it into hasPermissions, so
     * those callbacks depend on onCreate having run.
     */
    private lateinit var PERMISSIONS : Array<String>
    var expandList: ExpandableListView? = null
    var llDataView: LinearLayout? = null
    var llOprSelect: LinearLayout? = null
    lateinit var etselectoper: TextView
    var dialog_operator: Dialog? = null
    var rvoperator: RecyclerView? = null
    var editText: EditText? = null
    /**
     * Holds the last form snapshot as id|value pairs joined by "$", or id|value|name triples in
     * the verify format. Whichever builder ran last wins, so the payment path always rebuilds it
     * with GetFieldData. For example, fields 12 and 15 holding "A1" and "300" give "12|A1$15|300".
     */
    var fieldData:String?=null
    /**
     * Field definitions from the latest field-list reply, in server order. The form readers index
     * it and find each view by a tag made from its field id, so it must describe exactly the views
     * now in detail_container.
     */
    var fieldArray:ArrayList<UBSerFieldGeSe>? = null
    /**
     * Reset to an empty list by each master-list reply; the selector items themselves are stored
     * in tempclass.
     */
    var masterArray:ArrayList<MasterDataGeSe>? = null
    lateinit var billavenuedilog:Dialog
    /**
     * Option amounts (name and value) read from AMTOPT when the bill dialog is built; the
     * check-list adapter in that dialog shows them.
     */
    var billAvenuearray:ArrayList<BillAvenueGeSe>?=null
    /**
     * The total field of the bill dialog. It is lateinit and set only in billavenuedilog, so run
     * and utilityconfirm, which read it, can only work after that dialog has been built.
     */
    lateinit var tvtotalamt:EditText
    /**
     * The form's amount input, found by the amtField tag once a field list is built. It stays null
     * when no view carries that tag, which is why every use of it is null-checked.
     */
    var temAMTEdit:EditText?=null
    var adapterUtility: SPAdapterUtility? = null
    private var utitiltyoperator_list: ArrayList<OperatorListGeSe>? = null
    /**
     * Extra amount typed in the bill dialog; it is added to the total shown in tvamtafterccf.
     */
    lateinit var etamtrcff:EditText
    /**
     * Shows the dialog total plus the extra amount, for example "520.0" for a total of 500 and an
     * extra of 20.
     */
    lateinit var tvamtafterccf:TextView
    var lllastrectitle: LinearLayout? = null
    var extBaseDir: File? = null
    var utilityServiceType:String?=null
    /**
     * Tag ("FIELD" plus field id) of the field named "Customer Name"; it is set only when the
     * field list arrives as an array.
     */
    var crname :String=""
    /**
     * Tag of the field whose ISAF is 1, built as "FIELD" plus its id; when several fields have
     * ISAF 1, the last one wins.
     */
    var amtField:String = ""
    /**
     * The confirmation text that utilityconfirm builds and the confirm dialog shows as its
     * message.
     */
    var confirmData:String? = ""
    /**
     * The BAMT string from the bill details; run resets the total to this value before applying
     * the checked options.
     */
    var totalamount:String? = ""
    /**
     * The selectamt list from the most recent run call; joined with commas, it is sent as AMTLST
     * once the confirm dialog is accepted.
     */
    var selectedchecked=ArrayList<String>()
    private var permissionHelper: PermissionHelper? = null
    private var locationUtility: EasyLocationUtility? = null
    var pagenm=""
    var servicenm=""
    /**
     * The id of the chosen operator, set only by callMethod. It is sent as SID, used for the
     * field-list request and compared against "1000090" in setfieldlist.
     */
    var serviceid=""
    /**
     * Kept in a field so onDestroy can remove it; observeForever is not tied to the activity
     * lifecycle, so the observer stays registered until removed.
     */
    private var notificationObserver: Observer<String?>? = null

    /**
     * Sets up the screen: asks for location or reads it, binds the views, loads the operator list,
     * wires the verify and submit buttons, loads recent transactions and subscribes to
     * notifications. For the type named by otherutilitysertype the operator is chosen at once
     * rather than through the dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oser_detail_layout)
        intent
        // The "src" extra selects the utility service type. It is compared with the
        // otherutilitysertype string here and in setbillpayment, and it is also passed to
        // OperatorList and to AsyncLastthreetrn.
        utilityServiceType=intent.getStringExtra("src")

        PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        // When either location permission is missing, they are requested with code 1 and location
        // is read later in onRequestPermissionsResult; otherwise the last known location is read
        // at once.
        if (!hasPermissions(this, *PERMISSIONS)) {
            ActivityCompat.requestPermissions(this,PERMISSIONS, 1)
        }else{
            getlocation()
        }
        verifybtn = findViewById<View>(R.id.verify_btn) as Button?
        submitbtn = findViewById<View>(R.id.recharge_btn) as Button?
        detail_container = findViewById<View>(R.id.detail_container) as LinearLayout?
        expandList = findViewById<View>(R.id.exp_list) as ExpandableListView
        etselectoper = findViewById<View>(R.id.txt_oprList) as TextView
        lllastrectitle = findViewById<View>(R.id.lllastrectitle) as LinearLayout
        llOprSelect = findViewById<View>(R.id.ll_opr_select) as LinearLayout
        llDataView = findViewById<View>(R.id.ll_data_view) as LinearLayout
        utitiltyoperator_list = ArrayList<OperatorListGeSe>()
        // This call replaces the empty list made on the line above; the list it returns is what
        // operator_dialog shows and filters.
        utitiltyoperator_list = OperatorList(this, utilityServiceType,"", "OperatorGrid")
        etselectoper.setOnClickListener {
            operator_dialog()
        }
        // Verify path: GetVerifyFieldData checks primary fields and writes fieldData in the
        // id|value|name format. When the SMS PIN is required, the value of the FIELDPIN input must
        // pass checkSMSPin before Getverifydata is called, and a wrong PIN shows ErrorSMSPin.
        verifybtn!!.setOnClickListener {
            try {
                if (GetVerifyFieldData()) {
                    if (fieldData != "") {
                        if (ResponseString.getRequiredSmsPin()) {
                            // setfieldlist adds the FIELDPIN input only when getRequiredSmsPin is
                            // true, the same condition checked here, so the lookup finds it once a
                            // field list has been built.
                            editText = detail_container!!.findViewWithTag<View>("FIELDPIN") as EditText
                            if (checkSMSPin(this, editText!!.getText().toString()))
                                Getverifydata()
                            else
                                toastValidationMessage(this, ErrorSMSPin, R.drawable.error)
                        } else {
                            Getverifydata()
                        }
                    } else {
                        toastValidationMessage(this, resources.getString(R.string.allfild), R.drawable.error)
                    }
                }
            }catch (e:java.lang.Exception){
                e.printStackTrace()
            }
        }

        // Submit path, the same as verify except that GetFieldData checks mandatory fields and
        // writes fieldData in the id|value payment format before UB_BillPayment posts it.
        submitbtn!!.setOnClickListener {
            try {
                if (GetFieldData()) {
                    if (fieldData!! != "") {
                        if (ResponseString.getRequiredSmsPin()) {
                            editText = detail_container!!.findViewWithTag<View>("FIELDPIN") as EditText
                            if (checkSMSPin(this, editText!!.getText().toString()))
                                UB_BillPayment()
                            else
                                toastValidationMessage(this, ErrorSMSPin,R.drawable.error)
                        } else {
                            UB_BillPayment()
                        }
                    } else {
                        toastValidationMessage(this, resources.getString(R.string.allfild), R.drawable.error)
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        // For this service type no operator dialog is needed: callMethod is handed the
        // google_p_rec label and id "1000090", which also fetches that service's fields, and
        // recent transactions are filtered by the serviceid it sets. Other types load recent
        // transactions with the default empty filter.
        if (utilityServiceType == getString(R.string.otherutilitysertype)){
            callMethod(resources.getString(R.string.google_p_rec),"1000090")
            getLastFiveRecharge(serviceid)
        }else{
            getLastFiveRecharge()
        }

        // Every value posted to Constants.notificationObs repeats the same refresh as onCreate;
        // the value itself is not read.
        notificationObserver = object : Observer<String?> {
                override fun onChanged(value: String?) {
                    if (utilityServiceType == getString(R.string.otherutilitysertype)){
                        callMethod(getResources().getString(R.string.google_p_rec),"1000090")
                        getLastFiveRecharge(serviceid)
                    }else{
                        getLastFiveRecharge()
                    }
                }
            }
        Constants.notificationObs.observeForever(notificationObserver!!)
    }

    /**
     * Posts the payment request (UBBP) with the mobile number, SMS password, service id, fieldData
     * and the location from ResponseString. Only SID and DATA go through htmlEncode, so characters
     * such as "<" or "&" in the form values cannot break the XML; the other values are inserted as
     * they are. With no internet connection nothing is sent and no message is shown.
     */
    fun UB_BillPayment() {
        try {
            if (isInternetConnected(this)) {

                    var soapReq:String = ""

                    val lo = ResponseString.getLongitud()
                    val la = ResponseString.getLattitude()
                    val ga = ResponseString.getAccuracy()
                    val mobno=ResponseString.getMobno()
                    // trim with "it <= ' '" strips spaces and control characters from both ends,
                    // as Java's String.trim does.
                    val pwd=ResponseString.getSmspwd().trim { it <= ' ' }
                    val sid = serviceid
                    val data = fieldData!!.trim { it <= ' ' }

                    soapReq = "<MRREQ>" +
                            "<REQTYPE>UBBP</REQTYPE>" +
                            "<MOBILENO>" + mobno + "</MOBILENO>" +
                            "<SMSPWD>" + pwd + "</SMSPWD>" +
                            "<SID>" + TextUtils.htmlEncode(sid) + "</SID>" +
                            "<DATA>" + TextUtils.htmlEncode(data) + "</DATA>" +
                            "<LO>$lo</LO>" +
                            "<LA>$la</LA>" +
                            "<GA>$ga</GA>" +
                            "</MRREQ>"

                // soapRequestdata wraps the MRREQ block for the named operation; the result is
                // posted as SOAP XML to service.asmx under the configured base URL.
                val mrReq: String =  soapRequestdata(soapReq, "UB_BillPayment")
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(mrReq.toByteArray())
                    .setTag("UB_BillPayment")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(object : StringRequestListener {
                        @Throws(java.lang.Exception::class)
                        override fun onResponse(response: String) {
                            if (response != "") {
                                // The body is a SOAP envelope with JSON inside it, so everything
                                // from the first "{" to the last "}" inclusive is cut out and
                                // parsed. A body without both braces makes substring throw, and
                                // useReply shows a parsing error.
                                useReply(response) { setbillpayment(it) }
                            }
                        }

                        // Both branches log the error detail; only a non-zero code also logs the
                        // code and body. Either way the user sees the generic error_occured
                        // message.
                        override fun onError(error: ANError) {
                            if (error.errorCode != 0) {
                                Log.d("AppDebug", "onError errorCode : " + error.errorCode)
                                Log.d("AppDebug", "onError errorBody : " + error.errorBody)
                                Log.d(
                                    "AppDebug",
                                    "onError errorDetail : " + error.errorDetail
                                )
                            } else {
                                Log.d(
                                    "AppDebug",
                                    "onError errorDetail : " + error.errorDetail
                                )
                            }
                            toastValidationMessage(this@UtilityDetails_New,
                                resources.getString(R.string.error_occured),R.drawable.error
                                )
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the verify request (UBVB) built by sRequestClass from serviceid, the verify-format
     * fieldData and the location. The progress dialog shown before the post is closed on every
     * reply path and on error.
     */
    private fun Getverifydata() {
        try {
            if (isInternetConnected(this@UtilityDetails_New)) {
                showProgressDialog(this)
                val request = sRequestClass.getUtilityBillPay(
                    "UBVB",
                        serviceid,
                    fieldData,
                    ResponseString.getLongitud(),
                    ResponseString.getLattitude(),
                    ResponseString.getAccuracy()
                )
                val soapReq: String = soapRequestdata(request, "UB_VerifyBill")
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapReq.toByteArray())
                    .setTag("UB_VerifyBill")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(object : StringRequestListener {
                        @Throws(java.lang.Exception::class)
                        override fun onResponse(response: String) {
                            // These are shown on any reply, before its content is checked, so
                            // after one verification the submit button and amount field are
                            // visible even in the verify-only layout that setfieldlist set for
                            // ISVBE 2.
                            submitbtn!!.setVisibility(View.VISIBLE)
                            temAMTEdit?.setVisibility(View.VISIBLE)
                            if (response != "") {
                                closeProgressDialog()
                                useReply(response) { setVerifyDetails(it) }
                            } else {
                                closeProgressDialog()
                                toastValidationMessage(this@UtilityDetails_New, resources.getString(R.string.error_occured), R.drawable.error)
                            }
                        }

                        override fun onError(error: ANError) {
                            closeProgressDialog()
                            if (error.errorCode != 0) {
                                Log.d("AppDebug", "onError errorCode : " + error.errorCode)
                                Log.d("AppDebug", "onError errorBody : " + error.errorBody)
                                Log.d("AppDebug", "onError errorDetail : " + error.errorDetail)
                            } else {
                                Log.d("AppDebug", "onError errorDetail : " + error.errorDetail)
                            }
                            toastValidationMessage(this@UtilityDetails_New,
                                resources.getString(R.string.error_occured),R.drawable.error
                                )
                        }
                    })
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Hands the JSON of a SOAP reply, from its first "{" to its last "}", to use. A reply that
     * can't be cut or read, or that use can't handle, shows a parsing error.
     */
    private fun useReply(response: String, use: (JSONObject) -> Unit) {
        try {
            // Example: for the reply <r>{"A":1}</r>, indexOf("{") is 3 and lastIndexOf("}") is 9,
            // so substring(3, 10) yields {"A":1}.
            use(JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)))
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this, "Data Parsing Error", R.drawable.error)
        }
    }

    /**
     * On STCODE 0, shows STMSG as a success, clears the mandatory inputs and reloads recent
     * transactions now and again when RefreshCountDown fires; any other code shows STMSG as an
     * error.
     */
    private fun setbillpayment(jsobj: JSONObject) {
        // This read sits outside the try, so a reply without MRRESP throws back to useReply, which
        // shows the same parsing message.
        val mrResp = jsobj.getJSONObject("MRRESP")

        try {
            if (mrResp.getInt("STCODE") == 0) {
                toastValidationMessage(this,
                    mrResp.getString("STMSG"),R.drawable.success
                    )
                // Resets only mandatory inputs and selectors, so optional values stay for the next
                // payment, and rewrites fieldData from what remains.
                GetFieldDataClear()
                // The filter follows the rule in onCreate: the otherutilitysertype screen filters
                // by the current serviceid, and every other type passes an empty string.
                val recentSid = if (utilityServiceType == getString(R.string.otherutilitysertype)) serviceid else ""
                getLastFiveRecharge(recentSid)
                // The countdown callback repeats the same reload with the same filter; onDestroy
                // stops the countdown.
                RefreshCountDown.startCountdown {
                    getLastFiveRecharge(recentSid)
                }
            } else {
                toastValidationMessage(this,
                    mrResp.getString("STMSG"),R.drawable.error
                    )
            }
            return
        }catch (e:Exception){
            e.printStackTrace()
            toastValidationMessage(this, "Data Parsing Error", R.drawable.error
                )
        }
    }
    /**
     * Handles the verify reply. On STCODE 0, STMSG is an object: with BILLRESP it opens the bill
     * dialog, and without it every key is shown in a message and the amount input is filled from
     * the reply. Any other code shows STMSG as an error.
     */
    private fun setVerifyDetails(jsobj: JSONObject) {
        val mrResp = jsobj.getJSONObject("MRRESP")
        try {
            if (mrResp.getInt("STCODE") == 0) {
                val amtopdetail: Any?
                var reqid:String=""
                val stmsg = mrResp.getJSONObject("STMSG")
                if (stmsg.has("BILLRESP")){
                    val billerdetail = stmsg.getJSONObject("BILLRESP")
                    // AMTOPT comes as one object for a single option or as an array for several;
                    // when it is absent an empty array is used. billavenuedilog picks its branch
                    // from the runtime type of this value.
                    amtopdetail = if (stmsg.has("AMTOPT")) {
                        when (stmsg["AMTOPT"]) {
                            is JSONObject -> stmsg.getJSONObject("AMTOPT")
                            else -> stmsg.getJSONArray("AMTOPT")
                        }
                    } else {
                        JSONArray()
                    }
                    if (stmsg.has("AMTOPT")){
                        // REQID is read only when options exist and otherwise stays empty; it is
                        // the id that sendckeckedamt later sends back with the chosen amounts.
                        reqid = stmsg.getString("REQID")
                    }
                    billavenuedilog(billerdetail,amtopdetail,reqid,stmsg)
                }else{
                    // Builds one "key : value" line per STMSG entry with the hyphens in each key
                    // turned into spaces, so {"Due-Date":"05"} becomes "Due Date : 05".
                    val sb = StringBuilder()
                    val i = stmsg.keys()
                    while (i.hasNext()) {
                        val key = i.next()
                        val value = stmsg.getString(key)
                        sb.append(key.replace("-", " "))
                            .append(" : ")
                            .append(value)
                            .append("\n")
                    }
                    // Amount precedence: BAMT on MRRESP, otherwise Due-Amount on MRRESP, and
                    // Net-amount inside STMSG overrides either. For example, BAMT 500 with
                    // Net-amount 480 leaves 480 in the field.
                    if (temAMTEdit!=null) {
                        if (mrResp.has("BAMT")){
                            temAMTEdit!!.setText(mrResp.getString("BAMT"))
                        }else if (mrResp.has("Due-Amount")){
                            temAMTEdit!!.setText(mrResp.getString("Due-Amount"))
                        }
                        if (stmsg.has("Net-amount")){
                            temAMTEdit!!.setText(stmsg.getString("Net-amount"))
                        }
                    }
                    submitbtn!!.setVisibility(View.VISIBLE)
                    if (temAMTEdit != null) {
                        temAMTEdit!!.setVisibility(View.VISIBLE)
                    }
                    toastValidationMessage(this,
                        sb.toString(), R.drawable.confirmation)
                }
            } else {
                toastValidationMessage(this,
                    mrResp.getString("STMSG"),R.drawable.error
                    )
            }
            return
        }catch (e:Exception){
            e.printStackTrace()
            toastValidationMessage(this, "Data Parsing Error", R.drawable.error
                )
        }
    }

    /**
     * Requests the field list (UBGFL) for the given service id behind a progress dialog;
     * setfieldlist turns the reply into the form. The SID value here is inserted without
     * htmlEncode.
     */
    private fun GetFieldList(sid: String){
        try{
            var soapReq: String = ""
            var mrReq: String = ""
            if (isInternetConnected(this@UtilityDetails_New)) {
                showProgressDialog(this)
                val mobno=ResponseString.getMobno().trim { it <= ' ' }
                val pwd=ResponseString.getSmspwd().trim { it <= ' ' }
                soapReq = "<MRREQ>" +
                        "<REQTYPE>UBGFL</REQTYPE>" +
                        "<MOBILENO>" + mobno + "</MOBILENO>" +
                        "<SMSPWD>" + pwd + "</SMSPWD>" +
                        "<SID>" + sid + "</SID>" +
                        "</MRREQ>"

                mrReq = soapRequestdata(soapReq, "UB_GetFieldList")
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(mrReq.toByteArray())
                    .setTag("UB_GetFieldList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(object : StringRequestListener {
                        @Throws(java.lang.Exception::class)
                        override fun onResponse(response: String) {
                            // The dialog is closed before the reply is checked, so it also goes
                            // away when the reply is empty or cannot be parsed.
                            closeProgressDialog()
                            if (response != "") {
                                useReply(response) { setfieldlist(it) }
                            }
                        }

                        override fun onError(error: ANError) {
                            closeProgressDialog()
                            if (error.errorCode != 0) {
                                Log.d("AppDebug", "onError errorCode : " + error.errorCode)
                                Log.d("AppDebug", "onError errorBody : " + error.errorBody)
                                Log.d(
                                    "AppDebug",
                                    "onError errorDetail : " + error.errorDetail
                                )
                            } else {
                                Log.d(
                                    "AppDebug",
                                    "onError errorDetail : " + error.errorDetail
                                )
                            }
                            toastValidationMessage(this@UtilityDetails_New,
                                resources.getString(R.string.error_occured),R.drawable.error
                                )
                        }
                    })
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Builds the form from the field list. On STCODE 0, STMSG is an array of field definitions, or
     * one object when there is a single field. Each definition becomes a UBSerFieldGeSe plus a
     * view: master and choice fields get a labelled spinner, and all other types get a text input
     * that is numeric for "Numeric" and capped at MAXLEN. ISVBE then decides which buttons show;
     * an error code clears the form and hides the buttons.
     */
    private fun setfieldlist(jsobj: JSONObject) {
        val mrResp = jsobj.getJSONObject("MRRESP")

        try {
            var counter:Int
            if (mrResp.getInt("STCODE") == 0) {
                // fieldArray is replaced, while the views are appended to detail_container, which
                // callMethod empties before requesting the list; together these keep the
                // definitions and the views in step.
                fieldArray = ArrayList<UBSerFieldGeSe>()
                if (mrResp.get("STMSG") is JSONArray){
                    val fieldarray = mrResp.getJSONArray("STMSG")
                    val fsize = fieldarray.length()
                    counter = 0
                    while (counter < fsize) {
                        val fieldobj = fieldarray.getJSONObject(counter)
                        val fieldobjdata = UBSerFieldGeSe()
                        fieldobjdata.setFieldId(fieldobj.getString("FLDID"))
                        fieldobjdata.setFieldName(fieldobj.getString("FLDNAME"))
                        fieldobjdata.setFieldType(fieldobj.getString("FLDTYPE"))
                        fieldobjdata.setMaxlength(fieldobj.getInt("MAXLEN"))
                        fieldobjdata.setPrimaryField(fieldobj.getInt("ISPF"))
                        fieldobjdata.setAmountField(fieldobj.getInt("ISAF"))
                        // ISMND 1 marks a field mandatory; any other value makes it optional.
                        if (fieldobj.getInt("ISMND") == 1) {
                            fieldobjdata.setMandatory(true)
                        } else {
                            fieldobjdata.setMandatory(false)
                        }
                        fieldArray!!.add(fieldobjdata)

                        if (fieldobj.getString("FLDNAME")=="Customer Name"){
                            crname="FIELD${fieldobj.getString("FLDID")}"
                        }

                        if (fieldobj.getInt("ISAF")==1){
                            amtField="FIELD${fieldobj.getString("FLDID")}"
                        }

                        // FLDTYPE is compared ignoring case, so "Master", "CHOICE" and similar
                        // values all produce a spinner.
                        if (fieldobj.getString("FLDTYPE").equals("master",true) || fieldobj.getString("FLDTYPE").equals("choice",true)){
                            AddSingleSelectionView(fieldobj.getString("FLDNAME"),fieldobj.getString("FLDID"))
                        }else{
                            // The raw FLDID is passed as the tag; AddEditText adds the "FIELD"
                            // prefix, giving the "FIELD" plus id tag that the form readers look
                            // up.
                            AddEditText(fieldobj.getString("FLDNAME"),fieldobj.getString("FLDID"),if (fieldobj.getString("FLDTYPE").equals("Numeric",true)) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT,fieldobj.getInt("MAXLEN"))
                        }
                        counter++
                    }
                    if (ResponseString.getRequiredSmsPin()) {
                        // The PIN input is added after all service fields, with the fixed tag
                        // "FIELDPIN", numeric input and at most 4 digits.
                        AddEditText(resources.getString(R.string.smspin), "FIELDPIN", InputType.TYPE_CLASS_NUMBER, 4)
                    }
                }else{
                    // The single-object branch repeats the array branch for one field but does not
                    // set crname.
                    val fieldobj = mrResp.getJSONObject("STMSG")
                    val fieldobjdata = UBSerFieldGeSe()
                    fieldobjdata.setFieldId(fieldobj.getString("FLDID"))
                    fieldobjdata.setFieldName(fieldobj.getString("FLDNAME"))
                    fieldobjdata.setFieldType(fieldobj.getString("FLDTYPE"))
                    fieldobjdata.setMaxlength(fieldobj.getInt("MAXLEN"))
                    fieldobjdata.setPrimaryField(fieldobj.getInt("ISPF"))
                    fieldobjdata.setAmountField(fieldobj.getInt("ISAF"))
                    if (fieldobj.getInt("ISMND") == 1) {
                        fieldobjdata.setMandatory(true)
                    } else {
                        fieldobjdata.setMandatory(false)
                    }
                    fieldArray!!.add(fieldobjdata)

                    if (fieldobj.getInt("ISAF")==1){
                        amtField="FIELD${fieldobj.getString("FLDID")}"
                    }

                    if (fieldobj.getString("FLDTYPE").equals("master",true) || fieldobj.getString("FLDTYPE").equals("choice",true)){
                        AddSingleSelectionView(fieldobj.getString("FLDNAME"),fieldobj.getString("FLDID"))
                    }else{
                        AddEditText(fieldobj.getString("FLDNAME"),fieldobj.getString("FLDID"),if (fieldobj.getString("FLDTYPE").equals("Numeric",true)) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT,fieldobj.getInt("MAXLEN"))
                    }
                    if (ResponseString.getRequiredSmsPin()) {
                        AddEditText(resources.getString(R.string.smspin), "FIELDPIN", InputType.TYPE_CLASS_NUMBER, 4)
                    }
                }
                // The amount input is found by tag once all inputs exist; the result is null when
                // no view carries the amtField tag.
                temAMTEdit= detail_container!!.findViewWithTag<View>(amtField) as EditText?
                if (mrResp.getInt("ISVBE") == 1){
                    verifybtn!!.setVisibility(View.VISIBLE)
                    submitbtn!!.setVisibility(View.VISIBLE)
                    if (temAMTEdit!=null) {
                        temAMTEdit!!.setVisibility(View.VISIBLE)
                    }
                }else if (mrResp.getInt("ISVBE") == 2){
                    verifybtn!!.setVisibility(View.VISIBLE)
                    submitbtn!!.setVisibility(View.GONE)
                    if (temAMTEdit!=null) {
                        temAMTEdit!!.setVisibility(View.GONE)
                    }
                }
                else{
                    verifybtn!!.setVisibility(View.GONE)
                    submitbtn!!.setVisibility(View.VISIBLE)
                    if (temAMTEdit!=null) {
                        temAMTEdit!!.setVisibility(View.VISIBLE)
                    }
                }
                // Service "1000090" always gets the submit-only buttons, whatever ISVBE says; the
                // visibility of the amount input set above is left as it is.
                if (serviceid == "1000090"){
                    verifybtn!!.setVisibility(View.GONE)
                    submitbtn!!.setVisibility(View.VISIBLE)
                }
            }else {
                // On an error code the previous form is removed and the buttons are hidden, so the
                // user cannot submit with field definitions that do not match.
                if (detail_container!!.childCount != 0) {
                    detail_container!!.removeAllViews()
                }
                toastValidationMessage(this,
                    mrResp.getString("STMSG"),R.drawable.error
                    )
                verifybtn!!.setVisibility(View.GONE)
                submitbtn!!.setVisibility(View.GONE)
                if (temAMTEdit!=null) {
                    temAMTEdit!!.setVisibility(View.GONE)
                }
            }
            return
        }catch (e:Exception){
            e.printStackTrace()
            closeProgressDialog()
        }
    }

    /**
     * Adds a label and a spinner tagged "spinner" plus the field id, backed by a new tempClass
     * list and a new adapter, then requests that field's master list. The spinner stays empty
     * until the reply arrives.
     */
    private fun AddSingleSelectionView(fieldName:String, fieldID:String) {
        try {
            // Each selector replaces tempclass and npnpadapter. GetsetMasterlist's response then
            // fills the list of the selector that requested it.
            tempclass = tempClass()
            val fieldSelector = TextView(this)
            fieldSelector.text = fieldName
            val lp = setLayoutParam(0)!!
            fieldSelector.layoutParams = lp
            detail_container!!.addView(fieldSelector, lp)

            val oprsp = Spinner(this)
            oprsp.tag = "spinner$fieldID"
            npnpadapter = AdapterOfflineMaster(this, R.layout.listview_raw, tempclass!!.masterArray)
            oprsp.adapter = npnpadapter
            oprsp.background = resources.getDrawable(R.drawable.white_border_gray, null)
            // Converts 35 dp to pixels for this screen; at a density of 2.0 the spinner is 70 px
            // tall.
            val height = convertDpToPixels(35f, this)
            oprsp.layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
            detail_container!!.addView(oprsp)
            GetsetMasterlist(fieldID)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Both fields point to the selector most recently added; GetsetMasterlist copies them at
     * request time so each reply fills its own spinner.
     */
    var npnpadapter: AdapterOfflineMaster? = null
    var tempclass: tempClass? = null

    /**
     * Returns value_field of the selected row, which is an empty string for the "--- Select ---"
     * row at index 0. The spinner needs at least one row, because an empty spinner reports
     * position -1, and indexing with it throws.
     */
    private fun selectedMasterValue(spinner: Spinner): String? {
        return (spinner.adapter as AdapterOfflineMaster).masterData[spinner.selectedItemPosition].value_field
    }

    /**
     * Holds one selector's master items; addMasterArray inserts at a position and shifts any later
     * items one place on.
     */
    class tempClass {
        val masterArray: ArrayList<MasterDataGeSe> = ArrayList<MasterDataGeSe>()
        fun addMasterArray(position: Int, mdgs: MasterDataGeSe) {
            masterArray.add(position, mdgs)
        }

        fun getMasterArray(position: Int): MasterDataGeSe {
            return masterArray[position]
        }
    }
    /**
     * Requests the master list (UBGML) for one field id. The holder and adapter captured before
     * the post are restored into tempclass and npnpadapter just before setMasterlist runs, so a
     * reply that arrives after later selectors were added still fills the spinner that asked for
     * it.
     */
    private fun GetsetMasterlist(fid:String){
        val reqTempclass = tempclass
        val reqAdapter = npnpadapter
        try {
            var soapReq: String = ""
            var mrReq: String = ""
            if (isInternetConnected(this)) {
                val mobno=ResponseString.getMobno().trim { it <= ' ' }
                val pwd=ResponseString.getSmspwd().trim { it <= ' ' }
                soapReq = "<MRREQ>" +
                        "<REQTYPE>UBGML</REQTYPE>" +
                        "<MOBILENO>" + mobno + "</MOBILENO>" +
                        "<SMSPWD>" + pwd + "</SMSPWD>" +
                        "<FID>" + TextUtils.htmlEncode(fid) + "</FID>" +
                        "</MRREQ>"

                mrReq = soapRequestdata(soapReq, "UB_GetMasterList")
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(mrReq.toByteArray())
                    .setTag("UB_GetMasterList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(object : StringRequestListener {
                        @Throws(java.lang.Exception::class)
                        override fun onResponse(response: String) {
                            if (response != "") {
                                useReply(response) {
                                    tempclass = reqTempclass
                                    npnpadapter = reqAdapter
                                    setMasterlist(it)
                                }
                            }
                        }

                        override fun onError(error: ANError) {
                            if (error.errorCode != 0) {
                                Log.d("AppDebug", "onError errorCode : " + error.errorCode)
                                Log.d("AppDebug", "onError errorBody : " + error.errorBody)
                                Log.d(
                                    "AppDebug",
                                    "onError errorDetail : " + error.errorDetail
                                )
                            } else {
                                Log.d(
                                    "AppDebug",
                                    "onError errorDetail : " + error.errorDetail
                                )
                            }
                            toastValidationMessage(this@UtilityDetails_New,
                                resources.getString(R.string.error_occured),R.drawable.error
                                )
                        }
                    })
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Fills the current selector with the "--- Select ---" row at index 0 and the server items at
     * index 1 onward, then hands the list to the adapter. For example, STMSG
     * [{"DF":"North","VF":"N"}] gives the rows "--- Select ---" and "North", with the values ""
     * and "N".
     */
    private fun setMasterlist(jsobj: JSONObject){
        val mrResp = jsobj.getJSONObject("MRRESP")

        try {
            if (mrResp.getInt("STCODE") == 0) {
                val stmsg=mrResp.get("STMSG")
                masterArray = ArrayList<MasterDataGeSe>()
                if (stmsg is JSONArray){
                    val stmsgarray = mrResp.getJSONArray("STMSG")
                    var i = 0
                    // Because this is a do-while, the body runs once before the length check, so
                    // an empty STMSG array throws at getJSONObject(0) and the catch below shows
                    // "Exception Generate".
                    do {
                        if (i == 0) {
                            val mdgs = MasterDataGeSe()
                            mdgs.display_field = "--- Select ---"
                            mdgs.value_field = ""
                            tempclass!!.addMasterArray(0, mdgs)
                        }
                        val mdgs = MasterDataGeSe()
                        val obj = stmsgarray.getJSONObject(i)
                        mdgs.display_field = obj.getString("DF")
                        mdgs.value_field = obj.getString("VF")
                        if (tempclass!=null){
                            tempclass!!.addMasterArray(i + 1, mdgs)
                        }
                        i++
                    } while (i < stmsgarray.length())
                }else if (stmsg is JSONObject){
                    val stmsgobj = mrResp.getJSONObject("STMSG")
                    val mdgs = MasterDataGeSe()
                    mdgs.display_field = "--- Select ---"
                    mdgs.value_field = ""
                    tempclass?.addMasterArray(0, mdgs)
                    val item = MasterDataGeSe()
                    item.display_field = stmsgobj.getString("DF")
                    item.value_field = stmsgobj.getString("VF")
                    tempclass?.addMasterArray(1, item)
                }
                // addAll fills the adapter's own list, which sets the row count, and masterData is
                // the same list as tempclass.masterArray, so row positions and master items line
                // up.
                npnpadapter!!.addAll(tempclass?.masterArray!!)
                if (TopupRequest.adapter != null) {
                    TopupRequest.adapter!!.notifyDataSetChanged()
                }
            }else{
                // On an error code the placeholder goes only into the backing list; addAll is not
                // called on this path, so the spinner's row count is not changed.
                val mdgs = MasterDataGeSe()
                mdgs.display_field = "--- Select ---"
                mdgs.value_field = ""
                tempclass?.addMasterArray(0, mdgs)
                toastValidationMessage(this,
                    mrResp.getString("STMSG"),R.drawable.error
                    )
            }
            return
        }catch (e:Exception){
            e.printStackTrace()
            toastValidationMessage(this, "Exception Generate", R.drawable.error
                )
        }
    }


    /**
     * display_field is the text shown in the spinner; value_field is what the form readers send.
     */
    class MasterDataGeSe {
        var display_field: String? = null
        var value_field: String? = null
    }

    /**
     * The row count comes from the items added through addAll, while each row is drawn from
     * masterData by position, so the two must hold the same items in the same order.
     */
    class AdapterOfflineMaster(
        var con: Context,
        var resourceId: Int,
        var masterData: ArrayList<MasterDataGeSe>
    ) : ArrayAdapter<MasterDataGeSe?>(con, resourceId) {

        override fun getDropDownView(
            position: Int,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            return getCustomView(position, convertView, parent)
        }
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getCustomView(position, convertView, parent)
        }

        /**
         * Inflates a new row on every call without reusing convertView; the holder is filled but
         * not stored on the row.
         */
        fun getCustomView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val row = inflater.inflate(resourceId, parent, false)
            val holder = listHolder()
            holder.txtTitle = row.findViewById<View>(R.id.desc) as TextView
            val mdgs = masterData[position]
            holder.txtTitle.setText(mdgs.display_field)
            return row
        }

        inner class listHolder {
            lateinit var txtTitle: TextView
        }

    }

    /**
     * Adds one text input, wrapped in a LinearLayout with top padding, to detail_container. Every
     * tag except "FIELDPIN" gets the "FIELD" prefix, so "12" becomes "FIELD12" while "FIELDPIN"
     * stays as it is.
     */
    private fun AddEditText(hint:String, tag:String, inputtype:Int, maxlength:Int) {
        try {
            val margin =
                resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin)
            val ll = LinearLayout(this)
            val lp = setLayoutParam(0)!!

            //Add Edittext
            val amount_et = TextInputEditText(this)
            amount_et.setTag(if(tag!="FIELDPIN") "FIELD$tag" else tag)
            amount_et.setInputType(inputtype)
            amount_et.textSize = 14f
            // LengthFilter stops input beyond maxlength; with a MAXLEN of 10, at most 10
            // characters can be typed.
            amount_et.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxlength))
            amount_et.hint = hint
            amount_et.setHintTextColor(resources.getColor(R.color.black))
            amount_et.maxLines = 1
            amount_et.setPadding(margin, margin, margin, margin)
            amount_et.layoutParams = lp
            amount_et.setPadding(margin, margin, margin, margin)
            amount_et.layoutParams = lp
            amount_et.setBackground(resources.getDrawable(R.drawable.white_border_gray, null))
            ll.setPadding(0, margin, 0, 0)
            ll.addView(amount_et)
            detail_container!!.addView(ll)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every call in this class passes 0, which gives full width and wrap-content height.
     */
    private fun setLayoutParam(height: Int): LinearLayout.LayoutParams? {
        if (height != 0) {
            convertDpToPixels(height.toFloat(), this)
            return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        }
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * applyDimension multiplies by the display density and toInt drops the fraction, so 35 dp at a
     * density of 1.5 gives 52 px.
     */
    private fun convertDpToPixels(dp: Float, context: Context): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    /**
     * Selects an operator, whether from the list adapter or from onCreate. serviceid is set before
     * GetFieldList is called, and the old form is removed first, so the views that setfieldlist
     * adds match the new fieldArray. The form area replaces the operator prompt, and the dialog is
     * closed if it was open.
     */
    override fun callMethod(optr1: String?, operatorid: String?) {
        serviceid=operatorid!!
        etselectoper.text = optr1
        if (detail_container!!.childCount != 0) {
            detail_container!!.removeAllViews()
        }
        llDataView!!.visibility = View.VISIBLE
        llOprSelect!!.visibility = View.GONE
        GetFieldList(serviceid)
        if (dialog_operator != null) {
            dialog_operator!!.dismiss()
        }
    }

    /**
     * Loads recent transactions through AsyncLastthreetrn, passing the reply's column names and
     * the service type; serviceid defaults to an empty string. Results are shown as an expandable
     * list with every group open; an empty result hides the title, and an STCODE other than "0"
     * shows trnnotfound.
     */
    fun getLastFiveRecharge(serviceid: String ="") {
        try {
            if (isInternetConnected(this@UtilityDetails_New)) {
                AsyncLastthreetrn(this@UtilityDetails_New, object : TrnReportExpandCallback {
                    override fun run(stLastThrReports: ArrayList<TRDefaultGeSe>) {
                        if (ResponseString.getStcode() == "0") {
                            if (stLastThrReports.size > 0) {
                                val m_adapter = RPExpandListAdapter(
                                    this@UtilityDetails_New,
                                    AsyncLastthreetrn.groupArray
                                )
                                expandList!!.setAdapter(m_adapter as ExpandableListAdapter?)
                                lllastrectitle!!.visibility = View.VISIBLE
                                for (i in 0 until m_adapter.getGroupCount()) expandList!!.expandGroup(i)
                                // Returning true consumes group clicks, so the groups expanded
                                // above cannot be collapsed.
                                expandList!!.setOnGroupClickListener { arg0, arg1, groupPosition, arg3 -> true }
                                expandList!!.setGroupIndicator(null)
                            } else {
                                lllastrectitle!!.visibility = View.GONE
                            }
                        } else {
                            toastValidationMessage(this@UtilityDetails_New,
                                resources.getString(R.string.trnnotfound),
                                R.drawable.error
                            )
                        }
                    }
                }, "","", serviceid,"", "TRNNO", "TRNDATE",
                    "CUSTNO", "AMT",
                    "STATUS", "SERNAME", "OPRID", "SERID","SERTYPE", "STATUSMSG",utilityServiceType).onPreExecute("GetLastRecharge")
            } else {
                toastValidationMessage(this@UtilityDetails_New,
                    resources.getString(R.string.checkinternet),R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs for any request code, including the storage request with code 1 from
     * getServicesUtility, and checks only the location permissions: when both are granted the
     * location is read, and otherwise a dialog leads the user to the app settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray, deviceId: Int
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, deviceId)
        if (hasPermissions(this, *PERMISSIONS)) {
            getlocation()
        } else {
            displayNeverAskAgainDialog()
        }
    }

    /**
     * Reads only the last known location from the best provider that matches coarse accuracy with
     * no cost, and requests no updates. A null location leaves the earlier ResponseString values
     * in place.
     */
    private fun getlocation() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_COARSE
            criteria.isCostAllowed = false

            // With enabledOnly false the chosen provider may be switched off, and then its last
            // known location may be null. The !! below throws when no provider matches at all.
            val providerName = locationManager.getBestProvider(criteria, false)

            var location = locationManager.getLastKnownLocation(providerName!!)

            if (location != null) {
                ResponseString.setLattitude((location.latitude).toString())
                ResponseString.setLongitud((location.longitude).toString())
                ResponseString.setAccuracy((location.accuracy).toString())
            }
        }
    }

    /**
     * Reading location on every resume picks up a permission that the user granted in the settings
     * screen opened by displayNeverAskAgainDialog.
     */
    override fun onResume() {
        if (hasPermissions(this, *PERMISSIONS)) {
            getlocation()
        }
        super.onResume()

    }

    override fun onPermissionsGranted(requestCode: Int, acceptedPermissionList: java.util.ArrayList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, deniedPermissionList: java.util.ArrayList<String>) {
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the button that opens this app's
     * details page in the system settings.
     */
    private fun displayNeverAskAgainDialog() {
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        dialogBuilder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission")
        dialogBuilder.setCancelable(false)
        dialogBuilder.setPositiveButton(
            "Permit Manually"
        ) { dialog, which ->
            dialog.dismiss()
            val intent = Intent()
            intent.action =
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data =
                Uri.fromParts("package", packageName, null)
            startActivityForResult(intent, 100)
        }
        dialogBuilder.show()
    }

    /**
     * Checks the form for payment and writes fieldData as id|value joined by "$". A mandatory
     * spinner left on the placeholder row, or an empty mandatory text field, is flagged and stops
     * the build with false. A null fieldArray or a missing view throws into the catch, which shows
     * a message and returns false.
     */
    fun GetFieldData(): Boolean {
        val sb = StringBuilder()
        try {
            val g: ViewGroup = detail_container!!
            for (k in 0 until fieldArray!!.size) {
                val df = fieldArray!![k]

                if (df.getFieldType()
                        .equals("master", true) || df.getFieldType().equals("choice", true)) {
                    val list =
                        g.findViewWithTag<View>("spinner" + fieldArray!![k].getFieldId()) as Spinner
                    if (df.isMandatory() && list.selectedItemPosition ==0) {
                        // getChildAt(0) is the view showing the selected row, so the error icon
                        // appears on the spinner itself.
                        val errorText = list.getChildAt(0) as TextView
                        errorText.error = "Message"
                        list.requestFocus()
                        return false
                    }
                    // The spinner position is used directly as an index into
                    // the selector's own master list. This relies on the placeholder at index 0 and the
                    // items at i + 1 lining up with the spinner rows.
                    sb.append(df.getFieldId()).append("|").append(selectedMasterValue(list)).append("$")

                }else{
                    val ed = g.findViewWithTag<View>("FIELD" + df.getFieldId()) as EditText
                    if (fieldArray!![k].isMandatory() && ed.text.toString().length == 0) {
                        ed.error = "Enter " + df.getFieldName()
                        ed.requestFocus()
                        return false
                    }
                    sb.append(fieldArray!![k].getFieldId()).append("|").append(ed.text.toString()).append("$")
                }
            }
            val test = sb.toString()
            // Drops the trailing "$": "12|A1$15|300$" is 13 characters long, and substring(0, 12)
            // returns "12|A1$15|300".
            fieldData = test.substring(0, sb.length - 1)
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this,
                "Error Occured - Get Field Data",R.drawable.error
                )
            return false
        }
        return true
    }

    /**
     * Runs after a successful payment: resets mandatory spinners to the placeholder and empties
     * mandatory text fields, then rewrites fieldData in payment format from what remains. Errors
     * show a message, and nothing is returned.
     */
    private fun GetFieldDataClear() {

        val sb = StringBuilder()
        try {
            val g: ViewGroup = detail_container!!
            for (k in 0 until fieldArray!!.size) {
                val df = fieldArray!![k]

                if (df.getFieldType().equals("master", true) || df.getFieldType().equals("choice", true)) {
                    val spinner =
                        g.findViewWithTag<View>("spinner" + df.getFieldId()) as Spinner
                    if (df.isMandatory() && spinner.selectedItemPosition > 0) {
                        spinner.setSelection(0)
                    }
                    sb.append(df.getFieldId()).append("|").append(selectedMasterValue(spinner)).append("$")

                }else{
                    val ed = g.findViewWithTag<View>("FIELD" + df.getFieldId()) as EditText
                    if (fieldArray!![k].isMandatory() && ed.text.toString().length > 0) {
                        ed.setText("")
                    }
                    sb.append(fieldArray!![k].getFieldId()).append("|").append(ed.text.toString()).append("$")
                }
            }
            val test = sb.toString()
            fieldData = test.substring(0, sb.length - 1)
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this,
                "Error Occured - Get Field Data",R.drawable.error
            )
        }
    }

    /**
     * Builds id|value pairs in the payment layout, but with the verify rules: only primary fields
     * (ISPF 1) must be filled, and the amount field is sent as "1" instead of its text.
     */
    private fun GetFieldDatavery(): Boolean {
        val sb = StringBuilder()
        try {
            val g: ViewGroup = detail_container!!
            for (k in 0 until fieldArray!!.size) {
                val df = fieldArray!![k]

                if (df.getFieldType().equals("master", true) || df.getFieldType().equals("choice", true)) {
                    val list =
                        g.findViewWithTag<View>("spinner" + df.getFieldId()) as Spinner
                    if (df.isMandatory() && list.selectedItemPosition < 0) {
                        val errorText = list.getChildAt(0) as TextView
                        errorText.error = "Please Select " + df.getFieldName()
                        list.requestFocus()
                        return false
                    }
                    sb.append(df.getFieldId()).append("|").append(tempclass!!.getMasterArray(list.selectedItemPosition)).append("$")

                }else{
                    val ed = g.findViewWithTag<View>("FIELD" + df.getFieldId()) as EditText
                    if (fieldArray!![k].getPrimaryField() ==1 && ed.text.toString().length <= 0) {
                        ed.error = "Enter " + df.getFieldName()
                        ed.requestFocus()
                        return false
                    }
                    if (df.getAmountField() == 1) {
                        sb.append(fieldArray!![k].getFieldId()).append("|").append("1").append("$")
                    } else {
                        sb.append(fieldArray!![k].getFieldId()).append("|").append(ed.text.toString()).append("$")
                    }
                }
            }
            val test = sb.toString()
            fieldData = test.substring(0, sb.length - 1)
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this,
                "Error Occured - Get Field Data",R.drawable.error
            )
            return false
        }
        return true
    }

    /**
     * Builds fieldData for verification as id|value|name triples joined by "$". Primary text
     * fields must not be empty, and the amount field is always sent as "1". For example, "Consumer
     * No" (id 12) holding "A1" plus amount field 15 named "Amount" gives "12|A1|Consumer
     * No$15|1|Amount". Problems show a message instead of an inline error.
     */
    private fun GetVerifyFieldData(): Boolean {
        val sb = StringBuilder()
        try {
            val g: ViewGroup = detail_container!!
            for (k in 0 until fieldArray!!.size) {
                val df = fieldArray!![k]

                if (df.getFieldType().equals("master", true) || df.getFieldType().equals("choice", true)) {
                    val list =
                        g.findViewWithTag<View>("spinner" + df.getFieldId()) as Spinner
                    // selectedItemPosition is below zero only when nothing is selected, so a
                    // spinner on the placeholder row passes this check and sends an empty value.
                    if (df.isMandatory() && list.selectedItemPosition < 0) {
                        toastValidationMessage(this,
                            "Please Select " + df.getFieldName(),R.drawable.error
                            )
                        list.requestFocus()
                        return false
                    }
                    sb.append(df.getFieldId()).append("|").append(selectedMasterValue(list)).append("|").append(df.getFieldName()).append("$")

                }else{
                    val ed = g.findViewWithTag<View>("FIELD" + df.getFieldId()) as EditText
                    if (fieldArray!![k].getPrimaryField() ==1 && ed.text.toString().length == 0) {
                        toastValidationMessage(this,
                            "Enter " + df.getFieldName(),R.drawable.error
                            )
                        ed.requestFocus()
                        return false
                    }
                    if (df.getAmountField() == 1) {
                        sb.append(fieldArray!![k].getFieldId()).append("|").append("1").append("|").append(df.getFieldName()).append("$")
                    } else {
                        sb.append(fieldArray!![k].getFieldId()).append("|").append(ed.text.toString()).append("|").append(fieldArray!![k].getFieldName()).append("$")
                    }
                }
            }
            val test = sb.toString()
            fieldData = test.substring(0, sb.length - 1)
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this,
                "Error Occured - Get Field Data",R.drawable.error
            )
            return false
        }
        return true
    }

    /**
     * After the storage permissions are granted, asks for a logo download for each operator whose
     * "<service id>.jpg" is missing under the app-name folder in DCIM, or in the data directory
     * when checkExternalStorage is false, then refreshes the operator list. Without the
     * permissions it only requests them with code 1.
     */
    fun getServicesUtility() {
        val permission1 = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val permission2 = Manifest.permission.READ_EXTERNAL_STORAGE
        val per: Array<String> = arrayOf(permission1, permission2)
        if (!hasPermissions(this@UtilityDetails_New, *per)) {
            ActivityCompat.requestPermissions(this, per, 1)
        } else{
            if (utitiltyoperator_list != null) {
                if (!utitiltyoperator_list!!.isEmpty()) {
                    if (checkExternalStorage()) {
                        extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    } else {
                        extBaseDir = Environment.getDataDirectory()
                    }
                    for (a in utitiltyoperator_list!!.indices) {
                        val dirPath = extBaseDir!!.absoluteFile.toString() + "/" + CommonSettingGeSe.getAppName() + "/" + utitiltyoperator_list!![a].getServiceId() + ".jpg"
                        val imgFile = File(dirPath)
                        if (!imgFile.exists()) {
                            try {
                                if (isInternetConnected(this@UtilityDetails_New)) {
                                    requestForImageDownload(
                                        this@UtilityDetails_New,
                                        utitiltyoperator_list!![a].getServiceId(),
                                        "0",
                                        "PayUMoneySDK Sample"
                                    )
                                    adapterUtility!!.notifyDataSetChanged()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Crashlytics.logException(e)
                                toastValidationMessage(this@UtilityDetails_New,
                                    "PayUMoneySDK Sample - " + resources.getString(R.string.error_occured),R.drawable.error
                                    )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new operator dialog on each call. The list adapter is made only after
     * downloadAllLogos reports the logo paths; until then the search box does nothing. An empty
     * operator list shows the no-operator text instead of the list and the search box.
     */
    fun operator_dialog() {
        // Logo paths parallel to utitiltyoperator_list: the filter takes the path at the same
        // index as each matching operator, so the downloader must return one path per operator in
        // the same order.
        val finalFilePaths=ArrayList<String>()
        dialog_operator = Dialog(
            this@UtilityDetails_New,
            R.style.DialogSlideAnim
        )
        dialog_operator!!.getWindow()!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog_operator!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog_operator!!.setContentView(R.layout.select_opertor)
        dialog_operator!!.setCancelable(true)
        val opt_et = dialog_operator!!.findViewById<View>(R.id.dialog_et_operator) as EditText
        rvoperator = dialog_operator!!.findViewById<View>(R.id.dialog_operator) as RecyclerView?
        DatabaseHelper(this)
        val tv_nooperator = dialog_operator!!.findViewById<View>(R.id.dialog_et_nooperator) as TextView

        opt_et.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                val query = p0.toString().trim { it <= ' ' }
                // Typing before the adapter exists, or when there are no operators, does nothing.
                if (adapterUtility == null || utitiltyoperator_list == null || utitiltyoperator_list!!.isEmpty()) return
                if (query.isEmpty()) {
                    adapterUtility!!.setFilterList(utitiltyoperator_list,finalFilePaths)
                } else {
                    val tempFilList = ArrayList<OperatorListGeSe>()
                    val innertempLs = ArrayList<String>()
                    for (i in utitiltyoperator_list!!.indices) {
                        // Case-insensitive substring match using Locale.ROOT, so "pow" matches
                        // "Power Board"; the matching paths are collected in the same order.
                        if (utitiltyoperator_list!![i].getServiceName()!!
                                .lowercase(Locale.ROOT).contains(
                                    query.lowercase(
                                        Locale.ROOT
                                    )
                                )
                        ) {
                            tempFilList.add(utitiltyoperator_list!![i])
                            innertempLs.add(finalFilePaths[i])
                        }
                    }
                    adapterUtility!!.setFilterList(tempFilList,innertempLs)
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })

        val window = dialog_operator!!.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        if (!utitiltyoperator_list!!.isEmpty()) {
            ServiceLogoManager().downloadAllLogos(this, utitiltyoperator_list) { innerfinalFilePaths->
                    closeProgressDialog()
                    finalFilePaths.addAll(innerfinalFilePaths)
                    // Passing ::callMethod as the click handler means a tap on an operator runs
                    // the same selection path as onCreate.
                    adapterUtility = SPAdapterUtility(this@UtilityDetails_New,R.layout.utispinner_item_row,utitiltyoperator_list,"",::callMethod,finalFilePaths)
                    rvoperator!!.layoutManager = GridLayoutManager(this@UtilityDetails_New,1)
                    rvoperator!!.itemAnimator = DefaultItemAnimator()
                    rvoperator!!.adapter = adapterUtility
                }
        }else{
            rvoperator!!.visibility= View.GONE
            opt_et.visibility= View.GONE
            tv_nooperator.visibility= View.VISIBLE
        }
        dialog_operator!!.show()
    }

    /**
     * Going back returns to HomePage with CLEAR_TOP and the extra backpage=home, plays the slide
     * animation and finishes this screen.
     */
    override fun onBackPressed() {
        val motel = Intent(
            this@UtilityDetails_New,
            HomePage::class.java
        )
        motel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        motel.putExtra("backpage", "home")
        startActivity(motel)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_rt, menu)
        return true
    }

    /**
     * Stops the refresh countdown and removes the observer registered in onCreate; observeForever
     * would otherwise keep a reference to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        RefreshCountDown.destroyCountdown() // Stop countdown timer
        notificationObserver?.let { Constants.notificationObs.removeObserver(it) }
    }

    /**
     * Returns true only when every given permission is granted; with no permissions passed, the
     * loop is skipped and the result is true. The result is typed Any, so callers must cast it.
     */
    fun hasPermissions_2(context: Context, vararg permissions: String): Any {
        for (permission in permissions) {
            if (ActivityCompat.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }
    /**
     * Shows the bill details from BILLRESP, lists the amount options, and keeps the total, the
     * extra amount and their sum in step. Continue builds the confirmation text, and accepting it
     * sends the checked amounts with reqid. A missing key in BILLRESP ends the setup early, but
     * the dialog is still shown.
     */
    private fun billavenuedilog(billrspdetail:JSONObject,amtopTdetail: Any?,reqid:String,detail:JSONObject){
        billavenuedilog=
            Dialog(this,R.style.DialogSlideAnim)
        billavenuedilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        billavenuedilog.setContentView(R.layout.billavnue_layout)
        billavenuedilog.setCancelable(true)

        val tvbillername = billavenuedilog.findViewById<View>(R.id.billername) as TextView
        val tvcustname=billavenuedilog.findViewById<View>(R.id.customername) as TextView
        val tvbilldate=billavenuedilog.findViewById<View>(R.id.billdate) as TextView
        val tvbillperiod=billavenuedilog.findViewById<View>(R.id.billperiod) as TextView
        val tvbillnum=billavenuedilog.findViewById<View>(R.id.billnumber) as TextView
        val tvduedate=billavenuedilog.findViewById<View>(R.id.duedate) as TextView
        // These views are stored in fields because run, the option-list callback, and
        // utilityconfirm read them after this method returns.
        tvtotalamt=billavenuedilog.findViewById<View>(R.id.tvtotalamount) as EditText
        val rvchkbox=billavenuedilog.findViewById<View>(R.id.rvchekbox) as RecyclerView
        tvamtafterccf=billavenuedilog.findViewById<View>(R.id.tvamountafterccf) as TextView
        etamtrcff=billavenuedilog.findViewById<View>(R.id.etamountccf) as EditText
        val btncontinue=billavenuedilog.findViewById<View>(R.id.button4) as Button

        try {
            tvbillername.setText(billrspdetail.getString("Biller-Name"))
            tvcustname.setText(billrspdetail.getString("Customer-Name"))
            tvbilldate.setText(billrspdetail.getString("Bill-Date"))
            tvbillperiod.setText(billrspdetail.getString("Bill-Period"))
            tvbillnum.setText(billrspdetail.getString("Bill-Number"))
            tvduedate.setText(billrspdetail.getString("DueDate"))
            tvtotalamt.setText(billrspdetail.getString("BAMT"))
            totalamount=billrspdetail.getString("BAMT")
            billAvenuearray=ArrayList<BillAvenueGeSe>()

            // The branch follows the runtime type picked in setVerifyDetails; an empty array sets
            // no adapter, so the option list stays blank.
            if (detail.has("AMTOPT")) {
                if (amtopTdetail is JSONArray) {
                    val amtoptarry = JSONArray()
                    val amtarry = detail.getJSONArray("AMTOPT")
                    if (amtarry.length() > 0) {
                        for (i in 0 until amtarry.length()) {
                            val amtobj = amtarry.getJSONObject(i)
                            val billavsjon = BillAvenueGeSe()
                            billavsjon.setAmtname(amtobj.getString("AMTNM"))
                            billavsjon.setAmtvalue(amtobj.getString("AMTVAL"))
                            billAvenuearray!!.add(billavsjon)
                        }

                        val billavenueadapter = BillavenueCheckAdapter(this, billAvenuearray!!, R.layout.billavenue_row)
                        rvchkbox.layoutManager = LinearLayoutManager(this)
                        rvchkbox.itemAnimator = DefaultItemAnimator()
                        rvchkbox.adapter = billavenueadapter
                    }
                } else if (amtopTdetail is JSONObject) {

                    val amtoptarry = JSONObject()
                    val amtobj = detail.getJSONObject("AMTOPT")
                    val billavsjon = BillAvenueGeSe()
                    billavsjon.setAmtname(amtobj.getString("AMTNM"))
                    billavsjon.setAmtvalue(amtobj.getString("AMTVAL"))
                    billAvenuearray!!.add(billavsjon)

                    val billavenueadapter = BillavenueCheckAdapter(this, billAvenuearray!!, R.layout.billavenue_row)
                    rvchkbox.layoutManager = LinearLayoutManager(this)
                    rvchkbox.itemAnimator = DefaultItemAnimator()
                    rvchkbox.adapter = billavenueadapter
                }
            }

            // Recomputes the sum on every edit: with a total of "500" and an extra of "20" it
            // shows 520.0, and an empty extra field shows the total alone as 500.0.
            etamtrcff.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (etamtrcff.text.toString().length==0 ){
                        var addval=0.0
                        addval += tvtotalamt.text.toString().toDouble()
                        var sumval=(addval).toString()
                        tvamtafterccf.text=sumval
                    }else{
                        var addval=0.0
                        addval=etamtrcff.text.toString().toDouble() + tvtotalamt.text.toString().toDouble()
                        var sumval=(addval).toString()
                        tvamtafterccf.text=sumval
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
            // Shows the starting sum before any edit; a BAMT of "500" is displayed as "500.0".
            var addval=0.0
            addval += tvtotalamt.text.toString().toDouble()
            var sumval=(addval).toString()
            tvamtafterccf.text=sumval

            // utilityconfirm also copies the dialog total into the form's amount field, so the
            // GetFieldData call that follows a successful option save sends that amount.
            btncontinue.setOnClickListener(View.OnClickListener {
                utilityconfirm()
                AwesomeInfoDialog(this@UtilityDetails_New)
                        .setTitle(resources.getString(R.string.app_name))
                        .setMessage(confirmData)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_yes_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setNegativeButtonText(getString(R.string.dialog_no_button))
                        .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setNegativeButtonTextColor(R.color.white)
                        .setPositiveButtonClick(object : Closure {
                            override fun exec() {
                                sendckeckedamt(selectedchecked.joinToString(","),reqid)
                            }
                        })
                        .setNegativeButtonClick(object : Closure {
                            override fun exec() {

                            }
                        })
                        .show()
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        billavenuedilog.show()
    }

    /**
     * Called by the option list when checks change. The total first resets to totalamount; when
     * anything is checked, each selectamt entry overwrites the total in turn, so the last entry is
     * what remains, and the extra amount is then added. For example, totalamount 500 with
     * selectamt ["120","300"] and an extra of 20 shows a total of 300.0 and a sum of 320.0.
     */
    override fun run(selectedStrings: ArrayList<String>, selectamt:ArrayList<String>) {
        val amt=totalamount!!.toDouble()
        tvtotalamt.setText(amt.toString())
        if (selectedStrings.size>0){
            // selectedStrings holds the amounts scaled by 100 (BillavenueCheckAdapter); the total shows the plain ones.
            for (i in selectamt) {
                val sm=i.toDouble()
                tvtotalamt.setText(sm.toString())
                if (etamtrcff.text.toString().length>0){
                    var addval=0.0
                    addval=etamtrcff.text.toString().toDouble() + tvtotalamt.text.toString().toDouble()
                    var sumval=(addval).toString()
                    tvamtafterccf.text=sumval
                }else if (etamtrcff.text.toString().length==0){
                    var addval=0.0
                    addval += tvtotalamt.text.toString().toDouble()
                    var sumval=(addval).toString()
                    tvamtafterccf.text=sumval
                }
            }
        }else{
            if (etamtrcff.text.toString().length==0){
                var addval=0.0
                addval += tvtotalamt.text.toString().toDouble()
                var sumval=(addval).toString()
                tvamtafterccf.text=sumval
            }else{
                var addval=0.0
                addval=etamtrcff.text.toString().toDouble() + tvtotalamt.text.toString().toDouble()
                var sumval=(addval).toString()
                tvamtafterccf.text=sumval
            }
        }
        // Saved so the confirm dialog can send these amounts as AMTLST.
        selectedchecked=selectamt
    }

    /**
     * Saves the chosen option amounts (SBAAMTOPT) for the bill request id, for example AMTLST
     * "120,300"; REQID and AMTLST go through htmlEncode. A successful reply leads to the payment
     * through setcheckamtresponse.
     */
    fun sendckeckedamt(amtcheckedlist:String,reqid:String){
        try {
            var soapReq: String = ""
            var mrReq: String = ""
            if (isInternetConnected(this)) {
                val mobno=ResponseString.getMobno().trim { it <= ' ' }
                val pwd=ResponseString.getSmspwd().trim { it <= ' ' }
                soapReq = "<MRREQ>" +
                        "<REQTYPE>SBAAMTOPT</REQTYPE>" +
                        "<MOBILENO>" + mobno + "</MOBILENO>" +
                        "<SMSPWD>" + pwd + "</SMSPWD>" +
                        "<REQID>" + TextUtils.htmlEncode(reqid) + "</REQID>" +
                        "<AMTLST>" + TextUtils.htmlEncode(amtcheckedlist) + "</AMTLST>" +
                        "</MRREQ>"

                mrReq = soapRequestdata(soapReq, "SaveBAOptionAmount")
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(mrReq.toByteArray())
                    .setTag("SaveBAOptionAmount")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(object : StringRequestListener {
                        @Throws(java.lang.Exception::class)
                        override fun onResponse(response: String) {
                            if (response != "") {
                                useReply(response) { setcheckamtresponse(it) }
                            }
                        }

                        override fun onError(error: ANError) {
                            if (error.errorCode != 0) {
                                Log.d("AppDebug", "onError errorCode : " + error.errorCode)
                                Log.d("AppDebug", "onError errorBody : " + error.errorBody)
                                Log.d(
                                    "AppDebug",
                                    "onError errorDetail : " + error.errorDetail
                                )
                            } else {
                                Log.d(
                                    "AppDebug",
                                    "onError errorDetail : " + error.errorDetail
                                )
                            }
                            toastValidationMessage(this@UtilityDetails_New,
                                resources.getString(R.string.error_occured),R.drawable.error
                                )
                        }
                    })
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Receives the reply to the option-amount save; on any other code STMSG is shown as an error
     * and no payment is made.
     */
    private fun setcheckamtresponse(jsobj: JSONObject) {
        val mrResp = jsobj.getJSONObject("MRRESP")
        try {
            if (mrResp.getInt("STCODE") == 0) {
                // Payment runs only after the server accepts the option amounts. fieldData is
                // first rebuilt in payment format by GetFieldData.
                if (GetFieldData()) {
                    UB_BillPayment()
                }
            } else {
                toastValidationMessage(this,
                    mrResp.getString("STMSG"),R.drawable.error
                    )
            }
            return
        }catch (e:Exception){
            e.printStackTrace()
            toastValidationMessage(this, "Data Parsing Error", R.drawable.error
                )
        }
    }

    /**
     * Copies the dialog total into the amount input, then builds the confirmation text with one
     * "name:value" line per field; spinners contribute their value_field rather than the displayed
     * text. confirmData is rebuilt after each field and ends without a trailing newline, for
     * example "Please conform bill payment details\nConsumer No:A1".
     */
    fun utilityconfirm(){
        val sb = StringBuilder()
        try {
            val g = detail_container
            if (temAMTEdit!=null){
                temAMTEdit!!.setText(tvtotalamt.text.toString())
            }
            sb.append("Please conform bill payment details").append("\n")
            for (i in fieldArray!!.indices) {
                val df = fieldArray!![i]
                if (df.getFieldType()
                        .equals("master", true) || df.getFieldType().equals("choice", true)) {
                    val spinner =
                        g!!.findViewWithTag<View>("spinner" + df.getFieldId()) as Spinner
                    sb.append(df.getFieldName()).append(":").append(selectedMasterValue(spinner)).append("\n")
                }else{
                    val ed = g!!.findViewWithTag<View>("FIELD" + df.getFieldId()) as EditText
                    sb.append(df.getFieldName()).append(":").append(ed.text.toString()).append("\n")
                }
                val test = sb.toString()
                confirmData = test.substring(0, sb.length - 1)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            toastValidationMessage(this,
                "Error Occured - Get Field Data",R.drawable.error
            )
        }

    }
}
