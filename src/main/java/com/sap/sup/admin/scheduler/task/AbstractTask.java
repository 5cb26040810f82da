package com.sap.sup.admin.scheduler.task;

import com.sap.sup.admin.scheduler.exception.TaskDataValidationException;
import com.sap.sup.admin.scheduler.exception.TaskExecutionException;
import com.sap.sup.admin.scheduler.util.Constants;
import com.sap.sup.admin.util.log.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Base implementation of a task. A task is a method or a set of methods which
 * is wrapped by a <code>task</code> object so as to be scheduled.
 * The class Task is a generic task which can be subclassed
 * and extended to handle states or/and variables according to your needs.
 */
public abstract class AbstractTask implements Task, Comparable, Cloneable {

	/**
	 * The serial version uid.
	 */
	static final long serialVersionUID = -4208442823816630485L;

	/**
	 * The task properties
	 */
	private transient Properties _properties = new Properties();

	/**
	 * Number of trial defined for the task.
	 */
	private int _numberOfTrial;

	/**
	 * Number of trial remaining
	 */
	private int _numberOfTrialRemaining;

	/**
	 * Delay between two trials in ms.
	 */
	private long _delayBetweenTwoTrials;

	/**
	 * Data, loaded as java properties.
	 */
	private Serializable _data;

	/**
	 * date when the task will be delivered
	 */
	private long _deliveryDate;

	/**
	 * The task's internal ID.
	 */
	private String _id;

	/**
	 * If true the task is disabled.
	 */
	private boolean _disabled;

	/**
	 * indicates if the task should be cluster-wide or local
	 */
	private boolean _clusterWide;

	/**
	 * The frequency
	 */
	private long _frequency;

	/**
	 * Task description.
	 */
	private String _description;

	/**
	 * Task name.
	 */
	private String _name;

	/**
	 * Hostname of the task.
	 */
	private String _hostname;

	//////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////

	/**
	 * Constructs a generic task without any parameter
	 */
	public AbstractTask() {
		// A new task gets one trial, with the remaining count matching it, and is due at the
		// moment it is built.
		_numberOfTrial = 1;
		_numberOfTrialRemaining = 1;
		_deliveryDate = System.currentTimeMillis();
		// The delay is one minute: 1 * 60 * 1000 = 60000 ms.
		_delayBetweenTwoTrials = (1 * 60 * 1000);
		// NO_FREQUENCY (0) marks a task that runs once. The recurrent constants in Task are
		// negative so they cannot be taken for a period in ms.
		_frequency = NO_FREQUENCY;
		_description = "No description";
		_name = "Unknown task";
		// equals, hashCode and toString use the name and host, so both get non-null defaults here.
		_hostname = "localhost";
	}

	/**
	 * Constructs a generic task
	 * @param name The task's name.
	 * @param description The task's description.
	 * @param data The task's parameters.
	 * @param deliveryDate The date in millisecond when the task should be executed.
	 * @param numberOfTrials The number of trials of the task.
	 * @param frequency The frequency of the task.
	 */
	public AbstractTask(String name, String description, Serializable data,
						long deliveryDate, int numberOfTrials, long frequency) {
		// The name must be set before setParameters runs, because the log call on failure passes
		// this task, and its toString reads the name.
		_name = name;
		_description = description;
		try {
			// A null data gives no properties. Its text is parsed as
			// properties, e.g. "a=1\nb=2" gives keys a and b.
			setParameters(data);
		} catch (TaskDataValidationException tdve) {
			Log.error(this, Constants.LOG_CATEGORY, "Error during task initialization!");
			// The checked exception becomes an unchecked one, so a caller never gets a half-built
			// task back.
			throw new IllegalStateException("Error during task initialization!");
		}

		_deliveryDate = deliveryDate;
		_numberOfTrial = numberOfTrials;
		_numberOfTrialRemaining = numberOfTrials;
		_delayBetweenTwoTrials = (1 * 60 * 1000);
		_frequency = frequency;
		_hostname = "localhost";
	}

