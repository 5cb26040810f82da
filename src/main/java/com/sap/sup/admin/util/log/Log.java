package com.sap.sup.admin.util.log;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The delegate class for performing English-oriented logging operations.
 * It wraps up the given messages with stack traces and adds basic formatting to them.
 * Tracing of messages is also supported.
 */
public final class Log {

	/**
	 * Category prefix.
	 */
	public final static String ADMIN_CONSOLE_BASE_CATEGORY = "AdminConsole/";

	/**
	 * A map with categories.
	 */
	private static Map _categoryMap = new HashMap();

	/**
	 * A map with locations.
	 */
	private static Map _locationMap = new HashMap();

	/**
	 * Hide the constructor for an utility class.
	 */
	private Log() {
	  // Does nothing
	}

	/**
	 * Traces an English-oriented message using fatalT() on the location of the source.
	 * @param source the object which is the source of this message
	 * @param message a message which describes the error
	 */
	public static final void fatalT(final Object source, final String message) {
		// A null Throwable means no line separator or stack trace is appended.
		fatalT(source, message, null);
	}

	/**
	 * Traces an English-oriented message using fatalT() on the location of the source.
	 * @param source the object which is the source of this message
	 * @param message a message which describes the error
	 * @param t a Throwable to be wrapped
	 */
	public static final void fatalT(final Object source,	final String message, final Throwable t) {

		// With a Throwable the record is the message, the platform line separator, then the stack
		// trace. Without one only the message is logged and no trailing separator is added. A null
		// message is appended by StringBuffer as the text "null".
		Log.getLocation(source).fatalT((new StringBuffer()).append(message)
				.append(	(t == null) ? "" : ( (new StringBuffer()).append(System.getProperty("line.separator")).append(getStackTrace(t))).toString()
				)
				.toString());
	}

	/**
	 * Logs an English-oriented message using fatalT() on the given category.
	 * @param source the object which is the source of this message
	 * @param categoryName the category to log to
	 * @param message a message which describes the error
	 */
	public static final void fatal(final Object source, final String categoryName, final String message) {

		fatal(source, categoryName, message, null);
	}

	/**
	 * Logs an English-oriented message using fatalT() on the given category.
	 * @param source the object which is the source of this message
	 * @param categoryName the category to log to
	 * @param message a message which describes the error
	 * @param t a Throwable to be wrapped
	 */
	public static final void fatal(final Object source, final String categoryName, final String message, final Throwable t) {

		// The Category decides whether the record is written, and the source's Location is passed
		// along as the origin of the record.
		Log.getCategory(categoryName).fatalT(Log.getLocation(source), (new StringBuffer()).append(message)
				.append(	(t == null) ? "" : ( (new StringBuffer()).append(System.getProperty("line.separator")).append(Log.getStackTrace(t))).toString()
				)
				.toString());
	}

	/**
	 * Traces an English-oriented message using errorT() on the location of the source.
	 * @param source the object which is the source of this message
	 * @param message a message which describes the error
	 */
	public static final void errorT(final Object source,
			final String message) {
		errorT(source, message, null);
	}

	/**
	 * Traces an English-oriented message using errorT() on the location of the source.
	 * @param source the object which is the source of this message
	 * @param message a message which describes the error
	 * @param t a Throwable to be wrapped
	 */
	public static final void errorT(final Object source, final String message,
			final Throwable t) {

		Log.getLocation(source).errorT((new StringBuffer()).append(message)
				.append(	(t == null) ? "" : ( (new StringBuffer()).append(System.getProperty("line.separator")).append(getStackTrace(t))).toString()
				)
				.toString());
	}

	/**
	 * Logs an English-oriented message using errorT() on the given category.
	 * @param source the object which is the source of this message
	 * @param categoryName the category to log to
	 * @param message a message which describes the error
	 */
	public static final void error(final Object source, final String categoryName,
			final String message) {
		error(source, categoryName, message, null);
	}

