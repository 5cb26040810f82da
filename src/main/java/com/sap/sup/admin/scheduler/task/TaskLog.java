package com.sap.sup.admin.scheduler.task;

/**
 * This class defines the objects which will be created by the log mechanism.
 * It is a simple wrapper for a log that has been created for a task
 */
public final class TaskLog {

	/**
	 * Log level
	 */
	public static final int LOG_INFO = 100;

	/**
	 * Log level
	 */
	public static final int LOG_WARNING = 200;

	/**
	 * Log level
	 */
	public static final int LOG_ERROR = 300;
	
	/** Name of the task that created this log */
    private String _taskName;

    /** The message of the log! */
    private String _message;

    /** Date of the log */
    private long _date;

    /** Level of the log defined by one of the 3 log constants */
    private int _logLevel;
    
    /** id of the task which is related to this log */
    private String _taskId;
    
    /** hostname of the task */
    private String _taskHostname;

    /**
     * Constructs a task log object. 
     * @param date The date when the log was created.
     * @param logLevel The log level in the set {100,200,300}.
     * @param task The task which created this log.
     * @param message The log message.
     */
    public TaskLog(long date, int logLevel, Task task, String message) {
        // The task must not be null. Its id, name and host are copied now, so later changes to the
        // task do not reach this log.
        _date = date;
        // The level is stored as given and is not checked against LOG_INFO, LOG_WARNING or
        // LOG_ERROR.
        _logLevel = logLevel;
        _taskId = task.getId();
        _taskName = task.getName();
        _taskHostname = task.getHost();
        _message = message;
    }

    /**
     * Constructs a task log object from the task's id, name and hostname.
     * @param date The date when the log was created.
     * @param logLevel The log level in the set {100,200,300}.
     * @param taskId Identifier of the task
     * @param taskName The task which created this log.
     * @param taskHostname the hostname of the task
	 * @param message The log message.
     */
    public TaskLog(long date, int logLevel, String taskId, String taskName, String taskHostname, String message) {
        // This form takes the task fields directly, for example when rebuilding a log from stored
        // columns without a Task object.
        _date = date;
        _logLevel = logLevel;
        _taskId = taskId;
        _taskName = taskName;
        _taskHostname = taskHostname;
        _message = message;
    }

    /**
     * Constructs a task log object using the current date.
     * @param logLevel The log level in the set {100,200,300}.
     * @param task The task which created this log.
     * @param message The log message.
     */
    public TaskLog(int logLevel, Task task, String message) {
        // The date is taken when the log is built, not when it is stored. Apart from that, this
        // does the same as the first constructor.
        _date = System.currentTimeMillis();
        _logLevel = logLevel;
        _taskId = task.getId();
        _taskName = task.getName();
        _taskHostname = task.getHost();
        _message = message;
    }

    /**
     * Returns the level of this task log.
     * @return the level.
     */
    public final int getLogLevel() {
        return _logLevel;
    }

    /**
     * Returns the log message.
     * @return the message.
     */
    public final String getMessage() {
        return _message;
    }

    /**
     * Returns the date of this task log.
     * @return the date of the log.
     */
    public final long getDate() {
        return _date;
    }

    /**
     * Returns the tasks's name of the task which created this task log.
     * @return the task's name.
     */
    public final String getTaskName() {
        return _taskName;
    }
    
    /**
     * Returns the hostname of the task.
     * @return the host name
     */
    public final String getTaskHostname() {
        return _taskHostname;
    }    

    /**
     * @return the id of the task that generated the log
     */
    public final String getTaskId() {
        return _taskId;
    }
    
}
