/*
 * Collects this system's DNS server addresses and search names from several sources tried in a
 * fixed order. The constructor tries system properties first, then a platform class reached
 * through reflection. If servers or search names are still missing, it either probes system
 * properties or reads a configuration file, depending on a system property. Each source builds
 * lists and passes them to applyLists, which fills a field only while it is still null, so the
 * earliest source to supply a value wins. A static block builds the shared instance when the class
 * is initialized, and getInstance returns it.
 */
package cn.jiguang.dns;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.util.CommonUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Holds the DNS servers and search names found on this system.
 */
public class ServerConfig {
	
	static{
		// Runs during class initialization, so the instance exists before any getInstance call
		// returns.
		init();
	}
	
	private static ServerConfig instance;
	
    private String[] servers = null;
    private Name[] searchList = null;
    /**
     * Stays -1 until a configuration file supplies a positive value.
     */
    private int optionValue = -1;

    public ServerConfig() {
        // findProperty ends the search only when both lists were found, whereas findViaReflection
        // ends it once any server is found.
        if (findProperty())
            return;

        if (findViaReflection()) {
            return;
        }
        // Only one of the two fallbacks runs, chosen by whether a system property contains a given
        // text.
        if (servers == null || searchList == null) {
            if (System.getProperty(Hbec65465._se_v1("").intern())
                    .indexOf(Hbec65465._se_v1("").intern()) != -1) {
            	findProbing();
            } else {
                findDefaultFile();
            }
        }
    }
    

