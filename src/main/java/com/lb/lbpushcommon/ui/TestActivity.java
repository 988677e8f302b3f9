/*
 * Test screen with two buttons, each storing a different push service base address through
 * PushUtils.saveServiceAddress and confirming with a toast. The layout and both button ids are
 * resolved by name through ResourceHelper, so the host app must define push_test, push_testing and
 * push_production.
 */
package com.lb.lbpushcommon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushcommon.resource.ResourceHelper;

public class TestActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceHelper resourceHelper = new ResourceHelper(getResources(),getPackageName());
		setContentView(resourceHelper.getLayoutId("push_test"));
		
		Button changeToTestService = (Button) findViewById(resourceHelper.getViewId("push_testing"));
		Button changeToProdService = (Button) findViewById(resourceHelper.getViewId("push_production"));
		
		changeToTestService.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Overwrites the stored base address. The token upload in MessageReceivingService
				// reads it through getServiceAddress and appends its token path, so later uploads
				// go to the chosen server.
				PushUtils.saveServiceAddress(getApplicationContext(), "http://testing.push-service.example/push");
				Toast.makeText(TestActivity.this, "change to testing", Toast.LENGTH_SHORT).show();
			}
		});
		
		changeToProdService.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PushUtils.saveServiceAddress(getApplicationContext(), "http://push-service.example/push");
				Toast.makeText(TestActivity.this, "change to production", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
