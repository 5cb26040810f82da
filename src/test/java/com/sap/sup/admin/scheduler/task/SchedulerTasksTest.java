/*
 * Tests the task creator and the cleanup tasks on the booted server. It checks the predefined
 * definitions stored at start, and TaskCreatorHelper making and dropping per-host tasks by the
 * enabled flag of each proxy row. It also checks that the log cleanup deletes old log rows and
 * reschedules itself a month later, that the database cleanup purges old component rows, and that
 * an unknown duration unit is fatal. All tests share one Scheduler from boot; some hand tasks to
 * the scheduler and poll the log, while others call process directly.
 */
package com.sap.sup.admin.scheduler.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sap.sup.admin.scheduler.Scheduler;
import com.sap.sup.admin.scheduler.SchedulerFactory;
import com.sap.sup.admin.scheduler.task.cleaner.DatabaseCleanupTask;
import com.sap.sup.admin.scheduler.task.cleaner.LogCleanupTask;
import com.sap.sup.admin.server.AdminConsoleServer;
import com.sap.sup.admin.util.database.DatabaseHandler;

import java.sql.ResultSet;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The task creator and the cleanup tasks, with the server booted.
 */
class SchedulerTasksTest {

    private static Scheduler _scheduler;

    @BeforeAll
    static void boot() throws Exception {
        AdminConsoleServer.start();
        _scheduler = SchedulerFactory.newInstance().newScheduler();
    }

    @Test
    void definitionsAreStoredAtStart() throws Exception {
        final Task[] definitions = _scheduler.getPredefinedTask();
        // A Set counts each name once, so exactly nine distinct names are expected.
        final Set names = new HashSet();
        for(int i = 0; i < definitions.length; i++) {
            names.add(definitions[i].getName());
        }
        assertTrue(names.contains("Log Cleanup Task"));
        assertTrue(names.contains("Database Cleanup Task"));
        assertEquals(9, names.size());
    }

    @Test
    void tasksFollowTheEnabledHosts() throws Exception {
        // Only HOST and IS_ENABLE are filled; tch-c is the disabled host.
        DatabaseHandler.execute("INSERT INTO BC_WA_AC_PROXY (HOST, IS_ENABLE) VALUES (?, ?), (?, ?), (?, ?)",
            new Object[] { "tch-a", "true", "tch-b", "true", "tch-c", "false" });
        // Without an argument, tasks are made for every enabled host, here tch-a and tch-b with
        // equal counts, and for localhost.
        TaskCreatorHelper.createTasks();
        final int perHost = _scheduler.getTasks("tch-a").length;
        assertTrue(perHost > 0);
        assertEquals(perHost, _scheduler.getTasks("tch-b").length);
        assertNull(_scheduler.getTasks("tch-c"));
        assertTrue(_scheduler.getTasks("localhost").length >= 2);

        // With a host name, tasks are made for that host even though its row is disabled.
        TaskCreatorHelper.createTasks("tch-c");
        assertEquals(perHost, _scheduler.getTasks("tch-c").length);
        TaskCreatorHelper.removeTasks("tch-c");
        assertNull(_scheduler.getTasks("tch-c"));

        // A host that is no longer enabled loses its tasks with the next full creation.
        DatabaseHandler.execute("UPDATE BC_WA_AC_PROXY SET IS_ENABLE = ? WHERE HOST = ?",
            new Object[] { "false", "tch-b" });
        // The full run again, now with tch-b disabled, drops tch-b's tasks and keeps tch-a's
        // count.
        TaskCreatorHelper.createTasks();
        assertNull(_scheduler.getTasks("tch-b"));
        assertEquals(perHost, _scheduler.getTasks("tch-a").length);
        // Removes this test's tasks and proxy rows so later full creations in the same run don't
        // see them.
        TaskCreatorHelper.removeTasks("tch-a");
        DatabaseHandler.execute("DELETE FROM BC_WA_AC_PROXY WHERE HOST LIKE 'tch-%'");
    }

