/*
 * Image helpers: fetching a service logo through a SOAP call and writing it to storage, plus
 * static conversions between base64 text, Bitmap, Uri and file name, and a single-choice chooser
 * dialog. requestForImageDownload builds an XML request from the login id and SMS password held in
 * ResponseString and wraps it with BasePage.soapRequestdata. It posts the request asynchronously,
 * and on a success code hands the base64 LOGO text to saveToFileAndUri. saveToFileAndUri decodes
 * it with decodeBase64 and writes a JPEG into a folder named after the app. The static helpers
 * share no state.
 */
package com.aldedex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.MTCallbackint;
import com.aldedex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadImages {

    BasePage basePage = new BasePage();
    /**
     * Returns true only for the MEDIA_MOUNTED state; any other state, read-only included, sends
     * saveToFileAndUri to the data directory instead of DCIM.
     */
    public boolean checkExternalStorage() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    /**
     * Returns as soon as the request is queued; the file is written later, inside the network
     * callback. The saved name is id + ".jpg" when therapist_id is "0", otherwise therapist_id +
     * ".jpg". For example, id "12" with therapist_id "0" gives "12.jpg".
     */
    public void requestForImageDownload(final Context con, final String id, final String therapist_id, String extention) throws Exception {
        try {

            String ctrlreq = "<MRREQ><REQTYPE>GSLOGO</REQTYPE><MOBILENO>" + ResponseString.getLoginId().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>" + id + "</SID></MRREQ>";
            String soapRequst = BasePage.soapRequestdata(ctrlreq, "GetServiceLogo");

            AndroidNetworking.post("https://www.service-host.example/mrechargewsa/Service.asmx").setContentType("application/soap+xml").addByteBody(soapRequst.getBytes()).setPriority(Priority.HIGH).setTag("GetServiceLogo").build().getAsString(new StringRequestListener() {
                public void onResponse(final String serverrsponce2) {
                    try {
                        final String tyil = serverrsponce2;
                        // The reply is a SOAP envelope with JSON embedded in it, so the text from
                        // the first '{' to the last '}' inclusive is cut out. If there are no
                        // braces, substring throws, and the generic catch below prints the error.
                        String jsonstringreposne = tyil.substring(tyil.indexOf("{"), tyil.lastIndexOf("}") + 1);
                        JSONObject jb2 = new JSONObject(jsonstringreposne);
                        Log.d("jsonObject  group2", "" + jb2);
                        JSONObject my_job = jb2.getJSONObject("MRRESP");
                        String mrstcode = my_job.getString("STCODE");
                        // STCODE is stored in ResponseString before branching. On "0", STMSG is an
                        // object carrying LOGO. On any other code, STMSG is a plain message string
                        // that is stored with setStmsg.
                        ResponseString.setStcode(mrstcode);
                        if (mrstcode.equals("0")) {
                            JSONObject stmsg2 = my_job.getJSONObject("STMSG");
                            String group_logo = stmsg2.getString("LOGO");
                            if(therapist_id.equals("0")) {
                                saveToFileAndUri(con, group_logo, id + ".jpg", ".jpg");
                            }else {
                                saveToFileAndUri(con, group_logo, therapist_id + ".jpg", ".jpg");
                            }
                        } else {
                            String stmsg2 = my_job.getString("STMSG");
                            ResponseString.setStmsg(stmsg2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(ANError error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Picks public DCIM when storage is mounted, otherwise the data directory, and creates a
     * subfolder named after the app_name string. Any existing file with the same name is deleted
     * before writing. Only ".jpg"/".jpeg" (JPEG) and ".png" (PNG) are compressed, at quality 90,
     * which PNG ignores. Any other ext is flushed without image data.
     */
    public File saveToFileAndUri(Context con, String img64, String fileName, String ext) throws Exception {
        Bitmap bitmap =null;
        bitmap = decodeBase64(img64);
        File dir = null;
        if(checkExternalStorage()){
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }else {
            dir = Environment.getDataDirectory();
        }
        File diru=new File(dir.getAbsoluteFile() +"/"+ con.getResources().getString(R.string.app_name));
        if(!diru.exists()) {
            if(!diru.mkdirs()) {
                diru.mkdirs();
            }
        }
        // file and path resolve to the same location, dir/app_name/fileName, so the returned File
        // is the one just written.
        File file= new File(dir.getAbsoluteFile() +"/"+ con.getResources().getString(R.string.app_name)+"/", fileName);
        if (file.exists()) {
            file.delete();
        }
        String path = diru.getAbsolutePath() + "/"+ fileName;
        FileOutputStream stream = new FileOutputStream(path);
        try {
            if(ext.equalsIgnoreCase(".jpeg") || (ext.equalsIgnoreCase(".jpg"))){
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }else  if(ext.equalsIgnoreCase(".png")){
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            }
            stream.flush();
        } finally {
            stream.close();
        }

        return file;
    }
    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
     * returns null when the bytes are not a supported image.
     */
    public static Bitmap decodeBase64(String strToBase64) {
        byte[] bs = android.util.Base64.decode(strToBase64,Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bs, 0, bs.length);
    }
    /**
     * Shows a list with no item preselected (-1). A tap dismisses the dialog and passes the tapped
     * index to con, which must implement MTCallbackint or the cast throws ClassCastException.
     */
    public static void sourceSelection(final Context con, final CharSequence[] legal){
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setSingleChoiceItems(legal, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((MTCallbackint) con).callMethod(which);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Returns null when the content resolver cannot open the uri. The stream is closed in finally
     * after decoding, whatever the outcome.
     */
    public static Bitmap URItoBitmap(Context con, Uri uri) {
        InputStream imageStream = null;
        try {
            imageStream = con.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(imageStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Scales so that the longer side becomes maxSize while keeping the aspect ratio, truncating
     * the other side. Example: 400x200 with maxSize 100 gives a ratio of 2, so the result is
     * 100x50. A square image takes the else branch and comes out maxSize by maxSize. Smaller
     * images are enlarged the same way.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        image = Bitmap.createScaledBitmap(image, width, height, true);
        return image;
    }
    /**
     * For content uris, reads DISPLAY_NAME from the first row of the query. If that gives no name,
     * or for other schemes, falls back to the text after the last '/' in the path, so
     * "/sdcard/a/b.png" yields "b.png".
     */
    public static String getFileName(Uri uri, Context con) {
        String fileName = null;
        String scheme = uri.getScheme();
        if (scheme.equals("content")) {
            Cursor cursor = con.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (fileName == null) {
            fileName = uri.getPath();
            int cut = fileName.lastIndexOf('/');
            if (cut != -1) {
                fileName = fileName.substring(cut + 1);
            }
        }

        return fileName;
    }

    /**
     * Flag 0 is Base64.DEFAULT, which wraps lines. decodeBase64 reads this output back with the
     * same flag.
     */
    public static String bitmapToBase64(Bitmap bitmapPicture,final Bitmap.CompressFormat format, final int quality) {
        final String encodedImage;

        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmapPicture.compress(format, quality, byteArrayOutputStream);
        encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
        return encodedImage;
    }


}
