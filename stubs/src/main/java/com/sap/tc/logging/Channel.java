/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * It writes through java.util.logging, whose console handler prints to standard error.
 */
package com.sap.tc.logging;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The part that Location and Category share: a java.util.logging logger and the
 * severity checks and writes on it.
 */
abstract class Channel {

    /** The logger that receives the records. */
    final Logger _logger;

    Channel(String name) {
        _logger = Logger.getLogger(name);
    }

    /** @return the name of this channel */
    public String getName() {
        return _logger.getName();
    }

    public boolean beDebug() {
        return _logger.isLoggable(Level.FINE);
    }

    public boolean beInfo() {
        return _logger.isLoggable(Level.INFO);
    }

    public boolean beWarning() {
        return _logger.isLoggable(Level.WARNING);
    }

    public boolean beError() {
        return _logger.isLoggable(Level.SEVERE);
    }

    public boolean beFatal() {
        return _logger.isLoggable(Level.SEVERE);
    }

    /**
     * Writes one record, the message formatted with the arguments when there are any.
     */
    void write(Level level, String subLocation, String message, Object[] args, Throwable t) {
        if (!_logger.isLoggable(level)) {
            return;
        }
        StringBuffer text = new StringBuffer();
        if (subLocation != null) {
            text.append(subLocation).append(": ");
        }
        text.append(args == null || message == null ? message : MessageFormat.format(message, args));
        _logger.logp(level, getName(), subLocation, text.toString(), t);
    }

    /**
     * Maps a numeric severity to a level: 100 and less is debug, then path, info, warning,
     * error and fatal in steps of 100.
     */
    static Level level(int severity) {
        // Path joins debug, and error joins fatal, so unlike the library's six severities this
        // stub can't tell those pairs apart.
        if (severity <= 200) {
            return Level.FINE;
        }
        if (severity <= 300) {
            return Level.INFO;
        }
        if (severity <= 400) {
            return Level.WARNING;
        }
        return Level.SEVERE;
    }
}
