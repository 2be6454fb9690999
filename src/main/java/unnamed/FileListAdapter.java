/*
 * List adapter that shows each path string as a TextView with just the file name. Directories get
 * a folder icon and everything else a music icon. The full path is stored as the view's tag, so
 * click handlers can recover it from the row.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class FileListAdapter
  extends ArrayAdapter<String>
{
  public FileListAdapter(Context context, int resource, List<String> items)
  {
    super(context, resource, items);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    String path = (String)getItem(position);
    View view = convertView;
    // A recycled row is reused as-is and cast to TextView; only a missing row gets a new TextView.
    if (convertView == null) {
      view = new TextView(getContext());
    }
    TextView textView = (TextView)view;
    // The item is treated as a file path; isDirectory is false for paths that do not exist, so
    // those rows get the music icon.
    File file = new File(path);
    textView.setText(file.getName());
    textView.setHeight((int)getContext().getResources().getDimension(DimenResIds.photo_editor_explorer_file_text_height));
    textView.setGravity(16);
    if (file.isDirectory()) {
      textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(DrawableIds.photo_editor_folder_icon), null, null, null);
    } else {
      textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(DrawableIds.photo_editor_music), null, null, null);
    }
    // The tag holds the full path, because the displayed text is only the last name segment.
    textView.setTag(path);
    return textView;
  }
}
