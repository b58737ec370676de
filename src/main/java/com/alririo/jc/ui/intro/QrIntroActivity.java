/*
 * Shows a fixed six-step QR introduction. onCreate builds six SlideInfo entries that pair the
 * qr_intro_step1 to qr_intro_step6 strings with the matching intro_qr images. It turns each entry
 * into an AppIntro slide with the theme's background and text colors, then disables skipping.
 * Back, Skip and Done all finish the activity without setting a result.
 */
package com.alririo.jc.ui.intro;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntroFragment;
import com.github.appintro.model.SliderPage;
import com.alririo.jc.R;

import java.util.ArrayList;
import java.util.List;

public class QrIntroActivity extends LoginAppIntro2 {
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order of the adds is the order in which the slides appear. Titles are empty, so only
        // the description and the image carry content.
        List<SlideInfo> lst = new ArrayList<>();
        lst.add(new SlideInfo(
                "",
                getString(R.string.qr_intro_step1),
                R.drawable.intro_qr_1));
        lst.add(new SlideInfo(
                "",
                getString(R.string.qr_intro_step2),
                R.drawable.intro_qr_2));
        lst.add(new SlideInfo(
                "",
                getString(R.string.qr_intro_step3),
                R.drawable.intro_qr_3));
        lst.add(new SlideInfo(
                "",
                getString(R.string.qr_intro_step4),
                R.drawable.intro_qr_4));
        lst.add(new SlideInfo(
                "",
                getString(R.string.qr_intro_step5),
                R.drawable.intro_qr_5));
        lst.add(new SlideInfo(
                "",
                getString(R.string.qr_intro_step6),
                R.drawable.intro_qr_6));
        // The title color is resolved to an int through ContextCompat, while the background and
        // description colors are passed as resource ids.
        for (SlideInfo info: lst){
            SliderPage sliderPage = new SliderPage();
            sliderPage.setTitle(info.title);
            sliderPage.setDescription(info.text);
            sliderPage.setImageDrawable(info.imageDrawable);
            sliderPage.setBackgroundColorRes(R.color.themeBackground);
            sliderPage.setTitleColor(ContextCompat.getColor(this, R.color.textIncomeExpenseName));
            sliderPage.setDescriptionColorRes(R.color.textIncomeExpenseValue);
            addSlide(AppIntroFragment.newInstance(sliderPage));
        }

        // With skip disabled, the user reaches Done only by paging through all six slides, or
        // leaves with back.
        setSkipButtonEnabled(false);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
