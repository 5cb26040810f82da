/*
 * Tests the gather tasks, which have the host's agent write reports (fc.xml, fv.xml, scl.xml and
 * stdout logs) under DIR_CCMS from a temporary installation folder, the thread-dump task, and the
 * upload tasks, which read those reports into the landscape tables of host cca-host. boot inserts
 * the proxy, solution and landscape rows, writes the properties file that names the installation
 * folder and host, builds the installation (two property files, an XML file and a jar whose
 * manifest carries a version) and gathers once, so every test starts with reports present. run
 * sets the host and calls process directly, so a task finishes before the next line. The upload
 * test checks stored versions, config values and their history across two report rounds, then that
 * deleting the landscape clears it. Other tests cover warnings, fatal errors and scheduler
 * retries.
 */
package com.sap.sup.admin.scheduler.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sap.sup.admin.landscape.api.IComponent;
import com.sap.sup.admin.landscape.api.IConfigStore;
import com.sap.sup.admin.landscape.api.IMainInstance;
import com.sap.sup.admin.landscape.api.IXMLElement;
import com.sap.sup.admin.landscape.exception.SAPException;
import com.sap.sup.admin.landscape.factory.SolutionLandscapeFactory;
import com.sap.sup.admin.landscape.tool.SystemLandscapeHelper;
import com.sap.sup.admin.remote.exception.RemoteInitializationException;
import com.sap.sup.admin.scheduler.Scheduler;
import com.sap.sup.admin.scheduler.SchedulerFactory;
import com.sap.sup.admin.scheduler.exception.FatalTaskExecutionException;
import com.sap.sup.admin.scheduler.exception.WarnTaskExecutionException;
import com.sap.sup.admin.scheduler.task.remote.config.ConfigGatherTask;
import com.sap.sup.admin.scheduler.task.remote.file.FileGatherTask;
import com.sap.sup.admin.scheduler.task.remote.soft.SoftGatherTask;
import com.sap.sup.admin.scheduler.task.remote.threaddump.RemoteThreadDumpTask;
import com.sap.sup.admin.scheduler.task.upload.config.ConfigUploadTask;
import com.sap.sup.admin.scheduler.task.upload.file.FileUploadTask;
import com.sap.sup.admin.scheduler.task.upload.soft.SoftUploadTask;
import com.sap.sup.admin.server.AdminConsoleServer;
import com.sap.sup.admin.util.database.DatabaseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The gather, thread-dump and upload tasks against a host whose agent (the RFC stand-in) runs
 * the component analyzer stand-in on this machine, as the task processor runs them
 * (task.process()); the host's landscape row is in solution CCA.
 */
class RemoteAndUploadTaskTest {

    /**
     * Used in the proxy row, the landscape row and cca.properties; run sets it on every task.
     */
    private static final String HOST = "cca-host";

    @TempDir
    static File ccms;

    /**
     * The folder the reports describe; its path is written into cca.properties.
     */
    @TempDir
    static File installation;

    @BeforeAll
    static void boot() throws Exception {
        AdminConsoleServer.start();
        System.setProperty("ccms.DIR_CCMS", ccms.getPath());
        // A relative path, resolved against the working directory the tests run in, not a
        // temporary folder.
        System.setProperty("ccms.commands", "stubs/bin");
        DatabaseHandler.execute("INSERT INTO BC_WA_AC_PROXY VALUES ('" + HOST + "', 'gw', 'sapgw00', 'cca.ccms', 'false')");
        DatabaseHandler.execute("INSERT INTO BC_WA_CCT_SOLUTION VALUES ('CCA')");
        // Landscape row 900: solution CCA, landscape CCA_L, product P / CCA / 1, on HOST. main()
        // looks up the same values, and the later queries filter on LPM_ID = 900.
        DatabaseHandler.execute("INSERT INTO BC_WA_CCT_LNDSCP VALUES (900, 'CCA', 'CCA_L', 'P', 'CCA', '1', '" + HOST
            + "', 'J2E', '/inst', 0, 0)");
        // Lies in the same component_analyzer folder under DIR_CCMS where the XML reports are
        // written, and names the installation folder and the host.
        write("component_analyzer/cca.properties", "installation=" + installation + "\nhost=" + HOST + "\n", ccms);
        // One "=" and one ":" separator; the history query later finds both the port and "dev"
        // values.
        write("engine/app.properties", "port=50000\nmode: dev\n", installation);
        // One root element with one param child, value 30 and unit attribute s, checked after the
        // upload.
        write("engine/config.xml", "<config><param name=\"timeout\" unit=\"s\">30</param></config>", installation);
        // The server0 subfolder becomes the engine's instance "server0" with its own config store.
        write("engine/server0/jvm.properties", "heap=512m\n", installation);
        jar("7.0.1");
        // Gathers once so that every test, including the upload test, finds reports present.
        gather();
    }

