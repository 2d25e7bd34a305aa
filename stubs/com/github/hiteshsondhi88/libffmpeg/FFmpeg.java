// Stand-in for the FFmpeg runner of FFmpegAndroid (com.github.hiteshsondhi88.libffmpeg). The served
// 0.3.2 AAR loads a JNI library and runs an Android ffmpeg binary, neither of which runs on this
// JVM host, so this engine transcodes nothing: it copies a command's first input file to its output
// file (the last argument) and reports the outcome to the handler before returning.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FFmpeg {
    private static FFmpeg sInstance;

    public static synchronized FFmpeg getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FFmpeg();
        }
        return sInstance;
    }

    /** There is no binary to install, so loading always succeeds. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        handler.onSuccess();
        handler.onFinish();
    }

    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        handler.onStart();
        String input = null;
        for (int i = 0; i < cmd.length - 1 && input == null; i++) {
            if ("-i".equals(cmd[i])) {
                input = cmd[i + 1];
            }
        }
        if (input == null || cmd.length < 3) {
            handler.onFailure("The command names no input and output file");
        } else {
            File output = new File(cmd[cmd.length - 1]);
            try (InputStream in = new FileInputStream(input);
                 OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                handler.onSuccess("Copied " + input + " to " + output);
            } catch (IOException e) {
                handler.onFailure(e.toString());
            }
        }
        handler.onFinish();
    }

    /** No ffmpeg binary is on the device, so there is no version to report. */
    public String getDeviceFFmpegVersion() throws FFmpegCommandAlreadyRunningException {
        return "";
    }
}
