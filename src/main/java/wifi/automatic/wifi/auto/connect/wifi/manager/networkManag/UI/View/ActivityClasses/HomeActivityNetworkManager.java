/*
 * The data usage screen. onCreate sets the layout and calls CheckPermission; StartWork then
 * refreshes the usage details, sets the alarm and builds three tabs in a ViewPager linked to the
 * TabLayout. finishChildActivity closes the screen. The options menu adds a single item, which
 * opens PlanHistoryActivity.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.Fragments.MobileFragment;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.Fragments.PlanFragment;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.Fragments.WifiFragment;

/**
 * Data usage home: once every permission gate has passed, the Mobile, Wi-Fi and Plan tabs.
 */
public class HomeActivityNetworkManager extends PermissionActivity {

    /**
     * The id of the one menu entry added; onOptionsItemSelected matches on it.
     */
    private static final int MENU_PLAN_HISTORY = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_manager_activity_home);
        // The layout is set first because StartWork looks up the pager and the tabs in it.
        CheckPermission();
    }

    @Override
    public void StartWork() {
        // On the main thread, where the plan expiry dialog can open.
        GlobalMethods.RefreshDatauseDetail(this, true);
        GlobalMethods.SetAlarm(this);

        final Fragment[] tabs = new Fragment[3];
        tabs[0] = MobileFragment.getInstance();
        tabs[1] = WifiFragment.getInstance();
        // The Plan tab is built anew with empty strings and 0, while the other two tabs come from
        // getInstance.
        tabs[2] = new PlanFragment("", "", 0);
        // A saved or skipped plan is reported to the Mobile tab.
        tabs[2].setTargetFragment(tabs[0], 0);
        final String[] titles = {getString(R.string.mobile), getString(R.string.wifi), getString(R.string.plan)};

        ViewPager viewPager = findViewById(R.id.viewpager);
        // A limit of 2 keeps all three tabs alive, so switching tabs does not destroy the others'
        // views.
        viewPager.setOffscreenPageLimit(2);
        // With this behaviour only the visible tab reaches the resumed state; the other tabs stay
        // started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Returns the same instances every time, and the indexes match titles.
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public void finishChildActivity() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_PLAN_HISTORY, Menu.NONE, R.string.plan_history);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_PLAN_HISTORY) {
            startActivity(new Intent(this, PlanHistoryActivity.class));
            return true;
        }
        // Any other item, such as the home button, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
