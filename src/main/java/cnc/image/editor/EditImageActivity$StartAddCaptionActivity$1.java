/*
 * Posted Runnable that shows an image-save task's progress dialog, but only while its activity is
 * still marked processing.
 */
package cnc.image.editor;

import unnamed.ImageSaveTask;

public class EditImageActivity$StartAddCaptionActivity$1 implements Runnable {
	final ImageSaveTask task;

	public EditImageActivity$StartAddCaptionActivity$1(ImageSaveTask saveTask) {
		task = saveTask;
	}

	@Override
	public void run() {
		try {
			if (ImageSaveTask.getActivity(task).processing)
				task.progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
