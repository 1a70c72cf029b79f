package com.download.fvd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The downloads screen, which stays under the playlist screen. Its lists belong to the rest of
 * the app; here it keeps the context, whether external storage is present, and its bottom sheet.
 */
public class DownlodingDownlodedListTest extends Fragment {

    public static Context context;
    public static boolean isSdcardPresent;
    public static BottomSheetBehavior behavior;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.downloads, container, false);
        context = getActivity();
        isSdcardPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        behavior = BottomSheetBehavior.from(view.findViewById(R.id.download_sheet));
        return view;
    }
}
