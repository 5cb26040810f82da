/*
 * Reads a remote file forward, line by line, in blocks. Each block is a CcmsRemoteFile line range
 * loaded by openFile into a JCO.Table, one row per line with the text in field 0. init loads the
 * first block, and hasMoreRows pulls the next one through readNextBlock once the cursor is on the
 * last row. readNext turns its first call into readFirstLine and later calls into a row advance.
 * setPoolName must come before the first read, since every fetch uses _poolName.
 */
package com.sap.sup.admin.remote.impl.ccms;

import com.sap.mw.jco.JCO;
import com.sap.sup.admin.remote.api.ILogFileReader;
import com.sap.sup.admin.remote.exception.RemoteFileException;

import java.io.FileNotFoundException;
import java.util.NoSuchElementException;

public class CcmsLogFileReader implements ILogFileReader {
	String _filename;

	JCO.Table _fileContent;

	JCO.FieldIterator _it;

	/**
	 * Stays true until the first line is returned; while it is true, each init call fetches the
	 * first block again.
	 */
	boolean bFirstCall = true;

	/**
	 * Lines per fetched block; the two-argument constructor keeps 1000 when given 0.
	 */
	int _lineBlockNumber = 1000;

	/**
	 * End line of the most recently requested block, which is the base for the next range.
	 */
	int _lastLineNb;

	String _poolName;

	/**
	 * Set once a block's row count differs from the block size; after that, readNextBlock fetches
	 * nothing.
	 */
	boolean _endOfFile = false;

	public CcmsLogFileReader(String fname, int lineBlockNumber) {
		assert fname != null;
		assert fname.length() != 0;
		if (fname == null) {
			throw new NullPointerException();
		}
		if (lineBlockNumber != 0) {
			_lineBlockNumber = lineBlockNumber;
		}
		_filename = fname;
	}

	public CcmsLogFileReader(String fname) {
		_filename = fname;
	}

	public void setPoolName(String poolName) {
		if (poolName == null) {
			throw new NullPointerException();
		}
		_poolName = poolName;
	}

	// loads the first block of lines until the first line has been read
	private void init() throws RemoteFileException {
		if (bFirstCall) {
			CcmsRemoteFile file = new CcmsRemoteFile(_filename, 0, _lineBlockNumber);
			file.setPoolName(_poolName);
			_lastLineNb = _lineBlockNumber;
			_fileContent = file.openFile();
			// A row count other than the block size, e.g. 250 rows for 1000, marks the end of the
			// file.
			if (_fileContent.getNumRows() != _lineBlockNumber) {
				_endOfFile = true;
			}
		}
	}

	private void readNextBlock() throws RemoteFileException {
		if (!_endOfFile) {
			CcmsRemoteFile file = new CcmsRemoteFile(_filename, _lastLineNb + 1, _lastLineNb + _lineBlockNumber);
			file.setPoolName(_poolName);
			_lastLineNb += _lineBlockNumber;
			_fileContent = file.openFile();
			if (_fileContent.getNumRows() != _lineBlockNumber) {
				_endOfFile = true;
			}
		}
	}

	private void firstRow() throws FileNotFoundException, RemoteFileException {
		init();
		if (_fileContent.getNumRows() > 0) {
			_fileContent.firstRow();
			_it = _fileContent.fields();
		}
	}

	private void lastRow() {
		throw new UnsupportedOperationException();
	}

	public boolean hasMoreRows() throws RemoteFileException {
		init();
		boolean isLastRow = _fileContent.isLastRow();
		if (isLastRow) {
			// Stepping back one line makes the next range start at the old end line. With
			// 1000-line blocks, the first request is 0 to 1000 and the next is 1000 to 1999.
			_lastLineNb--;
			readNextBlock();
			// After _endOfFile, no new block arrives, so the cursor stays on the last row and the
			// result is false.
			isLastRow = _fileContent.isLastRow();
		}
		return !isLastRow;
	}

	public boolean hasPreviousRows() {
		throw new UnsupportedOperationException();
	}

	public String readNext() throws NoSuchElementException, RemoteFileException, FileNotFoundException {
		init();
		if (_fileContent.isEmpty()) {
			throw new NoSuchElementException("try to read an empty file");
		}
		// The first call returns row 0 without advancing; each later call moves one row forward
		// first.
		if (bFirstCall) {
			bFirstCall = false;
			return readFirstLine();
		}
		if (hasMoreRows()) {
			_fileContent.nextRow();
			return _fileContent.getString(0);
		}
		throw new NoSuchElementException("reached already the last element");
	}

	public String readPrevious() throws NoSuchElementException {
		throw new UnsupportedOperationException();
	}

	public String readNext(String regexpr) throws NoSuchElementException {
		assert regexpr != null;
		assert regexpr.length() != 0;
		throw new UnsupportedOperationException();
	}

	public String readPrevious(String regexpr) throws NoSuchElementException {
		assert regexpr != null;
		assert regexpr.length() != 0;
		throw new UnsupportedOperationException();
	}

	public void gotoLine(int line) throws NoSuchElementException {
		assert line >= 0;
		throw new UnsupportedOperationException();
	}

	public int currentLineNumber() {
		throw new UnsupportedOperationException();
	}

	public String readFirstLine() throws RemoteFileException, FileNotFoundException {
		firstRow();
		if (bFirstCall) {
			init();
			bFirstCall = false;
			if (_fileContent.isEmpty()) {
				throw new NoSuchElementException("try to read an empty file");
			}
		}
		// Cleared here as well, so a following readNext advances instead of restarting at row 0.
		bFirstCall = false;
		return _it.nextField().getString();
	}

	public String readLastLine() {
		throw new UnsupportedOperationException();
	}

	public String readLine() throws NoSuchElementException {
		if (bFirstCall) {
			throw new NoSuchElementException(" cursor not positionned on any line");
		}
		// Re-reads field 0 of the current row without moving the cursor.
		_it = _fileContent.fields();
		return _it.nextField().getString();
	}

}
