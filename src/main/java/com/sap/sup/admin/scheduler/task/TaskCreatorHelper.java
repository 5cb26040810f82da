package com.sap.sup.admin.scheduler.task;

import com.sap.sup.admin.scheduler.Scheduler;
import com.sap.sup.admin.scheduler.SchedulerFactory;
import com.sap.sup.admin.scheduler.exception.HostBrowseException;
import com.sap.sup.admin.scheduler.exception.SchedulerInitializationException;
import com.sap.sup.admin.scheduler.exception.TaskBrowseException;
import com.sap.sup.admin.scheduler.exception.TaskDefinitionAddException;
import com.sap.sup.admin.scheduler.exception.TaskDefinitionBrowseException;
import com.sap.sup.admin.scheduler.exception.TaskPostException;
import com.sap.sup.admin.scheduler.exception.TaskRemoveException;
import com.sap.sup.admin.scheduler.exception.TaskUpdateException;
import com.sap.sup.admin.scheduler.task.cleaner.DatabaseCleanupTask;
import com.sap.sup.admin.scheduler.task.cleaner.LogCleanupTask;
import com.sap.sup.admin.scheduler.task.remote.config.ConfigGatherTask;
import com.sap.sup.admin.scheduler.task.remote.file.FileGatherTask;
import com.sap.sup.admin.scheduler.task.remote.soft.SoftGatherTask;
import com.sap.sup.admin.scheduler.task.remote.threaddump.RemoteThreadDumpTask;
import com.sap.sup.admin.scheduler.task.upload.config.ConfigUploadTask;
import com.sap.sup.admin.scheduler.task.upload.file.FileUploadTask;
import com.sap.sup.admin.scheduler.task.upload.soft.SoftUploadTask;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is a helper class for task creation. It has the goal to create the
 * tasks (Config manager, cleaners, remote tasks) and to keep them up to date
 */
public final class TaskCreatorHelper {

    /** The scheduler used in the helper */
    private static Scheduler _scheduler;

    /**
     * Domain used for JARM request monitor
     */
    private static String JARM_DOMAIN = "SUP:ADMIN:SchedulerLib."
            + "TaskCreatorHelper";

    /**
     * User used for JARM request monitor
     */
    private static String JARM_USER = "Administrator";

    /**
     * Array of the task definition. (For cloning purpose)
     */
    private static Task[] _taskDefinitions;
    static {
        // If this fails, the class cannot initialise and every later use of TaskCreatorHelper
        // fails, so the scheduler is a required dependency.
        try {
            _scheduler = SchedulerFactory.newInstance().newScheduler();
        } catch (SchedulerInitializationException e) {
            Log.fatal(
                TaskCreatorHelper.class,
                TaskConstants.LOG_CATEGORY,
                "Cannot get a scheduler instance!",
                e);
            throw new IllegalStateException("Cannot get a scheduler instance!");
        }

        // These are the templates that all tasks are cloned from. Their order sets the order in
        // which tasks are built and added.
        _taskDefinitions = new Task[] {
                new ConfigUploadTask(),
                new FileUploadTask(),
                new SoftUploadTask(),
                new ConfigGatherTask(),
                new FileGatherTask(),
                new SoftGatherTask(),
                new LogCleanupTask(),
                new DatabaseCleanupTask(),
                new RemoteThreadDumpTask()};
    }

