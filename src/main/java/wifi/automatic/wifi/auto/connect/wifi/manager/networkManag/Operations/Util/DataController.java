/*
 * Keeps one lazily created shared instance holding today's and earlier mobile and Wi-Fi usage
 * totals and an app usage list, all as public fields that other code reads and writes.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util;

import java.util.List;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.AppItemExtended;

public class DataController
{

    public static DataController singlontonObject = null;

    // Total mobilDataUse till last day :
    public long mTotal_tillDate;



    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static DataController getInstance()
    {
        if (singlontonObject == null)
        {
            singlontonObject = new DataController();
        }
        return singlontonObject;
    }

    public long mTotal_Today;
    public long wTotal_Today;
    public long wTotal_tillDate;

    public List<AppItemExtended> AppUsagelist;



}
