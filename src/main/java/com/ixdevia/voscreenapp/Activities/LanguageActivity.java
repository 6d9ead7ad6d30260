/*
 * Shows the languages from AppConstants.langs in a three-column grid, sorted by name, and records
 * the tapped language according to how the screen was opened. With the fromNoQuestion extra set,
 * the choice is sent to the server through changeLanguage. On success the returned profile is
 * stored and the game is entered. Otherwise the choice is stored as the guest or the regular
 * selected language, depending on the fromGuest extra, and the activity finishes.
 */
package com.ixdevia.voscreenapp.Activities;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.GsonBuilder;
import com.ixdevia.voscreenapp.Adapters.LanguageAdapter;
import com.ixdevia.voscreenapp.HttpModels.RequestModels.LanguageRequest;
import com.ixdevia.voscreenapp.HttpModels.RequestModels.SignUpRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.LanguageResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.ProfileResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.Logger;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LanguageActivity extends BaseActivity {

    /**
     * Stays 0 unless the intent carries a fromSettings extra.
     */
    public int fromSetings = 0;
    private GridView grdLang;
    private RelativeLayout btnExit;
    private ImageView imageView5;
    LanguageAdapter adapter;
    /**
     * False when the extra is missing, because getBoolean defaults to false and an exception from
     * missing extras leaves the field at its default.
     */
    boolean fromNoQuestion;
    SignUpRequest req;


    private void findViews() {
        grdLang = (GridView) findViewById(R.id.grdLang);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        findViews();
        grdLang.setNumColumns(3);
        // With no extras, getExtras() returns null and the call throws. The exception is logged,
        // and req stays null.
        try{
            String requestModel = getIntent().getExtras().getString("requestModel");
            try {
                fromSetings = getIntent().getExtras().getInt("fromSettings");
            }catch (Exception ex) {fromSetings = 0;}
            // Gson maps the requestModel JSON onto SignUpRequest. A missing string yields null.
            req =  new GsonBuilder().create().fromJson(requestModel, SignUpRequest.class);
        }catch (Exception ex){
            Logger.getInstance().LogException(ex);
        }
        try{
            fromNoQuestion = getIntent().getExtras().getBoolean("fromNoQuestion");
        }catch (Exception ex){
        }
        setGrids();
    }


    /**
     * Sorts the given list in place by language_name using String.compareTo, which is
     * case-sensitive. So "Zulu" sorts before "arabic". The same list is returned, so
     * AppConstants.langs itself is reordered.
     */
    public List<LanguageResponse.Language> sortLangs(List<LanguageResponse.Language> l){
        Collections.sort(l, new Comparator<LanguageResponse.Language>() {
            @Override
            public int compare(LanguageResponse.Language o1, LanguageResponse.Language o2) {
                return o1.language_name.compareTo(o2.language_name);
            }
        });
        return l;
    }

    private void setGrids() {
        adapter = new LanguageAdapter(this, sortLangs(AppConstants.getInstance().langs), new LanguageAdapter.listItemClickedHandler() {
            @Override
            public void listItemClicked(int index) {
                // In this path, the choice is saved on the server before the game starts.
                if (fromNoQuestion){
                    AppConstants.getInstance().selectedLanguage = adapter.objs.get(index);
                    try{
                        LanguageRequest r   = new LanguageRequest();
                        // Only the language code is sent. The wait dialog stays open until the
                        // game flow takes over.
                        r.language = AppConstants.getInstance().selectedLanguage.language_code;
                        AlertManager.getInstance().createPleaseWait("Please Wait");
                        NetworkRepository.Companion.getInstance().changeLanguage(r, new NetworkOperationInterface() {
                            @Override
                            public void onComplete(String responseBody, int resultCode) {
                                // The returned profile replaces the stored one, then the game is
                                // entered with the new language.
                                ProfileResponse r = new ProfileResponse(responseBody);
                                AppConstants.getInstance().profile = r.profile;
                                CommonFunctions.getInstace().enterTheGame(LanguageActivity.this,false,false);
                            }

                            @Override
                            public void onError(int resultCode) {
                                // On failure the selection made at the click is undone, so
                                // selectedLanguage is null again.
                                AppConstants.getInstance().selectedLanguage = null;
                                AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                            }
                        });

                    }catch (Exception e){

                    }

                }else {
                    // Defaults to 0, and a missing extras bundle keeps it at 0.
                    int fromGuest = 0;
                    try {
                        fromGuest = getIntent().getExtras().getInt("fromGuest");
                    } catch (Exception ex) {
                    }
                    // A value of exactly 1 marks guest use and stores the choice separately from
                    // the regular selectedLanguage.
                    if (fromGuest ==1){
                        AppConstants.getInstance().selectedLanguageForGuest = adapter.objs.get(index);
                    }else {
                        AppConstants.getInstance().selectedLanguage = adapter.objs.get(index);
                    }
                    // The choice reaches the previous screen only through AppConstants, not
                    // through a result intent.
                    finish();
                }
            }
        });
        grdLang.setAdapter(adapter);
    }

}
