/*
 * Receives either the other user's profile or the exception that ended the request.
 */
package com.prinevia.zdetection.afw;

/**
 * Receives the outcome of a profile request to the other user's listener.
 */
public interface ZiapProfileRequestIF {
    void onResult(ZiapProfile profile);

    void onException(Exception e);
}
