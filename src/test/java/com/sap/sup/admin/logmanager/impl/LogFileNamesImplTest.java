/*
 * Boots the server and stores log file entries through LogFileNamesImpl, each under a path of
 * solution, landscape, product, install number, main instance, component, instance, host and file.
 * It then browses them level by level. The SLP id gives the main instances, a main instance id
 * gives the components, a component id gives the instances, and the id lists give the files.
 * Results come back as ';'-separated strings. Other checks cover empty, null and unknown input, a
 * store that fails partway, and the rows written by TestLogFileImpl.
 */
package com.sap.sup.admin.logmanager.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.sup.admin.server.AdminConsoleServer;
import com.sap.sup.admin.util.database.DatabaseHandler;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The log file registry and its test insert against the server's Derby database.
 */
class LogFileNamesImplTest {

    @BeforeAll
    static void boot() throws Exception {
        AdminConsoleServer.start();
    }

    @Test
    void storedFilesAreBrowsedByLevelAndFlaggedAsHistoryWhenStoredAgain() throws Exception {
        final LogFileNamesImpl names = new LogFileNamesImpl();
        names.storeFileList("SOL1", "Land1", "Prod1", "C11", "00", "MI1", "Comp1", "inst1", "hostA", "/log/a1.log");
        names.storeFileList("SOL1", "Land1", "Prod1", "C11", "00", "MI1", "Comp1", "inst1", "hostA", "/log/a2.log");
        names.storeFileList("SOL1", "Land1", "Prod1", "C11", "00", "MI1", "Comp1", "inst2", "hostB", "/log/b1.log");

        final long slp = names.getSLPid("SOL1", "Land1", "Prod1", "C11", "00");
        assertTrue(slp > 0);
        final Collection mis = names.getMainInstance(slp);
        assertEquals(2, mis.size());
        // Main instance strings hold the id at index 1 and the name at index 2.
        final String[] mi = ((String) mis.iterator().next()).split(";");
        assertEquals("MI1", mi[2]);
        final Long miId = Long.valueOf(mi[1]);

        final Collection comps = names.getComponent(list(miId));
        assertEquals(1, comps.size());
        final String[] comp = ((String) comps.iterator().next()).split(";");
        // Component and instance strings hold the name at index 0 and the id at index 1.
        assertEquals("Comp1", comp[0]);

        final Collection insts = names.getInstance(list(Long.valueOf(comp[1])));
        assertEquals(2, insts.size());
        Long inst2 = null;
        for (Iterator it = insts.iterator(); it.hasNext();) {
            final String[] inst = ((String) it.next()).split(";");
            if ("inst2".equals(inst[0])) {
                inst2 = Long.valueOf(inst[1]);
            }
        }

        assertEquals(Arrays.asList(new String[] { "hostA;/log/a1.log", "hostA;/log/a2.log", "hostB;/log/b1.log" }),
            sorted(names.getFileList(list(miId), list(new Long(-1)), list(new Long(-1)), "none")));
        assertEquals(Arrays.asList(new String[] { "hostB;/log/b1.log" }),
            sorted(names.getFileList(list(new Long(-1)), list(new Long(-1)), list(inst2), "none")));
        // a main instance selected, no component or instance
        assertEquals(3, names.getFileList(list(miId), new LinkedList(), new LinkedList(), "none").size());

        assertEquals("N", flag("/log/a1.log"));
        // Storing a file that is already there flips its HISTORYFLAG from N to Y. The list still
        // has three entries, so no second entry is added.
        names.storeFileList("SOL1", "Land1", "Prod1", "C11", "00", "MI1", "Comp1", "inst1", "hostA", "/log/a1.log");
        assertEquals("Y", flag("/log/a1.log"));
        assertEquals(3, names.getFileList(list(miId), list(new Long(-1)), list(new Long(-1)), "none").size());
    }

    @Test
    void unknownLandscapeAndEmptyOrNullIdsGiveEmptyResults() {
        final LogFileNamesImpl names = new LogFileNamesImpl();
        // An unknown landscape path gives 0, not an exception.
        assertEquals(0, names.getSLPid("none", "none", "none", "none", "none"));
        assertTrue(names.getComponent(new LinkedList()).isEmpty());
        // A list holding only null gives an empty result, as an empty list does.
        assertTrue(names.getInstance(list(null)).isEmpty());
        assertTrue(names.getFileList(new LinkedList(), new LinkedList(), new LinkedList(), "none").isEmpty());
    }

    @Test
    void aStoreThatFailsStoresNoFileUnderTheIdsOfAnEarlierStore() {
        final LogFileNamesImpl names = new LogFileNamesImpl();
        names.storeFileList("SOL3", "Land3", "Prod3", "C33", "00", "MI3", "Comp3", "inst3", "hostC", "/log/c1.log");
        // 300 characters is the value the existing note calls longer than its column.
        final char[] chars = new char[300];
        Arrays.fill(chars, 'x');
        final String tooLong = new String(chars);
        // a landscape name, then a main instance name longer than its column
        names.storeFileList("SOL3", tooLong, "Prod3", "C33", "00", "MI3", "Comp3", "inst3", "hostC", "/log/c2.log");
        names.storeFileList("SOL3", "Land3", "Prod3", "C33", "00", tooLong, "Comp3", "inst3", "hostC", "/log/c3.log");
        // Neither failed store leaves a file behind, not even under ids made by the earlier
        // successful store. With -1 at every level, the host "hostC" alone picks the files.
        assertEquals(Arrays.asList(new String[] { "hostC;/log/c1.log" }),
            names.getFileList(list(new Long(-1)), list(new Long(-1)), list(new Long(-1)), "hostC"));
    }

    @Test
    void testInsertStoresItsRows() throws Exception {
        final TestLogFileImpl test = new TestLogFileImpl();
        test.storeFileList("SOL01", "Land1", "Prod1", "EP5", "12345", "MI", "Comp", "i", "host", "file");
        // The no-argument call stores a second landscape row. Ordered by SLP_ID, the table must
        // hold SOL01/EP5 with id 1, then SOL02/EP6 with id 2.
        test.storeFileList();
        final ResultSet rs = DatabaseHandler.query(
            "SELECT S_NAME, PRODUCT_SID, SLP_ID FROM LOG_FILE_LNDSCP ORDER BY SLP_ID");
        assertTrue(rs.next());
        assertEquals("SOL01 EP5 1", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
        assertTrue(rs.next());
        assertEquals("SOL02 EP6 2", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
    }

    private static LinkedList list(Long id) {
        // A one-element LinkedList, which may hold null, matching the id lists the implementation
        // takes.
        final LinkedList list = new LinkedList();
        list.add(id);
        return list;
    }

    private static List sorted(Collection c) {
        // Sorted first, so the comparison does not depend on the order getFileList returns.
        final List list = new ArrayList(c);
        Collections.sort(list);
        return list;
    }

    private static String flag(String filename) throws Exception {
        // The file name is passed as a bound parameter, not pasted into the SQL.
        final ResultSet rs = DatabaseHandler.query(
            "SELECT HISTORYFLAG FROM BC_WA_LOG_POOL WHERE FILENAME = ?", new Object[] { filename });
        rs.next();
        return rs.getString(1);
    }
}
