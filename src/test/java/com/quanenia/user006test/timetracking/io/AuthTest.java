/*
 * Exercises authentication against a fresh server per test: login and token storage, authorised
 * calls, the silent refresh and retry when a token is rejected, the jump to the login screen when
 * the refresh fails, refresh token rotation, and how errors reach a handler's error listener. Each
 * test signs in through Net, which stores the tokens in SharedPref, then edits those stored values
 * to set up its case.
 */
package com.quanenia.user006test.timetracking.io;

import static com.quanenia.user006test.timetracking.io.Net.ctx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.io.handlers.GetTaskByIdHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetUserDataHandler;
import com.quanenia.user006test.timetracking.io.handlers.LogInHandler;
import com.quanenia.user006test.timetracking.io.handlers.RefreshTokenHandler;
import com.quanenia.user006test.timetracking.io.model.TokensFromServer;
import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.ui.activities.MainActivity;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Login, authorised calls, token refresh, RefreshTokenHandler, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @Before
    public void setUp() throws Exception {
        // A new server per test starts from its seeded data, so tokens spent or swapped in one
        // test cannot affect the next.
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.server.stop();
    }

    @Test
    public void loginStoresTokensAndAuthorisesTheUserDetails() {
        Net.signIn();
        assertFalse(SharedPref.getRefreshToken(ctx()).isEmpty());
        // The ValidTo that signIn just stored is read back and must not lie in the past.
        assertFalse(DateTimeUtils.isTokenExpired(ctx()));

        // The user details call goes out with the stored bearer token, so its answer shows that
        // the token was stored in a usable form.
        UserData user = Net.call(new GetUserDataHandler());
        assertEquals(1, user.getId());
        assertEquals("Marko", user.getFirstName());
        assertEquals("Quanenia d.o.o.", user.getCompany());
        assertEquals(1, user.getCompanyId());
        assertEquals("Partner Logistika", user.getRelatedCompanies().get(0).getCompanyName());
    }

    @Test
    public void expiredRejectedTokenIsRefreshedAndTheCallRetried() {
        Net.signIn();
        String refresh = SharedPref.getRefreshToken(ctx());
        // The token is replaced with one the server rejects and ValidTo is backdated, so the call
        // meets both an expired token and a rejection.
        SharedPref.setToken(ctx(), "Bearer revoked");
        SharedPref.setValidTo(ctx(), "2000-01-01T00:00:00");

        // Getting user 1 back means the call was retried after a refresh; the asserts below check
        // that both tokens changed and the new ValidTo is in the future.
        assertEquals(1, Net.call(new GetUserDataHandler()).getId());
        assertNotEquals("Bearer revoked", SharedPref.getToken(ctx()));
        assertNotEquals(refresh, SharedPref.getRefreshToken(ctx()));
        assertFalse(DateTimeUtils.isTokenExpired(ctx()));
        // No activity was started, so a successful refresh does not send the user to the login
        // screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedRefreshOpensTheLoginScreen() {
        Net.signIn();
        SharedPref.setToken(ctx(), "Bearer revoked");
        SharedPref.setValidTo(ctx(), "2000-01-01T00:00:00");
        // A refresh token the server does not know makes the refresh itself fail.
        SharedPref.setRefreshToken(ctx(), "unknown");

        // The caller still sees 401, and the app then starts MainActivity, the login screen.
        assertEquals(401, Net.error(new GetUserDataHandler()).status());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void revokedUnexpiredTokenIsRefreshedAndAFailedRefreshOpensTheLoginScreen() {
        Net.signIn();
        // ValidTo is left in the future here, so only the server's rejection, not the local expiry
        // check, can trigger the refresh.
        SharedPref.setToken(ctx(), "Bearer revoked");
        SharedPref.setRefreshToken(ctx(), "unknown");

        assertEquals(401, Net.error(new GetUserDataHandler()).status());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refreshTokenHandlerSwapsTheRefreshTokenOnce() {
        TokensFromServer first = Net.signIn();
        HashMap<String, Object> body = new HashMap<>();
        body.put("RefreshToken", first.getRefreshToken().getToken());

        // One use of the refresh token yields a new security token and a new refresh token.
        TokensFromServer next = Net.call(new RefreshTokenHandler(body));
        assertNotEquals(first.getSecurityToken().getToken(), next.getSecurityToken().getToken());
        assertNotEquals(first.getRefreshToken().getToken(), next.getRefreshToken().getToken());
        // A spent refresh token gives the literal null that TokenAuthenticator reads as logout.
        assertNull(Net.call(new RefreshTokenHandler(body)));
    }

    @Test
    public void withoutNetworkTheErrorListenerGets999AtOnce() {
        // With no active network the handler reports the failure without sending any request.
        shadowOf((ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        APIError[] got = new APIError[1];
        GetUserDataHandler handler = new GetUserDataHandler();
        handler.setOnErrorListener(e -> got[0] = e);
        handler.execute();

        // got[0] is set before any looper run, so the error is delivered synchronously inside
        // execute().
        assertNotNull("delivered before the main looper runs", got[0]);
        assertEquals(999, got[0].status());
        assertEquals("No Internet access", got[0].message());
    }

    @Test
    public void serverErrorsReachTheErrorListenerWithStatusAndBody() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Username", AppHost.EMAIL);
        params.put("Password", "wrong");
        params.put("DeviceId", "Android.test");
        // A wrong password is answered with 400, and the server's message arrives as the error
        // body.
        APIError login = Net.error(new LogInHandler(params));
        assertEquals(400, login.status());
        assertEquals("The user name or password is incorrect.", login.body());

        Net.signIn();
        // Task 9999 is not in the seeded data, so even a signed in call gets 404 with the server's
        // text.
        APIError task = Net.error(new GetTaskByIdHandler(9999));
        assertEquals(404, task.status());
        assertEquals("Task not found.", task.body());
    }
}
