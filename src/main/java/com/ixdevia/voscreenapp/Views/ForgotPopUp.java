/*
 * Presents a password-recovery dialog, 500 by 300 dp, that the user cannot cancel, built from
 * dialog_forgot_password. The constructor loads the layout, looks up its views and then wires
 * three click handlers. The submit button sends the typed email through
 * NetworkRepository.forgotPassword while an AlertManager please-wait indicator is shown. The face
 * button hands off to whatever faceClickedListener the caller assigned, and textView44 closes the
 * dialog. Both NetworkOperationInterface callbacks remove the please-wait indicator first.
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

import com.ixdevia.voscreenapp.HttpModels.RequestModels.ForgotRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.BaseResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

public class ForgotPopUp extends Dialog{

    private TextView txHeader;
    private View view2;
    Context ct;
    private EditText editText;
    private RelativeLayout btnUp;
    private TextView textView41;
    private TextView textView42;
    private TextView textView43;
    private TextView textView44;
    private RelativeLayout btnFace;

    /**
     * The caller sets this after construction; while it is null, tapping the face button does
     * nothing.
     */
    public faceClickedListener faceListener;

    /**
     * Callback through which the dialog reports a tap on the face button to its owner.
     */
    public interface faceClickedListener{
        void faceClicked();
    }


    /**
     * Must run after setContentView, because findViewById searches the layout that is already
     * loaded; called earlier, every lookup would return null.
     */
    private void findViews() {
        txHeader = (TextView) findViewById(R.id.txHeader);
        view2 = findViewById(R.id.view2);
        editText = (EditText) findViewById(R.id.editText);
        btnUp = (RelativeLayout) findViewById(R.id.btnUp);
        textView41 = (TextView) findViewById(R.id.textView41);
        textView42 = (TextView) findViewById(R.id.textView42);
        textView44 = (TextView) findViewById(R.id.textView44);
        btnFace = findViewById(R.id.faceLogin);
    }

    public ForgotPopUp(Context context){
        super(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_forgot_password);
        ct = context;
        // The back key and taps outside cannot close the dialog, so closing goes through
        // textView44 or the OK button of the success dialog.
        this.setCancelable(false);
        findViews();

        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotRequest forgotRequest=new ForgotRequest();
                // The email goes out exactly as it was typed in editText.
                forgotRequest.email=editText.getText().toString();
                AlertManager.getInstance().createPleaseWait("");
                NetworkRepository.Companion.getInstance().forgotPassword(forgotRequest, new NetworkOperationInterface() {
                    @Override
                    public void onComplete(String Response, int resultCode) {
                        AlertManager.getInstance().dismissPleaseWait();
                        // BaseResponse parses the raw response text, and status and message are
                        // read from the parsed result.
                        final BaseResponse response=new BaseResponse(Response);
                        // Only a status of exactly "success" opens the info dialog, and its OK
                        // button then closes this popup as well.
                        if (response.status.equals("success"))
                        {
                            new AlertDialog.Builder(ct)
                                    .setTitle("Info")
                                    .setMessage(response.message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (response.status.equals("success")){
                                                ForgotPopUp.this.dismiss();
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }

                    @Override
                    public void onError(int resultCode) {
                        // The popup stays open after an error, so the typed email remains for
                        // another attempt.
                        AlertManager.getInstance().dismissPleaseWait();
                        AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                    }
                });
            }
        });

        btnFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceListener != null){
                    faceListener.faceClicked();
                }
            }
        });

        textView44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPopUp.this.dismiss();
            }
        });

        // The width and height in dp pass through CommonFunctions' dipToPixels before being
        // applied as pixel sizes, and the drawable then gives the window its shape.
        getWindow().setLayout(((int) CommonFunctions.getInstace().dipToPixels(ct,500)),((int)CommonFunctions.getInstace().dipToPixels(ct,300)));
        getWindow().setBackgroundDrawableResource(R.drawable.bg_popup_forgot);
    }

}
