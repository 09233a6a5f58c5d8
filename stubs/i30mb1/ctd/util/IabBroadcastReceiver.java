// Stand-in for the store's in-app billing service: passes each PURCHASES_UPDATED broadcast on to its listener.
package i30mb1.ctd.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener throws here; the library's version skips it.
        mListener.receivedBroadcast();
    }

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }
}
