/*
 * Checks the display rules in ModelExtensionsKt on hand-built data objects. The rules cover a
 * week's average brushing time, a tracker's battery label by series, which tag styles count as
 * pro, and how a dentist's name, address and contact lines are built from the fields that are set.
 */
package com.dalbero.brush.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.base.data.protocol.BrushActivity;
import com.dalbero.brush.base.data.protocol.ProviderData;
import com.dalbero.brush.base.data.protocol.SensorData;
import com.dalbero.brush.base.data.protocol.TagSeries;
import com.dalbero.brush.base.data.protocol.TagStyle;
import com.dalbero.brush.base.data.protocol.WeekActivityData;
import com.dalbero.brush.base.ext.ModelExtensionsKt;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules by which the screens show a week's brushes, a tracker and a dentist. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ModelExtensionsTest {

    /**
     * Only the duration is set; the other fields keep their defaults.
     */
    private static BrushActivity brush(int seconds) {
        BrushActivity b = new BrushActivity();
        b.setDuration(seconds);
        return b;
    }

    @Test
    public void averageDurationTruncatesAndIsZeroForAnEmptyWeek() {
        WeekActivityData week = new WeekActivityData();
        // A new week has no activity list at all; both that and an empty list give 0, not a
        // division by zero.
        assertEquals(0, ModelExtensionsKt.getAveDuration(week));
        week.setActivityList(Collections.emptyList());
        assertEquals(0, ModelExtensionsKt.getAveDuration(week));
        week.setActivityList(Arrays.asList(brush(120), brush(125)));
        // (120 + 125) / 2 = 122.5, truncated to 122.
        assertEquals(122, ModelExtensionsKt.getAveDuration(week));
    }

    @Test
    public void batteryIsOkFromTheThresholdOfItsSeries() {
        SensorData tag = new SensorData();
        // With no battery level set, the label is "/".
        assertEquals("/", ModelExtensionsKt.getBatteryDisplay(tag));
        tag.setBatteryLevel(2.3);
        // For the default series, 2.3 is the lowest level labelled OK; 2.29 is Low.
        assertEquals("OK", ModelExtensionsKt.getBatteryDisplay(tag));
        tag.setBatteryLevel(2.29);
        assertEquals("Low", ModelExtensionsKt.getBatteryDisplay(tag));
        tag.setTagSeries(TagSeries.PRO);
        // The PRO series uses a higher threshold: 2.5 is Low and 2.6 is OK.
        tag.setBatteryLevel(2.5);
        assertEquals("Low", ModelExtensionsKt.getBatteryDisplay(tag));
        tag.setBatteryLevel(2.6);
        assertEquals("OK", ModelExtensionsKt.getBatteryDisplay(tag));
    }

    @Test
    public void onlyTheFiveProStylesArePro() {
        // Counts over every TagStyle value, so adding or removing a pro style without updating the
        // expected 5 fails the test.
        int pro = 0;
        for (TagStyle style : TagStyle.values()) {
            if (ModelExtensionsKt.isProStyle(style)) pro++;
        }
        assertEquals(5, pro);
        assertTrue(ModelExtensionsKt.isProStyle(TagStyle.PRO4));
        assertFalse(ModelExtensionsKt.isProStyle(TagStyle.PENGUIN));
    }

    @Test
    public void dentistCardShowsOnlyThePartsItHas() {
        ProviderData dentist = new ProviderData();
        dentist.setProviderTitle("Dr.");
        dentist.setProviderName("Ann");
        dentist.setProviderLastName("Lee");
        // Title, first name and last name are joined with single spaces.
        assertEquals("Dr. Ann Lee", ModelExtensionsKt.getDisplayName(dentist));

        dentist.setProviderOfficeName("Smile Office");
        dentist.setProviderAddress1("1 Main St");
        dentist.setProviderCity("Boston");
        dentist.setProviderZipCode("02101");
        dentist.setProviderEmail("no-at-sign");
        dentist.setProviderPhone("6175550100");
        // The office name is not part of the address; street, city and zip are joined with ", ".
        assertEquals("1 Main St, Boston, 02101", ModelExtensionsKt.getDisplayAddress(dentist));
        // Office, street, "city, zip" and phone each get their own line, each ending in a newline,
        // and the email set just before does not appear. The ten digits 6175550100 are grouped as
        // (617) 555-0100.
        assertEquals("Smile Office\n1 Main St\nBoston, 02101\nPhone: (617) 555-0100\n",
                ModelExtensionsKt.getDisplayMessage(dentist));
        dentist.setProviderEmail("ann@smile.example");
        // With an email set, the contacts follow the address after an empty line, email first and
        // then phone.
        assertEquals("1 Main St, Boston, 02101\n\nEmail: ann@smile.example\nPhone: (617) 555-0100\n",
                ModelExtensionsKt.getDisplayAddressAndContacts(dentist));
    }
}
