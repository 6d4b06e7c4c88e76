/*
 * Registers three observers on the shared RxBus singleton, posts one event of each kind with a
 * parameter, and checks that each observer gets exactly its own event. Sign-in and confirm events
 * arrive wrapped in their UI event class, which carries the posted type and parameter. A push type
 * arrives as itself.
 */
package com.dalbero.brush.base;

import static org.junit.Assert.assertEquals;

import com.dalbero.brush.base.rx.rxbus.ConfirmEventType;
import com.dalbero.brush.base.rx.rxbus.PushType;
import com.dalbero.brush.base.rx.rxbus.RxBus;
import com.dalbero.brush.base.rx.rxbus.SignInEventType;
import com.dalbero.brush.base.rx.rxbus.UIConfirmSignUpEvent;
import com.dalbero.brush.base.rx.rxbus.UISignInEvent;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;

import org.junit.Test;

/** A service's event reaches the screens that registered for its kind, and no others. */
public class RxBusTest {

    @Test
    public void eachEventTypeIsDeliveredAsItsUiEvent() {
        TestObserver<UISignInEvent> signIn = RxBus.Companion.getInstance().register(UISignInEvent.class).test();
        TestObserver<UIConfirmSignUpEvent> confirm = RxBus.Companion.getInstance().register(UIConfirmSignUpEvent.class).test();
        TestObserver<PushType> push = RxBus.Companion.getInstance().register(PushType.class).test();

        // All three observers are registered before the first post, so each one can see every
        // event meant for it.
        RxBus.Companion.getInstance().postRxEvent(SignInEventType.SIGH_IN_SUCCESS, "token");
        RxBus.Companion.getInstance().postRxEvent(ConfirmEventType.CONFIRM_FAIL, "wrong code");
        RxBus.Companion.getInstance().postRxEvent(PushType.PUSH_DEFAULT, "");

        // Exactly one value per observer also shows that the other two posts did not reach it.
        signIn.assertValueCount(1);
        assertEquals(SignInEventType.SIGH_IN_SUCCESS, signIn.values().get(0).getSignInEventType());
        assertEquals("token", signIn.values().get(0).getParameter());
        confirm.assertValueCount(1);
        assertEquals("wrong code", confirm.values().get(0).getParameter());
        // A PushType arrives as the bare enum value; the empty parameter is not part of what is
        // delivered.
        push.assertValues(PushType.PUSH_DEFAULT);

        // The bus is a singleton that outlives this test, so the observers are disposed to stop
        // them from receiving later posts.
        Disposable[] all = {signIn, confirm, push};
        for (Disposable d : all) d.dispose();
    }
}
