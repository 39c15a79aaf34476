/*
 * Composite tab button that inflates an icon-and-label layout into itself, so a caller can set the
 * label and switch the icon and text color between selected and unselected looks. Both view fields
 * are looked up once in the two-argument constructor, which every setter relies on.
 */
package com.zalrevan.ixnovio.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;

public class TabButton extends LinearLayout{
	public TabButton(Context context) {
		this(context, null);
	}
	
	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing true attaches the inflated views to this LinearLayout, which is why the
		// findViewById calls below can reach them.
		LayoutInflater.from(context).inflate(R.layout.home_navigate_tab_button, this, true);
		iv_nav = (ImageView) findViewById(R.id.iv_nav);
		tv_nav = (TextView) findViewById(R.id.tv_nav);
	}
	
	public void setTitle(String title) {
		// A null title and an empty title both clear the label.
		if(TextUtils.isEmpty(title)) {
			tv_nav.setText("");
		} else {
			tv_nav.setText(title);
		}
	}
	
	public void setSelectedButtonImg(int resid) {
		iv_nav.setImageResource(resid);
		return;
	}
	
	public void setUnSelectedButtonImg(int resid) {
		iv_nav.setImageResource(resid);
		return;
	}
	
	public void setSelectedButton(int resid, int colorid) {
		setSelectedButtonImg(resid);
		// colorid goes straight to setTextColor, so it must be a resolved color value, not a color
		// resource id.
		tv_nav.setTextColor(colorid);
	}
	
	public void setUnSelectedButton(int resid, int colorid) {
		setSelectedButtonImg(resid);
		tv_nav.setTextColor(colorid);
	}
	
	private TextView tv_nav;
	private ImageView iv_nav;
}
