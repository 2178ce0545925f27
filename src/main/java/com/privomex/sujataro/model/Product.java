/*
 * A bean with two roles. Its catalog fields are read from the database. Its selection fields
 * (chosen position, price, MRP price, quantity, size and quantity count) plus userId are filled in
 * when the product becomes a cart or wishlist line. It is Serializable, so it can travel in Intent
 * extras such as "productdetail" and inside a PlaceOrder.
 */
package com.privomex.sujataro.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * A product as stored under its category node, and as a cart or wishlist line with the chosen
 * inventory entry.
 */
public class Product implements Serializable {
    private String uid;
    private String product_name;
    private String description;
    /**
     * Kept as text; Utils.getTotal parses it with Double.parseDouble and gives up on the whole
     * total, returning "", if it is not a number.
     */
    private String price;
    private String category_name;
    private ArrayList<String> image_url;
    private Map<String, String> inventory;
    private int stock;
    /**
     * Starts at 1, so a line built without a stored quantity counts once; Utils.getTotal
     * multiplies the price by it, e.g. price "40" with quantity 3 adds 120.0.
     */
    private int quantity = 1;
    private int selectedPos;
    private String selectedPrice;
    private String selectedMrpPrice;
    private String selectedQuantity;
    private String selectedSize;
    private String userId;
    private String created_at;

    public String getUid() {
        return uid;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCategory_name() {
        return category_name;
    }

    public ArrayList<String> getImage_url() {
        return image_url;
    }

    public Map<String, String> getInventory() {
        return inventory;
    }

    public int getStock() {
        return stock;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public String getSelectedPrice() {
        return selectedPrice;
    }

    public void setSelectedPrice(String selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

    public void setSelectedMrpPrice(String selectedMrpPrice) {
        this.selectedMrpPrice = selectedMrpPrice;
    }

    public String getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSelectedQuantity(String selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    public String getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(String selectedSize) {
        this.selectedSize = selectedSize;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreated_at() {
        return created_at;
    }
}
