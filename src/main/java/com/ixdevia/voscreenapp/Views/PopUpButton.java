/*
 * A compound button view that inflates the btn_popup layout into itself and keeps its inner
 * container and label so callers can change the caption. Every constructor, whether the view is
 * built in code or from XML, runs init, so both fields are set before the view is used.
 */
package com.ixdevia.voscreenapp.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.voscreenapp.R;

public class PopUpButton extends LinearLayout {
    public ViewGroup btn;
    public TextView btnText;

    public PopUpButton(Context context){
        super(context);
        init();
    }

    public PopUpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopUpButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflating with this view as the root attaches the layout's children here, which is why the
     * findViewById lookups that follow can find them.
     */
    private void init() {
        inflate(getContext(), R.layout.btn_popup, this);
        btn = (ViewGroup) findViewById(R.id.btnCustom);
        btnText = (TextView) findViewById(R.id.txCustomBtn);
    }

    /**
     * btnText is assigned in every constructor, so the caption can be set right after
     * construction.
     */
    public void setText(String title){
        btnText.setText(title);
    }
}
