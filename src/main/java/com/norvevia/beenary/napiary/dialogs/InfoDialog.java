/*
 * Shows a packaged HTML page from the app's assets in a WebView, with a close button that
 * dismisses the dialog. It extends DialogFragment directly, so it has none of the base OK and
 * cancel wiring.
 */
package com.norvevia.beenary.napiary.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvevia.beenary.R;

public class InfoDialog extends DialogFragment {

    private static final String ARGUMENT_INFO_TEXT = "INFO_TEXT";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // policy_layout must contain the info_btn_close view and the info_text WebView that are
        // looked up below.
        View v = inflater.inflate(R.layout.policy_layout, container);

        v.findViewById(R.id.info_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WebView webView = v.findViewById(R.id.info_text);
        getArguments().getString(ARGUMENT_INFO_TEXT);
        webView.loadUrl("file:///android_asset/user_policy.html");
        return v;
    }

    /**
     * The text goes into the fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static InfoDialog newInstance(String text) {
        InfoDialog frag = new InfoDialog();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_INFO_TEXT, text);
        frag.setArguments(args);
        return frag;
    }
}
