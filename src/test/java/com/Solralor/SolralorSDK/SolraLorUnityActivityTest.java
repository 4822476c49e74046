/*
 * Drives SolraLorUnityActivity under Robolectric and checks results through the captured Android
 * log. sent reads the last "method -> message" line under SolraLorConfig.UnityTAG, and sdk reads
 * the last "call: text" line that EskyfunSDK writes. Login tests post to a loopback HttpServer.
 * They then join the AsyncToServer threads through UnityHost.awaitServer before reading the log,
 * because the replies arrive on those threads.
 */
package com.Solralor.SolralorSDK;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.Solralor.SolraLorConfig;
import com.eskyfun.sdk.EskyfunSDK;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SolraLorUnityActivityTest {
    /**
     * buy maps this order onto PaymentParam: strShopId2 "100" becomes product "shop_100", currency
     * goes to ext1 and extra to ext2, so EskyfunSDK logs "shop_100 0.99 USD o1 role r1@1".
     */
    private static final String ORDER = "{\"intServerId\":\"1\",\"strServerName\":\"S1\",\"intRoleId\":\"r1\",\"strRoleName\":\"Hero\","
            + "\"strShopId2\":\"100\",\"strShopDes\":\"gems\",\"amount\":0.99,\"currency\":\"USD\",\"extra\":\"o1\"}";
    /**
     * Left without its closing brace so each test can append fields such as profession and level;
     * ROLE + "}" gives the object without them.
     */
    private static final String ROLE = "{\"serverID\":\"1\",\"serverName\":\"S1\",\"roleID\":\"r1\",\"roleName\":\"Hero\"";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SolraLorUnityActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so each test starts from a fresh, resumed
        // activity.
        activity = Robolectric.buildActivity(SolraLorUnityActivity.class).setup().get();
    }

    /** The text after "prefix" in the last line logged under tag, or null. */
    private static String logged(String tag, String prefix) {
        String text = null;
        // Every matching line overwrites text, so the last one wins: "PayBack -> a" then "PayBack
        // -> b" give "b"; no match leaves null.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                text = item.msg.substring(prefix.length());
            }
        }
        return text;
    }

    /** What Unity last received for method. */
    private static String sent(String method) {
        return logged(SolraLorConfig.UnityTAG, method + " -> ");
    }

    /** What the SDK stand-in last logged for call. */
    private static String sdk(String call) {
        return logged("EskyfunSDK", call + ": ");
    }

    /** Logs in against a loopback server that answers reply, and gives the form it got. */
    private String login(String reply) throws Exception {
        // A one-element array lets the handler lambda, which may only capture effectively final
        // locals, hand the form back.
        String[] form = new String[1];
        // Port 0 lets the system choose a free port, which is read back below through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            form[0] = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            byte[] body = reply.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            activity.login("{\"loginUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/login\",\"platform\":\"iOS\"}");
            // Joining the AsyncToServer threads before the server stops lets the post finish and
            // its answer reach the log.
            UnityHost.awaitServer();
        } finally {
            server.stop(0);
        }
        return form[0];
    }

    @Test
    public void appStartReadsTheManifestSettings() {
        assertEquals("{\"channel_id\":\"game_channel_id\",\"game_channel_id\":\"game_sub_channel_id\",\"game_id\":\"game_app_id\"}",
                activity.getSdkInfo(""));
    }

    @Test
    public void loginPostsTheSdkUserAndAnswersLoginSus() throws Exception {
        String form = login("{\"status\":1,\"data\":{\"userid\":\"u42\"}}");
        // userid and token are not fixed values, so the test only checks that they are present and
        // free of "&"; the form itself is the failure message.
        assertTrue(form, form.matches("clientid=game_app_id&userid=[^&]+&token=[^&]+&platform=iOS"));
        // LoginSus carries the reply's data.userid plus the same three ids that getSdkInfo gives.
        assertEquals("{\"uid\":\"u42\",\"channel_id\":\"game_channel_id\",\"game_channel_id\":\"game_sub_channel_id\",\"game_id\":\"game_app_id\"}",
                sent("LoginSus"));
    }

    @Test
    public void loginFailCarriesTheRawReply() throws Exception {
        // A refused status and a reply that is not JSON both come back as LoginFail, with the
        // reply text unchanged.
        login("{\"status\":0,\"msg\":\"banned\"}");
        assertEquals("{\"status\":0,\"msg\":\"banned\"}", sent("LoginFail"));
        login("<html>busy</html>");
        assertEquals("<html>busy</html>", sent("LoginFail"));
        int port;
        // Binding port 0 and closing the socket at once yields a port that nothing listens on, so
        // the post fails and AsyncToServer hands over an empty reply.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        activity.login("{\"loginUrl\":\"http://127.0.0.1:" + port + "/login\",\"platform\":\"Android\"}");
        UnityHost.awaitServer();
        assertEquals("", sent("LoginFail"));
        assertNull(sent("LoginSus"));
    }

    @Test
    public void logoutAndExitAnswerUnity() {
        activity.logout("");
        assertEquals("", sent("LogOut"));
        activity.exit("");
        assertEquals("", sent("ShowExitUI"));
    }

    @Test
    public void buyPaysThePrefixedProductAndAnswersPayBack() {
        activity.buy(ORDER);
        assertEquals("shop_100 0.99 USD o1 role r1@1", sdk("paymentDefault"));
        // EskyfunSDK answers unpaid by default, which gives intResult 0; with paid set, the answer
        // is 1.
        assertEquals("{\"intResult\" : 0}", sent("PayBack"));
        // The paid flag lives on the shared EskyfunSDK singleton, so finally resets it for later
        // tests.
        EskyfunSDK.getInstance().setPaidForTest(true);
        try {
            activity.buy(ORDER);
        } finally {
            EskyfunSDK.getInstance().setPaidForTest(false);
        }
        assertEquals("{\"intResult\" : 1}", sent("PayBack"));
    }

    @Test
    public void roleReportsReachTheSdk() {
        activity.selectGameServer("{\"serverID\":\"1\",\"serverName\":\"S1\"}");
        assertEquals("1 S1", sdk("reportGameServer"));
        activity.createGameRole(ROLE + ",\"profession\":\"mage\"}");
        assertEquals("1 S1 r1 Hero mage", sdk("createGameRole"));
        // level arrives as the string "8" here and as the number 7 in uploadUserData; roleReport
        // logs them as 8 and 7.
        activity.roleLevelUpgrade(ROLE + ",\"profession\":\"mage\",\"level\":\"8\"}");
        assertEquals("mage 1 S1 r1 Hero 8", sdk("roleReport"));
        activity.uploadUserData("{\"profession\":\"mage\",\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"level\":7}");
        assertEquals("mage 1 S1 r1 Hero 7", sdk("roleReport"));
    }

    @Test
    public void aMissingKeyReachesNothing() {
        // Any call that reached the SDK would add a line under its tag, so an unchanged count
        // means none did.
        int sdkLines = ShadowLog.getLogsForTag("EskyfunSDK").size();
        // Each call below lacks a key it needs: extra here, then serverName, then profession, then
        // profession and level, then serverId, serverName, roleId and roleName, and finally id1
        // although count is 2.
        activity.buy(ORDER.replace("\"extra\"", "\"other\""));
        activity.selectGameServer("{\"serverID\":\"1\"}");
        activity.createGameRole(ROLE + "}");
        activity.roleLevelUpgrade(ROLE + "}");
        activity.uploadUserData("{\"profession\":\"mage\",\"level\":7}");
        activity.sendFacebookInviteWithInviteIdArray("{\"count\":2,\"id0\":\"a\"}");
        assertEquals(sdkLines, ShadowLog.getLogsForTag("EskyfunSDK").size());
        assertNull(sent("PayBack"));
        assertNull(sent("FacebookInviteBack"));
    }

    @Test
    public void facebookCallsAnswerUnity() {
        activity.facebookShare("");
        // EskyfunSDK's shareToFb always reports an error, which comes back as intResult 0.
        assertEquals("{\"intResult\" : 0}", sent("FacebookShareBack"));
        activity.facebookFriendsInGame("");
        assertEquals("[]", sent("FacebookFInGameBack"));
        activity.facebookInvitableFriends("");
        assertEquals("[]", sent("FacebookCanInvateBack"));
        // count says how many idN keys to read, so id0 and id1 give the list [a, b]. EskyfunSDK
        // answers success (1) for a non-empty list and cancel (0) for count 0.
        activity.sendFacebookInviteWithInviteIdArray("{\"count\":2,\"id0\":\"a\",\"id1\":\"b\"}");
        assertEquals("[a, b]", sdk("sendInvite"));
        assertEquals("{\"intResult\" : 1}", sent("FacebookInviteBack"));
        activity.sendFacebookInviteWithInviteIdArray("{\"count\":0}");
        assertEquals("{\"intResult\" : 0}", sent("FacebookInviteBack"));
    }

    @Test
    public void deviceCallsReachAndroid() throws Exception {
        assertEquals("{\"height\":0}", activity.getKeyboardHeight(""));

        activity.overInStallApk("file:///sdcard/game.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file:///sdcard/game.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        activity.HideBottomUIMenu();
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masks out the other visibility bits, so only these three must be set.
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);

        long before = System.currentTimeMillis();
        activity.doRestart("{\"intTimeMs\":50}");
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // 50 ms were asked for, yet the alarm must fall at least 200 ms after the call.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime >= before + 200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freeDiskSpaceCountsWholeMegabytesOfThePickedVolume() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4096-byte blocks: 256 make one megabyte
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 3 * 256 + 100, 3 * 256 + 100);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 5 * 256, 5 * 256);
        // The external volume has 3 * 256 + 100 = 868 free 4096-byte blocks, which is 3,555,328
        // bytes or about 3.39 MB, cut to "3". The data directory has 1280 blocks, exactly 5 MB.
        // The two counts show that the /sdcard path is answered from external storage and the
        // /data path from the data directory.
        assertEquals("3", activity.GetFreeDiskSpace("/sdcard/a.bin"));
        assertEquals("5", activity.GetFreeDiskSpace("/data/a.bin"));
    }

    @Test
    public void clipboardGivesTheCopiedTextBack() {
        activity.copyTextToClipboard("hello");
        assertEquals("hello", activity.getTextFromClipboard(""));
    }

    @Test
    public void recordingAsksForTheMicrophoneFirst() {
        String voice = new File(folder.getRoot(), "voice").getPath();
        activity.StartRecording("{\"rootPath\":\"" + voice + "\",\"fileName\":\"a.m4a\",\"maxRecordLength\":10}");
        // Without RECORD_AUDIO the call asks for it and records nothing, so the file is never
        // made.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(new File(voice, "a.m4a").exists());
        assertEquals("false", activity.CheckAudioPower());
        // LazyCall takes {"method","params"} and returns that method's answer as a string; an
        // unknown method gives "null".
        assertEquals("false", activity.LazyCall("{\"method\":\"CheckAudioPower\",\"params\":\"\"}"));
    }

    @Test
    public void recordingKeepsAStoppedFileAndDeletesACancelledOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("true", activity.CheckAudioPower());
        assertEquals("true", activity.LazyCall("{\"method\":\"CheckAudioPower\",\"params\":\"\"}"));
        assertEquals("null", activity.LazyCall("{\"method\":\"other\",\"params\":\"\"}"));
        String voice = new File(folder.getRoot(), "voice").getPath();
        activity.StartRecording("{\"rootPath\":\"" + voice + "\",\"fileName\":\"a.m4a\",\"maxRecordLength\":10}");
        activity.StopRecording();
        assertTrue(new File(voice, "a.m4a").exists());
        activity.StartRecording("{\"rootPath\":\"" + voice + "\",\"fileName\":\"b.m4a\",\"maxRecordLength\":10}");
        // The file exists while recording is still going, since StartRecording opens it before
        // prepare.
        assertTrue(new File(voice, "b.m4a").exists());
        activity.CancelRecording();
        // CancelRecording deletes the file that StartRecording just created, while the stopped one
        // stays.
        assertFalse(new File(voice, "b.m4a").exists());
    }
}
