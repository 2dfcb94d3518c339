/*
 * Edits one profile field chosen by the "type" extra: 1 is the nickname in a single-line box, 2
 * the interest and 3 the about-me text in a large box. onCreate fills that box from the "content"
 * extra. The done button trims and validates the box, then sends only that field through
 * UserApi.editProfile. The submitting flag blocks repeat taps until validation fails or
 * EditInfoCallback reports an error; on success the callback finishes the activity with RESULT_OK.
 */
package com.zenrelin.huoqibao.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;

public class EditUserInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Selects the field: 1 nickname, 2 interest, 3 about-me; it defaults to 1 when the extra is
	 * absent.
	 */
	private int type;

	private EditText bigEdit;
	private EditText lineEdit;

	private View backButton;
	private View deleteButton;
	private View lineLayout;
	private TextView rightText;
	private TextView titleText;

	// guards against submitting the same edit twice
	boolean submitting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_info);
		this.backButton = findViewById(R.id.top_title_back_button);
		this.rightText = ((TextView) findViewById(R.id.top_title_right_text));
		this.rightText.setText(R.string.done);
		this.titleText = (TextView) findViewById(R.id.top_title_title_text);
		this.bigEdit = ((EditText) findViewById(R.id.edit_user_info_big_edittext));
		this.lineEdit = ((EditText) findViewById(R.id.edit_user_info_line_edittext));
		this.lineLayout = findViewById(R.id.edit_user_info_line_layout);
		this.deleteButton = findViewById(R.id.edit_user_info_line_delete);
		Intent intent = getIntent();
		this.backButton.setOnClickListener(this);
		this.rightText.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
		String content;

		if (intent != null) {
			this.type = intent.getIntExtra("type", 1);
			content = intent.getStringExtra("content");
			// the placeholder text means nothing has been entered yet
			if (content.compareTo(getResources().getString(
					R.string.need_input_text)) == 0) {
				content = "";
			}
			// Type 3 falls out of the switch into the shared about-me setup below. Any type other
			// than 1, 2 or 3 leaves both boxes as laid out and the title unset.
			switch (this.type) {
			default:
				return;
			case 1:
				this.bigEdit.setVisibility(View.GONE);
				this.lineLayout.setVisibility(View.VISIBLE);
				fillInput(this.lineEdit, content);
				this.titleText.setText("设置昵称");
				return;
			case 2:
				this.bigEdit.setVisibility(View.VISIBLE);
				this.lineLayout.setVisibility(View.GONE);
				fillInput(this.bigEdit, content);
				this.titleText.setText("设置感兴趣的领域");
				return;
			case 3:
			}
			this.bigEdit.setVisibility(View.VISIBLE);
			this.lineLayout.setVisibility(View.GONE);
			fillInput(this.bigEdit, content);
			this.titleText.setText("设置个人资料");
			return;
		}
	}

	/**
	 * Empty content becomes a hint rather than text, so the box starts blank instead of holding
	 * the placeholder string.
	 */
	private void fillInput(EditText editText, String content) {
		String hintText = getResources().getString(R.string.need_input_text);
		if (content.isEmpty())
			editText.setHint(hintText);
		else
			editText.setText(content);
	}

	@Override
	public void onClick(View view) {
		String nickName = null;
		String interest = null;
		String aboutMe = null;
		if (view == this.backButton) {
			finish();
		} else if (view == this.deleteButton) {
			// Only the single-line box has a delete button, so this clears the nickname input.
			this.lineEdit.setText("");
		} else if (view == this.rightText && !this.submitting) {
			// The flag is set before validation, and each early return below resets it so the next
			// tap is accepted.
			this.submitting = true;
			switch (this.type) {
			case 2:
				interest = this.bigEdit.getText().toString().trim();
				if (interest.isEmpty()) {
					Toast.makeText(this, "请输入感兴趣的领域!", Toast.LENGTH_SHORT)
							.show();
					this.submitting = false;
					return;
				}
				break;
			case 3:
				aboutMe = this.bigEdit.getText().toString().trim();
				if (aboutMe.isEmpty()) {
					Toast.makeText(this, "请输入个人资料!", Toast.LENGTH_SHORT).show();
					this.submitting = false;
					return;
				}
				break;
			case 1:
				// For example "  Tom " is sent as "Tom"; an all-space entry trims to empty and is
				// rejected.
				nickName = this.lineEdit.getText().toString().trim();
				if (nickName.isEmpty()) {
					Toast.makeText(this, "请输入昵称!", Toast.LENGTH_SHORT).show();
					this.submitting = false;
					return;
				}
				break;
			default:
				break;
			}
			// Only the field for this type is non-null, and editProfile drops null values.
			// Argument order is nickname, about-me, interest, so aboutMe comes before interest.
			UserApi.editProfile(null, nickName, null, aboutMe, interest,
					new EditInfoCallback(this));
		}
	}
}