    /**
     * This methods returns all the task definitions
     * 
     * @return the task list to execute
     * @throws TaskDefinitionBrowseException
     *             exception thrown if a problem occurs in task definitions
     *             reading
     */
    public final static Task[] getTaskDefinitionList()
        throws TaskDefinitionBrowseException {
        Task[] taskDefinitions = new Task[_taskDefinitions.length];

        IMonitor monitor =
            TaskMonitor.getRequestMonitor(JARM_USER, JARM_DOMAIN);
        monitor.startComponent(JARM_DOMAIN + ".getTaskDefinitionList()");

        try {
            for (int i = 0; i < _taskDefinitions.length; i++) {
                // Callers get clones, so changing a returned task cannot alter the shared
                // templates.
                taskDefinitions[i] =
                    (Task) ((AbstractTask) _taskDefinitions[i]).clone();
            }
        } catch (CloneNotSupportedException e) {
            throw new TaskDefinitionBrowseException(
                "An exception occurred during the task definition reading!",
                e);
        } finally {
            // Every public method ends both its component and its request here, on success and on
            // error alike.
            monitor.endComponent(JARM_DOMAIN + ".getTaskDefinitionList()");
            monitor.endRequest(JARM_DOMAIN);
        }

        return taskDefinitions;
    }

    /**
     * This method will initialize the scheduler. It will put the predefined
     * task into the store. And then it will get the host list from the proxy
     * accesspoint table and get the task list from the scheduler and then it
     * will complete the task list. It may be dangerous, because when
     * initializing it will keep the previous list
     * 
     * @throws SchedulerInitializationException
     *             exception cast when the scheduler initialization encounter a
     *             problem
     */
    public final static void initializeScheduler()
        throws SchedulerInitializationException {
        IMonitor monitor =
            TaskMonitor.getRequestMonitor(JARM_USER, JARM_DOMAIN);
        monitor.startComponent(JARM_DOMAIN + ".initializeScheduler()");

        try {
            initializeTaskDefinition();

            // At startup, tasks are built only if the scheduler holds none yet. The host list
            // comes from the enabled-server table and is treated as complete.
            initializeTask(true, getHosts(), true);
        } catch (TaskDefinitionBrowseException e) {
            throw new SchedulerInitializationException(
                "An exception occurred during the scheduler initialization!",
                e);
        } catch (TaskDefinitionAddException e) {
            throw new SchedulerInitializationException(
                "An exception occurred during the scheduler initialization!",
                e);
        } catch (TaskBrowseException e) {
            throw new SchedulerInitializationException(
                "An exception occurred during the scheduler initialization!",
                e);
        } catch (TaskPostException e) {
            throw new SchedulerInitializationException(
                "An exception occurred during the scheduler initialization!",
                e);
        } catch (HostBrowseException e) {
            throw new SchedulerInitializationException(
                "An exception occurred during the scheduler initialization!",
                e);
        } catch (TaskRemoveException e) {
            throw new SchedulerInitializationException(
                "An exception occurred during the scheduler initialization!",
                e);
        } catch (TaskUpdateException e) {
            throw new SchedulerInitializationException(
                "An exception occurred during the scheduler initialization!",
                e);
        } finally {
            monitor.endComponent(JARM_DOMAIN + ".initializeScheduler()");
            monitor.endRequest(JARM_DOMAIN);
        }
    }

    /**
     * This method will create (add) the new task to the scheduler list and
     * remove the old task which are not in the new list. It will take the
     * host/server list from the proxy accesspoint table
     * 
     * @throws TaskPostException
     *             exception cast when the task creation encounter a problem
     */
    public final static void createTasks() throws TaskPostException {
        IMonitor monitor =
            TaskMonitor.getRequestMonitor(JARM_USER, JARM_DOMAIN);
        monitor.startComponent(JARM_DOMAIN + ".createTasks()");

        try {
            initializeTask(false, getHosts(), true);
        } catch (TaskBrowseException e) {
            throw new TaskPostException(
                "An exception occurred during the post of the tasks!",
                e);
        } catch (TaskPostException e) {
            throw new TaskPostException(
                "An exception occurred during the post of the tasks!",
                e);
        } catch (HostBrowseException e) {
            throw new TaskPostException(
                "An exception occurred during the post of the tasks!",
                e);
        } catch (TaskRemoveException e) {
            throw new TaskPostException(
                "An exception occurred during the post of the tasks!",
                e);
        } catch (TaskUpdateException e) {
            throw new TaskPostException(
                "An exception occurred during the post of the tasks!",
                e);
        } finally {
            monitor.endComponent(JARM_DOMAIN + ".createTasks()");
            monitor.endRequest(JARM_DOMAIN);
        }
    }

