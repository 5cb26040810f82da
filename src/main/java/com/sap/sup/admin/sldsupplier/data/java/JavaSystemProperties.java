/*
 * Collects string constants for JVM system property keys and VM argument prefixes, plus two shared
 * sets built in static initializers. JavaRuntime uses the property keys to map its getter names
 * and the GC log prefixes to find the log path. It also uses JAVA_VM_ARGUMENTS to decide where one
 * VM argument ends when grouping tokens. Both sets are plain HashSets, so their iteration order is
 * unspecified.
 */
package com.sap.sup.admin.sldsupplier.data.java;

import java.util.HashSet;
import java.util.Set;

public class JavaSystemProperties {
	/** "java.version" */
	public static final String java_version = "java.version";

	/** "java.vendor" */
	public static final String java_vendor = "java.vendor";

	/** "java.vendor.url" */
	public static final String java_vendor_url = "java.vendor.url";

	/** "java.home" */
	public static final String java_home = "java.home";

	/** "java.vm.specification.version" */
	public static final String java_vm_specification_version = "java.vm.specification.version";

	/** "java.vm.specification.vendor" */
	public static final String java_vm_specification_vendor = "java.vm.specification.vendor";

	/** "java.vm.specification.name" */
	public static final String java_vm_specification_name = "java.vm.specification.name";

	/** "java.vm.version" */
	public static final String java_vm_version = "java.vm.version";

	/** "java.vm.vendor" */
	public static final String java_vm_vendor = "java.vm.vendor";

	/** "java.vm.name" */
	public static final String java_vm_name = "java.vm.name";

	/** "java.vm.info" */
	public static final String java_vm_info = "java.vm.info";

	/** "java.runtime.name" */
	public static final String java_runtime_name = "java.runtime.name";

	/** "java.runtime.version" */
	public static final String java_runtime_version = "java.runtime.version";

	/** "java.specification.version" */
	public static final String java_specification_version = "java.specification.version";

	/** "java.specification.vendor" */
	public static final String java_specification_vendor = "java.specification.vendor";

	/** "java.specification.name" */
	public static final String java_specification_name = "java.specification.name";

	/** "java.class.version" */
	public static final String java_class_version = "java.class.version";

	/** "java.class.path" */
	public static final String java_class_path = "java.class.path";

	/** "java.library.path"  */
	public static final String java_library_path = "java.library.path";

	/** "java.io.tmpdir" */
	public static final String java_io_tmpdir = "java.io.tmpdir";

	/** "java.compiler" */
	public static final String java_compiler = "java.compiler";

	/** "java.ext.dirs"*/
	public static final String java_ext_dirs = "java.ext.dirs";

	/** "user.name" */
	public static final String user_name = "user.name";

	/** "user.home" */
	public static final String user_home = "user.home";

	/** "user.dir" */
	public static final String user_dir = "user.dir";
	
	/** "sun.boot.class.path" */
	public static final String sun_boot_class_path = "sun.boot.class.path";
	
	/**
	 * Both keys are listed in JAVA_SYSTEM_PROPERTIES below, but JavaRuntime maps no getter name to
	 * either of them.
	 */
	public static final String com_sun_management_jmxremote_port = "com.sun.management.jmxremote.port";
	public static final String com_sun_management_jmxremote_authenticate = "com.sun.management.jmxremote.authenticate";

    /**
     * Appears both in the set below and in JavaRuntime's property map, where the JavaAgentName
     * getter reads it.
     */
    public static final String wily_introscope_agent_name = "com.wily.introscope.agent.agentName";
    
    /**
     * Holds 15 keys: the 13 that JavaRuntime maps to getter names plus the two JMX remote keys.
     * Membership is tested by exact string.
     */
    public static final Set JAVA_SYSTEM_PROPERTIES;

    static {
    	// Assigned in this static block rather than at the declaration, so the final field is set
    	// once when the class initializes.
    	JAVA_SYSTEM_PROPERTIES = new HashSet();
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.java_version);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.java_vendor);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.java_vm_name);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.java_home);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.java_class_path);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.java_library_path);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.java_ext_dirs);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.java_io_tmpdir);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.user_name);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.user_home);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.user_dir);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.sun_boot_class_path);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.wily_introscope_agent_name);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.com_sun_management_jmxremote_port);
    	JAVA_SYSTEM_PROPERTIES.add(JavaSystemProperties.com_sun_management_jmxremote_authenticate);
	}

	/** GC log file VM argument (Sun). */
	public static final String ARGUMENT_loggc_SUN = "-Xloggc:";

	/** GC log file VM argument (IBM). */
	public static final String ARGUMENT_loggc_IBM = "-Xverbosegclog:";

	/**
	 * Matched only as an exact token in JAVA_VM_ARGUMENTS, since it has no leading dash. A token
	 * like "vfprintf=x" would not start a new argument.
	 */
	public static final String ARGUMENT_vfprintf = "vfprintf";

	/** Tokens that start a new VM argument. */
	public static final Set JAVA_VM_ARGUMENTS = new HashSet();

	static {
		// contains tests exact equality, so the GC log prefixes split arguments by this rule only
		// when they appear as separate tokens such as "-Xloggc:". A combined token like
		// "-Xloggc:gc.log" still starts a new argument through its leading dash.
		JAVA_VM_ARGUMENTS.add(ARGUMENT_loggc_SUN);
		JAVA_VM_ARGUMENTS.add(ARGUMENT_loggc_IBM);
		JAVA_VM_ARGUMENTS.add(ARGUMENT_vfprintf);
	}

}