    @Test
    void logCleanupDeletesOldRowsAndIsRescheduled() throws Exception {
        final Task owner = new DummyTask();
        owner.setId("cleanup-owner");
        final long now = System.currentTimeMillis();
        // 3 × 24 × 3600000 ms is three days back, older than the two days of duration=2D, so only
        // "old" is deleted.
        _scheduler.logMessage(new TaskLog(now - 3L * 24 * 3600000, TaskLog.LOG_INFO, owner, "old"));
        _scheduler.logMessage(new TaskLog(now, TaskLog.LOG_INFO, owner, "recent"));

        final Task cleanup = new LogCleanupTask();
        cleanup.setParameters("duration=2D");
        // Due at once, and the expected next date below is computed from this same value.
        cleanup.setDeliveryDate(now);
        final String id = _scheduler.addTask(cleanup);

        TaskLog[] ownLog = null;
        // Polls up to 40 times, 500 ms apart, until the cleanup has its own log row.
        for(int i = 0; i < 40 && (ownLog == null || ownLog.length == 0); i++) {
            Thread.sleep(500);
            ownLog = _scheduler.getLogMessages(-1, id);
        }
        assertTrue(ownLog[0].getMessage().endsWith("Next task execution in one month."));
        final TaskLog[] kept = _scheduler.getLogMessages(-1, "cleanup-owner");
        assertEquals(1, kept.length);
        assertEquals("recent", kept[0].getMessage());

        // The next delivery must be now plus one calendar month, computed with Calendar exactly as
        // expected.
        final Calendar next = Calendar.getInstance();
        next.setTimeInMillis(now);
        next.add(Calendar.MONTH, 1);
        assertEquals(next.getTimeInMillis(), _scheduler.getTask(id).getDeliveryDate());
        _scheduler.removeTask(id);
    }

    @Test
    void logCleanupGivesItsConnectionBack() {
        // more runs than the pool holds connections
        assertTimeoutPreemptively(Duration.ofSeconds(60), new Executable() {
            public void execute() throws Throwable {
                for(int i = 0; i < 10; i++) {
                    new LogCleanupTask().process();
                }
            }
        });
    }

    @Test
    void databaseCleanupPurgesTheLandscapeTables() throws Exception {
        // Dated long before the other tests' rows, so this purge leaves those alone.
        final long old = -2000000000000L;
        DatabaseHandler.execute("INSERT INTO BC_WA_CCT_SOLUTION VALUES ('CLEAN')");
        DatabaseHandler.execute("INSERT INTO BC_WA_CCT_LNDSCP VALUES (900, 'CLEAN', 'CLEAN_L', 'P', 'CLN',"
            + " '1', 'clean-host', 'N', '/c', 0, 0)");
        DatabaseHandler.execute("INSERT INTO BC_WA_CCT_COMP VALUES (901, 900, 'old', '1', 'N', ?, 'U', 0, 0),"
            + " (902, 900, 'new', '1', 'N', ?, 'U', 0, 0)",
            new Object[] { new Long(old), new Long(System.currentTimeMillis()) });

        final Task cleanup = new DatabaseCleanupTask();
        cleanup.setParameters("duration=100Y");
        cleanup.process();

        final ResultSet rs = DatabaseHandler.query("SELECT C_NAME FROM BC_WA_CCT_COMP WHERE LPM_ID = 900");
        assertTrue(rs.next());
        assertEquals("new", rs.getString("C_NAME"));
        assertTrue(!rs.next());
    }

    @Test
    void cleanupWithoutKnownUnitFails() throws Exception {
        final Task cleanup = new LogCleanupTask();
        // W is not an accepted unit here, so process throws FatalTaskExecutionException.
        cleanup.setParameters("duration=6W");
        try {
            cleanup.process();
            fail("W is no unit");
        } catch(com.sap.sup.admin.scheduler.exception.FatalTaskExecutionException expected) {
            // reported as fatal, nothing deleted
        }
    }
}
