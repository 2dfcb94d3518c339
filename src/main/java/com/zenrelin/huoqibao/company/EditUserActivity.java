/*
 * Shows one company member's nickname, role and cellphone taken from intent extras, and lets the
 * user change them. The edit button works in two taps: the first unlocks the fields, and the
 * second validates the nickname and submits. For the user's own entry, UserApi.editProfile is
 * called; for other members, AppStore.addUser is called with the role read from the switch. The
 * role switch and the remove button appear only when editing someone else, and removal goes
 * through a confirmation dialog.
 */
package com.zenrelin.huoqibao.company;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.costomview.StatusChangeImageView;
import com.zenrelin.huoqibao.user.UserApi;

public class EditUserActivity extends BaseActivity implements View.OnClickListener {


    TextView editButton;
    private View backButton;

    private TextView titleText;
    private EditText nicknameEdit;
    private EditText roleEdit;
    EditText cellphoneEdit;
    private StatusChangeImageView roleSwitch;
    private View removeButton;

    private boolean isSelf;
    /**
     * Holds -1 when the role extra is missing. It is read only to set the role text and the
     * switch's starting state.
     */
    private int originalRole;
    private int selfRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);

        this.backButton = findViewById(R.id.top_title_back_button);
        this.titleText = (TextView)this.findViewById(R.id.top_title_title_text);
        this.titleText.setText(this.getString(R.string.edit_user_info_title));

        this.editButton = (TextView)this.findViewById(R.id.top_title_right_text);
        this.nicknameEdit = (EditText)this.findViewById(R.id.edit_user_nickname);
        this.roleEdit = (EditText)this.findViewById(R.id.edit_user_role);
        this.cellphoneEdit = (EditText)this.findViewById(R.id.edit_user_cellphone);
        this.roleSwitch = (StatusChangeImageView)(this.findViewById(R.id.edit_user_role_switch));
        this.removeButton = this.findViewById(R.id.edit_user_remove);
        Intent intent = this.getIntent();
        String cellphone = intent.getStringExtra("cellphone");
        this.originalRole = intent.getIntExtra("role",-1);
        // Compared this way round, a missing cellphone extra counts as not self.
        if(AppStore.getCellphone().equals(cellphone)){
            this.isSelf = true;
        }else{
            this.isSelf = false;
        }
        // Defaults to 2 when the extra is missing, which does not unlock editing of other members.
        this.selfRole = intent.getIntExtra("self_role",2);
        this.cellphoneEdit.setText(cellphone);
        this.nicknameEdit.setText(intent.getStringExtra("nickname"));
        // Role 1 shows the manage label; any other value, including -1, shows the view label.
        this.roleEdit.setText(this.originalRole == 1 ? "管理" : "查看");
        this.editButton.setOnClickListener(this);
        this.editButton.setText(R.string.edit);
        this.backButton.setOnClickListener(this);
        this.removeButton.setOnClickListener(this);
        // The edit button is only ever made visible here, so otherwise it keeps whatever
        // visibility the layout gives it.
        if(this.selfRole == 1 || this.isSelf){
            this.editButton.setVisibility(View.VISIBLE);
        }

        this.roleSwitch.setOnClickListener(this);
    }

    /**
     * False until the first tap on the edit button. The next tap after that submits.
     */
    private boolean editing = false;
    @Override
    public void onClick(View v) {
        if(v == this.editButton) {
            if(this.editing){
                // Disabled to prevent a second submit. Only the empty-nickname path below
                // re-enables it here.
                this.editButton.setEnabled(false);
                String nicknameEdited = this.nicknameEdit.getText().toString().trim();
                String cellphone =  this.cellphoneEdit.getText().toString().trim();
                if(nicknameEdited.isEmpty()){
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    this.editButton.setEnabled(true);
                }else{
                    if(this.isSelf){
                        UserApi.editProfile(cellphone, nicknameEdited, null, null, null, new EditUserCallback(this));
                    }else {
                        // The switch's true state maps to role 2 and false maps to role 1. For
                        // example, originalRole 2 starts the switch at true, which submits 2
                        // unchanged.
                        AppStore.addUser(cellphone, nicknameEdited, AppStore.getCurrentCompanyId(), this.roleSwitch.getStatus() ? 2 : 1, new EditUserFinishCallback(this));
                    }
                }

            }else{
                this.editButton.setText(R.string.done);
                this.nicknameEdit.setEnabled(true);
                // The role switch and the remove button are offered only for other members; on the
                // user's own entry, only the nickname is unlocked.
                if(!isSelf) {
                    this.roleEdit.setVisibility(View.INVISIBLE);
                    this.roleSwitch.setStatus(this.originalRole == 2 ? true : false);
                    this.roleSwitch.setVisibility(View.VISIBLE);
                    this.removeButton.setVisibility(View.VISIBLE);
                }
                this.editing = true;
            }


        }else if(v == this.backButton) {
            finish();
        }else if(v == this.removeButton) {
            confirmRemove();
        }else if(v == this.roleSwitch) {
            // Each tap flips the state that the submit later maps to role 2 or role 1.
            this.roleSwitch.setStatus(roleSwitch.getStatus() ? false : true );
        }
    }
    private void confirmRemove(){
        // The negative button has a null listener, so it only dismisses the dialog.
        AlertDialog confirmDialog = new AlertDialog.Builder(this)
                .setMessage("确定要删除该用户吗")
                .setPositiveButton("删除", new DeleteUserDialogListener(this))
                .setNegativeButton("取消", null).create();
        confirmDialog.show();
    }
}
