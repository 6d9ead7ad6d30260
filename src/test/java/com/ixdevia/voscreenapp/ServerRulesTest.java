/*
 * Tests, through raw POSTs, the server refusals and star limits that the app's screens never
 * reach. reply parses each JSON response. refusal asserts the status "fail" and returns the
 * message, so each check compares the exact text.
 */
package com.ixdevia.voscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Rules of the server stand-in that no other test takes: the other refusals, and the stars' bounds. */
public class ServerRulesTest extends AppTestBase {

    /**
     * post sends the JSON body with the token, if any; the reply must be a JSON object or parsing
     * throws.
     */
    private static JsonObject reply(String path, String json, String token) throws IOException {
        return JsonParser.parseString(post(path, json, token)).getAsJsonObject();
    }

    private static String refusal(JsonObject reply) {
        assertEquals("fail", reply.get("status").getAsString());
        return reply.get("message").getAsString();
    }

    @Test
    public void refusals() throws IOException {
        assertEquals("Enter a valid e-mail address.", refusal(reply("/auth/signup/", "{\"email\":\"x@\",\"password\":\"pw\","
                + "\"confirm_password\":\"pw\",\"first_name\":\"A\",\"last_name\":\"B\",\"language\":\"tr\"}", null)));
        assertEquals("Please fill in all the fields.", refusal(reply("/auth/signup/", "{\"email\":\"y@mail.example\"}", null)));
        assertEquals("Facebook login failed.", refusal(reply("/auth/signin/facebook/", "{\"access_token\":\"\"}", null)));

        // Asks for a reset for a new account; the code is the last path segment of the link the
        // server recorded.
        reply("/auth/request_password_reset/", "{\"email\":\"" + account("pw", false) + "\"}", null);
        String code = server.lastResetLink.substring(server.lastResetLink.lastIndexOf('/') + 1);
        String reset = "{\"verification_code\":\"" + code + "\",\"new_password\":\"new\"}";
        assertEquals("success", reply("/auth/reset_password/", reset, null).get("status").getAsString());
        // The same code works once and is refused on reuse.
        assertEquals("This reset link is invalid or has been used.", refusal(reply("/auth/reset_password/", reset, null)));

        // Lists ids 0 and 101 to 110 as viewed, so the guest question service has nothing left to
        // serve.
        StringBuilder viewed = new StringBuilder("0");
        for (int id = 101; id <= 110; id++)
            viewed.append(',').append(id);
        assertEquals("You have seen all the questions.",
                refusal(reply("/question_service/guest/", "{\"language\":\"tr\",\"viewed\":[" + viewed + "]}", null)));

        // A request without a token to the ranking endpoint gets HTTP 401, not a JSON refusal.
        HttpURLConnection noToken = (HttpURLConnection) new URL(server.baseUrl + "/user/ranking/").openConnection();
        assertEquals(401, noToken.getResponseCode());
    }

    @Test
    public void starsRiseToFiveAtMostAndAFailResetsThem() throws IOException {
        account("pw", true);
        String token = savedToken();
        String right = "{\"question_id\":102,\"answer\":\"success\",\"points\":3}";
        // Six right answers at 3 points each; the test expects the star count to stop at five,
        // with s_5 set to 1.
        for (int i = 0; i < 6; i++)
            reply("/answer_service/", right, token);
        JsonObject stars = reply("/user/stars/android/", "{}", token);
        assertTrue(stars.toString(), stars.toString().contains("\"s_5\":1"));
        JsonObject state = reply("/answer_service/", "{\"question_id\":102,\"answer\":\"fail\",\"points\":-2}", token).getAsJsonObject("state");
        // 6 × 3 = 18 points, minus 2 for the fail, gives 16; the counts are 6 right and 1 wrong.
        assertEquals(16, state.get("points").getAsInt());
        assertEquals(6, state.get("success").getAsInt());
        assertEquals(1, state.get("fail").getAsInt());
        // One wrong answer clears the five-star mark, with s_5 back to 0.
        assertTrue(reply("/user/stars/android/", "{}", token).toString().contains("\"s_5\":0"));
    }
}
