package com.sap.sup.admin.scheduler.consumer;

import com.sap.sup.admin.scheduler.Scheduler;
import com.sap.sup.admin.scheduler.SchedulerFactory;
import com.sap.sup.admin.scheduler.exception.FatalTaskExecutionException;
import com.sap.sup.admin.scheduler.exception.SchedulerInitializationException;
import com.sap.sup.admin.scheduler.exception.WarnTaskExecutionException;
import com.sap.sup.admin.scheduler.task.Task;
import com.sap.sup.admin.scheduler.task.TaskLog;
import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * EJB responsible for processing the execution of the scheduler tasks that should be executed on particular
 * cluster nodes.
 *
 */
public class SchedulerTaskTopicConsumerBean implements MessageDrivenBean, MessageListener {
    /** The maximum size of the processing message that can be set to a task. */
    private static final int MAX_EXCEPTION_MESSAGE_LENGTH = 325;

    /** The EJB name for registering request to JARM. */
    private static final String JARM_SCHEDULER_BEAN = "SUP:ADMIN:SchedulerEjb.SchedulerTaskTopicConsumerBean";

    /** EJB Context */
    private MessageDrivenContext _context;

    /** Scheduler facility */
    private Scheduler _scheduler;

    /**
     * @see javax.ejb.MessageDrivenBean#ejbRemove()
     */
    public void ejbRemove() {
        // nothing to do
    }

    /**
     * EJB creation method: initializes the scheduler API.
     */
    public void ejbCreate() {
        // If the scheduler cannot be built, creation fails, so onMessage only runs on instances
        // whose _scheduler is set.
        try {
            _scheduler = SchedulerFactory.newInstance().newScheduler();
        } catch (SchedulerInitializationException sie) {
            if (Log.beError("AdminConsole/Scheduler")) {
                Log.error(this, "AdminConsole/Scheduler", "Cannot initialize the scheduler API.", sie);
            }
            // This unchecked exception makes the container discard the instance. The cause is only
            // in the log above, not chained to it.
            throw new IllegalStateException("Cannot init the scheduler task engine! No task will be processed.");
        }
    }

