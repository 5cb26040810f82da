/*
 * Starts the server and inserts fixture rows into the BC_WA_* tables through DatabaseHandler. Only
 * after that does it create the factory that all the tests share. One test walks solution SOL1
 * down to the values inside its config stores, and another deletes landscape DEL_B and then
 * solution DEL. A third purges the rows dated before 1000, which touches the PRG rows. The last
 * checks the nulls and exceptions given for unknown names or wrong use. The delete and purge tests
 * check that the SOL1 rows they must not touch are still there, since all the tests share one
 * database.
 */
package com.sap.sup.admin.landscape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sap.sup.admin.landscape.api.AbstractSolutionLandscapeFactory;
import com.sap.sup.admin.landscape.api.IComponent;
import com.sap.sup.admin.landscape.api.IConfigStore;
import com.sap.sup.admin.landscape.api.IInstance;
import com.sap.sup.admin.landscape.api.ILogStore;
import com.sap.sup.admin.landscape.api.IMainInstance;
import com.sap.sup.admin.landscape.api.IProduct;
import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.api.ISystemLandscape;
import com.sap.sup.admin.landscape.api.IXMLElement;
import com.sap.sup.admin.landscape.exception.DeleteLandscapeException;
import com.sap.sup.admin.landscape.exception.DeleteSolutionException;
import com.sap.sup.admin.landscape.exception.InvalidPropertiesFileException;
import com.sap.sup.admin.landscape.exception.InvalidXMLFileException;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.landscape.factory.SolutionLandscapeFactory;
import com.sap.sup.admin.landscape.tool.SystemLandscapeHelper;
import com.sap.sup.admin.server.AdminConsoleServer;
import com.sap.sup.admin.util.database.DatabaseHandler;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stored landscape, read, deleted and purged through the factory and the helper after the
 * server has booted. Rows of SOL1 and SOL2 are dated 5000, after the purge date.
 */
class StoredLandscapeTest {

    /**
     * Created once in boot, after all fixture rows are in, and read by every test.
     */
    private static AbstractSolutionLandscapeFactory factory;

