/*
 * Gathers the products, software components and bindings read from one XML source, each list under
 * its own static Relationship key. The source URL and name are kept as plain fields. append merges
 * another object's three lists into this one, with this object's entries first; the other's
 * getters create empty entries on that object too. toString and toLongString report the three list
 * sizes.
 */
package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

import com.sap.sup.admin.sldsupplier.data.model.Relationship;

import java.util.List;

public class ProductInformation extends ComplexXMLModelObject
{    

    private static final long serialVersionUID = 3946911191367467691L;
    public final static Relationship PRODUCTS = new Relationship("Products");
    public final static Relationship SOFTWARE_COMPONENTS = new Relationship("SoftwareComponents");
    public final static Relationship BINDINGS = new Relationship("Bindings");

    /**
     * Kept as plain fields outside the attribute store; nothing in this class fills them from XML.
     */
    private String sourceURL;
    private String sourceName;

    public String getSourceURL() { return sourceURL; }
    public void setSourceURL(String sourceURL) { this.sourceURL = sourceURL; }

    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }

    public List getProducts() {
        return relationships().getObjects(PRODUCTS);
    }

    public void setProducts(List products) {
        relationships().setObjects(ProductInformation.PRODUCTS, products);
    }

    public void addProduct(Product product) {
        relationships().addObject(PRODUCTS, product);    
    }

    public List getSoftwareComponents() {
        return relationships().getObjects(SOFTWARE_COMPONENTS);
    }

    public void setSoftwareComponents(List softwareComponent) {
        relationships().setObjects(ProductInformation.SOFTWARE_COMPONENTS, softwareComponent);
    }

    public void addSoftwareComponent(SoftwareComponent softwareComponent) {
        relationships().addObject(ProductInformation.SOFTWARE_COMPONENTS, softwareComponent);    
    }

    public List getBindings() {
        return relationships().getObjects(BINDINGS);
    }

    public void addBinding(ProductSoftwareComponentIdBinding binding) {
        relationships().addObject(ProductInformation.BINDINGS, binding);
    }

    /**
     * Where this object has no list yet for a key, it adopts the other's list itself, so both then
     * share it and later adds on either side show in both; with lists already present, 2 products
     * plus 3 give 5.
     */
    public void append(ProductInformation other) {
        relationships().addObjects(PRODUCTS, other.getProducts());
        relationships().addObjects(SOFTWARE_COMPONENTS, other.getSoftwareComponents());
        relationships().addObjects(BINDINGS, other.getBindings());
    }

    /**
     * Each getter creates a missing list, so an absent relationship shows as size 0; e.g. source
     * name src, 2 products, no components and 1 binding give ProductInformation(src)[2,0,1], and a
     * null source name prints as null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ProductInformation(");
        sb.append(sourceName);
        sb.append(")[");
        List products = getProducts();
        if (products != null) sb.append(products.size());
        else sb.append("0");
        sb.append(",");
        List softwareComponents = getSoftwareComponents();
        if (softwareComponents != null) sb.append(softwareComponents.size());
        else sb.append("0");
        sb.append(",");
        List bindings = getBindings();
        if (bindings != null) sb.append(bindings.size());
        else sb.append("0");
        sb.append("]");
        return sb.toString();
    }

    /**
     * Gives the same counts with labels, e.g. ProductInformation(src)[ products = 2, scs = 0,
     * bindings = 1].
     */
    public String toLongString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ProductInformation(");
        sb.append(sourceName);
        sb.append(")[ products = ");
        List products = getProducts();
        if (products != null) sb.append(products.size());
        else sb.append("0");
        sb.append(", scs = ");
        List softwareComponents = getSoftwareComponents();
        if (softwareComponents != null) sb.append(softwareComponents.size());
        else sb.append("0");
        sb.append(", bindings = ");
        List bindings = getBindings();
        if (bindings != null) sb.append(bindings.size());
        else sb.append("0");
        sb.append("]");
        return sb.toString();
    }
}
