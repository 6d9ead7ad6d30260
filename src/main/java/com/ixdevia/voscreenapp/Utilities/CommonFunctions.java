/*
 * Shared helpers for input checks and screen changes, plus the flow that starts a game.
 * enterTheGame sets guest state and clears the question queue. getQuestion then asks
 * NetworkRepository for a question, and DownloadVideo fetches that question's mp4 into the
 * external cache and adds it to the queue in AppConstants. The first finished download requests
 * the next question and opens GameActivity, so play begins with one video ready and another on the
 * way. A failed request or download shows a retry alert that repeats the same call. The single
 * lazily created instance holds the one ThinDownloadManager.
 */
package com.ixdevia.voscreenapp.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;

import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;
import com.ixdevia.voscreenapp.Activities.GameActivity;
import com.ixdevia.voscreenapp.Activities.MainPageActivity;
import com.ixdevia.voscreenapp.Activities.MainPageActivityXlarge;
import com.ixdevia.voscreenapp.HttpModels.RequestModels.QuestionRequest;
import com.ixdevia.voscreenapp.HttpModels.RequestModels.QuestionTestRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.ProfileResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.QuestionResponse;
import com.ixdevia.voscreenapp.R;

import java.io.File;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonFunctions {
    public static CommonFunctions instace = null;
    /**
     * Number of worker threads given to the download manager.
     */
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 2;
    public ThinDownloadManager downloadManager;

    /**
     * Creates the instance on first use, and also creates the download manager whenever it is
     * null.
     */
    public static CommonFunctions getInstace() {
        if (instace == null) {
            instace = new CommonFunctions();
        }
        if (instace.downloadManager == null) {
            instace.downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
        }
        return instace;
    }

    /**
     * Only checks that the string is not empty. A null argument throws NullPointerException.
     */
    public boolean isValidPassword(String password) {
        return password.length() > 0;
    }

    public boolean isTextFull(String password) {
        return password.length() > 0;
    }

    public boolean isValidEmail(String Email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(Email);
        return m.matches();
    }

    /**
     * context is always cast to Activity, so it must be one. When canGoBack is false, the current
     * activity is finished and the new one starts with CLEAR_TOP and NEW_TASK. The slide animation
     * is used on every screen size except xlarge, which gets no animation.
     */
    public void goToActivity(Context context, Class dest, Bundle extras, int AnimationType, boolean canGoBack) {
        Intent i = new Intent(context, dest);
        if (extras != null)
            i.putExtras(extras);
        if (canGoBack == false) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
        if (canGoBack == false) {
            ((Activity) context).finish();
        }
        if(AppConstants.getInstance().getScreenSize(context)!=Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else{
            ((Activity) context).overridePendingTransition(0,0);
        }
    }

    public boolean isPasswordMatched(String password, String confirm) {
        return password.equals(confirm);
    }

    /**
     * Guest play starts with an empty viewed list, and a signed-in start clears all guest state.
     * Both paths delete queued videos before the first request.
     */
    public void enterTheGame(final Context context, final boolean isFreeze, boolean playAsGuest) {
        if (playAsGuest == true) {
            AppConstants.getInstance().playAsGuest = 1;
            AppConstants.getInstance().lstViewedQustions.clear();
        }else{
            AppConstants.getInstance().resetGuestMode();
        }
        AppConstants.getInstance().clearQueue();
        // A signed-in user needs a profile before asking for questions. If the profile is not
        // cached, it is fetched first.
        if (AppConstants.getInstance().playAsGuest == 0) {
            if (AppConstants.getInstance().profile == null) {
                NetworkRepository.Companion.getInstance().getProfile(new NetworkOperationInterface() {
                    @Override
                    public void onComplete(String Response, int resultCode) {
                        AppConstants.getInstance().profile = new ProfileResponse(Response).profile;
                        getQuestion(context, 0, isFreeze);
                    }

                    @Override
                    public void onError(int resultCode) {
                        // If the profile cannot be loaded, the game does not start and the main
                        // page for this screen size opens instead.
                        if(AppConstants.getInstance().getScreenSize(context)==Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                            getInstace().goToActivity(context, MainPageActivityXlarge.class, null, 0, false);
                        }else{
                            getInstace().goToActivity(context, MainPageActivity.class, null, 0, false);
                        }
                    }
                });
            } else {
                getQuestion(context, 0, isFreeze);
            }
        } else {
            // Guest games always pass isFreeze as false.
            getQuestion(context, 0, false);
        }
    }

    /**
     * Picks one of three requests. In test mode, a signed-in user gets the fixed test question and
     * video. A guest, in test mode or not, sends the guest language and the viewed ids. Otherwise
     * a signed-in user sends currentId as the current question. Each path marks
     * QuestionRequestSent before sending.
     */
    public void getQuestion(final Context context, final int currentId, final boolean isFreeze) {
        if (AppConstants.getInstance().isOnQuestionTestMode) {
            AppConstants.getInstance().QuestionRequestSent = true;
            if (AppConstants.getInstance().playAsGuest == 0) {

                QuestionTestRequest request = new QuestionTestRequest();
                request.question_id = AppConstants.getInstance().test_question_id;
                request.video_id = AppConstants.getInstance().test_video_id;
                // This fixed language code is sent with every test-mode request.
                request.language_code = "tr";
                NetworkRepository.Companion.getInstance().getQuestionTest(request, new NetworkOperationInterface() {
                    @Override
                    public void onComplete(String Response, int resultCode) {
                        QuestionResponse r = new QuestionResponse(Response);
                        DownloadVideo(context, currentId, r.question, isFreeze);
                    }

                    @Override
                    public void onError(int resultCode) {
                        questionFailed(context, currentId, isFreeze);
                    }
                });
            } else {
                QuestionRequest request = new QuestionRequest();
                // A guest request needs selectedLanguageForGuest to be set; if it is null, this
                // line throws.
                request.language = AppConstants.getInstance().selectedLanguageForGuest.language_code;
                request.viewed = AppConstants.getInstance().lstViewedQustions;
                NetworkRepository.Companion.getInstance().getQuestionGuest(request, new NetworkOperationInterface() {
                    @Override
                    public void onComplete(String Response, int resultCode) {
                        QuestionResponse resp = new QuestionResponse(Response);
                        // The id is recorded before the download starts, so the next guest request
                        // already includes it.
                        AppConstants.getInstance().lstViewedQustions.add(resp.question.id);
                        DownloadVideo(context, currentId, resp.question, false);
                    }

                    @Override
                    public void onError(int resultCode) {
                        questionFailed(context, currentId, isFreeze);
                    }
                });
            }
        } else {
            AppConstants.getInstance().QuestionRequestSent = true;
            if (AppConstants.getInstance().playAsGuest == 0) {
                QuestionRequest request = new QuestionRequest();
                request.current_question_id = currentId;

                NetworkRepository.Companion.getInstance().getQuestion(request, new NetworkOperationInterface() {
                    @Override
                    public void onComplete(String Response, int resultCode) {
                        QuestionResponse r = new QuestionResponse(Response);
                        DownloadVideo(context, currentId, r.question, isFreeze);
                    }

                    @Override
                    public void onError(int resultCode) {
                        questionFailed(context, currentId, isFreeze);
                    }
                });
            } else {


                QuestionRequest request = new QuestionRequest();
                request.language = AppConstants.getInstance().selectedLanguageForGuest.language_code;
                request.viewed = AppConstants.getInstance().lstViewedQustions;
                NetworkRepository.Companion.getInstance().getQuestionGuest(request, new NetworkOperationInterface() {
                    @Override
                    public void onComplete(String Response, int resultCode) {
                        QuestionResponse resp = new QuestionResponse(Response);
                        AppConstants.getInstance().lstViewedQustions.add(resp.question.id);
                        DownloadVideo(context, currentId, resp.question, false);
                    }

                    @Override
                    public void onError(int resultCode) {
                        questionFailed(context, currentId, isFreeze);
                    }
                });
            }
        }
    }


    /**
     * Clears QuestionRequestSent, then offers a retry with the same arguments. Choosing cancel
     * leaves the game without a pending request.
     */
    private void questionFailed(final Context context, final int currentId, final boolean isFreeze) {
        AppConstants.getInstance().QuestionRequestSent = false;
        AlertManager.getInstance().createTryAlert("Unexpected error occurred.", new AlertManager.okClickedListener() {
            @Override
            public void okClicked() {
                getQuestion(context, currentId, isFreeze);
            }

            @Override
            public void cancelClicked() {
            }
        });
    }

    /**
     * Attaches the file to the first queued question with the same id. If no id matches, nothing
     * changes. A null questionList throws.
     */
    public void putVideoToQuestion(File f, QuestionResponse.Question q) {
        int index = -1;
        for (int i = 0; i < AppConstants.getInstance().questionList.size(); i++) {
            if (AppConstants.getInstance().questionList.get(i).id == q.id) {
                index = i;
                break;
            }
        }
        if (index != -1)
            AppConstants.getInstance().questionList.get(index).videoFile = f;
    }

    public void DownloadVideo(final Context context, final int questionId, final QuestionResponse.Question question, final boolean isFreeze) {

        // Any download still running is cancelled, so only the latest requested video is fetched.
        downloadManager.cancelAll();
        // The file name is 20 random lowercase letters plus ".mp4" in the app's external cache,
        // for example "<cache>/qwertyuiopasdfghjklz.mp4".
        final String destPath =  context.getExternalCacheDir().toString() + "/" + randomString() + ".mp4";
        Uri destinationUri = Uri.parse(destPath);
        DownloadRequest downloadRequest = new DownloadRequest(Uri.parse(question.video.sources.mp4))
            .setDownloadListener(new DownloadStatusListener() {
                @Override
                public void onDownloadComplete(int downloadId) {
                    File f = new File(destPath);
                    f.exists();
                    // The queue owns this file from here on, and evicting the question from the
                    // queue deletes it.
                    question.videoFile = f;
                    AppConstants.getInstance().addQuestionToQueue(question);
                    // A size below 2 means this was the first video after the queue was cleared.
                    // Trace: enterTheGame empties the queue, the first download brings it to 1,
                    // the next question is requested with this question's id, and GameActivity
                    // opens. The second download brings the size to 2, so nothing more happens
                    // here.
                    if (AppConstants.getInstance().questionList.size() < 2) {
                        getQuestion(ContextManager.getInstance().getContext(), question.id, false);

                        Bundle b = new Bundle();
                        // Tells GameActivity whether the game is a guest game.
                        if (AppConstants.getInstance().playAsGuest == 1) {
                            b.putInt("fromGuest", 1);
                        } else {
                            b.putInt("fromGuest", 0);
                        }
                        getInstace().goToActivity(ContextManager.getInstance().getContext(), GameActivity.class, b, 0, false);
                    }
                }

                @Override
                public void onDownloadFailed(int downloadId, int errorCode, String errorMessage) {
                    try{
                        AlertManager.getInstance().createTryAlert("Unstable or no internet connection",new AlertManager.okClickedListener() {
                            @Override
                            public void okClicked() {
                                DownloadVideo(context, questionId, question, isFreeze);
                            }

                            @Override
                            public void cancelClicked() {
                                DownloadVideo(context, questionId, question, isFreeze);
                            }
                        });
                    }catch (Exception e){
                        DownloadVideo(context, questionId, question, isFreeze);
                    }
                }

                @Override
                public void onProgress(int downloadId, long totalBytes, int progress) {
                    Log.d("Prgs","PROGRESS : "+downloadId+" "+progress+" question_id: "+question.id);
                    try{
                        AlertManager.getInstance().progress.setProgress(progress / 100f);
                        if(progress>99)
                            AlertManager.getInstance().hideProgress();
                    }catch (Exception e){}
                }
            });
        downloadRequest.setDestinationURI(destinationUri);
        downloadManager.add(downloadRequest);
    }

    /**
     * Draws 20 letters from 26 with a new Random on each call, giving 26^20 possible names.
     */
    public String randomString() {
        char[] chars = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 20; i++)
        {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Scales by the display density. For example, 16 dp at density 2.0 gives 32 pixels.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }


    /**
     * ctx must be an Activity. The returned Point holds the default display's width and height in
     * pixels.
     */
    public Point getScreenSize(Context ctx) {
        Display display = ((Activity) ctx).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }



    /**
     * Callback with a single no-argument completion method.
     */
    public static interface compHandler {
        void onComplete();
    }
}
