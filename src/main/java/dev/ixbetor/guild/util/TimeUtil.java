package dev.ixbetor.guild.util;

import net.minecraft.network.chat.Component;

/** Real-time clock helpers based on wall-clock milliseconds. */
public final class TimeUtil {

    public static final long SECOND = 1_000L;
    public static final long MINUTE = 60_000L;
    public static final long HOUR = 3_600_000L;
    public static final long DAY = 86_400_000L;

    private TimeUtil() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long minutesFromNow(long minutes) {
        return now() + minutes * MINUTE;
    }

    public static long hoursFromNow(long hours) {
        return now() + hours * HOUR;
    }

    /** Index of the current UTC day since the epoch. */
    public static long dayIndex() {
        return now() / DAY;
    }

    /**
     * Human-readable time remaining until {@code deadline}: {@code H:MM:SS}, {@code MM:SS}, or
     * {@code "--:--"} once expired.
     */
    public static String formatRemaining(long deadline) {
        long left = deadline - now();
        // A deadline equal to now already counts as expired.
        if (left <= 0) {
            return "--:--";
        }
        return formatDuration(left);
    }

    /** {@code H:MM:SS} for an hour-plus duration, otherwise {@code MM:SS}. Clamped at zero. */
    public static String formatDuration(long millis) {
        // Truncates rather than rounds. 3,725,000 ms gives 1:02:05, and 59,999 ms gives 00:59.
        long totalSec = Math.max(0, millis / SECOND);
        long hours = totalSec / 3_600;
        long minutes = (totalSec % 3_600) / 60;
        long seconds = totalSec % 60;
        return hours > 0
                ? String.format("%d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * A localized time-remaining component: hours and minutes, minutes, or seconds (at least
     * one) while time remains, or a localized expired text once past.
     */
    public static Component remainingComponent(long deadline) {
        long left = deadline - now();
        if (left <= 0) {
            return Component.m_237115_("yurussguild.time.expired");
        }
        // For example, 90 minutes left gives the hm key with 1 and 30. Under a minute, seconds are
        // floored at 1, so 400 ms shows 1 rather than 0.
        long minutes = left / MINUTE;
        if (minutes >= 60) {
            return Component.m_237110_("yurussguild.time.hm", minutes / 60, minutes % 60);
        }
        if (minutes >= 1) {
            return Component.m_237110_("yurussguild.time.m", minutes);
        }
        return Component.m_237110_("yurussguild.time.s", Math.max(1, left / SECOND));
    }

    /** The current rotation index for a refresh period in minutes. Changes once per period. */
    public static long rotationIndex(long refreshMinutes) {
        // A refresh below one minute is treated as one minute, which also keeps the divisor
        // non-zero.
        long periodMs = Math.max(1, refreshMinutes) * MINUTE;
        return now() / periodMs;
    }

    /** The wall-clock instant at which the current rotation period ends (next refresh). */
    public static long rotationEnd(long refreshMinutes) {
        long periodMs = Math.max(1, refreshMinutes) * MINUTE;
        // Periods are aligned to multiples since the epoch, not to server start. With a 60-minute
        // refresh, any instant between 10:00 and 10:59 ends at 11:00.
        long idx = (now() / periodMs) + 1;
        return idx * periodMs;
    }
}
