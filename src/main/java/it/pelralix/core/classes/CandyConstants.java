/*
 * Holds the help-site addresses and turns a language code into the FAQ, support or manual link for
 * the Simplyfi and wizard flavours. Most web links are built once as static strings by appending a
 * region/language path and a section to WEB_BASE_URL. The lookup methods pick among them with
 * chains of case-insensitive comparisons, mapping null and any unmatched code to the English link,
 * so every method returns a non-null string. Manual links are literal URLs with query parameters,
 * and the wizard FAQ and support links are fixed whatever the language.
 */
package it.pelralix.core.classes;

import android.content.Context;

import it.pelralix.core.classes.utilities.Utility;

public class CandyConstants {

	// URLS Native links
    public final static int FAQ_URL = 1;
    public final static int SUPPORT_URL = 2;
    public final static int MANUAL_URL = 3;

    /**
     * Root of every FAQ and support link below; each adds a "REGION/lang" path and a section, e.g.
     * FAQ_URL_DE becomes WEB_BASE_URL + "DE/de/faq/".
     */
    public static final String WEB_BASE_URL = "http://appliance-help.example/";

    /**
     * English uses the "EU" region prefix instead of a country code; the pt, pl, cs, el and zh
     * variants are private and are read only by getFAQSimplyfi.
     */
    public static final String FAQ_URL_EN = WEB_BASE_URL +"EU/en" + "/faq/";
    public static final String FAQ_URL_IT = WEB_BASE_URL +"IT/it" + "/faq/";
    public static final String FAQ_URL_ES = WEB_BASE_URL +"ES/es" + "/faq/";
    public static final String FAQ_URL_DE = WEB_BASE_URL +"DE/de" + "/faq/";
    public static final String FAQ_URL_FR = WEB_BASE_URL +"FR/fr" + "/faq/";
    public static final String FAQ_URL_RU = WEB_BASE_URL +"RU/ru" + "/faq/";
    private static final String FAQ_URL_PT = WEB_BASE_URL +"PT/pt" + "/faq/";
    private static final String FAQ_URL_PL = WEB_BASE_URL + "PL/pl" + "/faq/";
    private static final String FAQ_URL_CS = WEB_BASE_URL + "CS/cs" + "/faq/";
    private static final String FAQ_URL_EL = WEB_BASE_URL + "EL/el" + "/faq/";
	private static final String FAQ_URL_ZH = WEB_BASE_URL + "ZH/zh" + "/faq/";

	
	public static final String SUPPORT_URL_EN = WEB_BASE_URL +"EU/en/" + "contacts/";
	/**
	 * Italian is the only support page whose section is "contattaci" rather than "contacts".
	 */
	public static final String SUPPORT_URL_IT = WEB_BASE_URL +"IT/it" + "/contattaci" + "/";
	public static final String SUPPORT_URL_ES = WEB_BASE_URL +"ES/es" + "/contacts/";
	public static final String SUPPORT_URL_DE = WEB_BASE_URL +"DE/de" + "/contacts/";
	public static final String SUPPORT_URL_FR = WEB_BASE_URL +"FR/fr" + "/contacts/";
	public static final String SUPPORT_URL_RU = WEB_BASE_URL +"RU/ru" + "/contacts/";
	private static final String SUPPORT_URL_PT = WEB_BASE_URL +"PT/pt" + "/contacts/";
	private static final String SUPPORT_URL_PL = WEB_BASE_URL +"PL/pl" + "/contacts/";
	private static final String SUPPORT_URL_CS = WEB_BASE_URL + "CS/cs" + "/contacts/";
	private static final String SUPPORT_URL_EL = WEB_BASE_URL + "EL/el" + "/contacts/";
	private static final String SUPPORT_URL_ZH = WEB_BASE_URL + "ZH/zh" + "/contacts/";

	
	/**
	 * Manual pages exist here for six languages only; getManualSimplyfi and getManualWizard return
	 * literal URLs instead of these.
	 */
	public static final String MANUAL_URL_EN = WEB_BASE_URL +"EU/en" + "/download/";
	public static final String MANUAL_URL_IT = WEB_BASE_URL +"IT/it" + "/download/";
	public static final String MANUAL_URL_ES = WEB_BASE_URL +"ES/es" + "/download/";
	public static final String MANUAL_URL_DE = WEB_BASE_URL +"DE/de" + "/download/";
	public static final String MANUAL_URL_FR = WEB_BASE_URL +"FR/fr" + "/download/";
	public static final String MANUAL_URL_RU = WEB_BASE_URL +"RU/ru" + "/download/";
	
	
	/**
	 * The same region/language prefixes used in the URLs above, each ending with a slash so a
	 * section can be appended directly.
	 */
	public static final String LANG_BASE_EN = "EU/en/";
	public static final String LANG_BASE_IT = "IT/it/";
	public static final String LANG_BASE_ES = "ES/es/";
	public static final String LANG_BASE_DE = "DE/de/";
	public static final String LANG_BASE_FR = "FR/fr/";
	public static final String LANG_BASE_RU = "RU/ru/";
	
