/*
 * Gives one user's string preferences by key. setSessionContext looks up the user and preferences
 * homes in JNDI. ejbCreate then finds the user by unique name, or creates it, and keeps it in
 * _user. Both accessors go through getPropertyInternal, which scans that user's preferences.
 * setProperty updates a match in place, or else creates a new preference and links it to _user.
 */
package com.sap.sup.admin.navigation;

import com.sap.tc.logging.Location;

import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class UserProfileEJBBean implements SessionBean {
    	
	private static final String USER_NAME = "java:comp/env/ejb/UserEJBBean";
	private static final String PREFERENCES_NAME = "java:comp/env/ejb/PreferencesEJBBean";
    
    private SessionContext _context;
    private Location _logger = Location.getLocation (UserProfileEJBBean.class);
    private UserEJBLocal _user;
    private UserEJBLocalHome _userHome;
    private PreferencesEJBLocalHome _prefsHome;
    
    public void ejbRemove() { }

    public void ejbActivate() { }

    public void ejbPassivate() { }

    
    public void setSessionContext (SessionContext context) {
        this._context = context;
        // A failed lookup stops setup with an EJBException instead of leaving a null home.
        try {
            Context ctx = new InitialContext();
            this._userHome = (UserEJBLocalHome)ctx.lookup (USER_NAME);
            this._prefsHome = (PreferencesEJBLocalHome) ctx.lookup (PREFERENCES_NAME);
        } catch (NamingException ne) {
            this._logger.catching (ne);
            throw new EJBException (ne);
        }
    }
    
    public void ejbCreate (String uniqueUserName) throws CreateException {
        try {
            // A FinderException is read as no such user, so one is created; a failing create
            // reaches the caller.
            this._user = this._userHome.findUniqueUserName (uniqueUserName);
        } catch (FinderException fe) {
            this._user = this._userHome.create (uniqueUserName);
        }
    }

    public String getProperty (String key) {
        PreferencesEJBLocal pref = getPropertyInternal (key);
        // Null means either no preference has the key or the matching one holds null.
        return (pref != null) ? pref.getValue() : null;
    }
    
    public void setProperty(String key, String value) {
        PreferencesEJBLocal pref = getPropertyInternal (key);
        if (pref != null) pref.setValue (value);
        else {
            try {
                pref = this._prefsHome.create (key, value);
                // create takes only key and value, so the owner is set afterwards;
                // getPropertyInternal searches by _user.
                pref.setUser (this._user);
            } catch (CreateException ce) {
                this._logger.catching (ce);
                throw new EJBException (ce);
            }
        }
    }

    
    /**
     * Scans all of the user's preferences and returns the first exact key match. A finder failure
     * is logged and thrown as an EJBException, not treated as no match.
     */
    private PreferencesEJBLocal getPropertyInternal (String key) {
        try {
            Collection properties = this._prefsHome.findByUser (this._user);
            if (properties != null) {
                Iterator i = properties.iterator();
                while (i.hasNext()) {
                    PreferencesEJBLocal pref = (PreferencesEJBLocal)i.next();
                    // Exact, case-sensitive match; key must not be null, and the first match wins.
                    if (key.compareTo (pref.getKey()) == 0) return pref;
                }
            } 
        } catch (FinderException fe) {
            this._logger.catching (fe);
            throw new EJBException (fe);
        }
        // Reached on a null collection or when no key matches.
        return null;
    }

}
