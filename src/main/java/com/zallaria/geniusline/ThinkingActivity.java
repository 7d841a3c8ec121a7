/*
 * Runs the line-puzzle game screen. It parses every level from a JSON string, draws one level at a
 * time in a ThinkingView, and runs a once-per-second clock. When a level is finished it awards
 * points in timed steps, then sends the score to a server and shows ranking or end-of-game dialogs
 * from the reply. On start, onCreate restores points, level and seconds from StorageManager,
 * builds the dialogs and ads, then initUI starts the clock and the first level. Clock status,
 * score and level are static fields, so the lifecycle methods, delayed runnables and dialog
 * buttons all read and change the same values.
 */
package com.zallaria.geniusline;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadFinishLevel.AsyncResponse so the score request sent from the Next button
 * hands its server reply back to loadEndLevelDetails.
 */
public class ThinkingActivity extends Activity implements DownloadFinishLevel.AsyncResponse {
    /**
     * These are the two arguments to incLevelOrRefresh: INCLEVEL moves to the next level and
     * clears the refresh count, and REFRESHLEVEL redraws the level in play.
     */
    public static final boolean INCLEVEL = true;
    public static final boolean REFRESHLEVEL = false;
    public static final String ZEROSTR = "0";
    /**
     * One-based number of the level on screen, which is also the index in levels of the level
     * drawn next; being static, it outlives an activity instance and is reloaded in onCreate.
     */
    public static int currentLevel;
    LinearLayout dialogLayout;

    Dialog dialog;
    Dialog progressDialog;
    Button dialogButton;
    Dialog dialogWinner;
    Button dialogWinnerButton;
    MyTextView dialogWinnerTitle;
    Dialog dialogFinishGame;
    Button dialogFinishGameButton;
    MyTextView dialogFinishGameTitle;
    ImageView brainLoadingImage;

    MyTextViewFadeIn dialogTitleTv;
    MyTextView dialogPoints1Tv;
    MyTextView dialogPoints2Tv;
    MyTextView dialogPoints3Tv;
    ThinkingView thinkingView;
    /**
     * Running score. finishLevel adds its bonuses inside delayed runnables, so the total is
     * complete only once the Next button is enabled.
     */
    public static int points = 0;
    ImageView refresh;
    public static int timerStatus = 0; // 0 is on 1 is stop

    public static final int TIMER_WORK = 0;
    public static final int TIMER_STOP = 1;
    /** The time. */
    public static int seconds;
    public static int startLevelTimeSeconds = 0;
    /**
     * Snapshot of seconds taken when a level is finished; finishLevel copies it into difference to
     * choose the time bonus.
     */
    public static int endLevelTimeSeconds = 0;
    private String isInTop10;
    private String isInTop100;
    /**
     * Refreshes used on the current level. Only moving to the next level sets it back to 0, and 0
     * earns the 10-point bonus.
     */
    public static int refreshes = 0;
    public static int shortTimeBonusPoints = 0;
    public static int difference = 0;
    public static int refreshesBonusPoints = 0;
    /**
     * Static, so the top-10 dialog appears at most once while the process lives, whatever the
     * level.
     */
    public static boolean isInTop10Showed = false;
    public static boolean isInTop100Showed = false;
    /**
     * Set when Next is pressed after the last level; loadEndLevelDetails then shows the
     * finish-game dialog instead of restarting the clock.
     */
    boolean gameFinished = false;

    public static final Set<Integer> levelsToCheckMemory = new HashSet<>(Arrays.asList(1,5,8));
    public static Handler timerHandler = null;
    AdView mAdView;

    InterstitialAd mInterstitialAd;
    public Activity activity = null;


    private MyTextView clock;
    MyTextView levelText;
    MyTextView pointsText;
    DBHelper sql;
    SharedPreferences prefs;
    /**
     * Filled by initUI in JSON array order, so index i holds level number i + 1.
     */
    List<Level> levels;

