package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.restarter;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.service.ProcessMainClass;

/**
 * Launches the data usage service again when it reports that it was destroyed or its task was
 * removed.
 */
public class RestartServiceBroadcastReceiver extends BroadcastReceiver {

    /**
     * One fixed id, so a new schedule replaces a pending job instead of adding a second one.
     */
    private static final int JOB_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        new ProcessMainClass().launchService(context);
    }

    /**
     * Has the job scheduler launch the service, which then refreshes the statistics.
     */
    public static void scheduleJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A zero override deadline runs the job as soon as possible. It is also the one condition
        // JobInfo needs in order to build.
        jobScheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, JobService.class))
                .setOverrideDeadline(0)
                .build());
    }
}
