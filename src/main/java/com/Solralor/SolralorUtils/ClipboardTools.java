/*
 * Reads and writes plain text on the system clipboard: copying uses the Context the caller passes,
 * while reading uses UnityPlayer.currentActivity, which must be set before the first read.
 */
package com.Solralor.SolralorUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class ClipboardTools {

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" only describes the clip; reading takes the text of item 0, not the
        // label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * This reads through the running Unity activity and gives "" when the clipboard holds no text.
     */
    public static String getTextFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
