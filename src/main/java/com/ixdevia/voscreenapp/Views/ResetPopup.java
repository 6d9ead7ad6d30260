/*
 * Presents a 500 by 270 dp dialog, which the user cannot cancel, where a new password is typed
 * twice to complete a password reset. On submit the two fields are compared. A match builds a
 * ResetPasswordRequest from the new password and the forgo_id stored in AppConstants and sends it
 * through NetworkRepository.resetPassword. A mismatch shows a warning and makes no network call.
 * The request carries whatever forgo_id holds at the moment of the tap, and textView44 closes the
 * dialog without sending anything.
 */
package com.ixdevia.voscreenapp.Views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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

public class ResetPopup extends Dialog{

    private TextView txHeader;
    private View view2;
    Context ct;
    private EditText editText;
    private RelativeLayout btnUp;
    private TextView textView41;
    private TextView textView44;
    private EditText etConf;

    /**
     * Runs after setContentView in the constructor; etConf is the confirmation field that is
     * compared against editText.
     */
    private void findViews() {
        txHeader = (TextView) findViewById(R.id.txHeader);
        view2 = findViewById(R.id.view2);
        editText = (EditText) findViewById(R.id.editText);
        btnUp = (RelativeLayout) findViewById(R.id.btnUp);
        textView41 = (TextView) findViewById(R.id.textView41);
        textView44 = (TextView) findViewById(R.id.textView44);
        etConf = (EditText) findViewById(R.id.etConf);
    }

    public ResetPopup(Context context){
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reset_password);
        ct = context;
        this.setCancelable(false);
        findViews();

        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass=editText.getText().toString();
                String conf=etConf.getText().toString();
                // Read at tap time rather than at construction, so a value stored after the popup
                // opens is still used as the verification_code.
                String ForgotId= AppConstants.getInstance().forgo_id;
                // The comparison is exact and case-sensitive: "abc" against "abc" passes, "abc"
                // against "ABC" fails, and two empty fields also match.
                if (pass.equals(conf))
                {
                    ResetPasswordRequest resetPasswordRequest=new ResetPasswordRequest();
                    resetPasswordRequest.new_password=pass;
                    resetPasswordRequest.verification_code=ForgotId;
                    NetworkRepository.Companion.getInstance().resetPassword(resetPasswordRequest, new NetworkOperationInterface() {
                        @Override
                        public void onComplete(String Response, int resultCode) {
                            BaseResponse response=new BaseResponse(Response);
                            // Here any status other than exactly "fail" counts as success, so an
                            // unexpected status still shows the message and lets OK close the
                            // popup.
                            if (!response.status.equals("fail"))
                            {
                                new AlertDialog.Builder(ct)
                                        .setTitle("Info")
                                        .setMessage(response.message)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                ResetPopup.this.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();

                            }
                        }

                        @Override
                        public void onError(int resultCode) {
                            // The popup stays open after a failed call, keeping both typed
                            // passwords for another try.
                            AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                        }
                    });
                }
                else
                {
                    // No request is sent, and both fields keep their contents for correction.
                    AlertManager.getInstance().createWarning("Error","Passwords are not matching");
                }
            }
        });

        // Works as a cancel link that closes the dialog without sending anything.
        textView44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPopup.this.dismiss();
            }
        });

        // The same dp-to-pixel sizing as the forgot popup, but 270 dp high to fit this layout.
        getWindow().setLayout(((int) CommonFunctions.getInstace().dipToPixels(ct,500)),((int)CommonFunctions.getInstace() .dipToPixels(ct,270)));
        getWindow().setBackgroundDrawableResource(R.drawable.bg_popup_forgot);
    }

}
