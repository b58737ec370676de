/*
 * Shows a help slideshow chosen by a key from the launching intent. onCreate reads the key,
 * getHelp maps it to a list of SlideInfo, and each entry becomes an AppIntro slide with shared
 * theme colors. Back, Done and Skip all just finish the activity, and the skip button is disabled.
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

public class HelpActivity extends LoginAppIntro2 {
    /**
     * Value that callers put under EXTRA_KEY to request the wallet-creation help slides.
     */
    public static final String CREATE_WALLET = "createWallet";
    public static final String EXTRA_KEY = "key";

    /**
     * Only CREATE_WALLET is recognised. Any other non-null key throws ArithmeticException, and a
     * null key makes the String switch throw NullPointerException; either way onCreate ends with
     * the exception.
     */
    private List<SlideInfo> getHelp(String key) {
        switch (key) {
            case CREATE_WALLET:
                return helpCreateWallet();
            default:
                throw new ArithmeticException("Can not find a help key");
        }
    }

    /**
     * Builds three slides with empty titles, each using the qr_intro_step1 string and the
     * intro_qr_1 image.
     */
    private List<SlideInfo> helpCreateWallet() {
        List<SlideInfo> result = new ArrayList<>();
        result.add(new SlideInfo(
                "",
                getString(R.string.qr_intro_step1),
                R.drawable.intro_qr_1));
        result.add(new SlideInfo(
                "",
                getString(R.string.qr_intro_step1),
                R.drawable.intro_qr_1));
        result.add(new SlideInfo(
                "",
                getString(R.string.qr_intro_step1),
                R.drawable.intro_qr_1));
        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras is dereferenced without a check, so the activity has to be started with extras
        // that include EXTRA_KEY.
        Bundle extras = getIntent().getExtras();
        String key = extras.getString(EXTRA_KEY);

        List<SlideInfo> lst = getHelp(key);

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

        // Called after the slides are added, so the user can leave only through Done or back.
        setSkipButtonEnabled(false);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finish();
    }
}
