/*
 * Holds one payment message as ten fields that are read and changed through bean accessors, turned
 * into a JSONObject by toJson, or stored through Java serialization. No serialVersionUID is
 * declared, so the default one computed from the class's shape is used, and changing fields or
 * methods can stop older serialized records from loading.
 */
package com.rendato.product.primemobile.common.utils;

import java.io.Serializable;

import org.json.custom.JSONObject;

/**
 * A payment message from the server, kept in the notification history.
 */
public class PaymentRecord implements Serializable {
    private String id;
    private String accountNumber;
    private String holderName;
    private String expiry;
    private String cardType;
    private String bankCode;
    /** The page options to open, as JSON text. */
    private String reference;
    /** When the message came, as date text. */
    private String issuer;
    private String balance;
    /** 0 = new, 1 = read. */
    private int status;

    /**
     * Every text field starts null and status starts at 0.
     */
    public PaymentRecord() {
    }

    /**
     * Arguments follow field order except that status comes before balance; the types differ, so
     * swapping those two does not compile.
     */
    public PaymentRecord(String id, String accountNumber, String holderName, String expiry, String cardType,
                         String bankCode, String reference, String issuer, int status, String balance) {
        this.id = id;
        this.accountNumber = accountNumber;
        this.holderName = holderName;
        this.expiry = expiry;
        this.cardType = cardType;
        this.bankCode = bankCode;
        this.reference = reference;
        this.issuer = issuer;
        this.status = status;
        this.balance = balance;
    }

    public JSONObject toJson() {
        // put returns the same object, which allows the chain; each key matches its field name and
        // status goes in as a number.
        return new JSONObject().put("id", id).put("accountNumber", accountNumber).put("holderName", holderName)
                .put("expiry", expiry).put("cardType", cardType).put("bankCode", bankCode).put("reference", reference)
                .put("issuer", issuer).put("balance", balance).put("status", status);
    }

    /**
     * The getters and setters below read and write one field each, with no checks or conversion.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // No range check; values other than 0 and 1 are kept as given.
        this.status = status;
    }

    public static String decodeString(String s) {
        // Returns its argument unchanged and reads no field of the record.
        return s;
    }
}
