package com.sap.sup.admin.scheduler.task;

import com.sap.sup.admin.scheduler.exception.TaskDataValidationException;
import com.sap.sup.admin.scheduler.exception.TaskExecutionException;

import java.io.Serializable;

/**
 * A task is an abstraction of jobs that has to be done. Instances of this class
 * are serializable.
 */
public interface Task extends Serializable {

    /**
     * The serial version uid.
     */
    static final long serialVersionUID = 8271412471149835573L;

    /**
     * Generic task, identifier = 0.
     */
    static final int GENERIC_TASK = 0;

    /**
     * Frequency constant for a non recurrent task.
     */
    static final long NO_FREQUENCY = 0;

    /**
     * Frequency constant for a daily recurrent task.
     */
    static final long DAILY_FREQUENCY = -100;

    /**
     * Frequency constant for a weekly recurrent task.
     */
    static final long WEEKLY_FREQUENCY = -200;

    /**
     * Frequency constant for a monthly recurrent task.
     */
    static final long MONTHLY_FREQUENCY = -300;

    /**
     * Frequency constant for a yearly recurrent task.
     */
    static final long YEARLY_FREQUENCY = -400;

    /**
     * Frequency constant for a custom frequency.
     */
    static final long CUSTOM_FREQUENCY = -500;

    /**
     * Returns the number of trial remaining.
     * @return the number of trial remaining.
     * @see #getNumberOfTrial
     */
    public int getNumberOfTrialRemaining();

    /**
     * Resets the remaining number of trials with a new value.
     * @param numberOfTrialRemaining The new number of trials.
     */
    public void setNumberOfTrialRemaining(int numberOfTrialRemaining);

    /**
     * Returns the initial number of trials of this task.
     * @return the number of initial trials.
     * @see #getNumberOfTrialRemaining
     */
    public int getNumberOfTrial();

    /**
     * Resets the number of trials of this task.
     * @param numberOfTrial The new number of trials.
     */
    public void setNumberOfTrial(int numberOfTrial);

    /**
     * Returns the specified delay between two trials.
     * @return the delay in ms
     */
    public long getDelayBetweenTwoTrials();

    /**
     * Redefines the delay to wait between two trials.
     * @param delayBetweenTwoTrials The new delay in ms
     */
    public void setDelayBetweenTwoTrials(long delayBetweenTwoTrials);

    /**
     * Returns the parameters of this task.
     * @return the parameters (raw and serialized).
     */
    public Serializable getParameters();

    /**
     * Changes the parameters of this task.
     * @param parameters The new parameters of this task (serialized)
     * @throws com.sap.sup.admin.scheduler.exception.TaskDataValidationException If the parameters cannot be read
     */
    public void setParameters(Serializable parameters) throws TaskDataValidationException;

    /**
     * Returns the frequency of execution.
     * @return the frequency of execution.
     */
    public long getFrequency();

    /**
     * Sets the frequency of execution for this task.
     * @param frequency The frequency of execution.
     */
    public void setFrequency(long frequency);

    /**
     * Defines the delay before executing the task.
     * @param delay The delay in ms to wait until executing this task.
     */
    public void setDeliveryDelay(long delay);

    /**
     * Returns the date when this task will be executed.
     * @return the date as a long.
     */
    public long getDeliveryDate();

    /**
     * Sets the delivery date of the task.
     * @param newDeliveryDate The new delivery date for the task.
     */
    public void setDeliveryDate(long newDeliveryDate);

    /**
     * Returns the task internal identifiant.
     * @return this task ID.
     */
    public String getId();

    /**
     * Sets the task's identifiant.
     * Do not call this from within the API!
     */
    public void setId(String id);

    /**
     * Returns the task name.
     * @return the task's name.
     */
    public String getName();

    /**
     * Sets the task name.
     * @param name The task name.
     */
    public void setName(String name);

    /**
     * Gets the task description.
     * @return the task's description.
     */
    public String getDescription();

    /**
     * Sets the description of the task.
     * @param description The new description
     */
    public void setDescription(String description);

    /**
     * Returns a boolean indicating whether the task is
     * disabled or not.
     * @return <code>true</code> if the task is disabled.
     */
    public boolean isDisabled();

    /**
     * Sets the task as being disabled or not.
     * @param mustDisable Whether this task must be disabled or not.
     */
    public void setDisabled(boolean mustDisable);

    /**
     * Returns the cluster-wide flag of the task.
     * @return The flag indicating the task is cluster-wide or not
     */
    public boolean isClusterWide();

    /**
     * Sets the task cluster-wide flag.
     * @param clusterWide clusterWide The value to set.
     */
    public void setClusterWide(boolean clusterWide);

    /**
     * Method to override to handle specific behavior of the task.
     * @throws com.sap.sup.admin.scheduler.exception.TaskExecutionException A task execution exception is thrown if the task hasn't been executed
     */
    public void process() throws TaskExecutionException;

    /**
     * Callback method which is executed when a task has been aborted.
     */
    public void aborted();

    /**
     * @param hostname the hostname to set for this task
     */
    public void setHost(String hostname);

    /**
     * @return the hostname of this task
     */
    public String getHost();

}

// EOF
