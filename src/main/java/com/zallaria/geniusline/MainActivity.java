/*
 * Runs the game's main menu: it shows the player's stored level and points, staggers the entrance
 * animations of the title and buttons, and opens the game, top players and settings screens. A
 * Play Billing client connects on creation and looks up the remove_ads product, whose details must
 * be loaded before the Remove Ads button can open a purchase. Completed purchases come back
 * through onPurchasesUpdated and are recorded in StorageManager. Level text starts as a bundled
 * default in a static field and is replaced by a downloaded copy when DownloadLevels returns
 * non-empty text.
 */
package com.zallaria.geniusline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DownloadLevels.AsyncResponse so the download started at the end of onCreate can hand
 * its text to loadLevelsFromServer. It implements PurchasesUpdatedListener because the billing
 * client is built with this activity as its listener and reports purchase results to
 * onPurchasesUpdated.
 */
public class MainActivity extends Activity implements DownloadLevels.AsyncResponse,PurchasesUpdatedListener {

    MyTextView levelmain;
    MyTextView pointsmain;
    ImageView title;
    MyButton startBtn;
    private Dialog dialog;
    private Button dialogButton;
    MyButton settingsBtn;
    MyButton topplayersBtn;
    MyButton removeAds;
    /**
     * Static so other code can read it without a reference to this activity; it stays an empty
     * string if fetching the Firebase token in onCreate throws.
     */
    public static String token = "";
    /**
     * Holds the level text: the bundled default is stored first in onCreate, then replaced only
     * when the download returns a non-empty string.
     */
    public static String levelsFromServerOrDefult;
    public static FirebaseAnalytics mFirebaseAnalytics;
    Dialog dialog2;
    SharedPreferences prefs;
    private BillingClient billingClient;
    /**
     * Kept as a field because the query is built inside the connection callback, which may run
     * after onCreate returns.
     */
    SkuDetailsParams.Builder params;
    /**
     * The price and the details stay at their initial values until the product query succeeds, and
     * the Remove Ads click handler does nothing while the details are null.
     */
    String removeAdsPrice = "";
    SkuDetails removeAdsSkuDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Purchase results from any flow launched on this client are delivered to
        // onPurchasesUpdated through setListener(this).
        billingClient = BillingClient.newBuilder(MainActivity.this).enablePendingPurchases().setListener(this).build();

        List<String> skuList = new ArrayList<>();
        skuList.add("remove_ads");
        params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        // The connection is asynchronous, and the product query runs only after setup reports OK,
        // so if setup fails the remove-ads details are never loaded.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {

