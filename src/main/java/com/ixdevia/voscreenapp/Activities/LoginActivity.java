/*
 * Signs the user in either with an email and password or with a Facebook session; in both cases a
 * successful server reply stores the returned token in AppConstants and calls enterTheGame. A new
 * Facebook session is opened on each tap. Once it is open, both the status callback and
 * onActivityResult ask the Graph API for the current user and then send the session's access token
 * to the server. facebookSession keeps one session from being sent twice. btnLogin is made
 * unclickable while a request is pending and clickable again on failure, and uiHelper is fed the
 * activity's lifecycle events so the Facebook SDK can track the session.
 */
package com.ixdevia.voscreenapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.ixdevia.voscreenapp.HttpModels.RequestModels.FacebookLoginRequest;
import com.ixdevia.voscreenapp.HttpModels.RequestModels.LoginRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.SignUpResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

import java.util.Arrays;

public class LoginActivity extends BaseActivity {
    private RelativeLayout relativeLayout3, btnLogin, relativeLayout4, relativeLayout2,
            relativeLayout5, lytFaceLogin;
    private EditText etEmail, etPassword;
    private LinearLayout linearLayout2;
    private ImageView imageView3, imageView4;
    private TextView textView7, textView5, textView6, txLogin;
    private ProgressBar prgsLogin;
    private RelativeLayout btnExit;
    /**
     * Created in setClickListeners, so onPause, onSaveInstanceState and onActivityResult rely on
     * onCreate having run it.
     */
    UiLifecycleHelper uiHelper;
    /** The Facebook session sent to the server already: its callback and the activity result both find it open. */
    private Session facebookSession;

    private void findViews() {
        relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        // The login button is the view with id btnSignUp in this layout.
        btnLogin = (RelativeLayout) findViewById(R.id.btnSignUp);
        relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        textView7 = (TextView) findViewById(R.id.textView7);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        textView5 = (TextView) findViewById(R.id.textView5);

        relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        prgsLogin = (ProgressBar) findViewById(R.id.prgsLogin);
        txLogin = (TextView) findViewById(R.id.txLogin);
        lytFaceLogin = (RelativeLayout) findViewById(R.id.lytFaceLogin);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViews();
        // callback is set by an instance field initializer, so it already exists when
        // setClickListeners hands it to uiHelper.
        setClickListeners();


    }

    /**
     * Only logs the state; the login work itself happens in callback and onActivityResult.
     */
    private void onSessionStateChange(Session session, SessionState state,
                                      Exception exception) {
        if (state.isOpened()) {
            Log.d("Face", "name : LOGIN");
        } else if (state.isClosed()) {
            Log.d("Face", "Logged out...");
        }
    }

