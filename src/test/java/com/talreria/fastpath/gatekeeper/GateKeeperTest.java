/*
 * Drives GateKeeper through its two handler roles and per-entry testing mode. Helpers build a
 * registry with one entry of each type, temporary CSV caches and three handler kinds: Specific
 * with a method per request ID, GenericWithAction that inherits the testing handler's typed
 * methods and adds the one action, and Bare with none. The tests check that handlers are validated
 * against the entries when handlers are set or entries are added. They also check that each call
 * goes to the handler its entry's mode selects, and that values, actions, data formats and cache
 * writes reach the right handler.
 */
package com.talreria.fastpath.gatekeeper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class GateKeeperTest {

    /** A caller's specific handler with the methods of every entry that gateKeeper() registers. */
    public static class Specific implements GateKeeperRequestHandler {
        /**
         * Package-private so tests can set and read the stored values directly; actions counts
         * actionv calls.
         */
        int n, m, actions;
        boolean b;
        String s, le, cached;

        public void setn(int v) { n = v; }
        public int getn() { return n; }
        public void addn(int v) { n += v; }
        public void setm(int v) { m = v; }
        public int getm() { return m; }
        public void setb(boolean v) { b = v; }
        public boolean getb() { return b; }
        public void sets(String v) { s = v; }
        public String gets() { return s; }
        /**
         * Method names for the ID a<=b spell out its symbols, so setString on that ID lands here.
         */
        public void seta_lessthan__equals_b(String v) { le = v; }
        public String geta_lessthan__equals_b() { return le; }
        public CalculatedPrompt getp() { return new CalculatedPrompt("p", CalculatedPrompt.Format.Digits); }
        public void actionv() { actions++; }
        /**
         * Records the last cache write so a test can see that it reached this handler.
         */
        public void _setCacheValue(String name, String value) { cached = name + "=" + value; }
        public CalculatedPrompt.Format _getDataFormat(String name) { return CalculatedPrompt.Format.Number; }
        public Type _getType() { return Type.Specific; }
    }

    /** A caller's generic handler: the testing handler's methods plus action<id> for the VOID entry. */
    public static class GenericWithAction extends GateKeeperTestRequestHandler {
        int actions;

        /**
         * Starts from an empty CSV, so every value must be set before it is read.
         */
        public GenericWithAction() throws Exception { super(new CacheCSVLoader(csv("").toString())); }
        public void actionv() { actions++; }
    }

    /** A handler with none of the methods that an entry needs. */
    public static class Bare implements GateKeeperRequestHandler {
        private final Type type;

        Bare(Type type) { this.type = type; }
        public void _setCacheValue(String name, String value) { }
        public CalculatedPrompt.Format _getDataFormat(String name) { return null; }
        public Type _getType() { return type; }
    }

    /**
     * Writes the text to a new temporary file that is removed when the JVM exits, and returns its
     * path.
     */
    static Path csv(String lines) throws IOException {
        Path file = Files.createTempFile("cache", ".csv");
        file.toFile().deleteOnExit();
        return Files.writeString(file, lines);
    }

    static GateKeeperTestRequestHandler testHandler(String lines) throws Exception {
        return new GateKeeperTestRequestHandler(new CacheCSVLoader(csv(lines).toString()));
    }

    /** Every type, all in production. */
    static GateKeeper gateKeeper() throws GateKeeperException {
        // Registers one entry of each type, plus a<=b to test how symbols in an ID map to method
        // names. No handlers are set, so calls fail until one is.
        GateKeeper gk = new GateKeeper();
        gk.createMapEntry("n", GateKeeperMapEntry.Type.NUMBER);
        gk.createMapEntry("m", GateKeeperMapEntry.Type.MONEY);
        gk.createMapEntry("b", GateKeeperMapEntry.Type.BOOLEAN);
        gk.createMapEntry("s", GateKeeperMapEntry.Type.STRING);
        gk.createMapEntry("a<=b", GateKeeperMapEntry.Type.STRING);
        gk.createMapEntry("p", GateKeeperMapEntry.Type.CALCULATEDPROMPT);
        gk.createMapEntry("v", GateKeeperMapEntry.Type.VOID);
        return gk;
    }

    @Test
    void handlersAreCheckedAgainstEveryEntryOfTheirRole() throws Exception {
        GateKeeper gk = gateKeeper();
        Specific dev = new Specific();
        gk.setDeveloperRequestHandler(dev);
        assertSame(dev, gk.getDeveloperRequestHandler());
        // A generic handler without the typed methods is refused as the testing handler.
        assertThrows(GateKeeperException.class, () -> gk.setTestingRequestHandler(new Bare(GateKeeperRequestHandler.Type.Generic)));
        gk.setTestingRequestHandler(testHandler(""));

        // Entries in testing mode beside production ones must not end the check early.
        gk.setTestingMode(true);
        gk.setTestingMode("v", false);
        // dev has no methods for pin, so registering pin fails while dev is the developer handler.
        assertThrows(GateKeeperException.class, () -> gk.createMapEntry("pin", GateKeeperMapEntry.Type.STRING));
        // Bare lacks the methods for v, which is in production, and the testing handler lacks
        // actionv, so both are refused and dev stays set.
        assertThrows(GateKeeperException.class, () -> gk.setDeveloperRequestHandler(new Bare(GateKeeperRequestHandler.Type.Specific)));
        assertThrows(GateKeeperException.class, () -> gk.setDeveloperRequestHandler(testHandler("")));
        assertSame(dev, gk.getDeveloperRequestHandler());
    }

    @Test
    void routesEachEntryByItsMode() throws Exception {
        GateKeeper gk = gateKeeper();
        // The read fails with no handlers at all, and again with only a testing handler while n is
        // in production.
        assertThrows(GateKeeperException.class, () -> gk.getNumber("n"));
        gk.setTestingRequestHandler(testHandler("n,1"));
        assertThrows(GateKeeperException.class, () -> gk.getNumber("n"));
        Specific dev = new Specific();
        dev.n = 2;
        gk.setDeveloperRequestHandler(dev);
        assertEquals(2, gk.getNumber("n"));
        // Per-entry mode sends n to the CSV value 1, and the global setter then overrides it both
        // ways.
        gk.setTestingMode("n", true);
        assertEquals(1, gk.getNumber("n"));
        gk.setTestingMode(false);
        assertEquals(2, gk.getNumber("n"));
        gk.setTestingMode(true);
        assertEquals(1, gk.getNumber("n"));
        assertThrows(GateKeeperException.class, () -> gk.setTestingMode("nope", true));

        // Testing mode without a testing handler fails even though a developer handler exists.
        GateKeeper developerOnly = gateKeeper();
        developerOnly.setDeveloperRequestHandler(new Specific());
        developerOnly.setTestingMode("n", true);
        assertThrows(GateKeeperException.class, () -> developerOnly.getNumber("n"));
    }

    @Test
    void typedValuesThroughAGenericHandler() throws Exception {
        GateKeeper gk = gateKeeper();
        // The generic handler keeps values as text, so 5 plus 3 reads back as 8.
        gk.setDeveloperRequestHandler(new GenericWithAction());
        gk.setBoolean("b", true);
        gk.setNumber("n", 5);
        gk.addNumber("n", 3);
        gk.setMoney("m", 250);
        gk.setString("s", "Oslo");
        assertTrue(gk.getBoolean("b"));
        assertEquals(8, gk.getNumber("n"));
        assertEquals(250, gk.getMoney("m"));
        assertEquals("Oslo", gk.getString("s"));
        assertEquals("p", gk.getCalculatedPrompt("p").getText());

        // An unknown ID, a type that differs from the entry's, and a<=b with no value set all
        // fail.
        assertThrows(GateKeeperException.class, () -> gk.getString("nope"));
        assertThrows(GateKeeperException.class, () -> gk.setNumber("s", 1));
        assertThrows(GateKeeperException.class, () -> gk.getMoney("n"));
        assertThrows(GateKeeperException.class, () -> gk.getString("a<=b"));
    }

    @Test
    void typedValuesThroughASpecificHandler() throws Exception {
        GateKeeper gk = gateKeeper();
        Specific dev = new Specific();
        gk.setDeveloperRequestHandler(dev);
        gk.setBoolean("b", true);
        gk.setNumber("n", 5);
        gk.addNumber("n", 3);
        gk.setMoney("m", 250);
        gk.setString("s", "Oslo");
        // The ID a<=b reaches seta_lessthan__equals_b, as dev.le shows.
        gk.setString("a<=b", "le");
        assertTrue(gk.getBoolean("b"));
        assertEquals(8, gk.getNumber("n"));
        assertEquals(250, gk.getMoney("m"));
        assertEquals("Oslo", gk.getString("s"));
        assertEquals("le", dev.le);
        assertEquals("le", gk.getString("a<=b"));
        assertEquals(CalculatedPrompt.Format.Digits, gk.getCalculatedPrompt("p").getFormat());
    }

    @Test
    void actionsRunOnTheDeveloperHandlerInProductionOnly() throws Exception {
        GateKeeper gk = gateKeeper();
        Specific specific = new Specific();
        gk.setDeveloperRequestHandler(specific);
        // In production, the action runs on the developer handler, whether it is specific or
        // generic.
        gk.actionMethod("v");
        assertEquals(1, specific.actions);

        GenericWithAction generic = new GenericWithAction();
        gk.setDeveloperRequestHandler(generic);
        gk.actionMethod("v");
        assertEquals(1, generic.actions);

        gk.setTestingRequestHandler(testHandler(""));
        // With v in testing mode, the action does not reach the generic handler, so its count
        // stays at 1. An action on a NUMBER entry fails.
        gk.setTestingMode("v", true);
        gk.actionMethod("v");
        assertEquals(1, generic.actions);
        assertThrows(GateKeeperException.class, () -> gk.actionMethod("n"));
    }

    @Test
    void dataFormatAndCacheValuesReachTheHandlers() throws Exception {
        GateKeeper gk = gateKeeper();
        GateKeeperTestRequestHandler testing = testHandler("");
        gk.setTestingRequestHandler(testing);
        gk.setTestingMode(true);
        // With only the testing handler set, the format is TTS.
        assertEquals(CalculatedPrompt.Format.TTS, gk._getDataFormat("n"));

        Specific dev = new Specific();
        gk.setDeveloperRequestHandler(dev);
        // Once a developer handler is set, the format comes from it, Number here, even though
        // testing mode is still on.
        assertEquals(CalculatedPrompt.Format.Number, gk._getDataFormat("n"));
        // A cache write reaches both handlers: the testing handler can read k back, and dev
        // records k=v.
        gk._setCacheValue("k", "v");
        assertEquals("v", testing.getString("k"));
        assertEquals("k=v", dev.cached);
    }
}
