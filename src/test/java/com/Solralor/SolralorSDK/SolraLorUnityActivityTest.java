package com.Solralor.SolralorSDK;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.Solralor.SolraLorConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SolraLorUnityActivityTest {
    private SolraLorUnityActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SolraLorUnityActivity.class).setup().get();
    }

    /** The text after "prefix" in the last line logged under tag, or null. */
    private static String logged(String tag, String prefix) {
        String text = null;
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

    /** Logs in against a loopback server that answers reply, and gives the form it got. */
    private String login(String reply) throws Exception {
        String[] form = new String[1];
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
        assertTrue(form, form.matches("clientid=game_app_id&userid=[^&]+&token=[^&]+&platform=iOS"));
        assertEquals("{\"uid\":\"u42\",\"channel_id\":\"game_channel_id\",\"game_channel_id\":\"game_sub_channel_id\",\"game_id\":\"game_app_id\"}",
                sent("LoginSus"));
    }

    @Test
    public void loginFailCarriesTheRawReply() throws Exception {
        login("{\"status\":0,\"msg\":\"banned\"}");
        assertEquals("{\"status\":0,\"msg\":\"banned\"}", sent("LoginFail"));
        login("<html>busy</html>");
        assertEquals("<html>busy</html>", sent("LoginFail"));
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        activity.login("{\"loginUrl\":\"http://127.0.0.1:" + port + "/login\",\"platform\":\"Android\"}");
        UnityHost.awaitServer();
        assertEquals("", sent("LoginFail"));
        assertNull(sent("LoginSus"));
    }
}
