/*
 * Checked exception, thrown here when a SID has no data source mapping; it offers the usual
 * message and cause constructors.
 */
package com.sap.sup.admin.webcontrep.wsmoch.util;

public class WcrWsException extends Exception
{
  public WcrWsException()
  {
  }

  public WcrWsException(String message)
  {
    super(message);
  }

  public WcrWsException(Throwable cause)
  {
    super(cause);
  }

  public WcrWsException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
