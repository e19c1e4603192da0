package app.callback;

import android.view.View;

import com.velritro.photoeditor.ly.activities.VideoEditActivity;

public class SpeedOptionClickListener implements View.OnClickListener {

    public final float speed;
    public final VideoEditActivity.SpeedAdapter parent;

    public SpeedOptionClickListener(VideoEditActivity.SpeedAdapter parent, float speed) {
        this.parent = parent;
        this.speed = speed;
    }

    /**
     * Both fields get the same speed so they stay in step, then the speed list and the
     * frameRecycler list are both refreshed.
     */
    @Override
    public void onClick(View view) {
        parent.outer.effectSelectLayout = speed;
        parent.outer.videoData.speed = speed;
        parent.notifyDataSetChanged();
        parent.outer.frameRecycler.getAdapter().notifyDataSetChanged();
    }
}
