package com.dalbero.brush.user;

import static com.dalbero.brush.TestHosts.await;
import static com.dalbero.brush.TestHosts.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.dalbero.brush.R;
import com.dalbero.brush.TestHosts;
import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.provider.sp.SharedPreferencesHelper;
import com.dalbero.brush.user.service.UserService;
import com.dalbero.brush.user.ui.activity.AccountActivity;
import com.dalbero.brush.user.ui.activity.ChangePwdActivity;
import com.dalbero.brush.user.ui.activity.CreateAccountActivity;
import com.dalbero.brush.user.ui.activity.CreatePwdActivity;
import com.dalbero.brush.user.ui.activity.ForgotPwdActivity;
import com.dalbero.brush.user.ui.activity.LogInActivity;
import com.dalbero.brush.user.ui.activity.ResetPwdActivity;
import com.dalbero.brush.user.ui.activity.VerifyAccountActivity;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screens against the sign-in stand-in, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SignInTest {

    @Before
    public void hosts() {
        TestHosts.cognito();
        // Clears stored preferences, so isNeedConfirm and getUserEmail reflect only this test.
        SharedPreferencesHelper.INSTANCE.clear();
    }

    @After
    public void close() {
        TestHosts.closeAll();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return TestHosts.open(type, intent);
    }

    /**
     * Sets the component so the intent can be opened directly, and carries the address under
     * "user_email", the extra the screens read it from.
     */
    private static Intent withEmail(Class<?> type, String email) {
        return new Intent(BaseApplication.getContext(), type).putExtra("user_email", email);
    }

    /**
     * getNextStartedActivity removes the intent from the activity's queue, so each call returns
     * the following start. That is why the waits use peekNextStartedActivity, which leaves the
     * intent in place for this call.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Taps the positive button of the most recent dialog. It must come after the wait for that
     * dialog, or it reaches an older one.
     */
    private static void pressOk() {
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
    }

    @Test
    public void createAccountSignsUpAndMovesToVerification() {
        CreateAccountActivity create = open(CreateAccountActivity.class, new Intent());
        Button next = create.findViewById(R.id.mNextBtn);
        type(create, R.id.mEmailEt, "not-an-email");
        // An address that fails the format check keeps Next disabled, while a fresh address from
        // newEmail enables it.
        assertFalse(next.isEnabled());
        String email = TestHosts.newEmail();
        type(create, R.id.mEmailEt, email);
        assertTrue(next.isEnabled());
        next.performClick();
        Intent toPassword = next(create);
        assertEquals(CreatePwdActivity.class.getName(), toPassword.getComponent().getClassName());

        // The intent from the email screen opens the password screen and carries the email along.
        CreatePwdActivity password = open(CreatePwdActivity.class, toPassword);
        // Five characters are too few for Next to be enabled.
        type(password, R.id.mPasswordEt, "12345");
        assertFalse(password.findViewById(R.id.mNextBtn).isEnabled());
        type(password, R.id.mPasswordEt, TestHosts.PASSWORD);
        password.findViewById(R.id.mNextBtn).performClick();
        await(() -> shadowOf(password).peekNextStartedActivity() != null);
        Intent toVerify = next(password);
        assertEquals(VerifyAccountActivity.class.getName(), toVerify.getComponent().getClassName());
        assertEquals(email, toVerify.getStringExtra("user_email"));
        assertEquals(TestHosts.PASSWORD, toVerify.getStringExtra("user_password"));
        // a later start finds the sign-up that awaits its code
        assertTrue(SharedPreferencesHelper.INSTANCE.isNeedConfirm());
        assertEquals(email, SharedPreferencesHelper.INSTANCE.getUserEmail());

        // the same email again: the dialog leads to Log in
        CreatePwdActivity again = open(CreatePwdActivity.class, toPassword);
        type(again, R.id.mPasswordEt, TestHosts.PASSWORD);
        again.findViewById(R.id.mNextBtn).performClick();
        // The address was already signed up above, so this second attempt must end in the
        // duplicate dialog.
        await(() -> dialogTexts().contains("An account with this email already exists. Please log in."));
        pressOk();
        // The OK tap starts LogInActivity during the click, so no wait is needed.
        assertEquals(LogInActivity.class.getName(), next(again).getComponent().getClassName());

        // a phone in Turkish lowercases a capital I of the typed email as a dotted i, as every phone
        Locale.setDefault(new Locale("tr", "TR"));
        CreatePwdActivity turkish = open(CreatePwdActivity.class, withEmail(CreatePwdActivity.class, "I" + email));
        type(turkish, R.id.mPasswordEt, TestHosts.PASSWORD);
        turkish.findViewById(R.id.mNextBtn).performClick();
        await(() -> shadowOf(turkish).peekNextStartedActivity() != null);
        assertEquals("i" + email, SharedPreferencesHelper.INSTANCE.getUserEmail());
    }

    @Test
    public void verifyAccountRejectsAWrongCodeAndResends() {
        String email = TestHosts.newEmail();
        UserService.Companion.getInstance().signUp(email, TestHosts.PASSWORD);
        await(() -> TestHosts.cognito().lastCode(email) != null);
        String firstCode = TestHosts.cognito().lastCode(email);

        VerifyAccountActivity verify = open(VerifyAccountActivity.class,
                withEmail(VerifyAccountActivity.class, email).putExtra("user_password", TestHosts.PASSWORD));
        assertEquals(email, ((TextView) verify.findViewById(R.id.mEmailTv)).getText().toString());
        // Picks whichever of two fixed codes differs from the mailed one, so the typed code is
        // always wrong. For example, a mailed 000000 gives 111111.
        type(verify, R.id.mVerifyCodeEt, firstCode.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.mNextBtn).performClick();
        await(() -> dialogTexts().contains("Check your verification code and retry?"));

        verify.findViewById(R.id.mResendTv).performClick();
        pressOk();
        await(() -> "Resend verification code success.".equals(ShadowToast.getTextOfLatestToast()));
        // A new code was issued, so the latest code no longer equals the first one.
        assertNotEquals(firstCode, TestHosts.cognito().lastCode(email));
    }

    @Test
    public void logInTellsWrongPasswordUnknownAndUnconfirmedUsersApart() {
        // Creates a confirmed account, then signs out so the login screen has to check the
        // password.
        String email = TestHosts.signedInUser();
        UserService.Companion.getInstance().signOut();

        LogInActivity login = open(LogInActivity.class, withEmail(LogInActivity.class, email));
        type(login, R.id.mPasswordEt, "wrong-password");
        login.findViewById(R.id.mLogInBtn).performClick();
        await(() -> dialogTexts().contains("Email and password do not match."));

        LogInActivity unknown = open(LogInActivity.class, withEmail(LogInActivity.class, TestHosts.newEmail()));
        type(unknown, R.id.mPasswordEt, TestHosts.PASSWORD);
        unknown.findViewById(R.id.mLogInBtn).performClick();
        await(() -> shadowOf(unknown).peekNextStartedActivity() != null);
        assertEquals(CreateAccountActivity.class.getName(), next(unknown).getComponent().getClassName());

        String pending = TestHosts.newEmail();
        // The third case is an account that is signed up but never verified.
        UserService.Companion.getInstance().signUp(pending, TestHosts.PASSWORD);
        await(() -> TestHosts.cognito().lastCode(pending) != null);
        LogInActivity unconfirmed = open(LogInActivity.class, withEmail(LogInActivity.class, pending));
        type(unconfirmed, R.id.mPasswordEt, TestHosts.PASSWORD);
        unconfirmed.findViewById(R.id.mLogInBtn).performClick();
        await(() -> dialogTexts().contains("Your account is not verified yet. We will send you a new code."));
        pressOk();
        Intent toVerify = next(unconfirmed);
        assertEquals(VerifyAccountActivity.class.getName(), toVerify.getComponent().getClassName());
        assertEquals(pending, toVerify.getStringExtra("user_email"));
        // The verify screen is started with is_need_resend set to true.
        assertTrue(toVerify.getBooleanExtra("is_need_resend", false));
        // The code is read before the verify screen opens, so the comparison below detects the
        // code sent when it opens.
        String sent = TestHosts.cognito().lastCode(pending);
        open(VerifyAccountActivity.class, toVerify);
        await(() -> "Resend verification code success.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(sent, TestHosts.cognito().lastCode(pending));
    }

    @Test
    public void forgotPasswordResetsItWithTheMailedCode() {
        String email = TestHosts.signedInUser();
        UserService.Companion.getInstance().signOut();
        ForgotPwdActivity forgot = open(ForgotPwdActivity.class, withEmail(ForgotPwdActivity.class, email));
        forgot.findViewById(R.id.mResetBtn).performClick();
        await(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        Intent toReset = next(forgot);
        assertEquals(ResetPwdActivity.class.getName(), toReset.getComponent().getClassName());

        ResetPwdActivity reset = open(ResetPwdActivity.class, toReset);
        type(reset, R.id.mVerifyCodeEt, TestHosts.cognito().lastCode(email));
        type(reset, R.id.mPasswordEt, "new-secret");
        reset.findViewById(R.id.mResetBtn).performClick();
        await(() -> shadowOf(reset).peekNextStartedActivity() != null);
        Intent toLogIn = next(reset);
        assertEquals(LogInActivity.class.getName(), toLogIn.getComponent().getClassName());

        // the old password no longer opens the account
        LogInActivity login = open(LogInActivity.class, toLogIn);
        type(login, R.id.mPasswordEt, TestHosts.PASSWORD);
        login.findViewById(R.id.mLogInBtn).performClick();
        // Getting the same mismatch message a wrong password gives shows that the reset replaced
        // the old password.
        await(() -> dialogTexts().contains("Email and password do not match."));
    }

    @Test
    public void accountShowsTheEmailAndChangesThePassword() {
        String email = TestHosts.signedInUser();
        AccountActivity account = open(AccountActivity.class, new Intent());
        // The account screen must show the signed-in user's email.
        assertEquals(email, ((TextView) account.findViewById(R.id.mEmailTv)).getText().toString());
        account.findViewById(R.id.mChangePwdContainer).performClick();
        // The change-password screen starts during the tap, so no wait is needed.
        Intent toChange = next(account);
        assertEquals(ChangePwdActivity.class.getName(), toChange.getComponent().getClassName());

        // The same intent opens two instances, one for each attempt.
        ChangePwdActivity wrong = open(ChangePwdActivity.class, toChange);
        type(wrong, R.id.mCurrentPasswordEt, "not-my-password");
        type(wrong, R.id.mNewPasswordEt, "changed-secret");
        // Tapping mRightTv submits the change; a wrong current password must lead to the failure
        // dialog.
        wrong.findViewById(R.id.mRightTv).performClick();
        await(() -> dialogTexts().contains("Change password fail, try again?"));

        ChangePwdActivity change = open(ChangePwdActivity.class, toChange);
        type(change, R.id.mCurrentPasswordEt, TestHosts.PASSWORD);
        type(change, R.id.mNewPasswordEt, "changed-secret");
        change.findViewById(R.id.mRightTv).performClick();
        // Success is seen only as the screen finishing itself.
        await(change::isFinishing);
    }
}
