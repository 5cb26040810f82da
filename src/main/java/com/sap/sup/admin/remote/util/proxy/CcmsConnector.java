package com.sap.sup.admin.remote.util.proxy;

import com.sap.mw.jco.JCO;
import com.sap.mw.jco.JCO.Attributes;
import com.sap.mw.jco.JCO.Client;
import com.sap.mw.jco.JCO.PoolManager;
import com.sap.sup.admin.remote.impl.util.Constants;
import com.sap.sup.admin.util.log.Log;

/**
 * This class provides basic functionality to manage connections to the Backend
 */
public final class CcmsConnector 
{
	 		
	/**
	 * Constructs a well-formated pool name to be used for connecting to the Backend
	 */
    public static String buildPoolName(String gwHost,String gwServ,String host)
    {
    	// Example: gateway host "gw1", service "sapgw00" and host "h1" give "WA_gw1_sapgw00_h1";
    	// null parts are appended as "null".
    	StringBuffer poolName = new StringBuffer(Constants.POOL_NAME);
	    poolName.append("_");
	    poolName.append(gwHost);
	    poolName.append("_");
	    poolName.append(gwServ);
	    poolName.append("_");
	    poolName.append(host);
	    return poolName.toString();
    }
    
    /**
     * Creates the pool if it does not exist
     */
    public static void addPoolConnection(String poolName,
                                         String gwHost,
                                         String gwServ,
                                         String progId) 
    {
    	try
        {
        	PoolManager cPool = JCO.getClientPoolManager();
			
			JCO.Pool pool = cPool.getPool(poolName);			
			// A pool is only added when none with this name exists, so repeated calls reuse the
			// first pool and its first gateway settings.
			if(pool == null)
			{
				// Each pool created here allows at most 10 connections.
				JCO.addClientPool(poolName, 10, gwHost, gwServ, progId);
				if (Log.beInfo(Constants.LOG_CATEGORY))
		        {					
					Log.info(CcmsConnector.class, Constants.LOG_CATEGORY,"new pool " + poolName + " created");
		        }
		        if (Log.beDebugT(CcmsConnector.class))
		        {					
					StringBuffer msg = new StringBuffer("Created connection pool: gwHost=");
				    msg.append(gwHost).append(", gwServ=").append(gwServ).append(", progId=").append(progId);
				    Log.debugT(CcmsConnector.class,msg.toString());
		        }
			}
			
        }
        catch(JCO.Exception ex) 
        {
        	if (Log.beErrorT(CcmsConnector.class)) Log.errorT(CcmsConnector.class,ex.getMessage(),ex);
        }
       
    }
 
	/**
	 * Retrieves the client connection to be used in any interaction with the Backend
	 */
    public static Client getClientConnection(String poolName) throws JCO.Exception 
    {
    	Client client = null;
    	
    	// fetch the client while holding the pool manager's lock
    	PoolManager manager = JCO.getClientPoolManager();
    	
    	// All callers synchronize on the shared pool manager, so fetches for the same pool are
    	// serialized.
    	synchronized(manager)
    	{
    		client = manager.getClient(poolName);
    	}
        
        // A null client is returned to the caller after a warning, so callers must check for null.
        if(client == null)
        {
        	Log.warningT(CcmsConnector.class, "Connection to some progId cannot be established. Check your configuration.");
        }
        
        return client;
    }
    
    /**
     * Releases the client connection
     */
    public static void closeClientConnection(Client client) throws JCO.Exception 
    {
        // Null is accepted and ignored, so callers may release without checking.
        if(client == null)
        {
          return;
        }
        
        try 
        {
        	JCO.releaseClient(client);
        }
        catch(JCO.Exception ex)
        {
        	Log.warningT(CcmsConnector.class, "releaseClient() failed");
        }
    }
    
    /**
     * Removes the provided pool from the Pool manager
     */
    public static void releaseClientPool(String poolName)
    {
    	PoolManager cPool = JCO.getClientPoolManager();	
		   
		JCO.Pool pool = cPool.getPool(poolName);
		   
		// Removing a pool that does not exist is a no-op.
		if(pool != null)
		{
			JCO.removeClientPool(poolName);
		}
    }
    
    /**
     * Tests if a Backendsystem is an unicode system
     */
    public static boolean isBackendUnicode(Client client)
	{
		// Unicode is detected only when the partner codepage is one of these two values; any other
		// codepage counts as non-Unicode. The client must not be null.
		Attributes attributes = client.getAttributes();
		if(attributes.getPartnerCodepage().equals("4102") || attributes.getPartnerCodepage().equals("4103"))
        {
            return true;
        }
        else
        {
            return false;
        }
	}
	
    
   
}
