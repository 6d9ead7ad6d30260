/*
 * Shows a full-screen about page. The layout is set, then a please-wait dialog opens while a GET
 * request for the about page runs. When the request completes, the dialog is dismissed and a fixed
 * HTML text is rendered into the txAbout text view. If the request fails, a warning dialog is
 * shown instead. The wait dialog is held by the shared AlertManager singleton between
 * createPleaseWait and dismissPleaseWait.
 */
package com.ixdevia.voscreenapp.Activities;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdevia.voscreenapp.HttpModels.ResponseModels.AboutUsResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.HttpManager;

public class AboutUs extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, so the completion handler can find txAbout through
        // findViewById.
        setContentView(R.layout.activity_about_as);
        // Full-screen mode is chosen by platform level. Before Jelly Bean the window's
        // FLAG_FULLSCREEN is set, and from Jelly Bean on the decor view's
        // SYSTEM_UI_FLAG_FULLSCREEN hides the status bar. Any exception is swallowed, so the
        // screen still loads, only not full screen.
        try{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }}catch (Exception ex){}
        // The wait dialog opens before the request starts and is closed in onComplete once the
        // reply arrives.
        AlertManager.getInstance().createPleaseWait("Please Wait");
        // The request carries no body, and the query string selects the about page. The handler
        // receives the raw response string and the result code.
        HttpManager.GETWithNoRequest("//flat_page/?page=about", new HttpManager.completitionHandler() {
            @Override
            public void onComplete(String s, int resultCode) {

                AboutUsResponse r = new AboutUsResponse(s);
                // The wait dialog is dismissed before the text is set. Html.fromHtml then turns
                // the h4 and p tags of the fixed text into styled spans for the TextView.
                AlertManager.getInstance().dismissPleaseWait();
                ((TextView) findViewById(R.id.txAbout)).setText(Html.fromHtml(
                        " <h4 class=\\\"white\\\">About<\\/h4>\n" +
                                "<p>It's an irrefutable fact that learning English has become a priority for all kinds of people, all over the world. Today, more than 2 billion of us are trying to acquire and develop the language. We are students of all ages, come from all kinds of backgrounds and we each have our own goals and ambitions for a future with English. To this end, Ixdevia has been developed in order to accelerate the learning process of learners worldwide, to uncover the world of English to anyone, anywhere at any time.<\\/p>\n" +
                                "\n" +
                                "<p>Ixdevia is a highly innovative way to help learners improve their English language skills on their own, without the express need for outside instruction. Moreover, it can also provide teachers the tools needed to develop their students' language skills in an engaging, interactive and challenging way.<\\/p>\n" +
                                "\n" +
                                "<p>Ixdevia is based on Voscreenology, a method and teaching approach developed through meticulous research on the native language learning process and environmental language acquisition.<\\/p>\n" +
                                "\n" +
                                "<p>A toddler is able to independently acquire the essential language skills to communicate in their own mother tongue, thanks to all kinds of language exposure available while growing up. Ixdevia users can experience a similar kind of language acquisition, as they are systematically exposed to English. Short clips, each grounded in easy to understand, real life contexts with concrete meaning, surround the learner with English. All the learner has to do to achieve the goal of becoming proficient in English is to spend 20 to 40 minutes using Ixdevia every day to ensure constant exposure.<\\/p>\n" +
                                "\n" +
                                "<p>Following years of research focused on the language learning process, the Ixdevia team has developed the Artificial Linguistic Intelligence for Visual Education system, which we refer to as ALIVE. ALIVE functions as an 'AI Teacher' that enables each learner to receive the appropriate language input at the right time and complete the required repetition cycles to master English. Through this system, and by utilizing a huge database of content, ALIVE adapts to each individual learner and custom tailors the program to their own needs.<\\/p>\n" +
                                "\n" +
                                "<p>In order not to misguide the ‘AI Teacher’, Ixdevia users are highly advised to answer a 'Vo-Question' only if they are absolutely sure they fully comprehend the content.<\\/p>\n" +
                                "\n" +
                                "<p>We welcome you to join one of the fastest growing communities online today and to learn, improve and live English side by side with voScreeners everywhere.<\\/p>\n" +
                                "\n" +
                                "<p>Engaging, authentic, rich and free…<\\/p>\n" +
                                "\n" +
                                "<p>Life itself…<\\/p>"));
            }

            // A failed request only raises a warning, and txAbout keeps whatever the layout
            // declares.
            @Override
            public void onError(int resultCode) {
                AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
            }
        },false);

    }
}
