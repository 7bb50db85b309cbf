package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Parse SDK's query and its server: findInBackground reads the objects of the
 * class from the local store, a JSON array in files/parse/CLASS.json of the app's files folder,
 * and answers on the main thread. No object is built in: without a file the list is empty.
 */
public class ParseQuery<T extends ParseObject> {

    /** The folder of the local store under the app's files folder. */
    public static final String STORE_DIR = "parse";

    private final String className;

    private ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<T>(className);
    }

    public void findInBackground(final FindCallback<T> callback) {
        final List<T> objects = new ArrayList<T>();
        ParseException error = null;
        Context context = Parse.context;
        if (context == null) {
            error = new ParseException(-1, "Parse.initialize was not called");
        } else {
            File file = new File(new File(context.getFilesDir(), STORE_DIR), className + ".json");
            if (file.exists()) {
                try {
                    JSONArray array = new JSONArray(read(file));
                    for (int i = 0; i < array.length(); i++) {
                        objects.add((T) new ParseObject(array.getJSONObject(i)));
                    }
                } catch (IOException | JSONException e) {
                    error = new ParseException(-1, e.toString());
                }
            }
        }
        final ParseException e = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(e == null ? objects : null, e);
            }
        });
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } finally {
            in.close();
        }
    }
}
