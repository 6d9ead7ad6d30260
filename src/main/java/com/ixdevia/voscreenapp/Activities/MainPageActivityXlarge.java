/*
 * Runs a single screen for large displays, where a radio group switches between a sign-in panel
 * and a sign-up panel; Facebook login and guest play are offered as well. Sign-in checks the email
 * and password locally, then posts them to the server. Sign-up first sends the user to
 * LanguageActivity under request code 20, and once a language is chosen it posts the sign-up
 * fields with that language's code. Facebook login pairs a session status callback with
 * onActivityResult, and facebookSession keeps one server login per session. Each server login or
 * sign-up that succeeds stores the returned token in AppConstants and calls enterTheGame; guest
 * play returns under request code 11.
 */
package com.ixdevia.voscreenapp.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.ixdevia.voscreenapp.HttpModels.RequestModels.SignUpRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.SignUpResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;
import com.ixdevia.voscreenapp.Views.ForgotPopUp;
import com.ixdevia.voscreenapp.Views.ResetPopup;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Uses the activity_main_page_xlarge layout; the UiLifecycleHelper must receive pause, save-state
 * and activity-result calls for the Facebook session to complete.
 */
public class MainPageActivityXlarge extends BaseActivity {

    UiLifecycleHelper uiHelper;
    /** The Facebook session sent to the server already: its callback and the activity result both find it open. */
    private Session facebookSession;
    /**
     * When the session is open, a Graph me request is queued, and progress is shown only once it
     * completes. Any other state, such as a cancelled login, dismisses the please-wait dialog that
     * the Facebook button created.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(final Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {

                Request rqst = Request.newMeRequest(session,
                        new Request.GraphUserCallback() {
                            @Override
                            public void onCompleted(GraphUser user, Response response) {
                                // The callback and onActivityResult can both complete for one
                                // session; only the first passes, and it records the session here
                                // so the second returns.
                                if (session == facebookSession)
                                    return;
                                facebookSession = session;
                                String  AccessToken = session.getAccessToken();
                                FacebookLoginRequest request = new FacebookLoginRequest();
                                request.access_token = AccessToken;

                                AlertManager.getInstance().showProgress();
                                NetworkRepository.Companion.getInstance().loginWithFacebook(request, new NetworkOperationInterface() {
                                    @Override
                                    public void onComplete(String Response, int resultCode) {
                                        SignUpResponse response =  new SignUpResponse(Response);
                                        // Success is any status other than the literal "fail"; the
                                        // token is stored before enterTheGame is called.
                                        if (!response.status.equals("fail")){
                                            AppConstants.getInstance().setToken(response.token);
                                            CommonFunctions.getInstace().enterTheGame(MainPageActivityXlarge.this,false,false);
                                        }
                                    }

                                    @Override
                                    public void onError(int resultCode) {
                                        AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                                    }
                                });
                            }
                        });
                rqst.executeAsync();

            }else{
                AlertManager.getInstance().dismissPleaseWait();
            }
            onSessionStateChange(session, state, exception);
        }
    };

    /**
     * Only logs; states that are neither opened nor closed log nothing.
     */
    private void onSessionStateChange(final Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {
            Log.d("Face", "name : " + "LOGIN");
        } else if (state.isClosed()) {
            Log.d("Face", "Logged out...");
        }
    }


    private ImageView imageView37;

    private RadioGroup rdg;
    private RadioButton rdSignIn;
    private RadioButton rdSignUp;

    /**
     * Sign-up inputs: etName, etSurname, etEmaill, etPassword and etConfirm are read once a
     * language has been chosen and are passed to signUp.
     */
    private EditText etName;

    private EditText etSurname;

    private EditText etEmaill;

    private EditText etPassword;

    private EditText etConfirm;


    /**
     * btnSignUp opens the language picker for sign-up, while btnFacebook and btnFacebookk share a
     * single Facebook login listener.
     */
    private RelativeLayout btnSignUp,btnFacebook;

    private TextView textView37;

    private ProgressBar progressBar3;

    private RelativeLayout relativeLayout14;

    private TextView textView38;

    private TextView textView39;

    private LinearLayout lytSignIn;

    /**
     * Sign-in inputs: etEmail and etPasswordd are read when btnSignUpp is clicked and passed to
     * login; note how close their names are to the sign-up fields etEmaill and etPassword.
     */
    private EditText etEmail;

    private EditText etPasswordd;

    private RelativeLayout btnSignUpp,btnFacebookk;

    private TextView textView32;

    private ProgressBar progressBar;

    private RelativeLayout relativeLayout9;

    private TextView textView33;


    private TextView textView34;


    private TextView btnPlayAsGuest;

    private RelativeLayout lytBottom;
    private View lytSignUp,view;

    private TextView textView36;

