package com.sap.sup.admin.server;

import com.sap.engine.services.configuration.appconfiguration.ApplicationConfigHandlerFactory;
import com.sap.sup.admin.scheduler.exception.SchedulerInitializationException;
import com.sap.sup.admin.scheduler.task.TaskCreatorHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Starts the administration console's server: an embedded OpenEJB container with the
 * console's database, the schema created when the database is new, and the global names
 * that the code looks up.
 */
public final class AdminConsoleServer {

    /**
     * System property naming the Derby database (a path, or memory:NAME).
     */
    public static final String DATABASE_PROPERTY = "adminconsole.db";

    /**
     * The database used when no location is set, under the working directory.
     */
    public static final String DEFAULT_DATABASE = "data/adminconsole";

    /**
     * Classpath resource holding the schema, one statement per ';'.
     */
    private static final String SCHEMA = "schema.sql";

    /**
     * System property naming the application properties file; without it the classpath's
     * appconfiguration.properties is used.
     */
    public static final String CONFIGURATION_PROPERTY = "adminconsole.appconfig";

    /**
     * System property naming the Derby database that stands for the monitored system's, read by
     * the WCR session bean (default data/wcr).
     */
    public static final String WCR_DATABASE_PROPERTY = "adminconsole.wcrdb";

    /* The resource adapter's note for each delivered message; kept here so its level holds */
    private static final Logger WORK_LOGGER = Logger.getLogger("org.apache.geronimo.connector.work");

    /* The context of the running container, null before the start */
    private static Context _context;

    /* Disallow instantiation */
    private AdminConsoleServer() {
        // Empty
    }

    /**
     * Boots the container once in this JVM; later calls return the same context.
     * @return the container's initial context
     * @throws NamingException if the container or a resource can't be started
     * @throws SQLException if the schema can't be created
     * @throws IOException if the schema can't be read
     * @throws SchedulerInitializationException if the scheduler's tasks can't be set up
     */
    public static synchronized Context start()
        throws NamingException, SQLException, IOException, SchedulerInitializationException {
        // The method is synchronized, so concurrent callers wait here and then receive the one
        // context. _context is set only after every bind and both schemas succeed, so if one of
        // them throws, the next call runs the whole start again.
        if(_context != null) {
            return _context;
        }
        // Set before the container starts, so the level already applies to the first delivered
        // message.
        WORK_LOGGER.setLevel(Level.WARNING);
        final String database = System.getProperty(DATABASE_PROPERTY, DEFAULT_DATABASE);
        final Properties properties = new Properties();
        properties.put(Context.INITIAL_CONTEXT_FACTORY,
            "org.apache.openejb.core.LocalInitialContextFactory");
        properties.put("BC_WEBADMIN", "new://Resource?type=DataSource");
        properties.put("BC_WEBADMIN.JdbcDriver", "org.apache.derby.jdbc.EmbeddedDriver");
        // create=true makes Derby create the database on first connect. With the default this is
        // "jdbc:derby:data/adminconsole;create=true", and with a memory: name the database lasts
        // only as long as the JVM.
        properties.put("BC_WEBADMIN.JdbcUrl", "jdbc:derby:" + database + ";create=true");
        // Connections from this data source are not enlisted in container transactions, so code
        // using it commits on its own.
        properties.put("BC_WEBADMIN.JtaManaged", "false");
        // The scheduler's JMS: an in-process broker, the container for the message-driven beans,
        // plain connection factories (the code commits its own sessions) and the destinations.
        properties.put("ActiveMQ", "new://Resource?type=ActiveMQResourceAdapter");
        // persistent=false keeps queued messages in memory only, so they are lost when the JVM
        // stops. useJmx=false registers no MBeans.
        properties.put("ActiveMQ.BrokerXmlConfig",
            "broker:(vm://localhost)?useJmx=false&persistent=false");
        // create=false makes clients attach to the broker configured above, so a connection fails
        // rather than starting a second embedded broker.
        properties.put("ActiveMQ.ServerUrl", "vm://localhost?create=false");
        properties.put("MESSAGE", "new://Container?type=MESSAGE");
        properties.put("MESSAGE.ResourceAdapter", "ActiveMQ");
        properties.put("SchedulerQueueFactory", "new://Resource?type=javax.jms.QueueConnectionFactory"
            + "&class-name=org.apache.activemq.ActiveMQConnectionFactory");
        properties.put("SchedulerQueueFactory.brokerURL", "vm://localhost?create=false");
        properties.put("SchedulerTopicFactory", "new://Resource?type=javax.jms.TopicConnectionFactory"
            + "&class-name=org.apache.activemq.ActiveMQConnectionFactory");
        properties.put("SchedulerTopicFactory.brokerURL", "vm://localhost?create=false");
        properties.put("SchedulerQueue", "new://Resource?type=javax.jms.Queue");
        properties.put("SchedulerQueue.destination", "SchedulerQueue");
        properties.put("SchedulerTopic", "new://Resource?type=javax.jms.Topic");
        properties.put("SchedulerTopic.destination", "SchedulerTopic");
        properties.put("BC_WA_PORTAL", "new://Resource?type=DataSource");
        properties.put("BC_WA_PORTAL.JdbcDriver", "org.apache.derby.jdbc.EmbeddedDriver");
        properties.put("BC_WA_PORTAL.JdbcUrl", "jdbc:derby:"
            + System.getProperty(WCR_DATABASE_PROPERTY, "data/wcr") + ";create=true");
        properties.put("BC_WA_PORTAL.JtaManaged", "false");
        // The code looks its names up with a plain new InitialContext().
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY,
            "org.apache.openejb.core.LocalInitialContextFactory");

