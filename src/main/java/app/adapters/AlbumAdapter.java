/*
 * Shows one row per album key in the shared application's albumMap, sorted case-insensitively,
 * each with the first image of that album as thumbnail and that image's name field as label. The
 * constructor copies and sorts the keys, then makes the alphabetically first album the current
 * app.selectedAlbum. A tap on a thumbnail goes to an AlbumClickListener built for that row, which
 * changes app.selectedAlbum, calls itemListener if set and rebinds every row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.Utill.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import models.ViewInfo;

public class AlbumAdapter extends RecyclerView.Adapter {
    public MyApplication app;
    public LayoutInflater inflater;
    public RequestManager imageLoader;
    /**
     * Sorted copy of albumMap's keys taken once in the constructor, so later changes to the map do
     * not show here; row position p indexes this list.
     */
    public ArrayList<String> albumNames;
    /**
     * Assigned by the caller after construction and may stay null; AlbumClickListener checks it
     * before calling.
     */
    public ItemClickListener<Object> itemListener;

    public AlbumAdapter(Context context) {
        app = MyApplication.instance;
        albumNames = new ArrayList<>(app.albumMap.keySet());
        imageLoader = Glide.with(context);
        // Ignoring case puts "camera" before "Downloads"; a plain compareTo would put "Downloads"
        // first because 'D' sorts before 'c'.
        Collections.sort(albumNames, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return ((String) lhs).compareToIgnoreCase((String) rhs);
            }
        });
        // Precondition: albumMap needs at least one key, or get(0) throws
        // IndexOutOfBoundsException.
        app.selectedAlbum = albumNames.get(0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int p) {
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        String folderName = albumNames.get(p);
        // The row is drawn from the album's first image, so every listed album must hold at least
        // one image, or get(0) throws.
        ViewInfo item = (ViewInfo) app.getAlbumImages(folderName).get(0);
        holder.nameText.setText(item.name);
        imageLoader.load(item.path).into(holder.thumbnail);
        // A new listener on each bind captures this row's folder and image, so a recycled view
        // does not act on the album it showed before.
        holder.thumbnail.setOnClickListener(new AlbumClickListener(this, folderName, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = inflater.inflate(R.layout.album_items, viewGroup, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        System.out.println("DD->Album Size::" + albumNames.size());
        return albumNames.size();
    }

    /**
     * Looks up the row's views once per created row so binding only sets their contents.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView thumbnail;
        public TextView nameText, pathText;
        public FrameLayout layout;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.imageView1);
            nameText = (TextView) itemView.findViewById(R.id.dAlbumName);
            pathText = (TextView) itemView.findViewById(R.id.dAlbumPath);
            layout = (FrameLayout) itemView.findViewById(R.id.dMainLayout);
        }
    }

}
