package com.sap.sup.admin.sldsupplier.sc;

import com.sap.sup.admin.sldsupplier.data.model.ModelObjectUtils;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.Instance;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.Product;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductInformation;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductSoftwareComponentDeployment;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductSoftwareComponentIdBinding;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductVersion;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.SoftwareComponent;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.SoftwareComponentVersion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers that look up products, instances and software component versions in a
 * ProductInformation tree and turn ID bindings into deployments.
 */
public class SoftwareComponentUtils
{

    /**
    Searches instance with given Instance Key. Returns null if not found.
    */
    static public Instance lookupInstance(ProductInformation productInformation, String instanceKey)
    {
        List products = productInformation.getProducts();
        Iterator iter;
        // loop through Products 
        for (iter=products.iterator(); iter.hasNext();)
        {
            Product product = (Product) iter.next();
            List instances = product.getInstances();
            // The first product that has an instance with this key wins, so a key that repeats
            // across products always resolves to the earliest product in list order.
            Instance result = (Instance) ModelObjectUtils.lookup(instances, "InstanceKey", instanceKey); // NOI18N
            if (result != null)
            {
                return result;
            }
        }
        return null;
    }

    /**
    Searches productVersion with given PPMSId. Returns null if not found.
    */
    static public ProductVersion lookupProductVersion(ProductInformation productInformation, String productVersionPpmsId)
    {
        List products = productInformation.getProducts();
        Iterator iter;
        // loop through Products
        for (iter=products.iterator(); iter.hasNext();)
        {
            Product product = (Product) iter.next();
            List productVersions = product.getProductVersions();
            // Stops at the first product that holds a version with this PPMS ID; later products
            // are not searched.
            ProductVersion result = (ProductVersion) ModelObjectUtils.lookup(productVersions, "ProductVersionPPMS_ID", productVersionPpmsId); // NOI18N
            if (result != null)
            {
                return result;
            }
        }
        return null;
    }

    /**
    Searches SoftwareComponentVersion with given PPMSId. Returns null if not found.
    */
    static public SoftwareComponentVersion lookupSoftwareComponentVersion(ProductInformation productInformation, String softwareComponentVersionPpmsId)
    {
        List softwareComponents = productInformation.getSoftwareComponents();
        Iterator iter;
        // loop through SoftwareComponents 
        for (iter=softwareComponents.iterator(); iter.hasNext();)
        {
            SoftwareComponent softwareComponent = (SoftwareComponent) iter.next();
            List softwareComponentVersions = softwareComponent.getSoftwareComponentVersions();
            // Searches every software component, not just one, so the PPMS ID has to be unique
            // across all components for the result to be predictable.
            SoftwareComponentVersion result = (SoftwareComponentVersion) ModelObjectUtils.lookup(softwareComponentVersions, "ComponentVersionPPMS_ID", softwareComponentVersionPpmsId); // NOI18N
            if (result != null)
            {
                return result;
            }
        }
        return null;
    }

