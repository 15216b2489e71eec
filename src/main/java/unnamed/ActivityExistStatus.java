/*
 * Carries a single boolean fixed at construction; there is no setter, so the value stays as given.
 */
package unnamed;

public class ActivityExistStatus {
    private boolean activityExist;

    public ActivityExistStatus(boolean activityExist) {
        this.activityExist = activityExist;
    }

    public boolean getActivityExist() {
        return activityExist;
    }
}
