package com.sap.sup.admin.sldsupplier.exec;

import com.sap.sup.admin.sldsupplier.exec.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default implementation of tools for executing system processes
 */
public class DefaultExecImpl implements Exec {

	/**
	 * Executes a pre-defined command as a system process and ignores its output.
	 * Does not wait until the process terminates.
	 *
	 * @param command
	 *            command to execute
	 * @return true if successful
	 * @throws ExecException
	 */
	public boolean exec(String command) throws ExecException {
		// Delegates with no writers and wait=false, so a started process counts as success
		// without waiting for its exit code.
		return exec(command, null, null, false);
	}

	/**
	 * Executes a pre-defined command as a system process and ignores its output.
	 * Does not wait until the process terminates.
	 *
	 * @param cmdarray
	 *           The first item of the array must be a command. Further elements can
	 *           contain the arguments.
	 * @return true if successful
	 * @throws ExecException
	 */
	public boolean exec(String[] cmdarray) throws ExecException {
		return exec(cmdarray, null, null, false);
	}

	/**
	 * Executes a pre-defined command as a system process and ignores its output.
	 * Waits until the process terminates.
	 *
	 * @param command
	 * @return true if successful
	 * @throws ExecException
	 */
	public boolean execWait(String command) throws ExecException {
		return exec(command, null, null, true);
	}

	/**
	 * Executes a pre-defined command as a system process and ignores its output.
	 * Waits until the process terminates.
	 *
	 * @param cmdarray
	 *           The first item of the array must be a command. Further elements can
	 *           contain the arguments.
	 * @return true if successful
	 * @throws ExecException
	 */
	public boolean execWait(String[] cmdarray) throws ExecException {
		return exec(cmdarray, null, null, true);
	}

	/**
	 * Executes a pre-defined command as a system process and prints out a result.
	 * Waits until the process terminates.
	 *
	 * @param command
	 * @param out
	 *           stream for putting the command output
	 * @return true if successful
	 * @throws ExecException
	 */
	public boolean execPrint(String command, Writer out) throws ExecException {
		return exec(command, out, null, false);
	}

	/**
	 * Executes a pre-defined command as a system process and prints out a result.
	 * Waits until the process terminates.
	 *
	 * @param cmdarray
	 *           The first item of the array must be a command. Further elements can
	 *           contain the arguments.
	 * @param out
	 *           stream for putting the command output
	 * @return true if successful
	 * @throws ExecException
	 */
	public boolean execPrint(String[] cmdarray, Writer out) throws ExecException {
		return exec(cmdarray, out, null, false);
	}

	/**
	 * Executes a pre-defined command as a system process and prints out a result.
	 * Waits until the process terminates.
	 *
	 * @param command
	 * @param stdout
	 *           stream for putting the command output
	 * @param stderr
	 *           stream for putting the error stream
	 * @return true if successful
	 * @throws ExecException
	 */
	public boolean execPrint(String command, Writer stdout, Writer stderr) throws ExecException {
		return exec(command, stdout, stderr, false);
	}

	/**
	 * Executes a pre-defined command as a system process and prints out a result.
	 * Waits until the process terminates.
	 *
	 * @param cmdarray
	 *           The first item of the array must be a command. Further elements can
	 *           contain the arguments.
	 * @param stdout
	 *           stream for putting the command output
	 * @param stderr
	 *           stream for putting the error stream
	 * @return true if successful
	 * @throws ExecException
	 */
	public boolean execPrint(String[] cmdarray, Writer stdout, Writer stderr) throws ExecException {
		return exec(cmdarray, stdout, stderr, false);
	}

	/**
	 * A command string made only of whitespace or empty tokenizes to null and yields false without
	 * starting a process.
	 */
	private boolean exec(String command, Writer stdout, Writer stderr, boolean wait) throws ExecException {
		// Splits on whitespace only, so quoted arguments or paths with spaces become several
		// arguments.
		String[] cmdarray = StringUtils.toArray(command);
		if (cmdarray == null) {
			return false;
		}
		return exec(cmdarray, stdout, stderr, wait);
	}

