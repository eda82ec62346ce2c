/*
 * Maps a value to one of six bucket images on an ImageView by dividing it by 20 and rounding up;
 * one method serves a download rate, the other a signal percentage.
 */
package com.gl.app;

import android.widget.ImageView;

import com.ralronia.R;

public class IconLevelHelper
{
    public static void setDownloadLevelIcon(int rate,ImageView view){
        int level = 0;
        // Rounding up puts any value from 1 to 20 in level 1. For example, rate 45 → 2.25 → 3 →
        // dl_3, and rate 0 → dl_0. A level outside 0–5, such as rate 101 → 6, matches no case and
        // leaves the image as it was.
        double flow = rate / 20D;
        level = (int)Math.ceil(flow);
        switch (level)
        {
            case 0:
                view.setImageResource(R.drawable.dl_0);
                break;
            case 1:
                view.setImageResource(R.drawable.dl_1);
                break;
            case 2:
                view.setImageResource(R.drawable.dl_2);
                break;
            case 3:
                view.setImageResource(R.drawable.dl_3);
                break;
            case 4:
                view.setImageResource(R.drawable.dl_4);
                break;
            case 5:
                view.setImageResource(R.drawable.dl_5);
                break;
        }
    }
    public static void setSignalLevelIcon(int percent,ImageView view){
        int level = 0;
        double signal = percent / 20D;
        level = (int)Math.ceil(signal);
        // Non-zero levels move up one, so percent 1–20 shows xh_2 and 61–80 shows xh_5; percent 45
        // → 2.25 → 3 → 4 → xh_4. From 81 upward the level is 6, which matches no case and keeps
        // the current image.
        if (level > 0)
        {
            level ++;
        }
        switch (level)
        {
            case 0:
                view.setImageResource(R.drawable.xh_0);
                break;
            case 1:
                view.setImageResource(R.drawable.xh_1);
                break;
            case 2:
                view.setImageResource(R.drawable.xh_2);
                break;
            case 3:
                view.setImageResource(R.drawable.xh_3);
                break;
            case 4:
                view.setImageResource(R.drawable.xh_4);
                break;
            case 5:
                view.setImageResource(R.drawable.xh_5);
                break;
        }
    }
}
