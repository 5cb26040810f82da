/*
 * Creates state objects by type name. A static map from the type constants to the five concrete
 * classes is filled once when the class loads. newInstance looks up the class by the upper-cased
 * name and calls its public one-Properties constructor through reflection. Unknown names and the
 * caught reflection failures all surface as SelfCheckStateInitializationException, so callers
 * handle a single checked type.
 */
package com.sap.sup.admin.selfcheck.state;

import com.sap.sup.admin.selfcheck.exception.SelfCheckStateInitializationException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class SelfCheckStateFactory {

  /**
   * Keys are the SelfCheckState type constants, all in upper case, which is why the lookup
   * upper-cases its input.
   */
  private static final Map selfCheckStates = new HashMap();
  
  static {
    selfCheckStates.put(SelfCheckState.LANDSCAPE_SELF_CHECK_STATE_TYPE, LandscapeSelfCheckState.class);
    selfCheckStates.put(SelfCheckState.PRODUCT_SELF_CHECK_STATE_TYPE, ProductSelfCheckState.class);
    selfCheckStates.put(SelfCheckState.MAIN_INSTANCE_SELF_CHECK_STATE_TYPE, MainInstanceSelfCheckState.class);
    selfCheckStates.put(SelfCheckState.COMPONENT_SELF_CHECK_STATE_TYPE, ComponentSelfCheckState.class);
    selfCheckStates.put(SelfCheckState.INSTANCE_SELF_CHECK_STATE_TYPE, InstanceSelfCheckState.class);
  }
  
  public static SelfCheckState newInstance(String stateType, Properties properties) throws SelfCheckStateInitializationException {
    // The assert fires only when assertions are enabled, and the explicit check below still
    // rejects null when they are off.
    assert stateType != null : "The state type cannot be null!";
    if (stateType == null) {
      throw new NullPointerException("The state type cannot be null!");
    }
    
    SelfCheckState selfCheckState = null;
    
    try {
      // Locale.ENGLISH keeps the case mapping independent of the default locale, so mainInstance
      // becomes MAININSTANCE even where a locale maps i differently.
      final Class selfCheckStateClass = (Class)selfCheckStates.get(stateType.toUpperCase(Locale.ENGLISH));
      
      if (selfCheckStateClass == null) {
        throw new SelfCheckStateInitializationException("The self check state named '"
                                                        + stateType
                                                        + "' has no java class associted with!");
      }
      
      // Each mapped class must keep a public constructor with exactly one Properties parameter, or
      // this throws NoSuchMethodException.
      final Constructor constructor = selfCheckStateClass.getConstructor(new Class[] { Properties.class });
      // The properties object is passed on as given, and an exception thrown inside the
      // constructor arrives wrapped in InvocationTargetException.
      selfCheckState = (SelfCheckState)constructor.newInstance(new Object[] { properties });
    } catch (SecurityException e) {
      throw new SelfCheckStateInitializationException("Cannot instantiate a self check of type '"
                                                      + stateType
                                                      + "'!", e);
    } catch (NoSuchMethodException e) {
      throw new SelfCheckStateInitializationException("Cannot instantiate a self check of type '"
                                                      + stateType
                                                      + "'!", e);
    } catch (IllegalArgumentException e) {
      throw new SelfCheckStateInitializationException("Cannot instantiate a self check of type '"
                                                      + stateType
                                                      + "'!", e);
    } catch (InstantiationException e) {
      throw new SelfCheckStateInitializationException("Cannot instantiate a self check of type '"
                                                      + stateType
                                                      + "'!", e);
    } catch (IllegalAccessException e) {
      throw new SelfCheckStateInitializationException("Cannot instantiate a self check of type '"
                                                      + stateType
                                                      + "'!", e);
    } catch (InvocationTargetException e) {
      throw new SelfCheckStateInitializationException("Cannot instantiate a self check of type '"
                                                      + stateType
                                                      + "'!", e);
    }
    
    return selfCheckState;
  }
  
}
