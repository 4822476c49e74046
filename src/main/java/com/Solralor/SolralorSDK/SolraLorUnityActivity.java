/*
 * Bridges a Unity game to the EskyfunSDK account, payment, role-report and Facebook features, and
 * to device services such as clipboard, recording, disk space and restart. Unity calls the public
 * methods with JSON strings; each method parses the fields it needs and forwards them to the SDK
 * or a platform API. Asynchronous results return through sendCallback, which targets named methods
 * on the JunhaiSDK game object. Login has two steps: login() stores loginUrl and platform and
 * opens the SDK view. The account listener registered in onCreate then posts the SDK user and
 * token to loginUrl, and reports LoginSus or LoginFail from the server's reply.
 */
package com.Solralor.SolralorSDK;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.Solralor.SolraLorConfig;
import com.Solralor.SolralorUtils.AsyncToServer;
import com.Solralor.SolralorUtils.ClipboardTools;
import com.Solralor.SolralorUtils.IServerCallback;
import com.Solralor.SolralorUtils.MediaRecorderUtil;
import com.eskyfun.sdk.EskyfunSDK;
import com.t.common.PaymentParam;
import com.t.common.SdkUser;
import com.t.listener.AccountListener;
import com.t.listener.FbFriendCallback;
import com.t.listener.FbInviteCallback;
import com.t.listener.FbShareListener;
import com.t.listener.PaymentListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolraLorUnityActivity extends UnityPlayerActivity {
    /**
     * These strings are method names called on the Unity game object by UnitySendMessage, so each
     * must match a method name on the Unity side exactly.
     */
    private static final String CALLBACK_LoginSus = "LoginSus";
    private static final String CALLBACK_LoginFail = "LoginFail";
    private static final String CALLBACK_LOGOUT = "LogOut";
    private static final String CALLBACK_SHOWEXITUI = "ShowExitUI";
    private static final String CALLBACK_PAYBACK = "PayBack";
    private static final String CALLBACK_FBShare = "FacebookShareBack";
    private static final String CALLBACK_FBFriend = "FacebookFInGameBack";
    private static final String CALLBACK_FBCanInvate = "FacebookCanInvateBack";
    private static final String CALLBACK_FBInvate = "FacebookInviteBack";
    private static final String CALLBACK_GAMEOBJECT_NAME = "JunhaiSDK";

    /**
     * Set when the SDK login succeeds and cleared on logout; it is read only when building the
     * server login request.
     */
    private String userId;
    /**
     * Filled by login(); the account listener sends the second-step login request to this URL
     * after the SDK login succeeds.
     */
    private String loginUrl = "";
    private JSONObject userData;
    /**
     * Default value for the platform request parameter; login() overwrites it with the value Unity
     * supplies.
     */
    private String platform = "Android";
    private MediaRecorderUtil mRecorder;

    /**
     * Measured once by getKeyboardHeight; later calls reuse the first measured screen height.
     */
    private DisplayMetrics mDisplayMetrics;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        CrashReport.initCrashReport(getApplicationContext());

        sdkInit();

        // The recording methods below use mRecorder without a null check, so they depend on
        // onCreate having created it.
        mRecorder = new MediaRecorderUtil();
    }

    /**
     * Registers the account and payment listeners on the SDK singleton; these callbacks are where
     * login, logout and payment results reach Unity.
     */
    private void sdkInit() {
        EskyfunSDK.getInstance().setAccountListener(new AccountListener() {
            @Override
            public void didLogout() {
                // Clears the cached id, then notifies Unity with an empty payload through the
                // one-argument sendCallback.
                userId = null;
                Log.i(SolraLorConfig.UnityTAG, "DidLogout");
                sendCallback(CALLBACK_LOGOUT);
            }

            @Override
            public void didLoginSuccess(SdkUser sdkUser) {
                userId = sdkUser.getUserid();
                Log.i(SolraLorConfig.UnityTAG, "DidLoginSuccess");
                // Builds a form-style body by plain concatenation. Example: appId 100, userid u1,
                // token t and platform Android give
                // clientid=100&userid=u1&token=t&platform=Android.
                String param = "clientid=" + SolraLorConfig.appId + "&" +
                        "userid=" + userId + "&" +
                        "token=" + sdkUser.getToken() + "&" +
                        "platform=" + platform;

                Log.i(SolraLorConfig.UnityTAG, "login to server, userid: " + userId);
                // AsyncToServer receives the stored loginUrl, the body and a callback that parses
                // the reply; nothing runs until task.start() below.
                AsyncToServer task = new AsyncToServer(loginUrl, param, new IServerCallback() {
                    @Override
                    public void onServerCallback(String result) {
                        Log.i(SolraLorConfig.UnityTAG, "SDK twice login success");
                        Log.i(SolraLorConfig.UnityTAG, "receive data: " + result);
                        try {
                            JSONObject resultData = new JSONObject(result);
                            // Status 1 means success. The server's userid is combined with the
                            // channel, game channel and game ids into the LoginSus payload, e.g.
                            // {"uid":"42","channel_id":…,"game_channel_id":…,"game_id":…}. Any
                            // other status forwards the raw reply to LoginFail.
                            int status = resultData.getInt("status");
                            if (1 == status) {
                                JSONObject data = resultData.getJSONObject("data");
                                String uid = data.getString("userid");
                                JSONObject userDataInfo = new JSONObject();
                                userDataInfo.put("uid", uid);
                                userDataInfo.put("channel_id", SolraLorConfig.channelId);
                                userDataInfo.put("game_channel_id", SolraLorConfig.gameChannelId);
                                userDataInfo.put("game_id", SolraLorConfig.appId);
                                sendCallback(CALLBACK_LoginSus, userDataInfo.toString());
                            } else {
                                sendCallback(CALLBACK_LoginFail, result);
                            }
                        } catch (JSONException e) {
                            sendCallback(CALLBACK_LoginFail, result);
                            Log.i(SolraLorConfig.UnityTAG, e.toString());
                        }
                    }
                });
                task.start();
            }
        });

        EskyfunSDK.getInstance().setPaymentListener(new PaymentListener() {
            @Override
            public void paymentStart(String productId) {
                Log.i(SolraLorConfig.UnityTAG, "SDK buy start, productId: " + productId);
            }

            @Override
            public void paymentSuccess(String productId) {
                Log.i(SolraLorConfig.UnityTAG, "SDK buy success, productId: " + productId);
                // Payment outcomes reach Unity as intResult 1 for success and 0 for failure.
                // Payment start, billing setup failure and otherPaymentFinish only log and send
                // nothing to Unity.
                sendCallback(CALLBACK_PAYBACK, "{\"intResult\" : 1}");
            }

            @Override
            public void paymentFailed(String log) {
                Log.i(SolraLorConfig.UnityTAG, "SDK buy Failed, Log: " + log);
                sendCallback(CALLBACK_PAYBACK, "{\"intResult\" : 0}");
            }

            @Override
            public void setupHelperFailed() {
                Log.i(SolraLorConfig.UnityTAG, "GooglePlay InAppBilling Init failed");
            }

            @Override
            public void otherPaymentFinish() {
                Log.i(SolraLorConfig.UnityTAG, "SDK buy finish");
            }
        });
    }

    /**
     * Reads six required role keys and forwards them to roleReport. If any key is missing, the
     * JSONException is logged and no report is made. It is reached through uploadUserData.
     */
    private void payInit(String userData) {
        try {
            JSONObject data = new JSONObject(userData);
            String profession = data.getString("profession");
            String serverId = data.getString("serverId");
            String serverName = data.getString("serverName");
            String roleId = data.getString("roleId");
            String roleName = data.getString("roleName");
            int level = data.getInt("level");
            EskyfunSDK.getInstance().roleReport(profession, serverId, serverName, roleId, roleName, level);
        } catch (JSONException e) {
            Log.i(SolraLorConfig.UnityTAG, "PayInit error!!!, log: " + e.toString());
        }


    }

    /**
     * Stores loginUrl and platform for the listener's server call before showing the SDK login
     * view. If either key is missing, the view is not shown and Unity receives no callback.
     */
    public void login(String logData) {
        try {
            JSONObject data = new JSONObject(logData);
            this.loginUrl = data.getString("loginUrl");
            this.platform = data.getString("platform");
            Log.i(SolraLorConfig.UnityTAG, "SDK start login");
            EskyfunSDK.getInstance().popLoginView();
        } catch (JSONException e) {
            Log.i(SolraLorConfig.UnityTAG, e.toString());
        }
    }

    public void logout(String logData) {
        // Only logout is posted to the UI thread; the other SDK calls here run on whatever thread
        // invokes them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EskyfunSDK.getInstance().logout();
            }
        });

    }

    public void exit(String data) {
        Log.i(SolraLorConfig.UnityTAG, "channel has not exit ui");
        // The only response is ShowExitUI with an empty payload; the data argument is ignored.
        sendCallback(CALLBACK_SHOWEXITUI);
    }

    /**
     * Returns channel_id, game_channel_id and game_id as JSON text synchronously; on a
     * JSONException it returns the empty string.
     */
    public String getSdkInfo(String data) {
        String needData = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", SolraLorConfig.channelId);
            jsonObject.put("game_channel_id", SolraLorConfig.gameChannelId);
            jsonObject.put("game_id", SolraLorConfig.appId);
            needData = jsonObject.toString();
        } catch (JSONException e) {
            Log.i(SolraLorConfig.UnityTAG, e.toString());
        }
        return needData;
    }

    public void buy(String data) {
        Log.i(SolraLorConfig.UnityTAG, "order info : " + data);
        try {
            JSONObject orderData = new JSONObject(data);
            // The product id is ShopPrefix followed by strShopId2; for example, prefix "shop." and
            // id "gem60" give "shop.gem60". The amount is read as a double and narrowed to float,
            // and currency and extra fill the last two PaymentParam slots. A missing key stops the
            // purchase with only a log line, so Unity gets no PayBack.
            PaymentParam param = getPaymentParam(orderData.getString("intServerId"),
                    orderData.getString("strServerName"),
                    orderData.getString("intRoleId"), orderData.getString("strRoleName"),
                    SolraLorConfig.ShopPrefix + orderData.getString("strShopId2"), orderData.getString("strShopDes"),
                    (float) orderData.getDouble("amount"), orderData.getString("currency"), orderData.getString("extra"));
            EskyfunSDK.getInstance().paymentDefault(param);
        } catch (JSONException e) {
            Log.i(SolraLorConfig.UnityTAG, e.toString());
        }

    }

    private PaymentParam getPaymentParam(String serverID, String serverName, String roleID, String roleName, String productId, String productDesc,
                                         float amount, String ext1, String ext2) {
        return new PaymentParam(serverID, serverName, roleID, roleName, productId, productDesc,
                amount, ext1, ext2);
    }

    public void selectGameServer(String data) {
        try {
            JSONObject gameServer = new JSONObject(data);
            // These keys are spelled serverID/serverName, unlike payInit's serverId/serverName;
            // each method must receive the spelling it reads.
            String serverID = gameServer.getString("serverID");
            String serverName = gameServer.getString("serverName");
            EskyfunSDK.getInstance().reportGameServer(serverID, serverName);
        } catch (JSONException e) {
            Log.i(SolraLorConfig.UnityTAG, e.toString());
        }

    }

    public void createGameRole(String data) {
        try {
            JSONObject createGameRole = new JSONObject(data);
            String serverID = createGameRole.getString("serverID");
            String serverName = createGameRole.getString("serverName");
            String roleID = createGameRole.getString("roleID");
            String roleName = createGameRole.getString("roleName");
            String profession = createGameRole.getString("profession");
            // All five keys are required; if any is absent, the role creation is not reported.
            EskyfunSDK.getInstance().createGameRole(serverID, serverName, roleID, roleName, profession);
        } catch (JSONException e) {
            Log.i(SolraLorConfig.UnityTAG, e.toString());
        }

    }

    public void facebookShare(String data) {
        // Share results reach Unity as intResult 1 for success, 0 for error and 2 for cancel; the
        // data argument is not used.
        EskyfunSDK.getInstance().shareToFb(new FbShareListener() {
            @Override
            public void onShareSuccess(String s) {
                sendCallback(CALLBACK_FBShare, "{\"intResult\" : 1}");
            }

            @Override
            public void onShareError(Exception e) {
                sendCallback(CALLBACK_FBShare, "{\"intResult\" : 0}");
            }

            @Override
            public void onShareCancel() {
                sendCallback(CALLBACK_FBShare, "{\"intResult\" : 2}");
            }
        });
    }

    public void facebookFriendsInGame(String data) {
        EskyfunSDK.getInstance().getFacebookFriendsInGame(new FbFriendCallback() {
            @Override
            public void onGetFriends(JSONArray jsonArray) {
                // The SDK's friend array is passed to Unity unchanged, as JSON text.
                sendCallback(CALLBACK_FBFriend, jsonArray.toString());
            }
        });
    }

    public void facebookInvitableFriends(String data) {
        EskyfunSDK.getInstance().getFacebookFriendsInvitable(new FbFriendCallback() {
            @Override
            public void onGetFriends(JSONArray jsonArray) {
                // Same pattern as facebookFriendsInGame, but for invitable friends and the
                // FacebookCanInvateBack callback.
                sendCallback(CALLBACK_FBCanInvate, jsonArray.toString());
            }
        });
    }

    public void sendFacebookInviteWithInviteIdArray(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // Invite ids arrive as flat keys id0 to id{count-1}; for example, count 2 with id0 "a"
            // and id1 "b" builds the list [a, b]. If count exceeds the keys present, getString
            // throws and no invite is sent.
            int userCount = object.getInt("count");
            List<String> userIdList = new ArrayList<>();
            for (int i = 0; i < userCount; ++i) {
                userIdList.add(object.getString("id" + i));
            }
            EskyfunSDK.getInstance().sendInvite(userIdList, new FbInviteCallback() {
                @Override
                public void onInviteSuccess() {
                    // Invite results: 1 for success, 0 for cancel.
                    sendCallback(CALLBACK_FBInvate, "{\"intResult\" : 1}");
                }

                @Override
                public void onInviteCancel() {
                    sendCallback(CALLBACK_FBInvate, "{\"intResult\" : 0}");
                }
            });
        } catch (JSONException e) {
            Log.i(SolraLorConfig.UnityTAG, e.toString());
        }

    }

    public void roleLevelUpgrade(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String serverID = jsonObject.getString("serverID");
            String serverName = jsonObject.getString("serverName");
            String roleID = jsonObject.getString("roleID");
            String roleName = jsonObject.getString("roleName");
            int levelUpgrade = jsonObject.getInt("level");
            // Unlike payInit, profession is optional here; optString yields an empty string when
            // it is absent.
            EskyfunSDK.getInstance().roleReport(jsonObject.optString("profession"), serverID, serverName, roleID, roleName, levelUpgrade);
        } catch (JSONException e) {
            Log.i(SolraLorConfig.UnityTAG, e.toString());
        }
    }

    public void buyItem(String data) {
        // Only logs the data; no SDK call is made.
        Log.i(SolraLorConfig.UnityTAG, "buyItem: " + data);
    }

    public void uploadUserData(String data) {
        Log.i(SolraLorConfig.UnityTAG, "uploadUserData: " + data);
        // This is the path by which payInit's role report reaches the SDK.
        payInit(data);
    }

    public String getKeyboardHeight(String strData) {
        String strJsonResult = "{\"height\" : 0}";
        try {
            // Metrics are measured on the first call only.
            if (mDisplayMetrics == null) {
                mDisplayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            }

            Rect r = new Rect();
            mUnityPlayer.getView().getWindowVisibleDisplayFrame(r);
            float fHeight = mDisplayMetrics.heightPixels;
            // Gives the keyboard height as a fraction of the screen, not in pixels. With a 2000 px
            // screen and a 1200 px visible frame, (2000 - 1200) / 2000 = 0.4. If anything throws,
            // the default {"height" : 0} is returned.
            float fKeyboardHeight = (fHeight - r.height()) / fHeight;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("height", fKeyboardHeight);

            strJsonResult = jsonObject.toString();
        } catch (Exception e) {
            Log.e(SolraLorConfig.UnityTAG, "getKeyboardHeight:" + e.toString());
        }

        return strJsonResult;
    }


    public void overInStallApk(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        // The package-archive MIME type lets a package installer handle the URI; NEW_TASK is set
        // on the intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }



    public void doRestart(String strData) {
        try {
            JSONObject object = new JSONObject(strData);
            int Ntime = object.getInt("intTimeMs");
            // The delay is clamped to at least 200 ms; for example, 50 becomes 200.
            if (Ntime < 200) Ntime = 200;
            Log.d("Unity","========restart "+Ntime);
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Schedules the app's own launch intent through AlarmManager, then finishes the
            // activity and kills the process. The alarm fires after the delay and relaunches the
            // app. An exception swallowed here leaves the app running without a restart.
            PendingIntent restartIntent = PendingIntent.getActivity(
                    this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + Ntime, restartIntent); // relaunch after Ntime ms
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
        }
    }

    public void copyTextToClipboard(String strData) {
        try {
            // Errors are swallowed, and Unity gets no feedback either way.
            ClipboardTools.copyTextToClipboard(this,strData);
        }
        catch (Exception ex) {
        }
    }

    public String getTextFromClipboard(String strData) {
        // If the read throws, the method returns the literal text "null".
        String strJsonResult = "null";
        try {
            strJsonResult = ClipboardTools.getTextFromClipboard();
        }
        catch (Exception ex) {
        }
        return strJsonResult;
    }

    //----------------------------- 录音 start -----------------------------------

    public void StartRecording(String strData) {
        // Without RECORD_AUDIO permission, this requests it and returns without recording, so
        // Unity must call again once permission is granted.
        if (CheckAudioPower().equals("true")) {
            try {
                JSONObject jo = new JSONObject(strData);
                String strRootPath = jo.getString("rootPath");
                String strFileName = jo.getString("fileName");
                int nMaxRecordLength = jo.getInt("maxRecordLength");

                // The root path, file name and maximum length come from Unity's JSON; a missing
                // key logs the error and nothing is recorded.
                mRecorder.StartRecording(strRootPath, strFileName, nMaxRecordLength);
            } catch (Exception ex) {
                Log.i(SolraLorConfig.UnityTAG, ex.toString());
            }
        }
        else {
            requestAudioPower();
            return;
        }
    }

    public void StopRecording() {
        mRecorder.StopRecording();
    }

    public void CancelRecording() {
        mRecorder.CancelRecording();
    }

    public void PlayRecord(String strData) {
        try {
            JSONObject jo = new JSONObject(strData);
            String strRootPath = jo.getString("rootPath");
            String strFileName = jo.getString("fileName");

            // A missing rootPath or fileName logs the error and nothing plays.
            mRecorder.PlayRecord(strRootPath, strFileName);
        } catch (Exception ex) {
            Log.i(SolraLorConfig.UnityTAG, ex.toString());
        }
    }

    public void StopPlayRecord() {
        mRecorder.StopPlayRecord();
    }

    public String GetCurAmplitude() {
        float fVolume = mRecorder.GetCurAmplitude();
        // The amplitude is returned as decimal text for Unity.
        return String.valueOf(fVolume);
    }

    //----------------------------- 录音 end -------------------------------------

    private void sendCallback(String methodName, String result) {
        // Every asynchronous result is sent as a string to the named method on the JunhaiSDK game
        // object, and a copy is logged.
        Log.i(SolraLorConfig.UnityTAG, methodName + " -> " + result);
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, methodName, result);
    }

    private void sendCallback(String methodName) {
        sendCallback(methodName, "");
    }

    //----------------------------- 录音权限 start---------------------------------------

    public void requestAudioPower() {
        // The permission is requested only when it is not already granted; the request code is 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    public String CheckAudioPower() {
        // Returns the text "true" or "false" rather than a boolean, so the answer can go back to
        // Unity as a string and through LazyCall.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return "false";
        }
        return "true";
    }

    //----------------------------- 录音权限 end---------------------------------------

    public String LazyCall(String strData) {
        // Dispatches on the "method" key. The "params" key must be present, but its value is
        // ignored. requestAudioPower returns "1"; unknown names and parse failures return the
        // literal "null".
        String strResult = "null";
        try {
            JSONObject jo = new JSONObject(strData);
            String strMethodName = jo.getString("method");
            jo.getString("params");

            switch (strMethodName) {
                case "requestAudioPower": {
                    requestAudioPower();
                    strResult = "1";
                    break;
                }
                case "CheckAudioPower": {
                    strResult = CheckAudioPower();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            Log.i(SolraLorConfig.UnityTAG, ex.toString());
        }
        return strResult;
    }

    //隐藏底部旧版虚拟按键
    public void HideBottomUIMenu() {  //隐藏虚拟按键，并且全屏
        // Below KitKat only the navigation bar can be hidden; from KitKat on, full screen with
        // sticky immersive mode is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            //noinspection deprecation
            View decorView = getWindow().getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    public String GetFreeDiskSpace(String strFileName) {
        File path;

        String trimname = strFileName.trim();
        // Takes the first path segment: "/sdcard/x/y" gives "sdcard". That selects external
        // storage when it is mounted; any other first segment uses the data directory.
        String trimfirstname = trimname.substring(1,trimname.indexOf("/",1));
        if (trimfirstname.equals("sdcard") && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory();
        } else {
            path = Environment.getDataDirectory();
        }

        StatFs stat = new StatFs(path.getPath());

        String strResult = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long nCanUseSize = stat.getAvailableBytes();

            // Free space is reported in whole MiB as text. For example, 3,221,225,472 available
            // bytes / 1,048,576 = "3072".
            strResult = String.valueOf(nCanUseSize / (1024 * 1024));
        }
        else
        {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            // Before API 18 the same value is computed from block count times block size.
            strResult = String.valueOf((availableBlocks * blockSize) / (1024 * 1024)); // MB
        }

        return strResult;
    }

}
