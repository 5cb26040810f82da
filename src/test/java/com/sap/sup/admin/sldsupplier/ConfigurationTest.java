/*
 * Loads the data supplier configuration from the class path, from a file URL and from a stream.
 * The first two are turned into SLDTransporter objects to see which settings reach the
 * transporter. Keys in the written properties all begin with PREFIX.
 */
package com.sap.sup.admin.sldsupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sap.sup.admin.sldsupplier.collector.SLDDSCollectorUtils;
import com.sap.sup.admin.sldsupplier.config.SLDSupplierConfiguration;
import com.sap.sup.admin.sldsupplier.facade.BaseSLDDataSupplierConfigurationManager;
import com.sap.sup.admin.sldsupplier.sldreg.SLDTransporter;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {

    /**
     * Prepended to each key written in the tests; the asserted values show these prefixed keys are
     * the ones read.
     */
    private static final String PREFIX = "com.sap.sup.admin.sldsupplier.";

    private final BaseSLDDataSupplierConfigurationManager manager = new BaseSLDDataSupplierConfigurationManager();

    @Test
    void loadsFromClassPathUrlAndStreamAndConfiguresTransporter(@TempDir Path dir) throws Exception {
        // Values come from the configuration file found on the test class path.
        SLDTransporter shipped = SLDDSCollectorUtils.createSLDTransporter(manager.loadConfigurationFromClassPath());
        assertEquals("stubs/bin/sldreg", shipped.getSldRegPath());
        assertEquals("stubs/bin/sldhost.cfg", shipped.getConfigFilePath());
        assertEquals("target/sldds", shipped.getWorkingDir());
        assertEquals("sldds", shipped.getSldFileNamePrefix());
        assertEquals(1, shipped.getVerbose());

        Path file = dir.resolve("sld.properties");
        // The command value has spaces around it, and the assert expects them trimmed; TRUE in
        // capitals still reads as true.
        Files.writeString(file, PREFIX + "SLDREG_CMD= sldreg -file ${WSSLD_FILE} \n"
                + PREFIX + "SLD_FILE_NAME_USE_TIMESTAMP=TRUE\n");
        SLDTransporter fromUrl = SLDDSCollectorUtils.createSLDTransporter(
                manager.loadConfigurationFromURL(file.toUri().toString()));
        assertEquals("sldreg -file ${WSSLD_FILE}", fromUrl.getSldRegCommand());
        assertTrue(fromUrl.isUseTimestamp());
        // Settings absent from the file stay unset: no sldreg path, and a verbose level of -1.
        assertNull(fromUrl.getSldRegPath());
        assertEquals(-1, fromUrl.getVerbose());

        // VERBOSE_LEVEL 5 is read as a number, but IS_DISABLED=yes is expected to read as false.
        SLDSupplierConfiguration fromStream = manager.loadConfigurationFromStream(
                new ByteArrayInputStream((PREFIX + "VERBOSE_LEVEL=5\n" + PREFIX + "IS_DISABLED=yes\n").getBytes()));
        assertEquals(5, fromStream.getVerboseLevel());
        assertFalse(fromStream.getDisabled());
    }

    @Test
    void missingStreamIsAnError() throws Exception {
        try {
            // A null stream ends in NullPointerException, not in an empty configuration.
            manager.loadConfigurationFromStream(null);
            fail("loaded a configuration from no stream");
        } catch (NullPointerException expected) {
            // no stream to read
        }
    }
}
