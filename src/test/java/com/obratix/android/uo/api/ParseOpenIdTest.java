/*
 * Invokes the private parseOpenId by reflection on bind.session answers and checks which fields
 * reach the User and which exception ends the login. Each case uses its own User, since
 * parseOpenId writes into the object it is given. The helper turns a thrown exception into a
 * return value, and null means the answer was accepted.
 */
package com.obratix.android.uo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** The rules by which a bind.session answer becomes the user, or the error the login ends with. */
@RunWith(RobolectricTestRunner.class)
public class ParseOpenIdTest {

    /** Runs parseOpenId; answers the error it threw, or null. */
    private static ObraTixProxyApiException parse(String answer, User user) throws Exception {
        Method parse = ObraTixProxyApi.class.getDeclaredMethod("parseOpenId", String.class, User.class);
        parse.setAccessible(true);
        try {
            parse.invoke(null, answer, user);
            return null;
        } catch (InvocationTargetException e) {
            // The cause is cast without a check, so any other exception type fails the test with
            // ClassCastException.
            return (ObraTixProxyApiException) e.getCause();
        }
    }

    @Test
    public void answerCodesAndAgeRules() throws Exception {
        // A close application: its details and the token reach the user, the login fails with the code.
        User closing = new User();
        ObraTixProxyApiException e = parse("{\"code\":500101,\"message\":\"closing\",\"user_token\":\"t1\","
                + "\"account_close_info\":{\"apply_time\":10,\"close_time\":20,\"server_time\":15,\"tips\":\"7 days\"}}", closing);
        // The exception keeps the server's code and message, while the close details and token are
        // still copied into the user and userID stays null.
        assertEquals(500101, e.mCode);
        assertEquals("closing", e.getMessage());
        assertEquals(10, closing.apply_time);
        assertEquals(20, closing.close_time);
        assertEquals(15, closing.server_time);
        assertEquals("7 days", closing.tips);
        assertEquals("t1", closing.user_token);
        assertNull(closing.userID);

        User refused = new User();
        // 500100 fails with its own code.
        assertEquals(500100, parse("{\"code\":500100,\"message\":\"refused\"}", refused).mCode);
        e = parse("{\"code\":7,\"user_id\":\"10001\"}", refused);
        assertEquals(7, e.mCode);
        // An unlisted nonzero code gets the fixed message "invalid response", and no userID is set
        // even though user_id is present.
        assertEquals("invalid response", e.getMessage());
        assertNull(refused.userID);

        // Success: age and auth_stats are taken; the channel user id already held stays.
        UserParam user = new UserParam("", "vivo-alice", "ct", "alice");
        assertNull(parse("{\"code\":0,\"user_id\":\"10001\",\"session_id\":\"s1\",\"user_token\":\"t2\","
                + "\"age\":20,\"auth_stats\":1,\"channel_user_id\":\"other\"}", user));
        assertEquals("10001", user.userID);
        assertEquals("s1", user.sessionid);
        assertEquals("t2", user.user_token);
        assertEquals(20, user.age);
        assertEquals(1, user.auth_stats);
        assertEquals("vivo-alice", user.channelUID);

        // An age without auth_stats is a bad answer: no user comes of it.
        User noStats = new User();
        e = parse("{\"code\":0,\"user_id\":\"10002\",\"age\":20}", noStats);
        assertNotNull(e);
        // The exception carries code 0 because the server itself did not fail, and userID is still
        // not set.
        assertEquals(0, e.mCode);
        assertNull(noStats.userID);
    }
}
