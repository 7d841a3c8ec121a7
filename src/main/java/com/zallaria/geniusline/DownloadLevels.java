package com.zallaria.geniusline;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the levels file and hands its text to loadLevelsFromServer, or "" when the request fails.
 */
public class DownloadLevels extends AsyncTask<String, Void, String> {

    public interface AsyncResponse {
        void loadLevelsFromServer(String output);
    }

    private AsyncResponse delegate;

    public DownloadLevels(AsyncResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... urls) {
        return get(urls[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.loadLevelsFromServer(result);
    }

    /**
     * The body of an HTTP GET of url, or "" when the request fails.
     */
    static String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            return "";
        }
    }
}
