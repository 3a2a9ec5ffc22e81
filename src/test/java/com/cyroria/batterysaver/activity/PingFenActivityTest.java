package com.cyroria.batterysaver.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cyroria.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Rating prompt: OK rates and Cancel sends feedback. Each sets only its own counter to 1, and both
 * close the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PingFenActivityTest {

    @Test
    public void rateOpensTheStorePageAndIsRemembered() {
        PingFenActivity screen = Robolectric.buildActivity(PingFenActivity.class).setup().get();
        screen.findViewById(R.id.btn_ok).performClick();

        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A market: URI with this app's package opens the store's details page.
        assertEquals("market://details?id=com.cyroria.batterysaver", store.getDataString());
        assertEquals(1, screen.getSharedPreferences("pingfen", Context.MODE_PRIVATE).getInt("pf", 0));
        // Rating leaves the feedback counter untouched.
        assertEquals(0, screen.getSharedPreferences("fankui", Context.MODE_PRIVATE).getInt("fk", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackOffersTheMailAppsAndIsRemembered() {
        PingFenActivity screen = Robolectric.buildActivity(PingFenActivity.class).setup().get();
        screen.findViewById(R.id.btn_cancel).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // A chooser wraps the mail intent so the user picks the app.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The type message/rfc822 limits the choices to mail apps.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(1, screen.getSharedPreferences("fankui", Context.MODE_PRIVATE).getInt("fk", 0));
        assertEquals(0, screen.getSharedPreferences("pingfen", Context.MODE_PRIVATE).getInt("pf", 0));
        assertTrue(screen.isFinishing());
    }
}
