package com.sap.sup.admin.scheduler;

import com.sap.sup.admin.scheduler.exception.SchedulerInitializationException;
import com.sap.sup.admin.scheduler.exception.TaskBrowseException;
import com.sap.sup.admin.scheduler.exception.TaskDataValidationException;
import com.sap.sup.admin.scheduler.exception.TaskDefinitionAddException;
import com.sap.sup.admin.scheduler.exception.TaskDefinitionBrowseException;
import com.sap.sup.admin.scheduler.exception.TaskDefinitionRemoveException;
import com.sap.sup.admin.scheduler.exception.TaskDefinitionUpdateException;
import com.sap.sup.admin.scheduler.exception.TaskDisableException;
import com.sap.sup.admin.scheduler.exception.TaskEnableException;
import com.sap.sup.admin.scheduler.exception.TaskPostException;
import com.sap.sup.admin.scheduler.exception.TaskRemoveException;
import com.sap.sup.admin.scheduler.exception.TaskUpdateException;
import com.sap.sup.admin.scheduler.task.AbstractTask;
import com.sap.sup.admin.scheduler.task.Task;
import com.sap.sup.admin.scheduler.task.TaskLog;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.rmi.server.UID;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Class used to send Scheduler tasks to a JMS destination.
 */
class JmsScheduler extends AbstractJmsScheduler {

	/** The queue connection factory used to post JMS messages. */
	private QueueConnectionFactory _queueConnectionFactory;

	/** The queue used to post JMS messages. */
	private Queue _queue;

	/** The topic connection factory used by the scheduler cluster dispatchers. */
	private TopicConnectionFactory _topicConnectionFactory;

	/** The topic used by the scheduler cluster dispatchers. */
	private Topic _topic;

	/** The JARM domain for this class. */
	private static String JARM_DOMAIN = "SUP:ADMIN:SchedulerLib.JmsScheduler";

	/** The JARM user id. */
	private static String JARM_USER = "Administrator";

	/**
	 * The last time that we checked the database synchronization.
	 */
	private static long _lastDatabaseSynchronisationCheck = 0;

	/** The delay between two database synchronization validation (10 minutes). */
	private static final long WAIT_BETWEEN_TWO_DB_SYNC_CHECK = 600000L;

	/** The connection factory name. */
	static final String QUEUE_CONNECTION_FACTORY = "jmsfactory/default/XAQueueConnectionFactory";

	/** The queue name. */
	static final String QUEUE = "jmsqueues/default/SchedulerQueue";

	/** The topic connection factory name. */
	static final String TOPIC_CONNECTION_FACTORY = "jmsfactory/default/TopicConnectionFactory";

	/** The topic name. */
	static final String TOPIC = "jmstopics/default/SchedulerTopic";

	/** JMS message type */
	static final String MESSAGE_TYPE = "SCHEDULER_TASK";

	/** JMS type filter used to read JMS message from the queue. */
	static final String JMS_MESSAGE_TYPE_FILTER = "JMSType='" + MESSAGE_TYPE
			+ "'";

	// ///////////////////////////////////////////////////////
	// Constructors
	// ///////////////////////////////////////////////////////

	/**
	 * Constructor.
	 */
	public JmsScheduler() throws SchedulerInitializationException {

		try {

			// Construction fails if any of the four JNDI names cannot be resolved, so a scheduler
			// instance always has its queue and topic set.
			initialize();

		} catch (JMSException e) {
			throw new SchedulerInitializationException(
					"Error during the JMS scheduler initialization.", e);
		}
	}

	// ///////////////////////////////////////////////////////
	// Public Methods
	// ///////////////////////////////////////////////////////

