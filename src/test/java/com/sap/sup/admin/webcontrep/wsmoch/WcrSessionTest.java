/*
 * Starts the application server, takes the WCR session bean from its naming context and fills two
 * statistics tables through the BC_WA_PORTAL data source once, before any test. Each test then
 * calls the bean and checks what it returns against those rows: the catalogues of types, levels
 * and columns, the database date, user counts per hour, content object rows, three error messages,
 * and that connections go back to the pool. All tests share the one bean held in a static field
 * and read the same seeded rows, so none of them writes data.
 */
package com.sap.sup.admin.webcontrep.wsmoch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sap.sup.admin.server.AdminConsoleServer;
import com.sap.sup.admin.webcontrep.wsmoch.model.PcdObject;
import com.sap.sup.admin.webcontrep.wsmoch.model.UserCount;
import com.sap.sup.admin.webcontrep.wsmoch.util.WcrWsException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.naming.Context;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The WCR statistics session bean over the monitored system's database (system id EP1, mapped
 * to the alias PORTAL by the shipped application properties).
 */
class WcrSessionTest {

    /**
     * Every bean call passes this system id, so the queries are expected to reach the rows that
     * boot inserts.
     */
    private static final String SID = "EP1";

    /**
     * Set once in boot and shared by every test; a test that changed it would affect all tests
     * that run after it.
     */
    private static WcrSession wcr;

    @BeforeAll
    static void boot() throws Exception {
        // The server has to run first: the naming context it returns is the only way here to reach
        // both the bean home and the data source.
        final Context ctx = AdminConsoleServer.start();
        wcr = ((WcrSessionHome) ctx.lookup("WcrSessionBeanRemoteHome")).create();
        final Connection connection =
            ((DataSource) ctx.lookup("openejb:Resource/BC_WA_PORTAL")).getConnection();
        try {
            final PreparedStatement user = connection.prepareStatement(
                "INSERT INTO WCR_USERSTAT (TIMESTAMPHOUR, AGGREGATIONLEVEL, USERTYPE, HASHEDUSERID,"
                + " LOGONID) VALUES (?, ?, ?, ?, ?)");
            // The rows are picked for the later tests. The two equal h1 rows test that duplicates
            // count once, the null logon ids are anonymous users, and the row at 0 lies before the
            // window 3600000..7200000. The Day and Month rows are at other levels than Hour, and
            // the Month row's user type "x" feeds the invalid type test.
            final Object[][] users = {
                { new Long(3600000), "Hour", "n", "h1", "alice" },
                { new Long(3600000), "Hour", "n", "h1", "alice" },
                { new Long(3600000), "Hour", "a", "h2", null },
                { new Long(7200000), "Hour", "n", "h3", "bob" },
                { new Long(7200000), "Hour", "a", "h4", null },
                { new Long(0), "Hour", "n", "h5", "early" },
                { new Long(3600000), "Day", "n", "h6", "daily" },
                { new Long(3600000), "Month", "x", "h7", "odd" } };
            insert(user, users);
            final PreparedStatement pcd = connection.prepareStatement(
                "INSERT INTO WCR_WEBCONTENTSTAT (TIMESTAMPHOUR, AGGREGATIONLEVEL, OBJECTTYPE, PCDURL,"
                + " VISITS, IMPRESSIONS, CUSTOM) VALUES (?, ?, ?, ?, ?, ?, ?)");
            // The Hour row keeps the hourly iView out of the Day query, and its null CUSTOM goes
            // through setNull in insert.
            final Object[][] pcds = {
                { new Long(86400000), "Day", "iView", "pcd:portal/iviews/news", new Integer(3),
                    new Integer(9), "news.link" },
                { new Long(86400000), "Day", "Page", "pcd:portal/pages/home", new Integer(5),
                    new Integer(6), "home.link" },
                { new Long(86400000), "Hour", "iView", "pcd:portal/iviews/hourly", new Integer(1),
                    new Integer(1), null } };
            insert(pcd, pcds);
        } finally {
            connection.close();
        }
    }

    @Test
    void cataloguesOfTypesLevelsAndColumns() throws Exception {
        // List equality compares element by element, so the order of each catalogue is checked as
        // well as its content.
        assertEquals(Arrays.asList(new String[] { "User", "iView", "Page" }), wcr.getTypes());
        assertEquals(Arrays.asList(new String[] { "Hour", "Day", "Month", "Quarter" }),
            wcr.getAggLevels());
        assertEquals(Arrays.asList(new String[] { "Day", "Date/Time", "Named", "Anonymous" }),
            wcr.getColumns("User"));
        final List pcdColumns = Arrays.asList(new String[] { "Day", "Date/Time", "Title",
            "Requests", "User Visits", "PcdUrl", "CodeLink" });
        // iView and Page share one list of columns, while User has its own shorter list.
        assertEquals(pcdColumns, wcr.getColumns("iView"));
        assertEquals(pcdColumns, wcr.getColumns("Page"));
    }

