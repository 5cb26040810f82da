/*
 * Implements the remote session methods by serving fixed lookup lists and passing data queries to
 * a JdbcDAO. ejbCreate copies the four constant arrays into the list fields, so the list getters
 * return empty lists until the container has run it. getColumns chooses between user columns and
 * PCD-object columns by the type's first character. The data methods build a new JdbcDAO on each
 * call from the caller's uId and version, and wrap its result in an ArrayList.
 */
package com.sap.sup.admin.webcontrep.wsmoch;

import com.sap.sup.admin.webcontrep.wsmoch.persistence.JdbcDAO;
import com.sap.sup.admin.webcontrep.wsmoch.util.WcrWsException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class WcrSessionBean implements SessionBean {

    private final static String[] TYPE = {"User", "iView", "Page"};
    private final static String[] AGGLEVEL = {"Hour", "Day", "Month", "Quarter"};
    private final static String[] USERCOLS = {"Day", "Date/Time", "Named", "Anonymous"};

    private final static String[] PCDOBJCOLS = {"Day", "Date/Time", "Title", "Requests", "User Visits", "PcdUrl", "CodeLink"};


    /**
     * These lists are filled once in ejbCreate, and the getters return these same instances, so a
     * caller that changes one changes the results of later calls.
     */
    private final List _types = new ArrayList();
    private final List _aggLevels = new ArrayList();
    private final List _userCols = new ArrayList();
    private final List _pcdObjCols = new ArrayList();



    private SessionContext myContext;

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void setSessionContext(SessionContext context) {
        myContext = context;
    }

    public void ejbCreate() throws CreateException {
        for (int i = 0;  i < TYPE.length; i++) {
            _types.add(TYPE[i]);
        }

        for (int i = 0;  i < AGGLEVEL.length; i++) {
            _aggLevels.add(AGGLEVEL[i]);
        }
        for (int i = 0;  i < USERCOLS.length; i++) {
            _userCols.add(USERCOLS[i]);
        }
        for (int i = 0;  i < PCDOBJCOLS.length; i++) {
            _pcdObjCols.add(PCDOBJCOLS[i]);
        }
    }



    public long getDbDate(String uId, String version) throws WcrWsException {
        long timestamp = 0l;
        // A new DAO is built on each call, so nothing from one query is kept for the next.
        JdbcDAO dao = new  JdbcDAO(uId, version);
        timestamp = dao.getDbTime();

        return timestamp;

    }



    public List getTypes() {
        return _types;
    }

    public List getAggLevels() {
        return _aggLevels;
    }

    public List getColumns(String type) {
        // "User" has its own columns; every other type is a PCD object
        switch (type.charAt(0)) {
            // Only the first character is compared: "User" maps here, while "iView" and "Page"
            // take the default branch.
            case 'U': return _userCols;
            default: return _pcdObjCols;
        }
    }

    public List getUserData(String uId, String version, long from, long to, String aggLevel) throws WcrWsException {

        Collection coll = null;
        JdbcDAO dao = new  JdbcDAO(uId, version);
        coll = dao.getUserData(from, to, aggLevel);

        // Copying into an ArrayList turns the DAO's Collection into the List that the interface
        // returns.
        return new ArrayList(coll);
    }

    public List getPcdObjectData(String uId, String version, long from, long to, String type, String aggLevel) throws WcrWsException {
        Collection coll = null;
        JdbcDAO dao = new  JdbcDAO(uId, version);
        coll = dao.getPcdObjectData(from, to, type, aggLevel);

        return new ArrayList(coll);
    }
}