    @Test
    void gatherTasksWriteTheReportsAndTheDumpUnderDirCcms() throws Exception {
        // The three XML reports lie under component_analyzer and the stdout logs directly under
        // DIR_CCMS; the conditional picks the folder.
        final String[] files = { "fc.xml", "fv.xml", "scl.xml", "stdout_fc.log", "stdout_fv.log", "stdout_scl.log" };
        for (int i = 0; i < files.length; i++) {
            assertTrue(new File(ccms, files[i].startsWith("stdout") ? files[i] : "component_analyzer/" + files[i]).isFile(), files[i]);
        }
        run(new RemoteThreadDumpTask());
        assertTrue(read(new File(ccms, "stdout_td.log")).contains("Full thread dump"));
    }

    @Test
    void uploadTasksStoreTheReportsKeepTheirHistoryAndDeleteLandscapeRemovesThem() throws Exception {
        // Config, file and software reports are uploaded from the boot gather.
        run(new ConfigUploadTask());
        run(new FileUploadTask());
        run(new SoftUploadTask());
        IComponent engine = main().getComponent("engine");
        assertEquals("7.0.1", engine.getVersion());
        // The test relies on the stores coming back as app.properties first, then config.xml.
        final Iterator stores = engine.getConfigStores().getAllConfigStore().iterator();
        assertEquals("50000", ((IConfigStore) stores.next()).getProperty("port"));
        // The param element is the first child of the first root element of config.xml.
        final IXMLElement root = (IXMLElement) ((IConfigStore) stores.next()).getXMLDocument().getXMLElements().iterator().next();
        final IXMLElement param = (IXMLElement) root.getChildXMLElements().iterator().next();
        assertEquals("30", param.getValue());
        assertEquals("s", param.getXMLAttributes().getProperty("unit"));
        assertEquals("512m", ((IConfigStore) engine.getInstance("server0").getConfigStores().getAllConfigStore().iterator().next())
            .getProperty("heap"));
        // The file version row is keyed by the jar's path relative to the installation, with the
        // manifest version as value.
        assertEquals(Arrays.asList("7.0.1"), column("SELECT E_VALUE FROM BC_WA_FVT_ELEMENT WHERE E_NAME = 'engine/lib/engine.jar'"));
        // The first change line has no old version; COALESCE turns the NULL into "null", giving
        // "engine null 7.0.1".
        assertEquals(Arrays.asList("engine null 7.0.1"), column("SELECT SC_NAME || ' ' || COALESCE(OLD_VERSION, 'null') || ' ' || NEW_VERSION FROM BC_WA_SCR_LINE WHERE SC_NAME = 'engine'"));

        // a second report: the port and the version changed
        write("engine/app.properties", "port=50001\nmode: dev\n", installation);
        // A new jar version plus the changed port, then a new gather, make the second report
        // round.
        jar("7.0.2");
        gather();
        run(new ConfigUploadTask());
        run(new FileUploadTask());
        run(new SoftUploadTask());
        engine = main().getComponent("engine");
        assertEquals("7.0.2", engine.getVersion());
        assertEquals("50001", ((IConfigStore) engine.getConfigStores().getAllConfigStore().iterator().next()).getProperty("port"));
        // only the changed property is kept as history; the unchanged ones and the XML file stay
        assertEquals(Arrays.asList("D value = 50000;", "N value = 50001;", "N value = dev;"),
            column("SELECT A_STATUS || ' ' || A_CHAIN FROM BC_WA_CCT_ATTRIB WHERE CS_ID IN (SELECT CS_ID FROM BC_WA_CCT_CONFSTR"
                + " WHERE CS_NAME = 'app.properties' AND CSS_ID IN (SELECT CSS_ID FROM BC_WA_CCT_COMP WHERE LPM_ID = 900)) ORDER BY A_STATUS, A_CHAIN"));
        // After the second upload exactly one element row in this landscape's config stores is
        // marked D.
        assertEquals(Arrays.asList("1"), column("SELECT COUNT(*) FROM BC_WA_CCT_ELEMENT WHERE E_STATUS = 'D' AND CS_ID IN "
            + "(SELECT CS_ID FROM BC_WA_CCT_CONFSTR WHERE CSS_ID IN (SELECT CSS_ID FROM BC_WA_CCT_COMP WHERE LPM_ID = 900))"));
        // The old jar version is kept marked D beside the new one marked N; ORDER BY puts D first.
        assertEquals(Arrays.asList("D 7.0.1", "N 7.0.2"),
            column("SELECT E_STATUS || ' ' || E_VALUE FROM BC_WA_FVT_ELEMENT WHERE E_NAME = 'engine/lib/engine.jar' ORDER BY E_STATUS"));
        // The second change line carries both versions, 7.0.1 to 7.0.2.
        assertEquals(Arrays.asList("7.0.1 7.0.2"),
            column("SELECT OLD_VERSION || ' ' || NEW_VERSION FROM BC_WA_SCR_LINE WHERE SC_NAME = 'engine' AND OLD_VERSION IS NOT NULL"));
        // Each of the three import tables has two rows for CCA_L, one per upload round.
        assertEquals(Arrays.asList("2", "2", "2"), column("SELECT COUNT(*) FROM BC_WA_CCT_FILE_IMP WHERE L_NAME = 'CCA_L' UNION ALL "
            + "SELECT COUNT(*) FROM BC_WA_FVT_FILE_IMP WHERE L_NAME = 'CCA_L' UNION ALL SELECT COUNT(*) FROM BC_WA_SCR_FILE_IMP WHERE L_NAME = 'CCA_L'"));

        // Read before the delete, because the landscape row goes with it and the id is still
        // needed for the FVT_CONFSTR and SCR_SWCHANGE counts.
        final String css = (String) column("SELECT CSS_ID FROM BC_WA_CCT_LNDSCP WHERE LPM_ID = 900").get(0);
        SystemLandscapeHelper.deleteLandscape("CCA", "CCA_L");
        // All six counts must be 0 after deleteLandscape.
        assertEquals(Arrays.asList("0", "0", "0", "0", "0", "0"), column("SELECT COUNT(*) FROM BC_WA_CCT_COMP WHERE LPM_ID = 900 UNION ALL "
            + "SELECT COUNT(*) FROM BC_WA_FVT_ELEMENT WHERE E_NAME LIKE 'engine/%' UNION ALL SELECT COUNT(*) FROM BC_WA_FVT_CONFSTR WHERE CSS_ID = " + css
            + " UNION ALL SELECT COUNT(*) FROM BC_WA_SCR_LINE WHERE SC_NAME = 'engine' UNION ALL SELECT COUNT(*) FROM BC_WA_SCR_SWCHANGE WHERE CSS_ID = " + css
            + " UNION ALL SELECT COUNT(*) FROM BC_WA_CCT_FILE_IMP WHERE L_NAME = 'CCA_L'"));
    }