	/**
	 * Returns true only for exit code 0; any other exit code, including the -1 left after an
	 * interruption, gives false.
	 */
	private boolean exec(String[] cmdarray, Writer stdout, Writer stderr, boolean wait) throws ExecException {
		Logger log = Logger.getLogger(DefaultExecImpl.class.getName());
		// Each element is followed by a space, so the logged command ends with a trailing space.
		StringBuffer command = new StringBuffer();
		for (int i = 0; i < cmdarray.length; i++) {
			command.append(cmdarray[i]);
			command.append(" ");
		}
		if (log.isLoggable(Level.FINER)) {
			StringBuffer sb = new StringBuffer();
			sb.append("Executing ");
			if (stdout != null || stderr != null) {
				sb.append(" [with print results] ");
			}
			if (wait) {
				sb.append(" [with wait] ");
			}
			sb.append("'");
			sb.append(command.toString());
			sb.append("'");
			log.finer(sb.toString());
		}

		Process process;
		// Stays -1 when waitFor is interrupted, which makes the call report false.
		int returnVal = -1;
		try {
			// Failures to start the process land in the Throwable catch below and are rethrown as
			// ExecException.
			process = Runtime.getRuntime().exec(cmdarray);

			// With no writers both process streams are read to nothing, so a process that fills its
			// output buffer does not block.
			if (stdout == null && stderr == null) { // output is ignored
				discard(process.getInputStream());
				discard(process.getErrorStream());
				if (wait) {
					try {
						returnVal = process.waitFor();
					} catch (InterruptedException e) {
						logError("process was interrupted", e);
					}
				} else {
					// The process may still be running, so it has no exit value yet; it started.
					returnVal = 0;
				}
			} else { // print process output
				StreamReader srout = null;
				StreamReader srerr = null;
				// Each requested stream gets its own reader thread, and a stream without writer is
				// read to nothing, so stdout and stderr are drained in parallel and neither pipe
				// fills and stalls the process.
				if (stdout != null) {
					srout = new StreamReader(process.getInputStream(), stdout);
					srout.start();
				} else {
					discard(process.getInputStream());
				}
				if (stderr != null) {
					srerr = new StreamReader(process.getErrorStream(), stderr);
					srerr.start();
				} else {
					discard(process.getErrorStream());
				}

				// Output modes always wait for the process regardless of the wait flag.
				try {
					returnVal = process.waitFor();
					// let the readers copy the remaining output
					if (srout != null) {
						// Joining after waitFor ensures the writers hold the full output before
						// the caller inspects them.
						srout.join();
					}
					if (srerr != null) {
						srerr.join();
					}
				} catch (InterruptedException e) {
					logError("process was interrupted", e);
				}
			}
		} catch (Throwable e) {
			logError(cmdarray, e);
			throw new ExecException("Exception failed executing process via Runtime: " + e.getMessage(), e);
		}
		if (returnVal != 0) {
			return false;
		} else {
			return true;
		}
	}

	private void logError(String command, Throwable e) {
		Logger log = Logger.getLogger(DefaultExecImpl.class.getName());
		if (log.isLoggable(Level.WARNING)) {
			log.warning("Error doing exec(" + command + "): " + e.getMessage());
		}
	}

	/**
	 * Uses space-joined arguments, so an argument containing spaces is indistinguishable in the
	 * log.
	 */
	private void logError(String[] command, Throwable e) {
		Logger log = Logger.getLogger(DefaultExecImpl.class.getName());
		if (log.isLoggable(Level.WARNING)) {
			log.warning("Error doing exec(" + StringUtils.toString(command) + "): " + e.getMessage());
		}
	}

	/**
	 * Reads a process stream to nothing in a daemon thread, which does not keep the JVM running.
	 */
	private static void discard(InputStream in) {
		StreamReader reader = new StreamReader(in, null);
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Thread copying a process stream line by line into a writer, or reading it to nothing
	 * without writer
	 */
	static class StreamReader extends Thread {
		private InputStream in = null;
		private Writer out = null;

		StreamReader(InputStream in, Writer out) {
			this.in = in;
			this.out = out;
		}

		/**
		 * Lines are written with "\n" regardless of the platform separator; the writer is neither
		 * flushed nor closed here.
		 */
		public void run() {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String rline;
				while ((rline = br.readLine()) != null) {
					if (out != null) {
						out.write(rline);
						out.write("\n");
					}
				}
			} catch (IOException e) {
				System.err.println(e.getMessage());
			}
		}
	}
}
