/*
 * Lets a user set a new password after a forgot-password step. onCreate inflates the layout, binds
 * the views, then init wires the single button listener. On tap, the two entered passwords are
 * compared. If they match, a ResetPasswordRequest with the new password and the verification code
 * held in AppConstants is sent through NetworkRepository. A reply whose status is not "fail" shows
 * an info dialog whose OK button opens the main page, or its extra-large variant on extra-large
 * screens. A mismatch or a network error shows a warning through AlertManager.
 */
package com.ixdevia.voscreenapp.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.voscreenapp.HttpModels.RequestModels.ResetPasswordRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.BaseResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

public class ResetPassActivity extends BaseActivity {

    private LinearLayout linearLayout2;
    private EditText etNewPass, etNewPassConfirm;
    private RelativeLayout btnSignUp;
    private TextView txLogin;
    private ProgressBar prgsLogin;
    private RelativeLayout relativeLayout2;
    private TextView textView5;
    private RelativeLayout relativeLayout5;
    private ImageView imageView4;

    /**
     * Must run after setContentView, because the listener setup in init dereferences btnSignUp and
     * findViewById finds nothing before a layout is set.
     */
    private void findViews() {
        linearLayout2 = ( LinearLayout )findViewById( R.id.linearLayout2 );
        etNewPass = ( EditText )findViewById( R.id.etNewPass );
        etNewPassConfirm = ( EditText )findViewById( R.id.etNewPassConfirm );
        btnSignUp = ( RelativeLayout )findViewById( R.id.btnSignUp );
        txLogin = ( TextView )findViewById( R.id.txLogin );
        prgsLogin = ( ProgressBar )findViewById( R.id.prgsLogin );
        relativeLayout2 = ( RelativeLayout )findViewById( R.id.relativeLayout2 );
        textView5 = ( TextView )findViewById( R.id.textView5 );
        relativeLayout5 = ( RelativeLayout )findViewById( R.id.relativeLayout5 );
        imageView4 = ( ImageView )findViewById( R.id.imageView4 );
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_reset_pass );
        findViews();

        init();
    }

    private void init() {

        setClickListeners();
    }

    private void setClickListeners() {
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields are read at tap time, so the check always uses the latest typed
                // text.
                String pass = etNewPass.getText().toString();
                String confirm = etNewPassConfirm.getText().toString();
                String forgot_id = getIntent().getExtras().getString("forgot_id");
                // The match is exact and case-sensitive through String.equals, so two empty fields
                // also count as matching.
                if(pass.equals(confirm))
                {




                    ResetPasswordRequest rr = new ResetPasswordRequest();
                    rr.new_password = pass;
                    // The verification code comes from the AppConstants singleton, so an earlier
                    // screen must have stored it there before this request is built.
                    rr.verification_code = AppConstants.getInstance().forgo_id;
                    NetworkRepository.Companion.getInstance().resetPassword(rr, new NetworkOperationInterface() {
                        @Override
                        public void onComplete(String Response, int resultCode) {
                            // Any status other than "fail" is treated as success; a "fail" status
                            // shows nothing at all.
                            BaseResponse resp = new BaseResponse(Response);
                            if(!resp.status.equals("fail")){
                                new AlertDialog.Builder( ResetPassActivity.this )
                                        .setTitle( "Info" )
                                        .setMessage( resp.message )
                                        .setPositiveButton( "OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {

                                                // Only SCREENLAYOUT_SIZE_XLARGE goes to
                                                // MainPageActivityXlarge; every other size class
                                                // goes to MainPageActivity.
                                                if(AppConstants.getInstance().getScreenSize(ResetPassActivity.this) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                                                    CommonFunctions.getInstace().goToActivity( ResetPassActivity.this,MainPageActivityXlarge.class,null,0,false );
                                                else
                                                    CommonFunctions.getInstace().goToActivity( ResetPassActivity.this,MainPageActivity.class,null,0,false );

                                            }
                                        } ).create().show();}
                        }

                        @Override
                        public void onError(int resultCode) {
                            // Every failure code gets the same generic warning, and the fields
                            // keep their text so the user can tap again.
                            AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                        }
                    });
                }
                else
                {

                    // No request is sent when the fields differ.
                    AlertManager.getInstance().createWarning("Error","Passwords are not matching");

                }
            }
        });
    }


}
