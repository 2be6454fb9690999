/*
 * Decodes captured image bytes off the UI thread, records the picture size on the camera activity,
 * writes the picture as a quality-100 JPEG to filePath and has it media-scanned. onPostExecute
 * then dismisses the activity's progressDialog2, which must already exist, and either starts talk
 * creation or shows a failure toast.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.createtalk.CreateTalkCameraActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.holoeverywhere.widget.Toast;

public class SaveImageTask2 extends AsyncTask<byte[], Void, Boolean>
{
	final CreateTalkCameraActivity cameraActivity;
    protected Context context;
    protected String filePath;

    public SaveImageTask2(CreateTalkCameraActivity activity, Context context, String filePath) {
    	this.cameraActivity = activity;
        this.context = context;
        this.filePath = filePath;
    }

    @SuppressLint("ShowToast")
	@Override
    protected void onPostExecute(Boolean saveResult) {
    	cameraActivity.progressDialog2.dismiss();
        if (saveResult) {
            cameraActivity.startCreateTalk();
        } else {
            Toast.makeText(context, R.string.common_save_unsuccessful, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Boolean doInBackground(byte[]... parameters) {
        FileOutputStream fos;
        Boolean bSuccess = true;

		File file = new File(filePath);  
		try {
			// Only the first byte array passed to execute is used.
			Bitmap bitmapPicture = BitmapFactory.decodeByteArray(parameters[0], 0, parameters[0].length);
			//save image width and height
			cameraActivity.imageWidth = bitmapPicture.getWidth();	
			cameraActivity.imageHeight = bitmapPicture.getHeight();	
			fos = new FileOutputStream(file);  
			bitmapPicture.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
			
			ImageDownloader.scanFile(context, file);  
		} catch (FileNotFoundException e) {  
			UboxLog.debug(CreateTalkCameraActivity.TAG, "File not found: " + e.getMessage());  
			bSuccess = false;  
		}

        return bSuccess;
    }
}