    /**
     * This method will create (add) the new task only for the specified host
     * it will get the task list corresponding to the host and put the specified
     * host parameter as setup in the task parameters
     * 
     * @param hostname
     *            the hostname to add
     * @throws TaskPostException
     *             exception cast when the task creation encounter a problem
     */
    public final static void createTasks(String hostname)
        throws TaskPostException {
        IMonitor monitor =
            TaskMonitor.getRequestMonitor(JARM_USER, JARM_DOMAIN);
        monitor.startComponent(JARM_DOMAIN + ".createTasks(String)");

        try {
            // The single host is not a complete list, so tasks for other hosts are left alone.
            initializeTask(false, new String[] {hostname}, false);
        } catch (TaskBrowseException e) {
            throw new TaskPostException(
                "An exception occurred during the post of the tasks!",
                e);
        } catch (TaskPostException e) {
            throw new TaskPostException(
                "An exception occurred during the post of the tasks!",
                e);
        } catch (HostBrowseException e) {
            throw new TaskPostException(
                "An exception occurred during the post of the tasks!",
                e);
        } catch (TaskRemoveException e) {
            throw new TaskPostException(
                "An exception occurred during the post of the tasks!",
                e);
        } catch (TaskUpdateException e) {
            throw new TaskPostException(
                "An exception occurred during the post of the tasks!",
                e);
        } finally {
            monitor.endComponent(JARM_DOMAIN + ".createTasks(String)");
            monitor.endRequest(JARM_DOMAIN);
        }
    }

    /**
     * This method will remove task from the scheduler for a specific host
     * 
     * @param hostname
     *            the hostname for which task must be removed
     * @throws TaskRemoveException
     *             exception cast when the task remove encounter a problem
     */
    public final static void removeTasks(String hostname)
        throws TaskRemoveException {
        IMonitor monitor =
            TaskMonitor.getRequestMonitor(JARM_USER, JARM_DOMAIN);
        monitor.startComponent(JARM_DOMAIN + ".removeTasks(String)");

        try {
            Task[] tasks = _scheduler.getTasks(hostname);

            // A null result means the host has no tasks. It is logged and nothing is removed.
            if (tasks != null) {
                _scheduler.removeTasks(tasks);
                Log
                    .debugT(
                        TaskCreatorHelper.class,
                        "Removed "
                            + tasks.length
                            + " task(s) for the hostname '"
                            + hostname
                            + "'.");
            } else {
                Log.debugT(
                    TaskCreatorHelper.class,
                    "No task has been removed for the hostname '"
                        + hostname
                        + "'.");
            }
        } catch (TaskBrowseException e) {
            throw new TaskRemoveException(
                "An exception occurred while trying "
                    + " to read a task!",
                e);
        } finally {
            monitor.endComponent(JARM_DOMAIN + ".removeTasks(String)");
            monitor.endRequest(JARM_DOMAIN);
        }
    }

    /**
     * This method reads the host list of a specific task; the result is not
     * returned
     * 
     * @param task
     *            the task for which we want the hosts
     * @throws HostBrowseException
     *             exception thrown when the host browse encounter a problem
     */
    public final static void getHosts(Task task) throws HostBrowseException {
        IMonitor monitor =
            TaskMonitor.getRequestMonitor(JARM_USER, JARM_DOMAIN);
        monitor.startComponent(JARM_DOMAIN + ".getHosts(Task)");

        try {
            getHosts(task.getClass());
        } finally {
            monitor.endComponent(JARM_DOMAIN + ".getHosts(Task)");
            monitor.endRequest(JARM_DOMAIN);
        }
    }