    @Test
    void unknownHostWarnsAndBrokenReportIsFatal() throws Exception {
        // A report for host "ghost", which has no landscape row; cca.output makes the task read
        // this file in place of its default report.
        write("component_analyzer/ghost.xml", "<configuration host=\"ghost\" date=\"1\"><component name=\"x\"/></configuration>", ccms);
        final ConfigUploadTask ghost = new ConfigUploadTask();
        ghost.setParameter("cca.output", "ghost.xml");
        try {
            run(ghost);
            fail("the host ghost has no landscape");
        } catch (WarnTaskExecutionException warning) {
            // The warning message must name the host.
            assertTrue(warning.getMessage().contains("ghost"));
            // a single warning: nothing left for the log
            assertFalse(warning.getMessage().endsWith("next warning(s)."));
        }

        // The XML is cut off inside a component tag, so parsing fails.
        write("component_analyzer/broken.xml", "<softwarecomponents host=\"" + HOST + "\"><component", ccms);
        final SoftUploadTask broken = new SoftUploadTask();
        broken.setParameter("cca.output", "broken.xml");
        try {
            run(broken);
            fail("the report is broken");
        } catch (FatalTaskExecutionException fatal) {
            // The parse failure reaches the caller wrapped in FatalTaskExecutionException, with
            // the landscape exception as its cause.
            assertTrue(fatal.getCause() instanceof SAPException);
        }
    }