    String placeTotal ="";
    String percentageTotal ="";
    String totalAdditional ="";
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thinking);
        sql = DBHelper.getInstance(this);
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        activity = this;

        refresh = (ImageView) findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLevel();
            }
        });

        clock = (MyTextView) findViewById(R.id.clock);
        levelText = (MyTextView) findViewById(R.id.levelText);
        pointsText = (MyTextView) findViewById(R.id.pointsText);
        // The stored values come back as strings and go through parseInt, so a non-numeric stored
        // value throws NumberFormatException here.
        points = Integer.parseInt(StorageManager.getInstance(this).getPoints());
        pointsText.setText("Points: " + StorageManager.getInstance(this).getPoints());
        currentLevel = Integer.parseInt(StorageManager.getInstance(this).getLevel());
        levelText.setText("Level: " + String.valueOf(currentLevel));
        seconds = Integer.parseInt(StorageManager.getInstance(this).getSeconds());
        levels = new ArrayList<>();

        // Each dialog is built once and reused. Being non-cancelable, back presses and outside
        // touches don't close them, so each flow continues through its button.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.finishdialog);
        dialog.setCancelable(false);
        dialogButton = (Button)dialog.findViewById(R.id.finishButton);
        dialogTitleTv = (MyTextViewFadeIn) dialog.findViewById(R.id.title);
        dialogPoints1Tv = (MyTextView) dialog.findViewById(R.id.point1tv);
        dialogPoints2Tv = (MyTextView) dialog.findViewById(R.id.point2tv);
        dialogPoints3Tv = (MyTextView) dialog.findViewById(R.id.point3tv);
        dialogLayout = (LinearLayout) dialog.findViewById(R.id.finishlayout);

        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.progressdialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        brainLoadingImage = (ImageView) progressDialog.findViewById(R.id.brainicon);

        dialogWinner = new Dialog(this);
        dialogWinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWinner.setContentView(R.layout.winnerdialog);
        dialogWinner.setCancelable(false);
        dialogWinnerTitle = (MyTextView) dialogWinner.findViewById(R.id.winner_title);
        dialogWinnerButton = (Button)dialogWinner.findViewById(R.id.winner_button);

        dialogFinishGame = new Dialog(this);
        dialogFinishGame.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFinishGame.setContentView(R.layout.finishgamedialog);
        dialogFinishGame.setCancelable(false);
        dialogFinishGameTitle = (MyTextView) dialogFinishGame.findViewById(R.id.finishgame_title);
        dialogFinishGameButton = (Button)dialogFinishGame.findViewById(R.id.finishgame_button);

        // Ads are set up before initUI so that mInterstitialAd exists before any level can be
        // finished.
        advertise();
        initUI(MainActivity.levelsFromServerOrDefult);


    }
    /**
     * Each array entry has points with string x and y, lines whose p1 and p2 are point indexes,
     * and arrows with a line index and a direction. For example,
     * {"points":[{"x":"10","y":"20"},{"x":"50","y":"20"}],"lines":[{"p1":"0","p2":"1"}],"arrows":[]}
     * gives one level with a single line.
     */
    public void initUI(String levelsFromServerOrDefult)
    {
        JSONArray mJsonArray;
        try {
            mJsonArray = new JSONArray(levelsFromServerOrDefult);
            JSONObject mJsonObject = new JSONObject();
            for (int i = 0; i < mJsonArray.length(); i++) {
                List<Point> points = new ArrayList<>();
                List<Line> lines = new ArrayList<>();
                List<Arrow> arrows = new ArrayList<>();
                mJsonObject = mJsonArray.getJSONObject(i);
                JSONArray pointsJsonArr = mJsonObject.getJSONArray("points");
                JSONArray linesJsonArr = mJsonObject.getJSONArray("lines");
                JSONArray arrowsJsonArr = mJsonObject.getJSONArray("arrows");
                int j=0;
                for (j = 0; j < pointsJsonArr.length(); j++) {
                    points.add(new Point(Float.valueOf(pointsJsonArr.getJSONObject(j).getString("x")), Float.valueOf(pointsJsonArr.getJSONObject(j).getString("y"))));
                }
                for (j = 0; j < linesJsonArr.length(); j++) {
                    // Because p1 and p2 index this level's points list, each Line shares its Point
                    // objects. An index outside the list throws IndexOutOfBoundsException, which
                    // the JSONException catch doesn't handle.
                    lines.add(new Line(points.get(Integer.valueOf(linesJsonArr.getJSONObject(j).getString("p1"))), points.get(Integer.valueOf(linesJsonArr.getJSONObject(j).getString("p2")))));
                }
                for (j = 0; j < arrowsJsonArr.length(); j++) {
                    // The direction is true only when "arrow" equals "up" ignoring case; any other
                    // text gives false.
                    arrows.add(new Arrow(Integer.parseInt(arrowsJsonArr.getJSONObject(j).getString("line")),arrowsJsonArr.getJSONObject(j).getString("arrow").equalsIgnoreCase("up")));
                }
                levels.add(new Level(points, lines, arrows));
            }
            // The clock starts before the first level is drawn. If parsing throws a JSONException,
            // both calls are skipped, so neither the clock nor a level starts.
            startClock();
            startNewGame();

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }




    @Override
    protected void onPause() {
        super.onPause();
        // While the finish or winner dialog shows, finishLevel has already stopped the clock, so
        // the status is left as is. Seconds are saved so a new onCreate resumes from the same
        // count.
        if(!dialog.isShowing() && !dialogWinner.isShowing()) {
            timerStatus = TIMER_STOP;
        }
        StorageManager.getInstance(this).setSeconds(String.valueOf(seconds));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming is skipped while either dialog shows, so the clock stays stopped until
        // loadEndLevelDetails or the winner button restarts it.
        if(!dialog.isShowing() && !dialogWinner.isShowing()) {
            timerStatus = TIMER_WORK;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the self-reposting clock runnable; otherwise it keeps being scheduled on the
        // main looper after the activity is destroyed.
        timerHandler.removeCallbacksAndMessages(null);
    }


    public void startNewGame() {
        continueGame();
    }

    /**
     * Stops the clock, shows the finish dialog and adds the level's points in timed steps. The
     * Next button then saves progress, draws the next level or marks the game finished, and sends
     * the score to the server.
     */
    public void finishLevel() {
        endLevelTimeSeconds = seconds;
        timerStatus = TIMER_STOP;
        dialogButton.setText("Next");
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Here currentLevel is both the finished level's number and the index of the next
                // one. With 10 levels, finishing level 10 gives 10 <= 9, which is false, so the
                // game ends instead of indexing past the list.
                if (currentLevel <= levels.size()-1) {
                    incLevelOrRefresh(INCLEVEL);
                } else {
                    gameFinished = true;
                }

                pointsText.setText("Points: " + String.valueOf(points));
                // This runs only after every bonus runnable has added to points, because the
                // button stays disabled until the last step enables it.
                saveToSharedPreference(context,String.valueOf(points),String.valueOf(currentLevel));
                String name = String.valueOf(StorageManager.getInstance(getApplicationContext()).getName());
                try {
                    // The name goes into a query string, so it is URL-encoded; if UTF-8 were
                    // rejected, the raw name would be sent.
                    name = URLEncoder.encode(name, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                DownloadFinishLevel downloadFinishLevel = new DownloadFinishLevel(ThinkingActivity.this);
                // The reply arrives asynchronously in loadEndLevelDetails, which dismisses the
                // progress dialog shown below.
                downloadFinishLevel.execute("https://geniusline.example/GeniusLine/checkUser?name=" + name + "&points=" + points + "&token="+MainActivity.token);

                // mInterstitialAd is created only when ads are not removed, so the same check
                // guards its use here.
                if(!StorageManager.getInstance(ThinkingActivity.this).isRemoveAdsPurchased()) {
                    // The interstitial shows only on even level numbers, for example after moving
                    // to level 4, and only if one has finished loading.
                    if (currentLevel % 2 == 0 && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }

                showProgressBar();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();
        dialogTitleTv.setLetterDuration(35);
        dialogTitleTv.setText("Great! You finished Level "+String.valueOf(currentLevel));
        final Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        dialogPoints1Tv.setVisibility(View.INVISIBLE);
        dialogPoints2Tv.setVisibility(View.INVISIBLE);
        dialogPoints3Tv.setVisibility(View.INVISIBLE);
        // The button is disabled and half transparent until the last bonus step has shown, so Next
        // can't be pressed before points holds every bonus.
        dialogButton.setEnabled(false);
        dialogButton.getBackground().setAlpha(128);
        refreshesBonusPoints = 0;
        shortTimeBonusPoints = 0;
        // seconds was last reset by loadEndLevelDetails or by closing an interstitial, so
        // difference counts from that point, not from startLevelTimeSeconds.
        difference = endLevelTimeSeconds;
        // Timeline: the base 100 points at 1 s, the no-refresh 10 at 2 s, and the time bonus at 4
        // s. Next is enabled one second after the last step: at 2 s with refreshes and difference
        // over 30, at 3 s with no refreshes and difference over 30, otherwise at 5 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //stuff that updates ui
                dialogPoints1Tv.setText("+ 100 Points");
                dialogPoints1Tv.setVisibility(View.INVISIBLE);
                dialogPoints1Tv.startAnimation(anim);
                dialogPoints1Tv.setVisibility(View.VISIBLE);
                // The count runs from the old score to the new one before points is raised, so
                // each later step starts from the updated total.
                startCountAnimation(pointsText,"Points: ",points,points+100);
                points += 100;
                if (refreshes == 0) {
                    // Recorded only for the total shown at 4 s; the 10 points themselves are added
                    // by the 2 s step.
                    refreshesBonusPoints = 10;
                }
                if (refreshes != 0 && difference > 30) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogButton.setEnabled(true);
                            dialogButton.getBackground().setAlpha(255);
                        }
                    },1000);
                }

            }
        }, 1000);
        if(refreshes == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //stuff that updates ui
                    dialogPoints2Tv.setText("+ 10 Points - No refreshes");
                    dialogPoints2Tv.setVisibility(View.INVISIBLE);
                    dialogPoints2Tv.startAnimation(anim);
                    dialogPoints2Tv.setVisibility(View.VISIBLE);
                    dialogPoints1Tv.setText("+ 110 Points");
                    dialogPoints1Tv.setVisibility(View.INVISIBLE);
                    dialogPoints1Tv.startAnimation(anim);
                    dialogPoints1Tv.setVisibility(View.VISIBLE);
                    startCountAnimation(pointsText, "Points: ", points, points + 10);
                    points += 10;
                    if (difference > 30) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogButton.setEnabled(true);
                                dialogButton.getBackground().setAlpha(255);
                            }
                        },1000);
                    }
                }
            },2000);
        }

        // Time bands: 0 to 10 s gives 30, 11 to 20 gives 20, 21 to 30 gives 10, and over 30 gives
        // none. For example, difference 15 gives 20 points.
        if(difference <= 10) {
            shortTimeBonusPoints = 30;
        } else if (difference > 10 && difference <= 20) {
            shortTimeBonusPoints = 20;
        } else if (difference > 20 && difference <=30) {
            shortTimeBonusPoints = 10;
        }
        if(difference <= 30) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(refreshes == 0) {
                        // The label's limit is 40 minus the bonus, so 30 reads "less than 10
                        // seconds" and 10 reads "less than 30 seconds". It takes slot 3 when slot
                        // 2 already holds the no-refresh line.
                        dialogPoints3Tv.setText("+ " + String.valueOf(shortTimeBonusPoints) + " Points - less than " + String.valueOf(40 - shortTimeBonusPoints) + " seconds");
                        dialogPoints3Tv.setVisibility(View.INVISIBLE);
                        dialogPoints3Tv.startAnimation(anim);
                        dialogPoints3Tv.setVisibility(View.VISIBLE);

                    }
                    else {
                        dialogPoints2Tv.setText("+ " + String.valueOf(shortTimeBonusPoints) + " Points - less than " + String.valueOf(40 - shortTimeBonusPoints) + " seconds");
                        dialogPoints2Tv.setVisibility(View.INVISIBLE);
                        dialogPoints2Tv.startAnimation(anim);
                        dialogPoints2Tv.setVisibility(View.VISIBLE);

                    }
                    // With no refreshes and 8 seconds, this reads + 140 Points, from 30 + 10 +
                    // 100.
                    dialogPoints1Tv.setText("+ " + String.valueOf(shortTimeBonusPoints + refreshesBonusPoints + 100) + " Points");
                    dialogPoints1Tv.setVisibility(View.INVISIBLE);
                    dialogPoints1Tv.startAnimation(anim);
                    dialogPoints1Tv.setVisibility(View.VISIBLE);

                    startCountAnimation(pointsText,"Points: ",points,points+shortTimeBonusPoints);
                    points+=shortTimeBonusPoints;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogButton.setEnabled(true);
                            dialogButton.getBackground().setAlpha(255);
                        }
                    },1000);

                }
            }, 4000);
        }

    }
    /**
     * Counting the refresh removes the no-refresh bonus for this level before the same level is
     * redrawn.
     */
    public void refreshLevel() {
        refreshes++;
        incLevelOrRefresh(REFRESHLEVEL);
    }

    public void startClock() {
        // The handler uses the main looper so the runnable may update the clock view.
        timerHandler = new Handler(getMainLooper());
        Runnable timerRunnable = new Runnable() {

            @Override
            public void run() {
                    // The runnable reschedules itself every second whether or not it counts, so
                    // setting TIMER_WORK resumes counting within a second without restarting it.
                    if (timerStatus == TIMER_WORK){
                        seconds++;
                        String minutes = String.valueOf(seconds/60);
                        String secs = String.valueOf(seconds%60);
                        // For example, 75 seconds shows 01:15; from 6000 seconds the minutes show
                        // three digits.
                        minutes = (Integer.valueOf(minutes) < 10) ? ZEROSTR + minutes : minutes;
                        secs = (Integer.valueOf(secs) < 10) ? ZEROSTR + secs : secs;
                        clock.setText(minutes + ":" + secs);
                }
                timerHandler.postDelayed(this, 1000);
            }
        };

        timerHandler.post(timerRunnable);
    }

    /**
     * Reads the whole raw resource line by line, appending a newline after each line, the last one
     * included. It returns null on a read error, and try-with-resources closes the reader along
     * with the wrapped stream.
     */
    public static String readRawTextFile(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);

        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();
        try (buffreader) {
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return text.toString();
    }
    public  void advertise() {
        // Nothing here runs once ad removal is purchased; no banner is added and mInterstitialAd
        // stays null.
        if(!StorageManager.getInstance(this).isRemoveAdsPurchased()) {
            LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);

            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

            mInterstitialAd = new InterstitialAd(this);
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
            adLayout.addView(mAdView);
            mAdView.loadAd(new AdRequest.Builder().build());

            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            // After an interstitial closes, the next one is requested so a later even level has
            // one ready, and seconds goes back to 0, as in loadEndLevelDetails.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    seconds =0;

                }
            });
        }


    }

    /**
     * Draws levels.get(currentLevel) and then increments currentLevel. A refresh first decrements,
     * so the same level is drawn again: with level 3 on screen, 3 becomes 2, levels[2] is drawn,
     * and the value returns to 3. An increment with currentLevel 3 draws levels[3] and shows level
     * 4.
     */
    public void incLevelOrRefresh(boolean isIncrement) {
        if(!isIncrement) {
            currentLevel--;
        } else {
            refreshes = 0;
            startLevelTimeSeconds = seconds;
        }
        LinearLayout ll = (LinearLayout) findViewById(R.id.drawview);
        // Clearing the container keeps a single ThinkingView in it.
        ll.removeAllViews();

        thinkingView = new ThinkingView(this,levels.get(currentLevel).getPoints(),levels.get(currentLevel).getLines(),levels.get(currentLevel).getArrows());
        // The view stays invisible until its fade-in starts 500 ms later.
        thinkingView.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                thinkingView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
                thinkingView.setVisibility(View.VISIBLE);
            }
        }, 500);

        ll.addView(thinkingView);
        currentLevel++;
        levelText.setText("Level: "+String.valueOf(currentLevel));

    }


    /**
     * With currentLevel 0, the increment path draws levels[0] and shows level 1. With a saved 3,
     * the refresh path draws levels[2] and leaves refreshes unchanged.
     */
    public void continueGame() {
        // A saved level is redrawn in place; a new game starts at the first level
        incLevelOrRefresh(currentLevel <= 0);
    }

    /**
     * Expects a JSON reply holding "isInTop10" and "isInTop100" strings, where "1" for isInTop10
     * opens the top-10 dialog.
     */
    @Override
    public void loadEndLevelDetails(String output) {
        progressDialog.dismiss();
        // Resetting here makes the next level's time bonus count from this reply.
        seconds = 0;
        try {
            JSONObject outputJson = new JSONObject(output);
            isInTop10 = outputJson.getString("isInTop10");
            isInTop100 = outputJson.getString("isInTop100");
            // The winner button repeats the choice made in the else branch below, so the
            // finish-game dialog or clock restart happens after the winner dialog closes.
            dialogWinnerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogWinner.dismiss();
                    seconds = 0;
                    if (gameFinished) {
                        dialogFinishGameButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogFinishGame.dismiss();
                                // The finished flag is stored before finish() closes the activity.
                                StorageManager.getInstance(ThinkingActivity.this).setFinishedGame(true);
                                finish();
                            }
                        });
                        dialogFinishGame.show();

                    } else {
                        timerStatus = TIMER_WORK;
                    }

                }
            });
            // isInTop10Showed limits the top-10 dialog to once per process; later top-10 replies
            // take the else branch.
            if (isInTop10.equalsIgnoreCase("1") && !isInTop10Showed) {
                dialogWinnerTitle.setText("Congratulations you are in the TOP 10");
                dialogWinner.show();
                isInTop10Showed = true;
            } else {
                if (gameFinished) {
                    dialogFinishGameButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogFinishGame.dismiss();
                            StorageManager.getInstance(ThinkingActivity.this).setFinishedGame(true);
                            finish();
                        }
                    });
                    dialogFinishGame.show();
                } else {
                    timerStatus = TIMER_WORK;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // On an unreadable reply the clock restarts so play can continue.
            timerStatus = TIMER_WORK;
        }


    }
    /**
     * Stores both values as strings under "points" and "level" in the default shared preferences;
     * apply writes them asynchronously.
     */
    public static void saveToSharedPreference(Context context,String points,String level) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("points", points);
        editor.apply();
        editor.putString("level", level);
        editor.apply();

    }

    /**
     * The BigDecimal holds the double's exact binary value before HALF_UP rounding. So round(1.25,
     * 1) gives 1.3, but round(2.675, 2) gives 2.67, because 2.675 is stored slightly below itself.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * A linear half turn of 500 ms, repeating forever around the image center, gives a steady
     * spin. It plays once the dialog shows and draws the image; loadEndLevelDetails dismisses it.
     */
    public void    showProgressBar(){

        RotateAnimation rotate = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(500);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        brainLoadingImage.setAnimation(rotate);
        progressDialog.show();
    }

    /**
     * Counts the text from previousNum to nextNum over one second with the prefix kept, for
     * example Points: 300 up to Points: 400.
     */
    static public void startCountAnimation(final MyTextView textView, final String startStaticPart, final int previousNum, final int nextNum)
    {
        ValueAnimator animator = ValueAnimator.ofInt(previousNum, nextNum);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                textView.setText(startStaticPart + animation.getAnimatedValue().toString());
            }
        });
        animator.start();
    }

    /**
     * Shifts the view 1000 px right and 1000 px down over one second, and setFillAfter keeps it
     * drawn there. The offset is fixed and doesn't depend on the position read into originalPos.
     */
    private void moveViewToScreenCenter( View view )
    {
        int[] originalPos = new int[2];
        view.getLocationOnScreen( originalPos );

        TranslateAnimation anim = new TranslateAnimation(0, 1000, 0, 1000);
        anim.setDuration( 1000 );
        anim.setFillAfter( true );
        view.startAnimation(anim);

    }

}
