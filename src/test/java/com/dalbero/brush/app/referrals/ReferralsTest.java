/*
 * Tests the referral screens against the test backend. Through the service the test first fetches
 * providers, invites two of them and accepts a code. The landing screen then loads its headings
 * and count, and its share button offers a plain-text link. The referrals screen lists each
 * invitation with its state and offers the same link. shared unwraps the chooser that a screen
 * started, so the link from both screens can be compared.
 */
package com.dalbero.brush.app.referrals;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.first;
import static com.dalbero.brush.app.records.Brushing.open;
import static com.dalbero.brush.app.records.Brushing.row;
import static com.dalbero.brush.app.records.Brushing.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.app.records.Brushing;
import com.dalbero.brush.app.ui.activity.MyReferralActivity;
import com.dalbero.brush.app.ui.activity.ReferLandingActivity;
import com.dalbero.brush.base.data.protocol.ProviderData;
import com.dalbero.brush.provider.cache.GlobalCache;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A7: the referral landing page from the backend, sharing the link, and the user's referrals. */
@RunWith(RobolectricTestRunner.class)
public class ReferralsTest {

    @After
    public void close() {
        TestHosts.closeAll();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text that the share sheet offers, after the screen asked for it. */
    private static String shared(Activity screen) {
        // getNextStartedActivity consumes the intent, so each call of shared must follow exactly
        // one share tap.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void theLandingPageSharesTheLinkAndListsTheReferrals() throws Exception {
        Brushing brushing = new Brushing();
        // two dentists invited; one of them has since joined through the user's code
        first(brushing.service.getProviderList("MA"));
        // The provider list is read from GlobalCache after getProviderList, so that call must come
        // first.
        ProviderData joined = GlobalCache.INSTANCE.getCacheProviderList().get(0);
        first(brushing.service.inviteProvider("new.dentist@clinic.example"));
        first(brushing.service.inviteProvider(joined.getProviderEmail()));
        // The joined provider is invited before the code is accepted. The list below then shows
        // that invitation as Redeemed and the other one as Referred.
        first(brushing.service.acceptCode("MA0001"));

        ReferLandingActivity landing = open(ReferLandingActivity.class, new Intent());
        // The headings arrive asynchronously from the backend, so the test waits for the first one
        // to be non-empty before reading any.
        await(() -> text(landing, R.id.mReferH1Tv).length() > 0);
        assertEquals("Invite your dentist", text(landing, R.id.mReferH1Tv));
        assertEquals("Share your brushing with your dentist.", text(landing, R.id.mReferH2Tv));
        assertEquals("Your invitations", text(landing, R.id.mReferH3Tv));
        assertEquals("1", text(landing, R.id.mReferCountTv)); // referred, not yet redeemed

        tap(landing.findViewById(R.id.mShareReferLinkBtn));
        String link = shared(landing);
        // The link must start from the test backend's own URL. It is passed as the assertion
        // message so a failure shows what was offered.
        assertTrue(link, link.startsWith(TestHosts.backend().url() + "/join?ref="));

        tap(landing.findViewById(R.id.mMyReferBtn));
        MyReferralActivity mine = Brushing.follow(landing, MyReferralActivity.class);
        RecyclerView list = mine.findViewById(R.id.mReferralRv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("new.dentist@clinic.example", TestHosts.texts(row(list, 0)).get(0));
        // In each row's texts, index 0 is the email and index 2 the state. The rows follow
        // invitation order.
        assertEquals("Referred", TestHosts.texts(row(list, 0)).get(2));
        assertEquals(Arrays.asList(joined.getProviderEmail(), "Redeemed"),
                Arrays.asList(TestHosts.texts(row(list, 1)).get(0), TestHosts.texts(row(list, 1)).get(2)));
        tap(mine.findViewById(R.id.mShareReferLinkBtn));
        // Both screens must offer exactly the link captured on the landing screen.
        assertEquals(link, shared(mine));
    }
}
