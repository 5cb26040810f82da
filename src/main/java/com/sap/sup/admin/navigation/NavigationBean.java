package com.sap.sup.admin.navigation;

import com.sap.engine.services.configuration.appconfiguration.ApplicationConfigHandlerFactory;
import com.sap.tc.logging.Location;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class defines the session bean Navigation and its relationships.
 */
public class NavigationBean implements SessionBean {
    /**
     * Looked up directly, not under java:comp/env.
     */
    private static final String CONFIGURATION = "ApplicationConfiguration";

    /**
     * These are env-relative names that need matching ejb-local-ref entries in the deployment
     * descriptor.
     */
    private static final String CATEGORY_NAME = "java:comp/env/ejb/CategoryBean";

    private static final String ENTRY_NAME = "java:comp/env/ejb/EntryBean";

    private static final String LINK_NAME = "java:comp/env/ejb/LinkBean";

    /**
     * Filled in once in ejbCreate and reused by every call.
     */
    private CategoryLocalHome _categoryHome = null;

    private EntryLocalHome _entryHome = null;

    private LinkLocalHome _linkHome = null;

    private Location logger = Location.getLocation(NavigationBean.class);

    private SessionContext myContext;

    /**
     * This method is called by the container when the session bean is about to
     * be removed. This bean does not need to take any further action, so it is
     * empty.
     */
    public void ejbRemove() {
    }

    /**
     * This is a required method for all session beans. The activate and
     * passivate calls are used by the container as hints to the instance that
     * it is about to be or has just been associated with a specific context.
     * The implementation is empty in this example. These calls could be used to
     * allocate resources that are specific to a particular instance.
     */
    public void ejbActivate() {
    }

    /**
     * This is a required method for all session beans. See ejbActivate.
     */
    public void ejbPassivate() {
    }

    /**
     * This method is used by the container to provide the session bean with a
     * context interface. This interface can be stored and used during the
     * lifetime of the bean.
     * 
     * @param context
     *            The session context
     */
    public void setSessionContext(SessionContext context) {
        myContext = context;
    }

    /**
     * The ejbCreate method is used to initialize the bean from the create call.
     * It looks up the local homes of the Category, Entry and Link beans.
     * 
     * @exception CreateException
     *                Creating the bean failed
     */
    public void ejbCreate() throws CreateException {
        Context ctx;
        try {
            // All three homes are looked up in one block, so if any lookup fails the bean is not
            // created.
            ctx = new InitialContext();

            _categoryHome = (CategoryLocalHome) ctx.lookup(CATEGORY_NAME);
            _entryHome = (EntryLocalHome) ctx.lookup(ENTRY_NAME);
            _linkHome = (LinkLocalHome) ctx.lookup(LINK_NAME);
        } catch (NamingException e) {
            logger.catching(e);
            // Wrapped as a system exception, which makes the container discard the instance.
            throw new EJBException(e);
        }
    }

    /**
     * Builds Value Object tree starting from top-level categories. Children
     * categories are retrieved recursively, after a Category level has been
     * built
     * 
     * @return a map of the top-level category VOs by primary key, or null if
     *         there are none
     */
    public Map getNavigationTree() {
        // Builds the whole tree eagerly, one finder call per category and per entry.
        Collection mainCategories = null;
        Iterator iter = null;
        CategoryLocal cat = null;
        CategoryVO catVO = null;
        Map catsVOs = null;

        try {
            mainCategories = _categoryHome.findMainCategories();
            // No categories gives null, not an empty map.
            if (mainCategories == null || mainCategories.isEmpty()) {
                return null;
            }
            catsVOs = new HashMap();
            iter = mainCategories.iterator();

            while (iter.hasNext()) {
                cat = (CategoryLocal) iter.next();
                catVO = getVOfromCategory(cat);
                // Keyed by primary key; entries with equal keys would replace each other.
                catsVOs.put(catVO.getPk(), catVO);
            }
        } catch (FinderException e) {
            logger.catching(e);
            // A finder failure aborts the whole tree.
            throw new EJBException(e);
        }
        return catsVOs;
    }

    /**
     * Private method returns Category Value Object
     * 
     * @param cat
     * @return Category VO
     */
    private CategoryVO getVOfromCategory(CategoryLocal cat) {
        // Uses the protected no-argument constructor, so the full constructor is not used here.
        CategoryVO catVO = new CategoryVO();
        catVO.setPk(cat.getPrimaryKey());
        catVO.setName(cat.getName());
        catVO.setPriority(cat.getPriority());
        // Recurses through children with no depth limit, so a parent cycle would not stop.
        catVO.setChildren(getChildren(cat));
        catVO.setEntries(getEntries(cat));
        return catVO;
    }

