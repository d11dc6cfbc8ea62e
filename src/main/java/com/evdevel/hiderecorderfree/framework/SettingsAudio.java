package com.evdevel.hiderecorderfree.framework;

import android.content.Context;

/**
 * The audio settings: the stored quality, "high" or anything else for the default, and the file
 * extension of the container that the recorder picks for it (MPEG_4 for high, else THREE_GPP).
 */
public class SettingsAudio {
    public String qualityAudio;
    public String audioExtension;

    public SettingsAudio(Context context) {
        qualityAudio = new IO(context).getData("qualityAudio");
        audioExtension = qualityAudio.equals("high") ? "mp4" : "3gp";
    }
}
