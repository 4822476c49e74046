/*
 * Holds the current MediaRecorder and MediaPlayer in fields. StartRecording creates the folder if
 * needed, builds an AAC-in-MPEG-4 recorder writing to rootPath/fileName and starts it.
 * StopRecording stops and releases the recorder, CancelRecording does the same and deletes that
 * file, and PlayRecord plays a file back through a fresh player.
 */
package com.Solralor.SolralorUtils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.Solralor.SolraLorConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone to rootPath/fileName and plays it back. Stop, cancel and play-stop do
 * nothing when nothing is under way.
 */
public class MediaRecorderUtil {
    private MediaRecorder mMediaRecorder;
    private MediaPlayer mMediaPlayer;
    private File mFile;

    public void StartRecording(String rootPath, String fileName, int maxRecordLength) throws IOException {
        File root = new File(rootPath);
        if (!root.exists()) {
            root.mkdirs();
        }
        mFile = new File(root, fileName);
        mMediaRecorder = new MediaRecorder();
        // MediaRecorder needs source, then output format, then encoder, then output file and
        // prepare, all before start; any other order throws IllegalStateException.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // maxRecordLength is in seconds
        mMediaRecorder.setMaxDuration(maxRecordLength * 1000);
        // The recorder keeps its own copy of the descriptor once prepared.
        try (FileOutputStream out = new FileOutputStream(mFile)) {
            mMediaRecorder.setOutputFile(out.getFD());
            mMediaRecorder.prepare();
        }
        mMediaRecorder.start();
    }

    public void StopRecording() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet, or the max duration has already stopped it
            Log.i(SolraLorConfig.UnityTAG, "StopRecording: " + e.toString());
        }
        // Release runs even when stop threw, and clearing the field makes a second call return at
        // once.
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    public void CancelRecording() {
        if (mMediaRecorder == null) {
            return;
        }
        // StopRecording clears only the recorder; mFile still names the file just recorded, which
        // is the one deleted.
        StopRecording();
        mFile.delete();
    }

    public void PlayRecord(String rootPath, String fileName) throws IOException {
        // Any earlier player is stopped and released first, so replays never overlap.
        StopPlayRecord();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDataSource(new File(rootPath, fileName).getPath());
        mMediaPlayer.prepare();
        mMediaPlayer.start();
    }

    public void StopPlayRecord() {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.stop();
        } catch (IllegalStateException e) {
            Log.i(SolraLorConfig.UnityTAG, "StopPlayRecord: " + e.toString());
        }
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    public float GetCurAmplitude() {
        if (mMediaRecorder == null) {
            return 0;
        }
        // getMaxAmplitude gives the peak since its previous call, from 0 to 32767; a peak of 16384
        // gives about 0.5.
        return mMediaRecorder.getMaxAmplitude() / 32767f;
    }
}
