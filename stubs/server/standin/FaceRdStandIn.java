// Stand-in for UIDAI's FaceRD app (package in.gov.uidai.facerd, action in.gov.uidai.rdservice.face.CAPTURE):
// captures "the face" for the PID options in the intent's "request" extra and answers, as FaceRD does,
// with a PID block in the "response" extra (errCode 0, the options' txnId and wadh echoed back).
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceRdStandIn extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String options = getIntent().getStringExtra("request");
        if (options == null || !options.contains("<PidOptions")) {
            setResult(RESULT_OK, new Intent().putExtra("response",
                    "<PidData><Resp errCode=\"710\" errInfo=\"Invalid PID options\" fCount=\"0\" pCount=\"0\"/></PidData>"));
        } else {
            String data = Base64.getEncoder().encodeToString(("face:" + attribute(options, "txnId") + ":" + System.nanoTime()).getBytes());
            setResult(RESULT_OK, new Intent().putExtra("response", "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"0\""
                    + " fType=\"0\" iCount=\"0\" pCount=\"1\" pType=\"0\" nmPoints=\"0\" qScore=\"90\"/><DeviceInfo dpId=\"UIDAI.UIDAI\""
                    + " rdsId=\"FACERD.STANDIN\" rdsVer=\"1.0\" dc=\"standin\" mi=\"FaceRD\" mc=\"\"/><Skey ci=\"20250101\">" + data
                    + "</Skey><Hmac>" + data + "</Hmac><Data type=\"X\">" + data + "</Data><CustOpts><Param name=\"txnId\" value=\""
                    + attribute(options, "txnId") + "\"/><Param name=\"wadh\" value=\"" + attribute(options, "wadh") + "\"/></CustOpts></PidData>"));
        }
        finish();
    }

    /** An attribute (wadh="..") or a CustOpts parameter (name="txnId" value="..") of the options. */
    private static String attribute(String options, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"|name=\"" + name + "\"\\s+value=\"([^\"]*)\"").matcher(options);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : "";
    }
}
