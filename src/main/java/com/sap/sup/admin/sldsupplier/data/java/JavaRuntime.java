/*
 * Models one Java VM as a configuration object. Its system properties are stored as attributes in
 * the "attribute" scope of the inherited attribute store, and its VM arguments are kept in a
 * separate set. The typed getters turn a name such as Version into a system property key through a
 * per-instance map, then read that attribute. BaseConfigObject caches the caption and technical
 * name, and this class caches the GC log path. Call reset after changing properties or arguments
 * so these cached values are rebuilt.
 */
package com.sap.sup.admin.sldsupplier.data.java;

import com.sap.sup.admin.sldsupplier.data.model.BaseConfigObject;
import com.sap.sup.admin.sldsupplier.data.model.Loggable;
import com.sap.sup.admin.sldsupplier.utils.AttributeSet;
import com.sap.sup.admin.sldsupplier.utils.AttributeSetImpl;
import com.sap.sup.admin.sldsupplier.utils.StringUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaRuntime 
extends BaseConfigObject
implements Serializable
{
    private static final long serialVersionUID = -6738926243722865673L;

    public static final String PROPERTY_VERSION = "Version";
    public static final String PROPERTY_VENDOR = "Vendor";
    public static final String PROPERTY_VM_NAME = "VMName";
    public static final String PROPERTY_JAVA_HOME = "JavaHome";
    public static final String PROPERTY_CLASS_PATH = "ClassPath";
    public static final String PROPERTY_LIBRRARY_PATH = "LibraryPath";
    public static final String PROPERTY_EXT_DIRS = "ExtDirs";
    public static final String PROPERTY_IOTMP_DIR = "IOTmpDir";
    public static final String PROPERTY_USER_NAME = "UserName";
    public static final String PROPERTY_USER_HOME = "UserHome";
    public static final String PROPERTY_USER_DIR = "UserDir";
    public static final String PROPERTY_BOOT_CLASS_PATH = "BootClassPath";
    public static final String PROPERTY_JAVA_AGENT_NAME = "JavaAgentName";

    /**
     * VM arguments are kept apart from the system property attributes. addVMArgument fills this
     * set and buildGcLogFile scans it.
     */
    private final AttributeSet vmArguments;
    // property name to system property name mapping
    private final Map JAVA_SYSTEM_PROPERTIES = new LinkedHashMap();
    /**
     * Null means the path has not been computed yet. Once computed it stays set until reset, as an
     * empty string when no GC log argument exists.
     */
    private String gcLogFilePath;

    /**
     * Fills this instance's map with 13 name-to-key pairs. The LinkedHashMap keeps this insertion
     * order for anyone who iterates over it.
     */
    public JavaRuntime() {
        this.vmArguments = new AttributeSetImpl();
        JAVA_SYSTEM_PROPERTIES.put(PROPERTY_VERSION, JavaSystemProperties.java_version);
        JAVA_SYSTEM_PROPERTIES.put(PROPERTY_VENDOR, JavaSystemProperties.java_vendor);
        JAVA_SYSTEM_PROPERTIES.put(PROPERTY_VM_NAME, JavaSystemProperties.java_vm_name);
        JAVA_SYSTEM_PROPERTIES.put(PROPERTY_JAVA_HOME, JavaSystemProperties.java_home);
        JAVA_SYSTEM_PROPERTIES.put(PROPERTY_CLASS_PATH, JavaSystemProperties.java_class_path);
        JAVA_SYSTEM_PROPERTIES.put(PROPERTY_LIBRRARY_PATH, JavaSystemProperties.java_library_path);
        JAVA_SYSTEM_PROPERTIES.put(PROPERTY_EXT_DIRS, JavaSystemProperties.java_ext_dirs);
        JAVA_SYSTEM_PROPERTIES.put(PROPERTY_IOTMP_DIR, JavaSystemProperties.java_io_tmpdir);
        JAVA_SYSTEM_PROPERTIES.put(PROPERTY_USER_NAME, JavaSystemProperties.user_name);
        JAVA_SYSTEM_PROPERTIES.put(PROPERTY_USER_HOME, JavaSystemProperties.user_home);
        JAVA_SYSTEM_PROPERTIES.put(PROPERTY_USER_DIR, JavaSystemProperties.user_dir);
        JAVA_SYSTEM_PROPERTIES.put(PROPERTY_BOOT_CLASS_PATH, JavaSystemProperties.sun_boot_class_path);
        JAVA_SYSTEM_PROPERTIES.put(PROPERTY_JAVA_AGENT_NAME, JavaSystemProperties.wily_introscope_agent_name);
    }

    /**
     * @see com.sap.sup.admin.sldsupplier.data.model.BaseConfigObject#reset()
     */
    public void reset() {
        // The superclass clears the cached caption, technical name and unique name, and the GC log
        // path is cleared here as well.
        super.reset();
        gcLogFilePath = null;
    }

    /**
     * @return the caption.
     */
    public String toString() {
        return getCaption();
    }
    
    /**
     * Returns the live map, not a copy, so a caller's changes also change what the getters read.
     */
    public Map getDefaultJavaSystemPropertiesMap() {
    	return JAVA_SYSTEM_PROPERTIES;
    }

    /**
     * @see com.sap.sup.admin.sldsupplier.data.model.BaseConfigObject#buildTechnicalName()
     */
    protected String buildTechnicalName() {
		// Uses java.vm.name alone and passes it through StringUtils.cropTo with the 256 limit.
		// BaseConfigObject also uses this result as the default unique name.
		final String vmName = getSystemProperty(JavaSystemProperties.java_vm_name);
        return StringUtils.cropTo(vmName, BaseConfigObject.MAX_SLD_PROPERTY_LENGTH_256);
    }

    /**
     * @see com.sap.sup.admin.sldsupplier.data.model.BaseConfigObject#buildCaption()
     */
    protected String buildCaption() {
        final String vmName = getSystemProperty(JavaSystemProperties.java_vm_name);
        final String vmVersion = getSystemProperty(JavaSystemProperties.java_version);
        StringBuffer sb = new StringBuffer();
        // Example: name "MyVM" and version "1.8" give "MyVM,1.8". A missing name with version
        // "1.8" gives "JVM,1.8", and if both are missing the result is "JVM".
        if (vmName != null) {
            sb.append(vmName);
        } else {
            sb.append("JVM");
        }
        if (vmVersion != null) {
            sb.append(",");
            sb.append(vmVersion);
        }
        // Passed through StringUtils.cropTo with the 64 limit, which is tighter than the technical
        // name's 256.
        return StringUtils.cropTo(sb.toString(), BaseConfigObject.MAX_SLD_PROPERTY_LENGTH_64);
    }

    /**
     * System properties are stored under the "attribute" scope, the same string as
     * ModelObject.ATTRIBUTE_SCOPE, so lookups by that constant also see them.
     */
    public String getSystemProperty(String key) {
        return (String)getAttribute("attribute", key);
    }

    public void setSystemProperty(String key, String value) {
        setAttribute("attribute", key, value);
    }

    public Collection getSystemPropertyNames() {
        return getAttributeNames("attribute");
    }

    public Collection getSystemPropertyValues() {
        return getAttributeValues("attribute");
    }

    public void addVMArgument(String value) {
        vmArguments.add(value);
    }

	/**
	 * Groups loose tokens into arguments. A token that starts with "-" or equals a member of
	 * JavaSystemProperties.JAVA_VM_ARGUMENTS begins a new argument, and any other token is
	 * appended to the current one after a space. The first token always begins an argument, even
	 * without a dash. Example: ["-Xms64m", "-Dp=a", "b", "vfprintf", "x"] adds "-Xms64m", "-Dp=a
	 * b" and "vfprintf x" and returns 3. An empty collection adds nothing and returns 0.
	 */
	public int addVMArgument(Collection values) {
		Iterator iter = values.iterator();
		StringBuffer sb = new StringBuffer();
		int count = 0;
		String arg = null;
		String nextArg = null;
		while (true) {
			// nextArg holds the token that ended the inner loop. It must start the next argument
			// instead of being read from the iterator again.
			if (nextArg != null) {
				arg = nextArg;
				nextArg = null;
			} else {
				if (iter.hasNext()) {
					arg = (String) iter.next();
				} else {
					break;
				}
			}
			sb.append(arg);
			while (iter.hasNext()) {
				nextArg = (String) iter.next();
				if (nextArg.startsWith("-") || JavaSystemProperties.JAVA_VM_ARGUMENTS.contains(nextArg)) {
					break;
				} else {
					sb.append(" ");
					sb.append(nextArg);
					nextArg = null;
				}
			}
			String value = sb.toString();
			addVMArgument(value);
			sb.setLength(0);
			count++;
		}
		return count;
	}

    public Collection getVMArguments() {
        return vmArguments.getValues();
    }

    /**
     * @return the JavaVirtualMachine version.
     */
    public final String getVersion() {
        return mapProperty(PROPERTY_VERSION);
    }

    public final String getVendor() {
        return mapProperty(PROPERTY_VENDOR);
    }

    /**
     * @return the JavaVirtualMachine name
     */
    public final String getVMName() {
        return mapProperty(PROPERTY_VM_NAME);
    }

    public final String getJavaHome() {
        return mapProperty(PROPERTY_JAVA_HOME);
    }

    public final String getClassPath() {
        return mapProperty(PROPERTY_CLASS_PATH);
    }

    public final String getLibraryPath() {
        return mapProperty(PROPERTY_LIBRRARY_PATH);
    }

    public final String getExtDirs() {
        return mapProperty(PROPERTY_EXT_DIRS);
    }

    public final String getIOTmpDir() {
        return mapProperty(PROPERTY_IOTMP_DIR);
    }

    public final String getUserName() {
        return mapProperty(PROPERTY_USER_NAME);
    }

    public final String getUserHome() {
        return mapProperty(PROPERTY_USER_HOME);
    }

    public final String getUserDir() {
    	return mapProperty(PROPERTY_USER_DIR);
    }
    
    public final String getBootClassPath() {
    	return mapProperty(PROPERTY_BOOT_CLASS_PATH);
    }
    
    public final String getJavaAgentName() {
    	return mapProperty(PROPERTY_JAVA_AGENT_NAME);
    }
    
    /**
     * Unknown names return "" without reading any attribute. Known names read the mapped system
     * property and pass it through StringUtils.notNull.
     */
    protected String mapProperty( String name ) {
    	final String key = (String)JAVA_SYSTEM_PROPERTIES.get(name);
    	if (key == null) {
    		return "";
    	}
        return StringUtils.notNull(getSystemProperty(key));
    }
    
    

    /**
     * Cache the GC log file path.
     * @return the GC log file path.
     */
    public String getGcLogFile() {
    	// The path is computed only once, so arguments added later are not seen until reset clears
    	// it.
    	if (gcLogFilePath == null) {
    		gcLogFilePath = buildGcLogFile();
    	}
		return gcLogFilePath;
	}

	/**
	 * Scans the arguments in insertion order and returns the path from the first one that starts
	 * with either GC log prefix. Example: "-Xloggc: \"/tmp/gc.log\"" loses the prefix, is trimmed
	 * to "\"/tmp/gc.log\"", and has its quotes stripped to "/tmp/gc.log".
	 */
	protected String buildGcLogFile() {
		Iterator iter =  vmArguments.iterator();
		while (iter.hasNext()) {
			String arg = (String) iter.next();
			String key = null;
			if (arg.startsWith(JavaSystemProperties.ARGUMENT_loggc_SUN)) {
				key = JavaSystemProperties.ARGUMENT_loggc_SUN;
			} else if (arg.startsWith(JavaSystemProperties.ARGUMENT_loggc_IBM)) {
				key = JavaSystemProperties.ARGUMENT_loggc_IBM;
			}
			if (key != null) {
				final int loggc_arg_length = key.length();
				String loggc = arg.substring(loggc_arg_length);
				loggc = loggc.trim();
				// Each quote is stripped separately, so a value with only an opening or only a
				// closing quote still loses that quote.
				if (loggc.startsWith("\"")) {
					loggc = loggc.substring(1); // skip leading " character
				}
				if (loggc.endsWith("\"")) {
					loggc = loggc.substring(0, loggc.length()-1);
				}
				return loggc;
			}
		}
		// When no argument matches, the empty string is returned, and getGcLogFile caches it as a
		// computed result.
		return "";
	}

	public String toLog() {
		StringBuffer sb = new StringBuffer();
		sb.append("JavaRuntime{");
			sb.append(super.toLog());
			sb.append(",VMArguments[");
			// The cast requires the argument set to implement Loggable; otherwise a
			// ClassCastException is thrown.
			sb.append(((Loggable) vmArguments).toLog());
			sb.append("]");
		sb.append("}");
		return sb.toString();
	}

	public String toXMLLog() {
		StringBuffer sb = new StringBuffer();
		sb.append("<"+JavaRuntime.class.getSimpleName()+">\n");
			sb.append(super.toXMLLog());
			sb.append("\n<VMArguments>");
			sb.append(((Loggable) vmArguments).toXMLLog());
			sb.append("\n</VMArguments>");
		sb.append("\n</"+JavaRuntime.class.getSimpleName()+">");
		return sb.toString();
	}

}
