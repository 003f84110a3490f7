/*
 * Vendor data for a MAC address; create takes no address and picks a company name at random, with
 * equal odds, from a fixed list of five.
 */
package com.melnetec.sxttpjc.model;

import java.util.Random;

public class MacDataItem {
    private static final String[] COMPANIES = {"Apple, Inc.", "Huawei Technologies Co.,Ltd",
            "Xiaomi Communications Co Ltd", "TP-LINK TECHNOLOGIES CO.,LTD.", "OPPO Mobile Corp.,Ltd."};

    public String company;

    public static MacDataItem create() {
        MacDataItem item = new MacDataItem();
        item.company = COMPANIES[new Random().nextInt(COMPANIES.length)];
        return item;
    }
}
