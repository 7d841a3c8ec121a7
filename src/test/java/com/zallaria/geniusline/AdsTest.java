/*
 * Robolectric tests of the ad and remove-ads purchase flow. Clicking remove-ads without buying
 * leaves a banner AdView in the game's ad layout. A completed purchase passed to
 * onPurchasesUpdated is stored, its token is read once, and the game then gets no banner and no
 * interstitial. After level 1 is finished, pressing Next uses up the interstitial, which loads
 * again once it closes, and the seconds go back to 0.
 */
package com.zallaria.geniusline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        // Clears the singletons and static game fields and points HTTP at a closed local port, so
        // no state or network answer carries over between tests.
        Play.reset();
    }

    /** A completed purchase, which counts how often its token is read to acknowledge it. */
    private static class CompletedPurchase extends Purchase {
        /**
         * The test expects exactly one read, taken during acknowledgement.
         */
        int tokenReads;

        CompletedPurchase() throws JSONException {
            // The JSON marks the purchase as purchased but not acknowledged, which leaves the
            // acknowledgement to the app.
            super("{\"purchaseState\":" + PurchaseState.PURCHASED + ",\"acknowledged\":false,\"purchaseToken\":\"t\"}", "");
        }

        @Override
        public String getPurchaseToken() {
            tokenReads++;
            return super.getPurchaseToken();
        }
    }

    private static LinearLayout adLayout(ThinkingActivity game) {
        return game.findViewById(R.id.adlayout);
    }

    @Test
    public void unpaidRemoveAdsKeepsTheBanner() {
        MainActivity main = Play.menu();
        // The SKU details are loaded before the click, so the click runs with real details; the
        // click by itself must not mark the purchase as made.
        assertNotNull(main.removeAdsSkuDetails);
        main.findViewById(R.id.removeads).performClick();
        assertFalse(StorageManager.getInstance(main).isRemoveAdsPurchased());

        ThinkingActivity game = Play.play("0");
        // With no stored purchase, the layout holds exactly one child, and that child is the
        // banner.
        assertEquals(1, adLayout(game).getChildCount());
        assertTrue(adLayout(game).getChildAt(0) instanceof AdView);
    }

    @Test
    public void completedPurchaseIsAcknowledgedAndRemovesAds() throws JSONException {
        MainActivity main = Play.menu();
        CompletedPurchase purchase = new CompletedPurchase();
        // Calls the purchase listener directly with an OK result, as the billing client would.
        main.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                Collections.<Purchase>singletonList(purchase));
        assertTrue(StorageManager.getInstance(main).isRemoveAdsPurchased());
        assertEquals(1, purchase.tokenReads);

        ThinkingActivity game = Play.play("0");
        // Once the purchase is stored, the game adds nothing to the ad layout and creates no
        // interstitial.
        assertEquals(0, adLayout(game).getChildCount());
        assertNull(game.mInterstitialAd);
    }

    @Test
    public void interstitialShowsAfterNextOnAnEvenLevelAndClosingReloadsIt() {
        // No server answer arrives, so the clock stays stopped and only the ad's closing moves the seconds.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ThinkingActivity game = Play.play("0");
        Play.idle(2500);
        Play.trace(game.thinkingView, 0.75f, 0.75f, 0.5f, 0.5f, 0.25f, 0.75f, 0.75f, 0.75f);
        Play.idle(6000);
        // A nonzero value here, with 0 expected at the end, shows that closing the ad reset the
        // seconds.
        ThinkingActivity.seconds = 50;
        game.dialogButton.performClick();
        // The interstitial is not loaded right after Next; 2000 ms later it has loaded again.
        assertFalse(game.mInterstitialAd.isLoaded());
        Play.idle(2000);
        assertTrue(game.mInterstitialAd.isLoaded());
        assertEquals(0, ThinkingActivity.seconds);
    }
}
