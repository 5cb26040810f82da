package com.sap.sup.admin.sldsupplier.collector;

import com.sap.sup.admin.sldsupplier.error.ConfigurationDataCollectException;
import com.sap.sup.admin.sldsupplier.error.SoftwareComponentDataCollectException;
import com.sap.sup.admin.sldsupplier.sc.ProductSoftwareComponentDeployments;

/**
 * Contains methods for collecting SLD profile.
 * 
 * Implementation of SLDDataSupplierService interface is Application Server specific. 
 */
public interface SLDDataSupplierService {
    
    /**
     * Initializes Service .
     * 
     * Non parameter constructor is used to create an instance of implementation. 
     * Implementation should add any useful initilization code in this method.
     * This method is only called once and before any other methods are called.
     * 
     */
    public void init();


    /**
     * Collects application server configuration info, like host layout, HW , etc.
     * 
     * Implementation of this method is Application Server specific.
     * 
     * @exception ConfigurationDataCollectException 
     * @return AppServerConfiguration Object containing all data collected
     */
    public AppServerConfiguration collectAppServerConfiguration()
    throws ConfigurationDataCollectException;
    
    /**
     * Collects product software component deployments.
     * 
     * Implementation of this method is Application Server specific.
     * 
     * @param appServerConfiguration AppServerConfiguration Object containing application server configuration info 
     * @return ProductSoftwareComponentDeployments Object - product software component deployments
     * @exception SoftwareComponentDataCollectException 
     */
    public ProductSoftwareComponentDeployments collectProductSoftwareComponenDeployments(
    		AppServerConfiguration appServerConfiguration)
    throws SoftwareComponentDataCollectException;
    
    
    /**
     * Cleans up resources.
     * 
     */
    public void destroy();

}
