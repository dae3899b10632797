/*
 * Maps one row of DailyDataUsageDetail onto an object: a date's total mobile and Wi-Fi usage tied
 * to a plan id. Its setters mirror each field into a ContentValues map that serves as the write
 * payload. insertDetail, updateDetail and deleteDetail act on the table using that map or a
 * caller's where clause. Static helpers run caller-built SQL and read a whole row, one long, or a
 * pair of longs from the first result row. When nothing matches they return null or zeros.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.AppDatabase.Database;

public class DailyDataUsageDetail {

    Context context ;
    public static String TableName = "DailyDataUsageDetail";
    /**
     * Filled by every setter and passed whole to insertDetail and updateDetail, so each write
     * covers all five columns.
     */
    ContentValues values = new ContentValues() ;
    Database db ;
    private String _id ;
    private String PlanId ;
    private String Date ;
    private long TotalMobileUsage ;
    private long TotalWifiUsage ;

    public DailyDataUsageDetail(String _id, String planId, String date, long totalMobileUsage, long totalWifiUsage, Context context) {
        this.context = context ;
        db = new Database(context) ;
        set_id(_id);
        setPlanId(planId);
        setDate(date);
        setTotalMobileUsage(totalMobileUsage);
        setTotalWifiUsage(totalWifiUsage);
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
        values.put("_id" , _id);
    }

    public String getPlanId() {
        return PlanId;
    }

    public void setPlanId(String planId) {
        PlanId = planId;
        values.put("PlanId" , planId);
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
        values.put("Date" , date);
    }

    public long getTotalMobileUsage() {
        return TotalMobileUsage;
    }

    public void setTotalMobileUsage(long totalMobileUsage) {
        TotalMobileUsage = totalMobileUsage;
        values.put("TotalMobileUsage" , totalMobileUsage);
    }

    public long getTotalWifiUsage() {
        return TotalWifiUsage;
    }

    public void setTotalWifiUsage(long totalWifiUsage) {
        TotalWifiUsage = totalWifiUsage;
        values.put("TotalWifiUsage" , totalWifiUsage);
    }
    /**
     * CONFLICT_FAIL makes insertWithOnConflict return -1 when a constraint blocks the row;
     * otherwise it returns the new row id.
     */
    public long insertDetail() {
        long result = 0;
        SQLiteDatabase sq = db.getReadableDatabase();
        result = sq.insertWithOnConflict(TableName, null, values,SQLiteDatabase.CONFLICT_FAIL);
        sq.close();
        return result;
    }

    /**
     * All columns in values, _id included, are written to the matching rows. whereArg fills the
     * one ? in whereClause, and the count of updated rows is returned.
     */
    public long updateDetail(String whereClause,String whereArg) {
        long result = 0;
        SQLiteDatabase sq = db.getReadableDatabase();
        result = sq.updateWithOnConflict(TableName, values,whereClause,new String[] { whereArg},SQLiteDatabase.CONFLICT_FAIL);
        sq.close();
        return result;
    }

    public long deleteDetail(String whereClause,String whereArg) {
        long result = 0;
        SQLiteDatabase sq = db.getReadableDatabase();
        result = sq.delete(TableName,whereClause,new String[] { whereArg});
        sq.close();
        return result;
    }

    /**
     * Qry must return _id, PlanId, Date, TotalMobileUsage, TotalWifiUsage in that order, as they
     * are read by index. Returns null when no row comes back.
     */
    public static DailyDataUsageDetail GetObjectByQuery(String Qry, Context context) {
        DailyDataUsageDetail localDdataUsage = null;
        Database db = new Database(context) ;
        SQLiteDatabase sq = db.getReadableDatabase();
        Cursor dt = sq.rawQuery(Qry,null);
        if(dt.moveToFirst()) {
            localDdataUsage = new DailyDataUsageDetail( dt.getString(0) , dt.getString(1) ,dt.getString(2) , dt.getLong(3) , dt.getLong(4) ,context) ;
        }
        dt.close();
        sq.close();
        db.close();
        return localDdataUsage;
    }

    /**
     * Reads the first column of the first row as a long. It returns 0 when the query yields no
     * row, so an empty result and a stored zero look the same to callers such as
     * PlanDetail.InsertIntoExpiredPlan.
     */
    public static long GetColumnByQuery(String Qry, Context context) {
        long result = 0;
        Database db = new Database(context) ;
        SQLiteDatabase sq = db.getReadableDatabase();
        Cursor dt = sq.rawQuery(Qry,null);
        if(dt.moveToFirst()) {
            result =  dt.getLong(0) ;
        }
        dt.close();
        sq.close();
        db.close();
        return result;
    }

    /**
     * Slot 0 takes the first selected column and slot 1 the second, so column order in Qry decides
     * the meaning. For example, selecting mobile then Wi-Fi totals of 500 and 200 gives {500,
     * 200}; both slots stay 0 when no row comes back.
     */
    public static long[] GetMWColumnByQuery(String Qry, Context context) {
        long result[] = new long[2];
        Database db = new Database(context) ;
        SQLiteDatabase sq = db.getReadableDatabase();
        Cursor dt = sq.rawQuery(Qry,null);
        if(dt.moveToFirst()) {
            result[0] =  dt.getLong(0) ;
            result[1] =  dt.getLong(1) ;
        }
        dt.close();
        sq.close();
        db.close();
        return result;
    }
}
