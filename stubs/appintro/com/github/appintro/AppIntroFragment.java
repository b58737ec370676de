/*
 * Stand-in for com.github.appintro.AppIntroFragment of the AppIntro library, which no registry
 * serves: one slide with a title, an image and a description on a coloured background.
 */
package com.github.appintro;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.appintro.model.SliderPage;

public class AppIntroFragment extends Fragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_IMAGE = "image";
    private static final String ARG_BACKGROUND_COLOR_RES = "backgroundColorRes";
    private static final String ARG_TITLE_COLOR = "titleColor";
    private static final String ARG_DESCRIPTION_COLOR_RES = "descriptionColorRes";

    /**
     * The page goes into the arguments, so the slide is rebuilt the same after a recreation.
     */
    public static AppIntroFragment newInstance(SliderPage sliderPage) {
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, sliderPage.getTitle());
        args.putCharSequence(ARG_DESCRIPTION, sliderPage.getDescription());
        args.putInt(ARG_IMAGE, sliderPage.getImageDrawable());
        args.putInt(ARG_BACKGROUND_COLOR_RES, sliderPage.getBackgroundColorRes());
        args.putInt(ARG_TITLE_COLOR, sliderPage.getTitleColor());
        args.putInt(ARG_DESCRIPTION_COLOR_RES, sliderPage.getDescriptionColorRes());

        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The slide is built in code with fixed sizes (24dp padding, 24sp title, 16sp
        // description), where the library inflates its own layout resource for the slide; only the
        // six page fields put into the arguments are applied here.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(ContextCompat.getColor(requireContext(),
                args.getInt(ARG_BACKGROUND_COLOR_RES)));

        TextView title = new TextView(requireContext());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setText(args.getCharSequence(ARG_TITLE));
        title.setTextColor(args.getInt(ARG_TITLE_COLOR));
        layout.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView image = new ImageView(requireContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(args.getInt(ARG_IMAGE));
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        imageParams.setMargins(0, padding, 0, padding);
        layout.addView(image, imageParams);

        TextView description = new TextView(requireContext());
        description.setGravity(Gravity.CENTER);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        description.setText(args.getCharSequence(ARG_DESCRIPTION));
        description.setTextColor(ContextCompat.getColor(requireContext(),
                args.getInt(ARG_DESCRIPTION_COLOR_RES)));
        layout.addView(description, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return layout;
    }
}
