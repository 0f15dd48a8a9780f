/*
 * Robolectric tests of the in-app shop as retailer RT1001: products are listed, two units are
 * bought and the order is found in the Product Order Status report, and orders refused for stock,
 * balance or address are checked. shop(), buy() and orderReport() are static helpers. shop() opens
 * the shop from the home screen, and buy() starts ProductBuy from a product row and submits it,
 * leaving the caller to await the message that follows. The same EcommBasePage class serves both
 * the shop and the order report, depending on which tap started it.
 */
package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.modulelib.EcommBasePage;
import com.aldedex.modulelib.EcommBeans.ProductGeSe;
import com.aldedex.modulelib.ProductBuy;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcommerceTest {

    /** Taps the E-Commerce tile and opens the shop once its products are listed. */
    static EcommBasePage shop(HomePage home) {
        // Every row labelled E-Commerce is tapped, not just the first; with a single such tile,
        // one screen starts.
        RecyclerView tiles = home.findViewById(R.id.rv_billpayment);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            if (HomeTest.label(HomeTest.row(tiles, i)).equals("E-Commerce")) {
                HomeTest.row(tiles, i).performClick();
            }
        }
        EcommBasePage shop = Robolectric.buildActivity(EcommBasePage.class, StandIn.awaitStarted(home, EcommBasePage.class)).setup().get();
        // Products are ready once the list has an adapter; until then a row click would find
        // nothing to open.
        StandIn.await(() -> ((ListView) shop.findViewById(R.id.product_listview)).getAdapter() != null);
        return shop;
    }

    /**
     * Picks the product by list position through Robolectric's shadow performItemClick, fills in
     * quantity and address on ProductBuy and taps buy. It returns without waiting, so the caller
     * reads the resulting message with StandIn.awaitMessage and closes it with StandIn.confirm.
     */
    static ProductBuy buy(EcommBasePage shop, int product, String quantity, String address) {
        shadowOf((ListView) shop.findViewById(R.id.product_listview)).performItemClick(product);
        ProductBuy buy = Robolectric.buildActivity(ProductBuy.class, StandIn.awaitStarted(shop, ProductBuy.class)).setup().get();
        ((EditText) buy.findViewById(R.id.quantity)).setText(quantity);
        ((EditText) buy.findViewById(R.id.shipping_address)).setText(address);
        buy.findViewById(R.id.btn_buy).performClick();
        return buy;
    }

    /** Opens the order report from its row on the reports tab and asks for today's orders. */
    static EcommBasePage orderReport(HomePage home) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        // The reports tab's list appears only after the tab switch is handled, hence the wait.
        StandIn.await(() -> home.findViewById(R.id.report_recycler_view) != null);
        RecyclerView rows = home.findViewById(R.id.report_recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (HomeTest.label(HomeTest.row(rows, i)).equals("Product Order Status")) {
                HomeTest.row(rows, i).performClick();
            }
        }
        // btn_submit asks for the orders; the caller then waits either for ecomm_report_list or
        // for a message.
        EcommBasePage report = Robolectric.buildActivity(EcommBasePage.class, StandIn.awaitStarted(home, EcommBasePage.class)).setup().get();
        report.findViewById(R.id.btn_submit).performClick();
        return report;
    }

    @Test
    public void retailerBuysTwoOfAProductAndFindsTheOrderInTheReport() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        EcommBasePage shop = shop(home);
        ListView products = shop.findViewById(R.id.product_listview);
        // The server lists three products.
        assertEquals(3, products.getAdapter().getCount());
        // a product's picture comes from the server and is kept in the app's folder
        products.getAdapter().getView(0, null, products);
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Aldedex/product_101.png");
        StandIn.await(picture::exists);

        ProductBuy buy = buy(shop, 0, "2", "7 Nehru Market, Jaipur");
        assertEquals("Power Bank 10000 mAh", ((TextView) buy.findViewById(R.id.sel_prod_name)).getText().toString());
        // Two units cost 1848.00, which is 924.00 each, and the balance drops from 2500.00 to
        // 652.00.
        assertEquals("Your order ORD7001 for 2 x Power Bank 10000 mAh is placed. 1848.00 is debited from your wallet", StandIn.awaitMessage());
        assertEquals("Balance : ₹652.00", ((TextView) buy.findViewById(R.id.toolbar_bal)).getText().toString());
        StandIn.confirm();
        // Confirming the order message closes the buy screen.
        assertTrue(buy.isFinishing());

        EcommBasePage report = orderReport(home);
        StandIn.await(() -> report.findViewById(R.id.ecomm_report_list) != null);
        // The first report row is the order just placed, still Pending; its fields are joined so
        // that one comparison covers them all.
        ProductGeSe order = (ProductGeSe) ((ListView) report.findViewById(R.id.ecomm_report_list)).getAdapter().getItem(0);
        assertEquals("ORD7001 2 1848.00 Pending", order.getOrderId() + " " + order.getQuantity() + " " + order.getTotalAmount() + " " + order.getStatus());
    }

    /**
     * Product 2 is refused three times, and the report then finds no order, so none of the
     * attempts placed one.
     */
    @Test
    public void ordersBeyondTheStockOrBalanceOrWithoutAddressAreRefused() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        EcommBasePage shop = shop(home);
        buy(shop, 2, "3", "7 Nehru Market, Jaipur");
        // Three units exceed both the stock of two and the balance, since even two cost more than
        // 2500.00; the stock message is the one shown.
        assertEquals("Only 2 of Thermal Receipt Printer left in stock", StandIn.awaitMessage());
        StandIn.confirm();
        buy(shop, 2, "2", "7 Nehru Market, Jaipur");
        assertEquals("Insufficient balance. Your balance is 2500.00", StandIn.awaitMessage());
        StandIn.confirm();
        buy(shop, 2, "1", "");
        // With quantity 1 the balance suffices, so the empty address is what is refused.
        assertEquals("Please enter the address.", StandIn.awaitMessage());
        StandIn.confirm();
        orderReport(home);
        assertEquals("No order found", StandIn.awaitMessage());
    }
}
