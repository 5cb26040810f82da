package com.sap.sup.wily.epa.oscol;

import com.sap.sup.wily.epa.util.EpaHelper;
import com.sap.tc.logging.Location;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * 
 * This custom plugin regularly polls the saposcol daemon, parses its xml output
 * and writes epa-compatible xml to the given channel.
 *
 */
public class OsColControllerXml {

	/**
	 * The path of the saposcol executable
	 */
	static String saposcol_path = "saposcol";

	/**
	 * The saposcol reporting interval in seconds
	 */
	static int reporting_interval = 60;

	/**
	 * The categories that will be reported by this plugin.
	 */
	static Set categories = null;

	/**
	 * Flag that will say if this is the first reporting interval
	 */
	static boolean first = true;

	/**
	 * Flag that will say if the reporting interval for saposcol must be set
	 * Note that this must be only set on saposcol start up.
	 */
	static boolean mustSetReportingInterval = true;

	/**
	 * The stream used to send the records to EPA
	 */
	PrintStream epachannel;

	/**
	 * If this important flag becomes false, it will exit the infinite loop
	 * reading from saposcol.
	 */
	boolean shouldRun = true;

	/**
	 * The doc builder to read the xml
	 */
	DocumentBuilder docbuilder = null;

	/**
	 * On a per snapshot basis, this member must keep the last known values 
	 * for user and system CPU time to report the total CPU usage
	 */
	int cpuUser = -1;
	int cpuSystem = -1;

	static Class ownClass;
	/**
	 * The Location is looked up by class object; ownClass is filled on first use via loadClass,
	 * which turns a missing class into NoClassDefFoundError.
	 */
	private static final Location logger = Location.getLocation(ownClass == null ? (ownClass = loadClass("com.sap.sup.wily.epa.oscol.OsColControllerXml")) : ownClass);

	public static void main(String args[], PrintStream channel) {

		EpaHelper.setupLogging();

		String testFile = null;
		int idx = 0;
		// First argument must always be the full path to saposcol in the agent box, 
		// unless it is the -f option
		if (args.length > 1 && args[0].equals("-f")) {
			//file for testing
			testFile = args[1];
			idx += 2;
		} else if (args.length >= 1 && args[0].indexOf("saposcol") >= 0) {
			saposcol_path = args[0];
			idx++;
		} else {
			logger.errorT("SAPOsColController: First parameter must be full path to saposcol");
			return;
		}

		// next parameter is comma-separated list of categories to be reported
		if (args.length > idx) {
			// Names must match the child element names under <saposcol> exactly, since processXml
			// compares them with contains(); spaces after commas would not match.
			String[] c = args[idx].split(",");
			categories = new HashSet(Arrays.asList(c));
		} else {
			categories = new HashSet();
			categories.add("CPU");
			categories.add("Memory");
			categories.add("Filesystems");
			categories.add("CPU");
			categories.add("Disks");
			categories.add("LAN");
			categories.add("MonitoredProcesses");
		}

		// Must run before the constructor, which launches the daemon and sets its interval while
		// this flag is still true.
		if (testFile != null) {
			mustSetReportingInterval = false; //test doesnt run the daemon
		}
		OsColControllerXml osc = new OsColControllerXml(channel);
		if (testFile != null) {
			osc.processTestFile(testFile);
		} else {
			osc.start();
		}
	}

	public static void main(String args[]) {
		main(args, System.out);
	}

