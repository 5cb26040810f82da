package com.sap.sup.admin.landscape.impl;

/**
 * Holds the key and name of one logstore row.
 */
public class LogStoreImpl implements com.sap.sup.admin.landscape.api.ILogStore
{
	private long   m_ls_key;
	private String m_ls_name;

public LogStoreImpl(long   a_ls_key, String  a_ls_name)
{
	super();
	m_ls_key  = a_ls_key;
	m_ls_name = a_ls_name;
}
/**
 * Returns the name of the logstore.
 * @return java.lang.String
 */
public String getName()
{
	return m_ls_name;
}
}