    /**
    Lookup ProductSoftwareComponentIdBinding#ComponentPPMSID, ProductSoftwareComponentIdBinding#ProductPPMSID, ProductSoftwareComponentIdBinding#InstanceKey
    such that all the referenced objects actually exists within the meta-data. If so, use template to create a new ProductSoftwareComponentDeployment.
    @return resolved ProductSoftwareComponentDeployment objects.
    */
    static public List resolveBindings(ProductInformation productInformation, ProductSoftwareComponentDeployment template)
    {
        Logger log = Logger.getLogger(SoftwareComponentUtils.class.getName());

        List deployments;

        // check if any bindings exist
        List idBindings = productInformation.getBindings();
        // A null or empty binding list yields an empty list, never null, so callers can iterate
        // the result directly.
        if ((idBindings != null) && (!idBindings.isEmpty()))
        {
            // create ProductSoftwareComponentDeployment object for each Binding
            deployments = new ArrayList();

            List products = productInformation.getProducts();
            // Binding to Software Component
            Iterator bindingsIter;
            for (bindingsIter = idBindings.iterator(); bindingsIter.hasNext();)
            {
                ProductSoftwareComponentIdBinding idBinding = (ProductSoftwareComponentIdBinding) bindingsIter.next();

                // resolve product-version
                String productVersionPpmsId = idBinding.getProductPPMSId();
                String softwareComponentVersionPpmsId = idBinding.getComponentPPMSId();
                String instanceKey = idBinding.getInstanceKey();

                // The component version is resolved first; if it is missing, the product search
                // below is skipped for this binding.
                SoftwareComponentVersion softwareComponentVersion = SoftwareComponentUtils.lookupSoftwareComponentVersion(productInformation, softwareComponentVersionPpmsId);
                if (softwareComponentVersion == null)
                {
                    if (log.isLoggable(Level.WARNING))
                    {
                        StringBuilder msg = new StringBuilder();
                        msg.append("ProductSoftwareComponentIdBinding [");
                        msg.append(idBinding);
                        msg.append("] could not be resolved because of SoftwareComponentVersion [");
                        msg.append(softwareComponentVersionPpmsId);
                        msg.append("]");

                        log.warning(msg.toString());
                    }
                    // An unresolved binding is logged and dropped, so the result can hold fewer
                    // entries than there are bindings.
                    continue; // loop to next ProductSoftwareComponentIdBinding
                }

                // search for a product version & instance with supplied PPMSIds
                ProductVersion productVersion = null;
                Instance instance = null;
                Iterator productIter;
                for (productIter = products.iterator(); productIter.hasNext();)
                {
                    Product product = (Product) productIter.next();

                    // The product version and the instance must come from the same product; a
                    // product with the version but not the instance is passed over.
                    productVersion = product.lookupProductVersion(productVersionPpmsId);
                    if (productVersion == null)
                    {
                        continue; // loop to next Product
                    }

                    // If no product matches, productVersion can still hold a match from an earlier
                    // product while instance is null, so the check below needs both of them.
                    instance = product.lookupInstance(instanceKey);
                    if (instance != null)
                    {
                        // right version & instance have been found
                        break; 
                    }
                } // for each product

                // softwareComponentVersion is never null here because of the earlier continue.
                if ((productVersion != null) && (instance != null) && (softwareComponentVersion != null))
                {
                    // create deployment from the template
                    ProductSoftwareComponentDeployment deployment = template.copy(productVersion, instance, softwareComponentVersion);
                    deployments.add(deployment);
                }
                else if (log.isLoggable(Level.WARNING))
                {
                    StringBuilder msg = new StringBuilder();
                    msg.append("ProductSoftwareComponentIdBinding [");
                    msg.append(idBinding);
                    msg.append("] could not be resolved");

                    log.warning(msg.toString());
                }
            } // loop through idBindings
        } // if (idBindings != null)
        else
        {
            deployments = new ArrayList();
        }
        return deployments;
    }

    /**
    Returns all ProductSoftwareComponentDeployment objects whose SoftwareComponentVersion has the given technical release.
    */
    public static List filterProductSoftwareDeploymentsByVersion(List allProductSoftwareDeployments, String version)
    {
        List result = new ArrayList();

        Iterator iter;
        ProductSoftwareComponentDeployment nextDeployment;

        // Every deployment must have a non-null SoftwareComponentVersion, or getTechnicalRelease
        // throws.
        for (iter=allProductSoftwareDeployments.iterator(); iter.hasNext();)
        {
            nextDeployment = (ProductSoftwareComponentDeployment) iter.next();
            SoftwareComponentVersion softwareComponentVersion = nextDeployment.getSoftwareComponentVersion();
            String technicalRelease = softwareComponentVersion.getTechnicalRelease();
            // A deployment with no technical release never matches, not even when version is null.
            if (technicalRelease != null)
            {
                if (technicalRelease.equals(version))
                {
                    result.add(nextDeployment);
                }
            }
        } // for


        return result;
    } // filterProductSoftwareDeploymentsByVersion


    /**
     * returns the major version string of a 4 digit version number. For example: 
     * a call with "7.1.0.0" returns "7.1" 
     * 
     * @param versionString dot-separated version number
     * @return major version, or null if the string does not start with a number followed by a dot
     */
    static public String getWASVersion(String versionString) {
        // A null versionString throws NullPointerException.
        int first = versionString.indexOf(".");
        // Covers both a missing dot and a leading dot, as in ".1": both return null.
        if (first <= 0) {
            return null;
        }
        int second = versionString.indexOf(".", first + 1);
        // With only one dot the whole string comes back, for example "7.1" gives "7.1".
        if (second < 0) {
            return versionString;
        }
        return versionString.substring(0, second);

    }
}