                                    // A failed response or a null list leaves the price and
                                    // details unchanged.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                            && skuDetailsList != null) {
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            String sku = skuDetails.getSku();
                                            String price = skuDetails.getPrice();
                                            // Only the entry whose id is remove_ads is kept, even
                                            // though the query asks for that single id.
                                            if ("remove_ads".equals(sku)) {
                                                removeAdsPrice = price;
                                                removeAdsSkuDetails = skuDetails;
                                            }
                                        }
                                    }

                                }
                            });
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });


        // custom dialog
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.firsttime_dialog);
        // Not cancelable, so the dialog can only be closed by its button after a name is entered.
        dialog.setCancelable(false);
        dialogButton = (Button) dialog.findViewById(R.id.firsttime_button);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText name = (EditText) dialog.findViewById(R.id.firsttime_edit);
                // Only a completely empty field is rejected; a name made only of spaces is stored
                // as is.
                if (name.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(MainActivity.this, "Please enter your name", Toast.LENGTH_LONG).show();
                } else {
                    StorageManager.getInstance(getApplicationContext()).setName(name.getText().toString());
                    dialog.dismiss();
                    Intent i = new Intent(MainActivity.this, ThinkingActivity.class);
                    startActivity(i);
                    // Resets the game screen's static seconds counter to 0 for a player who has
                    // just entered a name.
                    ThinkingActivity.seconds = 0;
                }
            }
        });

        levelmain = (MyTextView) this.findViewById(R.id.levelmain);
        pointsmain = (MyTextView) this.findViewById(R.id.pointsmain);
        title = (ImageView) this.findViewById(R.id.title);

        startBtn = (MyButton) this.findViewById(R.id.start);
        settingsBtn = (MyButton) this.findViewById(R.id.howtoplay);
        topplayersBtn = (MyButton) this.findViewById(R.id.moregames);
        removeAds = (MyButton) this.findViewById(R.id.removeads);

        // On any exception the message is logged and token keeps its previous value.
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            Log.d("Exception", "FIREBASE");
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        startBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty stored name shows the first-run dialog, whose button starts the game
                // once a name is saved; otherwise the game starts directly.
                if (StorageManager.getInstance(getApplicationContext()).getName().equalsIgnoreCase("")) {
                    dialog.show();
                } else {
                    Intent i = new Intent(MainActivity.this, ThinkingActivity.class);
                    startActivity(i);
                }
            }
        });


        topplayersBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, TopplayersActivity.class);
                startActivity(i);

            }
        });


        settingsBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new settings dialog is built on every click, and this local shadows the
                // name-dialog field, so the handlers below close this one.
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.settings_dialog);
                dialog.setCancelable(false);
                dialog.show();
                MyButton backButton = (MyButton) dialog.findViewById(R.id.settings_back);
                // if button is clicked, close the custom dialog
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                MyButton privacypolicy = (MyButton) dialog.findViewById(R.id.settings_privacypolicy);
                privacypolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://geniusline-apps.example/geniuslineprivacy.html"));
                        startActivity(i);
                    }
                });
            }
        });


        removeAds.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // product details not loaded yet
                if (removeAdsSkuDetails == null) {
                    return;
                }

                // The outcome of the flow arrives in onPurchasesUpdated, not here.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(removeAdsSkuDetails)
                        .build();
                billingClient.launchBillingFlow(MainActivity.this, flowParams);


            }
        });


        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        BounceInterpolator interpolator = new BounceInterpolator();
        myAnim.setInterpolator(interpolator);

        // The title stays hidden until its bounce starts at 400 ms, and the four buttons then fade
        // in at 800, 1200, 1600 and 2000 ms, 400 ms apart.
        title.setVisibility(View.INVISIBLE);
        // use a handler to time the delay for all the animations
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                title.startAnimation(myAnim);
                title.setVisibility(View.VISIBLE);
            }
        }, 400);

        doAnimation(startBtn, 800);
        doAnimation(topplayersBtn, 1200);
        doAnimation(settingsBtn, 1600);
        doAnimation(removeAds, 2000);


        // The bundled default is read synchronously before the download starts, so the field has
        // level text even if the download fails or returns empty.
        levelsFromServerOrDefult = ThinkingActivity.readRawTextFile(this, R.raw.default_levels);
        // Passing this as the callback makes DownloadLevels deliver its result to
        // loadLevelsFromServer.
        new DownloadLevels(this).execute("http://geniusline-apps.example/thinking.txt");


    }

    /**
     * Hides the view at once and posts a fade-in on a new Handler after delay milliseconds, for
     * example 800 for the start button.
     */
    private void doAnimation(final View view, int delay) {

        view.setVisibility(View.INVISIBLE);
        final Activity act = this;
        // use a handler to time the delay for all the animations
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {



            @Override
            public void run() {
                Animation anim = AnimationUtils.loadAnimation(act, android.R.anim.fade_in);
                view.startAnimation(anim);
                view.setVisibility(View.VISIBLE);
            }
        }, delay);
    }

    /**
     * Shows the instructions dialog, which cannot be cancelled and closes only through its
     * understand button.
     */
    private void showInstructions() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.iqdialog);
        dialog.setCancelable(false);
        dialog.show();
        MyButton understandButton = (MyButton) dialog.findViewById(R.id.understandBtn);
        understandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void onResume() {


        super.onResume();
        // Refreshed on each resume so the level and points saved during a game appear when the
        // player returns to the menu.
        changeMenu(StorageManager.getInstance(getApplicationContext()).getLevel() ,StorageManager.getInstance(getApplicationContext()).getPoints());

        // isLevelExist is true when the stored level is anything but 0, which is also its default
        // when never saved.
        if (StorageManager.getInstance(getApplicationContext()).isLevelExist())
            startBtn.setText("Continue Game");
        else
            startBtn.setText("Start Game");

        // Once the game is finished, the listener set in onCreate is replaced, so Start only shows
        // a toast.
        if (StorageManager.getInstance(this).isFinishedGame()) {
            startBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Toast.makeText(MainActivity.this, "You finished the game", Toast.LENGTH_LONG).show();
                }
            });
        }

    }


    //server stuff
    @Override
    public void loadLevelsFromServer(String output) {

        // An empty result keeps the current text, and a null result throws on equals and is caught
        // here, which also keeps it.
        try {
            if (!output.equals(""))
                levelsFromServerOrDefult = output;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Both values are parsed from their stored strings, so each label counts up from 0 to its
     * number; for example, stored points of 35 count from 0 to 35. Text that is not an integer
     * makes parseInt throw NumberFormatException.
     */
    public void changeMenu(String level, String points) {
        ThinkingActivity.startCountAnimation(pointsmain, "Points: ", 0, Integer.parseInt(points));
        ThinkingActivity.startCountAnimation(levelmain, "Level: ", 0, Integer.parseInt(level));

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
    // Only an OK result with a non-null list is processed, and any other code changes nothing
    // stored.
    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK
            && purchases != null) {
        for (Purchase purchase : purchases) {
            //for now any completed purchase removes the ads.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // The flag is saved before acknowledgement and regardless of whether
                // acknowledgement succeeds.
                StorageManager.getInstance(MainActivity.this).setRemoveAdsPurchased(true);
                // Play Billing refunds purchases that are left unacknowledged, so each new
                // purchase is acknowledged with its token.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        }
                    });
                }
            }
        }
    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
        // user cancelled the purchase flow; nothing to do
    }
    }




}