	/**
	 * Logs an English-oriented message using errorT() on the given category.
	 * @param source the object which is the source of this message
	 * @param categoryName the category to log to
	 * @param message a message which describes the error
	 * @param t a Throwable to be wrapped
	 */
	public static final void error(final Object source, final String categoryName,
			final String message, final Throwable t) {

		// Same layout as fatal(): the message, then a line separator and stack trace only when t
		// is non-null.
		Log.getCategory(categoryName).errorT(getLocation(source),
				(new StringBuffer()).append(message)
				.append(	(t == null) ? "" : ( (new StringBuffer()).append(System.getProperty("line.separator")).append(getStackTrace(t)))
						.toString()).toString());
	}

	/**
	 * Traces an English-oriented message using warningT() on the location of the source.
	 * @param source the object which is the source of this message
	 * @param message a message which describes the warning
	 */
	public static final void warningT(final Object source,
			final String message) {
		warningT(source, message, null);
	}

	/**
	 * Traces an English-oriented message using warningT() on the location of the source.
	 * @param source the object which is the source of this message
	 * @param message a message which describes the warning
	 * @param t a Throwable to be wrapped
	 */
	public static final void warningT(final Object source, final String message,
			final Throwable t) {

		// Same layout as the other levels. A warning with a Throwable carries the full stack
		// trace, not just the exception message.
		Log.getLocation(source).warningT((new StringBuffer()).append(message)
				.append((t == null) ? "" : ( (new StringBuffer())
						.append(System.getProperty("line.separator")).append(getStackTrace(t))).toString())
				.toString());
	}

	/**
	 * Logs an English-oriented message using warningT() on the given category.
	 * @param source the object which is the source of this message
	 * @param categoryName the category to log to
	 * @param message a message which describes the warning
	 */
	public static final void warning(final Object source, final String categoryName,
			final String message) {
		warning(source, categoryName, message, null);
	}

	/**
	 * Logs an English-oriented message using warningT() on the given category.
	 * @param source the object which is the source of this message
	 * @param categoryName the category to log to
	 * @param message a message which describes the warning
	 * @param t a Throwable to be wrapped
	 */
	public static final void warning(final Object source, final String categoryName,
			final String message, final Throwable t) {

		Log.getCategory(categoryName).warningT(getLocation(source),
				(new StringBuffer()).append(message)
				.append((t == null) ? "" : ( (new StringBuffer())
						.append(System.getProperty("line.separator")).append(getStackTrace(t))).toString())
				.toString());
	}

	/**
	 * Traces an English-oriented message using infoT() on the location of the source.
	 * @param source the object which is the source of this message
	 * @param message the message to trace
	 */
	public static final void infoT(final Object source,
			final String message) {
		// Info and the levels below it take no Throwable, so the message is passed through
		// unchanged.
		Log.getLocation(source).infoT(message);
	}

	/**
	 * Logs an English-oriented message using infoT() on the given category.
	 * @param source the object which is the source of this message
	 * @param categoryName the category to log to
	 * @param message the message to log
	 */
	public static final void info(final Object source, final String categoryName,
			final String message) {
		Log.getCategory(categoryName).infoT(getLocation(source), message);
	}

	/**
	 * Traces an English-oriented message using debugT() on the location of the source.
	 * @param source the object which is the source of this message
	 * @param message the message to trace
	 */
	public static final void debugT(final Object source,
			final String message) {
		Log.getLocation(source).debugT(message);
	}

	/**
	 * Traces an English-oriented message using pathT() on the location of the source.
	 * @param source the object which is the source of this message
	 * @param message the message to trace
	 */
	public static final void pathT(final Object source,
			final String message) {
		Log.getLocation(source).pathT(message);
	}
	
	/**
	 * Checks if beDebug() is enabled for the given source.
	 * @param source the object for which this check should be performed
	 */
	public static final boolean beDebugT(final Object source) {
		// Callers can check this before building an expensive debug message. The message itself is
		// still filtered by the Location when it is written.
		return Log.getLocation(source).beDebug();
	}
	
	/**
	 * Checks if beInfo() is enabled for the given category.
	 * @param categoryName the category for which this check should be performed
	 */
	public static final boolean beInfo(final String categoryName) {
		// Each level check creates and caches the Category if it does not exist yet, so a check
		// alone adds an entry to the map.
		return Log.getCategory(categoryName).beInfo();
	}
	
