package com.sap.sup.admin.scheduler.consumer;

import com.sap.sup.admin.scheduler.AbstractJmsScheduler;
import com.sap.sup.admin.scheduler.Scheduler;
import com.sap.sup.admin.scheduler.SchedulerFactory;
import com.sap.sup.admin.scheduler.exception.FatalTaskExecutionException;
import com.sap.sup.admin.scheduler.exception.SchedulerInitializationException;
import com.sap.sup.admin.scheduler.exception.TaskBrowseException;
import com.sap.sup.admin.scheduler.exception.TaskPostException;
import com.sap.sup.admin.scheduler.exception.TaskRemoveException;
import com.sap.sup.admin.scheduler.exception.TaskUpdateException;
import com.sap.sup.admin.scheduler.exception.WarnTaskExecutionException;
import com.sap.sup.admin.scheduler.processor.SchedulerTaskProcessorLocal;
import com.sap.sup.admin.scheduler.processor.SchedulerTaskProcessorLocalHome;
import com.sap.sup.admin.scheduler.task.Task;
import com.sap.sup.admin.scheduler.task.TaskLog;
import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.util.Calendar;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * EJB responsible for processing the execution of the scheduled tasks.
 *
 */
public class SchedulerTaskQueueConsumerBean implements MessageDrivenBean, MessageListener {
    /** The time to retain a task before reposting it to the JMS queue if not ready for processing in milliseconds. */
    private static final long TIME_TO_RETAIN_A_TASK = 1000L;

    /** The maximum size of the processing message that can be set to a task. */
    private static final int MAX_EXCEPTION_MESSAGE_LENGTH = 325;

    /** The EJB name for registering request to JARM. */
    private static final String JARM_SCHEDULER_BEAN = "SUP:ADMIN:SchedulerEjb.SchedulerTaskQueueConsumerBean";

    /** The local home interface of the scheduler processor bean */
    private SchedulerTaskProcessorLocalHome _taskProcessorLocalHome;

    /** Scheduler facility */
    private Scheduler _scheduler;

    /** EJB Context */
    private MessageDrivenContext _context;

    /**
     * @see javax.ejb.MessageDrivenBean#ejbRemove()
     */
    public void ejbRemove() {
        // nothing to do
    }

    /**
     * EJB creation method: we will lookup for the task processor EJB to be used late on to handle new
     * incoming tasks.
     */
    public void ejbCreate() {
        Context ctx = null;

        try {
            try {
                // Look up the task processing bean.
                ctx = new InitialContext();

                // Lookup the local home interface by the name specified in the ejb-local-ref declaration in the
                // ejb-jar.xml file.
                _taskProcessorLocalHome = (SchedulerTaskProcessorLocalHome) ctx.lookup("java:comp/env/ejb/SchedulerTaskProcessorLocalBean");

                _scheduler = SchedulerFactory.newInstance().newScheduler();
            } finally {
                if (ctx != null) {
                    ctx.close();
                }
            }
        } catch (NamingException e) {
            // Throwing from ejbCreate keeps the container from using an instance that has no
            // processor home or scheduler.
            Log.fatal(this, "AdminConsole/Scheduler", "Cannot init the scheduler engine! No task will be processed.", e);
            throw new IllegalStateException("Cannot init the scheduler task engine! No task will be processed.");
        } catch (SchedulerInitializationException e) {
            Log.fatal(this, "AdminConsole/Scheduler", "Cannot initialize the scheduler API.", e);
            throw new IllegalStateException("Cannot init the scheduler task engine! No task will be processed.");
        }
    }

    /**
     * @see javax.ejb.MessageDrivenBean#setMessageDrivenContext(javax.ejb.MessageDrivenContext)
     */
    public void setMessageDrivenContext(MessageDrivenContext messageDrivenContext) {
        // Kept for setRollbackOnly() in onMessage.
        _context = messageDrivenContext;
    }

