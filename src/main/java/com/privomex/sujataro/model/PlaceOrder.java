/*
 * A plain bean that is mapped to and from the database. It is Serializable, so a whole order, with
 * its UserNode and Product lines, can travel in an Intent extra, as OrderListActivity sends it.
 * Amounts and coordinates are strings, not numbers. The four timestamps are longs that stay 0
 * until set.
 */
package com.privomex.sujataro.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order as stored under Order/<uid>.
 */
public class PlaceOrder implements Serializable {
    private String uid;
    private String userId;
    /**
     * The customer's whole UserNode, held alongside the flat name and address fields below, which
     * are set separately and can differ from it.
     */
    private UserNode user;
    /**
     * The ordered lines; each is a Product that carries its chosen inventory entry and quantity.
     */
    private ArrayList<Product> fruitVegetable;
    private String userName;
    private String address;
    private String address1;
    private String city;
    private String zipCode;
    private String state;
    private String instructions;
    private String orderStatus;
    /**
     * Amounts are stored as text, so parse them before doing arithmetic. afterDiscount is a
     * separate string and is not derived here from totalAmount or coupanCode.
     */
    private String totalAmount;
    private String afterDiscount;
    private String coupanCode;
    private String orderNumber;
    /**
     * Coordinates are kept as text, in the same form as the "lat" and "log" string extras that
     * InsertMapsActivity returns.
     */
    private String latLocation;
    private String longLocation;
    /**
     * Each timestamp stays 0 until its setter is called, so an order loaded from the database
     * without that key reads as 0.
     */
    private long createdAt;
    private long orderedAt;
    private long acceptedAt;
    private long deliveredAt;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserNode getUser() {
        return user;
    }

    public void setUser(UserNode user) {
        this.user = user;
    }

    /**
     * Returns the list itself, so changes made through it alter this order.
     */
    public ArrayList<Product> getFruitVegetable() {
        return fruitVegetable;
    }

    public void setFruitVegetable(ArrayList<Product> fruitVegetable) {
        this.fruitVegetable = fruitVegetable;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getAfterDiscount() {
        return afterDiscount;
    }

    public void setAfterDiscount(String afterDiscount) {
        this.afterDiscount = afterDiscount;
    }

    public String getCoupanCode() {
        return coupanCode;
    }

    public void setCoupanCode(String coupanCode) {
        this.coupanCode = coupanCode;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getLatLocation() {
        return latLocation;
    }

    public void setLatLocation(String latLocation) {
        this.latLocation = latLocation;
    }

    public String getLongLocation() {
        return longLocation;
    }

    public void setLongLocation(String longLocation) {
        this.longLocation = longLocation;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getOrderedAt() {
        return orderedAt;
    }

    public void setOrderedAt(long orderedAt) {
        this.orderedAt = orderedAt;
    }

    public long getAcceptedAt() {
        return acceptedAt;
    }

    public void setAcceptedAt(long acceptedAt) {
        this.acceptedAt = acceptedAt;
    }

    public long getDeliveredAt() {
        return deliveredAt;
    }

    public void setDeliveredAt(long deliveredAt) {
        this.deliveredAt = deliveredAt;
    }
}
