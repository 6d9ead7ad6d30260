/*
 * Holds app-wide state in one lazily created instance. This covers session flags, server responses
 * for languages, categories, profile and constants, guest-mode settings, and a small queue of
 * downloaded questions. The string settings (token, group, product and product name) are written
 * to the private "voscreenapp" SharedPreferences and read back from there, so their getters return
 * values saved in earlier runs. The queue owns each queued question's video file: taking a
 * question out of it also deletes that file. The preference and tracker methods depend on
 * ContextManager returning a usable Context.
 */
package com.ixdevia.voscreenapp.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.CategoryResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.ConstantResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.LanguageResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.ProfileResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.QuestionResponse;
import com.ixdevia.voscreenapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppConstants {

    public enum TrackerName {
        APP_TRACKER,
    }

    private static AppConstants instance = null;

    public boolean isAppOnBackgroud = false;

    public boolean isOnTestMode = false;
    public boolean isPlaying = false;

    private String token;

    public boolean QuestionRequestSent = false;
    public boolean isOnQuestionTestMode = false;

    public boolean isFirebaseRegistrationFinished = false;

    /**
     * Question and video ids that getQuestion sends in question test mode for a signed-in user.
     */
    public int test_question_id = 18437;
    public String test_video_id = "21vp12tt15yk01z08";

    public LanguageResponse langResponse;
    public LanguageResponse.Language selectedLanguage;
    public CategoryResponse catResponse;
    public ProfileResponse.Profile profile;
    public ConstantResponse.Constants constants;

    public List<LanguageResponse.Language> langs;

    /**
     * 1 while playing as a guest and 0 otherwise. enterTheGame sets it, and resetGuestMode puts it
     * back to 0.
     */
    public int playAsGuest = 0;
    public LanguageResponse.Language selectedLanguageForGuest;

    /**
     * Downloaded questions waiting to be played, oldest first. It stays null until the first
     * addQuestionToQueue.
     */
    public List<QuestionResponse.Question> questionList;
    /**
     * Ids of questions received in guest mode. Each guest question request sends this list back.
     */
    public List<Integer> lstViewedQustions;

    public String deviceToken;

    public String forgo_id;

    /**
     * Creates the instance on first use. On every call it also recreates the viewed-question list
     * if that list is null, so callers can add to it or clear it without a null check.
     */
    public static AppConstants getInstance() {
        if (instance == null) {
            instance = new AppConstants();
        }
        if (instance.lstViewedQustions == null) {
            instance.lstViewedQustions = new ArrayList<>();
        }
        return instance;
    }

    /**
     * commit writes synchronously, so the value is saved before this method returns. getToken
     * reads from preferences, not from the field.
     */
    public void setToken(String token) {
        this.token = token;
        SharedPreferences prefs;
        prefs = ContextManager.getInstance().getContext().getSharedPreferences("voscreenapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("token", token);
        edit.commit();
    }

    /**
     * Returns null when no token has been saved.
     */
    public String getToken() {
        SharedPreferences prefs = ContextManager.getInstance().getContext().getSharedPreferences("voscreenapp", Context.MODE_PRIVATE);
        return prefs.getString("token", null);
    }


    /**
     * Stored under "vo_group". getGroup returns null until this has been called once.
     */
    public void setGroup(String group) {
        this.token = group;
        SharedPreferences prefs;
        prefs = ContextManager.getInstance().getContext().getSharedPreferences("voscreenapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("vo_group", group);
        edit.commit();
    }

    public String getGroup() {
        SharedPreferences prefs = ContextManager.getInstance().getContext().getSharedPreferences("voscreenapp", Context.MODE_PRIVATE);
        return prefs.getString("vo_group", null);
    }


    /**
     * Stored under "vo_product". getProduct returns null until this has been called.
     */
    public void setProduct(String product) {
        this.token = product;
        SharedPreferences prefs;
        prefs = ContextManager.getInstance().getContext().getSharedPreferences("voscreenapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("vo_product", product);
        edit.commit();
    }

    public String getProduct() {
        SharedPreferences prefs = ContextManager.getInstance().getContext().getSharedPreferences("voscreenapp", Context.MODE_PRIVATE);
        return prefs.getString("vo_product", null);
    }

    /**
     * Stored under "vo_product_name". getProductName returns null until this has been called.
     */
    public void setProductName(String productName) {
        this.token = productName;
        SharedPreferences prefs;
        prefs = ContextManager.getInstance().getContext().getSharedPreferences("voscreenapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("vo_product_name", productName);
        edit.commit();
    }

    public String getProductName() {
        SharedPreferences prefs = ContextManager.getInstance().getContext().getSharedPreferences("voscreenapp", Context.MODE_PRIVATE);
        return prefs.getString("vo_product_name", null);
    }

    /**
     * Keeps at most two entries after each add. If the queue holds 2, the oldest question's file
     * is deleted and that question is removed, leaving 1, and the add brings it back to 2.
     * Starting empty, the sizes after each call run 1, 2, 2, 2 and so on.
     */
    public void addQuestionToQueue(QuestionResponse.Question q) {
        if (questionList == null) {
            questionList = new ArrayList<>();
        }
        if (questionList.size() > 1) {
            questionList.get(0).videoFile.delete();
            questionList.remove(0);
        }
        questionList.add(q);
    }

    /**
     * Deletes every queued video file before emptying the list. A null list is left null.
     */
    public void clearQueue() {
        if (questionList == null) {
            return;
        }
        for (QuestionResponse.Question q : questionList) {
            q.videoFile.delete();
        }
        questionList.clear();
    }


    /**
     * Drops the oldest question and deletes its file. On an empty or null list, get(0) throws, the
     * exception is ignored, and the call does nothing.
     */
    public void removeQuestionFromQueue() {
        try {
            questionList.get(0).videoFile.delete();
            questionList.remove(0);
        } catch (Exception e) {

        }
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * Builds at most one tracker per enum key, using the app_tracker XML configuration, and then
     * reuses it. The method is synchronized so two threads cannot both create a tracker for the
     * same key.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(ContextManager.getInstance().getContext()).newTracker(R.xml.app_tracker);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Keeps only the size bits of screenLayout, so the result can be compared with constants such
     * as Configuration.SCREENLAYOUT_SIZE_XLARGE.
     */
    public int getScreenSize(Context c) {
        return c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Ends guest play by clearing the guest flag, the guest language and the list of viewed
     * questions.
     */
    public void resetGuestMode() {
        AppConstants.getInstance().playAsGuest = 0;
        AppConstants.getInstance().selectedLanguageForGuest = null;
        AppConstants.getInstance().lstViewedQustions.clear();
    }

}