	//////////////////////////////////////////////////////////////
	// Data get/set
	//////////////////////////////////////////////////////////////

	/** {@inheritDoc} */
	public int getNumberOfTrialRemaining() {
		return _numberOfTrialRemaining;
	}

	/** {@inheritDoc} */
	public void setNumberOfTrialRemaining(int numberOfTrialRemaining) {
		_numberOfTrialRemaining = numberOfTrialRemaining;
	}

	/** {@inheritDoc} */
	public int getNumberOfTrial() {
		return _numberOfTrial;
	}

	/** {@inheritDoc} */
	public void setNumberOfTrial(int numberOfTrial) {
		// Setting the number of trials also resets the remaining count. A task therefore starts a
		// new series of trials with the full count.
		_numberOfTrial = numberOfTrial;
		_numberOfTrialRemaining = numberOfTrial;
	}

	/** {@inheritDoc} */
	public long getDelayBetweenTwoTrials() {
		return _delayBetweenTwoTrials;
	}

	/** {@inheritDoc} */
	public void setDelayBetweenTwoTrials(long delayBetweenTwoTrials) {
		_delayBetweenTwoTrials = delayBetweenTwoTrials;
	}

	/** {@inheritDoc} */
	public Serializable getParameters() {
		return _data;
	}

	/** {@inheritDoc} */
	public void setParameters(Serializable data) throws TaskDataValidationException {
		_data = data;
		try {
			// The value is loaded on top of the existing properties, so keys from earlier data
			// that are missing from the new text stay in place. String.getBytes uses the platform
			// charset, while Properties.load reads bytes as ISO 8859-1.
			_properties.load(new ByteArrayInputStream((_data == null ? "" : _data.toString()).getBytes()));
		} catch (IOException ioe) {
			throw new TaskDataValidationException("Create new task with no parameter.", ioe);
		}
	}

	/**
	 * Retrieves a parameter of the task.
	 * @param key The name of the parameter to retrieve.
	 * @return The value or <code>null</code> if not found.
	 */
	public String getParameter(String key) {
		return _properties.getProperty(key);
	}

	/**
	 * Sets a parameter of the task.
	 * @param key The name of the parameter.
	 * @param value Its value.
	 */
	public void setParameter(String key, String value) {
		// This changes only the transient properties and leaves _data as it was. After
		// serialization, the values parsed again from _data take its place.
		_properties.setProperty(key, value);
		// TODO: update this._data
	}

	/** {@inheritDoc} */
	public void setDeliveryDelay(long deliveryDelay) {
		// The delay is relative to now. For example, a delay of 5000 at time T gives a delivery
		// date of T + 5000.
		_deliveryDate = System.currentTimeMillis() + deliveryDelay;
	}

	/** {@inheritDoc} */
	public long getDeliveryDate() {
		return _deliveryDate;
	}

	/** {@inheritDoc} */
	public void setDeliveryDate(long deliveryDate) {
		_deliveryDate = deliveryDate;
	}

	/** {@inheritDoc} */
	public String getId() {
		return _id;
	}

	/** {@inheritDoc} */
	public void setId(String id) {
		_id = id;
	}

	/** {@inheritDoc} */
	public String getName() {
		return _name;
	}

	/** {@inheritDoc} */
	public void setName(String name) {
		_name = name;
	}

	/** {@inheritDoc} */
	public String getDescription() {
		return _description;
	}

	/** {@inheritDoc} */
	public void setDescription(String description) {
		_description = description;
	}

	/** {@inheritDoc} */
	public boolean isDisabled() {
		return _disabled;
	}

	/** {@inheritDoc} */
	public void setDisabled(boolean disabled) {
		_disabled = disabled;
	}

	/**{@inheritDoc} */
	public boolean isClusterWide() {
		return _clusterWide;
	}

	/** {@inheritDoc} */
	public void setClusterWide(boolean clusterWide) {
		_clusterWide = clusterWide;
	}

	/**
	 * Defines the method which is executed when the task runs.
	 * @throws com.sap.sup.admin.scheduler.exception.TaskExecutionException 
	 */
	public abstract void process() throws TaskExecutionException;

