/*
 * Runnable that, when run, passes the response captured at construction to the listener's
 * onResponse with false as the second argument, so the callback can be posted and run later.
 */
package com.android.volley.toolbox;

import unnamed.NetworkImageResponse;
import unnamed.NetworkImageViewListener;

public class NetworkImageView$1$1
  implements Runnable
{
  final NetworkImageViewListener a;
  private final NetworkImageResponse b;

  public NetworkImageView$1$1(NetworkImageViewListener listener, NetworkImageResponse response)
  {
    this.a = listener;
    this.b = response;
  }

  @Override
  public void run() {
    this.a.onResponse(this.b, false);
  }
}
