/*
 * Animates the pull header one step per message. It applies arg1 as the header height, then
 * reposts the same message type with a smaller height until arg1 drops below that type's floor.
 */
package com.renvavan.ubox.view.common;

import android.os.Handler;
import android.os.Message;

class RefreshableListView$1 extends Handler {
    final RefreshableListView listView;

    RefreshableListView$1(RefreshableListView view) {
        super();
        listView = view;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        int minValue = 0;
        switch (msg.what) {
            case 0: {
                minValue = listView.headerDefaultHeight;

                break;
            }

            case 1: {
                minValue = 0;

                break;
            }
        }

        // For example, with a floor of 56 and arg1 of 120, the step is 21, so the next height is
        // 99. Within 3 pixels of the floor the step becomes 1, so the last height applied is
        // exactly the floor.
        if (msg.arg1 >= minValue) {
            listView.setHeaderHeight(msg.arg1);
            if (listView.pullListener != null) {
                listView.pullListener.onIndexSelected(msg.arg1);
            }

            // Shrink the header a third of the remaining distance per step
            final int step = (msg.arg1 - minValue) / 3;
            if (step == 0) {
                listView.handler.sendMessage(listView.handler.obtainMessage(msg.what, msg.arg1 - 1, 0));
            } else {
                listView.handler.sendMessage(listView.handler.obtainMessage(msg.what, msg.arg1 - step, 0));
            }
        }
    }
}