    /**
     * Triggered when the JMS server receives a message.
     *
     * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
     */
    public void onMessage(Message msg) {
        // Don't forget:
        // The message driven bean's onMessage method is called by the container when a JMS message has arrived
        // for the bean to service. The onMessage method must not throw any runtime exceptions otherwise the
        // container may destroy the message driven bean.
        SchedulerTaskProcessorLocal schedulerTaskProcessorLocal = null;
        // These two flags pick the log level at the end. Both stay false on success.
        boolean taskWarnException = false;
        boolean taskErrorException = false;
        String processingMessage = "";
        String taskId = null;
        Task task = null;
        long time = 0;

        try {
            // Browse for the task instance in the Scheduler API.
            taskId = ((TextMessage) msg).getText();
            task = _scheduler.getTask(taskId);

            // Verify if the task is ready to be processed.
            if (!task.isDisabled() && task.getDeliveryDate() <= System.currentTimeMillis()) {
                try {
                    // Cluster-wide tasks are only dispatched here. A dispatch failure becomes a
                    // fatal error so it follows the retry path.
                    if (task.isClusterWide()) {
                        // Send the task for cluster-wide processing.
                        try {
                            ((AbstractJmsScheduler) _scheduler).dispatchTaskToCluster(task);
                        } catch (TaskPostException tpe) {
                            // Retry the task processing (the number of trials remaining will be decremented).
                            throw new FatalTaskExecutionException("Error while sending the task to the cluster.", tpe);
                        }
                    } else {
                        // Process the task on the current node.

                        // JARM monitoring.
                        IMonitor monitor = TaskMonitor.getRequestMonitor("Administrator", JARM_SCHEDULER_BEAN);

                        try {
                            try {
                                // Create an instance of the processing bean.
                                schedulerTaskProcessorLocal = _taskProcessorLocalHome.create();

                                // The component name is the bean name plus the task name.
                                // endComponent must pass the same string.
                                monitor.startComponent(new StringBuffer().append(JARM_SCHEDULER_BEAN).append(".").append(task.getName()).toString());

                                // Process the task and monitor the time taken for its execution.
                                time = System.currentTimeMillis();
                                schedulerTaskProcessorLocal.processTask(task);
                            } finally {
                                // This runs whether or not processing succeeded, so failure
                                // messages also report elapsed time, and the JARM component and
                                // request are always closed.
                                time = System.currentTimeMillis() - time;
                                monitor.endComponent(new StringBuffer().append(JARM_SCHEDULER_BEAN).append(".").append(task.getName()).toString());

                                monitor.endRequest(JARM_SCHEDULER_BEAN);

                                // This is null when create() failed, so there is nothing to
                                // remove.
                                if (schedulerTaskProcessorLocal != null) {
                                    // Remove the task processor from the pool.
                                    schedulerTaskProcessorLocal.remove();
                                }
                            }

                            if (Log.beInfoT(this)) {
                                Log.infoT(this, new StringBuffer().append("The task '").append(task.getName()).append("' (").append(task.getId()).append(") ")
                                        .append("has been processed successfully in ").append(time).append(" ms.").toString());
                            }

                            processingMessage = new StringBuffer().append("The task has been processed successfully in ").append(time).append(" ms.").toString();
                        } catch (WarnTaskExecutionException wtee) {
                            // The warning exception thrown if the processing didn't end normally.
                            taskWarnException = true;
                            // A warning counts as a processed run: it is not retried, but a
                            // one-shot task is still aborted.
                            processingMessage = new StringBuffer().append("The task has been processed successfully in ").append(time)
                                                        .append(" ms but had warnings: ").append(getRootCauseMessage(wtee)).toString();

                            // No need to execute again the task in case of WarnTaskExecutionExceptions.
                            if (Log.beWarning("AdminConsole/Scheduler")) {
                                Log.warning(this, "AdminConsole/Scheduler", new StringBuffer().append("The task '").append(task.getName()).append("' (").append(task.getId())
                                                                                    .append(") has been processed successfully but had warnings.").toString(), wtee);
                            }
                        }
                    }
                    // End of non cluster-wide task processing.
                } catch (FatalTaskExecutionException ftee) {
                    // Thrown if a fatal error occurred during the processing: the task is retried while trials remain.
                    taskErrorException = true;

                    Log.error(this, "AdminConsole/Scheduler", new StringBuffer().append("Execution failed for the task '").append(task.getName()).append("' (")
                                                                                              .append(task.getId()).append(") that took ")
                                                                                              .append(time).append(" ms.").toString(), ftee);

                    processingMessage = new StringBuffer().append("An exception occurred during the task processing that took ").append(time).append(" ms: ")
                                                          .append(getRootCauseMessage(ftee)).toString();

                    // Retry only while more than one trial remains. With three trials, the first
                    // two failures decrement the count to 2 and then 1 and repost the task. The
                    // third failure falls through and is handled like a finished run, so a
                    // recurring task is rescheduled and a one-shot task is aborted and removed.
                    if (task.getNumberOfTrialRemaining() > 1) {
                        task.setNumberOfTrialRemaining(task.getNumberOfTrialRemaining() - 1);
                        _scheduler.updateTask(task);

                        if (Log.beInfoT(this)) {
                            Log.infoT(this, new StringBuffer().append("The task '").append(task.getName()).append("' (").append(task.getId())
                                    .append(") will be reprocessed in ").append(task.getDelayBetweenTwoTrials() / 1000).append("s. ")
                                    .append("Number of trial(s) remaining: ").append(task.getNumberOfTrialRemaining()).append(".").toString());
                        }

                        _scheduler.logWarning(task, new StringBuffer().append(processingMessage).append(" Next trial in ")
                                                        .append(task.getDelayBetweenTwoTrials() / 1000).append(" secs. Trial(s) remaining: ")
                                                        .append(task.getNumberOfTrialRemaining()).append(".").toString());

                        try {
                            // This blocks the listener for the whole retry delay. The delay is in
                            // milliseconds and is shown in whole seconds, e.g. 90000 gives "90s".
                            Thread.sleep(task.getDelayBetweenTwoTrials());
                        } catch (InterruptedException e) {
                            // nothing to do
                        }

                        // Re-post a new JMS message with the task id for the next trial.
                        ((AbstractJmsScheduler) _scheduler).postJmsTaskIdMessage(taskId, true);

                        // Returning here skips the rescheduling and removal below, so the task
                        // keeps its delivery date and the trial count updated above.
                        return;
                    }
                } catch (Throwable t) {
                    taskErrorException = true;

                    Log.error(this, "AdminConsole/Scheduler", new StringBuffer().append("A fatal exception occurred during the execution of the task '")
                                                                                                 .append(task.getName()).append("' (").append(task.getId())
                                                                                                 .append(") that took ").append(time).append(" ms.").toString(), t);

                    processingMessage = new StringBuffer().append("A fatal exception occurred during the execution of the task that took ").append(time)
                                                          .append(" ms: ").append(getRootCauseMessage(t)).toString();
                }

                // Log level: 300 = error, 200 = warning, 100 = info.
                if (task.getFrequency() != Task.NO_FREQUENCY) {
                    // The task should be executed again.
                    postTaskForNextExecution(task, true);
                    // Error wins over warning, and warning over info. Rescheduling also resets the
                    // trial count, even after the last trial failed.
                    _scheduler.logMessage(new TaskLog((taskErrorException ? TaskLog.LOG_ERROR : (taskWarnException ? TaskLog.LOG_WARNING : TaskLog.LOG_INFO)), task,
                            new StringBuffer().append(processingMessage).append(" Next task execution in ").append(getFrequencyString(task)).append(".").toString()));
                } else {
                    // One-shot task: delete it from the Scheduler API -> this will
                    // ensure the task won't be re-processed.
                    if (taskErrorException || taskWarnException) {
                        // The task execution finished abnormally - it should never be executed again. It may
                        // deserve some attention from the administrator.
                        task.aborted();

                        Log.error(this, "AdminConsole/Scheduler", new StringBuffer().append("The task '").append(task.getName()).append("' (").append(task.getId())
                                                                         .append(") ").append(" ended with errors and won't be executed again.").toString());
                    }

                    // Removal comes before logging. If it fails, the final log entry is not
                    // written and the transaction rolls back.
                    _scheduler.removeTask(task.getId());
                    _scheduler.logMessage(new TaskLog((taskErrorException ? TaskLog.LOG_ERROR : (taskWarnException ? TaskLog.LOG_WARNING : TaskLog.LOG_INFO)), task, processingMessage));
                }
            } else {
                // The task is not ready to be processed: re-post it until it is ready or disabled.
                try {
                    Thread.sleep(TIME_TO_RETAIN_A_TASK);
                } catch (InterruptedException e) {
                    // nothing to do
                }

                ((AbstractJmsScheduler) _scheduler).postJmsTaskIdMessage(taskId, true);

                // Disabled tasks also reach this branch, so they are reposted every second, just
                // like tasks whose date has not come yet. Nothing is logged for them.
                return;
            }
        } catch (JMSException je) {
            Log.error(this, "AdminConsole/Scheduler", new StringBuffer().append("A JMS exception occurred during the processing of the task")
                                                                                      .append(((task != null) ? new StringBuffer().append(" '").append(task.getName())
                                                                                                                          .append("' (").append(task.getId()).append(".)")
                                                                                                                          .toString()
                                                                                                                : ".")).toString(), je);

            // task is still null when getText() fails.
            _scheduler.logError(task, new StringBuffer().append("A JMS exception occurred during the processing of the task: ").append(getRootCauseMessage(je))
                                                        .toString());

            // Roll back the current transaction opened by the container.
            _context.setRollbackOnly();
        } catch (TaskBrowseException tbe) {
            // There is no rollback here, so the message is consumed and the missing task is
            // dropped.
            Log.error(this, "AdminConsole/Scheduler", new StringBuffer().append("The task '").append(taskId).append("' no longer exists!").toString(), tbe);
        } catch (TaskUpdateException tue) {
            Log.error(this, "AdminConsole/Scheduler", new StringBuffer().append("Cannot update the task '").append(task.getName()).append("' (")
                                                             .append(task.getId()).append(")!").toString(), tue);

            // Roll back the current transaction opened by the container.
            _context.setRollbackOnly();
        } catch (TaskRemoveException tre) {
            Log.error(this, "AdminConsole/Scheduler", new StringBuffer().append("Cannot remove the task '").append(task.getName()).append("' (")
                                                             .append(task.getId()).append(")!").toString(), tre);

            // Roll back the current transaction opened by the container.
            _context.setRollbackOnly();
        } catch (Throwable t) {
            Log.error(this, "AdminConsole/Scheduler", new StringBuffer().append("A fatal exception occurred during the execution of the task")
                                                                                       .append(((task != null) ? new StringBuffer().append(" '").append(task.getName()).append("' (").append(task.getId()).append(".)").toString()
                                                                                                               : ".")).toString(), t);

            try {
                Thread.sleep(TIME_TO_RETAIN_A_TASK);
            } catch (InterruptedException e) {
                // nothing to do
            }

            // Roll back the current transaction opened by the container.
            _context.setRollbackOnly();
        }
    }

