// Stand-in for the publisher SDK's listener of the same name.
package com.t.listener;

public interface FbInviteCallback {
    void onInviteSuccess();

    void onInviteCancel();
}
