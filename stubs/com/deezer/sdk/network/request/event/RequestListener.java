// Stand-in for the Deezer SDK (com.deezer.sdk.network.request.event.RequestListener): the outcome of an
// asynchronous Deezer API request (called on the main thread).
package com.deezer.sdk.network.request.event;

public interface RequestListener {

    void onComplete(String response, Object requestId);

    void onException(Exception exception, Object requestId);
}
