// Stand-in for the publisher SDK's listener of the same name.
package com.t.listener;

import com.t.common.SdkUser;

public interface AccountListener {
    void didLogout();

    void didLoginSuccess(SdkUser sdkUser);
}
