/*
 * Attaches one capturing Handler to two java.util.logging loggers: one named after this class, one
 * named after the category path. It then calls Log's trace and category methods and checks that
 * the messages reached those loggers.
 */
package com.sap.sup.admin.util.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * Log writes its records through the logging stand-in.
 */
class LogTest {

    @Test
    void writesTracesAndCategoryRecords() {
        final List records = new ArrayList();
        final Handler handler = new Handler() {
            public void publish(LogRecord record) {
                records.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        };
        Logger.getLogger(LogTest.class.getName()).addHandler(handler);
        // The category "AdminConsole/Test" passed to Log.warning is expected to reach the logger
        // "/Applications/AdminConsole/Test".
        Logger.getLogger("/Applications/AdminConsole/Test").addHandler(handler);

        Log.errorT(this, "trace message", new IllegalStateException("boom"));
        Log.warning(this, "AdminConsole/Test", "category message");

        // One record per Log call; neither logger is an ancestor of the other, so no record is
        // counted twice.
        assertEquals(2, records.size());
        final String trace = (String) records.get(0);
        // The trace record is the text, a line separator, then the exception's stack trace, which
        // begins with its class and message.
        assertTrue(trace.startsWith("trace message" + System.getProperty("line.separator")));
        assertTrue(trace.contains("IllegalStateException: boom"));
        // Only the end is fixed, so text may come before the category message.
        assertTrue(((String) records.get(1)).endsWith("category message"));
    }
}
