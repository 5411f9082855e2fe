/*
 * Registers three requests with a GateKeeper, gives it a CSV-backed testing handler and a specific
 * developer handler, then runs the same calls once with testing mode on and once with it off. With
 * testing mode on, reads and writes go to the values loaded from example/example.csv. With it off,
 * they reach the CallerHandler methods whose names join get, set, add or action with the request
 * ID.
 */
import com.talreria.fastpath.gatekeeper.CacheCSVLoader;
import com.talreria.fastpath.gatekeeper.CalculatedPrompt;
import com.talreria.fastpath.gatekeeper.GateKeeper;
import com.talreria.fastpath.gatekeeper.GateKeeperMapEntry;
import com.talreria.fastpath.gatekeeper.GateKeeperRequestHandler;
import com.talreria.fastpath.gatekeeper.GateKeeperTestRequestHandler;

/**
 * Plays a voice application: registers requests, answers them from example.csv in testing mode
 * and from its own specific handler in production.
 */
public class Example {

    /**
     * The caller's own specific developer handler: one method set per request ID.
     */
    public static class CallerHandler implements GateKeeperRequestHandler {
        /**
         * These start values are what production sees unless something sets them first. city is
         * only ever set while testing mode is on, and that write goes to the CSV handler, so the
         * production read still prints nowhere.
         */
        private int balance = 0;
        private String city = "nowhere";

        public void setbalance(int value) { balance = value; }
        public int getbalance() { return balance; }
        public void addbalance(int toAdd) { balance += toAdd; }
        public void setcity(String value) { city = value; }
        public String getcity() { return city; }
        public void actionhangup() { System.out.println("production: actionhangup ran"); }

        public void _setCacheValue(String name, String value) { }
        public CalculatedPrompt.Format _getDataFormat(String name) { return CalculatedPrompt.Format.Number; }
        /**
         * Specific makes GateKeeper call the per-ID methods above rather than generic typed ones.
         */
        public Type _getType() { return Type.Specific; }
    }

    public static void main(String[] args) throws Exception {
        GateKeeper gateKeeper = new GateKeeper();
        gateKeeper.createMapEntry("balance", GateKeeperMapEntry.Type.NUMBER);
        gateKeeper.createMapEntry("city", GateKeeperMapEntry.Type.STRING);
        gateKeeper.createMapEntry("hangup", GateKeeperMapEntry.Type.VOID);
        gateKeeper.setTestingRequestHandler(
                new GateKeeperTestRequestHandler(new CacheCSVLoader("example/example.csv")));
        gateKeeper.setDeveloperRequestHandler(new CallerHandler());

        // With testing mode on, every entry goes to the CSV handler. addNumber changes the stored
        // value, so the second read is the CSV number plus 5, and hangup does not run the
        // production method.
        gateKeeper.setTestingMode(true);
        System.out.println("testing: balance from CSV = " + gateKeeper.getNumber("balance"));
        gateKeeper.addNumber("balance", 5);
        System.out.println("testing: balance after adding 5 = " + gateKeeper.getNumber("balance"));
        gateKeeper.setString("city", "Tromso");
        System.out.println("testing: city = " + gateKeeper.getString("city"));
        gateKeeper.actionMethod("hangup");

        gateKeeper.setTestingMode(false);
        // In production, setNumber and addNumber call setbalance and addbalance, so 1000 plus -1
        // prints 999.
        gateKeeper.setNumber("balance", 1000);
        gateKeeper.addNumber("balance", -1);
        System.out.println("production: balance = " + gateKeeper.getNumber("balance"));
        System.out.println("production: city = " + gateKeeper.getString("city"));
        gateKeeper.actionMethod("hangup");
    }
}
