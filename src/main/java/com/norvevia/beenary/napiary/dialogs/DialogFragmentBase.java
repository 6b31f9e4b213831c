/*
 * Base class for the OK/cancel dialogs. onCreateView inflates the subclass layout, wires its
 * txtCancel view to onCancel followed by dismiss, and wires its txtOk view to onOk alone, so
 * subclasses must dismiss from onOk themselves.
 */
package com.norvevia.beenary.napiary.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.norvevia.beenary.R;

public abstract class DialogFragmentBase extends DialogFragment{
    protected View btnOk;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every layout returned by getLayoutId needs views with the ids txtCancel and txtOk, which
        // are looked up next.
        View v = inflater.inflate(getLayoutId(), container);

        v.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
                dismiss();
            }
        });
        btnOk = v.findViewById(R.id.txtOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });

        return v;
    }

    public void onCancel(){
        dismiss();
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void onOk();
}
