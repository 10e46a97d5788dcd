/*
 * Switches a Button between usable and unusable states, always setting clickability and background
 * drawable together so the look matches whether taps are handled.
 */
package com.solrinor.utils;

import android.content.Context;
import android.widget.Button;

import com.bubble2.cam.R;

public class ViewDataUtils {
	
	/**
	 * 设置button可点击的样式
	 * @param context
	 * @param button
	 * @param clickable
	 */
	public static void setButtonClickableStyle(Context context, Button button, boolean clickable){
		if(clickable){
			button.setClickable(true);
			button.setBackgroundResource(R.drawable.selector_pressed_btn);
		}else{
			button.setClickable(false);
			button.setBackgroundResource(R.drawable.shape_btn_noclick_bg);
		}
	}
}
