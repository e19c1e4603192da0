/*
 * Parses a Volley response body as JSON and appends one MoreApp per entry of the "apicall" array
 * to StartActivity's static effectList. It then refreshes the activity's adapter and attaches it
 * to adsRecycler. Any JSONException instead clears the list and hides the linAds section.
 */
package app.callback;

import android.view.View;

import com.android.volley.Response;
import com.velritro.photoeditor.ly.R;
import com.velritro.photoeditor.ly.activities.StartActivity;

import models.MoreApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListResponseListener implements Response.Listener<String> {

    public final StartActivity activity;

    public AppListResponseListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            // A missing key throws JSONException, which ends the loop; the items already added are
            // dropped and the section is hidden, as on a failed request.
            JSONArray jsonArray = jsonObj.getJSONArray("apicall");
            // effectList is static and is not cleared before this loop, so a second successful
            // response appends to the entries already there.
            for (int i = 0; i < jsonArray.length(); i++) {
                MoreApp item = new MoreApp();
                JSONObject obj = jsonArray.getJSONObject(i);

                // getString throws JSONException when an item lacks any of these three keys, which
                // also aborts the loop and goes to the catch.
                String apiname = obj.getString("apiname");
                String apiimg = obj.getString("apiimg");
                String apilink = obj.getString("apilink");
                item.image = apiimg;
                item.name = apiname;
                item.link = apilink;
                // Entries whose link contains this app's own package name are skipped, so the app
                // is not listed among its own suggestions.
                if (!item.link.contains(activity.getPackageName())) StartActivity.effectList.add(item);
            }
            activity.adapter.notifyDataSetChanged();
            activity.adsRecycler.setAdapter(activity.adapter);
        } catch (final JSONException e) {
            e.printStackTrace();
            StartActivity.effectList.clear();
            activity.findViewById(R.id.linAds).setVisibility(View.GONE);
        }
    }
}