    /**
     * Resend a task to the JMS queue to reprocess it based on its frequency and delivery date.
     *
     * @param task The task to resend.
     * @param postNewJMSMessage If a new JMS message with the task id should be posted to the queue.
     * @throws com.sap.sup.admin.scheduler.exception.TaskUpdateException if the task cannot be updated.
     */
    private void postTaskForNextExecution(Task task, boolean postNewJMSMessage) throws TaskUpdateException {
        // Reset the number of trial remaining.
        task.setNumberOfTrialRemaining(task.getNumberOfTrial());

        // Reset the delivery date based on the task frequency.
        setNextExecutionDate(task);

        // Update the task in the Scheduler API.
        _scheduler.updateTask(task);

        // The task is updated before the repost so the next consumer finds the new delivery date.
        // Every call in this class passes true.
        if (postNewJMSMessage) {
            // Send a new message to the JMS queue with the same task ID.
            ((AbstractJmsScheduler) _scheduler).postJmsTaskIdMessage(task.getId(), true);
        }

        if (Log.beInfoT(this)) {
            Log.infoT(this, new StringBuffer().append("The task '").append(task.getName()).append("' (").append(task.getId()).append(") ")
                    .append("has been resent to a new execution in ").append(getFrequencyString(task)).append(".").toString());
        }
    }

