/*
 * Gives views press feedback by fading them while they are touched. attach installs a touch
 * listener that records the view's alpha at attach time. The listener animates to 0.3 over 50 ms
 * on touch down, and back to the recorded alpha on release, cancel or button press. The second
 * overload also sets a click listener.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.wifiAutos;

import android.view.MotionEvent;
import android.view.View;

public class TouchEffect {


    public static void attach(View button) {
        button.setOnTouchListener(new ASetOnTouchListener(button));
    }
    public static void attach(View button, View.OnClickListener onClickListener) {
        button.setOnTouchListener(new ASetOnTouchListener(button));
        button.setOnClickListener(onClickListener);
    }
    private static class ASetOnTouchListener implements View.OnTouchListener {

        /**
         * Captured once in the constructor, so an alpha change made to the view later is
         * overwritten on the next release.
         */
        float alphaOrginally = 1f;

        public ASetOnTouchListener(View button) {
            alphaOrginally = button.getAlpha();
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_BUTTON_PRESS:
                case MotionEvent.ACTION_CANCEL:
                    view.animate().setDuration(50).alpha(alphaOrginally);
                    break;

                case MotionEvent.ACTION_DOWN:
                    // Dimmed while pressed; the release or cancel above restores the alpha.
                    view.animate().setDuration(50).alpha(0.3f);
            }
            // Returning false leaves the touch unconsumed, so the view still handles it and the
            // click listener set by attach still fires.
            return false;
        }
    }

}
