/*
 * Shows a two-level category picker: the left list (lstCatType) holds product groups loaded from
 * the network, and the right list (lstCat) holds the groups of whichever product group is chosen.
 * updateCategoriest fills both lists once the products arrive. It puts a synthetic entry with no
 * groups at index 0 and restores the highlight for the group and product saved in AppConstants.
 * Tapping a product group swaps the right-hand adapter, while tapping a group saves the choice
 * into AppConstants and calls enterTheGame. setSelected maps the saved group name back to a row
 * index after each swap.
 */
package com.ixdevia.voscreenapp.Activities;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdevia.voscreenapp.Adapters.CategoryAdapter;
import com.ixdevia.voscreenapp.Adapters.CategoryGroupAdapter;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.CategoryResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.LanguageResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

import java.util.ArrayList;

public class LayerFragment extends Fragment {
    private ListView lstCatType;
    private ListView lstCat;

    /**
     * Row index remembered for the right-hand list, -1 meaning none; setSelected writes it from
     * the saved group, or copies it into the adapter when no group is saved.
     */
    public int selectedItem = -1;

    private CategoryGroupAdapter catGroupAdapter;
    private CategoryAdapter catAdapter;

    /**
     * Parsed product list; it stays null until the first getProducts call completes.
     */
    CategoryResponse response;

    private void findViews(View v) {
        lstCatType = (ListView) v.findViewById(R.id.lstCatType);
        lstCat = (ListView) v.findViewById(R.id.lstCat);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category, container, false);
        findViews(v);
        // Reset before loading so a recreated view does not carry a highlight over from an earlier
        // list.
        selectedItem = -1;
        updateCategoriest();


