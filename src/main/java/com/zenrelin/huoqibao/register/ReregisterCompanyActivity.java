/*
 * Collects the company qualification pictures (license, permit, legal front and back, and personal
 * front and back when the administrator is not the legal person) and submits their uploaded file
 * ids. Alternatively it fetches an invite link so someone else can register the company. The six
 * picture slots are indexed 0 to 5; picking a picture uses request codes 0 to 5, and viewing one
 * uses the slot index plus 6. A picked picture is downscaled, saved to a temp file, previewed and
 * uploaded, and uploadCount tracks uploads still in flight. When the screen is reopened with a
 * company id, slots that have no error field are marked as already provided.
 */
package com.zenrelin.huoqibao.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.common.WebActivity;
import com.zenrelin.huoqibao.common.order.OrderGroup;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.company.CompanyApi;
import com.zenrelin.huoqibao.costomview.StatusChangeImageView;
import com.zenrelin.huoqibao.selectpicture.SelectPictureActivity;
import com.zenrelin.huoqibao.selectpicture.ShowPictureActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交企业资质
 * 
 * 
 */
public class ReregisterCompanyActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {

	/**
	 * Holds the personal front and back slots; it is visible only while the admin-is-legal switch
	 * is off.
	 */
	private View personalLayout;
	
	/**
	 * Add buttons open the picture picker. A non-null tag on one marks its slot as already
	 * provided, and that button is then disabled.
	 */
	private ImageView licenseAdd, permitAdd, legalFrontAdd, legalBackAdd, personalFrontAdd,
			personalBackAdd;
	TextView submitButton;
	private View protocolView;
	
	private View backButton;

	private StatusChangeImageView adminIsLegalSwitch;

	private ProgressBar licenseProgress, permitProgress, legalFrontProgress,
			legalBackProgress, personalFrontProgress, personalBackProgress;
	/**
	 * Previews: a visible preview counts as a provided picture in the submit checks, and tapping
	 * one opens the viewer.
	 */
	private ImageView licenseImage, permitImage, legalFrontImage,
			legalBackImage, personalFrontImage, personalBackImage;