    /**
     * Private method returns a map filled with the children of a parent
     * category if any exist, otherwise it return null
     * 
     * @param parent
     * @return map with children categories
     */
    private Map getChildren(CategoryLocal parent) {
        Collection children = null;
        Iterator iter = null;
        CategoryLocal cat = null;
        CategoryVO catVO = null;
        Map catsVOs = null;
        // Null from a failed select is handled the same as no children.
        children = parent.getChildCategories();
        if (children != null && !children.isEmpty()) {
            catsVOs = new HashMap();
            iter = children.iterator();

            while (iter.hasNext()) {
                cat = (CategoryLocal) iter.next();
                catVO = new CategoryVO();
                catVO.setPk(cat.getPrimaryKey());
                catVO.setName(cat.getName());
                catVO.setPriority(cat.getPriority());
                // Repeats the steps of getVOfromCategory; changes must be made in both places.
                catVO.setChildren(getChildren(cat));
                catVO.setEntries(getEntries(cat));
                catsVOs.put(catVO.getPk(), catVO);
            }
        }

        // Null when the category has no children.
        return catsVOs;
    }

    /**
     * Private method returns a map filled with the entries that belongs to a
     * given category
     * 
     * @param category
     * @return the entries of the category, or null if there are none
     */
    private Map getEntries(CategoryLocal category) {
        Collection entries = null;
        Iterator iter = null;
        EntryLocal entry = null;
        EntryVO entVO = null;
        Map entriesVOs = null;
        try {
            entries = _entryHome.findByCategory(category);
            if (entries == null || entries.isEmpty()) {
                // Null rather than an empty map.
                return null;
            }
            entriesVOs = new HashMap();
            iter = entries.iterator();
            while (iter.hasNext()) {
                entry = (EntryLocal) iter.next();
                entVO = new EntryVO();
                entVO.setPk(entry.getPrimaryKey());
                entVO.setName(entry.getName());
                entVO.setPriority(entry.getPriority());
                entVO.setLinks(getLinks(entry));
                entriesVOs.put(entVO.getPk(), entVO);
            }
        } catch (FinderException e) {
            logger.catching(e);
            throw new EJBException(e);
        }
        return entriesVOs;
    }

    /**
     * Private method returns a map filled with the links that belongs to a
     * given entry
     * 
     * @param entry
     * @return the links that belongs to a given entry
     */
    private Map getLinks(EntryLocal entry) {
        Collection links = null;
        Iterator iter = null;
        LinkLocal link = null;
        LinkVO linkVO = null;
        Map linksVOs = null;
        try {
            links = _linkHome.findByEntry(entry);
            if (links == null || links.isEmpty()) {
                return null;
            }
            linksVOs = new HashMap();
            iter = links.iterator();

            while (iter.hasNext()) {
                link = (LinkLocal) iter.next();
                linkVO = new LinkVO();
                linkVO.setPk(link.getPrimaryKey());
                linkVO.setUrl(link.getUrl());
                // Fails if the link has no version.
                linkVO.setVersion(getVersion(link));
                linkVO.setnewWindow(link.getNewWindow());
                linksVOs.put(linkVO.getPk(), linkVO);
            }
        } catch (FinderException e) {
            logger.catching(e);
            throw new EJBException(e);
        }

        return linksVOs;
    }

    /**
     * Private method returns the version of a specific link
     * 
     * @param link
     * @return the version of a specific link
     */
    private VersionVO getVersion(LinkLocal link) {
        // No null check; a link without a version throws NullPointerException.
        VersionLocal version = link.getVersion();
        VersionVO versionVO = new VersionVO();
        versionVO.setPk(version.getPrimaryKey());
        versionVO.setName(version.getName());
        versionVO.setComponent(getComponent(version));
        return versionVO;
    }

    /**
     * Private method returns the component of a specific version
     * 
     * @param version
     * @return the component of a specific version
     */
    private ComponentVO getComponent(VersionLocal version) {
        // Fails the same way if the version has no component.
        ComponentLocal component = version.getComponent();
        ComponentVO compVO = new ComponentVO();
        compVO.setPk(component.getPrimaryKey());
        compVO.setName(component.getName());
        return compVO;
    }

    /**
     * Returns the application properties from the application configuration
     * 
     * @return the application properties
     */
    public Properties getApplicationProperties() {
        ApplicationConfigHandlerFactory cfgHandler = null;
        Properties appProps = null;
        try {
            // Looked up again on every call rather than cached.
            InitialContext ctx = new InitialContext();
            cfgHandler = (ApplicationConfigHandlerFactory) ctx
                    .lookup(CONFIGURATION);
            appProps = cfgHandler.getApplicationProperties();
        } catch (NamingException e) {
            logger.catching(e);
            throw new EJBException(e);
        }
        // Logs only whether the properties are present, not their contents.
        logger
                .debugT("getApplicationProperties:"
                        + ((appProps == null) ? "null" : "ok"));
        return appProps;
    }
}
