/*
 * Full-screen text entry page. It reads the "type" (default 0) and "txt" extras, shows the
 * keyboard, fills the field with txt and puts the cursor at the end. Each edit is pushed live to
 * PuzzleActivity.setText for type 1 or PuzzleActivity2.setText for type 2; any other type gets no
 * live update. A touch on the background closes the page without a result, while setText returns
 * the text as RESULT_OK under "txt".
 */
package com.garderio.pengXFace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garderio.pengXFace.utils.InputMethodUtils;

/**
 * 输入文字页
 *
 */
public class InPutActivity extends Activity implements View.OnTouchListener,TextWatcher{
	private EditText edt;
	private RelativeLayout inputLayout;
	private int type=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_input);
		
		this.edt=(EditText)this.findViewById(R.id.editText1);
		this.inputLayout=(RelativeLayout)  this.findViewById(R.id.InputLayout);
		this.inputLayout.setOnTouchListener(this);
		this.type=this.getIntent().getIntExtra("type",0);
		
		String txt=this.getIntent().getStringExtra("txt");
		
		InputMethodUtils.ShowInputMethod(edt);
		
		this.edt.setText(txt);

		// Precondition: the caller must supply "txt"; a missing extra is null here and length()
		// throws.
		this.edt.setSelection(txt.length());
		// The watcher is added after setText so the initial fill is not pushed to the puzzle
		// screens.
		this.edt.addTextChangedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.back(v);
		// Returning false leaves the touch unconsumed after the page has already begun finishing.
		return false;
	}

	

	public void back(View v) {
		InputMethodUtils.HideInputMethod(v);
		this.finish();
	}

	public void setText(View v) {
		InputMethodUtils.HideInputMethod(v);
		Intent it = new Intent();
		it.putExtra("txt", this.edt.getText().toString());
		this.setResult(Activity.RESULT_OK, it);
		this.finish();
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
}
