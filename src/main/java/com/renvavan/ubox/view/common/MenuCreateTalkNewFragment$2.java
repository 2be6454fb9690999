/*
 * Runnable that starts CreateTalkFromUrlActivity from the held MenuCreateTalkNewFragment, with the
 * fragment's host activity as the Intent's package context.
 */
package com.renvavan.ubox.view.common;

import android.content.Intent;

import com.renvavan.ubox.activity.createtalk.CreateTalkFromUrlActivity;

import unnamed.MenuCreateTalkNewFragment;

public class MenuCreateTalkNewFragment$2 implements Runnable {
    final MenuCreateTalkNewFragment fragment;

    public MenuCreateTalkNewFragment$2(MenuCreateTalkNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.startActivity(new Intent(fragment.getActivity(),
                CreateTalkFromUrlActivity.class));
    }
}
