/*
 * Checks three AppUtils helpers: version comparison, Celsius-to-Fahrenheit rounding and the
 * repeat-call guard.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void comparesVersionsPartByPart() {
        // compareVersion returns 0 for equal, 1 when the first is higher and 2 when the second is;
        // parts compare as numbers (10 beats 9), and a missing part counts as 0.
        assertEquals(0, AppUtils.compareVersion("1.2", "1.2.0"));
        assertEquals(1, AppUtils.compareVersion("1.10", "1.9.9"));
        assertEquals(2, AppUtils.compareVersion("2.0.1", "2.1"));
    }

    @Test
    public void convertsCelsiusToFahrenheitInTwoDecimals() {
        // 36.5 × 9/5 + 32 = 97.7; 37.37 gives 99.266, rounded to 99.27.
        assertEquals(97.7, AppUtils.celsiusToFahrenheit(36.5), 1e-9);
        assertEquals(99.27, AppUtils.celsiusToFahrenheit(37.37), 1e-9);
    }

    @Test
    public void rapidRepeatIsTheSameKeyWithinASecond() {
        // Each call records its key and time. Moving lastCallTime back simulates elapsed time: key
        // 7 again after 100 ms is a repeat, a different key is not, and key 8 after 1500 ms is
        // not.
        assertFalse(AppUtils.isRapidRepeat(7));
        AppUtils.lastCallTime -= 100;
        assertTrue(AppUtils.isRapidRepeat(7));
        assertFalse(AppUtils.isRapidRepeat(8));
        AppUtils.lastCallTime -= 1500;
        assertFalse(AppUtils.isRapidRepeat(8));
    }
}
