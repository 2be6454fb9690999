/*
 * Runnable that clears the animating flag of the held MenuCreateTalkFragment, through its static
 * setAnimating accessor, when run.
 */
package com.renvavan.ubox.view.common;

import com.renvavan.ubox.view.common.MenuCreateTalkFragment;

public class MenuCreateTalkFragment$3 implements Runnable {
    final MenuCreateTalkFragment fragment;

    public MenuCreateTalkFragment$3(MenuCreateTalkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        MenuCreateTalkFragment.setAnimating(fragment, false);
    }
}
