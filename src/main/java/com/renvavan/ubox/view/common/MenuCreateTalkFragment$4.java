/*
 * Runnable that hides the root view of the held MenuCreateTalkFragment by setting it to GONE,
 * which also removes it from layout.
 */
package com.renvavan.ubox.view.common;

import android.view.View;

import com.renvavan.ubox.view.common.MenuCreateTalkFragment;

public class MenuCreateTalkFragment$4 implements Runnable {
    final MenuCreateTalkFragment fragment;

    public MenuCreateTalkFragment$4(MenuCreateTalkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        MenuCreateTalkFragment.getRootView(fragment).setVisibility(View.GONE);
    }
}
