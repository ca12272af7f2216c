/*
 * Creates a new WebView each time the view is made and loads the "url" argument with JavaScript
 * on. The activity's title comes from "title", and updateScreenMode receives the "cookingmode"
 * flag. requireArguments throws if the fragment was given no arguments.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;

/**
 * Shows the "url" argument in a WebView, titled with "title"; cooking mode hides the bars.
 */
public class WebViewFragment extends Fragment {
    public WebView webView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(requireArguments().getString("url"));
        MainActivity activity = (MainActivity) requireActivity();
        activity.setTitle(requireArguments().getString("title"));
        activity.updateScreenMode(requireArguments().getBoolean("cookingmode"), true, true);
        return webView;
    }
}
