/*
 * Tests the intro screen and the exits from the sign-up, verification and log-in screens, with
 * RouteTableScan as a shadow and the router utils package instrumented. Before each test the hosts
 * and the app start up and any user is signed out. next waits for the next started intent and
 * consumes it. tapped clicks a view and returns either the started screen's class name or, for a
 * link, its URL. The tests cover intro, a pending sign-up, a verified sign-up and a log-in.
 */
package com.dalbero.brush.app.start;

import static com.dalbero.brush.TestHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.app.ui.activity.HomeActivity;
import com.dalbero.brush.app.ui.activity.IntroActivity;
import com.dalbero.brush.hardware.ui.activity.SetupActivity;
import com.dalbero.brush.provider.sp.SharedPreferencesHelper;
import com.dalbero.brush.user.service.UserService;
import com.dalbero.brush.user.ui.activity.CreateAccountActivity;
import com.dalbero.brush.user.ui.activity.LogInActivity;
import com.dalbero.brush.user.ui.activity.VerifyAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppStart;
import stubs.RouteTableScan;

/** U1 Intro, and the ends of U3 and U4 that lead out of the sign-in screens through ARouter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteTableScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class IntroTest {

    @Before
    public void start() {
        TestHosts.start();
        AppStart.start();
        // Signing out after start-up means every test begins with no user, whatever an earlier
        // test left behind.
        UserService.Companion.getInstance().signOut();
    }

    @After
    public void close() {
        TestHosts.closeAll();
    }

    private static Intent next(Activity activity) {
        // Screens are started asynchronously, so peek until one is queued and only then take it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String tapped(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = next(activity);
        // Explicit intents name a component. The terms and privacy links carry none, so their data
        // string is returned instead.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void introLeadsToSignUpLogInAndTheTerms() {
        IntroActivity intro = TestHosts.open(IntroActivity.class, new Intent());
        assertEquals(CreateAccountActivity.class.getName(), tapped(intro, R.id.mRegisterBtn));
        assertEquals(LogInActivity.class.getName(), tapped(intro, R.id.mLogInBtn));
        assertEquals("https://www.toothcare.example/#/tc", tapped(intro, R.id.mTermServiceTv));
        assertEquals("https://www.toothcare.example/#/privacy", tapped(intro, R.id.mPrivacyPolicyTv));
        // After leading out to each target, intro itself stays open, unlike the pending sign-up
        // case below.
        assertFalse(intro.isFinishing());
    }

    @Test
    public void aPendingSignUpGoesToVerificationOfItsEmail() {
        String email = TestHosts.newEmail();
        UserService.Companion.getInstance().signUp(email, TestHosts.PASSWORD);
        // Intro reads the need-confirm flag when it opens, so the test waits for the sign-up to
        // set it first.
        await(SharedPreferencesHelper.INSTANCE::isNeedConfirm);

        IntroActivity intro = TestHosts.open(IntroActivity.class, new Intent());
        Intent toVerify = next(intro);
        assertEquals(VerifyAccountActivity.class.getName(), toVerify.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        VerifyAccountActivity verify = TestHosts.open(VerifyAccountActivity.class, toVerify);
        assertEquals(email, ((TextView) verify.findViewById(R.id.mEmailTv)).getText().toString());
    }

    @Test
    public void aVerifiedSignUpGoesOnToDeviceSetup() {
        String email = TestHosts.newEmail();
        UserService.Companion.getInstance().signUp(email, TestHosts.PASSWORD);
        // The verification code this host recorded for the email is awaited here and typed in on
        // the next lines.
        await(() -> TestHosts.cognito().lastCode(email) != null);
        VerifyAccountActivity verify = TestHosts.open(VerifyAccountActivity.class, new Intent()
                .putExtra("user_email", email).putExtra("user_password", TestHosts.PASSWORD));
        type(verify, R.id.mVerifyCodeEt, TestHosts.cognito().lastCode(email));
        verify.findViewById(R.id.mNextBtn).performClick();

        Intent toSetup = next(verify);
        assertEquals(SetupActivity.class.getName(), toSetup.getComponent().getClassName());
        SetupActivity setup = TestHosts.open(SetupActivity.class, toSetup);
        // Set-up reached from verification is not marked as coming from Home.
        assertFalse(setup.isFromHome);
        // A successful verification leaves a non-empty ID token stored.
        assertFalse(SharedPreferencesHelper.INSTANCE.getUserIdToken().isEmpty());
    }

    @Test
    public void logInGoesHome() {
        String email = TestHosts.signedInUser();
        // signedInUser gives an existing account. Signing out again leaves the log-in form without
        // a session.
        UserService.Companion.getInstance().signOut();
        // The email arrives as an extra, so only the password is typed.
        LogInActivity login = TestHosts.open(LogInActivity.class, new Intent().putExtra("user_email", email));
        type(login, R.id.mPasswordEt, TestHosts.PASSWORD);
        login.findViewById(R.id.mLogInBtn).performClick();
        assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
    }
}
