/*
 * Runs one round of a two-choice video quiz: it plays a downloaded clip on a SurfaceView, hides
 * the two choices (the answer and a distractor, in random order) behind cover images, then scores
 * the pick against a countdown. State is shared through the AppConstants singleton, whose
 * questionList acts as a queue with the current question at its head, together with flags such as
 * playAsGuest and selectedLanguage. onCreate binds views and listeners. onResume calls
 * prepareQuestion, which fills the screen from the queue head and hooks the surface callback;
 * creating the surface then starts the video. Answers and timeouts go to the server through
 * NetworkRepository. Moving on calls removeQuestionFromQueue and then either relaunches this
 * activity or waits for a "videoDownloaded" broadcast, while a side drawer slides fragments in and
 * out inside controller_view.
 */
package com.ixdevia.voscreenapp.Activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.Session;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixdevia.voscreenapp.Fragments.InfoFragment;
import com.ixdevia.voscreenapp.Fragments.LanguageFragment;
import com.ixdevia.voscreenapp.Fragments.ScoreFragment;
import com.ixdevia.voscreenapp.HttpModels.RequestModels.AnswerQuestionRequest;
import com.ixdevia.voscreenapp.HttpModels.RequestModels.RegisterNotificationIdRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.AnswerResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.QuestionResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.StarResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.CommonFunctions;
import com.ixdevia.voscreenapp.Utilities.CountDownTimerWithPause;
import com.ixdevia.voscreenapp.Utilities.Logger;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class GameActivity extends BaseActivity {
    /**
     * Static, so these tallies are shared by every instance in the process and survive the
     * relaunch that goNextQuestion and videoListener do for each question. decideAnswer adds to
     * TrueAns or FalseAns, and showAnswer adds to FalseAns on timeout.
     */
    public static int TrueAns = 0;
    public static int FalseAns = 0;
    /**
     * Set when the share chooser is launched; the next prepareForStart reopens the general overlay
     * because of it and then clears it.
     */
    public boolean fromPaylas;
    /**
     * Clip file of the queue head, set by prepareForStart and handed to startVideo by the surface
     * callback and restartVideo.
     */
    public File video;
    public QuestionResponse.Question currentQuestion;
    /**
     * Null whenever no countdown exists, because stopCountDownTimer nulls it and
     * startCountDownTimer replaces it. onResume, onPause and onConfigurationChanged resume or
     * pause it only when it is non-null.
     */
    CountDownTimerWithPause timer;
    DonutProgress donut;
    View.OnClickListener ansClicked;
    View.OnTouchListener ansTouched;
    public boolean isVideoPlayed;
    LinearLayout lytStar;
    /**
     * Set true by the first ACTION_DOWN on either answer button and reset by prepareForStart.
     * While true, onResume skips prepareQuestion so a revealed round is not reshuffled, the
     * surface callback does not auto-start the video, and restartVideo leaves the choices as they
     * are.
     */
    public boolean isAnswerShowed;
    boolean isAppOnBackground;
    /**
     * Set by onPause; while true the surface callback does not start the video, so after a pause
     * playback waits for btnPlay.
     */
    private boolean fromResume;
    surfaceCreatedListener surfaceListener;
    /**
     * Non-null means the screen is being restored rather than freshly entered. It starts as
     * savedInstanceState, and onPause or portrait orientation set it to an empty Bundle. While it
     * is non-null, prepareForStart shows the overlay and startVideo skips its delayed auto-start.
     * Most user taps null it.
     */
    public Bundle state;
    BroadcastReceiver firebaseReceiver;
    public MediaPlayer mMediaPlayer;
    public SurfaceView videoSurface;
    ImageView imgNoSub;
    ImageView btnPlay;
    ImageView imgSub;
    View btnAns1;
    View btnAns2;
    TextView txAns1;
    TextView txAns2;
    private int ansShowed;
    /**
     * Points multiplier chosen on the reveal touch: 2 when btnAns1 reveals the choices, and 1 when
     * btnAns2 reveals them, which also shows the subtitle. It stays 0 until a reveal, which makes
     * calculatePoints return 0.
     */
    int ansState = 0;
    /**
     * Holder captured in surfaceCreated; MediaPlayer.create renders onto it, so startVideo needs
     * it to be set first.
     */
    private SurfaceHolder mFirstSurface;
    private SurfaceHolder.Callback surfaceCallback;
    private SurfaceHolder mSecondSurface;
    public List<Integer> viewedIds;
    private SurfaceHolder mActiveSurface;
    private DrawerLayout mDrawerLayout;
    private FrameLayout frame;
    private TextView txRemainingTime;
    private View layerPopUp;
    private RelativeLayout btnGoNext;
    private TextView txScore;
    private TextView txMovieName;
    private TextView txDirectorName;
    private TextView txDirectorTitle;
    private TextView txProdName;
    private TextView txProdTitle;
    private TextView txWatchCount;
    private TextView txSubTitle;
    private RelativeLayout generalLayout;
    private RelativeLayout lytTimer;
    private RelativeLayout lytMoreInfo;
    private LinearLayout lytInfo;
    private LinearLayout lytStars;
    private ImageView imgGo;
    private ImageView imgCats;
    private ImageView imgShare;
    private RelativeLayout mDrawerList;
    private ImageView imgDrawer;
    private ImageView imgArrow;
    private ImageView leftBlind;
    private ImageView rightBlind;
    /**
     * Full expanded height of lytInfo in pixels, used as the target when showInfo expands the
     * panel. While it is 0 (not yet measured) an expansion stays at zero height.
     */
    private int heightOfInfoView = 0;
    private float lastTranslate = 0.0f;
    /**
     * Acquired in every onResume and released in onPause, so the screen stays bright only while
     * the game is in front.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Binds every view field. This must run after setContentView and before setVideoSize and
     * setClickListeners, both of which dereference these fields.
     */
    public void findViews() {
        videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (RelativeLayout) findViewById(R.id.left_drawer);
        frame = (FrameLayout) findViewById(R.id.content_frame);
        imgNoSub = (ImageView) findViewById(R.id.imgNoSub);
        imgSub = (ImageView) findViewById(R.id.imgSub);
        mDrawerLayout.setScrimColor(this.getResources().getColor(android.R.color.transparent));
        txAns1 = (TextView) findViewById(R.id.txAns1);
        txAns2 = (TextView) findViewById(R.id.txAns2);
        lytMoreInfo = (RelativeLayout) findViewById(R.id.lytMoreInfo);
        lytInfo = (LinearLayout) findViewById(R.id.lytInfo);
        imgGo = (ImageView) findViewById(R.id.imgGo);
        lytStars = (LinearLayout) findViewById(R.id.lytStars);
        generalLayout = (RelativeLayout) findViewById(R.id.lytGeneralView);
        lytTimer = (RelativeLayout) findViewById(R.id.lytTimer);
        donut = (DonutProgress) findViewById(R.id.donut_progress);
        btnAns1 = findViewById(R.id.btnAns1);
        btnAns2 = findViewById(R.id.btnAns2);
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        btnGoNext = (RelativeLayout) findViewById(R.id.btnGoNext);
        txRemainingTime = (TextView) findViewById(R.id.txRemainingTime);
        txScore = (TextView) findViewById(R.id.txScore);
        txMovieName = (TextView) findViewById(R.id.txMovieName);
        txDirectorName = (TextView) findViewById(R.id.txDirectorName);
        txProdName = (TextView) findViewById(R.id.txProduction);
        txWatchCount = (TextView) findViewById(R.id.txViewCount);
        txDirectorTitle = (TextView) findViewById(R.id.txDirectorTitle);
        txProdTitle = (TextView) findViewById(R.id.txProductionTitle);
        imgCats = (ImageView) findViewById(R.id.btnCats);
        imgDrawer = (ImageView) findViewById(R.id.btnDrawer);
        imgShare = (ImageView) findViewById(R.id.btnShare);
        txSubTitle = (TextView) findViewById(R.id.txSubTitle);
        lytStar = (LinearLayout) findViewById(R.id.lytStarCount);
        layerPopUp = findViewById(R.id.layerPopUp);
        rightBlind = (ImageView) findViewById(R.id.rightBlind);
        leftBlind = (ImageView) findViewById(R.id.leftBlind);
        imgArrow = (ImageView) findViewById(R.id.imgArrow);

        // getMeasuredHeight is 0 until a layout pass has run, so the read is posted to the view's
        // queue to run after the view is laid out.
        lytInfo.post(new Runnable() {
            @Override
            public void run() {
                heightOfInfoView = lytInfo.getMeasuredHeight();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        videoSurface.invalidate();
        // SCREEN_BRIGHT_WAKE_LOCK keeps the display on at full brightness during play. The
        // matching release happens in onPause.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyWakelockTag");
        wakeLock.acquire();
        // Reads the real laid-out height 400 ms later so that showInfo expands to the panel's
        // current size after a resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                heightOfInfoView = lytInfo.getHeight();
            }
        }, 400);
        if (timer != null) {
            timer.resume();
        }
        // onPause unregisters the download receiver, so it is registered again here. It is
        // non-null only after waitForNextVideo has run.
        if (listener != null) {
            registerReceiver(listener, new IntentFilter("videoDownloaded"));
        }

        // Below Jelly Bean fullscreen is set through a window flag, and from Jelly Bean on through
        // system UI visibility on the decor view. Any failure is ignored and the activity stays
        // windowed.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
        }


        // A round whose choices were already revealed is kept as is. Otherwise the queue head is
        // reloaded into the views and the surface callback is re-armed.
        if (!isAnswerShowed)
            prepareQuestion();
        // onPause released the player, so the play button is shown and the user restarts playback.
        btnPlay.setVisibility(View.VISIBLE);
        isAppOnBackground = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A missing extras bundle makes getInt throw; the catch then leaves playAsGuest
            // unchanged. The flag is only ever raised to 1 here, never reset.
            Bundle extra = getIntent().getExtras();

            if (extra.getInt("fromGuest") == 1) {
                AppConstants.getInstance().playAsGuest = 1;
            }
        } catch (

                Exception e)

        {

        }

        // Must follow the guest check, because sendDataToFireBase registers only non-guest users.
        sendDataToFireBase();
        setUserIdentifierToCrashLytics();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Cleared again in goNextQuestion when the user leaves the question.
        AppConstants.getInstance().isPlaying = true;

        // Starts empty for each instance; goNextQuestion adds the finished question's id.
        viewedIds = new ArrayList<>();
        setContentView(R.layout.activity_game);
        // On xlarge screens blockView gets a pass-through touch listener and an empty click
        // listener. Setting a click listener makes the view clickable, so while showBlockView
        // keeps it visible it absorbs taps aimed at the views under it.
        if (AppConstants.getInstance().getScreenSize(this) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            findViewById(R.id.blockView).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            findViewById(R.id.blockView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // Called from the surface callback once a surface exists. It starts the clip only when no
        // player is alive, no answer is revealed, and the activity has not been paused; otherwise
        // playback waits for btnPlay.
        surfaceListener = new surfaceCreatedListener() {

            @Override
            public void surfaceCreated() {
                if (mMediaPlayer == null && !isAnswerShowed && !fromResume) {
                    startVideo(video);


                    if (fromResume)
                        fromResume = false;
                }
            }
        };
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
        }


        // Non-null only when the activity is recreated. prepareForStart then shows the overlay,
        // and startVideo does not auto-start.
        state = savedInstanceState;

        findViews();


        lytInfo.setVisibility(View.VISIBLE);

        setVideoSize();
        setClickListeners();


        // Closing the drawer also collapses the fragment panel and clears the highlighted drawer
        // button.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                closeControllerView();
                resetSelection();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Does two independent things with the device token. It signs in anonymously and, on success,
     * marks registration done and writes the token under users/<profile id> in the realtime
     * database. Separately, without waiting for the sign-in, it sends the same token to the app's
     * server through registerNotificationID, whose result is ignored.
     */
    private void registerToFireBase() {

        FirebaseAuth.getInstance().signInAnonymously()
                .addOnCompleteListener(GameActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (task.isSuccessful()) {
                            AppConstants.getInstance().isFirebaseRegistrationFinished = true;
                            try {


                                // A public field is how the database maps this object to a child
                                // key named devToken.
                                class firebaseModel {
                                    public String devToken;
                                    public firebaseModel(String token) {
                                        this.devToken = token;
                                    }
                                }


                                // A null profile makes the id lookup throw; the catch prints the
                                // trace and the flag stays set from the successful sign-in.
                                FirebaseDatabase.getInstance()
                                        .getReference()
                                        .child("users")
                                        .child(AppConstants.getInstance().profile.id + "").setValue(new firebaseModel(FirebaseInstanceId.getInstance().getToken()));

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                });
        Log.d("FirebaseTOKEN", "Token received");
        RegisterNotificationIdRequest request = new RegisterNotificationIdRequest();
        request.token = FirebaseInstanceId.getInstance().getToken();
        NetworkRepository.Companion.getInstance().registerNotificationID(request, new NetworkOperationInterface() {
            @Override
            public void onComplete(String Response, int resultCode) {

            }

            @Override
            public void onError(int resultCode) {

            }
        });
    }

    /**
     * Runs only for signed-in (non-guest) users who have not registered yet in this process. With
     * a token already available it registers at once. Otherwise it waits for a
     * "vo_device_token_refreshed" broadcast, registers once, and unregisters that receiver itself.
     */
    private void sendDataToFireBase() {
        if (AppConstants.getInstance().playAsGuest == 0) {

            if (!AppConstants.getInstance().isFirebaseRegistrationFinished) {

                if (FirebaseInstanceId.getInstance().getToken() != null) {
                    registerToFireBase();
                } else {
                    firebaseReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            registerToFireBase();
                            unregisterReceiver(firebaseReceiver);
                        }
                    };
                    // onDestroy unregisters this receiver too. If the receiver already removed
                    // itself, that second call throws, and unregisterIfSet catches and logs the
                    // exception.
                    registerReceiver(firebaseReceiver, new IntentFilter("vo_device_token_refreshed"));
                }
            }
        }
    }

    private void setUserIdentifierToCrashLytics() {

        if (AppConstants.getInstance().profile != null) {
        }

    }

    /**
     * Sizes videoSurface to the screen width. On xlarge screens the height is width times
     * videoRatio, so 1280 px wide gives 720 px tall. On other sizes the height is the full screen
     * height.
     */
    private void setVideoSize() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        int heightOfVideo = (int) (width * videoRatio);
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();

        if (AppConstants.getInstance().getScreenSize(this) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            l.height = heightOfVideo;
        } else {
            l.height = height;
        }
        l.width = width;
        videoSurface.setLayoutParams(l);
    }

    /**
     * Does nothing for a null file. Any previous player is stopped and reset before a new one is
     * created on mFirstSurface.
     */
    private void startVideo(File video) {
        if (video != null) {
            String vidAddress = video.getAbsolutePath();
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }

            try {
                // mFirstSurface may be null here; the resulting exception is caught and a fixed
                // log line is written instead.
                Crashlytics.log(Log.INFO, "MEDIA PLAYER", Uri.parse(vidAddress) + " " + mFirstSurface.toString());
            } catch (Exception e) {
                Crashlytics.log(Log.INFO, "MEDIA PLAYER", "LOG CRASHED");
            }

            mMediaPlayer = MediaPlayer.create(this, Uri.parse(vidAddress),
                    mFirstSurface);
            // MediaPlayer.create returns null when the clip cannot be prepared. The early return
            // then leaves isVideoPlayed unchanged and sends no view count.
            if (mMediaPlayer == null)
                return;

            // At the end of the clip the info overlay and play button come back so the user can
            // replay or continue.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    showGeneralLayout(1);
                    btnPlay.setVisibility(View.VISIBLE);
                    isVideoPlayed = false;
                }
            });
            mActiveSurface = mFirstSurface;
            // Auto-start happens only on a fresh entry (state null) with no language switch
            // pending; otherwise the clip waits for btnPlay. The 400 ms delay runs after this
            // method returns. If onPause nulls the player in that gap, the exception from start is
            // swallowed.
            if (state == null && AppConstants.getInstance().selectedLanguage == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mMediaPlayer.start();
                        } catch (Exception e) {

                        }
                    }
                }, 400);
                btnPlay.setVisibility(View.GONE);
            }
            // Set and counted even when auto-start was skipped, because the player now exists and
            // is ready.
            isVideoPlayed = true;
            updateViewCountOnServer();
        }
    }

    private void showSubTitle() {
        txSubTitle.setVisibility(View.VISIBLE);
    }


    /**
     * Sends the question id and, on success, replaces the local view count with the response's
     * "counter" value before refreshing the label. An error response or unparsable JSON leaves the
     * old count.
     */
    private void updateViewCountOnServer() {
        AnswerQuestionRequest rq = new AnswerQuestionRequest();
        rq.question_id = currentQuestion.id;

        NetworkRepository.Companion.getInstance().updateViewCount(rq, new NetworkOperationInterface() {
            @Override
            public void onComplete(String Response, int resultCode) {

                try {
                    JSONObject j = new JSONObject(Response);
                    currentQuestion.video.metadata.views = j.getInt("counter");
                    updateViewCount();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(int resultCode) {

            }
        });

    }

    /**
     * Only btnPlay calls this. A live player resumes in place and counts another view while the
     * play button is showing. If no answer was revealed, prepareForStart reshuffles and re-covers
     * the choices. With no player, as after onPause, startVideo builds one, and because the click
     * nulled state it may auto-start.
     */
    private void restartVideo() {

        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (btnPlay.getVisibility() == View.VISIBLE)
                updateViewCountOnServer();
            if (!isAnswerShowed)
                prepareForStart();
            else
                btnPlay.setVisibility(View.GONE);
        } else {
            startVideo(video);
        }

    }

    /**
     * Counts queued questions that already have a downloaded file; an empty queue gives 0.
     */
    public int getCountofDownloadedVideos() {
        int count = 0;
        for (QuestionResponse.Question q : AppConstants.getInstance().questionList) {
            if (q.videoFile != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Resets the whole round from the queue head. It hides the overlay and play button, covers the
     * choices, stops any countdown, fills all labels and stars, and applies the guest, language,
     * restore and share cases. With no downloaded file in the queue it waits for a download
     * instead.
     */
    private void prepareForStart() {
        generalLayout.setVisibility(View.GONE);
        btnGoNext.setVisibility(View.GONE);
        btnPlay.setVisibility(View.GONE);
        showBlockView(true);

        // Heights go back to WRAP_CONTENT so setTextAreaHeight can equalize them again for the new
        // choice texts.
        btnAns1.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        btnAns2.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (getCountofDownloadedVideos() > 0) {
            // The head of the queue is the current question; later steps read currentQuestion, so
            // it must be set before them.
            video = AppConstants.getInstance().questionList.get(0).videoFile;
            currentQuestion = AppConstants.getInstance().questionList.get(0);

            // Yields 0 or 1 with roughly even odds. With 0 the answer goes left and the left blind
            // gets the "right" image; with 1 it goes right. Tag 1 marks the correct text and tag 0
            // the distractor.
            int rand = new Random().nextInt(1000) % 2;
            if (rand == 0) {
                txAns1.setText(currentQuestion.choices.answer);
                leftBlind.setImageResource(R.drawable.right);
                rightBlind.setImageResource(R.drawable.wrong);

                txAns1.setTag(1);
                txAns2.setText(currentQuestion.choices.distractor);
                txAns2.setTag(0);
            } else {
                txAns2.setText(currentQuestion.choices.answer);
                leftBlind.setImageResource(R.drawable.wrong);
                rightBlind.setImageResource(R.drawable.right);
                txAns2.setTag(1);
                txAns1.setText(currentQuestion.choices.distractor);
                txAns1.setTag(0);
            }


            // Both blinds stay hidden until an answer or a timeout shows them.
            leftBlind.setVisibility(View.GONE);
            rightBlind.setVisibility(View.GONE);


            // Puts the cover images back over the choices; the first touch on a button reveals
            // them.
            showPossibleAnswers(0);
            stopCountDownTimer();
            btnAns2.setEnabled(true);
            btnAns1.setEnabled(true);
            showGeneralLayout(0);
            btnGoNext.setClickable(false);
            findViewById(R.id.btnAns1).setBackgroundResource(R.drawable.bg_sub_btn);
            findViewById(R.id.btnAns2).setBackgroundResource(R.drawable.bg_sub_btn);
            txAns2.setShadowLayer(0.1f, 0, 0, 0);
            txAns1.setShadowLayer(0.1f, 0, 0, 0);
            btnPlay.setClickable(true);
            showTimer(1);
            // Shows the full countdown in seconds. sendScore and calculatePoints later parse this
            // label as an integer, so it must hold a plain number.
            txRemainingTime.setText("" + currentQuestion.countdown);
            updateScore();
            updateMovieInfo();
            updateViewCount();
            updateDrawer();

            // The new subtitle is loaded hidden; it is shown on the subtitle reveal, on any
            // answer, or on timeout.
            txSubTitle.setVisibility(View.GONE);
            txSubTitle.setText(currentQuestion.video.subtitle);

            isAnswerShowed = false;
            txAns1.setTextColor(Color.BLACK);
            txAns2.setTextColor(Color.BLACK);
            findViewById(R.id.lytStarsInfo).setVisibility(View.GONE);
            setDegree((currentQuestion.stars));

            // A pending language change empties the queue, shows a wait dialog, clears the flag
            // and calls enterTheGame to load questions again.
            if (AppConstants.getInstance().selectedLanguage != null) {
                AppConstants.getInstance().questionList = new ArrayList<>();
                AlertManager.getInstance().createPleaseWait("Please Wait");
                AppConstants.getInstance().selectedLanguage = null;
                CommonFunctions.getInstace().enterTheGame(this, false, false);
            }
            // Guests see no score, no stars and no drawer, and the drawer is locked closed so it
            // cannot be swiped open.
            if (AppConstants.getInstance().playAsGuest == 1) {
                findViewById(R.id.lytStarBack).setVisibility(View.GONE);

                findViewById(R.id.txScore).setVisibility(View.GONE);
                findViewById(R.id.txScoreTItle).setVisibility(View.GONE);
                findViewById(R.id.lytDrawerBack).setVisibility(View.GONE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }


            // When returning from a pause or a recreation the overlay is shown at once, and state
            // is consumed so later steps treat the activity as running.
            if (state != null) {
                showGeneralLayout(1);
                state = null;
            }
            // Returning from the share chooser also reopens the overlay, once.
            if (fromPaylas) {
                showGeneralLayout(1);
                fromPaylas = false;
            }

            // Sends an analytics screen view named after the movie and the question URL.
            Tracker t = AppConstants.getInstance().getTracker(
                    AppConstants.TrackerName.APP_TRACKER);
            t.setScreenName(currentQuestion.video.metadata.name + " - " + currentQuestion.url);

            // Send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            waitForNextVideo();
        }
    }

    private void updateDrawer() {

        if (AppConstants.getInstance().playAsGuest == 0) {
        }
    }


    /**
     * Used after a download arrives: rebuilds the round, then calls loadNextVideo while fewer than
     * two questions are queued.
     */
    private void prepareNextQuestion() {
        prepareForStart();
        if (AppConstants.getInstance().questionList.size() < 2)
            loadNextVideo(currentQuestion.id);

    }

    /**
     * prepareForStart must run first so that currentQuestion is set before the surface callback
     * starts the video. The early return covers the case where nothing was ever downloaded and
     * prepareForStart only started waiting.
     */
    private void prepareQuestion() {
        if (!isAppOnBackground) {
            prepareForStart();
            prepareVideoPlayer();
            if (currentQuestion == null)
                return;
            if (AppConstants.getInstance().questionList.size() < 2) {
                loadNextVideo(currentQuestion.id);
            }
        }
    }

    /**
     * Wires every button on the screen. The drawer buttons share openFragmentIndex to know which
     * panel is open: 0 profile, 1 layers, 2 language, 3 score, 5 info, and -1 none. Tapping the
     * open panel's button closes it; tapping another one swaps the panel and moves the red
     * highlight.
     */
    private void setClickListeners() {
        try {
            // In test mode two extra buttons stand in for the drawer and category buttons by
            // calling performClick on them. Failures to find them are ignored.
            if (AppConstants.getInstance().isOnTestMode) {
                findViewById(R.id.testButton).setVisibility(View.VISIBLE);
                findViewById(R.id.testButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgDrawer.performClick();
                    }
                });

                findViewById(R.id.testButtonLayer).setVisibility(View.VISIBLE);
                findViewById(R.id.testButtonLayer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgCats.performClick();
                    }
                });


            } else {
                findViewById(R.id.testButton).setVisibility(View.GONE);
                findViewById(R.id.testButtonLayer).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }

        // Continuing from the five-star popup drops the restore marker, hides the popup and moves
        // to the next question.
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = null;
                hidePopup();
                goNextQuestion();
            }
        });
        findViewById(R.id.popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });

        // Layers panel width is 600 dp on xlarge screens and 500 dp otherwise, in both the open
        // and the close direction.
        findViewById(R.id.testtest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConstants.getInstance().getScreenSize(GameActivity.this) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    if (openFragmentIndex != 1) {
                        openLayersFragment(600);
                        resetSelection();
                        view.setBackgroundColor(getResources().getColor(R.color.ixdevia_red));
                        openFragmentIndex = 1;
                    } else {
                        openFragmentIndex = -1;
                        hideFragmentView(600);
                        resetSelection();
                    }
                } else {
                    if (openFragmentIndex != 1) {
                        openLayersFragment(500);
                        resetSelection();
                        view.setBackgroundColor(getResources().getColor(R.color.ixdevia_red));
                        openFragmentIndex = 1;
                    } else {
                        openFragmentIndex = -1;
                        hideFragmentView(500);
                        resetSelection();
                    }
                }
            }
        });
        // Score panel width is 700 dp on xlarge screens and 500 dp otherwise.
        findViewById(R.id.btnScore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConstants.getInstance().getScreenSize(GameActivity.this) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    if (openFragmentIndex != 3) {
                        openScoreFragment(700);
                        resetSelection();
                        view.setBackgroundColor(getResources().getColor(R.color.ixdevia_red));
                        openFragmentIndex = 3;
                    } else {
                        openFragmentIndex = -1;
                        hideFragmentView(700);
                        resetSelection();
                    }
                } else {
                    if (openFragmentIndex != 3) {
                        openScoreFragment(500);
                        resetSelection();
                        view.setBackgroundColor(getResources().getColor(R.color.ixdevia_red));
                        openFragmentIndex = 3;
                    } else {
                        openFragmentIndex = -1;
                        hideFragmentView(500);
                        resetSelection();
                    }
                }
            }
        });

        findViewById(R.id.signOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signOut();
            }
        });

        findViewById(R.id.btnLanguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (openFragmentIndex != 2) {
                    openLanguageFragment(350);
                    resetSelection();
                    view.setBackgroundColor(getResources().getColor(R.color.ixdevia_red));
                    openFragmentIndex = 2;
                } else {
                    openFragmentIndex = -1;
                    hideFragmentView(350);
                    resetSelection();
                }


            }
        });
        // Opens the profile panel at 350 dp on every screen size. Closing it slides it by 350 dp
        // on xlarge screens and by 250 dp on others.
        findViewById(R.id.testtesttest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (openFragmentIndex != 0) {
                    if (AppConstants.getInstance().getScreenSize(GameActivity.this) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                        openProfileFragment(350);
                    } else {
                        openProfileFragment(350);
                    }
                    resetSelection();
                    view.setBackgroundColor(getResources().getColor(R.color.ixdevia_red));
                    openFragmentIndex = 0;
                } else {
                    openFragmentIndex = -1;
                    if (AppConstants.getInstance().getScreenSize(GameActivity.this) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                        hideFragmentView(350);
                    } else {
                        hideFragmentView(250);
                    }
                    resetSelection();
                }
            }
        });

        // Toggles the movie-info panel depending on whether it is currently visible.
        lytMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lytInfo.getVisibility() == View.VISIBLE)
                    showInfo(0);
                else
                    showInfo(1);

            }
        });


        // Clearing state lets startVideo auto-start if the player has to be rebuilt.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                state = null;
                restartVideo();

            }
        });
        // Tapping the overlay only drops the restore marker; the listener also makes the overlay
        // absorb taps.
        generalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = null;

            }
        });
        // An empty listener makes this layout clickable, so taps on it stop there.
        findViewById(R.id.linearLayout3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        findViewById(R.id.btnMaill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeedback();
            }
        });

        findViewById(R.id.btnInfoo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (openFragmentIndex != 5) {
                    openInfoFragment(350);
                    resetSelection();
                    view.setBackgroundColor(getResources().getColor(R.color.ixdevia_red));
                    openFragmentIndex = 5;
                } else {
                    openFragmentIndex = -1;
                    hideFragmentView(350);
                    resetSelection();
                }
            }
        });
        // The first touch reveals the choices and starts the timer; the next one answers.
        ansTouched = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The covered phase is recognized by imgSub being visible. On the reveal touch,
                // btnAns1 sets ansState to 2, and btnAns2 sets it to 1 and shows the subtitle; the
                // countdown then starts at countdown times 1000 ms, so 10 gives 10000. On the
                // answer touch, the subtitle is shown only after decideAnswer, so sendScore's
                // script_used still reflects the reveal choice. decideAnswer disables both
                // buttons, and a disabled view does not invoke its touch listener, so later
                // touches are ignored.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isAnswerShowed = true;
                    if (imgSub.getVisibility() == View.GONE) {
                        if (v.getId() == R.id.btnAns1) {
                            String ans = txAns1.getText().toString();
                            leftBlind.setVisibility(View.VISIBLE);
                            decideAnswer(ans, R.id.btnAns1, R.id.txAns1);
                            showSubTitle();
                        } else {
                            rightBlind.setVisibility(View.VISIBLE);
                            String ans = txAns2.getText().toString();
                            decideAnswer(ans, R.id.btnAns2, R.id.txAns2);
                            showSubTitle();
                        }
                    } else {
                        ansShowed = 1;
                        if (v.getId() == R.id.btnAns1) {
                            ansState = 2;
                        } else {
                            ansState = 1;
                            showSubTitle();
                        }
                        showPossibleAnswers(1);
                        startCountDownTimer(currentQuestion.countdown * 1000);
                    }
                }
                // Returning false lets the button continue its normal touch handling, such as
                // pressed state.
                return false;
            }
        };
        btnAns1.setOnTouchListener(ansTouched);
        btnAns2.setOnTouchListener(ansTouched);
        // The drawer opens from the end edge; each tap toggles it.
        imgDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mDrawerLayout.isDrawerOpen(Gravity.END)) {
                    mDrawerLayout.openDrawer(Gravity.END);

                } else {
                    mDrawerLayout.closeDrawer(Gravity.END);
                }
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        imgCats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        lytStars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStarLayout();
            }
        });

        btnGoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                state = null;
                goNextQuestion();
            }
        });


        // Replaces the earlier imgCats listener. On smaller screens it opens CategoryActivity; on
        // xlarge screens it toggles layerPopUp in place.
        imgCats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConstants.getInstance().getScreenSize(GameActivity.this) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    CommonFunctions.getInstace().goToActivity(GameActivity.this, CategoryActivity.class, null, 0, true);
                } else {
                    if (layerPopUp.getVisibility() == View.GONE)
                        showLayerPopUp();
                    else
                        hideLayerPopUp();
                }
            }
        });

        // Replaces the earlier imgShare listener. It shares the subtitle and share_url, separated
        // by a blank line, as plain text. fromPaylas makes the overlay reappear when the user
        // comes back.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareBody = currentQuestion.video.subtitle + "\n\n" + currentQuestion.share_url;

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");


                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "IxdeVia");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Us"));

                fromPaylas = true;
            }
        });


        // Opens the related-content URL in a viewer. Exceptions, such as a null URL or no app that
        // can open it, are swallowed.
        findViewById(R.id.btnMoreInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    String url = currentQuestion.video.metadata.related_content_url;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Clears the stored token and profile, moves to the main page variant for the screen size, and
     * closes the Facebook session outside test mode. A missing active session throws, and that
     * exception is swallowed.
     */
    public void signOut() {
        AppConstants.getInstance().setToken(null);
        AppConstants.getInstance().profile = null;

        if (AppConstants.getInstance().getScreenSize(GameActivity.this) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            CommonFunctions.getInstace().goToActivity(GameActivity.this, MainPageActivityXlarge.class, null, 0, false);
        } else {
            CommonFunctions.getInstace().goToActivity(GameActivity.this, MainPageActivity.class, null, 0, false);
        }

        try {
            if (!AppConstants.getInstance().isOnTestMode) {
                Session.getActiveSession().closeAndClearTokenInformation();
            }
        } catch (Exception ex) {

        }
    }

    private void hideLayerPopUp() {
        layerPopUp.setVisibility(View.GONE);
    }

    private void showLayerPopUp() {
        layerPopUp.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the current question. It records the id, lets guests who have viewed more than 8
     * questions (9 or more) fall back to the main page, and removes the head from the queue. If no
     * downloaded clip remains it waits; otherwise it relaunches this activity, whose onResume
     * loads the new head.
     */
    private void goNextQuestion() {
        viewedIds.add(currentQuestion.id);
        AppConstants.getInstance().isPlaying = false;
        if (AppConstants.getInstance().playAsGuest == 1) {
            if (AppConstants.getInstance().lstViewedQustions.size() > 8) {
                if (AppConstants.getInstance().getScreenSize(this) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    CommonFunctions.getInstace().goToActivity(GameActivity.this, MainPageActivityXlarge.class, null, 0, false);
                    return;
                } else {
                    CommonFunctions.getInstace().goToActivity(GameActivity.this, MainPageActivity.class, null, 0, false);
                    return;
                }
            }
        }

        AppConstants.getInstance().removeQuestionFromQueue();
        if (getCountofDownloadedVideos() == 0) {

            waitForNextVideo();
        } else {

            try {
                // Prefetches the question after the new head. With fewer than two queued, get(1)
                // throws and the head is fetched instead; if the queue is empty, both failures are
                // ignored.
                CommonFunctions.getInstace().getQuestion(this, AppConstants.getInstance().questionList.get(1).id, false);
            } catch (Exception ex) {
                try {
                    CommonFunctions.getInstace().getQuestion(this, AppConstants.getInstance().questionList.get(0).id, false);
                } catch (Exception exx) {
                }
            }

            startActivity(new Intent(this, GameActivity.class));
            finish();
            // Slide animation on smaller screens; on xlarge screens the swap has no animation.
            if (AppConstants.getInstance().getScreenSize(this) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Grades a pick by comparing the button text with the correct answer. Both paths lock both
     * buttons, enable btnGoNext and hide the timer. Signed-in users also report the result through
     * sendScore, which stops the countdown inside calculatePoints. Guests get no server call, so
     * their countdown is stopped here directly.
     */
    private void decideAnswer(String ans, int btnId, int textId) {
        if (AppConstants.getInstance().playAsGuest == 0) {
            btnAns2.setEnabled(false);
            btnAns1.setEnabled(false);
            btnGoNext.setClickable(true);
            showTimer(0);
            if (ans.equals(currentQuestion.choices.answer)) {
                prepareForTrue(1, btnId, textId);

                sendScore("success");
                TrueAns++;

                updateDrawer();
                // A correct answer shows one more star than the question had; reaching 5 opens the
                // popup, for example when a question that had 4 stars is answered correctly. A
                // wrong answer resets the display to 0 stars.
                setDegree((currentQuestion.stars + 1));
                if ((currentQuestion.stars + 1) == 5) {
                    showPopup();
                }
            } else {
                prepareForTrue(0, btnId, textId);
                sendScore("fail");
                FalseAns++;

                setDegree(0);
                updateDrawer();
            }
        } else {
            btnAns2.setEnabled(false);
            btnAns1.setEnabled(false);
            btnGoNext.setClickable(true);
            showTimer(0);
            if (ans.equals(currentQuestion.choices.answer)) {
                prepareForTrue(1, btnId, textId);
                TrueAns++;
                stopCountDownTimer();
            } else {
                prepareForTrue(0, btnId, textId);
                FalseAns++;
                stopCountDownTimer();
            }
        }


    }


    /**
     * Timeout path, reached from the countdown's onFinish. It finds the correct side by comparing
     * txAns1 with the answer, colors the correct and wrong buttons, and counts the round as wrong.
     * Signed-in users report a timeout and drop to 0 stars. Guests stop the timer and uncover both
     * blinds here, whereas for signed-in users sendScore's timeout branch uncovers them.
     */
    private void showAnswer() {
        btnGoNext.setClickable(true);
        btnAns1.setEnabled(false);
        btnAns2.setEnabled(false);

        showSubTitle();

        int trueId;
        if (txAns1.getText().toString().equals(currentQuestion.choices.answer)) {
            trueId = 1;
        } else {
            trueId = 2;
        }
        if (trueId == 1) {

            findViewById(R.id.btnAns2).setBackgroundResource(R.drawable.bg_false_btn);
            findViewById(R.id.btnAns1).setBackgroundResource(R.drawable.bg_true_btn);
            txAns2.setShadowLayer(0.1f, 0, 0, Color.parseColor("#111111"));
            txAns1.setShadowLayer(0.1f, 0, 0, Color.parseColor("#111111"));

        } else {

            findViewById(R.id.btnAns1).setBackgroundResource(R.drawable.bg_false_btn);
            findViewById(R.id.btnAns2).setBackgroundResource(R.drawable.bg_true_btn);
            txAns2.setShadowLayer(0.1f, 0, 0, Color.parseColor("#111111"));
            txAns1.setShadowLayer(0.1f, 0, 0, Color.parseColor("#111111"));


        }
        txAns2.setTextColor(Color.WHITE);
        txAns1.setTextColor(Color.WHITE);

        if (AppConstants.getInstance().playAsGuest == 0) {
            sendScore("timeout");
            setDegree(0);
        } else {
            stopCountDownTimer();
            leftBlind.setVisibility(View.VISIBLE);
            rightBlind.setVisibility(View.VISIBLE);
        }

        FalseAns++;
        if (AppConstants.getInstance().playAsGuest == 0)
            updateDrawer();
    }

    /**
     * Sends the result to the server. "success" and "fail" carry points from calculatePoints,
     * while "timeout" is sent as a "fail" answer with 0 points. response_time is countdown minus
     * the seconds left on the label: countdown 10 with the label at 7 gives 3. script_used is 1
     * when the subtitle is visible. The reply's state replaces the profile score, and the label is
     * refreshed.
     */
    private void sendScore(String failStatus) {
        // On timeout this reads the last value written by a tick, because onFinish sets the label
        // to "0" only after showAnswer returns.
        int RemainingTime = Integer.parseInt(txRemainingTime.getText().toString());

        if (!failStatus.equals("timeout")) {
            AnswerQuestionRequest request = new AnswerQuestionRequest();
            request.answer = failStatus;
            if (txSubTitle.getVisibility() == View.VISIBLE) {
                request.script_used = 1;
            } else {
                request.script_used = 0;
            }
            request.points = calculatePoints(failStatus);

            request.question_id = currentQuestion.id;
            request.group_name = AppConstants.getInstance().getGroup();
            request.product_name = AppConstants.getInstance().getProduct();
            request.response_time = (currentQuestion.countdown - RemainingTime);
            request.video_id = currentQuestion.video.file;
            NetworkRepository.Companion.getInstance().answerQuestion(request, new NetworkOperationInterface() {
                @Override
                public void onComplete(String Response, int resultCode) {

                    AnswerResponse resp = new AnswerResponse(Response);
                    AppConstants.getInstance().profile.score = resp.state;
                    updateScore();

                }

                @Override
                public void onError(int resultCode) {

                }
            });
        } else {
            AnswerQuestionRequest request = new AnswerQuestionRequest();
            if (txSubTitle.getVisibility() == View.VISIBLE) {
                request.script_used = 1;
            } else {
                request.script_used = 0;
            }
            request.answer = "fail";
            request.points = 0;

            request.question_id = currentQuestion.id;
            request.group_name = AppConstants.getInstance().getGroup();
            request.product_name = AppConstants.getInstance().getProduct();
            request.response_time = (currentQuestion.countdown - RemainingTime);
            request.video_id = currentQuestion.video.file;
            leftBlind.setVisibility(View.VISIBLE);
            rightBlind.setVisibility(View.VISIBLE);
            NetworkRepository.Companion.getInstance().answerQuestion(request, new NetworkOperationInterface() {
                @Override
                public void onComplete(String Response, int resultCode) {

                    // Here any failure to parse the reply or update the score is swallowed.
                    try {
                        AnswerResponse resp = new AnswerResponse(Response);
                        AppConstants.getInstance().profile.score = resp.state;
                        updateScore();
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onError(int resultCode) {

                }
            });
        }
    }


    public void updateViewCount() {
        txWatchCount.setText(currentQuestion.video.metadata.views + " views");
    }


    /**
     * Fills the movie labels and hides the director or producer rows when their text is empty. The
     * More Info button is hidden for an empty related URL. A null field throws, and the catch then
     * hides both rows.
     */
    public void updateMovieInfo() {
        txMovieName.setText(currentQuestion.video.metadata.name);
        txDirectorName.setText(currentQuestion.video.metadata.director);
        txProdName.setText(currentQuestion.video.metadata.producer);
        try {

            if (currentQuestion.video.metadata.director.equals("")) {
                txDirectorTitle.setVisibility(View.GONE);
                txDirectorName.setVisibility(View.GONE);
            } else {
                txDirectorTitle.setVisibility(View.VISIBLE);
                txDirectorName.setVisibility(View.VISIBLE);
            }
            if (currentQuestion.video.metadata.producer.equals("")) {
                txProdTitle.setVisibility(View.GONE);
                txProdName.setVisibility(View.GONE);
            } else {
                txProdTitle.setVisibility(View.VISIBLE);
                txProdName.setVisibility(View.VISIBLE);
            }
            if (currentQuestion.video.metadata.related_content_url.equals("")) {
                findViewById(R.id.btnMoreInfo).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            txDirectorTitle.setVisibility(View.GONE);
            txDirectorName.setVisibility(View.GONE);
            txProdTitle.setVisibility(View.GONE);
            txProdName.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the profile's points for signed-in users only. A missing profile or score leaves the
     * label as it was.
     */
    private void updateScore() {
        if (AppConstants.getInstance().playAsGuest == 0) {
            try {
                txScore.setText("" + AppConstants.getInstance().profile.score.points);
            } catch (Exception e) {

            }
            updateDrawer();
        }
    }

    /**
     * Reads the seconds left, then stops the countdown so the value cannot change afterwards. A
     * success earns remaining times ansState; a fail costs ansState times the seconds used. With
     * countdown 10, 7 seconds left and ansState 2, a success gives 14 and a fail gives -(2*3) =
     * -6. With ansState 1 the results are 7 and -3.
     */
    private int calculatePoints(String failStatus) {
        int RemainingTime = Integer.parseInt(txRemainingTime.getText().toString());
        stopCountDownTimer();
        int points;
        if (failStatus.equals("fail")) {
            points = (ansState * -1) * (currentQuestion.countdown - (RemainingTime));
        } else {
            points = RemainingTime * ansState;
        }
        return points;
    }

    /**
     * Colors the tapped button green when isCorrect is 1 and red otherwise. The tapped text gets a
     * dark shadow and white color, and the other text gets a transparent shadow.
     */
    private void prepareForTrue(int isCorrect, int btnId, int textId) {
        if (isCorrect == 1) {
            findViewById(btnId).setBackgroundResource(R.drawable.bg_true_btn);

        } else {
            findViewById(btnId).setBackgroundResource(R.drawable.bg_false_btn);

        }
        if (btnId == R.id.btnAns1) {
            txAns1.setShadowLayer(20.0f, 1.0f, 1.0f, Color.parseColor("#111111"));
            txAns2.setShadowLayer(20.0f, 1.0f, 1.0f, 0);
        } else {
            txAns1.setShadowLayer(20.0f, 1.0f, 1.0f, 0);
            txAns2.setShadowLayer(20.0f, 1.0f, 1.0f, Color.parseColor("#111111"));
        }
        ((TextView) findViewById(textId)).setTextColor(Color.WHITE);
    }

    /**
     * Which drawer panel is open, using the codes listed in setClickListeners; -1 means none.
     */
    private int openFragmentIndex = -1;
    /**
     * Duration in ms of the info-panel height animation and the arrow rotation.
     */
    private long animationDuration = 500;

    /**
     * Mode 0 collapses lytInfo from its measured height to 0 and then sets it GONE; any other mode
     * makes it visible and grows it to heightOfInfoView. Both change the layout height frame by
     * frame over animationDuration and rotate the arrow to match. The star panel is always faded
     * out first.
     */
    private void showInfo(int mode) {
        final RelativeLayout starLayout = (RelativeLayout) findViewById(R.id.lytStarsInfo);
        starLayout.animate().alpha(0f).setDuration(100).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                starLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        if (mode == 0) {
            ValueAnimator anim = ValueAnimator.ofInt(lytInfo.getMeasuredHeight(), 0);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = lytInfo.getLayoutParams();
                    layoutParams.height = val;
                    lytInfo.setLayoutParams(layoutParams);
                }
            });
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    lytInfo.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.setDuration(animationDuration);
            anim.start();
            imgArrow.animate().rotation(0f).setDuration(animationDuration);
        } else {

            lytInfo.setVisibility(View.VISIBLE);
            ValueAnimator anim = ValueAnimator.ofInt(0, heightOfInfoView);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = lytInfo.getLayoutParams();
                    layoutParams.height = val;
                    lytInfo.setLayoutParams(layoutParams);
                }
            });
            anim.setDuration(animationDuration);
            anim.start();

            imgArrow.animate().rotation(180f).setDuration(animationDuration);
        }
    }


    /**
     * Removing the previous callback first stops repeated calls from stacking callbacks and
     * starting the video more than once. On creation the holder is saved before surfaceListener
     * runs, because startVideo renders onto it. On destruction the player is stopped, reset and
     * dropped, and errors are ignored.
     */
    private void prepareVideoPlayer() {
        videoSurface.getHolder().removeCallback(surfaceCallback);
        videoSurface.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                mFirstSurface = surfaceHolder;
                surfaceListener.surfaceCreated();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                try {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        mMediaPlayer = null;
                    }
                } catch (Exception ex) {
                }
            }
        });

    }

    /**
     * Only xlarge layouts use blockView; on other sizes this does nothing.
     */
    private void showBlockView(boolean show) {
        if (AppConstants.getInstance().getScreenSize(GameActivity.this) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            if (show) {
                findViewById(R.id.blockView).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.blockView).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only mode 1 does anything. It hides blockView and fades the overlay in over 100 ms when the
     * overlay is hidden. The first time, it measures lytInfo after layout and then collapses it,
     * so the info panel starts closed.
     */
    private void showGeneralLayout(int mode) {
        if (mode == 1) {
            if (generalLayout.getVisibility() == View.GONE) {

                showBlockView(false);
                generalLayout.setVisibility(View.VISIBLE);
                btnGoNext.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.VISIBLE);
                generalLayout.setAlpha(0);
                generalLayout.animate().alpha(1f).setDuration(100);

                if (heightOfInfoView == 0)
                    lytInfo.post(new Runnable() {
                        @Override
                        public void run() {
                            heightOfInfoView = lytInfo.getHeight();
                            lytInfo.setVisibility(View.GONE);
                        }
                    });
            }
            btnPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mode 0 swaps in the go image and hides the countdown; any other value shows the timer image
     * and the countdown.
     */
    private void showTimer(int mode) {
        if (mode == 0) {
            imgGo.setImageResource(R.drawable.bg_go);
            lytTimer.setVisibility(View.GONE);
        } else {
            imgGo.setImageResource(R.drawable.timer_bg);
            lytTimer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The token receiver may still be registered if no token broadcast came while this
        // instance was alive.
        super.onDestroy();
        unregisterIfSet(firebaseReceiver);
    }

    /** Unregisters a receiver that may already be gone; a failure is only logged. */
    private void unregisterIfSet(BroadcastReceiver receiver) {
        if (receiver != null)
            try {
                unregisterReceiver(receiver);
            } catch (Exception ex) {
                Logger.getInstance().LogException(ex);
            }
    }

    private void loadNextVideo(int id) {
    }

    /**
     * Rebuilds the five star icons: the first deg are full and the rest empty, so 3 gives three
     * full and two empty. Values of 5 or more give all full, and 0 or less all empty.
     */
    private void setDegree(int deg) {

        lytStars.removeAllViews();
        for (int i = 0; i < 5; i++) {
            if (i < deg) {
                int width = (int) getResources().getDimension(R.dimen.start_width);
                int height = (int) getResources().getDimension(R.dimen.star_height);
                ImageView star = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                star.setImageResource(R.drawable.star_full);

                star.setLayoutParams(params);
                lytStars.addView(star);
            } else {
                int width = (int) getResources().getDimension(R.dimen.start_width);
                int height = (int) getResources().getDimension(R.dimen.star_height);
                ImageView star = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                star.setImageResource(R.drawable.star_empty);
                star.setLayoutParams(params);

                lytStars.addView(star);
            }

        }
    }


    /**
     * time is in milliseconds. The timer is created and then resumed to start it, and the same
     * object is paused and resumed by onPause, onResume and orientation changes.
     */
    public void startCountDownTimer(final int time) {
        timer = new CountDownTimerWithPause(time, 1, false) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Despite its name, timeRemain holds the elapsed milliseconds. With time 10000 and
                // 2500 ms elapsed, progress is 25, so the donut shows 75. The label shows (11000 -
                // 2500) / 1000 = 8 by integer division.
                int timeRemain = (time - (int) millisUntilFinished);
                double progress = ((double) timeRemain / (time)) * 100;
                donut.setProgress(100 - (int) progress);
                txRemainingTime.setText("" + (((time + 1000) - timeRemain) / 1000));
            }

            @Override
            public void onFinish() {
                // On expiry the answer is revealed and scored as a timeout; the label is zeroed
                // only afterwards.
                showTimer(0);
                showAnswer();
                donut.setProgress(0);
                txRemainingTime.setText("0");
            }
        }.create();
        timer.resume();
    }


    /**
     * Can be called with no timer running. It always leaves timer null and the donut full.
     */
    public void stopCountDownTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        donut.setProgress(100);
    }


    /**
     * Fetches the star distribution and writes it into the TextView children of lytStar by child
     * index: index 0 gets the 5-star count, down to index 4 for 1-star. Non-TextView children are
     * skipped but still use up an index, and indexes above 4 are left alone.
     */
    public void updateStarCounts() {
        NetworkRepository.Companion.getInstance().getStars(new NetworkOperationInterface() {
            @Override
            public void onComplete(String Response, int resultCode) {

                StarResponse stars = new StarResponse(Response);
                for (int i = 0; i < lytStar.getChildCount(); i++) {
                    View nextChild = lytStar.getChildAt(i);
                    if (nextChild instanceof TextView) {

                        switch (i) {
                            case 0:
                                ((TextView) nextChild).setText("" + stars.stars.s_5);
                                break;
                            case 1:
                                ((TextView) nextChild).setText("" + stars.stars.s_4);
                                break;
                            case 2:
                                ((TextView) nextChild).setText("" + stars.stars.s_3);
                                break;
                            case 3:
                                ((TextView) nextChild).setText("" + stars.stars.s_2);
                                break;
                            case 4:
                                ((TextView) nextChild).setText("" + stars.stars.s_1);
                                break;
                        }


                    }
                }
            }

            @Override
            public void onError(int resultCode) {

            }
        });
    }


    /**
     * 1 uncovers the choice texts and equalizes the button heights; any other value puts the
     * covers back and hides the texts.
     */
    public void showPossibleAnswers(int state) {
        if (state == 1) {
            imgSub.setVisibility(View.GONE);
            imgNoSub.setVisibility(View.GONE);
            txAns1.setVisibility(View.VISIBLE);
            txAns2.setVisibility(View.VISIBLE);
            setTextAreaHeight();
        } else {
            imgSub.setVisibility(View.VISIBLE);
            imgNoSub.setVisibility(View.VISIBLE);
            txAns1.setVisibility(View.GONE);
            txAns2.setVisibility(View.GONE);
        }
    }


    /**
     * Releases everything tied to being on screen: the wake lock, the player, the download
     * receiver and the countdown, which is paused rather than cancelled. fromResume and the new
     * empty state make the next resume rebuild the round with the overlay shown and without
     * auto-start.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null)
            wakeLock.release();
        fromResume = true;

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }


        unregisterIfSet(listener);
        if (timer != null) {
            timer.pause();
        }


        state = new Bundle();
    }

    /**
     * Collapses the info panel, then toggles the star panel with a 100 ms fade. On showing, the
     * panel becomes visible as the fade starts and the counts are refreshed from the server.
     */
    public void showStarLayout() {
        final RelativeLayout starLayout = (RelativeLayout) findViewById(R.id.lytStarsInfo);
        showInfo(0);
        if (starLayout.getVisibility() == View.VISIBLE) {
            starLayout.animate().alpha(0f).setDuration(100).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    starLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        } else {
            starLayout.animate().alpha(1).setDuration(100).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    starLayout.setVisibility(View.VISIBLE);
                    updateStarCounts();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /**
     * Null until waitForNextVideo runs; onResume and onPause register and unregister it only while
     * it is set.
     */
    private videoListener listener;

    /**
     * Runs once a download finishes. It dismisses the wait dialog, rebuilds the round, prefetches
     * the next question (index 1, or the head if the queue is shorter), relaunches this activity
     * and unregisters itself. onPause may unregister it again, and that second unregister is
     * caught and logged.
     */
    public class videoListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AlertManager.getInstance().dismissPleaseWait();

            prepareNextQuestion();

            try {


                CommonFunctions.getInstace().getQuestion(GameActivity.this, AppConstants.getInstance().questionList.get(1).id, false);
            } catch (Exception ex) {
                try {
                    CommonFunctions.getInstace().getQuestion(GameActivity.this, AppConstants.getInstance().questionList.get(0).id, false);
                } catch (Exception exx) {
                }

            }

            startActivity(new Intent(GameActivity.this, GameActivity.class));
            finish();

            if (AppConstants.getInstance().getScreenSize(GameActivity.this) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                overridePendingTransition(0, 0);
            }

            try {
                unregisterReceiver(listener);

            } catch (Exception ex) {
                Logger.getInstance().LogException(ex);
            }
        }
    }


    /**
     * Unregistering any earlier receiver first keeps at most one download receiver registered for
     * this activity.
     */
    public void waitForNextVideo() {
        AlertManager.getInstance().showProgress();
        unregisterIfSet(listener);
        listener = new videoListener();
        registerReceiver(listener, new IntentFilter("videoDownloaded"));

    }

    public interface countdownFinishListener {
        public void countDownFinish();
    }

    /**
     * Lets the surface callback created in prepareVideoPlayer start playback through the listener
     * built in onCreate.
     */
    public interface surfaceCreatedListener {
        public void surfaceCreated();
    }

    /**
     * 9/16, the height of a 16:9 video per unit of width.
     */
    public static final float videoRatio = 0.5625f;

    /**
     * Orientation acts as play and pause. Landscape clears state and resumes the countdown;
     * portrait sets state and pauses the countdown.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            state = null;
            if (timer != null) {
                timer.resume();
            }
        } else {
            state = new Bundle();
            if (timer != null) {
                timer.pause();
            }
        }

    }

    public void showPopup() {
        findViewById(R.id.popup).setVisibility(View.VISIBLE);
    }

    /**
     * Scales by xdpi / 160. With an xdpi of 320, 700 px gives 350 dp and dpToPx(350) gives 700 px.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Runs 100 ms later so both buttons have been laid out with their new text. The shorter button
     * is then set to the taller one's height; when they are equal, btnAns1 is set to the same
     * value.
     */
    public void setTextAreaHeight() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int X = btnAns1.getHeight();
                int Y = btnAns2.getHeight();
                if (X > Y) {
                    btnAns2.getLayoutParams().height = X;
                } else {
                    btnAns1.getLayoutParams().height = Y;
                }
            }
        }, 100);
    }

    /**
     * Measures how tall text would be in a TextView at the given sp size, width limit and
     * typeface, without adding it to the screen. Padding is applied to the left, right and bottom
     * but not the top.
     */
    public static int getHeight(Context context, CharSequence text, int textSize, int deviceWidth, Typeface typeface, int padding) {
        TextView textView = new TextView(context);
        textView.setPadding(padding, 0, padding, (padding));
        textView.setTypeface(typeface);
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    public void hidePopup() {
        findViewById(R.id.popup).setVisibility(View.GONE);
    }

    /**
     * Guests are signed out at once. Signed-in users must confirm in a dialog before the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (AppConstants.getInstance().playAsGuest == 1) {
            signOut();
        } else {
            AlertDialog a = new AlertDialog.Builder(GameActivity.this)
                    .setMessage("Do you really want to quit now?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            a.show();
        }
    }

    /**
     * Hides the fragment panel, marks it closed, and shrinks the drawer back to drawer_width.
     */
    public void closeControllerView() {
        LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.controller_view);
        fragmentLayout.setVisibility(View.GONE);
        isFragmentShowed = false;
        mDrawerList.getLayoutParams().width = (int) getResources().getDimension(R.dimen.drawer_width);
    }

    /**
     * Removes the old panel views, shows the panel and widens the drawer to Width dp converted to
     * pixels.
     */
    public void openControllerView(int Width) {
        clearFragments();
        LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.controller_view);
        fragmentLayout.setVisibility(View.VISIBLE);
        mDrawerList.getLayoutParams().width = dpToPx(Width);
    }

    public void clearFragments() {
        LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.controller_view);
        fragmentLayout.removeAllViews();
    }


    /**
     * Adds the fragment to controller_view under a shared tag and then slides the panel open at
     * the given width in dp. The transaction commit is asynchronous, so the fragment's view
     * appears after this returns.
     */
    public void openInfoFragment(int width) {
        LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.controller_view);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        InfoFragment lf = new InfoFragment();
        fragmentTransaction.add(fragmentLayout.getId(), lf, "fragment12");
        fragmentTransaction.commit();
        showFragmentView(width);

    }

    public void openLanguageFragment(int width) {
        LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.controller_view);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        LanguageFragment lf = new LanguageFragment();
        fragmentTransaction.add(fragmentLayout.getId(), lf, "fragment12");
        fragmentTransaction.commit();
        showFragmentView(width);

    }


    /**
     * Slides the panel out to the right by width dp over 500 ms, then closeControllerView hides it
     * and restores the drawer width. isFragmentShowed is cleared at the start of the slide, not at
     * its end.
     */
    public void hideFragmentView(int width) {
        final LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.controller_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        fragmentLayout.setLayoutParams(layoutParams);
        ValueAnimator anim = ValueAnimator.ofInt(0, dpToPx(width));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentLayout.getLayoutParams();
                layoutParams.setMargins(val, 0, val * -1, 0);
                fragmentLayout.setLayoutParams(layoutParams);

            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                closeControllerView();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.setDuration(500);
        anim.start();
        isFragmentShowed = false;

    }

    /**
     * True while a drawer panel is open; showFragmentView uses it to choose between sliding in and
     * resizing.
     */
    public boolean isFragmentShowed = false;

    /**
     * With no panel open, it widens the drawer and slides the panel in from a width-dp offset to 0
     * over 500 ms. With a panel already open, it animates the panel width from the drawer's
     * current width to the new one. When shrinking, the drawer narrows only at the end so the
     * panel is not clipped mid-animation; when growing, the drawer widens at once to make room.
     */
    public void showFragmentView(final int width) {
        final LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.controller_view);
        if (!isFragmentShowed) {
            openControllerView(width);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentLayout.getLayoutParams();
            layoutParams.width = dpToPx(width);
            layoutParams.setMargins(dpToPx(-width), 0, dpToPx(width), 0);
            fragmentLayout.setLayoutParams(layoutParams);
            ValueAnimator anim = ValueAnimator.ofInt(dpToPx(width), dpToPx(0));
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentLayout.getLayoutParams();
                    layoutParams.setMargins(val, 0, val * -1, 0);
                    fragmentLayout.setLayoutParams(layoutParams);
                    Log.d("Controller Width", val + "");

                }
            });
            anim.setDuration(500);
            anim.start();
            isFragmentShowed = true;
        } else {
            int animStartVal = mDrawerList.getLayoutParams().width;
            clearFragments();
            LinearLayout controllerView = (LinearLayout) findViewById(R.id.controller_view);
            controllerView.setVisibility(View.VISIBLE);
            ValueAnimator anim = ValueAnimator.ofInt(animStartVal, dpToPx(width));
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentLayout.getLayoutParams();
                    layoutParams.width = val;
                    fragmentLayout.setLayoutParams(layoutParams);

                }
            });
            if (animStartVal > dpToPx(width)) {
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mDrawerList.getLayoutParams().width = dpToPx(width);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            } else {
                mDrawerList.getLayoutParams().width = dpToPx(width);
            }
            anim.setDuration(500);
            anim.start();
        }
    }


    public void openProfileFragment(int width) {

        LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.controller_view);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ProfileFragment lf = new ProfileFragment();
        fragmentTransaction.add(fragmentLayout.getId(), lf, "fragment12");
        fragmentTransaction.commit();
        showFragmentView(width);
    }


    public void openLayersFragment(int width) {

        LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.controller_view);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        LayerFragment lf = new LayerFragment();
        fragmentTransaction.add(fragmentLayout.getId(), lf, "fragment12");
        fragmentTransaction.commit();
        showFragmentView(width);
    }

    public void openScoreFragment(int width) {

        LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.controller_view);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ScoreFragment lf = new ScoreFragment();
        fragmentTransaction.add(fragmentLayout.getId(), lf, "fragment12");
        fragmentTransaction.commit();
        showFragmentView(width);
    }

    /**
     * Sets every child of rightView back to the dark gray unselected background; callers then
     * highlight the tapped button.
     */
    public void resetSelection() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.rightView);

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setBackgroundColor(Color.parseColor("#1f1f1f"));
        }
    }




    /**
     * Opens the about page in a browser.
     */
    public void openInfo() {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app.example/about/about/"));
        startActivity(browserIntent);
    }

    /**
     * Opens an email chooser addressed to the feedback address. If no app can send email, a toast
     * says so instead.
     */
    public void openFeedback() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@app.example"});
        try {
            startActivity(Intent.createChooser(i, "Feedback"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(GameActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }


}