    /**
     * Must run after setContentView and before setEvents, which attaches listeners to these
     * fields.
     */
    private void findViews(){
        imageView37 = (ImageView) findViewById(R.id.imageView37);

        rdg = (RadioGroup) findViewById(R.id.rdg);
        rdSignIn = (RadioButton) findViewById(R.id.rdSignIn);
        rdSignUp = (RadioButton) findViewById(R.id.rdSignUp);
        etName = (EditText) findViewById(R.id.etName);
        etSurname = (EditText) findViewById(R.id.etSurname);
        etEmaill = (EditText) findViewById(R.id.etEmaill);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirm = (EditText) findViewById(R.id.etConfirm);

        btnSignUp = (RelativeLayout) findViewById(R.id.btnSignUp);
        textView37 = (TextView) findViewById(R.id.textView37);

        progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);

        relativeLayout14 = (RelativeLayout) findViewById(R.id.relativeLayout14);
        textView38 = (TextView) findViewById(R.id.textView38);

        btnFacebook = (RelativeLayout) findViewById(R.id.btnFacebook);
        textView39 = (TextView) findViewById(R.id.textView39);
        lytSignIn = (LinearLayout) findViewById(R.id.lytSignIn);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPasswordd = (EditText) findViewById(R.id.etPasswordd);
        btnSignUpp = (RelativeLayout) findViewById(R.id.btnSignUpp);
        textView32 = (TextView) findViewById(R.id.textView32);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        relativeLayout9 = (RelativeLayout) findViewById(R.id.relativeLayout9);
        textView33 = (TextView) findViewById(R.id.textView33);

        btnFacebookk = (RelativeLayout) findViewById(R.id.btnFacebookk);
        textView34 = (TextView) findViewById(R.id.textView34);
        lytBottom = (RelativeLayout) findViewById(R.id.lytBottom);
        view = findViewById(R.id.view);
        btnPlayAsGuest = (TextView) findViewById(R.id.btnPlayAsGuest);
        textView36 = (TextView) findViewById(R.id.textView36);
        lytSignUp = findViewById(R.id.lytSignUp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page_xlarge);


        // Created before setEvents, because the Facebook listener's login result reaches the
        // session through this helper.
        uiHelper = new UiLifecycleHelper(this, callback);
        // Guest mode is cleared each time this screen is created, before any button can be used.
        AppConstants.getInstance().resetGuestMode();
        findViews();
        setEvents();

        // Gives the tabs the same colours that onCheckedChanged sets when rdSignIn is checked.
        rdSignIn.setTextColor(Color.parseColor("#FFFFFF"));
        rdSignUp.setTextColor(Color.parseColor("#AA808080"));

