/*
 * Builds a grid of the media files in the current user's capture folder, keeping only names that
 * end in jpg, png or mp4 in any letter case. The folder is scanned once when the views are set up,
 * and the list is sorted before the adapter gets it. Each cell shows either a reduced decode of
 * the image or a fixed icon for a video, with the file name below.
 */
package com.solrinor.activity.mine;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.utils.ConfigInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The screenshots and recordings saved for this user (ConfigInfo.ScreenShotPath + user id), newest first.
 */
public class AlbumActivity extends BaseActivity {
    @Bind(R.id.gv_album)
    GridView gv_album;
    @Bind(R.id.tv_album_empty)
    TextView tv_album_empty;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_album;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.album);
        List<File> files = new ArrayList<>();
        // listFiles returns null when the folder does not exist or cannot be read; the check below
        // treats that as no files.
        File[] all = new File(ConfigInfo.ScreenShotPath + UserInfoBean.getInstance().getUserID() + "/").listFiles();
        if (all != null) {
            for (File f : all) {
                String name = f.getName().toLowerCase();
                // Matching uses the lower-cased name, so PHOTO.JPG and clip.Mp4 are both kept.
                if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".mp4")) {
                    files.add(f);
                }
            }
        }
        // File compares by path, so this sorts names in descending text order within the one
        // folder. For example, IMG_2.jpg comes before IMG_10.jpg because '2' sorts after '1'.
        Collections.sort(files, Collections.reverseOrder());
        tv_album_empty.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        // Layout id 0 is never used because getView inflates album_item itself.
        gv_album.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.album_item, parent, false);
                }
                File f = getItem(position);
                ImageView img = (ImageView) convertView.findViewById(R.id.img_album);
                if (f.getName().toLowerCase().endsWith(".mp4")) {
                    // Videos get a fixed icon; no frame is read from the file.
                    img.setImageResource(R.mipmap.albums_logo);
                } else {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // inSampleSize 4 keeps every fourth pixel in each direction. A 1920x1080
                    // picture loads as 480x270, a sixteenth of the memory.
                    opt.inSampleSize = 4;
                    img.setImageBitmap(BitmapFactory.decodeFile(f.getPath(), opt));
                }
                ((TextView) convertView.findViewById(R.id.tv_album_name)).setText(f.getName());
                return convertView;
            }
        });
    }
}
