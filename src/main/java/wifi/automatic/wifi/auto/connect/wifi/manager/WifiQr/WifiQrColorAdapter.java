/*
 * Copies the dark_colors array into ints once, in the constructor; RecyclerView then sizes the
 * list from that array and binds each row's swatch from it. A tap goes back to the caller through
 * QrColorInterface with the position and its colour.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.WifiQr;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;

/**
 * The swatches of R.array.dark_colors; a tap hands the position and the colour to the listener.
 */
public class WifiQrColorAdapter extends RecyclerView.Adapter<WifiQrColorAdapter.ViewHolder> {

    /**
     * Fixed at construction, so the item count and the positions never change.
     */
    private final int[] colors;
    private final QrColorInterface qrColorInterface;

    public WifiQrColorAdapter(Context context, QrColorInterface qrColorInterface) {
        this.qrColorInterface = qrColorInterface;
        TypedArray array = context.getResources().obtainTypedArray(R.array.dark_colors);
        colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            // An entry that does not resolve to a colour reads as 0, the default given here.
            colors[i] = array.getColor(i, 0);
        }
        // Frees the TypedArray; colors already holds every value.
        array.recycle();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qr_color, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.viewColor.setBackgroundColor(colors[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens instead of being captured at bind
                // time, because a holder can be rebound to another row.
                int pos = holder.getAdapterPosition();
                qrColorInterface.qrColorOnClick(pos, colors[pos]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View viewColor;

        ViewHolder(View itemView) {
            super(itemView);
            viewColor = itemView.findViewById(R.id.viewColor);
        }
    }
}