    /**
     * @see javax.ejb.MessageDrivenBean#setMessageDrivenContext(javax.ejb.MessageDrivenContext)
     */
    public void setMessageDrivenContext(MessageDrivenContext messageDrivenContext) {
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
        Task task = null;
        // This stays 0 if the message fails before the task starts. Only the success and warning
        // paths report it.
        long time = 0;

        // Every exception is caught below, so nothing leaves onMessage. A message that is not an
        // ObjectMessage, or that holds no Task, fails the cast and ends in the Throwable branch.
        try {
            // The task is carried directly by the JMS message.
            task = (Task) ((ObjectMessage) msg).getObject();

            if (Log.beDebugT(this)) {
                Log.debugT(this, new StringBuffer().append("Topic JMS Message is processing the task '").append(task.getId()).append("'.").toString());
            }

            // JARM monitoring.
            IMonitor monitor = TaskMonitor.getRequestMonitor("Administrator", JARM_SCHEDULER_BEAN);

            // Log level: 300 = error, 200 = warning, 100 = info.
            try {
                // The inner try/finally closes the JARM component and request whether process
                // succeeds or throws. It also stops the clock before any catch below reads time.
                try {
                    monitor.startComponent(new StringBuffer().append(JARM_SCHEDULER_BEAN).append(".").append(task.getName()).toString());

                    // Process the task and monitor the time taken for its execution.
                    time = System.currentTimeMillis();
                    task.process();
                } finally {
                    // After this, time holds the elapsed ms. For example, a start of 1000 and an
                    // end of 1250 give 250. The warning branch reports this value.
                    time = System.currentTimeMillis() - time;
                    monitor.endComponent(new StringBuffer().append(JARM_SCHEDULER_BEAN).append(".").append(task.getName()).toString());

                    monitor.endRequest(JARM_SCHEDULER_BEAN);
                }

                if (Log.beInfoT(this)) {
                    Log.infoT(this, new StringBuffer().append("The task id '").append(task.getId()).append("' ").append("has been processed successfully in ").append(time)
                                  .append(" ms.").toString());
                }

                // Scheduler log entries are written for success, warning, fatal and JMS failures,
                // but not for the Throwable branch.
                _scheduler.logMessage(new TaskLog(System.currentTimeMillis(), TaskLog.LOG_INFO, task,
                        new StringBuffer().append("The task has been processed successfully in ").append(time).append(" ms.").toString()));
            } catch (WarnTaskExecutionException wtee) {
                if (Log.beWarning("AdminConsole/Scheduler")) {
                    Log.warning(this, "AdminConsole/Scheduler", new StringBuffer().append("The task id '").append(task.getId()).append("' has been processed successfully in ")
                                                                     .append(time).append(" ms but had warnings.").toString(), wtee);
                }

                _scheduler.logMessage(new TaskLog(System.currentTimeMillis(), TaskLog.LOG_WARNING, task,
                        new StringBuffer().append("The task has been processed successfully in ").append(time).append(" ms but had warnings: ")
                                          .append(getRootCauseMessage(wtee)).toString()));
            }
        } catch (FatalTaskExecutionException ftee) {
            // This is logged without a level check. task is already set here, since the cast comes
            // before the calls that run the task.
            Log.error(this, "AdminConsole/Scheduler", new StringBuffer().append("An exception occured during the execution of the task '").append(task.getId())
                                                                                      .append("'.").toString(), ftee);

            _scheduler.logMessage(new TaskLog(System.currentTimeMillis(), TaskLog.LOG_ERROR, task,
                    new StringBuffer().append("An exception occured during the execution of the task: ").append(getRootCauseMessage(ftee)).toString()));
        } catch (JMSException je) {
            // getObject or the cast may have failed, so task can be null here, and the id is added
            // only when present. The TaskLog below may then carry a null task.
            Log.error(this, "AdminConsole/Scheduler", new StringBuffer().append("A JMS exception occured during the processing of the task")
                                                                                      .append(((task != null) ? new StringBuffer().append(" '").append(task.getId())
                                                                                                                          .append("'.").toString() : ".")).toString(), je);

            _scheduler.logMessage(new TaskLog(System.currentTimeMillis(), TaskLog.LOG_ERROR, task,
                    new StringBuffer().append("A JMS exception occured during the processing of the task: ").append(getRootCauseMessage(je)).toString()));
        } catch (Throwable t) {
            // Runtime errors end here and are only logged, which keeps the bean instance alive.
            // The scheduler gets no entry for them.
            Log.fatal(this, "AdminConsole/Scheduler", new StringBuffer().append("An unexpected exception occured during the execution of the task")
                                                                                       .append(((task != null) ? new StringBuffer().append(" '").append(task.getId())
                                                                                                                           .append("'.").toString() : ".")).toString(), t);
        }

        // This runs after every branch, because none of them rethrows.
        if (Log.beDebugT(this)) {
            Log.debugT(this, new StringBuffer().append("Topic JMS Message processed the task").append(((task != null) ? new StringBuffer().append(" '").append(task.getId())
                                                                                                                     .append("'.").toString() : ".")).toString());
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

        // Throwable.getCause returns null when the cause is the exception itself, so a self-cause
        // ends the walk.
        while (rootException.getCause() != null) {
            // While it has a parent.
            rootException = rootException.getCause();
        }

        // A root without a message falls back to toString, which is then its class name.
        String exceptionMessage = (rootException.getMessage() != null) ? rootException.getMessage() : rootException.toString();

        // Long text is cut to 325 chars plus "...", so 400 chars give 328. Shorter text gets a
        // trailing period, so "Timeout" becomes "Timeout.".
        exceptionMessage = (exceptionMessage.length() > MAX_EXCEPTION_MESSAGE_LENGTH)
                               ? new StringBuffer().append(exceptionMessage.substring(0, MAX_EXCEPTION_MESSAGE_LENGTH)).append("...").toString()
                               : new StringBuffer().append(exceptionMessage).append(".").toString();

        return exceptionMessage;
    }
}