	public  static final String LANG_BASE_PT = "PT/pt/";
	public  static final String LANG_BASE_PL = "PL/pl/";
	public  static final String LANG_BASE_CS = "CS/cs/";
	private static final String LANG_BASE_EL = "EL/el/";
	private static final String LANG_BASE_ZH = "ZH/zh/";
	
	/**
	 * Concatenating this base with one of the parameter strings gives exactly the link
	 * getManualWizard returns for that language, e.g. WIZARD_LIBRETTO + WIZARD_LIBRETTO_PARAM_IT
	 * equals its "it" result.
	 */
	public static final String WIZARD_LIBRETTO= "https://manual-library.example/libretti/libretto.cfm?";
	public static final String WIZARD_LIBRETTO_PARAM_EN= "lang=2&country=7&brand=brandtwo"; 
	public static final String WIZARD_LIBRETTO_PARAM_IT= "lang=1&country=1&brand=brandtwo"; 
	public static final String WIZARD_LIBRETTO_PARAM_DE= "lang=4&country=6&brand=brandtwo"; 

	
	
	//urls for Simplifi
	
	
	public static String getFAQSimplyfi(String language){
		// Null gives English, the first branch whose code matches case-insensitively wins, and
		// anything unmatched, such as "nl", falls back to English. "EL" compares the same as "el".
		// Chinese is the one substring test and it is case-sensitive, so a tag such as "zh-CN"
		// also matches.
		String returnLink = null;
		
		if(language == null){
            returnLink = FAQ_URL_EN;
            return returnLink;
		}
	    else if (language.equalsIgnoreCase("it")){ returnLink = FAQ_URL_IT; return returnLink;}
	    else if (language.equalsIgnoreCase("es")){ returnLink = FAQ_URL_ES; return returnLink;}
		else if (language.equalsIgnoreCase("de")){ returnLink = FAQ_URL_DE; return returnLink;}
		else if (language.equalsIgnoreCase("fr")){ returnLink = FAQ_URL_FR; return returnLink;}
		else if (language.equalsIgnoreCase("ru")){ returnLink = FAQ_URL_RU; return returnLink;}
		else if (language.equalsIgnoreCase("pt")){ returnLink = FAQ_URL_PT; return returnLink;}
	    else if (language.equalsIgnoreCase("pl")){ returnLink = FAQ_URL_PL; return returnLink;}
		else if (language.equalsIgnoreCase("cs")){ returnLink = FAQ_URL_CS; return returnLink;}
		else if (language.equalsIgnoreCase("EL")){ returnLink = FAQ_URL_EL; return returnLink;}
		else if (language.contains("zh")){ returnLink = FAQ_URL_ZH; return returnLink;}
		else 											   { returnLink = FAQ_URL_EN; return returnLink; }
		
	}
	
	/**
	 * Same language mapping, order and fallbacks as getFAQSimplyfi, returning the contact page
	 * instead; e.g. "IT" gives WEB_BASE_URL + "IT/it/contattaci/".
	 */
	public static String getSupportSimplyfi(String language){
		String returnLink = null;
		
		if(language == null){
            returnLink = SUPPORT_URL_EN;
            return returnLink;
		}
	    else if (language.equalsIgnoreCase("it")){ returnLink = SUPPORT_URL_IT; return returnLink;}
	    else if (language.equalsIgnoreCase("es")){ returnLink = SUPPORT_URL_ES; return returnLink;}
		else if (language.equalsIgnoreCase("de")){ returnLink = SUPPORT_URL_DE; return returnLink;}
		else if (language.equalsIgnoreCase("fr")){ returnLink = SUPPORT_URL_FR; return returnLink;}
		else if (language.equalsIgnoreCase("ru")){ returnLink = SUPPORT_URL_RU; return returnLink;}
		else if (language.equalsIgnoreCase("pt")){ returnLink = SUPPORT_URL_PT; return returnLink;}
	    else if (language.equalsIgnoreCase("pl")){ returnLink = SUPPORT_URL_PL; return returnLink;}
	    else if (language.equalsIgnoreCase("cs")){ returnLink = SUPPORT_URL_CS; return returnLink;}
	    else if (language.equalsIgnoreCase("EL")){ returnLink = SUPPORT_URL_EL; return returnLink;}
	    else if (language.contains("zh")){ returnLink = SUPPORT_URL_ZH; return returnLink;}
		else 												   { returnLink = SUPPORT_URL_EN; return returnLink; }
		
	}