    @BeforeAll
    static void boot() throws Exception {
        // The server is started before any row is inserted.
        AdminConsoleServer.start();
        // Landscape rows 1 and 2 share product PORTAL/ABC/0000012345, so they form one product
        // with two main instances. Row 3 (OTHER, 112345) is the second product of LAND1. Hosts of
        // rows 4 and 5 share the first label db1. Component 101 and element 5 carry 'D' where the
        // others carry 'N'. The PRG rows are dated either 500 or 2000, on each side of the purge
        // date 1000, and some of them carry 'I' instead of 'U'. Attribute ids match element ids,
        // for example attribute 1 of store 110 with element 1 'port'.
        insert(new String[] {
            "BC_WA_CCT_SOLUTION VALUES ('SOL1'), ('SOL2'), ('DEL'), ('PRG')",
            "BC_WA_CCT_LNDSCP VALUES (1, 'SOL1', 'LAND1', 'PORTAL', 'ABC', '0000012345', 'app1.corp.example', 'J2E_1', '/usr/sap/ABC', 10, 20),"
                + " (2, 'SOL1', 'LAND1', 'PORTAL', 'ABC', '0000012345', 'app2', 'J2E_2', '/usr/sap/ABC2', 0, 0),"
                + " (3, 'SOL1', 'LAND1', 'OTHER', 'ABC', '112345', 'app3', 'J2E_3', '/p3', 0, 0),"
                + " (4, 'SOL2', 'LAND2', 'DB', 'XYZ', '42', 'db1.corp.example', 'DB_1', '/db', 0, 0),"
                + " (5, 'SOL2', 'LAND2', 'DB', 'XYZ', '42', 'db1.other.example', 'DB_2', '/db', 0, 0),"
                + " (50, 'DEL', 'DEL_A', 'P', 'DEL', '1', 'h1', 'N1', '/a', 51, 52),"
                + " (60, 'DEL', 'DEL_B', 'P', 'DEL', '1', 'h2', 'N2', '/b', 61, 0),"
                + " (70, 'PRG', 'PRG_L', 'P', 'PRG', '1', 'h', 'N', '/p', 71, 0)",
            "BC_WA_CCT_COMP VALUES (100, 1, 'ENGINE', '7.0', 'N', 5000, 'U', 11, 21), (101, 1, 'OLD', '6.0', 'D', 5000, 'U', 0, 0),"
                + " (53, 50, 'C', '1', 'N', 5000, 'U', 54, 0),"
                + " (72, 70, 'old', '1', 'N', 500, 'U', 73, 0), (74, 70, 'initial', '1', 'N', 500, 'I', 0, 0),"
                + " (75, 70, 'new', '1', 'N', 2000, 'U', 0, 0)",
            "BC_WA_CCT_INSTANCE VALUES (1000, 100, 'server0', 'Server', 12, 0), (55, 53, 's0', 'Server', 56, 57)",
            "BC_WA_CCT_CONFSTRS VALUES (10, '/cfg/main'), (11, '/cfg/comp'), (12, '/cfg/server0'),"
                + " (51, '/x'), (54, '/y'), (56, '/z'), (61, '/w'), (71, '/p'), (73, '/q')",
            "BC_WA_CCT_CONFSTR VALUES (110, 11, 'app.properties', 'properties', 5000, 'APP'),"
                + " (111, 11, 'config.xml', 'xml', 5000, NULL), (120, 12, 'jvm.txt', 'txt', 5000, 'JVM'),"
                + " (58, 54, 'a.properties', 'properties', 5000, NULL), (62, 61, 'b.properties', 'properties', 5000, NULL),"
                + " (78, 71, 'c.properties', 'properties', 500, NULL)",
            "BC_WA_CCT_ELEMENT VALUES (1, 110, NULL, 'port', NULL, 'N', 5000, 'U'), (2, 110, NULL, 'mode', NULL, 'N', 5000, 'U'),"
                + " (3, 111, NULL, 'config', NULL, 'N', 5000, 'U'), (4, 111, 3, 'param', 'x', 'N', 5000, 'U'),"
                + " (5, 111, 3, 'gone', 'y', 'D', 5000, 'U'), (59, 58, NULL, 'k', NULL, 'N', 5000, 'U'),"
                + " (79, 78, NULL, 'a', NULL, 'N', 500, 'U'), (80, 78, NULL, 'b', NULL, 'N', 2000, 'U'),"
                + " (81, 78, NULL, 'c', NULL, 'N', 500, 'I')",
            "BC_WA_CCT_ATTRIB VALUES (1, 110, 'value = 50000;', 'N', 5000, 'U'), (2, 110, 'dev', 'N', 5000, 'U'),"
                + " (4, 111, 'name=\"timeout\" unit=\"s\"', 'N', 5000, 'U'), (59, 58, 'value = v;', 'N', 5000, 'U'),"
                + " (79, 78, 'a', 'N', 500, 'U'), (80, 78, 'b', 'N', 2000, 'U'), (81, 78, 'c', 'N', 500, 'I')",
            "BC_WA_CCT_LOGSTRS VALUES (20, '/log/main'), (21, '/log/comp'), (52, '/l'), (57, '/l2')",
            "BC_WA_CCT_LOGSTR VALUES (200, 20, 'server.log'), (210, 21, 'comp.log'), (63, 52, 'a.log'), (64, 57, 'b.log')",
            "BC_WA_CCT_FILE_IMP VALUES ('LAND1', 5000, 'crc1'), ('DEL_A', 5000, 'a'), ('DEL_B', 5000, 'b')",
            "BC_WA_FVT_FILE_IMP (L_NAME) VALUES ('DEL_B')",
            "BC_WA_SCR_FILE_IMP (L_NAME) VALUES ('DEL_B')",
            "BC_WA_SCR_SWCHANGE VALUES (65, 61, 5000), (82, 71, 500), (83, 71, 2000)",
            "BC_WA_SCR_LINE (SCID, DATETIME) VALUES (65, 5000), (82, 500), (83, 500), (83, 2000)",
            "BC_WA_FVT_CONFSTR (CS_ID, CSS_ID) VALUES (66, 61), (84, 73)",
            "BC_WA_FVT_ELEMENT (CS_ID, E_DATE, E_MOD) VALUES (66, 5000, 'U'), (84, 500, 'U'), (84, 2000, 'U')",
            "BC_WA_FVT_ATTRIB (CS_ID, A_DATE, A_MOD) VALUES (66, 5000, 'U'), (84, 500, 'U')" });
        // Without an argument, newInstance gives the factory that reads the rows above, unlike the
        // DUMMY_IMPL call in DummyLandscapeTest.
        factory = SolutionLandscapeFactory.newInstance();
    }

