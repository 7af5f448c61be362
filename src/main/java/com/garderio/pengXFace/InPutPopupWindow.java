/*
 * Popup version of the text entry page, drawn from the same layout over the whole screen. The
 * constructor fills the field with txt, shows the keyboard and wires the background touch, the
 * cancel button and the confirm button. As in the activity version, each edit is pushed live to
 * PuzzleActivity (type 1) or PuzzleActivity2 (type 2). Confirming hands the final text to the
 * OnTextChange callback given at construction, while cancel or a background touch just dismisses.
 */
package com.garderio.pengXFace;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garderio.pengXFace.utils.InputMethodUtils;

/**
 * 输入文字页
 *
 */
public class InPutPopupWindow extends PopupWindow implements View.OnTouchListener,TextWatcher,View.OnClickListener{
	private EditText edt;
	private RelativeLayout inputLayout;
	private int type=0;
	private final View view;
	private OnTextChange mOonTextChange;
	private Context mContext;
	
	
	
	/**
	 * txt must be non-null because its length sets the cursor; onTextChange may be null, in which
	 * case confirming only dismisses.
	 */
	public InPutPopupWindow(Context mContext,OnTextChange onTextChange,int type,String txt){
		super();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.activity_input, null);
		this.mContext=mContext;
		this.mOonTextChange=onTextChange;
		this.setContentView(view);
		// Match-parent size with a transparent background covers the screen; focusable lets the
		// EditText take keyboard input.
		this.setWidth(LayoutParams.MATCH_PARENT);  
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true); 
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
		
		this.edt=(EditText)view.findViewById(R.id.editText1);
		this.inputLayout=(RelativeLayout)  view.findViewById(R.id.InputLayout);
		this.inputLayout.setOnTouchListener(this);
		view.findViewById(R.id.ImageView1).setOnClickListener(this);
		view.findViewById(R.id.ImageView2).setOnClickListener(this);
		this.type=type;
		InputMethodUtils.ShowInputMethod(edt);
		this.edt.setText(txt);
		this.edt.setSelection(txt.length());
		// Added after setText so the initial fill does not trigger a live update.
		this.edt.addTextChangedListener(this);
	}

	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.back(v);
		return false;
	}

	

	public void back(View v) {
		InputMethodUtils.HideInputMethod(v);
		this.dismiss();
	}

	public void setText(View v) {
		InputMethodUtils.HideInputMethod(v);
		// Null check allows a popup built without a callback.
		if(mOonTextChange!=null)
			mOonTextChange.onTextChange(edt.getText().toString());
		this.dismiss();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (this.type == 1) {
			PuzzleActivity.setText(s.toString());

		} else if (this.type == 2) {
			PuzzleActivity2.setText(s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
	}



	@Override
	public void onClick(View v) {
		// ImageView1 cancels and ImageView2 confirms; any other id is ignored.
		switch(v.getId()){
		case R.id.ImageView1:
			back(v);
			break;
		case R.id.ImageView2:
			setText(v);
			break;
		}
		
	}
	
	/**
	 * Receives the confirmed text once, just before the popup dismisses.
	 */
	protected interface OnTextChange{
		public void onTextChange(String text);
	}
}
