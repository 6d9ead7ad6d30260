/*
 * Starts the app by setting up icon fonts, crash reporting, a full-screen window and analytics,
 * then loads the language list and the server constants one after the other before routing. The
 * constants request starts only after the languages succeed, and a failure of either one shows the
 * no-internet text. Once both are stored in AppConstants, a reset_password link in the launching
 * intent stores its last path segment and, except on xlarge screens, opens the reset screen.
 * Otherwise go shows the main page to signed-out users or enters the game when a token exists, and
 * the screen size picks between the xlarge and normal page variants.
 */
package com.ixdevia.voscreenapp.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.ConstantResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.LanguageResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.ContextManager;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Registered before setContentView inflates the layout, so icon views in it can resolve
    	// Font Awesome glyphs.
    	Iconify.with(new FontAwesomeModule());

		initAppsFlyer();
		
		ContextManager.getInstance().startContextManager(this);
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

		try
		{
      // Below API 16 the window flag hides the status bar, while newer versions use the decor
      // view's fullscreen UI flag; any failure is ignored and the splash shows with its system
      // bars.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      else
      {
          View decorView = getWindow().getDecorView();
          int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
          decorView.setSystemUiVisibility(uiOptions);
      }
		} catch (Exception e) {}

		// Cleared so that a question list left in the shared AppConstants is not reused.
		AppConstants.getInstance().questionList = null;

		// Google Analytics
        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(0);
        setContentView(R.layout.activity_splash);
		// Analytics hits are batched and sent every 60 seconds.
		GoogleAnalytics.getInstance(SplashActivity.this).setLocalDispatchPeriod(60);
		goToNextPage();
		findViewById(R.id.txNoInternet).setVisibility(View.GONE);
    }

    private void initAppsFlyer()
    {
    }


    /**
     * Chains two requests: languages first, then constants from inside the language callback, so
     * constants are never fetched if languages fail. Nothing is retried here, and a failure leaves
     * the no-internet text visible.
     */
    private void goToNextPage()
	{
		findViewById(R.id.txNoInternet).setVisibility(View.GONE);

		NetworkOperationInterface languagesHandler = new NetworkOperationInterface()
		{
			@Override
			public void onComplete(String Response, int resultCode)
			{
				LanguageResponse r = new LanguageResponse(Response);
				// Stored before the constants call so that later screens can read the language
				// list.
				AppConstants.getInstance().langs = r.languages;


				NetworkOperationInterface constantsHandler = new NetworkOperationInterface() {
					@Override
					public void onComplete(String Response, int resultCode)
					{
						ConstantResponse constants = new ConstantResponse(Response);
						AppConstants.getInstance().constants = constants.constants;

						// If the version check fails, OK opens the update URL from the constants
						// just loaded, and cancel routes as go does for a present or absent token,
						// without the test-mode reset.
						if (!SplashActivity.this.androidVersionValid())
						{
                            AlertManager.getInstance().createWarningWithOKHandler("Info", "A new version of ixdevia exists. Please update your application.", new AlertManager.okClickedListener() {
                                @Override
                                public void okClicked() {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.getInstance().constants.android_update_url));
                                    startActivity(browserIntent);
                                }

                                @Override
                                public void cancelClicked() {
                                    if (AppConstants.getInstance().getToken() == null)
                                    {
                                        if (AppConstants.getInstance().getScreenSize(SplashActivity.this) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                                        {
                                            CommonFunctions.getInstace().goToActivity(SplashActivity.this, MainPageActivityXlarge.class, null, 0, false);
                                        } else
                                            CommonFunctions.getInstace().goToActivity(SplashActivity.this, MainPageActivity.class, null, 0, false);
                                    } else
                                    {
                                        AlertManager.getInstance().showProgress();
                                        CommonFunctions.getInstace().enterTheGame(SplashActivity.this, false, false);
                                    }
                                }
                            }, "UPDATE");

							return;
						}

						// Reads the latest intent, because onNewIntent replaces it with setIntent.
						Intent intent = SplashActivity.this.getIntent();
						Uri data = intent.getData();
						if (data != null)
						{	
							String link = data.toString();
							if (link.contains("/reset_password/"))
							{
								// For a link ending in /reset_password/abc, the last element after
								// splitting on / is abc, and it becomes forgot_id in the bundle
								// and forgo_id in AppConstants. A trailing slash is dropped by
								// split, so the segment before it is used.
								String[] splitted = link.split("/");
								Bundle b = new Bundle();
								b.putString("forgot_id", splitted[splitted.length - 1]);

								AppConstants.getInstance().forgo_id = splitted[splitted.length - 1];
								// On xlarge screens the reset screen is not opened directly; the
								// id stays in AppConstants and go routes as usual.
								if (AppConstants.getInstance().getScreenSize(SplashActivity.this) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
								{
									SplashActivity.this.go();
								}
								else
									CommonFunctions.getInstace().goToActivity(SplashActivity.this, ResetPassActivity.class, b, 0, false);
							}
							else
								SplashActivity.this.go();
						}
						else
							SplashActivity.this.go();
					}

					@Override
					public void onError(int resultCode)
					{
						findViewById(R.id.txNoInternet).setVisibility(View.VISIBLE);
					}
				};

				NetworkRepository.Companion.getInstance().getConstants(constantsHandler);
			}

			@Override
			public void onError(int resultCode) {
				findViewById(R.id.txNoInternet).setVisibility(View.VISIBLE);
			}
		};

		NetworkRepository.Companion.getInstance().getLanguages(languagesHandler);
		
	}

	private void go()
	{
		// Test mode discards the stored token, so every launch starts signed out.
		if (AppConstants.getInstance().isOnTestMode)
			AppConstants.getInstance().setToken(null);

		if (AppConstants.getInstance().getToken() == null)
		{
			// The xlarge size picks MainPageActivityXlarge, and every other size gets
			// MainPageActivity.
			if (AppConstants.getInstance().getScreenSize(SplashActivity.this) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
					CommonFunctions.getInstace().goToActivity(SplashActivity.this, MainPageActivityXlarge.class, null, 0, false);
				else
					CommonFunctions.getInstace().goToActivity(SplashActivity.this, MainPageActivity.class, null, 0, false);
		}
		else
		{
			AppConstants.getInstance().getToken();
			// The progress indicator stays up while enterTheGame takes over.
			AlertManager.getInstance().showProgress();
			CommonFunctions.getInstace().enterTheGame(this, false, false);
		}
	}

	private boolean androidVersionValid()
	{
     	return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	private void showMessage(String message)
	{
	}

 	 @Override
 	 protected void onNewIntent(Intent intent)
 	 {
 		 super.onNewIntent(intent);
 		 // Keeps a link that arrives while the requests are pending, so the constants callback
 		 // reads it through getIntent.
 		 setIntent(intent);
 	 }
}
