package com.talreria.fastpath.gatekeeper;

/**
 * GateKeeper generic request handler.  Used by generic (i.e. non-VUI) applications
 * and test frameworks for data to the VUI SW.
 * 
 */
public interface GateKeeperGenericRequestHandler extends GateKeeperRequestHandler {

    /**
     * Sets boolean data
     * @param requestID name of data
     * @param value value of data
     * @throws GateKeeperException Exception thrown if there is a problem setting data in the GateKeeper data
     */
    public void setBoolean(String requestID, boolean value) throws GateKeeperException;
   

    /**
     * Gets boolean value for data
     * @param requestID name of data
     * @return value of data
     * @throws GateKeeperException Exception thrown if data hasn't been set or there is a problem getting data from the GateKeeper data
     */
    public boolean getBoolean(String requestID) throws GateKeeperException;

   
    /**
     * Sets number data
     * @param requestID name of data
     * @param value value of data
     * @throws GateKeeperException Exception thrown if there is a problem setting data in the GateKeeper data
     */
    public void setNumber(String requestID, int value) throws GateKeeperException;


    /**
     * Gets number value for data
     * @param requestID name of data
     * @return value of data
     * @throws GateKeeperException Exception thrown if data hasn't been set or there is a problem getting data from the GateKeeper data
     */
    public int getNumber(String requestID) throws GateKeeperException;

    /**
     * Add a value to a number
     * @param requestID name of data
     * @param toAdd value to add
     * @throws GateKeeperException thrown in the case of any problem
     */
    public void addNumber(String requestID, int toAdd) throws GateKeeperException;
    
    /**
     * Sets money data
     * @param requestID name of data
     * @param value value of data
     * @throws GateKeeperException Exception thrown if there is a problem setting data in the GateKeeper data
     */
    public void setMoney(String requestID, int value) throws GateKeeperException;
    

    /**
     * Gets money value for data
     * @param requestID name of data
     * @return value of data
     * @throws GateKeeperException Exception thrown if data hasn't been set or there is a problem getting data from the GateKeeper data
     */
    public int getMoney(String requestID) throws GateKeeperException;

   
    /**
     * Sets string data
     * @param requestID name of data
     * @param value value of data
     * @throws GateKeeperException Exception thrown if there is a problem setting data in the GateKeeper data
     */
    public void setString(String requestID, String value) throws GateKeeperException;
    

    /**
     * Gets string value for data
     * @param requestID name of data
     * @return value of data
     * @throws GateKeeperException Exception thrown if data hasn't been set or there is a problem getting data from the GateKeeper data
     */
    public String getString(String requestID) throws GateKeeperException;
 
    /**
     * Gets Calculated prompt data
     * @param requestID name of data
     * @return value of data
     * @throws GateKeeperException Exception thrown if data hasn't been set or there is a problem getting data from the GateKeeper data
     */
    public CalculatedPrompt getCalculatedPrompt(String requestID) throws GateKeeperException;
}
