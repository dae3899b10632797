/*
 * Maps one row of PlanDetail onto an object: a data plan with a quantity, a unit index, start and
 * end dates, integer flags and four spare text fields. Setters mirror each value into a
 * ContentValues map used as the write payload for insert and update. Static readers build one plan
 * or a list from caller-supplied SQL, reading columns by position. InsertIntoExpiredPlan copies a
 * plan into ExpiredPlanDetail along with the usage figure that
 * DailyDataUsageDetail.GetColumnByQuery returns for DBQueries.getUsedMobiledataTillNow.
 * getAllExpiredPlan reads those rows back as display strings.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.AppDatabase.Database;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DBQueries;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DateUtill;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.FileSize;

public class PlanDetail {

    Context context;
    public static String TableName = "PlanDetail";
    /**
     * Every setter puts its column here, so after construction the map holds all thirteen columns,
     * and insertDetail and updateDetail write them all.
     */
    ContentValues values = new ContentValues() ;
    Database db ;
    private String _id ;
    private double DataQty ;
    /**
     * Position in the data_Units string array; getStringUnit and getAllExpiredPlan look the label
     * up by this index.
     */
    private int DataUnit ;
    private String StartDate ;
    private String EndDate ;
    private int IsDefault ;
    private int IsMobilePlan ;
    private int IsWifiPlan ;
    private int IsPlanActive ;
    private String Field2 ;
    private String Field3 ;
    private String Field4 ;
    private String Field5 ;

    /**
     * Runs every setter in turn, so each field and its column entry in values agree from the
     * start.
     */
    public PlanDetail(String _id, double dataQty, int dataUnit, String startDate, String endDate, int isDefault, int isMobilePlan, int isWifiPlan, int isPlanActive, String field2, String field3, String field4, String field5, Context context) {


        this.context = context ;
        db = new Database(context) ;
        set_id(_id);
        setDataQty(dataQty);
        setDataUnit(dataUnit);
        setStartDate(startDate);
        setEndDate(endDate);
        setIsDefault(isDefault);
        setIsMobilePlan(isMobilePlan);
        setIsWifiPlan(isWifiPlan);
        setIsPlanActive(isPlanActive);
        setField2(field2);
        setField3(field3);
        setField4(field4);
        setField5(field5);
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
        values.put("_id" , _id);
    }

    public double getDataQty() {
        return DataQty;
    }

    public void setDataQty(double dataQty) {
        DataQty = dataQty;
        values.put("DataQty" , dataQty);
    }

    public int getDataUnit() {
        return DataUnit;
    }

    public void setDataUnit(int dataUnit) {
        DataUnit = dataUnit;
        values.put("DataUnit" , dataUnit);
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
        values.put("StartDate" , startDate);
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
        values.put("EndDate" , endDate);
    }

    public int getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
        values.put("IsDefault" , isDefault);
    }

    public int getIsMobilePlan() {
        return IsMobilePlan;
    }

    public void setIsMobilePlan(int isMobilePlan) {
        IsMobilePlan = isMobilePlan;
        values.put("IsMobilePlan" , isMobilePlan);
    }

    public int getIsWifiPlan() {
        return IsWifiPlan;
    }

    public void setIsWifiPlan(int isWifiPlan) {
        IsWifiPlan = isWifiPlan;
        values.put("IsWifiPlan" , isWifiPlan);
    }

    public int getIsPlanActive() {
        return IsPlanActive;
    }

    public void setIsPlanActive(int isPlanActive) {
        IsPlanActive = isPlanActive;
        values.put("IsPlanActive" , isPlanActive);
    }

    public String getField2() {
        return Field2;
    }

    public void setField2(String field2) {
        Field2 = field2;
        values.put("Field2" , field2);
    }

    public String getField3() {
        return Field3;
    }

    public void setField3(String field3) {
        Field3 = field3;
        values.put("Field3" , field3);
    }

    public String getField4() {
        return Field4;
    }

    public void setField4(String field4) {
        Field4 = field4;
        values.put("Field4" , field4);
    }

    public String getField5() {
        return Field5;
    }

    public void setField5(String field5) {
        Field5 = field5;
        values.put("Field5" , field5);
    }

    /**
     * Unlike updateDetail and deleteDetail, this method catches exceptions, prints them and
     * returns 0. Callers can see 0 after an exception, -1 when CONFLICT_FAIL blocks the row, or
     * otherwise the new row id.
     */
    public long insertDetail() {
        long result = 0;
        try {
            SQLiteDatabase sq = db.getReadableDatabase();
            result = sq.insertWithOnConflict(TableName, null, values, SQLiteDatabase.CONFLICT_FAIL);
            sq.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the whole values map, _id included, to rows matching whereClause, with whereArg bound
     * to its single ?. Returns the number of rows changed.
     */
    public long updateDetail(String whereClause,String whereArg) {
        long result = 0;
        SQLiteDatabase sq = db.getReadableDatabase();
        result = sq.updateWithOnConflict(TableName, values,whereClause,new String[] { whereArg},SQLiteDatabase.CONFLICT_FAIL);
        sq.close();
        return result;
    }

    /**
     * Deletes the rows picked by the caller's clause and returns how many were removed.
     */
    public long deleteDetail(String whereClause,String whereArg) {
        long result = 0;
        SQLiteDatabase sq = db.getReadableDatabase();
        result = sq.delete(TableName,whereClause,new String[] { whereArg});
        sq.close();
        return result;
    }

    /**
     * Qry must select the thirteen columns in constructor order, _id first and Field5 last, since
     * they are read by index. Returns null when no row matches; rows after the first are ignored.
     */
    public static PlanDetail getPlanDetailObjectByQry(Context context ,String Qry) {
        PlanDetail planDetail = null;
        Database db = new Database(context) ;
        SQLiteDatabase sq = db.getReadableDatabase();
        Cursor dt = sq.rawQuery(Qry,null);
        if(dt.moveToFirst()) {
            planDetail = new PlanDetail( dt.getString(0) , dt.getDouble(1) ,dt.getInt(2) , dt.getString(3),dt.getString(4) , dt.getInt(5) ,dt.getInt(6) , dt.getInt(7),dt.getInt(8) , dt.getString(9) ,dt.getString(10) ,dt.getString(11) ,dt.getString(12) ,context) ;
        }
        dt.close();
        sq.close();
        db.close();
        return planDetail;
    }

    /**
     * Uses the same column layout as getPlanDetailObjectByQry but walks every row. It returns an
     * empty list, not null, when nothing matches.
     */
    public static ArrayList<PlanDetail> getPlanDetailListByQry(Context context , String Qry) {
        ArrayList<PlanDetail> planDetailList = new ArrayList<>();
        Database db = new Database(context) ;
        SQLiteDatabase sq = db.getReadableDatabase();
        Cursor dt = sq.rawQuery(Qry,null);
        if(dt.moveToFirst()) {
            do {
                PlanDetail pd = new PlanDetail(dt.getString(0), dt.getDouble(1), dt.getInt(2), dt.getString(3), dt.getString(4), dt.getInt(5), dt.getInt(6), dt.getInt(7), dt.getInt(8), dt.getString(9), dt.getString(10), dt.getString(11), dt.getString(12), context) ;
                planDetailList.add(pd) ;
            } while (dt.moveToNext());
        }
        dt.close();
        sq.close();
        db.close();
        return planDetailList;
    }

    /**
     * pos is a unit index held as text: "1" returns the second entry of data_Units. Non-numeric
     * text makes Integer.parseInt throw NumberFormatException, and an index past the array's end
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getStringUnit(Context context , String pos) {
        String[] array = context.getResources().getStringArray(R.array.data_Units);
        return array[Integer.parseInt(pos)];
    }

    public static void InsertIntoExpiredPlan(Context context , PlanDetail planDetail) {
        // The usage figure is read through its own connection, which GetColumnByQuery closes
        // before this method opens one for the insert.
        long consumedTillNow = DailyDataUsageDetail.GetColumnByQuery(DBQueries.getUsedMobiledataTillNow(planDetail.get_id()) ,context) ;
        Database db = new Database(context) ;
        SQLiteDatabase sq = db.getReadableDatabase();
        // Nine ? placeholders take the plan id, quantity, unit, both dates, three flags and then
        // the consumed amount, matching the nine-element array that follows. IsPlanActive is fixed
        // to '0' in the SQL itself.
        String Qry = "Insert into ExpiredPlanDetail (ExpiredPlanId,DataQty,DataUnit,StartDate,EndDate,IsDefault,IsMobilePlan,IsWifiPlan,IsPlanActive,ConsumedQty) values (?,?,?,?,?,?,?,?,'0',?);" ;
        // Values are bound as text, as the quoted literals were
        sq.execSQL(Qry, new Object[] {String.valueOf(planDetail.get_id()), String.valueOf(planDetail.getDataQty()), String.valueOf(planDetail.getDataUnit()), String.valueOf(planDetail.getStartDate()), String.valueOf(planDetail.getEndDate()), String.valueOf(planDetail.getIsDefault()), String.valueOf(planDetail.getIsMobilePlan()), String.valueOf(planDetail.getIsWifiPlan()), String.valueOf(consumedTillNow)});
        sq.close();
        db.close();
    }

    /**
     * Returns one six-string array per expired plan, highest ExpiredPlanId first. The fields are
     * the id, the quantity, the unit label, start and end dates reformatted by
     * DateUtill.GetDateNewFormat, and ConsumedQty made readable by FileSize.getReadableFileSize.
     */
    public static ArrayList<String[]> getAllExpiredPlan(Context context) {
        ArrayList<String[]> listArray = new ArrayList<>() ;
        // Only rows copied with IsDefault 0 are listed.
        String Qry = "Select ExpiredPlanId,DataQty,DataUnit,StartDate,EndDate,ConsumedQty from ExpiredPlanDetail where IsDefault = 0 Order by ExpiredPlanId DESC " ;
        Database db = new Database(context) ;
        SQLiteDatabase sq = db.getReadableDatabase();
        Cursor dt = sq.rawQuery(Qry,null);
        if(dt.moveToFirst()) {
            do {
                // The stored unit index selects the label, so a unit of 2 shows the third entry of
                // data_Units.
                String data[] = {dt.getString(0) , dt.getString(1) , context.getResources().getStringArray(R.array.data_Units)[dt.getInt(2)] , DateUtill.GetDateNewFormat(dt.getString(3)) , DateUtill.GetDateNewFormat(dt.getString(4)) , FileSize.getReadableFileSize(dt.getLong(5))} ;
                listArray.add(data) ;
            } while (dt.moveToNext());
        }
        dt.close();
        sq.close();
        db.close();
        return listArray ;
    }
}
