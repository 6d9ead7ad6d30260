/* Stand-in for MagicProgressBar (a progress bar widget, not served here): a plain view that keeps its percent. */
package com.liulishuo.magicprogresswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MagicProgressBar extends View {
    private float percent;

    public MagicProgressBar(Context context) {
        super(context);
    }

    public MagicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmoothPercent(float percent) {
        this.percent = percent;
        invalidate();
    }
}
