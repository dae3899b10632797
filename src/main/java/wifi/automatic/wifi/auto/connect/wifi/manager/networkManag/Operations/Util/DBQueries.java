/*
 * Builds raw SQL strings for the plan, daily totals and per-app usage tables, with the caller's
 * params concatenated directly into the text. Date filters on plans compare date(...) of the
 * stored value with params[0] as strings. params[0] must therefore be in date()'s year-month-day
 * form for the ordering to hold.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.DailyAppUsageDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.DailyDataUsageDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.PlanDetail;

public class DBQueries
{


    public static String getValidPlanQuery_date_isActive(String... params)
    {

        // Selects any active mobile plan whose range covers the given day, whether it is the
        // default plan or a user plan.
        String query = "Select * from " + PlanDetail.TableName + " where date(StartDate) <= '" + params[0] + "' and date(EndDate) >= '" + params[0] + "' and IsMobilePlan = 1 and IsPlanActive = 1";
        return query;
    }


    public static String getUserValidPlanQuery_date_IsDefault_isActive(String... params)
    {
        // The same as the previous query, but IsDefault=0 leaves out the seeded default plan.
        String query = "Select * from " + PlanDetail.TableName + " where date(StartDate) <= '" + params[0] + "' and date(EndDate) >= '" + params[0] + "' and IsDefault=0 and  IsMobilePlan=1 and IsPlanActive=1";
        return query;
    }


    public static String getdefaultPlan()
    {
        // Matches the row Database.InsertPlanDetail creates, regardless of its dates.
        String query = "Select * from " + PlanDetail.TableName + " where IsDefault=1 and  IsMobilePlan=1 and IsPlanActive=1";
        return query;
    }
    public static String getPlan()
    {
        String query = "Select * from " + PlanDetail.TableName;
        return query;
    }


    public static String getDailyDataUsageQuery_by_planid_date(String... params)
    {
        // PlanId is unquoted, so params[0] must be numeric text. Date is matched exactly, not
        // through date(), so params[1] must have the stored format.
        String query = "Select * from " + DailyDataUsageDetail.TableName +
                " where PlanId=" + params[0] + " and Date='" + params[1] + "'";
        return query;
    }


    public static String getUsedMobiledataTillNow(String... params)
    {
        // SQL sum over no matching rows returns NULL, not 0.
        String query = "Select sum(TotalMobileUsage) from " +
                DailyDataUsageDetail.TableName + " where PlanId=" + params[0];
        return query;
    }

    public static String getUsedWifidataTillNow(String... params)
    {
        String query = "Select sum(TotalWifiUsage) from " +
                DailyDataUsageDetail.TableName + " where PlanId=" + params[0];
        return query;
    }

    public static String getUsedMob_WifidataTillNow(String... params)
    {
        String query = "Select sum(TotalMobileUsage)," +
                "sum(TotalWifiUsage) from " +
                DailyDataUsageDetail.TableName + " where PlanId=" + params[0];
        return query;
    }


    public static String getDailyAppUsageQuery_by_dailyusageId_package_date(String... params)
    {
        // Reads params[0], params[1] and params[3], so callers must pass at least four values.
        // params[2] is ignored.
        String query = "Select * from " + DailyAppUsageDetail.TableName +
                " where DailyDataUsageId =" + params[0] + " and PackageName = '" + params[1] + "' and Date='" + params[3] + "'";
        return query;

    }

}
