/*
 * Carries one shop product or one row of the order report in a single mutable bean, so each use
 * fills only its own fields and leaves the rest null or 0. Prices, discounts, quantities and
 * amounts are stored as the strings received and are not parsed here. The static selectedProduct
 * is one process-wide slot: whoever sets it last decides which product the buy screen shows, and
 * it keeps that object until replaced.
 */
package com.aldedex.modulelib.EcommBeans;

import java.io.File;

/**
 * One product of the shop (or one order of the order report). The product picked in the list
 * is handed to the buy screen through the static selectedProduct.
 */
public class ProductGeSe {
    /**
     * The only numeric fields; product_id is what ProductBuy sends when ordering.
     */
    private int category_id, product_id;
    /**
     * The order fields are filled by EcommBasePage.showOrders from the report keys, and the
     * product fields come from the shop lists; everything is kept as text.
     */
    private String category_name, product_name, product_dealer_price, product_mrp, product_discount,
                   product_shipping_charge, thumbImageName, imageName, itemDescription, orderId,
                   orderDate, quantity, totalAmount, status;
    /**
     * A local copy of the thumbnail, separate from thumbImageName, which holds only the name.
     */
    private File thumbImageFile;
    /**
     * Shared by every screen in the process; it is null until first set and is not cleared after a
     * purchase.
     */
    private static ProductGeSe selectedProduct;

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_dealer_price() {
        return product_dealer_price;
    }

    public void setProduct_dealer_price(String product_dealer_price) {
        this.product_dealer_price = product_dealer_price;
    }

    public String getProduct_mrp() {
        return product_mrp;
    }

    public void setProduct_mrp(String product_mrp) {
        this.product_mrp = product_mrp;
    }

    public String getProduct_discount() {
        return product_discount;
    }

    public void setProduct_discount(String product_discount) {
        this.product_discount = product_discount;
    }

    public String getProduct_shipping_charge() {
        return product_shipping_charge;
    }

    public void setProduct_shipping_charge(String product_shipping_charge) {
        this.product_shipping_charge = product_shipping_charge;
    }

    public String getThumbImageName() {
        return thumbImageName;
    }

    public void setThumbImageName(String thumbImageName) {
        this.thumbImageName = thumbImageName;
    }

    public File getThumbImageFile() {
        return thumbImageFile;
    }

    public void setThumbImageFile(File thumbImageFile) {
        this.thumbImageFile = thumbImageFile;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Read by ProductBuy.onCreate, which expects it to be set before that screen starts.
     */
    public static ProductGeSe getSelectedProduct() {
        return selectedProduct;
    }

    /**
     * Stores the reference, not a copy, so later changes to the same object show on the buy
     * screen.
     */
    public static void setSelectedProduct(ProductGeSe selectedProduct) {
        ProductGeSe.selectedProduct = selectedProduct;
    }
}
