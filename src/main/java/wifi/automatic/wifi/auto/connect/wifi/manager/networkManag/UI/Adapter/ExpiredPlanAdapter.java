/*
 * Shows expired data plans in a RecyclerView, one row per String array. Each array is read by
 * index: 0 is the plan name, 1 and 2 are the amount and its unit joined by a space, 3 is the start
 * date, 4 the end date and 5 the consumed data. Each labelled value goes through
 * GlobalMethods.setFormatedTextONTextViewPlanHistory with a newline between the label and the
 * value.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;

public class ExpiredPlanAdapter extends RecyclerView.Adapter<ExpiredPlanAdapter.eViewHolder> {
    /**
     * Held by reference; every array needs at least six entries, or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    ArrayList<String[]> list;


    public ExpiredPlanAdapter(ArrayList<String[]> list) {
        this.list = list;
    }

    @Override
    public eViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new eViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.network_manager_expiredplan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(eViewHolder holder, int position) {
        // Only the plan name is set directly with a "Plan: " prefix; the other four fields get the
        // shared formatting.
        holder.txt_plan.setText("Plan: "+list.get(position)[0]);
        GlobalMethods.setFormatedTextONTextViewPlanHistory("Start Date:" + "\n" + list.get(position)[3], holder.txt_start_dt, holder.txt_start_dt.getContext());
        GlobalMethods.setFormatedTextONTextViewPlanHistory("End Date:" + "\n" + list.get(position)[4], holder.txt_end_dt, holder.txt_end_dt.getContext());
        // For example, an array starting {"Basic", "2", "GB", ...} gives "Available Data :\n2 GB".
        GlobalMethods.setFormatedTextONTextViewPlanHistory("Available Data :" + "\n" + list.get(position)[1] + " " + list.get(position)[2], holder.txt_data, holder.txt_data.getContext());
        GlobalMethods.setFormatedTextONTextViewPlanHistory("Consumed Data:" + "\n" + list.get(position)[5], holder.txt_consume, holder.txt_consume.getContext());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class eViewHolder extends RecyclerView.ViewHolder {
        TextView txt_plan, txt_end_dt, txt_start_dt, txt_data
                , txt_consume, txt_plan_days;

        /**
         * Views are looked up once per holder and reused by every later bind of it.
         */
        public eViewHolder(View itemView) {
            super(itemView);
            txt_consume = itemView.findViewById(R.id.txt_consume);
            txt_start_dt = itemView.findViewById(R.id.txt_start_dt);
            txt_end_dt = itemView.findViewById(R.id.txt_end_dt);
            txt_plan = itemView.findViewById(R.id.txt_plan);
            txt_plan_days = itemView.findViewById(R.id.txt_plan_days);
            txt_data = itemView.findViewById(R.id.txt_data);
        }
    }

}
