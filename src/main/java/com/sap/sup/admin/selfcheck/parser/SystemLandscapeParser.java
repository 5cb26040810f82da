/*
 * Turns the system landscape model into SAX events, so that a ContentHandler receives it as if an
 * XML document were being parsed. parse ignores its InputSource and walks the solutions from
 * SolutionLandscapeFactory. It nests the elements Solution, Landscape, Product, MainInstance,
 * Component and Instance, each carrying its names or ids as CDATA attributes. Solution and
 * landscape names given to the constructor narrow the walk; when they are left null, every
 * solution or landscape is emitted.
 */
package com.sap.sup.admin.selfcheck.parser;

import com.sap.sup.admin.landscape.api.IComponent;
import com.sap.sup.admin.landscape.api.IInstance;
import com.sap.sup.admin.landscape.api.IMainInstance;
import com.sap.sup.admin.landscape.api.IProduct;
import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.api.ISystemLandscape;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.landscape.factory.SolutionLandscapeFactory;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SystemLandscapeParser extends AbstractXmlReader 
{
	/**
	 * Null means every solution from the factory is emitted; only the constructors set it.
	 */
	private String _solutionName;
	/**
	 * Null means all landscapes of each solution are emitted; otherwise the named one is looked up
	 * in every solution that is processed.
	 */
	private String _landscapeName;
	
	public SystemLandscapeParser() 
	{
	}
	
	public SystemLandscapeParser(final String solutionName) 
	{
		_solutionName = solutionName;
	}
	
	public SystemLandscapeParser(final String solutionName, final String landscapeName) 
	{
		_solutionName = solutionName;
		_landscapeName = landscapeName;
	}
	
	public void parse(InputSource input) throws IOException, SAXException 
	{
		ContentHandler ch = getContentHandler();
		// Without a content handler no one would receive the events, so parse returns quietly and
		// does not even send startDocument.
		if (ch == null) return;
		
		ch.startDocument();
		
		try 
		{
			if (_solutionName != null) 
			{
				processSolution(ch, SolutionLandscapeFactory.newInstance().getSolution(_solutionName));
			} 
			else 
			{
				Iterator solutionIter = SolutionLandscapeFactory.newInstance().getAllSolutions().iterator();
	
				while (solutionIter.hasNext()) 
				{
					processSolution(ch, (ISolution)solutionIter.next());
				}
			}
			
		} 
		catch (RetrieveException e) 
		{
			// A RetrieveException from the landscape API is wrapped in a SAXException so that
			// parse keeps the XMLReader signature; endDocument is then skipped.
			throw new SAXException(e);
		}
		
		ch.endDocument();
	}

	private void processSolution(ContentHandler ch, ISolution solution) throws RetrieveException, SAXException 
	{
		AttributesImpl atts = new AttributesImpl();
		// Attributes use an empty namespace URI with the same local and qualified name.
		// startElement gets an empty URI and an empty local name, so a handler must read the
		// element name from the qName argument.
		atts.addAttribute("", "Name", "Name", "CDATA", solution.getName());
		ch.startElement("", "", "Solution", atts);
		
		if (_landscapeName != null) 
		{
			// With a landscape name, each solution yields only that landscape through
			// getSystemLandscape, so when no solution name is given the one landscape name is
			// applied to all solutions.
			processLandscape(ch, solution.getSystemLandscape(_landscapeName));
		} 
		else 
		{
			Iterator landscapeIter = solution.getSystemLandscapes().iterator();
			
			while (landscapeIter.hasNext()) 
			{
				processLandscape(ch, (ISystemLandscape)landscapeIter.next());
			}
		}
		
		ch.endElement("", "", "Solution");
	}

	private void processLandscape(ContentHandler ch, ISystemLandscape landscape) throws RetrieveException, SAXException 
	{
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "Name", "Name", "CDATA", landscape.getName());
		ch.startElement("", "", "Landscape", atts);
		
		Iterator productIter = landscape.getProducts().iterator();
		
		while (productIter.hasNext()) 
		{
			processProduct(ch, (IProduct)productIter.next());
		}
		
		ch.endElement("", "", "Landscape");
	}
	
	private void processProduct(ContentHandler ch, IProduct product) throws RetrieveException, SAXException 
	{
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "Name", "Name", "CDATA", product.getName());
		atts.addAttribute("", "SID", "SID", "CDATA", product.getSid());
		atts.addAttribute("", "InstallNr", "InstallNr", "CDATA", product.getInstnr());
		ch.startElement("", "", "Product", atts);
		
		Iterator mainInstanceIter = product.getMainInstances().iterator();
		
		while (mainInstanceIter.hasNext()) 
		{
			processMainInstance(ch, (IMainInstance)mainInstanceIter.next());
		}
		
		ch.endElement("", "", "Product");
	}

	private void processMainInstance(ContentHandler ch, IMainInstance mainInstance) throws RetrieveException, SAXException 
	{
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "Name", "Name", "CDATA", mainInstance.getName());
		atts.addAttribute("", "Host", "Host", "CDATA", mainInstance.getHost());
		ch.startElement("", "", "MainInstance", atts);
		
		Iterator componentIter = mainInstance.getComponents().iterator();
		
		while (componentIter.hasNext())
		{
			processComponent(ch, (IComponent)componentIter.next());
		}
		
		ch.endElement("", "", "MainInstance");
	}

	private void processComponent(ContentHandler ch, IComponent component) throws RetrieveException, SAXException 
	{
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "Name", "Name", "CDATA", component.getName());
		ch.startElement("", "", "Component", atts);

		Iterator instanceIter = component.getInstances().iterator();
		
		while (instanceIter.hasNext()) 
		{
			processInstance(ch, (IInstance)instanceIter.next());
		}
		
		ch.endElement("", "", "Component");
	}

	private void processInstance(ContentHandler ch, IInstance instance) throws RetrieveException, SAXException 
	{
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "Type", "Type", "CDATA", instance.getType());
		atts.addAttribute("", "ID", "ID", "CDATA", instance.getNodeid());
		// Instance is a leaf: its start and end events are sent back to back and carry only the
		// Type and ID attributes.
		ch.startElement("", "", "Instance", atts);
		ch.endElement("", "", "Instance");
	}
}
