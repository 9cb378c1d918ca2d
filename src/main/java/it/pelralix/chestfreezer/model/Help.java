package it.pelralix.chestfreezer.model;

import it.pelralix.chestfreezer.R;

/**
 * It's the help object
 *
 */

public class Help {

	String title;
	public HelpType type;

	/**
	 * constructor of the object (it needs title and type)
	 * @param title
	 * @param type
	 */
	public Help(String title, HelpType type) {
		this.title = title;
		this.type = type;
	}

	/**
	 * Icon resource for the help type, or -1 if the type matches no case.
	 */
	public int getIcon() {

		switch (type) {
		case MANUAL:
			return R.drawable.ico_manuale_utente;
		case ONLINE:
			return R.drawable.ico_help_online;
		case TIPS:
			return R.drawable.ico_consigli_utili;
		}

		return -1;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
}