    /**
     * This method must return the host list of a specific task
     * 
     * @param taskClass
     *            the task class type
     * @return the hosts for the given task
     * @throws HostBrowseException
     *             exception thrown when the host browse encounter a problem
     */
    public final static String[] getHosts(Class taskClass)
        throws HostBrowseException {
        IMonitor monitor =
            TaskMonitor.getRequestMonitor(JARM_USER, JARM_DOMAIN);
        monitor.startComponent(JARM_DOMAIN + ".getHosts(Class)");
        String[] hosts = null;
        Set hostSet = new HashSet();

        try {
            Task[] tasks = _scheduler.getTasks(taskClass);
            for (int i = 0; tasks != null && i < tasks.length; i++) {
                hostSet.add(tasks[i].getHost());
            }
            // Returns null, not an empty array, when no task of that class exists.
            if (hostSet.size() > 0) {
                hosts = (String[]) hostSet.toArray(new String[hostSet.size()]);
            }
        } catch (TaskBrowseException e) {
            throw new HostBrowseException("Cannot get the task list!", e);
        } finally {
            monitor.endComponent(JARM_DOMAIN + ".getHosts(Class)");
            monitor.endRequest(JARM_DOMAIN);
        }
        return hosts;
    }

    /**
     * This method will get all the enabled servers from the table
     * BC_WA_AC_PROXY
     * 
     * @return a String array, or null if no server is enabled
     * @throws HostBrowseException
     *             exception thrown when the host browse encounter a problem
     */
    public final static String[] getHosts() throws HostBrowseException {
        List hostList = new ArrayList();
        String[] hosts = null;

        IMonitor monitor =
            TaskMonitor.getRequestMonitor(JARM_USER, JARM_DOMAIN);
        monitor.startComponent(JARM_DOMAIN + ".getHosts()");

        try {
            ResultSet rsHosts =
                DatabaseHandler.query(TaskConstants.GET_ENABLED_SERVER);
            while (rsHosts.next()) {
                hostList.add(rsHosts.getString(TaskConstants.DB_HOST_COLUMN));
            }
            // Returns null when no server is enabled; initializeTask then creates no multi-host
            // tasks.
            if (hostList.size() > 0) {
                hosts =
                    (String[]) hostList.toArray(new String[hostList.size()]);
            }
        } catch (SQLException e) {
            throw new HostBrowseException(
                "An SQL exception occurred while "
                    + "trying to get the host list!");
        } finally {
            monitor.endComponent(JARM_DOMAIN + ".getHosts()");
            monitor.endRequest(JARM_DOMAIN);
        }

        return hosts;
    }

    /**
     * This method will place the predefined tasks to the scheduler. These
     * tasks will then be used to create to real task that will be executed
     * 
     * @throws TaskDefinitionBrowseException
     *             exception thrown if a problem occurs in task definitions
     *             reading
     * @throws TaskDefinitionAddException
     *             exception thrown when the predefined task add encounter a
     *             problem
     */
    public final static void initializeTaskDefinition()
        throws TaskDefinitionBrowseException,
            TaskDefinitionAddException {
        IMonitor monitor =
            TaskMonitor.getRequestMonitor(JARM_USER, JARM_DOMAIN);
        monitor.startComponent(JARM_DOMAIN + ".initializeTaskDefinition()");

        try {
            Task[] tasks = _scheduler.getPredefinedTask();

            // A null result means no definitions are stored, so all of them are added. Otherwise
            // only definitions that are not equal to a stored one are added, which keeps repeated
            // starts from creating duplicates.
            if (tasks == null) {
                for (int i = 0; i < _taskDefinitions.length; i++) {
                    _scheduler.addPredefinedTask(_taskDefinitions[i]);
                }
            } else {
                for (int i = 0; i < _taskDefinitions.length; i++) {
                    boolean found = false;

                    for (int j = 0; j < tasks.length; j++) {
                        if (_taskDefinitions[i].equals(tasks[j])) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        _scheduler.addPredefinedTask(_taskDefinitions[i]);
                    }
                }
            }
        } finally {
            monitor.endComponent(JARM_DOMAIN + ".initializeTaskDefinition()");
            monitor.endRequest(JARM_DOMAIN);
        }
    }

