// Stand-in for the publisher SDK's listener of the same name.
package com.t.listener;

import org.json.JSONArray;

public interface FbFriendCallback {
    void onGetFriends(JSONArray jsonArray);
}
