/* Stand-in for Google Analytics v3's Logger (the library is not served). */
package com.google.analytics.tracking.android;

public interface Logger {
    enum LogLevel { INFO }

    void setLogLevel(LogLevel level);
}
