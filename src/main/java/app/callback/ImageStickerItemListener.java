/*
 * Adds a gallery image as a new sticker on the effect screen. A click stops playback and music,
 * resets the theme and prepares music again. It then inflates a sticker view into the container,
 * registers and selects it in the shared StickerStore list, sets its bitmap and refreshes every
 * sticker.
 */
package app.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import app.adapters.GalleryAdapter;
import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.TextStrickers.ClgSingleFingerView;
import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;

import app.stickers.StickerItem;
import app.stickers.StickerTag;
import app.utils.StickerStore;

public class ImageStickerItemListener implements GalleryAdapter.GalleryItemListener {
    public final OneImageEffectActivity activity;

    public ImageStickerItemListener(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(View v, Integer drawableRes) {
        activity.stickerCount++;
        Bitmap bg = BitmapFactory.decodeResource(activity.getResources(), drawableRes);
        activity.playbackTimer.stopPlaybackWithFade();
        activity.selectedTheme = 0;
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.stop();
        }
        activity.prepareMusic();
        FrameLayout frameLayout = (FrameLayout) activity.inflater.inflate(R.layout.raw_image_sticker, activity.container);
        // Inflating with a root attaches the layout to the container and returns the container, so
        // its last child is the sticker just added.
        activity.topSticker = (ClgSingleFingerView) (frameLayout).getChildAt(frameLayout.getChildCount() - 1);
        // The tag and the StickerItem both read the list size before the add, so each sticker's
        // index matches its position. With 2 stickers, the new one gets index 2 and selectedIndex
        // becomes 2.
        activity.topSticker.setTag(new StickerTag(StickerStore.stickers.size(), ""));
        StickerStore.stickers.add(new StickerItem(activity.topSticker, StickerStore.stickers.size()));
        StickerStore.selectedIndex = StickerStore.stickers.size() - 1;
        activity.topSticker.setDrawable(new BitmapDrawable(activity.getResources(), bg));
        activity.topSticker.refresh();
        for (int i = 0; i < StickerStore.stickers.size(); i++) {
            StickerStore.stickers.get(i).stickerView.refresh();
        }
    }
}
