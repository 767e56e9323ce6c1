// Stand-in for the 91 (NdCommplatform) SDK's order handed to ndUniPayAsyn.
package com.nd.commplatform.entry;

public class NdBuyInfo {

    private String serial;
    private String productId;
    private String productName;
    private double productPrice;
    private int count;
    private String payDescription;

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPayDescription(String payDescription) {
        this.payDescription = payDescription;
    }
}
