package com.sap.sup.admin.sldsupplier.exec;

import java.io.Writer;

/**
 * Tools for executing system processes
 */
public interface Exec {

	/**
	 * Executes a pre-defined command as a system process and ignores its output.
	 * Does not wait until the process terminates.
	 *
	 * @param command
	 * @return true if successful
	 */
	boolean exec(String command) throws ExecException;

	/**
	 * Executes a pre-defined command as a system process and ignores its output.
	 * Does not wait until the process terminates.
	 *
	 * @param command
	 * @return true if successful
	 */
	boolean exec(String[] command) throws ExecException;

	/**
	 * Executes a pre-defined command as a system process and ignores its output.
	 * Waits until the process terminates.
	 *
	 * @param command
	 * @return true if successful
	 * @throws ExecException
	 */
	boolean execWait(String command) throws ExecException;

	/**
	 * Executes a pre-defined command as a system process and ignores its output.
	 * Waits until the process terminates.
	 *
	 * @param command
	 * @return true if successful
	 */
	boolean execWait(String[] command) throws ExecException;

	/**
	 * Executes a pre-defined command as a system process and prints out a result.
	 * Waits until the process terminates.
	 *
	 * @param command
	 * @param out
	 *           stream for putting the command output
	 * @return true if successful
	 */
	boolean execPrint(String command, Writer out) throws ExecException;

	/**
	 * Executes a pre-defined command as a system process and prints out a result.
	 * Waits until the process terminates.
	 *
	 * @param command
	 * @param out
	 *           stream for putting the command output
	 * @return true if successful
	 */
	boolean execPrint(String[] command, Writer out) throws ExecException;

	/**
	 * Executes a pre-defined command as a system process and prints out a result.
	 * Waits until the process terminates.
	 *
	 * @param command
	 * @param out
	 *           stream for putting the command output
	 * @param stderr
	 *           stream for putting the error stream
	 * @return true if successful
	 */
	boolean execPrint(String command, Writer out, Writer stderr) throws ExecException;

	/**
	 * Executes a pre-defined command as a system process and prints out a result.
	 * Waits until the process terminates.
	 *
	 * @param command
	 * @param out
	 *           stream for putting the command output
	 * @param stderr
	 *           stream for putting the error stream
	 * @return true if successful
	 */
	boolean execPrint(String[] command, Writer out, Writer stderr) throws ExecException;
}
