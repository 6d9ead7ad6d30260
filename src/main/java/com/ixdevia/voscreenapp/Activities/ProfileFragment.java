package com.ixdevia.voscreenapp.Activities;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AppConstants;

/**
 * Shows the user's name, this session's and overall right/wrong counts, and the product category.
 * Values are read once when the view is created and are not refreshed while it stays alive.
 */
public class ProfileFragment extends Fragment {

    // Define View
    private TextView txtUserName, txSessionTrue, txSessionFalse, txTotalTrue, txTotalFalse, btnSignOut, txCategory;
    private RelativeLayout btnSignOutProfile;

    // Method to Bind the layout to the java file
    private void findViews(View v) {
        txtUserName = (TextView) v.findViewById(R.id.txtUserName);
        txSessionTrue = (TextView) v.findViewById(R.id.txSessionTrue);
        txSessionFalse = (TextView) v.findViewById(R.id.txSessionFalse);
        txTotalTrue = (TextView) v.findViewById(R.id.txTotalTrue);
        txTotalFalse = (TextView) v.findViewById(R.id.txTotalFalse);
        txCategory = (TextView) v.findViewById(R.id.txCategory);
        btnSignOutProfile = (RelativeLayout) v.findViewById(R.id.btnSignOutProfile);
        btnSignOut = (TextView) v.findViewById(R.id.btnSignOut);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the Fragment Layout
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        // Bind the View to this java file (Using method that was previously created)
        findViews(v);

        // Assign the values from the server to the different TextViews
        txtUserName.setText(AppConstants.getInstance().profile.full_name);

        // The empty-string prefix turns each counter into text; an int passed straight to setText
        // is read as a string resource id.
        txSessionTrue.setText(""+GameActivity.TrueAns);
        txSessionFalse.setText(""+GameActivity.FalseAns);

        txTotalFalse.setText(""+AppConstants.getInstance().profile.score.fail);

        txTotalTrue.setText(""+AppConstants.getInstance().profile.score.success);

        // Set an OnClick Listener to the Sign Out Button
        btnSignOutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Call the Game Activity to Sign out the User
                ((GameActivity)getActivity()).signOut();
            }
        });

        // Update the product name coming from the API Call
        if (AppConstants.getInstance().getProductName() != null){

            txCategory.setText(AppConstants.getInstance().getProductName());
        }else{
            // Fallback category shown when no product name has been received.
            txCategory.setText("Life");
        }


        // Return The View of the Fragment
        return v;
    }

}
