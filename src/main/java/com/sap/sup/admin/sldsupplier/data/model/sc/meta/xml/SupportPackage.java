/*
 * Models a support package holding one patch in the inherited relationships store; the setter
 * replaces it, and the getter reads the first entry, or null if there is none.
 */
package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

import com.sap.sup.admin.sldsupplier.data.model.Relationship;

import java.util.List;

public class SupportPackage extends ComplexXMLModelObject {

	private static final long serialVersionUID = 7532528699521260285L;
	public static final Relationship PATCH;
	
	static {
		PATCH = new Relationship("Patch", true);
	}
	
	public Patch getPatch() {
		List patches = relationships().getObjects(PATCH);
		
		if (patches == null || patches.isEmpty())
			return null;
		else 
			return (Patch) patches.get(0);
	}
	
	/**
	 * Clears first so the new patch replaces, rather than trails, an earlier one.
	 */
	public void setPatch(Patch patch) {
		relationships().clear(PATCH);
		relationships().addObject(PATCH, patch);
	}

}
