/*
 * Handles the reply to one document upload, identified by index. It parses the JSON string and
 * stores data.file_id under that index in the activity's uploaded-id map. It then stops that
 * slot's waiting indicator and rechecks whether submit can be enabled. On a malformed reply it
 * toasts an error, clears the picture at index plus 6 and still stops waiting.
 */
package com.zenrelin.huoqibao.register;

import android.widget.Toast;

import com.android.volley.Response;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.App;

import org.json.JSONException;
import org.json.JSONObject;

class FileUploadResponseListener implements Response.Listener {
    final ReregisterCompanyActivity activity;
    final int index;

    FileUploadResponseListener(ReregisterCompanyActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onResponse(Object response) {
        storeFileId((String)response);
    }

    public void storeFileId(String resStr) {
        try {
            JSONObject resJson = new JSONObject(resStr);
            JSONObject data = resJson.getJSONObject("data");
            String fileId = data.getString("file_id");

            activity.uploadedFileIds.put(index, fileId);
            activity.stopWaiting(index, false);
            activity.enableSubmitIfReady(false);
        } catch (JSONException e) {
            Toast.makeText(App.getAppContext(), activity.getString(R.string.register_submit_error), Toast.LENGTH_SHORT).show();
            activity.clearPicture(index + 6);
            activity.stopWaiting(index, false);
            e.printStackTrace();
        }
    }
}
