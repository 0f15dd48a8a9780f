/*
 * Shows the products of one category in a list and opens the purchase screen for the product the
 * user taps. onCreateView reads the category id from the arguments and calls getProductList, which
 * POSTs an ECOM_GetProductList SOAP request on the shared Volley queue under the tag
 * CategoryList_Req; updateView repeats this for another category. A successful reply is turned
 * into ProductGeSe items and handed to a new AdapterProduct. An error code or a parse failure is
 * shown in a dialog, and a network error goes to BasePage.ErrorChecking. onDestroyView clears the
 * adapter and cancels the pending requests under that tag.
 */
package com.aldedex.modulelib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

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
import com.aldedex.modulelib.EcommAdapter.AdapterProduct;
import com.aldedex.modulelib.EcommBeans.ProductGeSe;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends Fragment {
    private ListView product_listview;
    private BasePage basePage;
    /**
     * getProductList reads this when it builds the request, so it must be set before each call.
     */
    private int categoryID;
    ArrayList<ProductGeSe> productArray;
    AdapterProduct mAdapter;
    AlertDialog.Builder builder;
    /**
     * Only stored and returned by setTags and getTags within this class.
     */
    int position=0;
    public void setTags(int tags) {
        position=tags;
    }

    public int getTags() {
        return position;
    }


    /**
     * category must be a decimal integer string, or parseInt throws NumberFormatException before
     * any request is sent.
     */
    public void updateView(String category)
    {
        categoryID = Integer.parseInt(category);
        getProductList();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.product_fragment_layout, container, false);

        product_listview = (ListView)rootView.findViewById(R.id.product_listview);
        // The fragment must be created with an arguments bundle that holds an int under cat_id.
        categoryID = getArguments().getInt("cat_id");
        basePage = new BasePage();

        getProductList();
        // set a onClick Listener
        // on the list view's items
        product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is stored through the static setter for the purchase screen.
                // Because startActivityForResult is called on the activity, the result with
                // request code 6000 reaches the activity's onActivityResult, not this fragment's.
                ProductGeSe.setSelectedProduct(mAdapter.getItem(position));
                Intent productBuyActivityIntent = new Intent(getActivity(),ProductBuy.class);
                getActivity().startActivityForResult(productBuyActivityIntent,6000);
            }
        });

        return rootView;
    }
    private void getProductList()
    {
        // A new builder is made for each request, and the response callbacks reuse it for their
        // error dialogs.
        builder = new AlertDialog.Builder(getActivity());
        final String consumerparamter ="ECOM_GetProductList";
        try {

            String var = CommonSettingGeSe.getURL()+"service.asmx";
            // The envelope is built once and captured as final, so getBody sends the same bytes on
            // the retry.
            final String envelope=  BasePage.soapRequestdata(sRequestClass.getProduct("ECGPL",categoryID),consumerparamter);
            StringRequest sr = new StringRequest(Request.Method.POST, var, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String resString=response;
                    Log.d("451", response.toString());
                    // Cancels every request still pending under CategoryList_Req, so once one
                    // product list reply has arrived, no other queued list reply is delivered.
                    AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");
                    JSONObject object = null;
                    JSONObject objects;
                    try {
                        // Keeps the text from the first '{' to the last '}' inclusive, which drops
                        // the SOAP wrapper; a reply with no braces makes substring throw, and the
                        // generic catch shows the 451 dialog.
                        resString=resString.substring(resString.indexOf("{"),resString.lastIndexOf("}")+1);

                        objects = new JSONObject(resString);

                        Log.d("jsonObject", ""+objects);
                        object =objects.getJSONObject("MRRESP");
                        String   stcode = object.getString("STCODE");
                        ResponseString.setStcode(stcode);
                        // Compares the value just stored in ResponseString: "0" means STMSG holds
                        // product data, and any other code means STMSG is the error text shown in
                        // the dialog.
                        if (ResponseString.getStcode().equals("0")) {

                            productArray = new ArrayList<ProductGeSe>();
                            // STMSG is an array for several products, an object for a single one
                            Object rawDetails = object.get("STMSG");
                            // Both shapes map the same keys into a ProductGeSe; a missing key or a
                            // wrong type throws JSONException, which shows the 451 dialog, and the
                            // adapter is not replaced, so no partial list appears.
                            if(rawDetails instanceof JSONArray) {
                                JSONArray rawDetailArray = object.getJSONArray("STMSG");

                                for (int i = 0; i < rawDetailArray.length(); i++) {
                                    JSONObject rawDetailObj = rawDetailArray.getJSONObject(i);

                                    ProductGeSe item = new ProductGeSe();
                                    item.setCategory_id(rawDetailObj.getInt("CATID"));
                                    item.setCategory_name(rawDetailObj.getString("CATNM"));
                                    item.setProduct_id(rawDetailObj.getInt("PROID"));
                                    item.setProduct_name(rawDetailObj.getString("PRONM"));
                                    item.setProduct_dealer_price(rawDetailObj.getString("DLRPRC"));
                                    item.setProduct_mrp(rawDetailObj.getString("MRP"));
                                    item.setProduct_discount(rawDetailObj.getString("DISC"));
                                    item.setProduct_shipping_charge(rawDetailObj.getString("SHPCHG"));
                                    item.setThumbImageName(rawDetailObj.getString("TFN"));
                                    item.setImageName(rawDetailObj.getString("IFN"));
                                    item.setImageName(rawDetailObj.getString("IFN"));
                                    item.setItemDescription(rawDetailObj.getString("DSC"));
                                    productArray.add(item);
                                }
                            }else if(rawDetails instanceof JSONObject){
                                JSONObject rawDetailObj = object.getJSONObject("STMSG");
                                ProductGeSe item = new ProductGeSe();
                                item.setCategory_id(rawDetailObj.getInt("CATID"));
                                item.setCategory_name(rawDetailObj.getString("CATNM"));
                                item.setProduct_id(rawDetailObj.getInt("PROID"));
                                item.setProduct_name(rawDetailObj.getString("PRONM"));
                                item.setProduct_dealer_price(rawDetailObj.getString("DLRPRC"));
                                item.setProduct_mrp(rawDetailObj.getString("MRP"));
                                item.setProduct_discount(rawDetailObj.getString("DISC"));
                                item.setProduct_shipping_charge(rawDetailObj.getString("SHPCHG"));
                                item.setThumbImageName(rawDetailObj.getString("TFN"));
                                item.setImageName(rawDetailObj.getString("IFN"));
                                item.setItemDescription(rawDetailObj.getString("DSC"));
                                productArray.add(item);

                            }

                            // An empty result leaves the current adapter in place, so the list
                            // keeps showing the previous items.
                            if(productArray!=null && !productArray.isEmpty()){
                                setProductAdaper();
                            }

                        }
                        else{
                            ResponseString.setStmsg(object.getString("STMSG"));
                            builder.setTitle(R.string.app_name);
                            builder.setIcon(R.drawable.error);
                            builder.setMessage(ResponseString.getStmsg());
                            builder.setPositiveButton("OK",      new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button is made unclickable and the dialog is
                                    // dismissed; setCancelable(false) below leaves this button as
                                    // the only way to close the dialog.
                                    Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                    positive.setClickable(false);
                                    dialog.dismiss();

                                }
                            });
                            builder.setCancelable(false);
                            builder.show();

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.drawable.error);
                        // The message carries the prefix 451, the same code this request uses in
                        // its logs and error handling.
                        builder.setMessage("451 "+getResources().getString(R.string.inconvinience));
                        builder.setPositiveButton("Ok",      new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                positive.setClickable(false);
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                        Crashlytics.logException(e);

                    }catch(Exception e){
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.drawable.error);
                        builder.setMessage("451 "+getResources().getString(R.string.inconvinience));
                        builder.setPositiveButton("OK",      new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                positive.setClickable(false);
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
            },  new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("451", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    // Network and HTTP failures go to BasePage.ErrorChecking with code 451; no
                    // dialog is built here.
                    basePage.ErrorChecking(getContext(),"451",error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {

                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Allows one retry with the same timeout, because a backoff multiplier of 1.0 does not
            // grow it.
            sr.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // The tag lets the response handler and onDestroyView cancel pending list requests as
            // a group.
            AppController.getInstance().addToRequestQueue(sr,"CategoryList_Req");
        }catch(Exception e){
            // A failure while building or queueing the request is only logged and reported; no
            // dialog is shown and the list stays as it was.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
    protected void setProductAdaper() {
         // AdapterProduct casts its context to Activity to inflate rows, so the fragment's context
         // must be its host Activity.
         mAdapter = new AdapterProduct(getContext(),R.layout.row_products,productArray);
       product_listview.setAdapter(mAdapter);
    }
    @Override
    public void onDestroyView() {
        // Detaching the adapter and cancelling pending list requests before the view is torn down
        // keeps a late reply from being delivered to a list view that no longer exists.
        product_listview.setAdapter(null);
        AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");
        super.onDestroyView();
    }
}
