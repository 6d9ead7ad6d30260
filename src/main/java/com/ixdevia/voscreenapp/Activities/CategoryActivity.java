/*
 * Lets the user pick a product and then a group within it, and stores the choice in the
 * AppConstants singleton before entering the game. updateCategoriest fetches products through
 * NetworkRepository and fills the left list (lstCatType) from the product groups, adding a
 * synthetic "ixdevia life" entry at index 0. It then fills the right list (lstCat) with the groups
 * of the stored product, or of index 0. Clicking "ixdevia life" clears the stored group and
 * product and enters the game directly; clicking any other product swaps the right list's groups.
 * Clicking a group records the group and product names and enters the game, and setSelected keeps
 * the highlighted row matched to the stored group name.
 */
package com.ixdevia.voscreenapp.Activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

public class CategoryActivity extends BaseActivity {
    private ListView lstCatType, lstCat;
    private CategoryAdapter catAdapter;
    private CategoryGroupAdapter catGroupAdapter;
    /**
     * Holds the parsed product list. It stays null until the products request completes, and the
     * product click handler checks it before use.
     */
    CategoryResponse response;
    private void findViews() {
        lstCatType = (ListView) findViewById(R.id.lstCatType);
        lstCat = (ListView) findViewById(R.id.lstCat);
    }
    /**
     * Index of the highlighted row in lstCat, or -1 when no row matches. setSelected copies it
     * into the adapter when no group is stored.
     */
    public int selectedItem = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same full-screen setup as the other screens: a window flag below Jelly Bean, otherwise a
        // system UI flag. Exceptions are ignored.
        try{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }}catch (Exception ex){}

        setContentView(R.layout.activity_category);
        findViews();
        // Reset before the fetch, so a new screen starts with no highlighted group.
        selectedItem = -1;
        // The lists fill asynchronously. The listeners below are attached at once but ignore
        // product clicks until response is set.
        updateCategoriest();

        lstCatType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks made before the products request has completed.
                if (response != null) {
                    // Clicking the synthetic entry clears the stored group and product, empties
                    // the right list and enters the game with no category. Row 0 is then
                    // highlighted.
                    if (catGroupAdapter.objs.get(position).product_name.equals("ixdevia life")){
                        AppConstants.getInstance().setGroup(null);
                        AppConstants.getInstance().setProduct(null);
                        AlertManager.getInstance().showProgress();

                        catAdapter = new CategoryAdapter(CategoryActivity.this, new ArrayList<CategoryResponse.Group>());
                        lstCat.setAdapter(catAdapter);

                        CommonFunctions.getInstace().enterTheGame(CategoryActivity.this,false,false);
                        catGroupAdapter.selectedItem = 0;
                        catGroupAdapter.notifyDataSetChanged();

                    }else if (AppConstants.getInstance().getGroup() != null) {
                        if (catGroupAdapter.objs.get(position).product_name.equals("ixdevia life")) {
                            AppConstants.getInstance().setGroup(null);
                            AppConstants.getInstance().setProduct(null);
                            AlertManager.getInstance().showProgress();

                            CommonFunctions.getInstace().enterTheGame(CategoryActivity.this, false, false);
                            catGroupAdapter.selectedItem = 0;
                            catGroupAdapter.notifyDataSetChanged();
                            catAdapter = new CategoryAdapter(CategoryActivity.this, new ArrayList<CategoryResponse.Group>());
                            lstCat.setAdapter(catAdapter);


                        } else {
                            // position is used directly as an index into response.product_groups,
                            // which holds the synthetic entry at 0.
                            catAdapter = new CategoryAdapter(CategoryActivity.this, response.product_groups.get(position).groups);
                            lstCat.setAdapter(catAdapter);
                            catGroupAdapter.selectedItem = position;
                            // setSelected highlights the stored group only if the newly shown
                            // product contains it; otherwise no row is highlighted.
                            setSelected();
                            catGroupAdapter.notifyDataSetChanged();
                        }
                    } else {
                        catAdapter = new CategoryAdapter(CategoryActivity.this, response.product_groups.get(position).groups);
                        // With no group stored, setSelected gives the new adapter the activity's
                        // last selectedItem index.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group name comes from the clicked row, and the product name from the row
                // highlighted in the left list. So catGroupAdapter.selectedItem must point at the
                // product whose groups are shown.
                AppConstants.getInstance().setGroup(catAdapter.getItem(position).group_name);
                AppConstants.getInstance().setProduct(catGroupAdapter.getItem(catGroupAdapter.selectedItem).product_name);
                // selectedLanguage ends as null and the question list is emptied, so the game
                // starts without carried-over language or questions.
                AppConstants.getInstance().selectedLanguage=new LanguageResponse.Language();
                AppConstants.getInstance().questionList = new ArrayList<>();
                AppConstants.getInstance().selectedLanguage =null;
                catAdapter.selectedItem = position;
                catAdapter.notifyDataSetChanged();
                AlertManager.getInstance().showProgress();
                CommonFunctions.getInstace().enterTheGame(CategoryActivity.this,false,false);
            }
        });
    }

    /**
     * Requests the product list and rebuilds both lists from the reply. A failed request only
     * shows a warning.
     */
    public void updateCategoriest() {

        NetworkRepository.Companion.getInstance().getProducts(new NetworkOperationInterface() {
            @Override
            public void onComplete(String responseBody, int resultCode) {
                response= new CategoryResponse(responseBody);

                catGroupAdapter = new CategoryGroupAdapter(CategoryActivity.this, response.product_groups);
                lstCatType.setAdapter(catGroupAdapter);
                // The synthetic "ixdevia life" product has an empty group list. It is inserted at
                // index 0 after the adapter is built, so the server's first product moves to index
                // 1 of response.product_groups.
                CategoryResponse.ProductGroup p = new CategoryResponse.ProductGroup();
                p.product_name ="ixdevia life";
                p.groups = new ArrayList<CategoryResponse.Group>();
                response.product_groups.add(0,p);


                // When a group was stored earlier, the loop looks for the row whose product_name
                // equals the stored product. On a match, that index supplies the right list's
                // groups and becomes the highlighted product row.
                if (AppConstants.getInstance().getGroup() != null) {
                    boolean f = false;
                    for (int i = 0; i < catGroupAdapter.objs.size(); i++) {
                        if (catGroupAdapter.objs.get(i).product_name.equals(AppConstants.getInstance().getProduct())) {
                            catAdapter = new CategoryAdapter(CategoryActivity.this, response.product_groups.get(i).groups);
                            lstCat.setAdapter(catAdapter);
                            setSelected();
                            f = true;
                            catGroupAdapter.selectedItem = i;
                            break;
                        }
                    }
                    // If no product matches, index 0 is used. That is the synthetic entry, so the
                    // right list starts empty.
                    if (!f) {
                        catAdapter = new CategoryAdapter(CategoryActivity.this, response.product_groups.get(0).groups);

                        lstCat.setAdapter(catAdapter);
                        setSelected();
                    }
                }else{
                    // With no stored group, the right list also starts from index 0, the synthetic
                    // entry with no groups.
                    catAdapter = new CategoryAdapter(CategoryActivity.this, response.product_groups.get(0).groups);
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
     * Highlights the lstCat row whose group_name equals the stored group. Each non-matching row
     * before a match resets both indexes to -1. For example, with groups [A, B, C] and stored B, i
     * = 0 gives -1, then i = 1 gives 1 and the loop stops. With no match both end at -1, and with
     * an empty list both keep their old values.
     */
    public void setSelected(){
        if (AppConstants.getInstance().getGroup()!=null){
            for (int i=0; i<catAdapter.objs.size();i++){
                if (catAdapter.objs.get(i).group_name.equals(AppConstants.getInstance().getGroup())){
                    selectedItem = i;
                    catAdapter.selectedItem = i;
                    break;
                }else {
                    selectedItem = -1;
                    catAdapter.selectedItem = -1;
                }
            }
            catAdapter.notifyDataSetChanged();
            catGroupAdapter.notifyDataSetChanged();
        }else {
            catAdapter.selectedItem = selectedItem;
        }
    }

}
