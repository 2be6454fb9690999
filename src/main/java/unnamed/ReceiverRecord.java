/*
 * Pairs a broadcast receiver with the intent filter it was registered with. toString renders both
 * in one line.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * Record of a registered receiver.
 */
class ReceiverRecord {
    final IntentFilter filter;
    final BroadcastReceiver receiver;
    /**
     * Starts false; nothing in this class changes it.
     */
    boolean registered;
    
    ReceiverRecord(IntentFilter _filter, BroadcastReceiver _receiver) {
        filter = _filter;
        receiver = _receiver;
    }
    
    @Override
    public String toString() {
        return new StringBuilder(128).append("Receiver{").append(receiver)
                .append(" filter=").append(filter).append("}").toString();
    }
}
