/*
 * Holds one boolean given to the constructor and exposes it read-only through getServiceExist.
 */
package unnamed;

public class ServiceExistInfo {
    private boolean serviceExist;

    public ServiceExistInfo(boolean serviceExist) {
        this.serviceExist = serviceExist;
    }

    public boolean getServiceExist() {
        return serviceExist;
    }
}
