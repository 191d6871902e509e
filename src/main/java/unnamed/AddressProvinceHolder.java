/*
 * Keeps one process-wide holder, created lazily by getInstance, whose province list starts empty
 * and can be read or replaced by any caller.
 */
package unnamed;

import com.dalvarix.bus.handheld.bus.bean.ZNAdressProvince;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局地址省存储单例类
 */
public class AddressProvinceHolder {
    public static volatile AddressProvinceHolder instance = null;

    public List<ZNAdressProvince> provinces = new ArrayList<>();

    /**
     * Checks without locking, then again under the class lock, so concurrent first calls build a
     * single instance; volatile publishes it to other threads.
     */
    public static AddressProvinceHolder getInstance() {
        if(instance == null) {
            synchronized (AddressProvinceHolder.class) {
                if(instance == null) {
                    instance = new AddressProvinceHolder();
                }
            }
        }
        return instance;
    }

    public List<ZNAdressProvince> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<ZNAdressProvince> provinces) {
        // Stores the caller's list itself, so later changes to that list show through
        // getProvinces.
        this.provinces = provinces;
    }
}
