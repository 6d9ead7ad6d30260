/*
 * Runs the start screen, which sends the user to log in, sign up, password recovery, Facebook
 * login or guest play. A Facebook tap opens a new active session. Once that session is open, its
 * status callback fetches the Graph user and posts the access token to the server.
 * onActivityResult repeats those steps for the active session, and facebookSession lets only the
 * first completion for a session reach the server. A server reply whose status is not "fail"
 * stores the token in AppConstants and enters the game. Guest play goes through LanguageActivity
 * under request code 11.
 */
package com.ixdevia.voscreenapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.ixdevia.voscreenapp.HttpModels.RequestModels.FacebookLoginRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.SignUpResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Uses the activity_main_page layout; the UiLifecycleHelper must receive the pause, save-state and
 * activity-result calls so the Facebook session can finish opening.
 */
public class MainPageActivity extends BaseActivity {

    /**
     * btnFacebook and lytLoginFace are both looked up by the id lytFaceLogin, and only
     * lytLoginFace is given a click listener.
     */
    private RelativeLayout btnLogin,btnSignUp,btnFacebook,btnGuest, lytLoginFace;


    /**
     * Built in onCreate around callback; onPause, onSaveInstanceState and onActivityResult forward
     * to it, so a Facebook login result reaches the session and then callback.
     */
    UiLifecycleHelper uiHelper;
    /** The Facebook session sent to the server already: its callback and the activity result both find it open. */
    private Session facebookSession;
    /**
     * Called by the session on each state change; only an open session starts the Graph me request
     * and server login, and every call is then logged through onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(final Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                AlertManager.getInstance().showProgress();
                // The user and response passed to onCompleted are not read; only the session's
                // access token is sent to the server.
                Request rqst = Request.newMeRequest(session,
                        new Request.GraphUserCallback() {
                            @Override
                            public void onCompleted(GraphUser user, Response response) {
                                // Both this callback and onActivityResult can get here for one
                                // session; the first completion stores it below, and any later
                                // completion for that same session returns, so the server gets one
                                // login per session.
                                if (session == facebookSession)
                                    return;
                                facebookSession = session;
                                String  AccessToken = session.getAccessToken();
                                FacebookLoginRequest request = new FacebookLoginRequest();
                                request.access_token = AccessToken;
                                NetworkRepository.Companion.getInstance().loginWithFacebook(request, new NetworkOperationInterface() {
                                    @Override
                                    public void onComplete(String Response, int resultCode) {
                                        SignUpResponse response =  new SignUpResponse(Response);
                                        // Any status other than the literal "fail" counts as
                                        // success, e.g. "success" stores the token and enters the
                                        // game with false as both flags.
                                        if (!response.status.equals("fail")){
                                            AppConstants.getInstance().setToken(response.token);
                                            CommonFunctions.getInstace().enterTheGame(MainPageActivity.this,false,false);
                                        }
                                    }

                                    @Override
                                    public void onError(int resultCode) {
                                        // A network failure hides the please-wait dialog before
                                        // the warning is shown.
                                        AlertManager.getInstance().dismissPleaseWait();
                                        AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                                    }
                                });
                            }
                        });
                rqst.executeAsync();
            }
            // Runs for every state, open or not, after any me request has been queued.
            onSessionStateChange(session, state, exception);
        }
    };

    /**
     * Only logs; states that are neither opened nor closed, such as opening, log nothing.
     */
    private void onSessionStateChange(final Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {
            Log.d("Face", "name : " + "LOGIN");
        } else if (state.isClosed()) {
            Log.d("Face", "Logged out...");
        }
    }


