/*
 * Sends HTTP requests to the server base URL on AsyncTask background threads and reports the
 * outcome on the UI thread through completitionHandler. Each request method first checks
 * connectivity with isNetworkAvailable. When offline, it shows a warning whose OK button calls the
 * same method again with the same arguments. The background step returns a postResponse whose
 * resutCode is 1 for an HTTP 200 with its body, 2 for any other status, 3 for a connect or socket
 * timeout and 4 for any other exception. onPostExecute then maps that code to alerts, retries or
 * handler calls. POST bodies are form-encoded by getQuery, while POSTWithJson bodies come from
 * JsonManager.
 */
package com.ixdevia.voscreenapp.Utilities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.BaseResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Static helpers for sending HTTP requests.
 */
public class HttpManager {
    public static String testUrl = "http://192.168.32.14:8000/api/v2";

    /**
     * Prefix for every request URL: each method concatenates it directly with the caller's path,
     * so urlS must start with a slash, e.g. /login is appended right after /api/v2.
     */
    public static String serverBaseUrl = "https://www.app-server.example/api/v2";

    /**
     * Reads connectivity through the context held by ContextManager, so that context must be set
     * before any request is made. Returns false when there is no active network, or when the
     * active one is not yet connected.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ContextManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Issues a GET with no body to serverBaseUrl plus urlS, optionally sending the stored token as
     * the Authorization header. On code 1, onComplete gets the raw body even when the server
     * reports status fail; an alert is also shown in that case. Codes 2 to 4 go to onError with no
     * dialog. It must be called on the main thread, as AsyncTask requires.
     */
    public static void GETWithNoRequest(String urlS, final completitionHandler handler, boolean useToken) {
        if (isNetworkAvailable()) {

            new AsyncTask<Void, Void, postResponse>() {

                @Override
                protected postResponse doInBackground(Void... voids) {
                    try {
                        postResponse response;
                        URL url = new URL(serverBaseUrl + urlS);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("Content-Type","application/json");
                        if (useToken) {
                            // The token is sent exactly as AppConstants returns it, with no scheme
                            // prefix added here.
                            conn.addRequestProperty("Authorization", AppConstants.getInstance().getToken());
                        }
                        Log.d("HTTP GET URL RESPONSE", urlS);
                        BufferedReader br;
                        StringBuilder sb = new StringBuilder();
                        // Set before getResponseCode, which is the call that opens the connection,
                        // so the 40-second limit applies to connecting. A connect that exceeds it
                        // lands in the timeout branch as code 3.
                        conn.setConnectTimeout(40000);
                        // getResponseCode blocks until the status line arrives. Any status other
                        // than 200, including other 2xx codes, is treated as a failure.
                        int HttpResult = conn.getResponseCode();
                        if (HttpResult == HttpURLConnection.HTTP_OK) {
                            br = new BufferedReader( new InputStreamReader(conn.getInputStream(), "utf-8"));
                            String line = null;
                            // A newline is re-appended to each line, so a non-empty body always
                            // ends with one newline; an empty body yields an empty string.
                            while ((line = br.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            br.close();
                            String responseJson = sb.toString();
                            Log.d("HTTP RESPONSE", responseJson);
                            response = new postResponse();
                            response.Response = responseJson;
                            response.resutCode = 1;
                            return response;
                        }
                        else {
                            // The body of a non-200 reply is never read, so Response stays null
                            // for this code and for codes 3 and 4.
                            response = new postResponse();
                            response.resutCode = 2;
                            return response;
                        }
                    } catch (ConnectTimeoutException | SocketTimeoutException e) {
                        postResponse response = new postResponse();
                        response.resutCode = 3;
                        return response;
                    } catch (Exception e) {
                        postResponse response = new postResponse();
                        response.resutCode = 4;
                        return response;
                    }
                }

                @Override
                protected void onPostExecute(postResponse s) {
                    // Runs on the UI thread, so the alerts and handler calls below happen there.
                    if (s.resutCode == 1) {
                        BaseResponse r = new BaseResponse(s.Response);
                        // A fail status only adds an alert. The body still reaches onComplete
                        // below, so handlers must check the status themselves.
                        if (r.message != null && r.status.equals("fail")) {
                            // Both listener methods are empty, so the TRY AGAIN button only closes
                            // the alert and nothing is resent.
                            AlertManager.getInstance().createWarningWithOKHandler("Error", r.message, new AlertManager.okClickedListener() {
                                @Override
                                public void okClicked() {
                                }

                                @Override
                                public void cancelClicked() {
                                }
                            },"TRY AGAIN");
                        }
                        handler.onComplete(s.Response, s.resutCode);
                    }
                    else {
                        handler.onError(s.resutCode);
                    }
                }

            }.execute(null, null, null);
        }
        else {
            // When offline, the handler is not called at all. Only the OK button acts, by
            // re-running this method, which checks connectivity again and may show this same
            // warning again.
            AlertManager.getInstance().createWarningWithOneButton("The internet connection appears to be offline.", new AlertManager.okClickedListener() {
                @Override
                public void okClicked() {
                    GETWithNoRequest(urlS, handler, useToken);
                }

                @Override
                public void cancelClicked() {

                }
            });
        }

    }

    /**
     * Posts params as an application/x-www-form-urlencoded body with no Authorization header. When
     * isFreezeUI is true, a non-cancelable progress dialog blocks the screen until the reply is
     * handled. Only onComplete is ever called on the handler. Timeouts and other failures instead
     * show an alert whose OK button resends the same request.
     */
    public static void POST(final boolean isFreezeUI, final ContentValues params, final String urlS, final completitionHandler handler) {
        if (isNetworkAvailable()) {

            new AsyncTask<String, Void, postResponse>() {
                // Created only when isFreezeUI is true; otherwise it stays null, which
                // onPostExecute checks before dismissing.
                private ProgressDialog d;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (isFreezeUI) {
                        d = new ProgressDialog(ContextManager.getInstance().getContext());
                        d.setMessage("Please Wait");
                        // Because the dialog cannot be cancelled by the user, only onPostExecute
                        // closes it.
                        d.setCancelable(false);
                        d.show();
                    }
                }


                @Override
                protected postResponse doInBackground(String... strings) {
                    try {
                        postResponse response;
                        URL url = new URL(serverBaseUrl + urlS);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                        conn.setConnectTimeout(40000);
                        conn.setConnectTimeout(40000);

                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        // getQuery turns the ContentValues into key=value pairs joined by &. For
                        // example, user set to "a b" and n set to 2 become user=a+b&n=2.
                        String query = getQuery(params);
                        writer.write(query);
                        writer.flush();
                        // Closing the writer ends the request body before getResponseCode waits
                        // for the reply.
                        writer.close();

                        BufferedReader br;
                        StringBuilder sb = new StringBuilder();

                        int HttpResult = conn.getResponseCode();
                        if (HttpResult == HttpURLConnection.HTTP_OK) {
                            br = new BufferedReader( new InputStreamReader(conn.getInputStream(), "utf-8"));
                            String line = null;
                            while ((line = br.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            br.close();
                            String responseJson = sb.toString();
                            // Pretty-printing is only for the log. If the body is not valid JSON,
                            // the exception is swallowed and the raw text is still returned with
                            // code 1.
                            try {
                                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                JsonParser jp = new JsonParser();
                                JsonElement je = jp.parse(responseJson);
                                String prettyJsonString = gson.toJson(je);
                                Log.d("HTTP RESPONSE", prettyJsonString);
                            } catch (Exception e) {}
                            response = new postResponse();
                            response.Response = responseJson;
                            response.resutCode = 1;
                            return response;
                        }else {
                            response = new postResponse();
                            response.resutCode = 2;
                            return response;
                        }

                    }
                    catch (org.apache.http.conn.ConnectTimeoutException | SocketTimeoutException e) {
                        postResponse response = new postResponse();
                        response.resutCode = 3;
                        return response;
                    }
                    catch (Exception e) {
                        postResponse response = new postResponse();
                        response.resutCode = 4;
                        return response;
                    }
                }

                @Override
                protected void onPostExecute(postResponse s) {
                    super.onPostExecute(s);
                    // dismissing progress dialog
                    if (d!=null){
                        if (d.isShowing()){
                            d.dismiss();
                        }
                    }
                    if (s.resutCode == 1) {

                        BaseResponse r = new BaseResponse(s.Response);

                        // Same fail check as the GET path, but the alert here is a plain warning
                        // with no listener.
                        if (r.message != null )
                            if (r.status.equals("fail"))
                                AlertManager.getInstance().createWarning("Error", r.message);

                        handler.onComplete(s.Response, s.resutCode);

                    }
                    else if (s.resutCode == 3) {
                        AlertManager.getInstance().createWarningWithOneButton("Connection timeout.", new AlertManager.okClickedListener() {
                            @Override
                            public void okClicked() {
                                POST(isFreezeUI, params, urlS, handler);
                            }

                            @Override
                            public void cancelClicked() {

                            }
                        });
                    }
                    else {
                        // Covers codes 2 and 4 alike, so a non-200 status and a client-side
                        // exception get the same message and the same retry.
                        AlertManager.getInstance().createWarningWithOneButton("Unexpected error occurred.", new AlertManager.okClickedListener() {
                            @Override
                            public void okClicked() {
                               POST(isFreezeUI, params, urlS, handler);
                            }
                            @Override
                            public void cancelClicked() {
                            }
                        });
                    }
                }

            }.execute(null, null, null);
        }
        else {
            AlertManager.getInstance().createWarningWithOneButton("The internet connection appears to be offline.", new AlertManager.okClickedListener() {
                @Override
                public void okClicked() {
                    POST(isFreezeUI, params, urlS, handler);
                }

                @Override
                public void cancelClicked() {

                }
            });
        }

    }

    /**
     * Posts req serialized to JSON by JsonManager, or an empty object when req is null, optionally
     * with the token header. Unlike POST, it reports every failure to onError: code 2 silently,
     * and codes 3 and 4 after showing an OK-only dialog. It never resends on its own after a
     * failed request.
     */
    public static void POSTWithJson(final boolean isFreezeUI, final Object req, final String urlS, final completitionHandler handler, boolean useToken) {
        if (isNetworkAvailable()) {

            new AsyncTask<String, Void, postResponse>() {
                private ProgressDialog d;
                // Stamped just before and just after getResponseCode, so the gap between them
                // covers the wait for the server's status line.
                private Date requestTime;
                private Date responseTime;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (isFreezeUI) {
                        d = new ProgressDialog(ContextManager.getInstance().getContext());
                        d.setMessage("Please Wait");
                        d.setCancelable(false);
                        d.show();
                    }
                }


                @Override
                protected postResponse doInBackground(String... strings) {
                    try {
                        postResponse response;
                        // If urlS makes the joined string an invalid URL, the exception is thrown
                        // inside the try and becomes code 4.
                        URL url = new URL(serverBaseUrl + urlS);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type","application/json");
                        if (useToken) {
                            conn.addRequestProperty("Authorization", AppConstants.getInstance().getToken());
                        }
                        conn.setConnectTimeout(40000);
                        conn.setConnectTimeout(40000);

                        // A null request still sends {}, so the server always receives a JSON
                        // body.
                        if(req != null) {
                            String RqstString = JsonManager.getInstance().convertToJson(req);
                            OutputStream os = conn.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                            writer.write(RqstString);
                            writer.flush();
                            writer.close();
                            // Only this branch logs the request, with the path appended after the
                            // JSON text.
                            Log.d("HTTP REQUEST", RqstString + urlS);
                        }
                        else {
                            String RqstString = "{}";
                            OutputStream os = conn.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                            writer.write(RqstString);
                            writer.flush();
                            writer.close();
                        }

                        BufferedReader br;
                        StringBuilder sb = new StringBuilder();

                        requestTime = new Date();
                        int HttpResult = conn.getResponseCode();
                        responseTime =  new Date();

                        if (HttpResult == HttpURLConnection.HTTP_OK) {
                            br = new BufferedReader( new InputStreamReader(conn.getInputStream(), "utf-8"));
                            String line = null;
                            while ((line = br.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            br.close();
                            String responseJson = sb.toString();
                            Log.d("HTTP RESPONSE", responseJson + urlS);
                            response = new postResponse();
                            response.Response = responseJson;
                            response.resutCode = 1;
                            return response;
                        }else {
                            response = new postResponse();
                            response.resutCode = 2;
                            return response;
                        }

                    }
                    catch (org.apache.http.conn.ConnectTimeoutException | SocketTimeoutException e) {
                        postResponse response = new postResponse();
                        response.resutCode = 3;
                        return response;
                    }
                    catch (Exception e) {
                        postResponse response = new postResponse();
                        response.resutCode = 4;
                        return response;
                    }
                }

                @Override
                protected void onPostExecute(postResponse s) {
                    super.onPostExecute(s);
                    // dismissing progress dialog
                    if (d!=null){
                        if (d.isShowing()){
                            d.dismiss();
                        }
                    }
                    if (s.resutCode == 1) {

                        BaseResponse r = new BaseResponse(s.Response);
                        // As in the GET path, the TRY AGAIN button does nothing, and onComplete
                        // still receives the body.
                        if (r.message != null && r.status.equals("fail")) {
                            AlertManager.getInstance().createWarningWithOKHandler("Error", r.message, new AlertManager.okClickedListener() {
                                @Override
                                public void okClicked() {
                                }

                                @Override
                                public void cancelClicked() {
                                }
                            },"TRY AGAIN");
                        }
                        handler.onComplete(s.Response, s.resutCode);

                    } else if (s.resutCode == 2) {
                        handler.onError(s.resutCode);

                    } else if (s.resutCode == 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ContextManager.getInstance().getContext());
                        builder.setTitle("Error");
                        builder.setMessage("Request Timeout");
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // This local d shadows the progress dialog field, which was already
                        // dismissed above.
                        AlertDialog d = builder.create();
                        d.show();
                        // show does not wait for the user, so onError runs while the dialog is
                        // still open.
                        handler.onError(s.resutCode);
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ContextManager.getInstance().getContext());
                        builder.setTitle("Error");
                        builder.setMessage("Unexpected error occured");
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog d = builder.create();
                        d.show();
                        handler.onError(s.resutCode);
                    }
                }

            }.execute(null, null, null);
        }
        else {
            // As in the other methods, nothing reaches the handler unless the user taps OK after
            // connectivity has returned.
            AlertManager.getInstance().createWarningWithOneButton("The internet connection appears to be offline.", new AlertManager.okClickedListener() {
                @Override
                public void okClicked() {
                    POSTWithJson(isFreezeUI, req,  urlS, handler, useToken);
                }

                @Override
                public void cancelClicked() {

                }
            });
        }
    }

    /**
     * Builds the form body by URL-encoding each key and value as UTF-8 and joining the pairs with
     * &, in the order the value set iterates. A null value becomes the text null through string
     * concatenation. Empty params give an empty string, so an empty body is posted.
     */
    private static String getQuery(ContentValues params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Set<Map.Entry<String, Object>> s = params.valueSet();
        Iterator itr = s.iterator();

        while(itr.hasNext())
        {
            Map.Entry me = (Map.Entry)itr.next();
            String key = me.getKey().toString();
            Object value =  me.getValue();

            // The first flag suppresses the separator before the first pair, so the body never
            // starts with &.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            // Values are turned into text by string concatenation, so numbers and booleans are
            // sent as their decimal or true/false text before encoding.
            result.append(URLEncoder.encode(""+value, "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Carries a background result to onPostExecute. Response holds the body only when resutCode is
     * 1 and stays null for codes 2, 3 and 4.
     */
    public static class postResponse {
        public String Response;
        public int resutCode;
    }

    /**
     * Callback invoked on the UI thread. onComplete always receives code 1. onError receives 2, 3
     * or 4 from GETWithNoRequest and POSTWithJson, and is never called by POST.
     */
    public interface completitionHandler {
        void onComplete(String response, int code);
        void onError(int code);
    }
}
