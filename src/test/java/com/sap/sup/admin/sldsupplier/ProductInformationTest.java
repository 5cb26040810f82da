/*
 * Parses the product metadata resource named by the parser's direct URI and resolves its bindings
 * into deployments. It then groups those with ProductSoftwareComponentDeployments and checks what
 * each grouping yields. It also checks that the attribute visitor walks a JMX AttributeList, and
 * that malformed XML raises InfrastructureException. SLDContentGenerationTest uses deployments for
 * its template input.
 */
package com.sap.sup.admin.sldsupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sap.sup.admin.sldsupplier.data.model.AttributeVisitorAdapter;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.Product;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductInformation;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductSoftwareComponentDeployment;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.SoftwareComponent;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.SoftwareComponentVersion;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.SupportPackage;
import com.sap.sup.admin.sldsupplier.error.InfrastructureException;
import com.sap.sup.admin.sldsupplier.sc.DefaultProductInformationXMLParser;
import com.sap.sup.admin.sldsupplier.sc.ProductSoftwareComponentDeployments;
import com.sap.sup.admin.sldsupplier.sc.SoftwareComponentUtils;
import com.sap.sup.admin.sldsupplier.utils.Loader;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;

import org.junit.jupiter.api.Test;

class ProductInformationTest {

    /** Parses the test metadata and resolves its bindings. */
    static List deployments() {
        // Same resource and steps as the first test; the resolved list is returned for the content
        // generation test.
        DefaultProductInformationXMLParser parser = new DefaultProductInformationXMLParser();
        ProductInformation info = parser.createProductInformation(Loader.getResourceAsStream(parser.getDirectURI()));
        return SoftwareComponentUtils.resolveBindings(info, new ProductSoftwareComponentDeployment());
    }

    /**
     * Compares elements by their toString, such as "PORTAL 7.0,Portal Server,BASIS 7.00": product
     * version, instance name and component version.
     */
    private static List strings(Iterator iter) {
        List result = new ArrayList();
        while (iter.hasNext()) {
            result.add(iter.next().toString());
        }
        return result;
    }

    @Test
    void parsesResolvesAndGroups() {
        DefaultProductInformationXMLParser parser = new DefaultProductInformationXMLParser();
        ProductInformation info = parser.createProductInformation(Loader.getResourceAsStream(parser.getDirectURI()));
        assertEquals("ProductInformation(null)[2,2,5]", info.toString());
        assertEquals("example.com", ((Product) info.getProducts().get(0)).getVendor().getValue());
        SoftwareComponentVersion basis = (SoftwareComponentVersion)
                ((SoftwareComponent) info.getSoftwareComponents().get(0)).getSoftwareComponentVersions().get(0);
        // Support package attributes are read by group name "attribute"; hasAttributes is false
        // for a group the package lacks.
        SupportPackage sp = (SupportPackage) basis.getSupportPackages().get(0);
        assertEquals("12", sp.getAttribute("attribute", "SupportPackageNumber"));
        assertEquals("3", sp.getPatch().getAttribute("attribute", "PatchNumber"));
        assertTrue(sp.hasAttributes("attribute"));
        assertFalse(sp.hasAttributes("none"));

        // B4 pairs a version and an instance of different products and B5 names no known
        // component version, so both are dropped.
        List resolved = SoftwareComponentUtils.resolveBindings(info, new ProductSoftwareComponentDeployment());
        // Three bindings remain, asserted in the order resolveBindings returns them.
        assertEquals(Arrays.asList(new String[] {"PORTAL 7.0,Portal Server,BASIS 7.00",
                "REPORTING 2.0,Reporting Server,BASIS 7.00", "REPORTING 2.0,Reporting Server,REPORTS 2.00"}), strings(resolved.iterator()));

        ProductSoftwareComponentDeployments deployments = new ProductSoftwareComponentDeployments(resolved);
        // The three deployments share two component versions, BASIS 7.00 and REPORTS 2.00, hence
        // two groups.
        assertEquals(2, strings(deployments.getDeploymentsBySoftwareComponentVersions()).size());
        // One entry per instance, the first found: PORTAL with BASIS for Portal Server, and
        // REPORTING with BASIS for Reporting Server.
        assertEquals(Arrays.asList(new String[] {"PORTAL 7.0,Portal Server,BASIS 7.00",
                "REPORTING 2.0,Reporting Server,BASIS 7.00"}), strings(deployments.getDeploymentsByInstances()));
        Iterator byProductVersion = deployments.getDeploymentsByProductVersions();
        // Stepping by product version moves the shared cursor. After two steps getCurrIndex
        // reports 2, and the current product version is REPORTING 2.0, so both of its deployments
        // are listed.
        byProductVersion.next();
        byProductVersion.next();
        assertEquals(2, deployments.getCurrIndex());
        assertEquals(Arrays.asList(new String[] {"REPORTING 2.0,Reporting Server,BASIS 7.00",
                "REPORTING 2.0,Reporting Server,REPORTS 2.00"}), strings(deployments.getSoftwareComponentVersionForCurrentProductVersion()));
    }

    @Test
    void visitorNamesTheValuesOfAnAttributeList() {
        final List visited = new ArrayList();
        AttributeVisitorAdapter visitor = new AttributeVisitorAdapter() {
            public void processAttribute(String attribName, Object value) {
                visited.add(attribName + "=" + value);
            }
        };
        AttributeList list = new AttributeList();
        list.add(new Attribute("a", "1"));
        list.add(new Attribute("b", "2"));
        // Given an AttributeList, the visitor calls processAttribute once per Attribute with that
        // attribute's own name and value; the outer name is not passed on.
        visitor.visitAttribute("outer", (Object) list);
        assertEquals(Arrays.asList(new String[] {"a=1", "b=2"}), visited);
    }

    @Test
    void malformedMetadataIsAnInfrastructureError() {
        DefaultProductInformationXMLParser parser = new DefaultProductInformationXMLParser();
        try {
            // Malformed input must surface as InfrastructureException, not as a parser-specific
            // exception.
            parser.createProductInformation(new ByteArrayInputStream("<ProductInformation><Products>".getBytes()));
            fail("parsed malformed metadata");
        } catch (InfrastructureException expected) {
            // unclosed elements
        }
    }
}
