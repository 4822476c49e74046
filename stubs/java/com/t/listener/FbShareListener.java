// Stand-in for the publisher SDK's listener of the same name.
package com.t.listener;

public interface FbShareListener {
    void onShareSuccess(String s);

    void onShareError(Exception e);

    void onShareCancel();
}
