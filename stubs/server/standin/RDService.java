// Stand-in for the fingerprint device's UIDAI RD-service app on the phone (in.gov.uidai.rdservice.fp.INFO
// and CAPTURE): INFO reports a ready device, CAPTURE returns a PID block built from the PID options it was sent.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RDService extends Activity {

    static final String DEVICE = "<DeviceInfo dpId=\"STANDIN.RD\" rdsId=\"STANDIN.WIN.001\" rdsVer=\"1.0.4\" mi=\"SFR300\" mc=\"STANDINCERT\" dc=\"4d1c6a52-0e2f-4b51-9c7c-1\">"
            + "<additional_info><Param name=\"srno\" value=\"8123456\"/></additional_info></DeviceInfo>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        if ("in.gov.uidai.rdservice.fp.INFO".equals(action)) {
            setResult(RESULT_OK, new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Stand-in RD service\">"
                    + "<Interface id=\"CAPTURE\" path=\"in.gov.uidai.rdservice.fp.CAPTURE\"/></RDService>").putExtra("DEVICE_INFO", DEVICE));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("PID_DATA", pid(getIntent().getStringExtra("PID_OPTIONS"))));
        }
        finish();
    }

    /** A PID block for the options: the finger count and environment asked for, an encrypted-looking Data. */
    static String pid(String options) {
        String count = attribute(options, "fCount", "1");
        String data = Base64.getEncoder().encodeToString(("fp:" + attribute(options, "env", "P") + ":" + System.nanoTime()).getBytes());
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + count + "\" fType=\"" + attribute(options, "fType", "2")
                + "\" nmPoints=\"32\" qScore=\"78\"/>" + DEVICE + "<Skey ci=\"20250923\">" + data + "</Skey><Hmac>" + data
                + "</Hmac><Data type=\"X\">" + data + "</Data></PidData>";
    }

    private static String attribute(String xml, String name, String otherwise) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(xml == null ? "" : xml);
        return m.find() ? m.group(1) : otherwise;
    }
}
