package com.solvoria.android.sdk.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes small strings in the app's private files (UTF-8).
 */
public final class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();
    private static final String ENCODE = "UTF-8";

    private FileUtil() {
    }

    /**
     * Returns the private file's text, or null when the file is absent or can't be read.
     */
    public static String loadString(Context context, String name) {
        FileInputStream in = null;
        try {
            in = context.openFileInput(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString(ENCODE);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            LogUtil.e(TAG, "loadString failed: " + name, e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Replaces the private file's text (MODE_PRIVATE). Returns false when it could not be written.
     */
    public static boolean saveString(Context context, String name, String value) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(name, Context.MODE_PRIVATE);
            out.write(value.getBytes(ENCODE));
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "saveString failed: " + name, e);
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
