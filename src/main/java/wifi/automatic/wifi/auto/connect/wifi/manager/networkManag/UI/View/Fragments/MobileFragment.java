/*
 * Shows today's mobile data total, a per-app mobile usage list and the data consumed against the
 * current plan. onViewCreated binds the views and calls SetData, which looks up the plan for the
 * current date and then starts MyAsyncTask. The task copies, weights and sorts the shared usage
 * list in the background. onPostExecute fills the list and today's total, then calls
 * SetOtherDetail for the plan figures. The fields detail and mTotal carry state between these
 * steps, and onActivityResult and an "EventReceive" broadcast received while resumed both rerun
 * SetData.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

public class MobileFragment extends Fragment {

    TextView today_usage_txt,consume_data_txt,plan_data_txt;
    ProgressBar my_progressBar;
    RecyclerView rView;
    /**
     * Holds the date string from DateUtill that SetData uses to pick the plan valid today.
     */
    String  CurDate=null;
    /**
     * Holds the plan found by SetData; detail is not cleared before the query, so if the query
     * throws, the plan from an earlier call is kept.
     */
    PlanDetail detail;
    public static MobileFragment getInstance() {
        return new MobileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.network_manager_frg_mobile_tab1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        today_usage_txt= view.findViewById(R.id.today_usage_txt);
        consume_data_txt= view.findViewById(R.id.consume_data_txt);
        plan_data_txt= view.findViewById(R.id.plan_data_txt);
        my_progressBar= view.findViewById(R.id.my_progressBar);
        rView = view.findViewById(R.id.rView);
        rView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SetData();
    }


    /**
     * Synchronized on the fragment, but the lock covers only the plan lookup and the task launch,
     * not the background work, which runs after this method returns.
     */
    public synchronized void SetData() {
        CurDate= DateUtill.getDateTime();

        try {
            detail = PlanDetail.getPlanDetailObjectByQry(getActivity(),
                    DBQueries.getUserValidPlanQuery_date_IsDefault_isActive(CurDate));
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Without a plan, consume_data_txt copies whatever today_usage_txt shows now, which is
            // the previous run's total until onPostExecute rewrites it.
            if (detail==null){
                my_progressBar.setVisibility(View.GONE);
                consume_data_txt.setText(today_usage_txt.getText().toString().trim());
            }else {
                my_progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GlobalMethods.System_out_println("MobileFragment","SetData",e.getMessage());
        }
        try {
            // Each call starts a new task; the task reads and writes the fragment's fields mTotal
            // and rView and never waits on another task.
            new MyAsyncTask(getActivity()).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Today's mobile total: written in doInBackground, then read on the main thread by
     * onPostExecute and SetOtherDetail, so those two see the value of the last task that ran.
     */
    long mTotal=0;
    public class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        Context context;
        /**
         * Each task owns its own list, so the weights and order set here never touch the items in
         * DataController.
         */
        ArrayList<AppItemExtended> usageList = new ArrayList<>();
        public MyAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // An absent shared list is replaced by an empty one, so the copy loop below simply
                // adds nothing.
                if (DataController.getInstance().AppUsagelist == null){
                    DataController.getInstance().AppUsagelist = new ArrayList<>();
                }
                // Each tab weights and sorts its own copy, so the other tab's order and bars stay.
                for (AppItemExtended item : DataController.getInstance().AppUsagelist) {
                    usageList.add(new AppItemExtended(item.mName, item.mPackageName, item.mMobile, item.mWifi));
                }
                mTotal=0;
                // The shared daily total is the divisor for every weight below and also the value
                // shown in today_usage_txt.
                mTotal=DataController.getInstance().mTotal_Today;
                if (mTotal>0) {
                    // Row weight scales with each app's share of today's mobile usage
                    for (AppItemExtended appItem : usageList) {
                        // The weight is four times the app's share, rounded to 3 decimals
                        // half-down: 250 of 1000 gives 1.000, an app using the whole total gives
                        // 4.000, and 1 of 3000 gives 0.00133, which becomes 0.001.
                        appItem.setViewWeight(new BigDecimal(((double) (appItem.mMobile * 4)) / mTotal)
                                .setScale(3, RoundingMode.HALF_DOWN)
                                .floatValue());
                    }
                }else{
                    for (AppItemExtended appItem : usageList) {
                        // With a zero total no share can be computed, so every row gets the same
                        // minimal weight; onPostExecute then sets no adapter at all.
                        appItem.setViewWeight(0.001f);
                    }
                }
                // Sorts the copy, highest mobile usage first; the adapter in onPostExecute receives
                // this same list object.
                Collections.sort(usageList, new Comparator<AppItemExtended>() {
                    @Override
                    public int compare(AppItemExtended a, AppItemExtended b) {
                        // Arguments are reversed so larger mMobile comes first; Long.compare
                        // avoids the overflow that subtracting two longs could cause.
                        return Long.compare(b.mMobile, a.mMobile);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // When the total is zero, no new adapter is set and the RecyclerView keeps the one it
            // already had, if any.
            if (mTotal>0) {
                rView.setAdapter(new AppUsageAdpter(
                        getActivity(),
                        mTotal,
                        usageList,
                        0,
                        AppUtil.byteSizeName(mTotal)
                ));
            }
            GlobalMethods.setFormatedTextONTextView(FileSize.getReadableFileSize(mTotal),today_usage_txt,getActivity());
            // Runs only after today_usage_txt is updated, because SetOtherDetail may copy that
            // text into consume_data_txt.
            SetOtherDetail();
        }
    }

    /**
     * With a plan, shows its size as quantity plus a unit label, where getDataUnit indexes the
     * data_Units array. It then shows today's total plus the usage stored for that plan. Without a
     * plan it repeats the consumption step for the default plan and leaves plan_data_txt
     * unchanged.
     */
    private void SetOtherDetail() {
        try {
            if (detail != null) {
                String[] data_unit = getActivity().getResources().getStringArray(R.array.data_Units);
                long UsedDataTillNow,UsedCompleteMobileData;

                GlobalMethods.setFormatedTextONTextView_small((detail.getDataQty()+" "+data_unit[detail.getDataUnit()]),plan_data_txt,getActivity());



                UsedDataTillNow= DailyDataUsageDetail.GetColumnByQuery(DBQueries.getUsedMobiledataTillNow
                        (detail.get_id()),getActivity());
                if (UsedDataTillNow>0){
                    // For example, 50 MB used today plus 200 MB stored for the plan shows 250 MB;
                    // if stored usage is zero, today's figure is shown alone.
                    UsedCompleteMobileData = mTotal + UsedDataTillNow;
                    GlobalMethods.setFormatedTextONTextView(FileSize.getReadableFileSize(UsedCompleteMobileData),consume_data_txt,getActivity());
                }else {
                    GlobalMethods.setFormatedTextONTextView(today_usage_txt.getText().toString().trim(),
                            consume_data_txt,getActivity());
                }
            } else {
                try {
                    // A failure in the default-plan branch is only printed, while failures
                    // elsewhere in this method also show a Toast with the exception message.
                    PlanDetail dftPlan= PlanDetail.getPlanDetailObjectByQry(getActivity(),DBQueries.getdefaultPlan());
                    if (dftPlan!=null){
                        long UsedDataTillNow,UsedCompleteMobileData;
                        UsedDataTillNow= DailyDataUsageDetail.GetColumnByQuery(DBQueries.getUsedMobiledataTillNow(dftPlan.get_id()),getActivity());
                        if (UsedDataTillNow>0){
                            UsedCompleteMobileData = mTotal + UsedDataTillNow;
                            GlobalMethods.setFormatedTextONTextView(FileSize.getReadableFileSize(UsedCompleteMobileData),consume_data_txt,getActivity());
                        }else {
                            GlobalMethods.setFormatedTextONTextView(today_usage_txt.getText().toString().trim(),consume_data_txt,getActivity());
                        }
                    }else{
                        GlobalMethods.setFormatedTextONTextView(today_usage_txt.getText().toString().trim(),consume_data_txt,getActivity());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * PlanFragment reports a saved or skipped plan here: the figures are reloaded and shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After reloading, the host activity's ViewPager with id viewpager is switched to its
        // first page.
        SetData();
        ((ViewPager) getActivity().findViewById(R.id.viewpager)).setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("EventReceive");
            // Registration happens on every resume and is paired with the unregister in onPause,
            // so at most one registration is active while the fragment is visible.
            getActivity().registerReceiver(mEventReceiver, intentFilter);
        }catch (Exception e){
            e.printStackTrace();
            GlobalMethods.System_out_println("MobileFragment","onResume",e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mEventReceiver!=null) {
                // An exception from unregistering, such as when onResume failed to register, is
                // caught and logged instead of crashing onPause.
                getActivity().unregisterReceiver(mEventReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
            GlobalMethods.System_out_println("MobileFragment","onPause",e.getMessage());
        }
    }

    /**
     * Every "EventReceive" broadcast reloads the plan and starts a fresh usage task through
     * SetData.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SetData();
            }catch (Exception e){
                GlobalMethods.System_out_println("MobileFragment","mEventReceiver.onReceive",e.getMessage());
            }
        }
    };
}
