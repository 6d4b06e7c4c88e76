package com.dalbero.brush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbero.brush.base.rx.rxbus.RxBus;
import com.dalbero.brush.base.rx.rxbus.UIConfirmSignUpEvent;
import com.dalbero.brush.base.rx.rxbus.UISignInEvent;
import com.dalbero.brush.base.rx.rxbus.UISignUpEvent;
import com.dalbero.brush.provider.cache.GlobalCache;
import com.dalbero.brush.provider.sp.SharedPreferencesHelper;
import com.dalbero.brush.user.service.UserService;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppStart;
import stubs.BackendStandIn;
import stubs.CognitoStandIn;

/**
 * The hosts that the tests run the app against: the sign-in and backend stand-ins of stubs/, started
 * once per Robolectric sandbox and pointed at by the app's settings; and a signed-in user, made
 * through the app's own UserService as the sign-up and log-in screens make one.
 */
public final class TestHosts {
    public static final String PASSWORD = "secret123";
    private static final AtomicInteger USERS = new AtomicInteger();
    private static BackendStandIn backend;
    private static CognitoStandIn cognito;
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private TestHosts() {}

    /** Starts both stand-ins if this sandbox has none yet, and points the app at them. */
    public static void start() {
        cognito();
        backend();
    }

    /** The backend stand-in, started on first use; the app's RetrofitFactory is pointed at it. */
    public static synchronized BackendStandIn backend() {
        if (backend == null) backend = BackendStandIn.start(0);
        System.setProperty("brush.api.url", backend.url());
        return backend;
    }

    /** The sign-in stand-in, started on first use; the AWS SDK is pointed at it. */
    public static synchronized CognitoStandIn cognito() {
        try {
            if (cognito == null) {
                cognito = CognitoStandIn.start(0);
                CognitoStandIn.pointSdkAt(cognito.port());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return cognito;
    }

    /** A new email on every call, so that each test has a user of its own. */
    public static String newEmail() {
        return "user" + USERS.incrementAndGet() + "-" + System.nanoTime() + "@test.example";
    }

    /**
     * Signs a new user up, confirms it with the mailed code and signs it in; returns its email. Like a
     * new start of the app, it keeps nothing from an earlier test's user (caches, FileProvider paths).
     */
    public static String signedInUser() {
        cognito();
        SharedPreferencesHelper.INSTANCE.clear();
        GlobalCache.INSTANCE.clearLocalCache();
        AppStart.forgetFileProviderPaths();
        String email = newEmail();
        UserService service = UserService.Companion.getInstance();
        TestObserver<UISignUpEvent> signUp = RxBus.Companion.getInstance().register(UISignUpEvent.class).test();
        service.signUp(email, PASSWORD);
        await(() -> signUp.valueCount() > 0);
        TestObserver<UIConfirmSignUpEvent> confirm = RxBus.Companion.getInstance().register(UIConfirmSignUpEvent.class).test();
        service.confirmSignUp(email, cognito().lastCode(email));
        await(() -> confirm.valueCount() > 0);
        TestObserver<UISignInEvent> signIn = RxBus.Companion.getInstance().register(UISignInEvent.class).test();
        service.signIn(email, PASSWORD);
        await(() -> signIn.valueCount() > 0);
        signUp.dispose();
        confirm.dispose();
        signIn.dispose();
        if (SharedPreferencesHelper.INSTANCE.getUserIdToken().isEmpty()) {
            throw new IllegalStateException("sign-in failed for " + email);
        }
        return email;
    }

    /** Runs the main looper until the condition holds: the SDK and Retrofit answer on other threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first value of an observable that answers on another thread. */
    public static <T> T first(Observable<T> observable) {
        TestObserver<T> observer = observable.test();
        await(() -> observer.valueCount() > 0 || !observer.errors().isEmpty());
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /** The texts of the visible TextViews (buttons included) under this view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of the dialog shown last, or an empty list when none is showing. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return new ArrayList<>();
        return texts(dialog.getWindow().getDecorView());
    }

    /** Starts the activity as Android would (created, started, resumed, visible). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        OPENED.add(controller);
        return controller.setup().get();
    }

    /**
     * Destroys the activities that open() started, so that none of them hears the next test's events
     * (RxBus and the stand-ins live as long as the sandbox).
     */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            try {
                if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity that finished itself may refuse a step; it is gone either way
            }
        }
        OPENED.clear();
    }
}
