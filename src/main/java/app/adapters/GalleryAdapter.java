/*
 * Shows a list of drawable resource ids as thumbnails. Binding stores each id in the item view's
 * tag, and the adapter itself is the one click handler, set once per created view; a tap reads the
 * id back from the tag and passes it to listener, so no position is needed. The list is held by
 * reference, so changes to it show only after a notify call.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velritro.photoeditor.ly.R;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public ArrayList<Integer> images;
    /**
     * Optional; while null, taps are ignored.
     */
    public GalleryItemListener listener=null;
    public Context context;

    public interface GalleryItemListener {
        void onItemClick(View view, Integer item);
    }

    public GalleryAdapter(ArrayList<Integer> arrayList,Context context) {
        this.images = arrayList;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        GalleryViewHolder galleryHolder = (GalleryViewHolder) holder;
        Glide.with(context).load(images.get(pos)).into(galleryHolder.thumb);
        // The tag is rewritten on every bind so a recycled view reports the image it now shows.
        galleryHolder.itemView.setTag(images.get(pos));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery, viewGroup, false);
        // Set once at creation, not per bind, because the handler reads everything it needs from
        // the tag.
        itemView.setOnClickListener(this);
        return new GalleryViewHolder(itemView);
    }

    @Override
    public void onClick(View view) {
        if(listener != null) {
            // The tag is the Integer set in onBindViewHolder, so the cast holds for views made by
            // this adapter.
            listener.onItemClick(view, (Integer) view.getTag());
        }
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.item_sticker);
        }
    }
}
