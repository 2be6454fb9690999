/* Stand-in for the Facebook Android SDK 3.x's HttpMethod (com.facebook, not served; see Session). */
package com.facebook;

public enum HttpMethod { POST }
