package com.brimedor.BradsMiniGolf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * This is the game settings that a user can adjust to their preference or the
 * device's capabilities.
 */
public class GolfSettings {
	private static final String PLAY_SOUNDS = "playSounds";
	private static final String SHOW_PROMPTS = "showPrompts";
	private static final String STRETCH = "stretch";

	private static final String PREFS_NAME = "BradsGolfPref";

	/**
	 * Menu IDs 999 to 1002 share the options menu with the calling activity's own items, so they
	 * must stay distinct from any IDs that activity adds.
	 */
	static final int settingsID = 999;
	static final int playSoundsID = 1000;
	static final int showPromptsID = 1001;
	static final int stretchID = 1002;

	private boolean playSounds = true;
	private boolean showPrompts = true;
	private boolean initted = false;
	private boolean stretch = true;

	/**
	 * Loads the stored preferences at construction, so the getters return saved values from the
	 * first call.
	 */
	public GolfSettings(Context ctx) {
		getSettings(ctx);
	}

	/**
	 * @param ctx
	 *            - context to get the setting from
	 * @return true if the user wants sounds played.
	 */
	public boolean isPlaySounds(Context ctx) {
		if (!initted)
			getSettings(ctx);
		return playSounds;
	}

	/**
	 * Overwrites all three fields from storage. A value never saved defaults to sounds on, prompts
	 * on and stretch off, so the stretch field's initial true does not survive construction.
	 */
	private void getSettings(Context ctx) {

		// Restore preferences
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		playSounds = settings.getBoolean(PLAY_SOUNDS, true);
		showPrompts = settings.getBoolean(SHOW_PROMPTS, true);
		stretch = settings.getBoolean(STRETCH, false);
	}

	public boolean isShowPrompts(Context ctx) {
		if (!initted)
			getSettings(ctx);
		return showPrompts;
	}

	public boolean doStretch(Context ctx) {
		if (!initted)
			getSettings(ctx);
		return stretch;
	}

	/**
	 * Go through this objects menu settings and add to calling activity's menu
	 * 
	 * @param menu
	 * @param ctx
	 */
	public void AddMenus(Menu menu, Context ctx) {

		MenuItem helpM = menu.add(R.string.MenuHelp);
		Intent help = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://www.golfapps.example/minigolfhelp.html"));
		helpM.setIntent(help);
		helpM.setIcon(android.R.drawable.ic_menu_help);

		MenuItem feedbackM = menu.add(R.string.MenuFeedback);
		Intent feedback = new Intent(Intent.ACTION_SEND);
		feedback.setType("plain/text");
		feedback.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "support@golfapps.example" });
		feedbackM.setIntent(feedback);
		feedbackM.setIcon(android.R.drawable.ic_menu_send);

		MenuItem rateM = menu.add(R.string.MenuRate);
		Intent rate = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=com.brimedor.BradsMiniGolf"));
		rateM.setIntent(rate);
		rateM.setIcon(R.drawable.ic_menu_start_conversation);

		// This submenu ID is what OptionsItemSelected matches to refresh the checkmarks when the
		// submenu opens.
		SubMenu mi = menu.addSubMenu(Menu.NONE, settingsID, Menu.NONE,
				R.string.MenuSettings);
		mi.setIcon(android.R.drawable.ic_menu_preferences);

		MenuItem si = mi
				.add(Menu.NONE, playSoundsID, Menu.NONE, R.string.playSoundsMenu);
		si.setCheckable(true);
		si.setChecked(isPlaySounds(ctx));

		si = mi.add(Menu.NONE, showPromptsID, Menu.NONE,
				R.string.showPromptsMenu);
		si.setCheckable(true);
		si.setChecked(isShowPrompts(ctx));

		si = mi.add(Menu.NONE, stretchID, Menu.NONE, R.string.stretchMenu);
		si.setCheckable(true);
		si.setChecked(doStretch(ctx));
	}

	/**
	 * Go through this objects options menu selections and check which one is
	 * selected.
	 */
	public boolean OptionsItemSelected(MenuItem item, Context ctx) {
		// Handle item selection
		boolean rv = false;
		// Returns true only for the four IDs created in AddMenus; any other item gives false so
		// the caller can handle it.
		int id = item.getItemId();
		if (id == settingsID) {
			// Open up the settings submenu

			// Update the current settings
			getSettings(ctx);
			// Preferences are re-read first so the checkmarks show the stored values even if they
			// changed after the menu was built.
			SubMenu sm = item.getSubMenu();
			// Update the checkmarks for the current values
			for (int i = 0; i < sm.size(); i++) {
				MenuItem mi = sm.getItem(i);
				int ids = mi.getItemId();
				if (ids == playSoundsID) {
					mi.setChecked(playSounds);
				} else if (ids == showPromptsID) {
					mi.setChecked(showPrompts);
				} else if (ids == stretchID) {
					mi.setChecked(stretch);
				}
			}
			rv = true;
		} else if (id == playSoundsID) {
			// Clicked playSound
			// toggle the status and store it
			playSounds = !(item.isChecked());
			item.setChecked(playSounds);
			// Update the preference
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(PLAY_SOUNDS, playSounds);
			// commit() writes synchronously, so the value is stored before this handler returns.
			editor.commit();

			rv = true;
		} else if (id == showPromptsID) {
			// Clicked Show Prompts
			// toggle the status and store it
			showPrompts = !(item.isChecked());
			item.setChecked(showPrompts);
			// Update the preference
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(SHOW_PROMPTS, showPrompts);
			editor.commit();

			rv = true;
		} else if (id == stretchID) {
			// Clicked Stretch
			// toggle the status and store it
			stretch = !(item.isChecked());
			item.setChecked(stretch);
			// Update the preference
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(STRETCH, stretch);
			editor.commit();

			rv = true;
		}
		return rv;
	}
}
