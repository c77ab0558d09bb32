/*
 * Renders a remaining time in milliseconds by filling the tokens of a pattern, with "HH:mm:ss" as
 * the default. The time is split into days, hours, minutes, seconds and milliseconds. When the
 * pattern has no token for a larger unit, that unit's amount is folded into the next smaller unit,
 * so no time is lost. Supported tokens are dd (two-digit days, removed together with the next
 * character when zero), 1d (days with no padding), HH, mm, ss, SS (tenths of a second) and MS
 * (hundredths).
 */
package com.calravo.purchase.app.view;

import android.widget.TextView;

/**
 * <h3>倒计时格式</h3>
 * <ul>
 * <li>默认：HH:mm:ss</li>
 * </ul>
 */
public class PatternCountDownFormatter implements
		CountDownTextView.CountDownFormatter {

	private String pattern;

	public PatternCountDownFormatter(String pattern) {
		this.pattern = pattern;
	}

	public PatternCountDownFormatter() {
		this("HH:mm:ss");
	}

	@Override
	public CharSequence format(TextView textView, long millisecond) {
		String formatString = pattern;
		// Example: 90061500 ms splits into 500 ms, 1 s, 1 min, 1 h and 1 day; with "HH:mm:ss"
		// there is no day token, so hours become 1 + 24 = 25 and the result is "25:01:01".
		long milliseconds = millisecond % 1000;
		millisecond /= 1000;
		long seconds = millisecond % 60;
		millisecond /= 60;
		long minutes = millisecond % 60;
		millisecond /= 60;
		long hours = millisecond % 24;
		millisecond /= 24;
		long days = millisecond;

		if (formatString.contains("dd")) {
			if (days == 0) {
				// 替换天
				formatString = formatString.replace(formatString.substring(
						formatString.indexOf("dd"),
						formatString.indexOf("dd") + 3), "");
			} else {
				formatString = formatString.replace("dd", formatUnit(days));
			}
		} else if (formatString.contains("1d")) {
			if (days == 0) {
				// A zero day count is written as "0" here, unlike dd, which removes itself.
				formatString = formatString.replace("1d", "0");
			} else {
				formatString = formatString.replace("1d", "" + days);
			}
		} else {
			hours += days * 24;
		}

		if (formatString.contains("HH")) {
			formatString = formatString.replace("HH", formatUnit(hours));
		} else {
			minutes += hours * 60;
		}

		if (formatString.contains("mm")) {
			formatString = formatString.replace("mm", formatUnit(minutes));
		} else {
			seconds += minutes * 60;
		}

		if (formatString.contains("ss")) {
			formatString = formatString.replace("ss", formatUnit(seconds));
		}

		if (formatString.contains("SS")) {
			// SS is a single digit from 0 to 9 with no padding, while MS below gives two padded
			// digits.
			formatString = formatString.replace("SS",
					String.valueOf(milliseconds / 100));
		}

		if (formatString.contains("MS")) {
			formatString = formatString.replace("MS",
					formatUnit(milliseconds / 10));
		}

		return formatString;
	}

	private String formatUnit(long number) {
		// Pads values below 10 with a leading zero, so 5 becomes "05" and 12 stays "12".
		if (number > 9) {
			return "" + number;
		} else {
			return "0" + number;
		}
	}
}
