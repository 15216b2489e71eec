/*
 * Read-only boolean holder; the constructor argument replaces the false initializer on every
 * construction.
 */
package unnamed;

/**
 * 服务存在状态
 */
public class ServiceExistStatus {
    private boolean serviceExist = false;

    public ServiceExistStatus(boolean serviceExist) {
        this.serviceExist = serviceExist;
    }

    public boolean getServiceExist() {
        return serviceExist;
    }
}
