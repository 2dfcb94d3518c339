/*
 * Shows the current company's members and open invitations in a list. onCreate first renders any
 * JSON cached under "company_user_json_" plus the company id, then always requests fresh data
 * through CompanyApi.fetchUsers. showCompanyUsers flattens data.company_users and then
 * data.open_invitations into one list of maps, using the keys the adapter reads, and records the
 * current user's role and nick name along the way. The invite button opens InviteUserActivity, and
 * a RESULT_OK from any started activity triggers a reload.
 */
package com.zenrelin.huoqibao.company;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.Response;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.costomview.UrlCircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyUsersActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Stays 2 until showCompanyUsers finds the member flagged current_user. Role 1 is shown as the
     * manager label, and any other value as the check label.
     */
    int currentRole = 2; // visitor
    /**
     * Reads the activity's userData field directly rather than its own copy. showCompanyUsers
     * replaces that field and calls setAdapter to refresh the list.
     */
    private class UserListAdapter extends BaseAdapter {
        ImageLoader imageLoader;
        private class ViewHolder {
            UrlCircleImageView avatar;
            TextView nameText;
            TextView updateTimeText;
            TextView phoneText;
            TextView roleText;
            View divider;
        }
        public UserListAdapter(){
            this.imageLoader = App.getImageLoader();
        }
        @Override
        public int getCount() {
            // Reports an empty list while userData is still null, before any load has finished.
            return userData == null ? 0 : userData.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position or a null list gives null instead of throwing.
            Object result = null;
            try {
                result = userData.get(position);
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }
        private void bindView(final int position, View view) {
            UserListAdapter.ViewHolder vh = (UserListAdapter.ViewHolder)view.getTag();
            Map data = ((Map)(CompanyUsersActivity.this.userData.get(position)));
            vh.nameText.setText((String)data.get("nick_name"));
            vh.updateTimeText.setText((String)data.get("updated_at"));
            vh.phoneText.setText((String)data.get("user_cellphone"));
            vh.roleText.setText((String)data.get("role"));
            // Both builders in showCompanyUsers store an Integer resource id under "image", which
            // this unboxing relies on.
            int defaultResId = (Integer)data.get("image");
            String avatarUrl = (String)data.get("url");
            // Invitation rows have no "url" entry, so they always take this branch and show the
            // default avatar.
            if(avatarUrl == null || avatarUrl.isEmpty()){
                vh.avatar.setImageResource(defaultResId);
                vh.avatar.setUrl(null);
            }else{
                String bindedUrl = vh.avatar.getUrl();
                // A new image request is made only when the row's bound URL changes, so rebinding
                // a row with the same URL does not fetch the image again.
                if(bindedUrl == null || !bindedUrl.equals(avatarUrl)){
                    //reset the uri binded to the viewHolder otherwise a previous downloaded image will display temply
                    vh.avatar.setUrl(avatarUrl);
                    // The default avatar serves both as the loading placeholder and as the image
                    // shown on error.
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(vh.avatar,defaultResId,defaultResId);
                    imageLoader.get(avatarUrl, listener);
                }
            }


            // The last row hides its divider; every other row shows it, because recycled views may
            // carry either state.
            if (position == getCount() - 1) {
                vh.divider.setVisibility(View.GONE);
            } else {
                vh.divider.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            UserListAdapter.ViewHolder vh = null;
            if(view == null){
                // A view is inflated only when none is recycled. Recycled views already carry
                // their ViewHolder in the tag.
                view = getLayoutInflater().inflate(R.layout.user_item, null);
                vh = new UserListAdapter.ViewHolder();
                vh.avatar = (UrlCircleImageView) view.findViewById(R.id.user_image);
                vh.nameText = (TextView) view.findViewById(R.id.user_name);
                vh.updateTimeText = (TextView) view.findViewById(R.id.user_update_time);
                vh.phoneText = (TextView) view.findViewById(R.id.user_phone);
                vh.roleText = (TextView) view.findViewById(R.id.user_role);
                vh.divider = view.findViewById(R.id.user_line);
                view.setTag(vh);
            }
            this.bindView(position, view);
            return view;
        }
    }

    private View pickContactButton;
    private View backButton;
    private View copyButton;
    private View sendSmsButton;
    private View shareButton;

    private View inviteButton;
    private TextView titleText;

    private ListView userList;
    private EditText inviteInput;

    private TextView copyStatusText;

    private UserListAdapter adapter;
    private AlertDialog inviteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_user);
        this.adapter = new UserListAdapter();
        this.userList = (ListView)(this.findViewById(R.id.user_data_list));

        this.inviteButton = findViewById(R.id.invite_button);
        this.backButton = this.findViewById(R.id.top_title_back_button);
        this.inviteButton.setOnClickListener(this);
        this.titleText = (TextView) this.findViewById(R.id.top_title_title_text);
        this.titleText.setText(R.string.manager_role);
        this.backButton.setOnClickListener(this);
        final int companyId = AppStore.getCurrentCompanyId();
        // A negative company id skips the cache and leaves the list empty until the network load
        // answers.
        if(companyId >= 0){
            String json = AppStore.getData("company_user_json_"+companyId);
            if(json != null) {
                // Cached JSON that fails to parse is ignored; the fresh load below still runs.
                try{
                    JSONObject jsonObject = new JSONObject(json);
                    this.showCompanyUsers(jsonObject);
                }catch(JSONException je){

                }
            }
        }

        // Always fetches, even after rendering the cache, so cached data is shown first and then
        // replaced.
        this.loadCompanyUsers();


        this.userList.setOnItemClickListener(new UserItemClickListener(this));
    }

    private Response.Listener companyUsersCallback = new UsersResponseListener(this);
    Response.ErrorListener companyUsersErrorCallback = new UsersErrorListener(this);

    private void loadCompanyUsers(){
        CompanyApi.fetchUsers(AppStore.getCurrentCompanyId(), this.companyUsersCallback, this.companyUsersErrorCallback);
    }

    List userData;
    private String currentNickName;
    private String currentCellphone;
    /**
     * The format updated_at must match to be rewritten as relative time. A value that does not
     * parse is shown as received.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * A missing required key throws JSONException to the caller. Members are listed first,
     * followed by open invitations.
     */
    final void showCompanyUsers(final JSONObject response) throws JSONException{
        JSONObject data = response.getJSONObject("data");
        JSONArray openInvitations = data.getJSONArray("open_invitations");
        JSONArray companyUsers = data.getJSONArray("company_users");
        this.currentCellphone = AppStore.getCellphone();
        this.userData = new ArrayList();
        for(int i=0;i<companyUsers.length();i++){
            JSONObject companyUser = companyUsers.getJSONObject(i);
            String nickName = companyUser.getString("user_nick_name");
            int role = companyUser.getInt("role");
            String updatedAt = companyUser.getString("updated_at");
            final String cellphone = companyUser.getString("user_cellphone");
            String avatarUri = companyUser.getString("avatar_uri");
            // The remark nick name is optional. Any failure while reading it leaves null, and the
            // member's own nick name is shown instead.
            String localNickName = null;
            try {
                localNickName = companyUser.getJSONObject("user_remark").getString("nick_name");
            }catch(Exception e){

            }
            // Required for every member; this entry sets currentRole and currentNickName for the
            // screen.
            boolean isCurrentUser = companyUser.getBoolean("current_user");
            if(isCurrentUser) {
                this.currentRole = role;
                this.currentNickName = nickName;
            }
            final String userId = companyUser.getString("user_id");

            Map userItemData = new HashMap();
            userItemData.put("image", R.drawable.default_avatar);
            userItemData.put("nick_name", localNickName == null ? nickName : localNickName);
            Date currentDate = new Date();
            try {
                Date updatedTime = this.dateFormat.parse(updatedAt);
                // Relative time is used only when the weekday matches and the times are less than
                // 86400000 ms (24 h) apart. The hour count compares clock hours, so 09:59 against
                // 10:01 gives 1 and 09:10 against 14:05 gives 5.
                if(currentDate.getDay() == updatedTime.getDay() && currentDate.getTime() - updatedTime.getTime() < 86400000L){
                    int intervalHours = currentDate.getHours() - updatedTime.getHours();
                    String relativeTime;
                    // The same clock hour shows the "just now" label.
                    if(intervalHours == 0){
                        relativeTime = "刚刚";
                    }else{
                        relativeTime = Integer.toString(intervalHours)+"小时前";
                    }
                    updatedAt = relativeTime;
                }else{
                    // Date months are 0-based, so month index 2 is shown as 3 followed by the
                    // month mark, then the day of the month.
                    updatedAt = Integer.toString(updatedTime.getMonth() + 1)+"月"+Integer.toString(updatedTime.getDate())+"日";
                }


            } catch (ParseException e) {
                e.printStackTrace();
            }
            userItemData.put("updated_at", updatedAt);
            userItemData.put("user_cellphone", cellphone);
            userItemData.put("url", avatarUri);
            // Role 1 gets the manager string, and any other value gets the check string.
            String roleHuman = role == 1 ? getString(R.string.manager) : getString(R.string.check);
            userItemData.put("role", roleHuman);
            this.userData.add(userItemData);
        }

        for(int i=0;i<openInvitations.length();i++){
            String cellphone  = openInvitations.getJSONObject(i).getString("user_cellphone");
            // Unlike members, an invitation must carry user_remark.nick_name, or a JSONException
            // is thrown.
            String localNickName  = openInvitations.getJSONObject(i).getJSONObject("user_remark").getString("nick_name");
            int role  = openInvitations.getJSONObject(i).getInt("role");
            String invitedAt = openInvitations.getJSONObject(i).getString("invited_at");
            String invitedBy = openInvitations.getJSONObject(i).getString("invited_by");

            Map userItemData = new HashMap();
            userItemData.put("image", R.drawable.default_avatar);
            userItemData.put("nick_name", localNickName);
            // Pending invitees show the not-registered label where members show their update time.
            userItemData.put("updated_at", CompanyUsersActivity.this.getString(R.string.have_not_register));
            userItemData.put("user_cellphone", cellphone);
            String roleHuman = role == 1 ? getString(R.string.manager) : getString(R.string.check);
            userItemData.put("role", roleHuman);
            this.userData.add(userItemData);
        }

        // Setting the adapter again each time makes the list redraw from the newly built userData.
        this.userList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if(v == this.inviteButton) {
            Intent intent = new Intent(this, InviteUserActivity.class);
            // Request code 99. onActivityResult does not check it, and any RESULT_OK reloads the
            // list.
            this.startActivityForResult(intent, 99);
        } else if(v == this.backButton) {
            finish();
        } else if(v == this.pickContactButton) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            this.startActivityForResult(intent, 1);
        } else if(v == this.copyButton) {
            ClipboardManager cbm = (ClipboardManager)this.getSystemService(CLIPBOARD_SERVICE);
            cbm.setText(this.inviteInput.getText().toString());
            Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
            this.copyStatusText.setText("已复制");
            this.inviteDialog.hide();
        } else if(v == this.sendSmsButton) {
            this.sendInviteSms(this.invitePhone,this.inviteInput.getText().toString());
            this.inviteDialog.hide();
        }
        else if(v == this.shareButton) {
            App.shareText(this.inviteInput.getText().toString());
            this.inviteDialog.hide();
        }
    }

    private void sendInviteSms(String phone,String content){
        // Opens the SMS app addressed to the phone with the text pre-filled; the user still sends
        // it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phone));
        intent.putExtra("sms_body", content);
        startActivity(intent);
    }

    private String invitePhone;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any canceled or failed result is ignored, and the current list stays as it is.
        if(resultCode == RESULT_OK) {
            this.loadCompanyUsers();
        }

    }
}
