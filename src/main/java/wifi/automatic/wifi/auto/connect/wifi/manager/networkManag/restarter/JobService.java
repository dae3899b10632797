/*
 * Runs the job by launching the service through ProcessMainClass and returns false, telling the
 * scheduler the work is already done so no jobFinished call is needed.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.restarter;

import android.app.job.JobParameters;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.service.ProcessMainClass;

/**
 * The job of RestartServiceBroadcastReceiver.scheduleJob: launches the data usage service.
 */
public class JobService extends android.app.job.JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        new ProcessMainClass().launchService(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
