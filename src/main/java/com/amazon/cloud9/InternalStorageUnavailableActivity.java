package com.amazon.cloud9;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.amazon.cloud9.widget.AlertDialogActivity;

/**
 * 
 * This class notifies the user that there is insufficient internal storage to perform a task. 
 *
 */
public class InternalStorageUnavailableActivity extends AlertDialogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both buttons finish this dialog, so it never stays on the back stack after a choice.
		super.onCreate(savedInstanceState);
		
		 setTitle(R.string.internal_storage_unavailable_title);
		 setMessage(R.string.internal_storage_unavailable_message);
		 
		 setPositiveButton(R.string.internal_storage_unavailable_remove_apps_button, new View.OnClickListener() {
			@Override
            public void onClick(View v) {
			    // Open the system screen for managing installed apps
			    startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));			    
                // Finishes after launching the app settings screen, so going back from settings
                // does not show this notice again.
                InternalStorageUnavailableActivity.this.finish();
            }
		 	
		 });
		 
		 setNegativeButton(R.string.internal_storage_unavailable_close_button, new View.OnClickListener() {
			@Override
            public void onClick(View v) {
			    InternalStorageUnavailableActivity.this.finish();
            }
		 	
		 });
	}

}
