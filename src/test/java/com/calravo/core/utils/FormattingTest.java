/*
 * Checks the text helpers that screens and forms use. DateUtils gives relative times, StringUtils
 * does clamped cuts, number parsing and highlighting, ColorParser falls back on bad input,
 * InputValidator checks form fields and JsonUtils reads JSON. Each test pairs an accepted input
 * with a rejected one, or a normal case with a fallback. Invalid input is shown to return a
 * default, null or "" rather than throw.
 */
package com.calravo.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.calravo.core.utils.color.ColorParser;
import com.calravo.core.utils.common.InputValidator;
import com.calravo.core.utils.date.DateUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.string.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** The text rules screens show and forms check: times, numbers, cuts, colours, inputs, JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormattingTest {
    /**
     * One minute in milliseconds, the unit for the relative-time cases.
     */
    private static final long MINUTE = 60 * 1000L;

    @Test
    public void timesShowHowLongAgo() {
        // Each offset overshoots its boundary by a second, e.g. 5 minutes plus 1 second gives "5
        // minutes ago", so the clock moving during the test cannot drop a result below a boundary.
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils.formatTime(now - 5000));
        assertEquals("5分钟前", DateUtils.formatTime(now - 5 * MINUTE - 1000));
        assertEquals("3小时前", DateUtils.formatTime(now - 3 * 60 * MINUTE - 1000));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        // Yesterday with the hour set to 0 is normally at least a day back. The "yesterday" check
        // is skipped when the gap is shorter.
        if (now - yesterday.getTimeInMillis() >= 24 * 60 * MINUTE) {
            assertEquals("昨天", DateUtils.formatTime(yesterday.getTimeInMillis()));
        }
        Calendar old = Calendar.getInstance();
        old.set(2015, Calendar.MARCH, 4, 10, 0);
        // A time from an earlier year shows as yyyy-MM-dd, both from millis and from a parsed
        // Date. Unparseable text gives null, and a null Date formats to "".
        assertEquals("2015-03-04", DateUtils.formatTime(old.getTimeInMillis()));
        assertEquals("2015-03-04", DateUtils.formatFriendlyTime(
                DateUtils.parse("2015-03-04 10:00:00", "yyyy-MM-dd HH:mm:ss")));
        assertNull(DateUtils.parse("not a time", "yyyy-MM-dd HH:mm:ss"));
        assertEquals("", DateUtils.formatFriendlyTime(null));
    }

    @Test
    public void stringsCutAndConvertSafely() {
        // The end index is clamped to the string's length, so a 2-character string cut at 7
        // returns it whole; null gives "".
        assertEquals("1234567", StringUtils.substring("1234567890", 0, 7));
        assertEquals("12", StringUtils.substring("12", 0, 7));
        assertEquals("", StringUtils.substring(null, 0, 7));
        // Surrounding spaces are trimmed before parsing. Text that is not a number gives 0, or the
        // given default for null.
        assertEquals(12, StringUtils.toInt(" 12 "));
        assertEquals(0, StringUtils.toInt("12a"));
        assertEquals(-1, StringUtils.toInt(null, -1));
        assertEquals(4.5f, StringUtils.toFloat("4.5"), 0f);
        // isBlank ignores whitespace but isEmpty does not, so "  " is blank while " " is not
        // empty.
        assertTrue(StringUtils.isBlank("  "));
        assertFalse(StringUtils.isEmpty(" "));

        // The end of 100 is clamped to the length. Start 3 skips the three label characters, so
        // the colour covers "¥99.00" to the end.
        Spanned span = (Spanned) StringUtils.highlight("合计：¥99.00", Color.RED, 3, 100);
        ForegroundColorSpan colour = span.getSpans(0, span.length(), ForegroundColorSpan.class)[0];
        assertEquals(3, span.getSpanStart(colour));
        assertEquals(span.length(), span.getSpanEnd(colour));
    }

    @Test
    public void coloursFallBack() {
        // A hex colour without '#' is accepted. A bad value falls back to the given default, and
        // null with no default gives transparent.
        assertEquals(Color.parseColor("#fa2b5c"), ColorParser.parseColor("fa2b5c"));
        assertEquals(Color.parseColor("#ffea63"), ColorParser.parseColor("nonsense", "#ffea63"));
        assertEquals(Color.TRANSPARENT, ColorParser.parse(null, null));
    }

    @Test
    public void inputsAreChecked() {
        // An 11-digit number is a valid mobile number, and the same number cut to 10 digits is
        // not.
        assertTrue(InputValidator.isMobilePhone("13800138000"));
        assertFalse(InputValidator.isMobilePhone("1380013800"));
        // An 18-character id ending in 'X' passes, and a 16-character one fails.
        assertTrue(InputValidator.isValidIdCard("11010519491231002X"));
        assertFalse(InputValidator.isValidIdCard("1101051949123100"));
        assertTrue(InputValidator.isValidName("张三"));
        assertFalse(InputValidator.isValidName("张三!"));
        // Underscores and dots are allowed in a nickname but a space is not. A street made only of
        // digits fails, while one with text passes.
        assertTrue(InputValidator.isValidNickName("小明_01.x"));
        assertFalse(InputValidator.isValidNickName("小明 01"));
        assertFalse(InputValidator.isValidStreet("1234"));
        assertTrue(InputValidator.isValidStreet("人民路1号"));
    }

    @Test
    public void jsonReadsGiveNullForBadText() {
        // getField reads one field with its type; bad JSON gives null, as does parsing "".
        assertEquals(Integer.valueOf(2), JsonUtils.getField("{\"page\":2}", "page", Integer.class));
        assertNull(JsonUtils.getField("{bad", "page", Integer.class));
        assertNull(JsonUtils.parseObject(""));
        assertEquals("v", JsonUtils.parseStringMap("{\"k\":\"v\"}").get("k"));
    }
}