	/** {@inheritDoc} */
	public void aborted() {}

	/** {@inheritDoc} */
	public long getFrequency() {
		return _frequency;
	}

	/** {@inheritDoc} */
	public void setFrequency(long frequency) {
		_frequency = frequency;
	}

	/** {@inheritDoc} */
	public void setHost(String hostname) {
		_hostname = hostname;
	}

	/** {@inheritDoc} */
	public String getHost() {
		return _hostname;
	}

	/**
	 * Compares two tasks.
	 * Following comparisons will be executed and the process will
	 * exit at the first comparison true:
	 * <ol>
	 * <li> if tasks have not same disabled state than <code>disabled</code> tasks will be greater than &quot;enabled&quot; task.
	 * <li> if tasks have not same delivery date than delivery date will be used to compare.
	 * <li> if no comparison working yet, compare tasks names using <code>compareTo</code> string method.
	 * </ol>
	 * The purpose of this method is to obtain the list of tasks to execute first when calling
	 * <code>Collection.sort()</code>.
	 * @param object The task to compare with.
	 * @return -1 if this task must be executed before <code>Task</code>,
	 * 0 if both tasks are equals and
	 * 1 if <code>Task</code> must be executed before this task.
	 */
	public int compareTo(Object object) {
		// compare disabled
		if (_disabled != ((AbstractTask) object).isDisabled()) {
			// A disabled task sorts after every enabled one, whatever its date.
			if (_disabled) {
				return 1;
			}
			return -1;
		}

		// compare date
		long res = _deliveryDate - ((AbstractTask) object).getDeliveryDate();
		// An earlier delivery date sorts first, so after Collections.sort the head of the list is
		// the next task to run.
		if (res < 0) {
			return -1;
		} else if (res > 0) {
			return 1;
		}

		// finally compare name
		return this._name.compareTo(((Task) object).getName());
	}

	/**
	 * Custom deserialization is needed.
	 * @param ois The input Stream
	 * @throws java.io.IOException 
	 * @throws ClassNotFoundException {}
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		// deserialize and initialize other (non-transistent) data
		ois.defaultReadObject();
		// now handle transistent data properties
		_properties = new Properties();
		// This must follow defaultReadObject, because the properties are rebuilt from _data, which
		// only exists once the stream has been read. A null _data gives no properties.
		_properties.load(new ByteArrayInputStream((_data == null ? "" : _data.toString()).getBytes()));
	}

	/**
	 * A task is equals to another one if it is of the same type (Task or subclass of)
	 * and if names and hosts are the same.
	 * @param obj The other object to compare with
	 * @return true if the obj is an instance of Task (or sub class of)
	 * and if names and hosts are equivalent.
	 * @see #hashCode
	 */
	public boolean equals(Object obj) {
		// Any Task implementation can be equal to this one, not only an AbstractTask.
		if (obj == null || !(obj instanceof Task))
			return false;
		// Only the name and host take part in the comparison. Tasks with different ids, dates or
		// parameters are still equal when these two match.
		return (_name.equals(((Task) obj).getName()) && _hostname.equals(((Task) obj).getHost()));
	}

	/**
	 * The hash code is based on task names and hosts.
	 * @return the hash code of name and host of the task
	 * @see #equals
	 */
	public int hashCode() {
		// The hash uses the same two fields as equals, which keeps the two consistent for
		// hash-based collections.
		return _name.hashCode() ^ _hostname.hashCode();
	}

	/**
	 * Returns task informations as "name [host] (description)".
	 * @return task informations.
	 */
	public String toString() {
		return new StringBuffer().append(_name).append(" [").append(_hostname).append("] (").append(_description).append(")").toString();
	}

	/**
	 * Override it to handle additional properties/variables
	 * @return An object which extends Task
	 */
	public Object clone() throws CloneNotSupportedException {
		// This is a shallow copy, so _data and _properties are shared with the original.
		return super.clone();
	}

}

// EOF
