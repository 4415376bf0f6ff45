/* Stand-in for the Google Play billing helper's Inventory: the owned purchases and the queried items' details. */
package com.base.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();
    final Map<String, String> skuDetails = new HashMap<String, String>();

    public List<String> getAllPurchaseSku() {
        return new ArrayList<String>(purchases.keySet());
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public String getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
