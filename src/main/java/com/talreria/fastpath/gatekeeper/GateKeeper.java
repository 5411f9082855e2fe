package com.talreria.fastpath.gatekeeper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <b>GateKeeper</b> is a class that is used as an
 * interface between an MDA xml file and the request
 * handler.
 * <p>
 * Each request is registered with a request ID and a
 * type - Void, Number, Money, Boolean, String or
 * CalculatedPrompt - via {@link #createMapEntry}.
 * Each entry is either in testing mode or in production
 * mode, which decides whether the testing request handler
 * or the developer request handler receives the call.
 * <p>
 * A request handler is either generic or specific.
 * A generic request handler receives the request ID
 * as the first parameter:
 * <ul>
 * <li>set&lt;type&gt;(requestID, value)
 * <li>&lt;type&gt; get&lt;type&gt;(requestID)
 * <li>addNumber(requestID, addend)
 * <li>action&lt;id&gt;() for void entries, production only
 * </ul>
 * A specific request handler has methods named after
 * the request ID:
 * <ul>
 * <li>set&lt;id&gt;(value)
 * <li>&lt;type&gt; get&lt;id&gt;()
 * <li>add&lt;id&gt;(addend) for numbers
 * <li>action&lt;id&gt;() for void entries, production only
 * </ul>
 **/

public final class GateKeeper {
	
	/**
	 * The one and only request handler map
	 */
	private Map<String, GateKeeperMapEntry> map = new HashMap<String, GateKeeperMapEntry>();
	
	/**
	 * The testing request handler
	 */
	private GateKeeperRequestHandler testingRequestHandler = null;
	
	/**
	 * The developer request handler
	 */
	private GateKeeperRequestHandler developerRequestHandler = null;

	/**
	 * The generic get boolean method name
	 */
	private static final String genericGetBooleanName = "getBoolean";
	
	/**
	 * The generic set boolean method name
	 */
	private static final String genericSetBooleanName = "setBoolean";
	
	/**
	 * The generic get number method name
	 */
	private static final String genericGetNumberName = "getNumber";
	
	/**
	 * The generic set number method name
	 */
	private static final String genericSetNumberName = "setNumber";
	
	/**
	 * The generic add number method name
	 */
	private static final String genericAddNumberName = "addNumber";
	
	/**
	 * The generic get money method name
	 */
	private static final String genericGetMoneyName = "getMoney";
	
	/**
	 * The generic set money method name
	 */
	private static final String genericSetMoneyName = "setMoney";
	
	/**
	 * The generic get string method name
	 */
	private static final String genericGetStringName = "getString";
	
	/**
	 * The generic set string method name
	 */
	private static final String genericSetStringName = "setString";
	
	/**
	 * The generic get calculated prompt method name
	 */
	private static final String genericGetPromptsName = "getCalculatedPrompt";
	
	/**
	 * Public method called to create a map entry in the module map
	 * 
	 * @param requestID The name of the request
	 * @param type The type of the request
	 * @throws GateKeeperException
	 */
	public void createMapEntry(String requestID, GateKeeperMapEntry.Type type)
	throws GateKeeperException {
		// A duplicate requestID replaces the earlier entry, and the earlier entry's testing mode
		// is not carried over. The entry is stored before the handlers are checked, so it stays in
		// the map even if a check below throws.
		map.put(requestID, new GateKeeperMapEntry(type));
		// Handlers set before this entry must also support it. Each registered handler is checked
		// again against the whole map now that the new entry is in it.
		if (testingRequestHandler != null) {
			verifyHandler(testingRequestHandler, true);
		}
		if (developerRequestHandler != null) {
			verifyHandler(developerRequestHandler, false);
		}
	}
	
	/**
	 * Public method called to set an individual entry in the module map
	 * to Testing or Production
	 * 
	 * @param requestID The name of the request
	 * @param testingMode Whether the mode should be testing (otherwise production)
	 * @throws GateKeeperException
	 */
	public void setTestingMode(String requestID, boolean testingMode)
	throws GateKeeperException {
		GateKeeperMapEntry entry = map.get(requestID);
		if (entry == null) {
			throw new GateKeeperException("No map entry for " + requestID);
		}
		// The mode is changed before the handlers are checked, so if a check throws, the entry
		// keeps its new mode.
		entry.setTestingMode(testingMode);
		if (testingRequestHandler != null) {
			verifyHandler(testingRequestHandler, true);
		}
		if (developerRequestHandler != null) {
			verifyHandler(developerRequestHandler, false);
		}
	}
	
	/**
	 * Public method called to set or clear the testing request
	 *  mode for all the entries in the module map
	 * 
	 * @param testingMode Whether the mode should be testing (otherwise production)
	 * @throws GateKeeperException
	 */
	public void setTestingMode(boolean testingMode)
	throws GateKeeperException {
		// setTestingMode(String, boolean) changes only the entry, not the map's keys, so the
		// iteration stays valid. Each call checks both handlers against the whole map, so the work
		// grows with the square of the entry count.
		Iterator<Map.Entry<String, GateKeeperMapEntry>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, GateKeeperMapEntry> entry = iter.next();
			setTestingMode(entry.getKey(), testingMode);
		}
	}

	/**
	 * Public method called to set the testing request handler
	 * 
	 * @param requestHandler The testing request handler
	 * @throws GateKeeperException
	 */
	public void setTestingRequestHandler (GateKeeperRequestHandler requestHandler)
	throws GateKeeperException {
		// The handler is checked before it is stored. A handler that fails the check is never
		// kept, and the previous handler stays in place.
		verifyHandler(requestHandler, true);
		testingRequestHandler = requestHandler;
	}
	
	/**
	 * Public method called to set the developer request handler
	 * 
	 * @param requestHandler The developer request handler
	 * @throws GateKeeperException
	 */
	public void setDeveloperRequestHandler (GateKeeperRequestHandler requestHandler)
	throws GateKeeperException {
		// As with the testing handler, a handler that fails the check leaves the previous
		// developer handler in place.
		verifyHandler(requestHandler, false);
		developerRequestHandler = requestHandler;
	}
	
	/**
	 * public method called to get the developer request handler (only)
	 * 
	 * @return developerRequestHandler The developer request handler
	 */
	public GateKeeperRequestHandler getDeveloperRequestHandler () {
		return developerRequestHandler;
	}
	
	/**
	 * private method called to verify the GateKeeperHandler contents
	 * 
	 * @param requestHandler The request handler
	 * @param testingMode Whether the handler is the testing handler
	 * @throws GateKeeperException
	 */
	private void verifyHandler (GateKeeperRequestHandler requestHandler, boolean testingMode)
	throws GateKeeperException {
		boolean mode;
		String requestID;
		// getMethod finds only public methods, including inherited ones. A handler method that is
		// not public counts as missing.
		Class<?> reqClass = requestHandler.getClass();
		GateKeeperRequestHandler.Type type = requestHandler._getType();
		// A specific handler needs one set of methods for each entry whose mode matches this
		// handler's role. The methods it needs depend on the entry's type.
		if (type == GateKeeperRequestHandler.Type.Specific) {
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				requestID = iter.next();
				mode = map.get(requestID).getTestingMode();
				GateKeeperMapEntry.Type returnType = map.get(requestID).getRequestType();
				if (testingMode != mode) {
					continue;
				}
				switch (returnType) {
				case BOOLEAN: // set&lt;id&gt;  1 param boolean, void ; get&lt;id&gt;, void, boolean
					getSpecificSetMethod(reqClass, requestID, GateKeeperMapEntry.Type.BOOLEAN);
					getSpecificGetMethod(reqClass, requestID, GateKeeperMapEntry.Type.BOOLEAN);
					break;
				case MONEY:   // set&lt;id&gt;  1 param cents,  void ; get&lt;id&gt;, void, cents
					getSpecificSetMethod(reqClass, requestID, GateKeeperMapEntry.Type.MONEY);
					getSpecificGetMethod(reqClass, requestID, GateKeeperMapEntry.Type.MONEY);
					break;
				case NUMBER:  // add&lt;id&gt;, 1 param int,  void ; set&lt;id&gt;  1 param int,  void ; get&lt;id&gt;, void, int
					getSpecificAddMethod(reqClass,requestID);
					getSpecificSetMethod(reqClass, requestID, GateKeeperMapEntry.Type.NUMBER);
					getSpecificGetMethod(reqClass, requestID, GateKeeperMapEntry.Type.NUMBER);
					break;
				case STRING:  // set&lt;id&gt;  1 param String,  void ; get&lt;id&gt;, void, String
					getSpecificSetMethod(reqClass, requestID, GateKeeperMapEntry.Type.STRING);
					getSpecificGetMethod(reqClass, requestID, GateKeeperMapEntry.Type.STRING);
					break;
				case VOID:    // action&lt;id&gt; (only in production): void, void
					// Void entries are never dispatched to the testing handler, so only the
					// developer handler needs action<id>.
					if (!testingMode) {
						getSpecificActionMethod(reqClass, requestID);
					}
					break;
				case CALCULATEDPROMPT:  // get&lt;id&gt;: void, CalculatedPrompt
					getSpecificGetMethod(reqClass, requestID, GateKeeperMapEntry.Type.CALCULATEDPROMPT);
					break;
				}
			}
		}
		else {
			// A generic handler needs every generic method, whatever types are registered.
			getGenericSetMethod(reqClass,genericSetBooleanName,boolean.class);
			getGenericGetMethod(reqClass,genericGetBooleanName,boolean.class);
			getGenericSetMethod(reqClass,genericSetNumberName,int.class);
			getGenericGetMethod(reqClass,genericGetNumberName,int.class);
			getGenericAddMethod(reqClass,genericAddNumberName);
			getGenericSetMethod(reqClass,genericSetMoneyName,int.class);
			getGenericGetMethod(reqClass,genericGetMoneyName,int.class);
			getGenericSetMethod(reqClass,genericSetStringName,String.class);
			getGenericGetMethod(reqClass,genericGetStringName,String.class);
			getGenericGetMethod(reqClass,genericGetPromptsName,CalculatedPrompt.class);
			// A generic developer handler must still declare action<id> for each void entry.
			if (!testingMode) {
				Iterator<String> iter = map.keySet().iterator();
				while (iter.hasNext()) {
					requestID = iter.next();
					GateKeeperMapEntry.Type returnType = map.get(requestID).getRequestType();
					mode = map.get(requestID).getTestingMode();
					if (testingMode != mode) {
						continue;
					}
					switch (returnType) {
					// VOID falls through into default. The break there ends both cases.
					case VOID:
						getSpecificActionMethod(reqClass, requestID);
					default:
						break; // all types handled above
					}
				}
			}
		}
	}
	
	/**
	 * private method called to get the generic method used to add to a number
	 * 
	 * @param reqClass The request class
	 * @param methodName The requested method name
	 * @return method The generally defined method
	 * @throws GateKeeperException
	 */
	private Method getGenericAddMethod(Class<?> reqClass, String methodName)
	throws GateKeeperException {
		Method method = null;
		Class<?> retType;
		try {
			// The add method takes the request ID and an int addend, and it must return void.
			method = reqClass.getMethod(methodName, String.class, int.class);
			if (method != null) {
				retType = method.getReturnType();
				if (retType!=void.class) {
					throw new GateKeeperException("Class " + reqClass + " method " + methodName + " is not of expected type " + void.class);
				}
			}
		} catch (SecurityException e) {
			// can't happen
			throw new AssertionError("Security Exception in GateKeeper - should never happen");
		} catch (NoSuchMethodException e) {
			// treat no method as an exception, as it is not optional
			throw new GateKeeperException("Class " + reqClass + " is missing method " + methodName);
		}
		return method;	
	}
	
	/**
	 * private method called to get the generic get method
	 * 
	 * @param reqClass The request class
	 * @param methodName The requested method name
	 * @return method The generically defined method
	 * @throws GateKeeperException
	 */
	private Method getGenericGetMethod(Class<?> reqClass, String methodName, Class<?> paramType)
	throws GateKeeperException {
		Method method = null;
		Class<?> retType;
		try {
			// A generic getter takes only the request ID, and its return type must equal
			// paramType.
			method = reqClass.getMethod(methodName, String.class);
			if (method != null) {
				retType = method.getReturnType();
				// The comparison is by identity, so a generic getter declared to return the boxed
				// type does not match the primitive expected here.
				if (retType!=paramType) {
					throw new GateKeeperException("Class " + reqClass + " method " + methodName + " is not of expected type " + retType);
				}
			}
		} catch (SecurityException e) {
			// can't happen
			throw new AssertionError("Security Exception in GateKeeper - should never happen");
		} catch (NoSuchMethodException e) {
			// treat no method as an exception, as it is not optional
			throw new GateKeeperException("Class " + reqClass + " is missing method " + methodName);
		}
		return method;
	}
	
	/**
	 * private method called to get the generic set method
	 * 
	 * @param reqClass The request class
	 * @param methodName The requested method name
	 * @return method The generically defined method
	 * @throws GateKeeperException
	 */
	private Method getGenericSetMethod(Class<?> reqClass, String methodName, Class<?> paramType) 
	throws GateKeeperException {
		Method method = null;
		Class<?> retType;
		try {
			// A generic setter takes the request ID and a value of paramType, and it must return
			// void.
			method = reqClass.getMethod(methodName, String.class, paramType);
			if (method != null) {
				retType = method.getReturnType();
				if (retType!=void.class) {
					throw new GateKeeperException("Class " + reqClass + " method " + methodName + " is not of expected type " + retType);
				}
			}
		} catch (SecurityException e) {
			// can't happen
			throw new AssertionError("Security Exception in GateKeeper - should never happen");
		} catch (NoSuchMethodException e) {
			// treat no method as an exception, as it is not optional
			throw new GateKeeperException("Class " + reqClass + " is missing method " + methodName);
		}
		return method;		
	}

	/**
	 * private method called to get the defined action method
	 * 
	 * @param reqClass The request class
	 * @param requestID The requested ID
	 * @return method The defined method
	 * @throws GateKeeperException
	 */
	private Method getSpecificActionMethod(Class<?> reqClass, String requestID)
	throws GateKeeperException {
		Method method = null;
		Class<?> retType;
		String methodName = "action" + requestID;
		try {
			// action<id> takes no parameters and must return void.
			method = reqClass.getMethod(javaMethodName(methodName));
			if (method != null) {
				retType = method.getReturnType();
				if (retType!=void.class) {
					throw new GateKeeperException("Class " + reqClass + " method " + javaMethodName(methodName) + " is not of expected type " + retType);
				}
			}
		} catch (SecurityException e) {
			// can't happen
			throw new AssertionError("Security Exception in GateKeeper - should never happen");
		} catch (NoSuchMethodException e) {
			// treat no method as an exception, as it is not optional
			throw new GateKeeperException("Class " + reqClass + " is missing method " + javaMethodName(methodName));
		}
		return method;
	}

	/**
	 * private method called to get the defined set method
	 * 
	 * @param reqClass The request class
	 * @param requestID The requested ID
	 * @param type The return type
	 * @return method The defined method
	 * @throws GateKeeperException
	 */
	private Method getSpecificSetMethod(Class<?> reqClass, String requestID, 
			GateKeeperMapEntry.Type type)
	throws GateKeeperException {
		Method method = null;
		// The prefix is joined to the ID before it is converted. The prefix is all letters, so it
		// passes through unchanged, and "a<b" looks up "seta_lessthan_b".
		String methodName = "set" + requestID;
		Class<?> paramType = null;
		
		// get the parameter type
		switch (type) {
		case BOOLEAN: paramType = boolean.class; break;
		case NUMBER:  // fall through
		// Money is passed as a whole number of cents, so it uses the same int parameter as NUMBER.
		case MONEY:   paramType = int.class; break;
		case STRING:  paramType = String.class; break;
		case VOID:    paramType = void.class; break;
		}
		try {
			method = reqClass.getMethod(javaMethodName(methodName),paramType);
			if (method != null) {
				Class<?> retType = method.getReturnType();
				if (retType != void.class) {
					throw new GateKeeperException("Class " + reqClass + " method " + javaMethodName(methodName) + " is not of expected type " + retType);
				}
			}
		} catch (SecurityException e) {
			// can't happen
			throw new AssertionError("Security Exception in GateKeeper - should never happen");
		} catch (NoSuchMethodException e) {
			// treat no method as an exception, as it is not optional
			throw new GateKeeperException("Class " + reqClass + " is missing method " + javaMethodName(methodName));
		}
		return method;
	}
	
	/**
	 * private method called to get the defined get method
	 * 
	 * @param reqClass The request class
	 * @param requestID The requested ID
	 * @param type The return type
	 * @return method The defined method
	 * @throws GateKeeperException
	 */
	private Method getSpecificGetMethod(Class<?> reqClass, String requestID, 
			GateKeeperMapEntry.Type type)
	throws GateKeeperException {
		Method method = null;
		String methodName = "get" + requestID;
		try {
			// A specific getter takes no parameters, because the ID is part of its name.
			method = reqClass.getMethod(javaMethodName(methodName));
			if (method != null) {
				Class<?> retType = method.getReturnType();
				Class<?> checkType = null;
				// The return type must be exactly this class. A method declared to return Integer
				// instead of int, or a subclass of CalculatedPrompt, fails the check.
				switch (type) {
				case BOOLEAN: checkType = boolean.class; break;
				case NUMBER:  // fall through
				case MONEY:   checkType = int.class; break;
				case STRING:  checkType = String.class; break;
				case VOID:    checkType = void.class; break;
				case CALCULATEDPROMPT: checkType = CalculatedPrompt.class; break;
				}
				if (retType != checkType) {
					throw new GateKeeperException("Class " + reqClass + " method " + javaMethodName(methodName) + " is not of expected type " + retType);
				}
			}
		} catch (SecurityException e) {
			// can't happen
			throw new AssertionError("Security Exception in GateKeeper - should never happen");
		} catch (NoSuchMethodException e) {
			// treat no method as an exception, as it is not optional
			throw new GateKeeperException("Class " + reqClass + " is missing method " + javaMethodName(methodName));
		}
		return method;
	}
	
	/**
	 * private method called to get the defined add method
	 * 
	 * @param reqClass The request class
	 * @param requestID The requested ID
	 * @return method The defined method
	 * @throws GateKeeperException
	 */
	private Method getSpecificAddMethod(Class<?> reqClass, String requestID)
	throws GateKeeperException {
		Method method = null;
		String methodName = "add" + requestID;
		try {
			// add<id> takes a single int addend and must return void.
			method = reqClass.getMethod(javaMethodName(methodName), int.class);
			if (method != null) {
				Class<?> retType = method.getReturnType();
				if (retType != void.class) {
					throw new GateKeeperException("Class " + reqClass + " method " + javaMethodName(methodName) + " is not of expected type " + retType);
				}
			}
		} catch (SecurityException e) {
			// can't happen
			throw new AssertionError("Security Exception in GateKeeper - should never happen");
		} catch (NoSuchMethodException e) {
			// treat no method as an exception, as it is not optional
			throw new GateKeeperException("Class " + reqClass + " is missing method " + javaMethodName(methodName));
		}
		return method;
	}

	/**
	 * verify that everything is set up to go
	 * 
	 * @throws GateKeeperException
	 */
	private void verifyReadyToGo()
	throws GateKeeperException {
		// Rules for dispatch. At least one handler must be set. A developer handler is needed
		// unless every entry is in testing mode, and a testing handler is needed if any entry is
		// in testing mode. With an empty map the count is 0 and equals the size, so either handler
		// alone passes.
		if (developerRequestHandler==null && testingRequestHandler==null) {
			throw new GateKeeperException("No request handlers have been set");
		}
		if (developerRequestHandler==null && countInTestingMode() != map.size()) {
			throw new GateKeeperException("No developer request handler has been set");
		}
		if (testingRequestHandler==null && countInTestingMode() > 0) {
			throw new GateKeeperException("No test request handler has been set");
		}
	}

	/**
	 * Count how many entries in the map mode are set to testing
	 * 
	 * @return count number of entries in map that have testing mode = true
	 */
	private int countInTestingMode() {
		int count=0;
		// Runs over every entry on each call, so each dispatch costs time in proportion to the map
		// size.
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			if (map.get(key).getTestingMode()) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Public method called to set a value 
	 * 
	 * @param requestID The name of the request
	 * @param cents The amount of money

	 * @throws GateKeeperException
	 */
	public void setMoney(String requestID, int cents)
			throws GateKeeperException {
		verifyReadyToGo();
		GateKeeperMapEntry entry = map.get(requestID);
		if (entry == null) {
			throw new GateKeeperException("No map entry for " + requestID);
		}
		if (entry.getRequestType()!=GateKeeperMapEntry.Type.MONEY) {
			throw new GateKeeperException("Map entry for " + requestID + " is not of type Money");
		}

		// get request handler, request handler class, and method
		GateKeeperRequestHandler reqHandler;
		Class<?> reqHandlerClass = null;
		// verifyReadyToGo guarantees this handler is not null. If this entry is in testing mode,
		// the count is above 0, so a testing handler exists. If it is in production mode, the
		// count is below the map size, so a developer handler exists.
		if (entry.getTestingMode()) {
			reqHandler = testingRequestHandler;
		} else {
			reqHandler = developerRequestHandler;
		}
		reqHandlerClass = reqHandler.getClass();
		
		// find method and perform
		if (reqHandler._getType() == GateKeeperRequestHandler.Type.Specific) {
			// request handler has specific method for this ID
			try {
				// The method is looked up again on every call. If the handler lacks the method,
				// this throws GateKeeperException before anything is invoked.
				Method specificMethod = getSpecificSetMethod(
						reqHandlerClass, requestID, GateKeeperMapEntry.Type.MONEY);
				// invoke takes Object arguments, so cents is boxed to Integer here.
				specificMethod.invoke(reqHandler, cents);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				// Only the handler's exception text is kept (its class name and message). Its
				// stack trace and type are not passed on to the caller.
				throw new GateKeeperException(e.getTargetException().toString());
			}
		} else {
			// use generic method, passing request ID and amount
			try {
				Method genericMethod = getGenericSetMethod(
						reqHandlerClass, genericSetMoneyName, int.class);
				genericMethod.invoke(reqHandler, requestID, cents);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		}
	}

	/**
	 * Public method called to get a value 
	 * 
	 * @param requestID The name of the request
	 * @return int amount of the money
	 * @throws GateKeeperException
	 */
	public int getMoney(String requestID)
			throws GateKeeperException {
		verifyReadyToGo();
		GateKeeperMapEntry entry = map.get(requestID);
		if (entry == null) {
			throw new GateKeeperException("No map entry for " + requestID);
		}
		if (entry.getRequestType()!=GateKeeperMapEntry.Type.MONEY) {
			throw new GateKeeperException("Map entry for " + requestID + " is not of type Money");
		}
		// get request handler, request handler class, and method
		GateKeeperRequestHandler reqHandler;
		Class<?> reqHandlerClass = null;
		if (entry.getTestingMode()) {
			reqHandler = testingRequestHandler;
		} else {
			reqHandler = developerRequestHandler;
		}
		reqHandlerClass = reqHandler.getClass();
		int retValue;
		
		// find method and perform
		if (reqHandler._getType() == GateKeeperRequestHandler.Type.Specific) {
			// request handler has specific method for this ID
			try {
				Method specificMethod = getSpecificGetMethod(
						reqHandlerClass, requestID, GateKeeperMapEntry.Type.MONEY);
				// invoke returns the int boxed as Integer. The cast unboxes it, and the
				// return-type check guarantees it is not null.
				retValue = (Integer) specificMethod.invoke(reqHandler);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		} else {
			// use generic method, passing request ID
			try {
				Method genericMethod = getGenericGetMethod(
						reqHandlerClass, genericGetMoneyName, int.class);
				retValue = (Integer) genericMethod.invoke(reqHandler, requestID);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		}
		return retValue;
	}

	/**
	 * Public method called to set a value 
	 * 
	 * @param requestID The name of the request
	 * @param value The value

	 * @throws GateKeeperException
	 */
	public void setNumber(String requestID, int value)
			throws GateKeeperException {
		verifyReadyToGo();
		GateKeeperMapEntry entry = map.get(requestID);
		if (entry == null) {
			throw new GateKeeperException("No map entry for " + requestID);
		}
		if (entry.getRequestType()!=GateKeeperMapEntry.Type.NUMBER) {
			throw new GateKeeperException("Map entry for " + requestID + " is not of type Number");
		}

		// get request handler, request handler class, and method
		GateKeeperRequestHandler reqHandler;
		Class<?> reqHandlerClass = null;
		if (entry.getTestingMode()) {
			reqHandler = testingRequestHandler;
		} else {
			reqHandler = developerRequestHandler;
		}
		reqHandlerClass = reqHandler.getClass();
		
		// find method and perform
		if (reqHandler._getType() == GateKeeperRequestHandler.Type.Specific) {
			// request handler has specific method for this ID
			try {
				Method specificMethod = getSpecificSetMethod(
						reqHandlerClass, requestID, GateKeeperMapEntry.Type.NUMBER);
				specificMethod.invoke(reqHandler, value);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		} else {
			// use generic method, passing request ID and number
			try {
				Method genericMethod = getGenericSetMethod(
						reqHandlerClass, genericSetNumberName, int.class);
				genericMethod.invoke(reqHandler, requestID, value);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		}
	}
	
	/**
	 * Public method called to get a value 
	 * 
	 * @param requestID The name of the request
	 * @return int value of the request
	 * @throws GateKeeperException
	 */
	public int getNumber(String requestID)
			throws GateKeeperException {
		verifyReadyToGo();
		GateKeeperMapEntry entry = map.get(requestID);
		if (entry == null) {
			throw new GateKeeperException("No map entry for " + requestID);
		}
		if (entry.getRequestType()!=GateKeeperMapEntry.Type.NUMBER) {
			throw new GateKeeperException("Map entry for " + requestID + " is not of type Number");
		}
		// get request handler, request handler class, and method
		GateKeeperRequestHandler reqHandler;
		Class<?> reqHandlerClass = null;
		if (entry.getTestingMode()) {
			reqHandler = testingRequestHandler;
		} else {
			reqHandler = developerRequestHandler;
		}
		reqHandlerClass = reqHandler.getClass();
		int retValue;
		
		// find method and perform
		if (reqHandler._getType() == GateKeeperRequestHandler.Type.Specific) {
			// request handler has specific method for this ID
			try {
				Method specificMethod = getSpecificGetMethod(
						reqHandlerClass, requestID, GateKeeperMapEntry.Type.NUMBER);
				retValue = (Integer) specificMethod.invoke(reqHandler);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		} else {
			// use generic method, passing request ID
			try {
				Method genericMethod = getGenericGetMethod(
						reqHandlerClass, genericGetNumberName, int.class );
				retValue = (Integer) genericMethod.invoke(reqHandler, requestID);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		}
		return retValue;
	}
	
	/**
	 * Public method called to add a value 
	 * 
	 * @param requestID The name of the request
	 * @param toAdd The value to add

	 * @throws GateKeeperException
	 */
	public void addNumber(String requestID, int toAdd)
			throws GateKeeperException {
		verifyReadyToGo();
		GateKeeperMapEntry entry = map.get(requestID);
		if (entry == null) {
			throw new GateKeeperException("No map entry for " + requestID);
		}
		if (entry.getRequestType()!=GateKeeperMapEntry.Type.NUMBER) {
			throw new GateKeeperException("Map entry for " + requestID + " is not of type Number");
		}

		// get request handler, request handler class, and method
		GateKeeperRequestHandler reqHandler;
		Class<?> reqHandlerClass = null;
		if (entry.getTestingMode()) {
			reqHandler = testingRequestHandler;
		} else {
			reqHandler = developerRequestHandler;
		}
		reqHandlerClass = reqHandler.getClass();
		
		// find method and perform
		if (reqHandler._getType() == GateKeeperRequestHandler.Type.Specific) {
			// request handler has specific method for this ID
			try {
				Method specificMethod = getSpecificAddMethod(
						reqHandlerClass, requestID);
				specificMethod.invoke(reqHandler, toAdd);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		} else {
			// use generic method, passing request ID and number
			try {
				// The generic add method has the same shape as a generic setter (String, int)
				// returning void, so the setter lookup serves for it.
				Method genericMethod = getGenericSetMethod(
						reqHandlerClass, genericAddNumberName, int.class);
				genericMethod.invoke(reqHandler, requestID, toAdd);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		}
	}

	/**
	 * Public method called to set a value 
	 * 
	 * @param requestID The name of the request
	 * @param value The value

	 * @throws GateKeeperException
	 */
	public void setBoolean(String requestID, boolean value)
			throws GateKeeperException {
		verifyReadyToGo();
		GateKeeperMapEntry entry = map.get(requestID);
		if (entry == null) {
			throw new GateKeeperException("No map entry for " + requestID);
		}
		if (entry.getRequestType()!=GateKeeperMapEntry.Type.BOOLEAN) {
			throw new GateKeeperException("Map entry for " + requestID + " is not of type Boolean");
		}

		// get request handler, request handler class, and method
		GateKeeperRequestHandler reqHandler;
		Class<?> reqHandlerClass = null;
		if (entry.getTestingMode()) {
			reqHandler = testingRequestHandler;
		} else {
			reqHandler = developerRequestHandler;
		}
		reqHandlerClass = reqHandler.getClass();
		
		// find method and perform
		if (reqHandler._getType() == GateKeeperRequestHandler.Type.Specific) {
			// request handler has specific method for this ID
			try {
				Method specificMethod = getSpecificSetMethod(
						reqHandlerClass, requestID, GateKeeperMapEntry.Type.BOOLEAN);
				specificMethod.invoke(reqHandler, value);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		} else {
			// use generic method, passing request ID and value
			try {
				Method genericMethod = getGenericSetMethod(
						reqHandlerClass, genericSetBooleanName, boolean.class);
				genericMethod.invoke(reqHandler, requestID, value);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		}
	}
	
	/**
	 * Public method called to get a value 
	 * 
	 * @param requestID The name of the request
	 * @return boolean value of the request
	 * @throws GateKeeperException
	 */
	public boolean getBoolean(String requestID)
			throws GateKeeperException {
		verifyReadyToGo();
		GateKeeperMapEntry entry = map.get(requestID);
		if (entry == null) {
			throw new GateKeeperException("No map entry for " + requestID);
		}
		if (entry.getRequestType()!=GateKeeperMapEntry.Type.BOOLEAN) {
			throw new GateKeeperException("Map entry for " + requestID + " is not of type Boolean");
		}
		// get request handler, request handler class, and method
		GateKeeperRequestHandler reqHandler;
		Class<?> reqHandlerClass = null;
		if (entry.getTestingMode()) {
			reqHandler = testingRequestHandler;
		} else {
			reqHandler = developerRequestHandler;
		}
		reqHandlerClass = reqHandler.getClass();
		boolean retValue;
		
		// find method and perform
		if (reqHandler._getType() == GateKeeperRequestHandler.Type.Specific) {
			// request handler has specific method for this ID
			try {
				Method specificMethod = getSpecificGetMethod(
						reqHandlerClass, requestID, GateKeeperMapEntry.Type.BOOLEAN);
				// The getter returns a primitive boolean, boxed by invoke. The cast unboxes it, so
				// the value is never null.
				retValue = (Boolean) specificMethod.invoke(reqHandler);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		} else {
			// use generic method, passing request ID
			try {
				Method genericMethod = getGenericGetMethod(
						reqHandlerClass, genericGetBooleanName, boolean.class);
				retValue = (Boolean) genericMethod.invoke(reqHandler, requestID);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		}
		return retValue;
	}

	/**
	 * Public method called to set a value 
	 * 
	 * @param requestID The name of the request
	 * @param value The value

	 * @throws GateKeeperException
	 */
	public void setString(String requestID, String value)
			throws GateKeeperException {
		verifyReadyToGo();
		GateKeeperMapEntry entry = map.get(requestID);
		if (entry == null) {
			throw new GateKeeperException("No map entry for " + requestID);
		}
		if (entry.getRequestType()!=GateKeeperMapEntry.Type.STRING) {
			throw new GateKeeperException("Map entry for " + requestID + " is not of type String");
		}

		// get request handler, request handler class, and method
		GateKeeperRequestHandler reqHandler;
		Class<?> reqHandlerClass = null;
		if (entry.getTestingMode()) {
			reqHandler = testingRequestHandler;
		} else {
			reqHandler = developerRequestHandler;
		}
		reqHandlerClass = reqHandler.getClass();
		
		// find method and perform
		if (reqHandler._getType() == GateKeeperRequestHandler.Type.Specific) {
			// request handler has specific method for this ID
			try {
				Method specificMethod = getSpecificSetMethod(
						reqHandlerClass, requestID, GateKeeperMapEntry.Type.STRING);
				specificMethod.invoke(reqHandler, value);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		} else {
			// use generic method, passing request ID and value
			try {
				Method genericMethod = getGenericSetMethod(
						reqHandlerClass, genericSetStringName, String.class);
				genericMethod.invoke(reqHandler, requestID, value);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		}
	}	

	/**
	 * Public method called to get a value 
	 * 
	 * @param requestID The name of the request
	 * @return String value of the request
	 * @throws GateKeeperException
	 */
	public String getString(String requestID)
			throws GateKeeperException {
		verifyReadyToGo();
		GateKeeperMapEntry entry = map.get(requestID);
		if (entry == null) {
			throw new GateKeeperException("No map entry for " + requestID);
		}
		if (entry.getRequestType()!=GateKeeperMapEntry.Type.STRING) {
			throw new GateKeeperException("Map entry for " + requestID + " is not of type String");
		}
		// get request handler, request handler class, and method
		GateKeeperRequestHandler reqHandler;
		Class<?> reqHandlerClass = null;
		if (entry.getTestingMode()) {
			reqHandler = testingRequestHandler;
		} else {
			reqHandler = developerRequestHandler;
		}
		reqHandlerClass = reqHandler.getClass();
		String retValue;
		
		// find method and perform
		if (reqHandler._getType() == GateKeeperRequestHandler.Type.Specific) {
			// request handler has specific method for this ID
			try {
				Method specificMethod = getSpecificGetMethod(
						reqHandlerClass, requestID, GateKeeperMapEntry.Type.STRING);
				// A String getter may return null, and it is passed back unchanged.
				retValue = (String) specificMethod.invoke(reqHandler);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		} else {
			// use generic method, passing request ID
			try {
				Method genericMethod = getGenericGetMethod(
						reqHandlerClass, genericGetStringName, String.class);
				retValue = (String) genericMethod.invoke(reqHandler, requestID);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		}
		return retValue;
	}

	/**
	 * Public method called to perform a production action;
	 * entries in testing mode do nothing
	 * 
	 * @param requestID The name of the request
	 * 
	 * @throws GateKeeperException
	 */
	public void actionMethod(String requestID)
			throws GateKeeperException {
		verifyReadyToGo();
		GateKeeperMapEntry entry = map.get(requestID);
		if (entry == null) {
			throw new GateKeeperException("No map entry for " + requestID);
		}
		if (entry.getRequestType()!=GateKeeperMapEntry.Type.VOID) {
			throw new GateKeeperException("Map entry for " + requestID + " is not of type void");
		}
		GateKeeperRequestHandler reqHandler;
		Class<?> reqHandlerClass = null;
		// Entries in testing mode return here without consulting or requiring any handler.
		if (entry.getTestingMode()) {
			// no action defined for testing
			return;
		} else {
			reqHandler = developerRequestHandler;
		}
		reqHandlerClass = reqHandler.getClass();
		
		// find method and perform: a specific or generic developer handler has action<id>
		try {
			Method specificMethod = getSpecificActionMethod(
					reqHandlerClass, requestID);
			specificMethod.invoke(reqHandler);
		} catch (IllegalArgumentException e) {
			throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
		} catch (IllegalAccessException e) {
			throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
		} catch (InvocationTargetException e) {
			throw new GateKeeperException(e.getTargetException().toString());
		}
	}

	/**
	 * Public method called to return a calculated prompt
	 * 
	 * @param requestID The name of the request
	 * @return the calculated prompt
	 * @throws GateKeeperException
	 */
	public CalculatedPrompt getCalculatedPrompt(String requestID)
			throws GateKeeperException {
		verifyReadyToGo();
		GateKeeperMapEntry entry = map.get(requestID);
		if (entry == null) {
			throw new GateKeeperException("No map entry for " + requestID);
		}
		if (entry.getRequestType()!=GateKeeperMapEntry.Type.CALCULATEDPROMPT) {
			throw new GateKeeperException("Map entry for " + requestID + " is not of type ArrayList<String>");
		}

		// get request handler, request handler class, and method
		GateKeeperRequestHandler reqHandler;
		Class<?> reqHandlerClass = null;
		if (entry.getTestingMode()) {
			reqHandler = testingRequestHandler;
		} else {
			reqHandler = developerRequestHandler;
		}
		reqHandlerClass = reqHandler.getClass();
		CalculatedPrompt calculatedPrompt;
		
		// find method and perform
		if (reqHandler._getType() == GateKeeperRequestHandler.Type.Specific) {
			// request handler has specific method for this ID
			try {
				Method specificMethod = getSpecificGetMethod(
						reqHandlerClass, requestID,
						GateKeeperMapEntry.Type.CALCULATEDPROMPT);
				// The prompt is returned as the handler gave it, including null.
				calculatedPrompt = (CalculatedPrompt) specificMethod.invoke(reqHandler);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		} else {
			// use generic method, passing request ID
			try {
				Method genericMethod = getGenericGetMethod(
						reqHandlerClass, genericGetPromptsName, CalculatedPrompt.class);
				calculatedPrompt = (CalculatedPrompt) genericMethod.invoke(reqHandler, requestID);
			} catch (IllegalArgumentException e) {
				throw new AssertionError("IllegalArgumentException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (IllegalAccessException e) {
				throw new GateKeeperException("IllegalAccessException for " + requestID + " on class " + reqHandlerClass + " - should never happen");
			} catch (InvocationTargetException e) {
				throw new GateKeeperException(e.getTargetException().toString());
			}
		}
		return calculatedPrompt;
	}

	/** 
	 * Public method called to return data format info
	 * 
	 * @param optionName The name of the request
	 * @return dataFormat What format is this specific option
	 * @throws GateKeeperException
	 */
	public CalculatedPrompt.Format _getDataFormat(String optionName) 
	throws GateKeeperException {
		GateKeeperRequestHandler reqHandler;
		verifyReadyToGo();
		// The developer handler answers when it is set. The testing handler is used only when it
		// is the sole handler.
		if (developerRequestHandler != null) {
			reqHandler = developerRequestHandler;
		} else {
			reqHandler = testingRequestHandler;
		}
		return reqHandler._getDataFormat(optionName);
	}

	/** 
	 * Public method called to cache data in the request handlers
	 * 
	 * @param name The name of the request
	 * @param value The value of the request
	 * @throws GateKeeperException
	 */
	public void _setCacheValue(String name, String value) 
	throws GateKeeperException {
		// The value goes to every handler that is set, so both see the same cached data.
		verifyReadyToGo();
		if (developerRequestHandler != null) {
			developerRequestHandler._setCacheValue(name, value);
	    }
    	if (testingRequestHandler != null) {
    		testingRequestHandler._setCacheValue(name, value);
    	}
	}
	
	/**
	 * Static builtin function to produce a legal Java method name from an arbitrary string.
	 * 
	 * @param s
	 *            The string to convert.
	 * 
	 * @return The Java method name.
	 */
	public static String javaMethodName(String s) {
		// Turns a request ID into a Java method name. Each operator character becomes a word,
		// ASCII letters, digits and '_' are kept, and any other character is dropped. For example
		// "a<=b" becomes "a_lessthan__equals_b". Because characters are dropped, different IDs can
		// give the same name: "a b" and "ab" both give "ab". A null s throws NullPointerException.
		StringBuffer buf = new StringBuffer();
		for (char c: s.toCharArray()) {
			switch (c) {
				case '<': buf.append("_lessthan_"); break;
				case '=': buf.append("_equals_"); break;
				case '>': buf.append("_greaterthan_"); break;
				case '*': buf.append("_multipliedby_"); break;
				case '/': buf.append("_dividedby_"); break;
				case '-': buf.append("_minus_"); break;
				case '+': buf.append("_plus_"); break;
				case '%': buf.append("_percent_"); break;
		
				default:
					// Only ASCII letters and digits are kept. Non-ASCII letters are dropped even
					// though Java allows them in identifiers.
					if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_') {
						buf.append(c);
					}
			}
		}
		return buf.toString();
	}
}
