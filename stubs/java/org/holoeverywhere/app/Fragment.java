/* Stand-in for HoloEverywhere's Fragment (HoloEverywhere is not served): ActionBarSherlock's SherlockFragment
 * whose views are made by the overloads taking HoloEverywhere's LayoutInflater and Activity. */
package org.holoeverywhere.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

import android.support.v4.app.FragmentManager;

import org.holoeverywhere.LayoutInflater;

public class Fragment extends SherlockFragment {
    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            onAttach((Activity) activity);
        }
    }

    public void onAttach(Activity activity) {
    }

    @Override
    public final View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LayoutInflater own = LayoutInflater.from(getActivity()).cloneInContext(getActivity());
        return onCreateView(own, container, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    public void onViewCreated(View view) {
    }

    public Activity getSupportActivity() {
        return (Activity) getActivity();
    }

    public ActionBar getSupportActionBar() {
        return getSherlockActivity().getSupportActionBar();
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    public Object getSystemService(String name) {
        return getActivity().getSystemService(name);
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getActivity());
    }
}
