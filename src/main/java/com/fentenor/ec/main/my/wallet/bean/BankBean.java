/*
 * Carries one bank card to bind as ten private String fields, each with a plain getter and setter
 * and no checks, so any field stays null until a caller sets it. Because the JSON keys come from
 * the getter names, renaming a getter changes the request body even if the field keeps its name.
 */
package com.fentenor.ec.main.my.wallet.bean;

/**
 * Body of {@code /blade-member/api/memberbankcard/save}: the bank card to bind. Serialized with fastjson, which reads
 * the getters.
 */
public class BankBean {

    private String bankName;
    private String fullName;
    private String cardNumber;
    private String code;
    private String bankIcon;
    private String bankBackgroundUrl;
    private String phone;
    private String idCard;
    private String refMemberId;
    /**
     * This is a String here, while BankListItem reads isDefault back as an int, so the flag is set
     * as text when binding.
     */
    private String isDefault;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBankIcon() {
        return bankIcon;
    }

    public void setBankIcon(String bankIcon) {
        this.bankIcon = bankIcon;
    }

    public String getBankBackgroundUrl() {
        return bankBackgroundUrl;
    }

    public void setBankBackgroundUrl(String bankBackgroundUrl) {
        this.bankBackgroundUrl = bankBackgroundUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRefMemberId() {
        return refMemberId;
    }

    public void setRefMemberId(String refMemberId) {
        this.refMemberId = refMemberId;
    }

    /**
     * The getter name getIsDefault yields the key isDefault, which matches the field name.
     */
    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
