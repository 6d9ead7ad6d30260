/*
 * Password-reset screen. The email typed into etEmail is wrapped in a ForgotRequest and sent
 * through NetworkRepository.forgotPassword while a please-wait dialog is shown. The dialog is
 * dismissed both on completion and on error. When the parsed BaseResponse has status "success", an
 * alert shows the server's message, and pressing OK closes the activity. onCreate sets the layout,
 * binds views, then wires the listeners, in that order.
 */
package com.ixdevia.voscreenapp.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.voscreenapp.HttpModels.RequestModels.ForgotRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.BaseResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

public class ForgotActivity extends BaseActivity {

        private LinearLayout linearLayout2;
        private EditText etEmail;
        private RelativeLayout btnSignUp;
        private TextView txLogin;
        private ProgressBar prgsLogin;
        private RelativeLayout relativeLayout4;
        private TextView textView7;
        private RelativeLayout lytFaceLogin;
        private TextView textView28;
        private RelativeLayout relativeLayout2;
        private TextView textView5;
        private RelativeLayout relativeLayout5;
        private ImageView imageView4;
    /**
     * Binds each field from activity_forgot. This must run after setContentView, or findViewById
     * finds nothing.
     */
    private void findViews() {
            linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
            etEmail = (EditText) findViewById(R.id.etEmail);
            btnSignUp = (RelativeLayout) findViewById(R.id.btnSignUp);
            txLogin = (TextView) findViewById(R.id.txLogin);
            prgsLogin = (ProgressBar) findViewById(R.id.prgsLogin);
            relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
            textView7 = (TextView) findViewById(R.id.textView7);
            lytFaceLogin = (RelativeLayout) findViewById(R.id.lytFaceLogin);
            textView28 = (TextView) findViewById(R.id.textView28);
            relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
            textView5 = (TextView) findViewById(R.id.textView5);
            relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
            imageView4 = (ImageView) findViewById(R.id.imageView4);
    }

    


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        findViews();
        init();
    }

    private void init(){
        setClickListeners();
    }

    /**
     * btnSignUp sends the reset request. The lytFaceLogin listener has an empty body, so tapping
     * it does nothing.
     */
    private void setClickListeners() {
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotRequest request= new ForgotRequest();
                // The email text is read at click time and sent as typed.
                request.email= etEmail.getText().toString();
                AlertManager.getInstance().createPleaseWait("");
                NetworkRepository.Companion.getInstance().forgotPassword(request, new NetworkOperationInterface() {
                    @Override
                    public void onComplete(String responseBody, int resultCode) {
                        // The wait dialog closes before the reply is parsed, so any following
                        // alert is not hidden behind it.
                        AlertManager.getInstance().dismissPleaseWait();
                        final BaseResponse response= new BaseResponse(responseBody);
                        // Only the exact status "success" opens the alert. For any other status,
                        // the wait dialog closes and nothing else is shown.
                        if (response.status.equals("success")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(ForgotActivity.this).setTitle("Error")
                                    .setMessage(response.message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // response is final so that this anonymous listener
                                            // can read it. Pressing OK calls finish(), returning
                                            // to the previous screen.
                                            if (response.status.equals("success")){
                                                finish();
                                            }
                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }

                    @Override
                    public void onError(int resultCode) {
                        // On a network error, the wait dialog is closed before the generic warning
                        // is raised.
                        AlertManager.getInstance().dismissPleaseWait();
                        AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                    }
                });
            }
        });
        lytFaceLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        }

    }
