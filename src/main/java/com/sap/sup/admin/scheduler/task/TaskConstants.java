package com.sap.sup.admin.scheduler.task;

import java.util.Calendar;

/**
 * This class comprises all the String constants used in the Unit task
 * definitions
 */
public class TaskConstants {

    /**
     * SQL Get enabled server in table BC_WA_AC_PROXY
     */
    public final static String GET_ENABLED_SERVER = "Select HOST from BC_WA_AC_PROXY WHERE IS_ENABLE = 'true' ORDER BY HOST";

    /**
     * Database query column name
     */
    public static final String DB_HOST_COLUMN = "HOST";

    /** A logging category */
    public static final String LOG_CATEGORY = "AdminConsole/SchedulerTaskImplementation";

    /**
     * fc.xml is the output file configuration (parameter value)
     **/
    public static final String OUTPUT_CONFIG = "fc.xml";
    /**
     * fv.xml is the output file content/version default output (parameter
     * value)
     **/
    public static final String OUTPUT_FILE = "fv.xml";
    /**
     * scl.xml is the output soft info default output (parameter value)
     **/
    public static final String OUTPUT_SOFT = "scl.xml";

    /** Key of the hostname parameter */
    public static final String HOSTNAME_KEY = "hostname";
    /** Value of the hostname parameter */
    public static final String HOSTNAME_VALUE = "localhost";

    /** Key of the duration parameter */
    public static final String DURATION_KEY = "duration";

    /** Unit year symbol used for calculating the file duration */
    public static final String DURATION_YEAR = "Y";

    /** Unit month symbol used for calculating the file duration */
    public static final String DURATION_MONTH = "M";

    /** Unit day symbol used for calculating the file duration */
    public static final String DURATION_DAY = "D";

    /** Value of the duration parameter */
    public static final String DURATION_VALUE = "6M";

    /** Key of the cca.stdout parameter */
    public static final String CCA_STDOUT_KEY = "cca.stdout";
    /** Value of the cca.stdout parameter for the configuration files */
    public static final String CCA_STDOUT_CONFIG_VALUE = "stdout_fc.log";

    /** Value of the cca.stdout parameter for the content/version files */
    public static final String CCA_STDOUT_FILE_VALUE = "stdout_fv.log";

    /** Value of the cca.stdout parameter for the software info files */
    public static final String CCA_STDOUT_SOFT_VALUE = "stdout_scl.log";

    /** Value of the cca.stdout parameter for the thread dumps */
    public static final String CCA_STDOUT_THREAD_VALUE = "stdout_td.log";

    /** Key of cca.params */
    public static final String CCA_PARAMS_KEY = "cca.params";

    /** Key of cca.output */
    public static final String CCA_OUTPUT_KEY = "cca.output";

    /** Key of task time frame in minutes */
    public static final String TASK_TIME_FRAME_MINUTES = "task.time.frame.mins";

    /** Default value of task time frame in minutes */
    public static final String TASK_TIME_FRAME_MINUTES_DEFAULT_VALUE = "5";

    /**
     * CCA Parameter used for the configuration file uploaded to the
     * configuration manager
     *
     */
    public static final String CCA_CONFIG = "fc+ ";

    /**
     * CCA Parameter used for the file information (version/contents) uploaded
     * to the configuration manager
     *
     */
    public static final String CCA_FILE = "fv+ ";

    /**
     * CCA Parameter used for the software information uploaded to the
     * configuration manager
     *
     */
    public static final String CCA_SOFT = "scl+ ";

    /**
     * CCA Parameter used for the thread dumps uploaded to the configuration
     * manager
     *
     */
    public static final String CCA_TD = "td ";

    /**
     * This method calculates and returns the time in milliseconds.
     * 
     * @param hour
     *            the hour setup
     * @param min
     *            the minutes setup
     * @param seconds
     *            the second setup
     * @param am
     *            define true if AM, false if PM
     * @return the long corresponding to the time
     */
    public static long getExecutionTime(int hour, int min, int seconds,
            boolean am) {
        // The date fields stay at today and the milliseconds keep their current value, so the
        // result is today at the given time, give or take up to a second.
        Calendar cal = Calendar.getInstance();
        if (am) {
            cal.set(Calendar.AM_PM, Calendar.AM);
        } else {
            cal.set(Calendar.AM_PM, Calendar.PM);
        }
        // Calendar.HOUR is the 12-hour field (0 to 11), read together with AM_PM; for example,
        // hour 3 with am false means 15:00. Under the default lenient Calendar, hour 12 rolls
        // forward into the next half-day.
        cal.set(Calendar.HOUR, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, seconds);

        // The result is in epoch milliseconds, in the default time zone.
        return cal.getTimeInMillis();
    }

    /**
     * Message used when no event server is available or when it is not
     * available in the scheduler context.
     * 
     */
    public static final String MSG_ABAP_SYSTEM_SETUP = "No server available, please try to configure servers with Abap System Setup application";

    /**
     * Message used when no event server is available or when it is not
     * available in the scheduler context.
     * 
     */
    public static final String MSG_FILL_CCA_PARAM = "No server available, please fill hostname parameter";

}
