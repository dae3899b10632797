/*
 * Binds per-app data usage rows into a RecyclerView: each row shows the app's name, its icon, a
 * bar sized by the item's weight and a readable amount. flg picks the amount: 0 shows mobile
 * bytes, and any other value shows Wi-Fi bytes, each formatted by FileSize.getReadableFileSize
 * with unitName. The list is held by reference, so the adapter reflects later changes to it only
 * after it is notified.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.List;
import java.util.Locale;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.AppUtil;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.FileSize;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.Model.AppItemExtended;

public class AppUsageAdpter extends RecyclerView.Adapter<AppUsageAdpter.MyViewHolder> {
    /**
     * Shared across binds, so it only holds the weight of the last bound item and is reset on
     * every bind.
     */
    float weight;

    private Context context;
    private List<AppItemExtended> mData;
    private long mTotal;
    private int flg;
    private String unitName;
    int densityDpi;

    public AppUsageAdpter(Context context, long mTotal, List<AppItemExtended> mData, int flg, String unitName) {
        this.mData = mData;
        this.context = context;
        this.mTotal = mTotal;
        this.flg = flg;
        this.unitName = unitName;
        // The display density factor is truncated to an int: for example, 2.75 becomes 2, giving a
        // bar height of 16 * 2 = 32 px rather than 44.
        densityDpi = (int) context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns null when position is past the end; onBindViewHolder uses the result without a
     * check, so it relies on positions below getItemCount.
     */
    public AppItemExtended getItemInfoByPosition(int position) {
        if (mData.size() > position)
            return mData.get(position);
        return null;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.network_manager_app_tracking_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AppItemExtended item = getItemInfoByPosition(position);
        holder.app_name.setText(item.mName);
        weight = item.getViewWeight();
        // A width of 0 with a layout weight lets the bar take a share of the row's spare space in
        // proportion to its weight against the sibling weights in the layout.
        holder.vv.setLayoutParams(new LinearLayout.LayoutParams(0, densityDpi * 16, weight));

        // Bars with a weight of 3.5 or more use the datause1 text and hide datause, while lighter
        // bars do the reverse. Both visibilities are set on every bind because recycled holders
        // keep their old state.
        if (weight >= 3.5) {
            holder.mDataUsage.setVisibility(View.GONE);
            holder.mDataUsage1.setVisibility(View.VISIBLE);

            if (flg == 0) {
                holder.mDataUsage1.setText(String.format(Locale.getDefault(), "%s",
                        FileSize.getReadableFileSize(item.mMobile, unitName)));
            } else {
                holder.mDataUsage1.setText(String.format(Locale.getDefault(), "%s",
                        FileSize.getReadableFileSize(item.mWifi, unitName)));
            }
        } else {
            holder.mDataUsage.setVisibility(View.VISIBLE);
            holder.mDataUsage1.setVisibility(View.GONE);

            if (flg == 0) {
                holder.mDataUsage.setText(String.format(Locale.getDefault(), "%s",
                        FileSize.getReadableFileSize(item.mMobile, unitName)));
            } else {
                holder.mDataUsage.setText(String.format(Locale.getDefault(), "%s",
                        FileSize.getReadableFileSize(item.mWifi, unitName)));
            }
        }


        // Glide loads what AppUtil.getPackageIcon returns, caches it on disk, shows the default
        // app icon on error and cross-fades the image in.
        Glide.with(context).load(AppUtil.getPackageIcon(context, item.mPackageName))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(context.getDrawable(R.drawable.network_mange_ic_default_app))
                .transition(new DrawableTransitionOptions().crossFade()).into(holder.mIcon);


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;
        private TextView app_name, mDataUsage, mDataUsage1;
        private LinearLayout vv;

        /**
         * Looks up the views once per holder, so binds reuse them instead of searching the layout
         * again.
         */
        MyViewHolder(View view) {
            super(view);
            mIcon = view.findViewById(R.id.app_icon);
            app_name = view.findViewById(R.id.app_name);
            mDataUsage = view.findViewById(R.id.datause);
            mDataUsage1 = view.findViewById(R.id.datause1);
            vv = view.findViewById(R.id.vv);

        }
    }

}
