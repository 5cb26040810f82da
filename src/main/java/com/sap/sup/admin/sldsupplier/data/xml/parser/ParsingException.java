package com.sap.sup.admin.sldsupplier.data.xml.parser;

/**
 * Checked exception for failures while parsing meta XML into model objects.
 */
public class ParsingException extends Exception {

    private static final long serialVersionUID = 6237510829385527311L;

    public ParsingException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying parser or factory failure as the cause.
     */
    public ParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
