package com.sap.sup.admin.sldsupplier.sldreg;

import com.sap.sup.admin.sldsupplier.exec.Exec;
import com.sap.sup.admin.sldsupplier.exec.ExecException;
import com.sap.sup.admin.sldsupplier.exec.ExecFactory;
import com.sap.sup.admin.sldsupplier.exec.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is responsible for transport of data to the SLD by means of the
 * sldreg executable.
 *
 * The class creates the interface for the sldreg command call and executes the sldreg command.
 * The SLDReg is called using the command line; therefore the class uses the exec utility to call the command.
 */
public class SLDTransporter {
	final Logger log = Logger.getLogger(this.getClass().getName());

	private static final String DEFAULT_SLD_FILE_NAME_PREFIX = "sldds"; // produced XML file prefix
	/**
	 * Regex matching the literal placeholder ${WSSLD_FILE}; the dollar sign and braces are escaped
	 * because the pattern is compiled.
	 */
	private static final String SLD_FILE_VAR = "\\$\\{WSSLD_FILE\\}";
	/**
	 * Success is decided only by this text appearing in sldreg standard output, not by the exit
	 * code.
	 */
	private static final String HTTP_STATUS_CODE_200 = "HTTP status code: 200";

	private static final String ARG_CONNECT_FILE = "-connectfile";
	private static final String ARG_FILE = "-file";

	private String workingDir;
	private String sldFileNamePrefix;
	private String sldRegCommand; // can be executed as a system process
	private String sldRegPath;
	private String configFilePath;
	/**
	 * When true, the file name from TransportUtils.locateXML includes a time stamp.
	 */
	private boolean useTimestamp = false; // use time stamp in file names

	private String sldFilePath;
	private PrintWriter writer;

	private int verbose; // verbose level; 5 and above enables detailed logging of the sldreg output

