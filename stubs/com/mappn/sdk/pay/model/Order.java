// Stand-in for the Gfan (mappn) SDK's order: name, description, price in Gfan coins, the app's order id.
package com.mappn.sdk.pay.model;

public class Order {

    private final String payName;
    private final String payDesc;
    private final int money;
    private final String number;

    public Order(String payName, String payDesc, int money, String number) {
        this.payName = payName;
        this.payDesc = payDesc;
        this.money = money;
        this.number = number;
    }

    public int getMoney() {
        return money;
    }

    public String getNumber() {
        return number;
    }
}