    @Test
    void hostWithoutProxyRowFailsWithTheRemoteErrorLoggedAsFailure() throws Exception {
        final ConfigGatherTask task = new ConfigGatherTask();
        // No proxy row exists for this host, so process wraps the RemoteInitializationException in
        // a fatal error.
        task.setHost("no-proxy-host");
        try {
            task.process();
            fail("the host has no proxy row");
        } catch (FatalTaskExecutionException expected) {
            assertTrue(expected.getCause() instanceof RemoteInitializationException);
        }

        // through the scheduler's consumer: a one-shot task, its failure logged at level 300
        final Scheduler scheduler = SchedulerFactory.newInstance().newScheduler();
        // Frequency 0 makes the task one-shot, so its failure is logged without a reschedule.
        task.setFrequency(0);
        final String id = scheduler.addTask(task);
        // Up to 60 polls 500 ms apart, about 30 s; the message names the host in upper case.
        for (int i = 0; i < 60; i++) {
            final TaskLog[] log = scheduler.getLogMessages(-1, id);
            if (log != null) {
                assertEquals(TaskLog.LOG_ERROR, log[0].getLogLevel());
                assertTrue(log[0].getMessage().contains("Could not find the host NO-PROXY-HOST"), log[0].getMessage());
                return;
            }
            Thread.sleep(500);
        }
        fail("the task was not processed");
    }

    @Test
    void taskTypeMadeWithTrialsIsRetriedAMinuteLater() throws Exception {
        // Built with the constructor that takes name, description, parameters, delivery date and
        // two numbers; after one failure the log reports one trial remaining.
        final ConfigGatherTask task = new ConfigGatherTask("Retried gather", "fails: no proxy row", "cca.output=fc.xml",
            System.currentTimeMillis(), 2, 0);
        task.setHost("no-proxy-host");
        final Scheduler scheduler = SchedulerFactory.newInstance().newScheduler();
        final String id = scheduler.addTask(task);
        for (int i = 0; i < 60; i++) {
            final TaskLog[] log = scheduler.getLogMessages(-1, id);
            if (log != null) {
                // Removed before the asserts, so the retry a minute later cannot run even if an
                // assert fails.
                scheduler.removeTask(id);
                assertEquals(TaskLog.LOG_WARNING, log[0].getLogLevel());
                assertTrue(log[0].getMessage().endsWith("Next trial in 60 secs. Trial(s) remaining: 1."), log[0].getMessage());
                return;
            }
            Thread.sleep(500);
        }
        fail("the task was not processed");
    }

    private static void gather() throws Exception {
        // Config, file and software gather, the same three that boot and the upload test rely on.
        run(new ConfigGatherTask());
        run(new FileGatherTask());
        run(new SoftGatherTask());
    }

    private static void run(Task task) throws Exception {
        // Overrides whatever host the task had, so every task here targets HOST.
        task.setHost(HOST);
        task.process();
    }

    private static IMainInstance main() throws Exception {
        // Reaches the main instance through the same solution, landscape, product and host values
        // as row 900.
        return SolutionLandscapeFactory.newInstance().getSolution("CCA").getSystemLandscape("CCA_L").getProduct("P", "CCA", "1")
            .getMainInstance(HOST);
    }

    /* The engine component's jar, with the given manifest version */
    private static void jar(String version) throws Exception {
        final Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // The version that the file and software reports later show for the engine component.
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
        final File jar = new File(installation, "engine/lib/engine.jar");
        jar.getParentFile().mkdirs();
        // Closing at once leaves a jar that holds only the manifest; closing the jar stream also
        // closes the file stream.
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
    }

    private static void write(String name, String text, File folder) throws Exception {
        final File file = new File(folder, name);
        file.getParentFile().mkdirs();
        // Written as UTF-8, and read decodes as UTF-8 too.
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static List column(String query) throws Exception {
        final List values = new ArrayList();
        final ResultSet rs = DatabaseHandler.query(query);
        while (rs.next()) {
            // Only the first column of each row is kept, trimmed so that padding blanks do not
            // break the list comparisons.
            values.add(rs.getString(1).trim());
        }
        return values;
    }
}
