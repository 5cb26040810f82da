/*
 * Purges system landscape data older than a configured duration, on a monthly schedule. process
 * reads the cutoff date from the task's duration parameter through the inherited
 * getRealDateFromParameter, then hands that date to the landscape purge helper.
 */
package com.sap.sup.admin.scheduler.task.cleaner;

import com.sap.sup.admin.landscape.exception.PurgeException;
import com.sap.sup.admin.landscape.tool.SystemLandscapeHelper;
import com.sap.sup.admin.scheduler.exception.FatalTaskExecutionException;
import com.sap.sup.admin.scheduler.exception.TaskExecutionException;
import com.sap.sup.admin.scheduler.task.Task;
import com.sap.sup.admin.scheduler.task.TaskConstants;

import java.util.Calendar;

/**
 * Task to cleanup old components/tables.
 */
public final class DatabaseCleanupTask extends AbstractCleanupTask {

	static final long serialVersionUID = 7947858330801594870L;

	/**
	 * Name of the task.
	 */
	private static final String TASK_NAME = "Database Cleanup Task";

	/**
	 * Description of the task.
	 */
	private static final String TASK_DESCRIPTION = "Clean all databases until specified duration.";

	/**
	 * Constructs a database cleanup task.
	 */
	public DatabaseCleanupTask() {
		// The default parameter string holds one "key=value" pair for the duration, and the task
		// gets one trial.
		super(TASK_NAME, TASK_DESCRIPTION, TaskConstants.DURATION_KEY + "=" + TaskConstants.DURATION_VALUE,
				TaskConstants.getExecutionTime(0, 0, 0, true), 1, Task.MONTHLY_FREQUENCY);
	}

	/**
	 * {@inheritDoc}
	 */
	public void process() throws TaskExecutionException {
		// The cutoff is now minus the duration; for example "6M" gives six months ago. A missing
		// duration or one without a Y, M or D unit raises a fatal exception before any purge.
		Calendar cal = getRealDateFromParameter();

		try {
			SystemLandscapeHelper.purgeSystemLandscape(cal.getTime());
		} catch (PurgeException e) {
			// The purge failure is rethrown as fatal with the original exception kept as its
			// cause.
			throw new FatalTaskExecutionException("An exception occurred while purging the system landscape!", e);
		}
	}
}
