/*
 * Immutable holder for one boolean flag, set in the constructor and read through its getter.
 */
package unnamed;

public class ActivityExistInfo {
    private boolean activityExist;

    public ActivityExistInfo(boolean activityExist) {
        this.activityExist = activityExist;
    }

    public boolean getActivityExist() {
        return activityExist;
    }
}
