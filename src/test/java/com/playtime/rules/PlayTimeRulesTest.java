/*
 * Checks PlayTimeRules.isPlayTimeAllowed at the edges of the allowed window, Friday to Sunday from
 * 20:00 to before 21:00, with denials at 19:59, at 21:00 and on weekday evenings.
 */
package com.playtime.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class PlayTimeRulesTest {

    @Test
    public void minorsPlayFridayToSundayFrom20To21() {
        assertFalse(allowed(Calendar.FRIDAY, 19, 59));
        assertTrue(allowed(Calendar.FRIDAY, 20, 0));
        assertTrue(allowed(Calendar.SUNDAY, 20, 59));
        // 21:00 is already outside, so the window's end is exclusive.
        assertFalse(allowed(Calendar.SATURDAY, 21, 0));
        assertFalse(allowed(Calendar.THURSDAY, 20, 30));
        assertFalse(allowed(Calendar.MONDAY, 20, 30));
    }

    private static boolean allowed(int day, int hour, int minute) {
        // Only the day, hour and minute are set; the week and the seconds come from the current
        // time.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return PlayTimeRules.isPlayTimeAllowed(c);
    }
}
