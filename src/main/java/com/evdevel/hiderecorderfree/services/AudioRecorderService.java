package com.evdevel.hiderecorderfree.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.evdevel.hiderecorderfree.R;
import com.evdevel.hiderecorderfree.framework.IO;
import com.evdevel.hiderecorderfree.framework.Info;
import com.evdevel.hiderecorderfree.framework.SettingsAudio;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioRecorderService extends Service implements MediaRecorder.OnInfoListener {
    IO io;
    MediaRecorder recorder;
    SettingsAudio settings;

    /**
     * This is a started service only, so binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        io = new IO(this);
        settings = new SettingsAudio(this);
    }

    /**
     * Each start command flips the stored "recording_s" flag. A value other than "true" or "false"
     * does nothing, and START_NOT_STICKY means the system won't restart the service after killing
     * it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command toggles between recording and not recording
        if (io.getData("recording_s").equals("false"))
            startRecording();
        else if (io.getData("recording_s").equals("true"))
            stopRecording(true);

        return START_NOT_STICKY;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // If either continue flag is set, hitting a size or duration limit closes the current file
        // and opens a new one with the next counter value. Otherwise recording just stops.
        if (io.getBoolean("audioContinueAfterReachMaxMb") || io.getBoolean("audioContinueAfterReachMaxMs")) {
            System.out.println("Audio time/size onInfo()!");
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                stopRecording(false);
                startRecording();
            } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                stopRecording(false);
                startRecording();
            }
        } else {
            stopRecording(true);
        }

    }

    void startRecording() {

        // The "recording_c" flag blocks starting audio while video is recording.
        if (io.getBoolean("recording_c")) {
            Info.showToast(this, "Can't record in the same time audio and video!", false);
        } else {

            io.putData("true", "recording_s");
            recorder = new MediaRecorder();

            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            if (settings.qualityAudio.equals("high")) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioSamplingRate(44100);
                recorder.setAudioEncodingBitRate(128000);
            } else
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

            recorder.setAudioEncoder(settings.qualityAudio.equals("high") ? MediaRecorder.AudioEncoder.AAC : MediaRecorder.AudioEncoder.AMR_NB);

            if (io.getInteger("audioMaxLengthMb") > 0) {
                System.out.println("Audio time size set to:" + io.getInteger("audioMaxLengthMb"));
                recorder.setMaxFileSize(getMaxFileSizeBytes(io));
            }
            if (io.getInteger("audioMaxLengthMs") > 0) {
                System.out.println("Audio time length set to:" + io.getInteger("audioMaxLengthMs"));
                recorder.setMaxDuration(getMaxFileLengthMs(io));
            }
            recorder.setOnInfoListener(this);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String currentDateandTime = sdf.format(new Date());

            // The counter is stored before the name is built, so each file gets a new suffix even
            // within the same second.
            io.putData(Integer.toString(io.getInteger("scount") + 1), "scount");
            recorder.setOutputFile(io.getData("path") + "/soundRecord_" + currentDateandTime + "_" + io.getData("scount") + "." + settings.audioExtension);

            try {
                recorder.prepare();
                recorder.start();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                recorder.release();
                io.putData("false", "recording_s");
                return;
            }

            Info.showToast(this, "Recording audio in progress!", true);
            Info.showNotification(this, R.drawable.soundicon);

            io.putData("true", "recording_s");
            System.out.println("STARRRT");
        }

    }

    void stopRecording(boolean stopService) {
        // No recorder exists in this instance, so only clear the flag and the next start command
        // records again.
        if (recorder == null) {
            System.out.println("x02");
            io.putData("false", "recording_s");
        } else {
            Info.showToast(this, "Recording audio stoped!", true);
            System.out.println("STOOP");
            io.putData("false", "recording_s");
            recorder.stop();
            recorder.reset();
            recorder.release();

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            if (stopService)
                stopSelf();
        }
    }

    /**
     * Maps option index 1 to 5 to a byte limit, and any other index gives 0. For example, 2 gives
     * 10 * 1024 * 1024 = 10,485,760 bytes, and 5 gives 1,073,741,824 (2^30), which still fits in
     * int before widening.
     */
    long getMaxFileSizeBytes(IO io) {
        long size = 0;
        switch (io.getInteger("audioMaxLengthMb")) {
            case 1:
                size = 1024 * 1024;
                break;
            case 2:
                size = 10 * 1024 * 1024;
                break;
            case 3:
                size = 20 * 1024 * 1024;
                break;
            case 4:
                size = 100 * 1024 * 1024;
                break;
            case 5:
                size = 1024 * 1024 * 1024;
                break;
        }
        return size;
    }

    /**
     * Maps option index 1 to 6 to a duration in milliseconds, and any other index gives 0. For
     * example, 6 gives 10 * 3,600,000 = 36,000,000 ms, well within int.
     */
    int getMaxFileLengthMs(IO io) {
        int size = 0;
        switch (io.getInteger("audioMaxLengthMs")) {
            case 1:
                size = 1 * 1000 * 60;
                break; //1min
            case 2:
                size = 1 * 1000 * 60 * 5;
                break; //5 min
            case 3:
                size = 1 * 1000 * 60 * 10;
                break;  //10min
            case 4:
                size = 1 * 1000 * 60 * 60;
                break;  //1h
            case 5:
                size = 1 * 1000 * 60 * 60 * 5;
                break;  //5h
            case 6:
                size = 1 * 1000 * 60 * 60 * 10;
                break;  //10h
        }
        return size;
    }
}
