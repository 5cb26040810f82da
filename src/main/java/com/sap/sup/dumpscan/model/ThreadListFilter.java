/*
 * Holds the criteria that ThreadList.filter applies, each switched off by null, or by false for
 * apponly. toString prints every field for debug logging, with a comma after each nid, as in
 * "nids=[1a,2b,]".
 */
package com.sap.sup.dumpscan.model;

import java.util.Collection;
import java.util.Iterator;

public class ThreadListFilter {

    public String groupPrefix = null;
    public String state = null;
    /**
     * ThreadList.filter compares these with the raw nid strings, and toString casts each element
     * to String, so the collection must contain Strings.
     */
    public Collection nids = null;
    public String firstline = null;
    public String stacksubstring = null;
    public int dumpno = 0;
    public boolean apponly = false;
    
    public ThreadListFilter () {
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{ThreadListFilter: group=");
        sb.append(this.groupPrefix==null?"null":this.groupPrefix);
        sb.append(" state=");
        sb.append(this.state==null?"null":this.state);
        sb.append(" dumpno=");
        sb.append(this.dumpno);
        sb.append(" firstline=");
        sb.append(this.firstline==null?"null":this.firstline);
        sb.append(" stacksubstring=");
        sb.append(this.stacksubstring==null?"null":this.stacksubstring);
        sb.append(" apponly=");
        sb.append(this.apponly);
        sb.append(" nids=[");
        if (this.nids!=null) {
            for (Iterator i=nids.iterator(); i.hasNext();) {
                // Any element that is not a String throws ClassCastException here.
                sb.append((String)i.next());
                sb.append(",");
            }
        } else { 
            sb.append("null");
        }
        sb.append("]");
        return sb.toString();
    }

}
