package com.sap.sup.admin.sldsupplier.data.xml.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Class which processes meta xml into Java Objects.
 */
public class MetaXMLParser {

    /**
     * The configurator to use to configure the handler.
     */
    private MetaXMLConfigurator configurator;

    /**
     * The default BuilderHandler.
     */
    private BuilderHandler handler;

    /**
     * Logging verbosity level.
     */
    private int verbose = -1;

    /**
     * Returns the configurator set last, or null when none was set.
     */
    public MetaXMLConfigurator getConfigurator() {
        return configurator;
    }

    /**
     * Sets the MetaXMLConfigurator to use.
     * @param configurator the MetaXMLConfigurator to use.
     */
    public void setConfigurator(MetaXMLConfigurator configurator) {
        this.configurator = configurator;
    }

    /**
     * Parses the content from <code>is</code>.
     * @param is the InputStream.
     * @return the root object of the built object tree.
     * @throws ParsingException if there was a parsing problem.
     * @throws IOException if there was an IO problem.
     */
    public Object parse(InputStream is) throws ParsingException, IOException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Validation is on and namespace awareness off, so element names reach the handler as
            // written, prefix included.
            factory.setValidating(true);
            factory.setNamespaceAware(false);
            // do not resolve external general entities in the input
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);

            SAXParser parser = factory.newSAXParser();
           

            // The handler is created on the first parse and then reused by every later parse, so
            // clear() is the way to drop state between documents.
            BuilderHandler handler = this.getHandler();
            parser.parse(is, handler);
            return handler.getRoot();
        } catch (ParserConfigurationException e) {
            throw new ParsingException(
                    "The underlying parser does not support the requested features:"
                            + e.getMessage(), e);
        } catch (FactoryConfigurationError e) {
            // FactoryConfigurationError is an Error rather than an Exception, so it needs its own
            // catch to become a ParsingException.
            throw new ParsingException(
                    "Error occurred obtaining SAX Parser Factory:"
                            + e.getMessage(), e);
        } catch (SAXException e) {
            throw new ParsingException("Error occurred parsing SAX:"
                    + e.getMessage(), e);
        }
    }

    /**
     * Creates the handler lazily. Verbose or configurator changes made after the first call do not
     * reach an existing handler.
     */
    public BuilderHandler getHandler() {
        if (handler == null) {
            handler = this.createHandler();
        }
        return handler;
    }

    public void setHandler(BuilderHandler handler) {
        this.handler = handler;
    }

    /**
     * Verbose is applied before the configurator runs, so the configurator sees the final level.
     */
    protected BuilderHandler createHandler() {

        BuilderHandler handler = new BuilderHandler();
        handler.setVerbose(verbose);
        
        configure(handler);
        return handler;
    }

    /**
     * Without a configurator, the handler is used unconfigured.
     */
    protected void configure(BuilderHandler handler) {

        if (configurator != null) {
            configurator.configure(handler);
        }
    }

    /**
     * Only clears a handler that already exists; it never creates one.
     */
    public void clear() {
        if (handler != null) {
            handler.clear();
        }
    }

    public int getVerbose() {
        return verbose;
    }

    /**
     * Takes effect only for handlers created after this call.
     */
    public void setVerbose(int verbose) {
        this.verbose = verbose;
    }
}
