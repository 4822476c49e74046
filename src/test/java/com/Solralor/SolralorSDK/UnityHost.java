package com.Solralor.SolralorSDK;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.Solralor.SolralorUtils.AsyncToServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does Unity's part (Unity is not here): builds the activity under Robolectric, then for each line
 * "method" or "method argument" of the file named by -Dcalls calls that public method as Unity
 * does and prints what it returns. Surefire's default includes leave it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device has no codec here: every file plays as an empty clip.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        SolraLorUnityActivity activity = Robolectric.buildActivity(SolraLorUnityActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            String[] call = line.trim().split(" ", 2);
            System.out.println("> " + line);
            Object result = call.length == 1
                    ? SolraLorUnityActivity.class.getMethod(call[0]).invoke(activity)
                    : SolraLorUnityActivity.class.getMethod(call[0], String.class).invoke(activity, call[1]);
            awaitServer();
            System.out.println("< " + call[0] + " returned " + result);
            // The player allows what the game asks for.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
        }
    }

    /** Waits for the login server's pending replies. */
    static void awaitServer() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AsyncToServer) {
                thread.join();
            }
        }
    }
}
