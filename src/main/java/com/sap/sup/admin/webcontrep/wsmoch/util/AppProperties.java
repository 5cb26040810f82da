/*
 * Finds the data source alias for a system ID by scanning application configuration properties
 * obtained through JNDI, and logs and throws WcrWsException when nothing matches.
 */
package com.sap.sup.admin.webcontrep.wsmoch.util;

import com.sap.engine.services.configuration.appconfiguration.ApplicationConfigHandlerFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.Enumeration;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;

public class AppProperties
{
  private static final Location _location = Location.getLocation(AppProperties.class);
  private static final Category _category = Category.getCategory(
    Category.APPLICATIONS, "AdminConsole");

  /**
   * Lookup failures on the given context propagate as NamingException rather than being wrapped.
   */
  public static String getDsAlias(String sid, Context ctx)
    throws NamingException, WcrWsException
  {
    ApplicationConfigHandlerFactory fac = 
      (ApplicationConfigHandlerFactory)ctx.lookup("ApplicationConfiguration");

    Properties properties = fac.getApplicationProperties();
    String dataSourceAlias = null;
    Enumeration enumeration = properties.keys();

    // Reverse lookup: the alias is the key whose value is the given SID
    while ((enumeration.hasMoreElements()) && (dataSourceAlias == null)) {
      String key = (String)enumeration.nextElement();
      // The loop ends at the first match, so if several keys share this SID, the enumeration order
      // decides which one is returned.
      if (properties.getProperty(key).equals(sid)) {
        dataSourceAlias = key;
      }
    }
    // An unmapped SID is logged as fatal before the exception is thrown.
    if (dataSourceAlias == null) {
      _category.fatalT(_location, 
        "Mapping for hosntame {0} does not exist!", new Object[] { sid });

      throw new WcrWsException(new StringBuffer().append(
          "Mapping for SID \"").append(sid)
          .append("\" does not exist!").toString());
    }
    return dataSourceAlias;
  }
}
