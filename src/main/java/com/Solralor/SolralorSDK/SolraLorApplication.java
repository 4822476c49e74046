/*
 * Runs once at process start. It copies manifest meta-data into the static SolraLorConfig fields
 * and then initializes EskyfunSDK with the loaded app id, so later readers of SolraLorConfig see
 * the manifest values.
 */
package com.Solralor.SolralorSDK;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.Solralor.SolraLorConfig;
import com.eskyfun.sdk.EskyfunSDK;

public class SolraLorApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();

        // This must run before initSDK, or appId would still hold its empty default when passed to
        // the SDK.
        metaDataInit();

        EskyfunSDK.initSDK(SolraLorConfig.appId, true);
        Log.i(SolraLorConfig.UnityTAG, "SDK init from application: " + SolraLorConfig.appId);
    }

    private void metaDataInit() {
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            SolraLorConfig.appId = appInfo.metaData.getString("JH_APPID");
            SolraLorConfig.acid = appInfo.metaData.getString("JH_ACID");
            SolraLorConfig.channelId = appInfo.metaData.getString("JH_CHANNEL_ID");
            SolraLorConfig.gameChannelId = appInfo.metaData.getString("JH_GAME_CHANNEL_ID");
            SolraLorConfig.ShopPrefix = appInfo.metaData.getString("SHOP_PREFIX");
            Log.i(SolraLorConfig.UnityTAG, "SDK get meta data success");
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup throws before any field is assigned, so every field keeps its empty
            // default and initSDK still runs, with an empty appId.
            Log.i(SolraLorConfig.UnityTAG, "SDK get meta data fail, log: " + e.toString());
        }

    }
}
