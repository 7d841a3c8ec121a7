/*
 * Tests of the menu's dialogs. Without a saved name, Start opens a dialog. Its button only shows a
 * toast while the name field is empty. Once a name is typed, the button closes the dialog, saves
 * the name and starts ThinkingActivity. The howtoplay button opens a settings dialog whose
 * privacy-policy item sends a VIEW intent and whose back item closes the dialog.
 */
package com.zallaria.geniusline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogsTest {

    @Before
    public void setUp() throws Exception {
        Play.reset();
    }

    @Test
    public void firstStartAsksForANameBeforeTheGame() {
        MainActivity main = Play.menu();
        main.findViewById(R.id.start).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Pressing with the field empty shows a toast, keeps the dialog open and starts no
        // activity.
        dialog.findViewById(R.id.firsttime_button).performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.firsttime_edit)).setText("Ann");
        // With a name typed, one press does three things: it closes the dialog, stores the name
        // and starts the game.
        dialog.findViewById(R.id.firsttime_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Ann", StorageManager.getInstance(main).getName());
        assertEquals(ThinkingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsOpensThePrivacyPolicyAndBackCloses() {
        MainActivity main = Play.menu();
        // The howtoplay button opens the settings dialog, not a separate screen.
        main.findViewById(R.id.howtoplay).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.settings_privacypolicy).performClick();
        // The privacy-policy item opens the policy page through an ACTION_VIEW intent, for
        // whatever app handles it.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://geniusline-apps.example/geniuslineprivacy.html", browser.getDataString());

        settings.findViewById(R.id.settings_back).performClick();
        assertFalse(settings.isShowing());
    }
}
