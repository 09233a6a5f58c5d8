// Stand-in for the store's in-app billing service: the outcome of a billing call.
package i30mb1.ctd.util;

public class IabResult {
    private final int mResponse;

    /**
     * Ignores the message, unlike the library.
     */
    public IabResult(int response, String message) {
        mResponse = response;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
