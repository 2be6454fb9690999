/*
 * Runnable that, when run, calls hideMessageBar on the activity given to its constructor.
 */
package com.renvavan.ubox.activity;

import unnamed.BaseActivity;

public class BaseActivity$3 implements Runnable{
	final BaseActivity activity;
	public BaseActivity$3(BaseActivity activity)
	{
		this.activity=activity;
	}
	public void run() {
		activity.hideMessageBar();
	}
}
