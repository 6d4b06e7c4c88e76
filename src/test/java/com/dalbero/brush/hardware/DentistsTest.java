/*
 * Walks one signed-in user through the dentist screens against the backend set up by
 * TestHosts.backend(), in a single long test whose steps depend on each other. The user binds a
 * dentist by code, is refused a second one, and revokes the first. Next the user searches by
 * country, state and last name, sends an invitation, and finally shares data with a found dentist,
 * which binds that dentist. Screen changes are followed through the started intents, and results
 * between screens are handed back by hand. After the steps that change bindings, the bound list is
 * read back through the service into GlobalCache.
 */
package com.dalbero.brush.hardware;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.dialogTexts;
import static com.dalbero.brush.TestHosts.first;
import static com.dalbero.brush.hardware.Screens.follow;
import static com.dalbero.brush.hardware.Screens.press;
import static com.dalbero.brush.hardware.Screens.row;
import static com.dalbero.brush.hardware.Screens.rows;
import static com.dalbero.brush.hardware.Screens.spin;
import static com.dalbero.brush.hardware.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.base.data.protocol.ProviderData;
import com.dalbero.brush.base.ext.ModelExtensionsKt;
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl;
import com.dalbero.brush.hardware.ui.activity.AddDentistActivity;
import com.dalbero.brush.hardware.ui.activity.AddNameActivity;
import com.dalbero.brush.hardware.ui.activity.FindDentistActivity;
import com.dalbero.brush.hardware.ui.activity.InviteDentistActivity;
import com.dalbero.brush.hardware.ui.activity.ManageDentistActivity;
import com.dalbero.brush.provider.cache.GlobalCache;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The dentist the user shares with, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DentistsTest {

    /**
     * Sets the text directly, which fires the field's text watchers without a keyboard.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static List<ProviderData> bound(HardwareRestServiceImpl service) {
        // The list is read from GlobalCache after the call's first emission, so this relies on the
        // call refreshing that cache.
        first(service.getBindProviderUserList());
        return GlobalCache.INSTANCE.getCacheBindProviderList();
    }

    @Test
    public void dentistsAreBoundByCodeRevokedFoundSharedWithAndInvited() {
        TestHosts.backend();
        TestHosts.signedInUser();
        // The service is used only to read back what the screens changed.
        HardwareRestServiceImpl service = new HardwareRestServiceImpl();

        ActivityController<ManageDentistActivity> screen = Robolectric.buildActivity(ManageDentistActivity.class).setup();
        ManageDentistActivity manage = screen.get();
        RecyclerView list = manage.findViewById(R.id.mDentistRv);
        // Waits for the screen's first load to fill the cache, so that later row counts start from
        // a loaded list.
        await(() -> GlobalCache.INSTANCE.getCacheBindProviderList() != null);

        // add by the dentist's six-character code
        tap(manage.findViewById(R.id.mRightTv));
        AddDentistActivity add = follow(manage, AddDentistActivity.class);
        type(add, R.id.mCodeEt, "MA000");
        // Five characters keep Next disabled; the sixth enables it.
        assertTrue(!add.findViewById(R.id.mNextBtn).isEnabled());
        type(add, R.id.mCodeEt, "MA0001");
        tap(add.findViewById(R.id.mNextBtn));
        await(add::isFinishing);
        // Pausing and resuming the screen is what brings the new dentist into its list; the wait
        // that follows counts the rows.
        screen.pause().resume();
        await(() -> list.getAdapter().getItemCount() == 1);
        ProviderData dentist = bound(service).get(0);
        // The bound dentist comes back with state MA.
        assertEquals("MA", dentist.getProviderState());
        assertTrue(rows(list).get(0).contains(ModelExtensionsKt.getDisplayName(dentist)));

        // one dentist at a time
        tap(manage.findViewById(R.id.mRightTv));
        // With one dentist bound, the add button shows the can_only_connect_one dialog instead of
        // opening the add screen.
        assertTrue(dialogTexts().contains(manage.getString(R.string.can_only_connect_one)));
        press(WhichButton.POSITIVE);

        // revoke
        tap(row(list, 0).findViewById(R.id.mRevokeTv));
        press(WhichButton.POSITIVE);
        await(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(bound(service).isEmpty());

        // find one: Australia, New South Wales, filtered by a last name
        tap(manage.findViewById(R.id.mRightTv));
        add = follow(manage, AddDentistActivity.class);
        tap(add.findViewById(R.id.mSearchTv));
        FindDentistActivity find = follow(add, FindDentistActivity.class);
        RecyclerView found = find.findViewById(R.id.mFindDentistRv);
        // Before any filter is set, the search shows two dentists.
        await(() -> found.getAdapter().getItemCount() == 2);
        tap(find.findViewById(R.id.mCountryContainer));
        // One row on in the country wheel, then one row on in the state wheel, gives NSW in the
        // state field.
        spin(DialogCustomViewExtKt.getCustomView(Screens.dialog()).findViewById(R.id.mPicker), 1);
        press(WhichButton.POSITIVE);
        tap(find.findViewById(R.id.mStateContainer));
        spin(DialogCustomViewExtKt.getCustomView(Screens.dialog()).findViewById(R.id.mPicker), 1);
        press(WhichButton.POSITIVE);
        assertEquals("NSW", ((TextView) find.findViewById(R.id.mStateTv)).getText().toString());
        // The results reload with the state code AU-NSW; the wait checks the first result's state,
        // not just that a list exists.
        await(() -> GlobalCache.INSTANCE.getCacheProviderList() != null
                && "AU-NSW".equals(GlobalCache.INSTANCE.getCacheProviderList().get(0).getProviderState()));
        await(() -> found.getAdapter().getItemCount() == 2);
        // the country picker closed with Back keeps Australia for the next state
        tap(find.findViewById(R.id.mCountryContainer));
        // Cancels the country picker. The state picker that follows must still offer the same
        // country's states, so one row on is NSW again.
        Screens.dialog().cancel();
        tap(find.findViewById(R.id.mStateContainer));
        spin(DialogCustomViewExtKt.getCustomView(Screens.dialog()).findViewById(R.id.mPicker), 1);
        press(WhichButton.POSITIVE);
        await(() -> !GlobalCache.INSTANCE.getCacheProviderList().isEmpty()
                && "AU-NSW".equals(GlobalCache.INSTANCE.getCacheProviderList().get(0).getProviderState()));
        await(() -> found.getAdapter().getItemCount() == 2);
        // The second result's last name is used as the query, so the filter must drop the first
        // result.
        ProviderData second = GlobalCache.INSTANCE.getCacheProviderList().get(1);
        ((SearchView) find.findViewById(R.id.mSearchSv)).setQuery(second.getProviderLastName(), false);
        // Checked without a wait: setting the SearchView query filters the adapter at once.
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(rows(found).get(0).contains(ModelExtensionsKt.getDisplayName(second)));

        // invite another dentist from here
        tap(find.findViewById(R.id.mRightTv));
        InviteDentistActivity invite = follow(find, InviteDentistActivity.class);
        type(invite, R.id.mYourNameEt, "Eva Stone");
        type(invite, R.id.mNameEt, "Dr Jones");
        type(invite, R.id.mEmailEt, "jones@smile.example");
        type(invite, R.id.mPhoneEt, "5551234567");
        tap(invite.findViewById(R.id.mNextBtn));
        await(invite::isFinishing);
        // The invitation is checked through the service's referral list, not through the screen.
        assertEquals("Dr Jones", first(service.getReferralList()).getReferList().get(0).getName());

        // share my data with the found one, which binds it
        tap(row(found, 0));
        tap(DialogCustomViewExtKt.getCustomView(Screens.dialog()).findViewById(R.id.mShareBtn));
        AddNameActivity share = follow(find, AddNameActivity.class);
        type(share, R.id.mNameEt, "Eva Stone");
        type(share, R.id.mStreetAddressEt, "1 Harbour Road");
        type(share, R.id.mCityEt, "Sydney");
        tap(share.findViewById(R.id.mNextBtn));
        await(share::isFinishing);
        // Saving the name and address finishes the screen with result code 103.
        assertEquals(103, shadowOf(share).getResultCode());
        // The test delivers the results itself. Receiving 103 makes the find screen finish, and
        // passing its result on makes the add screen finish too.
        shadowOf(find).receiveResult(share.getIntent(), 103, null);
        assertTrue(find.isFinishing());
        shadowOf(add).receiveResult(find.getIntent(), shadowOf(find).getResultCode(), null);
        assertTrue(add.isFinishing());
        // The dentist that was shared with is now the bound one.
        assertEquals(second.getProviderId(), bound(service).get(0).getProviderId());
    }
}
