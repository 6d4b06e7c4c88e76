/*
 * Feeds one failure at a time straight into BaseSubscriber.onError and records what the view
 * receives. A recording view stores each callback name in call order, together with the last
 * message and error code, so a case can check the text, the code and which callback fired. HTTP
 * failures are built from real Retrofit error responses with a plain-text body. Server, business,
 * deleted-user, empty-data and unknown failures are passed in as their exception types.
 */
package com.dalbero.brush.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalbero.brush.base.common.BaseApplication;
import com.dalbero.brush.base.presenter.view.BaseView;
import com.dalbero.brush.base.rx.BaseException;
import com.dalbero.brush.base.rx.BaseSubscriber;
import com.dalbero.brush.base.rx.exception.DataNullException;
import com.dalbero.brush.base.rx.exception.ServerException;
import com.dalbero.brush.base.rx.exception.UserDeleteException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;
import retrofit2.Response;

/** How a failed call reaches the screen: which message and code each kind of failure gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseSubscriberTest {

    /**
     * code starts at -1 so that a case can tell onError was never called; message stays null
     * unless onError sets it.
     */
    private static class View implements BaseView {
        final List<String> calls = new ArrayList<>();
        String message;
        int code = -1;

        @Override public void showLoading() { calls.add("show"); }
        @Override public void hideLoading() { calls.add("hide"); }
        @Override public void onError(String message, int errorCode, Throwable e) {
            calls.add("error");
            this.message = message;
            this.code = errorCode;
        }
        @Override public void onDataIsNull() { calls.add("null"); }
    }

    /**
     * Calls onError on a fresh subscriber with no observable behind it, so only the error mapping
     * runs.
     */
    private static View fail(Throwable e) {
        View view = new View();
        new BaseSubscriber<Object>(view).onError(e);
        return view;
    }

    private static HttpException http(int code, String body) {
        // Builds a Retrofit error response with the given status and a text/plain body, as a call
        // failing with that status would produce.
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("text/plain"), body)));
    }

    @Test
    public void httpErrorsKeepTheirCodeAndBodyOrAFallbackMessage() {
        View notFound = fail(http(404, "no such profile"));
        assertEquals("no such profile", notFound.message);
        assertEquals(404, notFound.code);
        // "hide" is the first recorded call, so loading is hidden before the error is shown.
        assertEquals("hide", notFound.calls.get(0));

        // A ServerException with a null message falls back to a fixed text chosen by its code; 401
        // and 500 each get their own text and keep their code.
        View unauthorized = fail(new ServerException(401, null));
        assertEquals("Your session has expired. Please log in again.", unauthorized.message);
        assertEquals(401, unauthorized.code);

        View serverError = fail(new ServerException(500, null));
        assertEquals("The server could not do this right now.", serverError.message);
        assertEquals(500, serverError.code);

        View badGateway = fail(http(502, "boom"));
        // A 502 HTTP error passes on neither its body nor its status: the view gets a null message
        // and code 0.
        assertNull(badGateway.message);
        assertEquals(0, badGateway.code);
    }

    @Test
    public void otherFailuresMapToTheirOwnCallbacks() {
        View business = fail(new BaseException(3, "goal too high"));
        assertEquals("goal too high", business.message);

        View deleted = fail(new UserDeleteException("gone"));
        // A deleted user is reported with code 600, whatever message the exception holds.
        assertEquals(600, deleted.code);

        View empty = fail(new DataNullException());
        assertTrue(empty.calls.contains("null"));
        // Empty data goes only to onDataIsNull; onError is not called, so the code keeps its
        // starting -1.
        assertEquals(-1, empty.code);

        View unknown = fail(new IllegalStateException("x"));
        // An exception outside the mapped kinds gives a null message and code 0, the same as the
        // 502 case.
        assertNull(unknown.message);
        assertEquals(0, unknown.code);
    }
}
