/*
 * A purchasable product from the product list; prices are BigDecimal to keep exact decimal
 * amounts, and defaultSelected marks the preselected item.
 */
package com.melnetec.sxttpjc.model;

import java.math.BigDecimal;
import java.util.List;

public class BuyItem {
    public String id;
    public String title;
    public BigDecimal price;
    public BigDecimal marketPrice;
    public String leftTag;
    public String rightTag;
    public String position;
    public List<String> tags;
    public boolean defaultSelected;

    public boolean isDefaultSelected() {
        return defaultSelected;
    }
}
