/*
 * Wraps android.util.Log with a global on/off switch, a default tag and an optional box drawn
 * around each message. Every public method funnels into log(), which checks the switch, applies
 * the border and prints at the given priority. The switches are static fields, so a change made
 * through Config affects every later call in the process.
 */
package com.talriria.sdk.oversea.core.utils;

import android.util.Log;

/**
 * 日志工具类: logs through android.util.Log. The settings are process-wide; LogUtils.Config
 * changes them fluently.
 */
public final class LogUtils {

    /**
     * Logging is on by default, and setLogSwitch(false) silences every method.
     */
    private static boolean logSwitch = true;
    private static String globalTag = "sdklog";
    private static boolean logHeadSwitch = false;
    private static boolean borderSwitch = false;
    private static boolean consoleSwitch = true;

    public static void d(String msg) {
        log(Log.DEBUG, globalTag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    /**
     * String.format runs before the switch is checked, so a malformed format throws even while
     * logging is off.
     */
    public static void d(String format, Object... args) {
        log(Log.DEBUG, globalTag, String.format(format, args));
    }

    public static void e(String msg) {
        log(Log.ERROR, globalTag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String format, Object... args) {
        log(Log.ERROR, globalTag, String.format(format, args));
    }

    public static void w(String msg) {
        log(Log.WARN, globalTag, msg);
    }

    /**
     * Nothing is printed while the log switch is off. The border frames the message. The head and
     * console switches are only reported by Config.toString: the SDK keeps the head off and the
     * console on.
     */
    private static void log(int priority, String tag, String msg) {
        if (!logSwitch) {
            return;
        }
        // String.valueOf turns a null message into the text "null" instead of failing.
        String text = String.valueOf(msg);
        if (borderSwitch) {
            // Each newline gets the side bar after it, so multi-line messages stay inside the
            // frame. For example, "a\nb" prints as four lines: the top edge, "│ a", "│ b" and the
            // bottom edge.
            text = "┌────────────────────────\n│ " + text.replace("\n", "\n│ ")
                    + "\n└────────────────────────";
        }
        Log.println(priority, tag, text);
    }

    /**
     * 日志配置
     */
    public static class Config {

        /**
         * Config holds no state of its own. Its setters write LogUtils' static fields and return
         * this for chaining, so the toString of any instance shows the current global values.
         */
        public Config setLogSwitch(boolean logSwitch) {
            LogUtils.logSwitch = logSwitch;
            return this;
        }

        public Config setGlobalTag(String globalTag) {
            LogUtils.globalTag = globalTag;
            return this;
        }

        public Config setLogHeadSwitch(boolean logHeadSwitch) {
            LogUtils.logHeadSwitch = logHeadSwitch;
            return this;
        }

        public Config setBorderSwitch(boolean borderSwitch) {
            LogUtils.borderSwitch = borderSwitch;
            return this;
        }

        public Config setConsoleSwitch(boolean consoleSwitch) {
            LogUtils.consoleSwitch = consoleSwitch;
            return this;
        }

        @Override
        public String toString() {
            return "LogUtils.Config{" +
                    "logSwitch=" + logSwitch +
                    ", globalTag='" + globalTag + '\'' +
                    ", logHeadSwitch=" + logHeadSwitch +
                    ", borderSwitch=" + borderSwitch +
                    ", consoleSwitch=" + consoleSwitch +
                    '}';
        }
    }
}
