/*
 * Serializable bag of public settings whose defaults (off, 3, 2 minutes, 5) apply until a caller
 * overwrites the fields directly.
 */
package unnamed;

import java.io.Serializable;

public class AdFrequencyConfig implements Serializable {

    public boolean enabled = false;

    public int maxShowTimes = 3;

    public int minIntervalMinutes = 2;

    public int maxClickTimes = 5;

    public AdFrequencyConfig() { }
}
