/*
 * Captures what the testing client's main prints and checks the solution tree it prints: the first
 * line, a main instance with its host and path, and a config store with its type and alias. It
 * then reads the same dummy solution through the factory's DUMMY_IMPL and looks up the main
 * instance by its host. The second test runs the framework's own local-landscape test directly.
 */
package com.sap.sup.admin.landscape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.sup.admin.landscape.api.IProduct;
import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.api.ISystemLandscape;
import com.sap.sup.admin.landscape.factory.SolutionLandscapeFactory;
import com.sap.sup.admin.landscape.test.TestingClientMain;
import com.sap.sup.admin.landscape.test.Test_LocalLandscape;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The dummy landscape: the testing client's tree and the framework test of it.
 */
class DummyLandscapeTest {

    @Test
    void testingClientPrintsHostAndNameInTheirPlaces() throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final PrintStream console = System.out;
        // Standard out is replaced by an autoflushing stream over a byte buffer, so everything
        // main prints can be read back as one string.
        System.setOut(new PrintStream(out, true));
        try {
            TestingClientMain.main(new String[0]);
        } finally {
            // Restoring in finally puts the console back for later tests even when main throws.
            System.setOut(console);
        }
        final String tree = out.toString();
        // The printed tree is passed as the assertion message, so a failure shows the whole
        // output.
        assertTrue(tree.startsWith("Solution Name:SolutionP602"), tree);
        assertTrue(tree.contains("+---MainInstance:Portal Server - Host:portal-host.example - Path=C:/usr/sap/P602"), tree);
        assertTrue(tree.contains("+--- ConfigStore: go.bat - type:txt - Alias:JVM Parameters"), tree);

        final ISolution solution = SolutionLandscapeFactory.newInstance(SolutionLandscapeFactory.DUMMY_IMPL)
            .getSolution("SolutionP602");
        // The collections are raw, so each landscape and product taken from them must be cast.
        final IProduct product = (IProduct) ((ISystemLandscape) solution.getSystemLandscapes()
            .iterator().next()).getProducts().iterator().next();
        assertEquals("Portal Server", product.getMainInstance("portal-host.example").getName());
    }

    @Test
    void localLandscapeTestPassesUnderTheFramework() {
        new Test_LocalLandscape().testDummyLandscape();
    }
}
