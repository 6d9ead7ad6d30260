/*
 * Registers a user either from the typed name, surname, email and password fields or through a
 * Facebook login, and on success stores the server's token and hands off to
 * CommonFunctions.enterTheGame. The form path builds a SignUpRequest in signUp and posts it
 * through NetworkRepository, disabling the button until a reply arrives. The Facebook path opens a
 * read session from the button handler; once that session is open, either the status callback or
 * onActivityResult fetches the user with a me request and sends the access token to
 * loginWithFacebook. The facebookSession field stops both of those from posting the same session.
 * A language picker is started with request code 20, and its choice is read back from
 * AppConstants.
 */
package com.ixdevia.voscreenapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.ixdevia.voscreenapp.HttpModels.RequestModels.SignUpRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.SignUpResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.JsonManager;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

import java.util.Arrays;

public class SignUpActivity extends BaseActivity
{
	private EditText etName, etEmail, etPassword, etConfirm, etSurname;
	private ProgressBar prgsSignIn;
	private RelativeLayout btnSignUp, lytLoginFace;
	private TextView txSignUp, txLang;

	private RelativeLayout btnExit;

	/**
	 * Forwards activity results, pause and state saving to the Facebook SDK; it is built in
	 * onCreate with the shared callback, and each forwarding method below uses it without a null
	 * check.
	 */
	UiLifecycleHelper uiHelper;
	/** The Facebook session sent to the server already: its callback and the activity result both find it open. */
	private Session facebookSession;
	/**
	 * Called by the Facebook SDK on each session state change, both through uiHelper and as the
	 * open request's callback. Only an opened session triggers the me request, while
	 * onSessionStateChange is called for every state.
	 */
	private  Session.StatusCallback callback = new Session.StatusCallback()
{
    @Override
    public void call(final Session session, SessionState state, Exception exception) {
    	if (session.isOpened())
    	{
    		Request rqst = Request.newMeRequest(session, new Request.GraphUserCallback() {
		          
		        @Override
		        public void onCompleted(GraphUser user, Response response)
		        {
		            // Returns without a second login when this session was already sent; the
		            // session is recorded before the request goes out, so a later completion for
		            // it stops here.
		            if (session == facebookSession)
		            	return;
		            facebookSession = session;
		            String AccessToken = session.getAccessToken();

					FacebookLoginRequest request = new FacebookLoginRequest();
					request.access_token = AccessToken;

					NetworkRepository.Companion.getInstance().loginWithFacebook(request, new NetworkOperationInterface() {
						@Override
						public void onComplete(String Response, int resultCode) {
							SignUpResponse response = new SignUpResponse(Response);
							// A "fail" status only dismisses the wait dialog and shows no message;
							// any other status counts as success, and its token is stored before
							// entering the game.
							if (response.status.equals("fail"))
							{
								AlertManager.getInstance().dismissPleaseWait();
								return;
							}

							AppConstants.getInstance().setToken(response.token);
							CommonFunctions.getInstace().enterTheGame(SignUpActivity.this, false, false);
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
    	}
    	onSessionStateChange(session, state, exception);
    }
};

/**
 * Only logs: opened and closed states each write one line, and every other state writes nothing.
 */
private void onSessionStateChange(Session session, SessionState state, Exception exception) {
    if (state.isOpened()) {
        Log.d("Face", "name : LOGIN");
    } else if (state.isClosed()) {
        Log.d("Face", "Logged out...");
    }
}

	private void findViews()
	{
		etName = findViewById(R.id.etName);
		etSurname = findViewById(R.id.etSurname);
		etEmail = findViewById(R.id.etEmail);
		etPassword = findViewById(R.id.etPassword);
		etConfirm = findViewById(R.id.etConfirm);
		btnSignUp = findViewById(R.id.btnSignUp);
		txSignUp = findViewById(R.id.txSignUp);
		prgsSignIn = findViewById(R.id.prgsSigIn);
		txLang = findViewById(R.id.txLang);
		lytLoginFace = findViewById(R.id.lytFacebookLogin);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sign_up);

		findViews();
		setClickListeners();
		// Must run before onActivityResult, onPause or onSaveInstanceState, since each of them
		// forwards to uiHelper.
		uiHelper = new UiLifecycleHelper(this, callback);
	}

	private void setClickListeners()
	{
		btnSignUp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				signUp();
			}
		});

		txLang.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent i = new Intent(SignUpActivity.this, LanguageActivity.class);
				// Request code 20 is how onActivityResult tells a language pick apart from a
				// Facebook login result.
				startActivityForResult(i, 20);
			}
		});

		lytLoginFace.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AlertManager.getInstance().showProgress();
				// Each tap makes a fresh session and installs it as the active one, which
				// onActivityResult reads back; the email and public_profile read permissions are
				// requested, the audience is ONLY_ME, and single sign-on falls back to another
				// login flow.
				Session session = new Session(SignUpActivity.this);
				Session.setActiveSession(session);

