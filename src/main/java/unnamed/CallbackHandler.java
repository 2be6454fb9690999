/*
 * Hands each message's ArrayHolder back to its source on the handler's thread: code 1 passes the
 * first value as the result, code 2 passes all values as progress.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        final ArrayHolder holder = (ArrayHolder) msg.obj;
        switch (msg.what) {
            case 1:
                holder.source.deliverResult(holder.values[0]);
                break;
            case 2:
                holder.source.deliverProgress(holder.values);
                break;
        }
    }

}
