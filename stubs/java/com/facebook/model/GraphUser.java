/* Stand-in for the Facebook Android SDK 3.x's GraphUser (com.facebook.model, not served; see
 * com.facebook.Session). */
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getName();
}
