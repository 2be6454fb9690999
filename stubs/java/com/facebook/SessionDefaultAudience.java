/* Stand-in for the Facebook Android SDK 3.x's SessionDefaultAudience (com.facebook, not served; see Session). */
package com.facebook;

public enum SessionDefaultAudience { FRIENDS }