    @Test
    void walksTheStoredTree() throws Exception {
        // containsAll rather than equals, because DEL and PRG are also solutions, and DEL may
        // already be gone if the delete test ran first.
        assertTrue(names(factory.getAllSolutions()).containsAll(Arrays.asList("SOL1", "SOL2")));
        final ISolution solution = factory.getSolution("SOL1");
        assertEquals(Arrays.asList("LAND1"), names(solution.getSystemLandscapes()));
        final ISystemLandscape landscape = solution.getSystemLandscape("LAND1");
        // The created date and the CRC come from the BC_WA_CCT_FILE_IMP row ('LAND1', 5000,
        // 'crc1').
        assertEquals(new Date(5000), landscape.getCreated());
        assertEquals("crc1", landscape.getCrc());
        // Two products: rows 1 and 2 merge into one, and row 3 differs in name and install number.
        assertEquals(2, landscape.getProducts().size());

        final IProduct product = landscape.getProduct("PORTAL", "ABC", "0000012345");
        assertEquals(Arrays.asList("J2E_1", "J2E_2"), names(product.getMainInstances()));
        // Host lookup ignores case and matches on the first label either way. "app1" finds the
        // stored "app1.corp.example", and "app2.corp.example" finds the stored "app2".
        assertEquals("J2E_1", product.getMainInstance("app1").getName());
        assertEquals("J2E_1", product.getMainInstance("APP1.CORP.EXAMPLE").getName());
        assertEquals("J2E_2", product.getMainInstance("app2.corp.example").getName());
        final IMainInstance main = product.getMainInstance("app1.corp.example");
        assertEquals("/usr/sap/ABC", main.getPath());
        // The main instance reads config store set 10 and log store set 20 from its landscape row.
        assertEquals("/cfg/main", main.getConfigStores().getPath());
        assertEquals(Arrays.asList("server.log"), names(main.getLogStores().getAllLogStore()));
        // Row 2 stores 0 as its config store set id, which gives null rather than an empty store
        // set.
        assertNull(product.getMainInstance("app2").getConfigStores());

        // Only ENGINE is listed; component 101 'OLD' is marked 'D'.
        assertEquals(Arrays.asList("ENGINE"), names(main.getComponents()));
        final IComponent component = main.getComponent("ENGINE");
        assertEquals("7.0", component.getVersion());
        assertEquals(Arrays.asList("comp.log"), names(component.getLogStores().getAllLogStore()));
        assertEquals("/cfg/comp", component.getConfigStores().getPath());
        assertEquals(Arrays.asList("app.properties", "config.xml"), names(component.getConfigStores().getAllConfigStore()));

        final IInstance instance = (IInstance) component.getInstances().iterator().next();
        // Instance row 1000 gives node id server0 and type Server.
        assertEquals("server0/Server", instance.getNodeid() + "/" + instance.getType());
        assertEquals("/cfg/server0", component.getInstance("server0").getConfigStores().getPath());
        // Store 120 in the instance's set 12 carries alias JVM.
        assertEquals("jvm.txt", instance.getConfigStoreForAlias("JVM").getName());

        // The stores come back in the order checked above: app.properties first, then config.xml.
        final Iterator stores = component.getConfigStores().getAllConfigStore().iterator();
        final IConfigStore properties = (IConfigStore) stores.next();
        // Each element becomes a key and its attribute text the value. 'value = 50000;' yields
        // "50000", and the plain text 'dev' yields "dev".
        final Properties values = properties.getProperties();
        assertEquals("50000", values.getProperty("port"));
        assertEquals("dev", values.getProperty("mode"));
        assertEquals("50000", properties.getProperty("port"));

        // The root is element 3, the one with no parent. Element 5 'gone' is marked 'D', so param
        // is the only child left.
        final IXMLElement root = (IXMLElement) ((IConfigStore) stores.next()).getXMLDocument()
            .getXMLElements().iterator().next();
        assertEquals("config", root.getName());
        final Collection children = root.getChildXMLElements();
        assertEquals(Arrays.asList("param"), names(children));
        final IXMLElement param = (IXMLElement) children.iterator().next();
        assertEquals("x", param.getValue());
        // The attribute text name="timeout" unit="s" is split into one property per attribute.
        assertEquals("timeout", param.getXMLAttributes().getProperty("name"));
        assertEquals("s", param.getXMLAttributes().getProperty("unit"));

        // the install number matches numerically: "0000012345" but not "112345"; one product
        // per stored row of it
        final Collection products = factory.getProducts("ABC", "12345");
        assertEquals(Arrays.asList("PORTAL", "PORTAL"), names(products));
        // Each product found this way also knows the landscape it was stored under.
        assertEquals("LAND1", ((IProduct) products.iterator().next()).getSystemLandscape().getName());
    }

