/*
 * About screen built on the login base activity: it shows a fixed version string, turns the
 * rate-app text view into a centred, coloured label with its own click listener, hides the share
 * entry and fills a RecyclerView with sections. Each section is a header item followed by entry
 * items, and AboutAdapter receives them in the order they are added, so the list order here is the
 * on-screen order.
 */
package com.alririo.jc.ui.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.ui.adapter.AboutAdapter;
import com.alririo.jc.ui.adapter.model.AboutHeaderItem;
import com.alririo.jc.ui.adapter.model.AboutItem;
import com.alririo.jc.ui.adapter.model.ListItem;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.util.PlayMarket;

import java.util.ArrayList;
import java.util.List;

import unnamed.RateAppClickListener;

public class AboutActivity extends BaseLoginActivity {

	//==============================================================================================
	// Overrides
	//==============================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		setSupportActionBar(findViewById(R.id.aboutToolbar));
		// The toolbar is installed as the support action bar on the line above, which is what
		// makes this non-null here and lets the up arrow show.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		TextView appVersion =  findViewById(R.id.about_version);
		// The version text is a literal, not read from the package info, so it has to be edited by
		// hand.
		appVersion.setText("1.21.0");

		TextView rateApp = findViewById(R.id.about_RateApp);
		// The label text comes from decoding this Base64 string and building a String with the
		// platform default charset, replacing the view's layout text.
		byte[] decodeByte = Base64.decode("0JxvZGRlZCBieSBTdHLQsG5uaWsgd2l0aCDwn5uh", Base64.DEFAULT);
		rateApp.setText(new String(decodeByte));
		rateApp.setTextColor(0xff1100ff);
		rateApp.setGravity(Gravity.CENTER);
		// Clicks go to RateAppClickListener rather than to onRateAppClick below.
		rateApp.setOnClickListener(new RateAppClickListener());

		// share application
		View shareApp = findViewById(R.id.about_ShareApp);
		// GONE removes the share entry from the layout entirely, not just from sight.
		shareApp.setVisibility(View.GONE);

		List<ListItem> aboutItems = new ArrayList<>();

		// Author entry: empty second field, description from resources, and a Play author link
		// type.
		aboutItems.add(new AboutHeaderItem(getString(R.string.developer)));
		aboutItems.add(new AboutItem(getString(R.string.app_author),
				"", getString(R.string.app_about_author_description),
				AboutItem.LinkType.googlePlayAuthor, "Example Developer"));

		// Library entries each give name, author, licence, link type and address, in that argument
		// order.
		aboutItems.add(new AboutHeaderItem(getString(R.string.licenses)));
		aboutItems.add(new AboutItem("Android In-App Billing v3 Library",
				"anjlab", "Apache License 2.0",
				AboutItem.LinkType.gitHub,"https://github.com/anjlab/android-inapp-billing-v3"));

		aboutItems.add(new AboutItem("Android-RoundCornerProgressBar",
				"akexorcist", "Apache License 2.0",
				AboutItem.LinkType.gitHub,"https://github.com/akexorcist/Android-RoundCornerProgressBar"));

		aboutItems.add(new AboutItem("Android Swipe Layout",
				"daimajia", "The MIT License",
				AboutItem.LinkType.gitHub,"https://github.com/daimajia/AndroidSwipeLayout"));

		aboutItems.add(new AboutItem("AppIntro",
				"Paolo Rotolo", "Apache License 2.0",
				AboutItem.LinkType.gitHub,"https://github.com/AppIntro/AppIntro"));

		aboutItems.add(new AboutItem("ColorPicker",
				"xdtianyu", "Apache License 2.0",
				AboutItem.LinkType.gitHub,"https://github.com/xdtianyu/ColorPicker"));

		aboutItems.add(new AboutItem("jexcelapi",
				"grimholtz, lamber45",
				"LGPLv2",
				AboutItem.LinkType.gitHub,"http://jexcelapi.sourceforge.net/"));

		aboutItems.add(new AboutItem("MaterialChipsInput",
				"pchmn", "Apache License 2.0",
				AboutItem.LinkType.gitHub,"https://github.com/pchmn/MaterialChipsInput"));

		aboutItems.add(new AboutItem("PinLockView",
				"aritraroy", "Apache License 2.0",
				AboutItem.LinkType.gitHub,"https://github.com/aritraroy/PinLockView"));

		aboutItems.add(new AboutItem("RecyclerELE",
				"the-cybersapien", "Apache License 2.0",
				AboutItem.LinkType.gitHub,"https://github.com/the-cybersapien/RecyclerELE"));

		// The documents section holds the privacy policy as a website link with empty author and
		// description.
		aboutItems.add(new AboutHeaderItem(getString(R.string.documents)));
		aboutItems.add(new AboutItem(getString(R.string.private_policy),
				"", "", AboutItem.LinkType.website,
				"https://developer.example/wallet/android/privacy-en.htm"));

		AboutAdapter adapter = new AboutAdapter(this, aboutItems);

		RecyclerView recyclerView = findViewById(R.id.aboutRecycler);
		// Without a layout manager the RecyclerView lays out nothing; this one stacks items
		// vertically.
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
	}

	//==============================================================================================
	// Other
	//==============================================================================================

	private void onRateAppClick(View v){
		// Opens the store rating flow through PlayMarket with this activity as context.
		PlayMarket.rateApp(this);
	}

	private void onShareAppClick(View v) {
		// Passes the share_text string resource as the message to share.
		PlayMarket.shareApp(this, getString(R.string.share_text));
	}
}
