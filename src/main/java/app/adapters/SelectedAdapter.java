/*
 * Lists app.selectedImages, read live with no copy of its own, as square cells a fifth of the
 * screen width inside ImageSelectActivity. Each cell has a remove button wired to a
 * SelectedClickListener for its position. When the activity was opened from the preview
 * (fromPreview), isBelowMinimum hides every remove button once three or fewer images remain;
 * otherwise there is no minimum and the buttons stay visible.
 */
package app.adapters;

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
import com.velritro.photoeditor.ly.activities.ImageSelectActivity;

import models.ViewInfo;

public class SelectedAdapter extends RecyclerView.Adapter {
    public int screenWidth;
    public MyApplication app;
    public LayoutInflater inflater;
    public ImageSelectActivity activity;
    public RequestManager imageLoader;
    public ItemClickListener<Object> listener;

    public SelectedAdapter(ImageSelectActivity activity) {
        this.activity = activity;
        app = MyApplication.instance;
        inflater = LayoutInflater.from(activity);
        imageLoader = Glide.with(activity);
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getItemCount() {
        return app.selectedImages.size();
    }

    /**
     * Example: with fromPreview true, 3 images gives true and 4 gives false; with fromPreview
     * false the result is false at any size.
     */
    public final boolean isBelowMinimum() {
        return app.selectedImages.size() <= 3 && activity.fromPreview;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SelectedViewHolder holder = (SelectedViewHolder) viewHolder;
        holder.itemView.setVisibility(View.VISIBLE);
        final ViewInfo item;
        // A position past the end binds an empty ViewInfo instead of throwing, which covers a list
        // that shrank before RecyclerView rebound.
        if (app.selectedImages.size() <= position) {
            item = new ViewInfo();
        } else {
            item = app.selectedImages.get(position);
        }
        imageLoader.load(item.path).into(holder.thumb);
        // Checked per bind, so after a removal a full rebind hides or shows every button at once.
        if (isBelowMinimum()) {
            holder.removeButton.setVisibility(View.GONE);
        } else
            holder.removeButton.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = holder.cardView.getLayoutParams();
        // Square cells a fifth of the width: on a 1080-pixel screen each is 216 by 216.
        layoutParams.width = layoutParams.height = screenWidth / 5;
        holder.cardView.setLayoutParams(layoutParams);
        // The listener captures the bind-time position, which SelectedClickListener uses to remove
        // the image.
        holder.removeButton.setOnClickListener(new SelectedClickListener(this, position, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = inflater.inflate(R.layout.selected_item, viewGroup, false);
        final RecyclerView.ViewHolder viewHolder = new SelectedViewHolder(view);
        view.setVisibility(View.VISIBLE);
        return viewHolder;
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView thumb, removeButton;
        public RelativeLayout cardView;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumb = (ImageView) itemView.findViewById(R.id.dThumb);
            removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
            cardView = (RelativeLayout) itemView.findViewById(R.id.dMainCardView);
        }
    }
}
