/*
 * Shows a one-column list of the languages held in AppConstants, sorted by name, and switches the
 * user's language when one is tapped. A tap stores the chosen language in
 * AppConstants.selectedLanguage and sends its language code through
 * NetworkRepository.changeLanguage. On success the returned profile replaces AppConstants.profile,
 * a progress indicator is shown and enterTheGame is called. On error a warning is shown.
 * selectedLanguage is set back to null after either outcome, so it only holds a value while the
 * request is pending.
 */
package com.ixdevia.voscreenapp.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevia.voscreenapp.Adapters.LanguageAdapter;
import com.ixdevia.voscreenapp.HttpModels.RequestModels.LanguageRequest;
import com.ixdevia.voscreenapp.HttpModels.RequestModels.SignUpRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.LanguageResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.ProfileResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LanguageFragment extends Fragment {


    private GridView grdLang;
    private RelativeLayout btnExit;
    private ImageView imageView5;
    LanguageAdapter adapter;
    SignUpRequest req;
    /**
     * Starts at 0 and is set to 1 in onCreateView before the grid is filled.
     */
    public int fromSetings = 0;

    private void findViews(View v) {
        grdLang = v.findViewById(R.id.grdLang);

    }

    boolean fromNoQuestion;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_language, container, false);
        findViews(v);
        // Forces a single column whatever the layout declares, so the grid behaves like a plain
        // list.
        grdLang.setNumColumns(1);

        // Set before setGrids so the value is already 1 when the adapter and click handler are
        // created.
        fromSetings = 1;
        setGrids();


        return v;
    }

    /**
     * Sorts the given list in place and returns that same list. String.compareTo is
     * case-sensitive, so "Turkish" sorts before "english" because uppercase letters come first.
     */
    public List<LanguageResponse.Language> sortLangs(List<LanguageResponse.Language> l) {
        Collections.sort(l, new Comparator<LanguageResponse.Language>() {

            @Override
            public int compare(LanguageResponse.Language o1, LanguageResponse.Language o2) {

                return o1.language_name.compareTo(o2.language_name);
            }
        });
        return l;
    }


    private void setGrids() {
        // The list that gets sorted is the shared AppConstants.langs itself, so every other reader
        // of that list also sees it in alphabetical order.
        adapter = new LanguageAdapter(getActivity(), sortLangs(AppConstants.getInstance().langs), new LanguageAdapter.listItemClickedHandler() {
            @Override
            public void listItemClicked(int index) {
                // index refers to adapter.objs, the sorted list the adapter was built with.
                // adapter is assigned before any tap can arrive.
                AppConstants.getInstance().selectedLanguage = adapter.objs.get(index);

                try {
                    LanguageRequest r = new LanguageRequest();
                    // Only the language code is sent; the full language object stays in
                    // AppConstants until the request finishes.
                    r.language = AppConstants.getInstance().selectedLanguage.language_code;
                    NetworkRepository.Companion.getInstance().changeLanguage(r, new NetworkOperationInterface() {
                        @Override
                        public void onComplete(String Response, int resultCode) {
                            ProfileResponse r = new ProfileResponse(Response);

                            // Replaces the cached profile with the one parsed from the response
                            // before enterTheGame runs, so the next screen reads the updated
                            // profile.
                            AppConstants.getInstance().profile = r.profile;
                            AlertManager.getInstance().showProgress();
                            CommonFunctions.getInstace().enterTheGame(getActivity(), false, false);
                            AppConstants.getInstance().selectedLanguage = null;
                        }

                        @Override
                        public void onError(int resultCode) {
                            AppConstants.getInstance().selectedLanguage = null;
                            AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                        }
                    });
                } catch (Exception w) {

                }
            }
        });
        grdLang.setAdapter(adapter);
    }
}
