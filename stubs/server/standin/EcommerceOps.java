// Stand-in backend's e-commerce module (ECOM_* operations): the product list and pictures, orders
// (stock and balance checked, the amount debited) and the order report.
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class EcommerceOps implements StandInServer.Group {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");
    private final StandInServer server;
    private JSONArray products;
    private final List<JSONObject> orders = new ArrayList<>();

    EcommerceOps(StandInServer server) {
        this.server = server;
    }

    @Override
    public void reset() throws Exception {
        products = server.seed.getJSONArray("products");
        orders.clear();
    }

    @Override
    public Object operate(StandInServer.Req req, JSONObject resp) throws Exception {
        JSONObject me = req.member;
        switch (req.method) {
            case "ECOM_GetProductList": {
                JSONArray rows = new JSONArray();
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    if (req.get("CATID").equals("0") || req.get("CATID").equals(product.getString("CATID"))) {
                        JSONObject row = new JSONObject(product.toString());
                        row.remove("STOCK");
                        rows.put(row);
                    }
                }
                if (rows.length() == 0) {
                    throw new StandInServer.Refusal("No product found");
                }
                return rows;
            }
            case "ECOM_GetProductImage": {
                JSONObject product = product(req.get("PROID"));
                return new JSONObject().put("TFN", product.getString("TFN")).put("TI", StandInServer.logo("P" + product.getString("PROID")));
            }
            case "ECOM_PlaceOrder": {
                JSONObject product = product(req.get("PROID"));
                int quantity = Integer.parseInt(req.get("QTY").isEmpty() ? "0" : req.get("QTY"));
                if (quantity <= 0) {
                    throw new StandInServer.Refusal("Please enter quantity");
                }
                if (quantity > product.getInt("STOCK")) {
                    throw new StandInServer.Refusal("Only " + product.getInt("STOCK") + " of " + product.getString("PRONM") + " left in stock");
                }
                StandInServer.require(req, "ADD", "Please enter the delivery address");
                double total = product.getDouble("DLRPRC") * quantity + product.getDouble("SHPCHG");
                if (me.getDouble("BAL") < total) {
                    throw new StandInServer.Refusal("Insufficient balance. Your balance is " + StandInServer.money(me.getDouble("BAL")));
                }
                me.put("BAL", me.getDouble("BAL") - total);
                product.put("STOCK", product.getInt("STOCK") - quantity);
                String id = "ORD" + (7001 + orders.size());
                orders.add(new JSONObject().put("USERID", me.getString("USERID")).put("ORDID", id).put("ORDDATE", StandInServer.now())
                        .put("PRONM", product.getString("PRONM")).put("MRP", product.getString("MRP")).put("SHPCHG", product.getString("SHPCHG"))
                        .put("QTY", String.valueOf(quantity)).put("TOTAMT", StandInServer.money(total)).put("DISC", product.getString("DISC"))
                        .put("STATUS", "Pending").put("ADD", req.get("ADD")));
                resp.put("BALANCE", StandInServer.money(me.getDouble("BAL")));
                return "Your order " + id + " for " + quantity + " x " + product.getString("PRONM") + " is placed. "
                        + StandInServer.money(total) + " is debited from your wallet";
            }
            case "ECOM_GetOrderReport": {
                LocalDate from = LocalDate.parse(req.get("FDT"), DAY);
                LocalDate to = LocalDate.parse(req.get("TDT"), DAY);
                JSONArray rows = new JSONArray();
                for (JSONObject order : orders) {
                    LocalDate day = LocalDate.parse(order.getString("ORDDATE").substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
                    if (order.getString("USERID").equals(me.getString("USERID")) && !day.isBefore(from) && !day.isAfter(to)) {
                        rows.put(order);
                    }
                }
                if (rows.length() == 0) {
                    throw new StandInServer.Refusal("No order found");
                }
                return rows;
            }
            default:
                return null;
        }
    }

    private JSONObject product(String id) throws Exception {
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("PROID").equals(id)) {
                return products.getJSONObject(i);
            }
        }
        throw new StandInServer.Refusal("Invalid product");
    }
}
