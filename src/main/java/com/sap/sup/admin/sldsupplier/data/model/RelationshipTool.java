package com.sap.sup.admin.sldsupplier.data.model;

import com.sap.sup.admin.sldsupplier.utils.ScopeKeyValueMapTool;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tool class providing access to a set of Relationships.
 */
public class RelationshipTool extends ScopeKeyValueMapTool implements Loggable, Serializable{

    private static final long serialVersionUID = 913012850664017849L;

	/**
	 * Deep logging is switched off for every instance of this tool.
	 */
	public RelationshipTool(){
        setDeepLogging(false);
    }
    
    @Override
    public String toString(){
        return "RelationshipTool";
    }
    
    /**
     * @return an empty map, suitable for adding values for a scope.
     */
    protected Map createKeyValueMap(){
        return new HashMap();
    }
    
    /**
     * @return a map of maps, able to store values for multiple scopes, in insertion order.
     */
    protected Map createScopeKeyValueMap(){
        return new LinkedHashMap();
    }

}
