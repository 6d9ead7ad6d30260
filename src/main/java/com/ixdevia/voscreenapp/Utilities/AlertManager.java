/*
 * Shows popups, a blocking please-wait dialog and a custom progress dialog on whatever context
 * ContextManager holds at the time of the call, so that context has to be set before any of them
 * is used. The four create methods differ only in header and button titles, and all of them go
 * through showPopup, which first hides the progress and please-wait dialogs. One please-wait
 * dialog and one progress dialog are tracked at a time, and showing either again closes the
 * previous one first.
 */
package com.ixdevia.voscreenapp.Utilities;

import android.app.ProgressDialog;
import android.view.View;

import com.ixdevia.voscreenapp.Views.CustomProgressDialog;
import com.ixdevia.voscreenapp.Views.WarningPopup;

/**
 * Shows the app's popups, waits and progress on the activity in front.
 * A popup takes the place of any wait or progress that is showing.
 */
public class AlertManager {
    private static AlertManager instance = null;

    /**
     * After hideProgress, progress still refers to its last dialog, whereas pleaseWait is set to
     * null once dismissed.
     */
    public CustomProgressDialog progress;
    private ProgressDialog pleaseWait;

    public interface okClickedListener {
        void okClicked();

        void cancelClicked();
    }

    public static AlertManager getInstance() {
        if (instance == null) {
            instance = new AlertManager();
        }
        return instance;
    }

    public void createWarning(String header, String message) {
        showPopup(header, message, "OK", null, null);
    }

    /**
     * No cancel title is passed, so the popup has one button and only okClicked is ever called on
     * the listener.
     */
    public void createWarningWithOneButton(String message, okClickedListener listener) {
        showPopup("Warning", message, "TRY AGAIN", null, listener);
    }

    public void createWarningWithOKHandler(String header, String message, okClickedListener listener, String okTitle) {
        showPopup(header, message, okTitle, "CANCEL", listener);
    }

    public void createTryAlert(String message, okClickedListener listener) {
        showPopup("Error", message, "TRY AGAIN", "CANCEL", listener);
    }

    private void showPopup(String header, String message, String okTitle, String cancelTitle, final okClickedListener listener) {
        hideProgress();
        dismissPleaseWait();
        final WarningPopup popup = new WarningPopup(ContextManager.getInstance().getContext());
        popup.setHeader(header);
        popup.setMessage(message);
        popup.addButton(okTitle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                if (listener != null)
                    listener.okClicked();
            }
        });
        // A cancel button is added only when a cancel title is given; createWarning and
        // createWarningWithOneButton pass none.
        if (cancelTitle != null) {
            popup.addButton(cancelTitle, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    listener.cancelClicked();
                }
            });
        }
        popup.show();
    }

    public void createPleaseWait(String message) {
        dismissPleaseWait();
        pleaseWait = new ProgressDialog(ContextManager.getInstance().getContext());
        pleaseWait.setMessage(message);
        // Because it is not cancelable, back cannot close it; it stays until dismissPleaseWait
        // runs or a popup replaces it.
        pleaseWait.setCancelable(false);
        pleaseWait.show();
    }

    public void dismissPleaseWait() {
        if (pleaseWait != null && pleaseWait.isShowing())
            pleaseWait.dismiss();
        pleaseWait = null;
    }

    public void showProgress() {
        hideProgress();
        progress = new CustomProgressDialog(ContextManager.getInstance().getContext());
        progress.show();
    }

    public void hideProgress() {
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }
}
