/*
 * Checks AppLog's mapping between WebView console levels and Android log priorities in both
 * directions. It also checks that AppLog's logging methods write at the mapped priority under
 * their tags, read back through Robolectric's ShadowLog.
 */
package com.uzmap.pkg.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;
import android.webkit.ConsoleMessage.MessageLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    @Test
    public void toLogPriorityMapsTipToDebugAndLogToInfo() {
        // TIP and DEBUG both map to DEBUG, so the mapping back cannot give TIP.
        assertEquals(Log.DEBUG, AppLog.toLogPriority(MessageLevel.TIP));
        assertEquals(Log.DEBUG, AppLog.toLogPriority(MessageLevel.DEBUG));
        assertEquals(Log.INFO, AppLog.toLogPriority(MessageLevel.LOG));
        assertEquals(Log.WARN, AppLog.toLogPriority(MessageLevel.WARNING));
        assertEquals(Log.ERROR, AppLog.toLogPriority(MessageLevel.ERROR));
    }

    @Test
    public void toMessageLevelMapsOtherPrioritiesToLog() {
        assertEquals(MessageLevel.DEBUG, AppLog.toMessageLevel(Log.DEBUG));
        assertEquals(MessageLevel.LOG, AppLog.toMessageLevel(Log.INFO));
        assertEquals(MessageLevel.WARNING, AppLog.toMessageLevel(Log.WARN));
        assertEquals(MessageLevel.ERROR, AppLog.toMessageLevel(Log.ERROR));
        // VERBOSE and ASSERT have no level of their own and fall back to LOG.
        assertEquals(MessageLevel.LOG, AppLog.toMessageLevel(Log.VERBOSE));
        assertEquals(MessageLevel.LOG, AppLog.toMessageLevel(Log.ASSERT));
    }

    @Test
    public void logsUnderTheirTagsAtTheMappedPriority() {
        AppLog.logWithPriority(Log.WARN, "w");
        AppLog.logWithPriority(Log.VERBOSE, "v");
        AppLog.logWarningDefault("d");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("app3c");
        assertLog(logs.get(0), Log.WARN, "w");
        // VERBOSE goes through LOG and comes out as INFO.
        assertLog(logs.get(1), Log.INFO, "v");
        // logWarningDefault writes at WARN under the acw tag.
        assertLog(ShadowLog.getLogsForTag("acw").get(0), Log.WARN, "d");
    }

    private static void assertLog(ShadowLog.LogItem item, int type, String msg) {
        assertEquals(type, item.type);
        assertEquals(msg, item.msg);
    }
}
