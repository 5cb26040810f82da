/*
 * Tests the scheduler end to end on the booted server: storing, browsing, updating, disabling and
 * removing tasks, writing and reading task log rows, keeping predefined task definitions, and the
 * consumers that run a due task once, hold back disabled ones, reschedule recurring ones, retry
 * failing ones and run cluster-wide ones. All tests share one Scheduler from boot. Tasks that must
 * not run are made with later, which delays them by an hour on a host of their own. Tasks that
 * must run get no delay, and the tests poll with waitForLog and waitUntilRemoved, because the
 * consumers run them on other threads.
 */
package com.sap.sup.admin.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sap.sup.admin.scheduler.exception.TaskBrowseException;
import com.sap.sup.admin.scheduler.task.DummyErrorTask;
import com.sap.sup.admin.scheduler.task.DummyTask;
import com.sap.sup.admin.scheduler.task.Task;
import com.sap.sup.admin.scheduler.task.TaskLog;
import com.sap.sup.admin.server.AdminConsoleServer;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The scheduler API and its consumers, with the server booted.
 */
public class SchedulerTest {

    private static Scheduler _scheduler;

    @BeforeAll
    static void boot() throws Exception {
        AdminConsoleServer.start();
        _scheduler = SchedulerFactory.newInstance().newScheduler();
        // The first read in a JVM compares the table with the queue; let it find them in step.
        _scheduler.getTasks();
    }

    /**
     * A task that the consumers leave alone: due in an hour, on its own host.
     */
    static Task later(String host) {
        final Task task = new DummyTask();
        task.setHost(host);
        // 3600000 ms is 60 × 60 × 1000, one hour.
        task.setDeliveryDelay(3600000L);
        return task;
    }

    @Test
    void postUpdateBrowseEnableDisableRemove() throws Exception {
        // addTask returns one id; addTasks returns one id per task, in the array's order.
        final String id = _scheduler.addTask(later("api-host"));
        final String[] ids = _scheduler.addTasks(new Task[] { later("api-host"), later("api-other") });
        assertEquals(2, ids.length);

        // Two tasks are on api-host: the single one and the first one of the array.
        assertEquals(2, _scheduler.getTasks("api-host").length);
        // A host without tasks gives null, not an empty array.
        assertNull(_scheduler.getTasks("no-such-host"));
        final Task task = _scheduler.getTask(id);
        assertEquals("Dummy Task", task.getName());
        assertTrue(Arrays.asList(_scheduler.getTasks()).contains(task));
        // At least 3, not exactly 3, because other tests in the same run also store DummyTasks.
        assertTrue(_scheduler.getTasks(DummyTask.class).length >= 3);

        task.setDescription("changed");
        task.setParameters("hostname=api-host");
        // The changed description is written to the stored row; reading by id again proves it.
        _scheduler.updateTask(task);
        assertEquals("changed", _scheduler.getTask(id).getDescription());

        _scheduler.disableTask(id);
        assertTrue(_scheduler.getTask(id).isDisabled());
        _scheduler.enableTask(id);
        assertFalse(_scheduler.getTask(id).isDisabled());

        _scheduler.removeTask(id);
        // removeTasks takes the array that getTasks returns, here the one api-other task.
        _scheduler.removeTasks(_scheduler.getTasks("api-other"));
        // One api-host task is left, the first one of the addTasks array.
        assertEquals(1, _scheduler.getTasks("api-host").length);
        assertNull(_scheduler.getTasks("api-other"));
        try {
            _scheduler.getTask(id);
            fail("a removed task is not found");
        } catch(TaskBrowseException expected) {
            // the row is gone
        }
    }

    @Test
    void taskLogAllLastAndByTask() throws Exception {
        final Task task = later("log-host");
        // The task is never stored; the id is set by hand because the log rows are looked up by
        // it.
        task.setId("log-task");
        _scheduler.logInfo(task, "first");
        _scheduler.logWarning(task, "second");
        _scheduler.logError(task, "third");

        // With -1 and a task id, all three rows come back newest first: "third" at index 0,
        // "first" at index 2.
        final TaskLog[] byTask = _scheduler.getLogMessages(-1, "log-task");
        assertEquals(3, byTask.length);
        assertEquals("third", byTask[0].getMessage());
        assertEquals(TaskLog.LOG_ERROR, byTask[0].getLogLevel());
        // Each row keeps the host of the task it was logged for.
        assertEquals("log-host", byTask[2].getTaskHostname());
        // Asking for 2 rows returns 2, although at least three are stored.
        assertEquals(2, _scheduler.getLogMessages(2).length);
        assertTrue(_scheduler.getLogMessages().length >= 3);
    }

    @Test
    void predefinedTaskDefinitions() throws Exception {
        final Task definition = new DummyTask();
        definition.setName("Predefined dummy");
        definition.setParameters("a=1");
        _scheduler.addPredefinedTask(definition);
        definition.setDescription("updated definition");
        // Updates the same definition object in place; findDefinition then reads it back by name.
        _scheduler.updatePredefinedTask(definition);

        Task read = findDefinition("Predefined dummy");
        assertEquals("updated definition", read.getDescription());
        assertEquals("a=1", read.getParameters());

        _scheduler.removePredefinedTask(definition);
        assertNull(findDefinition("Predefined dummy"));
    }

