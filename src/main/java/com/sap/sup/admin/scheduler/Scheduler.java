package com.sap.sup.admin.scheduler;

import com.sap.sup.admin.scheduler.exception.TaskBrowseException;
import com.sap.sup.admin.scheduler.exception.TaskDefinitionAddException;
import com.sap.sup.admin.scheduler.exception.TaskDefinitionBrowseException;
import com.sap.sup.admin.scheduler.exception.TaskDefinitionRemoveException;
import com.sap.sup.admin.scheduler.exception.TaskDefinitionUpdateException;
import com.sap.sup.admin.scheduler.exception.TaskDisableException;
import com.sap.sup.admin.scheduler.exception.TaskEnableException;
import com.sap.sup.admin.scheduler.exception.TaskPostException;
import com.sap.sup.admin.scheduler.exception.TaskRemoveException;
import com.sap.sup.admin.scheduler.exception.TaskUpdateException;
import com.sap.sup.admin.scheduler.task.Task;
import com.sap.sup.admin.scheduler.task.TaskLog;

/**
 * The Scheduler interface provides task scheduling and management functionality.
 * 
 * <p>
 * An implementation of this interface can be obtained from the
 * {@link SchedulerFactory#newScheduler()} method.
 * 
 * @see SchedulerFactory
 * @see Task
 */
public interface Scheduler {

    /**
     * Posts a list of tasks for execution.
     * 
     * @param tasks
     *            An array of task to execute.
     * @return The ids of the tasks that just got posted.
     * @throws TaskPostException
     * @see #addTask(Task)
     * @see #updateTasks(Task[])
     * @see #updateTask(Task)
     */
    public String[] addTasks(final Task[] tasks) throws TaskPostException;

    /**
     * Posts a task for execution.
     * 
     * @param t
     *            The task to execute.
     * @return The id of the task that just got posted.
     * @throws TaskPostException
     * @see #addTasks(Task[])
     * @see #updateTasks(Task[])
     * @see #updateTask(Task)
     */
    public String addTask(final Task t) throws TaskPostException;

    /**
     * Updates the given task.
     * 
     * @param task
     *            The task to update.
     * @throws TaskUpdateException
     * @see #updateTasks(Task[])
     * @see #addTask(Task)
     * @see #addTasks(Task[])
     */
    public void updateTask(final Task task) throws TaskUpdateException;

    /**
     * Updates the given tasks.
     * 
     * @param tasks
     *            An array of tasks to update.
     * @throws TaskUpdateException
     * @see #updateTask(Task)
     * @see #addTasks(Task[])
     * @see #addTask(Task)
     */
    public void updateTasks(final Task[] tasks) throws TaskUpdateException;

    /**
     * Removes a task with a given ID.
     * 
     * @param id
     *            The ID of the task to remove.
     * @throws TaskRemoveException
     * @see #removeTask(Task)
     * @see #removeTasks(Task[])
     */
    public void removeTask(final String id) throws TaskRemoveException;

    /**
     * Removes a task.
     * 
     * @param t
     *            The task to remove.
     * @throws TaskRemoveException
     * @see #removeTask(String) 
     * @see #removeTasks(Task[])
     */
    public void removeTask(final Task t) throws TaskRemoveException;

    /**
     * Removes a list of tasks.
     * 
     * @param tasks
     *            An array of tasks to remove.
     * @throws TaskRemoveException
     * @see #removeTask(Task)
     * @see #removeTask(String)
     */
    public void removeTasks(Task[] tasks) throws TaskRemoveException;

    /**
     * Disables a task with a given ID.
     * 
     * @param id
     *            The ID of a task to disable.
     * @throws TaskDisableException
     * @see #disableTask(Task)
     */
    public void disableTask(final String id) throws TaskDisableException;

    /**
     * Disables a task.
     * 
     * @param t
     *            The task to disable.
     * @throws TaskDisableException
     * @see #disableTask(String)
     */
    public void disableTask(final Task t) throws TaskDisableException;

    /**
     * Enables a task with a given ID.
     * 
     * @param id
     *            The ID of the task to enable.
     * @throws TaskEnableException
     * @see #enableTask(Task)
     */
    public void enableTask(final String id) throws TaskEnableException;

    /**
     * Enables a given task.
     * 
     * @param t
     *            The task to enable.
     * @throws TaskEnableException
     * @see #enableTask(String)
     */
    public void enableTask(final Task t) throws TaskEnableException;