    @Test
    void deletesLandscapeThenSolutionWithTheirRowsOnly() throws Exception {
        // DEL_B is landscape row 60. Its set 61 reaches store 62, software change 65 and FVT
        // config 66. Every row tied to these, and the DEL_B import rows of all three FILE_IMP
        // tables, must go.
        SystemLandscapeHelper.deleteLandscape("DEL", "DEL_B");
        assertEquals(0, count("BC_WA_CCT_LNDSCP WHERE L_NAME = 'DEL_B'"));
        assertEquals(0, count("BC_WA_CCT_CONFSTRS WHERE CSS_ID = 61"));
        assertEquals(0, count("BC_WA_CCT_CONFSTR WHERE CS_ID = 62"));
        assertEquals(0, count("BC_WA_SCR_SWCHANGE WHERE SCID = 65") + count("BC_WA_SCR_LINE WHERE SCID = 65"));
        assertEquals(0, count("BC_WA_FVT_CONFSTR WHERE CS_ID = 66") + count("BC_WA_FVT_ELEMENT WHERE CS_ID = 66")
            + count("BC_WA_FVT_ATTRIB WHERE CS_ID = 66"));
        // The FVT and SCR import tables held only DEL_B rows, so the whole tables are counted.
        assertEquals(0, count("BC_WA_CCT_FILE_IMP WHERE L_NAME = 'DEL_B'") + count("BC_WA_FVT_FILE_IMP")
            + count("BC_WA_SCR_FILE_IMP"));
        // The sibling landscape DEL_A and its component 53 stay.
        assertEquals(1, count("BC_WA_CCT_LNDSCP WHERE L_NAME = 'DEL_A'"));
        assertEquals(1, count("BC_WA_CCT_COMP WHERE C_ID = 53"));

        SystemLandscapeHelper.deleteSolution("DEL");
        // Deleting the solution also removes everything below DEL_A: component 53, instance 55,
        // config sets 51, 54 and 56 with store 58, its elements and attributes, log sets 52 and 57
        // with their logs, and the import row.
        assertEquals(0, count("BC_WA_CCT_SOLUTION WHERE S_NAME = 'DEL'") + count("BC_WA_CCT_LNDSCP WHERE S_NAME = 'DEL'")
            + count("BC_WA_CCT_COMP WHERE C_ID = 53") + count("BC_WA_CCT_INSTANCE WHERE I_ID = 55")
            + count("BC_WA_CCT_CONFSTRS WHERE CSS_ID IN (51, 54, 56)") + count("BC_WA_CCT_CONFSTR WHERE CS_ID = 58")
            + count("BC_WA_CCT_ELEMENT WHERE CS_ID = 58") + count("BC_WA_CCT_ATTRIB WHERE CS_ID = 58")
            + count("BC_WA_CCT_LOGSTRS WHERE LSS_ID IN (52, 57)") + count("BC_WA_CCT_LOGSTR WHERE LSS_ID IN (52, 57)")
            + count("BC_WA_CCT_FILE_IMP WHERE L_NAME = 'DEL_A'"));
        // Rows of another solution are untouched: SOL1 keeps all three landscape rows.
        assertEquals(3, count("BC_WA_CCT_LNDSCP WHERE S_NAME = 'SOL1'"));
    }

    @Test
    void purgeRemovesDatedRowsButKeepsInitialAndNewerOnes() throws Exception {
        // Rows dated before 1000 go unless they carry 'I'. So component 'old' (500, 'U') goes,
        // while 'initial' (500, 'I') and 'new' (2000) stay.
        SystemLandscapeHelper.purgeSystemLandscape(new Date(1000));
        assertEquals(Arrays.asList("initial", "new"), column("SELECT C_NAME FROM BC_WA_CCT_COMP WHERE LPM_ID = 70 ORDER BY C_NAME"));
        assertEquals(Arrays.asList("80", "81"), column("SELECT E_ID FROM BC_WA_CCT_ELEMENT WHERE CS_ID = 78 ORDER BY E_ID"));
        assertEquals(Arrays.asList("80", "81"), column("SELECT E_ID FROM BC_WA_CCT_ATTRIB WHERE CS_ID = 78 ORDER BY E_ID"));
        // Software change 82 (500) goes and 83 (2000) stays.
        assertEquals(Arrays.asList("83"), column("SELECT SCID FROM BC_WA_SCR_SWCHANGE WHERE CSS_ID = 71"));
        // Lines are purged by their own date, so line (83, 500) goes even though change 83 is
        // kept.
        assertEquals(Arrays.asList("2000"), column("SELECT DATETIME FROM BC_WA_SCR_LINE WHERE SCID IN (82, 83)"));
        assertEquals(Arrays.asList("2000"), column("SELECT E_DATE FROM BC_WA_FVT_ELEMENT WHERE CS_ID = 84"));
        assertEquals(0, count("BC_WA_FVT_ATTRIB WHERE CS_ID = 84"));
        // The landscape row of PRG and its config store 78 stay, although the store is dated 500.
        assertEquals(2, count("BC_WA_CCT_LNDSCP WHERE LPM_ID = 70") + count("BC_WA_CCT_CONFSTR WHERE CS_ID = 78"));
        // All five SOL1 elements are dated 5000, so all survive, element 5 marked 'D' included.
        assertEquals(5, count("BC_WA_CCT_ELEMENT WHERE CS_ID IN (110, 111)"));
    }

