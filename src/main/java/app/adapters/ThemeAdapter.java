/*
 * Builds the theme list once from every VideoTheme value and remembers which position matches the
 * application's current theme. Each bound row shows the theme's toString text and checks its box
 * only at selectedPosition. Each bound row also gets a new ThemeSelectClickListener that holds
 * this adapter and the row's position. Rows come from theme_items through a ViewHolder that looks
 * up the name and check views once.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.Utill.MyApplication;
import com.velritro.photoeditor.ly.activities.VideoEditActivity;

import java.util.ArrayList;
import java.util.Arrays;

import util.VideoTheme;

/**
 * Lists every VideoTheme by name for the preview editor. The theme in use is checked; a click
 * goes to ThemeSelectClickListener, which switches the preview to that theme.
 */
public class ThemeAdapter extends RecyclerView.Adapter {
    public MyApplication app;
    public VideoEditActivity editor;
    public LayoutInflater inflater;
    public ArrayList<VideoTheme> themes;
    public int selectedPosition;

    public ThemeAdapter(VideoEditActivity editor) {
        this.editor = editor;
        app = MyApplication.instance;
        inflater = LayoutInflater.from(editor);
        // Copying values() into an ArrayList lets indexOf find the current theme; rows follow the
        // enum's declaration order.
        themes = new ArrayList<>(Arrays.asList(VideoTheme.values()));
        // indexOf gives -1 when currentTheme is not in the list, and then no row is checked.
        selectedPosition = themes.indexOf(app.currentTheme);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
        holder.nameText.setText(themes.get(position).toString());
        holder.checkBox.setChecked(position == selectedPosition);
        // A new listener on every bind keeps the click tied to the position the recycled row shows
        // now.
        holder.itemView.setOnClickListener(new ThemeSelectClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ThemeViewHolder(inflater.inflate(R.layout.theme_items, viewGroup, false));
    }

    /**
     * Holds the row's name and check views, so binding never searches the layout again.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public CheckBox checkBox;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.dThemeName);
            checkBox = (CheckBox) itemView.findViewById(R.id.dThemeCheck);
        }
    }
}
