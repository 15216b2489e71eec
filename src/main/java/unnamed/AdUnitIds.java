/*
 * Holds fixed tables of ad unit ID strings in a primary map and a secondary map, each keyed by the
 * placement names "SCREEN_LOCK_AD" and "OUT". Static initializer blocks fill both maps once, when
 * the class is first loaded, and nothing in this class changes them afterwards. The primary lists
 * carry 20 IDs per placement and the secondary lists 30, kept in insertion order so callers can
 * walk or index them in sequence. There are no lookup methods: callers read the public maps
 * directly, and HashMap.get returns null for any placement key not put here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the maps are reached through the class name and shared by every
 * caller in the process.
 */
public class AdUnitIds {
    /**
     * Primary ad units, keyed by ad placement.
     */
    public static final Map<String, List<String>> primaryAdUnits = new HashMap<>();

    static {
        // Java runs static initializers in source order, so this block must stay below the
        // primaryAdUnits declaration. Moved above it, the block would refer to the field before
        // its declaration, and the class would not compile.
        List<String> adUnits = new ArrayList<>();
        // IDs are added in numbered order, 01 through 20, and ArrayList keeps that order, so index
        // 0 holds the _01 entry and index 19 the _20 entry.
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_01");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_02");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_03");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_04");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_05");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_06");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_07");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_08");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_09");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_10");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_11");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_12");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_13");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_14");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_15");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_16");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_17");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_18");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_19");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_LOCK_20");
        // Putting under a key that already exists would replace the earlier list, so each
        // placement name should appear only once per map.
        primaryAdUnits.put("SCREEN_LOCK_AD", adUnits);

        // A fresh list is required here. Reusing the one just stored would append the 20 "OUT" IDs
        // to the lock-screen list and leave both keys pointing at one 40-entry list.
        adUnits = new ArrayList<>();
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_01");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_02");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_03");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_04");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_05");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_06");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_07");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_08");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_09");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_10");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_11");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_12");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_13");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_14");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_15");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_16");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_17");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_18");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_19");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/PRIMARY_OUT_20");
        // After this block, primaryAdUnits holds exactly two keys, each mapped to a 20-entry list.
        primaryAdUnits.put("OUT", adUnits);
    }

    /**
     * Secondary ad units, keyed by ad placement.
     */
    public static final Map<String, List<String>> secondaryAdUnits = new HashMap<>();

    static {
        // This block declares its own local adUnits, separate from the one in the primary block.
        // It must also follow the secondaryAdUnits declaration, for the same source-order reason.
        List<String> adUnits = new ArrayList<>();
        // The secondary lock-screen list runs from 01 through 30, ten entries more than its
        // primary counterpart. An index valid here, such as 25, is therefore out of range for the
        // primary list with the same key.
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_01");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_02");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_03");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_04");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_05");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_06");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_07");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_08");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_09");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_10");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_11");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_12");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_13");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_14");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_15");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_16");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_17");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_18");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_19");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_20");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_21");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_22");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_23");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_24");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_25");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_26");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_27");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_28");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_29");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_LOCK_30");
        // Stored under the same placement name as the primary lock-screen list, so one key selects
        // the matching list in either map.
        secondaryAdUnits.put("SCREEN_LOCK_AD", adUnits);

        // Again a new list, for the same reason as in the primary block; without it, the 30 "OUT"
        // IDs would be appended to the lock-screen list.
        adUnits = new ArrayList<>();
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_01");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_02");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_03");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_04");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_05");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_06");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_07");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_08");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_09");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_10");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_11");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_12");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_13");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_14");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_15");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_16");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_17");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_18");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_19");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_20");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_21");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_22");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_23");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_24");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_25");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_26");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_27");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_28");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_29");
        adUnits.add("ca-app-pub-XXXXXXXXXXXXXXXX/SECONDARY_OUT_30");
        // After this block, secondaryAdUnits also holds exactly two keys, each mapped to a
        // 30-entry list.
        secondaryAdUnits.put("OUT", adUnits);
    }

}
