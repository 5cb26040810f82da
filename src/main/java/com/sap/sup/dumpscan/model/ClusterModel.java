/*
 * Holds one cluster's per-VM models in a map keyed by VM id, and builds on request a combined VM
 * whose event list gathers the events of every VM. Each construction reloads the shared
 * DumpScanOptions properties. The combined VM is built on the first getMergedVM call and then
 * cached. Later addVM calls do not reset it, so all VMs should be added before it is first
 * requested.
 */
package com.sap.sup.dumpscan.model;

import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ClusterModel {
    /**
     * The Class object is resolved once through classForName and cached in clusterModelClass.
     */
    private static final Location logger =
        Location.getLocation(ClusterModel.clusterModelClass == null
            ? (ClusterModel.clusterModelClass = classForName("com.sap.sup.dumpscan.model.ClusterModel"))
            : ClusterModel.clusterModelClass);
        
    private Map vms; 
    private String clustername;
    private VMModel mergedvm = null;
    
    public static final String MERGED_VMID = "all";
    
    public ClusterModel(String clustername) {
        vms = new HashMap();
        this.clustername = clustername;
        // Replaces the static props object on every construction, so values set directly on the
        // earlier object are lost.
        DumpScanOptions.loadProperties();
    }    
    
    public VMModel addVM(String id) {
        
        VMModel vm = new VMModel(id);
        // A repeated id replaces the earlier VMModel with a new empty one.
        vms.put(id, vm);
        logger.infoT("addVM: " + id);
        return vm;
    }

    public VMModel getVM(String id) {
        VMModel vm = (VMModel)vms.get(id);
        // An unknown id yields null, and the log line records which case occurred.
        logger.infoT("getVM: " + id + (vm == null ? " null" : " ok"));
        return vm;
    }
    
    public Set getAllVMNames() {
        // The key view is live, so later addVM calls show through it, and its order is
        // unspecified.
        return vms.keySet();
    }
    
    public VMModel getMergedVM() {
        if (mergedvm == null) {
            mergeVMs();
        }
        return mergedvm;
    }
    
    private void mergeVMs() {
        // Appends each VM's events in HashMap iteration order under the id "all"; nothing here
        // sorts them.
        VMModel mvm = new VMModel(MERGED_VMID);
        Iterator it = vms.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry me = (Map.Entry)it.next();
            VMModel vm = (VMModel)me.getValue();
            mvm.getEvents().addAll(vm.getEvents());
        }
        mergedvm = mvm;
    }
    
    static Class classForName(String className) {
      	    try {
      	      return java.lang.Class.forName(className);
      	    } catch (java.lang.ClassNotFoundException e) {
      	      // A missing class surfaces as an Error, so callers do not have to catch a checked
      	      // exception.
      	      throw new java.lang.NoClassDefFoundError(e.getMessage());
      	    }
      	}

      	static Class clusterModelClass;
    
}
