/*
 * Supplies Drawings for a URL through an Observable, caching the downloaded JSON in a strokes
 * folder of the app's files directory. On subscribe it uses the cached file if present; otherwise
 * it downloads the file with OkHttp and writes it there. It then parses the file with
 * Drawing.fromJson. The work runs on the subscribing thread unless the caller adds a scheduler,
 * and failures are printed rather than sent as errors.
 */
package com.garverex.kewe.view.draw;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class DrawingRepository {
    private static final String TAG = "DrawingRepository";
    private Context mContext;

    public DrawingRepository(Context context) {
        this.mContext = context;
    }

    public Observable<Drawing> getDrawing(String url) {
        return Observable.create(new Observable.OnSubscribe<Drawing>() {
            @Override
            public void call(Subscriber<? super Drawing> subscriber) {
                File file = getStrokesFile(url);
                if (!file.exists()) {
                    file = fetchStrokes(url);
                }
                // If download or parsing failed, loadStrokes returns null, and that null is
                // emitted.
                subscriber.onNext(loadStrokes(file));
                subscriber.onCompleted();
            }
        });
    }

    private File getStrokesFile(String url) {
        File dir = new File(mContext.getFilesDir(), "strokes");
        // Files are named by the URL's hashCode, so the same URL always maps to the same cache
        // file.
        File strokeFile = new File(dir, url.hashCode() + ".json");
        // Creates only this one folder, and does nothing if it already exists.
        dir.mkdir();
        return strokeFile;
    }

    private File fetchStrokes(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        File file = getStrokesFile(url);
        try {
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                // Closes the body before throwing so the connection is released.
                response.body().close();
                throw new IOException("Unexpected response code " + response.code());
            }
            byte[] bytes = response.body().bytes();
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            try {
                stream.write(bytes);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed download deletes any partial file, so the next request downloads again.
            file.delete();
        }
        return file;
    }

    private Drawing loadStrokes(File strokeFile) {
        Drawing drawing = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(strokeFile));
            try {
                StringBuilder b = new StringBuilder();
                // Line breaks are dropped while joining, which JSON parsing tolerates outside
                // string values.
                String s = reader.readLine();
                while (s != null) {
                    b.append(s);
                    s = reader.readLine();
                }
                String jsonString = b.toString();
                drawing = Drawing.fromJson(new JSONObject(jsonString));
            } finally {
                reader.close();
            }
        } catch (IOException | JSONException exception) {
            exception.printStackTrace();
        }
        return drawing;
    }
}