	private void processXml(InputStream in) {

		Document doc = null;
		try {
			// A parse or read failure stops the polling loop for good, after which start() sleeps
			// forever.
			doc = docbuilder.parse(in);
		} catch (SAXException e) {
			logger.catching(e);
			shouldRun = false;
		} catch (IOException e) {
			logger.catching(e);
			shouldRun = false;
		}

		if (doc != null) {
			// The <saposcol> attributes are logged once per process, since first is static.
			if (first) {
				first = false;
				processTopLevelNode(doc);
			}

			//the root element is <saposcol>; comments or a DOCTYPE may come before it
			NodeList saposcol_nodes = doc.getDocumentElement().getChildNodes();
			for (int t = 0; t < saposcol_nodes.getLength(); t++) {
				Node categoryNode = saposcol_nodes.item(t);
				String categoryName = categoryNode.getNodeName();
				//report only the selected categories
				if (categories.contains(categoryName)) {
					dumpSection(categoryName, categoryNode);
				}
			}
		}
	}

	private void processTopLevelNode(Document doc) {
		NodeList saposcol = doc.getElementsByTagName("saposcol");
		Element saposcolElement = null;
		if (saposcol == null || saposcol.getLength() == 0) {
			logger.errorT("cannot find element <saposcol>");
			return;
		}
		saposcolElement = (Element) saposcol.item(0);

		//grab the attributes from the <saposcol> tag
		NamedNodeMap attrs = saposcolElement.getAttributes();
		if (attrs == null) {
			logger.errorT("cannot find attributes of element <saposcol>");
			return;
		}

		StringBuffer val = new StringBuffer();
		for (int a = 0; a < attrs.getLength(); a++) {
			val.append(' ');
			val.append(attrs.item(a).getNodeName());
			val.append('=');
			val.append(attrs.item(a).getNodeValue());
		}
		logger.infoT(val.toString());
	}

	private void dumpSection(String catName, Node categoryNode) {

		// Reset per category so a Total is only printed when both User and System were seen in
		// this same section; -1 marks "not seen".
		cpuUser = -1;
		cpuSystem = -1;

		NodeList children = categoryNode.getChildNodes();

		for (int y = 0; y < children.getLength(); y++) {
			Node child = children.item(y);

			if (child.getNodeType() == Node.ELEMENT_NODE) {

				Element node = (Element) child;

				String instance = null;
				//there are two classes of nodes in the subtree below a category node:
				//1- <property> elements - those have one sub element and can be directly dumped to epa 
				//2- any other element which has 'instances'. In this case, each child element
				//is an <instance> and (usually, but not always) needs to be reported as a separate metric
				if ("property".equals(child.getNodeName())) {
					// instance is still null here, so property metrics are named without an
					// instance segment.
					reportProperty(catName, node, instance);
				} else {
					instance = node.getAttribute("name");
					NodeList subchildren = node.getChildNodes();
					for (int z = 0; z < subchildren.getLength(); z++) {
						Node instanceInfo = subchildren.item(z);
						processInstance(catName, instanceInfo, instance);
					}
				}
			}
		}
		// Only the CPU section ever sets these, so Total appears only there, e.g. User 12 and
		// System 5 give Total 17 with unit "%".
		if (cpuUser != -1 && cpuSystem != -1) {
			printMetric(catName, null, "Total", "%", Integer.toString(cpuUser + cpuSystem));
		}
	}

	/**
	 * This is a recursive method used to process all non property elements, which
	 * might be very deep.
	 */
	private void processInstance(String catName, Node node, String instance) {

		if (node.getNodeType() == Node.ELEMENT_NODE) {
			if ("UserPattern".equals(node.getNodeName())) {
				String user_pattern = ((Element) node).getAttribute("name");
				NodeList grandchildren = node.getChildNodes();
				for (int w = 0; w < grandchildren.getLength(); w++) {
					Node grandchild = grandchildren.item(w);
					if (grandchild.getNodeType() == Node.ELEMENT_NODE) {
						String subinstance = instance;
						// An empty pattern name keeps the current path; otherwise the instance
						// moves into the category path and the pattern becomes the new instance,
						// e.g. "CPU|proc" with instance "sap*".
						if (user_pattern.length() == 0) {
							processInstance(catName, grandchild, subinstance);
						} else {
							processInstance(catName + "|" + subinstance, grandchild, user_pattern);
						}
					}
				}
			} else {
				reportProperty(catName, (Element) node, instance);
			}
		}
	}

