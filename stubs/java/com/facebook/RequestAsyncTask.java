/* Stand-in for the Facebook Android SDK 3.x's RequestAsyncTask (com.facebook, not served; see Session). */
package com.facebook;

public class RequestAsyncTask {
    private final Request[] requests;

    public RequestAsyncTask(Request... requests) {
        this.requests = requests;
    }

    public void execute() {
        for (Request request : requests) {
            request.executeAsync();
        }
    }
}
