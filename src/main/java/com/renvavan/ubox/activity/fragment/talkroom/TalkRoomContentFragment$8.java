/*
 * Scrolls the fragment's list to its last row: with 20 rows, setSelection(19) is called. The count
 * is read when run executes, so rows added before then are included.
 */
package com.renvavan.ubox.activity.fragment.talkroom;

import unnamed.TalkRoomFragment;

public class TalkRoomContentFragment$8 implements Runnable {
    final TalkRoomFragment fragment;

    public TalkRoomContentFragment$8(TalkRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        TalkRoomFragment.getListView(this.fragment).setSelection(TalkRoomFragment.getListView(this.fragment).getCount() - 1);
    }
}
