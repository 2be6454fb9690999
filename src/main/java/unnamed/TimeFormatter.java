/*
 * Converts server timestamps in "yyyy-MM-dd'T'HH:mm:ss" UTC into display strings, and formats
 * durations. Each parsing method sets the shared isoFormat to UTC before parsing, while output
 * formats use the device's zone, so times display locally. getToday and formatTimestamp format
 * with isoFormat in whatever zone it last had, which is UTC once any parsing call has run.
 * toRelativeTime hands the parsed date to formatRelative, which picks a wording by the event's
 * age.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.renvavan.ubox.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter {
    private static final String TAG = TimeFormatter.class.getSimpleName();

    public static SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    public static SimpleDateFormat amPmTimeFormat = new SimpleDateFormat("hh:mm dd-MM-yyyy");

    public static SimpleDateFormat dayDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy");

    /**
     * "KK" is the 0-11 hour, so 13:05 shows as "01:05 PM" in an English locale.
     */
    public static SimpleDateFormat ampmTimeFormat = new SimpleDateFormat("KK:mm aa");

    /**
     * "kk" is the 1-24 hour, so five past midnight shows as "24:05".
     */
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("kk:mm");

    public static SimpleDateFormat fullDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM dd");
    
    public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * If parsing fails, oldDate stays null and format throws a NullPointerException to the caller.
     */
    private static String reformat(String value, SimpleDateFormat oldFormat, SimpleDateFormat newFormat) {
        Date oldDate = null;
        try {
            oldDate = oldFormat.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newFormat.format(oldDate);
    }
    
    

    /**
     * Convert UTC date time string (yyyy-MM-dd'T'HH:mm:ss) to local time zone relative time string.
     */
    public String toRelativeTime(String oldDateString, Context context) {
        String relativeDate;

        // Null and empty input both give "".
        if (TextUtils.isEmpty(oldDateString)) {
            relativeDate = "";
        } else {
            Date oldDate;
            try {
                isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                oldDate = isoFormat.parse(oldDateString);
                relativeDate = formatRelative(context, oldDate, DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0).toString();
            } catch (ParseException e) {
                e.printStackTrace();
                relativeDate = "";
            }
        }

        return relativeDate;
    }

    /**
     * The hour is read as UTC and shown in the device zone. For example, 23:30 UTC falls on the
     * next day at UTC+2.
     */
    public static final String formatDay(String date) {
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return reformat(date, isoFormat, dayDateFormat);
    }

    public static final String formatAmPm(String date) {
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return reformat(date, isoFormat, ampmTimeFormat);
    }

    public static String getToday() {
        String strDate = null;
        try {
            Date date = new Date();
            strDate = isoFormat.format(date);
        } catch (Exception e) {
            UboxLog.error(TAG, "getToday. Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return strDate;
    }

    public static String formatTimestamp(long timestamp) {
        Date timeStampDate = new Date(timestamp);
        return isoFormat.format(timeStampDate);
    }

    /**
     * 125 gives minute 2 and second 5, so "2:05". Minutes are not padded, so 600 gives "10:00".
     */
    public static String formatDuration(int durationInSeconds) {
        if (durationInSeconds <= 0) {
            return "0:00";
        }
        String duration = "";
        int minute = durationInSeconds / 60;
        duration += minute + ":";

        int second = durationInSeconds - (minute * 60);

        if (second < 10) {
            duration += "0" + second;
        } else {
            duration += second;
        }
        return duration;
    }
    
    public static int daysSince(String date) {
        // returned when no date is given or it cannot be parsed
        int days = 8;
        
        if (!TextUtils.isEmpty(date)) {
            Date oldDate;
            try {
                isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                oldDate = isoFormat.parse(date);
                Date currentDate = new Date();
                long diff = currentDate.getTime() - oldDate.getTime();
                // The long division truncates before Math.round, so 47 hours gives 1 day. A date
                // in the future gives a negative count.
                days = Math.round(diff / (1000 * 60 * 60 * 24));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        
        return days;
    }
    
    
    /**
     * 65 gives "01:05". Minutes are not capped at 60, so 3725 gives "62:05".
     */
    public static String formatMinutesSeconds(long totalSeconds) {
        final long minutes = totalSeconds / 60;
        final long seconds = totalSeconds % 60;
        final StringBuilder sb = new StringBuilder();
        if (minutes < 10) {
            sb.append("0");
        }
        sb.append(minutes);
        sb.append(":");
        if (seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);
        return sb.toString();
    }
    
    public static long parseTimeMillis(String date) {
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Stays 0 when the string can't be parsed.
        long dateLong = 0;
        try {
            dateLong = isoFormat.parse(date).getTime();
        } catch (ParseException e) {
            
            e.printStackTrace();
        }
        return dateLong;
    }
    
    /**
     * The day is padded to two digits and the month is an abbreviated name.
     */
    public static String formatMonthDay(String date) {
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return reformat(date, isoFormat, monthDayFormat);
    }
    
    /**
     * Under a minute gives a localized "a few seconds ago". From two days minus the event's time
     * of day up to a week minus it, the result is weekday plus time. Under a day gives the system
     * relative span without commas. Under the clamped transitionResolution (a week from
     * toRelativeTime) gives span plus time. Under a year minus the time of day gives a date string
     * plus time; older gives "Mon d, yyyy, time".
     */
    private CharSequence formatRelative(Context mContext, Date date, long minResolution, long transitionResolution, int flags) {
        Resources r = Resources.getSystem();

        long when = date.getTime();
        long now = System.currentTimeMillis();
        long duration = now - when;

        String timeString;
        CharSequence relativeSpan;
        
        String timeFormat;
        String timestampString = "";
        
        // The time part follows the device's 12- or 24-hour setting.
        if (DateFormat.is24HourFormat(mContext)) {
            timeFormat = hourMinuteFormat.format(date);
            timestampString = timeFormat;
        } else {
            timeFormat = ampmTimeFormat.format(date);
            timestampString = timeFormat;
        }

        if (duration < DateUtils.MINUTE_IN_MILLIS) { // 0 to 59 seconds
            return mContext.getResources().getString(R.string.a_few_seconds_ago);

            // from two days up to a week ago: weekday and time
        } else if (duration >= 2 * DateUtils.DAY_IN_MILLIS - timeOfDayMillis(date) && duration < DateUtils.WEEK_IN_MILLIS - timeOfDayMillis(date)) {
            // Date.getDay is 0 for Sunday while getDayOfWeekString expects Calendar.SUNDAY, which
            // is 1, hence the +1.
            String dayString = DateUtils.getDayOfWeekString(date.getDay() + 1, DateUtils.LENGTH_MEDIUM);
            return dayString + ", " + timeFormat;
        }

        // keep the transition resolution between one day and one week
        if (transitionResolution > DateUtils.WEEK_IN_MILLIS) {
            transitionResolution = DateUtils.WEEK_IN_MILLIS;
        } else if (transitionResolution < DateUtils.DAY_IN_MILLIS) {
            transitionResolution = DateUtils.DAY_IN_MILLIS;
        }

        if (duration < DateUtils.DAY_IN_MILLIS) { // 60 seconds to 24 hours ago
            relativeSpan = DateUtils.getRelativeTimeSpanString(when, now, minResolution, flags);
            // The Android system resource "relative_time" is looked up by name.
            // Commas are removed from this result.
            timeString = r.getString(r.getIdentifier("relative_time", "string", "android"), relativeSpan, "");
            if (timeString.contains(",")) {
                timeString = timeString.replace(",", "");
            }
        } else if (duration < transitionResolution) { // within the transition resolution
            relativeSpan = DateUtils.getRelativeTimeSpanString(when, now, minResolution, flags);
            // Unlike the branch above, the clock time is filled in as the second argument.
            timeString = r.getString(r.getIdentifier("relative_time", "string", "android"), relativeSpan, timestampString);
        } else if (duration < DateUtils.YEAR_IN_MILLIS - timeOfDayMillis(date)) {
            relativeSpan = DateUtils.getRelativeTimeSpanString(mContext, when, false);
            // The framework's "date_time" ("%1$s, %2$s") is gone from recent SDKs, so its pattern is written out.
            timeString = relativeSpan + ", " + timestampString;
        } else {
            // getYear counts from 1900 and getMonth starts at 0, the same base getMonthString
            // uses.
            int year  = date.getYear() + 1900;
            int month = date.getMonth();
            int day   = date.getDate();
            String dateString = DateUtils.getMonthString(month, DateUtils.LENGTH_MEDIUM) + " " + day + ", " + year + ", ";
            
            timeString = dateString+timestampString;
        }
        return timeString;
    }

    /**
     * Returns the time of day in Milliseconds from a Date.
     */
    private long timeOfDayMillis(Date d) {
        // Uses the Date's local-zone fields. For example, 18:30:00 gives 18 × 3,600,000 + 30 ×
        // 60,000 = 66,600,000 ms.
        return d.getHours() * DateUtils.HOUR_IN_MILLIS + d.getMinutes() * DateUtils.MINUTE_IN_MILLIS + d.getSeconds() * DateUtils.SECOND_IN_MILLIS;
    }
}
