/*
 * Handles an uncaught exception by printing its stack trace to standard error, asking the launcher
 * activity of the app's own package to start again, and then killing the current process. The
 * Context given to the constructor is kept for the relaunch.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;

public class MyExceptionHandler implements
        java.lang.Thread.UncaughtExceptionHandler {
    Context myContext;

    public MyExceptionHandler(Context context, Class<?> c) {
        myContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        System.err.println(stackTrace);

        try {

            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // the resulting NullPointerException is caught below, so the process is still killed.
            Intent intent = myContext.getPackageManager()
                    .getLaunchIntentForPackage(myContext.getPackageName());
            // CLEAR_TOP clears activities above an existing instance of the launcher activity, so
            // the restart does not stack a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GlobalMethods.System_out_println("MyExceptionHandler", "uncaughtException:", "coming in crash and restart autometically");
        // Ends the process once the relaunch is asked for, or even when it failed.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
