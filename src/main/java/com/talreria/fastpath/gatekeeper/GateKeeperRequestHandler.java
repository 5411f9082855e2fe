package com.talreria.fastpath.gatekeeper;

/**
 * GateKeeper request handler interface.  Defines interface to handle test requests for data to the VUI SW.
 * 
 */

public interface GateKeeperRequestHandler {

    /**
     * GateKeeper defines two request types: generic and specific.  Generic request simply request the data.
     * This is for non-ontology data like internally used data in the VUI SW.
     * Specific requests are requests about an ontology (e.g. state, name, etc).
     */
    public enum Type {
        /** This enum represents a generic request */
        Generic,
        /** This enum represents a ontology specific request */
        Specific
    };

    
    /**
     * Method to set cache
     * @param name of the cache entry to set
     * @param value associated with the name
     */
    void _setCacheValue(String name, String value);

    /**
     * Method that returns GateKeeper's cache value format
     * @param name of entry to return format of value
     * @return enum Format of the value
     */
    CalculatedPrompt.Format _getDataFormat(String name);

    /**
     * Returns the type of request handler that is actually being called
     * @return type of this request handler
     */
    Type _getType();
}
