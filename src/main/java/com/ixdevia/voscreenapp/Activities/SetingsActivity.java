/*
 * Shows the signed-in user's name, surname, email and language from the AppConstants profile, and
 * refreshes them on every onResume. Tapping the language row starts LanguageActivity for a result.
 * While AppConstants.selectedLanguage is set, its name is shown and btnSave is hidden. Pressing
 * back sends that language to the server through NetworkRepository, stores the returned profile,
 * re-enters the game through CommonFunctions and clears the selection. If no language is selected,
 * reading its code throws, and the catch falls back to normal back navigation.
 */
package com.ixdevia.voscreenapp.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.voscreenapp.HttpModels.RequestModels.LanguageRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.LanguageResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.ProfileResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

public class SetingsActivity extends BaseActivity {

    private RelativeLayout relativeLayout12;
    private TextView textView19;
    private ImageView imgProfile;
    private TextView textView20;
    private TextView txName;
    private TextView textView22;
    private TextView txSurname;
    private TextView textView24;
    private TextView txEmail;
    private LinearLayout btnTongue;
    private TextView textView26;
    private TextView txTongue;
    private ImageView imageView10;
    private TextView btnSave;
    private RelativeLayout relativeLayout11;
    private ImageView imageView7;

    private void findViews() {
        relativeLayout12 = ( RelativeLayout )findViewById( R.id.relativeLayout12 );
        textView19 = ( TextView )findViewById( R.id.textView19 );
        imgProfile = ( ImageView )findViewById( R.id.imgProfile );
        textView20 = ( TextView )findViewById( R.id.textView20 );
        txName = ( TextView )findViewById( R.id.txName );
        textView22 = ( TextView )findViewById( R.id.textView22 );
        txSurname = ( TextView )findViewById( R.id.txSurname );
        textView24 = ( TextView )findViewById( R.id.textView24 );
        txEmail = ( TextView )findViewById( R.id.txEmail );
        btnTongue = ( LinearLayout )findViewById( R.id.btnTongue );
        textView26 = ( TextView )findViewById( R.id.textView26 );
        txTongue = ( TextView )findViewById( R.id.txTongue );
        imageView10 = ( ImageView )findViewById( R.id.imageView10 );
        btnSave = ( TextView )findViewById( R.id.btnSave );
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_setings );
        findViews();

        // The same fullscreen handling as ScoreActivity: a window flag before Jelly Bean and a
        // decor-view flag after; failures are ignored.
        try
        {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else
            {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN ;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
        catch (Exception e)
        {

        }



    }
    @Override
    protected void onResume(){
        super.onResume();
        // Reloading on every resume picks up a language chosen in LanguageActivity once this
        // screen is back in front.
        loadPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
    }

    private void loadPage()
    {
        txName.setText( AppConstants.getInstance().profile.first_name );
        txSurname.setText( AppConstants.getInstance().profile.last_name );
        txEmail.setText( AppConstants.getInstance().profile.email );
        // With no pending choice, the name is found by matching profile.language against each code
        // in langs. The last match wins, and an unmatched code leaves the label empty.
        if(AppConstants.getInstance().selectedLanguage==null)
        {
            String lang = "";
            for (LanguageResponse.Language s : AppConstants.getInstance().langs) {
                if (s.language_code.equals( AppConstants.getInstance().profile.language )) {
                    lang = s.language_name;
                }
            }
            txTongue.setText( lang );
        }
       else
        {
            txTongue.setText( AppConstants.getInstance().selectedLanguage.language_name );
            // A pending choice hides btnSave; the change is sent on back instead.
            btnSave.setVisibility( View.GONE );
        }



        btnTongue.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle(  );
                b.putInt( "fromSettings",1 );
                // Passes request code 12, but onActivityResult only defers to super, so the chosen
                // language is shown through onResume and loadPage.
                startActivityForResult(new Intent( (SetingsActivity.this),LanguageActivity.class   ),12 );



            }
        } );
    }

    @Override
    public void onBackPressed() {
        try
        {
            LanguageRequest r = new LanguageRequest();
            // Throws when no language was chosen, because selectedLanguage is then null; the catch
            // below handles it.
            r.language = AppConstants.getInstance().selectedLanguage.language_code;
            NetworkRepository.Companion.getInstance().changeLanguage(r, new NetworkOperationInterface() {
                @Override
                public void onComplete(String Response, int resultCode) {
                    // Replaces the shared profile with the server's copy, so later screens read
                    // the new language.
                    ProfileResponse r = new ProfileResponse( Response );
                    AppConstants.getInstance().profile = r.profile;
                    AlertManager.getInstance().showProgress();
                    CommonFunctions.getInstace().enterTheGame( SetingsActivity.this,false,false );
                    // Cleared after entering the game, so the next loadPage falls back to the
                    // profile's language.
                    AppConstants.getInstance().selectedLanguage = null;

                }

                @Override
                public void onError(int resultCode) {
                    // An error also drops the pending choice and does not call super, so the
                    // screen stays open and a second back press closes it.
                    AppConstants.getInstance().selectedLanguage = null;
                    AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                }
            });
        }
        catch (Exception e){
            // Reached when no language was chosen; normal back handling closes the screen.
            super.onBackPressed();
        }
    }
}
