package com.sap.sup.admin.scheduler.task.cleaner;

import com.sap.sup.admin.scheduler.exception.FatalTaskExecutionException;
import com.sap.sup.admin.scheduler.task.AbstractTask;
import com.sap.sup.admin.scheduler.task.TaskConstants;

import java.util.Calendar;

/**
 * Abstract task to cleanup some components/tables.
 */
public abstract class AbstractCleanupTask extends AbstractTask {

	static final long serialVersionUID = 7546954773356166325L;

	/**
	 * Constructs a cleanup task with the given parameters.
	 * 
	 * @param name
	 *            the name of the task
	 * @param description
	 *            the description of the task
	 * @param params
	 *            the list of parameters
	 * @param deliveryDate
	 *            the date of delivery
	 * @param numberOfTrial
	 *            the number of trials
	 * @param frequency
	 *            the task's frequency
	 */
	public AbstractCleanupTask(String name, String description, String params, long deliveryDate, int numberOfTrial,
			long frequency) {
		super(name, description, params, deliveryDate, numberOfTrial, frequency);
	}

	/**
	 * Computes the current date minus the "duration" parameter (e.g. "6M"; units Y, M or D).
	 * 
	 * @return the resulting date
	 * @throws FatalTaskExecutionException
	 *             if the duration is missing or its unit is unknown
	 */
	protected Calendar getRealDateFromParameter() throws FatalTaskExecutionException {
		String duration = getParameter(TaskConstants.DURATION_KEY);

		if (duration == null || duration.trim().equals(""))
			throw new FatalTaskExecutionException("Could not read duration from task parameter!");
		else {
			int pos = 0;
			int unit = 0;

			// Units are checked in the order Y, M, D and the first found wins, so "1Y6M" parses
			// the text before "Y" and subtracts one year, dropping the months.
			if (duration.indexOf(TaskConstants.DURATION_YEAR) != -1) {
				pos = duration.indexOf(TaskConstants.DURATION_YEAR);
				unit = Calendar.YEAR;
			} else if (duration.indexOf(TaskConstants.DURATION_MONTH) != -1) {
				pos = duration.indexOf(TaskConstants.DURATION_MONTH);
				unit = Calendar.MONTH;
			} else if (duration.indexOf(TaskConstants.DURATION_DAY) != -1) {
				pos = duration.indexOf(TaskConstants.DURATION_DAY);
				unit = Calendar.DAY_OF_MONTH;
			} else {
				throw new FatalTaskExecutionException("Duration unit unknown! Please use D for day, M for "
						+ "month and Y for year");
			}

			// Everything before the unit letter must be an integer; "6M" gives 6, while "M" or
			// "x6M" throws NumberFormatException, which is not wrapped into
			// FatalTaskExecutionException. A negative count moves the date forward.
			int nb = Integer.parseInt(duration.substring(0, pos).trim());

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// Subtracting through Calendar clamps the day, so a date of 31 March minus "1M" gives
			// 28 or 29 February.
			cal.add(unit, -nb);

			return cal;
		}
	}
}
