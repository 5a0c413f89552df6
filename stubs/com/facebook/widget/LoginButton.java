// Stand-in for the Facebook SDK 3.x LoginButton: a button whose tap opens the local session.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button {
	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Log in with Facebook");
		setOnClickListener(v -> Session.openActiveSession(getContext() instanceof Activity ? (Activity) getContext() : null, true, null));
	}
}
