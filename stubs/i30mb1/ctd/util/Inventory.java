// Stand-in for the store's in-app billing service: the purchases that the store reports, by SKU.
package i30mb1.ctd.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    /**
     * Never filled, unlike the library's.
     */
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }
}