    /**
     * Parses the number after the six-character option prefix.
     */
    private int parseOptionValue(String token) {
        // Removes a six-character prefix. A tail of "5" yields 5, while "-2" or a non-number
        // yields -1.
        token = token.substring(6);
        try {
            int value = Integer.parseInt(token);
            if (value >= 0)
                return value;
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    /**
     * Keeps insertion order and drops exact duplicates.
     */
    private void addUnique(String str, List list) {
        if (list.contains(str))
            return;
        list.add(str);
    }

    /**
     * Adds the name, qualified against the root, unless it is already listed
     * or cannot be parsed.
     */
    private void addSearchName(String str, List list) {
        Name name;

        try {
            // Names are made absolute against the root; names that fail to parse are skipped, and
            // duplicates are detected by Name equality.
            name = Name.fromString(str, Name.root);
        } catch (Exception e) {
            return;
        }
        if (list.contains(name))
            return;
        list.add(name);
    }

    /**
     * Keeps only the first positive value; later calls and zero are ignored.
     */
    private void setOptionValue(int optionValue) {
        if (this.optionValue < 0 && optionValue > 0)
            this.optionValue = optionValue;
    }

    /**
     * Applies values to the existing values (if any).
     */
    private void applyLists(List servers, List searchList) {
        // Fields already set by an earlier source are left alone, and an empty list leaves its
        // field null so that a later source can still fill it. The zero-length array only supplies
        // the element type to toArray.
        if (this.servers == null && servers.size() > 0) {
            this.servers = new String[0];
            this.servers = (String[]) servers.toArray(this.servers);
        }

        if (this.searchList == null && searchList.size() > 0) {
            this.searchList = new Name[0];
            this.searchList = (Name[]) searchList.toArray(this.searchList);
        }
    }

    /**
     * Reads servers and search names from two system properties.
     */
    private boolean findProperty() {
        ArrayList servers = new ArrayList(0);
        ArrayList searchList = new ArrayList(0);

        String prop = System.getProperty(Hbec65465._se_v1("").intern());
        String delimiters = Hbec65465._se_v1("").intern();

        if (prop != null) {
            // Both properties are split on the same delimiter set.
            StringTokenizer st = new StringTokenizer(prop, delimiters);
            while (st.hasMoreTokens())
                addUnique(st.nextToken(), servers);
        }

        if ((prop = System.getProperty(Hbec65465._se_v1("").intern())) != null) {
            StringTokenizer st = new StringTokenizer(prop, delimiters);
            while (st.hasMoreTokens())
                addSearchName(st.nextToken(), searchList);
        }

        applyLists(servers, searchList);
        // True only when both servers and search names were found, so a property that names only
        // servers still lets later sources add search names.
        return this.servers != null && this.searchList != null;
    }

    /**
     * Reads servers and search names from a platform class through reflection.
     */
    private boolean findViaReflection() {
        ArrayList servers = new ArrayList(0);
        ArrayList searchList = new ArrayList(0);
        List serverList;
        List searchlist;

        try {
        	// Calls a static no-argument method to get a manager object, then two no-argument
        	// getters for the server and search lists. Any reflection failure makes this source
        	// report nothing.
        	final Class[] classZeroArgs = new Class[0];
        	final Object[] objectZeroArgs = new Object[0];

        	Class managerClass = Class.forName(Hbec65465._se_v1("").intern());
        	Object managerInstance = managerClass.getDeclaredMethod(Hbec65465._se_v1("").intern(), classZeroArgs).invoke(null, objectZeroArgs);
        	serverList = (List)managerClass.getMethod(Hbec65465._se_v1("").intern(), classZeroArgs).invoke(managerInstance, objectZeroArgs);
        	searchlist = (List)managerClass.getMethod(Hbec65465._se_v1("").intern(), classZeroArgs).invoke(managerInstance, objectZeroArgs);
        } catch (Exception e) {
            return false;
        }

        // An empty server list counts as a failure, even when search names exist.
        if (serverList.size() == 0)
            return false;

        if (serverList.size() > 0) {
    		for(Object element : serverList) {
    			String s = (String)element;
    			addUnique(s, servers);
            }
        }

        if (searchlist.size() > 0) {
        	for(Object element : searchlist) {
    			String s = (String)element;
    			addSearchName(s, searchList);
            }
        }

        applyLists(servers, searchList);
        return true;
    }

    /**
     * Returns the shared instance.
     */
    public static synchronized ServerConfig getInstance() {
		return instance;
	}

    /**
     * Reads servers, search names and an option value from a configuration
     * file, line by line.
     */
    public void readConfigFile(String file) {
        // A missing file leaves everything unchanged. Lines are matched by their leading keyword:
        // the first kind adds one server, the second sets a single search name only while none is
        // listed, the third replaces the list with all its names, and the fourth scans options and
        // keeps the last parsed value. A read error ends parsing, but whatever was collected is
        // still applied.
        InputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return;
        }
        InputStreamReader isr = new InputStreamReader(in);
        BufferedReader br = new BufferedReader(isr);
        ArrayList servers = new ArrayList(0);
        ArrayList searchList = new ArrayList(0);
        int optionValue = -1;

        try {
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.startsWith(Hbec65465._se_v1("").intern())) {
                        StringTokenizer st = new StringTokenizer(line);
                        st.nextToken(); /* skip keyword */
                        addUnique(st.nextToken(), servers);
                    } else if (line.startsWith(Hbec65465._se_v1("").intern())) {
                        StringTokenizer st = new StringTokenizer(line);
                        st.nextToken(); /* skip keyword */
                        if (!st.hasMoreTokens()) {
                        } else if (searchList.isEmpty())
                            addSearchName(st.nextToken(), searchList);
                    } else if (line.startsWith(Hbec65465._se_v1("").intern())) {
                        searchList.clear();
                        StringTokenizer st = new StringTokenizer(line);
                        st.nextToken(); /* skip keyword */
                        while (st.hasMoreTokens())
                            addSearchName(st.nextToken(), searchList);
                    } else if (line.startsWith(Hbec65465._se_v1("").intern())) {
                        StringTokenizer st = new StringTokenizer(line);
                        st.nextToken(); /* skip keyword */
                        while (st.hasMoreTokens()) {
                            String opt = st.nextToken();
                            if (opt.startsWith(Hbec65465._se_v1("").intern())) {
                                optionValue = parseOptionValue(opt);
                            }
                        }
                    }
                }
            } finally {
                // Closing in finally releases the file even when reading fails.
                br.close();
            }
        } catch (IOException e) {
        }

        applyLists(servers, searchList);
        setOptionValue(optionValue);
    }

    private void findDefaultFile() {
        readConfigFile(Hbec65465._se_v1("").intern());
    }

    /**
     * Reads server addresses from four system properties and keeps the values
     * that match one of two patterns.
     */
    private void findProbing() {
        // No search names are gathered here, so the search list can remain null.
        ArrayList servers = new ArrayList();
        ArrayList searchList = new ArrayList();

        String serverAddr;
        String[] properties = {
            Hbec65465._se_v1("").intern(),
            Hbec65465._se_v1("").intern(),
            Hbec65465._se_v1("").intern(),
            Hbec65465._se_v1("").intern()
        };

        for (int i = 0; i < properties.length; i++) {
            // Each property is read through CommonUtils.reflectCall with an empty default. A value
            // is kept only if it is non-empty, matches either pattern and is not already listed.
            serverAddr = CommonUtils.reflectCall(properties[i], "");
            if (!serverAddr.isEmpty() && 
                    (serverAddr.matches(Hbec65465._se_v1("").intern()) || 
                    serverAddr.matches(Hbec65465._se_v1("").intern())) && 
                    servers.contains(serverAddr) == false) {
                servers.add(serverAddr);
            }
        }
        applyLists(servers, searchList);
    }
    
    /**
     * Returns the configured server addresses.
     */
    public String[] getServers() {
        return servers;
    }

    /**
     * Builds the configuration outside the lock, then publishes it under the class lock, which
     * getInstance also takes because it is static synchronized.
     */
    public static void init(){
    	ServerConfig conf = new ServerConfig();
    	synchronized(ServerConfig.class){
    		instance = conf;
    	}
    }
}
