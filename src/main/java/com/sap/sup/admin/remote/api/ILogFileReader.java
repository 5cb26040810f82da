/*
 * Cursor-style reader over a remote text file. It reads lines forward or backward, optionally by
 * regular expression. It can jump to a line number and report whether rows remain in either
 * direction, and it signals running past an end with NoSuchElementException.
 */
package com.sap.sup.admin.remote.api;

import com.sap.sup.admin.remote.exception.RemoteFileException;

import java.io.FileNotFoundException;
import java.util.NoSuchElementException;

public interface ILogFileReader {
	public String readLine() throws NoSuchElementException;

	public String readNext() throws NoSuchElementException, RemoteFileException, FileNotFoundException;

	public String readPrevious() throws NoSuchElementException;

	public String readNext(String regexpr) throws NoSuchElementException;

	public String readPrevious(String regexpr) throws NoSuchElementException;

	public void gotoLine(int line) throws NoSuchElementException;

	public int currentLineNumber();

	public String readFirstLine() throws RemoteFileException, FileNotFoundException;

	public String readLastLine();

	public boolean hasMoreRows() throws RemoteFileException;

	public boolean hasPreviousRows();
}
