// Stand-in for the Deezer SDK (com.deezer.sdk.network.request.event.DeezerError): a failed Deezer API request.
package com.deezer.sdk.network.request.event;

public class DeezerError extends Exception {

    public DeezerError(String message, Throwable cause) {
        super(message, cause);
    }
}
