package app.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velritro.photoeditor.ly.activities.StartActivity;

public class MoreAppClickListener implements View.OnClickListener {
    public final MoreAppAdapter adapter;
    public final int position;

    public MoreAppClickListener(MoreAppAdapter moreAppAdapter, int i) {
        adapter = moreAppAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        try {
            // Opens the entry's URL through an ACTION_VIEW intent. Any failure, such as no app to
            // handle the link or a position outside StartActivity.effectList, is printed and
            // dropped, so a click never crashes the list.
            Uri uri = Uri.parse(StartActivity.effectList.get(position).link);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            adapter.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
