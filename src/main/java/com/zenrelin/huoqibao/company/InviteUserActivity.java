/*
 * Screen for inviting a user to the current company by phone number and nickname. Taps on the role
 * switch, the contact picker, submit and back all go through one onClick handler. A picked contact
 * comes back in onActivityResult and fills both fields. Submit checks the fields and passes them,
 * with a role taken from the switch, to AppStore.addUser, and InviteUserCallback reports the
 * result.
 */
package com.zenrelin.huoqibao.company;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.costomview.StatusChangeImageView;

public class InviteUserActivity extends BaseActivity implements View.OnClickListener {
	private StatusChangeImageView inviteSwitch;
	private View chooseContactButton;
	private View submitButton;
	private View backButton;
	private EditText cellphoneField;
	private EditText nameField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_user);
		this.inviteSwitch = (StatusChangeImageView)this.findViewById(R.id.invite_switch);
		this.chooseContactButton = this.findViewById(R.id.invite_choose_contact);
		this.submitButton = this.findViewById(R.id.invite_submit);
		this.backButton = this.findViewById(R.id.top_title_back_button);
		this.cellphoneField = (EditText)this.findViewById(R.id.invite_cellphone);
		this.nameField = (EditText)this.findViewById(R.id.invite_name);
		
		this.inviteSwitch.setOnClickListener(this);
		this.chooseContactButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == this.inviteSwitch) {
			// The switch holds the role choice, and each tap flips its status.
			this.inviteSwitch.setStatus(!this.inviteSwitch.getStatus());
		} else if (v == this.chooseContactButton) {
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// Request code 1 marks the contact pick so that onActivityResult can recognize it.
			this.startActivityForResult(intent, 1);
		} else if (v == this.submitButton) {
			submitInvite();
		} else if (v == this.backButton) {
			finish();
		}
	}
	
	public void submitInvite() {
		String name = this.nameField.getText().toString().trim();
		String cellphone = this.cellphoneField.getText().toString().trim();
		// The switch on gives role 2 and off gives role 1. These are the same numbers
		// UserItemClickListener derives from a user's role text.
		int role = 1;
		if (this.inviteSwitch.getStatus()) {
			role = 2;
		}
		// The phone is checked before the name, so if both are empty only the phone toast appears.
		// Because of the trim, input made only of spaces counts as empty.
		if (cellphone.isEmpty()) {
			Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (name.isEmpty()) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
		} else {
			AppStore.addUser(cellphone, name, AppStore.getCurrentCompanyId(), role, new InviteUserCallback(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1 is handled here. Any other combination falls through
		// to super.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					case 1:
						// Fill name and number from the picked contact
						String cellphone = "";
						String name = "";			
						if (data != null) {
							Uri uri = data.getData();
							if (uri != null) {
								// managedQuery leaves this cursor's lifetime to the activity. The
								// phones cursor below is closed by hand instead.
								Cursor c = this.managedQuery(uri, null, null, null, null);
								if (c.moveToFirst()) {
									name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
									String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
									String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
									// HAS_PHONE_NUMBER is compared as the string "1". Any other
									// value, such as "0", skips the phone lookup.
									boolean isHavePhone = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false");

									if (isHavePhone) {
										Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
										// Each row overwrites cellphone, so for a contact with
										// several numbers the last row returned wins.
										while (phones.moveToNext()) {
											cellphone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
										}
										phones.close();
									}
								}
								// Both fields are overwritten even when nothing was found. For
								// example, a contact without a number clears the phone field.
								this.nameField.setText(name);
								this.cellphoneField.setText(cellphone);
								break;
							}
						}
						// Reached when data or its uri is null, and returns without calling super.
						// The break above instead falls out of the switch to super.
						return;
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
