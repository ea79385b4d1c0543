/*
 * Replaces AlertDialog's built-in content with an inflated custom layout. The title, message and
 * buttons are written into views of that layout, and each view is made visible only once it is
 * set. Text uses typefaces supplied by Utils.
 */
package com.abc.oscars.ui.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.utils.Utils;

/**
 * Oscars custom dialog.
 */
public class CustomAlertDialog extends AlertDialog {
	private View layout;

	public CustomAlertDialog(Context context) {
		super(context);
		
		// Inflated once in the constructor, so each setter can look up its target view in it.
		layout = View.inflate(context, R.layout.dialog_custom, null);
		
		setView(layout);
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView textView= (TextView) layout.findViewById(R.id.text_header);
		textView.setTypeface(Utils.getNeutraface2Text_Demi());
		textView.setText(title);
		textView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setMessage(CharSequence message) {
		TextView textView= (TextView) layout.findViewById(R.id.message);
		textView.setTypeface(Utils.getNeutraface2Text_Book());
		textView.setText(message);
		textView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setButton(final int whichButton, CharSequence text,
			final DialogInterface.OnClickListener listener) {
		// Only the positive and negative buttons have views in the layout; any other constant
		// changes nothing. The click handler only calls the listener with this dialog and the
		// button constant, so closing the dialog is left to the listener.
		if ( whichButton == AlertDialog.BUTTON_POSITIVE ) {		
			Button button = (Button) layout.findViewById(R.id.dialogButtonOK);
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onClick(CustomAlertDialog.this, whichButton);

				}
			});
		} 

		if ( whichButton == AlertDialog.BUTTON_NEGATIVE ) {		
			Button buttonNegetive = (Button) layout.findViewById(R.id.dialogButtonNo);
			buttonNegetive.setText(text);
			buttonNegetive.setVisibility(View.VISIBLE);
			buttonNegetive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onClick(CustomAlertDialog.this, whichButton);

				}
			});
		}	
	}
}
