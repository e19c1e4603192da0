/*
 * Lists app.selectedImages as square cells for rearranging, with no copy of its own: count and
 * items are read live from that shared list, so any code changing it must notify this adapter.
 * Each cell is a third of the screen width and carries a remove button wired to an
 * ArrangeClickListener for its position. swapItems exchanges two entries of the shared list and
 * reports the move so RecyclerView animates it.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.Utill.MyApplication;

import java.util.Collections;

import models.ViewInfo;

public class ArrangeImageAdapter extends RecyclerView.Adapter {
    public int screenWidth;
    public MyApplication app;
    public LayoutInflater inflater;
    public RequestManager imageLoader;
    public ItemClickListener<Object> listener;

    public ArrangeImageAdapter(Context context) {
        app = MyApplication.instance;
        inflater = LayoutInflater.from(context);
        imageLoader = Glide.with(context);
        // Full display width in pixels, read once here; cell size in onBindViewHolder derives from
        // it.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getItemCount() {
        return app.selectedImages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int p) {
        ArrangeViewHolder holder = (ArrangeViewHolder) viewHolder;
        holder.itemView.setVisibility(View.VISIBLE);
        final ViewInfo item;
        // A position past the end of the list binds an empty ViewInfo instead of throwing, which
        // covers a list that shrank before RecyclerView rebound.
        if (app.selectedImages.size() <= p) {
            item = new ViewInfo();
        } else {
            item = app.selectedImages.get(p);
        }
        imageLoader.load(item.path).into(holder.thumb);
        // With two images or fewer the remove button is hidden, so this button cannot take the
        // selection below two.
        if (getItemCount() <= 2) {
            holder.removeButton.setVisibility(View.GONE);
        } else holder.removeButton.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = holder.cardView.getLayoutParams();
        // Square cells a third of the width: on a 1080-pixel screen each cell is 360 by 360.
        layoutParams.width = layoutParams.height = screenWidth / 3;
        holder.cardView.setLayoutParams(layoutParams);
        // The listener captures the bind-time index p, which ArrangeClickListener passes to
        // removeSelectedImage.
        holder.removeButton.setOnClickListener(new ArrangeClickListener(this, p, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = inflater.inflate(R.layout.arrange_image_item, viewGroup, false);
        final RecyclerView.ViewHolder viewHolder = new ArrangeViewHolder(view);
        view.setVisibility(View.VISIBLE);
        return viewHolder;
    }

    /**
     * Both indices must lie inside app.selectedImages, or Collections.swap throws
     * IndexOutOfBoundsException; the list is changed before notifyItemMoved so RecyclerView sees
     * the new order.
     */
    public synchronized void swapItems(int fromPosition, int toPosition) {
        Collections.swap(app.selectedImages, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public class ArrangeViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView thumb, removeButton, swipeImage;
        public RelativeLayout cardView;

        public ArrangeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumb = (ImageView) itemView.findViewById(R.id.dThumb);
            removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
            cardView = (RelativeLayout) itemView.findViewById(R.id.dMainCardView);
            swipeImage = (ImageView) itemView.findViewById(R.id.dSwipImage);
        }
    }

}
