package com.zallaria.geniusline;

import android.os.AsyncTask;

/**
 * GETs the server's answer to a finished level and hands it to loadEndLevelDetails, or "" when the request fails.
 */
public class DownloadFinishLevel extends AsyncTask<String, Void, String> {

    public interface AsyncResponse {
        void loadEndLevelDetails(String output);
    }

    private AsyncResponse delegate;

    public DownloadFinishLevel(AsyncResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... urls) {
        return DownloadLevels.get(urls[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.loadEndLevelDetails(result);
    }
}
