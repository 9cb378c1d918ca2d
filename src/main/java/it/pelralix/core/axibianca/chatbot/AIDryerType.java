/*
 * Maps dryer option names to their numeric command codes. get matches text case-insensitively and
 * falls back to none for any unknown name; a null argument throws NullPointerException. toString
 * gives back the lowercase name, which is empty for none, and getValue gives the code.
 */
package it.pelralix.core.axibianca.chatbot;

public enum AIDryerType {
    extra("extra"), wardrobe("wardrobe"), iron("iron"), steam("steam"), none("");

    private final String text;

    private AIDryerType(final String text) {
        this.text = text;
    }

    public static AIDryerType get(String status) {
        if (status.equalsIgnoreCase("extra"))
            return AIDryerType.extra;
        else if (status.equalsIgnoreCase("wardrobe"))
            return AIDryerType.wardrobe;
        else if (status.equalsIgnoreCase("iron"))
            return AIDryerType.iron;
        else if (status.equalsIgnoreCase("steam"))
            return AIDryerType.steam;
        else
            return AIDryerType.none;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Any constant not matched above, which here is only none, yields 0x00.
     */
    public int getValue() {
        if (this == AIDryerType.extra)
            return 0x01;
        else if (this == AIDryerType.wardrobe)
            return 0x02;
        else if (this == AIDryerType.iron)
            return 0x03;
        else if (this == AIDryerType.steam)
            return 0x16;
        else
            return 0x00;
    }
}
