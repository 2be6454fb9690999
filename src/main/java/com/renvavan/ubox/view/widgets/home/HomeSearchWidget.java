/*
 * Search bar for the home screen with tag autocomplete. Once the raw text reaches two characters,
 * each edit sends it, stripped of whitespace, to a HomeSearchListener. setListTagAutoComplete
 * replaces the tag list and the adapter behind the dropdown. Picking a dropdown entry opens
 * TagTopicAndLocationActivity for that tag, and the keyboard's search action opens SearchActivity
 * with the text as typed. The hosting context must be a BaseActivity, because several handlers
 * cast it to show or hide the keyboard.
 */
package com.renvavan.ubox.view.widgets.home;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.SearchActivity;
import com.renvavan.ubox.activity.home.TagTopicAndLocationActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.holoeverywhere.widget.AutoCompleteTextView;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

import unnamed.AutoCompleteAdapter;
import unnamed.BaseActivity;
import unnamed.HomeSearchListener;

public class HomeSearchWidget extends LinearLayout {
    private View rootView;
    private TextView listTagView;
    private int itemWidth;
    private Pattern pattern = Pattern.compile("\\{(.*?)\\}", Pattern.CASE_INSENSITIVE);
    private AutoCompleteAdapter adapter;
    AutoCompleteTextView searchInput;
    ImageView clearButton;
    /**
     * Starts empty, so dropdown taps do nothing until setListTagAutoComplete supplies a list;
     * onItemClick indexes this same list by position.
     */
    ArrayList<String> tags = new ArrayList<String>();
    HomeSearchListener searchListener;
    Context context;
    ProgressBar progressBar;

    public HomeSearchWidget(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HomeSearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setOnHomeSearchListener(HomeSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Each call builds a new adapter over the given list and swaps it into the input, replacing
     * the previous one.
     */
    public void setListTagAutoComplete(ArrayList<String> tags) {
        this.tags = tags;
        adapter = new AutoCompleteAdapter(context, this.tags);
        searchInput.setAdapter(adapter);
        adapter.setNotifyOnChange(true);
    }

    private void initViews() {
        rootView = inflate(getContext(), R.layout.home_new_suggest_tag_search, this);
        // Screen width less four medium margins: a 1080 px screen with 16 px margins gives 1080 -
        // 64 = 1016.
        itemWidth = context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.common_margin_layout_medium) * 4;
        searchInput = (AutoCompleteTextView) rootView.findViewById(R.id.etSearch);
        listTagView = (TextView) rootView.findViewById(R.id.tvListTag);
        clearButton = (ImageView) rootView.findViewById(R.id.imgMenuSearchDelete);
        progressBar = (ProgressBar) rootView.findViewById(R.id.prgSearching);

        // Lets clickable spans in the tag list text respond to taps.
        listTagView.setMovementMethod(LinkMovementMethod.getInstance());

        searchInput.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to default handling. The full text, spaces included, is sent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    progressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("search_string", searchInput.getText().toString());
                    context.startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Guards the direct index: with 3 tags, position 3 or a null list opens nothing.
                if (tags != null && tags.size() > position) {
                    ((BaseActivity) context).hideKeyboard(searchInput);
                    String tag = tags.get(position);

                    progressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(context, TagTopicAndLocationActivity.class);
                    intent.putExtra("type", "tag");
                    intent.putExtra("tag", tag);
                    context.startActivity(intent);
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                //if content not empty search suggest tag
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    if (s.length() >= 2) {
                        clearButton.setVisibility(View.VISIBLE);
                        String query = searchInput.getText().toString().replaceAll("\\s", "");
                        if (!TextUtils.isEmpty(query) && searchListener != null)
                            searchListener.onSearchTextChanged(query);
                    }
                    // The clear button shows for any non-empty text and hides only when the text
                    // is empty.
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearButton.setVisibility(View.GONE);
                // Setting empty text runs onTextChanged again, which also takes the empty branch
                // and hides the button.
                searchInput.setText("");
                searchInput.clearFocus();
                ((BaseActivity) context).hideKeyboard(searchInput);
            }
        });

        ImageView searchIcon = (ImageView) rootView.findViewById(R.id.imgSearch);

        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the search icon moves focus to the input and then opens the keyboard.
                searchInput.requestFocusFromTouch();
                ((BaseActivity) context).showKeyboard(searchInput);
            }
        });

        // Reopens the keyboard when the input is tapped again while it already has focus.
        searchInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) context).showKeyboard(searchInput);
            }
        });
    }


}
