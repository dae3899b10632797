/*
 * Lists expired plans from PlanDetail.getAllExpiredPlan in a vertical RecyclerView with dividers,
 * or shows an empty-state view instead. It also reports resume and pause to CoreApplication.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Adapter.ExpiredPlanAdapter;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.PlanDetail;
import wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos.CoreApplication;

public class PlanHistoryActivity extends AppCompatActivity {
	RecyclerView rView;
	public LinearLayout LadView;
	ExpiredPlanAdapter adpter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_manager_activity_plan_history);

		rView = findViewById(R.id.rView);
        TextView emptyView = findViewById(R.id.emptyView);

		ArrayList<String[]> allPlanListAll = PlanDetail.getAllExpiredPlan(this);
		// A null or empty list shows emptyView, hides the list and returns before any adapter is
		// made, so adpter stays null in that case.
		if (allPlanListAll == null || allPlanListAll.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			rView.setVisibility(View.GONE);
			return;
		}

		LinearLayoutManager lLayout = new LinearLayoutManager(this);
		rView.setLayoutManager(lLayout);
		// The divider follows the layout manager's vertical orientation, giving one line between
		// rows.
		rView.addItemDecoration(new DividerItemDecoration(rView.getContext(), lLayout.getOrientation()));
		adpter = new ExpiredPlanAdapter(allPlanListAll);
		rView.setAdapter(adpter);


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled by returning true; only the home button acts, by
		// closing this screen.
		switch (item.getItemId()) {
			case android.R.id.home://返回键处理情况
				finish();
				break;
		}
		return true;
	}

    @Override
    public void onResume() {
        super.onResume();
        // activityResumed here and activityPaused in onPause are paired around each period the
        // screen is in the foreground.
        CoreApplication.activityResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        CoreApplication.activityPaused();
    }

	
}
