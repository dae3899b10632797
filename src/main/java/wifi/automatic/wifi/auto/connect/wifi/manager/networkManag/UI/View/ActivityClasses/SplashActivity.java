/*
 * Splash screen that prepares the database and usage data in the background, then opens the home
 * screen. CreateDatabaseTask opens and closes the database, fills the last day's data and
 * refreshes usage details. Back on the main thread, it sets the data statistics and, 1.5 s later,
 * starts HomeActivityNetworkManager and finishes the splash.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.AppDatabase.Database;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;

public class SplashActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_manager_activity_splash);

		try {

			new CreateDatabaseTask(this).execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	private class CreateDatabaseTask extends AsyncTask<String, Integer, Void> {
		Context context;
		String mTAG = CreateDatabaseTask.class.getSimpleName();

		public CreateDatabaseTask(Context ctx) {
			context = ctx;
		}

		@Override
		public void onPreExecute() {
			Log.d(mTAG, "Hello from onPreExecute");
		}

		@Override
		public Void doInBackground(String... params) {
			try {
				
				Database dataBaseObject = new Database(context);
				// Opening a connection and closing it at once readies the database before the fill
				// and refresh steps below use it.
				SQLiteDatabase sqlDb = dataBaseObject.getReadableDatabase();
				sqlDb.close();
				dataBaseObject.close();


				// Has its own catch, so a failed fill still lets the usage refresh run.
				try {
					GlobalMethods.FillDBforlastday(context);
				} catch (Exception e) {
					e.printStackTrace();
				}

				GlobalMethods.RefreshDatauseDetail(context,true);



			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			GlobalMethods.SetDataStatistics(SplashActivity.this);
			try {
				// The 1.5 s delay keeps the splash on screen after the work is done; finishing it
				// removes it from the back stack.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(SplashActivity.this, HomeActivityNetworkManager.class);
						startActivity(intent);
						SplashActivity.this.finish();
					}
				}, 1500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
