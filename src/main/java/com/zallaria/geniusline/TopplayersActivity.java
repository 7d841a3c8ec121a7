/*
 * Shows a leaderboard: on creation it starts a DownloadWinners task against the top-winners
 * service, and when that task calls loadWinnersFromServer with the response text, it fills a
 * RecyclerView with each player's name and points.
 */
package com.zallaria.geniusline;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;

public class TopplayersActivity extends Activity implements MyRecyclerViewAdapter.ItemClickListener, DownloadWinners.AsyncResponse{


    private MyRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topplayers);

        // The activity is passed as the task's AsyncResponse, so the result comes back through
        // loadWinnersFromServer.
        new DownloadWinners(this).execute("http://topscores.example/GeniusLine/getTopWinners");

    }

    @Override
    public void onItemClick(View view, int position) {

    }


    /**
     * Expects a JSON array of objects, each holding name and points; both are read as strings into
     * parallel lists, so index i in each list belongs to the same player.
     */
    @Override
    public void loadWinnersFromServer(String output) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> points = new ArrayList<>();
        // A parse failure is swallowed and keeps the entries read before it, so a bad or empty
        // response shows a partial or empty list.
        try {
            JSONArray mJsonArray = new JSONArray(output);
            for (int i = 0; i < mJsonArray.length(); i++) {
                names.add(mJsonArray.getJSONObject(i).getString("name"));
                points.add(mJsonArray.getJSONObject(i).getString("points"));
            }

        } catch (Exception ex) {
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.topplayerslist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyRecyclerViewAdapter(this, names, points);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }


}