	private void reportProperty(String catName, Element node, String instance) {
		String metricname = node.getAttribute("name");
		//now dig deeper into the subtree, where the actual values are...
		NodeList quartets = node.getChildNodes();
		for (int q = 0; q < quartets.getLength(); q++) {
			Node cousin = quartets.item(q);
			if (cousin.getNodeType() == Node.ELEMENT_NODE) {
				Element cousinElement = (Element) cousin;
				String unit = cousinElement.getAttribute("unit");

				// Assumes each value element holds a text node first; an empty element yields null
				// and a NullPointerException here.
				Text metricValue = (Text) cousinElement.getFirstChild();

				printMetric(catName, instance, metricname, unit, metricValue.getData());
				if ("CPU".equals(catName)) {
					try {
						if ("User".equals(metricname)) {
							// parseInt throws on non-integer text such as "12.5"; the value stays
							// unseen, so this section gets no Total.
							cpuUser = Integer.parseInt(metricValue.getData());
						} else if ("System".equals(metricname)) {
							cpuSystem = Integer.parseInt(metricValue.getData());
						}
					} catch (NumberFormatException e) {
						logger.catching(e);
					}
				}
			}
		}
	}

	private void printMetric(String catName, String instance, String metricname, String unit, String value) {
		if (instance != null) {
			// Colons and asterisks are replaced because ':' separates the metric path from its
			// name, e.g. "sap*" becomes "sap_".
			instance = instance.replaceAll("[:\\*]", "_");
		}
		StringBuffer result = new StringBuffer(100);

		// Value and names are written without XML escaping, so a quote or '<' in them would break
		// the emitted element.
		result.append("<metric type=\"LongCounter\" name=\"");
		result.append("SAP OsCol");
		result.append('|');
		result.append(catName);
		if (instance != null) {
			result.append('|');
			result.append(instance);
		}
		result.append(':');
		result.append(metricname);
		if (unit != null && unit.length() > 0) {
			result.append(" (");
			result.append(unit);
			result.append(")");
		}

		result.append("\" value=\"");
		result.append(value);
		result.append("\" />");

		epachannel.println(result.toString());
	}

	public OsColControllerXml(PrintStream channel) {

		epachannel = channel;

		DocumentBuilderFactory df = null;
		ClassLoader contextClassLoader = null;
		// create the factory with this class's loader as context class loader
		try {
			contextClassLoader = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
			df = DocumentBuilderFactory.newInstance();
		} finally {
			// set back previous context class loader
			Thread.currentThread().setContextClassLoader(contextClassLoader);
		}

		// do not resolve external entities
		try {
			// Failure to disable entities is only logged; parsing still proceeds with the factory
			// defaults.
			df.setFeature("http://xml.org/sax/features/external-general-entities", false);
			df.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			logger.catching(e);
		}

		try {
			docbuilder = df.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.catching(e);
			shouldRun = false;
		}

		// Static flag, so only the first instance created in this JVM starts the daemon and sets
		// its interval.
		if (mustSetReportingInterval) {
			mustSetReportingInterval = false;
			launchDaemon();
			setReportingInterval();
		}
	}

	private void start() {
		Process p = null;
		while (shouldRun) {
			try {
				// Sleeps before the first poll, so the first output appears one interval after
				// start, 60 seconds by default.
				Thread.sleep(reporting_interval * 1000);
			} catch (InterruptedException e1) {
				logger.catching(e1);
				shouldRun = false;
			}
			p = null;
			try {
				p = Runtime.getRuntime().exec(saposcol_path + " -xml");
			} catch (IOException e) {
				logger.catching(e);
				shouldRun = false;
			}

			if (p != null) {

				// Output is parsed fully before waitFor so saposcol cannot block on a full pipe.
				processXml(p.getInputStream());

				//wait for saposcol to exit before trying again
				try {
					// An interrupt here is only logged and polling continues, unlike one during
					// sleep.
					p.waitFor();
				} catch (InterruptedException e2) {
					logger.catching(e2);
				}
			} else {
				logger.errorT("Cannot start saposcol");
				shouldRun = false;
			}
		}
		logger.warningT("SAP_OSCOL plugin is no longer active because an error occurred - Sleeping.");
		// After any failure the thread parks indefinitely instead of returning; nothing shown ever
		// notifies it.
		synchronized (this) {
			try {
				wait();
			} catch (InterruptedException e) {
				logger.catching(e);
			}
		}
	}