	/**
	 * Checks if beInfo() is enabled for the given source.
	 * @param source the object for which this check should be performed
	 */
	public static final boolean beInfoT(final Object source) {
		return Log.getLocation(source).beInfo();
	}
	
	/**
	 * Checks if beWarning() is enabled for the given category.
	 * @param categoryName the category for which this check should be performed
	 */
	public static final boolean beWarning(final String categoryName) {
		return Log.getCategory(categoryName).beWarning();
	}
		
	/**
	 * Checks if beWarning() is enabled for the given source.
	 * @param source the object for which this check should be performed
	 */
	public static final boolean beWarningT(final Object source) {
		return Log.getLocation(source).beWarning();
	}
	
	/**
	 * Checks if beError() is enabled for the given category.
	 * @param categoryName the category for which this check should be performed
	 */
	public static final boolean beError(final String categoryName) {
		return Log.getCategory(categoryName).beError();
	}
		
	/**
	 * Checks if beError() is enabled for the given source.
	 * @param source the object for which this check should be performed
	 */
	public static final boolean beErrorT(final Object source) {
		return Log.getLocation(source).beError();
	}

	/**
	 * Checks if beFatal() is enabled for the given category.
	 * @param categoryName the category for which this check should be performed
	 */
	public static final boolean beFatal(final String categoryName) {
		return Log.getCategory(categoryName).beFatal();
	}
		
	/**
	 * Checks if beFatal() is enabled for the given source.
	 * @param source the object for which this check should be performed
	 */
	public static final boolean beFatalT(final Object source) {
		return Log.getLocation(source).beFatal();
	}

	/**
	 * Lets callers pass either "this" or a Class literal (from static code) as the source. A null
	 * source is not a Class, so it reaches source.getClass() and throws NullPointerException.
	 */
	private static final Class getClass(final Object source) {
		Class sourceClass;

		if (source instanceof Class) {
			sourceClass = (Class) source;
		} else {
			sourceClass = source.getClass();
		}
		return sourceClass;
	}

	/**
	 * Renders the full printStackTrace output, including causes, into a String so it can be
	 * appended to a single log record instead of being written to a stream.
	 */
	private static String getStackTrace(final Throwable t) {
		ByteArrayOutputStream baos = null;
		PrintStream ps = null;

		baos = new ByteArrayOutputStream();
		ps = new PrintStream(baos);
		t.printStackTrace(ps);
		// Closing flushes the PrintStream before the buffer is read, so the captured text is
		// complete.
		ps.close();
		// Bytes are decoded with the platform default charset, the same one PrintStream used to
		// encode them, so the text round-trips.
		return new String(baos.toByteArray());
	}
	
	/**
	 * Categories are cached by name under the map's lock, so a check-then-put race can't store two
	 * Category objects for one name. A null categoryName is accepted by HashMap as a key and is
	 * passed on to Category.getCategory as is.
	 */
	private final static Category getCategory(final String categoryName) {
		Category cat = null;
		
		synchronized (Log._categoryMap) {
			if ((cat = (Category) Log._categoryMap.get(categoryName)) == null) {
	
				// Every category created here is a child of Category.APPLICATIONS.
				// ADMIN_CONSOLE_BASE_CATEGORY is not prepended, so callers must pass the full name
				// they want.
				cat = Category.getCategory(Category.APPLICATIONS, categoryName);
				Log._categoryMap.put(categoryName, cat);
			}
		}
		return cat;
	}

	/**
	 * Locations are cached per Class, not per object, so every instance of a class shares one
	 * Location. The map grows by one entry per distinct class and is never cleared. Lookup and
	 * insert run under the map's lock so two threads can't both miss and store different Locations
	 * for the same class.
	 */
	private final static Location getLocation(final Object source) {
		Location loc = null;
		// The cache key is always a Class, so passing an instance or its Class object resolves to
		// the same cached Location.
		Class sourceClass = getClass(source);
		
		synchronized (Log._locationMap) {
			if ((loc = (Location) Log._locationMap.get(sourceClass)) == null) {
	
				loc = Location.getLocation(sourceClass);
				Log._locationMap.put(sourceClass, loc);
			}
		}
		return loc;
	}
}