    private void findViews(){
        btnLogin = (RelativeLayout) findViewById(R.id.btnLogin);
        btnSignUp = (RelativeLayout) findViewById(R.id.btnSignUp);
        btnFacebook = (RelativeLayout) findViewById(R.id.lytFaceLogin);
        btnGuest = (RelativeLayout) findViewById(R.id.btnGuest);
        lytLoginFace = (RelativeLayout) findViewById(R.id.lytFaceLogin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground replaces the shared question list with an empty one, so no
        // questions from an earlier game stay in AppConstants.
        AppConstants.getInstance().questionList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_page);

        findViews();

        // The helper must exist before any listener can open a session, because onActivityResult
        // hands it the Facebook login result.
        uiHelper = new UiLifecycleHelper(this, callback);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guest mode is cleared before the login screen opens; the sign-up and Facebook
                // paths below do the same.
                AppConstants.getInstance().resetGuestMode();
                CommonFunctions.getInstace().goToActivity(MainPageActivity.this,LoginActivity.class,null,0,true);
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstants.getInstance().resetGuestMode();
                CommonFunctions.getInstace().goToActivity(MainPageActivity.this,SignUpActivity.class,null,0,true);
            }
        });

        // If the layout has no txForgot view, findViewById returns null and the exception it
        // causes is swallowed, leaving the screen without that link.
        try {
            findViewById(R.id.txForgot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonFunctions.getInstace().goToActivity(MainPageActivity.this,ForgotActivity.class,null,0,true);
                }
            });
        }catch (Exception e){

        }

        lytLoginFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.getInstance().resetGuestMode();
                AlertManager.getInstance().showProgress();
                // A fresh session per tap, made active so that onActivityResult finds it through
                // Session.getActiveSession().
                Session session = new Session(MainPageActivity.this);
                Session.setActiveSession(session);
                Session.OpenRequest openRequest = new Session.OpenRequest(MainPageActivity.this);

                // Asks only for the email and public_profile read permissions. ONLY_ME makes any
                // posts private by default, and SSO_WITH_FALLBACK tries the installed Facebook app
                // first and then a web dialog.
                openRequest.setPermissions(Arrays.asList( "email","public_profile"));
                openRequest.setCallback(callback);
                openRequest.setDefaultAudience(SessionDefaultAudience.ONLY_ME);
                openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                session.openForRead(openRequest);
            }
        });

        btnGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LanguageActivity receives fromGuest=1, and its result comes back under request
                // code 11, which onActivityResult checks.
                Intent i = new Intent(MainPageActivity.this, LanguageActivity.class);
                i.putExtra("fromGuest",1);
                startActivityForResult(i,11);
                AppConstants.getInstance().questionList = new ArrayList<>();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first for every request code, so the Facebook session can finish opening
        // before getActiveSession is read below.
        uiHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11){
            // The guest's choice is read from AppConstants, not from resultCode or data; null
            // means no language was picked, and the please-wait dialog is dismissed.
            if (AppConstants.getInstance().selectedLanguageForGuest!=null){
                Handler h = new Handler();
                // Progress is shown 100 ms later on this thread's looper, after enterTheGame has
                // already been called; here the third argument is true, while every login path
                // passes false.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertManager.getInstance().showProgress();
                    }
                },100);

                CommonFunctions.getInstace().enterTheGame(MainPageActivity.this,false,true);
            }else {
                AlertManager.getInstance().dismissPleaseWait();
            }

        }
        else{
            // Any other request code is treated as the Facebook login activity returning. An open
            // active session goes through the same me request and server login as callback, with
            // the same facebookSession guard.
            if (Session.getActiveSession().isOpened()) {
                AlertManager.getInstance().showProgress();
                Request rqst = Request.newMeRequest(Session.getActiveSession(),
                        new Request.GraphUserCallback() {
                            @Override
                            public void onCompleted(GraphUser user, Response response) {
                                if (Session.getActiveSession() == facebookSession)
                                    return;
                                facebookSession = Session.getActiveSession();
                                String  AccessToken = Session.getActiveSession().getAccessToken();
                                FacebookLoginRequest request = new FacebookLoginRequest();
                                request.access_token = AccessToken;


                                AlertManager.getInstance().showProgress();
                                NetworkRepository.Companion.getInstance().loginWithFacebook(request, new NetworkOperationInterface() {
                                    @Override
                                    public void onComplete(String Response, int resultCode) {
                                        SignUpResponse response =  new SignUpResponse(Response);
                                        if (!response.status.equals("fail")){
                                            AppConstants.getInstance().setToken(response.token);
                                            CommonFunctions.getInstace().enterTheGame(MainPageActivity.this,false,false);
                                        }
                                    }

                                    @Override
                                    public void onError(int resultCode) {
                                       AlertManager.getInstance().dismissPleaseWait();
                                       AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                                    }
                                });
                            }
                        });
                rqst.executeAsync();
            }else{
                // The session is not open, for example after a cancelled login, so the please-wait
                // dialog is hidden.
                AlertManager.getInstance().dismissPleaseWait();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the Facebook helper add its session state to outState.
        uiHelper.onSaveInstanceState(outState);
    }
}
