package com.aldedex

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.content.Intent

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.aldedex.BeansLib.ResponseString

import java.io.File

import org.json.JSONObject

class HDFCQRCode : BaseActivity() {
    var ivqrcode: ImageView? = null
    var et_amount: EditText? = null
    private val TAG = "HDFCQRCode"


    var strupi: String = ""
    var base64: String? = ""
    var bitmap: Bitmap? = null
    var baseActivity = BaseActivity()
    var PERMISSIONS: Array<String>? = null
    var sharefile: File? = null
    var backarrow: ImageView? = null
    var maxamt:Int = 0
    var minamt:Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hdfcqrcode)

        getSupportActionBar()


        backarrow=findViewById(R.id.back)
        backarrow!!.setOnClickListener { onBackPressed() }

        val btndwld = findViewById<Button>(R.id.btn_download)
        val btnshare = findViewById(R.id.btn_share) as Button
        val btnapply = findViewById(R.id.btnupipayment) as Button
        et_amount = findViewById(R.id.et_amount) as EditText
        ivqrcode = findViewById<View>(R.id.iv_qrcode) as ImageView


        PERMISSIONS = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

        // If you do not have permission, request it
        if (PERMISSIONS!!.any { !hasPermissions(this, it) }) {
            ActivityCompat.requestPermissions(this, PERMISSIONS!!, 1)
        }

        btnapply.setOnClickListener {
            if (et_amount!!.text.toString().length == 0) {
                BaseActivity.toastValidationMessage(this,this.resources.getString(R.string.plsenteramnt), R.drawable.error)
                return@setOnClickListener
            }

            val enteredamt = et_amount!!.text.toString().toIntOrNull()
            if( enteredamt != null && (minamt < enteredamt) && (  enteredamt < maxamt))
            {
                val mIntent = Intent()
                if (strupi.toString()!="") {
                    val key = strupi.toString().replace("&am=", "&am="+et_amount!!.text,false)
                    mIntent.action = Intent.ACTION_VIEW
                    mIntent.data = Uri.parse(key)
                    val chooser = Intent.createChooser(mIntent, "Pay with...")
                    startActivityForResult(chooser, 123)
                }
            }
            else
            {
                toastValidationMessage(this,"Amount should be between "+minamt.toString()+" and "+maxamt.toString(), R.drawable.error)
            }

        }

        btndwld.setOnClickListener {
            try {
                if ( strupi .toString()!= "") {
                    try {
                        convertBase64ToBitmap(base64!!)
                        sharefile  = saveToFileAndUri(base64,"QRCode.jpeg" ,".jpeg")
                        if ( sharefile != null && this.sharefile!!.exists() ) {
                            BaseActivity.toastValidationMessage(
                                this,
                                "Download Completed Please Check IN Filemeanger",
                                R.drawable.success
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        BaseActivity.toastValidationMessage(this, this.resources.getString(R.string.error_occured), R.drawable.error)
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        btnshare.setOnClickListener {
            try {
                if (base64 != null) {
                    convertBase64ToBitmap(base64.toString())
                    sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg")

                    if ( sharefile != null && sharefile!!.exists() ) {
                        val sharingIntent = Intent(Intent.ACTION_SEND)
                        sharingIntent.type = "image/*"
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.provider", sharefile!!))
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        sharingIntent.setPackage("com.whatsapp")
                        startActivity(Intent.createChooser(sharingIntent, "Share  with...."))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
            Getqrcode()
        }
     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

            et_amount!!.setText("")

    }




    private fun Getqrcode() {
        try {

            if (!BaseActivity.isInternetConnected(this)) {
                BaseActivity.toastValidationMessage(this,resources.getString(R.string.checkinternet),R.drawable.error)
                return
            }

            BaseActivity.showProgressDialog(this)

            val request = "<MRREQ><REQTYPE>GHQC</REQTYPE>" + "<MOBILENO>" + ResponseString.getMobno().trim { it <= ' ' } + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim { it <= ' ' } + "</SMSPWD>" + "</MRREQ>"
            val dataspecification = BaseActivity.soapRequestdata(request, "GetHDFCQRCode")


            AndroidNetworking.post("https://www.payservice.example/mrechargewsa/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(dataspecification!!.toByteArray())
                .setTag("GetHDFCQRCode")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString((object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if (response.length == 0) {
                            closeProgressDialog()
                            return
                        }


                        try {
                            var response = response
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                            val jsonObject = JSONObject(response)
                            val jsonObject1 = jsonObject.getJSONObject("MRRESP")
                            val responsecode =
                                jsonObject1.getInt("STCODE")
                            closeProgressDialog()
                            if (responsecode == 0) {
                                val msgresponse = jsonObject1.getJSONObject("STMSG")
                                strupi = msgresponse.getString("UPI")
                                minamt  = msgresponse.getInt("MINAMT")
                                maxamt = msgresponse.getInt("MAXAMT")

                                if ( strupi .toString()!= "") {
                                    strupi = strupi.toString().replace("\$\$","&")
                                }
                                base64 = msgresponse.getString("QRC")

                                if (base64 != "") {
                                    val bitmap = convertBase64ToBitmap(base64!!)

                                    if (bitmap != null)
                                        ivqrcode!!.setImageBitmap(bitmap)
                                    else ivqrcode!!.setImageResource(R.drawable.imagenotavailable)
                                }
                            } else {
                                BaseActivity.toastValidationMessage(this@HDFCQRCode,jsonObject1.getString("STMSG"), R.drawable.error)
                            }

                            closeProgressDialog()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            BaseActivity.toastValidationMessage(
                                this@HDFCQRCode,
                                this@HDFCQRCode.resources.getString(R.string.error_occured),
                                R.drawable.error
                            )
                            closeProgressDialog()
                        }
                    }

                    override fun onError(error: ANError) {
                        closeProgressDialog()

                        BaseActivity.toastValidationMessage(
                            this@HDFCQRCode,
                            "GetQRCode"+this@HDFCQRCode.resources.getString(R.string.error_occured),
                            R.drawable.error
                        )
                    }
                }))

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getqrresponse(jsonObject: JSONObject) {
    }

    private fun convertBase64ToBitmap(b64: String): Bitmap? {
        val imageAsBytes = Base64.decode(b64.toByteArray(), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
    }

    override fun onBackPressed() {
        val intent = Intent(this, HomePage::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
