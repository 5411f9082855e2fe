package com.talreria.fastpath.gatekeeper;

import java.util.Map;

/**
 * GateKeeper test data interface.  Defines interface to the caches for the
 * TestGateKeeper package
 * 
 */
public interface CacheLoader {

     /**
      * Loads a map with GateKeeper data
      * @throws GateKeeperException Exception loading data
      */
     Map<String,String> load() throws GateKeeperException;

}