        // A non-null forgo_id in AppConstants opens ResetPopup as soon as the screen is created.
        if (AppConstants.getInstance().forgo_id!=null){
            ResetPopup popup = new ResetPopup(this);
            popup.show();
        }
    }

    private void setEvents(){
        // Shared by both Facebook buttons and, through performClick, by ForgotPopUp. Each tap
        // builds a new active session, so onActivityResult can read it from
        // Session.getActiveSession().
        View.OnClickListener facebookLoginListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertManager.getInstance().showProgress();
                AlertManager.getInstance().createPleaseWait("Please Wait");
                AppConstants.getInstance().resetGuestMode();

                Session session = new Session(MainPageActivityXlarge.this);
                Session.setActiveSession(session);
                Session.OpenRequest openRequest = new Session.OpenRequest(MainPageActivityXlarge.this);

                // Asks only for email and public_profile; ONLY_ME makes any posts private by
                // default, and SSO_WITH_FALLBACK tries the installed Facebook app before a web
                // dialog.
                openRequest.setPermissions(Arrays.asList( "email","public_profile"));
                openRequest.setCallback(callback);
                openRequest.setDefaultAudience(SessionDefaultAudience.ONLY_ME);
                openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                session.openForRead(openRequest);
            }
        };

        btnFacebook.setOnClickListener(facebookLoginListener);
        btnFacebookk.setOnClickListener(facebookLoginListener);

        // btnSignUpp submits the sign-in panel, not the sign-up panel.
        btnSignUpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Email = etEmail.getText().toString();
                String Password = etPasswordd.getText().toString();
                login(Email,Password);
            }
        });

        findViewById(R.id.txForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPopUp popup = new ForgotPopUp(MainPageActivityXlarge.this);
                // Tapping Facebook inside the forgot popup replays a click on btnFacebook, reusing
                // the listener above.
                popup.faceListener = new ForgotPopUp.faceClickedListener() {
                    @Override
                    public void faceClicked() {
                        btnFacebook.performClick();
                    }
                };
                popup.show();
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is sent; request code 20 makes onActivityResult start the sign-up if a
                // language was picked.
                Intent i = new Intent(MainPageActivityXlarge.this, LanguageActivity.class);
                startActivityForResult(i,20);
            }
        });

        btnPlayAsGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainPageActivityXlarge.this, LanguageActivity.class);
                // fromGuest=1 goes to LanguageActivity, and request code 11 brings the guest flow
                // back to onActivityResult.
                i.putExtra("fromGuest",1);
                startActivityForResult(i,11);
                AppConstants.getInstance().questionList = new ArrayList<>();
            }
        });

        // A checked rdSignIn shows the sign-in panel and lytBottom; any other id shows the sign-up
        // panel. Each branch also unchecks the other button and swaps the text colours so the
        // selected tab is white.
        rdg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdSignIn){
                    rdSignUp.setChecked(false);
                    lytBottom.setVisibility(View.VISIBLE);
                    lytSignIn.setVisibility(View.VISIBLE);
                    lytSignUp.setVisibility(View.GONE);

                    rdSignIn.setTextColor(Color.parseColor("#FFFFFF"));
                    rdSignUp.setTextColor(Color.parseColor("#AA808080"));

                }else{
                    lytBottom.setVisibility(View.GONE);
                    lytSignIn.setVisibility(View.GONE);
                    lytSignUp.setVisibility(View.VISIBLE);
                    rdSignIn.setChecked(false);

                    rdSignUp.setTextColor(Color.parseColor("#FFFFFF"));
                    rdSignIn.setTextColor(Color.parseColor("#AA808080"));
                }
            }
        });

    }
    /**
     * Both checks must pass before any request is sent; otherwise a single "Invalid credentials"
     * warning appears without saying which field failed. Success is judged by a non-null token in
     * the reply, not by its status.
     */
    private void login(String email,String password){
        if (CommonFunctions.getInstace().isValidEmail(email) && CommonFunctions.getInstace().isValidPassword(password)){
            LoginRequest request = new LoginRequest();
            request.email = email;
            request.password = password;
            AlertManager.getInstance().showProgress();
            NetworkRepository.Companion.getInstance().login(request, new NetworkOperationInterface() {
                @Override
                public void onComplete(String Response, int resultCode) {
                    SignUpResponse resp =  new SignUpResponse(Response);
                    if (resp.token!=null){
                        AppConstants.getInstance().setToken(resp.token);
                        CommonFunctions.getInstace().enterTheGame(MainPageActivityXlarge.this,false,false);
                    }
                }

                @Override
                public void onError(int resultCode) {
                    AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                }
            });
        }else{
            AlertManager.getInstance().createWarning("Error","Invalid credentials");
        }

    }

    /**
     * Called from the request-code-20 path once selectedLanguage is non-null; the fields are not
     * validated here and go to the server as typed.
     */
    private void signUp(String email,String name,String surName,String password,String confirm){
        SignUpRequest request = new SignUpRequest();
        try {
            request.language = AppConstants.getInstance().selectedLanguage.language_code;
        }catch (Exception e){

        }
        request.confirm_password = confirm;
        request.password = password;
        request.first_name = name;
        request.email = email;
        request.last_name = surName;
        request.language = AppConstants.getInstance().selectedLanguage.language_code;

        AlertManager.getInstance().showProgress();
        NetworkRepository.Companion.getInstance().signUp(request, new NetworkOperationInterface() {
            @Override
            public void onComplete(String Response, int resultCode) {
                SignUpResponse resp =  new SignUpResponse(Response);
                // On success selectedLanguage is cleared, so a later sign-up needs a new language
                // choice before the request-code-20 path calls this again; then the token is
                // stored and the game entered.
                if (!resp.status.equals("fail")){
                    AppConstants.getInstance().selectedLanguage = null;
                    AppConstants.getInstance().setToken(resp.token);
                    CommonFunctions.getInstace().enterTheGame(MainPageActivityXlarge.this,false,false);
                }
            }

            @Override
            public void onError(int resultCode) {
                AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);
        // Request code 11 is guest play, 20 is the sign-up language choice, and any other code is
        // taken as the Facebook login activity returning.
        if (requestCode == 11){
            if (AppConstants.getInstance().selectedLanguageForGuest!=null){
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertManager.getInstance().showProgress();
                    }
                },100);

                // Here the third argument is true, while the login and sign-up paths pass false.
                CommonFunctions.getInstace().enterTheGame(this,false,true);
            }else {
                AlertManager.getInstance().dismissPleaseWait();
            }
        }else if (requestCode == 20){
            // A null selectedLanguage means no language was chosen; nothing happens, and the
            // sign-up fields keep their text.
            if (AppConstants.getInstance().selectedLanguage!=null){
                // After 200 ms on this thread's looper, the sign-up fields are read at that moment
                // and passed to signUp.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String Email = etEmaill.getText().toString();
                        String Name = etName.getText().toString();
                        String Surname = etSurname.getText().toString();
                        String Password = etPassword.getText().toString();
                        String Confirm = etConfirm.getText().toString();

                        signUp(Email,Name,Surname,Password,Confirm);
                    }
                },200);

            }
        }
        else{
            // Same me request and server login as callback, guarded by facebookSession so that the
            // callback's completion and this one send only one login.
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
                                            CommonFunctions.getInstace().enterTheGame(MainPageActivityXlarge.this,false,false);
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
                // The session is not open, so the please-wait dialog shown by the Facebook button
                // is hidden.
                AlertManager.getInstance().dismissPleaseWait();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the Facebook helper add its session state to outState.
        uiHelper.onSaveInstanceState(outState);
    }
}
