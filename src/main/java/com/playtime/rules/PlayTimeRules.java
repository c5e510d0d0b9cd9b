package com.playtime.rules;

import java.util.Calendar;

/**
 * The hours in which minors may play: Friday, Saturday and Sunday, 20:00 to 21:00 (local time).
 */
public class PlayTimeRules {

    /** Whether now (local time) is inside the allowed hours. */
    public static boolean isPlayTimeAllowed() {
        return isPlayTimeAllowed(Calendar.getInstance());
    }

    /** Whether the given time is inside the allowed hours (20:00:00 up to, not including, 21:00:00). */
    public static boolean isPlayTimeAllowed(Calendar time) {
        int day = time.get(Calendar.DAY_OF_WEEK);
        boolean allowedDay = day == Calendar.FRIDAY || day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        return allowedDay && time.get(Calendar.HOUR_OF_DAY) == 20;
    }
}
