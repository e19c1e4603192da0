/*
 * Lets the user choose an audio file from an AudioList shown as the only page of a ViewPager,
 * preview it with AudioWife, step to the next or previous file, and open TrimeAudioActivity to
 * trim it. The current index is shared statically through MyApplication.audioPosition, which is
 * reset to -1 on create, and AudioList.adapter is refreshed after each step. The caller always
 * receives RESULT_OK; the boolean "result" extra is true only when the trim screen reported
 * success. The AudioWife singleton is released on back and on destroy.
 */
package com.velritro.photoeditor.ly.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import audio.AudioList;

import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.Utill.MyApplication;

import androidx.appcompat.app.AppCompatActivity;

import nl.changer.audiowife.AudioWife;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SelectAudioActivity extends AppCompatActivity implements AudioList.OnAudioSelectedListener {

    public TextView audioNameView;



    public Context context;

    public String nextPath;

    public String previousPath;

    public AudioList audioPlayer;

    public ProgressBar progressBar;
    public SeekBar seekBar;

    public ImageView pauseButton;

    public ImageView playButton;

    public LinearLayout trimLayout;

    public ViewPager viewPager;
    public String selectedPath;
    /**
     * Stays -1 until onAudioSelected runs. Mode 0 means play immediately, both on selection and
     * when stepping with next or previous.
     */
    public int playMode = -1;

    public TextView durationView;

    public TextView startDurationView;

    public LinearLayout playAudioLayout;


    public ImageView nextButton;

    public ImageView prevButton;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_audio);

        this.context = this;
        Handler handler = new Handler();
        ((ImageView) findViewById(R.id.dBack)).setOnClickListener(new View.OnClickListener()
        {
            public final  void onClick(View view)
            {
                Intent intent = new Intent();
                intent.putExtra("result", false);
                // RESULT_OK is given even on cancel, so the caller has to read the "result" extra
                // rather than the result code.
                SelectAudioActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Starts with no current entry.
        MyApplication.audioPosition = -1;
        this.progressBar = findViewById(R.id.dProgressBar);
        this.seekBar = (SeekBar) findViewById(R.id.dSeekbar);
        this.pauseButton =  findViewById(R.id.dPause);
        this.playButton =  findViewById(R.id.dPlay);
        this.trimLayout = (LinearLayout) findViewById(R.id.dTrimmAudio);
        this.viewPager = (ViewPager) findViewById(R.id.dViewPager);
        this.startDurationView = (TextView) findViewById(R.id.dStartDuration);
        this.durationView = (TextView) findViewById(R.id.dDuration);
        this.audioNameView = (TextView) findViewById(R.id.dAudioName);
        this.playAudioLayout = (LinearLayout) findViewById(R.id.dPlayAudioLayout);
        this.nextButton =  findViewById(R.id.dNext);
        this.prevButton = (ImageView) findViewById(R.id.dPrevious);
        this.nextButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                // At the last index nothing happens. An entry with an empty path is skipped: at
                // position 3 with entry 4 empty, entry 5 is taken and the position moves to 4 here
                // and to 5 below. The position changes only when a path is found.
                if (MyApplication.audioPosition == MyApplication.audioFiles.size() - 1) {
                    nextPath = "";
                } else {
                    nextPath = MyApplication.audioFiles.get(MyApplication.audioPosition + 1).path;
                    if(nextPath .equalsIgnoreCase(""))
                    {
                        nextPath = MyApplication.audioFiles.get(MyApplication.audioPosition + 2).path;
                        MyApplication.audioPosition++;

                    }
                }
                if (!nextPath.equalsIgnoreCase("")) {
                    MyApplication.audioPosition++;
                    if (playMode == 0) {
                        playAudio(nextPath);
                    }

                    // Redraws AudioList's list after audioPosition changes.
                    AudioList.adapter.notifyDataSetChanged();
                }
            }
        });
        this.prevButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                // Mirror of next: at index 0 nothing happens, and an entry with an empty path is
                // stepped over by moving back two.
                if (MyApplication.audioPosition == 0) {
                    previousPath = "";
                } else {
                    previousPath = MyApplication.audioFiles.get(MyApplication.audioPosition - 1).path;
                    if(previousPath.equalsIgnoreCase(""))
                    {
                        previousPath = MyApplication.audioFiles.get(MyApplication.audioPosition - 2).path;
                        MyApplication.audioPosition--;

                    }
                }
                if (!previousPath.equalsIgnoreCase("")) {
                    MyApplication.audioPosition--;
                    if (playMode == 0) {
                        playAudio(previousPath);
                    }

                    AudioList.adapter.notifyDataSetChanged();
                }
            }
        });
        // The player controls stay hidden until the first selection.
        this.playAudioLayout.setVisibility(View.GONE);
        this.viewPager.setAdapter(new AudioPagerAdapter(getSupportFragmentManager(), 1));
        this.trimLayout.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view) {
                // Trimming needs a selection. Playback is paused, the full path is sent as "pos"
                // and the part after the last '/' as "name", and the trim screen is opened with
                // request code 4444.
                if (SelectAudioActivity.this.selectedPath != null)
                {
                    AudioWife.getInstance().pause();
                    String name = selectedPath.substring(selectedPath.lastIndexOf("/") + 1);
                    Intent intent = new Intent(SelectAudioActivity.this, TrimeAudioActivity.class);
                    intent.putExtra("pos", SelectAudioActivity.this.selectedPath);
                    intent.putExtra("name", name);
                    SelectAudioActivity.this.startActivityForResult(intent, 4444);
                }
                else
                    Toast.makeText(context, "Please Select Audio File", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a trim result of RESULT_OK with "result" set to true passes true up and closes this
        // screen; any other result leaves it open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4444) {
                if (intent.getBooleanExtra("result", false)) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("result", true);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    return;
                }
                return;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Playback is released before returning "result" set to false, the same answer the back
        // arrow gives.
        AudioWife.getInstance().pause();
        AudioWife.getInstance().release();
         Intent intent = new Intent();
         intent.putExtra("result", false);
         setResult(RESULT_OK, intent);
         finish();


    }

    @Override
    public void onAudioSelected(String path, int position, int mode) {
        this.selectedPath = path;
        MyApplication.audioPosition = position;
        this.prevButton.setVisibility(View.VISIBLE);
        this.nextButton.setVisibility(View.VISIBLE);
        if (this.playAudioLayout.getVisibility() == View.GONE) {
            this.playAudioLayout.setVisibility(View.VISIBLE);
        }
        this.playMode = mode;
        if (mode == 0) {
            playAudio(path);
        }
    }


    /**
     * Releases any previous AudioWife session, then initialises one for the new path and wires the
     * play, pause, seek and time views. The name shown is the text after the last '/', so
     * "/music/song.mp3" shows "song.mp3". Exceptions are only printed, which leaves playback
     * unstarted.
     */
    public final void playAudio(String path) {
        this.selectedPath = path;

        audioNameView.setText(path.substring(path.lastIndexOf("/") + 1));
        try {
            AudioWife.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AudioWife player = AudioWife.getInstance();
            player.init(this, Uri.parse(path));
            player.setPlayView(this.playButton);
            player.setPauseView(this.pauseButton);
            player.setSeekBar(this.seekBar);
            player.setRuntimeView(this.startDurationView);
            player.setTotalTimeView(this.durationView);
            AudioWife.getInstance().play();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A single page that always returns the same AudioList, created in the constructor and kept in
     * the activity's audioPlayer field.
     */
    public class AudioPagerAdapter extends FragmentPagerAdapter {
        public int behavior;

        public AudioPagerAdapter(FragmentManager fragmentManager, int behavior)
        {
            super(fragmentManager);
            audioPlayer = new AudioList(SelectAudioActivity.this);
            this.behavior = behavior;
        }

        @Override
        public Fragment getItem(int position) {
            return audioPlayer;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
    @Override
    public void onDestroy() {
        // Playback is paused and released before super.onDestroy().
        AudioWife.getInstance().pause();
        AudioWife.getInstance().release();
        super.onDestroy();
    }

}
