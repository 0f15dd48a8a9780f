/*
 * Talks to registered device (RD) service apps through the in.gov.uidai.rdservice intent actions
 * and reports through RDCallback. loadAvailableDevices lists the apps that handle the INFO action,
 * and the caller picks one with setSelectedDevice. checkDeviceStatus and captureFingerprint then
 * launch that app with startActivityForResult. The host activity must forward each result to
 * onActivityResult, which routes it by request code: INFO replies update isDeviceReady, and
 * capture replies are parsed for the Resp error code. selectedPackage and isDeviceReady are the
 * only state shared between calls.
 */
package com.aldedex.rdManager

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.util.Pair
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.StringReader
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Locale
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource

class RDServiceManager(
    private val activity: Activity,
    private val callback: RDCallback
) {

    /**
     * This is the package that checkDeviceStatus and captureFingerprint target; it stays null
     * until setSelectedDevice is called.
     */
    private var selectedPackage: String? = null
    /**
     * Only handleInfo changes this, from the latest INFO reply.
     */
    private var isDeviceReady = false

    fun isDeviceReady(): Boolean {
        return isDeviceReady
    }

    companion object {
        /**
         * These request codes come back through onActivityResult and decide which handler reads
         * the reply.
         */
        const val REQ_INFO = 1001
        const val REQ_CAPTURE = 1002
        const val REQ_INFO_CAPTURE = 1003
        private const val MAX_TIME_DIFF = 30000 // 30 sec

    }

    fun loadAvailableDevices() {

        val pm = activity.packageManager

        val intent = Intent("in.gov.uidai.rdservice.fp.INFO")

        val apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        val listNames = ArrayList<String>()
        val list = ArrayList<String>()
        // Index 0 of both lists is a placeholder, "Select Device" with an empty package, so
        // listNames[i] always names the package at list[i].
        listNames.add("Select Device")
        list.add("")
        for (info in apps) {
            val packageName = info.activityInfo.packageName

            var appName: String

            try {
                appName = pm.getApplicationLabel(
                    pm.getApplicationInfo(
                        packageName, 0
                    )
                ).toString()
            } catch (e: Exception) {
                // An app whose label cannot be read is listed under its package name.
                appName = packageName
            }

            list.add(packageName)
            listNames.add(appName)
        }

        // With no matching apps, only onError fires, and the placeholder-only lists are not sent.
        if (apps.isEmpty()) {
            callback.onError("No RD Service found");
        } else {
            callback.onDeviceList(list, listNames)
        }
    }

    fun setSelectedDevice(pkg: String) {
        selectedPackage = pkg
    }

    fun checkDeviceStatus(isCapture: Boolean) {

        try {
            val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
            intent.setPackage(selectedPackage)

            if (isCapture) {
                // REQ_INFO_CAPTURE carries isCapture through the round trip, so onDeviceStatus can
                // tell the caller whether a capture was meant to follow.
                activity.startActivityForResult(intent, REQ_INFO_CAPTURE)
            } else {
                activity.startActivityForResult(intent, REQ_INFO)
            }
        } catch (e: Exception) {
            // startActivityForResult throws ActivityNotFoundException when the chosen package has
            // no activity for this action, and that is reported here.
            callback.onError("Device not installed")
            e.printStackTrace()
        }
    }

    fun captureFingerprint(wadh: String) {

        try {

            val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
            intent.setPackage(selectedPackage)

            // The options are built as an XML string, with wadh placed as the wadh attribute
            // value, and the RD app reads them from the PID_OPTIONS extra.
            val pidOptions = "<PidOptions ver=\"1.0\">" +
                    "<Opts fCount=\"1\" " +
                    "fType=\"2\" " +
                    "iCount=\"0\" " +
                    "pCount=\"0\" " +
                    "format=\"0\" " +
                    "pidVer=\"2.0\" " +
                    "timeout=\"10000\" " +
                    "wadh=\"" + wadh + "\" " +
                    "posh=\"UNKNOWN\" " +
                    "env=\"P\" />" +
                    "<CustOpts></CustOpts>" +
                    "</PidOptions>"

            intent.putExtra("PID_OPTIONS", pidOptions)
            activity.startActivityForResult(intent, REQ_CAPTURE);

        } catch (e: Exception) {
            callback.onError("Capture failed to start")
        }
    }

    /**
     * resultCode is not passed in. A null data is reported as an error before the request code is
     * checked, and codes other than the three constants are ignored.
     */
    fun onActivityResult(requestCode: Int, data: Intent?) {

        if (data == null) {
            callback.onError("No response from device")
            return
        }

        when (requestCode) {

            REQ_INFO -> handleInfo(data, false)
            REQ_INFO_CAPTURE -> handleInfo(data, true)
            REQ_CAPTURE -> handleCapture(data)
        }
    }

    private fun handleInfo(data: Intent, isCapture: Boolean) {

        val info = data.getStringExtra("RD_SERVICE_INFO")

        if (info.isNullOrEmpty()) {
            callback.onError("Invalid device response")
            return
        }

        // Readiness is a substring test, so any info text that lacks NOTREADY counts as ready.
        if (info.contains("NOTREADY")) {
            isDeviceReady = false
            callback.onDeviceStatus(false, isCapture)
        } else {
            isDeviceReady = true
            callback.onDeviceStatus(true, isCapture)
        }
    }

    private fun handleCapture(data: Intent) {

        try {

            val pidData = data.getStringExtra("PID_DATA")

            if (pidData.isNullOrEmpty()) {
                callback.onError("App: Empty PID data")
                return
            }

            val dbf: DocumentBuilderFactory = DocumentBuilderFactory.newInstance()
            // PID data comes from another app; do not expand entity references
            dbf.isExpandEntityReferences = false
            val db: DocumentBuilder = dbf.newDocumentBuilder()
            // Any external entity resolves to empty input, so parsing never reads outside content.
            db.setEntityResolver { _, _ -> InputSource(StringReader("")) }
            // This returns null when the XML does not parse or has no Resp element, which leads to
            // the parse-failure error below.
            val resXml: Pair<String, String>? = getErrorDetails(pidData!!, dbf, db)

            if (resXml != null) {
                // Only errCode "0" counts as success, and the raw PID string is then passed on
                // unchanged. A missing errCode reads as "" and fails, with errInfo as the message.
                if ("0" == resXml.first) {
                    callback.onCaptureSuccess(pidData)
                } else {
                    callback.onError("Capture Failed: " + resXml.second)
                    return
                }
            } else {
                callback.onError("Failed to parse XML Data")
                return
            }

        } catch (e: Exception) {
            callback.onError("Error parsing PID")
            e.printStackTrace()
        }
    }

    private fun getPidTimestamp(doc: Document): String {
        val nl = doc.getElementsByTagName("Pid")
        return (nl.item(0) as Element).getAttribute("ts")
    }

    private fun isTimestampValid(ts: String): Boolean {
        try {
            val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            val pidTime = parser.parse(ts)?.time ?: return false
            val diff = System.currentTimeMillis() - pidTime
            return diff in 0..MAX_TIME_DIFF
        } catch (e: Exception) {
            return false
        }
    }

    fun getErrorDetails(
        xmlData: String,
        factory: DocumentBuilderFactory,
        builder: DocumentBuilder
    ): Pair<String, String>? {

        try {
            val input: InputStream = ByteArrayInputStream(xmlData.toByteArray(StandardCharsets.UTF_8))
            val doc: Document = builder.parse(input)
            doc.documentElement.normalize()
            // Only the first Resp element in document order is read.
            val nodeList: NodeList = doc.getElementsByTagName("Resp")
            if (nodeList != null && nodeList.length > 0) {
                val node: Node = nodeList.item(0)
                if (node.nodeType == Node.ELEMENT_NODE) {
                    val element: Element = node as Element
                    // DOM getAttribute returns "" for an absent attribute, so neither half of the
                    // pair is null.
                    val errCode: String = element.getAttribute("errCode")
                    val errInfo: String = element.getAttribute("errInfo")

                    println("errCode: $errCode")
                    println("errInfo: $errInfo")

                    return Pair(errCode, errInfo)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return null
    }
}
