package com.Solralor;

/**
 * Every field except UnityTAG starts empty and is filled from manifest meta-data by
 * SolraLorApplication.metaDataInit.
 */
public class SolraLorConfig {

    public static final String UnityTAG = "SolraLorUnityActivity";

    public static String appId = "";
    public static String acid = "";
    public static String channelId = "";
    public static String gameChannelId = "";
    public static String ShopPrefix = "";
}