        lstCatType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps that arrive before the products load do nothing, since both adapters are
                // built only in updateCategoriest.
                if(response != null) {

                    // The entry at index 0 clears the saved group, title and product, empties the
                    // right-hand list and enters the game with no selection, keeping index 0
                    // highlighted on the left.
                    if(catGroupAdapter.objs.get(position).product_name.equals("ixdevia life")){
                        AppConstants.getInstance().setGroup(null);
                        AppConstants.getInstance().setProductName(null);
                        AppConstants.getInstance().setProduct(null);
                        AlertManager.getInstance().showProgress();

                        catAdapter = new CategoryAdapter(getActivity(), new ArrayList<>());
                        lstCat.setAdapter(catAdapter);
                        CommonFunctions.getInstace().enterTheGame(getActivity(), false, false);
                        catGroupAdapter.selectedItem = 0;
                        catGroupAdapter.notifyDataSetChanged();
                        return;
                    }
                    if (AppConstants.getInstance().getGroup() != null) {
                        if(catGroupAdapter.objs.get(position).product_name.equals("ixdevia life")){
                            AppConstants.getInstance().setGroup(null);
                            AppConstants.getInstance().setProductName(null);
                            AppConstants.getInstance().setProduct(null);
                            AlertManager.getInstance().showProgress();
                            CommonFunctions.getInstace().enterTheGame(getActivity(), false, false);
                            catGroupAdapter.selectedItem = 0;
                            catGroupAdapter.notifyDataSetChanged();
                            catAdapter = new CategoryAdapter(getActivity(), new ArrayList<>());
                            lstCat.setAdapter(catAdapter);
                        }else {
                            // With a group already saved, the clicked product group's groups
                            // replace the right-hand list. setSelected then looks for the saved
                            // group name among them, so it stays highlighted if present here and
                            // drops to -1 otherwise.
                            catAdapter = new CategoryAdapter(getActivity(), response.product_groups.get(position).groups);
                            lstCat.setAdapter(catAdapter);
                            catGroupAdapter.selectedItem = position;
                            setSelected();
                            catGroupAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // No saved group: setSelected runs against the new adapter and copies the
                        // fragment's selectedItem into it, which is -1 unless set earlier.
                        catAdapter = new CategoryAdapter(getActivity(), response.product_groups.get(position).groups);
                        setSelected();
                        lstCat.setAdapter(catAdapter);
                        catGroupAdapter.selectedItem = position;
                        catGroupAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

        lstCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Group name, title and product are stored before enterTheGame, which picks up the
                // choice from AppConstants. The product comes from catGroupAdapter.selectedItem,
                // so it reflects the left-hand row last marked selected.
                AppConstants.getInstance().setGroup(catAdapter.getItem(position).group_name);
                AppConstants.getInstance().setProductName(catAdapter.getItem(position).group_title);
                AppConstants.getInstance().setProduct(catGroupAdapter.getItem(catGroupAdapter.selectedItem).product_name);
                // The language selection ends up null and the question list empty, so a newly
                // chosen group starts without the previous language or questions.
                AppConstants.getInstance().selectedLanguage = new LanguageResponse.Language();
                AppConstants.getInstance().questionList = new ArrayList<>();
                AppConstants.getInstance().selectedLanguage = null;
                catAdapter.selectedItem = position;
                catAdapter.notifyDataSetChanged();
                AlertManager.getInstance().showProgress();
                CommonFunctions.getInstace().enterTheGame(getActivity(), false, false);
            }
        });
        return v;
    }

    /**
     * Requests the product list and rebuilds both lists when it arrives; on error only a warning
     * is shown and the lists keep whatever adapters they had.
     */
    public void updateCategoriest() {
        NetworkRepository.Companion.getInstance().getProducts(new NetworkOperationInterface() {
            @Override
            public void onComplete(String Response, int resultCode) {
                response = new CategoryResponse(Response);
                catGroupAdapter = new CategoryGroupAdapter(getActivity(), response.product_groups);
                lstCatType.setAdapter(catGroupAdapter);
                // The adapter above was built from response.product_groups, and the lookup below
                // reads catGroupAdapter.objs and response.product_groups at the same index i after
                // this entry is put first.
                CategoryResponse.ProductGroup p = new CategoryResponse.ProductGroup();
                p.product_name = "ixdevia life";
                p.groups = new ArrayList<>();
                response.product_groups.add(0, p);

                // Restores a saved selection: the first product group whose product_name equals
                // the saved product becomes the left-hand selection, and its groups fill the
                // right-hand list. For example, a match at index 2 sets
                // catGroupAdapter.selectedItem to 2.
                if(AppConstants.getInstance().getGroup() != null){
                    boolean f = false;
                    for(int i = 0; i < catGroupAdapter.objs.size(); i ++){
                        if(!catGroupAdapter.objs.get(i).product_name.equals(AppConstants.getInstance().getProduct())){
                            continue;
                        }
                        catAdapter = new CategoryAdapter(getActivity(), response.product_groups.get(i).groups);
                        lstCat.setAdapter(catAdapter);
                        setSelected();
                        f = true;
                        catGroupAdapter.selectedItem = i;
                        break;

                    }
                    // No product group matched, so the right-hand list falls back to index 0, the
                    // synthetic entry with an empty group list.
                    if(!f){
                        catAdapter = new CategoryAdapter(getActivity(), response.product_groups.get(0).groups);
                        lstCat.setAdapter(catAdapter);
                        setSelected();
                    }
                }else {
                    // Without a saved group, the right-hand list starts from index 0, which is the
                    // synthetic entry and therefore empty.
                    catAdapter = new CategoryAdapter(getActivity(), response.product_groups.get(0).groups);
                    lstCat.setAdapter(catAdapter);
                    setSelected();
                }




            }

            @Override
            public void onError(int resultCode) {
                AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
            }
        });
    }

    /**
     * Needs catAdapter and catGroupAdapter already built. With a saved group it scans
     * catAdapter.objs by group_name: each non-matching row resets both indices to -1, and a match
     * sets them to its index and stops. For rows [a, b, c] and saved "b", row 0 gives -1 and row 1
     * gives 1. An empty list skips the loop and leaves both indices unchanged. Without a saved
     * group, the fragment's selectedItem is copied into the adapter.
     */
    public void setSelected(){
        if(AppConstants.getInstance().getGroup() != null){
            for(int i = 0; i < catAdapter.objs.size(); i ++){
                if(catAdapter.objs.get(i).group_name
                        .equals(AppConstants.getInstance().getGroup())){
                    selectedItem = i;
                    catAdapter.selectedItem = i;
                    break;
                }
                selectedItem = -1;
                catAdapter.selectedItem = -1;

            }
            catAdapter.notifyDataSetChanged();
            catGroupAdapter.notifyDataSetChanged();
        }else {
            catAdapter.selectedItem = selectedItem;
        }
    }
}
