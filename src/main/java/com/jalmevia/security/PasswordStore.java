package com.jalmevia.security;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the password that guards hidden albums, in plain text, in the file that the settings'
 * reset deletes: .jalmevia/other/content on external storage (/sdcard).
 */
public final class PasswordStore {

    private static PasswordStore instance;

    public static PasswordStore getInstance() {
        if (instance == null) {
            instance = new PasswordStore();
        }
        return instance;
    }

    private static File getPasswordFile() {
        return new File(Environment.getExternalStorageDirectory(), ".jalmevia/other/content");
    }

    /**
     * Returns true when a password is stored and puts it in result[0].
     */
    public boolean loadPassword(Context context, String[] result) {
        File file = getPasswordFile();
        if (!file.isFile()) {
            return false;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            new DataInputStream(in).readFully(data);
            result[0] = new String(data, "UTF-8");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Replaces the stored password; returns true when it was written.
     */
    public boolean savePassword(Context context, String password) {
        File file = getPasswordFile();
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(password.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
