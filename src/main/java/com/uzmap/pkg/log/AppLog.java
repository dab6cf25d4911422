/*
 * Converts between WebView console message levels and android.util.Log priorities, and writes
 * messages to the Android log under fixed tags.
 */
package com.uzmap.pkg.log;

import android.util.Log;
import android.webkit.ConsoleMessage;

public class AppLog {

    /**
     * TIP and DEBUG both map to DEBUG, and LOG or any other level maps to INFO, so toMessageLevel
     * cannot always restore the input (TIP comes back as DEBUG). A null level throws
     * NullPointerException from the enum switch.
     */
    public static int toLogPriority(ConsoleMessage.MessageLevel cmlevel) {
        switch(cmlevel) {
            case TIP:
                return Log.DEBUG;
            case ERROR:
                return Log.ERROR;
            case WARNING:
                return Log.WARN;
            case DEBUG:
                return Log.DEBUG;
            case LOG:
                return Log.INFO;
            default:
                return Log.INFO;
        }

    }

    /**
     * Priorities other than DEBUG, INFO, WARN and ERROR, such as VERBOSE or ASSERT, fall through
     * to LOG, the same result as INFO.
     */
    public static ConsoleMessage.MessageLevel toMessageLevel(int pri) {

        switch(pri) {
            case Log.DEBUG:
                return ConsoleMessage.MessageLevel.DEBUG;
            case Log.INFO:
                return ConsoleMessage.MessageLevel.LOG;
            case Log.WARN:
                return ConsoleMessage.MessageLevel.WARNING;
            case Log.ERROR:
                return ConsoleMessage.MessageLevel.ERROR;
        }
        return ConsoleMessage.MessageLevel.LOG;
    }

    /**
     * VERBOSE, ASSERT and INFO all end up in logInfo; every branch uses the same fixed tag.
     */
    public static void logWithPriority(int priority, String message) {

        switch(priority) {
            case Log.DEBUG:
                logDebug("app3c", message);
                break;
            case Log.ERROR:
                logError("app3c", message);
                break;
            case Log.WARN:
                logWarn("app3c", message);
                break;
            default:
                logInfo("app3c", message);
                break;
        }
    }
    /**
     * Uses a different fixed tag from logWithPriority.
     */
    public static void logWarningDefault(String msg) {
        logWarn("acw", msg);
    }

    public static void logInfo(String group, String msg) {
        Log.i(group, msg);
    }

    public static void logDebug(String group, String msg) {
        Log.d(group, msg);

    }

    public static void logWarn(String group, String msg) {
        Log.w(group, msg);

    }

    public static void logError(String group, String msg) {
        Log.e(group, msg);
    }

}
