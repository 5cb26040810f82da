package com.sap.sup.admin.webcontrep.wsmoch;

import com.sap.sup.admin.webcontrep.wsmoch.util.WcrWsException;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Remote business interface of the session bean. Every method is implemented by WcrSessionBean.
 * The catalogue calls (types, agg levels, columns) return fixed lists built when the bean is
 * created. The data calls build a new JdbcDAO for the given uId and version on each call, so
 * nothing is cached between calls.
 */
public interface WcrSession extends EJBObject {

    /**
     * Returns the list of objects (aka types) that the MoinCockpit can deal with, e.g. users, pages, iViews.
     * @return list of types
     * @throws RemoteException for EJB layer
     */
    List getTypes() throws RemoteException;

    /**
     * Returns the list of aggragation levels for the MoinCockpit, e.g. hour, day.
     * @return list of agg levels
     * @throws RemoteException for EJB layer
     */
    List getAggLevels() throws RemoteException;

    /**
     * Retuns the list of columns based on the type of obejct in the arg.
     * @param type the object type to get cols for
     * @return list of columns
     * @throws RemoteException for EJB layer
     */
    List getColumns(String type) throws RemoteException;

    /**
     * Returns the timestamp of this MoinCockpit's DB.
     * @param uId of this MoinCockpit
     * @param version of this MoinCockpit
     * @return the timestamp of the DB
     * @throws RemoteException for EJB layer
     * @throws WcrWsException for WS data
     */
    long getDbDate(String uId, String version) throws RemoteException, WcrWsException;

    /**
     * Returns all the user data, based on the time frame desired and the agg level specified by the client.
     * @param uId of this MoinCockpit, required
     * @param version of this MoinCockpit, required
     * @param fromDate from date of the query
     * @param toDate to date of the query
     * @param aggLevel the agg level the client wants the data surfaced in
     * @return results of user query within the requested dates
     * @throws RemoteException for EJB layer
     * @throws WcrWsException for WS data
     */
    List getUserData(String uId, String version, long fromDate, long toDate, String aggLevel) throws RemoteException, WcrWsException;

    /**
     * Returns the PCD data based on iView or Page data, based on the time frame desired and the agg level the client wants.
     * @param uId of this MoinCockpit, required
     * @param version of this MoinCockpit, required
     * @param fromDate from date of the query
     * @param toDate to date of the query
     * @param dataType the type of data, i.e. 'iView' or 'Page'
     * @param aggLevel the agg level the client wants the data surfaced in
     * @return results of PCD object query within the requested dates
     * @throws RemoteException for EJB layer
     * @throws WcrWsException for WS data
     */
    List getPcdObjectData(String uId, String version, long fromDate, long toDate, String dataType, String aggLevel) throws RemoteException, WcrWsException;

}
