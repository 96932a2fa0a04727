package prinodor.weathernightdock;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import app.ui.SlideshowItemClickListener;

/**
 * Lists the folders under the external Pictures folder; the tapped one becomes the slideshow
 * (SlideshowItemClickListener stores it).
 */
public class SlideshowActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VolumeActivity.showOverLockScreen(this);
        setTitle(getString(R.string.slideshowtitle));

        // listFiles gives null when the folder is missing or cannot be read.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] folders = pictures.listFiles(new FileFilter()
        {@Override public boolean accept(File f) { return f.isDirectory(); }});
        // Each entry is {folder path, id}; the id is the folder's place in the sorted list. With
        // no folders one {message, "-1"} row is shown, and its tap is ignored.
        String[][] entries;
        String[] names;
        if (folders == null || folders.length == 0)
        {
            entries = new String[][]{{getString(R.string.slideshownofolders), "-1"}};
            names = new String[]{entries[0][0]};
        } else
        {
            Arrays.sort(folders);
            entries = new String[folders.length][];
            names = new String[folders.length];
            for (int i = 0; i < folders.length; i++)
            {
                entries[i] = new String[]{folders[i].getAbsolutePath(), String.valueOf(i)};
                names[i] = folders[i].getName();
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new SlideshowItemClickListener(this, entries));
        setContentView(list);
    }

    /** A short toast with an icon before the text. */
    public void showToast(Drawable icon, String message)
    {
        FullscreenActivity.showMessage(this, icon, message, 0);
    }
}
