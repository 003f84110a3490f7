/*
 * One order history row: a product name and a description.
 */
package com.melnetec.sxttpjc.model;

public class OrderLogItem {
    public String desc;
    public String productName;
}