	public String getWorkingDir() {
		return workingDir;
	}

	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}

	public String getSldFileNamePrefix() {
		return sldFileNamePrefix;
	}

	public void setSldFileNamePrefix(String sldFileNamePrefix) {
		this.sldFileNamePrefix = sldFileNamePrefix;
	}

	public String getSldRegCommand() {
		return this.sldRegCommand;
	}

	public void setSldRegCommand(String sldRegCommand) {
		this.sldRegCommand = sldRegCommand;
	}

	public boolean isUseTimestamp() {
		return useTimestamp;
	}

	public void setUseTimestamp(boolean useTimestamp) {
		this.useTimestamp = useTimestamp;
	}

	/**
	 * Fills only unset values, so explicit setter calls made earlier are kept.
	 */
	protected void setDefaultConfiguration() {
		if (workingDir == null) {
			workingDir = TransportUtils.findDefaultWorkingDir();
		}
		if (sldFileNamePrefix == null) {
			sldFileNamePrefix = DEFAULT_SLD_FILE_NAME_PREFIX;
		}
	}

	/**
	 * Creates an instance of the PrintWriter object. After creation the caller can
	 * use the returned writer. The caller is responsible for closing the Writer by
	 * calling the closeWriter() method.
	 * <p>
	 *
	 * @return new PrintWriter object linked to a file with the XML representation
	 *         of LMC data
	 * @throws IOException
	 *            if such a file cannot be created
	 */
	public PrintWriter createWriter() throws IOException {

		// Must run first so workingDir and the prefix are never null when locating the file.
		setDefaultConfiguration();

		sldFilePath = TransportUtils.locateXML(workingDir, sldFileNamePrefix, useTimestamp);
		if (log.isLoggable(Level.FINE)) {
			StringBuffer sb = new StringBuffer();
			sb.append("create PrintWriter to file ");
			sb.append(" [");
			sb.append(sldFilePath);
			sb.append("]");
			log.fine(sb.toString());
		}
		// Overwrites any existing file at that path; the writer is kept so closeWriter can release
		// it.
		writer = new PrintWriter(new FileOutputStream(sldFilePath));
		return writer;
	}

	/**
	 * Executes the sldreg command for uploading the XML file with the data to the
	 * target SLD system. The information with results is logged.
	 *
	 * @return true if the upload was successful
	 * @throws IOException
	 */
	public boolean transport() throws IOException {

		// Either a full command template or both the sldreg path and the connect file are
		// required; otherwise nothing can be built.
		if (sldRegCommand == null && (sldRegPath == null || configFilePath == null)) {
			throw new IllegalArgumentException("Incorrect configuration. Neither SLDREG command "
					+ "(parameter SLDREG_CMD) nor SLDREG path (parameter SLDREG_PATH) are specified. "
					+ "Check the  the sldDataSupplier.properties file. "
					+ "See SLD-DS guide (SAP Note 1482727 or 1508421) for more details.");
		}

		// The exit code of sldreg is not consulted; see execSLDReg for how success is detected.
		boolean sucess = false;
		try {
			sucess = execSLDReg();
		} catch (ExecException e) {
			if (log.isLoggable(Level.SEVERE)) {
				log.severe("(SLDDS.TRP.ERROR) [SLDTransporter] error transporting to SLD: " + e.getMessage());
				// Help text appears only when both SEVERE and INFO are enabled, because it is
				// nested inside the SEVERE check.
				if (log.isLoggable(Level.INFO)) {
					StringBuffer sb = new StringBuffer();
					sb.append(
							"[Help] Check whether SLDREG is properly configured and Tomcat user has sufficient right to execute it.\n");
					sb.append(
							"[Help] Execute SLD-DS application with DEBUG level (VERBOSE_LEVEL=5) and check the SLDDS trace file (e.g. sldds-trace.log file)\n");
					sb.append(
							"[Help] Please see SLD-DS guide (SAP Note 1482727 or 1508421) for more details.\n");
					log.info(sb.toString());
				}
			}
			// Rethrown after logging so callers still see the failure.
			throw e;
		}

		if (log.isLoggable(Level.INFO)) {
			log.info("(SLDDS.TRP.FINISH) [SLDTransporter] transport to SLD finished. SUCCESS = " + sucess);
			if (!sucess) {
				StringBuffer sb = new StringBuffer();
				sb.append(
						"[Help] SLD transport finished without success. Check whether SLDREG is properly configured and Tomcat user has sufficient right to execute it.\n");
				sb.append(
						"[Help] Execute SLD-DS application with DIAGNOSTIC or DEBUG level (VERBOSE_LEVEL=4 or VERBOSE_LEVEL=5) "
								+ "and check the SLDDS trace file (e.g. sldds-trace.log file)\n");
				sb.append(
						"[Help] Please see SLD-DS guide (SAP Note 1482727 or 1508421) for more details.\n");
				log.info(sb.toString());
			}
		}

		return sucess;
	}

	/**
	 * Should be used after the Writer's execution to close the Writer object if it
	 * was created.
	 *
	 * @throws IOException
	 */
	public void closeWriter() throws IOException {
		// Safe to call when createWriter was never called; calling twice flushes and closes again.
		if (writer != null) {
			writer.flush();
			writer.close();
		}
	}

	/**
	 * Performs the actual sldreg command call and logs the output of the command
	 * execution.
	 *
	 * @return success of the sldreg call; (detected from the output string
	 *         containing substring "HTTP status code: 200")
	 * @throws IOException
	 */
	protected boolean execSLDReg() throws IOException {
		// Only true when standard output contains the status text, so an empty output counts as
		// failure.
		boolean sucess;

		StringWriter stdout = new StringWriter();
		StringWriter stderr = new StringWriter();
		runExec(stdout, stderr);

		StringBuffer strBuffer = stdout.getBuffer();
		// A match anywhere in the output counts, for example a line "HTTP status code: 200" among
		// other messages.
		sucess = strBuffer.indexOf(HTTP_STATUS_CODE_200) >= 0;

		String str_out = strBuffer.toString();
		if (log.isLoggable(Level.FINEST)) {
			if (str_out.length() == 0) {
				log.finest("Output of the SLDReg command is EMPTY");
			} else if (getVerbose() >= 5) { // VERBOSE_LEVEL=DEBUG
				// log the SLDReg output
				log.finest("Output of the SLDReg command:");
				log.finest(str_out);
				// log information about the system and user
				log.finest("System's property user.name = " + System.getProperty("user.name"));
				log.finest("System's property os.name = " + System.getProperty("os.name"));
				log.finest("System's property os.version = " + System.getProperty("os.version"));
			} else if (sucess) {
				log.finest(
						"SLDReg command output is NOT empty. HTTP status code:  " + HTTP_STATUS_CODE_200
								.substring(HTTP_STATUS_CODE_200.length() - 3));
			} else {
				log.finest("SLDReg command output is NOT empty. HTTP status code != "
						+ HTTP_STATUS_CODE_200.substring(HTTP_STATUS_CODE_200.length() - 3));
			}
		} else if (log.isLoggable(Level.FINER)) {
			if (str_out.length() == 0) {
				log.finer("SLDReg command output is EMPTY.");
			} else if (sucess) {
				log.finer(
						"SLDReg command output is NOT empty. HTTP status code:  " + HTTP_STATUS_CODE_200
								.substring(HTTP_STATUS_CODE_200.length() - 3));
			} else {
				log.finer("SLDReg command output is NOT empty. HTTP status code != "
						+ HTTP_STATUS_CODE_200.substring(HTTP_STATUS_CODE_200.length() - 3));
			}
		}

		String str_strerr = stderr.getBuffer().toString();
		if (str_strerr.length() > 0) {
			// Standard error is logged in full only under the same level 5 and FINEST condition;
			// otherwise only its presence is noted.
			if (getVerbose() >= 5 && log.isLoggable(Level.FINEST)) {
				log.finest("Error stream of the SLDReg command process:");
				log.finest(str_strerr);
				// log information about the system and user
				log.finest("System's property user.name = " + System.getProperty("user.name"));
				log.finest("System's property os.name = " + System.getProperty("os.name"));
				log.finest("System's property os.version = " + System.getProperty("os.version"));
			} else if (log.isLoggable(Level.FINER)) {
				log.finer("Warning: Error stream of SLDReg command process is NOT empty.");
			}
		}

		return sucess;
	}

	/**
	 * Logs the SLDREG command to be executed
	 *
	 * @param sldRegCommand
	 */
	protected void logSldRegCmd(String sldRegCommand) {
		// sldFilePath must be set by createWriter or setSldFilePath before this runs, or File
		// construction fails on null.
		File wssldFile = new File(sldFilePath);
		boolean canRead = wssldFile.canRead();
		boolean canWrite = wssldFile.canWrite();
		boolean isExists = wssldFile.exists();

		StringBuffer sb = new StringBuffer();
		sb.append("(SLDDS.TRP.START) [SLDTransporter] Transport to SLD with sldreg command (");
		// Flags show the file state: "ex" exists, "r" readable, "w" writable; for example "(exrw)"
		// for a present, readable and writable file.
		if (isExists) {
			sb.append("ex");
		}
		if (canRead) {
			sb.append("r");
		}
		if (canWrite) {
			sb.append("w");
		}
		sb.append(") [");
		sb.append(sldRegCommand);
		sb.append("]");
		log.info(sb.toString());
	}

	/**
	 * Actual execution of the sldreg command. It calls the exec utility class for
	 * this.
	 *
	 * @param stdout
	 *           source of process information
	 * @param stderr
	 *           source of process error reporting
	 * @throws IOException
	 */
	protected void runExec(StringWriter stdout, StringWriter stderr) throws IOException {
		Exec exec = ExecFactory.createExecuter();

		String sldRegCommand = getSldRegCommand();
		if (sldRegCommand != null) {
			// The command template takes precedence over sldRegPath and configFilePath when both
			// are set.
			Matcher m = Pattern.compile(SLD_FILE_VAR).matcher(sldRegCommand);
			// The path is quoted because replaceAll treats backslashes and dollar signs in the
			// replacement as escapes and group references; C:\work\a.xml is inserted as it is.
			String replacement = Matcher.quoteReplacement(sldFilePath);
			String cmd = m.replaceAll(replacement);

			if (log.isLoggable(Level.INFO)) {
				logSldRegCmd(cmd);
			}

			// The template is split on whitespace later, so the file path must not contain spaces
			// in this mode.
			exec.execPrint(cmd, stdout, stderr);
		} else {
			String sldRegPath = getSldRegPath();
			String connectFilePath = getConfigFilePath();
			String sldFilePath = getSldFilePath();
			// Passed as an array, so paths with spaces, such as a directory named "SLD Reg", stay
			// single arguments.
			String[] sldRegCommandArray = new String[] { sldRegPath, ARG_CONNECT_FILE, connectFilePath, ARG_FILE,
					sldFilePath };
			sldRegCommand = StringUtils.toString(sldRegCommandArray);

			if (log.isLoggable(Level.INFO)) {
				logSldRegCmd(sldRegCommand);
			}

			exec.execPrint(sldRegCommandArray, stdout, stderr);
		}
	}

	/**
	 * Returns null when no command template is set; the array form is not built here.
	 */
	protected String buildSLDRegCommand() {
		String sldRegCommand = getSldRegCommand();
		if (sldRegCommand != null) {
			Matcher m = Pattern.compile(SLD_FILE_VAR).matcher(sldRegCommand);
			// Quoted as in runExec, so the path is inserted as it is.
			String replacement = Matcher.quoteReplacement(sldFilePath);
			return m.replaceAll(replacement);
		}
		return null;
	}

	/**
	 * Returns verbose level.
	 *
	 * @return verbose level
	 */
	public int getVerbose() {
		return verbose;
	}

	/**
	 * Sets verbose level.
	 *
	 * @param verbose
	 *           verbose level
	 */
	public void setVerbose(int verbose) {
		this.verbose = verbose;
	}

	public String getSldRegPath() {
		return sldRegPath;
	}

	public void setSldRegPath(String sldRegPath) {
		this.sldRegPath = sldRegPath;
	}

	public String getConfigFilePath() {
		return configFilePath;
	}

	public void setConfigFilePath(String configFilePath) {
		this.configFilePath = configFilePath;
	}

	public String getSldFilePath() {
		return sldFilePath;
	}

	public void setSldFilePath(String sldFilePath) {
		this.sldFilePath = sldFilePath;
	}

	/**
	 * Application for testing functionality of the SLDTransporter class
	 */
	public static void main(String[] args) {

		SLDTransporter transporter = new SLDTransporter();
		// Verbose 4 is below the level 5 threshold, so full sldreg output is not logged.
		transporter.setVerbose(4);

		// The field is set directly, bypassing createWriter, so no XML file is written before
		// transport.
		transporter.sldFilePath = "c:/tmp/WSSLDProvider/work/wssld_7.01.08.10_100719_133509_774.xml";
		transporter.setConfigFilePath("C:/tmp/SLD Reg/sldhost.cfg");
		transporter.setSldRegPath("C:/tmp/SLD Reg/sldreg.exe");
		try {
			transporter.transport();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
