/*
 * Manages the app's SQLite file. It creates four tables: a plan table, an expired-plan table with
 * the same plan columns plus ExpiredPlanId and ConsumedQty, a per-plan daily totals table, and a
 * per-app daily usage table. On first creation it also seeds one default mobile plan. Upgrade and
 * downgrade run the same idempotent create steps. Each step catches and logs its own exception, so
 * one failed statement does not stop the steps after it.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.AppDatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DateUtill;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.DailyAppUsageDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.DailyDataUsageDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.PlanDetail;

/**
 * Opens App_Database.db at DatabaseVersion; a change of version in either direction creates the
 * missing tables in the existing file.
 */
public class Database extends SQLiteOpenHelper
{
    /**
     * Public and not final, and read only when the constructor runs. Raising it makes an existing
     * file go through onUpgrade the next time it is opened.
     */
    public static int DatabaseVersion = 2;

    public static String DatabaseName = "App_Database.db";
    Context context;

    public Database(Context context)
    {
        // A null cursor factory means queries return the default cursor type.
        super(context, DatabaseName, null, DatabaseVersion);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // CreatePlanDetail runs before InsertPlanDetail. If the seed insert fails, its exception
        // is caught inside it and the remaining tables are still created.
        CreatePlanDetail(sqLiteDatabase);
        InsertPlanDetail(sqLiteDatabase);
        CreateDailyAppUsage(sqLiteDatabase);
        CreateDailyDataUsage(sqLiteDatabase);
        CreateExpiredPlanDetail(sqLiteDatabase);
    }


    private void CreateExpiredPlanDetail(SQLiteDatabase sqLiteDatabase)
    {
        try
        {
            // Declared types such as DECIMAL, DATETIME and BOOLEAN get numeric affinity in SQLite,
            // so values stored as quoted numbers are kept as numbers.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS [ExpiredPlanDetail] ("
                    + "[_id] INTEGER  PRIMARY KEY AUTOINCREMENT,"
                    + "[ExpiredPlanId] INTEGER NOT NULL ,"
                    + "[DataQty] DECIMAL(18, 3),"
                    + "[DataUnit] INTEGER,"
                    + "[StartDate] DATETIME,"
                    + "[EndDate] DATETIME,"
                    + "[IsDefault] BOOLEAN,"
                    + "[IsMobilePlan] BOOLEAN,"
                    + "[IsWifiPlan] BOOLEAN,"
                    + "[IsPlanActive] BOOLEAN,"
                    + "[ConsumedQty] DECIMAL(18, 3),"
                    + "[Field2] TEXT,"
                    + "[Field3] TEXT,"
                    + "[Field4] TEXT,"
                    + "[Field5] TEXT)");
        }
        catch (Exception ex)
        {
            // Errors are only printed, so the caller gets no sign that a table is missing.
            ex.printStackTrace();
        }
    }

    private void CreateDailyAppUsage(SQLiteDatabase sqLiteDatabase)
    {
        try
        {
            // Each row refers to a daily totals row through DailyDataUsageId, but no foreign key
            // is declared. LARGEINT contains "INT", so the usage columns get integer affinity and
            // start at 0.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS [" + DailyAppUsageDetail.TableName + "] ("
                    + "[_id] INTEGER  PRIMARY KEY AUTOINCREMENT,"
                    + "[DailyDataUsageId] INTEGER NOT NULL,"
                    + "[PackageName] TEXT NOT NULL,"
                    + "[AppName] TEXT NOT NULL,"
                    + "[Date] DATETIME NOT NULL,"
                    + "[MobileUsage] LARGEINT NOT NULL DEFAULT 0,"
                    + "[WifiUsage] LARGEINT NOT NULL DEFAULT 0)");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void CreateDailyDataUsage(SQLiteDatabase sqLiteDatabase)
    {
        try
        {
            // No UNIQUE constraint covers (PlanId, Date). Lookups in DBQueries select by that pair
            // and sum the usage columns by PlanId.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS [" + DailyDataUsageDetail.TableName + "] ("
                    + "[_id] INTEGER  PRIMARY KEY AUTOINCREMENT,"
                    + "[PlanId] INTEGER NOT NULL,"
                    + "[Date] DATETIME NOT NULL,"
                    + "[TotalMobileUsage] LARGEINT NOT NULL DEFAULT 0,"
                    + "[TotalWifiUsage] LARGEINT NOT NULL DEFAULT 0)");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Upgrade only creates the tables. Every CREATE is IF NOT EXISTS, so existing tables keep their
     * rows and old columns; the default plan row is inserted by onCreate alone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        CreatePlanDetail(sqLiteDatabase);
        CreateDailyAppUsage(sqLiteDatabase);
        CreateDailyDataUsage(sqLiteDatabase);
        CreateExpiredPlanDetail(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Without this override, SQLiteOpenHelper's default onDowngrade throws, so opening a file
        // written by a higher version would fail.
        onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }

    private void CreatePlanDetail(SQLiteDatabase sqLiteDatabase)
    {
        try
        {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS [PlanDetail] ("
                    + "[_id] INTEGER  PRIMARY KEY AUTOINCREMENT,"
                    + "[DataQty] DECIMAL(18, 3),"
                    + "[DataUnit] INTEGER,"
                    + "[StartDate] DATETIME,"
                    + "[EndDate] DATETIME,"
                    + "[IsDefault] BOOLEAN,"
                    + "[IsMobilePlan] BOOLEAN,"
                    + "[IsWifiPlan] BOOLEAN,"
                    + "[IsPlanActive] BOOLEAN,"
                    + "[Field2] TEXT,"
                    + "[Field3] TEXT,"
                    + "[Field4] TEXT,"
                    + "[Field5] TEXT)");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // Inserts the default mobile plan, running from now until the last day of the current month
    public static void InsertPlanDetail(SQLiteDatabase sqLiteDatabase)
    {
        try
        {
            // The plan start is the current moment, formatted by DateUtill.
            String CurrentDate = DateUtill.getDateTime();

            Calendar calendar = Calendar.getInstance();
            // Moves to the last day of the current month and keeps the time of day. For example,
            // in a 30-day month getActualMaximum gives 30, so the day is set to 30.
            calendar.set(Calendar.DAY_OF_MONTH,
                    calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            String cMonth_LastDate = DateUtill.parseDatetoDBField(calendar.getTime());

            // The quoted '0' and '1' values are turned into integers by the numeric affinity. The
            // row has DataQty 0, DataUnit 0, IsDefault 1, IsMobilePlan 1, IsWifiPlan 0 and
            // IsPlanActive 1, which is the combination DBQueries.getdefaultPlan selects.
            sqLiteDatabase.execSQL("Insert into " + PlanDetail.TableName + " ("

                    + "DataQty,"
                    + "DataUnit,"
                    + "StartDate,"
                    + "EndDate,"
                    + "IsDefault,"
                    + "IsMobilePlan,"
                    + "IsWifiPlan,"
                    + "IsPlanActive"
                    + ") values ("

                    + "'" + 0 + "',"
                    + "'" + 0 + "',"
                    + "'" + CurrentDate + "',"
                    + "'" + cMonth_LastDate + "',"
                    + "'1','1','0','1');");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
