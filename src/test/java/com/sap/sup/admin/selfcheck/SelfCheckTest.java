/*
 * Boots the admin console server once, builds an engine folder on disk and inserts one stored
 * landscape into the database, then runs the shared SelfCheck over customizing XML documents and
 * reads the results back. Each test builds its document with customizing. process runs the self
 * check and parses the returned XML, and rating pulls the "Rating Comment" text of one check
 * element through XPath. All tests share the static selfCheck and the inserted rows. The store
 * test and the refusal test both change what the two-argument process reads.
 */
package com.sap.sup.admin.selfcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sap.sup.admin.selfcheck.exception.SelfCheckProcessingException;
import com.sap.sup.admin.server.AdminConsoleServer;
import com.sap.sup.admin.util.database.DatabaseHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The self check over a stored landscape whose main instance runs on this machine (through the
 * RFC stand-in); the component's bootstrap.properties gives the engine folder as install.dir.
 */
class SelfCheckTest {

    @TempDir
    static File engine;

    /**
     * Made once, after the rows are stored, and shared by all tests.
     */
    private static SelfCheck selfCheck;

    @BeforeAll
    static void boot() throws Exception {
        // Started before the inserts, which go through DatabaseHandler.
        AdminConsoleServer.start();
        // Points ccms.DIR_CCMS at the temp folder before the self check is created.
        System.setProperty("ccms.DIR_CCMS", engine.getPath());
        new File(engine, "lib").mkdir();
        // The file on disk is lower-case present.txt, yet the customizing asks for PRESENT.txt,
        // and that check is expected to be green.
        java.nio.file.Files.write(new File(engine, "present.txt").toPath(), "text".getBytes());
        // An empty jar whose manifest carries Implementation-Version 7.0.1. The 'version' check
        // expects 7.0.1 and is green; the 'wrong' check expects 6.40 and is red.
        final Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "7.0.1");
        new JarOutputStream(new FileOutputStream(new File(engine, "lib/engine.jar")), manifest).close();
        // The ids repeat across rows to tie them together. Component 9002 names landscape 9001 and
        // store 9003, instance 9004 names component 9002, entry 9005 names store 9003, and element
        // and attribute 9006 both name entry 9005. The last row stores the engine folder as the
        // value of install.dir.
        final String[] rows = {
            "BC_WA_AC_PROXY VALUES ('checkhost', 'gw', 'sapgw00', 'checkhost.ccms', 'true')",
            "BC_WA_CCT_SOLUTION VALUES ('SC_SOL')",
            "BC_WA_CCT_LNDSCP VALUES (9001, 'SC_SOL', 'SC_LAND', 'PORTAL', 'SCK', '1', 'checkhost', 'SCK_MI', '/usr/sap/SCK', 0, 0)",
            "BC_WA_CCT_COMP VALUES (9002, 9001, 'ENGINE', '7.0', 'N', 5000, 'U', 9003, 0)",
            "BC_WA_CCT_INSTANCE VALUES (9004, 9002, 'server0', 'Server', 0, 0)",
            "BC_WA_CCT_CONFSTRS VALUES (9003, '/cfg')",
            "BC_WA_CCT_CONFSTR VALUES (9005, 9003, 'cluster/bootstrap/bootstrap.properties', 'properties', 5000, NULL)",
            "BC_WA_CCT_ELEMENT VALUES (9006, 9005, NULL, 'install.dir', NULL, 'N', 5000, 'U')",
            "BC_WA_CCT_ATTRIB VALUES (9006, 9005, 'value = " + engine.getPath() + ";', 'N', 5000, 'U')" };
        for (int i = 0; i < rows.length; i++) {
            DatabaseHandler.execute("INSERT INTO " + rows[i]);
        }
        selfCheck = SelfCheckFactory.newInstance().newSelfCheck();
    }

    @Test
    void checksLandUnderTheirElementsWithTheirRating() throws Exception {
        // Each check lands under the element it sits in: the top-level ProcessRunCheck under
        // Product, group checks under CheckGroup, component checks under Component, and the Server
        // instance check under the stored instance server0. ${J2EE_PATH} must resolve to the
        // engine folder, since only engine/lib holds the 7.0.1 jar.
        final Document result = process(customizing(
            "<Check Type='ProcessRunCheck' Name='run'/>"
            + "<MainInstance Name='SCK_MI'>"
            + " <CheckGroup Name='files'>"
            + "  <Check Type='FileSystemCheck' Name='present' Path='" + engine.getPath() + "' Filename='PRESENT.txt'/>"
            + "  <Check Type='FileSystemCheck' Name='missing' Path='" + engine.getPath() + "' Filename='missing.txt'/>"
            + " </CheckGroup>"
            + " <Component Name='ENGINE'>"
            + "  <Check Type='FileVersionCheck' Name='version' Path='${J2EE_PATH}/lib' Filename='engine.jar'"
            + "   ManifestPropertyName='Implementation-Version' ManifestPropertyValue='7.0.1'/>"
            + "  <Check Type='FileVersionCheck' Name='wrong' Path='${J2EE_PATH}/lib' Filename='engine.jar'"
            + "   ManifestPropertyName='Implementation-Version' ManifestPropertyValue='6.40'/>"
            + "  <Instance Type='Server'><Check Type='FileSystemCheck' Name='lib' Path='${J2EE_PATH}' Filename='lib'/></Instance>"
            + " </Component>"
            + "</MainInstance>"));

        // Solution, Landscape and Product in the result carry the stored names, so this path also
        // shows that the customizing's PORTAL product was matched to the stored landscape.
        final String product = "/Solution[@Name='SC_SOL']/Landscape[@Name='SC_LAND']/Product[@Name='PORTAL']";
        assertEquals("green Not yet implemented!", rating(result, product + "/Check[@Name='run']"));
        // MainInstance is keyed by Host 'checkhost' from the stored row, not by the customizing's
        // Name SCK_MI.
        final String files = product + "/MainInstance[@Host='checkhost']/CheckGroup[@Name='files']";
        // The comment echoes the requested spelling PRESENT.txt, joined to the path with '/'.
        assertEquals("green The filename '" + engine.getPath() + "/PRESENT.txt' exists.",
            rating(result, files + "/Check[@Name='present']"));
        assertEquals("red The filename '" + engine.getPath() + "/missing.txt' doesn't exist!",
            rating(result, files + "/Check[@Name='missing']"));
        final String component = product + "/MainInstance/Component[@Name='ENGINE']";
        assertEquals("green Good version. Found '7.0.1'.", rating(result, component + "/Check[@Name='version']"));
        assertEquals("red Wrong version! Found '7.0.1' instead of '6.40'.",
            rating(result, component + "/Check[@Name='wrong']"));
        // Only the rating word before the first space is compared; the comment text is not
        // asserted.
        assertEquals("green", rating(result, component + "/Instance[@ID='server0']/Check[@Name='lib']").split(" ")[0]);
    }

    @Test
    void faultyChecksAreRedWithTheirReason() throws Exception {
        // present.txt exists but is not a jar, so the noJar comment names this path.
        final String notJar = new File(engine, "present.txt").getPath();
        // Each check fails for its own reason: a missing ManifestPropertyValue attribute, an
        // unresolvable ${OTHER} variable, a text file read as a jar, and an absent jar. Each is
        // expected to come back red with that reason, and process must not throw.
        final Document result = process(customizing("<MainInstance Name='SCK_MI'>"
            + "<Check Type='FileVersionCheck' Name='noValue' Path='/' Filename='x.jar' ManifestPropertyName='V'/>"
            + "<Check Type='FileSystemCheck' Name='noVariable' Path='${OTHER}' Filename='x'/>"
            + "<Check Type='FileVersionCheck' Name='noJar' Path='" + engine.getPath() + "' Filename='present.txt'"
            + " ManifestPropertyName='V' ManifestPropertyValue='1'/>"
            + "<Check Type='FileVersionCheck' Name='noFile' Path='" + engine.getPath() + "' Filename='none.jar'"
            + " ManifestPropertyName='V' ManifestPropertyValue='1'/>"
            + "</MainInstance>"));
        // No predicates are needed, because the customizing has one product and one MainInstance.
        final String main = "/Solution/Landscape/Product/MainInstance";
        assertEquals("red The attribute 'ManifestPropertyValue' isn't provided in the self check customizing document!",
            rating(result, main + "/Check[@Name='noValue']"));
        assertEquals("red The attribute 'Path' contains an environment variable that cannot be found!",
            rating(result, main + "/Check[@Name='noVariable']"));
        assertEquals("red The file '" + notJar + "' isn't a jar or doesn't contain a manifest file!",
            rating(result, main + "/Check[@Name='noJar']"));
        // An absent jar is reported as a missing file, not as a non-jar.
        assertEquals("red The filename '" + engine.getPath() + "/none.jar' doesn't exist!",
            rating(result, main + "/Check[@Name='noFile']"));
    }

    @Test
    void storedCustomizingIsUsedLatestFirst() throws Exception {
        // The pause puts the two stores at different times; getLastXmlCheckDescription is then
        // expected to return the later one.
        selfCheck.storeXmlCheckDescription(customizing("<Check Type='ProcessRunCheck' Name='old'/>"));
        Thread.sleep(5);
        final String latest = customizing("<Check Type='ProcessRunCheck' Name='new'/>");
        selfCheck.storeXmlCheckDescription(latest);
        assertEquals(latest, selfCheck.getLastXmlCheckDescription());
        // The two-argument process uses the stored document, so only the 'new' check may appear in
        // the result. The failure message prints the whole result.
        final String result = selfCheck.process("SC_SOL", "SC_LAND");
        assertTrue(result.indexOf("Name=\"new\"") > 0 && result.indexOf("Name=\"old\"") < 0, result);
    }

    @Test
    void unknownNamesBadCustomizingAndEmptyStoreAreProcessingErrors() throws Exception {
        final String xml = customizing("<Check Type='ProcessRunCheck' Name='run'/>");
        // Unknown solution, unknown landscape, an unknown check type, and a stored-document run
        // with nothing stored must each throw SelfCheckProcessingException.
        assertRefused("NO_SOL", "SC_LAND", xml);
        assertRefused("SC_SOL", "NO_LAND", xml);
        assertRefused("SC_SOL", "SC_LAND", customizing("<Check Type='NoSuchCheck' Name='x'/>"));
        // Removes all stored customizing, including any left by the store test, so the
        // two-argument process has nothing to load.
        DatabaseHandler.execute("DELETE FROM BC_WA_SC_CUSTOMIZ");
        assertRefused("SC_SOL", "SC_LAND", null);
    }

    /** process with the document, or with the stored one when it is null, must be refused. */
    private static void assertRefused(String solution, String landscape, String customizing) {
        try {
            if (customizing == null) {
                selfCheck.process(solution, landscape);
            } else {
                selfCheck.process(solution, landscape, customizing);
            }
            // Reached only if process returned normally; exceptions other than
            // SelfCheckProcessingException propagate and fail the test as well.
            fail("must be refused");
        } catch (SelfCheckProcessingException expected) {
            // as the self check says
        }
    }

    /** A customizing document with the given content below the landscape's product. */
    private static String customizing(String productContent) {
        // PORTAL, SCK and 1 match the values in the stored landscape row.
        return "<SelfCheck><Product Name='PORTAL' SID='SCK' InstallNr='1'>" + productContent + "</Product></SelfCheck>";
    }

    private static Document process(String customizing) throws Exception {
        // Always runs on SC_SOL/SC_LAND, then parses the returned string as UTF-8 bytes into a
        // DOM.
        final String xml = selfCheck.process("SC_SOL", "SC_LAND", customizing);
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    /** "Rating Comment" of the check at the path. */
    private static String rating(Document result, String check) throws Exception {
        // Joins the two attributes with a space. A path that matches nothing yields " ", because
        // empty node-sets convert to empty strings, so a wrong path fails as a mismatch rather
        // than as an exception.
        return XPathFactory.newInstance().newXPath().evaluate(
            "concat(" + check + "/@Rating, ' ', " + check + "/@Comment)", result);
    }
}
