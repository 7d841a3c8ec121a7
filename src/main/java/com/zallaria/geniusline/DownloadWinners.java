package com.zallaria.geniusline;

import android.os.AsyncTask;

/**
 * GETs the top players' list and hands it to loadWinnersFromServer, or "" when the request fails.
 */
public class DownloadWinners extends AsyncTask<String, Void, String> {

    public interface AsyncResponse {
        void loadWinnersFromServer(String output);
    }

    private AsyncResponse delegate;

    public DownloadWinners(AsyncResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... urls) {
        return DownloadLevels.get(urls[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.loadWinnersFromServer(result);
    }
}