    @Test
    void missingNamesGiveNullAndWrongUseGivesTheCodesExceptions() throws Exception {
        assertNull(factory.getSolution("NONE"));
        final ISolution solution = factory.getSolution("SOL1");
        assertNull(solution.getSystemLandscape("NONE"));
        final ISystemLandscape landscape = solution.getSystemLandscape("LAND1");
        assertNull(landscape.getProduct("NONE", "ABC", "1"));
        final IProduct product = landscape.getProduct("PORTAL", "ABC", "0000012345");
        assertNull(product.getMainInstance("nohost"));
        final IMainInstance main = product.getMainInstance("app1");
        // OLD exists in the rows but is marked 'D', so it is not found.
        assertNull(main.getComponent("OLD"));
        assertNull(main.getComponent("ENGINE").getInstance("NONE"));
        try {
            // Unlike the factory lookups, the helper throws for a name that does not exist.
            SystemLandscapeHelper.deleteSolution("NONE");
            fail("no solution NONE");
        } catch (DeleteSolutionException expected) {
            // as the helper says
        }
        try {
            SystemLandscapeHelper.deleteLandscape("SOL1", "NONE");
            fail("no landscape NONE");
        } catch (DeleteLandscapeException expected) {
            // as the helper says
        }

        // "db1" is the short name of two stored hosts
        final IProduct db = factory.getSolution("SOL2").getSystemLandscape("LAND2").getProduct("DB", "XYZ", "42");
        try {
            // db1 matches both db1.corp.example and db1.other.example, and a lookup that matches
            // more than one row throws rather than picking one.
            db.getMainInstance("db1");
            fail("db1 is ambiguous");
        } catch (RetrieveException expected) {
            // more than one record found
        }

        final Iterator stores = main.getComponent("ENGINE").getConfigStores().getAllConfigStore().iterator();
        final IConfigStore properties = (IConfigStore) stores.next();
        final IConfigStore xml = (IConfigStore) stores.next();
        // Each store checks its own type: a properties store refuses to give an XML document, and
        // an XML store refuses to give properties.
        try {
            properties.getXMLDocument();
            fail("not an XML store");
        } catch (InvalidXMLFileException expected) {
            // as the store says
        }
        try {
            xml.getProperties();
            fail("not a properties store");
        } catch (InvalidPropertiesFileException expected) {
            // as the store says
        }
    }

    private static void insert(String[] rows) throws Exception {
        for (int i = 0; i < rows.length; i++) {
            // Each string is a table name with an optional column list and a VALUES clause, so
            // "INSERT INTO " in front makes a full statement.
            DatabaseHandler.execute("INSERT INTO " + rows[i]);
        }
    }

    private static int count(String from) throws Exception {
        // The argument is everything after FROM, including any WHERE; only the first row of
        // COUNT(*) is read.
        final ResultSet rs = DatabaseHandler.query("SELECT COUNT(*) FROM " + from);
        rs.next();
        return rs.getInt(1);
    }

    private static List column(String query) throws Exception {
        final List values = new ArrayList();
        final ResultSet rs = DatabaseHandler.query(query);
        while (rs.next()) {
            // Values are read as strings and trimmed, so numbers compare as "2000" and padded text
            // matches the plain strings the tests expect.
            values.add(rs.getString(1).trim());
        }
        return values;
    }

    /* The names of the landscape objects, in their order */
    private static List names(Collection objects) throws Exception {
        final List names = new ArrayList();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            final Object object = it.next();
            // Reflection lets one helper name solutions, landscapes, products, instances,
            // components and stores alike. An object whose class has no public getName makes it
            // throw.
            names.add(object.getClass().getMethod("getName").invoke(object));
        }
        return names;
    }
}
