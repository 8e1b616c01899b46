package com.ixvoza.bluetoothMicVideoRecorder.Classes;

import java.util.Locale;

public class Utility {

    /**
     * Formats a duration in milliseconds as mm:ss, or h:mm:ss from one hour on; for example 75000
     * gives 01:15 and 3725000 gives 1:02:05.
     */
    public static String formatMilliSecond(long milliseconds) {
        // 3600000 ms is one hour and 60000 ms one minute. The remainders below drop the larger
        // units, and any part of a second is truncated.
        long hours = milliseconds / 3600000;
        long minutes = (milliseconds % 3600000) / 60000;
        long seconds = (milliseconds % 60000) / 1000;

        // Under an hour the hours field is left out, so the short form runs only up to 59:59.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
