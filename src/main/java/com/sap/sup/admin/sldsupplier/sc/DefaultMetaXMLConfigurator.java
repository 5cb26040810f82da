/*
 * Registers builders that map slash-separated element paths of a product metadata XML document to
 * model classes. For each element it registers a builder that creates the object, and then pairs
 * the same path with a relationship name taken from a constant of the parent element's class. Leaf
 * elements are paired with attribute names that match their own element names.
 */
package com.sap.sup.admin.sldsupplier.sc;

import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.Instance;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.Patch;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.Product;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductInformation;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductSoftwareComponentIdBinding;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductVersion;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.SoftwareComponent;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.SoftwareComponentVersion;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.SupportPackage;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.Vendor;
import com.sap.sup.admin.sldsupplier.data.xml.parser.BuilderHandler;
import com.sap.sup.admin.sldsupplier.data.xml.parser.MetaXMLConfigurator;

public class DefaultMetaXMLConfigurator implements MetaXMLConfigurator {

	/***
	 * Configure the builder with the XML creation model
	 * 
	 * @param handler the builder handler to configure
	 */
	public void configure(BuilderHandler handler) {
		// The root element gets only a create builder and no relationship, because it has no
		// parent.
		handler.addCreateComplexXMLTypeBuilder("ProductInformation", ProductInformation.class.getName());
		// Product
		handler.addCreateComplexXMLTypeBuilder("ProductInformation/Products/Product", Product.class.getName());
		// Each Products/Product element is paired with the PRODUCTS relationship constant of
		// ProductInformation, its parent's class.
		handler.addAddRelationshipBuilder("ProductInformation/Products/Product", ProductInformation.PRODUCTS.getName());
		// Product Vendor
		handler.addCreateSimpleXMLTypeBuilder("ProductInformation/Products/Product/Vendor", Vendor.class.getName());
		// Vendor is registered with the simple-type builder rather than the complex one, and its
		// relationship call passes true, as do the software-component Vendor and Patch calls.
		handler.addAddRelationshipBuilder("ProductInformation/Products/Product/Vendor", Product.VENDOR.getName(), true);
		// Product Instance
		handler.addCreateComplexXMLTypeBuilder("ProductInformation/Products/Product/Instances/Instance", Instance.class.getName());
		// Instances sit inside an Instances wrapper element, while ProductVersion sits directly
		// under Product with no wrapper.
		handler.addAddRelationshipBuilder("ProductInformation/Products/Product/Instances/Instance", Product.INSTANCES.getName());
		// Product Product Version
		handler.addCreateComplexXMLTypeBuilder("ProductInformation/Products/Product/ProductVersion", ProductVersion.class.getName());
		handler.addAddRelationshipBuilder("ProductInformation/Products/Product/ProductVersion", Product.PRODUCT_VERSIONS.getName());
		// Software Component
		handler.addCreateComplexXMLTypeBuilder("ProductInformation/SoftwareComponents/SoftwareComponent", SoftwareComponent.class.getName());
		// Software components follow the same pattern as products: a create builder, then a link
		// under the root's SOFTWARE_COMPONENTS constant.
		handler.addAddRelationshipBuilder("ProductInformation/SoftwareComponents/SoftwareComponent", ProductInformation.SOFTWARE_COMPONENTS.getName());
		// Software Component Vendor
		handler.addCreateSimpleXMLTypeBuilder("ProductInformation/SoftwareComponents/SoftwareComponent/Vendor", Vendor.class.getName());
		// Unlike the product vendor, this one is linked with the constant from SoftwareComponent,
		// the class of its parent element.
		handler.addAddRelationshipBuilder("ProductInformation/SoftwareComponents/SoftwareComponent/Vendor", SoftwareComponent.VENDOR.getName(), true);
		// Software Component Software Component Version
		handler.addCreateComplexXMLTypeBuilder("ProductInformation/SoftwareComponents/SoftwareComponent/SoftwareComponentVersion", SoftwareComponentVersion.class.getName());
		// SoftwareComponentVersion elements sit directly under SoftwareComponent and are linked
		// with its SOFTWARE_COMPONENT_VERSIONS constant.
		handler.addAddRelationshipBuilder("ProductInformation/SoftwareComponents/SoftwareComponent/SoftwareComponentVersion", SoftwareComponent.SOFTWARE_COMPONENT_VERSIONS.getName());

		// Support Package
		handler.addCreateComplexXMLTypeBuilder("ProductInformation/SoftwareComponents/SoftwareComponent/SoftwareComponentVersion/SupportPackage", SupportPackage.class.getName());
		// The SupportPackageName and SupportPackageNumber child elements are not model objects;
		// their paths map to attributes of the same names.
		handler.addSetAttributeBuilder("ProductInformation/SoftwareComponents/SoftwareComponent/SoftwareComponentVersion/SupportPackage/SupportPackageName", "SupportPackageName");
		handler.addSetAttributeBuilder("ProductInformation/SoftwareComponents/SoftwareComponent/SoftwareComponentVersion/SupportPackage/SupportPackageNumber", "SupportPackageNumber");

		// The support package relationship is registered after its attribute builders, and it uses
		// the SUPPORT_PACKAGES constant of SoftwareComponentVersion.
		handler.addAddRelationshipBuilder("ProductInformation/SoftwareComponents/SoftwareComponent/SoftwareComponentVersion/SupportPackage", SoftwareComponentVersion.SUPPORT_PACKAGES.getName());

		// Patch
		handler.addCreateComplexXMLTypeBuilder("ProductInformation/SoftwareComponents/SoftwareComponent/SoftwareComponentVersion/SupportPackage/Patch", Patch.class.getName());
		// PatchNumber is the only field mapped for a Patch.
		handler.addSetAttributeBuilder("ProductInformation/SoftwareComponents/SoftwareComponent/SoftwareComponentVersion/SupportPackage/Patch/PatchNumber", "PatchNumber");
		// SupportPackage.PATCH is passed true, in the same way as the two Vendor links.
		handler.addAddRelationshipBuilder("ProductInformation/SoftwareComponents/SoftwareComponent/SoftwareComponentVersion/SupportPackage/Patch", SupportPackage.PATCH.getName(), true);

		// Binding
		handler.addCreateComplexXMLTypeBuilder("ProductInformation/ProductSoftwareComponentBindings/Binding", ProductSoftwareComponentIdBinding.class.getName());
		// Each Binding element builds a ProductSoftwareComponentIdBinding, and its three child
		// elements map to attributes of the same names.
		handler.addSetAttributeBuilder("ProductInformation/ProductSoftwareComponentBindings/Binding/ProductVersionPPMS_ID", "ProductVersionPPMS_ID");
		handler.addSetAttributeBuilder("ProductInformation/ProductSoftwareComponentBindings/Binding/InstanceKey", "InstanceKey");
		handler.addSetAttributeBuilder("ProductInformation/ProductSoftwareComponentBindings/Binding/ComponentVersionPPMS_ID", "ComponentVersionPPMS_ID");
		// Bindings are linked to the root through ProductInformation.BINDINGS.
		handler.addAddRelationshipBuilder("ProductInformation/ProductSoftwareComponentBindings/Binding", ProductInformation.BINDINGS.getName());
	}
}
