/*
 * Shows the product from the static ProductGeSe selection, checks the typed quantity and address,
 * and sends an order packet through EcommBasePage.post. On success it stores the returned BALANCE,
 * refreshes the home screen and shows the server's message. Only when the user taps OK does it
 * return RESULT_OK and close.
 */
package com.aldedex.modulelib;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.aldedex.BaseActivity;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.modulelib.EcommBeans.ProductGeSe;
import com.aldedex.sRequestClass;

import org.json.JSONObject;

/**
 * Purchase of the product chosen in ProductFragment: quantity and delivery address, then the order
 * (ECOM_PlaceOrder), whose reply carries the member's new balance.
 */
public class ProductBuy extends BaseActivity {

    EditText quantity, shippingAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_buy);
        // Taken from the shared static slot, so the list must set it before launching this screen;
        // product is final so the click handler can use it.
        final ProductGeSe product = ProductGeSe.getSelectedProduct();
        ((TextView) findViewById(R.id.sel_prod_name)).setText(product.getProduct_name());
        ((TextView) findViewById(R.id.sel_prod_price)).setText(product.getProduct_dealer_price());
        quantity = (EditText) findViewById(R.id.quantity);
        shippingAddress = (EditText) findViewById(R.id.shipping_address);
        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String qty = quantity.getText().toString().trim();
                int qtyValue;
                try {
                    qtyValue = Integer.parseInt(qty);
                } catch (NumberFormatException e) {
                    // Text that is not a number, including one too large for an int, counts as 0
                    // and is rejected below.
                    qtyValue = 0;
                }
                // Accepts only whole numbers of 1 or more: "3" passes, while "0", "-2" and "abc"
                // are refused.
                if (qty.isEmpty() || qtyValue <= 0) {
                    toastValidationMessage(ProductBuy.this, "Please enter quantity", R.drawable.error);
                    return;
                }
                if (shippingAddress.getText().toString().trim().isEmpty()) {
                    toastValidationMessage(ProductBuy.this, getResources().getString(R.string.plsenteraddress), R.drawable.error);
                    return;
                }
                // This second parse cannot fail, because the checks above already accepted the
                // same text.
                String packet = sRequestClass.getOrder("ECPO", product.getProduct_id(), Integer.parseInt(qty), shippingAddress.getText().toString().trim());
                EcommBasePage.post(ProductBuy.this, "ECOM_PlaceOrder", packet, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        // optString gives "" when BALANCE is missing, and that empty value is
                        // stored as the balance.
                        ResponseString.setBal(object.optString("BALANCE"));
                        updateHomeUI(ProductBuy.this);
                        toastValidationMessage(ProductBuy.this, object.optString("STMSG"), R.drawable.success, new BasePage.OnOkClickListener() {
                            @Override
                            public void onClick() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }
}