	/**
	 * Starts saposcol without arguments, logs its output and waits for it to exit.
	 */
	private void launchDaemon() {
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(saposcol_path);
		} catch (IOException e) {
			logger.catching(e);
			shouldRun = false;
		}
		if (p != null) {
			try {
				BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
				// Output is read to end of stream before waitFor so the child cannot stall on a
				// full output pipe.
				for (String line = out.readLine(); line != null; line = out.readLine()) {
					logger.debugT(line);
				}
			} catch (IOException e) {
				logger.catching(e);
				shouldRun = false;
			}
			try {
				int result = p.waitFor();
				logger.pathT("launchDaemon: saposcol exited with " + result);
			} catch (InterruptedException e2) {
				logger.catching(e2);
				shouldRun = false;
			}
		} else {
			logger.errorT("Cannot start saposcol ");
		}
	}

	private void setReportingInterval_interactive() {
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(saposcol_path + " -d");
		} catch (IOException e) {
			logger.catching(e);
			shouldRun = false;
		}
		if (p != null) {
			// Sends interval and quit to saposcol's interactive dialog, then drains output before
			// waiting.
			PrintStream to_sapsostat = new PrintStream(p.getOutputStream());
			to_sapsostat.println("interval " + reporting_interval);
			to_sapsostat.println("quit");
			to_sapsostat.flush();

			try {
				BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
				//drain the output of saposcol
				for (String line = out.readLine(); line != null; line = out.readLine()) {
				}
			} catch (IOException e) {
				logger.catching(e);
				shouldRun = false;
			}
			logger.infoT("Setting saposcol reporting interval to " + reporting_interval + " seconds");
			int result = 0;
			try {
				result = p.waitFor();
				logger.infoT("setReportingInterval: saposcol exited with " + result);
			} catch (InterruptedException e2) {
				logger.catching(e2);
				shouldRun = false;
			}
		} else {
			logger.warningT("Cannot start saposcol to set interval");
		}
	}

	private void setReportingInterval() {
		Process p = null;
		try {
			// The interval is appended directly to -i, e.g. "saposcol -i60".
			p = Runtime.getRuntime().exec(saposcol_path + " -i" + reporting_interval);
		} catch (IOException e) {
			logger.catching(e);
			shouldRun = false;
		}
		if (p != null) {
			try {
				BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
				//drain the output of saposcol
				for (String line = out.readLine(); line != null; line = out.readLine()) {
				}
			} catch (IOException e) {
				logger.catching(e);
				shouldRun = false;
			}
			logger.infoT("Setting saposcol reporting interval to " + reporting_interval + " seconds");
			int result = 0;
			try {
				result = p.waitFor();
				logger.infoT("setReportingInterval: saposcol exited with " + result);
			} catch (InterruptedException e2) {
				logger.catching(e2);
				shouldRun = false;
			}
		} else {
			logger.warningT("Cannot start saposcol to set interval");
		}
	}

	private void processTestFile(String fileName) {
		try {
			// The stream is not closed here; with -f only this one file is processed and the
			// method returns.
			processXml(new FileInputStream(fileName));
		} catch (FileNotFoundException e) {
			logger.catching(e);
			shouldRun = false;
		}
	}

	//
	// An internal method for loading a class.
	//
	static Class loadClass(String cname) {
		try {
			return Class.forName(cname);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
