/*
 * Lets clients obtain a WcrSession remote instance through the EJB container's create call.
 */
package com.sap.sup.admin.webcontrep.wsmoch;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface WcrSessionHome extends EJBHome {

    public WcrSession create() throws CreateException, RemoteException;

}