    @Test
    void dbDateIsTheDatabasesUtcTime() throws Exception {
        // The bound holds only when the database and the JVM read the same clock.
        final long before = System.currentTimeMillis();
        final long date = wcr.getDbDate(SID, "7.0");
        assertTrue(before <= date && date <= System.currentTimeMillis(), "db date " + date);
    }

    @Test
    void userDataPerTimestampInOrder() throws Exception {
        // The window 3600000..7200000 at level Hour leaves out the row at 0 and the Day and Month
        // rows. That leaves timestamps 3600000 and 7200000, so both bounds count and there are two
        // entries, in time order.
        final List counts = wcr.getUserData(SID, "7.0", 3600000, 7200000, "Hour");
        assertEquals(2, counts.size());
        final UserCount first = (UserCount) counts.get(0);
        assertEquals(3600000, first.getTimestamp());
        // The two identical h1 rows give one entry, so the named hashes of one hour are distinct.
        assertEquals(Arrays.asList(new String[] { "h1" }), first.getNamed());
        assertEquals(Arrays.asList(new String[] { "alice" }), first.getNamedId());
        assertEquals(Arrays.asList(new String[] { "h2" }), first.getAnonymous());
        // The anonymous row has a null logon id, and the list of anonymous ids is expected empty
        // rather than holding a null.
        assertTrue(first.getAnonymousId().isEmpty());
        final UserCount second = (UserCount) counts.get(1);
        assertEquals(7200000, second.getTimestamp());
        assertEquals(Arrays.asList(new String[] { "h3" }), second.getNamed());
        assertEquals(Arrays.asList(new String[] { "h4" }), second.getAnonymous());
    }

    @Test
    void pcdObjectDataForIViewsAndPages() throws Exception {
        // From 0 to 86400000 at level Day, the hourly iView drops out by its level and the Page
        // row by its type, which leaves one row.
        final List iViews = wcr.getPcdObjectData(SID, "7.0", 0, 86400000, "iView", "Day");
        assertEquals(1, iViews.size());
        final PcdObject iView = (PcdObject) iViews.get(0);
        assertEquals(86400000, iView.getTimestamp());
        assertEquals("pcd:portal/iviews/news", iView.getPcdUrl());
        assertEquals(3, iView.getVisits());
        assertEquals(9, iView.getImpressions());
        // The type comes back as one character, 'i' here and 'P' for the Page below.
        assertEquals('i', iView.getType());
        assertEquals("news.link", iView.getCodeLink());
        final List pages = wcr.getPcdObjectData(SID, "7.0", 0, 86400000, "Page", "Day");
        assertEquals(1, pages.size());
        assertEquals("pcd:portal/pages/home", ((PcdObject) pages.get(0)).getPcdUrl());
        assertEquals('P', ((PcdObject) pages.get(0)).getType());
    }

    @Test
    void unmappedSystemNativeVendorAndUnknownUserTypeFail() throws Exception {
        try {
            wcr.getDbDate("NOSUCHSID", "7.0");
            fail("read the date of an unmapped system");
        } catch(WcrWsException expected) {
            // no alias for the system id
        }
        try {
            // Version "6.2" takes the native statement path, and the vendor check rejects this
            // database with the fixed message.
            wcr.getDbDate(SID, "6.2");
            fail("ran a native statement on Derby");
        } catch(WcrWsException expected) {
            // Derby is neither of the two vendors the native statements are written for
            assertEquals("Native Database Access is not implemented.", expected.getMessage());
        }
        try {
            // At level Month only the seeded Month row falls in 0..7200000, and its user type "x"
            // is named in the message.
            wcr.getUserData(SID, "7.0", 0, 7200000, "Month");
            fail("read users of an unknown type");
        } catch(WcrWsException expected) {
            assertEquals("Invalid user type: x", expected.getMessage());
        }
    }

    @Test
    void everyCallGivesItsConnectionBack() {
        // more calls than the pool holds connections, on success and on error
        assertTimeoutPreemptively(Duration.ofSeconds(60), new Executable() {
            public void execute() throws Throwable {
                for(int i = 0; i < 10; i++) {
                    wcr.getDbDate(SID, "7.0");
                    try {
                        wcr.getPcdObjectData(SID, "6.2", 0, 86400000, "iView", "Day");
                        fail("ran a native statement on Derby");
                    } catch(WcrWsException expected) {
                        // the vendor check
                    }
                }
                // The last query proves that a connection is still free after twenty calls and
                // that the data is unchanged.
                assertEquals(2, wcr.getUserData(SID, "7.0", 3600000, 7200000, "Hour").size());
            }
        });
    }

    /**
     * Binds each cell by its 1-based column position and runs one update per row. Nulls go through
     * setNull with VARCHAR because a bare null gives the driver no SQL type to use.
     */
    private static void insert(PreparedStatement statement, Object[][] rows) throws Exception {
        for(int i = 0; i < rows.length; i++) {
            for(int j = 0; j < rows[i].length; j++) {
                if(rows[i][j] == null) {
                    statement.setNull(j + 1, Types.VARCHAR);
                } else {
                    statement.setObject(j + 1, rows[i][j]);
                }
            }
            statement.executeUpdate();
        }
        statement.close();
    }
}
