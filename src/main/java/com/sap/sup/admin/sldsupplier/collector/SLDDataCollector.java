package com.sap.sup.admin.sldsupplier.collector;

/**
 * Contains methods for getting  and setting collector context.
 * 
 */
public interface SLDDataCollector  
{
   
    /**
     * SLD Collector Context
     * 
     */
    public CollectorContext getCollectorContext();
    
    /**
     * Counterpart of getCollectorContext; implementations decide whether the context is shared or
     * held.
     */
    public void setCollectorContext(CollectorContext colletorContext);

      
}
