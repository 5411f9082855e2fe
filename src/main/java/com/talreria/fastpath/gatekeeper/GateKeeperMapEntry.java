package com.talreria.fastpath.gatekeeper;

/**
 * GateKeeper class to use to describe an ontology name and format in a PathRunner class
 * 
 */
public class GateKeeperMapEntry {
    /**
     * GateKeeper type of ontology
     */
    public enum Type {
        /** Indicates that corresponding ontology is boolean */
        BOOLEAN,

        /** Indicates that corresponding ontology is number */
        NUMBER,

        /** Indicates that corresponding ontology is money */
        MONEY,

        /** Indicates that corresponding ontology is string */
        STRING,

        /** Indicates that corresponding ontology is void */
        VOID,

        /** Indicates that corresponding ontology is calculated prompt */
        CALCULATEDPROMPT
    }

    /**
     * Fixed at construction. Only testingMode can change afterwards.
     */
    private Type requestType;
    private boolean testingMode;

    /**
     * The type is stored as given. A null type is not rejected.
     */
    public GateKeeperMapEntry(Type requestType)
    {
        this.requestType = requestType;
        // Every entry starts with testing mode off until setTestingMode is called.
        testingMode = false;
    }

    public Type getRequestType()    { return requestType; }

    public boolean getTestingMode() { return testingMode; }
    public void setTestingMode(boolean testingMode) { this.testingMode = testingMode; }
}
