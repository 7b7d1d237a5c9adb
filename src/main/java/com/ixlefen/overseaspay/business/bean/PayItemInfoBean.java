/*
 * Carries one purchasable item's details as strings: its prop id, real and virtual amounts,
 * display content, currency name, and a combined real amount with unit. Each field is read and
 * written only through its getter and setter, with no validation or conversion.
 */
package com.ixlefen.overseaspay.business.bean;

public class PayItemInfoBean {
    String propId;
    /**
     * Amounts are stored as text, so callers must parse them if they need a number.
     */
    String realAmount;
    String virtualAmount;
    String content;
    String currencyName;
    String realAmountAndUnit;

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getVirtualAmount() {
        return virtualAmount;
    }

    public void setVirtualAmount(String virtualAmount) {
        this.virtualAmount = virtualAmount;
    }

    public String getPropId() {
        return propId;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getRealAmountAndUnit() {
        return realAmountAndUnit;
    }

    public void setRealAmountAndUnit(String realAmountAndUnit) {
        this.realAmountAndUnit = realAmountAndUnit;
    }
}
