/*
 * Checks the menu of a freshly started activity that is online and signed out: the start and
 * high-score buttons and the sign-in panel are visible, while the sign-out button and the wait
 * panel are gone.
 */
package com.telvevo.wortsuche2;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void startOpensTheMenuOfASignedOutOnlineUser() {
        Host.online();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_start).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_high_score).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_sign_in).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_sign_out).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.screen_wait).getVisibility());
    }
}
