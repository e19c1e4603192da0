/*
 * Grids the images of app.selectedAlbum, read live through getAlbumImages for both the count and
 * each bind, so switching albums needs a notifyDataSetChanged. Each cell shows the thumbnail, a
 * label with the image's count field, blank when zero, and an overlay only on the cell at
 * selectedPosition. A tap goes to a PhotoClickListener, which moves selectedPosition, may add the
 * image to the selection and bump its count, and rebinds the affected cells.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.Utill.MyApplication;

import models.ViewInfo;

public class PhotoAdapter extends RecyclerView.Adapter {
    public int screenWidth;
    public MyApplication app;
    /**
     * Java's default of 0 puts the overlay on the first cell until a tap moves it.
     */
    public int selectedPosition;
    public LayoutInflater inflater;
    public RequestManager imageLoader;
    public ItemClickListener<Object> listener;

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public RelativeLayout cardView;
        public TextView nameText, overlay;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.imageView1);
            nameText = (TextView) itemView.findViewById(R.id.dAlbumName);
            cardView = (RelativeLayout) itemView.findViewById(R.id.dMainCardView);
            overlay = (TextView) itemView.findViewById(R.id.dbackground);
        }
    }

    public PhotoAdapter(Context context) {
        app = MyApplication.instance;
        inflater = LayoutInflater.from(context);
        imageLoader = Glide.with(context);
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getItemCount() {
        return app.getAlbumImages(app.selectedAlbum).size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        // Elements come back untyped and are cast to ViewInfo.
        ViewInfo item = (ViewInfo) app.getAlbumImages(app.selectedAlbum).get(i);
        viewHolder.nameText.setSelected(true);
        TextView textView = viewHolder.nameText;
        int count = item.count;

        // A count of 0 gives an empty label, so unpicked photos show no number; a count of 2 shows
        // "2".
        String text = count == 0 ? "" : String.valueOf(count);
        textView.setText(text);
        imageLoader.load(item.path).into(viewHolder.thumb);
        // The listener receives this holder too, so it can test whether the thumbnail actually
        // loaded.
        viewHolder.thumb.setOnClickListener(new PhotoClickListener(this, i, viewHolder, item));

        // Setting GONE on every other cell also clears an overlay left on a recycled view.
        int visibility = selectedPosition == i ? View.VISIBLE : View.GONE;
        viewHolder.overlay.setVisibility(visibility);
        ViewGroup.LayoutParams layoutParams = viewHolder.cardView.getLayoutParams();
        // Cells are a fifth of the screen width high and a quarter wide: on a 1080-pixel screen,
        // 216 by 270.
        layoutParams.height = screenWidth / 5;
        layoutParams.width = screenWidth / 4;
        viewHolder.cardView.setLayoutParams(layoutParams);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PhotoViewHolder(inflater.inflate(R.layout.photos_items, viewGroup, false));
    }
}
