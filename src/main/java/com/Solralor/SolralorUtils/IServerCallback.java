/*
 * Receives one AsyncToServer reply body, or "" after a failed post.
 */
package com.Solralor.SolralorUtils;

public interface IServerCallback {
    void onServerCallback(String result);
}
