/*
 * Lists audio from shared application state: MyApplication.audioFiles supplies the rows and
 * MyApplication.audioPosition marks the chosen one. The list, its host and any other screen
 * therefore see the same selection. Every creation of the view reloads the files and then builds a
 * new adapter over them. A tap updates the shared position before notifying the listener, then
 * rebinds every row.
 */
package audio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.Utill.MyApplication;

/**
 * The list of the device's audio files, read from the media store into MyApplication.audioFiles
 * when the list is made. The entry at MyApplication.audioPosition is shown as selected, and a tap
 * hands the entry's path and index to the listener in mode 0, which plays it.
 */
public class AudioList extends Fragment {

    /**
     * The adapter of the list shown last, so the host can refresh the selection mark.
     */
    public static AudioAdapter adapter;

    /**
     * Set only through the constructor; a tap calls it with no null check.
     */
    public OnAudioSelectedListener listener;

    public RecyclerView recyclerView;

    public AudioList(OnAudioSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_audio_list, container, false);
        // The files are loaded before the adapter is made, so the first layout already counts the
        // new list.
        MyApplication.instance.loadAudioFiles();
        this.recyclerView = view.findViewById(R.id.dAudioRecycler);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every new view replaces the static adapter, so the field points to the list created
        // last.
        adapter = new AudioAdapter();
        this.recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Told which file was tapped: its path, its index in MyApplication.audioFiles and the mode
     * (0 plays it at once).
     */
    public interface OnAudioSelectedListener {
        void onAudioSelected(String path, int position, int mode);
    }

    /**
     * One row per audio file, showing its title.
     */
    public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioHolder> {

        @NonNull
        @Override
        public AudioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AudioHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AudioHolder holder, int position) {
            holder.nameView.setText(MyApplication.audioFiles.get(position).name);
            // Only the row at audioPosition gets the highlight colour. Every other row, a recycled
            // one included, is set back to transparent.
            holder.itemView.setBackgroundColor(position == MyApplication.audioPosition ? Color.parseColor("#FFE0B2") : Color.TRANSPARENT);
        }

        @Override
        public int getItemCount() {
            // The count is read live from the shared list, so the rows follow any reload of it
            // once they are rebound.
            return MyApplication.audioFiles.size();
        }

        public class AudioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView nameView;

            public AudioHolder(View view) {
                super(view);
                this.nameView = view.findViewById(R.id.dAudioItemName);
                view.setOnClickListener(this);
            }

            /**
             * Marks the tapped row as selected and hands it to the listener in mode 0.
             */
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than stored at bind time, so it matches
                // the row's current place.
                int position = getAdapterPosition();
                MyApplication.audioPosition = position;
                listener.onAudioSelected(MyApplication.audioFiles.get(position).path, position, 0);
                // A full rebind is needed because the row highlighted before is not known here;
                // refreshing only the tapped row would leave two highlights.
                notifyDataSetChanged();
            }
        }
    }
}
