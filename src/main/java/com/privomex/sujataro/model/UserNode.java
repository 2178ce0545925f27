/*
 * A bean mapped to and from the database and kept in SharedPrefs as Gson JSON. It is Serializable,
 * so it can ride inside a PlaceOrder. When a user has no stored record, DiscoverActivity creates
 * one holding only the uid, so every other field may be null.
 */
package com.privomex.sujataro.model;

import java.io.Serializable;

/**
 * A customer as stored under UserNode/<uid>; pan holds the chosen delivery slot.
 */
public class UserNode implements Serializable {
    /**
     * The auth uid, which is also this record's key under UserNode.
     */
    private String uid;
    private String fullName;
    private String address;
    private String address1;
    private String city;
    private String zipCode;
    private String state;
    private String no;
    private String pan;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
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

    public String getState() {
        return state;
    }

    public String getNo() {
        return no;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }
}
