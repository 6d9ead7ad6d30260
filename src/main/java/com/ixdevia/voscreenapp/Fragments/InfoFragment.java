/*
 * Shows a fixed list of five information entries in a one-column GridView inflated from the
 * language layout. onCreateView inflates the view, binds the grid through findViews, then fills it
 * with setGrids. That order matters because setGrids sets an adapter on the bound grid. Each entry
 * pairs a title with a web address or the plain word contact, and the list goes to InfoAdapter
 * with the hosting activity.
 */
package com.ixdevia.voscreenapp.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixdevia.voscreenapp.Adapters.InfoAdapter;
import com.ixdevia.voscreenapp.HttpModels.InfoModel;
import com.ixdevia.voscreenapp.HttpModels.RequestModels.SignUpRequest;
import com.ixdevia.voscreenapp.R;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends Fragment {


    private GridView grdLang;
    InfoAdapter adapter;
    SignUpRequest req;
    /**
     * Starts at 0 and is set to 1 each time the view is created.
     */
    public int fromSetings = 0;

    private void findViews(View v) {
        grdLang = v.findViewById(R.id.grdLang);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_language, container, false);
        findViews(v);
        grdLang.setNumColumns(1);
        fromSetings = 1;
        setGrids();
        return v;
    }


    private void setGrids() {

        List<InfoModel> strings = new ArrayList<InfoModel>();


        strings.add(new InfoModel("About", "http://www.site.example/about/about/"));
        // Unlike the other four entries, its second value is not a web address.
        strings.add(new InfoModel("Contact", "contact"));
        strings.add(new InfoModel("Disclaimer", "http://www.site.example/about/disclaimer/"));
        strings.add(new InfoModel("Privacy", "http://www.site.example/about/privacy/"));
        strings.add(new InfoModel("Terms & Conditions", "http://www.site.example/about/terms_conditions/"));


        adapter = new InfoAdapter(getActivity(), strings);
        grdLang.setAdapter(adapter);
    }
}
