package com.dranevel.bloodpressure;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Allows user to send feedback by opening email client
 */

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about);
		
		// Set the activity title
		setTitle(R.string.pref_about);
		
		// Set the version display from the package's versionName
		TextView version = (TextView)findViewById(R.id.about_version_textview);
		// Shown if the package lookup throws; the exception is ignored so the screen still opens.
		String versionName = "unknown";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		version.setText(getString(R.string.about_version) + "  " + versionName);
		
		// Set the app designer display
		TextView owner = (TextView)findViewById(R.id.about_owner_textview);
		owner.setText("@ " + getString(R.string.app_designer));
		
		// Create the listener to open email client and send email
		TextView sendFeedbackTextview = (TextView) findViewById(R.id.send_feedback_textview);
		sendFeedbackTextview.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v)
			{
				// ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email
				// addresses.
				Intent sendFeedback = new Intent(Intent.ACTION_SENDTO);
				// Address and subject are encoded separately, so spaces or '?' in the subject
				// cannot break the mailto query.
				String uriText = "mailto:" + Uri.encode(getString(R.string.mail_feedback_email)) + 
						"?subject=" + Uri.encode(getString(R.string.mail_feedback_subject));
				Uri uri = Uri.parse(uriText);
				sendFeedback.setData(uri);
				startActivity(Intent.createChooser(sendFeedback, 
						getString(R.string.mail_feedback_title)));				
			}
		});
	}
	
}
