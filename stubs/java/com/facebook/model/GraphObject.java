/* Stand-in for the Facebook Android SDK 3.x's GraphObject (com.facebook.model, not served; see
 * com.facebook.Session). */
package com.facebook.model;

public interface GraphObject {
    Object getProperty(String propertyName);
}
