/*
 * A title-less dialog that shows a header, a message and a row of buttons added at runtime. Each
 * addButton call builds a PopUpButton, attaches the given listener and gives it an equal share of
 * the row, so the buttons appear in the order they were added.
 */
package com.ixdevia.voscreenapp.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.voscreenapp.R;

public class WarningPopup extends Dialog {
    private TextView txMessage;
    private TextView txHeader;
    private LinearLayout buttonRegion;
    private Context ctx;

    /**
     * Counts the buttons added so far; it is a float because it is passed to setWeightSum.
     */
    float buttonCount=0;

    public WarningPopup(Context context){
        super(context);
        // This request has to come before setContentView, because Android rejects window feature
        // requests once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_warnings);

        txMessage = (TextView) findViewById(R.id.txMessage);
        txHeader = (TextView) findViewById(R.id.txHeader);
        buttonRegion = (LinearLayout) findViewById(R.id.lytButtonRegion);
        ctx = context;

        getWindow().setBackgroundDrawableResource(R.drawable.bg_popup_forgot);
    }

    public void setHeader(String header){
        txHeader.setText(header);
    }
    public void setMessage(String message){
        txMessage.setText(message);
    }

    public void addButton(String title,View.OnClickListener clickListener){
        buttonCount+=1;
        PopUpButton btn=new PopUpButton(ctx);
        btn.setText(title);
        // Zero width with weight 1 means the row's width is split by weight; for example, three
        // buttons with a weight sum of 3 each get a third.
        buttonRegion.addView(btn, new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1));
        buttonRegion.setWeightSum(buttonCount);
        btn.setOnClickListener(clickListener);
    }
}