    /**
     * Gets all pending tasks.
     * 
     * @return A list of all pending tasks.
     * @throws TaskBrowseException
     * @see #getTasks(String)
     * @see #getTasks(Class)
     * @see #getTask(String)
     */
    public Task[] getTasks() throws TaskBrowseException;

    /**
     * Gets tasks of a given type.
     * 
     * @param type
     *            The type of tasks to get - all tasks if the value is null.
     * @return A list of tasks of a given type.
     * @throws TaskBrowseException
     * @see #getTasks()
     */
    public Task[] getTasks(final Class type) throws TaskBrowseException;

    /**
     * Gets tasks with a given EntitySetName.
     * 
     * @param entitySetName
     *            Task below for a certain entity.
     * @return A list of tasks with a given type.
     * @throws TaskBrowseException
     * @see #getTasks()
     */
    public Task[] getTasks(final String entitySetName) throws TaskBrowseException;

    /**
     * Gets the task with a given id.
     * 
     * @param id
     *            An id of a task to get.
     * @return The task with a given id.
     * @throws TaskBrowseException
     * @see #getTasks()
     */
    public Task getTask(final String id) throws TaskBrowseException;

    /**
     * Log message in the system.
     * 
     * @param logmessage
     * @see #logError(Task, String)
     * @see #logWarning(Task, String)
     * @see #logInfo(Task, String)
     */
    public void logMessage(final TaskLog logmessage);

    /**
     * Log an informational message in the system.
     * 
     * @param pTask
     *            task or application
     * @param pMessage
     *            message to be logged
     * @see #logError(Task, String)
     * @see #logWarning(Task, String)
     * @see #logInfo(Task, String)
     */
    public void logInfo(final Task pTask, final String pMessage);

    /**
     * Log an warning message in the system.
     * 
     * @param pTask
     *            task or application
     * @param pMessage
     *            message to be logged
     * @see #logError(Task, String)
     * @see #logWarning(Task, String)
     * @see #logInfo(Task, String)
     */
    public void logWarning(final Task pTask, final String pMessage);

    /**
     * 
     * Log an error message in the system.
     * 
     * @param pTask
     *            task or application
     * @param pMessage
     *            message to be logged
     * @see #logError(Task, String)
     * @see #logWarning(Task, String)
     * @see #logInfo(Task, String)
     */
    public void logError(final Task pTask, final String pMessage);

    /**
     * Gets all stored log messages.
     * 
     * @return all stored log messages
     * @see #getLogMessages(int)
     * @see #getLogMessages(int, String)
     */
    public TaskLog[] getLogMessages();

    /**
     * Gets most resent stored log messages.
     * 
     * @param pnumberOfMessages
     *            messages count
     * @return most resent stored log messages
     * @see #getLogMessages()
     * @see #getLogMessages(int, String)
     */
    public TaskLog[] getLogMessages(final int pnumberOfMessages);

    /**
     * Gets most resent stored log messages.
     * 
     * @param pnumberOfMessages
     *            messages count
     * @param ptaskId
     *            task identity
     * @return most resent stored log messages
     * @see #getLogMessages()
     * @see #getLogMessages(int)
     */
    public TaskLog[] getLogMessages(final int pnumberOfMessages, final String ptaskId);

    /**
     * Gets all stored task definitions.
     * 
     * @return all stored task definitions
     * @throws TaskDefinitionBrowseException 
     */
    public Task[] getPredefinedTask() throws TaskDefinitionBrowseException;

    /**
     * Adds a task.
     * 
     * @param task
     * @throws TaskDefinitionAddException
     */
    public void addPredefinedTask(final Task task) throws TaskDefinitionAddException;

    /**
     * Updates a task.
     * 
     * @param task
     * @throws TaskDefinitionUpdateException
     */
    public void updatePredefinedTask(final Task task) throws TaskDefinitionUpdateException;

    /**
     * Remove a task.
     * 
     * @param ptask
     * @throws TaskDefinitionRemoveException
     */
    public void removePredefinedTask(final Task ptask) throws TaskDefinitionRemoveException;

    /**
     * Removes a task with a given ID.
     * 
     * @param pid
     * @throws TaskDefinitionRemoveException
     */
    public void removePredefinedTask(final String pid) throws TaskDefinitionRemoveException;

}
