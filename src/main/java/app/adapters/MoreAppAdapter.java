/*
 * Binds each MoreApp's name and image into a row and gives each row a MoreAppClickListener for its
 * position. Images go through Glide with centre cropping, the launcher icon while loading and on
 * error, and full disk caching. The listener passed to the constructor is stored in a public field
 * for other code to use.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.StartActivity;

import java.util.ArrayList;

import models.MoreApp;

/**
 * Displays the list it was given, kept by reference. Clicks resolve against StartActivity.effectList
 * by position, so the two lists must share the same order.
 */
public class MoreAppAdapter extends RecyclerView.Adapter {
    /**
     * Row position i indexes this list; additions or removals appear only after a notify call on
     * this adapter.
     */
    public ArrayList<MoreApp> items;
    public StartActivity context;
    public MoreAppListener listener;

    public MoreAppAdapter(StartActivity activity, ArrayList<MoreApp> arrayList, MoreAppListener moreAppListener) {
        this.context = activity;
        this.items = arrayList;
        this.listener = moreAppListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MoreAppViewHolder holder = (MoreAppViewHolder) viewHolder;
        holder.nameText.setText(this.items.get(i).name);
        // The name view is marked selected on every bind; a TextView with marquee ellipsizing only
        // scrolls while selected.
        holder.nameText.setSelected(true);
        // DiskCacheStrategy.ALL keeps both the fetched original and the centre-cropped result on
        // disk, so rebinding a row can reuse either.
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this.context).load(this.items.get(i).image).apply(requestOptions).into(holder.icon);
        // A listener per bind keeps the position right for a recycled row.
        holder.itemView.setOnClickListener(new MoreAppClickListener(this, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MoreAppViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.moreapp_adapter, viewGroup, false));
    }

    public class MoreAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;

        public MoreAppViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.imgIcon);
            this.nameText = (TextView) view.findViewById(R.id.txtName);
        }
    }

    public interface MoreAppListener {
        void onItemClick(int pos);
    }
}
