/*
 * Maps one row of the DailyAppUsageDetail table onto an object: per-app mobile and Wi-Fi usage for
 * a date, linked to a daily usage record id. Each setter updates both its field and a
 * ContentValues map keyed by column name. insertDetail and updateDetail therefore write whatever
 * the setters last stored. Static GetObjectByQuery runs caller-supplied SQL and builds an object
 * from the first result row, reading columns by position. Each database method opens a connection
 * through the Database helper and closes it before returning.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.AppDatabase.Database;

public class DailyAppUsageDetail {

    Context context;
    public static String TableName = "DailyAppUsageDetail";
    /**
     * Column-to-value map filled by the setters and sent as the whole payload of insertDetail and
     * updateDetail, so every column set here is written, changed or not.
     */
    ContentValues values = new ContentValues() ;
    Database db ;
    private String _id;
    private String DailyDataUsageId ;
    private String PackageName ;
    private String AppName ;
    private String Date ;
    private long MobileUsage ;
    private long WifiUsage ;
    public DailyAppUsageDetail(String _id, String dailyDataUsageId, String packageName, String appName, String date, long mobileUsage, long wifiUsage, Context context) {
        this.context = context ;
        // The helper is created once per object and shared by the insert, update and delete
        // methods.
        db = new Database(context) ;
        set_id(_id);
        setDailyDataUsageId(dailyDataUsageId);
        setPackageName(packageName);
        setAppName(appName);
        setDate(date);
        setMobileUsage(mobileUsage);
        setWifiUsage(wifiUsage);
        this.context = context;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
        values.put("_id" , _id);
    }

    public String getDailyDataUsageId() {
        return DailyDataUsageId;
    }

    public void setDailyDataUsageId(String dailyDataUsageId) {
        DailyDataUsageId = dailyDataUsageId;
        values.put("DailyDataUsageId" , dailyDataUsageId);
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
        values.put("PackageName" , packageName);
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
        values.put("AppName" , appName);
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
        values.put("Date" , date);
    }

    public double getMobileUsage() {
        return MobileUsage;
    }

    public void setMobileUsage(long mobileUsage) {
        MobileUsage = mobileUsage;
        values.put("MobileUsage" , mobileUsage);
    }

    public double getWifiUsage() {
        return WifiUsage;
    }

    public void setWifiUsage(long wifiUsage) {
        WifiUsage = wifiUsage;
        values.put("WifiUsage" , wifiUsage);
    }
    /**
     * With CONFLICT_FAIL, a row that breaks a table constraint is not written and
     * insertWithOnConflict returns -1; otherwise it returns the new row id.
     */
    public long insertDetail() {
        long result = 0;
        SQLiteDatabase sq = db.getReadableDatabase();
        result = sq.insertWithOnConflict(TableName, null, values,SQLiteDatabase.CONFLICT_FAIL);
        sq.close();
        return result;
    }

    /**
     * Writes every column in values, _id included, to the rows matching whereClause. whereArg
     * binds a single ? placeholder, so the clause must hold exactly one. Returns the number of
     * rows changed.
     */
    public long updateDetail(String whereClause,String whereArg) {
        long result = 0;
        SQLiteDatabase sq = db.getReadableDatabase();
        result = sq.updateWithOnConflict(TableName, values,whereClause,new String[] { whereArg},SQLiteDatabase.CONFLICT_FAIL);
        sq.close();
        return result;
    }

    /**
     * Deletes the rows matching the caller's clause and returns how many went; the object's own
     * fields play no part in choosing them.
     */
    public long deleteDetail(String whereClause,String whereArg) {
        long result = 0;
        SQLiteDatabase sq = db.getReadableDatabase();
        result = sq.delete(TableName,whereClause,new String[] { whereArg});
        sq.close();
        return result;
    }

    /**
     * Qry must select, in this order: _id, DailyDataUsageId, PackageName, AppName, Date,
     * MobileUsage, WifiUsage, since they are read by index. Returns null when no row comes back;
     * rows after the first are ignored.
     */
    public static DailyAppUsageDetail GetObjectByQuery(String Qry,Context context) {
        DailyAppUsageDetail localDdataUsage = null;
        Database db = new Database(context) ;
        SQLiteDatabase sq = db.getReadableDatabase();
        Cursor dt = sq.rawQuery(Qry,null);
        if(dt.moveToFirst()) {
            // Building through the constructor refills the values map via the setters, so the
            // returned object can be written back right away.
            localDdataUsage = new DailyAppUsageDetail( dt.getString(0) , dt.getString(1) , dt.getString(2) , dt.getString(3) , dt.getString(4) , dt.getLong(5) , dt.getLong(6) ,context) ;
        }
        dt.close();
        sq.close();
        db.close();
        return localDdataUsage;
    }
}