				Session.OpenRequest openRequest = new Session.OpenRequest(SignUpActivity.this);
				openRequest.setPermissions(Arrays.asList("email", "public_profile"));
				openRequest.setCallback(callback);
				openRequest.setDefaultAudience(SessionDefaultAudience.ONLY_ME);
				openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);

				session.openForRead(openRequest);
			}
		});
	}


	/**
	 * Reads the five fields exactly as typed, with no checks here, and sends the password and its
	 * confirmation as separate fields.
	 */
	public void signUp()
	{
		String email = etEmail.getText().toString();
		String name = etName.getText().toString();
		String surName = etSurname.getText().toString();
		String password = etPassword.getText().toString();
		String confirm = etConfirm.getText().toString();

		SignUpRequest request = new SignUpRequest();
		try
		{
			// selectedLanguage stays null until a language is picked, so this access can throw;
			// the exception is swallowed and the request goes out without a language.
			request.language = AppConstants.getInstance().selectedLanguage.language_code;
		}
		catch (Exception e) {};

		request.confirm_password = confirm;
		request.password = password;
		request.first_name = name;
		request.email = email;
		request.last_name = surName;

		// Blocks repeated taps until onComplete or onError re-enables the button; on success the
		// button stays disabled because the game is entered.
		setSignUpButton(1);
		AlertManager.getInstance().showProgress();

		NetworkRepository.Companion.getInstance().signUp(request, new NetworkOperationInterface() {
			@Override
			public void onComplete(String Response, int resultCode) {
				SignUpResponse resp = new SignUpResponse(Response);
				// On "fail" only the button is restored; no message is shown, and the progress
				// shown above is not hidden here.
				if (resp.status.equals("fail"))
				{
					setSignUpButton(0);
					return;
				}

				// The chosen language is cleared once sign-up succeeds, so a later sign-up starts
				// without it.
				AppConstants.getInstance().selectedLanguage = null;
				AppConstants.getInstance().setToken(resp.token);
				CommonFunctions.getInstace().enterTheGame(SignUpActivity.this, false, false);
			}

			@Override
			public void onError(int resultCode) {
				setSignUpButton(0);
				AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
			}
		});
	}

	/**
	 * Packs the entries into a SignUpRequest, serialises it as JSON under the key requestModel,
	 * opens LanguageActivity with it and closes this screen.
	 */
	private void SelectLanguage(String email, String name, String surName, String password, String confirm)
	{
		Bundle extras = new Bundle();
		SignUpRequest request = new SignUpRequest();
		request.email = email;
		request.first_name = name;
		request.last_name = surName;

		request.password = password;
		request.confirm_password = password;

		extras.putString("requestModel", JsonManager.getInstance().convertToJson(request));

		CommonFunctions.getInstace().goToActivity(this, LanguageActivity.class, extras, 0, true);

		finish();
	}

	private void setSignUpButton(int state)
	{
		// A state of 1 means a request is in flight; any other value re-enables the button.
		if (state == 1)
		{
			// Request in progress: block further taps
			btnSignUp.setClickable(false);
		}
		else
		{
			btnSignUp.setClickable(true);
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook helper sees every result first, including language-picker results, so a
        // login redirect finishes its session before the checks below.
        uiHelper.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 20)
		{
			if (AppConstants.getInstance().selectedLanguage != null)
				txLang.setText(AppConstants.getInstance().selectedLanguage.language_name);
		}
		else
		{
			//SignUp with FaceBook
			try
			{
				// getActiveSession can be null when no login was started, and the resulting
				// exception is caught below; a session that is not open ends the attempt by hiding
				// both progress indicators and re-enabling the button.
				if (Session.getActiveSession().isOpened())
				{
					Request rqst = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback()
					{
		        		@Override
		        		public void onCompleted(GraphUser user, Response response)
		        		{
		            		// Uses the same guard as the status callback, so whichever of the two
		            		// completes first sends the token and the other returns.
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
									// A "fail" reply returns with no change to the UI.
									if (response.status.equals("fail"))
									{
										return;
									}

									AppConstants.getInstance().setToken(response.token);
									CommonFunctions.getInstace().enterTheGame(SignUpActivity.this, false, false);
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
				}
			else
			{
				AlertManager.getInstance().hideProgress();
				setSignUpButton(0);
				AlertManager.getInstance().dismissPleaseWait();
			}
			} catch (Exception e)
			{
				
			}
		}
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the Facebook helper follows the activity lifecycle.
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
        // Lets the Facebook helper save its session state into the same bundle.
        uiHelper.onSaveInstanceState(outState);
    }
}
