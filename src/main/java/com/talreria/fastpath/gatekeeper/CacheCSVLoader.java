package com.talreria.fastpath.gatekeeper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * GateKeeper test data loader.  Loads data from a comma separated file where
 * each record is a data name and value.
 *
 */
public class CacheCSVLoader implements CacheLoader {
    /**
     * Path is stored as given. It is resolved against the working directory only when load runs.
     */
    String filename = null;

    /**
     * Implements loader for a GateKeeper data from a CSV file
     * @param filename name of file containing GateKeeper data
     */
    public CacheCSVLoader(String filename) {
        this.filename = filename;
    }

    /**
     * Loads a map with GateKeeper data
     * @throws GateKeeperException Exception loading data
     */
    public Map<String, String> load() throws GateKeeperException {
            Map<String,String> cache = new HashMap<String,String>();

            File file = new File(filename);
            BufferedReader b = null;

            try {
                b = new BufferedReader(new FileReader(file));
            }
            catch (FileNotFoundException e) {
                throw new GateKeeperException("File " + filename + " not found");
            }

            String str = null;

            try {
                while ((str = b.readLine()) != null) {
                    // StringTokenizer skips empty fields, so "a,,b" loads as a=b. Tokens after the
                    // second are ignored, so a value cannot hold a comma. Blank lines yield no
                    // token and are skipped.
                    StringTokenizer st = new StringTokenizer(str,",");

                    if (st.hasMoreTokens()) {
                        String name = st.nextToken();
                        if (st.hasMoreTokens()) {
                            String value = st.nextToken();
                            // A repeated name replaces the value read earlier.
                            cache.put(name,value);
                        } else {
                            // A name with no value, such as "x" or "x,", aborts the whole load.
                            b.close();
                            throw new GateKeeperException("Name " + name + " is missing value");
                        }
                    }
                }
            } catch (IOException e) {
                try {
                    b.close();
                } catch (IOException closeError) {
                    // the read error is the one reported
                }
                throw new GateKeeperException("Problem reading from file " + filename);
            }
            
            try {
                b.close();
            } catch (IOException e) {
                throw new GateKeeperException("Problem reading from file " + filename);
            }

            return cache;
    }
}
