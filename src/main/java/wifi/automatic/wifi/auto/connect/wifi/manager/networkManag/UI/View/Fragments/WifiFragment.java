/*
 * Shows today's Wi-Fi usage, a list of apps ordered by Wi-Fi bytes and the total Wi-Fi data
 * consumed under the current plan. SetData loads the valid plan into detail and starts
 * MyAsyncTask. The task copies, weights and sorts the shared usage list in the background, then in
 * onPostExecute binds the list and today's total and calls SetOtherDetail. While the fragment is
 * resumed, an "EventReceive" broadcast reruns SetData.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.AppUtil;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DBQueries;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DataController;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DateUtill;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.FileSize;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Adapter.AppUsageAdpter;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.AppItemExtended;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.DailyDataUsageDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.PlanDetail;

public class WifiFragment extends Fragment {

    TextView consume_data_txt, today_usage_txt;
    RecyclerView rView;

    /**
     * Returns a new fragment on every call.
     */
    public static WifiFragment getInstance(){
        return new WifiFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.network_manager_network_manager_frg_wifi_tab1,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        today_usage_txt = view.findViewById(R.id.today_usage_txt);
        consume_data_txt = view.findViewById(R.id.consume_data_txt);

        rView=view.findViewById(R.id.rView);
        rView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SetData();

    }
    PlanDetail detail ;
    String CurDate=null;
    /**
     * Synchronized so that repeated broadcast refreshes do not interleave their plan lookups. If
     * the plan query throws, detail keeps its previous value and the usage task still starts.
     */
    public synchronized void SetData()
    {

        CurDate = DateUtill.getDateTime();
        try {
            detail = PlanDetail.getPlanDetailObjectByQry(getActivity(), DBQueries
                    .getUserValidPlanQuery_date_IsDefault_isActive(CurDate));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new MyAsyncTask(getActivity()).execute();
        } catch (Exception e) {
            e.printStackTrace();
            GlobalMethods.System_out_println("WifiFragment","SetData",e.getMessage());
        }
    }

    /**
     * Sets the bar weight of each app and sorts a copy of the shared list on a background thread,
     * then binds the results on the main thread.
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * mTotal holds today's total Wi-Fi bytes, which onPostExecute and SetOtherDetail both use.
         */
        long mTotal= 0;Context context;
        ArrayList<AppItemExtended> usageList = new ArrayList<>();
        public MyAsyncTask(Context context)
        {this.context=context;
        }

        @Override
        public Void doInBackground(Void... voids) {

            try {

                // Replaces a null shared list with an empty one, so the copy loop and the adapter
                // always get a list.
                if (DataController.getInstance().AppUsagelist==null){
                    DataController.getInstance().AppUsagelist=new ArrayList<>();
                }
                // Each tab weights and sorts its own copy, so the other tab's order and bars stay.
                for (AppItemExtended item : DataController.getInstance().AppUsagelist) {
                    usageList.add(new AppItemExtended(item.mName, item.mPackageName, item.mMobile, item.mWifi));
                }
                // The total comes from the shared controller, not from summing the copied items.
                mTotal=  DataController.getInstance().wTotal_Today;
                // Each weight is the app's Wi-Fi bytes times 4 divided by the total, rounded
                // HALF_DOWN to three places. For example, 250 of 1000 bytes gives 1.000, and an
                // app holding all the traffic gives 4.0. A zero total skips the division and gives
                // every item 0.001.
                if (mTotal > 0) {

                    for (AppItemExtended obj : usageList) {
                        obj.setViewWeight(new BigDecimal((double)(obj.mWifi *4)/
                                mTotal).setScale(3, RoundingMode.HALF_DOWN).floatValue());
                    }
                }else {
                    for (AppItemExtended obj : usageList) {
                        obj.setViewWeight(0.001f);
                    }
                }

                // Sorts by Wi-Fi bytes in descending order, using Long.compare so large values
                // cannot overflow as a subtraction could.
                Collections.sort(usageList,  new Comparator<AppItemExtended>() {
                    @Override
                    public int compare(AppItemExtended item1, AppItemExtended item2) {
                        return Long.compare(item2.mWifi, item1.mWifi);
                    }
                });

                return null;
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            // The adapter is replaced only when today's total is positive; with zero usage the
            // list keeps any adapter it already had.
            if (mTotal>0){
                AppUsageAdpter adapter = new AppUsageAdpter(getActivity(),
                        mTotal,usageList,
                        1,AppUtil.byteSizeName(mTotal));
                rView.setAdapter(adapter);
            }
            // Today's total is written before SetOtherDetail runs, because its fallback paths copy
            // this text.
            GlobalMethods.setFormatedTextONTextView(FileSize.getReadableFileSize
                    (mTotal),today_usage_txt,getActivity());
            SetOtherDetail(mTotal);
        }

        @Override
        public void onPreExecute() {
        }

    }
    /**
     * The plan total is the Wi-Fi bytes stored for the plan's id plus today's usage. The valid
     * plan is used first and the default plan otherwise. When no plan exists or the stored total
     * is not positive, the total shows the same text as today's usage.
     */
    private void SetOtherDetail(long aTodayWifiUsage)
    {
        try {
            if (detail != null) {

                long totalWifi = DailyDataUsageDetail.GetColumnByQuery(DBQueries.
                        getUsedWifidataTillNow(detail.get_id()),getActivity());

                if (totalWifi > 0) {
                    GlobalMethods.setFormatedTextONTextView(FileSize.getReadableFileSize
                            (totalWifi+aTodayWifiUsage), consume_data_txt, getActivity());

                } else {
                    GlobalMethods.setFormatedTextONTextView
                            (today_usage_txt.getText().toString().trim(),
                                    consume_data_txt, getActivity());

                }
            } else {

                try {

                    PlanDetail planDetail  = PlanDetail.getPlanDetailObjectByQry(getActivity(),
                            DBQueries.getdefaultPlan());

                    if (planDetail != null) {
                        long totalWifi = DailyDataUsageDetail
                                .GetColumnByQuery(DBQueries.getUsedWifidataTillNow(planDetail.get_id()),
                                        getActivity());
                        if (totalWifi > 0) {
                            GlobalMethods.setFormatedTextONTextView
                                    (FileSize.getReadableFileSize(totalWifi+aTodayWifiUsage),
                                            consume_data_txt, getActivity());
                        } else {
                            GlobalMethods.setFormatedTextONTextView
                                    (today_usage_txt.getText().toString().trim(), consume_data_txt,
                                            getActivity());
                        }

                    } else {
                        GlobalMethods.setFormatedTextONTextView
                                (today_usage_txt.getText().toString().trim(), consume_data_txt,
                                        getActivity());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalMethods.System_out_println("WifiFragment","SetOtherDetail",e.getMessage());
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
            // Failures outside the inner catch are shown to the user as a short toast with the
            // exception message.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Any "EventReceive" broadcast reloads the plan and reruns the usage task; failures are only
     * logged.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {


                SetData();

            } catch (Exception e) {
                GlobalMethods.System_out_println("WifiFragment","mEventReceiver.onReceive",e.getMessage());
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        try {

            IntentFilter filter = new IntentFilter();
            filter.addAction("EventReceive");
            // Registration here pairs with the unregistration in onPause, so the receiver is
            // active only while the fragment is resumed.
            getActivity().registerReceiver(mEventReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
            GlobalMethods.System_out_println("WifiFragment","onResume",e.getMessage());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws when the receiver is not registered, for example when
            // registration in onResume failed, and the catch absorbs that.
            if (mEventReceiver != null)
                getActivity().unregisterReceiver(mEventReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
