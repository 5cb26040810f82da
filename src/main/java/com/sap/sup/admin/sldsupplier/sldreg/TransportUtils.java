package com.sap.sup.admin.sldsupplier.sldreg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransportUtils {
	public static final String XML_EXT = "xml";
	public static final String ERR_EXT = "txt";
	public static final String ERR_PREFIX = "exception";
	private static final String JAVA_SYSTEM_USER_DIR = "user.dir";
	private static final String JAVA_SYSTEM_USER_HOME = "user.home";

	/**
	 * Build the payload file name. The name of the file would include the timestamp.
	 * 
	 * @param String
	 *            working dir
	 * @param String
	 *            file prefix
	 * @return name of the file
	 * @exception IOException
	 */
	public static String locateXML(String workingDir, String filePrefix) throws IOException {
		return locateFile(workingDir, filePrefix, XML_EXT, true);
	}


	/**
	 * Build the payload file name
	 * 
	 * @param String
	 *            working dir
	 * @param String
	 *            file prefix
	 * @return name of the file
	 * @exception IOException
	 */
	public static String locateXML(String workingDir, String filePrefix, boolean toUseTimestamp) throws IOException {
		return locateFile(workingDir, filePrefix, XML_EXT, toUseTimestamp);
	}


	/**
	 * Make working dir for the given workingDirInput
	 * 
	 * @param String workingDirInput
	 * @return String working dir
	 * @exception NullPointerException
	 *                if the working dir is a null or 0 length or could not be
	 *                created
	 */
	public static String makeWorkingDir(String workingDirInput) {
		String workingDir = workingDirInput;
		/*
		 * attempt to use default if not specified
		 */
		if (workingDir == null) {
			workingDir = findDefaultWorkingDir();
		}
		/*
		 * check if the working dir was determined correctly, if not state it as
		 * an error
		 */
		if ((workingDir == null) || (workingDir.length() == 0)) {
			String msg = "Incorrect configuration. Cannot process without WORKING directory. Default directory (JVM " + JAVA_SYSTEM_USER_DIR + "/" + JAVA_SYSTEM_USER_HOME + ") not available. Check the WORKING_DIR parameter in the sldDataSupplier.properties file. See SLD-DS guide (SAP Note 1482727 or 1508421) for more details.";
			Logger log = Logger.getLogger(TransportUtils.class.getName());

			if (log.isLoggable(Level.WARNING)) {
				log.warning("Incorrect configuration. Cannot process without WORKING directory. Default directory (JVM's " + JAVA_SYSTEM_USER_DIR + "/" + JAVA_SYSTEM_USER_HOME + ") not found. Check the WORKING_DIR parameter in the sldDataSupplier.properties file. See SLD-DS guide (SAP Note 1482727 or 1508421) for more details.");
			}

			// Failures are reported as NullPointerException, not a checked exception. The thrown
			// message differs slightly from the logged one.
			throw new NullPointerException(msg);
		}

		/*
		 * create the working directory if it does not already exist
		 */
		boolean exists = createDir(workingDir);

		if (!exists) {
			String msg = "Incorrect configuration. No WORKING directory exists or could not create the [" + workingDir + "]. Check the WORKING_DIR parameter in the sldDataSupplier.properties file. See SLD-DS guide (SAP Note 1482727 or 1508421) for more details.";
			Logger log = Logger.getLogger(TransportUtils.class.getName());

			if (log.isLoggable(Level.WARNING)) {
				log.warning("No WORKING directory exists or could not create the [" + workingDir + "]");
			}

			throw new NullPointerException(msg);
		}

		/*
		 * check if the working dir has blank character
		 */
		boolean hasBlank = (workingDir.indexOf(" ") >= 0);

		if (hasBlank) {
			Logger log = Logger.getLogger(TransportUtils.class.getName());

			if (log.isLoggable(Level.FINE)) {
				log.fine("Warning: WORKING [" + workingDir + "] directory contains a blank character. SLDDS might not work properly. Check the WORKING_DIR parameter in the sldDataSupplier.properties file. See SLD-DS guide (SAP Note 1482727 or 1508421) for more details.");
			}
		}

		return workingDir;
	}

	/**
	 * Make working dir for the given workingDirInput
	 * 
	 * @param String
	 *            workingDirInput
	 * @return String working dir, or null if the working dir could not be
	 *         determined or created
	 */
	public static String makeWorkingDirSoft(String workingDirInput) {
		String workingDir = workingDirInput;
		/*
		 * attempt to use default if not specified
		 */
		if (workingDir == null) {
			workingDir = findDefaultWorkingDir();
		}
		/*
		 * check if the working dir was determined correctly, if not state it as
		 * an error
		 */
		if ((workingDir == null)) {
			String msg = "Incorrect configuration. Cannot process without WORKING directory. Default directory (JVM " + JAVA_SYSTEM_USER_DIR + "/" + JAVA_SYSTEM_USER_HOME + ") not available. Check the WORKING_DIR parameters in the sldDataSupplier.properties file. See SLD-DS guide (SAP Note 1482727 or 1508421) for more details.";
			Logger log = Logger.getLogger(TransportUtils.class.getName());

			if (log.isLoggable(Level.WARNING)) {
				log.warning(msg);
			}

			return null;
		}

		/*
		 * create the working directory if it does not already exist
		 */
		boolean exists = createDir(workingDir);

		if (!exists) {
			String msg = "Incorrect configuration. No WORKING directory exists or could not create the [" + workingDir + "]. Check the WORKING_DIR parameters in the sldDataSupplier.properties file. See SLD-DS guide (SAP Note 1482727 or 1508421) for more details.";
			Logger log = Logger.getLogger(TransportUtils.class.getName());

			if (log.isLoggable(Level.WARNING)) {
				log.warning(msg);
			}

			return null;
		}

		/*
		 * check if the working dir has blank character
		 */
		boolean hasBlank = (workingDir.indexOf(" ") >= 0);

		if (hasBlank) {
			Logger log = Logger.getLogger(TransportUtils.class.getName());

			if (log.isLoggable(Level.FINE)) {
				log.fine("Warning: WORKING [" + workingDir + "] directory contains a blank character. SLDDS might not work properly. Check the WORKING_DIR parameters in the sldDataSupplier.properties file. See SLD-DS guide (SAP Note 1482727 or 1508421) for more details.");
			}
		}

		return workingDir;
	}


	/**
	 * Create directory.
	 * 
	 * @param String
	 *            working path
	 * @return true if created successfully
	 */
	public static boolean createDir(String workingPath) {
		boolean succ = true;
		File dirPath = new File(workingPath);

		// An existing path counts as success only if it is a directory, not a regular file.
		if(dirPath.exists())
			return dirPath.isDirectory();
		
		String parentPath = dirPath.getParent();
		
		// Parents are created first by recursion, so the whole chain gets built. The recursion
		// ends at a path with no parent, such as a root or a single relative name.
		if(parentPath == null) {
			succ = dirPath.mkdir();
		} else {
			succ = createDir(parentPath);
			// If any ancestor fails, the rest of the chain is not attempted and false propagates
			// up.
			if(succ)
				succ = dirPath.mkdir();
		}

		return succ;
	}	
	
	/**
	 * Build the payload file name.
	 * 
	 * @param String working dir
	 * @param String file prefix
	 * @param String file extension
	 * @return name of the file
	 * @exception IOException
	 */
	public static String locateFile(String workingDir, String filePrefix, String filetype, boolean toUseTimestamp) throws IOException {
		/*
		 * check if the xml payload file prefix was determined correctly, if not
		 * state it as an error
		 */
		if (null == filePrefix) {
			throw new NullPointerException("Unexpected error. SLD payload file prefix is null");
		}

		/*
		 * check if the File type was determined correctly, if not state it as an
		 * error
		 */
		if (null == filetype) {
			throw new NullPointerException("Unexpected error. SLD payload File extention is null");
		}

		// This either returns a usable path or throws NullPointerException, so a missing or
		// uncreatable directory reaches the caller as an exception rather than a null return.
		workingDir = makeWorkingDir(workingDir);

		if (null == workingDir)
			return null;

		/*
		 * Add timestamp to the file name
		 */

		StringBuffer sb = new StringBuffer(workingDir);

		sb.append(File.separator);
		sb.append(filePrefix);

		// The timestamp has millisecond resolution. Two calls in the same millisecond, or any
		// calls with toUseTimestamp false, produce the same name, and a FileOutputStream opened on
		// it truncates the earlier file. Example: dir "/w", prefix "sld", type "xml" gives
		// "/w/sld_080630_160530_900.xml", or "/w/sld.xml" without the timestamp.
		if (toUseTimestamp) {

			sb.append("_");

			/*
			 * append timestamp to the name of the file timestamp format: 080630_160530_900
			 * = 30/Jun/2008 16:05:30.900
			 */
			SimpleDateFormat sd = new SimpleDateFormat("yyMMdd_HHmmss_SSS");
			Date currentDate = new Date();

			String timeString = sd.format(currentDate);

			sb.append(timeString);
		}

		/*
		 * Add File type denotation
		 */
		sb.append(".");
		sb.append(filetype);

		return sb.toString();
	}

	/**
	 * Find default working dir
	 * 
	 * @return String user.home if not null otherwise user.dir
	 */
	public static String findDefaultWorkingDir() {
		// user.home is preferred. user.dir is used only when home is missing or empty, and the
		// result can still be null if both are absent.
		String dir = System.getProperty(JAVA_SYSTEM_USER_HOME);

		if ((dir == null) || (dir.length() == 0)) {
			dir = System.getProperty(JAVA_SYSTEM_USER_DIR);
		}

		return dir;
	}


	/**
	 * Save the exception into file in <working_dir>.
	 * 
	 * @param String
	 *            working_dir
	 * @param boolean
	 *            toUseTimestamp; true - to append the timestamp in file name
	 * @param String
	 *            some description of when exception was captured
	 * @param Throwable
	 *            exception to save
	 */
	public static void saveException(String workingDir, boolean toUseTimestamp, String additionalMessage, Throwable t) {
		saveException(workingDir, ERR_PREFIX, ERR_EXT, toUseTimestamp, additionalMessage, t);
	}


	/**
	 * Save the exception into file in <working_dir>.
	 * 
	 * @param String
	 *            working_dir
	 * @param String
	 *            file prefix
	 * @param String
	 *            file type
	 * @param boolean
	 *            toUseTimestamp; true - to append the timestamp in file name
	 * @param String
	 *            some description of when exception was captured
	 * @param Throwable
	 *            exception to save
	 */
	public static void saveException(String workingDir, String filePrefix, String filetype, boolean toUseTimestamp, String additionalMessage, Throwable t) {
		PrintWriter ps = null;

		// This method never throws. Every Throwable, including a null prefix, a missing working
		// directory or an I/O error, is silently discarded, so a failed save leaves no trace.
		try {

			String fileTrc = TransportUtils.locateFile(workingDir, filePrefix, filetype, toUseTimestamp);

			ps = new PrintWriter(new FileOutputStream(fileTrc));

			// The file holds, in order, the optional description, the exception message and then
			// the full stack trace.
			if (null != additionalMessage)
				ps.println(additionalMessage);

			ps.println(t.getMessage());

			t.printStackTrace(ps);

			ps.flush();
		} catch (Throwable ioe) {
			;
		} finally {
			// Close runs in finally, so the stream is released even when writing fails part way.
			// Errors from close are also discarded.
			try {
				if (null != ps)
					ps.close();
			} catch (Throwable t2) {
				;
			}
		}
	}

	public static final void main(String args[]) throws Exception {
		String workingDir = "c:/temp/file.txt";
		
		// The path is treated entirely as a directory, so "file.txt" is created as a directory,
		// not as a file.
		boolean succ = createDir(workingDir);
		System.out.println(succ + " on creating " + workingDir);
	}
}