    public void setClickListeners() {
        uiHelper = new UiLifecycleHelper(this, callback);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        findViewById(R.id.txForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonFunctions.getInstace().goToActivity(LoginActivity.this, ForgotActivity.class, null, 0, true);

            }
        });

        lytFaceLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest mode is cleared, progress is shown and the button disabled before the
                // login dialog opens. onActivityResult undoes this if no session opens, and the
                // server callbacks undo it on failure.
                AppConstants.getInstance().resetGuestMode();
                AlertManager.getInstance().showProgress();
                setLoginButton(1);
                // A fresh Session is made active on every tap, so the facebookSession check never
                // matches it and its token is sent once it opens.
                Session session = new Session(LoginActivity.this);
                Session.setActiveSession(session);
                Session.OpenRequest openRequest =
                        new Session.OpenRequest(LoginActivity.this);

                openRequest.setPermissions(Arrays.asList("email", "public_profile"));
                openRequest.setCallback(callback);
                openRequest.setDefaultAudience(SessionDefaultAudience.ONLY_ME); // Keep data Private
                // Uses single sign-on when available and falls back to a dialog otherwise; the
                // outcome arrives through onActivityResult and callback.
                openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);

                session.openForRead(openRequest);
            }
        });
    }


    /**
     * Both fields must pass the CommonFunctions checks; otherwise a warning is shown and no
     * request is sent.
     */
    public void login() {
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        if (CommonFunctions.getInstace().isValidEmail(email) && CommonFunctions.getInstace().isValidPassword(password)) {
            loginToServer(email, password);
        } else {
            AlertManager.getInstance().createWarning("Error", "Invalid credentials");
        }
    }

    /**
     * Disables the button first so repeated taps cannot start a second request while this one is
     * pending.
     */
    private void loginToServer(String email, String password) {
        setLoginButton(1);
        LoginRequest request = new LoginRequest();
        request.email = email;
        request.password = password;
        AlertManager.getInstance().showProgress();
        NetworkRepository.Companion.getInstance().login(request, new NetworkOperationInterface() {
            @Override
            public void onComplete(String Response, int resultCode) {
                SignUpResponse resp = new SignUpResponse(Response);
                // A reply without a token counts as a failed login: the button is re-enabled and
                // the user stays on this screen.
                if (resp.token == null) {
                    setLoginButton(0);
                } else {
                    AppConstants.getInstance().setToken(resp.token);
                    CommonFunctions.getInstace().enterTheGame(LoginActivity.this, false, false);
                }
            }

            @Override
            public void onError(int resultCode) {
                setLoginButton(0);
                AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
            }
        });
    }

    private void setLoginButton(int state) {
        // 1 - button unclickable, anything else - clickable
        if (state == 1) {
            btnLogin.setClickable(false);
        } else {
            btnLogin.setClickable(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);
        if (Session.getActiveSession().isOpened()) {
            Request rqst = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser user, Response response) {
                    // This handler and callback can both reach here for the same open session.
                    // Whichever completes second finds that session already stored in
                    // facebookSession and returns without a second server call.
                    if (Session.getActiveSession() == facebookSession)
                        return;
                    facebookSession = Session.getActiveSession();
                    String AccessToken = Session.getActiveSession().getAccessToken();
                    FacebookLoginRequest request = new FacebookLoginRequest();
                    request.access_token = AccessToken;
                    NetworkRepository.Companion.getInstance().loginWithFacebook(request, new NetworkOperationInterface() {
                        @Override
                        public void onComplete(String Response, int resultCode) {
                            SignUpResponse response = new SignUpResponse(Response);
                            // Only the literal status "fail" counts as failure; any other status
                            // stores the returned token.
                            if (response.status.equals("fail")) {
                                setLoginButton(0);
                            } else {
                                AppConstants.getInstance().setToken(response.token);
                                CommonFunctions.getInstace().enterTheGame(LoginActivity.this, false, false);
                            }
                        }

                        @Override
                        public void onError(int resultCode) {
                            setLoginButton(0);
                            AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                        }
                    });
                }
            });
            rqst.executeAsync();
        } else {
            // No open session after the dialog returned, e.g. the user cancelled, so the progress
            // indicator is hidden and the button re-enabled.
            AlertManager.getInstance().hideProgress();
            setLoginButton(0);
        }
    }

    private Session.StatusCallback callback =
            new Session.StatusCallback() {
                @Override
                public void call(final Session session, SessionState state,
                                 Exception exception) {
                    if (session.isOpened()) {
                        Request rqst = Request.newMeRequest(session, new Request.GraphUserCallback() {
                            @Override
                            public void onCompleted(GraphUser user, Response response) {
                                if (session == facebookSession)
                                    return;
                                facebookSession = session;
                                String AccessToken = session.getAccessToken();
                                FacebookLoginRequest request = new FacebookLoginRequest();
                                request.access_token = AccessToken;
                                // Disables the button for the server call on this path; the
                                // onActivityResult path relies on the tap handler having done so
                                // earlier.
                                setLoginButton(1);
                                NetworkRepository.Companion.getInstance().loginWithFacebook(request, new NetworkOperationInterface() {
                                    @Override
                                    public void onComplete(String Response, int resultCode) {
                                        SignUpResponse response = new SignUpResponse(Response);
                                        if (response.status.equals("fail")) {
                                            setLoginButton(0);
                                        } else {
                                            AppConstants.getInstance().setToken(response.token);
                                            CommonFunctions.getInstace().enterTheGame(LoginActivity.this, false, false);
                                        }
                                    }

                                    @Override
                                    public void onError(int resultCode) {
                                        setLoginButton(0);
                                        AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                                    }
                                });
                            }
                        });
                        rqst.executeAsync();
                    }
                    // Runs for every state change, open or not, after any Graph request has been
                    // started.
                    onSessionStateChange(session, state, exception);
                }
            };


    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the SDK's lifecycle helper sees the pause.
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
        // Lets the SDK store its session state in the bundle so the session can be restored when
        // the activity is recreated.
        uiHelper.onSaveInstanceState(outState);
    }
}
