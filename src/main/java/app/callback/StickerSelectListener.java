/*
 * Adds a sticker to the video effect screen when a gallery item is tapped. It decodes the chosen
 * drawable resource, pauses playback and inflates a sticker view into the activity's container. It
 * registers the view in the static StickerStore list and marks it as selected, then refreshes
 * every registered sticker view.
 */
package app.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.TextStrickers.ClgSingleFingerView;
import com.velritro.photoeditor.ly.activities.VideoEffectActivity;

import app.adapters.GalleryAdapter;
import app.stickers.StickerItem;
import app.stickers.StickerTag;
import app.utils.StickerStore;

import java.util.ArrayList;

public class StickerSelectListener implements GalleryAdapter.GalleryItemListener {

    public final VideoEffectActivity activity;

    public StickerSelectListener(VideoEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(View view, Integer resId) {
        activity.changeCount++;
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        activity.playback.pause();
        // inflate with a root attaches the layout to container and returns the container, so the
        // newly added sticker view is its last child.
        FrameLayout stickerViewLayout = (FrameLayout) activity.inflater.inflate(R.layout.raw_image_sticker, activity.container);
        activity.pendingStickerView = (ClgSingleFingerView) stickerViewLayout.getChildAt(stickerViewLayout.getChildCount() - 1);
        // The tag index is the list size before the add, so it matches the position the sticker
        // takes next; with 3 stickers already stored, both are 3.
        activity.pendingStickerView.setTag(new StickerTag(StickerStore.stickers.size(), ""));
        ArrayList<StickerItem> arrayList = StickerStore.stickers;
        arrayList.add(new StickerItem(activity.pendingStickerView, arrayList.size()));
        StickerStore.selectedIndex = StickerStore.stickers.size() - 1;
        activity.pendingStickerView.setDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        activity.pendingStickerView.refresh();
        for (int i = 0; i < StickerStore.stickers.size(); i++) {
            StickerStore.stickers.get(i).stickerView.refresh();
        }
    }
}
