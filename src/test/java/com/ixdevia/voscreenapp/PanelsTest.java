/*
 * Drives the game screen's drawer panels, and the screens opened from it, under Robolectric. Most
 * tests sign in through enterGame, then click views, read adapter rows and compare them with what
 * the server holds or what AppConstants has stored. panel clicks a drawer button and waits for the
 * fragment's view. rows reads an adapter's items as text, and started pops the next launched
 * intent. Assertions on AppConstants rely on the game having loaded the profile first. Several
 * tests point HttpManager.serverBaseUrl at a path under /gone so that the request fails and an
 * error popup appears.
 */
package com.ixdevia.voscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevia.voscreenapp.Activities.AboutUs;
import com.ixdevia.voscreenapp.Activities.CategoryActivity;
import com.ixdevia.voscreenapp.Activities.GameActivity;
import com.ixdevia.voscreenapp.Activities.LanguageActivity;
import com.ixdevia.voscreenapp.Activities.ScoreActivity;
import com.ixdevia.voscreenapp.Activities.SetingsActivity;
import com.ixdevia.voscreenapp.Activities.SplashActivity;
import com.ixdevia.voscreenapp.Utilities.AppConstants;
import com.ixdevia.voscreenapp.Utilities.HttpManager;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import appserver.Host;

/** The drawer's panels and the side screens, for a signed-in user in the game. */
public class PanelsTest extends AppTestBase {

    /** Opens a drawer panel and waits for the view of its fragment. */
    private static <T extends View> T panel(GameActivity game, int button, int view) {
        // The fragment is attached after the click, not during it, so the lookup must wait;
        // returning findViewById straight away could give null.
        game.findViewById(button).performClick();
        idleUntil(() -> game.findViewById(view) != null);
        return game.findViewById(view);
    }

