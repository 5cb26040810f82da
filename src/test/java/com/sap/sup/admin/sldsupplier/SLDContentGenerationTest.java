/*
 * Renders the template sld.vm from the deployments built in ProductInformationTest, then delivers
 * it with the transporter the generator builds from its configuration. Each test writes a
 * sldhost.cfg naming the folder the file should land in, so delivery succeeds only when that
 * folder exists. The second test covers failed and unconfigured transport and a missing template.
 */
package com.sap.sup.admin.sldsupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sap.sup.admin.sldsupplier.config.SLDSupplierConfiguration;
import com.sap.sup.admin.sldsupplier.error.ContentGenerationException;
import com.sap.sup.admin.sldsupplier.facade.BaseSLDDataSupplierConfigurationManager;
import com.sap.sup.admin.sldsupplier.gen.velocity.BaseVelocitySLDContentGenerator;
import com.sap.sup.admin.sldsupplier.sc.ProductSoftwareComponentDeployments;
import com.sap.sup.admin.sldsupplier.sldreg.SLDTransporter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SLDContentGenerationTest {

    private static final String TEMPLATE = "src/test/resources/sld.vm";

    /** The caller's part: a generator that fills the template's parameters. */
    static class Generator extends BaseVelocitySLDContentGenerator {
        /**
         * Puts the version and the grouped deployments under the base class's keys; the rendered
         * "1.0" and "PORTAL 7.0" lines show the template reads them by those keys.
         */
        String generate(String template) throws Exception {
            Map parameters = new HashMap();
            parameters.put(KEY_VERSION, "1.0");
            parameters.put(KEY_ProductSoftwareComponentDeployments,
                    new ProductSoftwareComponentDeployments(ProductInformationTest.deployments()));
            return generateSLD(template, parameters);
        }
    }

    /**
     * An instance field, so each test gets a fresh folder holding sldhost.cfg, the work folder
     * and, in the first test, the target folder.
     */
    @TempDir
    Path dir;

    private Generator generator(Path sld) throws Exception {
        Path connect = dir.resolve("sldhost.cfg");
        // The connect file names the target folder: it exists in the first test, while dir/absent
        // in the second is never created.
        Files.writeString(connect, "folder=" + sld + "\n");
        // The sldreg path and the sldds file prefix come from the class-path configuration; only
        // the working folder and the connect file are overridden.
        SLDSupplierConfiguration configuration = new BaseSLDDataSupplierConfigurationManager().loadConfigurationFromClassPath();
        configuration.setWorkingDir(dir.resolve("work").toString());
        configuration.setSldRegConfigFilePath(connect.toString());
        Generator generator = new Generator();
        // the generator makes its transporter from the configuration
        generator.setConfiguration(configuration);
        return generator;
    }

    @Test
    void generatesAndDeliversThroughSldreg() throws Exception {
        Path sld = Files.createDirectory(dir.resolve("sld"));
        Generator generator = generator(sld);
        String content = generator.generate(TEMPLATE);
        // The asserted block is product version PORTAL 7.0 with its single component version and
        // instance.
        assertTrue(content.contains("<SLD version=\"1.0\">\n  <ProductVersion name=\"PORTAL 7.0\">\n"
                + "    <SoftwareComponentVersion name=\"BASIS 7.00\" instance=\"Portal Server\"/>\n  </ProductVersion>"), content);
        // transport returns true on delivery, and the delivered sldds.xml must equal the generated
        // text.
        assertTrue(generator.getTransporter().transport());
        assertEquals(content, Files.readString(sld.resolve("sldds.xml")));
    }

    @Test
    void refusedOrUnconfiguredTransportAndMissingTemplate() throws Exception {
        // dir/absent does not exist, so transport is expected to return false rather than throw.
        Generator generator = generator(dir.resolve("absent"));
        generator.generate(TEMPLATE);
        SLDTransporter transporter = generator.getTransporter();
        assertFalse(transporter.transport());
        // An explicit command with -connectfile and the ${WSSLD_FILE} placeholder still fails
        // against the absent folder.
        transporter.setSldRegCommand("stubs/bin/sldreg -connectfile " + transporter.getConfigFilePath()
                + " -file ${WSSLD_FILE}");
        assertFalse(transporter.transport());

        try {
            // A bare SLDTransporter has no configuration, so transport throws
            // IllegalArgumentException.
            new SLDTransporter().transport();
            fail("transported without a configuration");
        } catch (IllegalArgumentException expected) {
            // nothing configured
        }
        try {
            generator.generate("no-such-template.vm");
            fail("generated from a missing template");
        } catch (ContentGenerationException expected) {
            // no such template
        }
    }
}
