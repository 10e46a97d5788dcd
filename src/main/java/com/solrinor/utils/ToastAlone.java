/*
 * Shows short text messages from any thread by posting each request to the Activity's UI thread,
 * where the Toast is created and shown. Two static Toasts are reused: one plain text toast shared
 * by every showToast and showToastShort overload, and one built from a custom layout for
 * showBigToast. The first call creates the toast. Later calls only replace its text, and for some
 * overloads its gravity, then call show again. A new message therefore replaces the one on screen
 * instead of queuing behind it.
 */
package com.solrinor.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bubble2.cam.R;

public class ToastAlone {
	
	/**
	 * Shared by all plain overloads and touched only inside UI-thread runnables, so creation and
	 * updates never race. Because one instance is reused, calling show while it is visible
	 * refreshes it instead of stacking a second toast.
	 */
	private static Toast mToast = null;
	
	/**
	 * Created once with its inflated view. Gravity and duration come from the call that creates
	 * it, and later showBigToast calls change only the text.
	 */
	private static Toast mBigToast = null;
	
	private ToastAlone(){}
	
	public static void showToastShort(final Activity ctx,final int stringid){
		ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 if(mToast == null)
				 {
					 mToast = Toast.makeText(ctx.getApplicationContext(), stringid, Toast.LENGTH_SHORT);
				 }
				 // Needed on every call: makeText sets the text only when the toast is created, so
				 // without this a reused toast would keep showing its first message.
				 mToast.setText(stringid);
				 mToast.show();
			}
		});
	}
	
	public static void showToastShort(final Activity ctx,final String tips){
		ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 if(mToast == null)
				 {
					 mToast = Toast.makeText(ctx.getApplicationContext(), tips, Toast.LENGTH_SHORT);
				 }
				 mToast.setText(tips);
				 mToast.show();
			}
		});
	}
	
	
	public static void showToast(final Activity ctx,final int stringid,final int lastTime){
		ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 // Only the first call to any of these methods creates the toast, so its duration
				 // comes from that call and later lastTime values do not change it. It holds the
				 // application, not the Activity, as it outlives the Activity.
				 if(mToast == null)
				 {
					 mToast = Toast.makeText(ctx.getApplicationContext(), stringid, lastTime);
				 }
				 mToast.setText(stringid);
				 mToast.show();
			}
		});
	}
	public static void showToast(final Activity ctx,final String tips,final int lastTime){
		ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 if(mToast == null)
				 {
					 mToast = Toast.makeText(ctx.getApplicationContext(), tips, lastTime);
				 }
				 mToast.setText(tips);
				 mToast.show();
			}
		});
	}
	
	public static void showToast(final Activity ctx,final int gravity,final int stringid,final int lastTime){
		ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 if(mToast == null)
				 {
					 mToast = Toast.makeText(ctx.getApplicationContext(), stringid, lastTime);
				 }
				 mToast.setText(stringid);
				 // Gravity stays on the shared toast, so later overloads that set none still use
				 // it. For example, after showToast(ctx, Gravity.TOP, id, len), a showToastShort
				 // call also appears at the top.
				 mToast.setGravity(gravity, 0, 0);
				 mToast.show();
			}
		});
	}
	
	/**
	 * 显示一个比较大的Toast  默认的显示位置是屏幕中间
	 * @param ctx
	 * @param stringid
	 */
	public static void showBigToast(final Activity ctx, final int stringid){
		// Resolves the resource through the Activity, then delegates. The centre position and
		// short length apply only if this call is the one that creates the big toast.
		showBigToast(ctx, Gravity.CENTER, ctx.getString(stringid), Toast.LENGTH_SHORT);
	}
	
	/**
	 * 显示一个比较大的Toast  默认的显示位置是屏幕中间
	 * @param ctx
	 * @param info
	 */
	public static void showBigToast(final Activity ctx, final String info){
		showBigToast(ctx, Gravity.CENTER, info, Toast.LENGTH_SHORT);
	}
	
	/**
	 * 显示一个比较大的Toast
	 * @param ctx       Activity
	 * @param position  Toast显示的位置
	 * @param stringid  显示内容
	 * @param lastTime  显示时间
	 */
	public static void showBigToast(final Activity ctx, final int position,final int stringid, final int lastTime){
		showBigToast(ctx, position, ctx.getString(stringid), lastTime);
	}
	
	/**
	 * 显示一个比较大的Toast
	 * @param ctx       Activity
	 * @param position  Toast显示的位置
	 * @param infoString  显示内容
	 * @param lastTime  显示时间
	 */
	public static void showBigToast(final Activity ctx, final int position,final String infoString, final int lastTime){
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mBigToast == null)
				 {
					mBigToast = new Toast(ctx.getApplicationContext());
					// The parent is looked up in the calling Activity, so its result depends on
					// which Activity makes the first call.
					View view = LayoutInflater.from(ctx.getApplicationContext()).inflate(R.layout.layout_big_toast, (ViewGroup) ctx.findViewById(R.id.toast_layout_root));
					mBigToast.setView(view);
					mBigToast.setGravity(position, 0, 0);
					mBigToast.setDuration(lastTime);
				 }
				// Looked up on every call from the view stored in the toast. The layout must
				// contain textView_toast, or text is null and setText throws.
				TextView text = (TextView) mBigToast.getView().findViewById(R.id.textView_toast);
				
				text.setText(infoString);
				
				mBigToast.show();
			}
		});
	}
	
	public static void showToast(final Activity ctx,final int gravity,final String text,final int lastTime){
		ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 if(mToast == null)
				 {
					 mToast = Toast.makeText(ctx.getApplicationContext(), text, lastTime);
				 }
				 mToast.setText(text);
				 // As in the resource-id overload, this gravity stays on the shared toast for
				 // later calls.
				 mToast.setGravity(gravity, 0, 0);
				 mToast.show();
			}
		});
	}
}
