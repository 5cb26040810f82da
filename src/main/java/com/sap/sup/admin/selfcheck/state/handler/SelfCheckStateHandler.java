package com.sap.sup.admin.selfcheck.state.handler;

import com.sap.sup.admin.selfcheck.check.result.CheckResultGroup;
import com.sap.sup.admin.selfcheck.context.SelfCheckContext;
import com.sap.sup.admin.selfcheck.state.SelfCheckState;

import java.util.HashMap;
import java.util.Map;

/**
 * This class handles the SelfCheckState strucutre.
 */
public final class SelfCheckStateHandler
{
    /**
     * Maps each state id, upper-cased, to its state; uppercasing makes both lookup and replacement
     * ignore case.
     */
    private Map            _selfCheckStates      = new HashMap();

    private SelfCheckState _currentSelfCheckState;


    /**
     * Set the context name in which checks are processed. <br>
     * I.e., for a given landscape:
     * <ul>
     * <li>the name of a product and instance is set in order to perform checks
     * dedicated for the product and instance context.
     * </ul>
     * 
     * @param name
     *          the name of a SelfCheckState instance
     */
    public void setContext( String name )
    {
        // An unknown name sets the current state to null, and a null name throws
        // NullPointerException.
        _currentSelfCheckState = (SelfCheckState)_selfCheckStates.get( name.toUpperCase() );
    }


    /**
     * Execute all self checks of a self check state using a specific context.
     * 
     * @param selfCheckContext
     *          the context used by the self check state in order to perform checks
     * @return all self check result groups that were created while processing
     *         the self checks.
     */
    public CheckResultGroup[] processChecks( SelfCheckContext selfCheckContext )
    {
        // Returns null, not an empty array, when no state has been selected by setContext.
        CheckResultGroup[] checkResultGroups = null;

        if( _currentSelfCheckState != null )
        {
            checkResultGroups = _currentSelfCheckState.processChecks( selfCheckContext );
        }

        return checkResultGroups;
    }


    /**
     * Adds a self check state to the set of self check states.
     * 
     * @param selfCheckState
     *          the self check state.
     * @return <code>true</code> if adding the self check state was successful,
     *         <code>false</code> if a self check state with the same name was
     *         already added.
     */
    public boolean addSelfCheckState( SelfCheckState selfCheckState )
    {
        // HashMap.put replaces an existing entry even when this returns false, so the newest state
        // with that id wins.
        if( _selfCheckStates.put( selfCheckState.getId().toUpperCase(), selfCheckState ) == null )
        {
            return true;
        }

        return false;
    }
}
