/*
 * Maps dryer mode names to enum constants, ignoring case, and maps each constant to an integer
 * code; none stands for any unmatched name and carries empty text and code 0.
 */
package it.pelralix.core.bianca.chatbot;

/**
 * Values corresponding to AIDryerType
 */
public enum AIDryerType
{
    extra("extra"),
    wardrobe("wardrobe"),
    iron("iron"),
    steam("steam"),
    none("");



    private final String text;

    AIDryerType(final String text) {
        this.text = text;
    }

   /**
    * Compares against each constant's text, so "IRON" returns iron; any other text returns none,
    * and a null argument throws.
    */
   public static AIDryerType get(String letter)
    {
        if (letter.equalsIgnoreCase(extra.toString())) {
            return extra;
        }
        if (letter.equalsIgnoreCase(wardrobe.toString())) {
            return wardrobe;
        }
        if (letter.equalsIgnoreCase(iron.toString())) {
            return iron;
        }
        if (letter.equalsIgnoreCase(steam.toString())) {
            return steam;
        }
        return none;
    }

    @Override
    public String toString() {
        return text;
    }


    public  int getValue()
    {
        if (this == extra)
            return 1;
        if (this == wardrobe)
            return 2;
        if (this == iron)
            return 3;
        if (this == steam)
            return 22;
        return 0;
    }

}
