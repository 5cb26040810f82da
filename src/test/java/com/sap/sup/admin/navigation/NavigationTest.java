/*
 * Starts the server and keeps the naming Context it returns, from which all bean homes are looked
 * up. One test builds a component, version, categories, entry and link, then reads them back as
 * value objects from the Navigation bean's tree. Others compare the application properties with
 * the classpath file, store user profile values per user, and drive the entity homes through
 * create, find and remove. The tree test has @Order(1), so it runs before the unannotated tests
 * create categories and can first expect an empty tree.
 */
package com.sap.sup.admin.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sap.sup.admin.server.AdminConsoleServer;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ejb.EJBLocalObject;
import javax.ejb.ObjectNotFoundException;
import javax.naming.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The navigation and user-profile beans and their entities in the server's container.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NavigationTest {

    /**
     * Shared by all tests, so remote homes can be looked up as each test needs them.
     */
    private static Context ctx;
    private static CategoryLocalHome categories;
    private static EntryLocalHome entries;
    private static LinkLocalHome links;
    private static VersionLocalHome versions;
    private static ComponentLocalHome components;

    @BeforeAll
    static void boot() throws Exception {
        ctx = AdminConsoleServer.start();
        categories = (CategoryLocalHome) ctx.lookup("CategoryBeanLocalHome");
        entries = (EntryLocalHome) ctx.lookup("EntryBeanLocalHome");
        links = (LinkLocalHome) ctx.lookup("LinkBeanLocalHome");
        versions = (VersionLocalHome) ctx.lookup("VersionBeanLocalHome");
        components = (ComponentLocalHome) ctx.lookup("ComponentBeanLocalHome");
    }

    @Test
    @Order(1)
    void navigationTreeOfCategoriesEntriesAndLinks() throws Exception {
        final Navigation navigation = ((NavigationHome) ctx.lookup("NavigationBeanRemoteHome")).create();
        // No category exists yet at this point, and the bean answers null instead of an empty map.
        assertNull(navigation.getNavigationTree());

        final ComponentLocal component = components.create();
        component.setName("J2EE Engine");
        final VersionLocal version = versions.create();
        version.setName("6.40");
        version.setComponent(component);
        // Created without a parent, "Monitoring" is a main category; passing main as the third
        // argument nests "Logs" under it.
        final CategoryLocal main = categories.create("Monitoring", 1);
        final CategoryLocal child = categories.create("Logs", 2, main);
        final EntryLocal entry = entries.create();
        entry.setName("Log viewer");
        entry.setPriority(3);
        entry.setCategory(child);
        final LinkLocal link = links.create();
        link.setUrl("/logviewer");
        link.setNewWindow("true");
        link.setEntry(entry);
        link.setVersion(version);

        final Map tree = navigation.getNavigationTree();
        // Only main categories sit at the top level, keyed by primary key; "Logs" is reached
        // through getChildren.
        assertEquals(1, tree.size());
        final CategoryVO mainVO = (CategoryVO) tree.get(main.getPrimaryKey());
        assertEquals("Monitoring", mainVO.getName());
        // A category without entries or children gives null for them, not an empty map.
        assertNull(mainVO.getEntries());
        final CategoryVO childVO = (CategoryVO) mainVO.getChildren().get(child.getPrimaryKey());
        assertEquals("Logs", childVO.getName());
        assertEquals(2, childVO.getPriority());
        assertNull(childVO.getChildren());
        final EntryVO entryVO = (EntryVO) childVO.getEntries().get(entry.getPrimaryKey());
        assertEquals("Log viewer", entryVO.getName());
        final LinkVO linkVO = (LinkVO) entryVO.getLinks().get(link.getPrimaryKey());
        assertEquals("/logviewer", linkVO.getUrl());
        assertEquals("true", linkVO.getnewWindow());
        assertEquals("6.40", linkVO.getVersion().getName());
        assertEquals("J2EE Engine", linkVO.getVersion().getComponent().getName());
    }

    @Test
    void applicationPropertiesAreTheConfiguredOnes() throws Exception {
        final Properties expected = new Properties();
        final InputStream in = getClass().getClassLoader()
            .getResourceAsStream("appconfiguration.properties");
        expected.load(in);
        in.close();
        final Navigation navigation = ((NavigationHome) ctx.lookup("NavigationBeanRemoteHome")).create();
        assertEquals(expected, navigation.getApplicationProperties());
    }

    @Test
    void userProfileStoresAndUpdatesPerUser() throws Exception {
        final UserProfileEJBHome home = (UserProfileEJBHome) ctx.lookup("UserProfileEJBBeanRemoteHome");
        final UserProfileEJB first = home.create("alice");
        first.setProperty("language", "de");
        first.setProperty("language", "en");
        assertEquals("en", first.getProperty("language"));
        // Calling create again for alice gives her stored profile, and the second setProperty
        // replaced the first value.
        assertEquals("en", home.create("alice").getProperty("language"));
        assertNull(first.getProperty("theme"));
        // another user has profile entries of his own
        assertNull(home.create("bob").getProperty("language"));
    }

    @Test
    void entityHomesCreateFindAndRemove() throws Exception {
        final CategoryLocal parent = categories.create("Parent", 7);
        final CategoryLocal child = categories.create("Child", 8, parent);
        assertEquals("Parent", categories.findByPrimaryKey(parent.getPrimaryKey()).getName());
        // containsAll and contains, because categories from the tree test are never removed.
        assertTrue(keys(categories.findAll()).containsAll(keys(parent, child)));
        assertTrue(keys(categories.findMainCategories()).contains(parent.getPrimaryKey()));
        assertFalse(keys(categories.findMainCategories()).contains(child.getPrimaryKey()));
        assertEquals(keys(child, null), keys(parent.getChildCategories()));

        final EntryLocal entry = entries.create();
        entry.setCategory(child);
        assertEquals(keys(entry, null), keys(entries.findByCategory(child)));
        assertTrue(keys(entries.findAll()).contains(entry.getPrimaryKey()));
        // findByCategory matches only the category an entry was set on, not that category's
        // parent.
        assertTrue(entries.findByCategory(parent).isEmpty());
        final LinkLocal link = links.create();
        link.setEntry(entry);
        assertEquals(keys(link, null), keys(links.findByEntry(entry)));
        final VersionLocal version = versions.create();
        assertEquals(version.getPrimaryKey(), versions.findByPrimaryKey(version.getPrimaryKey()).getPrimaryKey());
        final ComponentLocal component = components.create();
        assertEquals(component.getPrimaryKey(), components.findByPrimaryKey(component.getPrimaryKey()).getPrimaryKey());

        final UserEJBHome users = (UserEJBHome) ctx.lookup("UserEJBBeanRemoteHome");
        final UserEJB user = users.create("carol");
        assertEquals(user.getPrimaryKey(), users.findUniqueUserName("carol").getPrimaryKey());
        try {
            // A finder that matches nothing throws ObjectNotFoundException rather than returning
            // null.
            users.findUniqueUserName("nobody");
            fail("found a user never created");
        } catch(ObjectNotFoundException expected) {
            // no such user
        }
        final UserEJBLocal userLocal = ((UserEJBLocalHome) ctx.lookup("UserEJBBeanLocalHome"))
            .findByPrimaryKey(user.getPrimaryKey());
        final PreferencesEJBLocalHome preferences =
            (PreferencesEJBLocalHome) ctx.lookup("PreferencesEJBBeanLocalHome");
        final PreferencesEJBLocal preference = preferences.create("k", "v");
        preference.setUser(userLocal);
        assertEquals(keys(preference, null), keys(preferences.findByUser(userLocal)));

        final Object childKey = child.getPrimaryKey();
        // Dependents come before what they point to: link, entry, child category, parent, and
        // preference before user. So nothing removed is still referenced by a bean that remains.
        final EJBLocalObject[] all = { link, entry, child, parent, version, component, preference, userLocal };
        for(int i = 0; i < all.length; i++) {
            all[i].remove();
        }
        try {
            categories.findByPrimaryKey(childKey);
            fail("found a removed category");
        } catch(ObjectNotFoundException expected) {
            // removed
        }
        try {
            users.findUniqueUserName("carol");
            fail("found a removed user");
        } catch(ObjectNotFoundException expected) {
            // removed
        }
    }

    @Test
    void versionsWithTheSameKeyAreOneInASet() {
        final VersionVO one = new VersionVO();
        one.setPk(new Long(1));
        final VersionVO two = new VersionVO();
        two.setPk(new Long(1));
        final Set set = new HashSet();
        set.add(one);
        set.add(two);
        // Two objects with the same primary key count as one in a HashSet, so equals and hashCode
        // both follow the key.
        assertEquals(1, set.size());
    }

    private static Set keys(EJBLocalObject one, EJBLocalObject two) {
        final Set keys = new HashSet();
        // Passing null as the second bean gives a one-key set.
        keys.add(one.getPrimaryKey());
        if(two != null) {
            keys.add(two.getPrimaryKey());
        }
        return keys;
    }

    private static Set keys(Collection beans) {
        final Set keys = new HashSet();
        for(Iterator i = beans.iterator(); i.hasNext();) {
            // Finder results become a set of primary keys, so comparisons ignore order and object
            // identity.
            keys.add(((EJBLocalObject) i.next()).getPrimaryKey());
        }
        return keys;
    }
}
