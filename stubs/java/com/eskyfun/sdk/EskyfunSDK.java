// Stand-in for the publisher SDK (sign-in, billing, Facebook are not rebuilt here): one guest
// sign-in, unpaid orders, no Facebook; every report is logged under the tag "EskyfunSDK".
package com.eskyfun.sdk;

import android.util.Log;

import com.t.common.PaymentParam;
import com.t.common.SdkUser;
import com.t.listener.AccountListener;
import com.t.listener.FbFriendCallback;
import com.t.listener.FbInviteCallback;
import com.t.listener.FbShareListener;
import com.t.listener.PaymentListener;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

public class EskyfunSDK {
    private static final String TAG = "EskyfunSDK";
    private static final EskyfunSDK instance = new EskyfunSDK();

    private AccountListener accountListener;
    private PaymentListener paymentListener;
    private boolean paid;

    public static void initSDK(String appId, boolean debug) {
        Log.i(TAG, "initSDK: " + appId + ", debug " + debug);
    }

    public static EskyfunSDK getInstance() {
        return instance;
    }

    public void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public void setPaymentListener(PaymentListener listener) {
        paymentListener = listener;
    }

    // Only a test calls this: billing answers unpaid otherwise.
    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public void popLoginView() {
        String guest = UUID.randomUUID().toString();
        accountListener.didLoginSuccess(new SdkUser("guest-" + guest.substring(0, 8), guest));
    }

    public void logout() {
        accountListener.didLogout();
    }

    public void paymentDefault(PaymentParam param) {
        Log.i(TAG, "paymentDefault: " + param.productId + " " + param.amount + " " + param.ext1 + " " + param.ext2
                + " role " + param.roleId + "@" + param.serverId);
        paymentListener.paymentStart(param.productId);
        if (paid) {
            paymentListener.paymentSuccess(param.productId);
        } else {
            paymentListener.paymentFailed("unpaid");
        }
    }

    public void roleReport(String profession, String serverId, String serverName, String roleId, String roleName, int level) {
        Log.i(TAG, "roleReport: " + profession + " " + serverId + " " + serverName + " " + roleId + " " + roleName + " " + level);
    }

    public void reportGameServer(String serverId, String serverName) {
        Log.i(TAG, "reportGameServer: " + serverId + " " + serverName);
    }

    public void createGameRole(String serverId, String serverName, String roleId, String roleName, String profession) {
        Log.i(TAG, "createGameRole: " + serverId + " " + serverName + " " + roleId + " " + roleName + " " + profession);
    }

    public void shareToFb(FbShareListener listener) {
        listener.onShareError(new Exception("no Facebook here"));
    }

    public void getFacebookFriendsInGame(FbFriendCallback callback) {
        callback.onGetFriends(new JSONArray());
    }

    public void getFacebookFriendsInvitable(FbFriendCallback callback) {
        callback.onGetFriends(new JSONArray());
    }

    public void sendInvite(List<String> userIds, FbInviteCallback callback) {
        Log.i(TAG, "sendInvite: " + userIds);
        if (userIds.isEmpty()) {
            callback.onInviteCancel();
        } else {
            callback.onInviteSuccess();
        }
    }
}