        // Creating the first InitialContext with these properties boots the embedded container and
        // all the resources declared above.
        final Context context = new InitialContext(properties);
        final DataSource dataSource = (DataSource) context.lookup("openejb:Resource/BC_WEBADMIN");
        // These binds alias the container's resources under the names the application code looks
        // up. They happen before the scheduler is initialized at the end of this method.
        context.bind("jdbc/SAP/BC_WEBADMIN", dataSource);
        context.bind("jmsfactory/default/XAQueueConnectionFactory",
            context.lookup("openejb:Resource/SchedulerQueueFactory"));
        context.bind("jmsqueues/default/SchedulerQueue",
            context.lookup("openejb:Resource/SchedulerQueue"));
        context.bind("jmsfactory/default/TopicConnectionFactory",
            context.lookup("openejb:Resource/SchedulerTopicFactory"));
        context.bind("jmstopics/default/SchedulerTopic",
            context.lookup("openejb:Resource/SchedulerTopic"));
        // The schema runs only against a database with no tables, so an existing database never
        // picks up a changed schema.sql.
        createSchema(dataSource, SCHEMA);
        createSchema((DataSource) context.lookup("openejb:Resource/BC_WA_PORTAL"), "wcr-schema.sql");
        final String configuration = System.getProperty(CONFIGURATION_PROPERTY);
        // A relative path in the property is resolved against the working directory.
        context.bind("ApplicationConfiguration", new ApplicationConfigHandlerFactory(
            configuration == null ? AdminConsoleServer.class.getClassLoader()
                .getResource("appconfiguration.properties") : new File(configuration).toURI().toURL()));
        // This is assigned before initializeScheduler, so a nested start() on this thread during
        // scheduler setup gets this context back instead of booting again. If the scheduler setup
        // throws, later calls still return this context and do not retry it.
        _context = context;
        TaskCreatorHelper.initializeScheduler();
        return context;
    }

    /**
     * Starts the server and keeps it running until the process is stopped.
     * @param args not used
     * @throws Exception if the server can't be started
     */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Admin console server started (database "
            + System.getProperty(DATABASE_PROPERTY, DEFAULT_DATABASE) + ")");
        final Object lock = new Object();
        synchronized(lock) {
            // Nothing ever notifies this lock, so main blocks here while the container's own
            // threads serve requests.
            lock.wait();
        }
    }

    /**
     * Runs the statements of a schema resource when the database holds no table yet.
     */
    private static void createSchema(DataSource dataSource, String resource)
        throws SQLException, IOException {
        final Connection connection = dataSource.getConnection();
        try {
            final ResultSet tables = connection.getMetaData()
                .getTables(null, null, null, new String[] { "TABLE" });
            // A database with any table of any schema counts as existing, because getTables is
            // given null patterns.
            final boolean isNew = !tables.next();
            tables.close();
            if(!isNew) {
                return;
            }
            final Statement statement = connection.createStatement();
            // Splitting on ';' requires that no statement has a semicolon inside a literal. Empty
            // pieces, such as the text after the last ';', are skipped below.
            final String[] statements = readSchema(resource).split(";");
            for(int i = 0; i < statements.length; i++) {
                if(statements[i].trim().length() > 0) {
                    // Each statement runs under the connection's default commit mode. If a
                    // statement fails part way, the tables already created remain, and the
                    // database is then no longer treated as new.
                    statement.execute(statements[i]);
                }
            }
            statement.close();
        } finally {
            connection.close();
        }
    }

    /**
     * @return the schema's text without its comment lines
     */
    private static String readSchema(String resource) throws IOException {
        // getResourceAsStream returns null for a missing resource, and the InputStreamReader
        // constructor then throws NullPointerException.
        final InputStream in = AdminConsoleServer.class.getClassLoader()
            .getResourceAsStream(resource);
        final StringBuffer schema = new StringBuffer();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while((line = reader.readLine()) != null) {
                // Only whole lines starting with "--" are dropped. A comment after a statement on
                // the same line stays in the text, and a ';' inside it still splits.
                if(!line.trim().startsWith("--")) {
                    schema.append(line).append('\n');
                }
            }
        } finally {
            reader.close();
        }
        return schema.toString();
    }
}
