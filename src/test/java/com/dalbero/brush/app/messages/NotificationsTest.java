/*
 * Tests the inbox screen, which lists finished brushings, filters them by profile and loads older
 * ones. A Brushing object signs a user in, makes two profiles with a tag each, and posts three
 * measured sessions: two recent ones and one from twenty days earlier. The test opens
 * NotificationsActivity, filters by tag rows, loads more with the refresh layout, and taps a
 * message to reach the record screen. Rows are read through Brushing.row, which lays the list out
 * so that its view holders exist.
 */
package com.dalbero.brush.app.messages;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.app.records.Brushing.next;
import static com.dalbero.brush.app.records.Brushing.open;
import static com.dalbero.brush.app.records.Brushing.row;
import static com.dalbero.brush.app.records.Brushing.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.app.records.Brushing;
import com.dalbero.brush.app.ui.activity.NotificationsActivity;
import com.dalbero.brush.app.ui.activity.RecordDetailActivity;
import com.dalbero.brush.base.data.protocol.BrushActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A6: the inbox of finished brushings, filtered by profile, paged back in time. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @After
    public void close() {
        TestHosts.closeAll();
    }

    /** Each row's message text, newest first. */
    private static List<String> bodies(RecyclerView list) {
        // Uses the second text of each row as the message body, after Brushing.row has laid the
        // row out.
        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            bodies.add(TestHosts.texts(row(list, i)).get(1));
        }
        return bodies;
    }

    @Test
    public void theInboxFiltersByProfileLoadsOlderAndOpensARecord() {
        Brushing brushing = new Brushing();
        String mia = brushing.profile("Mia").getProfileId(), leo = brushing.profile("Leo").getProfileId();
        String miaTag = brushing.tag(mia), leoTag = brushing.tag(leo);
        DateTime now = DateTime.now();
        // Mia's session from an hour ago and Leo's from two hours ago make the first page;
        // "gggggggg" gives every area the same colour.
        brushing.session(miaTag, now.minusHours(1), 130, "gggggggg");
        brushing.session(leoTag, now.minusHours(2), 90, "gggggggg");
        brushing.session(miaTag, now.minusDays(20), 110, "gggggggg");

        NotificationsActivity screen = open(NotificationsActivity.class, new Intent());
        RecyclerView messages = screen.findViewById(R.id.mMessageRv), tags = screen.findViewById(R.id.mMessageTagRv);
        await(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Mia brushed for 130 seconds.", "Leo brushed for 90 seconds."), bodies(messages));
        // The tag list starts with an "All" row, followed by the profiles in the order they were
        // made.
        assertEquals(Arrays.asList("All"), TestHosts.texts(row(tags, 0)));
        assertEquals(Arrays.asList("Mia"), TestHosts.texts(row(tags, 1)));
        assertEquals(Arrays.asList("Leo"), TestHosts.texts(row(tags, 2)));

        // one profile's messages
        tap(row(tags, 2));
        assertEquals(Arrays.asList("Leo brushed for 90 seconds."), bodies(messages));

        // load more brings the week before the first two; the filter stays
        ((SmartRefreshLayout) screen.findViewById(R.id.mRefreshLayout)).autoLoadMore();
        // Moves the main looper on by two seconds so the load-more request and its redraw have
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After loading more, Mia's filter shows both her sessions, including the older one that
        // the first page left out.
        tap(row(tags, 1));
        await(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Mia brushed for 130 seconds.", "Mia brushed for 110 seconds."), bodies(messages));

        // a message of a finished brushing opens its record
        tap(row(messages, 1));
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Brushing.next checks that the started activity is RecordDetailActivity and returns its
        // intent, which carries the record.
        BrushActivity record = next(screen, RecordDetailActivity.class).getParcelableExtra("record_data");
        // The record's create time equals the session time written as UTC milliseconds, so the row
        // opened the 20-day-old session.
        assertEquals(Brushing.utc(now.minusDays(20)), record.getCreateTime());
        assertEquals(110, record.getDuration());
    }
}
