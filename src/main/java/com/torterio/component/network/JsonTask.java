/*
 * An AsyncTask that hands its first TaskHandler back to the UI thread, where it calls
 * task_response with the info field.
 */
package com.torterio.component.network;

import android.os.AsyncTask;

public class JsonTask extends AsyncTask<TaskHandler, Integer, TaskHandler> {

	String info = null;

	@Override
	protected TaskHandler doInBackground(TaskHandler... params) {
		return params[0];
	}

	@Override
	protected void onPostExecute(TaskHandler result) {
		result.task_response(info);
	}
}
