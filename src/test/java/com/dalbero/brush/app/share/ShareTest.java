/*
 * Tests share cards: a profile's or a record's card is drawn to an image file, shown in a preview
 * and sent through the FileProvider. previewAndShare gives a card time to draw and finish, opens
 * the preview it started, checks the saved file name and the preview bitmap, then taps Next. It
 * reads the image back through the content URI in the send intent. The test seeds a profile with
 * two sessions and shares its profile card and one record's card. It then shares the card of a
 * profile that has no records.
 */
package com.dalbero.brush.app.share;

import static com.dalbero.brush.TestHosts.first;
import static com.dalbero.brush.app.records.Brushing.follow;
import static com.dalbero.brush.app.records.Brushing.open;
import static com.dalbero.brush.app.records.Brushing.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.app.records.Brushing;
import com.dalbero.brush.app.ui.activity.SharePreviewActivity;
import com.dalbero.brush.app.ui.activity.ShareProfileActivity;
import com.dalbero.brush.app.ui.activity.ShareRecordActivity;
import com.dalbero.brush.base.data.protocol.BrushActivity;
import com.dalbero.brush.base.data.protocol.ProfileData;
import com.dalbero.brush.base.data.protocol.SensorData;
import com.dalbero.brush.provider.cache.GlobalCache;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A9: a profile's or a record's card drawn to an image, previewed, and shared through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @After
    public void close() {
        TestHosts.closeAll();
    }

    /** Waits for the card to be drawn, previews it and shares it; answers the shared image. */
    private static Bitmap previewAndShare(Activity card, String file) throws Exception {
        // 1100 ms of main-looper time lets the card draw, save its image and finish. The next line
        // asserts that the card is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(card.isFinishing());
        SharePreviewActivity preview = follow(card, SharePreviewActivity.class);
        File image = new File(preview.getIntent().getStringExtra("file_location"));
        // The file name tells the cards apart: profile cards save truthbrush.png and record cards
        // truthbrush_record.png.
        assertEquals(file, image.getName());
        assertNotNull(((BitmapDrawable) ((ImageView) preview.findViewById(R.id.mSharePreviewIv)).getDrawable()).getBitmap());

        tap(preview.findViewById(R.id.mNextBtn));
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The read grant lets whatever app receives the send intent open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dalbero.brush.candifileprovider/cache/" + file, uri.toString());
        // Reading the bytes back through the content resolver shows the provider serves the saved
        // file. The callers check that the decoded image is larger than 1x1.
        try (InputStream in = preview.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void aProfileAndARecordAreSharedAsImages() throws Exception {
        Brushing brushing = new Brushing();
        String mia = brushing.profile("Mia").getProfileId();
        String tag = brushing.tag(mia);
        brushing.session(tag, DateTime.now().minusHours(3), 130, "gggggggg");
        brushing.session(tag, DateTime.now().minusHours(1), 130, "gggggggr");
        // Refreshes GlobalCache so the profile and sensor that the card needs can be read from it.
        first(brushing.service.getProfileList());
        ProfileData profile = GlobalCache.INSTANCE.getCacheProfileList().get(0);
        SensorData sensor = GlobalCache.INSTANCE.getCacheSensorList().get(0);

        ShareProfileActivity profileCard = open(ShareProfileActivity.class,
                new Intent().putExtra("profile_data", profile).putExtra("sensor_data", sensor));
        assertEquals("Mia", ((TextView) profileCard.findViewById(R.id.mNameTv)).getText().toString());
        // the count score is the share of 56 brushes (twice a day for 28 days), shown out of 28
        assertEquals("1", ((TextView) profileCard.findViewById(R.id.mBrushCountTv)).getText().toString());
        Bitmap shared = previewAndShare(profileCard, "truthbrush.png");
        assertTrue(shared.getWidth() > 1 && shared.getHeight() > 1);

        // Takes the second of the two records the day's query returns.
        BrushActivity record = brushing.records(mia, DateTime.now().minusDays(1), DateTime.now()).get(1);
        ShareRecordActivity recordCard = open(ShareRecordActivity.class, new Intent().putExtra("record_data", record));
        assertEquals("Mia", ((TextView) recordCard.findViewById(R.id.mNameTv)).getText().toString());
        shared = previewAndShare(recordCard, "truthbrush_record.png");
        assertTrue(shared.getWidth() > 1 && shared.getHeight() > 1);

        // a profile without records has no rank yet, and no tag: the plain card
        brushing.profile("Leo");
        // Only the newly added profile is opened, found by its first name in the cached list.
        for (ProfileData leo : GlobalCache.INSTANCE.getCacheProfileList()) {
            if (!leo.getFirstName().equals("Leo")) continue;
            // Unlike the first profile card, this one gets no "sensor_data" extra.
            ShareProfileActivity newCard = open(ShareProfileActivity.class, new Intent().putExtra("profile_data", leo));
            assertEquals("No ranking yet. Keep brushing to get one.",
                    ((TextView) newCard.findViewById(R.id.mTopContentTv)).getText().toString());
            previewAndShare(newCard, "truthbrush.png");
        }
    }
}