    /**
     * This method represents the global task initialization It will first get
     * the host list from the HOST table and then from the current task list in
     * the scheduler. In addition, for MultiHostTask it will delay the execution
     * of the different remote tasks of a few minutes to avoid a task execution
     * crash. The delay is specified for each task using the
     * TASK_TIME_FRAME_MINUTES parameter in the task.
     * 
     * @param initialInit
     *            define if the method is used at server startup and if the task
     *            are disabled by default
     * @param servers
     *            the servers to treat. If the array differs than null, there
     *            will be only one server in the list in order to treat a
     *            specific server
     * @param completeServerList
     *            define if the servers specified are the only ones present in
     *            the list. If true, there could be task to remove if the server
     *            is not in the list from the hosts table.
     * @throws TaskBrowseException
     *             exception thrown when the task browse encounter a problem
     * @throws TaskPostException
     *             exception thrown when the task creation encounter a problem
     * @throws HostBrowseException
     *             exception thrown when the host browse encounter a problem
     * @throws TaskRemoveException
     *             exception thrown when the task remove encounter a problem
     * @throws TaskUpdateException
     *             exception thrown when the task update encounter a problem
     */
    private final static void initializeTask(
        boolean initialInit,
        String[] servers,
        boolean completeServerList)
        throws TaskBrowseException,
            TaskPostException,
            HostBrowseException,
            TaskRemoveException,
            TaskUpdateException {
        List taskList = new ArrayList();
        List currentTaskList = null;
        Set currentExecutionTimeSet = null;
        // This is a snapshot of the existing tasks. It is null when the scheduler holds none, and
        // the null drives both the startup skip and the "everything is new" paths below.
        Task[] currentTasks = _scheduler.getTasks();
        if (currentTasks != null) {
            currentTaskList = Arrays.asList(currentTasks);
            // Arrays.asList gives a fixed-size list, and remove() on it would throw
            // UnsupportedOperationException. The copy allows matched tasks to be removed below.
            currentTaskList = new ArrayList(currentTaskList);
            currentExecutionTimeSet = new HashSet();
            for (int i = 0; i < currentTasks.length; i++) {
                if (((AbstractTask) currentTasks[i])
                    .getParameter(TaskConstants.TASK_TIME_FRAME_MINUTES) != null) {
                    // Times are kept in whole seconds so that a clash is found at one-second
                    // precision. Only tasks that carry a time frame are recorded, because only
                    // they are spread out.
                    currentExecutionTimeSet.add(new Long(currentTasks[i]
                        .getDeliveryDate() / 1000));
                }
            }
        }

        // If we are setting the task at connector start up and if we have
        // already tasks, all has been already done
        if (!initialInit || currentTasks == null) {
            try {
                for (int i = 0; i < _taskDefinitions.length; i++) {
                    long nextExecutionDate =
                        getNextExecutionDate(_taskDefinitions[i]
                            .getDeliveryDate());

                    if (_taskDefinitions[i] instanceof MultiHostTask) {
                        // get time between two consecutive event servers (in
                        // minutes)
                        String timeDelayMinString =
                            ((AbstractTask) _taskDefinitions[i])
                                .getParameter(TaskConstants.TASK_TIME_FRAME_MINUTES);
                        int timeDelayMillis =
                            (timeDelayMinString == null) ? 0 : Integer
                                .parseInt(timeDelayMinString)
                                * 60 * 1000;
                        // When servers is null, multi-host definitions produce no tasks.
                        for (int j = 0; servers != null && j < servers.length; j++) {

                            Task task =
                                (Task) ((AbstractTask) _taskDefinitions[i])
                                    .clone();
                            // At startup new tasks are created disabled, while later calls create
                            // them enabled.
                            task.setDisabled(initialInit);
                            task.setHost(servers[j]);

                            if (currentTaskList == null
                                || (currentTaskList != null && !currentTaskList
                                    .contains(task))) {
                                // The delay is added at least once, even for the first server, so
                                // no remote task is placed exactly at the definition's time. It
                                // also builds up over the servers of one definition. With
                                // TASK_TIME_FRAME_MINUTES "5" (300000 ms) and three new servers,
                                // they start 5, 10 and 15 minutes after the base time. Any slot
                                // already taken by an existing task is skipped. With a delay of 0
                                // the body runs once and leaves the date unchanged.
                                do {
                                    // avoid simultaneous execution of the same
                                    // task on different event servers
                                    nextExecutionDate += timeDelayMillis;
                                } while (timeDelayMillis != 0
                                    && currentExecutionTimeSet != null
                                    && currentExecutionTimeSet
                                        .contains(new Long(
                                            nextExecutionDate / 1000)));

                                // add the task at the defined execution time,
                                // to the list of task that will be added
                                task.setDeliveryDate(nextExecutionDate);
                                taskList.add(task);
                            } else {
                                // A matched task stays scheduled and is taken out of the
                                // leftovers. Whatever is still in currentTaskList at the end
                                // matched no definition/host pair, found through the Task equals
                                // method.
                                currentTaskList.remove(task);
                            }
                        }
                    } else {
                        Task task =
                            (Task) ((AbstractTask) _taskDefinitions[i]).clone();
                        task.setDisabled(initialInit);
                        task.setHost(TaskConstants.HOSTNAME_VALUE);
                        task.setDeliveryDate(nextExecutionDate);
                        if (currentTaskList != null
                            && (currentTaskList == null || currentTaskList
                                .contains(task))) {
                            // Same matching as for multi-host tasks. A local task that already
                            // exists is kept as it is, and its delivery date is not reset.
                            currentTaskList.remove(task);
                        } else {
                            taskList.add(task);
                        }
                    }
                }

                // All new tasks are added in one call, after every clone has succeeded.
                if (taskList.size() > 0) {
                    Task[] tasks =
                        (Task[]) taskList.toArray(new Task[taskList.size()]);

                    _scheduler.addTasks(tasks);
                    Log.debugT(
                        TaskCreatorHelper.class,
                        "Added " + tasks.length + " task(s) to the scheduler.");
                }

                // Leftovers are removed only when the servers array is the full enabled list. For
                // a single host, every other host's tasks would otherwise look stale and be
                // deleted.
                if (completeServerList
                    && currentTaskList != null
                    && currentTaskList.size() > 0) {
                    Task[] tasks =
                        (Task[]) currentTaskList.toArray(new Task[currentTaskList
                            .size()]);

                    _scheduler.removeTasks(tasks);
                    Log.debugT(
                        TaskCreatorHelper.class,
                        "Removed "
                            + tasks.length
                            + " task(s) to the scheduler.");
                }
            } catch (CloneNotSupportedException e) {
                Log.error(
                    TaskCreatorHelper.class,
                    TaskConstants.LOG_CATEGORY,
                    "Cannot clone this task!",
                    e);
            }
        }
    }

    /**
     * This method returns the time of day of the given execution time, placed
     * on tomorrow's date.
     */
    private static long getNextExecutionDate(long taskExecutionTime) {
        Calendar currentDay = Calendar.getInstance();
        Calendar calTaskExecutionTime = Calendar.getInstance();
        calTaskExecutionTime.setTimeInMillis(taskExecutionTime);

        //      calculate tomorrow date at taskExecutionTime
        calTaskExecutionTime.set(Calendar.DAY_OF_YEAR,
            currentDay.get(Calendar.DAY_OF_YEAR) + 1);
        calTaskExecutionTime.set(Calendar.MONTH, currentDay.get(Calendar.MONTH));
        calTaskExecutionTime.set(Calendar.YEAR, currentDay.get(Calendar.YEAR));

        return calTaskExecutionTime.getTimeInMillis();
    }
}
