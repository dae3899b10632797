/*
 * Shows a progress screen that repeats the current plan for a fresh period and then restarts the
 * app. As in NoPlanActionActivity, a posted runnable starts MyTask, which steps the shared count
 * through 50, 80 and 100 percent with an 800 ms sleep per pass. At the middle step, ResetPlan
 * removes the old plan and inserts a copy starting now. onPostExecute shows the outcome and
 * relaunches the app a second later.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.AppNotications;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DateUtill;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.PlanDetail;

public class RepeatPlanActivity extends AppCompatActivity {

	TextView txt;
	ProgressBar progressBar;

	/**
	 * Shared progress step: 1 becomes 50, 51 becomes 80 and 81 becomes 100, and the increment
	 * after each pass ends the loop at 101 after three passes.
	 */
	Integer count = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_manager_repeat_plan_view);
		GlobalMethods.ClearNotification(getApplicationContext(), AppNotications.EXEED_ID);
		progressBar = findViewById(R.id.progressBar1);
		progressBar.setMax(100);
		txt = findViewById(R.id.percent_txt);
		txt.setText("0%");

		handler = new Handler();
		handler.postDelayed(runnable, 700);
	}

	/**
	 * Back is ignored while the plan is being repeated.
	 */
	@Override
	public void onBackPressed() {

	}

	Handler handler = null;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			new MyTask(RepeatPlanActivity.this).execute(100);
		}
	};


	class MyTask extends AsyncTask<Integer, Integer, String> {
		Context context;

		public MyTask(Context ctx) {
			context = ctx;
		}

		@SuppressLint("WrongThread")
		@Override
		public String doInBackground(Integer... x) {
			try {
				handler.removeCallbacks(runnable);

				while (count <= x[0]) {
					try {
						Thread.sleep(800);

						if (count == 1) {
							count = 50;
							publishProgress(count);

						} else if (count == 51) {

							// A non-positive insert result ends the task at once and says so, with
							// the bar left at 50%.
							long result = ResetPlan();
							if (result > 0) {
								count = 80;
								publishProgress(count);
							} else {
								return "Plan could not be repeated.\nPlease wait application getting restart.";
							}

						} else if (count == 81) {

							count = 100;
							publishProgress(count);

						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					count++;
				}

				return "Task completed.\nPlease wait application getting restart.";
			} catch (Exception ex) {
				// No plan to repeat, or the database failed.
				ex.printStackTrace();
			}
			return "Plan could not be repeated.\nPlease wait application getting restart.";
		}


		/**
		 * Removes the current plan, keeping its values, and inserts a new one starting now. The
		 * new plan's length in days matches the old one, as measured by GetDaysbetwwenDatesDB and
		 * added with GetIncrementDate.
		 */
		private long ResetPlan() {
			PlanDetail plan = GlobalMethods.RemoveOldPlan(context);

			String newStartdate = DateUtill.getDateTime();
			String newEndDate = DateUtill.GetIncrementDate(newStartdate, DateUtill.GetDaysbetwwenDatesDB(plan.getStartDate(), plan.getEndDate()));
			// Copies the quantity, the unit and the default, mobile and wifi flags; the id and the
			// four later fields are left null.
			PlanDetail newplan = new PlanDetail(null, plan.getDataQty(), plan.getDataUnit(), newStartdate, newEndDate, plan.getIsDefault(), plan.getIsMobilePlan(), plan.getIsWifiPlan(), 1,null,null,null,null,context);
			return newplan.insertDetail();
		}

		@Override
		public void onPostExecute(String result) {
			txt.setText(result);
			// One second later, relaunches the app through its launch intent with the task cleared
			// and finishes this screen.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
					mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(mStartActivity);
					((Activity)context).finish();
				}
			},1000);
		}

		@Override
		public void onPreExecute() {
			txt.setText("0%");
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			txt.setText(values[0] + "%");
			progressBar.setProgress(values[0]);
		}
	}
}
