// Stand-in for the store's in-app billing service: one purchase of a SKU.
package i30mb1.ctd.util;

public class Purchase {
    /**
     * No constructor here sets it; the library's parses it from JSON.
     */
    String mSku;

    public String getSku() {
        return mSku;
    }
}