    /**
     * Builds each row with getView and no convertView, so every row is a fresh view; it only works
     * for adapters whose row view is a TextView, and an empty adapter gives an empty list.
     */
    private static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        return rows;
    }

    /** The game restarts with questions in the new mother tongue. */
    private static void assertPlaysIn(String language, String answer) {
        // The new mother tongue is checked twice: as the profile's language code in AppConstants,
        // and as the answer text of the question the restarted game shows.
        GameActivity game = follow(GameActivity.class);
        assertEquals(language, AppConstants.getInstance().profile.language);
        assertEquals(answer, game.currentQuestion.choices.answer);
    }

    /**
     * Pops the next launch recorded by Robolectric's shadow of the activity, so successive calls
     * in one test read successive launches in order.
     */
    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void profilePanelShowsNameSessionAndTotalCountsAndCategory() throws Exception {
        // Moves on to a fresh question with btnGoNext, so the game being checked is the one that
        // follows it.
        GameActivity game = enterGame();
        game.findViewById(R.id.btnGoNext).performClick();
        game = follow(GameActivity.class);
        touch(game.findViewById(R.id.btnAns1));
        touch(game.findViewById(R.id.btnAns1));
        GameActivity answered = game;
        // Two touches on the same button must add up to exactly one recorded answer before the
        // profile panel is read, so the totals below are stable.
        idleUntil(() -> AppConstants.getInstance().profile.score.success + AppConstants.getInstance().profile.score.fail == 1);
        TextView name = panel(answered, R.id.testtesttest, R.id.txtUserName);
        assertEquals("Ada Lovelace", name.getText().toString());
        // The session counters are static fields on GameActivity, so they are turned into text
        // with + "" to compare with the labels.
        assertEquals(GameActivity.TrueAns + "", text(game, R.id.txSessionTrue));
        assertEquals(GameActivity.FalseAns + "", text(game, R.id.txSessionFalse));
        // Exactly one of the two session counters moved, matching the single answer.
        assertEquals(1, GameActivity.TrueAns + GameActivity.FalseAns);
        assertEquals(AppConstants.getInstance().profile.score.success + "", text(game, R.id.txTotalTrue));
        assertEquals("Life", text(game, R.id.txCategory));
    }

    @Test
    public void languagePanelListsSortedLanguagesAndChangesTheMotherTongue() throws Exception {
        // settle lets the game finish loading before the drawer is opened.
        GameActivity game = enterGame();
        settle();
        AdapterView<?> langs = panel(game, R.id.btnLanguage, R.id.grdLang);
        // The panel lists the language names in sorted order, whatever order the server sends them
        // in.
        assertEquals(List.of("Deutsch", "Español", "Türkçe"), rows(langs));
        clickRow(langs, "Türkçe");
        assertPlaysIn("tr", "Hemen döneceğim.");
    }

    @Test
    public void scorePanelShowsTheRankingAndADaysDetailRows() throws Exception {
        // Answers once with each of two buttons before the score panel opens, so the ranking and
        // the day's stats contain this session.
        GameActivity game = enterGame();
        touch(game.findViewById(R.id.btnAns1));
        touch(game.findViewById(R.id.btnAns2));
        settle();
        ListView list = panel(game, R.id.btnScore, R.id.listView);
        idleUntil(() -> list.getAdapter() != null);
        List<String> ranking = rows(list);
        // The ranking's first and last rows read "..." and the user's own row lies somewhere
        // between them.
        assertEquals("...", ranking.get(0));
        assertEquals("...", ranking.get(ranking.size() - 1));
        assertTrue(ranking.stream().anyMatch(r -> r.contains("Ada Lovelace")));

        // The same ListView is reused: btnStats swaps its adapter from the ranking to one row per
        // day.
        game.findViewById(R.id.btnStats).performClick();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // The detail row is indented, names the category, then shows the session's right and wrong
        // counters and a trailing 1.
        assertEquals("      Life   " + (GameActivity.TrueAns) + " / " + GameActivity.FalseAns + " / 1", rows(list).get(1));
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void scoreScreenLoadsTheNextPageOfStatsWhenScrolledToTheEnd() throws Exception {
        GameActivity game = enterGame();
        String token = savedToken();
        // Each answer is posted with the server clock fixed one day later (86400 seconds per
        // step), giving 31 separate days of stats with one right answer each.
        for (int day = 0; day < 31; day++) {
            server.clock = Clock.fixed(Instant.parse("2026-01-01T12:00:00Z").plusSeconds(86400L * day), ZoneOffset.UTC);
            post("/answer_service/", "{\"question_id\":101,\"answer\":\"success\",\"points\":1}", token);
        }
        // Restores the real clock so that later requests are not stamped on the last fixed day.
        server.clock = Clock.systemUTC();
        game.startActivity(new Intent(game, ScoreActivity.class));
        ScoreActivity score = follow(ScoreActivity.class);
        ListView list = score.findViewById(R.id.listView);
        // Waits for the ranking to fill before switching to stats; the stats adapter's first page
        // then holds 30 days, newest first.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        score.findViewById(R.id.btnStats).performClick();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
        assertEquals("2026-01-31   1 / 0 / 1", rows(list).get(0));
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Reports first visible item 25 with 5 visible out of 30, so items 25 to 29 are on screen
        // and the list is at its end.
        scroll.onScroll(list, 25, 5, 30);
        // The load is triggered when scrolling goes idle, so it adds the one remaining day, the
        // oldest, at index 30.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> list.getAdapter().getCount() == 31);
        assertEquals("2026-01-01   1 / 0 / 1", rows(list).get(30));
    }

    @Test
    public void theRepositoryAsksForRankingsAndStatsAtTheirOwnEndpoints() throws Exception {
        // Creates an account that is already signed in, and starts the splash screen so the
        // repository has a session to send with.
        account("secret1", true);
        start(SplashActivity.class);
        // A one-element array lets the anonymous callback store the reply in a variable the test
        // can still read.
        String[] reply = new String[1];
        NetworkOperationInterface keep = new NetworkOperationInterface() {
            @Override
            public void onComplete(String response, int resultCode) {
                reply[0] = response;
            }

            @Override
            public void onError(int resultCode) {
            }
        };
        // Nothing is stored on error, so a failing rankings request leaves reply[0] null and the
        // wait below never passes.
        NetworkRepository.Companion.getInstance().getRankings(keep);
        idleUntil(() -> reply[0] != null);
        assertTrue(reply[0].contains("\"ranking\""));
        NetworkRepository.Companion.getInstance().getStats(keep);
        // reply[0] already holds the rankings reply, so the stats call is confirmed through the
        // server's request log rather than through its reply.
        idleUntil(() -> requests().contains("/user/stats/"));
    }

    /**
     * Clicks the product row and then the group row, in that order.
     */
    private static void pickLayer(AdapterView<?> products, AdapterView<?> groups, String product, String group) {
        clickRow(products, product);
        clickRow(groups, group);
    }

    @Test
    public void categoryScreenPicksAGroupThenIxdeviaLifeClearsIt() throws Exception {
        GameActivity game = enterGame();
        settle();
        game.findViewById(R.id.btnCats).performClick();
        CategoryActivity cats = follow(CategoryActivity.class);
        AdapterView<?> products = cats.findViewById(R.id.lstCatType);
        idleUntil(() -> products.getAdapter() != null);
        // Products keep the order the screen gets them in; "ixdevia life" comes first.
        assertEquals(List.of("ixdevia life", "Movies", "Series"), rows(products));
        pickLayer(products, cats.findViewById(R.id.lstCat), "Series", "Sitcom");
        game = follow(GameActivity.class);
        // Choosing a group restarts the game on that group's question, and AppConstants stores the
        // group in lower case and the product as shown.
        assertEquals(105, game.currentQuestion.id);
        assertEquals("sitcom", AppConstants.getInstance().getGroup());
        assertEquals("Series", AppConstants.getInstance().getProduct());
        settle();
        game.findViewById(R.id.btnCats).performClick();
        AdapterView<?> again = follow(CategoryActivity.class).findViewById(R.id.lstCatType);
        idleUntil(() -> again.getAdapter() != null);
        // Picking "ixdevia life" sets the stored group back to null, and the game returns to
        // question 101.
        clickRow(again, "ixdevia life");
        assertEquals(null, AppConstants.getInstance().getGroup());
        assertEquals(101, follow(GameActivity.class).currentQuestion.id);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletLayersPanelPicksAGroupAndNamesItInTheProfile() throws Exception {
        GameActivity game = enterGame();
        settle();
        // With the xlarge qualifier, categories open as a drawer panel inside the game instead of
        // in CategoryActivity.
        AdapterView<?> products = panel(game, R.id.testtest, R.id.lstCatType);
        idleUntil(() -> products.getAdapter() != null);
        pickLayer(products, game.findViewById(R.id.lstCat), "Movies", "Drama");
        GameActivity drama = follow(GameActivity.class);
        assertEquals(103, drama.currentQuestion.id);
        settle();
        // The profile panel then names the chosen group as the category.
        assertEquals("Drama", ((TextView) panel(drama, R.id.testtesttest, R.id.txCategory)).getText().toString());
    }

    @Test
    public void infoPanelLinksMailShareAndMoreInfoOpenTheirApps() throws Exception {
        GameActivity game = enterGame();
        settle();
        AdapterView<?> info = panel(game, R.id.btnInfoo, R.id.grdLang);
        // The info panel reuses the grdLang list view for its own rows.
        assertEquals(List.of("About", "Contact", "Disclaimer", "Privacy", "Terms & Conditions"), rows(info));
        clickRow(info, "Privacy");
        // Privacy opens a plain ACTION_VIEW intent for the privacy page.
        Intent browser = started(game);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.site.example/about/privacy/", browser.getDataString());
        clickRow(info, "Contact");
        // Contact and the mail button both launch a chooser; the mail intent itself is in its
        // EXTRA_INTENT, typed message/rfc822.
        Intent mail = started(game).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        game.findViewById(R.id.btnMaill).performClick();
        assertEquals("message/rfc822", ((Intent) started(game).getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        game.findViewById(R.id.btnShare).performClick();
        Intent share = started(game).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the current question's answer line, a blank line, and the link to
        // that question.
        assertEquals("I'll be right back.\n\nhttps://www.app-server.example/q/101", share.getStringExtra(Intent.EXTRA_TEXT));
        game.findViewById(R.id.btnMoreInfo).performClick();
        assertEquals("https://www.app-server.example/films/home-run/", started(game).getDataString());
    }

    private SetingsActivity openSettings() throws Exception {
        GameActivity game = enterGame();
        settle();
        game.startActivity(new Intent(game, SetingsActivity.class));
        return follow(SetingsActivity.class);
    }

    private static void pickTongue(SetingsActivity settings, String language) {
        settings.findViewById(R.id.btnTongue).performClick();
        clickRow((AdapterView<?>) follow(LanguageActivity.class).findViewById(R.id.grdLang), language);
        Host.back();
    }

    @Test
    public void settingsShowTheProfileAndSaveAnotherTongueOnBack() throws Exception {
        SetingsActivity settings = openSettings();
        assertEquals("Ada", text(settings, R.id.txName));
        assertEquals("Lovelace", text(settings, R.id.txSurname));
        assertEquals(AppConstants.getInstance().profile.email, text(settings, R.id.txEmail));
        assertEquals("Deutsch", text(settings, R.id.txTongue));
        pickTongue(settings, "Español");
        assertEquals("Español", text(settings, R.id.txTongue));
        // Leaving settings saves the new tongue on the server, which restarts the game in that
        // language.
        settings.onBackPressed();
        assertPlaysIn("es", "Vuelvo enseguida.");
    }

    @Test
    public void settingsThatCannotSaveTheTongueSaySoAndLetTheUserLeave() throws Exception {
        SetingsActivity settings = openSettings();
        pickTongue(settings, "Español");
        // Breaking the base URL only after the tongue is picked makes the save on back fail.
        HttpManager.serverBaseUrl = server.baseUrl + "/gone";
        settings.onBackPressed();
        assertEquals("Error: Unexpected error occurred.", popup());
        // After the error, a second back leaves the screen while the stored language stays "de".
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals("de", AppConstants.getInstance().profile.language);
    }

    @Test
    public void aboutScreenLoadsTheAboutPageThenShowsItsText() throws Exception {
        GameActivity game = enterGame();
        settle();
        game.startActivity(new Intent(game, AboutUs.class));
        AboutUs about = follow(AboutUs.class);
        // Waits until the text from the /flat_page/ request shows up in txAbout.
        idleUntil(() -> text(about, R.id.txAbout).contains("Voscreenology"));
        assertTrue(requests().contains("/flat_page/"));

        HttpManager.serverBaseUrl = server.baseUrl + "/gone";
        // A fresh AboutUs with the broken base URL shows the generic error popup.
        start(AboutUs.class);
        assertEquals("Error: Unexpected error occurred.", popup());
    }
}