	/**
	 * Add tasks to the JMS queue and to the database.
	 * 
	 * @param tasks
	 *            An array of tasks.
	 * @return An array of task id created for those tasks.
	 */
	public String[] addTasks(Task[] tasks) throws TaskPostException {

		// Ids are generated here with java.rmi.server.UID and written back into each caller's Task
		// through setId. An empty array sends nothing, inserts nothing, still commits both sides
		// and returns an empty array.
		String[] taskIds = new String[tasks.length];
		TextMessage jmsMessage = null;
		QueueConnection jmsConnection = null;
		QueueSession jmsSession = null;
		Connection dbConnection = null;
		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".addTask(Task[])").toString());

		try {

			// ___Initialize___//

			dbConnection = DatabaseHandler.getConnection();
			dbConnection.setAutoCommit(false);

			jmsConnection = _queueConnectionFactory.createQueueConnection();
			// With a transacted session, JMS ignores the acknowledge mode. Sends are grouped into
			// one unit of work that commit publishes and rollback discards.
			jmsSession = jmsConnection.createQueueSession(true,
					Session.CLIENT_ACKNOWLEDGE);
			QueueSender jmsSender = jmsSession.createSender(_queue);

			// ___Send the JMS messages___//

			for (int i = 0; i < tasks.length; i++) {

				// ___Set the message___//
				jmsMessage = jmsSession.createTextMessage();

				// ___Generate a UID___//
				taskIds[i] = new UID().toString();

				// ___Set the task id___//
				tasks[i].setId(taskIds[i]);

				// ___Send the message___//
				jmsMessage.setJMSType(MESSAGE_TYPE);
				// The message body carries only the task id. A receiver must load every other
				// property from BC_WA_SCH_TASK by that id.
				jmsMessage.setText(taskIds[i]);
				jmsSender.send(jmsMessage);

				// ___Create the database entry___//
				DatabaseHandler
						.execute(
								dbConnection,
								"INSERT INTO BC_WA_SCH_TASK (T_ID, T_CLASS_NAME, T_NAME, T_DESCRIPTION, T_PARAMS, T_DISABLED, T_HOSTNAME, T_DELIVERY_DATE, T_FREQUENCY, T_NB_TRIAL, T_NB_TRIAL_REMAIN, T_CLUSTER_WIDE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { taskIds[i],
										tasks[i].getClass().getName(),
										tasks[i].getName(),
										tasks[i].getDescription(),
										tasks[i].getParameters(),
										((tasks[i].isDisabled()) ? "T" : "F"),
										tasks[i].getHost(),
										new Long(tasks[i].getDeliveryDate()),
										new Long(tasks[i].getFrequency()),
										new Integer(
												tasks[i].getNumberOfTrial()),
										new Integer(
												tasks[i]
														.getNumberOfTrialRemaining()),
										((tasks[i].isClusterWide()) ? "T" : "F") });
			}

			// The database rows are committed before the JMS session. A task row that ends up with
			// no queue message is the case that checkDatabaseSynchronization repairs by posting
			// the id again.
			dbConnection.commit();
			// The sent messages become visible to receivers only at this commit, because the
			// session is transacted. Until then, no consumer can see an id whose row has not yet
			// been committed.
			jmsSession.commit();

		} catch (SQLException e) {

			// Both resources are rolled back on either kind of failure, so neither the queue nor
			// the table keeps part of the batch. A failed rollback is only logged, and the
			// original exception is still the one thrown.
			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException sqle) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot rollback the database transaction!", sqle);
			}

			try {
				if (jmsSession != null)
					jmsSession.rollback();
			} catch (JMSException jmse) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot rollback the JMS transaction!", jmse);
			}

			throw new TaskPostException(
					"SQL exception occurred while sending the task!", e);

		} catch (JMSException e) {

			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException sqle) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot rollback the database transaction!", sqle);
			}

			try {
				if (jmsSession != null)
					jmsSession.rollback();
			} catch (JMSException jmse) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot rollback the JMS transaction!", jmse);
			}

			throw new TaskPostException(
					"JMS exception occurred while sending the task!", e);
		} finally {

			try {
				DatabaseHandler.closeConnection(dbConnection);
			} catch (SQLException e) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot close the database connection!", e);
			}

			// Closing the connection also closes the session and sender created from it.
			if (jmsConnection != null) {
				try {
					jmsConnection.close();
				} catch (JMSException e) {
					Log.error(this, "AdminConsole/Scheduler",
							"Cannot close the JMS connection!", e);
				}
			}

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".addTask(Task[])").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}

		return taskIds;
	}

	/**
	 * Add a task to the JMS queue and to the database.
	 * 
	 * @param task
	 *            The task to post to the queue.
	 * @return The task id created for this task.
	 */
	public String addTask(Task task) throws TaskPostException {

		TextMessage jmsMessage = null;
		QueueConnection jmsConnection = null;
		QueueSession jmsSession = null;
		Connection dbConnection = null;
		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".addTask(Task)").toString());
		String taskId;

		try {

			// ___Initialize___//

			dbConnection = DatabaseHandler.getConnection();
			dbConnection.setAutoCommit(false);

			jmsConnection = _queueConnectionFactory.createQueueConnection();
			jmsSession = jmsConnection.createQueueSession(true,
					Session.CLIENT_ACKNOWLEDGE);
			QueueSender jmsSender = jmsSession.createSender(_queue);

			// ___Set the message___//
			jmsMessage = jmsSession.createTextMessage();

			// ___Generate a UID___//
			taskId = new UID().toString();

			// ___Set the task id___//
			task.setId(taskId);

			// ___Send the message___//
			jmsMessage.setJMSType(MESSAGE_TYPE);
			jmsMessage.setText(taskId);
			jmsSender.send(jmsMessage);

			// ___Create the database entry___//
			DatabaseHandler
					.execute(
							dbConnection,
							"INSERT INTO BC_WA_SCH_TASK (T_ID, T_CLASS_NAME, T_NAME, T_DESCRIPTION, T_PARAMS, T_DISABLED, T_HOSTNAME, T_DELIVERY_DATE, T_FREQUENCY, T_NB_TRIAL, T_NB_TRIAL_REMAIN, T_CLUSTER_WIDE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] {
									taskId,
									task.getClass().getName(),
									task.getName(),
									task.getDescription(),
									task.getParameters(),
									((task.isDisabled()) ? "T" : "F"),
									task.getHost(),
									new Long(task.getDeliveryDate()),
									new Long(task.getFrequency()),
									new Integer(task.getNumberOfTrial()),
									new Integer(task.getNumberOfTrialRemaining()),
									((task.isClusterWide()) ? "T" : "F") });

			dbConnection.commit();
			jmsSession.commit();

		} catch (SQLException e) {

			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException sqle) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot rollback the database transaction!", sqle);
			}

			try {
				if (jmsSession != null)
					jmsSession.rollback();
			} catch (JMSException jmse) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot rollback the JMS transaction!", jmse);
			}

			throw new TaskPostException(
					"SQL exception occurred while sending the task!", e);

		} catch (JMSException e) {

			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException sqle) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot rollback the database transaction!", sqle);
			}

			try {
				if (jmsSession != null)
					jmsSession.rollback();
			} catch (JMSException jmse) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot rollback the JMS transaction!", jmse);
			}

			throw new TaskPostException(
					"JMS exception occurred while sending the task!", e);
		} finally {

			try {
				DatabaseHandler.closeConnection(dbConnection);
			} catch (SQLException e) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot close the database connection!", e);
			}

			if (jmsConnection != null) {
				try {
					jmsConnection.close();
				} catch (JMSException e) {
					Log.error(this, "AdminConsole/Scheduler",
							"Cannot close the JMS connection!", e);
				}
			}

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".addTask(Task)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}

		return taskId;
	}

	/**
	 * Create a JMS message to indicate to the scheduler that the task
	 * properties has been changed.
	 * 
	 * @param taskId
	 *            The id of the task to update.
	 * @exception TaskUpdateException
	 *                Thrown if the JMS operation fail.
	 */
	public void updateTaskJmsMessage(String taskId) throws TaskUpdateException {

		// The message is sent outside a transaction, so it is visible immediately.
		postJmsTaskIdMessage(taskId, false);
	}

	/**
	 * Create a JMS message to indicate to the scheduler that the task
	 * (identified by its id) has been changed or must be processed.
	 * 
	 * @param taskId
	 *            The id of the task to update.
	 * @param useTransaction
	 *            Is it part of a transaction?
	 * 
	 * @exception TaskUpdateException
	 *                Thrown if the JMS operation fail.
	 */
	public void postJmsTaskIdMessage(String taskId, boolean useTransaction)
			throws TaskUpdateException {

		TextMessage jmsMessage;
		QueueConnection jmsConnection = null;
		QueueSession jmsSession = null;

		try {
			// ___Initialize___//
			jmsConnection = _queueConnectionFactory.createQueueConnection();
			// When useTransaction is false, the send takes effect at once, and the acknowledge
			// mode matters only to consumers.
			jmsSession = jmsConnection.createQueueSession(useTransaction,
					Session.CLIENT_ACKNOWLEDGE);
			QueueSender jmsSender = jmsSession.createSender(_queue);

			// ___Set the message___//
			jmsMessage = jmsSession.createTextMessage();

			// ___Send the message___//
			jmsMessage.setJMSType(MESSAGE_TYPE);
			jmsMessage.setText(taskId);
			jmsSender.send(jmsMessage);

			// A commit is needed only for a transacted session. Without it, the message would be
			// discarded when the connection closes.
			if (useTransaction) {
				jmsSession.commit();
			}

		} catch (JMSException e) {
			if (useTransaction) {
				try {
					if (jmsSession != null)
						jmsSession.rollback();
				} catch (JMSException jmse) {
					Log.error(this, "AdminConsole/Scheduler",
							"Cannot rollback the JMS connection!", jmse);
				}
			}
			throw new TaskUpdateException(
					new StringBuffer()
							.append("JMS exception occurred while posting a JMS message for the task '")
							.append(taskId).append("'.").toString(), e);
		} finally {
			if (jmsConnection != null) {
				try {
					jmsConnection.close();
				} catch (JMSException e) {
					Log.error(this, "AdminConsole/Scheduler",
							"Cannot close the JMS connection!", e);
				}
			}
		}
	}

	/**
	 * Update the task properties in the database.
	 * 
	 * @param task
	 *            The task to update.
	 * @exception TaskUpdateException
	 *                Thrown if the task cannot be updated.
	 */
	public void updateTask(Task task) throws TaskUpdateException {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".updateTask(Task)").toString());

		try {

			// ___Update the database entry___//

			int nbOfRows = DatabaseHandler
					.execute(
							"UPDATE BC_WA_SCH_TASK SET T_CLASS_NAME = ?, T_NAME = ?, T_DESCRIPTION = ?, T_PARAMS = ?, T_DISABLED = ?, T_HOSTNAME = ?, T_DELIVERY_DATE = ?, T_FREQUENCY = ?, T_NB_TRIAL = ?, T_NB_TRIAL_REMAIN = ?, T_CLUSTER_WIDE = ? WHERE T_ID = ?",
							new Object[] {
									task.getClass().getName(),
									task.getName(),
									task.getDescription(),
									task.getParameters(),
									((task.isDisabled()) ? "T" : "F"),
									task.getHost(),
									new Long(task.getDeliveryDate()),
									new Long(task.getFrequency()),
									new Integer(task.getNumberOfTrial()),
									new Integer(
											task.getNumberOfTrialRemaining()),
									((task.isClusterWide()) ? "T" : "F"),
									task.getId() });

			// Zero rows updated means no row has this id, which is reported as an update failure
			// rather than ignored.
			if (nbOfRows <= 0)
				throw new TaskUpdateException(new StringBuffer().append(
						"The task id '").append(task.getId()).append(
						"' no longer exist!").toString());

		} catch (SQLException e) {

			throw new TaskUpdateException(
					"SQL exception occurred while updating the task!", e);
		} finally {

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".updateTask(Task)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Update tasks in the database.
	 * 
	 * @param tasks
	 *            An array of tasks.
	 * @exception TaskUpdateException
	 *                Thrown if the tasks cannot be updated.
	 */
	public void updateTasks(Task[] tasks) throws TaskUpdateException {

		Connection dbConnection = null;
		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".updateTask(Task[])").toString());

		try {

			// ___Initialize___//

			dbConnection = DatabaseHandler.getConnection();
			dbConnection.setAutoCommit(false);

			// All updates share one connection with autocommit off, so the batch is saved as a
			// whole or not at all.
			for (int i = 0; i < tasks.length; i++) {

				// ___Update the database entry___//

				int nbOfRows = DatabaseHandler
						.execute(
								dbConnection,
								"UPDATE BC_WA_SCH_TASK SET T_CLASS_NAME = ?, T_NAME = ?, T_DESCRIPTION = ?, T_PARAMS = ?, T_DISABLED = ?, T_HOSTNAME = ?, T_DELIVERY_DATE = ?, T_FREQUENCY = ?, T_NB_TRIAL = ?, T_NB_TRIAL_REMAIN = ?, T_CLUSTER_WIDE = ? WHERE T_ID = ?",
								new Object[] {
										tasks[i].getClass().getName(),
										tasks[i].getName(),
										tasks[i].getDescription(),
										tasks[i].getParameters(),
										((tasks[i].isDisabled()) ? "T" : "F"),
										tasks[i].getHost(),
										new Long(tasks[i].getDeliveryDate()),
										new Long(tasks[i].getFrequency()),
										new Integer(tasks[i].getNumberOfTrial()),
										new Integer(
												tasks[i]
														.getNumberOfTrialRemaining()),
										((tasks[i].isClusterWide()) ? "T" : "F"),
										tasks[i].getId() });

				// A missing id is raised as an SQLException so that it goes through the same
				// rollback as a database error. Then no task in the batch is saved.
				if (nbOfRows <= 0)
					throw new SQLException(new StringBuffer()
							.append("The task id '").append(tasks[i].getId())
							.append("' no longer exist!").toString());
			}

			dbConnection.commit();

		} catch (SQLException e) {

			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException sqle) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot rollback the database transaction!", sqle);
			}

			throw new TaskUpdateException(
					"SQL exception occurred while updating the task!", e);
		} finally {

			try {
				DatabaseHandler.closeConnection(dbConnection);
			} catch (SQLException e) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot close the database connection!", e);
			}

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".updateTask(Task[])").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Remove a task based by its id.
	 * 
	 * @param taskId
	 *            The id of the task to remove.
	 * @exception TaskRemoveException
	 *                Thrown if the task cannot be removed from the database.
	 */
	public void removeTask(String taskId) throws TaskRemoveException {

		// ___Initialize___//

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".removeTask(String)").toString());
		try {

			// ___Remove the database entry___//
			DatabaseHandler.execute("DELETE FROM BC_WA_SCH_TASK WHERE T_ID = ?",
					new Object[] { taskId });

		} catch (SQLException e) {

			throw new TaskRemoveException(
					"SQL exception occurred while removing the task!", e);
		} finally {

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".removeTask(String)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Remove tasks from the database.
	 * 
	 * @param tasks
	 *            An array of tasks to remove.
	 * @exception TaskRemoveException
	 *                Thrown if the tasks cannot be removed from the database.
	 */
	public void removeTasks(Task[] tasks) throws TaskRemoveException {

		Connection dbConnection = null;
		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".removeTask(Task[])").toString());

		try {

			// ___Initialize___//

			dbConnection = DatabaseHandler.getConnection();
			dbConnection.setAutoCommit(false);

			// The deletes share one transaction. An id with no row is not an error and deletes
			// nothing.
			for (int i = 0; i < tasks.length; i++) {

				// ___Remove the database entry___//
				DatabaseHandler
						.execute(dbConnection,
								"DELETE FROM BC_WA_SCH_TASK WHERE T_ID = ?",
								new Object[] { tasks[i].getId() });
			}

			dbConnection.commit();

		} catch (SQLException e) {

			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException sqle) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot rollback the database transaction!", sqle);
			}

			throw new TaskRemoveException(
					"SQL exception occurred while removing the task!", e);
		} finally {

			try {
				DatabaseHandler.closeConnection(dbConnection);
			} catch (SQLException e) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot close the database connection!", e);
			}

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".removeTask(Task[])").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Remove a task (passed in parameter).
	 * 
	 * @param task
	 *            A task to remove.
	 * @exception TaskRemoveException
	 *                Thrown if the task cannot be removed from the database.
	 */
	public void removeTask(Task task) throws TaskRemoveException {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".removeTask(Task)").toString());
		try {

			// Call the real removeTask(String :id)
			removeTask(task.getId());
		} finally {
			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".removeTask(Task)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Disable a task based on its id.
	 * 
	 * @param taskId
	 *            The is of the task to disable.
	 * @exception TaskDisableException
	 *                Thrown if the task cannot be disabled.
	 */
	public void disableTask(String taskId) throws TaskDisableException {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".disableTask(String)").toString());
		try {

			// ___Disable in the database___//

			if (!enableDisableTask(taskId, true))
				throw new TaskDisableException(new StringBuffer().append(
						"The task id '").append(taskId).append(
						"' no longer exist!").toString());

		} catch (SQLException e) {

			throw new TaskDisableException(new StringBuffer().append(
					"SQL exception occurred while trying to disable the task id '")
					.append(taskId).append("'!").toString(), e);
		} finally {

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".disableTask(String)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Disable a task.
	 * 
	 * @param task
	 *            The task to disable.
	 * @exception TaskDisableException
	 *                Thrown if the task cannot be disabled.
	 */
	public void disableTask(Task task) throws TaskDisableException {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".disableTask(Task)").toString());
		try {

			// The in-memory flag is set before the database update. If the update fails, the
			// object stays disabled while the row is unchanged.
			task.setDisabled(true);

			// Call the real disableTask(String : id)
			disableTask(task.getId());
		} finally {
			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".disableTask(Task)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Enable a task.
	 * 
	 * @param taskId
	 *            The id of the task to enable.
	 * @exception TaskEnableException
	 *                Thrown if the task cannot be enabled.
	 */
	public void enableTask(String taskId) throws TaskEnableException {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".enableTask(String)").toString());
		try {

			// ___Enable in the database___//

			if (!enableDisableTask(taskId, false))
				throw new TaskEnableException(new StringBuffer().append(
						"The task id '").append(taskId).append(
						"' no longer exist!").toString());

		} catch (SQLException e) {

			throw new TaskEnableException(new StringBuffer().append(
					"SQL exception occurred while trying to enable the task id '")
					.append(taskId).append("'!").toString(), e);
		} finally {

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".enableTask(String)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Enable a task.
	 * 
	 * @param task
	 *            The task to enable.
	 * @exception TaskEnableException
	 *                Thrown if the task cannot be enabled.
	 */
	public void enableTask(Task task) throws TaskEnableException {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".enableTask(Task)").toString());
		try {

			// The in-memory flag is cleared before the database update, so a failure leaves the
			// object and the row out of step.
			task.setDisabled(false);

			// Call the real enableTask(String : id)
			enableTask(task.getId());
		} finally {
			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".enableTask(Task)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Read all tasks in the database.
	 * 
	 * @return An array of all tasks or null if none exists.
	 * @exception TaskBrowseException
	 *                Thrown if the tasks cannot be read.
	 */
	public Task[] getTasks() throws TaskBrowseException {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".getTasks()").toString());
		Task[] tasks = null;
		// The method returns null rather than an empty array when the table has no tasks.
		try {

			List taskList = getTaskList();

			if (taskList != null && taskList.size() > 0)
				tasks = (Task[]) taskList.toArray(new Task[taskList.size()]);
		} finally {

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".getTasks()").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
		return tasks;
	}

	/**
	 * Read the tasks stored in the database for the hostname passed in
	 * parameter.
	 * 
	 * @param hostname
	 *            The hostname.
	 * @return The task or null if there no tasks for this server name.
	 * @exception TaskBrowseException
	 *                Thrown if the tasks cannot be read.
	 */
	public Task[] getTasks(String hostname) throws TaskBrowseException {

		Task[] tasks = null;
		Connection dbConnection = null;
		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".getTasks(String)").toString());

		try {

			dbConnection = DatabaseHandler.getConnection();

			ResultSet resultSet = DatabaseHandler
					.query(
							dbConnection,
							"SELECT T_ID, T_OBJECT, T_NAME, T_DESCRIPTION, T_PARAMS, T_DISABLED, T_HOSTNAME, T_DELIVERY_DATE, T_FREQUENCY, T_NB_TRIAL, T_NB_TRIAL_REMAIN, T_CLUSTER_WIDE, T_CLASS_NAME FROM BC_WA_SCH_TASK WHERE T_HOSTNAME = ?",
							new Object[] { hostname });

			// ___Iterate thougth the result set___//

			List taskList = getTaskList(resultSet);

			// The method returns null when no task has this hostname. Rows are matched on the
			// stored T_HOSTNAME only.
			if (taskList.size() > 0)
				tasks = (Task[]) taskList.toArray(new Task[taskList.size()]);

		} catch (SQLException e) {

			throw new TaskBrowseException(
					"SQL exception occurred while trying to read the tasks!", e);
		} finally {

			try {
				DatabaseHandler.closeConnection(dbConnection);
			} catch (SQLException e) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot close the database connection!", e);
			}

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".getTasks(String)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}

		return tasks;
	}

	/**
	 * Read the tasks stored in the database which are instances of the Task
	 * class passed in parameter.
	 * 
	 * @param taskClass
	 *            The Task class to find.
	 * @return The tasks or null if none have been found.
	 * @exception TaskBrowseException
	 *                Thrown if the tasks cannot be read.
	 */
	public final Task[] getTasks(Class taskClass) throws TaskBrowseException {

		Task[] tasks = null;
		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".getTasks(Class)").toString());

		try {

			List taskList = getTaskList();

			if (taskList != null && taskList.size() > 0) {

				// Keep only tasks with the same class
				for (Iterator itTask = taskList.iterator(); itTask.hasNext();) {

					Task task = (Task) itTask.next();
					// isInstance also keeps instances of subclasses of taskClass, not only exact
					// class matches.
					if (!taskClass.isInstance(task)) {
						itTask.remove();
					}
				}

				if (taskList.size() > 0)
					tasks = (Task[]) taskList.toArray(new Task[taskList.size()]);
			}
		} finally {
			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".getTasks(Class)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}

		return tasks;
	}

	/**
	 * Read the task based on its id.
	 * 
	 * @param taskId
	 *            The task id.
	 * @return The task.
	 */
	public final Task getTask(String taskId) throws TaskBrowseException {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".getTask(String)").toString());
		Task task = null;
		Connection dbConnection = null;

		try {

			dbConnection = DatabaseHandler.getConnection();

			ResultSet resultSet = DatabaseHandler
					.query(
							dbConnection,
							"SELECT T_ID, T_OBJECT, T_NAME, T_DESCRIPTION, T_PARAMS, T_DISABLED, T_HOSTNAME, T_DELIVERY_DATE, T_FREQUENCY, T_NB_TRIAL, T_NB_TRIAL_REMAIN, T_CLUSTER_WIDE, T_CLASS_NAME FROM BC_WA_SCH_TASK WHERE T_ID = ?",
							new Object[] { taskId });

			// ___Iterate thougth the result set___//

			List taskList = getTaskList(resultSet);

			// An unknown id raises an exception instead of returning null. Only the first matching
			// row is used.
			if (taskList.size() > 0) {
				task = (Task) taskList.get(0);
			} else {
				throw new TaskBrowseException(
						new StringBuffer().append("Task with the id '").append(
								taskId).append("' not found!").toString());
			}
		} catch (SQLException e) {

			throw new TaskBrowseException(
					"SQL exception occurred while trying to read the task!", e);
		} finally {

			try {
				DatabaseHandler.closeConnection(dbConnection);
			} catch (SQLException e) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot close the database connection!", e);
			}

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".getTask(String)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}

		return task;
	}

	/**
	 * Dispatch a task to the schedulers running in the cluster by publishing
	 * the task on the scheduler topic.
	 * 
	 * @param task
	 *            The task to start now.
	 * @return The task id.
	 */
	public final String dispatchTaskToCluster(Task task)
			throws TaskPostException {

		TopicConnection jmsConnection = null;

		try {

			// ___Initialize___//

			jmsConnection = _topicConnectionFactory.createTopicConnection();
			// This session is non-transacted with auto-acknowledge, so the publish takes effect
			// immediately. It is not tied to any database work.
			TopicSession session = jmsConnection.createTopicSession(false,
					Session.AUTO_ACKNOWLEDGE);
			TopicPublisher publisher = session.createPublisher(_topic);

			// ___Send the message___//

			ObjectMessage message = session.createObjectMessage();
			message.setJMSType(MESSAGE_TYPE);
			// The whole task object travels in the message, so the task and its fields must be
			// serializable. Unlike the queue messages, no database row is involved.
			message.setObject(task);
			publisher.publish(message);

		} catch (JMSException e) {

			throw new TaskPostException(
					"JMS exception occurred while sending the task to the cluster!",
					e);
		} finally {

			if (jmsConnection != null) {
				try {
					jmsConnection.close();
				} catch (JMSException e) {
					Log.error(this, "AdminConsole/Scheduler",
							"Cannot close the JMS connection!", e);
				}
			}
		}

		// No id is generated here. The method returns whatever id the task already carries, which
		// may be none.
		return task.getId();
	}

	/**
	 * Log an 'info' message in the database.
	 * 
	 * @param task
	 *            The task created by this log.
	 * @param message
	 *            The message to log.
	 */
	public final void logInfo(Task task, String message) {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".logInfo(Task, String)").toString());
		try {
			// Level 100 is the value this class uses for info. logWarning passes 200 and logError
			// passes 300.
			logMessage(new TaskLog(TaskLog.LOG_INFO, task, message));
		} finally {
			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".logInfo(Task, String)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Log a 'warning' message in the database.
	 * 
	 * @param task
	 *            The task created by this log.
	 * @param message
	 *            The message to log.
	 */
	public final void logWarning(Task task, String message) {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".logWarning(Task, String)").toString());
		try {
			logMessage(new TaskLog(TaskLog.LOG_WARNING, task, message));
		} finally {
			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".logWarning(Task, String)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Log a 'error' message in the database.
	 * 
	 * @param task
	 *            The task created by this log.
	 * @param message
	 *            The message to log.
	 */
	public final void logError(Task task, String message) {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".logError(Task, String)").toString());
		try {
			logMessage(new TaskLog(TaskLog.LOG_ERROR, task, message));
		} finally {
			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".logError(Task, String)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Insert a log message into the database.
	 * 
	 * @param taskLog
	 *            The task log to log.
	 */
	public final void logMessage(TaskLog taskLog) {

		try {
			// Every log insert is delayed by about 100 ms. An interrupt during the wait is
			// ignored, and the insert still goes ahead.
			Thread.sleep(100);
		} catch (InterruptedException ie) {
			;
		}

		try {
			DatabaseHandler
					.execute(
							"INSERT INTO BC_WA_SCH_LOG (L_DATE, L_LEVEL, L_DESC, L_TASK_ID, L_TASK_NAME, L_TASK_HOSTNAME) VALUES (?, ?, ?, ?, ?, ?)",
							new Object[] { new Long(taskLog.getDate()),
									new Integer(taskLog.getLogLevel()),
									taskLog.getMessage(),
									taskLog.getTaskId(), taskLog.getTaskName(),
									taskLog.getTaskHostname() });
		} catch (SQLException e) {

			// A failed insert is only written to the application log, so callers of logInfo,
			// logWarning and logError never see the failure.
			Log
					.error(
							this,
							"AdminConsole/Scheduler",
							new StringBuffer()
									.append("SQL exception occurred while trying to log this message in the database: ")
									.append(taskLog.getMessage()).toString(), e);
		}
	}

	/**
	 * Get the last log messages.
	 * 
	 * @return the last log messages.
	 */
	public final TaskLog[] getLogMessages() {

		return getLogMessages(-1);
	}

	/**
	 * Get the nth last log messages.
	 * 
	 * @return The nth last log messages.
	 */
	public final TaskLog[] getLogMessages(int numberOfMessage) {

		return getLogMessages(numberOfMessage, null);
	}

	/**
	 * Get the nth last log messages for a specific task id.
	 * 
	 * @return The nth last log messages.
	 */
	public final TaskLog[] getLogMessages(int numberOfMessage, String taskId) {

		List logList = new ArrayList();
		Map migratedTaskIds = new HashMap();
		Connection dbConnection = null;
		TaskLog[] taskLog = null;
		int messageRead = 0;
		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".getLogMessages(int, String)").toString());

		try {

			dbConnection = DatabaseHandler.getConnection();

			// ___Query the database___//

			ResultSet result;

			if (taskId != null) {
				result = DatabaseHandler
						.query(
								dbConnection,
								"SELECT L_TASK_ID, L_TASK, L_DATE, L_LEVEL, L_DESC, L_TASK_NAME, L_TASK_HOSTNAME FROM BC_WA_SCH_LOG WHERE L_TASK_ID = ? ORDER BY L_DATE DESC",
								new Object[] { taskId });
			} else {
				result = DatabaseHandler
						.query(
								dbConnection,
								"SELECT L_TASK_ID, L_TASK, L_DATE, L_LEVEL, L_DESC, L_TASK_NAME, L_TASK_HOSTNAME FROM BC_WA_SCH_LOG ORDER BY L_DATE DESC");
			}

			// The limit is checked only after next() has advanced the cursor. A negative count
			// reads every row, and a count of 0 returns null.
			while (result.next()
					&& (numberOfMessage < 0 || messageRead < numberOfMessage)) {

				// If the task name and hostname are missing, migrate the
				// old records from the serialized task.

				String taskName = result.getString("L_TASK_NAME");
				String taskHostname = result.getString("L_TASK_HOSTNAME");

				// Older log rows without a hostname get a name and host taken from the serialized
				// L_TASK. They are written back for every log row with that task id, so the
				// migration runs once per id.
				if (taskHostname == null || taskHostname.trim().length() == 0) {
					// Migrated ids are cached for this call, so later rows of the same task skip
					// deserialization and the extra update.
					if (migratedTaskIds
							.containsKey(result.getString("L_TASK_ID"))) {
						taskName = (String) ((Object[]) migratedTaskIds
								.get(result.getString("L_TASK_ID")))[0];
						taskHostname = (String) ((Object[]) migratedTaskIds
								.get(result.getString("L_TASK_ID")))[1];
					} else {

						// ___Deserialize the task___//

						Task task = readTaskObject(result
								.getBinaryStream("L_TASK"));
						if (task != null) {
							taskName = task.getName();
							// The description is used as the name when the deserialized task has
							// none.
							if (taskName == null)
								taskName = task.getDescription();
							// This cast assumes the logged task extends AbstractTask. The host is
							// read from its "hostname" parameter.
							taskHostname = ((AbstractTask) task)
									.getParameter("hostname");
							if (taskHostname == null)
								taskHostname = "localhost";
						} else {
							// A log row whose task cannot be deserialized is still returned,
							// labelled "Unknown task" on "localhost". That label is also stored
							// back into the table.
							taskName = "Unknown task";
							taskHostname = "localhost";
						}

						// ___Update the table___//

						DatabaseHandler
								.execute(
										"UPDATE BC_WA_SCH_LOG SET L_TASK_NAME = ?, L_TASK_HOSTNAME = ? WHERE L_TASK_ID = ?",
										new Object[] { taskName, taskHostname,
												result.getString("L_TASK_ID") });

						migratedTaskIds.put(result.getString("L_TASK_ID"),
								new Object[] { taskName, taskHostname });
					}
				}

				// ___Build the task log___//

				TaskLog currLog = new TaskLog(result.getLong("L_DATE"),
						result.getInt("L_LEVEL"), result
								.getString("L_TASK_ID"), taskName, taskHostname,
						result.getString("L_DESC"));

				logList.add(currLog);
				messageRead++;
			}

			// The method returns null, not an empty array, when no log rows match.
			if (logList.size() > 0)
				taskLog = (TaskLog[]) logList.toArray(new TaskLog[logList
						.size()]);
		} catch (SQLException e) {

			Log.error(this,
					"AdminConsole/Scheduler",
					"SQL exception occurred while trying to read log messages from the database.",
					e);
			// On an SQL failure, the messages read so far are dropped. The method returns null
			// without throwing, and the finally block still closes the connection.
			return taskLog;
		} finally {

			try {
				DatabaseHandler.closeConnection(dbConnection);
			} catch (SQLException e) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot close the database connection!", e);
			}

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".getLogMessages(int, String)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}

		return taskLog;
	}

	/**
	 * Get the predefined task.
	 * 
	 * @return The predefined task.
	 * @throws TaskDefinitionBrowseException
	 *             Error occurred during the browsing.
	 */
	public final Task[] getPredefinedTask()
			throws TaskDefinitionBrowseException {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".getPredefinedTask()").toString());
		Task[] taskDefinition = null;
		Connection dbConnection = null;
		List taskDefinitionList = new ArrayList();
		Task task;

		try {

			dbConnection = DatabaseHandler.getConnection();

			ResultSet result = DatabaseHandler
					.query(
							dbConnection,
							"SELECT TD_NAME, TD_CLASS, TD_DESC, TD_PARAMS, TD_NB_TRIAL, TD_FREQUENCY, TD_EXECUTION_DATE FROM BC_WA_SCH_TASK_DEF ORDER BY TD_NAME");

			while (result.next()) {

				// Create an instance of this predefined task and load it.
				try {
					// Each definition class is created through its public no-argument constructor,
					// and the setters then fill in the stored values.
					task = (Task) Class.forName(result.getString("TD_CLASS"))
							.newInstance();

					task.setName(result.getString("TD_NAME"));
					task.setDescription(result.getString("TD_DESC"));
					task.setParameters(result.getString("TD_PARAMS"));
					task.setDeliveryDate(result.getLong("TD_EXECUTION_DATE"));
					task.setNumberOfTrial(result.getInt("TD_NB_TRIAL"));
					task.setFrequency(result.getLong("TD_FREQUENCY"));

					taskDefinitionList.add(task);
				} catch (InstantiationException e) {

					Log
							.error(
									this,
									"AdminConsole/Scheduler",
									new StringBuffer()
											.append(
													"Cannot read this predefined task '")
											.append(
													result
															.getString("TD_NAME"))
											.append("'.").toString(), e);

					try {
						// A definition whose class cannot be loaded or instantiated is deleted
						// from BC_WA_SCH_TASK_DEF while the loop is still reading, through a
						// separate call. The next rows are still processed.
						removePredefinedTask(result.getString("TD_NAME"));
						Log.error(this, "AdminConsole/Scheduler", new StringBuffer()
								.append("This predefined task '").append(
										result.getString("TD_NAME")).append(
										"' has been removed.").toString());
					} catch (TaskDefinitionRemoveException tdre) {

						Log
								.error(
										this,
										"AdminConsole/Scheduler",
										new StringBuffer()
												.append(
														"Cannot remove this predefined task '")
												.append(
														result
																.getString("TD_NAME"))
												.append("'.").toString(), tdre);
					}

				} catch (IllegalAccessException e) {

					Log
							.error(
									this,
									"AdminConsole/Scheduler",
									new StringBuffer()
											.append(
													"Cannot read this predefined task '")
											.append(
													result
															.getString("TD_NAME"))
											.append("'.").toString(), e);

					try {
						removePredefinedTask(result.getString("TD_NAME"));
						Log.error(this, "AdminConsole/Scheduler", new StringBuffer()
								.append("This predefined task '").append(
										result.getString("TD_NAME")).append(
										"' has been removed.").toString());
					} catch (TaskDefinitionRemoveException tdre) {

						Log
								.error(
										this,
										"AdminConsole/Scheduler",
										new StringBuffer()
												.append(
														"Cannot remove this predefined task '")
												.append(
														result
																.getString("TD_NAME"))
												.append("'.").toString(), tdre);
					}

				} catch (ClassNotFoundException e) {

					Log
							.error(
									this,
									"AdminConsole/Scheduler",
									new StringBuffer()
											.append(
													"Cannot read this predefined task '")
											.append(
													result
															.getString("TD_NAME"))
											.append("'.").toString(), e);

					try {
						removePredefinedTask(result.getString("TD_NAME"));
						Log.error(this, "AdminConsole/Scheduler", new StringBuffer()
								.append("This predefined task '").append(
										result.getString("TD_NAME")).append(
										"' has been removed.").toString());
					} catch (TaskDefinitionRemoveException tdre) {

						Log
								.error(
										this,
										"AdminConsole/Scheduler",
										new StringBuffer()
												.append(
														"Cannot remove this predefined task '")
												.append(
														result
																.getString("TD_NAME"))
												.append("'.").toString(), tdre);
					}
				}
			}

			// The method returns null when no definition could be loaded.
			if (taskDefinitionList.size() > 0)
				taskDefinition = (Task[]) taskDefinitionList
						.toArray(new Task[taskDefinitionList.size()]);
		} catch (SQLException e) {

			throw new TaskDefinitionBrowseException(
					"The scheduler cannot read predefined task from the database.",
					e);

		} catch (TaskDataValidationException e) {

			// A stored value that the task's setters reject aborts the whole browse, unlike a bad
			// class, which only drops that one row.
			throw new TaskDefinitionBrowseException(
					"The scheduler cannot read predefined task from the database.",
					e);
		} finally {

			try {
				DatabaseHandler.closeConnection(dbConnection);
			} catch (SQLException e) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot close the database connection!", e);
			}

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".getPredefinedTask()").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}

		return taskDefinition;
	}

	/**
	 * Add a new predefined task.
	 * 
	 * @param taskDefinition
	 *            The task definition to add.
	 * @throws TaskDefinitionAddException
	 *             Error occurred during the addition.
	 */
	public final void addPredefinedTask(Task taskDefinition)
			throws TaskDefinitionAddException {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".addPredefinedTask(Task)").toString());

		try {

			// TD_NAME is the key used by updatePredefinedTask and removePredefinedTask. Two
			// definitions with the same name are therefore updated or removed together.
			DatabaseHandler
					.execute(
							"INSERT INTO BC_WA_SCH_TASK_DEF (TD_NAME, TD_CLASS, TD_DESC, TD_PARAMS, TD_NB_TRIAL, TD_FREQUENCY, TD_EXECUTION_DATE) VALUES (?, ?, ?, ?, ?, ?, ?)",
							new Object[] { taskDefinition.getName(),
									taskDefinition.getClass().getName(),
									taskDefinition.getDescription(),
									taskDefinition.getParameters(),
									new Integer(taskDefinition
											.getNumberOfTrial()),
									new Long(taskDefinition.getFrequency()),
									new Long(taskDefinition.getDeliveryDate()) });

		} catch (SQLException e) {

			throw new TaskDefinitionAddException(new StringBuffer().append(
					"The scheduler cannot add this predefined task: ").append(
					taskDefinition).toString(), e);
		} finally {

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".addPredefinedTask(Task)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Update a predefined task.
	 * 
	 * @param taskDefinition
	 *            The task definition to update.
	 * @throws TaskDefinitionUpdateException
	 *             Error occurred during the update.
	 */
	public final void updatePredefinedTask(Task taskDefinition)
			throws TaskDefinitionUpdateException {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".updatePredefinedTask(Task)").toString());

		try {

			DatabaseHandler
					.execute(
							"UPDATE BC_WA_SCH_TASK_DEF SET TD_CLASS = ?, TD_DESC = ?, TD_PARAMS = ?, TD_NB_TRIAL = ?, TD_FREQUENCY = ?, TD_EXECUTION_DATE = ? WHERE TD_NAME = ?",
							new Object[] { taskDefinition.getClass().getName(),
									taskDefinition.getDescription(),
									taskDefinition.getParameters(),
									new Integer(taskDefinition
											.getNumberOfTrial()),
									new Long(taskDefinition.getFrequency()),
									new Long(taskDefinition.getDeliveryDate()),
									taskDefinition.getName() });

		} catch (SQLException e) {

			throw new TaskDefinitionUpdateException(new StringBuffer().append(
					"The scheduler cannot update this predefined task: ")
					.append(taskDefinition).toString(), e);
		} finally {

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".updatePredefinedTask(Task)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Remove a predefined task.
	 * 
	 * @param taskDefinition
	 *            The task definition to delete.
	 * @throws TaskDefinitionRemoveException
	 *             Error occurred during the deletion.
	 */
	public final void removePredefinedTask(Task taskDefinition)
			throws TaskDefinitionRemoveException {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".removePredefinedTask(Task)").toString());

		try {

			DatabaseHandler.execute(
					"DELETE FROM BC_WA_SCH_TASK_DEF WHERE TD_NAME = ?",
					new Object[] { taskDefinition.getName() });

		} catch (SQLException e) {

			throw new TaskDefinitionRemoveException(new StringBuffer().append(
					"The scheduler cannot remove this predefined task: ")
					.append(taskDefinition).toString(), e);
		} finally {

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".removePredefinedTask(Task)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Remove a predefined task based on its name.
	 * 
	 * @param taskName
	 *            The name of the task definition to delete.
	 * @throws TaskDefinitionRemoveException
	 *             Error occurred during the deletion.
	 */
	public final void removePredefinedTask(String taskName)
			throws TaskDefinitionRemoveException {

		IMonitor queueMonitor = TaskMonitor.getRequestMonitor(JARM_USER,
				JARM_DOMAIN);
		queueMonitor.startComponent(new StringBuffer().append(JARM_DOMAIN)
				.append(".removePredefinedTask(String)").toString());

		try {

			DatabaseHandler.execute(
					"DELETE FROM BC_WA_SCH_TASK_DEF WHERE TD_NAME = ?",
					new Object[] { taskName });

		} catch (SQLException e) {

			throw new TaskDefinitionRemoveException(new StringBuffer().append(
					"The scheduler cannot remove this predefined task: ")
					.append(taskName).toString(), e);
		} finally {

			queueMonitor.endComponent(new StringBuffer().append(JARM_DOMAIN)
					.append(".removePredefinedTask(String)").toString());
			queueMonitor.endRequest(JARM_DOMAIN);
		}
	}

	// ///////////////////////////////////////////////////////
	// Private Methods
	// ///////////////////////////////////////////////////////

	/**
	 * Get the task from the database and return them in a list.
	 * 
	 * @return The task list.
	 */
	private final List getTaskList() throws TaskBrowseException {

		List taskList = null;

		// ___Read in the database___//

		Connection dbConnection = null;

		try {

			dbConnection = DatabaseHandler.getConnection();

			ResultSet resultSet = DatabaseHandler
					.query(
							dbConnection,
							"SELECT T_ID, T_OBJECT, T_NAME, T_DESCRIPTION, T_PARAMS, T_DISABLED, T_HOSTNAME, T_DELIVERY_DATE, T_FREQUENCY, T_NB_TRIAL, T_NB_TRIAL_REMAIN, T_CLUSTER_WIDE, T_CLASS_NAME FROM BC_WA_SCH_TASK");

			// ___Iterate thougth the result set___//

			taskList = getTaskList(resultSet);

		} catch (SQLException e) {

			throw new TaskBrowseException(
					"SQL exception occurred while trying to read the tasks!", e);
		} finally {

			try {
				DatabaseHandler.closeConnection(dbConnection);
			} catch (SQLException e) {
				Log.error(this, "AdminConsole/Scheduler",
						"Cannot close the database connection!", e);
			}
		}

		return taskList;
	}

	/**
	 * Get the task from the database and return them in a list.
	 * 
	 * @param resultSet
	 *            The result set.
	 * @return The task list.
	 */
	private final List getTaskList(ResultSet resultSet)
			throws TaskBrowseException {

		List taskList = new ArrayList();
		Task task;
		Serializable taskParams = null;
		String className = null;
		String taskName = null;
		String taskDescription = null;
		String taskHostname = null;
		long taskDeliveryDate = 0L;
		long taskFrequency = 0L;
		int taskNbTrial = 3;
		int taskNbTrialRemain = 3;
		boolean taskDisabled = true;
		boolean taskClusterWide = false;

		// Every read of tasks through a result set first runs the throttled database and queue
		// comparison, which can post JMS messages as a side effect of a read.
		checkDatabaseSynchronization();

		try {

			while (resultSet.next()) {

				task = null;

				taskName = resultSet.getString("T_NAME");

				// A row with a non-blank T_NAME is read from its columns. A row with no name is in
				// the older serialized form and is rebuilt from T_OBJECT.
				if (taskName != null && taskName.trim().length() != 0) {
					className = resultSet.getString("T_CLASS_NAME");
					taskDescription = resultSet.getString("T_DESCRIPTION");
					taskParams = resultSet.getString("T_PARAMS");
					// T_DISABLED and T_CLUSTER_WIDE must be non-null here. Any value other than T
					// or t, case ignored, counts as false.
					if (resultSet.getString("T_DISABLED").equalsIgnoreCase("T")) {
						taskDisabled = true;
					} else {
						taskDisabled = false;
					}
					taskHostname = resultSet.getString("T_HOSTNAME");
					taskDeliveryDate = resultSet.getLong("T_DELIVERY_DATE");
					taskFrequency = resultSet.getLong("T_FREQUENCY");
					taskNbTrial = resultSet.getInt("T_NB_TRIAL");
					taskNbTrialRemain = resultSet.getInt("T_NB_TRIAL_REMAIN");
					if (resultSet.getString("T_CLUSTER_WIDE").equalsIgnoreCase(
							"T")) {
						taskClusterWide = true;
					} else {
						taskClusterWide = false;
					}

				} else {

					// ___Deserialize the object in the database___//

					task = readTaskObject(resultSet.getBinaryStream("T_OBJECT"));

					// A serialized row that cannot be read back is deleted from the table and
					// skipped, so it never reaches the returned list.
					if (task == null) {
						Log.error(this, "AdminConsole/Scheduler", new StringBuffer()
								.append("Removed the task '").append(
										resultSet.getString("T_ID")).append("'.")
								.toString());
						removeTask(resultSet.getString("T_ID"));
						continue;
					}

					// Any name suffix that starts at the first '[' is cut off and the rest
					// trimmed. For example, "Backup [host1]" becomes "Backup".
					int pos = task.getName().indexOf("[");
					if (pos != -1) {
						taskName = task.getName().substring(0, pos).trim();
						task.setName(taskName);
					}

					// ___Set the hostname in the task___//

					taskHostname = ((AbstractTask) task)
							.getParameter("hostname");
					if (taskHostname != null) {
						task.setHost(taskHostname);
					} else {
						task.setHost("localhost");
					}

					// ___Save the task in the database___//

					updateTask(task);
				}

				if (task == null) {
					// The class named in T_CLASS_NAME needs a public no-argument constructor. A
					// missing or inaccessible class fails the whole read with a
					// TaskBrowseException.
					task = (Task) Class.forName(className).newInstance();
					task.setId(resultSet.getString("T_ID"));
					task.setName(taskName);
					task.setDescription(taskDescription);
					task.setParameters(taskParams);
					task.setDisabled(taskDisabled);
					task.setHost(taskHostname);
					task.setDeliveryDate(taskDeliveryDate);
					task.setFrequency(taskFrequency);
					task.setNumberOfTrial(taskNbTrial);
					task.setNumberOfTrialRemaining(taskNbTrialRemain);
					task.setClusterWide(taskClusterWide);
				}

				taskList.add(task);
			}
		} catch (SQLException e) {

			throw new TaskBrowseException(
					"SQL exception occurred while trying to read the tasks!", e);
		} catch (InstantiationException e) {

			throw new TaskBrowseException(
					"Exception occurred while trying to read the tasks!", e);
		} catch (IllegalAccessException e) {

			throw new TaskBrowseException(
					"Exception occurred while trying to read the tasks!", e);
		} catch (TaskDataValidationException e) {

			throw new TaskBrowseException(
					"Exception occurred while trying to read the tasks!", e);
		} catch (ClassNotFoundException e) {

			throw new TaskBrowseException(
					"Task's class not found while trying to deserialize it!", e);
		} catch (TaskUpdateException e) {

			throw new TaskBrowseException(
					"Exception occurred while trying to read the tasks!", e);
		} catch (TaskRemoveException e) {

			throw new TaskBrowseException(
					"Exception occurred while trying to read the tasks!", e);
		}

		// Sorting relies on the Task objects' natural ordering. The list is returned sorted rather
		// than in database order.
		Collections.sort(taskList);
		return taskList;
	}

	/**
	 * Initialize the scheduler by looking up the JMS queue and topic.
	 */
	private final void initialize() throws JMSException {

		Context context = null;

		try {

			// Only the factories and destinations are looked up. No connection is kept open, and
			// each operation opens and closes its own.
			context = new InitialContext();

			// ___Find the queue___//

			_queueConnectionFactory = (QueueConnectionFactory) context
					.lookup(QUEUE_CONNECTION_FACTORY);
			_queue = (Queue) context.lookup(QUEUE);

			// ___Find the topic___//

			_topicConnectionFactory = (TopicConnectionFactory) context
					.lookup(TOPIC_CONNECTION_FACTORY);
			_topic = (Topic) context.lookup(TOPIC);

		} catch (NamingException e) {

			Log
					.errorT(this,
							"Error while getting back the JNDI queue/topic.", e);
			// The NamingException is logged here. The JMSException thrown carries only the
			// message, not the cause.
			throw new JMSException(
					"Error while getting back the JNDI queue/topic.");
		} finally {

			if (context != null) {

				try {
					context.close();
				} catch (NamingException e) {
					Log.errorT(this, "Cannot close the context.", e);
				}
			}
		}
	}

	// ///////////////////////////////////////////////////////
	// Serialization Methods
	// ///////////////////////////////////////////////////////

	/**
	 * Read the serialized object.
	 * 
	 * @param inputStream
	 *            The input stream.
	 * @return The object.
	 */
	private final Task readTaskObject(InputStream inputStream) {

		Task task = null;
		ObjectInputStream ois = null;

		try {

			if (inputStream != null) {
				ois = new ObjectInputStream(inputStream);
				// The method returns null for a null stream or for any read or class failure.
				// Callers treat null as an unreadable task.
				task = (Task) ois.readObject();
			}

		} catch (IOException e) {
			Log.error(this, "AdminConsole/Scheduler",
					"Error occurred while deserializing the task object from the database!",
					e);
		} catch (ClassNotFoundException e) {
			Log.error(this, "AdminConsole/Scheduler",
					"Error occurred while deserializing the task object from the database!",
					e);

		} finally {

			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					Log.error(this, "AdminConsole/Scheduler",
							"Cannot close the stream!", e);
				}
			}
		}

		return task;
	}

	/**
	 * Check if there is no desynchronization between the database and the JMS
	 * queue. If a desynchronization is found, resend a JMS message for each
	 * missing task.
	 */
	private void checkDatabaseSynchronization() {

		long currentDateTime = System.currentTimeMillis();
		QueueConnection jmsConnection = null;

		// The class lock is held across the whole database query and queue browse. Any other
		// thread that reaches getTaskList blocks here until the check finishes, even if the
		// interval has not elapsed for it.
		synchronized (JmsScheduler.class) {

			// The last-check time is static and read under the class lock, so all instances share
			// one throttle and the check runs at most once per 600000 ms (10 minutes). The first
			// call in a JVM always runs, because the time starts at 0. The time is refreshed after
			// the attempt whether or not it succeeded, so a failed check also waits the full
			// interval before it is retried.
			if (_lastDatabaseSynchronisationCheck
					+ WAIT_BETWEEN_TWO_DB_SYNC_CHECK < currentDateTime) {

				// Get the tasks in the database
				Set jmsTaskIdList = new HashSet();
				Set dbTaskIdList = new HashSet();

				try {

					ResultSet resultSet = DatabaseHandler
							.query("SELECT T_ID FROM BC_WA_SCH_TASK");

					while (resultSet.next()) {
						dbTaskIdList.add(resultSet.getString("T_ID"));
					}
					Log.info(this, "AdminConsole/Scheduler", new StringBuffer().append(
							"Found ").append(dbTaskIdList.size()).append(
							" task(s) in the database.").toString());

					// ___If there are task id in the database, get all JMS___//

					if (dbTaskIdList.size() > 0) {

						// ___Create a JMS connection___//

						jmsConnection = _queueConnectionFactory
								.createQueueConnection();
						// Browsing does not consume messages, so the session is non-transacted and
						// the acknowledge mode has no effect on what stays in the queue.
						QueueSession jmsSession = jmsConnection
								.createQueueSession(
										false,
										Session.CLIENT_ACKNOWLEDGE);

						// ___Query the JMS Queue with a filter___//

						QueueBrowser jmsBrowser = jmsSession
								.createBrowser(_queue,
										JMS_MESSAGE_TYPE_FILTER);

						// ___Enumerate through the JMS Queue___//

						TextMessage jmsMessage;

						// The browser's selector keeps only messages whose JMSType is
						// SCHEDULER_TASK. Every such message is expected to be a TextMessage whose
						// text is a task id, as sent by addTask, addTasks and
						// postJmsTaskIdMessage.
						for (Enumeration enumTask = jmsBrowser.getEnumeration(); enumTask
								.hasMoreElements();) {

							jmsMessage = (TextMessage) enumTask.nextElement();
							// Set.add returns false when the id was already present, so a second
							// message for the same task is logged but counted only once.
							if (!jmsTaskIdList.add(jmsMessage.getText()))
								Log.error(this, "AdminConsole/Scheduler", new StringBuffer()
										.append(
												"Found duplicate JMS message for the task id '")
										.append(jmsMessage.getText()).append(
												"'.").toString());
						}

						// ___Log the result___//

						Log.info(this, "AdminConsole/Scheduler", new StringBuffer()
								.append("Found ").append(jmsTaskIdList.size())
								.append(" task(s) in the JMS queue.").toString());

						// ___Compare the two list and remove from the database
						// list
						// those which match___//

						dbTaskIdList.removeAll(jmsTaskIdList);

						// ___Process remaining task entries in the database___//
						// There are not in the queue so send a JMS message for
						// each.
						if (dbTaskIdList.size() > 0) {

							// Only ids that have a database row but no matching queue message are
							// left at this point. Ids that appear only in the queue are never
							// touched here.
							for (Iterator iter = dbTaskIdList.iterator(); iter
									.hasNext();) {

								String taskId = (String) iter.next();
								// Each missing id is reposted in a non-transacted session, so
								// every message is sent as soon as it is posted. A failure part
								// way through leaves the ids already posted in the queue and stops
								// the loop.
								postJmsTaskIdMessage(taskId, false);

								if (Log.beInfo("AdminConsole/Scheduler"))
									Log.info(this, "AdminConsole/Scheduler",
											new StringBuffer().append(
													"Resynchronized the task '")
													.append(taskId).append(
															"' by sending a new JMS message.")
													.toString());
							}

						} else {

							if (Log.beInfo("AdminConsole/Scheduler"))
								Log.info(this, "AdminConsole/Scheduler",
										"The scheduler tasks are synchronized.");
						}

					} else {

						Log.info(this, "AdminConsole/Scheduler",
								"The scheduler tasks are synchronized.");
					}
				} catch (JMSException e) {

					Log
							.error(
									this,
									"AdminConsole/Scheduler",
									"JMS exception occurred while trying to synchronize the Scheduler database!",
									e);

				} catch (SQLException e) {

					Log.error(this, "AdminConsole/Scheduler",
							"SQL exception occurred while trying to synchronize the Scheduler database!",
							e);

				} catch (TaskUpdateException e) {

					Log
							.error(
									this,
									"AdminConsole/Scheduler",
									"Cannot update a task during database synchronization!",
									e);

				} finally {
					if (jmsConnection != null) {
						try {
							jmsConnection.close();
						} catch (JMSException e) {
							Log.error(this, "AdminConsole/Scheduler",
									"Cannot close the JMS connection!", e);
						}
					}
				}

				// ___Update the last database synchronization time___//

				_lastDatabaseSynchronisationCheck = System
						.currentTimeMillis();
			}
		}
	}

	/**
	 * Enable or disable a task based on the parameter passed.
	 * 
	 * @param taskId
	 *            The task id.
	 * @param isDisabled
	 *            Is he disabled?
	 * @return The operation status.
	 * @exception SQLException
	 *                Thrown if the table cannot be updated.
	 */
	private boolean enableDisableTask(String taskId, boolean isDisabled)
			throws SQLException {

		boolean operationSucceeded = false;
		int nbOfRows = DatabaseHandler.execute(
				"UPDATE BC_WA_SCH_TASK SET T_DISABLED = ? WHERE T_ID = ?",
				new Object[] { (isDisabled) ? "T" : "F", taskId });

		// This returns true when at least one row matched the id, even if its flag already had the
		// requested value.
		if (nbOfRows > 0) {
			operationSucceeded = true;
		}
		return operationSucceeded;
	}

}
