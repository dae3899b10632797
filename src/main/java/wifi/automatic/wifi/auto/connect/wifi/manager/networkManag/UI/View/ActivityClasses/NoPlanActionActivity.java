/*
 * Shows a progress screen that, after a short delay, runs a background task replacing the current
 * plan with a new default, then restarts the app. onCreate posts a runnable that starts MyTask.
 * The task steps the shared count field through 50, 80 and 100 percent, calling RemoveOldPlan then
 * FillNewDefault at the middle step. onPostExecute shows the outcome and relaunches the app's
 * launch activity a second later.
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

public class NoPlanActionActivity extends AppCompatActivity {
	TextView txt;
	ProgressBar progressBar;

	/**
	 * Progress step shared with MyTask: the loop jumps it from 1 to 50, from 51 to 80 and from 81
	 * to 100, and the increment after each pass gives 51, 81 and finally 101, which ends the loop.
	 */
	Integer count = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_manager_no_plan_view);
		GlobalMethods.ClearNotification(getApplicationContext(), AppNotications.EXEED_ID);

		progressBar = findViewById(R.id.progressBar1);
		progressBar.setMax(100);
		txt = findViewById(R.id.percent_txt);
		txt.setText("0%");

		handler = new Handler();
		handler.postDelayed(runnable, 700);
	}

	/**
	 * Back does nothing, so the user cannot leave while the plan is being replaced.
	 */
	@Override
	public void onBackPressed() {

	}

	Handler handler = null;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			new MyTask(NoPlanActionActivity.this).execute(100);
		}
	};

	class MyTask extends AsyncTask<Integer, Integer, String> {
		Context context;

		public MyTask(Context ctx) {
			context = ctx;
		}

		@SuppressLint("WrongThread")
		@Override
		public String doInBackground(Integer... params) {
			try {
				handler.removeCallbacks(runnable);

				// Each pass sleeps 800 ms, so a full run takes three passes, about 2.4 s. If a
				// sleep is interrupted, the count still rises by one, no branch matches again, and
				// the loop climbs past 100 one pass at a time with no further progress.
				while (count <= params[0]) {
					try {
						Thread.sleep(800);

						if (count == 1) {
							count = 50;
							publishProgress(count);

						} else if (count == 51) {

							// If the new default plan is not filled, the task ends at once and says
							// so, with the bar left at 50%.
							boolean result = SetNoPlan();
							if (result) {
								count = 80;
								publishProgress(count);
							} else {
								return "The default plan could not be set.\nPlease wait application getting restart.";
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
				ex.printStackTrace();
			}
			return "Task completed.\nPlease wait application getting restart.";
		}

		private boolean SetNoPlan() {
			GlobalMethods.RemoveOldPlan(context);
			return GlobalMethods.FillNewDefault(context);
		}

		@Override
		public void onPostExecute(String result) {
			txt.setText(result);
			// After one second, starts the app's launch intent with the task cleared and finishes
			// this screen.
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
