package com.evdevel.hiderecorderfree.services;

import static android.media.MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaRecorder.*;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaRecorder;
import android.widget.Toast;

import com.evdevel.hiderecorderfree.R;
import com.evdevel.hiderecorderfree.framework.IO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderServiceTest {
    Context context = RuntimeEnvironment.getApplication();
    IO io = new IO(context);

    ServiceController<AudioRecorderService> start() {
        return Robolectric.buildService(AudioRecorderService.class).create().startCommand(0, 1);
    }

    static ShadowMediaRecorder recorder(AudioRecorderService service) {
        return shadowOf(service.recorder);
    }

    static void assertFile(ShadowMediaRecorder recorder, String path, String end) {
        assertTrue(recorder.getOutputPath().matches(path + "/soundRecord_\\d{4}(_\\d\\d){5}_" + end));
    }

    static void assertToast(String text, int duration) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(duration, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void startRecordsThenNextStartStops() {
        io.putData("4", "scount");
        io.putData("2", "audioMaxLengthMb");
        io.putData("6", "audioMaxLengthMs");
        ServiceController<AudioRecorderService> controller = start();
        ShadowMediaRecorder recorder = recorder(controller.get());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
        assertFile(recorder, io.getData("path"), "5\\.3gp");
        assertEquals(10485760, recorder.getMaxFileSize());
        assertEquals(36000000, recorder.getMaxDuration());
        assertEquals(STATE_RECORDING, recorder.getState());
        assertToast("Recording audio in progress!", Toast.LENGTH_LONG);
        assertEquals(R.drawable.soundicon, shadowOf(notifications).getAllNotifications().get(0).getSmallIcon().getResId());
        assertEquals("true", io.getData("recording_s"));

        controller.startCommand(0, 2);
        assertEquals(STATE_RELEASED, recorder.getState());
        assertToast("Recording audio stoped!", Toast.LENGTH_LONG);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals("false", io.getData("recording_s"));
    }

    @Test
    public void highQualityRecordsMpeg4() {
        io.putData("high", "qualityAudio");
        ShadowMediaRecorder recorder = recorder(start().get());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        assertFile(recorder, ".*", "1\\.mp4");
    }

    @Test
    public void videoRecordingBlocksAudio() {
        io.putData("true", "recording_c");
        assertNull(start().get().recorder);
        assertToast("Can't record in the same time audio and video!", Toast.LENGTH_SHORT);
    }

    @Test
    public void reachedLimitStartsNextFileOnlyWithContinueFlag() {
        io.putData("true", "audioContinueAfterReachMaxMs");
        AudioRecorderService service = start().get();
        MediaRecorder first = service.recorder;
        service.onInfo(first, MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertEquals(STATE_RELEASED, shadowOf(first).getState());
        assertEquals(STATE_RECORDING, recorder(service).getState());
        assertFile(recorder(service), ".*", "2\\.3gp");
        assertFalse(shadowOf(service).isStoppedBySelf());

        io.putData("false", "audioContinueAfterReachMaxMs");
        service.onInfo(service.recorder, MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertEquals(STATE_RELEASED, recorder(service).getState());
        assertEquals("false", io.getData("recording_s"));
    }

    @Implements(MediaRecorder.class)
    public static class ShadowFailingRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            throw new IllegalStateException();
        }
    }

    @Test
    @Config(shadows = ShadowFailingRecorder.class)
    public void failedPrepareClearsFlag() {
        start();
        assertEquals("false", io.getData("recording_s"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void newInstanceAfterKillOnlyClearsFlagThenRecords() {
        io.putData("true", "recording_s");
        ServiceController<AudioRecorderService> controller = start();
        assertNull(controller.get().recorder);
        assertEquals("false", io.getData("recording_s"));
        assertNotNull(controller.startCommand(0, 2).get().recorder);
    }

    @Test
    public void flagNeitherTrueNorFalseDoesNothing() {
        io.putData("maybe", "recording_s");
        assertNull(start().get().recorder);
        assertEquals("maybe", io.getData("recording_s"));
    }

    @Test
    public void optionOutOfRangeGivesNoLimit() {
        io.putData("6", "audioMaxLengthMb");
        io.putData("7", "audioMaxLengthMs");
        assertEquals(0, new AudioRecorderService().getMaxFileSizeBytes(io));
        assertEquals(0, new AudioRecorderService().getMaxFileLengthMs(io));
    }
}