	/**
	 * Chooses between registering in person (selfLayout) and inviting someone else (otherLayout);
	 * submit acts on whichever layout is visible.
	 */
	private RadioGroup choiceGroup; 
	private View selfLayout;
	private View otherLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_company);
		TextView topTitleText=(TextView)findViewById(R.id.top_title_title_text);
		topTitleText.setText(R.string.open_account_title_text);
		choiceGroup = (RadioGroup) findViewById(R.id.register_choose_layout);
		selfLayout = findViewById(R.id.register_by_self_layout);
		otherLayout = findViewById(R.id.register_by_other_layout);
		licenseAdd = (ImageView) findViewById(R.id.register_company_license_add);
		permitAdd = (ImageView) findViewById(R.id.register_company_permit_add);
		legalFrontAdd = (ImageView) findViewById(R.id.register_company_legal_front_add);
		legalBackAdd = (ImageView) findViewById(R.id.register_company_legal_back_add);
		personalFrontAdd = (ImageView) findViewById(R.id.register_company_personal_front_add);
		personalBackAdd = (ImageView) findViewById(R.id.register_company_personal_back_add);
		licenseProgress = (ProgressBar) findViewById(R.id.register_company_license_progress);
		permitProgress = (ProgressBar) findViewById(R.id.register_company_permit_progress);
		legalFrontProgress = (ProgressBar) findViewById(R.id.register_company_legal_front_progress);
		legalBackProgress = (ProgressBar) findViewById(R.id.register_company_legal_back_progress);
		personalFrontProgress = (ProgressBar) findViewById(R.id.register_company_personal_front_progress);
		personalBackProgress = (ProgressBar) findViewById(R.id.register_company_personal_back_progress);
		licenseImage = (ImageView) findViewById(R.id.register_company_license_image);
		permitImage = (ImageView) findViewById(R.id.register_company_permit_image);
		legalFrontImage = (ImageView) findViewById(R.id.register_company_legal_front_image);
		legalBackImage = (ImageView) findViewById(R.id.register_company_legal_back_image);
		personalFrontImage = (ImageView) findViewById(R.id.register_company_personal_front_image);
		personalBackImage = (ImageView) findViewById(R.id.register_company_personal_back_image);
		submitButton=(TextView) findViewById(R.id.register_company_submit);
		personalLayout=findViewById(R.id.register_company_personal_layout);
		protocolView=findViewById(R.id.register_company_user_protocol);
		backButton=findViewById(R.id.top_title_back_button); 
		adminIsLegalSwitch=(StatusChangeImageView)findViewById(R.id.invite_switch);
		adminIsLegalSwitch.setOnClickListener(this);
		licenseAdd.setOnClickListener(this);
		permitAdd.setOnClickListener(this);
		legalFrontAdd.setOnClickListener(this);
		legalBackAdd.setOnClickListener(this);
		personalFrontAdd.setOnClickListener(this);
		personalBackAdd.setOnClickListener(this);
		licenseImage.setOnClickListener(this);
		permitImage.setOnClickListener(this);
		legalFrontImage.setOnClickListener(this);
		legalBackImage.setOnClickListener(this);
		personalFrontImage.setOnClickListener(this);
		personalBackImage.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		protocolView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		 
		// The image loader uses LIFO processing, so the most recently queued image loads first. It
		// also keeps only one size of each image in the memory cache.
		final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(3).denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(
				com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		
		Intent intent=getIntent();
		if (intent!=null){
			// -1 means no company id was passed, so this is a fresh submission: companyInfo stays
			// null and no slots are pre-marked.
			companyId=intent.getIntExtra("REOPEN_COMPANY_ID", -1);
			if (companyId != -1){
				companyInfo = OrderManager.getInstance().getGroupInfo(companyId);
				String message = null;
				// If reading the message throws, the message stays null and no dialog is shown.
				try {
					message = companyInfo.errorMessage;
				} catch (Exception e){
					
				}
				if (message!=null && !message.isEmpty()){
					AppStore.showTipDialog(this, message, new NoOpClickListener(this));
				}
				for (int i = 0; i < CompanyApi.DOCUMENT_KEYS.length; i++){
					// Every document key whose errorFields value is null is marked as already provided.
					// That slot's add button is tagged and disabled.
					if (companyInfo.errorFields.get(CompanyApi.DOCUMENT_KEYS[i]) == null) {
						onCompanyFieldLoaded(i, CompanyApi.DOCUMENT_KEYS[i]);
					}
				}
				// Turning the switch off here matches a tap on it: the personal slots become
				// visible and required.
				if (!companyInfo.adminIsLegal) { adminIsLegalSwitch.setStatus(false); personalLayout.setVisibility(View.VISIBLE); }
			}
		}
		// The listener is registered before the radio is checked, so a selection change made by
		// setChecked goes through onCheckedChanged, which sets the layouts and the submit label.
		choiceGroup.setOnCheckedChangeListener(this);
		RadioButton selfRadio = (RadioButton) findViewById(R.id.register_by_self);
		selfRadio.setChecked(true);
	}

	private void onCompanyFieldLoaded(int i, String key){
		markPictureUploaded(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the success listener from the shared OrderManager singleton so the listener
		// does not outlive this screen.
		OrderManager.getInstance().removeListener(registerSuccessListener);
	}
	private void preparePictureIntent(Intent intent, int i) {
		intent.setClass(this, ShowPictureActivity.class);
		// The path is the temp file saved for this slot; HashMap.get gives null if nothing was
		// picked for it in this session.
		intent.putExtra("IMAGE_PATH",
				(String) localPaths.get(i));
		// The delete option is hidden only when editing a company whose errorFields have no value for
		// this slot.
		if (companyInfo == null ||
				companyInfo.errorFields.get(CompanyApi.DOCUMENT_KEYS[i]) != null){

		} else {
			intent.putExtra("SHOW_DELETE", false);
		}
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		// Add buttons launch the picker with a request code equal to the slot index, 0 to 5.
		if (v == licenseAdd) {
			intent.setClass(this, SelectPictureActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 0);
		} else if (v == permitAdd) {
			intent.setClass(this, SelectPictureActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1);
		} else if (v == legalFrontAdd) {
			intent.setClass(this, SelectPictureActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 2);
		} else if (v == legalBackAdd) {
			intent.setClass(this, SelectPictureActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 3);
		} else if (v == personalFrontAdd) {
			intent.setClass(this, SelectPictureActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 4);
		} else if (v == personalBackAdd) {
			intent.setClass(this, SelectPictureActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 5);
		} else if (v == licenseImage) {
			preparePictureIntent(intent, 0);
			startActivityForResult(intent, 6);
		} else if (v == permitImage) {
			preparePictureIntent(intent, 1);
			startActivityForResult(intent, 7);
		} else if (v == legalBackImage) {
			preparePictureIntent(intent, 3);
			startActivityForResult(intent, 9);
		} else if (v == legalFrontImage) {
			preparePictureIntent(intent, 2);
			startActivityForResult(intent, 8);
		} else if (v == personalBackImage) {
			preparePictureIntent(intent, 5);
			startActivityForResult(intent, 11);
		} else if (v == personalFrontImage) {
			preparePictureIntent(intent, 4);
			startActivityForResult(intent, 10);
		}else if (v==backButton){
			this.finish();
		}else if (v==adminIsLegalSwitch){
			// Switch status true means the admin is the legal person, so the personal slots are
			// hidden and not required.
			adminIsLegalSwitch.setStatus(!adminIsLegalSwitch.getStatus());
			if(!adminIsLegalSwitch.getStatus()){
				personalLayout.setVisibility(View.VISIBLE);
			}else{
				personalLayout.setVisibility(View.GONE);
			}
		}else if (v==protocolView){
			intent.setClass(this, WebActivity.class);  
			intent.putExtra("web_type", 2);
			startActivity(intent);
		}
		else if (v == submitButton){
			if (selfLayout.getVisibility() == View.VISIBLE){
				String licenseFileId = (String) uploadedFileIds.get(0);
				String permitFileId = (String) uploadedFileIds.get(1);
				String legalFrontFileId = (String) uploadedFileIds.get(2);
				String legalBackFileId = (String) uploadedFileIds.get(3);
				String personalFrontFileId = (String) uploadedFileIds.get(4);
				String personalBackFileId = (String) uploadedFileIds.get(5);
				// A slot counts as provided if its add button is tagged, an uploaded file id exists,
				// or its preview is visible. Slots are checked in order, and only the first
				// missing one is reported.
				if (licenseAdd.getTag() == null && licenseFileId == null && licenseImage.getVisibility() != View.VISIBLE){
					Toast.makeText(this, getString(R.string.register_license), Toast.LENGTH_SHORT).show();
				} else if (permitAdd.getTag() == null && permitFileId == null && permitImage.getVisibility() != View.VISIBLE){
					Toast.makeText(this, getString(R.string.register_permit), Toast.LENGTH_SHORT).show();
				} else if (legalFrontAdd.getTag() == null && legalFrontFileId == null && legalFrontImage.getVisibility() != View.VISIBLE){
					Toast.makeText(this, getString(R.string.register_legal_front), Toast.LENGTH_SHORT).show();
				} else if (legalBackAdd.getTag() == null && legalBackFileId == null && legalBackImage.getVisibility() != View.VISIBLE){
					Toast.makeText(this, getString(R.string.register_legal_back), Toast.LENGTH_SHORT).show();
				} else {
					if(!adminIsLegalSwitch.getStatus()){
						if (personalFrontAdd.getTag() == null && personalFrontFileId == null && personalFrontImage.getVisibility() != View.VISIBLE){
							Toast.makeText(this, getString(R.string.register_personal_front), Toast.LENGTH_SHORT).show();
							return;
						}
						if (personalBackAdd.getTag() == null && personalBackFileId == null && personalBackImage.getVisibility() != View.VISIBLE){
							Toast.makeText(this, getString(R.string.register_personal_back), Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						// When the admin is the legal person, the personal ids are sent as null
						// even if pictures were uploaded for them.
						personalFrontFileId = null;
						personalBackFileId = null;
					}
					// Submission waits until every started upload has finished, since a file id
					// may not have arrived yet.
					if (uploadCount != 0){
						Toast.makeText(this, getString(R.string.register_uploading), Toast.LENGTH_SHORT).show();
					} else {
						// The button is disabled and relabelled to block a second submission while
						// the request is pending.
						submitButton.setText(getString(R.string.register_submiting));
						submitButton.setEnabled(false);
						// companyId is -1 for a fresh submission. The file ids come from finished
						// uploads, or are null for slots pre-marked from the reopened company and
						// not picked again.
						RegisterRequests.registerCompany(adminIsLegalSwitch.getStatus(), companyId, null, licenseFileId, permitFileId, legalFrontFileId, legalBackFileId, personalFrontFileId, personalBackFileId, new CompanyRegisterResponseListener(this), new CompanyRegisterErrorListener(this));
					}
				}
			} else if (otherLayout.getVisibility() == View.VISIBLE){
				CompanyApi.fetchAssistLink(new InviteShareCallback(this));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result changes nothing.
		if (Activity.RESULT_OK == resultCode) {
			// Codes 0–5 come from the picker and carry the chosen file path. Codes 6–11 come from
			// the viewer and clear their slot.
			if (requestCode <= 5){
				String path = data
						.getStringExtra("intent_selected_picture");
				Bitmap bitmap = decodeSampledBitmap(path);
				try {
					// An undecodable file is turned into an IOException so it takes the same path
					// as a failed save.
					if (bitmap == null) {
						throw new IOException("cannot decode " + path);
					}
					String savePath = getTempPicturePath(requestCode);
					saveBitmap(bitmap, savePath);
					// The local path and the upload counter are set before the upload starts, so
					// uploadCount already includes this request when the upload is sent.
					localPaths.put(requestCode, savePath);
					setProgressVisible(requestCode, true);
					setPictureBitmap(requestCode, bitmap);
					changeUploadCount(true);
					CompanyApi.uploadFile(savePath, new FileUploadResponseListener(this, requestCode));
				} catch (IOException e) {
					// On a failed save or an undecodable picture, nothing is stored and the counter
					// is unchanged.
					e.printStackTrace();
				}
			} else {
				clearPicture(requestCode);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Removes the preview, the file id and the local path. The slot then fails the submit check unless
	 * its add button was tagged. Other codes do nothing.
	 */
	final void clearPicture(int i){
		switch (i) {
		case 6:
			setPictureBitmap(0, null);
			uploadedFileIds.remove(0);
			localPaths.remove(0);
			break;
		case 7:
			setPictureBitmap(1, null);
			uploadedFileIds.remove(1);
			localPaths.remove(1);
			break;
		case 8:
			setPictureBitmap(2, null);
			uploadedFileIds.remove(2);
			localPaths.remove(2);
			break;
		case 9:
			setPictureBitmap(3, null);
			uploadedFileIds.remove(3);
			localPaths.remove(3);
			break;
		case 10:
			setPictureBitmap(4, null);
			uploadedFileIds.remove(4);
			localPaths.remove(4);
			break;
		case 11:
			setPictureBitmap(5, null);
			uploadedFileIds.remove(5);
			localPaths.remove(5);
			break;
		default:
			break;
		}
	}

	private static Bitmap decodeSampledBitmap(String filePath) {
		// Decodes in two passes: the first reads only the dimensions, and the second decodes with
		// a sample size chosen to land near 1280×720 pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// inSampleSize = floor(sqrt(w·h / 921600)). A 4000×3000 picture gives sqrt(13.02) ≈ 3.6,
		// so 3, which the decoder rounds down to the power of two 2. Anything at or below 1280×720
		// gives 0 and is decoded at full size. The double cast happens before the multiply, so
		// large dimensions cannot overflow int.
		options.inSampleSize = (int) Math.sqrt((double) options.outWidth
				* options.outHeight / (1280 * 720));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public void saveBitmap(Bitmap bm, String fileName) throws IOException {

		// mkdir creates only the final directory level, so the directory above it must already
		// exist. Otherwise opening the stream throws an IOException to the caller.
		File dir = new File(fileName).getParentFile();
		if (!dir.exists()) {
			dir.mkdir();
		}
		File f = new File(fileName);
		BufferedOutputStream out = new BufferedOutputStream(
				new FileOutputStream(f));

		// Written as JPEG at quality 80; the caller then shows the same bitmap as the preview.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.flush();
		out.close();

	}
	public String getTempPicturePath(int i) {
		// One fixed file per slot, e.g. slot 2 gives ".tmp/2.JPEG" after the storage path, so
		// picking again for a slot overwrites its previous file.
		return App.getExternalStoragePath() + ".tmp/" + i + ".JPEG" ;
	}

	/**
	 * Counterpart to changeUploadCount(true) in onActivityResult: it ends one upload by setting
	 * the slot's spinner and decrementing the counter.
	 */
	void stopWaiting(int i, boolean show){
		setProgressVisible(i, show);
		changeUploadCount(false);
	}

	/**
	 * Returns at the first required slot that is neither tagged, uploaded nor previewed; slots 0–3
	 * are required when the switch is on, 0–5 when it is off. Even with every slot present, the
	 * button is enabled only when no uploads are in flight.
	 */
	void enableSubmitIfReady(boolean showTips){
		View[] adds = {licenseAdd, permitAdd, legalFrontAdd, legalBackAdd, personalFrontAdd, personalBackAdd};
		View[] images = {licenseImage, permitImage, legalFrontImage, legalBackImage, personalFrontImage, personalBackImage};
		for (int i = 0; i < (adminIsLegalSwitch.getStatus() ? 4 : 6); i++){
			if (adds[i].getTag() == null && uploadedFileIds.get(i) == null && images[i].getVisibility() != View.VISIBLE) return;
		}
		if (uploadCount == 0) submitButton.setEnabled(true);
	}

	/**
	 * Indices outside 0–5 are ignored.
	 */
	private void setProgressVisible(int i, boolean show){
		switch (i){
			case 0:
				licenseProgress.setVisibility(show ? View.VISIBLE : View.GONE);
				break;
			case 1:
				permitProgress.setVisibility(show ? View.VISIBLE : View.GONE);
				break;
			case 2:
				legalFrontProgress.setVisibility(show ? View.VISIBLE : View.GONE);
				break;
			case 3:
				legalBackProgress.setVisibility(show ? View.VISIBLE : View.GONE);
				break;
			case 4:
				personalFrontProgress.setVisibility(show ? View.VISIBLE : View.GONE);
				break;
			case 5:
				personalBackProgress.setVisibility(show ? View.VISIBLE : View.GONE);
				break;
		}
	}

	/**
	 * Null hides the preview, which also stops it counting in the submit checks; indices outside
	 * 0–5 are ignored.
	 */
	private void setPictureBitmap(int i, Bitmap bitmap){
		ImageView view = null;
		switch (i){
			case 0:
				view = licenseImage;
				break;
			case 1:
				view = permitImage;
				break;
			case 2:
				view = legalFrontImage;
				break;
			case 3:
				view = legalBackImage;
				break;
			case 4:
				view = personalFrontImage;
				break;
			case 5:
				view = personalBackImage;
				break;
		}
		if (view != null) {
			if (bitmap == null) {
				view.setVisibility(View.GONE);
			} else {
				view.setImageBitmap(bitmap);
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows a check mark, sets the tag the submit checks look for, and disables the add button so
	 * the slot cannot be picked again. It reads companyInfo, so it works only on the reopen path,
	 * where that field is set.
	 */
	private void markPictureUploaded(int i){
		ImageView view = null;
		switch (i){
			case 0:
				view = licenseAdd;
				break;
			case 1:
				view = permitAdd;
				break;
			case 2:
				view = legalFrontAdd;
				break;
			case 3:
				view = legalBackAdd;
				break;
			case 4:
				// Personal slots are marked only when the admin is not the legal person.
				if (!companyInfo.adminIsLegal) view = personalFrontAdd;;
				break;
			case 5:
				if (!companyInfo.adminIsLegal) view = personalBackAdd;
				break;
		}
		if (view != null){
			view.setImageResource(R.drawable.right);
			view.setTag(new Object());
			view.setEnabled(false);
		}
	}

	OrderManager.OrderListener registerSuccessListener = new CompanyRegisterSuccessCallback(this);
	/**
	 * Slot index → uploaded file id, read with a String cast; clearPicture removes entries, and an
	 * absent slot reads as null.
	 */
	Map uploadedFileIds = new HashMap();
	/**
	 * Slot index → temp file path of the last picture picked for that slot, passed to the viewer.
	 */
	private Map localPaths = new HashMap();
	/**
	 * Number of uploads started but not yet finished; while it is non-zero, submit is refused and
	 * the button is not enabled.
	 */
	private int uploadCount = 0;
	private int companyId = -1; // 修改/提交的公司ID
	private OrderGroup companyInfo;
	/**
	 * Synchronized so increments and decrements from different threads are not lost.
	 */
	private synchronized void changeUploadCount(boolean start){
		uploadCount += start ? 1 : -1;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Sets which layout is visible, which in turn decides whether submit registers the company
		// or fetches an invite link.
		switch(checkedId){
			case R.id.register_by_self:
				selfLayout.setVisibility(View.VISIBLE);
				otherLayout.setVisibility(View.GONE);
				submitButton.setText(R.string.submit_register_text);
				break;
			case R.id.register_by_other:
				selfLayout.setVisibility(View.GONE);
				otherLayout.setVisibility(View.VISIBLE);
				submitButton.setText(R.string.invite_register_company);
				break;
		}
	}
}
