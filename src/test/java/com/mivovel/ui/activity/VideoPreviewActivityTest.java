/*
 * Checks that the video preview screen remembers the playback position between openings and
 * forgets it once playback completes. Each opening builds the screen for the same file path, then
 * fires the platform player's prepared callback through its shadow so the screen acts as if the
 * file had loaded. The screen is torn down with pause, stop and destroy before the next opening.
 * Toasts are reset between openings, so the latest toast belongs to the current one.
 */
package com.mivovel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.mivovel.R;
import com.mivovel.ui.view.widget.video.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Preview a video: the position reached is kept in SQLStored and resumed next time. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    private static String videoFile() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 1024 zero bytes; the file only has to exist, because the player is driven through
            // its shadow rather than by decoding.
            out.write(new byte[1024]);
        }
        return f.getAbsolutePath();
    }

    private static ActivityController<VideoPreviewActivity> open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("intent_data", path);
        return Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup();
    }

    /** The platform player announces it is ready, as it does once the file is opened. */
    private static android.widget.VideoView prepare(VideoPreviewActivity activity) {
        android.widget.VideoView player = ((VideoView) activity.findViewById(R.id.videoView)).getVideoView();
        // Robolectric never loads the file, so the prepared listener is called by hand. Idling the
        // main looper runs whatever the screen posts in response.
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer());
        ShadowLooper.idleMainLooper();
        return player;
    }

    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Reads the text from the toast's own view, or returns null when no toast has been shown
        // since the last reset.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void thePositionReachedIsResumedNextTimeUntilTheVideoEnds() throws Exception {
        String path = videoFile();
        ActivityController<VideoPreviewActivity> first = open(path);
        android.widget.VideoView player = prepare(first.get());
        assertEquals(path, shadowOf(player).getVideoPath());
        player.seekTo(65000); // played up to 1:05
        // The full teardown gives the screen the chance to save the position it reached.
        first.pause().stop().destroy();

        ShadowToast.reset();
        ActivityController<VideoPreviewActivity> second = open(path);
        player = prepare(second.get());
        // The second opening resumes at 65000 ms, and the toast shows that position as minutes and
        // seconds, 01:05.
        assertEquals(65000, player.getCurrentPosition());
        assertEquals("已为您定位到上次播放的位置 01:05", toastText());

        // Signals the end of the video, after which the stored position should no longer be used.
        shadowOf(player).getOnCompletionListener().onCompletion(new MediaPlayer());
        second.pause().stop().destroy();

        ShadowToast.reset();
        player = prepare(open(path).get());
        // Allows up to 1 ms: the third opening starts from the beginning and shows no resume
        // toast.
        assertTrue("a finished video starts from the beginning", player.getCurrentPosition() <= 1);
        assertEquals(null, toastText());
    }
}
