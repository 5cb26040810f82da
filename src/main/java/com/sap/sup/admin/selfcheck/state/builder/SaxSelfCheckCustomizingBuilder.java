package com.sap.sup.admin.selfcheck.state.builder;

import com.sap.sup.admin.selfcheck.check.Check;
import com.sap.sup.admin.selfcheck.check.CheckFactory;
import com.sap.sup.admin.selfcheck.check.CheckGroup;
import com.sap.sup.admin.selfcheck.exception.CheckInitializationException;
import com.sap.sup.admin.selfcheck.exception.SelfCheckCustomizingParsingException;
import com.sap.sup.admin.selfcheck.exception.SelfCheckStateInitializationException;
import com.sap.sup.admin.selfcheck.state.SelfCheckState;
import com.sap.sup.admin.selfcheck.state.SelfCheckStateFactory;
import com.sap.sup.admin.selfcheck.state.handler.SelfCheckStateHandler;
import com.sap.sup.admin.selfcheck.util.Constants;
import com.sap.sup.admin.util.log.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is a facade for building the SelfCheckState structure, out of the
 * customizing document. 
 * This class uses the SAX parser for parsing the self check customizing document.
 */
public final class SaxSelfCheckCustomizingBuilder
    extends DefaultHandler
{

    /**
     * One handler is filled per builder instance, so a second call to buildSelfCheckState adds to
     * the same map and returns the same object.
     */
    private SelfCheckStateHandler _selfCheckStateHandler = new SelfCheckStateHandler();

    /**
     * Stack of the open state elements; the last entry is the innermost state and becomes the
     * parent of the next state element opened inside it.
     */
    private LinkedList            _selfCheckStateStack   = new LinkedList();
    /**
     * Check group that is currently open, or null when no CheckGroup element is open; checks go to
     * it instead of to the innermost state.
     */
    private CheckGroup            _currentCheckGroup;


    /**
     * Build the SelfCheckStateObject structure out of the xml-based self check
     * customizing document using the SAX parser.
     * 
     * @param xmlCheckCustomizingData
     *          the xml-based self check customizing document
     * @return the built SelfCheckState structure.
     * @throws SelfCheckCustomizingParsingException
     *           thrown if the customizing document can not be parsed
     */
    public SelfCheckStateHandler buildSelfCheckState( String xmlCheckCustomizingData )
        throws SelfCheckCustomizingParsingException
    {
        try
        {
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // Element names are matched by qName, so namespace prefixes are not stripped and a
            // prefixed element counts as unknown.
            saxParserFactory.setNamespaceAware( false );
            saxParserFactory.setValidating( false );
            // do not resolve external entities or load external DTDs
            saxParserFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            saxParserFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            // Without these three features the parser could fetch content named in the document's
            // DOCTYPE or entity declarations while parsing.
            saxParserFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );

            SAXParser saxParser = saxParserFactory.newSAXParser();

            // The text is read as characters, so non-ASCII content needs no charset.
            saxParser.parse( new InputSource( new StringReader( xmlCheckCustomizingData ) ), this );
        }
        catch( ParserConfigurationException e )
        {
            // The three catch blocks wrap every parse failure in the same exception, so callers
            // see one failure type whatever the cause.
            throw new SelfCheckCustomizingParsingException( "An exception occurred while parsing the self check customizing document!",
                                                            e );
        }
        catch( SAXException e )
        {
            throw new SelfCheckCustomizingParsingException( "An exception occurred while parsing the self check customizing document!",
                                                            e );
        }
        catch( IOException e )
        {
            throw new SelfCheckCustomizingParsingException( "An exception occurred while parsing the self check customizing document!",
                                                            e );
        }

        // On failure, the handler may already hold the states that were added before the failing
        // element.
        return _selfCheckStateHandler;
    }


    /**
     * This callback method from the DefaultHandler is called whenever a start element is parsed.
     */
    public void startElement( String uri, String localName, String qName, Attributes attributes )
        throws SAXException
    {
        SelfCheckState currentSelfCheckState = null;

        try
        {
            if( qName.equalsIgnoreCase( Constants.LANDSCAPE_ELEMENT )
                || qName.equalsIgnoreCase( Constants.PRODUCT_ELEMENT )
                || qName.equalsIgnoreCase( Constants.MAIN_INSTANCE_ELEMENT )
                || qName.equalsIgnoreCase( Constants.COMPONENT_ELEMENT )
                || qName.equalsIgnoreCase( Constants.INSTANCE_ELEMENT ) )
            {
                // State elements are matched ignoring case, and every attribute of the element is
                // passed to the factory.
                currentSelfCheckState = SelfCheckStateFactory.newInstance( qName, buildProperties( attributes ) );

                // The first state element has no parent; every later one is attached to the
                // innermost state element that is still open.
                if( _selfCheckStateStack.size() > 0 )
                {
                    currentSelfCheckState.setParent( (SelfCheckState)_selfCheckStateStack.getLast() );
                }

                // The state is registered before its children are parsed. A later state with the
                // same id, compared ignoring case, replaces it in the handler's map.
                _selfCheckStateHandler.addSelfCheckState( currentSelfCheckState );

                _selfCheckStateStack.add( currentSelfCheckState );
            }
            else if( qName.equalsIgnoreCase( Constants.CHECK_GROUP_ELEMENT ) )
            {
                // A CheckGroup outside any state element makes getLast throw
                // NoSuchElementException, and that exception is not wrapped.
                currentSelfCheckState = ((SelfCheckState)_selfCheckStateStack.getLast());

                _currentCheckGroup = new CheckGroup( attributes.getValue( Constants.NAME_ATTRIBUTE ) );

                currentSelfCheckState.addCheckGroup( _currentCheckGroup );
            }
            else if( qName.equalsIgnoreCase( Constants.CHECK_ELEMENT ) )
            {
                Check currentCheck = CheckFactory.newInstance( attributes.getValue( Constants.TYPE_ATTRIBUTE ),
                                                               buildProperties( attributes ) );

                // A check inside an open group goes to that group; otherwise it goes straight to
                // the innermost open state.
                if( _currentCheckGroup != null )
                {
                    _currentCheckGroup.addCheck( currentCheck );
                }
                else
                {
                    currentSelfCheckState = ((SelfCheckState)_selfCheckStateStack.getLast());

                    currentSelfCheckState.addCheck( currentCheck );
                }
            }
            else
            {
                // show a warning message
                Log.warning( this, Constants.LOG_CATEGORY, "Unknown element '" + qName + "'" );
            }
        }
        catch( SelfCheckStateInitializationException e )
        {
            Log.error( this, Constants.LOG_CATEGORY, "Cannot get a state object!", e );

            // Wrapping the exception in a SAXException stops the parse, and buildSelfCheckState
            // turns it into SelfCheckCustomizingParsingException.
            throw new SAXException( e );
        }
        catch( CheckInitializationException e )
        {
            Log.error( this, Constants.LOG_CATEGORY, "Cannot get a check object!", e );

            throw new SAXException( e );
        }
    }


    private Properties buildProperties( Attributes attributes )
    {
        Properties properties = new Properties();

        if( attributes != null )
        {
            for( int i = 0; i < attributes.getLength(); i++ )
            {
                // Keys are the raw qualified names. A null attributes object gives an empty
                // Properties.
                properties.put( attributes.getQName( i ), attributes.getValue( i ) );
            }
        }

        return properties;
    }


    /**
     * This callback method from the DefaultHandler is called whenever an end element is parsed.
     */
    public void endElement( String uri, String localName, String qName )
        throws SAXException
    {
        if( qName.equalsIgnoreCase( Constants.LANDSCAPE_ELEMENT )
            || qName.equalsIgnoreCase( Constants.PRODUCT_ELEMENT )
            || qName.equalsIgnoreCase( Constants.MAIN_INSTANCE_ELEMENT )
            || qName.equalsIgnoreCase( Constants.COMPONENT_ELEMENT )
            || qName.equalsIgnoreCase( Constants.INSTANCE_ELEMENT ) )
        {
            // This pops the stack for every state element that closes, in the same
            // case-insensitive way startElement pushes it.
            _selfCheckStateStack.removeLast();
        }
        else if( qName.equalsIgnoreCase( Constants.CHECK_GROUP_ELEMENT ) )
        {
            // Only clears the open group; a Check that follows goes directly to the innermost
            // state.
            _currentCheckGroup = null;
        }
    }


    /**
     * This callback method from the DefaultHandler is called whenever the parser dectects a warning.
     */
    public void warning( SAXParseException e )
        throws SAXException
    {
        Log
            .warning( this, Constants.LOG_CATEGORY, "A warning occurred while parsing the self check customizing document!", e );
    }


    /**
     * This callback method from the DefaultHandler is called whenever the parser dectects an error.
     */
    public void error( SAXParseException e )
        throws SAXException
    {
        // Only logs the error, so parsing continues after recoverable errors.
        Log.error( this, Constants.LOG_CATEGORY, "An error occurred while parsing the self check customizing document!", e );
    }


    /**
     * This callback method from the DefaultHandler is called whenever the parser dectects a fatal error.
     */
    public void fatalError( SAXParseException e )
        throws SAXException
    {
        // Only logs here; the parser still throws after a fatal error, and buildSelfCheckState
        // wraps that exception.
        Log.error( this, Constants.LOG_CATEGORY, "An error occurred while parsing the self check customizing document!", e );
    }
}
