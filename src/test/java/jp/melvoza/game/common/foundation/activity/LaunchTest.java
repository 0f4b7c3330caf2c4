/*
 * Runs the launcher's SplashActivity under Robolectric once the local server is up, then follows
 * the intents it starts. With no movie path the splash starts MainActivity and finishes at once.
 * With a movie path it first starts OpeningMovieActivity, stays open, and starts MainActivity only
 * when that activity returns RESULT_OK. The movie activity returns RESULT_OK both when playback
 * completes and when its skip button is pressed. nextStarted lets the main looper's clock run
 * until the splash has started something.
 */
package jp.melvoza.game.common.foundation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.VideoView;

import jp.melvoza.game.common.foundation.R;
import jp.melvoza.game.common.foundation.data.MelvozaUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Wait;

/** The launcher's splash, the login check, the opening movie, then the game. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * MovieSplashActivity returns this from getMoviePath, and the test expects the VideoView to
     * hold exactly this path, so the path must reach OpeningMovieActivity unchanged through the
     * intent.
     */
    static final String MOVIE = "android.resource://jp.melvoza.game.common.foundation/raw/opening";

    /** A game whose splash has an opening movie. */
    public static class MovieSplashActivity extends SplashActivity {
        /**
         * Overriding this hook is the only difference from the splash in the first test, and it
         * turns on the movie step.
         */
        @Override
        protected String getMoviePath() {
            return MOVIE;
        }
    }

    @Test
    public void splashChecksLoginThenStartsTheGame() {
        Wait.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The start may not be recorded by the time setup returns, so nextStarted advances the
        // clock until it is.
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // no platform token on a fresh install: not logged in
        assertFalse(MelvozaUserData.isLogin);

        // Building MainActivity from the splash's own intent checks that this intent is enough to
        // load the start URL.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(Game.START_URL, Game.lastUrl(main));
    }

    @Test
    public void openingMoviePlaysBeforeTheGame() {
        Wait.server();
        // a later boot (the first one only notes that it happened)
        Game.app().getSharedPreferences(MainActivity.FIRST_BOOT_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstBoot", false).commit();
        MovieSplashActivity splash = Robolectric.buildActivity(MovieSplashActivity.class).setup().get();

        Intent movieIntent = nextStarted(splash);
        assertEquals(OpeningMovieActivity.class.getName(), movieIntent.getComponent().getClassName());
        OpeningMovieActivity movie = Robolectric.buildActivity(OpeningMovieActivity.class, movieIntent).setup().get();
        VideoView video = (VideoView) movie.findViewById(R.id.video_view);
        assertEquals(MOVIE, shadowOf(video).getVideoPath());
        // The null argument is accepted because only the listener the activity registered is
        // called here, as the end of playback would call it.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(movie.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(movie).getResultCode());

        // the skip button ends it the same way
        OpeningMovieActivity skipped = Robolectric.buildActivity(OpeningMovieActivity.class, movieIntent).setup().get();
        // The skip button is found by type rather than id: the first ImageButton in the decor view
        // tree, searched depth-first.
        findImageButton(skipped.getWindow().getDecorView()).performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(skipped).getResultCode());

        // The splash must still be open here, because it has to receive the movie's result before
        // it can start the game.
        assertFalse(splash.isFinishing());
        shadowOf(splash).receiveResult(movieIntent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Checking with peek leaves the intent queued, so the get below returns that same intent and
     * removes it from the queue.
     */
    private static Intent nextStarted(final Activity activity) {
        Wait.until(() -> {
            Game.idle(100);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first ImageButton found among the children, or null when
     * the tree has none.
     */
    private static View findImageButton(View view) {
        if (view instanceof ImageButton) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findImageButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
