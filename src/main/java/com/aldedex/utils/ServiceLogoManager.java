/*
 * Fetches a logo image for each operator in a list: a file already in app-private storage is
 * reused, and otherwise the logo is requested from the service endpoint and saved there.
 * downloadAllLogos starts one downloadSingleLogo call per item, and each call reports a file name,
 * or an empty string on failure, through SingleLogoCallback. Results go to the item's index in a
 * pre-sized list. An atomic counter fires LogoDownloadCallback when it reaches the item count.
 * saveInternalImage decodes the Base64 payload and writes it under the same name the cache check
 * looks for.
 */
package com.aldedex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.BeansLib.ResponseString;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ServiceLogoManager {
    public interface LogoDownloadCallback {
        void onComplete(List<String> updatedList); // called when all done
    }

    public void downloadAllLogos(Context context, ArrayList<OperatorListGeSe> items, LogoDownloadCallback callback) {
        BasePage.showProgressDialog(context);
        // Filled with one empty string per item so that set(index, ...) works in any completion
        // order, and a slot stays empty when its logo fails.
        List<String> resultList = new ArrayList<>();
        // Counted atomically because replies from several requests update it.
        AtomicInteger completedCount = new AtomicInteger(0);

        for (int i = 0; i < items.size(); i++) {
            resultList.add(""); // Initialize with empty strings
        }

        if (items.isEmpty()) {
            callback.onComplete(resultList);
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            OperatorListGeSe item = items.get(i);
            // The index i is passed through so each result lands in its own slot, whatever order
            // the replies arrive in.
            downloadSingleLogo(context, item.getServiceId(), item.getOprID(), i,
                    (fileName, index) -> {
                        resultList.set(index, fileName);
                        // Every outcome is counted, including failures, so one bad logo still
                        // completes the batch. An empty list completes at once above.
                        if (completedCount.incrementAndGet() == items.size()) {
                            callback.onComplete(resultList);  // Done!
                        }
                    });
        }
    }

    /**
     * Checks only that the name exists in the app's internal files directory, not what the file
     * contains.
     */
    public boolean isInternalFileExists(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return file.exists();
    }

    public interface SingleLogoCallback {
        void onDone(String fileName, int index);
    }

    private void downloadSingleLogo(Context context, String serviceId, String oprId, int index, SingleLogoCallback callback) {

        try {
            // When oprId is "0" the service id names the file: serviceId 12 with oprId 0 gives
            // 12.jpg, and oprId 7 gives 7.jpg.
            String logoFileName = (oprId.equals("0") ? serviceId : oprId) + ".jpg";
            if (isInternalFileExists(context, logoFileName)) {
                File logoFile = new File(context.getFilesDir(), logoFileName);
                callback.onDone(logoFile.getName(), index);
                return;
            }
            // Only the service id goes into the request, even when the file is named by oprId. The
            // credentials come from ResponseString.
            String rqst = "<MRREQ><REQTYPE>GSLOGO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>" + serviceId + "</SID></MRREQ>";
            rqst = BasePage.soapRequestdata(rqst, "GetServiceLogo");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(rqst.getBytes())
                    .setTag("GetServiceLogo")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The text from the first "{" to the last "}" is parsed as JSON.
                                // If a brace is missing, substring throws and the catch reports an
                                // empty name.
                                String content = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject mj = new JSONObject(content);
                                JSONObject mrresp = mj.getJSONObject("MRRESP");
                                String stcode = mrresp.getString("STCODE");
                                // "0" is the only STCODE accepted as success, and STMSG.LOGO then
                                // holds the Base64 image.
                                if (stcode.equals("0")) {
                                    String imageString = mrresp.getJSONObject("STMSG").getString("LOGO");
                                    String imageName = oprId.equals("0") ? serviceId + ".jpg" : oprId + ".jpg";
                                    File imageFile = saveInternalImage(context, imageString, imageName, ".jpg");
                                    if (imageFile != null && imageFile.exists()) {
                                        callback.onDone(imageFile.getName(), index);
                                        return;
                                    }
                                }
                                callback.onDone("", index); // error
                            } catch (Exception e) {
                                callback.onDone("", index); // error
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            callback.onDone("", index); // network error
                        }
                    });

        } catch (Exception e) {
            callback.onDone("", index); // general fallback
        }
    }

    /**
     * Decodes Base64 text to a bitmap and re-encodes it at quality 90, as PNG when fileExtension
     * is ".png" in any case and as JPEG otherwise, replacing any existing file of that name. If
     * compression throws, including when the bytes are not an image and the bitmap is null, the
     * partial file is deleted and the exception is rethrown.
     */
    public File saveInternalImage(Context context, String base64Image, String imageName, String fileExtension) throws Exception {
        byte[] decoded = Base64.decode(base64Image, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);

        File file = new File(context.getFilesDir(), imageName);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = new FileOutputStream(file);

        try {
            if (fileExtension.equalsIgnoreCase(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }

            out.flush();
        } catch (Exception e) {
            out.close();
            file.delete();
            throw e;
        }
        out.close();
        return file;
    }


}
