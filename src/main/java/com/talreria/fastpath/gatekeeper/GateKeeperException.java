package com.talreria.fastpath.gatekeeper;

/**
 * GateKeeper Exception
 * 
 */
public class GateKeeperException extends Exception {
  /**
   * Exception is Serializable, so a fixed version id is declared.
   */
  private static final long serialVersionUID = 1L;

    /**
     * Constructs an instance of <code>GateKeeperException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public GateKeeperException(String msg) {
        super(msg);
    }

}
