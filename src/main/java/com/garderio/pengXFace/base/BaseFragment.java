/*
 * Base fragment that forwards permission results to MPermissionUtils, finishes its host activity
 * with RESULT_OK and optional key/value extras, and looks views up under a root view stored by
 * $(View).
 */
package com.garderio.pengXFace.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garderio.pengXFace.utils.MPermissionUtils;

public class BaseFragment extends Fragment {
    /**
     * Root view for the id lookups; until $(View) stores it, $(int) returns null.
     */
    protected View v;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    public BaseFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setFunctionsForAvtivity(int function) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void finish() {
        // getActivity is null once the fragment is detached, so the finish methods work only while
        // attached.
        getActivity().finish();
    }

    public void finish(String[][] datas) {
        Intent data = new Intent();
        // Rows are key then value, a repeated key keeping the last value; this overload always
        // reports RESULT_OK.
        for (String key[] : datas) {
            data.putExtra(key[0], key[1]);
        }
        getActivity().setResult(getActivity().RESULT_OK, data);
        getActivity().finish();
    }

    public void finish(Intent data) {
        getActivity().setResult(getActivity().RESULT_OK, data);
        getActivity().finish();
    }

    protected void $(View view) {
        v = view;
    }

    protected <T extends View> T $(int id) {
        if (v == null) return null;
        T view = (T) v.findViewById(id);
        return view;
    }

    /**
     * 根据id找到组件并设置文本
     *
     * @param id
     * @param resourceId
     * @param <T>
     * @return T
     */
    protected <T extends View> T $(int id, int resourceId) {
        // This local v shadows the root-view field and holds the found view.
        T v = $(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(getResources().getText(resourceId));
        }
        return v;
    }

    protected <T extends View> T $(int id, String text) {
        T v = $(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
        return v;
    }

    protected <T extends View> T $(int id, Boolean isClick) {
        T view = $(id);
        // With no root view stored, $ returns null and setting the listener throws when isClick is
        // true.
        if (isClick && (this instanceof View.OnClickListener)) {
            view.setOnClickListener((View.OnClickListener) this);
        }
        return view;
    }

}
