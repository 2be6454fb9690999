/*
 * Shows the image at the "photo" extra in a zoomable view through the shared Universal Image
 * Loader. The save button opens a dialog asking for a file name, and a non-empty name is passed
 * with the photo path to ImageSaver.
 */
package com.renvavan.ubox.activity.talkroom;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.widgets.TouchImageView;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Toast;

import unnamed.BaseActivity;
import unnamed.DisplayOptions2;
import unnamed.ImageSaver;
import unnamed.UboxLog;

public class ImageViewDetailActivity
  extends BaseActivity
  implements View.OnClickListener
{
  private static final String TAG = ImageViewDetailActivity.class.getSimpleName();
  private TouchImageView imageView;
  private ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * Holds an empty string until onCreate reads the extra; saving copies from this path.
   */
  private String photoPath = "";
  private Button saveButton;
  
  private void saveImageAs(String paramString)
  {
    // Appends the extension: "beach" becomes "beach.png".
    StringBuilder localStringBuilder = new StringBuilder(String.valueOf(paramString));
    String str = localStringBuilder.append(".png").toString();
    ImageSaver.save(this, this.photoPath, str);
    // The saved message follows the save call with no check of its outcome.
    Toast.makeText(this, R.string.talk_room_save_photo_msg_saved, 0).show();
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    UboxLog.info(TAG, "IN onCreate");
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_image_view_detail);
    this.imageView = ((TouchImageView)findViewById(R.id.imgSaveImage));
    this.saveButton = ((Button)findViewById(R.id.btnSaveImage));
    this.saveButton.setOnClickListener(this);
    // Requires the launching intent to carry extras; without them getExtras() is null and this
    // line throws.
    this.photoPath = getIntent().getExtras().getString("photo");
    this.imageLoader.displayImage(this.photoPath, this.imageView, DisplayOptions2.resizedOptions);
  }
  
  public void onClick(View paramView)
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
    localBuilder.setTitle(R.string.talk_room_btn_save_photo);
    localBuilder.setMessage(R.string.talk_room_save_photo_lbl_file_name);
    final EditText localEditText = new EditText(this);
    // 1 is InputType.TYPE_CLASS_TEXT, a plain single-line text field.
    localEditText.setInputType(1);
    localBuilder.setView(localEditText);
    DialogInterface.OnClickListener local1 = new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        // The positive button closes the dialog either way, so an empty name only shows a toast
        // and the user must tap save again.
        if (localEditText.getText().toString().length() > 0)
        {
          ImageViewDetailActivity.this.saveImageAs(localEditText.getText().toString());
          return;
        }
        Toast.makeText(ImageViewDetailActivity.this, R.string.talk_room_save_photo_msg_file_name_not_blank, 0).show();
      }
    };
    localBuilder.setPositiveButton(R.string.common_ok, local1);
    DialogInterface.OnClickListener local2 = new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        paramAnonymousDialogInterface.cancel();
      }
    };
    localBuilder.setNegativeButton(R.string.common_cancel, local2);
    localBuilder.create().show();
  }
  
}
