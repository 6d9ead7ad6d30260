package com.ixdevia.voscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import appserver.AppServer;

/** Rules of the server stand-in that no job test takes: the other refusals, and the stars' bounds. */
public class ServerRulesTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new AppServer().start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static JsonObject post(String path, String json, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null)
            c.setRequestProperty("Authorization", token);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String signUp(String email) throws IOException {
        return post("/auth/signup/", "{\"email\":\"" + email + "\",\"password\":\"pw\",\"confirm_password\":\"pw\","
                + "\"first_name\":\"A\",\"last_name\":\"B\",\"language\":\"tr\"}", null).get("token").getAsString();
    }

    private static String refusal(JsonObject reply) {
        assertEquals("fail", reply.get("status").getAsString());
        return reply.get("message").getAsString();
    }

    @Test
    public void refusals() throws IOException {
        assertEquals("Enter a valid e-mail address.", refusal(post("/auth/signup/", "{\"email\":\"x@\",\"password\":\"pw\","
                + "\"confirm_password\":\"pw\",\"first_name\":\"A\",\"last_name\":\"B\",\"language\":\"tr\"}", null)));
        assertEquals("Please fill in all the fields.", refusal(post("/auth/signup/", "{\"email\":\"y@mail.example\"}", null)));
        assertEquals("Facebook login failed.", refusal(post("/auth/signin/facebook/", "{\"access_token\":\"\"}", null)));

        signUp("reset@mail.example");
        post("/auth/request_password_reset/", "{\"email\":\"reset@mail.example\"}", null);
        String code = server.lastResetLink.substring(server.lastResetLink.lastIndexOf('/') + 1);
        String reset = "{\"verification_code\":\"" + code + "\",\"new_password\":\"new\"}";
        assertEquals("success", post("/auth/reset_password/", reset, null).get("status").getAsString());
        assertEquals("This reset link is invalid or has been used.", refusal(post("/auth/reset_password/", reset, null)));

        StringBuilder viewed = new StringBuilder("0");
        for (int id = 101; id <= 110; id++)
            viewed.append(',').append(id);
        assertEquals("You have seen all the questions.",
                refusal(post("/question_service/guest/", "{\"language\":\"tr\",\"viewed\":[" + viewed + "]}", null)));

        HttpURLConnection noToken = (HttpURLConnection) new URL(server.baseUrl + "/user/ranking/").openConnection();
        assertEquals(401, noToken.getResponseCode());
    }

    @Test
    public void starsRiseToFiveAtMostAndAFailResetsThem() throws IOException {
        String token = signUp("stars@mail.example");
        String right = "{\"question_id\":102,\"answer\":\"success\",\"points\":3}";
        for (int i = 0; i < 6; i++)
            post("/answer_service/", right, token);
        JsonObject stars = post("/user/stars/android/", "{}", token);
        assertTrue(stars.toString(), stars.toString().contains("\"s_5\":1"));
        JsonObject state = post("/answer_service/", "{\"question_id\":102,\"answer\":\"fail\",\"points\":-2}", token).getAsJsonObject("state");
        assertEquals(16, state.get("points").getAsInt());
        assertEquals(6, state.get("success").getAsInt());
        assertEquals(1, state.get("fail").getAsInt());
        assertTrue(post("/user/stars/android/", "{}", token).toString().contains("\"s_5\":0"));
    }
}
