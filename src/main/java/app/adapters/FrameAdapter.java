/*
 * Shows a strip of border frames from frameResIds and marks the entry at index selected with a
 * check icon. A tap goes to a FrameClickListener, which updates selected, reports the position and
 * its resource id to the activity through FrameSelectListener, and rebinds every cell so the check
 * moves. The constructor casts the given activity to FrameSelectListener, so the activity must
 * implement it or a ClassCastException is thrown.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velritro.photoeditor.ly.R;

public class FrameAdapter extends RecyclerView.Adapter {
    public Activity activity;
    /**
     * Index of the checked entry; Java's default of 0 means the first entry is checked until a
     * tap.
     */
    public int selected;
    /**
     * 27 entries: index 0 holds -1 in place of a resource id and is drawn from border1, the rest
     * are border2 to border27; -1 is also the id reported to the listener for index 0.
     */
    public int frameResIds[] = new int[]{-1, R.drawable.border2, R.drawable.border3, R.drawable.border4, R.drawable.border5, R.drawable.border6,
            R.drawable.border7, R.drawable.border8, R.drawable.border9, R.drawable.border10, R.drawable.border11, R.drawable.border12,
            R.drawable.border13, R.drawable.border14, R.drawable.border15, R.drawable.border16, R.drawable.border17, R.drawable.border18,
            R.drawable.border19, R.drawable.border20, R.drawable.border21, R.drawable.border22, R.drawable.border23, R.drawable.border24,
            R.drawable.border25, R.drawable.border26, R.drawable.border27};
    public FrameSelectListener listener;

    public FrameAdapter(Activity activity) {
        this.activity = activity;
        listener = (FrameSelectListener) activity;
    }

    @Override
    public int getItemCount() {
        return frameResIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FrameViewHolder holder = (FrameViewHolder) viewHolder;
        RequestBuilder<Drawable> load;
        // Cleared first because a recycled holder may still show the check from another position.
        holder.checkIcon.setVisibility(View.GONE);
        if (frameResIds[position] == -1) {
            // the first entry shows the default border as a drawable
            RequestManager requestManager = Glide.with(activity);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.border1);
            // Loads the border1 Drawable object itself rather than a resource id, with Glide's
            // disk cache turned off for this request.
            load = requestManager.asDrawable().load(drawable).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
        } else {
            // Every other entry is loaded by its resource id.
            load = Glide.with(activity).load(frameResIds[position]);
        }
        load.into(holder.thumb);
        if (selected == position)
            holder.checkIcon.setVisibility(View.VISIBLE);
        // A listener per bind captures this cell's current position.
        holder.thumb.setOnClickListener(new FrameClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_frame, viewGroup, false));
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb, checkIcon;

        public FrameViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.imageView);
            checkIcon = view.findViewById(R.id.imgCheck);
        }
    }

    /**
     * Implemented by the activity passed to the constructor; receives the tapped position and its
     * entry in frameResIds.
     */
    public interface FrameSelectListener {
        void onFrameSelected(int position, int frameResId);
    }
}
