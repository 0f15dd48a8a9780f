/*
 * Lists products in rows that show the name, price, discount, shipping charge and description, and
 * fills each row's thumbnail either from a cached file or by a SOAP request to the server. getView
 * binds the text, then looks for the thumbnail in a folder named after the app under the DCIM (or
 * data) directory; if the file is there it is loaded with Picasso, otherwise an
 * ECOM_GetProductImage request is queued on the shared Volley queue. The response callback pulls
 * the JSON out of the reply and stores the file name, type and base64 data in fields, and setImage
 * saves them through BasePage and loads the saved file. isInAppFolder gates both the cache lookup
 * and the name sent by the server, and the image view's tag ties each reply to the item it was
 * requested for.
 */
package com.aldedex.modulelib.EcommAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.aldedex.AppController;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.Constants;
import com.aldedex.R;
import com.aldedex.modulelib.EcommBeans.ProductGeSe;
import com.aldedex.sRequestClass;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterProduct     extends ArrayAdapter<ProductGeSe> {

    Context context;
    int layoutResourceId;
    ArrayList<ProductGeSe> data;
    String TAG = "461";
    listHolder holder = null;
    /**
     * Set again on every getView call; isInAppFolder resolves against whatever value it holds when
     * it runs, including inside later response callbacks.
     */
    File extBaseDir;
    BasePage basePage;
    /**
     * The response callback writes these just before setImage reads them; all rows share them, so
     * setImage must run right after they are set, in the same callback.
     */
    String base64String;
    String fileName;
    String fileType;
    String resString;
    JSONObject jsonObject,object;
    String resStr,methodName,envelope,url;

    public AdapterProduct(Context context, int layoutResourceId, ArrayList<ProductGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        // Used for the external storage check and for saving downloaded thumbnails.
        basePage= new BasePage();


    }

    /**
     * Reads the list held here, so the fragment's click handler gets the same object the row was
     * built from.
     */
    @Override
    public ProductGeSe getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A null convertView means there is no recycled row, so the row is inflated and its views
        // are cached in a holder stored as the row's tag; otherwise the holder is reused and
        // findViewById runs once per row view. The cast requires an Activity context.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.product_img);
            holder.txtTitle = (TextView) row.findViewById(R.id.product_name);
            holder.txtMRP = (TextView) row.findViewById(R.id.product_price);
            holder.txtDiscount = (TextView) row.findViewById(R.id.product_discount);
            holder.txtCharge = (TextView) row.findViewById(R.id.product_charge);
            holder.txtDescription = (TextView) row.findViewById(R.id.description);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }
        // the callbacks below run later, when the holder field may point to another row
        final listHolder rowHolder = holder;

        final ProductGeSe list = data.get(position);
        // Tagging the image view with this item lets the callbacks below compare identities and
        // drop replies meant for an item the row no longer shows.
        holder.imgIcon.setTag(list);
        holder.txtTitle.setText(list.getProduct_name());
        holder.txtMRP.setText(list.getProduct_mrp());
        holder.txtDiscount.setText(list.getProduct_discount());
        holder.txtCharge.setText(list.getProduct_shipping_charge());
        holder.txtDescription.setText(list.getItemDescription());
        if ((basePage.checkExternalStorage())) {
            extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);// Get the base path to the public DCIM directory
        } else {
            extBaseDir = Environment.getDataDirectory();// If no external storage is available, use the data directory
        }
        // The cache location is <base>/<app name>/<thumbnail name>, for example DCIM/Shop/p12.png
        // when the app name is Shop and the thumbnail name is p12.png.
        File file=new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + list.getThumbImageName());
        // The containment check runs first, so a name such as ../x.png never reaches the exists
        // test; a cache hit skips the network and records the file on the item.
        if(isInAppFolder(list.getThumbImageName()) && file.exists()){
            list.setThumbImageFile(file);
            Picasso.get().load(file).resize(150, 150).placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(holder.imgIcon);

        }else{
            methodName = "ECOM_GetProductImage";
            // Builds the request payload for this product id; the envelope is made final so the
            // anonymous request below can send it from getBody.
            resStr = sRequestClass.getImage("ECGPI",data.get(position).getProduct_id(),1);
            final String reqEnvelope = BasePage.soapRequestdata(resStr,methodName);
            try
            {
                url = CommonSettingGeSe.getURL()+"service.asmx";
                StringRequest strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // A recycled row that is now tagged with a different item ignores this
                        // reply, so a late response cannot overwrite another product's image.
                        if (rowHolder.imgIcon.getTag() != list) {
                            return;
                        }
                        resString=response;
                        Log.d(TAG, resString);

                        if(resString != null && !resString.isEmpty())
                        {
                            try {
                                // Keeps only the text from the first '{' to the last '}'
                                // inclusive, which strips the SOAP wrapper around the JSON; a
                                // reply with no braces makes substring throw, and the generic
                                // catch below shows the placeholder.
                                jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),resString.lastIndexOf("}")+1));
                                Log.d("jsonObject  group2", ""+jsonObject);
                                object =jsonObject.getJSONObject("MRRESP");
                                String stcode = object.getString("STCODE");
                                ResponseString.setStcode(stcode);
                                // STCODE "0" means STMSG holds the image details (TFN for the
                                // name, TI for the base64 data); any other code means STMSG is a
                                // message string, which is stored in ResponseString while the row
                                // gets the placeholder.
                                if (stcode.equals("0")) {
                                    JSONObject rawDetailObj = object.getJSONObject("STMSG");

                                      fileName = rawDetailObj.getString("TFN");
                                    // A name from the server that resolves outside the app folder
                                    // is not saved; the row shows the placeholder instead.
                                    if (!isInAppFolder(fileName)) {
                                        rowHolder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable,null));
                                        return;
                                    }
                                       // Takes everything from the first dot, so thumb.v2.png
                                       // gives .v2.png; a name with no dot makes substring(-1)
                                       // throw, and the generic catch turns that into the
                                       // placeholder.
                                       fileType = fileName.substring(fileName.indexOf("."));
                                    Toast.makeText(context,fileType,Toast.LENGTH_LONG).show();
                                     base64String = rawDetailObj.getString("TI");
                                    // setImage reads the fileName, fileType and base64String set
                                    // just above; the file it returns, or null if saving failed,
                                    // is recorded on the item.
                                    list.setThumbImageFile(setImage(rowHolder));

                                }
                                else
                                {
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                    rowHolder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable,null));

                                }



                            } catch (JSONException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                rowHolder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable,null));

                            }catch(Exception e){
                                Crashlytics.logException(e);
                                e.printStackTrace();
                                rowHolder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable,null));
                            }



                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Logged before the tag check, so every failure is reported, even for rows
                        // that now show another item.
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        Crashlytics.logException(error);
                        if (rowHolder.imgIcon.getTag() != list) {
                            return;
                        }

                        rowHolder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable,null));
                    }
                }){
                    @Override
                    public byte[] getBody() throws AuthFailureError {

                        // Sends the SOAP envelope as the POST body, encoded with the platform
                        // default charset.
                        return reqEnvelope.getBytes();
                    }
                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }
                };
                // Allows one retry with the same timeout, because a backoff multiplier of 1.0 does
                // not grow it.
                strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(strReq);
            }catch(Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
                holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable,null));

            }

        }

        return row;
    }

    static public class listHolder {
        TextView txtTitle;
        ImageView imgIcon;
        TextView txtDescription,txtMRP,txtDiscount,txtCharge;
    }
    /**
     * Resolves the app folder and the candidate file to canonical paths and accepts the name only
     * if the file lies strictly inside the folder: a/b.png passes, while ../b.png and the folder
     * itself fail. A null or empty name, or an I/O error while resolving, returns false.
     * extBaseDir must be set before the call.
     */
    private boolean isInAppFolder(String name)
    {
        if (name == null || name.isEmpty()) {
            return false;
        }
        try {
            File dir = new File(extBaseDir.getAbsoluteFile(), CommonSettingGeSe.getAppName()).getCanonicalFile();
            File target = new File(dir, name).getCanonicalFile();
            return target.getPath().startsWith(dir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Saves the current base64String under fileName through BasePage, then loads the saved file
     * into the given row at 150x150; any failure shows the placeholder and returns null.
     */
    private File setImage(listHolder rowHolder)
    {

        File thumbFile=null;
        try {
            thumbFile=	basePage.saveToFileAndUri(base64String,fileName,fileType);
            Picasso.get().load(thumbFile).resize(150, 150).placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(rowHolder.imgIcon);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            rowHolder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable,null));
        }
      return  thumbFile;

    }

}