	/**
	 * Chinese locales get their own manual page; every other locale shares one link.
	 * **/
	public static String getBiancaManualUrl(Context context){
		String url = "";
        // The choice comes only from Utility.isChinese(); the Chinese page is the same one
        // getManualSimplyfi returns for a "zh" code.
        if(Utility.isChinese()){
            url = "http://www.regional-catalog.example/cover-25.html";
        }else{
            url="http://short-link.example/bm";
        }

        return url;
    }


	
	/**
	 * Each branch carries its own lang, country and brand=brandone parameters; unlike the FAQ and
	 * support lookups this one also recognises "nl", and "zh" leaves the manual library for a
	 * separate catalog page. Null and unmatched codes return the same English link from two
	 * separate literals, so a change to one must be repeated in the other.
	 */
	public static String getManualSimplyfi(String language){
		String returnLink = null;
		if (language == null)											   { returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=2&country=7&brand=brandone"; return returnLink; } // INGLESE
	    else if (language.equalsIgnoreCase("it")){ returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=1&country=1&brand=brandone";  return returnLink;} //ITALIANO
	    else if (language.equalsIgnoreCase("es")){ returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=24&country=32&brand=brandone";  return returnLink;} //SPAGNOLO
		else if (language.equalsIgnoreCase("de")){ returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=4&country=6&brand=brandone";   return returnLink;} //TEDESCO
		else if (language.equalsIgnoreCase("fr")){ returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=3&country=2&brand=brandone";   return returnLink;} //FRANCESE
		else if (language.equalsIgnoreCase("nl")){ returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=4&country=9&brand=brandone";  return returnLink;} //OLANDESE
		else if (language.equalsIgnoreCase("ru")){ returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=225&country=31&brand=brandone"; return returnLink;} //RUSSO
		else if (language.equalsIgnoreCase("pt")){ returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=105&country=30&brand=brandone"; return returnLink;} //PORTOGHESE
		else if (language.equalsIgnoreCase("pl")){ returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=2&country=29&brand=brandone"; return returnLink;} //POLACCO
		else if (language.equalsIgnoreCase("cs")){ returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=144&country=84&brand=brandone"; return returnLink;} //Czech
		else if (language.equalsIgnoreCase("EL")){ returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=104&country=28&brand=brandone"; return returnLink;} //Greek
		else if (language.contains("zh")){ returnLink = "http://www.regional-catalog.example/cover-25.html";  return returnLink;} //CINESE
        else 												   { returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=2&country=7&brand=brandone"; return returnLink; } // INGLESE
	} 
	
	//urls for wizard
	
	public static String getManualWizard(String language){
		// Wizard manual links use brand=brandtwo and cover only it, de, tr and pt; "tr" goes to a
		// separate warranty guide page and "pt" to another host. Everything else, null included,
		// gets the link equal to WIZARD_LIBRETTO + WIZARD_LIBRETTO_PARAM_EN.
		String returnLink = null;
		if (language == null)											   { returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=2&country=7&brand=brandtwo"; return returnLink; }// INGLESE
	    else if (language.equalsIgnoreCase("it")){ returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=1&country=1&brand=brandtwo"; return returnLink;} //ITALIANO
		else if (language.equalsIgnoreCase("de")){ returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=4&country=6&brand=brandtwo";   return returnLink;} //TEDESCO
		else if (language.equalsIgnoreCase("tr")){ returnLink = "http://www.warranty-guide.example/garanzia/klavuz.asp"; return returnLink;} // TURKISH
	    else if (language.equalsIgnoreCase("pt")){ returnLink = "http://www.manual-archive.example/libretti/libretto.cfm?lang=105&country=30&brand=brandtwo"; return returnLink;} //PORTOGHESE
		else 												   { returnLink = "https://manual-library.example/libretti/libretto.cfm?lang=2&country=7&brand=brandtwo"; return returnLink; }// INGLESE
	}

	public static String getFAQWizard(String language){
	   // The language argument is not read; every caller gets the same English FAQ page.
	   return "http://second-help.example/GB/en/faq/";
	}
	
	public static String getSupportWizard(String language){
	   // Likewise ignores the language and always returns one English contact page, written
	   // without a trailing slash.
	   return "http://second-help.example/GB/en/contacts";
	}

}
