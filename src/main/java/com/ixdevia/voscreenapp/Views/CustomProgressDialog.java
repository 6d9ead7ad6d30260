/*
 * Shows a small untitled dialog that the user cannot cancel, holding a MagicProgressBar and sized
 * 130 by 70 dp after conversion through dipToPixels. Callers push values through setProgress,
 * which animates the bar and closes the dialog once the value passes 99.
 */
package com.ixdevia.voscreenapp.Views;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;

import com.liulishuo.magicprogresswidget.MagicProgressBar;
import com.ixdevia.voscreenapp.R;

public class CustomProgressDialog extends Dialog{
    Context ct;
    MagicProgressBar progressBar;

    public CustomProgressDialog(Context context){
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog_custom);
        ct = context;
        this.setCancelable(false);
        progressBar = findViewById(R.id.demo_2_mpb);
        // applyDimension scales dp by screen density, so at a density of 2.0 the window becomes
        // 260 by 140 pixels.
        getWindow().setLayout(((int) dipToPixels(ct,130)),((int)dipToPixels(ct,70)));
        getWindow().setBackgroundDrawableResource(R.drawable.bg_progress_dialog);
    }

    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public void setProgress(float progress){
        progressBar.setSmoothPercent(progress);
        // The test is strictly greater than 99: a value of 99.5 dismisses the dialog, while 99
        // leaves it open.
        if (progress>99)
        {
            dismiss();
        }
    }



}