    /**
     * Get the root message of an exception.
     *
     * @param pException The exception thrown.
     * @return The message of the root cause (or its string form if it has no message), truncated if too long.
     */
    private String getRootCauseMessage(Throwable pException) {
        Throwable rootException = pException;

        // Walks to the innermost cause so the stored message names the original failure rather
        // than its wrappers.
        while (rootException.getCause() != null) {
            // While it has a parent.
            rootException = rootException.getCause();
        }

        // Falls back to toString(), which gives at least the class name, when the root cause has
        // no message.
        String exceptionMessage = (rootException.getMessage() != null) ? rootException.getMessage() : rootException.toString();

        // Example: a 400-character message becomes its first 325 characters plus "...", and a
        // shorter one gets a trailing ".".
        exceptionMessage = (exceptionMessage.length() > MAX_EXCEPTION_MESSAGE_LENGTH)
                               ? new StringBuffer().append(exceptionMessage.substring(0, MAX_EXCEPTION_MESSAGE_LENGTH)).append("...").toString()
                               : new StringBuffer().append(exceptionMessage).append(".").toString();

        return exceptionMessage;
    }

    /**
     * Reset the delivery date/time of the task after its normal completion based on its frequency.
     *
     * @param task The task to reset.
     */
    private void setNextExecutionDate(Task task) {
        Calendar cal = Calendar.getInstance();
        long frequency = task.getFrequency();
        long newDate = task.getDeliveryDate();
        long currentDateTime = System.currentTimeMillis();

        cal.setTimeInMillis(newDate);

        // The date steps forward from the previous delivery date, not from now, until it is no
        // longer in the past. The time of day is kept, and missed runs are skipped rather than
        // replayed. Example: a daily task at 08:00, checked three days later at 10:00, takes four
        // steps and runs next at 08:00 the following day.
        while (newDate < currentDateTime) {
            // Calendar arithmetic in the default time zone keeps the wall-clock time across
            // daylight saving changes. A monthly task on the 31st moves to the last day of a
            // shorter month, and later steps continue from that clamped day.
            if (frequency == Task.DAILY_FREQUENCY) {
                // Daily.
                cal.add(Calendar.DAY_OF_MONTH, 1);
            } else if (frequency == Task.WEEKLY_FREQUENCY) {
                // Weekly.
                cal.add(Calendar.WEEK_OF_YEAR, 1);
            } else if (frequency == Task.MONTHLY_FREQUENCY) {
                // Monthly.
                cal.add(Calendar.MONTH, 1);
            } else if (frequency == Task.YEARLY_FREQUENCY) {
                // Yearly.
                cal.add(Calendar.YEAR, 1);
            } else {
                // Any other frequency is a plain interval in milliseconds added to the date.
                cal.setTimeInMillis(cal.getTimeInMillis() + frequency);
            }

            newDate = cal.getTimeInMillis();
        }

        task.setDeliveryDate(newDate);
    }

    /**
     * @return a string that contains the frequency of a task.
     * @param task The task to parse.
     */
    private String getFrequencyString(Task task) {
        long frequency = task.getFrequency();

        String frequencyString;

        if (frequency == Task.DAILY_FREQUENCY) {
            frequencyString = "one day";
        } else if (frequency == Task.WEEKLY_FREQUENCY) {
            frequencyString = "one week";
        } else if (frequency == Task.MONTHLY_FREQUENCY) {
            frequencyString = "one month";
        } else if (frequency == Task.YEARLY_FREQUENCY) {
            frequencyString = "one year";
        } else {
            // Integer division: 90000 ms shows as "1 min(s)" and anything under a minute as "0
            // min(s)".
            frequencyString = new StringBuffer().append(frequency / 60000).append(" min(s)").toString();
        }

        return frequencyString;
    }
}
