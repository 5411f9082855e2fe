package com.talreria.fastpath.gatekeeper;

import java.util.Map;

/**
 * GateKeeper Test request handler.  This handler is used by the TestGateKeeper
 * classes.  It keeps the data in the cache.
 * 
 */
public class GateKeeperTestRequestHandler implements GateKeeperRequestHandler, GateKeeperGenericRequestHandler {
    /**
     * Every typed value is kept as a string under one shared key space. After setNumber("n", 5),
     * getString("n") returns "5" and getBoolean("n") returns false.
     */
    Map<String, String> cache = null;

    /**
     * Creates a new instance of <code>com.talreria.fastpath.gatekeeper.GateKeeperTestRequestHandler</code>.
     * @param loader GateKeeper Loader containing cache
     * @throws GateKeeperException Exception loading cache
     */
    public GateKeeperTestRequestHandler(CacheLoader loader) throws GateKeeperException  {
         // The loader's map is used as is, and all setters write into it. A load failure
         // propagates out of the constructor.
         cache = loader.load();
    
    }

    public Type _getType()    { return Type.Generic; }

    public void _setCacheValue(String name, String value) {
        cache.put(name,value);
    }
    
    /**
     * The name is ignored. Every entry reports TTS.
     */
    public CalculatedPrompt.Format _getDataFormat(String name)   {
        // return TTS for all data for testing purposes
        return CalculatedPrompt.Format.TTS;
    }
    
    /**
     * Sets the cache entry with key value requestID
     * @param requestID name of value
     * @param value value in text format
     */
    public void setBoolean(String requestID, boolean value) {
        cache.put(requestID,Boolean.valueOf(value).toString());
    }
    
    /**
     * Returns the value of boolean cache item with requestID key
     * @return boolean value of cache item
     * @param requestID name of cache item or ontology item
     * @throws GateKeeperException in the case requestID hasn't been set or cache can't be converted to boolean
     */
    public boolean getBoolean(String requestID) throws GateKeeperException   {
        String value = cache.get(requestID);
        if (value == null) {
            throw new GateKeeperException("Request for "+requestID+" which hasn't been set");
        }
        
        // Only "true" in any letter case gives true. "yes", "1" or "true " with a trailing space
        // give false without an exception.
        return value.equalsIgnoreCase("true");
    }
    
        
    /**
     * Sets the cache entry with key value requestID
     * @param requestID name of value
     * @param value value in text format
     */
    public void setNumber(String requestID, int value) {
        cache.put(requestID,Integer.valueOf(value).toString());
    }
    
    /**
     * Returns the value of number cache item with requestID key
     * @return number value of cache item
     * @param requestID name of cache item or ontology item
     * @throws GateKeeperException in the case requestID hasn't been set or cache can't be converted to number
     */    
    public int getNumber(String requestID) throws GateKeeperException   {
        String value = cache.get(requestID);
               
        if (value == null) {
            throw new GateKeeperException("Request for "+requestID+" which hasn't been set");
        }
        
        // Text such as "12.5" or " 3" is not a number.
        int retValue;
        try {
            retValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new GateKeeperException("Request for "+requestID+" holds "+value+" which isn't a number");
        }
        return retValue;
    }
    
 
    
    /**
     * Reads through getNumber, so an unset key throws before anything is stored.
     */
    public void addNumber(String requestID, int toAdd) throws GateKeeperException   {
        int num = getNumber(requestID);
        // int overflow wraps silently. Integer.MAX_VALUE plus 1 is stored as Integer.MIN_VALUE.
        num += toAdd;
        cache.put(requestID, Integer.valueOf(num).toString());
    }

    /**
     * Sets the cache entry with key value requestID
     * @param requestID name of value
     * @param value value in text format
     */
    public void setMoney(String requestID, int value) {
        // Same string form as setNumber. Money and number getters read the same keys
        // interchangeably.
        cache.put(requestID,Integer.valueOf(value).toString());
    }
    
    /**
     * Returns the value of money cache item with requestID key
     * @return money value of cache item
     * @param requestID name of cache item or ontology item
     * @throws GateKeeperException in the case requestID hasn't been set or cache can't be converted to number
     */    
    public int getMoney(String requestID) throws GateKeeperException     {
        // Money is kept in the same text form as a number, so it is read the same way.
        return getNumber(requestID);
    }

    /**
     * Sets the cache entry with key value requestID
     * @param requestID name of value
     * @param value value in text format
     */
    public void setString(String requestID, String value) {
        // If the map keeps a null value, later typed getters report the key as not set.
        cache.put(requestID,value);
    }

    /**
     * Returns the value of string cache item with requestID key
     * @return string value of cache item
     * @param requestID name of cache item or ontology item
     * @throws GateKeeperException in the case requestID hasn't been set
     */    
    public String getString(String requestID) throws GateKeeperException     {
        String value = cache.get(requestID);
               
        if (value == null) {
            throw new GateKeeperException("Request for "+requestID+" which hasn't been set");
        }
        return value;
    }
    
   
    /**
     * Returns a TTS calculated prompt built from the cleaned requestID
     * @param requestID name of value
     * @return calculated prompt
     */
    public CalculatedPrompt getCalculatedPrompt(String requestID) throws GateKeeperException     {
        // The cache is not read. The prompt text comes only from requestID.
        return new CalculatedPrompt(cleanPromptName(requestID), CalculatedPrompt.Format.TTS);
    }
    
    /**
     * Operators become space-padded words; letters, digits and '_' are kept; everything else,
     * including spaces and non-ASCII letters, is dropped. "a+b" gives "a plus b", "a b.c" gives
     * "abc", and "a<=b" gives "a lessthan  equals b" with two spaces. The result is not trimmed. A
     * null prompt throws NullPointerException.
     */
    static public String cleanPromptName(String prompt) {
           StringBuffer buf = new StringBuffer();

           for (char c :prompt.toCharArray()) {
                   switch (c) {
                   case '%': buf.append(" percent "); break;
                   case '*': buf.append(" multipliedby "); break;
                   case '+': buf.append(" plus "); break;
                   case '-': buf.append(" minus "); break;
                   case '/': buf.append(" dividedby "); break;
                   case '<': buf.append(" lessthan "); break;
                   case '>': buf.append(" greaterthan "); break;
                   case '=': buf.append(" equals "); break;
                   default:
                       if ((c >= 'a' && c <= 'z') ||
                                   (c >= 'A' && c <= 'Z') ||
                                   (c >= '0' && c <= '9') || (c == '_')) {
                             buf.append(c);
                       }
                   }
           }
           return buf.toString();
   }

}
