/*
 * A lazily created singleton over the default SharedPreferences that stores level, points, seconds
 * and name as strings, plus the remove-ads and finished-game flags. Each setter commits
 * synchronously through one shared editor.
 */
package com.zallaria.geniusline;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StorageManager {

    private static StorageManager instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;


    /**
     * Stores the application context, so the instance never holds an activity; the first call's
     * context is used and later arguments are ignored.
     */
    public static StorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new StorageManager(context.getApplicationContext());
        }
        return instance;
    }

    private StorageManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // This one editor is reused by every setter for the life of the instance.
        editor = preferences.edit();

    }

    public String getLevel() {
        return preferences.getString("level", "0");
    }

    public String getPoints() {
        return preferences.getString("points", "0");
    }

    public String getSeconds() {
        return preferences.getString("seconds", "0");
    }

    public String getName() {
        return preferences.getString("name", "");
    }

    public boolean isRemoveAdsPurchased() {
        return preferences.getBoolean("isRemoveAdsPurchased",false);
    }

    public void setRemoveAdsPurchased(boolean isRemoveAdsPurchased) {
        editor.putBoolean("isRemoveAdsPurchased", isRemoveAdsPurchased);
        // commit writes to disk before returning, so the value survives an immediate process exit.
        editor.commit();
    }

    public void setLevel(String level) {
        editor.putString("level", level);
        editor.commit();
    }

    public void setPoints(String points) {
        editor.putString("points", points);
        editor.commit();
    }

    public void setSeconds(String seconds) {
        editor.putString("seconds", seconds);
        editor.commit();
    }

    public void setName(String name) {
        editor.putString("name", name);
        editor.commit();
    }

    public boolean isFinishedGame() {
        return preferences.getBoolean("isFinishedGame",false);
    }

    public void setFinishedGame(Boolean finishedGame) {
        editor.putBoolean("isFinishedGame",finishedGame);
        editor.commit();
    }

    public boolean isLevelExist() {
        // A level of 0, the default when nothing was saved, means no game in progress; a stored 3
        // returns true.
        return !(getLevel() == null || getLevel().equalsIgnoreCase("0"));
    }
}
