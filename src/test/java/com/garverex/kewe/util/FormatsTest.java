/*
 * Fixes the exact output of the TimeUtils and Utils helpers. It covers relative times measured
 * from the current clock, durations given in seconds, and UTC ISO dates that Utils and the API's
 * DateTypeAdapter read back. It also covers Java escaping of message text and shortened counts and
 * links.
 */
package com.garverex.kewe.util;

import com.garverex.kewe.net.DateTypeAdapter;

import org.junit.Test;

import java.io.IOException;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The text and date formats of TimeUtils and Utils that screens and the API rely on. */
public class FormatsTest {

    /**
     * Dates are measured back from the real clock, so each expected label leaves a margin from the
     * unit boundary. For example, 90 seconds is safely one minute.
     */
    private static Date ago(long millis) {
        return new Date(System.currentTimeMillis() - millis);
    }

    @Test
    public void relativeTimesUseTheLargestWholeUnit() {
        assertEquals("just now", TimeUtils.getTimeAgo(ago(30 * 1000L)));
        assertEquals("1 minute", TimeUtils.getTimeAgo(ago(90 * 1000L)));
        // Three hours and five seconds still give "3 hours", the largest whole unit.
        assertEquals("3 hours ago", TimeUtils.getTimeAgoWithPostfix(ago(3 * 3600 * 1000L + 5000)));
        assertEquals("just now", TimeUtils.getTimeAgoWithPostfix(ago(1000)));
        assertEquals("2w", TimeUtils.getShortTimeAgo(ago(15 * 24 * 3600 * 1000L)));
        assertEquals("now", TimeUtils.getShortTimeAgo(ago(1000)));
    }

    @Test
    public void durationsShowHoursOnlyWhenNeeded() {
        // Under an hour the form is minutes:seconds with two-digit seconds. 3725 s is 1 h 2 min 5
        // s, which gives 1:02:05.
        assertEquals("0:07", TimeUtils.formatDuration(7));
        assertEquals("1:05", TimeUtils.formatDuration(65));
        assertEquals("1:02:05", TimeUtils.formatDuration(3725));
    }

    @Test
    public void isoDatesAreUtcAndReadBackByTheApiAdapter() throws IOException {
        assertNull(TimeUtils.formatIsoDate(null));
        Date date = new Date(1525441510123L);
        String text = TimeUtils.formatIsoDate(date);
        // The milliseconds are kept and the zone is written as Z, so the text does not depend on
        // the machine's default zone.
        assertEquals("2018-05-04T13:45:10.123Z", text);
        assertEquals(date, Utils.deserializeIsoDate(text));
        assertEquals(date, new DateTypeAdapter().fromJson("\"" + text + "\""));
        // The adapter also accepts a date without fractional seconds.
        assertEquals(new Date(1525441510000L), new DateTypeAdapter().fromJson("\"2018-05-04T13:45:10Z\""));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aLabelThatIsNoDateIsRejected() {
        Utils.deserializeIsoDate("12 km/h");
    }

    @Test
    public void textIsJavaEscapedForTheServerAndBack() {
        String text = "Hi \"you\" \uD83D\uDE00\nbye";
        String escaped = Utils.escapeText(text);
        // The quotes, the newline and each UTF-16 half of the emoji become Java escapes, and
        // unescapeText gives back the exact string.
        assertEquals("Hi \\\"you\\\" \\uD83D\\uDE00\\nbye", escaped);
        assertEquals(text, Utils.unescapeText(escaped));
    }

    @Test
    public void countsAndLinksAreShortened() {
        assertEquals("999", Utils.formatFollowingCountShort(999));
        // 1250 shows one decimal as 1.2K, while 15000 shows none.
        assertEquals("1.2K", Utils.formatFollowingCountShort(1250));
        assertEquals("15K", Utils.formatFollowingCountShort(15000));
        assertEquals("3.4M", Utils.formatFollowingCountShort(3400000));
        assertEquals("12,345", Utils.formatFollowingCount(12345));
        assertEquals("example.com/page", Utils.removeUrlPrefix("https://www.example.com/page/"));
    }
}