    @Test
    void queueConsumerRunsDueTaskOnceAndWaitsForEnable() throws Exception {
        // Without a delay the task runs at once; being one-shot, its row is deleted after the run,
        // which waitUntilRemoved waits for up to 20 s.
        final String id = _scheduler.addTask(new DummyTask());
        waitUntilRemoved(id, 20);
        final TaskLog[] log = waitForLog(id, 1);
        assertEquals(1, log.length);
        assertEquals(TaskLog.LOG_INFO, log[0].getLogLevel());
        assertTrue(log[0].getMessage().startsWith("The task has been processed successfully"));

        final Task disabled = new DummyTask();
        disabled.setDisabled(true);
        final String disabledId = _scheduler.addTask(disabled);
        // Three seconds let the consumer pass over the disabled task; it must still be stored and
        // have no log row.
        Thread.sleep(3000);
        assertNotNull(_scheduler.getTask(disabledId));
        assertNull(_scheduler.getLogMessages(-1, disabledId));
        // Enabling hands the task to the consumer, which runs it once and deletes it as above.
        _scheduler.enableTask(disabledId);
        waitUntilRemoved(disabledId, 20);
        assertEquals(1, waitForLog(disabledId, 1).length);
    }

    @Test
    void recurringTaskUnderAMinuteIsRescheduled() throws Exception {
        final Task task = new DummyTask();
        // Every 2000 ms; waiting for two log rows means it ran twice. 2 s shows as 0 whole minutes
        // in the message.
        task.setFrequency(2000L);
        final String id = _scheduler.addTask(task);
        final TaskLog[] log = waitForLog(id, 2);
        assertTrue(log[0].getMessage().endsWith("Next task execution in 0 min(s)."));
        // After a run the delivery date moved forward, so it is later than 2 s ago.
        assertTrue(_scheduler.getTask(id).getDeliveryDate() > System.currentTimeMillis() - 2000L);
        // A recurring task is never deleted by its runs, so the test removes it.
        _scheduler.removeTask(id);
    }

    @Test
    void queueConsumerRetriesFailingTaskThenRemovesIt() throws Exception {
        final Task task = new DummyErrorTask();
        // Two trials: the first failure logs a warning and leaves 1 trial; the second failure,
        // about a minute later, logs an error and the task is deleted.
        task.setNumberOfTrial(2);
        final String id = _scheduler.addTask(task);

        // The first failure leaves one trial and a warning; the next trial comes a minute later.
        final TaskLog[] first = waitForLog(id, 1);
        assertEquals(TaskLog.LOG_WARNING, first[0].getLogLevel());
        assertEquals(1, _scheduler.getTask(id).getNumberOfTrialRemaining());

        // 120 s leaves room for the one-minute wait before the second trial.
        waitUntilRemoved(id, 120);
        final TaskLog[] all = waitForLog(id, 2);
        assertEquals(2, all.length);
        assertEquals(TaskLog.LOG_ERROR, all[0].getLogLevel());
    }

    @Test
    void topicConsumerRunsClusterWideTask() throws Exception {
        final Task task = new DummyTask();
        // The test's comment expects two rows, so the loop accepts a "processed" row at any index.
        task.setClusterWide(true);
        final String id = _scheduler.addTask(task);
        waitUntilRemoved(id, 20);
        // One row from the queue consumer that dispatched it, one from the topic consumer.
        final TaskLog[] log = waitForLog(id, 2);
        boolean processedOnTopic = false;
        for(int i = 0; i < log.length; i++) {
            processedOnTopic |= log[i].getMessage().startsWith("The task has been processed");
        }
        assertTrue(processedOnTopic);
    }

    private static Task findDefinition(String name) throws Exception {
        final Task[] definitions = _scheduler.getPredefinedTask();
        // getPredefinedTask may give null, so the loop then returns null straight away.
        for(int i = 0; definitions != null && i < definitions.length; i++) {
            if(name.equals(definitions[i].getName())) {
                return definitions[i];
            }
        }
        return null;
    }

    /**
     * Waits until the task has at least the given number of log rows, then returns them.
     */
    static TaskLog[] waitForLog(String id, int rows) throws Exception {
        // Up to 40 tries 500 ms apart, about 20 s. getLogMessages gives null while the task has no
        // rows, hence the null check.
        for(int i = 0; i < 40; i++) {
            final TaskLog[] log = _scheduler.getLogMessages(-1, id);
            if(log != null && log.length >= rows) {
                return log;
            }
            Thread.sleep(500);
        }
        // fail throws, so the return below is never reached.
        fail("the task " + id + " has fewer than " + rows + " log rows");
        return null;
    }

    static void waitUntilRemoved(String id, int seconds) throws Exception {
        // seconds × 2 tries 500 ms apart, e.g. 20 s gives 40 tries. getTask throwing
        // TaskBrowseException means the row is gone.
        for(int i = 0; i < seconds * 2; i++) {
            try {
                _scheduler.getTask(id);
            } catch(TaskBrowseException removed) {
                return;
            }
            Thread.sleep(500);
        }
        fail("the task " + id + " is still stored");
    }
}
